package com.solretix.android.offers;

/**
 * Plain holder of three strings. The fields are public, so the setters are optional.
 */
class OfferTriple {
	public String first;
	public String second;
	public String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}
}

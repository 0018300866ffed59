/*
 * Plain name/value pair with no checks; httpPost URL-encodes both in UTF-8 and sends a null value
 * as an empty string.
 */
package com.dalvedor.zhuandou1.model;

/**
 * One form field posted by {@link com.dalvedor.zhuandou1.util.SyncHttp#httpPost}.
 */
public class Parameter {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

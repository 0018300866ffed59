/*
 * On failure the listener gets text to display; on success it gets an int count.
 */
package com.solretix.android.offers.parameter;

/**
 * 消费积分的结果
 */
public interface SpendScoreListener {
	public void ConsumptionLose(String errorDisplay);
	public void ConsumptionSuccess(int count);
}

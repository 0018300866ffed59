/*
 * Implementers are told of each visibility change through one of two argument-free calls.
 */
package com.solretix.android.offers.parameter;

/**
 * 积分墙入口按钮显示/隐藏的通知
 */
public interface ShowEntranceListener {
	public void EntranceHide();
	public void Entrancedisplay();
}

/*
 * A MyAdapter with the header flag on, so the caller's first row is drawn bold. It adds no other
 * behaviour.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Exchange records: header id / 兑换名称 / 兑换时间 / 处理状态, then one row per exchange.
 */
public class RecordExchangeAdapter extends MyAdapter {

	public RecordExchangeAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

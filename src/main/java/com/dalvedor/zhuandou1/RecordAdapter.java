/*
 * A MyAdapter with the header flag on, so the caller's row 0 is drawn bold. There is nothing else
 * here.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Record table (tasks, lottery bets): a header row, then one row per record.
 */
public class RecordAdapter extends MyAdapter {

	public RecordAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

/*
 * A MyAdapter with the header flag on, so row 0 of the given lists is drawn bold. It adds no
 * behaviour of its own.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * All bets of a lottery item: a 3-title header, then rows of bid number, bidder, time and status.
 */
public class DuobaoAllRecordAdapter extends MyAdapter {

	public DuobaoAllRecordAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

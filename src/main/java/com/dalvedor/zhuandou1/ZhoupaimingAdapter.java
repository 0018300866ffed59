package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Ranking table: header 排名 / 昵称 / coins, then rank, nickname and coins per row.
 */
public class ZhoupaimingAdapter extends MyAdapter {

	public ZhoupaimingAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Invite ranking table: header 排名 / 昵称 / 总数 / 有效数, then one row per user.
 */
public class ZhoutuiguangAdapter extends MyAdapter {

	public ZhoutuiguangAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

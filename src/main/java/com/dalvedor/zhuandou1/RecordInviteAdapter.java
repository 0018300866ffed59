/*
 * A MyAdapter with the header flag on, so row 0 as supplied by the caller is drawn bold. Nothing
 * else is added.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Invite records: header 徒弟 / 加入日期 / 赚金币 / 级数, then one row per apprentice.
 */
public class RecordInviteAdapter extends MyAdapter {

	public RecordInviteAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, true);
	}
}

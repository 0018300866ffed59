/*
 * A MyAdapter with the header flag off, so no row is bolded. It adds no behaviour of its own.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;

/**
 * Feed of the latest exchanges: user, prize and time per row, no header.
 */
public class NewRecordExchangeAdapter extends MyAdapter {

	public NewRecordExchangeAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		super(context, lists, false);
	}
}

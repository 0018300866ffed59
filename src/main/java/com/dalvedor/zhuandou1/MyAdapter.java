/*
 * This adapter draws each inner list of strings as one horizontal row of centred, equal-width
 * TextViews. The outer list is held by reference, so subclasses and callers change its contents in
 * place and then call notifyDataSetChanged. Subclasses differ only in whether row 0 is bold.
 */
package com.dalvedor.zhuandou1;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A table over the caller's rows: each inner list is one row, one column per text. The caller
 * adds to or rebuilds the same list and then calls notifyDataSetChanged. Where the table has a
 * header, it is row 0 and is drawn bold; rows may be longer or shorter than the header.
 */
public class MyAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * This is the caller's list itself, so later additions show up after notifyDataSetChanged.
	 */
	private final ArrayList<ArrayList<String>> lists;
	private final boolean header;

	public MyAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		this(context, lists, false);
	}

	protected MyAdapter(Context context, ArrayList<ArrayList<String>> lists, boolean header) {
		this.context = context;
		this.lists = lists;
		this.header = header;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across inserts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each call builds a new row and its TextViews.
		ArrayList<String> row = lists.get(position);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(8, 12, 8, 12);
		for (String text : row) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(0xFF333333);
			if (header && position == 0) {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			// With width 0 and weight 1, every cell gets an equal share of the row. A 4-text row
			// splits into quarters and a 3-text row into thirds, so shorter rows do not line up
			// with the header's columns.
			layout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return layout;
	}
}

/*
 * This list view reapplies row backgrounds after every layout pass, choosing each one from the
 * row's adapter position and the adapter's item count. The result is that only the true first and
 * last rows of the whole list get the end shapes, even after scrolling.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalvedor.zhuandou2.R;

/**
 * Grouped menu list with rounded ends: the first, middle and last rows get their own
 * background, a single row gets the plain one. Its height is set by Utility.
 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void layoutChildren() {
		// The parent lays out the children first, so the loop below sees the rows that are
		// actually attached.
		super.layoutChildren();
		int first = getFirstVisiblePosition();
		// With no adapter the count is 0, and no branch picks the single-row background.
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		for (int i = 0; i < getChildCount(); i++) {
			// Children cover only the visible rows, so the child index is offset by the first
			// visible position. For example, with first = 3 the child at i = 0 is position 3, and
			// it gets the bottom selector only if count is 4.
			int position = first + i;
			int background;
			if (count == 1) {
				background = R.drawable.default_selector;
			} else if (position == 0) {
				background = R.drawable.list_top_selector;
			} else if (position == count - 1) {
				background = R.drawable.list_bottom_selector;
			} else {
				background = R.drawable.list_center_selector;
			}
			getChildAt(i).setBackgroundResource(background);
		}
	}
}

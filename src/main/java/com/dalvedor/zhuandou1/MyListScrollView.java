/*
 * A list that reports its full content height when measured, so that a surrounding ScrollView
 * scrolls all the rows together.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list placed inside a ScrollView: it is as tall as all its rows, so the page scrolls it whole.
 */
public class MyListScrollView extends ListView {

	public MyListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec can carry, with AT_MOST, makes the list measure every
		// row rather than one screenful.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

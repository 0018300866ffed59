/*
 * Adds nothing to ImageView. Only the two-argument constructor exists, so it can be inflated from
 * layout XML but cannot be created with just a Context.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture tile of the 返利 tab (fanli_layout); FanliActivity gives each tile its click.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

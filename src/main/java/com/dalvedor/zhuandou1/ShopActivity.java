/*
 * Builds the arguments for one ItemShopFragment from the starting intent's two string extras plus
 * a fixed classType. The fragment is then added as the whole content of the window.
 */
package com.dalvedor.zhuandou1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Goods of one price band (extras "priceType" and "isMyShouchang" from FanliActivity's tiles), shown
 * by an ItemShopFragment over the whole screen. The fragment lists every goods class: classType "0".
 */
public class ShopActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = new Bundle();
		args.putString("priceType", getIntent().getStringExtra("priceType"));
		args.putString("classType", "0");
		args.putString("isMyShouchang", getIntent().getStringExtra("isMyShouchang"));
		ItemShopFragment fragment = new ItemShopFragment(this);
		fragment.setArguments(args);
		// No layout is set for this activity; the fragment goes straight into the window's content
		// frame.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}

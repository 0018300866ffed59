/*
 * A pager over a fixed list of ready-made views, in which each page is the view at the same index.
 * Views are added to the container when a page is created and removed when it is destroyed.
 */
package com.dalvedor.zhuandou1;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the first-run guide: one given view per page.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View objects are reused. Adding one that still has a parent throws
		// IllegalStateException, so destroyItem must remove it first.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

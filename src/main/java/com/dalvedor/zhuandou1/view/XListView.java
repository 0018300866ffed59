/*
 * Touch handling tracks a downward pull while the first row is visible and shows the header's
 * texts as the pull grows; letting go either starts a refresh or hides the header again. The
 * footer click and the scroll listener both go through startLoadMore. The refreshing and loading
 * flags stay set until the caller's stop method clears them, and while either is set no second
 * load can start.
 */
package com.dalvedor.zhuandou1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more. Pulling the list down from its top past the
 * header's height and letting go calls onRefresh; the footer, when load more is enabled, calls
 * onLoadMore on a click or once the list is scrolled to its end. The caller ends either with
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Raw screen pixels, summed from touch moves, with no density scaling.
	 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 marks that no gesture is in progress; a move with no down before it takes its own
	 * position as the start.
	 */
	private float lastY = -1;
	private int pulled;
	/**
	 * Set on the first touch move and never cleared, so layout passes before any touch do not
	 * start a load more.
	 */
	private boolean scrolledByUser;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		header.addView(headerHint);
		header.addView(headerTime);
		showHeader(false);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
				// total counts the header and footer, so total > 2 means at least one data row; 10
				// rows give a total of 12, reached when first + visible is 12.
				if (total > 2 && first + visible >= total && scrolledByUser) {
					startLoadMore();
				}
			}
		});
	}


	/** A list row can't be hidden, so the header hides its texts and so takes no height. */
	private void showHeader(boolean show) {
		headerHint.setVisibility(show ? View.VISIBLE : View.GONE);
		headerTime.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			showHeader(false);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader(false);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// These guards keep the scroll listener, which fires on every scroll, from starting a
		// second load.
		if (pullLoadEnabled && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			scrolledByUser = true;
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// pulled > 0 lets an upward move shrink a pull that has already begun, even though dy
			// is then negative.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
				// Clamped at 0: moves of +30 then +40 give 70, past 60, so the hint asks to let
				// go; a further -80 gives 0 and hides the header.
				pulled = Math.max(0, pulled + (int) dy);
				showHeader(pulled > 0);
				headerHint.setText(pulled > PULL_DISTANCE ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default:
			lastY = -1;
			if (pulled > PULL_DISTANCE && !refreshing && listener != null) {
				refreshing = true;
				headerHint.setText("正在加载…");
				listener.onRefresh();
			} else if (!refreshing) {
				showHeader(false);
			}
			pulled = 0;
			break;
		}
		// The event is always passed on, so the list still scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}
}

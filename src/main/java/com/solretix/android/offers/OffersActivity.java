/*
 * Builds its screen in code: a title, a status line and a list. LoadTask fetches served offers and
 * taken offers off the main thread, then merges, sorts and shows them. A click opens a dialog. A
 * taken offer gets a sign-in button handled by DismissClickListener with the row's view holder.
 * Any other offer gets a download button.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 积分墙：服务器下发的任务和已领取、可签到的应用。点一行弹出详情，未领取的可下载，已安装的可签到。
 */
public class OffersActivity extends Activity implements AdapterView.OnItemClickListener {

	/** The detail dialog of the row clicked last. */
	Dialog dialog;
	private TextView statusText;
	private OfferListAdapter adapter;
	/**
	 * The adapter holds this same list; LoadTask replaces its contents in place, so the adapter's
	 * reference stays valid.
	 */
	private final ArrayList offers = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(this);
		title.setText("免费赚" + AdManager.getPointsName(this));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0xFFFA6D09);
		title.setPadding(0, 12, 0, 12);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		statusText = new TextView(this);
		statusText.setText("正在加载...");
		statusText.setTextColor(Color.GRAY);
		statusText.setGravity(Gravity.CENTER);
		statusText.setPadding(0, 12, 0, 12);
		root.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		adapter = new OfferListAdapter(this, offers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A height of 0 with a weight of 1 lets the list fill the space left below the title and
		// status line.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Started only after the adapter exists, because onPostExecute fills offers and notifies
		// the adapter.
		new LoadTask().execute();
	}

	/**
	 * Loads the server's offers (kept in the database) and the offers already taken.
	 */
	private class LoadTask extends AsyncTask<Void, Void, ArrayList> {
		private ArrayList signIns;

		@Override
		protected ArrayList doInBackground(Void... params) {
			ArrayList served = AdManager.requestOffers(OffersActivity.this,
					AdManager.getUserID(OffersActivity.this));
			// Both reads run on the worker thread; signIns is kept in a field for onPostExecute.
			signIns = OfferDatabase.getSignInList(OffersActivity.this);
			return served;
		}

		@Override
		protected void onPostExecute(ArrayList served) {
			offers.clear();
			// Taken offers are added first, and the sort below decides the final order.
			offers.addAll(signIns);
			if (served != null) {
				// an offer already taken shows once, as taken
				served.removeAll(signIns);
				offers.addAll(served);
				// Only the newly served offers, with taken ones removed, go to reportOffers.
				RequestLauncher.reportOffers(OffersActivity.this, served);
			}
			Collections.sort(offers);
			adapter.notifyDataSetChanged();
			// A null result means the request failed. Taken offers still show, but the status line
			// shows a network error. An empty merged list shows the no-tasks text instead.
			if (served == null) {
				statusText.setText("网络异常，请稍后再试");
			} else if (offers.isEmpty()) {
				statusText.setText("暂无任务");
			} else {
				statusText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final OfferItem offer = adapter.getItem(position);
		// The offer's status string decides whether it is taken, not whether its package is
		// installed.
		boolean taken = "INSTALLED".equals(offer.getStatus());
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(offer.getName())
				.setMessage(offer.getDescription() + "\n赚取" + offer.getReward()
						+ AdManager.getPointsName(this))
				.setNegativeButton("取消", null);
		if (taken) {
			builder.setPositiveButton("签到", null);
		} else {
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					download(offer);
				}
			});
		}
		dialog = builder.create();
		dialog.show();
		// getButton returns the button only once the dialog is shown. A listener set directly on
		// the button replaces the dialog's own dismiss-on-click. The cast assumes the row's tag is
		// an OfferViewHolder.
		if (taken) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
					new DismissClickListener(this, (OfferViewHolder) view.getTag()));
		}
	}

	/**
	 * Reports the action, keeps the offer as taken (its app can be signed in from the next day
	 * once installed) and opens its download.
	 */
	private void download(OfferItem offer) {
		// The offer is reported and stored before leaving for the browser.
		RequestLauncher.launchRequest(this, offer.getId(), AdManager.getUserID(this), AdManager.appId);
		OfferDatabase.insertSignIn(this, offer);
		// Without a url the offer is still reported and stored as taken, but nothing opens.
		if (StringUtils.isNotEmpty(offer.getDownloadUrl())) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getDownloadUrl())));
			} catch (Exception e) {
				// If no app can open the url, a toast appears instead of a crash.
				Toast.makeText(this, "无法打开下载地址", Toast.LENGTH_LONG).show();
			}
		}
	}
}

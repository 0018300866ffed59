/*
 * On start the page runs one background task that makes two GET calls in order. The first turns
 * the device uuid into the userId and invite count, and the second uses that userId to fetch the
 * first page of invited users. The rows collect in a separate list off the main thread, and
 * onPostExecute then shows the invite link and count and hands the rows to the table adapter.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友（收徒）: shows the user's own download link, dou/apk/<userId>_haohaozhuan.apk, through which
 * whoever installs becomes the user's apprentice, and the apprentices invited so far.
 */
public class InviteFriendsActivity extends Activity {
	private Button btnBack;
	private TextView textView1;
	private ListView listView;
	private RecordInviteAdapter adapter;
	/**
	 * This is the list the adapter reads. It changes only in onPostExecute, on the main thread.
	 */
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	/** The rows read in the background; onPostExecute moves them into lists, which the adapter reads. */
	private ArrayList<ArrayList<String>> loaded = new ArrayList<ArrayList<String>>();

	private String uuid;
	private String userId;
	private String inviteNum;

	/**
	 * This is the page size sent as count, so at most 20 apprentices are requested and shown.
	 */
	private final int NEWSCOUNT = 20;
	private final int SUCCESS = 0;
	private final int LOADERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		btnBack = (Button) findViewById(R.id.btnBack);
		textView1 = (TextView) findViewById(R.id.textView1);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new RecordInviteAdapter(this, lists);
		listView.setAdapter(adapter);

		// This value is sent as the uuid parameter of the first request.
		uuid = UuidUtil.getMyUUID(this);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriendsActivity.this.finish();
			}
		});

		// The load starts right after the adapter is attached, so the table is empty until the
		// task finishes.
		new LoadInviteAsyncTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.invite_friends, menu);
		return true;
	}

	/**
	 * 先取userId（链接用），再取第一页徒弟
	 */
	private int getInvite() {
		SyncHttp syncHttp = new SyncHttp();
		try {
			// If ret is non-zero the method stops before the second call, because there is then no
			// userId to ask with.
			JSONObject json = new JSONObject(syncHttp.httpGet(SyncHttp.HTTP_URL + "dou/getUserInfoByUuid.html", "uuid=" + uuid));
			if (json.getInt("ret") != 0) {
				return LOADERROR;
			}
			userId = json.getJSONObject("data").getString("userId");
			inviteNum = json.getJSONObject("data").getString("inviteNum");

			// This request depends on the userId just read. For example, with userId 7 the query
			// is "userId=7&startnid=0&count=20", which means the first page only.
			String retStr = syncHttp.httpGet(SyncHttp.HTTP_URL + "dou/getRecordInvite.html",
					"userId=" + userId + "&startnid=0&count=" + NEWSCOUNT);
			Log.d("22222", "retStr222222============" + retStr);
			json = new JSONObject(retStr);
			if (json.getInt("ret") != 0) {
				return LOADERROR;
			}
			JSONObject data = json.getJSONObject("data");
			// When totalnum is 0, no header is added and the result is still SUCCESS, so the link
			// and count show above an empty table.
			if (data.getInt("totalnum") > 0) {
				ArrayList<String> header = new ArrayList<String>();
				header.add("徒弟");
				header.add("加入日期");
				header.add("赚金币");
				header.add("级数");
				// The header goes in first because the adapter draws row 0 bold.
				loaded.add(header);
				JSONArray jsonlist = data.getJSONArray("list");
				for (int i = 0; i < jsonlist.length(); i++) {
					JSONObject obj = jsonlist.getJSONObject(i);
					ArrayList<String> row = new ArrayList<String>();
					row.add(obj.getString("userName"));
					row.add(obj.getString("createDate"));
					row.add(obj.getString("dou"));
					row.add(obj.getString("level"));
					loaded.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}
		return SUCCESS;
	}

	private class LoadInviteAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			return getInvite();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == LOADERROR) {
				Toast.makeText(InviteFriendsActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				return;
			}
			// userId and inviteNum were set by getInvite on the background thread, and they are
			// used here only after a successful result.
			textView1.setText("把下面的下载地址发给好友，好友下载安装好好赚后就是您的徒弟，徒弟赚金币您也有分成！\n"
					+ SyncHttp.HTTP_URL + "dou/apk/" + userId + "_haohaozhuan.apk\n您已收徒" + inviteNum + "个");
			lists.addAll(loaded);
			adapter.notifyDataSetChanged();
		}
	}
}

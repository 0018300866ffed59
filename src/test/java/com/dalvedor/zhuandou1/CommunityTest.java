/*
 * Drives the forum, announcement and comment screens under Robolectric against the shared test
 * server, and checks each on-screen result against the server's tables. Every test opens a screen
 * and waits for its list to fill. It then acts through views and compares list text, toasts, the
 * started Intent, stored rows and coin totals. Rows are found by scanning the laid-out children of
 * the pull-to-refresh list. The comment tests share one Intent built from post 3.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

/**
 * The fixed 360×640 dp screen gives the lists a known size to lay rows out in, which firstRow
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommunityTest extends ScreenTestBase {

	/** The first row of the list that shows a post or a comment (the XListView's own header comes first). */
	private static View firstRow(ListView list, int id) {
		// getChildCount counts only rows the ListView has laid out, so a row outside the visible
		// area is never found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(id) != null) {
				return list.getChildAt(i);
			}
		}
		// An AssertionError makes a missing row fail the test here, not later as a
		// NullPointerException.
		throw new AssertionError("no row");
	}

	@Test
	public void forumListsPostsVotesAndOpensComments() throws Exception {
		HudongActivity hudong = open(HudongActivity.class);
		ListView list = (ListView) hudong.findViewById(R.id.xListView);
		waitUntil(() -> texts(list).contains("大家每天都几点签到？"));
		assertFalse(texts(list).contains("兑换说明"));
		View row = firstRow(list, R.id.ding_tv);
		// Post 8 is expected in the first row, so its stored vote count is what that row must
		// show.
		JSONObject post = server.first("tiezi", "tieziId", "8");
		int ding = post.getInt("tieziDingNum");
		assertEquals(String.valueOf(ding), ((TextView) row.findViewById(R.id.ding_tv)).getText());

		row.findViewById(R.id.ding_tv).performClick();
		waitForToast();
		assertEquals("顶成功！获取50金币奖励！", toast());
		// The row is looked up again, as the list may have rebuilt its rows after the vote. The
		// shown count, the stored post and the user's 50-coin total must all move together.
		assertEquals(String.valueOf(ding + 1), ((TextView) firstRow(list, R.id.ding_tv).findViewById(R.id.ding_tv)).getText());
		assertEquals(ding + 1, post.getInt("tieziDingNum"));
		assertEquals(50, server.userByUuid(UuidUtil.getMyUUID(hudong)).getInt("douTotalNum"));

		firstRow(list, R.id.comment_tv).findViewById(R.id.comment_tv).performClick();
		Intent next = shadowOf(hudong).getNextStartedActivity();
		assertEquals(HudongCommentsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("tieziId"));

		// Calls the load-more handler directly instead of scrolling; afterwards the screen's list
		// holds 6 posts.
		hudong.onLoadMore();
		waitUntil(() -> hudong.tiezis.size() == 6);
	}

	@Test
	public void announcementsListTypeOnePosts() {
		GonggaoActivity gonggao = open(GonggaoActivity.class);
		ListView list = (ListView) gonggao.findViewById(R.id.xListView);
		waitUntil(() -> texts(list).contains("兑换说明：10万金币可兑换1个Q币"));
		assertTrue(texts(list).contains("好好赚新版上线"));
		assertFalse(texts(list).contains("新人报到"));
		assertEquals("公告", ((TextView) gonggao.findViewById(R.id.textView1)).getText());
	}

	private HudongCommentsActivity openComments() {
		Intent intent = new Intent();
		JSONObject post = server.first("tiezi", "tieziId", "3");
		intent.putExtra("tieziId", "3");
		intent.putExtra("tieziTitle", post.optString("tieziTitle"));
		intent.putExtra("tieziUrl", post.optString("tieziUrl"));
		intent.putExtra("tieziDingNum", post.optString("tieziDingNum"));
		intent.putExtra("tieziCaiNum", post.optString("tieziCaiNum"));
		// The comment count passed in is the server's current count for post 3, so the page header
		// can be compared with it.
		intent.putExtra("tieziComments", String.valueOf(server.where("comments", "tieziId", "3").size()));
		return open(HudongCommentsActivity.class, intent);
	}

	@Test
	public void commentIsPostedStoredAndListed() throws Exception {
		HudongCommentsActivity page = openComments();
		ListView list = (ListView) page.findViewById(R.id.xListView);
		waitUntil(() -> texts(list).contains("欢迎欢迎，多收徒弟赚得更快哦！"));
		int before = server.where("comments", "tieziId", "3").size();
		assertTrue(texts(list).contains("已有" + before + "条评论"));

		((EditText) page.findViewById(R.id.msg_input)).setText("签到加任务，每天稳稳的");
		page.findViewById(R.id.msg_send).performClick();
		waitForToast();
		assertEquals("评论成功！获取100金币奖励！", toast());
		// Advances the paused main looper by two seconds, so work the screen posted with a delay
		// after sending runs before the list is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> ((TextView) firstRow(list, R.id.record_item).findViewById(R.id.record_item)).getText()
				.toString().equals("签到加任务，每天稳稳的"));
		// With 4 comments before, for example, the header must read 已有5条评论 and the server must
		// hold 5 comments for post 3.
		assertTrue(texts(list).contains("已有" + (before + 1) + "条评论"));
		assertEquals(before + 1, server.where("comments", "tieziId", "3").size());
		assertEquals(100, server.userByUuid(UuidUtil.getMyUUID(page)).getInt("douTotalNum"));
	}

	@Test
	public void emptyCommentIsRefused() {
		HudongCommentsActivity page = openComments();
		int before = server.where("comments", "tieziId", "3").size();
		((EditText) page.findViewById(R.id.msg_input)).setText("   ");
		page.findViewById(R.id.msg_send).performClick();
		// Read without waitForToast, because the refusal is expected straight from the click.
		// Blank input counts as too short, and the comments table stays unchanged.
		assertEquals("评论内容不能少于5个字哦", toast());
		assertEquals(before, server.where("comments", "tieziId", "3").size());
	}
}

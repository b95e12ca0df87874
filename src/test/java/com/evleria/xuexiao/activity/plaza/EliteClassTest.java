/*
 * Covers the elite-class screens: a list that runs an expiry check and then loads three entries,
 * and an article screen. Tapping a list row opens the article with its index and the whole list as
 * a JSON string. The article screen pages through that list, changes and stores the font size and
 * re-renders, and shows fixed articles chosen by type with a button leading to the system
 * introduction. The loaded helper is the shared sync point for the article tests. It waits until
 * the WebView's last loaded HTML holds the expected text, finishes the page by hand and idles the
 * looper, so the loading view is hidden before later steps run.
 */
package com.evleria.xuexiao.activity.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.host.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EliteClassTest {

	@Test
	public void eliteClassListRunsExpiryCheckThenLoadsAndOpensArticle() throws Exception {
		LevelSummaryActivity activity = Robolectric.buildActivity(LevelSummaryActivity.class).setup().get();
		// the expiry check asked to kill the process; the host only records it
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ListView list = activity.findViewById(R.id.listview);
		// The list fills in the background; waiting for three children also ensures the rows are
		// laid out for getChildAt.
		Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("二级精英班", ((TextView) list.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
		// Row 0 shows its tv_count text while row 1 hides that view.
		assertEquals("自然拼读与日常口语", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_count).getVisibility());

		// Tapping row 1 passes its index and the full three-entry array, as a JSON string, to the
		// article screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelSummaryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("index", -1));
		assertEquals(3, new JSONArray(detail.getStringExtra("arrayString")).length());
	}

	@Test
	public void articleFromListPagesPreviousAndNext() {
		// Two entries with index 1 open on the last one, so the pager reads 2/2.
		String list = "[{\"ClassSummaryId\":\"1\",\"title\":\"一级精英班\"},{\"ClassSummaryId\":\"2\",\"title\":\"二级精英班\"}]";
		LevelSummaryDetailActivity activity = Robolectric.buildActivity(LevelSummaryDetailActivity.class,
				new Intent().putExtra("arrayString", list).putExtra("index", 1)).setup().get();
		TextView pager = activity.findViewById(R.id.news_tv_pager);
		assertEquals("2/2", pager.getText().toString());
		loaded(activity, "二级精英班面向三、四年级");
		assertEquals("我的精英班", ((TextView) activity.findViewById(R.id.titleSave)).getText().toString());

		// At the last entry, right only toasts; left moves to 1/2 and loads that article, and left
		// again toasts that the first has been reached.
		activity.findViewById(R.id.news_iv_right).performClick();
		assertEquals("已经到达最后一条", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.news_iv_left).performClick();
		assertEquals("1/2", pager.getText().toString());
		loaded(activity, "一级精英班面向一、二年级");
		activity.findViewById(R.id.news_iv_left).performClick();
		assertEquals("已经到达第一条", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontPanelSavesFontSetAndRerenders() {
		LevelSummaryDetailActivity activity = Robolectric.buildActivity(LevelSummaryDetailActivity.class,
				new Intent().putExtra("arrayString", "[{\"ClassSummaryId\":\"3\"}]")).setup().get();
		// The first render uses 17px; picking the small font hides the panel, stores font_set 2 in
		// the config preferences and reloads the HTML at 13px.
		loaded(activity, "font-size: 17px");
		View panel = activity.findViewById(R.id.fontView);
		activity.findViewById(R.id.news_iv_font).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		activity.findViewById(R.id.img_font_small).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE).getInt("font_set", 1));
		String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("font-size: 13px") && html.contains("演讲与剑桥考试"));
	}

	@Test
	public void fixedArticlesByTypeAndMyEliteClassButton() {
		// An id with type 1 loads a single fixed article, so the pager shows 1/1.
		LevelSummaryDetailActivity intro = Robolectric.buildActivity(LevelSummaryDetailActivity.class,
				new Intent().putExtra("id", "17").putExtra("title", "精英班简介").putExtra("type", 1)).setup().get();
		loaded(intro, "学有余力的学生开设的提高班");
		assertEquals("1/1", ((TextView) intro.findViewById(R.id.news_tv_pager)).getText().toString());

		// nobody logged in: "我的精英班" opens the system introduction, without the button
		intro.findViewById(R.id.titleSave).performClick();
		Intent mine = shadowOf(intro).getNextStartedActivity();
		assertEquals(2, mine.getIntExtra("type", 0));
		assertFalse(mine.getBooleanExtra("hasButton", true));
		// The type 2 article built from that intent hides titleSave and shows its own title.
		LevelSummaryDetailActivity system = Robolectric.buildActivity(LevelSummaryDetailActivity.class, mine).setup().get();
		loaded(system, "精英班分为一至三级");
		assertEquals(View.GONE, system.findViewById(R.id.titleSave).getVisibility());
		assertEquals("精英班体系介绍", ((TextView) system.findViewById(R.id.titleText)).getText().toString());
	}

	/** Waits for the article holding the text, then tells the page finished as the device's WebView does. */
	private static void loaded(LevelSummaryDetailActivity activity, String text) {
		WebView web = activity.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
		// The WebView client is called directly so the screen's page-finished handling runs.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		// Idling 600 ms lets any delayed hiding of the loading view run before it is checked.
		shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
	}
}

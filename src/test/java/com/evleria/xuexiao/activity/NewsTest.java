/*
 * Robolectric tests for the news screens cover NewsActivity's category bar, banner, paged list and
 * pull-down reload, NewsDetailActivity's paging, font and favourite controls, and
 * ImageViewerActivity. openNews keeps the ActivityController so a test can later drive pause, stop
 * and destroy, and it returns only once the list has an adapter. The ListView sits inside
 * PullDownView behind a HeaderViewListAdapter: adapter() unwraps it to reach NewsAdapter, and
 * footer() renders the wrapper's last position. Detail screens are built from the intents the
 * list, the banner or Common.openNewsDetail start, and their HTML is read back from the WebView's
 * last loadDataWithBaseURL call.
 */
package com.evleria.xuexiao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.news.NewsAdapter;
import com.evleria.xuexiao.common.Common;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.common.StreamUtil;
import com.evleria.xuexiao.dao.FavoriteDAO;
import com.evleria.xuexiao.host.Host;
import com.raptureinvenice.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Set by openNews; the banner test uses it to tear the activity down.
	 */
	private ActivityController<NewsActivity> controller;

	private NewsActivity openNews() {
		controller = Robolectric.buildActivity(NewsActivity.class).setup();
		NewsActivity news = controller.get();
		ListView list = ((com.evleria.xuexiao.view.PullDownView) news.findViewById(R.id.listview)).getListView();
		Host.waitFor(() -> list.getAdapter() != null);
		return news;
	}

	private static ListView list(Activity a) {
		return ((com.evleria.xuexiao.view.PullDownView) a.findViewById(R.id.listview)).getListView();
	}

	private static NewsAdapter adapter(ListView list) {
		return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View footer(ListView list) {
		// The wrapper's count includes the footer, so count - 1 renders the footer row whose click
		// loads the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void newsListLoadsCategoriesPagesAndPullDownReloads() throws Exception {
		NewsActivity news = openNews();
		LinearLayout titles = (LinearLayout) news.findViewById(R.id.ll_titles);
		// Three category titles are shown. The category JSON is also kept through ShareDataUtil,
		// with type_id 10 first.
		assertEquals(3, titles.getChildCount());
		assertEquals("通知", ((TextView) titles.getChildAt(1)).getText());
		assertEquals("10", ShareDataUtil.getNewsCatJson().getJSONObject(0).getString("type_id"));

		ListView list = list(news);
		NewsAdapter adapter = adapter(list);
		// In the first category, item 0 has view type 1, the banner slot, and the first page fills
		// 11 items.
		assertEquals(1, adapter.getItemViewType(0));
		assertEquals(11, adapter.getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("新学期开学典礼隆重举行", ((TextView) row.findViewById(R.id.tv_text)).getText());

		// “更多”取第2页，空页隐藏“更多”
		footer(list).performClick();
		// The first footer click adds two items (11 to 13) and keeps the footer text. The second
		// finds an empty page, so the text hides and the count stays 13.
		Host.waitFor(() -> adapter.getCount() == 13);
		TextView more = (TextView) footer(list).findViewById(R.id.pulldown_footer_text);
		assertEquals(View.VISIBLE, more.getVisibility());
		footer(list).performClick();
		Host.waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(13, adapter.getCount());

		// 其他分类没有广告位
		titles.getChildAt(1).performClick();
		// Switching category installs a new adapter, so adapter(list) is re-read inside the wait
		// instead of reusing a stale reference.
		Host.waitFor(() -> adapter(list).getCount() == 3);
		assertEquals(0, adapter(list).getItemViewType(0));

		// 下拉松开后重新加载第1页（广告位横向滑动结束时恢复下拉）
		NewsAdapter before = adapter(list);
		// The gesture drags down 590 px (y 10 to 600) within 100 ms and releases. The reload
		// installs a new adapter, detected by identity, whose item 2 is the reloaded first page's
		// content.
		news.setScrollEnable(true);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		Host.waitFor(() -> adapter(list) != before);
		assertEquals("暴雨天气停课通知", ((JSONObject) adapter(list).getItem(2)).getString("archives_title"));
	}

	@Test
	public void bannerShowsDotsTitleAdvancesAndOpensArticle() throws Exception {
		NewsActivity news = openNews();
		ListView list = list(news);
		Host.waitFor(() -> list.findViewById(R.id.banner_dots) != null);
		// The banner root is two parents above the dots; its three dots match the three banner
		// items.
		ViewGroup banner = (ViewGroup) list.findViewById(R.id.banner_dots).getParent().getParent();
		assertEquals(3, ((LinearLayout) banner.findViewById(R.id.banner_dots)).getChildCount());
		assertEquals("新学期开学典礼隆重举行", ((TextView) banner.findViewById(R.id.banner_title)).getText());
		ViewPager pager = (ViewPager) banner.findViewById(R.id.banner_viewPager);
		// The pager advances by itself, so the test waits for page 1, and the title follows the
		// page.
		Host.waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("英语演讲比赛圆满结束", ((TextView) banner.findViewById(R.id.banner_title)).getText());

		// Pages are tagged with their Integer position, so tag 1 finds the second page; its image
		// loads asynchronously.
		WebImageView page = (WebImageView) pager.findViewWithTag(Integer.valueOf(1));
		Host.waitFor(() -> page.getDrawable() != null);
		// 广告位高160dp，图片在标题条之上露出
		View strip = (View) banner.findViewById(R.id.banner_title).getParent();
		// 160dp becomes pixels by density, e.g. Math.round(160 * 1.5) = 240. The pager being
		// taller than the title strip leaves image visible above it.
		assertEquals(Math.round(160 * news.getResources().getDisplayMetrics().density), banner.getHeight());
		assertTrue(pager.getHeight() > strip.getHeight());
		page.performClick();
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The click sends the category as top_type_id, the page index and every banner item as a
		// JSON string; item 1 is archive 1002.
		assertEquals("10", intent.getStringExtra("top_type_id"));
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals("1002", new JSONArray(intent.getStringExtra("arrayString")).getJSONObject(1).getString("archives_id"));

		// leaving the screen stops the banner's timer
		long timers = timerThreads();
		// The name prefix is the one java.util.Timer gives its thread by default. Tearing the
		// activity down must end exactly one such thread.
		controller.pause().stop().destroy();
		Host.waitFor(() -> timerThreads() == timers - 1);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void articleFromRowPagesSetsFontAndFavourites() throws Exception {
		NewsActivity news = openNews();
		ListView list = list(news);
		// List position 3 opens article index 1 of category 10, so the detail shows the second
		// article and the pager reads 2/10.
		list.performItemClick(null, 3, 0);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals("10", intent.getStringExtra("type_id"));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(web).contains("英语演讲比赛圆满结束"));
		// 17px is the body size under the default font setting; choosing big later rewrites it to
		// 20px.
		assertTrue(html(web).contains("17px"));
		assertEquals("2/10", text(detail, R.id.news_tv_pager));
		// the template's copy reports a read that fails part way
		assertEquals(-1, StreamUtil.copyStream(new java.io.InputStream() {
			private int n;

			public int read() throws java.io.IOException {
				if (n++ < 3) {
					return 'a';
				}
				throw new java.io.IOException("gone");
			}
		}, new java.io.ByteArrayOutputStream()));

		// A finished page load is reported before each left-arrow press. The second press is
		// already at index 0, so it only shows the first-item toast and the pager stays at 1/10.
		pageFinished(web);
		detail.findViewById(R.id.news_iv_left).performClick();
		Host.waitFor(() -> html(web).contains("新学期开学典礼隆重举行"));
		pageFinished(web);
		detail.findViewById(R.id.news_iv_left).performClick();
		assertEquals("已经到达第一条", ShadowToast.getTextOfLatestToast());
		assertEquals("1/10", text(detail, R.id.news_tv_pager));

		detail.findViewById(R.id.news_iv_font).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.fontView).getVisibility());
		detail.findViewById(R.id.img_font_big).performClick();
		assertTrue(html(web).contains("20px"));
		// Choosing big stores font_set 0 in the shared config preferences.
		assertEquals(0, detail.getSharedPreferences("com.evleria.xuexiao.config", 0).getInt("font_set", -1));

		CheckBox fav = (CheckBox) detail.findViewById(R.id.cb_title_fav);
		assertFalse(fav.isChecked());
		// Checking saves the current article, archive 1001 of type 10, as the last favourite for
		// user 1; unchecking removes it again.
		fav.performClick();
		FavoriteDAO dao = FavoriteDAO.getInstance(detail);
		JSONArray all = dao.queryAllFav(1);
		JSONObject saved = all.getJSONObject(all.length() - 1);
		assertEquals(1001, saved.getInt("archives_id"));
		assertEquals("10", saved.getString("type_id"));
		fav.performClick();
		assertFalse(dao.isExistFav("1001", 1));
	}

	@Test
	public void articleByIdAndServerDown() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An object holding only archives_id gives a one-item detail, so the pager reads 1/1.
		Common.openNewsDetail(new JSONObject().put("archives_id", "1009"), host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(web).contains("科技节作品展示"));
		assertEquals("1/1", text(detail, R.id.news_tv_pager));
		assertTrue(detail.findViewById(R.id.cb_title_fav).isEnabled());

		Host.serverDown(() -> {
			// The same intent with the server unreachable ends in the load-failure toast and
			// leaves the favourite box disabled.
			NewsDetailActivity down = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
			Host.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(down.findViewById(R.id.cb_title_fav).isEnabled());
		});
	}

	@Test
	public void imageViewerFromArticlePagesTogglesFullScreenAndSaves() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("arrayString", "[{\"archives_id\":\"1002\"}]").putExtra("type_id", "10");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		View pictures = detail.findViewById(R.id.titleSave);
		// The picture button shows asynchronously, so it is awaited before being clicked.
		Host.waitFor(() -> pictures.getVisibility() == View.VISIBLE);
		pictures.performClick();
		Intent viewerIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());

		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewerIntent).setup().visible().get();
		// The viewer starts at 1/3 with the first caption, and the right arrow moves to 2/3 and
		// its caption.
		assertEquals("1/3", text(viewer, R.id.news_tv_pager));
		assertEquals("演讲现场", text(viewer, R.id.banner_title));
		viewer.findViewById(R.id.news_iv_right).performClick();
		assertEquals("2/3", text(viewer, R.id.news_tv_pager));
		assertEquals("颁奖合影", text(viewer, R.id.banner_title));

		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_viewPager);
		WebImageView image = (WebImageView) pager.findViewWithTag(Integer.valueOf(1));
		Host.waitFor(() -> image.getDrawable() != null);
		// Once its image has loaded, tapping the image hides the toolbar and a second tap restores
		// it.
		image.performClick();
		assertEquals(View.GONE, viewer.findViewById(R.id.ll_iv_toolbar).getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_iv_toolbar).getVisibility());

		viewer.findViewById(R.id.titleSave).performClick();
		// The wait accepts any toast that starts the save message, success or not; the assertion
		// that follows then requires the success text.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存"));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
	}

	private static void pageFinished(WebView web) {
		// Reports a finished load for the asset base URL that the detail's HTML is loaded with.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
	}

	private static String html(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

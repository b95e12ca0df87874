/*
 * Robolectric tests start the secondary screens directly with the extras they need: the textbook
 * list, the charts, the web page, the order payment, and the parsers behind the statistics. setUp
 * logs in one student through AccountTest, and one test logs in a different one. Background loads
 * are awaited with Host.waitFor, and failures are produced by running the code inside
 * Host.serverDown. The shared helpers read a TextView's text and build each ListView row afresh
 * with getView to collect the names.
 */
package com.zalsalix.parent.ui.ccprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.vip.AccountTest;
import com.evleria.xuexiao.host.Host;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.alipay.db.AlipayOrderDBHelper;
import com.zalsalix.parent.logic.alipay.model.PayOrder;
import com.zalsalix.parent.logic.ccprofile.model.ChartInfo;
import com.zalsalix.parent.logic.ccprofile.model.TodayStat;
import com.zalsalix.parent.logic.ccprofile.parser.ChartStatResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.LearnResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.MyProfileParser;
import com.zalsalix.parent.logic.ccprofile.parser.TodayStatParser;
import com.zalsalix.parent.ui.ccprofile.view.ChartScrollView;
import com.zalsalix.parent.ui.ccprofile.view.ChartView;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcScreensTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts as S1001 unless it logs in again itself.
		AccountTest.login("S1001");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.name_txt));
		}
		return names;
	}

	@Test
	public void addTextbookByLevelLeavesTheListAndAsksTheCallerToRefresh() throws Exception {
		// A second login inside the test replaces the one made in setUp, for this test only.
		AccountTest.login("S1002");
		ActivityController<TeachingMaterialListActivity> c = Robolectric.buildActivity(TeachingMaterialListActivity.class).setup();
		Activity screen = c.get();
		ListView books = (ListView) screen.findViewById(R.id.book_list);
		Host.waitFor(() -> books.getAdapter() != null);
		assertEquals("初级", text(screen.getWindow().getDecorView(), R.id.level_btn));
		assertEquals(java.util.Arrays.asList("新概念英语 第一册", "自然拼读"), names(books));
		// The row is built once and kept, so the wait below watches the same ImageView while the
		// cover loads.
		ImageView cover = (ImageView) books.getAdapter().getView(1, null, books).findViewById(R.id.pic);
		// the server's 90 px cover in place of the 60 px placeholder
		Host.waitFor(() -> cover.getDrawable().getIntrinsicWidth() == 90);

		// Tapping a book adds it and drops it from the list of books still available, so the two
		// rows become one.
		books.getAdapter().getView(1, null, books).performClick();
		Host.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(java.util.Arrays.asList("新概念英语 第一册"), names(books));

		screen.findViewById(R.id.level_btn).performClick();
		// Item 1 of the level dialog selects another level, and the list is replaced with that
		// level's books.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.waitFor(() -> names(books).contains("新概念英语 第二册"));
		assertEquals(java.util.Arrays.asList("新概念英语 第二册"), names(books));

		// Back closes the screen with RESULT_OK and NeedRefresh set to true, which is the result
		// the home screen's books tab reloads on.
		screen.findViewById(R.id.titleBack).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("NeedRefresh", false));
	}

	@Test
	public void textbookLevelsFailingOfferARetry() throws Exception {
		Host.serverDown(() -> {
			Activity screen = Robolectric.buildActivity(TeachingMaterialListActivity.class).setup().get();
			Host.waitFor(() -> "加载失败, 请点击重试".equals(text(screen.getWindow().getDecorView(), R.id.textView1)));
		});
	}

	private static ChartView chart(Activity a) {
		// The ChartView is taken as the scroll view's first child, and that cast fails if the
		// layout puts anything else there.
		return (ChartView) ((ChartScrollView) a.findViewById(R.id.scroll_view)).getChildAt(0);
	}

	@Test
	public void chartsShowStudyVolumeOnlineTimeAndGradeProgress() {
		// Type 1 opens the online-time chart, which is why time_lay is the selected tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("Type", 1);
		Activity screen = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		assertTrue(screen.findViewById(R.id.time_lay).isSelected());
		// 5 days of online time: 30 + 30 + 4 * 70
		Host.waitFor(() -> chart(screen).getViewWidth() == 340);
		// scrolled to the last of the 5 days before the 4 days of grade progress come
		chart(screen).scrollX(10000);

		// By the same width rule, four days give 30 + 30 + 3 * 70 = 270.
		screen.findViewById(R.id.improve_lay).performClick();
		assertTrue(screen.findViewById(R.id.improve_lay).isSelected());
		assertFalse(screen.findViewById(R.id.time_lay).isSelected());
		// grade progress only on the 4 days with a score
		Host.waitFor(() -> chart(screen).getViewWidth() == 270);
		// draw is called directly on a bitmap canvas so the drawing code runs on the four points
		// while the earlier large scroll is still in place.
		chart(screen).draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

		screen.findViewById(R.id.study_lay).performClick();
		// Going back to study volume gives five days again, so the width returns to 340.
		Host.waitFor(() -> chart(screen).getViewWidth() == 340);
	}

	@Test
	public void chartFailingSaysSo() throws Exception {
		Host.serverDown(() -> {
			// Without a Type extra the screen loads its default chart; with the server down that
			// load fails with a toast.
			Robolectric.buildActivity(ChartActivity.class).setup();
			Host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	@Test
	public void webPageLoadsWithTitleProgressBackForwardAndRefresh() {
		String url = "http://203.0.113.10:9083/AppWeb/CommonProblem.aspx";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("intent_url", url).putExtra("title", "帮助");
		Activity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		// The page named in intent_url is loaded when the screen is created, and the title extra
		// fills the header until the page reports its own title.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("帮助", text(screen.getWindow().getDecorView(), R.id.titleText));

		// While progress is below 100 the stop button shows and refresh is hidden; at 100 the
		// progress bar hides and refresh returns, and a received title replaces the one from the
		// intent.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_stop).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_refresh).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "常见问题");
		assertEquals("常见问题", text(screen.getWindow().getDecorView(), R.id.titleText));
		assertEquals(View.GONE, screen.findViewById(R.id.pb).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_refresh).getVisibility());

		// Two history entries give both back and forward a target; only the number of calls is
		// checked, not the page that ends up shown.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://203.0.113.10:9083/AppWeb/AboutMobileTeach.aspx");
		screen.findViewById(R.id.btn_left).performClick();
		screen.findViewById(R.id.btn_rihgt).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		// Refresh loads again the last entry, which is the second page pushed.
		screen.findViewById(R.id.btn_refresh).performClick();
		assertEquals("http://203.0.113.10:9083/AppWeb/AboutMobileTeach.aspx", shadowOf(web).getLastLoadedUrl());
		// a tapped link loads in the page
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
	}

	@Test
	public void statisticsAndResultsParseInAnyLanguageAndWithAnEmptyInfo() {
		Locale language = Locale.getDefault();
		// A German default locale writes 1.46 as "1,46", so reading these numbers must not depend
		// on the default locale; 1.456 is expected to come out rounded to 1.46.
		Locale.setDefault(Locale.GERMANY);
		try {
			InfoResult today = new TodayStatParser().doParse("{status:1,data:{info:[{KNUM:3,KHOUR:1.456,KSOUR:2}]}}");
			assertEquals(1.46, ((TodayStat) today.getExtraObj()).getOnlineTime(), 0);
			InfoResult chart = new ChartStatResultParser().doParse("{status:1,data:{info:[{KNUM:1.5,TM:'2026-12-01'}]}}");
			assertEquals(1.5, ((List<ChartInfo>) chart.getExtraObj()).get(0).getValue(), 0);
		} finally {
			// The default locale is restored in finally so later tests in the same JVM run with
			// the original one.
			Locale.setDefault(language);
		}
		// An info array with no entries must still parse as a success for each parser.
		String empty = "{status:1,msg:'ok',data:{info:[]}}";
		assertTrue(new LearnResultParser().doParse(empty).isSuccess());
		assertTrue(new MyProfileParser().doParse(empty).isSuccess());
		assertTrue(new TodayStatParser().doParse(empty).isSuccess());
	}

	/**
	 * Opens the pay screen with the given count and taps pay at once, then returns the screen so
	 * its result, toasts and state can be checked.
	 */
	private static Activity pay(int count) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("Count", count);
		Activity screen = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		screen.findViewById(R.id.pay_btn).performClick();
		return screen;
	}

	@Test
	public void payIsRefusedByBillingUntilTheTestSetsItPaid() {
		Activity screen = pay(2);
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.count_txt));
		// Two units cost 60.00, so one costs 30; three units give the 90.0 total stored on the
		// order below.
		assertEquals("60.00", text(screen.getWindow().getDecorView(), R.id.money_txt));
		Host.waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// A refused payment writes no order to the local table.
		assertTrue(new AlipayOrderDBHelper().query().isEmpty());

		// setPaid makes the pay call report success; it is reset in finally so a failure here does
		// not leave later tests paying.
		com.alipay.sdk.app.PayTask.setPaid(true);
		try {
			screen = pay(3);
			// Copied to a local that never changes, so the lambda can capture it.
			Activity paid = screen;
			Host.waitFor(() -> paid.isFinishing());
		} finally {
			com.alipay.sdk.app.PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		List<PayOrder> orders = new AlipayOrderDBHelper().query();
		assertEquals(1, orders.size());
		assertEquals(90.0, orders.get(0).getTotalFee(), 0);
		assertEquals("S1001", orders.get(0).getStuid());
		// The trade number begins with the student id and an underscore.
		assertTrue(orders.get(0).getTradeNo().startsWith("S1001_"));
	}
}

/*
 * Robolectric tests drive MoreActivity's settings rows and the screens they open: font choice,
 * about page, favourites, share, image-cache cleaning, version check and store limit, plus the two
 * in-app browser activities. Each test builds a fresh MoreActivity through more() and clicks a
 * row. It then pops the started Intent with started() and builds the target activity from that
 * same intent, so the next screen receives exactly what the row sent. Asynchronous results are
 * gated by Host.waitFor with the condition the following assertions depend on. The version test
 * hands Host.control a newer version and sets it back to 5.8 in finally, so later checks see the
 * default again.
 */
package com.evleria.xuexiao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.more.FontSetActivity;
import com.evleria.xuexiao.activity.more.MyFavActivity;
import com.evleria.xuexiao.activity.more.MyWebActivity;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.evleria.xuexiao.dao.FavoriteDAO;
import com.evleria.xuexiao.host.Host;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Runs MoreActivity through the full create, start, resume and visible lifecycle, so its views
	 * and click listeners exist before a test touches them.
	 */
	private MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call consumes one started intent. If nothing was started, getNextStartedActivity
	 * returns null and getComponent throws NullPointerException, so a click that opened nothing
	 * fails here.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Starts from the default labels (version 5.8, medium font) and picks the big font, after
	 * which only the big tick may show. Back must finish with RESULT_OK, and replaying that result
	 * into MoreActivity is what relabels the font row.
	 */
	@Test
	public void fontSetReturnsAndRefreshesLabel() {
		MoreActivity more = more();
		assertEquals("当前版本:5.8", text(more, R.id.text_currentver));
		assertEquals("中", text(more, R.id.text_set_curfont));
		more.findViewById(R.id.rl_set_font).performClick();
		Intent intent = started(more, FontSetActivity.class);

		FontSetActivity font = Robolectric.buildActivity(FontSetActivity.class, intent).setup().get();
		font.findViewById(R.id.rl_font_big).performClick();
		assertEquals(View.VISIBLE, font.findViewById(R.id.img_font_big).getVisibility());
		assertEquals(View.GONE, font.findViewById(R.id.img_font_mid).getVisibility());
		font.findViewById(R.id.titleBack).performClick();
		assertTrue(font.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(font).getResultCode());

		// receiveResult finds the request code recorded for this intent and calls MoreActivity's
		// onActivityResult, so the intent popped by started() must be the one passed here.
		shadowOf(more).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("大", text(more, R.id.text_set_curfont));
	}

	@Test
	public void aboutShowsArticleInTemplate() {
		MoreActivity more = more();
		more.findViewById(R.id.rl_set_about).performClick();
		WebAboutUs about = Robolectric.buildActivity(WebAboutUs.class, started(more, WebAboutUs.class)).setup().get();
		WebView web = (WebView) about.findViewById(R.id.webview_about);
		// The page HTML arrives asynchronously, so the test waits until loadDataWithBaseURL has
		// been recorded before reading its data and base URL.
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>关于我们</h1>"));
		assertTrue(html.contains("学校创办于1998年"));
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
	}

	@Test
	public void favouritesEditDeleteAndOpen() throws Exception {
		// The DAO instance is shared, so any favourites already stored for user 1 are deleted by
		// KeyId first; this makes the count below exactly the three inserted here.
		FavoriteDAO dao = FavoriteDAO.getInstance(RuntimeEnvironment.getApplication());
		JSONArray old = dao.queryAllFav(1);
		for (int i = 0; i < old.length(); i++) {
			dao.deleteFavByKeyId(old.getJSONObject(i).getInt("KeyId"), 1);
		}
		// The type is set on the DAO before each insert rather than in the JSON. The third row's
		// type 12 is what the item click later sends as typeID.
		dao.setType_id("10");
		dao.insertFav(new JSONObject("{archives_id:'1001',archives_title:'新学期开学典礼隆重举行',archives_image:'',archives_des:''}"), 1);
		dao.setType_id("11");
		dao.insertFav(new JSONObject("{archives_id:'1013',archives_title:'寒假放假通知',archives_image:'',archives_des:'寒假放假通知'}"), 1);
		dao.setType_id("12");
		dao.insertFav(new JSONObject("{archives_id:'1016',archives_title:'亲子阅读活动',archives_image:'',archives_des:''}"), 1);

		MoreActivity more = more();
		more.findViewById(R.id.rl_set_fav).performClick();
		MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, started(more, MyFavActivity.class)).setup().get();
		ListView list = (ListView) fav.findViewById(R.id.listview);
		Host.waitFor(() -> list.getAdapter() != null);
		MyBaseAdapter adapter = (MyBaseAdapter) list.getAdapter();
		// Three rows means the list shows every favourite inserted above and nothing left over.
		assertEquals(3, adapter.getCount());

		// The first click on the title button enters edit mode, relabels the button and shows a
		// delete button on each row. Deleting row 0, the first inserted favourite 1001, removes it
		// from both the adapter (3 to 2) and the DAO.
		fav.findViewById(R.id.titleSave).performClick();
		assertEquals("完成", text(fav, R.id.titleSave));
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del).getVisibility());
		row.findViewById(R.id.btn_del).performClick();
		assertEquals(2, adapter.getCount());
		assertFalse(dao.isExistFav("1001", 1));

		// The second click leaves edit mode, so freshly rendered rows hide their delete button
		// again.
		fav.findViewById(R.id.titleSave).performClick();
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.btn_del).getVisibility());
		// After the deletion, position 1 is the third inserted favourite (1016, type 12), so the
		// intent carries index 1, typeID 12 and flag_shujulu set.
		list.performItemClick(null, 1, 1);
		Intent intent = started(fav, NewsDetailActivity.class);
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals("12", intent.getStringExtra("typeID"));
		assertTrue(intent.getBooleanExtra("flag_shujulu", false));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("亲子阅读活动"));
		// The checkbox state is set asynchronously, so it is awaited. It must end checked because
		// 1016 is still stored as a favourite.
		Host.waitFor(() -> ((android.widget.CheckBox) detail.findViewById(R.id.cb_title_fav)).isChecked());
	}

	@Test
	public void shareOpensUserCentreAndCleanEmptiesImageCache() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.rl_set_share).performClick();
		assertEquals("个人中心", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// A file is placed in the image cache directory so that an emptied directory proves the
		// clean ran. The directory itself must survive: if it were removed, cache.list() would
		// return null and the length check would throw.
		File cache = new File(more.getCacheDir(), "web_image_cache");
		cache.mkdirs();
		assertTrue(new File(cache, "picture").createNewFile());
		more.findViewById(R.id.rl_set_clean).performClick();
		// Cleaning runs only after the confirm dialog's positive button, and its completion is
		// marked by the success toast the test waits for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "图片缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, cache.list().length);
	}

	/**
	 * Three server states are checked in order: unreachable gives the failure toast, the default
	 * version gives the up-to-date toast, and an announced 5.9 gives the update dialog. Accepting
	 * that dialog downloads the package and starts an install view intent for it.
	 */
	@Test
	public void versionCheckOffersUpdateDownloadsAndInstalls() throws Exception {
		MoreActivity more = more();
		Host.serverDown(() -> {
			more.findViewById(R.id.rl_set_checkver).performClick();
			Host.waitFor(() -> "检测失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		more.findViewById(R.id.rl_set_checkver).performClick();
		Host.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		Host.control("version?ver=5.9");
		try {
			more.findViewById(R.id.rl_set_checkver).performClick();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(offer).getMessage().toString().startsWith("5.9 版更新"));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The install activity starts only after the download, so the test peeks until an
			// intent appears before popping it.
			Host.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
			Intent install = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// 204800 bytes on disk shows the whole download reached the file that the install
			// intent's URI points at.
			assertEquals(204800, new File(install.getData().getPath()).length());
		} finally {
			// Restoring 5.8 even when an assertion fails keeps the server from offering the update
			// to later tests.
			Host.control("version?ver=5.8");
		}
	}

	/**
	 * The default limit shows 10. Saving 5 updates both the label and the store_set preference, 0
	 * is labelled unlimited, and an empty entry only raises a toast.
	 */
	@Test
	public void storeLimitSavedFromDialog() {
		MoreActivity more = more();
		assertEquals("10", text(more, R.id.text_set_storesize));
		setStore(more, "5");
		assertEquals("5", text(more, R.id.text_set_storesize));
		assertEquals(5, more.getSharedPreferences("com.evleria.xuexiao.config", 0).getInt("store_set", -1));
		setStore(more, "0");
		assertEquals("无限制", text(more, R.id.text_set_storesize));
		setStore(more, "");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the store dialog, types the value and confirms. Idling the main looper then runs
	 * whatever the confirm posted, so the label and toast are current when the caller asserts.
	 */
	private void setStore(MoreActivity more, String value) {
		more.findViewById(R.id.rl_set_store).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext_store_set)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void browserLoadsPageAndNavigates() {
		// WebActivity.actionStart needs an activity to start from, so a bare Activity hosts the
		// call and its popped intent builds WebActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WebActivity.actionStart(host, "帮助", "http://school-server.example:88/cms/help.html");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_view);
		assertEquals("http://school-server.example:88/cms/help.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("帮助", text(web, R.id.titleText));

		// Progress of 40 shows the stop button. At 100 the progress bar hides and the refresh
		// button takes the stop button's place.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(View.VISIBLE, web.findViewById(R.id.btn_stop).getVisibility());
		web.findViewById(R.id.btn_stop).performClick();
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, web.findViewById(R.id.pb).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.btn_refresh).getVisibility());
		// a tapped link loads in the browser
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://school-server.example:88/cms/faq.html"));
		// Two history entries let both arrows act; each counter of 1 shows that button called the
		// WebView exactly once.
		shadowOf(view).pushEntryToHistory("http://school-server.example:88/cms/help.html");
		shadowOf(view).pushEntryToHistory("http://school-server.example:88/cms/faq.html");
		web.findViewById(R.id.btn_left).performClick();
		web.findViewById(R.id.btn_rihgt).performClick();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		web.findViewById(R.id.titleBack).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void myWebLoadsByGetAndPost() {
		// A plain intent loads the page through loadUrl and puts the title extra in the title bar.
		Intent get = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
				.putExtra("url", "http://school-server.example:8081/page.html").putExtra("title", "精英班")
				.putExtra("can_forward", false).putExtra("opennew", true);
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, get).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://school-server.example:8081/page.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("精英班", text(web, R.id.titleText));
		// a redirect starts a second page before the first finishes: one dialog, gone when loaded
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://school-server.example:8081/page.html", null);
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://school-server.example:8081/page2.html", null);
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://school-server.example:8081/page2.html");
		// getShownDialogs lists every dialog shown during the test, so all of them, not just the
		// latest, must be hidden after the second page finishes.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		// Unlike WebActivity, this client returns true, so the WebView does not load the link on
		// its own.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://school-server.example:8081/next.html"));
		shadowOf(view).setCanGoBack(true);
		// The key event is null, so the back handling must act on the key code and the WebView's
		// history alone.
		web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(view).getGoBackInvocations());

		// A POST intent carries the form bytes in postData. back=false hides the title's back
		// button.
		Intent post = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
				.putExtra("url", "http://school-server.example:8081/search").putExtra("isPost", true)
				.putExtra("postData", "dm=S1001".getBytes()).putExtra("back", false);
		MyWebActivity posted = Robolectric.buildActivity(MyWebActivity.class, post).setup().get();
		// POST 不走 loadUrl
		assertEquals(null, shadowOf((WebView) posted.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, posted.findViewById(R.id.titleBack).getVisibility());
	}
}

/*
 * Drives the textbook and unit-audio screens against the test server. It covers the textbook grid
 * online, offline and with the server down, unit lists with caching and trial-mode prev and next,
 * and unit download on mobile data after a confirmation. It also covers a storage limit that
 * evicts the oldest download, and playback in the unit audio screen. Setup fakes the device and
 * Wi-Fi and clears finished-download records in the process-wide DataDAO. The units helper waits
 * until every adapter row has a view, and click idles the main looper before tapping. Results are
 * read back from the Book, Unit and Audio tables, from files under GlobleVar.getSavePath() and
 * from the DataDAO download records.
 */
package com.evleria.xuexiao.activity.plaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.more.MyWebActivity;
import com.evleria.xuexiao.activity.plaza.db.Audio;
import com.evleria.xuexiao.activity.plaza.db.Book;
import com.evleria.xuexiao.activity.plaza.db.Unit;
import com.evleria.xuexiao.activity.plaza.model.AudioMp3;
import com.evleria.xuexiao.activity.plaza.model.TextBook;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.dao.DataDAO;
import com.evleria.xuexiao.host.Host;
import com.evleria.xuexiao.host.PlazaHost;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlazaAudioTest {

	/**
	 * Taken from DataDAO.getInstance in setUp; tests read and check finished-download records
	 * through it.
	 */
	private DataDAO dao;

	@Before
	public void setUp() {
		PlazaHost.device();
		PlazaHost.network(ConnectivityManager.TYPE_WIFI);
		// download_info lives in the process-wide DataDAO: start each test without finished downloads
		dao = DataDAO.getInstance(RuntimeEnvironment.getApplication());
		dao.deleteDownloadFinishInfo(dao.getOldestDownloadFinishInfo());
	}

	@Test
	public void textbooksOnlineReplaceBookTableOpenUnitsAndRegister() throws Exception {
		// A stale book is inserted first and must be replaced: after the online load the table
		// holds exactly the four server books, beginning with YY1A.
		TextBook old = new TextBook();
		old.setBookName("旧教材");
		old.setBookNo("OLD");
		new Book().insert(Arrays.asList(old));

		BLJCListActivity activity = Robolectric.buildActivity(BLJCListActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridcontent);
		Host.waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("一年级英语上册", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_label)).getText().toString());
		List<TextBook> books = new Book().query();
		assertEquals(4, books.size());
		assertEquals("YY1A", books.get(0).getBookNo());

		// Position 1 opens the unit list for YY1B with its book name.
		grid.performItemClick(null, 1, 1);
		Intent units = shadowOf(activity).getNextStartedActivity();
		assertEquals(KCListActivity.class.getName(), units.getComponent().getClassName());
		assertEquals("YY1B", units.getStringExtra("BookNo"));
		assertEquals("一年级英语下册", units.getStringExtra("BookName"));

		// nobody logged in (and trial mode): the register button stays
		View register = activity.findViewById(R.id.titleSave);
		assertEquals("注册使用移动助教", ((TextView) register).getText().toString());
		// The register button opens MyWebActivity as a POST whose body is imei= followed by
		// PlazaHost's IMEI.
		register.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.register-service.example:8081/StudentAudioRegister/Register.aspx", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("isPost", false));
		assertEquals("imei=" + PlazaHost.IMEI, new String(web.getByteArrayExtra("postData")));
	}

	@Test
	public void textbooksOfflineComeFromBookTable() {
		// With no network and nothing in the Book table, the screen shows the no-data toast; once
		// one book is inserted, the grid lists just that book and opens it the same way.
		PlazaHost.network(-1);
		Robolectric.buildActivity(BLJCListActivity.class).setup();
		assertEquals("没有数据!", ShadowToast.getTextOfLatestToast());

		TextBook b = new TextBook();
		b.setBookName("一年级英语下册");
		b.setBookNo("YY1B");
		new Book().insert(Arrays.asList(b));
		BLJCListActivity activity = Robolectric.buildActivity(BLJCListActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridcontent);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent units = shadowOf(activity).getNextStartedActivity();
		assertEquals("YY1B", units.getStringExtra("BookNo"));
		assertEquals("一年级英语下册", units.getStringExtra("BookName"));
	}

	@Test
	public void textbooksServerDownShowNothingAndKeepTable() throws Exception {
		TextBook b = new TextBook();
		b.setBookName("一年级英语下册");
		b.setBookNo("YY1B");
		new Book().insert(Arrays.asList(b));
		// With the server down, the progress dialog is closed and no adapter is set, and the Book
		// row inserted beforehand survives the run.
		Host.serverDown(() -> {
			BLJCListActivity activity = Robolectric.buildActivity(BLJCListActivity.class).setup().get();
			Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(((GridView) activity.findViewById(R.id.gridcontent)).getAdapter());
		});
		assertEquals(1, new Book().query().size());
	}

	@Test
	public void unitsOnlineAreCachedAndPrevNextStayWithinTrialBooks() {
		// The list shows 4 rows while the Unit table stores 3 units for YY1A.
		KCListActivity activity = units("YY1A", "一年级英语上册");
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(3, new Unit().query("YY1A").size());
		TextView tv_jc = activity.findViewById(R.id.tv_jc);

		// YY1A is the first book, so prev only toasts.
		activity.findViewById(R.id.tv_prev).performClick();
		assertEquals("已经到达第一本", ShadowToast.getTextOfLatestToast());

		// Next loads YY1B, showing 3 rows with 2 units cached, and leaves YY1A's cached units in
		// place.
		activity.findViewById(R.id.tv_next).performClick();
		Host.waitFor(() -> "一年级英语下册".equals(tv_jc.getText().toString()) && list.getAdapter().getCount() == 3);
		assertEquals(2, new Unit().query("YY1B").size());
		assertEquals(3, new Unit().query("YY1A").size());

		// YY2A is not a trial book: trial mode stops here
		activity.findViewById(R.id.tv_next).performClick();
		assertEquals("已经到达最后一本", ShadowToast.getTextOfLatestToast());
		assertEquals("一年级英语下册", tv_jc.getText().toString());
	}

	@Test
	public void bookWithoutUnitsSaysNoData() {
		// For YY2B the load ends in the no-data toast.
		Robolectric.buildActivity(KCListActivity.class, new Intent().putExtra("BookNo", "YY2B").putExtra("BookName", "二年级英语下册")).setup();
		Host.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadOnMobileDataAsksThenStoresUnitAndOpensIt() throws Exception {
		PlazaHost.network(ConnectivityManager.TYPE_MOBILE);
		KCListActivity activity = units("YY1A", "一年级英语上册");
		ListView list = activity.findViewById(R.id.listview);
		// scrolling recycles the views: row 1 comes back in the view row 2 had, and row 2 in row 1's
		View row1 = list.getChildAt(1), row2 = list.getChildAt(2);
		list.getAdapter().getView(2, row1, list);
		list.getAdapter().getView(1, row2, list);
		// The tap goes to the view now showing row 1, and the mobile-data confirmation carries its
		// confirm label on the negative button.
		list.performItemClick(row2, 1, 1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));

		// The unit is saved under the book name and unit name; each wav is a 44-byte header plus
		// 16000 bytes of samples.
		File dir = new File(GlobleVar.getSavePath() + "一年级英语上册/Unit 1 Hello");
		assertArrayEquals(new String[] { "1.wav", "2.wav", "3.wav" }, sorted(dir.list()));
		assertEquals(44 + 16000, new File(dir, "1.wav").length());
		List<AudioMp3> audio = new Audio().query("U1", "YY1A");
		assertEquals(3, audio.size());
		assertEquals("Let's chant", audio.get(2).getAudioName());
		assertEquals("Unit 1 Hello", audio.get(0).getUnitName());
		assertTrue(dao.isDownloadFinish("YY1A", "U1"));
		assertEquals(dir.getPath(), dao.getOldestDownloadFinishInfo().getJSONObject(0).getString("filepath"));
		// Progress follows the view that holds row 1 after recycling, which reaches 100 and hides,
		// while the other recycled view stays at 0.
		assertEquals(View.GONE, row2.findViewById(R.id.pbar).getVisibility());
		assertEquals(100, ((ProgressBar) row2.findViewById(R.id.pbar)).getProgress());
		assertEquals(0, ((ProgressBar) row1.findViewById(R.id.pbar)).getProgress());

		// Tapping a unit that is already downloaded opens JiaofuActivity with the book and unit
		// extras instead of downloading again.
		list.performItemClick(row2, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(JiaofuActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("YY1A", open.getStringExtra("BookNo"));
		assertEquals("U1", open.getStringExtra("UnitNo"));
		assertEquals("Unit 1 Hello", open.getStringExtra("unitName"));
		assertEquals("一年级英语上册", open.getStringExtra("BookName"));
	}

	@Test
	public void noNetworkAtTapSaysSoAndDownloadsNothing() {
		KCListActivity activity = units("YY1A", "一年级英语上册");
		// The network goes away after the list has loaded, so the check happens at tap time.
		PlazaHost.network(-1);
		click(activity.findViewById(R.id.listview), 1);
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		// a device without a mobile radio
		ShadowToast.reset();
		// A null mobile network info stands for a device with no mobile radio; the result is still
		// the no-network toast, and the save directory is never created.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		click(activity.findViewById(R.id.listview), 1);
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(GlobleVar.getSavePath()).exists());
	}

	@Test
	public void unitsFromCacheOfflineDownloadWhenNetworkIsBack() {
		// The first call caches YY1A's units; with the book also in the Book table, the offline
		// call that follows shows them from that cache.
		units("YY1A", "一年级英语上册");
		TextBook b = new TextBook();
		b.setBookName("一年级英语上册");
		b.setBookNo("YY1A");
		new Book().insert(Arrays.asList(b));
		PlazaHost.network(-1);
		KCListActivity activity = units("YY1A", "一年级英语上册");
		ListView list = activity.findViewById(R.id.listview);
		assertEquals("Unit 2 Colours", ((TextView) list.getChildAt(2).findViewById(R.id.tv_text)).getText().toString());

		// Once Wi-Fi is back, tapping Unit 2 downloads its two files and records it as finished.
		PlazaHost.network(ConnectivityManager.TYPE_WIFI);
		click(list, 2);
		Host.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, new File(GlobleVar.getSavePath() + "一年级英语上册/Unit 2 Colours").list().length);
		assertTrue(dao.isDownloadFinish("YY1A", "U2"));
	}

	@Test
	public void storeSetLimitDeletesOldestDownloadedUnit() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE)
				.edit().putInt("store_set", 1).commit();
		// With store_set 1 only one finished download is kept: downloading Unit 3 deletes Unit 1's
		// folder and its record but leaves its Audio rows.
		KCListActivity activity = units("YY1A", "一年级英语上册");
		ListView list = activity.findViewById(R.id.listview);
		click(list, 1);
		Host.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File first = new File(GlobleVar.getSavePath() + "一年级英语上册/Unit 1 Hello");
		assertTrue(first.isDirectory());
		Thread.sleep(1100); // finishtime counts seconds
		ShadowToast.reset();

		click(list, 3);
		Host.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(first.exists());
		assertTrue(new File(GlobleVar.getSavePath() + "一年级英语上册/Unit 3 My face/1.wav").exists());
		assertEquals(1, dao.getDownloadFinishCount());
		assertEquals(3, new Audio().query("U1", "YY1A").size());
		assertFalse(dao.isDownloadFinish("YY1A", "U1"));
	}

	@Test
	public void unitAudioListsDownloadedFilesAndPlaysTappedOne() {
		KCListActivity units = units("YY1A", "一年级英语上册");
		ListView unitList = units.findViewById(R.id.listview);
		// The first click downloads; the second opens the unit, and that started intent builds
		// JiaofuActivity.
		click(unitList, 2);
		Host.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		click(unitList, 2);

		JiaofuActivity activity = Robolectric.buildActivity(JiaofuActivity.class, shadowOf(units).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("Unit 2 Colours", ((TextView) activity.findViewById(R.id.tv_kc)).getText().toString());
		assertEquals(3, list.getChildCount());
		assertEquals("Let's learn", ((TextView) list.getChildAt(2).findViewById(R.id.tv_text)).getText().toString());

		click(list, 2);
		// After 500 ms the tapped row's bar is between 40 and 60, consistent with a clip of about
		// one second; another second later playback has ended and the bar is hidden.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		ProgressBar bar = list.getChildAt(2).findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.getProgress() >= 40 && bar.getProgress() <= 60);
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.progressbar).getVisibility());
		assertNotEquals("无法播放", ShadowToast.getTextOfLatestToast());

		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.progressbar).getVisibility());
	}

	private static KCListActivity units(String bookNo, String bookName) {
		KCListActivity activity = Robolectric.buildActivity(KCListActivity.class,
				new Intent().putExtra("BookNo", bookNo).putExtra("BookName", bookName)).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// Waits until the adapter exists and every row has a child view, so that callers'
		// getChildAt(position) is valid.
		Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return activity;
	}

	private static void click(ListView list, int position) {
		// Idles the main looper first so posted work, such as adapter updates, runs before the
		// tap.
		shadowOf(list.getContext().getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static String[] sorted(String[] names) {
		// File.list returns names in no set order, so they are sorted in place before comparing.
		Arrays.sort(names);
		return names;
	}
}

/*
 * Robolectric tests drive the main screen and the order screen through their real views, logged in
 * through ShellTest before each test. Each test builds an activity, clicks views found by id or
 * tag, and waits with Host.waitFor for the background loads before checking text, visibility,
 * started intents and stored preferences. home() stores the built activity in a shared field that
 * tab() and the assertions read, so it must run before tab(). Server answers are steered with
 * Host.serverDown and Host.control, and ShellHost.device sets the device. Results of screens
 * started for a result are fed back with receiveResult instead of running those screens.
 */
package com.zalsalix.parent.ui.ccprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.ShellTest;
import com.evleria.xuexiao.activity.VipActivity;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.Host;
import com.evleria.xuexiao.host.ShellHost;
import com.zalsalix.parent.logic.ccprofile.CCService;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.logic.TeachingMaterialLogic;
import com.zalsalix.parent.ui.ccprofile.view.CourseLearnProgressBar;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcHomeTest {

	/**
	 * Set only by home(); it stays null until a test calls home(), so tab() or home.findViewById
	 * used before that throws NullPointerException.
	 */
	private MyCCMainActivity home;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, initialising the shared data first and then logging in, so every
		// test begins as the same logged-in account.
		ShareDataUtil.init();
		ShellTest.login("13800000001", "123456");
	}

	private MyCCMainActivity home() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views are attached and its click handlers and first loads are live when the test starts
		// clicking.
		return home = Robolectric.buildActivity(MyCCMainActivity.class).setup().get();
	}

	/**
	 * Tabs are found by the tag "radio_button" plus the index inside the main radio group, not by
	 * id; the tests use 0 to 3 for books, ranking, profile and more. The layout with id lay is
	 * read after the click, so the caller sees the state the click produced.
	 */
	private View tab(int i, int lay) {
		((View) home.findViewById(R.id.main_radio).findViewWithTag("radio_button" + i)).performClick();
		return home.findViewById(lay);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}


	/**
	 * Each row is inflated anew with getView(i, null, list) instead of being read from the list's
	 * visible children, so every item is covered even when the list has not been laid out or the
	 * row is off screen.
	 */
	private static List<String> column(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return names;
	}

	@Test
	public void buyCountsThenPaysAndChecksTheDeviceAgainThreeSecondsLater() {
		OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class).setup().get();
		// One minus click followed by two plus clicks must end at 3, and that count is what the
		// pay intent has to carry as its Count extra.
		buy.findViewById(R.id.minus_btn).performClick();
		buy.findViewById(R.id.plus_btn).performClick();
		buy.findViewById(R.id.plus_btn).performClick();
		assertEquals("3", text(buy.getWindow().getDecorView(), R.id.count_txt));
		buy.findViewById(R.id.pay_btn).performClick();
		// The pay screen is never run; only its intent is checked here, and its result is injected
		// below with receiveResult.
		ShadowActivity.IntentForResult pay = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(OrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(3, pay.intent.getIntExtra("Count", 0));

		// Taken before the result is delivered, so a stored pay time at or after this moment shows
		// the record was written by this payment.
		long before = System.currentTimeMillis();
		// RESULT_OK with no data counts as a finished payment: the buy screen writes
		// PayRecord_S1001 with the current time and begins the delayed device check.
		shadowOf(buy).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertTrue(SharedPreferencesDBUtil.getInstance().getLong("PayRecord_S1001", -1) >= before);
		// the stand-in still answers unpaid: within 24 h of the payment the account is activating
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// At 2900 ms the three-second delay has not passed yet, so the newest dialog must still be
		// the progress dialog; 200 ms more takes the clock to 3100 ms, past the delay.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The check that runs after the delay answers asynchronously, so the test waits until a
		// dialog other than the progress dialog has replaced it.
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The negative button closes the prompt, and the idle runs the work it posts so the finish
		// can take effect before isFinishing is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(buy.isFinishing());
	}

	@Test
	public void homeSwitchesItsFourTabsAndTheDailyCheckReturnsAFrozenDeviceToTheAccountTab() throws Exception {
		// The device id is set and the account is frozen for that device before the home screen
		// starts, so the daily check finds this device frozen.
		ShellHost.device("frozen-device");
		MyProfileLogic logic = new MyProfileLogic();
		logic.frozenAccount("S1001", "frozen-device");
		home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.my_books_lay).getVisibility());
		// The loop goes from tab 3 down to tab 0 and checks that the tab shown before each click
		// is now hidden. For i = 3 that is (3 + 1) % 4 = 0, the books layout visible at start; for
		// i = 2 it is layout 3, which the previous step showed.
		int[] lays = { R.id.my_books_lay, R.id.ranking_lay, R.id.myprofile_lay, R.id.more_lay };
		for (int i = 3; i >= 0; i--) {
			assertEquals(View.VISIBLE, tab(i, lays[i]).getVisibility());
			assertEquals(View.GONE, home.findViewById(lays[(i + 1) % 4]).getVisibility());
		}
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// The home screen registers a repeating alarm with a period of one day; sending its
		// PendingIntent runs the check at once instead of advancing the clock a full day.
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		daily.operation.send();
		Host.waitFor(() -> home.isFinishing());
		Intent back = ShellTest.started(VipActivity.class);
		// The account screen must be started with CLEAR_TOP, so it replaces the activities above
		// it on the stack instead of being pushed on top of the finished home screen.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void myTextbooksShowProgressAddRefreshDeleteAndOpenUnits() throws Exception {
		home();
		ListView books = (ListView) home.findViewById(R.id.book_list);
		// The book list fills after a background load, so both the adapter and at least one row
		// must exist before rows are read.
		Host.waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() > 0);
		assertEquals("新概念英语 第一册", column(books, R.id.name_txt).get(0));
		View first = books.getAdapter().getView(0, null, books);
		assertEquals(View.VISIBLE, first.findViewById(R.id.progress_bar).getVisibility());
		// a bar drawn before its progress is given
		new CourseLearnProgressBar(home).draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, first.findViewById(R.id.studying_txt).getVisibility());
		// the server's 90 px cover in place of the 60 px placeholder
		ImageView cover = (ImageView) first.findViewById(R.id.teachingmaterial_pic);
		Host.waitFor(() -> cover.getDrawable().getIntrinsicWidth() == 90);

		// 添加教材: the list refreshes on return
		home.findViewById(R.id.my_books_lay).findViewById(R.id.titleSave).performClick();
		// titleSave inside the books layout is the add button; the list screen is started for a
		// result, so the refresh can only come through the result delivered below.
		ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TeachingMaterialListActivity.class.getName(), add.intent.getComponent().getClassName());
		// A one-element array lets the lambda record the flag, because locals captured by a lambda
		// must be effectively final.
		final boolean[] added = new boolean[1];
		TeachingMaterialLogic logic = new TeachingMaterialLogic();
		// added[0] is true only after a message whose what is 2006 reaches this handler, which
		// happens once the logic has finished the add.
		logic.addHandler(new android.os.Handler(msg -> added[0] = msg.what == 2006));
		// The book is added on the server directly, so the home list shows it only after the
		// refresh triggered by the result.
		logic.addMyTeachingMaterial("S1001", "M02");
		Host.waitFor(() -> added[0]);
		// NeedRefresh set to true in the result data is what makes the books tab load again;
		// without it the new book would not appear.
		shadowOf(home).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("NeedRefresh", true));
		Host.waitFor(() -> column(books, R.id.name_txt).contains("自然拼读"));
		// The position of the new book is looked up, not assumed, because the test does not fix
		// the order of the refreshed list.
		int m02 = column(books, R.id.name_txt).indexOf("自然拼读");

		// a swipe shows the delete button; one begun may not be deleted
		swipe(books, 0);
		// Row 0 is the book already in study, so its delete button is refused with a toast and the
		// book stays in the list.
		books.getAdapter().getView(0, null, books).findViewById(R.id.delete_btn).performClick();
		assertEquals("该教材不可以删除！", ShadowToast.getTextOfLatestToast());
		// swipe builds a fresh row view each time and the test then reads yet another new one, so
		// the delete button's visibility has to be held by the adapter for that position, not by
		// any single view.
		swipe(books, m02);
		View row = books.getAdapter().getView(m02, null, books);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_btn).getVisibility());
		row.findViewById(R.id.delete_btn).performClick();
		Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(column(books, R.id.name_txt).contains("自然拼读"));

		// A tap on the content of row 0 opens the unit list for that book, whose MaterialID is
		// M01.
		books.getAdapter().getView(0, null, books).findViewById(R.id.content_lay).performClick();
		Intent units = ShellTest.started(UnitListActivity.class);
		assertEquals("M01", units.getStringExtra("MaterialID"));
	}

	private static void swipe(ListView list, int position) {
		// DOWN at x = 200 and UP at x = 100 on the same row, 50 ms apart with no MOVE events
		// between them, form a 100 px swipe to the left.
		View content = list.getAdapter().getView(position, null, list).findViewById(R.id.content_lay);
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
	}

	@Test
	public void rankingsByOwnSchoolOrAllByStarsTodayOrKeepingOn() {
		home();
		View ranking = tab(1, R.id.ranking_lay);
		ListView list = (ListView) ranking.findViewById(R.id.rank_list);
		// The ranking tab opens on the own-school board, which has three entries in this data.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals("王小刚", column(list, R.id.name_txt).get(0));
		assertEquals("128", column(list, R.id.star_txt).get(1));
		assertEquals(3, list.getAdapter().getCount());

		ranking.findViewById(R.id.whole_school_btn).performClick();
		// Each button reloads the list in place, so the test waits for the expected first entry
		// rather than for an adapter, which already exists.
		Host.waitFor(() -> "刘洋".equals(column(list, R.id.name_txt).get(0)));
		// index_txt shows the position counted from 1, so row 3 shows 4.
		assertEquals("4", text(list.getAdapter().getView(3, null, list), R.id.index_txt));
		ranking.findViewById(R.id.daily_btn).performClick();
		Host.waitFor(() -> "赵敏".equals(column(list, R.id.name_txt).get(0)));
		// The daily board shows time in hours and minutes and the keep-on board shows days, both
		// in the star column.
		assertEquals("2小时5分钟", column(list, R.id.star_txt).get(0));
		ranking.findViewById(R.id.keepon_btn).performClick();
		Host.waitFor(() -> "陈静".equals(column(list, R.id.name_txt).get(0)));
		assertEquals("40天", column(list, R.id.star_txt).get(0));
		// After keep-on is chosen, switching back to the own school still shows days, so the
		// school choice and the board type are kept apart and changing one does not reset the
		// other.
		ranking.findViewById(R.id.self_school_btn).performClick();
		Host.waitFor(() -> "王小刚".equals(column(list, R.id.name_txt).get(0)));
		assertEquals("30天", column(list, R.id.star_txt).get(0));
	}

	@Test
	public void aRankingThatFailedToLoadIsRetriedByATap() throws Exception {
		// The server is unreachable only inside the block; the home screen is built there, so the
		// ranking layout's first load fails and shows the retry text even though its tab is not
		// selected.
		Host.serverDown(() -> {
			home();
			Host.waitFor(() -> "加载失败, 请点击重试".equals(text(home.findViewById(R.id.ranking_lay), R.id.textView1)));
		});
		View ranking = tab(1, R.id.ranking_lay);
		// A tap on the loading view retries with the server reachable again; after a successful
		// load the loading view is hidden.
		ranking.findViewById(R.id.loadingView).performClick();
		ListView list = (ListView) ranking.findViewById(R.id.rank_list);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, ranking.findViewById(R.id.loadingView).getVisibility());
	}

	@Test
	public void profileShowsDetailsAndRanksKeepsTheHeadPhotoAndOpensTheCharts() throws Exception {
		home();
		View profile = tab(2, R.id.myprofile_lay);
		// The profile loads in the background; the loading view turning GONE marks that the texts
		// below have been filled in.
		Host.waitFor(() -> profile.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		assertEquals("张小明", text(profile, R.id.name_txt));
		assertEquals("学校: 东城校区", text(profile, R.id.school_txt));
		assertEquals("能量块: 2名", text(profile, R.id.star_txt));
		assertEquals("单日练习排名: 2名", text(profile, R.id.daily_txt));
		assertEquals("耐力榜: 2名", text(profile, R.id.keepon_txt));
		assertEquals("新概念英语 第一册 Unit 3", text(profile, R.id.course_txt));

		profile.findViewById(R.id.head_img).performClick();
		// Item 0 of the head-photo dialog is the camera and item 1 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The camera result carries its picture as the Bitmap in the "data" extra, and the screen
		// saves it into the files directory under a name made from the student id.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File head = new File(home.getFilesDir(), "headS1001.jpeg");
		assertTrue(head.length() > 0);

		// from the gallery: the picked picture's file
		head.delete();
		// The picture is written to a real PNG file so that the path the cursor returns can be
		// decoded.
		File picked = new File(home.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// The cursor returns column 0 for DATA and -1 for any other column, gives the file path
		// for every read, and has a close that does nothing, so the screen can close it safely.
		shadowOf(home.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			public String getString(int column) {
				return picked.getPath();
			}

			public void close() {
			}
		});
		profile.findViewById(R.id.head_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The head file was deleted before this pick, so a non-zero length proves the gallery
		// route wrote it again.
		assertTrue(head.length() > 0);
		// a picked picture that can't be decoded leaves the head photo as it was
		picked.delete();
		profile.findViewById(R.id.head_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		gallery = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(head.length() > 0);

		int[] charts = { R.id.study_chart_txt, R.id.online_time_txt, R.id.study_improve_txt };
		// The three chart entries open ChartActivity with Type 0, 1 and 2 in the same order as the
		// charts array.
		for (int type = 0; type < 3; type++) {
			profile.findViewById(charts[type]).performClick();
			Intent chart = ShellTest.started(ChartActivity.class);
			assertEquals(type, chart.getIntExtra("Type", -1));
		}
	}

	@Test
	public void settingsRemindCacheHelpVersionAndLogout() throws Exception {
		home();
		View more = tab(3, R.id.more_lay);
		// Turning the reminder on shows the on text and the time row, and starts CCService with
		// StudyType 1.
		more.findViewById(R.id.toggle_study).performClick();
		assertEquals("开", text(more, R.id.toggle_study));
		assertEquals(View.VISIBLE, more.findViewById(R.id.study_lay).getVisibility());
		assertEquals(1, lastStarted(CCService.class).getIntExtra("StudyType", -1));
		more.findViewById(R.id.hour_txt).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the dialog and then confirmed; it is stored as "19:30", the hour
		// field shows 19, and the service is started again.
		picker.updateTime(19, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("19:30", SharedPreferencesDBUtil.getInstance().getString("Remind_Time", null));
		assertEquals("19", text(more, R.id.hour_txt));
		// lastStarted drained the queue at the earlier check, so finding CCService here proves it
		// was started again after the time changed.
		assertEquals(1, lastStarted(CCService.class).getIntExtra("StudyType", -1));

		more.findViewById(R.id.toggle_cache).performClick();
		assertTrue(SharedPreferencesDBUtil.getInstance().getBoolean("Course_Cache", false));
		more.findViewById(R.id.faq_lay).performClick();
		// The help and about rows open WebActivity with the page address in the intent_url extra.
		assertEquals("http://203.0.113.10:9083/AppWeb/CommonProblem.aspx", ShellTest.started(WebActivity.class).getStringExtra("intent_url"));
		more.findViewById(R.id.about_lay).performClick();
		assertEquals("http://203.0.113.10:9083/AppWeb/AboutMobileTeach.aspx", ShellTest.started(WebActivity.class).getStringExtra("intent_url"));
		more.findViewById(R.id.version_lay).performClick();
		Host.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Host.control makes the server report a newer version, so the same click shows the update
		// dialog instead of the up-to-date toast; finally puts the reported version back so later
		// tests are not affected.
		Host.control("version?ver=5.9");
		try {
			more.findViewById(R.id.version_lay).performClick();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		} finally {
			Host.control("version?ver=5.8");
		}

		// Confirming logout finishes the home screen and removes the saved login.
		more.findViewById(R.id.exist_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(null, ShareDataUtil.getSavedArrayData("vip.loginuser"));
	}

	/**
	 * getNextStartedService removes each intent it returns, so the loop empties the whole queue
	 * and keeps the last one for the given class. It returns null when none matched, and a later
	 * call sees only services started after this one.
	 */
	private static Intent lastStarted(Class<?> service) {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			last = service.getName().equals(i.getComponent().getClassName()) ? i : last;
		}
		return last;
	}

	@Test
	public void freezingTheAccountChecksThePasswordFirst() {
		ShellHost.device("frozen-device");
		home();
		View more = tab(3, R.id.more_lay);
		more.findViewById(R.id.disable_btn).performClick();
		// The freeze dialog hides the phone field, so only the password is asked for.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.txt_phone).getVisibility());
		((EditText) dialog.findViewById(R.id.txt_pwd)).setText("wrong");
		dialog.findViewById(R.id.btn_dialog_search).performClick();
		Host.waitFor(() -> "密码校验失败.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.isFinishing());

		more.findViewById(R.id.disable_btn).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_pwd)).setText("123456");
		dialog.findViewById(R.id.btn_dialog_search).performClick();
		Host.waitFor(() -> "冻结账号成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(home.isFinishing());
	}
}

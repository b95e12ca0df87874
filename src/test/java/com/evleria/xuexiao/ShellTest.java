/*
 * Robolectric tests that drive the app's screens end to end against the server: start-up and
 * auto-login, the main tabs, the version check, the account tab logged out and in, the paid
 * teaching entry, login, and password reset. The ShellTabs shadows are registered so the tab
 * classes run under them. Saved students are kept under vip.loginuser through ShareDataUtil. The
 * helpers read the queue of started activities: next and started take an intent off it, and
 * waitForStart first waits for one to appear.
 */
package com.evleria.xuexiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evleria.http.SiteSDK;
import com.evleria.xuexiao.activity.ActivityFindPassword;
import com.evleria.xuexiao.activity.ActivityLogin;
import com.evleria.xuexiao.activity.FixActivity;
import com.evleria.xuexiao.activity.ModifyActivity;
import com.evleria.xuexiao.activity.MoreActivity;
import com.evleria.xuexiao.activity.NewsActivity;
import com.evleria.xuexiao.activity.NewsDetailActivity;
import com.evleria.xuexiao.activity.PlazaActivity;
import com.evleria.xuexiao.activity.VipActivity;
import com.evleria.xuexiao.activity.plaza.BLJCListActivity;
import com.evleria.xuexiao.activity.plaza.LevelSummaryDetailActivity;
import com.evleria.xuexiao.activity.vip.VipWebSearchActivity;
import com.evleria.xuexiao.activity.vip.YijianListActivity;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.Host;
import com.evleria.xuexiao.host.ShellHost;
import com.evleria.xuexiao.host.ShellTabs;
import com.zalsalix.parent.ui.ccprofile.MyCCMainActivity;
import com.zalsalix.parent.ui.ccprofile.OrderBuyActivity;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShellTabs.Host.class, ShellTabs.Tabs.class, ShellTabs.Spec.class, ShellTabs.Manager.class })
public class ShellTest {

	/** The saved data as the app's start opens it, for each test's new application. */
	@Before
	public void setUp() {
		ShareDataUtil.init();
	}

	/** Logs in against the server as the login screen does and keeps the students it answers. */
	public static void login(String phone, String password) throws Exception {
		Host.grantPermissions();
		// Throws, and so fails the test, when the login answer is null or has no students array.
		ShareDataUtil.saveObjctData("vip.loginuser", SiteSDK.login(phone, password).getJSONArray("students"));
	}

	private static Intent next() {
		// Removes and returns the next started activity, or null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, which must be of the type. */
	public static Intent started(Class<?> type) {
		Intent next = next();
		// When nothing was started, the assertion fails and shows the expected class against null.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	static Intent waitForStart(Class<?> type) {
		// Peeks without consuming, so the following started call still gets this intent.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return started(type);
	}

	private static void waitForToast(String text) {
		// Waits until the most recent toast has exactly this text; an earlier toast with the same
		// text does not count once a newer one is shown.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startStoresTheScreenLogsInAutomaticallyAndOpensTheMainTabs() {
		Host.grantPermissions();
		SharedPreferencesDBUtil prefs = SharedPreferencesDBUtil.getInstance();
		// Auto-login with a saved phone and password makes the splash screen log in by itself.
		prefs.putBoolean("auto_login", true);
		prefs.putString("account_phone", "13800000001");
		prefs.putString("password", "123456");
		// The splash is started with the launcher intent, as a tap on the app icon would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// the expiry check stays in force: it asked to kill the process; the test goes on behind it
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Screen width, height and density must be stored statically during start-up.
		assertTrue(MyApplication.WIDTH > 0 && MyApplication.HEIGHT > 0 && MyApplication.DENSITY_DPI > 0);

		Intent main = waitForStart(MainTabActivity.class);
		assertTrue(splash.isFinishing());
		// The students from the login are saved, and the first one's dm is S1001.
		assertEquals("S1001", ShareDataUtil.getSavedArrayData("vip.loginuser").optJSONObject(0).optString("dm"));
		String tags = splash.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("tags", "");
		// The tags saved during start-up must contain both codes, BJ101 and XQ01.
		assertTrue(tags.contains("BJ101") && tags.contains("XQ01"));
	}

	@Test
	public void startWithASavedStudentWaitsTwoSecondsAndWithoutOneStaysLoggedOut() throws Exception {
		login("13800000001", "123456");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With a saved student, the main tabs open after a delay between 1.9 and 2.1 seconds:
		// nothing has started at 1900 ms, and the start comes within 200 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		started(MainTabActivity.class);

		// Without a saved student, the splash still goes on to the main tabs, and no login is
		// saved.
		ShareDataUtil.clearData("vip.loginuser");
		Activity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForStart(MainTabActivity.class);
		assertNull(ShareDataUtil.getSavedArrayData("vip.loginuser"));
	}

	@Test
	public void mainTabsSwitchWithTheRadioButtonsAndBackAsksToQuit() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(main.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("inited", false));
		RadioGroup radios = (RadioGroup) main.findViewById(R.id.main_radio);
		String[] tabs = { NewsActivity.class.getName(), VipActivity.class.getName(), PlazaActivity.class.getName(), MoreActivity.class.getName() };
		// Radio button i selects tab i + 1 and its activity. Going from the last button to the
		// first makes every click a change and ends on the first tab.
		for (int i = 3; i >= 0; i--) {
			radios.findViewWithTag("radio_button" + i).performClick();
			assertEquals("tab" + (i + 1), main.getTabHost().getCurrentTabTag());
			assertEquals(tabs[i], main.getLocalActivityManager().getCurrentActivity().getClass().getName());
		}

		// Back opens a quit confirmation; its negative button only dismisses it, and the dismissal
		// needs the looper to run.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(quit).getTitle());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
	}

	@Test
	public void versionCheckOffersTheUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
		// the stand-in has the app's own 5.8
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// About a second of running the main looper between short sleeps lets the background check
		// reply and post any dialog.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		// The server is made to report 5.9, which is newer than the app, so an update dialog whose
		// message starts with that version must show.
		Host.control("version?ver=5.9");
		try {
			Robolectric.buildActivity(MainTabActivity.class).setup();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("5.9 版更新"));
		} finally {
			// Put back so that later tests see no newer version.
			Host.control("version?ver=5.8");
		}
	}

	@Test
	public void accountTabLoggedOutShowsTheWelcomeTheIntroductionsAndTheLoginMenu() {
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		assertEquals(vip.getString(R.string.vip_welcome), text(vip, R.id.login_tips));
		assertEquals(View.GONE, vip.findViewById(R.id.level_bar).getVisibility());
		int[] entries = { R.id.ll_vip_s1, R.id.ll_vip_s2, R.id.ll_vip_s3, R.id.ll_vip_s4, R.id.ll_vip_s6 };
		// Entries s1 to s4 and s6 open NewsDetailActivity with ids 190 to 194 in that order, so s6
		// gets 194.
		for (int i = 0; i < entries.length; i++) {
			vip.findViewById(entries[i]).performClick();
			Intent intro = started(NewsDetailActivity.class);
			assertEquals(String.valueOf(190 + i), intro.getStringExtra("id"));
		}
		// s5 opens the level summary with its fixed title, s7 only shows a toast asking the user
		// to log in, and titleSave starts nothing while logged out.
		vip.findViewById(R.id.ll_vip_s5).performClick();
		Intent level = started(LevelSummaryDetailActivity.class);
		assertEquals("十年规划介绍", level.getStringExtra("title"));
		vip.findViewById(R.id.ll_vip_s7).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		vip.findViewById(R.id.titleSave).performClick();
		assertNull(next());

		// While logged out, the back-button menu offers login as item 0 and password recovery as
		// item 1.
		vip.findViewById(R.id.titleBack).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		started(ActivityLogin.class);
		vip.findViewById(R.id.titleBack).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		started(ActivityFindPassword.class);
	}

	@Test
	public void accountTabLoggedInShowsTheLevelsOpensTheQueriesAndLogsOut() throws Exception {
		login("13800000001", "123456");
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		// The welcome line names the logged-in student.
		assertEquals("欢迎 张小明 的家长！", text(vip, R.id.login_tips));
		// class_level 3: three icons lit, the rest grey
		assertEquals(R.drawable.level_03, shadowOf(vip.findViewById(R.id.jindu_normal_3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.level_04_dark, shadowOf(vip.findViewById(R.id.jindu_normal_4).getBackground()).getCreatedFromResId());

		vip.findViewById(R.id.ll_vip_s4).performClick();
		Intent query = started(VipWebSearchActivity.class);
		// The course query opens the web search with method kechengSearch and params 2 and 3.
		assertEquals("kechengSearch", query.getStringExtra("searchMethod"));
		assertArrayEquals(new int[] { 2, 3 }, query.getIntArrayExtra("params"));
		vip.findViewById(R.id.ll_vip_s6).performClick();
		started(BLJCListActivity.class);
		vip.findViewById(R.id.titleSave).performClick();
		started(YijianListActivity.class);

		// While logged in, the same menu has FixActivity as item 1 and a logout prompt as item 0.
		// Confirming the logout clears the saved students and brings back the logged-out welcome.
		vip.findViewById(R.id.titleBack).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		started(FixActivity.class);
		vip.findViewById(R.id.titleBack).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertEquals(vip.getString(R.string.vip_welcome), text(vip, R.id.login_tips));
		assertNull(ShareDataUtil.getSavedArrayData("vip.loginuser"));
	}

	@Test
	public void aRegularClassGetsItsLevelsIntroductionAndNoLevelLeavesAllIconsGrey() throws Exception {
		// An empty class_level leaves even the first icon dark, and class_type 0 makes s5 open
		// level_code L2 under the regular-class title.
		ShareDataUtil.saveObjctData("vip.loginuser", new JSONArray("[{dm:'S1003',mc:'王芳',class_level:'',class_type:0,level_code:'L2'}]"));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		assertEquals(R.drawable.level_01_dark, shadowOf(vip.findViewById(R.id.jindu_normal_1).getBackground()).getCreatedFromResId());
		vip.findViewById(R.id.ll_vip_s5).performClick();
		// Read with next, so only the extras are checked, not the activity class.
		Intent level = next();
		assertEquals("L2", level.getStringExtra("id"));
		assertEquals("常规班等级介绍", level.getStringExtra("title"));
	}

	@Test
	public void todaysTeachingOffersToBuyOrSaysItIsActivatingWhenUnpaid() throws Exception {
		login("13800000001", "123456");
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		vip.findViewById(R.id.ll_vip_s7).performClick();
		// While unpaid, s7 shows a dialog whose add button leads to OrderBuyActivity.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_add) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
		started(OrderBuyActivity.class);

		// A pay record one hour old, saved under PayRecord_ plus the student's dm, turns the same
		// click into a notice alert instead.
		SharedPreferencesDBUtil.getInstance().putLong("PayRecord_S1001", System.currentTimeMillis() - 3600 * 1000);
		vip.findViewById(R.id.ll_vip_s7).performClick();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "温馨提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void todaysTeachingOpensTheCcHomeWhenPaidAndShowsTheRefusalOnAnotherDevice() throws Exception {
		// Once the server marks S1002 as paid and a device id is set, s7 opens MyCCMainActivity.
		Host.control("paid?dm=S1002");
		ShellHost.device("shell-device");
		ShareDataUtil.saveObjctData("vip.loginuser", new JSONArray("[{dm:'S1002',mc:'李小红',dh:'13800000002',class_level:'5',class_type:'2'}]"));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		vip.findViewById(R.id.ll_vip_s7).performClick();
		waitForStart(MyCCMainActivity.class);

		// From a different device id, the same student is refused with a toast.
		ShellHost.device("another-device");
		vip.findViewById(R.id.ll_vip_s7).performClick();
		waitForToast("该账号已在其他设备上使用");
	}

	@Test
	public void loginSavesTheStudentsAndTheChosenFieldsAndOpensTheMainTabs() {
		Host.grantPermissions();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.name, "13800000001");
		type(login, R.id.password, "123456");
		type(login, R.id.account_name, "张小明");
		// Checking auto-login also checks save-password.
		login.findViewById(R.id.login_auto).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.login_savepwd)).isChecked());
		login.findViewById(R.id.user_login).performClick();
		Intent main = waitForStart(MainTabActivity.class);
		// The main tabs are opened with CLEAR_TOP, and the login is saved.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("S1001", ShareDataUtil.getSavedArrayData("vip.loginuser").optJSONObject(0).optString("dm"));

		// A new login screen is filled from what the first login kept: the phone, the account name
		// and the auto-login box.
		ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("13800000001", text(again, R.id.name));
		assertEquals("张小明", text(again, R.id.account_name));
		assertTrue(((CheckBox) again.findViewById(R.id.login_auto)).isChecked());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndShowsTheServersMessage() throws Exception {
		Host.grantPermissions();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.name, "13800000001");
		type(login, R.id.password, "123456");
		// With the account name empty, the click is refused with a toast that is checked at once,
		// without waiting.
		login.findViewById(R.id.user_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		type(login, R.id.account_name, "张小明");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.user_login).performClick();
		// A wrong password shows the server's own message, and an unreachable server shows the
		// generic failure toast.
		waitForToast("手机号或密码错误");
		Host.serverDown(() -> {
			login.findViewById(R.id.user_login).performClick();
			waitForToast("登录失败");
		});
		// Neither attempt opens a screen or saves students.
		assertNull(next());
		assertNull(ShareDataUtil.getSavedArrayData("vip.loginuser"));
	}

	@Test
	public void findPasswordChecksTheSmsCodeThenSetsTheNewPassword() throws Exception {
		ActivityFindPassword find = Robolectric.buildActivity(ActivityFindPassword.class).setup().get();
		// Choosing a country fills the zone text, here zone 86.
		find.findViewById(R.id.button_counttry).performClick();
		Host.waitFor(() -> text(find, R.id.textview_one).contains("zone=86"));
		type(find, R.id.et_shuru_phone, "13800000001");
		find.findViewById(R.id.btn_yanzheng).performClick();
		Button send = (Button) find.findViewById(R.id.btn_yanzheng);
		// Sending a code disables the button, which then shows a countdown in the fifties next to
		// the notice that the code was sent.
		assertFalse(send.isEnabled());
		Host.waitFor(() -> "验证码已经发送".equals(text(find, R.id.textview_two)) && send.getText().toString().matches("5\\d"));

		type(find, R.id.et_yanzhengma, "no");
		find.findViewById(R.id.btn_jiancha).performClick();
		// A wrong code opens nothing within half a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(next());
		// the phone edited after the code was sent: the reset is for the number the code went to
		type(find, R.id.et_shuru_phone, "13800000002");
		type(find, R.id.et_yanzhengma, smsCode());
		find.findViewById(R.id.btn_jiancha).performClick();
		Intent modify = waitForStart(ModifyActivity.class);
		assertEquals("13800000001", modify.getStringExtra("phone"));

		ModifyActivity set = Robolectric.buildActivity(ModifyActivity.class, modify).setup().get();
		type(set, R.id.modify_password, "new-pw");
		// The second field is given the account name, the same name the restoring request in the
		// finally block sends.
		type(set, R.id.modify_password_two, "张小明");
		Host.serverDown(() -> {
			// With the server down, the change fails with a retry toast and no screen opens.
			set.findViewById(R.id.user_modify).performClick();
			waitForToast("修改失败, 请重试");
		});
		assertNull(next());
		// On success the app returns to the login screen with a toast, and the new password then
		// logs in. The finally block sets the password back through the server's backPassword
		// request, without going through the app, even when a step fails.
		try {
			set.findViewById(R.id.user_modify).performClick();
			set.findViewById(R.id.user_modify).performClick();
			Intent back = waitForStart(ActivityLogin.class);
			assertEquals("密码修改成功，请用新密码登录", ShadowToast.getTextOfLatestToast());
			Host.grantPermissions();
			assertEquals(0, SiteSDK.login("13800000001", "new-pw").getInt("isErr"));
		} finally {
			// the other tests log in with the password of students.json
			new URL("http://203.0.113.10:8080/api/DataMigration.ashx?type=backPassword&dh=13800000001&pwd_new=123456&name="
					+ URLEncoder.encode("张小明", "UTF-8")).openStream().close();
		}
	}

	/** The code the SMS stand-in wrote to the log, as the text message brings it. */
	private static String smsCode() {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			// Every matching log line overwrites code, so the last code sent wins, and the result
			// is null when none was logged.
			Matcher m = Pattern.compile("验证码 (\\d+)").matcher(item.msg);
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}
}

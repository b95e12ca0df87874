/*
 * Robolectric tests of app start-up and of request paths that reach the server through the Host
 * helpers. Starting the application must launch CCService with the study type taken from the saved
 * reminder setting. A logic request must answer through a main-looper handler message. SiteSDK
 * login and BaseActivity.connServerForResultNew must return the server's reply, or a null or empty
 * result when the server is unreachable. Finally, the reminder service must schedule a daily alarm
 * and post notifications.
 */
package com.evleria.xuexiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evleria.http.SiteSDK;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.Host;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.CCService;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void applicationStartsReminderWithSavedSettingAndImageLoader() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// getNextStartedService removes the intent it returns, so the later call sees the intent
		// from the repeated onCreate.
		Intent first = shadowOf(app).getNextStartedService();
		assertEquals(CCService.class.getName(), first.getComponent().getClassName());
		assertEquals(0, first.getIntExtra("StudyType", -1));
		assertTrue(ImageLoader.getInstance().isInited());

		// Saving Study_Remind as true turns into StudyType 1, where the first start gave 0.
		SharedPreferencesDBUtil.getInstance().putBoolean("Study_Remind", true);
		app.onCreate();
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("StudyType", -1));
	}

	@Test
	public void logicRequestComesBackAsHandlerMessage() throws Exception {
		final List<Message> got = new ArrayList<Message>();
		final MyProfileLogic logic = new MyProfileLogic();
		logic.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles it once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		logic.equimentInfo("S1001", "device-1");
		Host.waitFor(() -> !got.isEmpty());
		// Message 2027 carries an InfoResult with error code -1 when the server answers, and a
		// null obj when the server cannot be reached.
		assertEquals(2027, got.get(0).what);
		assertEquals("-1", ((InfoResult) got.get(0).obj).getErrorCode());

		Host.serverDown(() -> {
			logic.equimentInfo("S1001", "device-1");
			Host.waitFor(() -> got.size() == 2);
		});
		assertEquals(2027, got.get(1).what);
		assertNull(got.get(1).obj);
	}

	@Test
	public void siteSdkLoginPostsThroughSSHttpClient() throws Exception {
		Host.grantPermissions();
		JSONObject json = SiteSDK.login("13800000001", "123456");
		assertEquals(0, json.getInt("isErr"));
		assertEquals("S1001", json.getJSONArray("students").getJSONObject(0).getString("dm"));
		// A wrong password still returns JSON, with isErr 1, while an unreachable server gives
		// null.
		assertEquals(1, SiteSDK.login("13800000001", "wrong").getInt("isErr"));

		Host.serverDown(() -> assertNull(SiteSDK.login("13800000001", "123456")));
	}

	@Test
	public void connServerForResultNewGetsThroughDefaultHttpClient() throws Exception {
		String body = BaseActivity.connServerForResultNew("type=checkUpdate");
		assertEquals(5.8, new JSONObject(body).getDouble("ver"), 0);

		// The GET path returns an empty string rather than null when the server is down.
		Host.serverDown(() -> assertEquals("", BaseActivity.connServerForResultNew("type=checkUpdate")));
	}

	@Test
	public void studyReminderIsSetAtRemindTimeNotifiesTheStudentsMessageAndIsCancelled() throws Exception {
		// The alarm must fire at this saved time and repeat every day.
		SharedPreferencesDBUtil.getInstance().putString("Remind_Time", "19:30");
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

		startReminder(1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// 到点时通知学生自己的提醒消息；没有消息的学生看到默认提醒
		NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent inside the alarm's PendingIntent is replayed into a new service, with a fresh
		// start id for each delivery.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		ShareDataUtil.saveObjctData("vip.loginuser", new JSONArray("[{dm:'S1001'}]"));
		Robolectric.buildService(CCService.class, fired).create().startCommand(0, 2);
		Host.waitFor(() -> shadowOf(notes).getNotification(1) != null);
		assertEquals("张小明，该练口语了", shadowOf(notes).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新概念英语 第一册 Unit 3 还差两句没读，读完就能拿到星星！", shadowOf(notes).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		// Cleared so that the next wait sees only the notification from the second delivery.
		notes.cancelAll();
		ShareDataUtil.saveObjctData("vip.loginuser", new JSONArray("[{dm:'S1002'}]"));
		// With the login status also cleared, the default title and text are expected.
		AppDroid.getInstance().cleanLoginStatus();
		Robolectric.buildService(CCService.class, fired).create().startCommand(0, 3);
		Host.waitFor(() -> shadowOf(notes).getNotification(1) != null);
		assertEquals("学习提醒", shadowOf(notes).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("今天的英语练习时间到了, 快来学习吧!", shadowOf(notes).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

		// StudyType 0 cancels the alarm, leaving nothing scheduled.
		startReminder(0);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	private void startReminder(int studyType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCService.class).putExtra("StudyType", studyType);
		Robolectric.buildService(CCService.class, intent).create().startCommand(0, 1);
	}
}

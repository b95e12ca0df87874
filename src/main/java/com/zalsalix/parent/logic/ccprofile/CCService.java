/*
 * Schedules and delivers the daily study reminder. onStartCommand acts on the StudyType extra: 1
 * sets a repeating alarm at the saved Remind_Time, 0 cancels it, and 2 is sent by that alarm. For
 * 2, the service loads the student's reminder text through MyProfileLogic and posts a
 * notification. The reply comes back on a main-thread Handler, which clears reminding and stops
 * the service; until then the flag keeps onStartCommand from stopping it.
 */
package com.zalsalix.parent.logic.ccprofile;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evleria.xuexiao.R;
import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.model.AccountInfo;
import com.zalsalix.parent.logic.ccprofile.model.RemindInfo;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.util.Calendar;

/**
 * 学习提醒服务. StudyType 1: 每天在Remind_Time("时:分")提醒; 0: 取消提醒; 2: 提醒时间到, 取服务器的提醒消息并通知
 */
public class CCService extends Service {

	private static final int STUDY_OFF = 0;

	private static final int STUDY_ON = 1;

	private static final int STUDY_REMIND = 2;

	private static final String CHANNEL_ID = "study_remind";

	private static final int NOTIFICATION_ID = 1;

	private MyProfileLogic profileLogic;

	private Handler handler;

	/**
	 * True from the reminder request until its reply is handled; while it is set, onStartCommand
	 * leaves the service running.
	 */
	private boolean reminding;

	/**
	 * Kept so the Handler, which runs after onStartCommand has returned, can call stopSelf with
	 * the most recent start id.
	 */
	private int lastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		// A null intent or a missing extra falls to the default branch and cancels the alarm.
		int studyType = intent == null ? STUDY_OFF : intent.getIntExtra("StudyType", STUDY_OFF);
		switch (studyType) {
		case STUDY_ON:
			setRemind();
			break;
		case STUDY_REMIND:
			remind();
			break;
		default:
			cancelRemind();
			break;
		}
		// The alarm lives in AlarmManager, so the service only stays while a message is loading.
		if (!reminding) {
			stopSelf(startId);
		}
		// The next reminder is brought by the alarm, so the system need not recreate the service
		// after it is killed.
		return START_NOT_STICKY;
	}

	private PendingIntent getRemindIntent() {
		// Setting and cancelling use the same component, request code 0 and extra, so cancel
		// matches the PendingIntent that setRemind registered.
		Intent intent = new Intent(this, CCService.class);
		intent.putExtra("StudyType", STUDY_REMIND);
		return PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 按保存的提醒时间设置每天重复的闹钟; 该时间今天已过则从明天开始
	 */
	private void setRemind() {
		String time = SharedPreferencesDBUtil.getInstance().getString("Remind_Time", null);
		if (TextUtils.isEmpty(time)) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// Remind_Time is hour:minute, e.g. 7:30; at 8:00 that time has already passed today, so
		// the alarm first fires tomorrow at 7:30 and then repeats daily.
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Registering again with an equal PendingIntent replaces the earlier alarm rather than
		// adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, getRemindIntent());
	}

	private void cancelRemind() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(getRemindIntent());
	}

	/**
	 * 取当前学生的提醒消息后通知; 未登录或获取失败时显示默认提醒
	 */
	private void remind() {
		AccountInfo accountInfo = AppDroid.getInstance().getAccountInfo();
		if (accountInfo == null) {
			// Without a logged-in account the default title and text are shown at once, with no
			// server request.
			showNotification(null);
			return;
		}
		// Created once per service instance and registered with profileLogic, so repeated
		// reminders reuse one listener; onDestroy removes it.
		if (profileLogic == null) {
			profileLogic = new MyProfileLogic();
			handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == Constants.SUCCESS_ACTION_GET_REMIND
							|| msg.what == Constants.FAILURE_ACTION_GET_REMIND) {
						reminding = false;
						// On success msg.obj carries a RemindInfo; on failure null is passed, so
						// the default text is used. Other message codes are ignored.
						showNotification(msg.what == Constants.SUCCESS_ACTION_GET_REMIND ? (RemindInfo) msg.obj : null);
						stopSelf(lastStartId);
					}
					return true;
				}
			});
			profileLogic.addHandler(handler);
		}
		reminding = true;
		profileLogic.getRemind(accountInfo.getDm());
	}

	private void showNotification(RemindInfo remindInfo) {
		String title = "学习提醒";
		String content = "今天的英语练习时间到了, 快来学习吧!";
		if (remindInfo != null && !TextUtils.isEmpty(remindInfo.getTitle())) {
			title = remindInfo.getTitle();
		}
		if (remindInfo != null && !TextUtils.isEmpty(remindInfo.getContent())) {
			content = remindInfo.getContent();
		}

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, a notification needs a channel; creating a channel that already
			// exists again leaves it unchanged.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(content).setAutoCancel(true);
		// Tapping opens the app's launch activity when there is one; otherwise the notification
		// has no tap action.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// Because the id is fixed, a new reminder replaces the previous one rather than stacking.
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (profileLogic != null) {
			profileLogic.removeHandler(handler);
		}
	}

}

/*
 * Runs the "more" settings screen: a study reminder switch with an hour and minute picker, a
 * course cache switch, FAQ and about web pages, a version check, account freezing and logout.
 * Switch states and the reminder time live in SharedPreferencesDBUtil under the keys Study_Remind,
 * Course_Cache and Remind_Time, with the time saved as "hour:minute". Reminder changes are passed
 * to CCService through the StudyType extra. Results from the logic objects come back as messages
 * to the shared handler, which is registered in initValues and removed from profileLogic in
 * onDestroy.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.component.task.Task;
import com.zalsalix.parent.component.task.TaskExecutor;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.alipay.task.MockLoginTask;
import com.zalsalix.parent.logic.ccprofile.ApkUpdateNewVersion;
import com.zalsalix.parent.logic.ccprofile.CCService;
import com.zalsalix.parent.logic.ccprofile.logic.ApkUpdateLogic;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.model.ApkUpdateInfo;
import com.zalsalix.parent.ui.basic.BasicFragment;
import com.zalsalix.parent.ui.ccprofile.WebActivity;
import com.zalsalix.parent.util.APKUtil;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.zalsalix.parent.util.Constants;
import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.more.UpdateNewVer;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.view.BaseLayout;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MoreFragment extends BasicFragment implements View.OnClickListener
{
	/**
	 * Filled in initValues from the current account's getDm() and passed to frozenAccount.
	 */
	private String stuid = null;

	private Button backBtn;

	private Button toggleStudy;

	private View studyLay;

	private Button hourTxt;
	private Button minuteTxt;

	private Button toggleCache;

	private View faqLay;

	private View versionLay;

	private View aboutLay;

	private Button disableBtn;

	private Button existBtn;

	private ApkUpdateLogic apkUpdateLogic;
	private MyProfileLogic profileLogic;

	/**
	 * Receives result messages from apkUpdateLogic and profileLogic; each case hides the progress
	 * indicator first, and true is always returned so every message is consumed here.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 版本检测成功
				case Constants.SUCCESS_ACTION_APK_UPDATE:
				{
					hideProgress();

					if (msg.obj != null)
					{
						// The server version code arrives as a string and is parsed to compare
						// with the installed code; e.g. 12 against 11 opens the update dialog,
						// while 11 against 11 only shows a toast.
						int newestVer = Integer.valueOf(((ApkUpdateInfo) msg.obj).getVersionCode());
						if (newestVer > APKUtil.getVerCode())
						{
							ApkUpdateNewVersion aunv =
									new ApkUpdateNewVersion(getActivity(), (ApkUpdateInfo) msg.obj);

							aunv.showAlertDialog();
						}
						else
						{
							showToast("已经是最新版本");
						}
					}
				}
				break;

				// 版本检测失败
				case Constants.FAILURE_ACTION_APK_UPDATE:
				{
					hideProgress();

					// Uses the server's InfoResult message when one was attached, otherwise a
					// fixed fallback text.
					if (msg.obj != null)
					{
						showToast(((InfoResult) msg.obj).getMsg());
					}
					else
					{
						showToast("检测失败");
					}
				}
				break;

				// 冻结账号成功
				case Constants.SUCCESS_ACTION_FROZEN_ACCOUNT:
					hideProgress();

					getActivity().finish();

					showToast("冻结账号成功.");
					break;

				// 冻结账号失败
				case Constants.FAILURE_ACTION_FROZEN_ACCOUNT:
					hideProgress();

					if (msg.obj != null)
					{
						showToast(((InfoResult) msg.obj).getMsg());
					}
					else
					{
						showToast("账号冻结失败, 请联系管理员！");
					}
					break;
			}

			return true;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The order matters: initViews must find the views before initValues fills them and
		// registerListeners attaches this fragment as their click listener.
		BaseLayout v = new BaseLayout(getActivity(), R.layout.fragment_more);

		v.setButtonTypeAndInfo(getString(R.string.main_back), "其它", null);

		initViews(v);

		initValues();

		// 注册监听器
		registerListeners();

		return v;
	}

	private void initViews(View v)
	{
		backBtn = (Button) v.findViewById(R.id.titleBack);
		toggleStudy = (Button) v.findViewById(R.id.toggle_study);
		studyLay = v.findViewById(R.id.study_lay);
		hourTxt = (Button) v.findViewById(R.id.hour_txt);
		minuteTxt = (Button) v.findViewById(R.id.minute_txt);
		toggleCache = (Button) v.findViewById(R.id.toggle_cache);
		faqLay = v.findViewById(R.id.faq_lay);
		versionLay = v.findViewById(R.id.version_lay);
		aboutLay = v.findViewById(R.id.about_lay);
		disableBtn = (Button) v.findViewById(R.id.disable_btn);
		existBtn = (Button) v.findViewById(R.id.exist_btn);
	}

	/**
	 * Only reflects the stored settings in the UI and registers the handler; nothing is written
	 * back here.
	 */
	private void initValues()
	{
		// 学习提醒
		boolean studyRemind = SharedPreferencesDBUtil
				.getInstance().getBoolean("Study_Remind", false);

		if (studyRemind)
		{
			toggleStudy.setText("开");
			toggleStudy.setTextColor(getResources().getColor(R.color.white));
			toggleStudy.setBackgroundResource(R.drawable.img_toggle_on);
			studyLay.setVisibility(View.VISIBLE);

			String time = SharedPreferencesDBUtil
					.getInstance().getString("Remind_Time", null);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// A stored "8:5" gives hour 8 and minute 5, shown unpadded as "8" and "5"; with no
			// stored time the current clock time is shown instead.
			if (!TextUtils.isEmpty(time))
			{
				hourOfDay = Integer.parseInt(time.split(":")[0]);
				minute = Integer.parseInt(time.split(":")[1]);
			}

			hourTxt.setText(String.valueOf(hourOfDay));
			minuteTxt.setText(String.valueOf(minute));
		}
		else
		{
			toggleStudy.setText("关");
			toggleStudy.setTextColor(getResources().getColor(R.color.b4b6b5));
			toggleStudy.setBackgroundResource(R.drawable.img_toggle_off);
			studyLay.setVisibility(View.GONE);
		}

		// 课程缓存
		boolean Course_Cache = SharedPreferencesDBUtil
				.getInstance().getBoolean("Course_Cache", false);

		if (Course_Cache)
		{
			toggleCache.setText("开");
			toggleCache.setTextColor(getResources().getColor(R.color.white));
			toggleCache.setBackgroundResource(R.drawable.img_toggle_on);
		}
		else
		{
			toggleCache.setText("关");
			toggleCache.setTextColor(getResources().getColor(R.color.b4b6b5));
			toggleCache.setBackgroundResource(R.drawable.img_toggle_off);
		}

		stuid = AppDroid.getInstance().getAccountInfo().getDm();

		apkUpdateLogic = new ApkUpdateLogic();
		profileLogic = new MyProfileLogic();

		// Without this registration the logic objects have no handler to post their success and
		// failure messages to.
		profileLogic.addHandler(handler);
		apkUpdateLogic.addHandler(handler);
	}

	private void registerListeners()
	{
		backBtn.setOnClickListener(this);
		toggleStudy.setOnClickListener(this);
		hourTxt.setOnClickListener(this);
		minuteTxt.setOnClickListener(this);
		toggleCache.setOnClickListener(this);
		faqLay.setOnClickListener(this);
		versionLay.setOnClickListener(this);
		aboutLay.setOnClickListener(this);
		disableBtn.setOnClickListener(this);
		existBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Each switch reads its stored state rather than the button text, updates the UI to the
		// opposite state, then stores the negation, so preferences stay the source of truth.
		switch (v.getId())
		{
			case R.id.titleBack:
				getActivity().finish();
				break;

			case R.id.toggle_study:
			{
				boolean studyRemind = SharedPreferencesDBUtil
						.getInstance().getBoolean("Study_Remind", false);

				if (studyRemind)
				{
					toggleStudy.setText("关");
					toggleStudy.setTextColor(getResources().getColor(R.color.b4b6b5));
					toggleStudy.setBackgroundResource(R.drawable.img_toggle_off);
					studyLay.setVisibility(View.GONE);
				}
				else
				{
					toggleStudy.setText("开");
					toggleStudy.setTextColor(getResources().getColor(R.color.white));
					toggleStudy.setBackgroundResource(R.drawable.img_toggle_on);
					studyLay.setVisibility(View.VISIBLE);

					// 判断是否保存了提醒时间,如果保存了直接展示,如果没保存设置默认提醒时间
					String time = SharedPreferencesDBUtil
							.getInstance().getString("Remind_Time", null);

					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());

					int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);

					if (!TextUtils.isEmpty(time))
					{
						hourOfDay = Integer.parseInt(time.split(":")[0]);
						minute = Integer.parseInt(time.split(":")[1]);
					}

					hourTxt.setText(String.valueOf(hourOfDay));
					minuteTxt.setText(String.valueOf(minute));

					// 保存初始化提醒时间
					SharedPreferencesDBUtil
							.getInstance().putString("Remind_Time", hourOfDay + ":" + minute);
				}

				// 保存状态
				SharedPreferencesDBUtil
						.getInstance().putBoolean("Study_Remind", !studyRemind);

				// 通知后台学习提醒服务
				Intent service = new Intent(getActivity(), CCService.class);
				// StudyType is 1 when the reminder has just been turned on and 0 when it has been
				// turned off.
				service.putExtra("StudyType", !studyRemind ? 1 : 0);
				getActivity().startService(service);
			}
			break;

			case R.id.hour_txt:
			case R.id.minute_txt:
				showTimePickerDialog();
				break;

			case R.id.toggle_cache:
			{
				boolean Course_Cache = SharedPreferencesDBUtil
						.getInstance().getBoolean("Course_Cache", false);

				if (Course_Cache)
				{
					toggleCache.setText("关");
					toggleCache.setTextColor(getResources().getColor(R.color.b4b6b5));
					toggleCache.setBackgroundResource(R.drawable.img_toggle_off);
				}
				else
				{
					toggleCache.setText("开");
					toggleCache.setTextColor(getResources().getColor(R.color.white));
					toggleCache.setBackgroundResource(R.drawable.img_toggle_on);
				}

				// 保存状态
				SharedPreferencesDBUtil
						.getInstance().putBoolean("Course_Cache", !Course_Cache);
			}
			break;

			case R.id.faq_lay:
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("intent_url", Constants.URL_FAQ);
				intent.putExtra("title", "常见问题");
				startActivity(intent);
				break;

			case R.id.version_lay:

				// The callable returns null when the request or the JSON parse fails, and the
				// callback receives that result.
				doAsync("检测版本", "正在检测版本...", new Callable<JSONObject>()
				{
					@Override
					public JSONObject call() throws Exception
					{
						JSONObject jsonObj = null;

						try
						{
							String baseUrl = "checkUpdate";

							String strResult = BaseActivity.connServerForResult(baseUrl);

							jsonObj = new JSONObject(strResult);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						return jsonObj;
					}
				}, new Callback<JSONObject>()
				{
					@Override
					public void onCallback(JSONObject result)
					{
						String DownAPK = null;
						String info = null;
						double innerVer = 0;

						try
						{
							// Any failure, including a null result, is caught here and leaves
							// innerVer at 0 and DownAPK and info null for the comparison below.
							innerVer = result.getDouble("ver");

							DownAPK = result.getString("apk");
							info = result.getString("info");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// The server's "ver" is compared as a double with GlobleVar.SOFT_VERSION,
						// not with the version code used by the handler's update check.
						if (innerVer > GlobleVar.SOFT_VERSION)
						{
							UpdateNewVer unv = new UpdateNewVer(getActivity(), info, DownAPK);
							unv.showAlertDialog();
						}
						else
						{
							showToast("已经是最新版本");
						}
					}
				});

				break;

			case R.id.about_lay:
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("intent_url", Constants.URL_ABOUT);
				intent.putExtra("title", "口语机器人");
				startActivity(intent);
				break;

			// Reuses the login dialog layout: the phone field is hidden and the search button is
			// relabelled, so only the password is entered.
			case R.id.disable_btn:
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View view = inflater.inflate(R.layout.dialog_userlogin, null);

				final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
				dialog.setContentView(view);

				TextView titleTxt = (TextView) view.findViewById(R.id.recipient_dialog_title);
				titleTxt.setText("冻结账号");

				view.findViewById(R.id.txt_phone).setVisibility(View.GONE);

				final EditText txt_pwd = (EditText) view.findViewById(R.id.txt_pwd);

				Button btn_dialog_search = (Button) view.findViewById(R.id.btn_dialog_search);
				btn_dialog_search.setText("冻结");
				btn_dialog_search.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();

						// Freezing takes two steps: MockLoginTask first checks the account's
						// getDh() value with the typed password, and only on true does
						// frozenAccount run, its outcome reaching the handler's frozen-account
						// cases.
						showProgress("账号冻结...", true);

						TaskExecutor.getInstance().execute(
								new MockLoginTask(new Task.TaskListener()
								{
									@Override
									public void onPostExecute(Object result)
									{
										// The task result is cast straight to Boolean, and the
										// progress indicator is hidden here only on the false
										// path, since the handler hides it otherwise.
										if ((Boolean) result)
										{
											profileLogic.frozenAccount(
													stuid, AppDroid.getInstance().getDeviceId_2());
										}
										else
										{
											hideProgress();

											showToast("密码校验失败.");
										}
									}
								}, AppDroid.getInstance().getAccountInfo().getDh(),
										txt_pwd.getText().toString()));
					}
				});
				Button btn_dialog_close = (Button) view.findViewById(R.id.btn_dialog_close);
				btn_dialog_close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				dialog.show();
				break;

			case R.id.exist_btn:
				AlertDialog.Builder existDialog = new AlertDialog.Builder(getActivity());
				existDialog.setTitle("确定要退出登录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Clears the app login state and the stored vip.loginuser entry
								// before closing the screen.
								AppDroid.getInstance().cleanLoginStatus();

								// 清除 网校登录用户
								ShareDataUtil.clearData("vip.loginuser");

								getActivity().finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).create();

				existDialog.show();
				break;
		};
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Detaches the handler so profileLogic stops posting results to this fragment once it is
		// gone.
		profileLogic.removeHandler(handler);
	}

	/**
	 * Hands the work to ActivityUtils.doAsync with the host activity, passing null and false for
	 * its last two arguments.
	 */
	protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage, Callable<T> pCallable,
			Callback<T> pCallback)
	{
		ActivityUtils.doAsync(getActivity(), pTitle, pMessage, pCallable, pCallback, null, false);
	}

	/**
	 * Starts the 24-hour picker at the stored reminder time, or at the current time when none is
	 * stored. Choosing a time saves it in the same "hour:minute" form, updates both labels and
	 * restarts CCService with StudyType 1. The picker is only reachable while the reminder section
	 * is visible, that is, while the reminder is on.
	 */
	private void showTimePickerDialog()
	{
		// 判断是否保存了提醒时间,如果保存了直接展示,如果没保存设置默认提醒时间
		String time = SharedPreferencesDBUtil
				.getInstance().getString("Remind_Time", null);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		if (!TextUtils.isEmpty(time))
		{
			hour = Integer.parseInt(time.split(":")[0]);
			minute = Integer.parseInt(time.split(":")[1]);
		}

		new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				// 保存提醒时间
				SharedPreferencesDBUtil
						.getInstance().putString("Remind_Time", hourOfDay + ":" + minute);

				hourTxt.setText(String.valueOf(hourOfDay));
				minuteTxt.setText(String.valueOf(minute));

				// 通知后台学习提醒服务
				Intent service = new Intent(getActivity(), CCService.class);
				service.putExtra("StudyType", 1);
				getActivity().startService(service);
			}
		}, hour, minute, true).show();
	}
}

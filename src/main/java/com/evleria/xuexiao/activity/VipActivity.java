/*
 * An account screen built on BaseActivity. It reads the first stored student record under the
 * "vip.loginuser" key to decide login state, greeting and level icons, and re-reads it on every
 * resume and after login or logout. Feature tiles open search screens when logged in, and an
 * introduction page for their feature when not. The title bar opens login, logout and password
 * screens. Network calls run through doAsync with a callback. The MyProfileLogic and CourseLogic
 * results come back as messages to handleStateMessage, which opens the matching screen or shows a
 * dialog.
 */
package com.evleria.xuexiao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.ui.ccprofile.MyCCMainActivity;
import com.zalsalix.parent.ui.ccprofile.OrderBuyActivity;
import com.zalsalix.parent.ui.ccprofile.UnitDetailActivity;
import com.zalsalix.parent.ui.ccprofile.UnitDownloadActivity;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.evleria.async.Callback;
import com.evleria.http.SiteSDK;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.plaza.BLJCListActivity;
import com.evleria.xuexiao.activity.plaza.LevelSummaryDetailActivity;
import com.evleria.xuexiao.activity.vip.VipWebSearchActivity;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;
import com.evleria.xuexiao.activity.vip.YijianListActivity;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {

	/**
	 * Unused by any shown method.
	 */
	private int page = 1;
	private View ll_vip_s1, ll_vip_s2, ll_vip_s3, ll_vip_s4, ll_vip_s5,
			ll_vip_s6, ll_vip_s7;
	/**
	 * Cached login flag read by checkLogin; only updateLoginStatus writes it, so it reflects
	 * stored data as of the last resume, login or logout.
	 */
	private boolean isLogined = false;
	/**
	 * Three dialogs built once in onCreate and reused: login, change password, and find password.
	 */
	private Dialog dialog, dialog_cp, dialog_findpwd;
	private View dialog_cp_view, dialog_findpwd_view, dialog_history_filter;
	private Button btn_dialog_close, btn_dialog_search, btn_cancel_findpwd,
			btn_ok_findpwd;
	private Button btn_ok, btn_cancel;
	private EditText txt_phone, txt_pwd, newPwdField, oldPwdField,
			newPwdField2, fp_e164_field;

	private TextView login_tips;

	private View level_bar;

	private MyProfileLogic profileLogic;
	private CourseLogic courseLogic;

	/**
	 * Student code from the account info; it also keys the "PayRecord_" preference read in the
	 * device-check result handler.
	 */
	private String stuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before the layout is set.
		VipWebSearchAdapter.auth(this);
		setView(R.layout.layout_activity_vip);

		setTitleBar("账户管理", "我的CC", "意见反馈");

		// Each tile registers this activity as its listener, so taps reach checkOtherClick, which
		// matches them by reference against these fields.
		ll_vip_s1 = findViewById(R.id.ll_vip_s1);
		ll_vip_s1.setOnClickListener(this);
		ll_vip_s2 = findViewById(R.id.ll_vip_s2);
		ll_vip_s2.setOnClickListener(this);
		ll_vip_s3 = findViewById(R.id.ll_vip_s3);
		ll_vip_s3.setOnClickListener(this);
		ll_vip_s4 = findViewById(R.id.ll_vip_s4);
		ll_vip_s4.setOnClickListener(this);
		ll_vip_s5 = findViewById(R.id.ll_vip_s5);
		ll_vip_s5.setOnClickListener(this);
		ll_vip_s6 = findViewById(R.id.ll_vip_s6);
		ll_vip_s6.setOnClickListener(this);
		ll_vip_s7 = findViewById(R.id.ll_vip_s7);
		ll_vip_s7.setOnClickListener(this);

		login_tips = (TextView) findViewById(R.id.login_tips);

		level_bar = findViewById(R.id.level_bar);

		// 登陆窗口
		LayoutInflater inflater = getLayoutInflater();
		// Content view of the login dialog; its search button submits the credentials typed into
		// txt_phone and txt_pwd.
		dialog_history_filter = inflater.inflate(R.layout.dialog_userlogin,
				null);
		txt_phone = (EditText) dialog_history_filter
				.findViewById(R.id.txt_phone);
		txt_pwd = (EditText) dialog_history_filter.findViewById(R.id.txt_pwd);

		btn_dialog_search = (Button) dialog_history_filter
				.findViewById(R.id.btn_dialog_search);
		btn_dialog_search.setOnClickListener(this);
		btn_dialog_close = (Button) dialog_history_filter
				.findViewById(R.id.btn_dialog_close);
		btn_dialog_close.setOnClickListener(this);

		// Dialogs take the custom Dialog style and are shown and dismissed many times, so their
		// views are kept in fields rather than inflated per use.
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(dialog_history_filter);

		// 修改密码窗口
		dialog_cp_view = inflater.inflate(R.layout.dialog_modi_pwd, null);
		oldPwdField = (EditText) dialog_cp_view.findViewById(R.id.oldPwdField);
		newPwdField = (EditText) dialog_cp_view.findViewById(R.id.newPwdField);
		newPwdField2 = (EditText) dialog_cp_view
				.findViewById(R.id.newPwdField2);

		btn_ok = (Button) dialog_cp_view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) dialog_cp_view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		dialog_cp = new Dialog(this, R.style.Dialog);
		dialog_cp.setContentView(dialog_cp_view);

		// 找回密码
		dialog_findpwd_view = inflater.inflate(R.layout.dialog_findpwd, null);
		fp_e164_field = (EditText) dialog_findpwd_view
				.findViewById(R.id.fp_e164_field);
		btn_ok_findpwd = (Button) dialog_findpwd_view.findViewById(R.id.btn_ok);
		btn_ok_findpwd.setOnClickListener(this);
		btn_cancel_findpwd = (Button) dialog_findpwd_view
				.findViewById(R.id.btn_cancel);
		btn_cancel_findpwd.setOnClickListener(this);

		dialog_findpwd = new Dialog(this, R.style.Dialog);
		dialog_findpwd.setContentView(dialog_findpwd_view);

		// Registering the activity's handler lets both logic objects post results that arrive in
		// handleStateMessage.
		profileLogic = new MyProfileLogic();
		profileLogic.addHandler(getHandler());
		courseLogic = new CourseLogic();
		courseLogic.addHandler(getHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here means returning from ActivityLogin or another screen picks up a login
		// saved elsewhere.
		updateLoginStatus();
	}

	/**
	 * 更新登陆状态
	 */
	private void updateLoginStatus() {
		// 读取登陆信息
		JSONArray as = ShareDataUtil.getSavedArrayData("vip.loginuser");
		// Stays null when nothing is stored or the array has no first element, and that case is
		// treated as logged out.
		JSONObject jo = null;
		// 如果已登陆
		if (as != null) {
			try {
				jo = as.getJSONObject(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (jo != null) {
			isLogined = true;
			// Clearing the login dialog fields on every refresh keeps a typed password from
			// lingering after a successful login.
			txt_phone.setText("");
			txt_pwd.setText("");

			level_bar.setVisibility(View.VISIBLE);
			try {
				// The "mc" value fills the greeting; a missing key throws into the catch below,
				// leaving the greeting and icons unchanged.
				login_tips.setText("欢迎 " + jo.getString("mc") + " 的家长！");
				int level = 0;
				// An empty class_level means level 0. A non-numeric value throws before any icon
				// is reset.
				if (!TextUtils.isEmpty(jo.getString("class_level"))) {
					level = Integer.parseInt(jo.getString("class_level"));
				}

				// 等级图标的灰色和点亮资源在资源表中交替排列
				for (int i = 0; i < 10; i++) {
					// This relies on the layout's ten level icons (jindu_normal_1 onward) having consecutive ids in R.
					ImageView imageView = (ImageView) findViewById(R.id.jindu_normal_1 + i);
					// All ten icons are reset to the dark image first, so a lower level after
					// re-login does not keep old icons lit. Example: i = 2 selects level_01_dark +
					// 4.
					imageView.setBackgroundResource(R.drawable.level_01_dark + i * 2);
				}

				if (level != 0) {
					// Lights the first level icons; with level 3, icons 0, 1 and 2 get level_01,
					// level_01 + 2 and level_01 + 4.
					for (int i = 0; i < level; i++) {
						ImageView imageView = (ImageView) findViewById(R.id.jindu_normal_1 + i);
						imageView.setBackgroundResource(R.drawable.level_01 + i
								* 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isLogined = false;
			login_tips.setText(getResources().getString(R.string.vip_welcome));
			level_bar.setVisibility(View.GONE);
		}
		// Runs whether or not a stored record exists, so stuid follows the account object
		// independently of isLogined.
		if (AppDroid.getInstance().getAccountInfo() != null) {
			stuid = AppDroid.getInstance().getAccountInfo().getDm();
		}
	}

	/**
	 * 登陆窗口
	 */
	private void login() {
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
	}

	/**
	 * 注销窗口
	 */
	private void logout() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder
				.setTitle("确定要注销吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Login state is cleared in both AppDroid and the stored record, then the
						// screen is refreshed so isLogined turns false before the toast appears.
						AppDroid.getInstance().cleanLoginStatus();
						ShareDataUtil.clearData("vip.loginuser");
						updateLoginStatus();
						// Sets the application-wide isTry flag back to true on logout.
						MyApplication.isTry = true;
						Toast.makeText(VipActivity.this, "注销成功",
								Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}

	/**
	 * 找回密码窗口
	 */
	private void findpwd() {
		Intent intent = new Intent(this, ActivityFindPassword.class);
		startActivity(intent);
	}

	/**
	 * Opens FixActivity for changing the password; the dialog_cp dialog is not shown from here.
	 */
	private void changepwd() {
		Intent intent = new Intent(this, FixActivity.class);
		startActivity(intent);
	}

	@Override
	protected void handleTitleBarEvent(int event) {
		// The left button opens the account menu, whose items depend on login state. The right
		// button opens the feedback list only when logged in.
		if (event == LEFT_BUTTON) {
			if (isLogined) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("选择操作")
						.setItems(new String[] { "注销登录", "修改密码", "取消" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Item index 2 ("cancel") falls to default and does
										// nothing beyond closing the list.
										switch (which) {
										case 0:
											VipActivity.this.logout();
											break;
										case 1:
											VipActivity.this.changepwd();
											break;
										default:
											break;
										}
									}
								}).create();
				dialog.show();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("选择操作")
						.setItems(new String[] { "登录", "找回密码", "取消" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											VipActivity.this.login();
											break;
										case 1:
											VipActivity.this.findpwd();
											break;
										default:
											break;
										}
									}
								}).create();
				dialog.show();
			}
		} else if (event == RIGHT_BUTTON) {
			// When logged out, the right button does nothing; there is no prompt.
			if (checkLogin()) {
				Intent intent = new Intent(VipActivity.this,
						YijianListActivity.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Maps each tile that has an introduction page to the numeric id sent to NewsDetailActivity.
	 */
	private enum FunctionType {

		ScoreSearch(190), PaySearch(191), AttendSearch(192), PublicitySearch(
				193), TutorSearch(194);

		/**
		 * Package-private and read directly by openIntroduce as well as through value().
		 */
		int value = 0;

		private FunctionType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Reads only the cached flag and makes no new read of stored data.
	 */
	private boolean checkLogin() {
		return isLogined;
	}

	private void openIntroduce(FunctionType type) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// Concatenation turns the int into the string extra, e.g. ScoreSearch gives "190".
		intent.putExtra("id", type.value + "");
		startActivity(intent);
	}

	@Override
	protected void checkOtherClick(View v) {
		if (v == ll_vip_s1) {
			// 查询成绩
			if (!checkLogin()) {
				openIntroduce(FunctionType.ScoreSearch);
				return;
			}
			Intent intent = new Intent(this, VipWebSearchActivity.class);
			intent.putExtra("title", "分数查询");
			intent.putExtra("searchMethod", "chengjiSearch");
			// The params array is passed unchanged to VipWebSearchActivity together with the
			// searchMethod name; the teaching-notice tile sends {2, 3} instead of {1}.
			intent.putExtra("params", new int[] { 1 });
			startActivity(intent);
		} else if (v == ll_vip_s2) {
			// 查询缴费
			if (!checkLogin()) {
				openIntroduce(FunctionType.PaySearch);
				return;
			}
			Intent intent = new Intent(this, VipWebSearchActivity.class);
			intent.putExtra("title", "缴费查询");
			intent.putExtra("searchMethod", "xuefeiSearch");
			intent.putExtra("params", new int[] { 1 });
			startActivity(intent);
		} else if (v == ll_vip_s3) {
			// 查询考勤
			if (!checkLogin()) {
				openIntroduce(FunctionType.AttendSearch);
				return;
			}
			Intent intent = new Intent(this, VipWebSearchActivity.class);
			intent.putExtra("title", "考勤查询");
			intent.putExtra("searchMethod", "kaoqinSearch");
			intent.putExtra("params", new int[] { 1 });
			startActivity(intent);
		} else if (v == ll_vip_s4) {
			// 查询教学公示
			if (!checkLogin()) {
				openIntroduce(FunctionType.PublicitySearch);
				return;
			}
			Intent intent = new Intent(this, VipWebSearchActivity.class);
			intent.putExtra("title", "教学公示");
			intent.putExtra("searchMethod", "kechengSearch");
			intent.putExtra("params", new int[] { 2, 3 });
			startActivity(intent);
		} else if (v == ll_vip_s5) {
			// This tile works without login, and every failure takes the fallback branch below.
			Intent intent = new Intent(this, LevelSummaryDetailActivity.class);
			JSONArray as = ShareDataUtil.getSavedArrayData("vip.loginuser");
			try {
				JSONObject jo = as.getJSONObject(0);
				if (jo.getInt("class_type") != 0) {
					// A class_type other than 0 is routed to the fallback through the catch. The
					// same catch also handles no stored record (as is null), an empty array and
					// missing keys.
					throw new Exception();
				}
				intent.putExtra("id", jo.getString("level_code"));
				intent.putExtra("title", "常规班等级介绍");
			} catch (Exception e) {
				// The fallback opens a fixed introduction with id "001" and adds type 1. The
				// regular-class path sends no type extra.
				intent.putExtra("id", "001");
				intent.putExtra("title", "十年规划介绍");
				intent.putExtra("type", 1);
			}
			startActivity(intent);
		} else if (v == ll_vip_s6) {
			// 辅导查询
			if (!checkLogin()) {
				openIntroduce(FunctionType.TutorSearch);
				return;
			}

			Intent intent = new Intent(this, BLJCListActivity.class);
			intent.putExtra("isComeFromVip", true);
			startActivity(intent);
		} else if (v == ll_vip_s7) {
			// 今日教学
			if (checkLogin()) {
				showProgress("正在验证设备...");
				// Re-reads the student code just before the check instead of relying on the value
				// from the last resume. The result arrives later as message 2027.
				stuid = AppDroid.getInstance().getAccountInfo().getDm();
				profileLogic.equimentInfo(stuid, AppDroid.getInstance()
						.getDeviceId_2());
			} else {
				showToast("请先登录！");
			}
		} else if (v == btn_dialog_search) {
			// 登录
			dialog.dismiss();
			doAsync("正在登录，请稍候...", null, new Callable<JSONObject>() {

				@Override
				public JSONObject call() throws Exception {
					// Runs off the UI thread, but reads the EditText contents directly inside
					// call().
					return SiteSDK.login(txt_phone.getText().toString(), txt_pwd
							.getText().toString());
				}
			}, new Callback<JSONObject>() {

				@Override
				public void onCallback(JSONObject result) {
					try {
						int isErr = result.getInt("isErr");
						// isErr 0 means success. Any other value only shows the server message,
						// and stored data is left untouched.
						if (isErr == 0) {
							// The whole students array is saved, and the stored copy is read back
							// so the first element is taken the same way updateLoginStatus takes
							// it.
							ShareDataUtil.saveObjctData("vip.loginuser",
									result.getJSONArray("students"));
							JSONArray as = ShareDataUtil
									.getSavedArrayData("vip.loginuser");
							JSONObject jo = null;
							try {
								jo = as.getJSONObject(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (jo != null) {
								Set<String> set = new HashSet<String>();
								// The class and campus codes become push tags; a HashSet collapses
								// them into one tag if they are equal.
								set.add(jo.getString("bj_code"));
								set.add(jo.getString("xq_code"));
								Log.d("bj_code", jo.getString("bj_code"));
								Log.d("xq_code", jo.getString("xq_code"));
								// The alias argument is null, so only the tags are passed.
								JPushInterface.setAliasAndTags(VipActivity.this,
										null, set);
							}

							showToast(result.getString("msg"));
							// 更新登陆状态
							updateLoginStatus();
						} else {
							showToast(result.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v == btn_dialog_close) {
			dialog.dismiss();
		} else if (v == btn_ok) {
			dialog_cp.dismiss();
			// The dialog closes before validation, so a mismatch makes the user reopen it. Only
			// equality of the two new-password fields is checked; empty passwords pass.
			if (!newPwdField.getText().toString()
					.equals(newPwdField2.getText().toString())) {
				showToast("新密码和确认密码不一致");
				return;
			}
			// 提交修改密码
			doAsync("正在提交，请稍候...", null, new Callable<JSONObject>() {

				@Override
				public JSONObject call() throws Exception {
					return SiteSDK.modiPwd(oldPwdField.getText().toString(),
							newPwdField.getText().toString());
				}
			}, new Callback<JSONObject>() {

				@Override
				public void onCallback(JSONObject result) {
					try {
						showToast(result.getString("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v == btn_cancel) {
			dialog_cp.dismiss();
		} else if (v == btn_ok_findpwd) {
			dialog_findpwd.dismiss();
			// Only an empty field is rejected; whitespace or malformed numbers are sent as typed.
			if ("".equals(fp_e164_field.getText().toString())) {
				showToast("手机号不能为空");
				return;
			}
			// 找回密码
			doAsync(new Callable<JSONObject>() {

				@Override
				public JSONObject call() throws Exception {
					return SiteSDK.findpassword(fp_e164_field.getText()
							.toString());
				}
			}, new Callback<JSONObject>() {

				@Override
				public void onCallback(JSONObject result) {
					try {
						showToast(result.getString("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v == btn_cancel_findpwd) {
			dialog_findpwd.dismiss();
		}
	}

	/**
	 * Created lazily on the first purchase prompt and reused afterwards, so its listeners are
	 * attached once.
	 */
	private Dialog buyDialog;

	@Override
	protected void handleStateMessage(Message msg) {
		// The base class handles the message first; the cases below only add screen-specific
		// reactions.
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2026: {
			// Dismisses the progress shown for the device check before opening the main CC screen.
			hideProgress();

			Intent intent = new Intent(this, MyCCMainActivity.class);
			startActivity(intent);
			break;
		}
		case Constants.SUCCESS_ACTION_ARE_LEARNING_UNIT: {
			hideProgress();
			final UnitInfo unitInfo = (UnitInfo) msg.obj;
			final UnitContentDBHelper dbHelper = new UnitContentDBHelper();
			// An already stored unit opens the detail screen directly; otherwise the download
			// screen opens. Both receive single-element id and name lists and the Today_Learning
			// flag.
			if (dbHelper.unitExist(unitInfo.getId())) {
				Intent intent = new Intent(this, UnitDetailActivity.class);
				List<String> stringIds = new ArrayList<String>();
				List<String> stringNames = new ArrayList<String>();
				stringIds.add(unitInfo.getId());
				stringNames.add(unitInfo.getName());
				// The cast holds because stringIds was created as an ArrayList a few lines above.
				intent.putStringArrayListExtra("NextUnitIds",
						(ArrayList<String>) stringIds);
				intent.putStringArrayListExtra("NextUnitNames",
						(ArrayList<String>) stringNames);
				intent.putExtra("Today_Learning", true);
				startActivity(intent);

			} else {
				Intent intent = new Intent(this, UnitDownloadActivity.class);
				List<String> stringIds = new ArrayList<String>();
				List<String> stringNames = new ArrayList<String>();
				stringIds.add(unitInfo.getId());
				stringNames.add(unitInfo.getName());
				intent.putStringArrayListExtra("NextUnitIds",
						(ArrayList<String>) stringIds);
				intent.putStringArrayListExtra("NextUnitNames",
						(ArrayList<String>) stringNames);
				intent.putExtra("Today_Learning", true);
				startActivity(intent);
			}
			break;
		}

		case Constants.FAILURE_ACTION_ARE_LEARNING_UNIT: {
			hideProgress();
			InfoResult result = (InfoResult) msg.obj;
			if (result == null) {
				showToast("获取当日教学辅助信息失败！");
				// Returns instead of breaking, which has the same effect here because nothing
				// follows the switch.
				return;
			}
			showToast(result.getMsg());
			break;
		}

		case 2027: {
			hideProgress();
			InfoResult result = (InfoResult) msg.obj;
			if (result == null) {
				showToast("设备验证失败！");
			} else {
				// Error code "-1" leads to either the recent-payment notice or the purchase
				// prompt. "0" shows the server message, and any other code shows a generic
				// failure.
				if ("-1".equals(result.getErrorCode())) {
					// A default of -1 marks a student with no stored payment time, which skips the
					// notice.
					long time = SharedPreferencesDBUtil.getInstance().getLong(
							"PayRecord_" + stuid, -1);
					// The notice appears only within one day of the stored payment time: 24 * 3600
					// * 1000 = 86,400,000 ms, so a payment made 3 hours earlier (10,800,000 ms)
					// qualifies.
					if (time != -1
							&& System.currentTimeMillis() - time < 24 * 3600 * 1000) {
						new AlertDialog.Builder(this)
								.setTitle("温馨提示")
								.setMessage(
										"尊敬的家长："
												+ "\n"
												+ "您好！您的口语机器人账号已经充值成功，现账号正在激活中，请等待10分钟后再次登陆；如果10分钟后您的账号仍不能正常使用口语机器人："
												+ "\n1、请您不要重复支付！"
												+ "\n2、请您与我们的客服联系！联系电话： 0000-00000000。"
												+ "\n感谢您的配合！")
								.setNegativeButton("关闭", null)
								.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Retry sends the device check again with the same
												// stuid, and the next answer comes back through this
												// same case.
												showProgress("正在验证设备...");
												profileLogic
														.equimentInfo(
																stuid,
																AppDroid.getInstance()
																		.getDeviceId_2());
											}
										}).create().show();
						// Returning skips the purchase dialog so a recent payer is not prompted to
						// pay again.
						return;
					}

					if (buyDialog == null) {
						View v = getLayoutInflater().inflate(
								R.layout.dialog_buy_device, null);
						buyDialog = new Dialog(this, R.style.Dialog);
						buyDialog.setContentView(v);

						v.findViewById(R.id.btn_add).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Each button dismisses first, so the reused dialog is
										// closed when this screen is returned to.
										buyDialog.dismiss();
										startActivity(new Intent(
												VipActivity.this,
												OrderBuyActivity.class));
									}
								});
						v.findViewById(R.id.btn_cancel).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										buyDialog.dismiss();
									}
								});
					}
					buyDialog.show();
				} else if ("0".equals(result.getErrorCode())) {
					showToast(result.getMsg());
				} else {
					showToast("设备验证失败！");
				}
			}
			break;
		}
		}
	}

}

/*
 * Lets the user pick a quantity of at least one and hands it to OrderPayActivity for a result. On
 * a successful payment it stores the payment time under a per-student key, shows progress, and
 * three seconds later asks profileLogic for equipment info. Message 2026 opens MyCCMainActivity
 * and closes this screen. Message 2027 is read by error code: "-1" within a day of the stored
 * payment shows a dialog to close or retry, "0" shows the server's message, and anything else
 * shows a failure toast.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

public class OrderBuyActivity extends BasicActivity implements View.OnClickListener {

	private Button backBtn, minusBtn, plusBtn, payBtn;
	private TextView countTxt;
	/**
	 * Starts at 1; the minus button keeps it at 1 or more, and nothing in the shown code caps it.
	 */
	private int count = 1;
	private MyProfileLogic profileLogic;

	private String stuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout layout = new BaseLayout(this,
				R.layout.layout_activity_order_buy);
		layout.setButtonTypeAndInfo(getString(R.string.main_back), "订单", null);
		setContentView(layout);

		initViews();
		initValues();
		registerListeners();
		// Created after the listeners are set, but it is only used from onActivityResult or the
		// dialog, which run after onCreate.
		profileLogic = new MyProfileLogic();
		profileLogic.addHandler(getHandler());
		stuid = AppDroid.getInstance().getAccountInfo().getDm();
	}

	private void initViews() {
		backBtn = (Button) findViewById(R.id.titleBack);
		countTxt = (TextView) findViewById(R.id.count_txt);
		minusBtn = (Button) findViewById(R.id.minus_btn);
		plusBtn = (Button) findViewById(R.id.plus_btn);
		payBtn = (Button) findViewById(R.id.pay_btn);
	}

	private void initValues() {
		countTxt.setText(String.valueOf(count));
	}

	private void registerListeners() {
		backBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack: {
			finish();
			break;
		}
		case R.id.minus_btn: {
			// Lower bound: at count 1 a minus click leaves 1 and the text unchanged.
			if (count > 1) {
				--count;
				countTxt.setText(String.valueOf(count));
			}
			break;
		}
		case R.id.plus_btn: {
			++count;
			countTxt.setText(String.valueOf(count));
			break;
		}
		case R.id.pay_btn: {
			Intent intent = new Intent(this, OrderPayActivity.class);
			// The key "Count" must match the one OrderPayActivity reads with getIntExtra.
			intent.putExtra("Count", count);
			// Request code 100 is the one onActivityResult matches.
			startActivityForResult(intent, 100);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed payment returns another result code and nothing happens.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Remember when the payment was made, then verify the device a bit later
			String stuID = AppDroid.getInstance().getAccountInfo().getDm();
			long payTime = System.currentTimeMillis();
			// The key must match the "PayRecord_" + stuid lookup in handleStateMessage, which
			// decides whether the activation dialog appears.
			SharedPreferencesDBUtil.getInstance().putLong(
					"PayRecord_" + stuID, payTime);
			// Hidden again when message 2026 or 2027 arrives.
			showProgress("正在验证设备...");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					profileLogic.equimentInfo(stuid, AppDroid
							.getInstance().getDeviceId_2());
				}
			}, 3000);
		}
	}

	/**
	 * Its callback returns false and handles nothing; the handler is used only to run the delayed
	 * equipment check on this thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2026: {
			hideProgress();
			// Message 2026 leads to the main profile screen, and finish keeps this order screen
			// off the back stack.
			Intent intent = new Intent(this, MyCCMainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		case 2027: {
			hideProgress();
			InfoResult resultInfo = (InfoResult) msg.obj;
			if (resultInfo == null) {
				showToast("设备验证失败！");
				break;
			}
			if("-1".equals(resultInfo.getErrorCode())){
				// Defaults to -1 when no payment was stored, which skips the dialog and leaves the
				// screen silent.
				long payTime = SharedPreferencesDBUtil.getInstance().getLong(
						"PayRecord_" + stuid, -1l);
				// 1000 * 60 * 60 * 24 is 86,400,000 ms. For example, a reply five minutes after
				// paying gives a difference of 300,000, which is less, so the dialog is shown.
				if (payTime != -1l
						&& System.currentTimeMillis() - payTime < 1000 * 60 * 60 * 24) {
					new AlertDialog.Builder(OrderBuyActivity.this)
							.setTitle("温馨提示")
							.setMessage(
									"尊敬的家长：\n"
											+ "您好！您的口语机器人账号已经充值成功，现账号正在激活中，请等待10分钟后再次登陆；如果10分钟后您的账号仍不能正常使用口语机器人：\n"
											+ "1、请您不要重复支付！\n"
											+ "2、请您与我们的客服联系！联系电话： 0000-00000000。\n感谢您的配合！")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									})
							.setPositiveButton("重试",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Sends the same request again; its reply returns as
											// 2027, so the dialog can appear again.
											showProgress("正在验证设备...");
											profileLogic.equimentInfo(stuid,
													AppDroid.getInstance()
															.getDeviceId_2());
										}
									}).create().show();
				}
				break;
			}
			if("0".equals(resultInfo.getErrorCode())){
				// The success message text comes from the server's result.
				showToast(resultInfo.getMsg());
				break;
			}
			showToast("设备验证失败！");
			break;
		}
		}
	}
}

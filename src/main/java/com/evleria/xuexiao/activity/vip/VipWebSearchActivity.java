/*
 * Builds one GET URL from the intent extras, the saved login student and the two date fields of
 * the filter dialog, fetches the page off the UI thread through doAsync and shows it in the
 * WebView. search runs once from onCreate and again each time the dialog's search button is
 * pressed, so the dialog and its EditTexts must exist before the first call.
 */
package com.evleria.xuexiao.activity.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学员查询(成绩、缴费、考勤、教学公示): 服务器按学员与筛选条件生成网页, 在WebView中显示.
 * params 为要查询的记录类别, 随请求发给服务器; 右上按钮打开按日期筛选的对话框.
 */
public class VipWebSearchActivity extends BaseActivity {

	private WebView webView;
	private Dialog filterDialog;
	private EditText et_startdate, et_enddate;
	private String searchMethod;
	/**
	 * Kind codes from the intent, joined by commas into the kind parameter: {1, 3} becomes
	 * kind=1,3, and null gives an empty kind.
	 */
	private int[] params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_vip_webview);
		Intent intent = getIntent();
		searchMethod = intent.getStringExtra("searchMethod");
		params = intent.getIntArrayExtra("params");
		setTitleBar("返回", intent.getStringExtra("title"), "筛选");
		webView = (WebView) findViewById(R.id.webview);

		View view = getLayoutInflater().inflate(R.layout.dialog_vip_search_filter, null);
		et_startdate = (EditText) view.findViewById(R.id.et_startdate);
		et_enddate = (EditText) view.findViewById(R.id.et_enddate);
		view.findViewById(R.id.btn_del_start).setOnClickListener(this);
		view.findViewById(R.id.btn_del_end).setOnClickListener(this);
		view.findViewById(R.id.btn_dialog_search).setOnClickListener(this);
		view.findViewById(R.id.btn_dialog_close).setOnClickListener(this);
		filterDialog = new Dialog(this, R.style.Dialog);
		filterDialog.setContentView(view);

		// Runs before the dialog is ever shown, so start and end go out as empty values.
		search();
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		if (eventId == RIGHT_BUTTON) {
			filterDialog.show();
		} else {
			super.handleTitleBarEvent(eventId);
		}
	}

	@Override
	protected void checkOtherClick(View sender) {
		switch (sender.getId()) {
		case R.id.btn_del_start:
			et_startdate.setText("");
			break;
		case R.id.btn_del_end:
			et_enddate.setText("");
			break;
		case R.id.btn_dialog_search:
			filterDialog.dismiss();
			search();
			break;
		case R.id.btn_dialog_close:
			filterDialog.dismiss();
			break;
		}
	}

	private void search() {
		StringBuilder kinds = new StringBuilder();
		// The null check sits in the loop condition, so a missing params extra yields an empty
		// kind instead of an exception.
		for (int i = 0; params != null && i < params.length; i++) {
			kinds.append(i > 0 ? "," : "").append(params[i]);
		}
		// Every text value goes through encode, while kinds is appended as is because it holds
		// only digits and commas.
		final String url = GlobleVar.BASE_NEW_URL + "type=" + encode(searchMethod)
				+ student() + "&kind=" + kinds + "&start=" + encode(et_startdate.getText().toString().trim())
				+ "&end=" + encode(et_enddate.getText().toString().trim());
		doAsync(null, "正在查询，请稍候...", new Callable<String>() {
			@Override
			public String call() {
				return connServerForResultByUrl(url);
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String result) {
				// A null or empty body counts as failure, and whatever page was shown before stays
				// in place.
				if (result == null || result.equals("")) {
					showToast("查询失败");
				} else {
					// The request URL serves as base URL so relative links and resources in the
					// returned HTML resolve against the server.
					webView.loadDataWithBaseURL(url, result, "text/html", "utf-8", null);
				}
			}
		});
	}

	/** 登录学员的 dh、mc、xq、bj、dm 参数 */
	private String student() {
		StringBuilder sb = new StringBuilder();
		JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");
		// Only the first saved student is used; with no saved array every key is still sent, each
		// with an empty value.
		JSONObject student = students == null ? null : students.optJSONObject(0);
		for (String key : new String[] { "dh", "mc", "xq", "bj", "dm" }) {
			sb.append("&").append(key).append("=").append(encode(student == null ? "" : student.optString(key).trim()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns null into the text null before encoding, so a missing
			// searchMethod is sent as type=null.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return String.valueOf(value);
		}
	}
}

/*
 * Shows the logged-in user's feedback list and lets the user send new feedback. On create it sets
 * up the list and the feedback dialog, then loadData reads the phone number from the saved login
 * record, fetches the list on a background call and hands the parsed array to a new YijianAdapter.
 * The title bar's right button opens the dialog, which calls select with the entered text. select
 * posts the text with the user's saved details and shows a toast built from the server's reply.
 */
package com.evleria.xuexiao.activity.vip;

import android.os.Bundle;
import android.widget.ListView;

import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class YijianListActivity extends BaseActivity implements
		YijianDialog.SelectInterface {

	private ListView listView;
	private YijianDialog yijianDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.base_listview);

		listView = (ListView) findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);

		// 实例化意见窗口
		yijianDialog = new YijianDialog(this, false);
		// Registering this activity as the listener is what routes the dialog's submitted text
		// into select below.
		yijianDialog.setSelectInterface(this);

		setTitleBar("返回", "意见反馈", "提意见");

		// Loads once on create; the list stays empty until the background call returns.
		loadData();
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		switch (eventId) {
		// The left button closes the screen and the right one opens the feedback dialog; any other
		// id is ignored.
		case LEFT_BUTTON:
			finish();
			break;
		case RIGHT_BUTTON:
			yijianDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the trimmed value under key, or "" when the key is missing or getString throws; for
	 * example " 138 " becomes "138".
	 */
	private String trimObjectItem(JSONObject obj, String key) {
		String result = "";
		try {
			String value = obj.getString(key);
			if (value != null) {
				value = value.trim();
				result = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加载意见列表
	 */
	public void loadData() {
		ActivityUtils.doAsync(this, null, "正在加载，请稍候...", new Callable<JSONArray>() {

			@Override
			public JSONArray call() throws Exception {
				// If the saved login data is null or empty, or its first entry lacks "dh", the
				// exception is caught and the request goes out with sjh left empty.
				String sjh = "";
				JSONArray savedData = ShareDataUtil
						.getSavedArrayData("vip.loginuser");
				JSONObject o = null;
				try {
					o = savedData.getJSONObject(0);
					sjh = trimObjectItem(o, "dh");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String baseUrl = "type=yijianList&sjh=" + sjh;
				String strResult = BaseActivity
						.connServerForResultNew(baseUrl);

				// A reply that is not a JSON array throws out of call, leaving what happens next
				// to ActivityUtils.doAsync.
				return new JSONArray(strResult);
			}
		}, new Callback<JSONArray>() {

			@Override
			public void onCallback(JSONArray result) {
				// Each load replaces the adapter with a new one over the fetched array.
				listView.setAdapter(new YijianAdapter(YijianListActivity.this,
						result));
			}
		});
	}

	@Override
	public void select(final String yijian) {
		doAsync(null, null, new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				// Any failure while building or sending the request, such as a missing user field
				// or a null userInfo, is caught here and call returns null.
				try {
					JSONArray ja = ShareDataUtil
							.getSavedArrayData("vip.loginuser");
					JSONObject userInfo = null;
					try {
						userInfo = ja.getJSONObject(0);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Only the feedback text is URL-encoded, as UTF-8; the user fields are
					// appended exactly as stored.
					String baseUrl = "type=postYijianZalsaLix&content="
							+ java.net.URLEncoder.encode(yijian, "UTF-8") + "&xq=" + userInfo.getString("xq")
							+ "&bj=" + userInfo.getString("bj") + "&xm="
							+ userInfo.getString("mc") + "&xh="
							+ userInfo.getString("dm") + "&sjh="
							+ userInfo.getString("dh") + "";
					String strResult = BaseActivity
							.connServerForResultNew(baseUrl);
					return new JSONObject(strResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}, new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject result) {
				// A null result makes getInt throw; the catch below absorbs it, so no toast
				// appears.
				try {
					int isErr = result.getInt("isErr");
					// An isErr of 0 means success; any other value shows the server's msg text
					// instead.
					if (isErr == 0) {
						showToast("意见提交成功，我们会尽快给您回复!");
					} else {
						showToast(result.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

}

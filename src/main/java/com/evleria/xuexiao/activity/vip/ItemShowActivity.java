/*
 * Shows the result of one of two server lookups for the logged-in member, chosen by the
 * "searchMethod" extra. onCreate reads the title, method and hide-button flag, sets the title bar,
 * starts MyTask and shows a progress dialog. On a background thread, MyTask builds a GET URL from
 * the base URL, the method and five fields of the first saved "vip.loginuser" entry, then reads
 * the whole response as text. On the UI thread it hides the progress dialog and inflates either
 * the attendance list or the balance view. Any network or read failure yields null and a failure
 * toast.
 */
package com.evleria.xuexiao.activity.vip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.vip.adapter.StudentApplicationAdapter;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemShowActivity extends BaseActivity {
	private String searchMethod;
	private String title;
	private int[] params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_item_show);
		//接收传值，进行重写标题处理
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		searchMethod = intent.getStringExtra("searchMethod");
		params =intent.getIntArrayExtra("params");
		boolean hideBtn = intent.getBooleanExtra("hideBtn", false);
		// When hideBtn is true, null is passed as the right-hand button text; otherwise the
		// history button label is shown.
		setTitleBar("返回", title, hideBtn?null:"历史查询");
		//执行查询
		new MyTask().execute();
		//显示进度条
		showProgress("正在查询...");
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			//封装查询URL
			JSONArray array = ShareDataUtil.getSavedArrayData("vip.loginuser");
			StringBuffer url = new StringBuffer();
			// Every value is URL-encoded as UTF-8, and a null searchMethod is sent as the text
			// "null".
			url.append(GlobleVar.BASE_NEW_URL + "type=" + encodeParam(searchMethod));
			try {
				// A missing or empty saved array throws here and is caught, and the request then
				// goes out with only the type parameter.
				JSONObject object = array.getJSONObject(0);
				// trimObjectItem returns an empty string for a missing key, so all five parameters
				// are still sent, some possibly empty.
				url.append("&dh=" + encodeParam(trimObjectItem(object, "dh")));
				url.append("&mc=" + encodeParam(trimObjectItem(object, "mc")));
				url.append("&xq=" + encodeParam(trimObjectItem(object, "xq")));
				url.append("&bj=" + encodeParam(trimObjectItem(object, "bj")));
				url.append("&dm=" + encodeParam(trimObjectItem(object, "dm")));

			} catch (Exception e) {
				e.printStackTrace();
			}

			//执行查询
			HttpGet httpGet = new HttpGet(url.toString());
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;

			try {
				// A connection or protocol failure is caught by the outer handler, which makes the
				// task return null.
				httpResponse = httpClient.execute(httpGet);
				if (httpResponse == null) {
					return null;
				}
				HttpEntity httpEntity = httpResponse.getEntity();

				try {
					InputStream is = httpEntity.getContent();
					// The reader uses the platform default charset. Lines are appended without
					// separators, so any line breaks in the body are dropped.
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					StringBuilder str = new StringBuilder();
					String line = null;
					while ((line = in.readLine()) != null) {
						str.append(line);
					}

					return str.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			// null means the request or the read failed, as opposed to an empty body.
			if(result == null){
				showToast("查询失败");
				return;
			}
			if("GetStudentApplication".equals(searchMethod)){
				//查询考勤信息
				if("".equals(result)){
					showToast("没有考勤信息");
					return;
				}
				try {
					JSONArray array = new JSONArray(result);
					ViewStub listviewStub = (ViewStub) findViewById(R.id.stub_studentapp);
					listviewStub.inflate();
					ListView listView = (ListView) findViewById(R.id.listview_studenapp);
					listView.setAdapter(new StudentApplicationAdapter(ItemShowActivity.this, array));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// For the balance lookup, the body must be a JSON object. A missing Balance or
			// GiveBalance key leaves only that one TextView unset, because each has its own catch.
			if("GetStudentBalanceByStudentID".equals(searchMethod)){
				//查询余额信息
				try {
					JSONObject object = new JSONObject(result);
					ViewStub listviewStub = (ViewStub) findViewById(R.id.stub_student_balance);
					listviewStub.inflate();
					TextView Balance=(TextView)findViewById(R.id.Balance);
					TextView GiveBalance=(TextView)findViewById(R.id.GiveBalance);

					try {
						Balance.setText("当前余额："+object.getString("Balance").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						GiveBalance.setText("优惠金额余额："+object.getString("GiveBalance").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		@Override
		protected void onCancelled() {

		}
	}

	private String encodeParam(String value) {
		// String.valueOf turns null into "null" before encoding. Because UTF-8 is always
		// supported, the raw-text fallback is not normally reached.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private String trimObjectItem(JSONObject object, String key) {
		String value = "";
		try {
			// getString throws for a missing key. The exception is caught and logged, so the
			// method returns the empty string it started with.
			value = object.getString(key);
			if (value != null)
				value = value.trim();
			else
				value = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}

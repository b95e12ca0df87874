/*
 * Shows the textbook list in a grid and opens the course list for a tapped book. With a network,
 * it fetches the list from the server in the background, replaces the stored books with the result
 * and shows the server JSON with flag 1. Offline, it reads the stored books, turns them into a
 * JSONArray and shows them with flag 2. The flag and dataArray fields are shared with openDetail
 * and are always set together, so taps read keys in the same spelling the adapter uses. When no
 * logged-in user is saved, the title bar's right button opens a registration page.
 */
package com.evleria.xuexiao.activity.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.zalsalix.parent.util.NetworkUtils;
import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.more.MyWebActivity;
import com.evleria.xuexiao.activity.plaza.db.Book;
import com.evleria.xuexiao.activity.plaza.model.TextBook;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.umeng.socom.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLJCListActivity extends BaseActivity implements
		OnItemClickListener {

	private GridView gridcontent;

	private BLJCGridAdapter adapter;
	/**
	 * Collects the TextBook objects built from the server response before they are written to the
	 * local table.
	 */
	private List<TextBook> listBook = new ArrayList<TextBook>();
	// 操作的表格数据
	private Book book;

	// 数据来源: 1 为接口数据, 2 为本地数据库数据
	private int flag;
	// 用来存放从接口中获取到的键值
	private JSONArray dataArray;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.base_gridview);
		gridcontent = (GridView) findViewById(R.id.gridcontent);
		gridcontent.setOnItemClickListener(this);

		// A null saved login means no user is signed in, so the right button offers registration;
		// otherwise it is left out.
		if(ShareDataUtil.getSavedArrayData("vip.loginuser")==null){
    		setTitleBar("返回", "选择教材", "注册使用移动助教");
                }else{
        		setTitleBar("返回", "选择教材", null);
                }
            if (NetworkUtils.isNetworkAvailable(this)) {
		loadData();
            }else{
		book = new Book();
		if (book.isExist()) {
		    List<TextBook> books = book.query();
		    // fastjson writes the TextBook list as JSON text, which org.json parses back so the
		    // same adapter can show it; its keys follow the bean property names, which is why flag
		    // 2 is used.
		    String s = JSON.toJSONString(books);
		    JSONArray jsonArray;
		    try {
			flag=2;
			jsonArray = new JSONArray(s);
			dataArray=jsonArray;
			adapter = new BLJCGridAdapter(this, jsonArray, flag);
			gridcontent.setAdapter(adapter);
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    Log.d("panshisoft", s);
		}else{
		    showToast("没有数据!");
		}
            }
	}

	/**
	 * 进入书的详情(科目list)
	 * 
	 */
	public void openDetail(int index) {
		// dataArray stays null until a load succeeds, so taps before then do nothing.
		if (dataArray != null) {
			try {
				String bookNo;
				String bookName;
				// Both branches put the number and the name under the capitalized extra keys, so
				// KCListActivity receives the same keys whichever source filled the grid.
				if (flag == 1) {
					bookNo = dataArray.getJSONObject(index).getString("BookNo");
					bookName = dataArray.getJSONObject(index).getString("BookName");
					Intent detail = new Intent(this, KCListActivity.class);
					detail.putExtra("BookNo", bookNo);
					detail.putExtra("BookName", bookName);
					startActivity(detail);
				} else if (flag == 2) {
					bookNo = dataArray.getJSONObject(index).getString("bookNo");
					bookName = dataArray.getJSONObject(index).getString("bookName");
					Intent detail = new Intent(this, KCListActivity.class);
					detail.putExtra("BookNo", bookNo);
					detail.putExtra("BookName", bookName);
					startActivity(detail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 刷新gridView
	 * 
	 */
	private void refreshArray(JSONArray result) {
		// Server rows use capitalized keys, so flag must be 1 before the adapter is built and
		// before openDetail reads dataArray.
		flag = 1;
		dataArray = result;
		adapter = new BLJCGridAdapter(this, result, flag);
		gridcontent.setAdapter(adapter);
	}

	private void loadData() {

		// The Callable fetches and parses the list, and its result goes to the Callback, which
		// refreshes the table and the grid.
		ActivityUtils.doAsync(this, null, "正在加载，请稍候...",
				new Callable<JSONArray>() {

					@Override
					public JSONArray call() throws Exception {

						String params = "type=8";
						String result = newConnServerForResultNew(params);
						// The response text must be a JSON array, or this constructor throws and
						// the Callback is not reached with data.
						return new JSONArray(result);
					}
				}, new Callback<JSONArray>() {

					@Override
					public void onCallback(JSONArray result) {
				            try {
						book = new Book();
						// Old rows are removed before the new list is inserted, so the table keeps
						// the latest server list for offline use.
						book.deletebooks();
						for (int i = 0; i < result.length(); i++) {
						    TextBook textBook = new TextBook();
						    JSONObject jobj=result.getJSONObject(i);
						    // optString does not throw when a key is missing, so one incomplete
						    // entry cannot stop the loop.
						    textBook.setBookName(jobj.optString("BookName"));
						    textBook.setBookNo(jobj.optString("BookNo"));
						    listBook.add(textBook);
						}
						book.insert(listBook);
                                            refreshArray(result);
                                        } catch (JSONException e) {
                                        }
                        		// After a load, with no saved user and not in try mode, the title
                        		// bar is set again without the right button.
                        		if(ShareDataUtil.getSavedArrayData("vip.loginuser")==null
                        				&& !MyApplication.isTry){
                            		setTitleBar("返回", "选择教材", null);
                                        }
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// The grid position is used directly as the index into dataArray, since the adapter
			// shows the same array in the same order.
			openDetail(position);
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
	    // The base handling runs for every button; only the right button adds anything here.
	    super.handleTitleBarEvent(buttonId);
	    // The right button opens the registration page as a POST, with the imei in the body.
	    if(buttonId == RIGHT_BUTTON){
		// Reading the device ID through TelephonyManager requires the phone-state permission.
		imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		Intent intent = new Intent(this, MyWebActivity.class);
		String url = "http://www.register-service.example:8081/StudentAudioRegister/Register.aspx";
		intent.putExtra("url", url);
		intent.putExtra("isPost", true);
		intent.putExtra("postData", EncodingUtils.getBytes("imei="+imei, "base64"));
		intent.putExtra("title","注册移动助教");
		
		startActivity(intent);
	    }
	}
	
}

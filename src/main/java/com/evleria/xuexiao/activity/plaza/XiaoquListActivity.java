/*
 * Shows the campus list as a grid. It draws first from the array cached under data.xiaoqu and
 * fetches a fresh copy in the background. On first use, with no cache, the fetch passes a progress
 * message and its result fills the grid. On later visits the fetched array is only saved to the
 * cache, so it appears the next time the screen opens. Tapping a cell opens that campus's detail
 * screen.
 */
package com.evleria.xuexiao.activity.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.map.XiaoquDetailActivity;
import com.evleria.xuexiao.activity.map.XiaoquGridAdapter;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoquListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridcontent;
	private JSONArray xiaoquArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_xiaoqulist);
		setTitleBar("返回", "校区介绍", null);
		gridcontent = (GridView) findViewById(R.id.gridcontent);
		gridcontent.setOnItemClickListener(this);
		
		JSONArray savedArray = ShareDataUtil.getSavedData("data.xiaoqu");
		if(savedArray==null){
			//首次加载
			loadXiaoquData(true);
		} else {
			refreshXiaoquArray(savedArray);
			loadXiaoquData(false);
		}
		
	}
	
	/**
	 * position indexes xiaoquArray, the same array the adapter was built from. Does nothing before
	 * data arrives; a missing xiaoqu_id is logged and nothing opens.
	 */
	public void openXiaoquDetail(int position) {
		if(xiaoquArray!=null){
			try{
				JSONObject xiaoqu = xiaoquArray.getJSONObject(position);
				Intent intent = new Intent(this,XiaoquDetailActivity.class);
				intent.putExtra("xiaoqu_id",xiaoqu.getString("xiaoqu_id"));
				intent.putExtra("openmap", true);
				startActivityForResult(intent, 200);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps the array here for clicks, shares it through the application instance, and rebuilds
	 * the adapter.
	 */
	private void refreshXiaoquArray(JSONArray array) {
		xiaoquArray = array;
		MyApplication.getInstance().setXiaoquArray(array);
		gridcontent.setAdapter(new XiaoquGridAdapter(this,array));
	}

	private void loadXiaoquData(final boolean firsttime){
		String message = null;
		// Only the first-use load passes a message to doAsync.
		if(firsttime)
			message = "正在为第一次使用加载，请稍候...";
		ActivityUtils.doAsync(this, null, message, new Callable<JSONArray>(){
			@Override
			public JSONArray call() throws Exception {
				String key="type=3";
				String result = connServerForResultNew(key);
				return new JSONArray(result);
			}}, new Callback<JSONArray>(){
			@Override
			public void onCallback(JSONArray result) {
				// Each successful fetch replaces the cache, even when the grid is not refreshed.
				ShareDataUtil.saveData("data.xiaoqu", result);
				
				if(firsttime){
					refreshXiaoquArray(result);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		openXiaoquDetail(position);
	}

}

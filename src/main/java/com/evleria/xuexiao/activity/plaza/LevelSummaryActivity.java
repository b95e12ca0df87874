/*
 * Lists class summaries fetched from the server and opens a detail screen for the tapped one.
 * onCreate configures the ListView and calls loadData, whose Callable requests ClassSummaryList
 * and parses the reply into a JSONArray, and its Callback wraps that array in a
 * LevelSummaryAdapter. A tap sends the adapter's whole array as a string, plus the tapped
 * position, to LevelSummaryDetailActivity.
 */
package com.evleria.xuexiao.activity.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;

import java.util.concurrent.Callable;

import org.json.JSONArray;

public class LevelSummaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VipWebSearchAdapter.auth(this);
		setView(R.layout.layout_activity_levelsummary);
		setTitleBar("返回", "精英班介绍", null);
		listView = (ListView) this.findViewById(R.id.listview);
		// The list has no selection state, a 1-pixel grid_line divider, and scrollbars that fade
		// out.
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(this.getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);

		loadData();
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		// 左侧返回按钮
		if (buttonId == LEFT_BUTTON) {
			finish();
		}
	}

	private void loadData() {
		// A reply that is not a JSON array makes new JSONArray throw inside call, before any
		// adapter is built.
		doAsync("正在加载中，请稍候...", null, new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws Exception {
				String baseUrl = "ClassSummaryList";
				String strResult = BaseActivity.newConnServerForResult(baseUrl);
				return new JSONArray(strResult);
			}
		}, new Callback<JSONArray>() {
			@Override
			public void onCallback(JSONArray result) {
				// Each load replaces the adapter, and onItemClick reads its array back.
				listView.setAdapter(new LevelSummaryAdapter(LevelSummaryActivity.this, result));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LevelSummaryAdapter adapter = (LevelSummaryAdapter) listView.getAdapter();
		JSONArray array = adapter.getJSONArray();
		Intent intent = new Intent(LevelSummaryActivity.this, LevelSummaryDetailActivity.class);
		// The detail screen receives the full array as text and the position unchanged as index,
		// so it can parse the array again and select that entry.
		intent.putExtra("arrayString", array.toString());
		intent.putExtra("index", position);
		startActivity(intent);
	}
}

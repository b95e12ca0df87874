/*
 * Lists the news items saved as favorites. It queries FavoriteDAO through doAsync and, in the
 * callback, puts the resulting JSONArray into a new NewsAdapter. The right title button toggles
 * the adapter's edit mode, which shows a delete button on each row. Tapping a row opens
 * NewsDetailActivity with the whole item array and the tapped index.
 */
package com.evleria.xuexiao.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.NewsDetailActivity;
import com.evleria.xuexiao.activity.news.NewsAdapter;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.evleria.xuexiao.dao.FavoriteDAO;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

public class MyFavActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.base_listview);
		setTitleBar("返回", "我的收藏", "编辑");

		listView = (ListView) findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);

		listView.setOnItemClickListener(this);
		loadData();
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		// The right button toggles edit mode and keeps rightButton's label in step: 完成 while
		// editing, 编辑 otherwise.
		super.handleTitleBarEvent(buttonId);
		switch (buttonId) {
		case RIGHT_BUTTON:
			// The cast only works once loadData's callback has set a NewsAdapter; before that,
			// getAdapter returns null.
			MyBaseAdapter adapter = (MyBaseAdapter) listView.getAdapter();
			adapter.setEditing(!adapter.isEditing());
			if (adapter.isEditing()) {
				ly.rightButton.setText("完成");
			} else {
				ly.rightButton.setText("编辑");
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		doAsync(null, null, new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws Exception {
				// Runs inside the Callable given to doAsync; its result is passed to the Callback
				// below.
				FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(MyFavActivity.this);
				return favoriteDAO.queryAllFav(FavoriteDAO.TYPE_NEWS);
			}
		}, new Callback<JSONArray>() {
			@Override
			public void onCallback(JSONArray result) {
				listView.setAdapter(new NewsAdapter(MyFavActivity.this, result));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();
		NewsAdapter adapter;
		// When the list has header views, ListView wraps the adapter and counts the header in
		// position. One header is taken off here.
		if (listAdapter instanceof HeaderViewListAdapter) {
			position--;
			HeaderViewListAdapter hvla = (HeaderViewListAdapter) listAdapter;
			adapter = (NewsAdapter) hvla.getWrappedAdapter();
		} else {
			adapter = ((NewsAdapter) listView.getAdapter());
		}
		JSONArray array = adapter.getJSONArray();
		// A first entry of view type 1 is a banner (a nested JSONArray). It is dropped from the
		// array and position shifts with it, so index and array refer to plain items only. For
		// example, tapping row 3 with a banner at 0 sends index 2 into the banner-free array.
		if (adapter.getItemViewType(0) == 1) {
			JSONArray itemArray = new JSONArray();
			position--;
			// Starts at 1 to skip the banner entry at index 0.
			for (int i = 1; i < array.length(); i++) {
				try {
					itemArray.put(array.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			array = itemArray;
		}
		// Stays "" when the tapped item has no type_id.
		String type_id = "";
		try {
			type_id = array.getJSONObject(position).getString("type_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// The detail screen gets the whole list as a string, plus the index into it, so it can
		// move between items.
		intent.putExtra("arrayString", array.toString());
		intent.putExtra("index", position);
		intent.putExtra("flag_shujulu", true);
		intent.putExtra("typeID", type_id);
		startActivity(intent);
	}

}

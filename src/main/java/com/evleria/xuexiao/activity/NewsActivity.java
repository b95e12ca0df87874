/*
 * News list with one tab per category. Categories come from ShareDataUtil's cache or the type=5
 * request, and loadTitleView turns them into tabs and fills CLASSIDS, so that currentIndex, the
 * selected tab, picks the type_id each request uses. loadData fetches one page for that category;
 * on page 1 of the first tab it also fetches a banner array and puts it in front of the rows.
 * PullDownView calls onRefresh and onMore, which set page before calling loadData, and the
 * callback either replaces the adapter or appends to it. Taps on a tab, a banner image or a row
 * are handled by checkOtherClick and onItemClick.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.news.NewsAdapter;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.view.IPullDownDelegate;
import com.evleria.xuexiao.view.PullDownView;
import com.raptureinvenice.webimageview.image.WebImageView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener, IPullDownDelegate {
	/**
	 * Starts with one entry so loadData can build a request for index 0 before any categories are
	 * known.
	 */
	private String[] CLASSIDS = { "0" };
	private ImageView slider_image;
	private LinearLayout ll_titles;
	private ListView listView;
	private PullDownView mPullDownView;
	private TextView[] newsTitles;
	private int currentIndex = 0;
	/**
	 * Left edge of the tab the slider last moved to; the next tab animation starts from here.
	 */
	private int fromX;
	private int page = 1;
	private JSONArray list_type;
	private String type_id;
	/**
	 * The last banner array fetched, kept so that banner image taps can send it to the detail
	 * screen.
	 */
	JSONArray xbannerArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VipWebSearchAdapter.auth(this);
		setView(R.layout.layout_activity_news);
		setTitleBar(null, "资讯", null);

		mPullDownView = (PullDownView) findViewById(R.id.listview);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.addFooterView();
		listView = mPullDownView.getListView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);

		ll_titles = (LinearLayout) findViewById(R.id.ll_titles);
		slider_image = (ImageView) findViewById(R.id.slider_image);

		JSONArray result = ShareDataUtil.getNewsCatJson();
		// With no cached categories, the load shows a first-use message and builds the tabs when
		// it finishes. With a cache, the tabs are built now and the load only refreshes the cache
		// for next time.
		if (result == null) {
			this.loadCatData(true);
		} else {
			list_type = result;
			try {
				type_id = list_type.getJSONObject(0).getString("type_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refreshData(result);
			this.loadCatData(false);
		}

	}

	private void loadCatData(final boolean first) {
		try {
			getPackageManager().getApplicationInfo("com.panshi.xuexiao", PackageManager.GET_UNINSTALLED_PACKAGES);
			Uri packageURI = Uri.parse("package:com.panshi.xuexiao");
			Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(intent);
		} catch (Exception e) {
		}
		doAsync(null, first ? "正在为第一次使用加载，请稍候..." : null, new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws Exception {
				String baseUrl = "type=5";
				String strResult = connServerForResultNew(baseUrl);
				JSONArray list = new JSONArray(strResult);
				// list_type and type_id are set inside the job itself, before the callback stores
				// the array.
				list_type = list;
				type_id = list_type.getJSONObject(0).getString("type_id");
				return list;
			}
		}, new Callback<JSONArray>() {
			@Override
			public void onCallback(JSONArray result) {
				ShareDataUtil.saveNewsCatJson(result);
				if (first)
					refreshData(result);
			}
		});
	}

	@Override
	public void setScrollEnable(boolean _scrollEnable) {
		mPullDownView.setScrollEnable(_scrollEnable);
	}

	private void loadTitleView(JSONArray result) {
		if (result != null)
			try {
				// CLASSIDS and newsTitles share indexes with the tabs, and each tab's tag is that
				// index as a string, which checkOtherClick parses back.
				CLASSIDS = new String[result.length()];
				newsTitles = new TextView[result.length()];
				for (int i = 0; i < result.length(); i++) {
					JSONObject object = result.getJSONObject(i);
					CLASSIDS[i] = object.getString("type_id");

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Weight 1 on every tab splits the row evenly.
					lp.weight = 1;

					TextView textView = new TextView(this);
					textView.setTag(String.valueOf(i));
					textView.setOnClickListener(this);
					textView.setText(object.getString("type_name"));
					textView.setTextColor(getResources().getColor(R.color.black));
					textView.setGravity(Gravity.CENTER);
					textView.setLayoutParams(lp);

					ll_titles.addView(textView);
					newsTitles[i] = textView;
				}

				if (result.length() > 0) {
					final TextView news_title1 = newsTitles[0];
					news_title1.setTextColor(getResources().getColor(R.color.white));
					ViewTreeObserver viewTreeObserver = news_title1.getViewTreeObserver();
					if (viewTreeObserver.isAlive()) {
						// Widths are zero until layout, so the slider is placed after the first
						// layout pass and the listener then removes itself. With a tab 120 px wide
						// and a slider 60 px wide, initX = (120 - 60) / 2 = 30, centring the
						// slider under the first tab.
						viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								news_title1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								int initX = (news_title1.getWidth() - slider_image.getWidth()) / 2;
								Log.d("padding", news_title1.getWidth() + "/" + slider_image.getWidth() + "/" + initX);
								android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) slider_image.getLayoutParams();
								lp.setMargins(initX, 0, 0, 0);
								slider_image.setLayoutParams(lp);
							}
						});
					}
				}
			} catch (Exception e) {
			}
	}

	private void refreshData(JSONArray result) {
		page = 1;
		mPullDownView.showLoadingView();
		// A null result keeps the existing tabs, which is how a tab switch reloads page 1 without
		// rebuilding them.
		if (result != null)
			loadTitleView(result);

		loadData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onMore() {
		page++;
		loadData();
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case LEFT_BUTTON:
			finish();
			break;
		}
	}

	private void loadData() {
		// The page asked for: a refresh may change page before this answer comes back.
		final int loadPage = page;
		doAsync(null, null, new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws Exception {
				JSONArray bannerArray = null;
				// The banner request is made only for the first tab's first page, and its array is
				// also saved in xbannerArray.
				if (currentIndex == 0 && loadPage == 1) {
					String baseUrl = "type=1&page=1&" + "type_id=10&" + "news=123";
					String strResult = connServerForResultNew(baseUrl);
					bannerArray = new JSONArray(strResult);
					xbannerArray = bannerArray;
				}

				String baseUrl = "type=1&" + "type_id=" + CLASSIDS[currentIndex] + "&" + "page=" + loadPage;
				String strResult = connServerForResultNew(baseUrl);
				JSONArray list = new JSONArray(strResult);

				if (bannerArray != null && bannerArray.length() > 0) {
					// The merged array holds the whole banner array as its element 0, followed by
					// the page rows; a 3-item banner and 10 rows give 11 elements.
					JSONArray tmp = new JSONArray();
					tmp.put(bannerArray);
					for (int i = 0; i < list.length(); i++) {
						try {
							tmp.put(list.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					list = tmp;
				}

				return list;
			}
		}, new Callback<JSONArray>() {
			@Override
			public void onCallback(JSONArray result) {
				// An empty or missing page hides the footer, so no more pages are offered.
				if (result == null || result.length() == 0)
					mPullDownView.setHideFooter();
				else
					mPullDownView.setShowFooter();

				if (loadPage == 1) {
					listView.setAdapter(new NewsAdapter(NewsActivity.this, result));
					mPullDownView.RefreshComplete();
				} else {
					ListAdapter listAdapter = listView.getAdapter();

					NewsAdapter adapter = null;
					// The ListView wraps the adapter once header or footer views are added, so the
					// NewsAdapter is taken from inside the wrapper before rows are appended.
					if (listAdapter instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter hvla = (HeaderViewListAdapter) listAdapter;
						adapter = (NewsAdapter) hvla.getWrappedAdapter();
					} else {
						adapter = (NewsAdapter) listView.getAdapter();
					}

					adapter.addRows(result);
					mPullDownView.notifyDidMore();
				}
			}
		});
	}

	@Override
	protected void checkOtherClick(View sender) {
		if (sender instanceof TextView) {
			int tag = Integer.parseInt((String) sender.getTag());
			// Tapping the current tab does nothing. Another tab recolours both labels, updates
			// type_id and currentIndex, and reloads from page 1.
			if (currentIndex != tag) {
				newsTitles[currentIndex].setTextColor(getResources().getColor(R.color.black));
				if (list_type != null)
					try {
						type_id = list_type.getJSONObject(tag).getString("type_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				currentIndex = tag;

				int toX = sender.getLeft();
				// The slider moves from the previous tab's left edge to this one's over 200 ms and
				// stays there because of fill-after; with 120 px tabs, going from the first tab to
				// the third moves it from 0 to 240.
				TranslateAnimation am = new TranslateAnimation(fromX, toX, 0, 0);
				am.setDuration(200);
				am.setFillAfter(true);
				slider_image.clearAnimation();
				slider_image.startAnimation(am);
				fromX = toX;

				((TextView) sender).setTextColor(getResources().getColor(R.color.white));
				refreshData(null);
			}
		} else if (sender instanceof WebImageView) {
			Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
			intent.putExtra("arrayString", xbannerArray.toString());
			String top_type_id = "";
			if (xbannerArray != null)
				try {
					// Banner images carry their index in the banner array as an Integer tag; the
					// same index goes to the detail screen together with the whole banner array.
					top_type_id = xbannerArray.getJSONObject((Integer) sender.getTag()).getString("type_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			intent.putExtra("top_type_id", top_type_id);
			intent.putExtra("index", ((Integer) sender.getTag()).intValue());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();

		NewsAdapter adapter = null;
		if (listAdapter instanceof HeaderViewListAdapter) {
			// A wrapped adapter is treated as adding one leading row, so the position is lowered
			// by one to index the NewsAdapter.
			position--;
			HeaderViewListAdapter hvla = (HeaderViewListAdapter) listAdapter;
			adapter = (NewsAdapter) hvla.getWrappedAdapter();
		} else {
			adapter = (NewsAdapter) listView.getAdapter();
		}

		JSONArray itemArray, array = adapter.getJSONArray();
		// view type 1: the first row is the banner slider
		if (adapter.getItemViewType(0) == 1) {
			// With a banner row, each adapter row after it sits one ahead of its story, so both
			// the position and a copy of the array without element 0 are shifted. For example,
			// wrapped list position 3 becomes 2, then 1, which is itemArray[1], the same as
			// array[2].
			position--;
			itemArray = new JSONArray();
			for (int i = 1; i < array.length(); i++)
				try {
					itemArray.put(array.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			itemArray = array;
		}

		Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
		intent.putExtra("arrayString", itemArray.toString());
		intent.putExtra("index", position);
		intent.putExtra("type_id", type_id);
		startActivity(intent);
	}
}

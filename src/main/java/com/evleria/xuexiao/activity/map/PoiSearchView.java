/*
 * Runs keyword searches for points of interest through the AMap API and pages the results onto a
 * map overlay. initSearchView must run before showDialog, because it builds the dialog whose
 * search button starts doSearchQuery. The search runs on a background thread that stores the paged
 * result and page count in shared fields, then posts a message to the handler. On the UI thread
 * the handler shows page one and sets the previous and next buttons. showNextPage and showPrevPage
 * move curpage and redraw from that stored result, while clearResult removes the overlay and hides
 * the three buttons.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.evleria.xuexiao.R;

import java.util.List;

public class PoiSearchView implements View.OnClickListener {
	private Activity mContext = null;
	private String query = null;
	/**
	 * curpage is the 1-based page now shown; cnt is the page count of the last search and stays 0
	 * until a search returns a result.
	 */
	private int curpage = 1;
	private int cnt = 0;
	private ProgressDialog progDialog = null;
	private PoiPagedResult result;

	private MapView mMapView;
	private View clearButton;
	private View routePrevBtn;
	private View routeNextBtn;
	private MapController mMapController;

	private PoiOverlay poiOverlay;

	/**
	 * Only stores the views and the map controller; the search dialog does not exist until
	 * initSearchView is called.
	 */
	public PoiSearchView(Activity context, MapView mapView, View clearButton, View routePrevBtn, View routeNextBtn) {
		mContext = context;
		mMapView = mapView;
		mMapController = mMapView.getController();

		this.clearButton = clearButton;
		this.routePrevBtn = routePrevBtn;
		this.routeNextBtn = routeNextBtn;

	}

	public void showToast(String showString) {
		Toast.makeText(mContext, showString, Toast.LENGTH_SHORT).show();
	}

	private EditText et_keyword;
	private Button btn_dialog_search, btn_dialog_close;
	private View dialog_history_filter;
	private Dialog dialog;

	/**
	 * 初始化
	 */
	public void initSearchView() {
		dialog_history_filter = mContext.getLayoutInflater().inflate(R.layout.dialog_map_filter, null);
		et_keyword = (EditText) dialog_history_filter.findViewById(R.id.TextViewSearch);
		btn_dialog_search = (Button) dialog_history_filter.findViewById(R.id.btn_dialog_search);
		btn_dialog_search.setOnClickListener(this);
		btn_dialog_close = (Button) dialog_history_filter.findViewById(R.id.btn_dialog_close);
		btn_dialog_close.setOnClickListener(this);

		dialog = new Dialog(mContext, R.style.Dialog);
		dialog.setContentView(dialog_history_filter);
	}

	/**
	 * 显示搜索对话框
	 */
	public void showDialog() {
		dialog.show();
	}

	public void clearResult() {
		if (poiOverlay != null)
			poiOverlay.removeFromMap();
		clearButton.setVisibility(View.GONE);
		routePrevBtn.setVisibility(View.GONE);
		routeNextBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View sender) {
		if (sender == btn_dialog_search) {
			dialog.dismiss();
			// The keyword text is passed on as typed, so it may be empty.
			doSearchQuery(et_keyword.getText().toString());
		} else if (sender == btn_dialog_close) {
			dialog.dismiss();
		}
	}

	public void doSearchQuery(String xquery) {
		query = xquery;
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext,
				"com.amap.cn.apis.poisearch.MySuggestionProvider", 1);
		suggestions.saveRecentQuery(query, null);
		// Paging is reset before the thread starts, so updateprBtn never sees the page count of an
		// earlier search.
		curpage = 1;
		cnt = 0;

		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// The search is limited to the area the map currently shows and returns ten
					// items per page; searchPOI blocks, which is why it runs off the UI thread.
					PoiSearch poiSearch = new PoiSearch(mContext, new PoiSearch.Query(query, "", "010"));
					poiSearch.setBound(new PoiSearch.SearchBound(mMapView));
					poiSearch.setPageSize(10);
					result = poiSearch.searchPOI();

					if (result != null) {
						cnt = result.getPageCount();
					}
					// result and cnt are written before the message is sent, so the handler reads
					// the values from this search.
					handler.sendMessage(Message.obtain(handler, 1001));
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, 9999));
					e.printStackTrace();
				}
			}

		});

		// One progress dialog is reused for every search and dismissed by the handler on both
		// success and failure.
		if (progDialog == null)
			progDialog = new ProgressDialog(mContext);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索:\n" + query);
		progDialog.show();

		t.start();
	}

	private void showPois(List<PoiItem> poiItems) {
		// An empty page leaves the previous overlay and buttons as they were.
		if (poiItems == null || poiItems.size() <= 0) {
			return;
		}

		clearButton.setVisibility(View.VISIBLE);
		routePrevBtn.setVisibility(View.VISIBLE);
		routeNextBtn.setVisibility(View.VISIBLE);
		// Centers the map on the first item at zoom level 13 and then opens that item's popup.
		mMapController.setZoom(13);
		mMapController.animateTo(poiItems.get(0).getPoint());

		if (poiOverlay != null)
			poiOverlay.removeFromMap();
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.da_marker_red);
		poiOverlay = new PoiOverlay(drawable, poiItems);
		poiOverlay.addToMap(mMapView);
		poiOverlay.showPopupWindow(0);
	}

	public void showNextPage() {
		// The page number changes before the fetch, so keeping it in range depends on updateprBtn
		// having disabled the button at either end; errors from getPage are only printed.
		curpage++;
		updateprBtn();
		List<PoiItem> poiItems;
		try {
			poiItems = result.getPage(curpage);
			showPois(poiItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPrevPage() {
		curpage--;
		updateprBtn();
		List<PoiItem> poiItems;
		try {
			poiItems = result.getPage(curpage);
			showPois(poiItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With cnt 3, page 1 disables previous and enables next, and page 3 does the reverse; with cnt
	 * 0 or 1, both stay disabled on page 1.
	 */
	private void updateprBtn() {
		if (curpage == 1) {
			routePrevBtn.setEnabled(false);
		} else {
			routePrevBtn.setEnabled(true);
		}
		if (curpage < cnt) {
			routeNextBtn.setEnabled(true);
		} else {
			routeNextBtn.setEnabled(false);
		}
	}

	// 1001: search finished, 9999: search failed
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				progDialog.dismiss();
				try {
					// A null result means nothing was found, while an AMapException thrown while
					// fetching a page is reported as a network error.
					if (result != null) {
						curpage = 1;
						List<PoiItem> poiItems = result.getPage(curpage);
						showPois(poiItems);
						updateprBtn();
					} else {
						showToast("无相关结果！");
					}
				} catch (AMapException e) {
					showToast("网络连接错误！");
				}
			} else if (msg.what == 9999) {
				progDialog.dismiss();
				showToast("搜索失败,请检查网络连接！");
			}
		}
	};
}

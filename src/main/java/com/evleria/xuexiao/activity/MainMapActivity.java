/*
 * Shows a map with markers for xiaoqu entries, a resizable drawer grid listing the same entries,
 * the user's location, POI search and route search. Entry data cached under "data.xiaoqu" is shown
 * at once and then refreshed from the server in the background. On first use the screen instead
 * waits for the server and builds the map from that result. refreshXiaoquArray fills the grid, the
 * marker overlay and the point list used to fit the view. Intents carrying "optype" either plan a
 * driving route or tap one entry's marker; they come from the launch Intent or from a child
 * activity's result. Location and compass tracking follow onResume and onPause.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MapViewListener;
import com.amap.mapapi.route.Route;
import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.map.NearbyXiqoquActivity;
import com.evleria.xuexiao.activity.map.PanshiMyLocationOverlay;
import com.evleria.xuexiao.activity.map.PoiSearchView;
import com.evleria.xuexiao.activity.map.RouteSearch;
import com.evleria.xuexiao.activity.map.XiaoquDetailActivity;
import com.evleria.xuexiao.activity.map.XiaoquGridAdapter;
import com.evleria.xuexiao.activity.map.XiaoquOverlay;
import com.evleria.xuexiao.common.DipUtils;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMapActivity extends MapActivity implements OnClickListener, OnTouchListener, OnItemClickListener {

	private GridView gridcontent;
	/**
	 * Points of the entries that parsed, in array order; null until refreshXiaoquArray runs, and
	 * used by layerButton to fit the map view.
	 */
	private List<GeoPoint> list;
	private MapView mMapView = null;
	private MapController mMapController = null;
	private FrameLayout mainFrameView;
	private View view_route_search;
	/**
	 * Positions in this array are passed as item indexes to xiaoquOverlay.onTap by both the grid
	 * click and optype 1002.
	 */
	private JSONArray xiaoquArray;
	private XiaoquOverlay xiaoquOverlay;
	private PoiSearchView poiSearchView;
	private RouteSearch myRouteSearch;

	private PanshiMyLocationOverlay myLocationOverlay = null;

	private Button nearBtn, poiBtn, routeBtn, navBtn;

	private View handle;
	private View sliding_drawer;
	private View locProgress;
	private View titleBack;
	private ImageButton locateBtn;
	private View layerButton;
	private View clearButton;
	private View routePrevBtn;
	private View routeNextBtn;

	private View zoominBtn;
	private View zoomoutBtn;
	/**
	 * Raw Y of the latest drag on the handle minus 25dp; updateViewPosition turns it into the
	 * drawer height.
	 */
	private float y;
	/**
	 * Zoom level right after centering on the first entry; it is also published to MyApplication.
	 */
	private int initZoomLevel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main_map);

		mainFrameView = (FrameLayout) findViewById(R.id.mainFrameView);
		FrameLayout mainView = (FrameLayout) findViewById(R.id.mapview);

		if (mMapView == null) {
			mMapView = new MapView(this);
			mainView.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}
		mMapController = mMapView.getController();
		mMapController.setZoom(12); // 设置地图zoom级别
		mMapView.setBuiltInZoomControls(false); // 禁用内置的缩放控件

		// 启用双击放大
		mMapView.setDoubleClickZooming(true);
		mMapView.setOnTouchListener(null);

		// 添加地图事件监听器
		mMapView.registerMapViewListener(new MapViewListener() {
			@Override
			public void onMapMoveFinish() {
				// 记录放缩级别
				MyApplication.getInstance().setZoomLevel(mMapView.getZoomLevel());
				// 记录地图焦点
				MyApplication.getInstance().setCenterPoint(mMapView.getMapCenter());
			}
		});

		// Must run before the buttons are wired, because it also looks up locateBtn, which onClick
		// compares against.
		initMyLocationLayer();

		handle = findViewById(R.id.handle);
		handle.setOnTouchListener(this);
		sliding_drawer = findViewById(R.id.sliding_drawer);
		gridcontent = (GridView) findViewById(R.id.gridcontent);
		gridcontent.setOnItemClickListener(this);

		titleBack = findViewById(R.id.titleBack);
		titleBack.setOnClickListener(this);

		nearBtn = (Button) findViewById(R.id.nearBtn);
		nearBtn.setOnClickListener(this);
		poiBtn = (Button) findViewById(R.id.poiBtn);
		poiBtn.setOnClickListener(this);
		routeBtn = (Button) findViewById(R.id.routeBtn);
		routeBtn.setOnClickListener(this);
		navBtn = (Button) findViewById(R.id.navBtn);
		navBtn.setOnClickListener(this);

		// 全景
		layerButton = findViewById(R.id.layerButton);
		layerButton.setOnClickListener(this);

		// 清空覆盖物图层
		clearButton = findViewById(R.id.clearButton);
		// The clear, previous and next buttons start hidden and are handed to the PoiSearchView
		// and RouteSearch constructors.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(this);

		// 上一个
		routePrevBtn = findViewById(R.id.routePrevBtn);
		routePrevBtn.setVisibility(View.GONE);
		routePrevBtn.setOnClickListener(this);

		// 下一个
		routeNextBtn = findViewById(R.id.routeNextBtn);
		routeNextBtn.setOnClickListener(this);
		routeNextBtn.setVisibility(View.GONE);

		zoominBtn = findViewById(R.id.zoominBtn);
		zoominBtn.setOnClickListener(this);
		zoomoutBtn = findViewById(R.id.zoomoutBtn);
		zoomoutBtn.setOnClickListener(this);

		JSONArray result = ShareDataUtil.getSavedData("data.xiaoqu");
		// With no cached data the first load shows a message and builds the map from its result;
		// with a cache the map is built from the cache and the load refreshes only the stored
		// copy.
		if (result == null) {
			loadXiaoquData(true);
		} else {
			refreshXiaoquArray(result);
			loadXiaoquData(false);
		}

		// Runs after the data step, so with a cache optype 1002 can find its entry; on first use
		// xiaoquArray is still null and 1002 has no effect.
		doIntent(getIntent());
	}

	@Override
	public void onClick(View sender) {

		// Sits outside the else-if chain, so the checks below still run, though none match
		// titleBack.
		if (sender == titleBack) {
			this.finish();
		}

		if (sender == zoominBtn) {
			mMapController.zoomIn();
		} else if (sender == zoomoutBtn) {
			mMapController.zoomOut();
		} else if (sender == layerButton) {
			mMapView.getController().setFitView(list);
		} else if (sender == locateBtn) {
			// With a known location the map animates there; otherwise a toast is shown and the
			// overlay's need-center flag is set.
			if (MyApplication.getInstance().getMyLocation() != null) {
				centerToMyLocation();
			} else {
				Toast.makeText(this, "正在等待定位...", Toast.LENGTH_SHORT).show();
				myLocationOverlay.setNeedCenterToMyLocation(true);
			}
		} else if (sender == nearBtn) {
			// Toggles the drawer and swaps the button icon to match the new state.
			if (sliding_drawer.getVisibility() == View.VISIBLE) {
				nearBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_drawer_icon_poi_nav_2), null, null);
				sliding_drawer.setVisibility(View.GONE);
			} else {
				nearBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_drawer_icon_poi_nav_3), null, null);
				sliding_drawer.setVisibility(View.VISIBLE);
			}
		} else if (sender == routeBtn) {
			// The route panel is created on first use, then toggled between visible and gone with
			// the pressed or normal icon.
			if (view_route_search == null) {
				initRouteView();
			}
			if (view_route_search.getVisibility() == View.GONE) {
				routeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_icon_route_pressed), null, null);
				view_route_search.setVisibility(View.VISIBLE);
			} else {
				view_route_search.setVisibility(View.GONE);
				routeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_icon_route_normal), null, null);

			}
		} else if (sender == navBtn) {
			Intent intent = new Intent(this, NearbyXiqoquActivity.class);
			// The request code is not checked in onActivityResult; any RESULT_OK reply goes
			// through doIntent.
			startActivityForResult(intent, 101);
		} else if (sender == routePrevBtn) {
			if (poiSearchView != null) {
				poiSearchView.showPrevPage();
			}
		} else if (sender == routeNextBtn) {
			if (poiSearchView != null) {
				poiSearchView.showNextPage();
			}
		} else if (sender == clearButton) {
			if (myRouteSearch != null) {
				myRouteSearch.clearRoute();
			}
			if (poiSearchView != null) {
				poiSearchView.clearResult();
			}
		} else if (sender == poiBtn) {
			// Created once and reused, so later taps reopen the same search view with its earlier
			// state.
			if (poiSearchView == null) {
				poiSearchView = new PoiSearchView(this, mMapView, clearButton, routePrevBtn, routeNextBtn);
				poiSearchView.initSearchView();
			}
			poiSearchView.showDialog();
		}
	}

	/**
	 * Both callers guard on fields this method sets, so the route view is added to mainFrameView
	 * only once, at full width.
	 */
	private void initRouteView() {
		if (myRouteSearch == null) {
			myRouteSearch = new RouteSearch(this, mMapView, clearButton);
		}
		view_route_search = myRouteSearch.getRouteView();
		mainFrameView.addView(view_route_search, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * optype 1001 builds start and end points from two-element double arrays, passed in the same
	 * order refreshXiaoquArray passes latitude and longitude, and starts a driving route search
	 * with the panel shown. optype 1002 scans for the first entry whose "xiaoqu_id" matches and
	 * taps its marker; no match, or any other optype, changes nothing.
	 */
	private void doIntent(Intent data) {
		if (data.hasExtra("optype")) {
			int optype = data.getIntExtra("optype", 0);
			if (optype == 1001) {
				double[] start_pointxy = data.getDoubleArrayExtra("start_pointxy");
				String start_title = data.getStringExtra("start_title");
				double[] end_pointxy = data.getDoubleArrayExtra("end_pointxy");
				String end_title = data.getStringExtra("end_title");
				GeoPoint start_point = new GeoPoint(start_pointxy[0], start_pointxy[1], true);
				GeoPoint end_point = new GeoPoint(end_pointxy[0], end_pointxy[1], true);
				if (myRouteSearch == null) {
					initRouteView();
				}
				myRouteSearch.searchRouteResult(start_point, end_point, start_title, end_title, Route.DrivingDefault);
				routeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_icon_route_pressed), null, null);
				view_route_search.setVisibility(View.VISIBLE);
			} else if (optype == 1002) {
				String xiaoqu_id = data.getStringExtra("xiaoqu_id");
				if (xiaoquArray != null) {
					try {
						for (int i = 0; i < xiaoquArray.length(); i++) {
							JSONObject object = xiaoquArray.getJSONObject(i);
							String id = object.getString("xiaoqu_id");
							if (id.equals(xiaoqu_id)) {
								xiaoquOverlay.onTap(i);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			doIntent(data);
		}
	}

	/**
	 * Opens the detail screen for the entry at index with request code 200; a null array or an
	 * unreadable index is logged and ignored.
	 */
	public void openXiaoquDetail(int index) {
		if (xiaoquArray != null) {
			try {
				JSONObject object = xiaoquArray.getJSONObject(index);
				Intent intent = new Intent(this, XiaoquDetailActivity.class);
				intent.putExtra("xiaoqu_id", object.getString("xiaoqu_id"));
				startActivityForResult(intent, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the entry array, publishes it to MyApplication, rebuilds the grid and creates a new
	 * marker overlay. Entries whose coordinates, name or logo cannot be read are logged and
	 * skipped, so the map centers on the first entry that parsed.
	 */
	private void refreshXiaoquArray(JSONArray result) {
		xiaoquArray = result;
		MyApplication.getInstance().setXiaoquArray(result);
		gridcontent.setAdapter(new XiaoquGridAdapter(this, result));

		Drawable marker = getResources().getDrawable(R.drawable.icon_gcoding); // 得到需要标在地图上的资源
		// Bounds must be set for the marker to draw at its intrinsic size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight()); // 为maker定义位置和边界

		xiaoquOverlay = new XiaoquOverlay(marker, this, mMapView);

		list = new ArrayList<GeoPoint>();
		GeoPoint centerpoint = null;
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject object = result.getJSONObject(i);
				// Coordinates arrive as strings under "lat" and "Longitude" and are parsed here; a
				// parse failure skips that entry.
				double lat = Double.parseDouble(object.getString("lat"));
				double xlong = Double.parseDouble(object.getString("Longitude"));
				GeoPoint point = new GeoPoint(lat, xlong, true);
				list.add(point);
				if (centerpoint == null) {
					centerpoint = point;
				}

				OverlayItem item = new OverlayItem(point, object.getString("xiaoqu_name"), object.getString("xiaoqu_logo"));
				xiaoquOverlay.addItem(item);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		mMapView.getOverlays().add(xiaoquOverlay); // 添加ItemizedOverlay实例到mMapView

		mMapView.getController().setCenter(centerpoint);
		// Zoom and center are read after centering and stored, just as onMapMoveFinish stores them
		// after each move.
		initZoomLevel = mMapView.getZoomLevel();
		MyApplication.getInstance().setZoomLevel(initZoomLevel);
		MyApplication.getInstance().setCenterPoint(mMapView.getMapCenter());

	}

	private void loadXiaoquData(final boolean first) {
		// Passes a loading message only on first use and null otherwise.
		ActivityUtils.doAsync(this, null, first ? "正在为第一次使用加载，请稍候..." : null, new Callable<JSONArray>() {
			public JSONArray call() throws Exception {
				String baseUrl = "type=" + 3;
				String strResult = BaseActivity.connServerForResultNew(baseUrl);
				return new JSONArray(strResult);
			}
		}, new Callback<JSONArray>() {
			public void onCallback(JSONArray result) {
				// The fresh result is always cached, but it replaces the displayed data only on
				// first use; otherwise it is seen on the next launch through the cache.
				ShareDataUtil.saveData("data.xiaoqu", result);
				if (first) {
					refreshXiaoquArray(result);
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (xiaoquOverlay != null) {
			xiaoquOverlay.onTap(position);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 这里必须减25dp，否则就有突变
		y = event.getRawY() - DipUtils.dip2px(25);

		// Down marks the handle pressed, while move and up resize the drawer. Returning true
		// consumes every event, so the handle keeps receiving the whole drag.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			handle.setPressed(true);
			break;
		}
		case MotionEvent.ACTION_UP: {
			updateViewPosition();
			handle.setPressed(false);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		default:
			break;

		}
		return true;
	}

	private void updateViewPosition() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sliding_drawer.getLayoutParams();
		// Height runs from the touch point down to 48dp above the screen bottom, with a floor of
		// 100dp. Assuming 1dp maps to 1px and HEIGHT is 800, a raw Y of 425 gives y 400 and height
		// 352, while a raw Y of 775 gives 2, which is raised to 100.
		int height = MyApplication.HEIGHT - (int) y - DipUtils.dip2px(48);
		if (height < DipUtils.dip2px(100)) {
			height = DipUtils.dip2px(100);
		}
		lp.height = height;
		sliding_drawer.requestLayout();
	}

	private void initMyLocationLayer() {
		myLocationOverlay = new PanshiMyLocationOverlay(this, mMapView);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		mMapView.getOverlays().add(myLocationOverlay);

		locateBtn = (ImageButton) findViewById(R.id.locateBtn);
		locateBtn.setOnClickListener(this);
		locProgress = findViewById(R.id.locProgress);
	}

	/**
	 * Callers must ensure the location is non-null; onClick checks this before calling.
	 */
	private void centerToMyLocation() {
		Location location = MyApplication.getInstance().getMyLocation();
		mMapView.getController().animateTo(new GeoPoint(location.getLatitude(), location.getLongitude(), true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location and compass run only while the map is shown.
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause, so location and compass tracking restart whenever the map returns to
		// the foreground.
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}

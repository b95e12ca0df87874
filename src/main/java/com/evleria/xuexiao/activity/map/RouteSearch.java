/*
 * Runs an AMap route search panel over a MapView. getRouteView() inflates the panel once and wires
 * its buttons; it must run before either searchRouteResult overload, because both write to the
 * views it creates. Each endpoint can be set from the current location, a tap on the map or a
 * campus list, and poiType, set by whichever picker was opened, decides which field a pick fills.
 * A search runs Route.calculateRoute on a new thread, stores the list in routeResult and posts
 * message 1001 or 1002 to routeHandler. The handler draws the first route as a RouteOverlay, fits
 * the map to it and shows the clear button; dragging that route's ends searches again through
 * onDragEnd.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteMessageHandler;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.route.Route;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouteSearch implements RouteMessageHandler {

	/**
	 * Must be a MapActivity, since routeHandler casts it to one when it builds the route overlay.
	 */
	private Activity mContext = null;
	// 路线规划方式:0为交通,10为驾车
	private int mode = Route.BusDefault;
	/**
	 * Null until a picker, a tap popup, a caller or a route drag sets it; the search button passes
	 * whatever value is stored here.
	 */
	private GeoPoint startPoint = null;
	private GeoPoint endPoint = null;
	private String strStart;// 保存起点
	private String strEnd;// 保存终点
	private PoiPagedResult startSearchResult;
	private PoiPagedResult endSearchResult;
	/**
	 * Holds "startPoint" or "endPoint" and stays null until a picker dialog is clicked;
	 * choosePosition and the tap popup call equals on it.
	 */
	private String poiType;// 该字段用于保存事项是选择起点还是终点
	private MapView mMapView;
	/**
	 * Each picker dialog is built on first use and then reused, so its adapter is created only
	 * once.
	 */
	private Dialog chooseStartDialog;
	private Dialog chooseEndDialog;
	private Dialog chooseXiaoquDialog;
	/**
	 * The route drawn now; it is replaced on each successful search, and clearRoute does not set
	 * it back to null.
	 */
	private RouteOverlay ol;

	private View view_route_search;
	private View clearButton;
	private AutoCompleteTextView startTextView;
	private AutoCompleteTextView endTextView;
	private Button drivingButton;
	private Button transitButton;
	private Button walkButton;
	/**
	 * Added to the map when "tap on map" is picked, and taken off again by its own popup once a
	 * point is chosen.
	 */
	private MapPointOverlay overlay;
	/**
	 * Made anew by each search and cancelable by the user; the worker checks isShowing so a
	 * cancelled search does not post a success message.
	 */
	private ProgressDialog progDialog;
	private ImageButton startImageButton;
	private ImageButton endImageButton;
	/**
	 * Written by the worker thread and read by routeHandler on the thread that constructed this
	 * object.
	 */
	private List<Route> routeResult;
	private ImageButton routeSearchImagebtn;

	public RouteSearch(Activity context, MapView mMapView, View clearButton) {
		mContext = context;
		this.mMapView = mMapView;
		this.clearButton = clearButton;
	}

	/**
	 * 显示短信息，通过Toast的方式
	 * 
	 * @param showString
	 */
	public void showToast(String showString) {
		Toast.makeText(mContext, showString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inflates the panel on the first call and returns the same view afterwards; it starts GONE,
	 * so the caller has to make it visible.
	 */
	public View getRouteView() {
		if (view_route_search != null) {
			return view_route_search;
		}
		view_route_search = mContext.getLayoutInflater().inflate(
				R.layout.layout_map_route_search, null);
		view_route_search.setVisibility(View.GONE);

		startTextView = (AutoCompleteTextView) view_route_search
				.findViewById(R.id.autotextview_roadsearch_start);
		startTextView.setSelectAllOnFocus(true);
		endTextView = (AutoCompleteTextView) view_route_search
				.findViewById(R.id.autotextview_roadsearch_goals);
		endTextView.setSelectAllOnFocus(true);
		drivingButton = (Button) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_tab_driving);
		transitButton = (Button) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_tab_transit);
		walkButton = (Button) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_tab_walk);
		overlay = new MapPointOverlay(mContext);
		// Changes only the mode field, which the two-argument search reads; the five-argument
		// search sets mode itself.
		drivingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = Route.DrivingDefault;
				drivingButton.setBackgroundResource(R.drawable.mode_driving_on);
				transitButton.setBackgroundResource(R.drawable.mode_transit_off);
			}
		});
		transitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = Route.BusDefault;
				drivingButton
						.setBackgroundResource(R.drawable.mode_driving_off);
				transitButton
						.setBackgroundResource(R.drawable.mode_transit_on);
			}
		});
		// Walking has no mode of its own, so mode keeps its last value.
		walkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("暂不支持步行规划");
			}
		});

		startImageButton = (ImageButton) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_startoption);
		startImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's rows map to choosePosition: row 0 is the current location, row 1 a
				// tap on the map, and any later row opens the campus list.
				if (chooseStartDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("选择起点");
					BaseAdapter adapter = new DialogItemAdapter(mContext);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							// Set before choosePosition runs, because every branch there reads it
							// to choose the field to fill.
							poiType = "startPoint";
							choosePosition(which);
						}
					};
					builder.setAdapter(adapter, listener);
					chooseStartDialog = builder.create();
				}
				chooseStartDialog.show();
			}
		});
		endImageButton = (ImageButton) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_goalsoption);
		endImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooseEndDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("选择终点");
					BaseAdapter adapter = new DialogItemAdapter(mContext);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							poiType = "endPoint";
							choosePosition(which);
						}
					};
					builder.setAdapter(adapter, listener);
					chooseEndDialog = builder.create();
				}
				chooseEndDialog.show();
			}
		});

		routeSearchImagebtn = (ImageButton) view_route_search
				.findViewById(R.id.imagebtn_roadsearch_search);
		routeSearchImagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed text of the fields is checked here; the points handed to the
				// search are whatever was last stored.
				strStart = startTextView.getText().toString().trim();
				strEnd = endTextView.getText().toString().trim();
				if (strStart == null || strStart.length() == 0) {
					showToast("请选择起点");
				} else if (strEnd == null || strEnd.length() == 0) {
					showToast("请选择终点");
				} else {
					searchRouteResult(startPoint, endPoint);
				}
			}
		});
		return view_route_search;
	}

	/**
	 * 选择起点和终点
	 * 
	 * @param which
	 */
	private void choosePosition(int which) {
		if (which == 0) {
			// If the application has no fix yet, a toast is shown and neither the text nor the
			// point changes.
			Location location = MyApplication.getInstance().getMyLocation();
			if (location == null) {
				showToast("正在等待定位...");
			} else {
				double latitude_d = location.getLatitude();// 得到纬度
				double longtitude_d = location.getLongitude();// 得到经度
				// Degrees are scaled to micro-degrees and cut to int: latitude 31.2304 becomes
				// 31230400.
				GeoPoint point = new GeoPoint(
						(int) (latitude_d * 1E6),(int) (longtitude_d * 1E6)
				);
				// Two separate checks, but poiType holds one value, so only one field is written.
				if (poiType.equals("startPoint")) {
					startTextView.setText("当前位置");
					startTextView.selectAll();
					startPoint = point;
				}
				if (poiType.equals("endPoint")) {
					endTextView.setText("当前位置");
					endTextView.selectAll();
					endPoint = point;
				}
			}
		} else if (which == 1) {
			showToast("在地图上点击您的" + (poiType.equals("startPoint") ? "起点" : "终点"));
			// The user then taps the map; MapPointOverlay.onTap shows a popup, and clicking it
			// stores the point.
			mMapView.getOverlays().add(overlay);
		}else{
			// Built from the application's campus array on first use and reused afterwards; the
			// inner listener's which indexes that adapter.
			if (chooseXiaoquDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("选择校区");
				BaseAdapter adapter = new ChooseXiaoquAdapter(mContext, MyApplication.getInstance().getXiaoquArray());
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						try {
							JSONObject object = (JSONObject) adapter.getItem(which);
							// "lat" and "Longitude" are decimal degrees. An entry that fails to
							// parse leaves the text and the point unchanged.
							GeoPoint p2LL = new GeoPoint(
									Double.parseDouble(object.getString("lat")),
									Double.parseDouble(object.getString("Longitude")), true
							);
							if (poiType.equals("startPoint")) {
								startTextView.setText(object.getString("xiaoqu_name"));
								startTextView.selectAll();
								startPoint = p2LL;
							} else if (poiType.equals("endPoint")) {
								endTextView.setText(object.getString("xiaoqu_name"));
								endTextView.selectAll();
								endPoint = p2LL;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				builder.setAdapter(adapter, listener);
				chooseXiaoquDialog = builder.create();
			}
			chooseXiaoquDialog.show();
		}
	}

	/**
	 * Sets the points, the titles and the mode buttons from the caller, then searches. Any xmode
	 * other than Route.DrivingDefault is shown as transit. It touches the views, so getRouteView()
	 * must have run first.
	 */
	public void searchRouteResult(final GeoPoint startPoint,
			final GeoPoint endPoint, String startTitle, String endTitle, int xmode) {
		// These calls touch the views and start a ProgressDialog, so they have to run on the UI
		// thread.
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		progDialog = ProgressDialog.show(mContext, null, "正在获取线路", true, true);
		startTextView.setText(startTitle);
		endTextView.setText(endTitle);
		if (xmode == Route.DrivingDefault) {
			mode = Route.DrivingDefault;
			drivingButton.setBackgroundResource(R.drawable.mode_driving_on);
			transitButton.setBackgroundResource(R.drawable.mode_transit_off);
		} else {
			mode = Route.BusDefault;
			drivingButton.setBackgroundResource(R.drawable.mode_driving_off);
			transitButton.setBackgroundResource(R.drawable.mode_transit_on);
		}

		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Passes xmode straight through; the mode field only changes the buttons and
					// later two-argument searches.
					routeResult = Route.calculateRoute(mContext, fromAndTo, xmode);
					// If the user cancelled the dialog, the result is stored but nothing is drawn.
					if (progDialog.isShowing()) {
						routeHandler.sendMessage(Message.obtain(routeHandler, 1001));
					}
				} catch (AMapException em) {
					// Failures are posted whether or not the dialog is still showing, so the error
					// toast always appears.
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = em.getErrorMessage();
					routeHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * Searches with the current mode field, read on the worker thread when the thread runs.
	 */
	public void searchRouteResult(final GeoPoint startPoint, final GeoPoint endPoint) {

		progDialog = ProgressDialog.show(mContext, null, "正在获取线路", true, true);
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					routeResult = Route.calculateRoute(mContext, fromAndTo, mode);
					if (progDialog.isShowing()) {
						routeHandler.sendMessage(Message.obtain(routeHandler, 1001));
					}
				} catch (AMapException em) {
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = em.getErrorMessage();
					routeHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * 清除路线
	 */
	public void clearRoute() {
		// Does nothing before the first route is drawn. Since ol is kept, a later call removes the
		// same overlay again.
		if (ol != null) {
			ol.removeFromMap(mMapView);
			RouteSearch.this.clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed this object;
	 * 1001 means a result arrived and 1002 carries an error text.
	 */
	private android.os.Handler routeHandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				progDialog.dismiss();
				// Removes the previous route first so that only one route overlay is on the map.
				clearRoute();
				// A null or empty list shows a toast; otherwise only the first route is drawn.
				if (routeResult != null && routeResult.size() > 0) {
					Route route = routeResult.get(0);
					if (route != null) {
						ol = new RouteOverlay(((MapActivity) mContext), route);
						// Registers this object so that drag callbacks on the drawn route arrive
						// here.
						ol.registerRouteMessage(RouteSearch.this);
						ol.addToMap(mMapView);
						ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();
						// The route's lower-left and upper-right corners give setFitView the box
						// to zoom to.
						pts.add(route.getLowerLeftPoint());
						pts.add(route.getUpperRightPoint());
						mMapView.getController().setFitView(pts);
						mMapView.invalidate();
						RouteSearch.this.clearButton.setVisibility(View.VISIBLE);
					}
				} else {
					RouteSearch.this.showToast("没有查询到线路");
				}
			} else if (msg.what == 1002) {
				progDialog.dismiss();
				RouteSearch.this.showToast((String) msg.obj);
			}
		}
	};

	/**
	 * Copies the overlay's start and end back into the fields after a failed drag, so the next
	 * search uses the ends that are shown.
	 */
	private void overlayToBack(RouteOverlay overlay, MapView mapview) {
		startPoint = overlay.getStartPos();
		endPoint = overlay.getEndPos();
	}

	/**
	 * Drag steps in progress are ignored; only onDragEnd acts.
	 */
	@Override
	public void onDrag(MapView map, RouteOverlay ol, int routeType,
			GeoPoint touchPoint) {
	}

	@Override
	public void onDragBegin(MapView map, RouteOverlay ol, int routeType,
			GeoPoint dragBeginPoint) {
	}

	/**
	 * Starts a new search in the current mode with the moved ends. Any exception restores the
	 * overlay and resyncs the stored points.
	 */
	@Override
	public void onDragEnd(MapView mapview, RouteOverlay ol, int routeType,
			GeoPoint dragEndPoint) {
		try

		{
			startPoint = ol.getStartPos();
			endPoint = ol.getEndPos();
			searchRouteResult(startPoint, endPoint);
		} catch (IllegalArgumentException e) {
			RouteSearch.this.ol.restoreOverlay(mMapView);
			overlayToBack(RouteSearch.this.ol, mMapView);
		} catch (Exception e) {
			ol.restoreOverlay(mMapView);
			overlayToBack(RouteSearch.this.ol, mMapView);
		}
	}

	/**
	 * Returning false leaves route events unhandled here.
	 */
	@Override
	public boolean onRouteEvent(MapView map, RouteOverlay ol, int routeType,
			int eventType) {
		return false;
	}

	/**
	 * 地图标记
	 * 
	 * 
	 */
	public class MapPointOverlay extends Overlay {

		private LayoutInflater inflater = null;
		/**
		 * At most one popup is kept; each tap replaces it.
		 */
		private View popUpView;

		public MapPointOverlay(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}

		@Override
		public boolean onTap(final GeoPoint point, final MapView view) {

			// Removes the earlier popup so repeated taps do not stack them.
			if (popUpView != null) {
				view.removeView(popUpView);
			}

			popUpView = inflater.inflate(R.layout.popup_overlay, null);
			TextView txtTitle = (TextView) (popUpView
					.findViewById(R.id.txt_title));
			txtTitle.setText("点击即可选择此点");

			// Anchored to the tapped point with bottom-center gravity, so the popup sits just
			// above it.
			MapView.LayoutParams lp = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, point, 0, 0,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			view.addView(popUpView, lp);

			popUpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the tapped point for the field named by poiType, then removes the
					// popup and this overlay so that further taps show nothing.
					if (poiType.equals("startPoint")) {
						startTextView.setText("地图上的点");
						startTextView.selectAll();
						startPoint = point;
					}
					if (poiType.equals("endPoint")) {
						endTextView.setText("地图上的点");
						endTextView.selectAll();
						endPoint = point;
					}
					view.removeView(popUpView);
					view.getOverlays().remove(overlay);
				}
			});
			// Hands back Overlay's default result instead of claiming the tap.
			return super.onTap(point, view);
		}
	}
}

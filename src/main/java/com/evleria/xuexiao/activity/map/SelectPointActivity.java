/*
 * Activity that lets the user pick a point on a map. It opens at the application's stored zoom and
 * center. A tap shows a popup at that spot, and clicking the popup returns RESULT_OK with extra
 * "pointxy", an int array of latitude then longitude in micro-degrees. For example, 31.2304
 * degrees is sent as 31230400. The back button returns RESULT_CANCELED, and the locate button
 * moves the map to the application's last known location.
 */
package com.evleria.xuexiao.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Overlay;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;

/**
 * 地图显示activity。
 * 
 */
public class SelectPointActivity extends MapActivity implements View.OnClickListener {

	/**
	 * 地图主控件
	 */
	private MapView mMapView = null;

	/**
	 * 地图控制器。
	 */
	private MapController mMapController = null;
	private MapPointOverlay overlay;
	private GeoPoint point;

	private ImageButton locateBtn;
	private View locProgress;

	private View zoomoutBtn;
	private View zoominBtn;
	private View titleBack;
	/**
	 * Shows the device position and compass while the activity is alive; it is enabled in
	 * onCreate.
	 */
	private MyLocationOverlay myLocationOverlay;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_activity_map_select_point);

		FrameLayout fl = (FrameLayout) this.findViewById(R.id.mapview);
		// The map is built in code and fills the layout's FrameLayout.
		if (mMapView == null) {
			mMapView = new MapView(this);
			fl.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		}

		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(false);// 不显示默认的缩放控件
		mMapView.setDoubleClickZooming(true);// 双击放大地图
		// Starts from the zoom and center stored in the application.
		mMapController.setZoom(MyApplication.getInstance().getZoomLevel());
		mMapController.setCenter(MyApplication.getInstance().getCenterPoint());

		locateBtn = (ImageButton) findViewById(R.id.locateBtn);
		locateBtn.setOnClickListener(this);// 定位
		locProgress = findViewById(R.id.locProgress);

		zoominBtn = findViewById(R.id.zoominBtn);
		zoominBtn.setOnClickListener(this); // 放大地图
		zoomoutBtn = findViewById(R.id.zoomoutBtn);
		zoomoutBtn.setOnClickListener(this); // 缩小地图
		titleBack = findViewById(R.id.titleBack);
		titleBack.setOnClickListener(this); // 返回按钮

		// Shares this activity's inflater source; each tap on the map goes to its onTap.
		overlay = new MapPointOverlay(this);

		mMapView.getOverlays().add(overlay); // 添加点击地图覆盖层

		myLocationOverlay = new MyLocationOverlay(this,
				mMapView);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		mMapView.getOverlays().add(myLocationOverlay);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker is left by choosing a point or going back: location and compass stop with it.
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}

	@Override
	public void onClick(View sender) {
		// One listener serves all four buttons and tells them apart by identity.
		if (sender == zoominBtn)
			mMapController.zoomIn();
		else if (sender == zoomoutBtn)
			mMapController.zoomOut();
		else if (sender == titleBack) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		} else if (sender == locateBtn) {
			// With no fix yet, the map stays put and a toast asks the user to wait.
			if (MyApplication.getInstance().getMyLocation() != null) {
				Location location = MyApplication.getInstance()
						.getMyLocation();
				double latitude_d = location.getLatitude();// 得到纬度
				double longtitude_d = location.getLongitude();// 得到经度

				GeoPoint p2LL = new GeoPoint(latitude_d,longtitude_d, true);// 根据纬度和经度构建GeoPoint
				mMapView.getController().animateTo(p2LL);
			} else {
				Toast.makeText(this, "正在等待定位...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 地图标记
	 * 
	 * 
	 */
	public class MapPointOverlay extends Overlay {

		private LayoutInflater inflater = null;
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

			// Only one popup stays on the map; an earlier one is removed first.
			if (popUpView != null) {
				view.removeView(popUpView);
			}

			popUpView = inflater.inflate(R.layout.popup_overlay, null);
			TextView txtTitle = (TextView) (popUpView
					.findViewById(R.id.txt_title));
			txtTitle.setText("点击即可选择此点");

			// Bottom-center gravity puts the popup just above the tapped point.
			MapView.LayoutParams lp = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, point, 0, 0,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			view.addView(popUpView, lp);

			popUpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data=new Intent();
					// Latitude comes first, then longitude, both as E6 ints taken from the tapped
					// GeoPoint.
					data.putExtra("pointxy", new int[]{point.getLatitudeE6(),point.getLongitudeE6()});
					SelectPointActivity.this.setResult(RESULT_OK,data);
					// Finishing right after setResult hands the chosen point to the activity that
					// started this one.
					SelectPointActivity.this.finish();
				}
			});
			// Returns Overlay's default result, so the tap is not claimed here.
			return super.onTap(point, view);
		}
	}

}

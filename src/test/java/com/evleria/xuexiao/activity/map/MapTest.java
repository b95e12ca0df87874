package com.evleria.xuexiao.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.map.RouteOverlay;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.MainMapActivity;
import com.evleria.xuexiao.activity.PlazaActivity;
import com.evleria.xuexiao.activity.plaza.LevelSummaryActivity;
import com.evleria.xuexiao.activity.plaza.XiaoquListActivity;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.Host;
import com.evleria.xuexiao.host.MapHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void noCache() {
		ShareDataUtil.clearData("data.xiaoqu");
		MapHost.grantLocation();
	}

	@Test
	public void plazaHubOpensMapCampusListAndEliteClasses() {
		PlazaActivity plaza = Robolectric.buildActivity(PlazaActivity.class).setup().get();
		plaza.findViewById(R.id.ll_plaza_s1).performClick();
		assertEquals(MainMapActivity.class.getName(), shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
		plaza.findViewById(R.id.ll_plaza_s2).performClick();
		assertEquals(XiaoquListActivity.class.getName(), shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
		plaza.findViewById(R.id.ll_plaza_s3).performClick();
		assertEquals(LevelSummaryActivity.class.getName(), shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
	}

	/** Starts the map as the hub does and waits for the campuses from the server. */
	private MainMapActivity map(Intent intent) {
		MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class, intent).setup().get();
		Host.waitFor(() -> MyApplication.getInstance().getXiaoquArray() != null);
		return map;
	}

	private static MapView mapView(Activity a) {
		return (MapView) ((ViewGroup) a.findViewById(R.id.mapview)).getChildAt(0);
	}

	private static <T extends Overlay> T overlay(MapView map, Class<T> type) {
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	private static boolean shown(MapView map, GeoPoint p) {
		Point px = map.getProjection().toPixels(p, null);
		return px.x >= 0 && px.y >= 0 && px.x <= map.getWidth() && px.y <= map.getHeight();
	}

	private static String popupText(MapView map) {
		View popup = map.getChildAt(map.getChildCount() - 1);
		TextView name = popup.findViewById(R.id.PoiName);
		return name != null ? name.getText().toString() : ((TextView) popup).getText().toString();
	}

	@Test
	public void campusMapShowsCampusesZoomsFitsLocatesAndOpensACampus() {
		MainMapActivity activity = map(new Intent());
		MapView map = mapView(activity);
		XiaoquOverlay campuses = overlay(map, XiaoquOverlay.class);
		assertEquals(4, campuses.size());
		assertEquals(new GeoPoint(39.983424, 116.322987, true), map.getMapCenter());
		assertEquals(4, ShareDataUtil.getSavedData("data.xiaoqu").length());
		assertEquals(4, ((GridView) activity.findViewById(R.id.gridcontent)).getAdapter().getCount());

		activity.findViewById(R.id.zoominBtn).performClick();
		assertEquals(13, map.getZoomLevel());
		activity.findViewById(R.id.zoomoutBtn).performClick();
		activity.findViewById(R.id.zoomoutBtn).performClick();
		assertEquals(11, map.getZoomLevel());
		assertEquals(11, MyApplication.getInstance().getZoomLevel());

		activity.findViewById(R.id.layerButton).performClick();
		for (int i = 0; i < campuses.size(); i++) {
			assertTrue(shown(map, campuses.getItem(i).getPoint()));
		}

		activity.findViewById(R.id.locateBtn).performClick();
		assertEquals("正在等待定位...", ShadowToast.getTextOfLatestToast());
		MapHost.fix(39.95, 116.40);
		assertEquals(new GeoPoint(39.95, 116.40, true), map.getMapCenter());
		assertEquals(39.95, MyApplication.getInstance().getMyLocation().getLatitude(), 0);

		GridView grid = activity.findViewById(R.id.gridcontent);
		grid.performItemClick(null, 2, 2);
		assertEquals("西单校区", popupText(map));
		map.getChildAt(map.getChildCount() - 1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(XiaoquDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("xiaoqu_id"));
	}
}

/*
 * Exercises the campus map screen and the screens around it under Robolectric. It covers the plaza
 * hub's three entries, and the campus overlay with zoom, fit, locate and the campus popup. It also
 * covers the sliding drawer, intents that show a campus or plan a route, place search with paging
 * and failure, the nearby-campus list with a picked point, routes with a dragged end, and the
 * campus list and detail. Every test starts from a cleared saved campus entry and granted
 * location. Tests drive views by clicks, MapHost drags and MapHost location fixes, and use
 * Host.waitFor to let background server work land before asserting. Helpers find overlays by type,
 * and treat the MapView's last child as the popup that the tests read and tap.
 */
package com.evleria.xuexiao.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Runs before every test: removing the saved data.xiaoqu entry makes each map fetch campuses
	 * again, which the later check that four campuses were saved depends on, and location is
	 * granted for every test.
	 */
	@Before
	public void noCache() {
		ShareDataUtil.clearData("data.xiaoqu");
		MapHost.grantLocation();
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the queue, so each click is
	 * checked against the activity it alone started.
	 */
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

	/**
	 * Set by map() so a test can later pause and resume that same activity; each call to map()
	 * overwrites it with the newest one.
	 */
	private ActivityController<MainMapActivity> controller;

	/** Starts the map as the hub does and waits for the campuses from the server. */
	private MainMapActivity map(Intent intent) {
		// setup() runs the activity through create, start, resume and visible, so its views exist
		// before the wait below polls the application singleton for the campus array.
		controller = Robolectric.buildActivity(MainMapActivity.class, intent).setup();
		MainMapActivity map = controller.get();
		Host.waitFor(() -> MyApplication.getInstance().getXiaoquArray() != null);
		return map;
	}

	/**
	 * The R.id.mapview container holds the MapView as its first child; the cast throws
	 * ClassCastException if some other view is there.
	 */
	private static MapView mapView(Activity a) {
		return (MapView) ((ViewGroup) a.findViewById(R.id.mapview)).getChildAt(0);
	}

	/**
	 * Returns the first overlay of the requested type in list order, or null when none is present;
	 * tests use null to prove a clear removed the search overlay, and instance identity to spot a
	 * replaced route.
	 */
	private static <T extends Overlay> T overlay(MapView map, Class<T> type) {
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	/**
	 * Projects a point to screen pixels and accepts it when it lies within the view bounds, edges
	 * included, so a point projected to (0, height) still counts as shown.
	 */
	private static boolean shown(MapView map, GeoPoint p) {
		Point px = map.getProjection().toPixels(p, null);
		return px.x >= 0 && px.y >= 0 && px.x <= map.getWidth() && px.y <= map.getHeight();
	}

	private static String popupText(MapView map) {
		// The popup is taken to be the MapView's last child; if its layout has a PoiName view that
		// text is returned, otherwise the popup itself must be a TextView, and any other view
		// throws ClassCastException.
		View popup = map.getChildAt(map.getChildCount() - 1);
		TextView name = popup.findViewById(R.id.PoiName);
		return name != null ? name.getText().toString() : ((TextView) popup).getText().toString();
	}

	@Test
	public void campusMapShowsCampusesZoomsFitsLocatesAndOpensACampus() {
		MainMapActivity activity = map(new Intent());
		MapView map = mapView(activity);
		XiaoquOverlay campuses = overlay(map, XiaoquOverlay.class);
		// Four campuses arrive from the server and appear three ways: as overlay items, as the
		// saved data.xiaoqu array (cleared before the test, so this is a fresh save) and as grid
		// cells.
		assertEquals(4, campuses.size());
		assertEquals(new GeoPoint(39.983424, 116.322987, true), map.getMapCenter());
		assertEquals(4, ShareDataUtil.getSavedData("data.xiaoqu").length());
		assertEquals(4, ((GridView) activity.findViewById(R.id.gridcontent)).getAdapter().getCount());

		// The map starts at zoom 12 here: one zoom-in gives 13 and two zoom-outs give 11, and the
		// level is mirrored into MyApplication.
		activity.findViewById(R.id.zoominBtn).performClick();
		assertEquals(13, map.getZoomLevel());
		activity.findViewById(R.id.zoomoutBtn).performClick();
		activity.findViewById(R.id.zoomoutBtn).performClick();
		assertEquals(11, map.getZoomLevel());
		assertEquals(11, MyApplication.getInstance().getZoomLevel());

		// The layer button fits the view to all campuses; this is checked by projecting every
		// campus point inside the map bounds.
		activity.findViewById(R.id.layerButton).performClick();
		for (int i = 0; i < campuses.size(); i++) {
			assertTrue(shown(map, campuses.getItem(i).getPoint()));
		}

		// Before any fix, locating only shows the waiting toast; the next fix then centres the map
		// on that point and is stored as MyApplication's location.
		activity.findViewById(R.id.locateBtn).performClick();
		assertEquals("正在等待定位...", ShadowToast.getTextOfLatestToast());
		MapHost.fix(39.95, 116.40);
		assertEquals(new GeoPoint(39.95, 116.40, true), map.getMapCenter());
		assertEquals(39.95, MyApplication.getInstance().getMyLocation().getLatitude(), 0);
		// paused, the map takes no fixes; resumed, it takes them again
		controller.pause();
		// past the two seconds the overlay asks between fixes
		SystemClock.sleep(2500);
		// This fix arrives while the activity is paused, so the stored latitude stays at 39.95.
		MapHost.fix(39.80, 116.30);
		assertEquals(39.95, MyApplication.getInstance().getMyLocation().getLatitude(), 0);
		// After resume the next fix, at 39.90, is taken again and replaces the stored location.
		controller.resume();
		MapHost.fix(39.90, 116.40);
		assertEquals(39.90, MyApplication.getInstance().getMyLocation().getLatitude(), 0);

		GridView grid = activity.findViewById(R.id.gridcontent);
		// Grid position 2 is the third campus; tapping its popup starts the detail for result with
		// xiaoqu_id 3, so in this data the id is the position plus one.
		grid.performItemClick(null, 2, 2);
		assertEquals("西单校区", popupText(map));
		map.getChildAt(map.getChildCount() - 1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(XiaoquDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("xiaoqu_id"));
	}

	@Test
	public void drawerResizesWithTheHandleAndToggles() {
		// Fixes the display metrics so that the drawer heights worked out from the raw touch y can
		// be checked exactly.
		MyApplication.setDisplay(320, 470, 160);
		MainMapActivity activity = map(new Intent());
		View drawer = activity.findViewById(R.id.sliding_drawer);
		View handle = activity.findViewById(R.id.handle);
		MapHost.drag(handle, 10, 10, 10, 10);
		// the finger at raw y 10 (status bar 0): 470 - (10 - 25) - 48
		assertEquals(437, drawer.getLayoutParams().height);
		// By the same formula a finger at y 400 would give 470 - (400 - 25) - 48 = 47, yet 100 is
		// asserted, so the drawer is expected to stop at 100.
		MapHost.drag(handle, 10, 400, 10, 400);
		assertEquals(100, drawer.getLayoutParams().height);

		// nearBtn toggles the drawer: the first press hides it and the second shows it again.
		activity.findViewById(R.id.nearBtn).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		activity.findViewById(R.id.nearBtn).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
	}

	@Test
	public void optypeIntentsShowACampusOrPlanARoute() {
		// A plain map is started and finished first so the campus array is loaded; the route
		// activity further down is built directly, without map()'s wait.
		map(new Intent()).finish();
		// optype 1002 with xiaoqu_id 4 opens the map with that campus's popup showing.
		MainMapActivity activity = map(new Intent().putExtra("optype", 1002).putExtra("xiaoqu_id", "4"));
		MapView map = mapView(activity);
		assertEquals("望京校区", popupText(map));

		// as the campus detail opened from the campus list sends it
		activity = Robolectric.buildActivity(MainMapActivity.class, new Intent().putExtra("optype", 1001).putExtra("start_pointxy", new double[] { 39.95, 116.40 })
				.putExtra("start_title", "当前位置").putExtra("end_pointxy", new double[] { 39.908722, 116.460097 }).putExtra("end_title", "国贸校区")).setup().get();
		MapView map2 = mapView(activity);
		// Route planning finishes in the background, so the test waits for a RouteOverlay. Its
		// ends must equal the intent's start_pointxy and end_pointxy and both be on screen, the
		// goal field must show end_title and the clear button must be visible.
		Host.waitFor(() -> overlay(map2, RouteOverlay.class) != null);
		RouteOverlay line = overlay(map2, RouteOverlay.class);
		assertEquals(new GeoPoint(39.95, 116.40, true), line.getStartPos());
		assertEquals(new GeoPoint(39.908722, 116.460097, true), line.getEndPos());
		assertTrue(shown(map2, line.getStartPos()) && shown(map2, line.getEndPos()));
		assertEquals("国贸校区", ((TextView) activity.findViewById(R.id.autotextview_roadsearch_goals)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.clearButton).getVisibility());
	}

	private static void search(MainMapActivity activity, String keyword) {
		// Opens the search dialog, types the keyword into the latest dialog and presses search;
		// results land later, so callers wait for the PoiOverlay or a toast.
		activity.findViewById(R.id.poiBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.TextViewSearch)).setText(keyword);
		dialog.findViewById(R.id.btn_dialog_search).performClick();
	}

	@Test
	public void placeSearchPagesThroughMatchesInTheShownArea() {
		MainMapActivity activity = map(new Intent());
		MapView map = mapView(activity);
		// at zoom 12 around 中关村 only the nearby station is in view
		search(activity, "地铁站");
		Host.waitFor(() -> overlay(map, PoiOverlay.class) != null);
		// Only one match lies in the shown area, and its popup shows the name and address joined
		// by a newline.
		assertEquals(1, overlay(map, PoiOverlay.class).size());
		assertEquals("中关村地铁站\n海淀区中关村大街", popupText(map));
		// Clearing removes the POI overlay and hides the paging buttons.
		activity.findViewById(R.id.clearButton).performClick();
		assertNull(overlay(map, PoiOverlay.class));
		assertEquals(View.GONE, activity.findViewById(R.id.routeNextBtn).getVisibility());

		// Four zoom-outs from 12 widen the view to level 8, so more matches fall in the shown
		// area.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.zoomoutBtn).performClick();
		}
		// the twelve Beijing universities, ten a page; Shanghai's are in another city
		search(activity, "大学");
		Host.waitFor(() -> overlay(map, PoiOverlay.class) != null);
		// Twelve matches at ten a page: page one holds 10 with prev disabled, page two holds the
		// remaining 2 with next disabled, and prev goes back to the 10.
		assertEquals(10, overlay(map, PoiOverlay.class).size());
		View prev = activity.findViewById(R.id.routePrevBtn), next = activity.findViewById(R.id.routeNextBtn);
		assertFalse(prev.isEnabled());
		next.performClick();
		assertEquals(2, overlay(map, PoiOverlay.class).size());
		assertFalse(next.isEnabled());
		prev.performClick();
		assertEquals(10, overlay(map, PoiOverlay.class).size());

		// A keyword with no matches in the area ends in the no-result toast rather than an
		// overlay.
		search(activity, "博物馆");
		Host.waitFor(() -> "无相关结果！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void placeSearchWithTheServerDownSaysSo() throws Exception {
		MainMapActivity activity = map(new Intent());
		// Host.serverDown runs the block with the server unreachable, so the search ends in the
		// network-failure toast.
		Host.serverDown(() -> {
			search(activity, "大学");
			Host.waitFor(() -> "搜索失败,请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	private static String name(ListView list, int row) throws Exception {
		// Each row of the nearby list's adapter is a JSONObject; getString throws JSONException
		// when xiaoqu_name is missing, hence the throws clause.
		return ((JSONObject) list.getAdapter().getItem(row)).getString("xiaoqu_name");
	}

	@Test
	public void nearbyCampusesSortByMyPositionOrAPickedPointAndOpenOne() throws Exception {
		MainMapActivity activity = map(new Intent());
		// With a fix near the campus asserted first, navBtn starts the nearby list for result
		// sorted by distance, with the campus asserted at row 3 last of four.
		MapHost.fix(39.91, 116.45);
		activity.findViewById(R.id.navBtn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		NearbyXiqoquActivity nearby = Robolectric.buildActivity(NearbyXiqoquActivity.class, intent).setup().get();
		ListView list = nearby.findViewById(R.id.listview);
		assertEquals("国贸校区", name(list, 0));
		assertEquals("中关村校区", name(list, 3));

		nearby.findViewById(R.id.radio_map).performClick();
		// peek leaves the intent queued, so it can later serve as the request key that
		// receiveResult matches against.
		Intent pick = shadowOf(nearby).peekNextStartedActivityForResult().intent;
		LocationManager manager = (LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE);
		// Records how many location listeners exist before the picker opens, so the test can show
		// that the picker leaves none behind once destroyed.
		int listening = shadowOf(manager).getLocationUpdateListeners().size();
		ActivityController<SelectPointActivity> picker = Robolectric.buildActivity(SelectPointActivity.class, pick).setup();
		SelectPointActivity select = picker.get();
		MapView map = mapView(select);
		// A point near the first campus is projected and tapped (a drag whose start and end are
		// equal), which opens a popup whose tap returns RESULT_OK.
		Point p = map.getProjection().toPixels(new GeoPoint(39.99, 116.32, true), null);
		MapHost.drag(map, p.x, p.y, p.x, p.y);
		View popup = map.getChildAt(map.getChildCount() - 1);
		assertEquals("点击即可选择此点", ((TextView) popup.findViewById(R.id.txt_title)).getText().toString());
		popup.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Taking the picker through pause, stop and destroy must bring the listener count back to
		// the number recorded before it opened.
		picker.pause().stop().destroy();
		assertEquals(listening, shadowOf(manager).getLocationUpdateListeners().size());
		// Handing the picker's result to the nearby list re-sorts it by the picked point, putting
		// the first campus on top; the list view is looked up again after the result.
		shadowOf(nearby).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		list = nearby.findViewById(R.id.listview);
		assertEquals("中关村校区", name(list, 0));

		// The top row starts its detail for result; a detail result carrying optype 1002 makes the
		// nearby list finish and pass that optype back to its own caller.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(nearby).peekNextStartedActivityForResult().intent;
		assertEquals("1", detail.getStringExtra("xiaoqu_id"));
		shadowOf(nearby).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("optype", 1002).putExtra("xiaoqu_id", "1"));
		assertTrue(nearby.isFinishing());
		assertEquals(1002, shadowOf(nearby).getResultIntent().getIntExtra("optype", 0));
	}

	private static void choose(MainMapActivity activity, int option, int item) {
		// Clicks an option button, then picks the item at the given index in the alert dialog that
		// the click opened.
		activity.findViewById(option).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void routeFromMyPositionToACampusIsDrawnAndFollowsADraggedEnd() {
		MainMapActivity activity = map(new Intent());
		MapView map = mapView(activity);
		MapHost.fix(39.95, 116.40);
		activity.findViewById(R.id.routeBtn).performClick();
		// Start option 0 takes the current fix as the start; goal option 2 opens a campus chooser,
		// in which item 1 is the campus then shown in the goal field.
		choose(activity, R.id.imagebtn_roadsearch_startoption, 0);
		choose(activity, R.id.imagebtn_roadsearch_goalsoption, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("国贸校区", ((TextView) activity.findViewById(R.id.autotextview_roadsearch_goals)).getText().toString());
		// Walking is refused with a toast, so driving is chosen before the search.
		activity.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		assertEquals("暂不支持步行规划", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.imagebtn_roadsearch_tab_driving).performClick();
		activity.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		Host.waitFor(() -> overlay(map, RouteOverlay.class) != null);
		RouteOverlay line = overlay(map, RouteOverlay.class);
		assertEquals(new GeoPoint(39.95, 116.40, true), line.getStartPos());
		assertEquals(new GeoPoint(39.908722, 116.460097, true), line.getEndPos());
		assertTrue(shown(map, line.getStartPos()) && shown(map, line.getEndPos()));

		// Dragging the end marker to the screen centre replans the route. The wait requires a new
		// RouteOverlay instance, whose start is unchanged and whose end is more than 1000 away
		// from the campus by calculateDistance.
		Point end = map.getProjection().toPixels(line.getEndPos(), null);
		MapHost.drag(map, end.x, end.y, map.getWidth() / 2, map.getHeight() / 2);
		Host.waitFor(() -> overlay(map, RouteOverlay.class) != null && overlay(map, RouteOverlay.class) != line);
		RouteOverlay moved = overlay(map, RouteOverlay.class);
		assertEquals(new GeoPoint(39.95, 116.40, true), moved.getStartPos());
		assertTrue(MapController.calculateDistance(moved.getEndPos(), new GeoPoint(39.908722, 116.460097, true)) > 1000);

		// a point picked on the map as the start
		choose(activity, R.id.imagebtn_roadsearch_startoption, 1);
		// A tap at (40, 40) drops a point whose popup, when tapped, fills the start field.
		MapHost.drag(map, 40, 40, 40, 40);
		map.getChildAt(map.getChildCount() - 1).performClick();
		assertEquals("地图上的点", ((TextView) activity.findViewById(R.id.autotextview_roadsearch_start)).getText().toString());

		// one campus as both ends: no route
		choose(activity, R.id.imagebtn_roadsearch_startoption, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		choose(activity, R.id.imagebtn_roadsearch_goalsoption, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// With the same campus as start and goal, the search ends in the no-route toast.
		activity.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		Host.waitFor(() -> "没有查询到线路".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void campusListOpensADetailWhoseActionsGoBackOrToTheMap() {
		XiaoquListActivity list = Robolectric.buildActivity(XiaoquListActivity.class).setup().get();
		GridView grid = list.findViewById(R.id.gridcontent);
		// The campus list loads in the background, so the test waits until its adapter is set.
		Host.waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 opens the detail for id 2 with openmap set.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("2", intent.getStringExtra("xiaoqu_id"));
		assertTrue(intent.getBooleanExtra("openmap", false));

		XiaoquDetailActivity detail = Robolectric.buildActivity(XiaoquDetailActivity.class, intent).setup().get();
		assertEquals("国贸校区", ((TextView) detail.findViewById(R.id.ItemTitleDetail)).getText().toString());
		// telBtn dials the campus number; poiShareBtn opens the map on this campus with optype
		// 1002 and finishes the detail.
		detail.findViewById(R.id.telBtn).performClick();
		assertEquals("tel:010-65050002", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.poiShareBtn).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1002, map.getIntExtra("optype", 0));
		assertEquals("2", map.getStringExtra("xiaoqu_id"));
		assertTrue(detail.isFinishing());

		// opened from a map screen: the route goes back as the result
		detail = Robolectric.buildActivity(XiaoquDetailActivity.class, new Intent().putExtra("xiaoqu_id", "3")).setup().get();
		// Without a fix, the footprint button only shows the waiting toast. After a map is started
		// and given a fix, it returns RESULT_OK with an optype 1001 route whose end holds campus
		// 3's coordinates and name.
		detail.findViewById(R.id.poiFootprintBtn).performClick();
		assertEquals("正在等待定位...", ShadowToast.getTextOfLatestToast());
		map(new Intent());
		MapHost.fix(39.95, 116.40);
		detail.findViewById(R.id.poiFootprintBtn).performClick();
		Intent route = shadowOf(detail).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(1001, route.getIntExtra("optype", 0));
		assertEquals(39.913212, route.getDoubleArrayExtra("end_pointxy")[0], 1e-9);
		assertEquals("西单校区", route.getStringExtra("end_title"));
	}
}

/*
 * Lists campuses ordered by distance, measured either from the current location or from a point
 * picked on a map. Choosing the map radio opens SelectPointActivity with request 100, and the
 * point it returns re-sorts the list. Tapping a campus opens XiaoquDetailActivity with request
 * 200, and a result from it that carries optype is passed straight up to this screen's caller
 * before this screen finishes. viewtype records which ordering is shown, so the current-location
 * list is rebuilt only when it is not already displayed.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amap.mapapi.core.GeoPoint;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyXiqoquActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	////// view define
	private ListView listView;
	private RadioButton radio_mypositon;
	private RadioButton radio_map;
	/**
	 * 1 means the list is sorted from the current location, 2 from a map point.
	 */
	private int viewtype =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_xiaoqu_nearby);
		setTitleBar("返回", "附近校区", null);
		findView();
		JSONArray xiaoquArray= sort(null); 
		listView.setAdapter(new XiaoquListAdapter(this,xiaoquArray));
	}
	
	private void findView(){
		listView = (ListView) findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
		Drawable divider = getResources().getDrawable(R.drawable.grid_line);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		
		radio_mypositon = (RadioButton) findViewById(R.id.radio_mypositon);
		radio_mypositon.setOnClickListener(this);
		radio_map = (RadioButton) findViewById(R.id.radio_map);
		radio_map.setOnClickListener(this);
		
	}
	

	@Override
	protected void checkOtherClick(View sender) {
		// Skips the rebuild when the current-location list is already shown.
		if(sender == radio_mypositon && viewtype != 1 ){
			JSONArray xiaoquArray= sort(null); 
			listView.setAdapter(new XiaoquListAdapter(this,xiaoquArray));
			viewtype =1;
			return;
		}
		if(sender == radio_map){
			Intent intent = new Intent(NearbyXiqoquActivity.this, SelectPointActivity.class);
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			// A detail result with optype is forwarded with all its extras. Any other OK result is
			// read as a map point from pointxy.
			if(data.hasExtra("optype") && requestCode == 200){
				Intent intent = new Intent();
		        intent.putExtras(data);
		        setResult(Activity.RESULT_OK, intent);
		        finish();
			}
			else{
				int[] pointxy = data.getIntArrayExtra("pointxy");
				GeoPoint start_point = new GeoPoint(pointxy[0], pointxy[1]);
				JSONArray xiaoquArray= sort(start_point);
				listView.setAdapter(new XiaoquListAdapter(this,xiaoquArray));
				viewtype =2;
			}
		}else{
			// no point at Map,show current location point.
			if(viewtype == 1){
				radio_mypositon.setChecked(true);
			}
		}
	}
	
	/**
	 * Returns entries ordered by ascending "distance" from the given point, or from the current
	 * location when point is null.
	 */
	private JSONArray sort(GeoPoint point){
		JSONArray xiaoquArray = MyApplication.getInstance().getXiaoquArray();
		List<JSONObject> xiaoqus = new ArrayList<JSONObject>();
			// Works in place on the objects of the shared application array, so each keeps the
			// distance from its latest sort after any old value is removed. Entries whose lat or
			// Longitude is missing or unparsable are left out of the result.
			for(int i = 0; i < xiaoquArray.length(); i++){
				JSONObject xiaoquobj;
			try {
					xiaoquobj = xiaoquArray.getJSONObject(i);					
					if(xiaoquobj.has("distance")){
						xiaoquobj.remove("distance");
					}
					if(point != null){
						double lat = Double.parseDouble(xiaoquobj.getString("lat"));
						double longitude =  Double.parseDouble(xiaoquobj.getString("Longitude"));
						xiaoquobj.put("distance",Common.getDoubleDistance(point, lat, longitude) );
					}else{
						double lat = Double.parseDouble(xiaoquobj.getString("lat"));
						double longitude = Double.parseDouble(xiaoquobj.getString("Longitude"));
						xiaoquobj.put("distance",Common.getDoubleDistance(lat,longitude) );
					}
					xiaoqus.add(xiaoquobj);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		// Sorts ascending by distance, so 3.2, 0.8 and 1.5 become 0.8, 1.5 and 3.2. A pair whose
		// distance cannot be read compares as equal.
		Collections.sort(xiaoqus,new Comparator<JSONObject>(){
				@Override
				public int compare(JSONObject x, JSONObject y) {
					int k = 0;
					try{
						k= Double.compare(x.getDouble("distance"), y.getDouble("distance"));
					}catch(Exception e){
					}					
					return k;
			   }});
		
		// The new array holds the same objects in sorted order; the application array's own order
		// is unchanged.
		JSONArray newarray = new JSONArray();
		for(JSONObject xiaoqu : xiaoqus){
			newarray.put(xiaoqu);
		}
			return newarray;
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XiaoquListAdapter xiaoquListAdapter = (XiaoquListAdapter)listView.getAdapter();
		// The item comes from whichever adapter is current, so the position maps onto the list as
		// it was last sorted.
		JSONObject xiaoquobj = (JSONObject)xiaoquListAdapter.getItem(position);
		try {
			Intent intent = new Intent(NearbyXiqoquActivity.this,XiaoquDetailActivity.class);
			intent.putExtra("xiaoqu_id",xiaoquobj.getString("xiaoqu_id"));
			this.startActivityForResult(intent, 200);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
}

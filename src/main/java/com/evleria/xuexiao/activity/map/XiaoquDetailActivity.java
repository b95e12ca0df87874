/*
 * Finds one campus by xiaoqu_id in the cached campus array and shows its name, address,
 * description, logo and phone. The array held by the application comes first, with saved data as
 * the fallback. The route and show-on-map buttons build a result Intent, and back either returns
 * it to the caller with RESULT_OK or, when openmap is set, starts MainMapActivity with it. The
 * phone button only opens the dialer with the number filled in.
 */
package com.evleria.xuexiao.activity.map;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.MainMapActivity;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校区详情：名称、地址、介绍和电话。“到这里去”（optype 1001，从当前位置到校区的驾车路线）和“在地图上显示”（optype 1002）
 * 交给调用者的 onActivityResult；从校区介绍打开时（openmap）直接打开地图。
 */
public class XiaoquDetailActivity extends BaseActivity {

	/**
	 * Set only when a match is found; onCreate finishes the screen otherwise, so the click
	 * handlers can rely on it.
	 */
	private JSONObject xiaoqu;
	private Button telBtn;
	private View poiFootprintBtn;
	private View poiShareBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_xiaoqudetail);
		setTitleBar("返回", "校区详情", null);

		String xiaoqu_id = getIntent().getStringExtra("xiaoqu_id");
		JSONArray array = MyApplication.getInstance().getXiaoquArray();
		if (array == null) {
			array = ShareDataUtil.getSavedData("data.xiaoqu");
		}
		// Linear scan in which the first match wins if ids repeat; a null intent id matches
		// nothing, because optString never returns null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null && object.optString("xiaoqu_id").equals(xiaoqu_id)) {
				xiaoqu = object;
				break;
			}
		}
		if (xiaoqu == null) {
			showToast("没有找到该校区");
			finish();
			return;
		}

		((TextView) findViewById(R.id.ItemTitleDetail)).setText(xiaoqu.optString("xiaoqu_name"));
		((TextView) findViewById(R.id.ItemTextDetail)).setText(xiaoqu.optString("address") + "\n" + xiaoqu.optString("xiaoqu_des"));
		ImageLoader.getInstance().displayImage(xiaoqu.optString("xiaoqu_logo"), (ImageView) findViewById(R.id.img_icon));
		telBtn = (Button) findViewById(R.id.telBtn);
		telBtn.setText("电话：" + xiaoqu.optString("tel"));
		telBtn.setOnClickListener(this);
		poiFootprintBtn = findViewById(R.id.poiFootprintBtn);
		poiFootprintBtn.setOnClickListener(this);
		poiShareBtn = findViewById(R.id.poiShareBtn);
		poiShareBtn.setOnClickListener(this);
	}

	@Override
	protected void checkOtherClick(View sender) {
		if (sender == telBtn) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + xiaoqu.optString("tel"))));
		} else if (sender == poiFootprintBtn) {
			Location location = MyApplication.getInstance().getMyLocation();
			// Without a known location the click only shows a toast and nothing is returned.
			if (location == null) {
				showToast("正在等待定位...");
				return;
			}
			Intent data = new Intent();
			data.putExtra("optype", 1001);
			// Both points are latitude, longitude pairs.
			data.putExtra("start_pointxy", new double[] { location.getLatitude(), location.getLongitude() });
			data.putExtra("start_title", "当前位置");
			data.putExtra("end_pointxy", new double[] { Double.parseDouble(xiaoqu.optString("lat")), Double.parseDouble(xiaoqu.optString("Longitude")) });
			data.putExtra("end_title", xiaoqu.optString("xiaoqu_name"));
			back(data);
		} else if (sender == poiShareBtn) {
			Intent data = new Intent();
			data.putExtra("optype", 1002);
			// Only the id goes back, not the coordinates.
			data.putExtra("xiaoqu_id", xiaoqu.optString("xiaoqu_id"));
			back(data);
		}
	}

	private void back(Intent data) {
		if (getIntent().getBooleanExtra("openmap", false)) {
			// setClass turns the result Intent into an explicit start that keeps its extras.
			startActivity(data.setClass(this, MainMapActivity.class));
		} else {
			setResult(RESULT_OK, data);
		}
		// Finishes in both cases, so either the caller regains the screen or the map replaces it.
		finish();
	}
}

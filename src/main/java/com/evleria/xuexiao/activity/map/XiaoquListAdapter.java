/*
 * Fills each row of the nearby-campus list from one campus object in the array held by
 * MyBaseAdapter.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近校区列表：校区名称，地址和距离（distance，单位米）
 */
public class XiaoquListAdapter extends MyBaseAdapter {

	public XiaoquListAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public View getContentView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = activity.getLayoutInflater().inflate(R.layout.list_item_xiaoqu, null);
		}
		JSONObject xiaoqu = (JSONObject) getItem(position);
		// A missing distance becomes 0. Example: 2345 m gives Math.round(23.45) = 23, shown as
		// 2.3公里; exactly 1000 m is not above 1000 and shows 1000米; 850.7 m is truncated to 850米.
		double distance = xiaoqu.optDouble("distance", 0);
		((TextView) contentView.findViewById(R.id.xiaoqu_name)).setText(xiaoqu.optString("xiaoqu_name"));
		// 超过1000米按公里显示一位小数
		((TextView) contentView.findViewById(R.id.tv_address)).setText(xiaoqu.optString("address") + "  "
				+ (distance > 1000 ? (double) Math.round(distance / 100) / 10 + "公里" : (int) distance + "米"));
		return contentView;
	}
}

/*
 * Campus grid adapter: MyBaseAdapter supplies the activity and array fields, and getContentView
 * fills one cell from each campus object.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校区网格：每个校区一格（logo 和名称），位置与校区数组序号一致
 */
public class XiaoquGridAdapter extends MyBaseAdapter {

	public XiaoquGridAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public View getContentView(int position, View contentView, ViewGroup parent) {
		// A recycled cell is reused; only a null view is inflated.
		if (contentView == null) {
			contentView = activity.getLayoutInflater().inflate(R.layout.list_item_xiaoqu_grid, null);
		}
		ImageView img_icon = (ImageView) contentView.findViewById(R.id.img_icon);
		TextView txt_label = (TextView) contentView.findViewById(R.id.txt_label);
		JSONObject xiaoqu = (JSONObject) getItem(position);
		txt_label.setText(xiaoqu.optString("xiaoqu_name"));
		// Resetting to the placeholder first stops a recycled cell from showing the previous
		// campus's logo while the new one loads.
		img_icon.setImageResource(R.drawable.icon_class_hotel);
		ImageLoader.getInstance().displayImage(xiaoqu.optString("xiaoqu_logo"), img_icon);
		return contentView;
	}
}

/*
 * Lists campuses from a JSON array as dialog rows, each showing the entry's xiaoqu_name beside the
 * same fixed icon.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseXiaoquAdapter extends MyBaseAdapter {

	
	/**
	 * Sets the activity and array fields inherited from MyBaseAdapter; getItem below is resolved
	 * there.
	 */
	public ChooseXiaoquAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public View getContentView(int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and contentView is not reused. If the name is
		// missing, the caught exception leaves the layout's default text.
		View itemView = inflater.inflate(R.layout.list_item_dialog, null);
		ImageView img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
		TextView tv_text = (TextView) itemView.findViewById(R.id.tv_text);
		try {
			tv_text.setText(((JSONObject) getItem(position)).getString("xiaoqu_name"));
			img_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_class_hotel));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}

}

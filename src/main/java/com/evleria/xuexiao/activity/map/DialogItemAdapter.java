/*
 * Supplies the three fixed rows of a location-source choice list, each a label with a matching
 * icon. Callers can tell rows apart only by position, since getItem returns null.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.xuexiao.R;

public class DialogItemAdapter extends BaseAdapter {
	
	/**
	 * items and icons are parallel arrays: getCount uses items.length and getView indexes icons by
	 * the same position. Both must therefore keep the same length and order, with position 0 for
	 * the current location, 1 for picking on the map and 2 for choosing a campus.
	 */
	private String[] items = {"当前位置", "从地图上选点",  "选择一个校区"};
	private int[] icons = { R.drawable.icon_myloc, R.drawable.icon_mapselected
			, R.drawable.icon_class_hotel};
	private Activity mContext = null;
	
	public DialogItemAdapter(Activity context){
		mContext = context;
	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.list_item_dialog, null);
		ImageView img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
		TextView tv_text = (TextView) itemView.findViewById(R.id.tv_text);
		tv_text.setText(items[position]);
		img_icon.setImageDrawable(mContext.getResources().getDrawable(icons[position]));
		return itemView;
	}

}

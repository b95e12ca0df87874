/*
 * Binds leave-application records from a JSON array to list rows. Each row shows a 1-based
 * sequence number, start and end dates formatted as yyyy-MM-dd, and the reason. Rows are recycled
 * through a ViewHolder kept in the view's tag. Data access comes from MyBaseAdapter, which needs
 * the activity and array set in the constructor.
 */
package com.evleria.xuexiao.activity.vip.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentApplicationAdapter extends MyBaseAdapter {

	/**
	 * One formatter serves every row this adapter binds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public StudentApplicationAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public View getContentView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		View rowView = view;
		// A new row is inflated only when the list has none to recycle; its views are looked up
		// once and cached in the tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_studentapp, null);

			holder = new ViewHolder();
			holder.tv_endtime = (TextView) rowView.findViewById(R.id.end_time);
			holder.tv_starttiem = (TextView) rowView
					.findViewById(R.id.start_time);
			holder.tv_title = (TextView) rowView.findViewById(R.id.title);
			holder.tv_reason = (TextView) rowView.findViewById(R.id.reason);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		JSONObject newObj = (JSONObject) getItem(i);

		try {
			String startDate = newObj.getString("StartDate");
			String endDate = newObj.getString("EndDate");

			// The sequence number is the position plus one, so position 0 shows 序号：1.
			holder.tv_title.setText("序号：" + (i + 1));
			// Date(String) parses through Date.parse; a value it cannot parse throws
			// IllegalArgumentException, which the JSONException handler below does not catch.
			holder.tv_starttiem.setText("请假开始时间："
					+ sdf.format(new Date(startDate)));
			holder.tv_endtime.setText("请假结束时间："
					+ sdf.format(new Date(endDate)));
			holder.tv_reason.setText("原因：" + newObj.getString("ApplicationReason"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rowView;
	}

	static class ViewHolder {
		TextView tv_title, tv_reason, tv_starttiem, tv_endtime;
	}
}

/*
 * Feeds a list view with feedback entries from a JSON array, one list_item_yijian row per object.
 * Rows are recycled through a ViewHolder stored as the view's tag. Each row shows the content and
 * submission date, and its reply block appears only when the entry has a non-empty reply date.
 */
package com.evleria.xuexiao.activity.vip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class YijianAdapter extends MyBaseAdapter {

	public YijianAdapter(Activity activity, JSONArray array) {
		// activity and array are fields inherited from MyBaseAdapter, not declared here.
		this.activity = activity;
		this.array = array;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_yijian, null);

			holder = new ViewHolder();
			holder.block_forward = convertView.findViewById(R.id.block_forward);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_postdate = (TextView) convertView.findViewById(R.id.tv_postdate);
			holder.tv_forward_text = (TextView) convertView.findViewById(R.id.tv_forward_text);
			holder.tv_forward_date = (TextView) convertView.findViewById(R.id.tv_forward_date);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject object = (JSONObject) getItem(position);
		// A missing key throws here and stops the rest of this row's binding. A recycled row then
		// keeps its earlier texts and reply visibility.
		try {
			holder.tv_text.setText(object.getString("content"));
			holder.tv_postdate.setText("提交日期:" + object.getString("post_date"));

			String reply_content = object.getString("reply_content");
			String reply_date = object.getString("reply_date");

			// Only reply_date decides whether the reply block shows; reply_content is displayed
			// as-is. GONE also removes the block's space from the row.
			if (reply_date != null && !reply_date.equals("")) {
				holder.block_forward.setVisibility(View.VISIBLE);
				holder.tv_forward_text.setText("回复:" + reply_content);
				holder.tv_forward_date.setText("回复日期:" + reply_date);
			} else {
				holder.block_forward.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_text;
		TextView tv_postdate;
		View block_forward;
		TextView tv_forward_text;
		TextView tv_forward_date;

	}
}

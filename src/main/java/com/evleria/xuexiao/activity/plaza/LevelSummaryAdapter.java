/*
 * Renders each class summary from a JSON array as a text row that reuses the news list layout.
 * getContentView reuses a tagged ViewHolder, shows the title, hides the icon, applies fixed
 * padding and shows archives_des only when it is non-empty. When isEditing() is true, a delete
 * button appears whose tag holds the entry's ClassSummaryId.
 */
package com.evleria.xuexiao.activity.plaza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.DipUtils;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.raptureinvenice.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelSummaryAdapter extends MyBaseAdapter {
	public LevelSummaryAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	class ViewHolder {
		WebImageView	iconView;
		View			ll_news;
		TextView		tv_text;
		TextView		tv_count;
		Button			btn_del;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_news, null);
			holder = new ViewHolder();
			holder.iconView = (WebImageView) convertView.findViewById(R.id.img_icon);
			// The border is set once at inflation, since it is the same for every row, and the
			// icon is hidden later anyway.
			holder.iconView.setBorderColor(0xFF888888);
			holder.iconView.setBorderWidth(1);
			holder.ll_news = convertView.findViewById(R.id.ll_news);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem comes from MyBaseAdapter, and the cast requires it to return a JSONObject for
		// this position.
		JSONObject object = (JSONObject) getItem(position);
		try {
			if (this.isEditing()) {
				holder.btn_del.setVisibility(View.VISIBLE);
				// When not editing, the button is hidden and its tag keeps whatever value it had
				// before.
				holder.btn_del.setTag(object.getInt("ClassSummaryId"));
			} else {
				holder.btn_del.setVisibility(View.GONE);
			}

			holder.tv_text.setText(object.getString("title"));
			holder.iconView.setVisibility(View.GONE);
			// The row gets 10 dp of padding top and bottom and 5 dp left and right, each converted
			// to pixels by DipUtils.dip2px.
			int padding = DipUtils.dip2px(10.0F);
			holder.ll_news.setPadding(DipUtils.dip2px(5.0F), padding, DipUtils.dip2px(5.0F), padding);

			String des = object.getString("archives_des");
			// An empty description hides tv_count, so the row shows only the title.
			if ((des == null) || des.equals("")) {
				holder.tv_count.setVisibility(View.GONE);
			} else {
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText(des);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}

/*
 * Keeps a banner's indicator dots and caption in step with the selected ViewPager page. The
 * constructor adds one dot to banner_dots per entry in array and selects page 0. Each page change
 * marks the matching dot and sets the caption from archives_title or PicTitle. While pages are
 * dragged, it disables scrolling on the hosting activity, which must implement IPullDownDelegate
 * or the cast fails.
 */
package com.evleria.xuexiao.activity.news;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.IPullDownDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	private TextView textView;
	private List<ImageView> dots;
	private JSONArray array;
	private Activity activity;

	/**
	 * Hides only the caption; the dots stay visible.
	 */
	public void hideTextView() {
		textView.setVisibility(View.GONE);
	}

	public BannerPageChangeListener(Activity activity, JSONArray array, View bannerView) {
		this.activity = activity;
		this.array = array;
		textView = (TextView) bannerView.findViewById(R.id.banner_title);
		LinearLayout banner_dots = (LinearLayout) bannerView.findViewById(R.id.banner_dots);
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < array.length(); i++) {
			ImageView dot = new ImageView(activity);
			dot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			dot.setPadding(2, 2, 2, 2);
			banner_dots.addView(dot);
			dots.add(dot);
		}
		// Marks the first dot and caption before any swipe. With an empty array no dots are added,
		// and the getJSONObject(0) failure is caught and printed.
		onPageSelected(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 横向滑动时禁止外层下拉
		if (positionOffsetPixels > 0) {
			((IPullDownDelegate) activity).setScrollEnable(false);
		} else {
			((IPullDownDelegate) activity).setScrollEnable(true);
		}
	}

	@Override
	public void onPageSelected(int position) {
		Log.d("onPageSelected", "" + position);
		for (int i = 0; i < dots.size(); i++) {
			ImageView dot = dots.get(i);
			// Exactly one dot, the one at position, gets the selected image; all others get the
			// unselected one.
			if (i == position) {
				dot.setImageDrawable(activity.getResources().getDrawable(R.drawable.selectedflag));
			} else {
				dot.setImageDrawable(activity.getResources().getDrawable(R.drawable.unselectedflag));
			}
		}
		try {
			JSONObject object = array.getJSONObject(position);
			// archives_title takes precedence. When neither key exists, the caption keeps whatever
			// text it had.
			if (object.has("archives_title")) {
				textView.setText(object.getString("archives_title"));
			} else if (object.has("PicTitle")) {
				textView.setText(object.getString("PicTitle"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Pager adapter for the banner: one WebImageView page per array entry, loaded from its PicUrl.
 * Each page is tagged with its Integer position and uses the hosting activity as click listener.
 * The activity must therefore implement View.OnClickListener and can read the tag to know which
 * banner was tapped.
 */
package com.evleria.xuexiao.activity.news;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raptureinvenice.webimageview.image.WebImageView;

import org.json.JSONArray;

/**
 * 广告位：每条一页图片（PicUrl），标签为页序号，点击交给页面（打开详情）
 */
public class BannerAdapter extends PagerAdapter {
	protected Activity activity;
	protected JSONArray array;

	public BannerAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		WebImageView pictureView = new WebImageView(activity);
		pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag is the page's index into array, for the activity's click handler.
		pictureView.setTag(Integer.valueOf(position));
		pictureView.setOnClickListener((View.OnClickListener) activity);
		// A missing PicUrl passes null rather than an empty string.
		pictureView.setImageWithURL(activity, array.optJSONObject(position).optString("PicUrl", null));
		((ViewPager) container).addView(pictureView);
		return pictureView;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page view itself is the key object that instantiateItem returns.
		return view == obj;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}

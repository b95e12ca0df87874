/*
 * Keeps a caption and a page counter in step with a ViewPager over a JSON array. On each page
 * selection it shows that element's title and reports the position back to ImageViewerActivity.
 * The constructor looks up the caption view, so the activity's layout must already be set, and the
 * activity must be an ImageViewerActivity.
 */
package com.evleria.xuexiao.activity.imageviewer;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.ImageViewerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageViewerPageChangeListener implements ViewPager.OnPageChangeListener{
	private Activity activity;
	private JSONArray array;
	private TextView textView;
	public void hideTextView(){
		textView.setVisibility(View.GONE);
	}
	public ImageViewerPageChangeListener(Activity activity,JSONArray array){
		this.activity=activity;
		this.array=array;
		textView = (TextView) this.activity.findViewById(R.id.banner_title);
	}
	@Override
	public void onPageScrollStateChanged(int state) {		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}
	@Override
	public void onPageSelected(int position) {
		try{
			JSONObject object=array.getJSONObject(position);
			// image_title wins over PicTitle, and with neither key the previous caption stays. The
			// counter is one-based, so position 0 of 5 gives 1/5.
			if (object.has("image_title")) {
				textView.setText(object.getString("image_title"));
			}else if (object.has("PicTitle")) {
				textView.setText(object.getString("PicTitle"));
			}
			((ImageViewerActivity)activity).updatePager((position+1)+"/"+array.length(),position);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}

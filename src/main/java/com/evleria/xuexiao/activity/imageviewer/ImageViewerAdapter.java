/*
 * Supplies a ViewPager with one web image per element of a JSON array, creating each page's view
 * on demand and removing it when the pager discards it. The object returned for a page is the view
 * itself, which is why isViewFromObject compares by identity. No page state is saved or restored.
 */
package com.evleria.xuexiao.activity.imageviewer;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raptureinvenice.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageViewerAdapter extends PagerAdapter{
	protected Activity activity;
	protected JSONArray array;	
	public ImageViewerAdapter(Activity activity,JSONArray array){
		this.activity=activity;
		this.array=array;
	}
	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object instantiateItem(View container, int position) {	
		WebImageView pictureView=new WebImageView(activity);
		 pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		 pictureView.setClickable(true);
		 // The position tag and the activity as click listener let the activity tell which image
		 // was tapped. The activity must implement View.OnClickListener or this cast throws.
		 pictureView.setTag(new Integer(position));
		 pictureView.setOnClickListener((View.OnClickListener) activity);
		 try{
			 JSONObject object=array.getJSONObject(position);
			 String imageurl=null;
			// A pic value is appended to a fixed upload folder URL, while PicUrl is used whole;
			// pic wins when both keys are present.
			if (object.has("pic")) {
				imageurl="http://images.example:88/cms/Public/Upload/Pic/" + object.getString("pic");
			}else if (object.has("PicUrl")) {
				imageurl=object.getString("PicUrl");
			} 
			// Every "_S" in the URL is removed, so a path ending photo_S.jpg becomes photo.jpg.
			imageurl = imageurl.replaceAll("_S", "");
    		pictureView.setImageWithURL(activity, imageurl);
		 }catch (Exception e) {
				e.printStackTrace();
			}
		
		 ((ViewPager) container).addView(pictureView);	
		return pictureView;
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
	   	return view == (obj);  
	}
	
	@Override  
	public void destroyItem(View container, int position, Object object) {   
		((ViewPager) container).removeView((View)object);
	}
	@Override
	public void finishUpdate(View container) {
	}	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	@Override
	public Parcelable saveState() {
		return null;
	}	
	@Override
	public void startUpdate(View container) {
	}

}

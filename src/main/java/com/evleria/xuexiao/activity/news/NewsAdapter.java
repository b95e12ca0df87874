/*
 * Renders a JSONArray whose entries are either JSONObjects, shown as news rows, or a nested
 * JSONArray, shown as a banner row of pages that advance on a timer. News rows use a ViewHolder
 * kept in the view's tag. In edit mode, inherited from MyBaseAdapter, each row shows a delete
 * button tagged with its KeyId. Tapping that button deletes the favorite, re-queries FavoriteDAO
 * and redraws the list. Banner views start a Timer when attached to a window, and it posts page
 * changes to the UI thread through MyTimeTask's Handler.
 */
package com.evleria.xuexiao.activity.news;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.DipUtils;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.evleria.xuexiao.dao.FavoriteDAO;
import com.raptureinvenice.webimageview.image.WebImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends MyBaseAdapter implements View.OnClickListener {

	private static final int TYPE_NEWS = 0;
	private static final int TYPE_BANNER = 1;
	/**
	 * Shared by every MyTimeTask of this adapter; it holds the page count of the most recently
	 * built banner.
	 */
	private int VPItemCount;

	class ViewHolder {
		WebImageView iconView;
		Button btn_del;
		View ll_news;
		TextView tv_text;
		TextView tv_count;
	}

	public NewsAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getViewTypeCount() {
		// Decided by entry 0 only: 2 types when the first entry is a nested JSONArray, otherwise
		// 1.
		Object obj = null;
		if (array.length() > 0)
			try {
				obj = array.get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return obj != null && obj instanceof JSONArray ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = null;
		try {
			// An index out of range leaves obj null, which counts as TYPE_NEWS.
			obj = array.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj != null && obj instanceof JSONArray ? TYPE_BANNER : TYPE_NEWS;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// Inflates only when no recycled view is given. A recycled banner view is returned as is,
		// with its pager and timer already set up.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (type == TYPE_NEWS) {
				convertView = inflater.inflate(R.layout.list_item_news, null);
				holder = new ViewHolder();
				holder.iconView = (WebImageView) convertView.findViewById(R.id.img_icon);
				holder.iconView.setBorderColor(Color.GRAY);
				holder.iconView.setBorderWidth(1);
				holder.ll_news = convertView.findViewById(R.id.ll_news);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
				holder.btn_del.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				convertView = inflater.inflate(R.layout.list_item_banner, null);
				final ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.banner_viewPager);
				try {
					BannerAdapter adapter = new BannerAdapter(activity, (JSONArray) array.get(position));
					viewPager.setAdapter(adapter);
					viewPager.setOnPageChangeListener(new BannerPageChangeListener(activity,
							(JSONArray) array.get(position), convertView));
					// Read by MyTimeTask to wrap back to the first page.
					VPItemCount = adapter.getCount();
					// Daemon timer, so it never keeps the process alive; it ticks at once and then
					// every 5000 ms. It runs while the banner is in the window: a list that drops
					// the banner, or a screen that is left, cancels it.
					convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						private Timer timer;

						public void onViewAttachedToWindow(View v) {
							// A new Timer is made on each attach, because a cancelled Timer cannot
							// be scheduled again.
							timer = new Timer(true);
							timer.schedule(new MyTimeTask(viewPager), 0, 5000);
						}

						public void onViewDetachedFromWindow(View v) {
							timer.cancel();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (type == TYPE_NEWS) {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		if (type == TYPE_NEWS) {
			JSONObject object = (JSONObject) getItem(position);
			try {
				if (isEditing()) {
					holder.btn_del.setVisibility(View.VISIBLE);
					// Stores KeyId as an Integer, which onClick reads back to know which favorite
					// to delete.
					holder.btn_del.setTag(object.getInt("KeyId"));
				} else {
					holder.btn_del.setVisibility(View.GONE);
				}
				holder.tv_text.setText(object.getString("archives_title"));
				String ico = object.getString("archives_image");
				// With an image, the row gets 5 on every side; without one, it gets 5 horizontally
				// and 10 vertically, to make up for the hidden icon.
				if (ico != null && !ico.equals("")) {
					int padding = DipUtils.dip2px(5);
					holder.ll_news.setPadding(padding, padding, padding, padding);
					holder.iconView.setVisibility(View.VISIBLE);
					holder.iconView.setImageWithURL(activity, ico);
				} else {
					holder.iconView.setVisibility(View.GONE);
					int padding = DipUtils.dip2px(10);
					holder.ll_news.setPadding(DipUtils.dip2px(5), padding, DipUtils.dip2px(5), padding);
				}
				String des = object.getString("archives_des");
				if (des != null && !des.equals("")) {
					holder.tv_count.setVisibility(View.VISIBLE);
					holder.tv_count.setText(des);
				} else {
					holder.tv_count.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/* 广告位自动轮播 */
	private class MyTimeTask extends TimerTask {
		private ViewPager mViewPager;
		/**
		 * Starts at 0, so the first tick, which comes at once, shows page 0.
		 */
		private int currentItem = 0;

		public MyTimeTask(ViewPager viewPager) {
			this.mViewPager = viewPager;
		}

		/**
		 * Created during construction, which happens in onViewAttachedToWindow on the UI thread,
		 * so handleMessage runs there. run() on the timer thread only sends the message.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Wraps around: with VPItemCount 3 the ticks show pages 0, 1, 2, 0, 1 and so on.
				if (currentItem >= VPItemCount) {
					currentItem = 0;
				}
				mViewPager.setCurrentItem(currentItem);
				currentItem++;
			}
		};

		@Override
		public void run() {
			handler.sendMessage(new Message());
		}
	}

	@Override
	public void onClick(View sender) {
		// The tag is set only in edit mode, when the delete button is visible.
		int keyId = (Integer) sender.getTag();
		FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(activity);
		// After deleting, the whole list is queried again. If the query fails, array keeps its
		// previous contents.
		favoriteDAO.deleteFavByKeyId(keyId, FavoriteDAO.TYPE_NEWS);
		try {
			array = favoriteDAO.queryAllFav(FavoriteDAO.TYPE_NEWS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Redraws every row from the re-queried array.
		notifyDataSetChanged();
	}

}

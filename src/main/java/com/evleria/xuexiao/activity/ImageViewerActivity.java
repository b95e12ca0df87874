/*
 * Shows a swipeable gallery of pictures that arrive as a JSON array string in the launching
 * Intent, opening at the page given by the "index" extra. The ViewPager's adapter and page
 * listener are both built over the same parsed array. The field index holds the current page and
 * is shared by updatePager, the arrow buttons and the save job. The title bar's right button runs
 * a background job that copies the current picture from the disk cache into the media store and
 * reports the outcome with a toast. Tapping a picture toggles full screen together with the
 * toolbar and title view.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.imageviewer.ImageViewerAdapter;
import com.evleria.xuexiao.activity.imageviewer.ImageViewerPageChangeListener;
import com.raptureinvenice.webimageview.cache.WebImageCache;
import com.raptureinvenice.webimageview.image.WebImageView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends BaseActivity {
	/**
	 * Zero-based position of the picture on screen; the save job reads it to pick the JSON entry
	 * to store.
	 */
	private int index;
	private ViewPager viewPager;
	private JSONArray listArray;
	private View news_iv_left, news_iv_right;
	private View news_iv_share;
	private TextView news_tv_pager;
	private View ll_iv_toolbar;
	/**
	 * True while the toolbar and title view are visible and the window is not full screen; it
	 * starts true to match the initial layout.
	 */
	private boolean bannershow = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_imageviewer);
		super.setTitleBar("返回", "图片浏览", "保存");
		news_iv_left = findViewById(R.id.news_iv_left);
		news_iv_left.setOnClickListener(this);
		news_iv_right = findViewById(R.id.news_iv_right);
		news_iv_right.setOnClickListener(this);
		news_tv_pager = (TextView) findViewById(R.id.news_tv_pager);
		ll_iv_toolbar = findViewById(R.id.ll_iv_toolbar);

		Intent intent = getIntent();
		// Falls back to the first picture when the extra is absent.
		index = intent.getIntExtra("index", 0);
		String arrayString = intent.getStringExtra("arrayString");
		try {
			listArray = new JSONArray(arrayString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The label is one-based, so index 2 in a five-item array shows "3/5".
		updatePager((index + 1) + "/" + listArray.length(), index);
		viewPager = (ViewPager) findViewById(R.id.image_viewPager);
		try {
			viewPager.setAdapter(new ImageViewerAdapter(this, listArray));
			viewPager.setOnPageChangeListener(new ImageViewerPageChangeListener(this, listArray));
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewPager.setCurrentItem(index);
		// 首页不触发 onPageSelected，这里补上标题
		new ImageViewerPageChangeListener(this, listArray).onPageSelected(index);
	}

	/**
	 * Stores the position along with the new label so the arrow buttons and the save job act on
	 * the page actually shown.
	 */
	public void updatePager(String pager, int position) {
		index = position;
		news_tv_pager.setText(pager);
	}

	/**
	 * Renders the drawable at its intrinsic size onto a new bitmap, using RGB_565 when the
	 * drawable reports itself opaque and ARGB_8888 otherwise to keep alpha. Bitmap.createBitmap
	 * rejects a zero or negative size, so the drawable needs a positive intrinsic width and
	 * height.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set because draw paints into the drawable's bounds, not into the whole
		// canvas.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;

	}

	@Override
	protected void checkOtherClick(View sender) {
		if (sender == news_iv_left) {
			// At the first picture the index is clamped back to 0 and only a toast is shown; the
			// pager does not move.
			index--;
			if (index < 0) {
				index = 0;
				showToast("已经到达第一个");
			} else {
				viewPager.setCurrentItem(index);
			}
		} else if (sender == news_iv_right) {
			// Clamps at the last index: with five pictures, tapping at index 4 gives 5, which is
			// reset to 4 with a toast.
			index++;
			if (index > listArray.length() - 1) {
				index = listArray.length() - 1;
				showToast("已经到达最后一个");
			} else {
				viewPager.setCurrentItem(index);
			}
		} else if (sender == news_iv_share) {
		} else if (sender instanceof WebImageView) {
			// Tapping the image toggles full screen and the toolbars
			bannershow = !bannershow;
			if (bannershow) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// The toolbar and title view change visibility together with the window flag, so
				// full screen hides every bar at once.
				ll_iv_toolbar.setVisibility(View.VISIBLE);
				ly.titleView.setVisibility(View.VISIBLE);
			} else {
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ll_iv_toolbar.setVisibility(View.GONE);
				ly.titleView.setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		// Base handling runs first for every button; this override only adds saving for
		// RIGHT_BUTTON.
		super.handleTitleBarEvent(buttonId);
		// The right button saves the current picture to the media store in the background.
		if (buttonId == RIGHT_BUTTON) {
			doAsync("保存图片", "正在保存...", new Callable<Object>() {
				public Object call() throws Exception {
					try {
						// Reads index when the job runs. A "pic" entry holds a file name appended
						// to a fixed upload path, while a "PicUrl" entry holds a full URL.
						JSONObject object = listArray.getJSONObject(index);
						String url = null;
						if (object.has("pic")) {
							url = "http://images.example:88/cms/Public/Upload/Pic/" + object.getString("pic");
						} else if (object.has("PicUrl")) {
							url = object.getString("PicUrl");
						}
						// Reads only from the disk cache, under the URL the viewer loaded (ImageViewerAdapter),
						// so the picture must already have been downloaded by the viewer.
						Bitmap bmp = WebImageCache.getBitmapFromDiskCache(ImageViewerActivity.this, url.replaceAll("_S", ""), -1);
						// insertImage signals failure by returning null, so it is turned into an
						// exception to share the error path below.
						if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "") == null) {
							throw new Exception("insertImage failed");
						}
						return null;
					} catch (Exception e) {
						e.printStackTrace();
						// Returning the exception instead of throwing it lets the callback tell
						// success (null) from failure (non-null).
						return e;
					}
				}

			}, new Callback<Object>() {

				public void onCallback(Object result) {
					if (result == null) {
						showToast("保存成功!");
					} else {
						showToast("保存图片失败!");
					}
				}
			});
		}
	}

}

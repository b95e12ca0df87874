/*
 * Stand-in for the WebImageView library (com.raptureinvenice.webimageview): an ImageView that shows
 * the picture at a URL. It takes it from the disk cache or downloads it in the background (through
 * WebImageManagerRetriever), and draws an optional border. Only the members the app calls.
 */
package com.raptureinvenice.webimageview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raptureinvenice.webimageview.download.WebImageManagerRetriever;

public class WebImageView extends ImageView {

	private static final Handler UI = new Handler(Looper.getMainLooper());

	private String url;
	private int borderWidth;
	private final Paint borderPaint = new Paint();

	public WebImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setImageWithURL(final Context context, final String urlString) {
		url = urlString;
		setImageDrawable(null);
		if (urlString == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = WebImageManagerRetriever.retrieve(context, urlString);
				UI.post(new Runnable() {
					public void run() {
						if (bitmap != null && urlString.equals(url)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}, "WebImageView").start();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth > 0) {
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
		}
	}
}

/*
 * PLACEHOLDER for the WebImageView stand-in that the News issue brings (drop at merge): an ImageView
 * with the border setters the plaza rows call, so that the plaza screens build in their own branch.
 */
package com.raptureinvenice.webimageview.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebImageView extends ImageView {

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int color) {
	}

	public void setBorderWidth(int width) {
	}
}

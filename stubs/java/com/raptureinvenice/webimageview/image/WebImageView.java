/*
 * PLACEHOLDER until the issue that owns the WebImageView stand-in brings it (drop at merge): only what
 * LevelSummaryAdapter needs to compile, pulled in through PlazaActivity -> LevelSummaryActivity.
 */
package com.raptureinvenice.webimageview.image;
public class WebImageView extends android.widget.ImageView {
	public WebImageView(android.content.Context c) { super(c); }
	public void setBorderColor(int c) {}
	public void setBorderWidth(int w) {}
}

/*
 * Builds a vertical page from the shared titlebar layout on top and the caller's content layout
 * below it, keeping references to the bar's two buttons, favourite checkbox and title text so
 * pages can change them later. setButtonTypeAndInfo configures both buttons and the title in one
 * call.
 */
package com.evleria.xuexiao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.xuexiao.R;

/**
 * 标题栏在上、内容布局在下的页面布局
 */
public class BaseLayout extends LinearLayout {

	public View titleView;
	public Button leftButton;
	public Button rightButton;
	public CheckBox cb_title_fav;
	private TextView titleText;

	public BaseLayout(Context ctx, int contentLayoutResId) {
		super(ctx);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflating with attachToRoot false and adding explicitly keeps the titlebar's own layout
		// params and makes it the first child.
		titleView = inflater.inflate(R.layout.titlebar, this, false);
		addView(titleView);
		leftButton = (Button) titleView.findViewById(R.id.titleBack);
		rightButton = (Button) titleView.findViewById(R.id.titleSave);
		cb_title_fav = (CheckBox) titleView.findViewById(R.id.cb_title_fav);
		titleText = (TextView) titleView.findViewById(R.id.titleText);
		View content = inflater.inflate(contentLayoutResId, this, false);
		// Height 0 with weight 1 gives the content all vertical space left under the title bar.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 设置标题栏：null 的按钮隐藏
	 */
	public void setButtonTypeAndInfo(String left, String center, String right) {
		setButton(leftButton, left);
		setButton(rightButton, right);
		setTitle(center);
	}

	private void setButton(Button button, String text) {
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setText(text);
	}

	public void hideTitleView() {
		titleView.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}
}

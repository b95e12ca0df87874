/*
 * Lets the user pick one of three font sizes and marks the current one. The choice is stored as an
 * int under "font_set" in the "com.evleria.xuexiao.config" preferences: 0 for big, 1 for mid, 2
 * for small. Each row registers the activity as its click listener, and taps are handled in
 * checkOtherClick. That method writes the new value and then calls refreshFontSet, which reads the
 * value back and shows the matching mark.
 */
package com.evleria.xuexiao.activity.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;

public class FontSetActivity extends BaseActivity {
	private View rl_font_big, rl_font_mid, rl_font_small;
	private ImageView img_font_big, img_font_mid, img_font_small;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_more_font);
		setTitleBar("返回", "字体设置", null);

		rl_font_big = findViewById(R.id.rl_font_big);
		rl_font_big.setOnClickListener(this);

		rl_font_mid = findViewById(R.id.rl_font_mid);
		rl_font_mid.setOnClickListener(this);

		rl_font_small = findViewById(R.id.rl_font_small);
		rl_font_small.setOnClickListener(this);

		img_font_big = (ImageView) findViewById(R.id.img_font_big);
		img_font_mid = (ImageView) findViewById(R.id.img_font_mid);
		img_font_small = (ImageView) findViewById(R.id.img_font_small);

		refreshFontSet();
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case LEFT_BUTTON:
			// Returns RESULT_OK whenever the left button closes the screen, whether or not the
			// choice changed.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void refreshFontSet() {
		// When nothing has been saved yet the default is 1, so the mid row is marked.
		int font_set = this.getSharedPreferences("com.evleria.xuexiao.config", MODE_PRIVATE)
				.getInt("font_set", 1);
		// Hides all three marks first, so exactly one is visible after the branch below.
		img_font_big.setVisibility(View.GONE);
		img_font_mid.setVisibility(View.GONE);
		img_font_small.setVisibility(View.GONE);
		if (font_set == 0) {
			img_font_big.setVisibility(View.VISIBLE);
		} else if (font_set == 1) {
			img_font_mid.setVisibility(View.VISIBLE);
		} else {
			img_font_small.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void checkOtherClick(View sender) {
		SharedPreferences sharedata = this.getSharedPreferences("com.evleria.xuexiao.config", MODE_PRIVATE);
		SharedPreferences.Editor sharedata_editor = sharedata.edit();
		if (sender == rl_font_big) {
			sharedata_editor.putInt("font_set", 0);
		} else if (sender == rl_font_mid) {
			sharedata_editor.putInt("font_set", 1);
		} else {
			sharedata_editor.putInt("font_set", 2);
		}
		// commit stores the value before refreshFontSet reads it back, so the mark follows the
		// tap.
		sharedata_editor.commit();
		refreshFontSet();
	}
}

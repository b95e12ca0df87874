/*
 * Plaza tab with three rows, each opening its own activity: the campus map, the campus list and
 * the elite-class summary. Clicks reach checkOtherClick through the activity-wide listener set on
 * each row.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.plaza.LevelSummaryActivity;
import com.evleria.xuexiao.activity.plaza.XiaoquListActivity;

/**
 * 广场（第三个标签）：校区地图、校区介绍、精英班介绍
 */
public class PlazaActivity extends BaseActivity {

	private View ll_plaza_s1, ll_plaza_s2, ll_plaza_s3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_plaza);
		setTitleBar(null, "广场", null);

		ll_plaza_s1 = findViewById(R.id.ll_plaza_s1);
		ll_plaza_s1.setOnClickListener(this);
		ll_plaza_s2 = findViewById(R.id.ll_plaza_s2);
		ll_plaza_s2.setOnClickListener(this);
		ll_plaza_s3 = findViewById(R.id.ll_plaza_s3);
		ll_plaza_s3.setOnClickListener(this);
	}

	@Override
	protected void checkOtherClick(View v) {
		// Compared by reference against the views stored in onCreate; any other view falls through
		// with no action.
		if (v == ll_plaza_s1) {
			startActivity(new Intent(this, MainMapActivity.class));
		} else if (v == ll_plaza_s2) {
			startActivity(new Intent(this, XiaoquListActivity.class));
		} else if (v == ll_plaza_s3) {
			startActivity(new Intent(this, LevelSummaryActivity.class));
		}
	}
}

/*
 * Hosts one ChartView inside a horizontal scroller and keeps the two in step. New data goes to the
 * chart, and the scroller then jumps to its right end. Each scroll change is passed to the chart
 * as an offset before it is redrawn.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zalsalix.parent.logic.ccprofile.model.ChartInfo;

import java.util.List;

public class ChartScrollView extends HorizontalScrollView {
	private ChartView chartView;

	public ChartScrollView(Context context) {
		super(context);
		initViews();
	}

	public ChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Every constructor ends here, so chartView is set before any other method runs.
	 */
	private void initViews() {
		chartView = new ChartView(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(chartView, layoutParams);
	}

	public void setChartsData(int type, List<ChartInfo> chartInfos) {
		chartView.setChartInfo(type, chartInfos);
		// The scroll is posted so it runs after this call returns. getViewWidth exceeds the scroll
		// range, and the scroller clamps it to the end, so the last point is shown.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(chartView.getViewWidth(), 0);
				chartView.invalidate();
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// l is the new horizontal offset, from which the chart picks its selected point and
		// tooltip position.
		chartView.scrollX(l);
		chartView.invalidate();
	}
}

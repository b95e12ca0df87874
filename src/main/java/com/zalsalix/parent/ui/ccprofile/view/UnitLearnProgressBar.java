/*
 * Draws a horizontal progress bar with a centred done-out-of-total label painted over the bar.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 单元学习进度条: 已得分的条数/总条数, 条上显示"已完成 N/M"
 */
public class UnitLearnProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnitLearnProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	public synchronized void setProgress(int done, int total) {
		// The max is set first because progress is clamped to the current max: with a max of 2,
		// setting 3 of 5 in the other order would keep the progress at 2.
		setMax(total);
		setProgress(done);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline is moved down by half of ascent plus descent, which centres the text
		// vertically on the bar.
		canvas.drawText("已完成 " + getProgress() + "/" + getMax(), getWidth() / 2f,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}

/*
 * Draws a round record button: a ring of equal arcs around a centre drawable. While recording, the
 * number of arcs drawn in the recording colour follows the last volume rate. Colours, icon, arc
 * count and the gap between arcs come from XML attributes. toggleRecord runs on the UI thread,
 * while updateVolumRate may be called from another thread.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evleria.xuexiao.R;

/**
 * 录音按钮: 中间是图标, 外圈分成若干段, 录音时按音量点亮相应段数
 */
public class VolumCircleBar extends View {

	private int recordingColor;
	private int stoppedColor;
	private Drawable center;
	private int blockCount;
	private int splitAngle;
	private boolean recording;
	/**
	 * Volatile because the recording thread writes it and onDraw reads it.
	 */
	private volatile double volumRate;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public VolumCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VolumCircleBar);
		recordingColor = a.getColor(R.styleable.VolumCircleBar_recordingColor, Color.RED);
		stoppedColor = a.getColor(R.styleable.VolumCircleBar_stoppedColor, Color.GRAY);
		center = a.getDrawable(R.styleable.VolumCircleBar_centerRes);
		// Forced to at least one arc so that the per-arc angle stays finite.
		blockCount = Math.max(1, a.getInt(R.styleable.VolumCircleBar_blockCount, 12));
		splitAngle = a.getInt(R.styleable.VolumCircleBar_splitAngle, 6);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		setClickable(true);
	}

	/**
	 * 切换录音/停止状态
	 */
	public void toggleRecord(boolean recording) {
		this.recording = recording;
		invalidate();
	}

	/**
	 * 音量(0到1), 可在录音线程中调用
	 */
	public void updateVolumRate(double rate) {
		volumRate = rate;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		paint.setStrokeWidth(stroke);
		// Offset by half the stroke so the ring's outer edge touches the centred square.
		float left = (getWidth() - size) / 2f + stroke / 2, top = (getHeight() - size) / 2f + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		float block = 360f / blockCount;
		// With 12 arcs, a rate of 0.3 gives round(3.6) = 4 lit arcs; while recording, the first
		// arc stays lit even at zero.
		int lit = recording ? (int) Math.round(volumRate * blockCount) : 0;
		for (int i = 0; i < blockCount; i++) {
			paint.setColor(recording && (i < lit || lit == 0 && i == 0) ? recordingColor : stoppedColor);
			// Arcs start at the top, at -90 degrees, and run clockwise, each shortened by
			// splitAngle to leave a gap.
			canvas.drawArc(oval, -90 + i * block, block - splitAngle, false, paint);
		}
		if (center != null) {
			int inset = (int) (stroke * 2);
			int l = (getWidth() - size) / 2 + inset, t = (getHeight() - size) / 2 + inset;
			center.setBounds(l, t, l + size - 2 * inset, t + size - 2 * inset);
			center.draw(canvas);
		}
	}
}

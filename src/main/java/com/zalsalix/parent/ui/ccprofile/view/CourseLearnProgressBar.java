/*
 * Draws a horizontal course progress bar with a round marker image sitting on it and a bordered
 * tip box above showing the percentage text, joined to the marker by a small triangle pointer.
 * init loads the paints and marker bitmap and derives the view height from the bitmap and tip box
 * heights. onMeasure fixes that height and takes the width from the parent or the screen.
 * setProgress stores the percentage and rebuilds the label, and onDraw positions everything from
 * the measured width and that percentage.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.evleria.xuexiao.R;

/**
 * 课程学习进度条
 */
public class CourseLearnProgressBar extends View
{
	// view总高度
	private int viewHeight = 80;

	// 进度条高度
	private int rectHeight = 20;

	// 当前进度
	private int progress;

	// 进度小圆点半径
	private int circleR;

	// 当前屏幕宽度
	private int screenWidth;

	// 白色画笔，背景和小三角会用到
	private Paint paintWhite = new Paint();

	// 进度条背景外矩形画笔
	private Paint bgOutRectPaint = new Paint();

	// 进度条背景内矩形画笔
	private Paint bgInRectPaint = new Paint();

	// 进度条内容矩形画笔
	private Paint progressRectPaint = new Paint();

	// 进度值提示框宽度
	private int tipRectWidth = 150;

	// 进度值提示框高度
	private int tipRectHeight = 45;

	// 描边画笔
	private Paint paintb6b6b6 = new Paint();

	// 文字画笔
	private Paint textPaint = new Paint();

	// 文字
	private String text = "学习进度0%";

	// 文字矩形
	private Rect textRect = new Rect();

	// 小三角路径
	private Path path = new Path();

	// 小三角边长
	private int triangleSide = 20;

	// 进度点图片
	private Bitmap seekBitmap;

	public CourseLearnProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public CourseLearnProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CourseLearnProgressBar(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		screenWidth = wm.getDefaultDisplay().getWidth();

		// 白色画笔初始化
		paintWhite.setColor(Color.WHITE);

		// 外层矩形画笔初始化
		bgOutRectPaint.setColor(Color.parseColor("#d6d6d6"));
		bgOutRectPaint.setAntiAlias(true);

		// 内层矩形画笔初始化
		bgInRectPaint.setColor(Color.parseColor("#e6e8e7"));
		bgInRectPaint.setAntiAlias(true);

		// 进度条矩形画笔初始化
		progressRectPaint.setColor(Color.parseColor("#8fc320"));
		progressRectPaint.setAntiAlias(true);

		// 进度圆点初始化
		seekBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_progress_seek);
		// The marker bitmap's half height serves as its radius for vertical placement and
		// horizontal clamping; e.g. a 40px-high bitmap gives circleR 20.
		circleR = (int) (seekBitmap.getHeight() / 2f);

		// 描边画笔初始化
		paintb6b6b6.setColor(Color.parseColor("#b6b6b6"));
		paintb6b6b6.setStyle(Paint.Style.STROKE);
		paintb6b6b6.setStrokeWidth(2);
		paintb6b6b6.setAntiAlias(true);

		// 文字画笔初始化
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#6f6f6f"));
		textPaint.setTextSize(20);

		// The height stacks the marker bitmap, the tip box and 15px of extra space; with a 40px
		// bitmap viewHeight is 40 + 45 + 15 = 100.
		viewHeight = seekBitmap.getHeight() + tipRectHeight + 15;
	}

	public void setProgress(int progress)
	{
		// Values outside 0..100 are not clamped here and flow straight into the width math in
		// onDraw.
		this.progress = progress;

		this.text = "学习进度" + progress + "%";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int specMode = MeasureSpec.getMode(widthMeasureSpec);

		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		// Under UNSPECIFIED the screen width read in init is used; AT_MOST and EXACTLY both take
		// the parent's size.
		int result = screenWidth;

		if (specMode == MeasureSpec.AT_MOST)
		{
			result = specSize;
		}
		else if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}

		// The height ignores heightMeasureSpec and is always the value computed in init.
		setMeasuredDimension(result, viewHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// 透明色清屏
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// 绘制白色背景矩形
		canvas.drawRect(0, 0, getMeasuredWidth(), viewHeight, paintWhite);

		// 绘制进度条背景外圈矩形
		RectF bgOut = new RectF(0, viewHeight - (circleR + rectHeight / 2f),
				getMeasuredWidth(), viewHeight - (circleR + rectHeight / 2f)
						+ rectHeight);
		// The bar's top sits circleR + rectHeight/2 above the bottom, so it is centred on the
		// marker; with viewHeight 100 and circleR 20 the bar spans y 70 to 90 around the marker
		// centre at 80.
		canvas.drawRoundRect(bgOut, 10, 10, bgOutRectPaint);

		// 绘制进度条背景内圈矩形
		RectF bgIn = new RectF(1, viewHeight - (circleR + rectHeight / 2f) + 1,
				getMeasuredWidth() - 1, viewHeight - (circleR + rectHeight / 2f)
						+ rectHeight - 1);
		// Inset by 1px on every side so the outer rect shows as a thin border around this fill.
		canvas.drawRoundRect(bgIn, 10, 10, bgInRectPaint);

		// 绘制进度条矩形
		RectF progressRect = new RectF(0, viewHeight
				- (circleR + rectHeight / 2f), getMeasuredWidth() * progress
				/ 100f, viewHeight - (circleR + rectHeight / 2f) + rectHeight);
		// The filled part grows from x 0 to width * progress / 100; e.g. width 600 at 50% ends at
		// 300.
		canvas.drawRoundRect(progressRect, 10, 10, progressRectPaint);

		// 控制进度点左边距
		int left = (int) (getMeasuredWidth() * progress / 100f - circleR);

		// Clamps the marker inside the view: at 0% left would be -circleR, so it becomes 0; at
		// 100% with width 600 and circleR 20, left 580 would overflow, so it becomes 560.
		if ((left < 0))
		{
			left = 0;
		}
		else if ((circleR * 2 + left) > getMeasuredWidth())
		{
			left = getMeasuredWidth() - circleR * 2;
		}

		// 进度点
		canvas.drawBitmap(seekBitmap, left, viewHeight - circleR * 2, null);

		// 绘制描边矩形
		float leftR = getMeasuredWidth() * progress / 100f - tipRectWidth / 2f;

		// Near the right end the box is moved fully left of the progress point; e.g. width 600 at
		// 95%: 570 + 75 > 600, so leftR becomes 570 - 150 - 2 = 418 and the box ends at 568.
		if ((getMeasuredWidth() * progress / 100f + tipRectWidth / 2) > getMeasuredWidth())
		{
			leftR = getMeasuredWidth() * progress / 100f - tipRectWidth - 2;
		}

		// The box spans y 2 to tipRectHeight + 2, leaving room for the 2px stroke at the top.
		RectF rect = new RectF(leftR, 2, leftR + tipRectWidth, tipRectHeight + 2);

		canvas.drawRoundRect(rect, 5, 5, paintb6b6b6);

		// 绘制文字
		textPaint.getTextBounds(text, 0, text.length(), textRect);

		// Text bounds are relative to the baseline, so subtracting their centre puts the text's
		// middle at the box's middle (x leftR + 75, y 24.5).
		canvas.drawText(text, tipRectWidth / 2f + leftR
				- textRect.centerX(), tipRectHeight / 2f
				- textRect.centerY() + 2, textPaint);

		// 绘制边框小三角
		path.reset();
		// The pointer is centred on the clamped marker centre, not on the raw progress point, and
		// hangs from the box's bottom edge at y 47 down to an apex at 60.
		path.moveTo(circleR + left - triangleSide / 2f, tipRectHeight + 2);
		path.lineTo(circleR + left + triangleSide / 2f, tipRectHeight + 2);
		path.lineTo(circleR + left, triangleSide - 5 + tipRectHeight);
		path.close();

		canvas.drawPath(path, paintb6b6b6);

		// 绘制白色小三角
		path.reset();
		// This white triangle is drawn second, 2px higher with a shallower apex, so its base hides
		// the box's bottom stroke under the pointer and only the two slanted edges stay outlined.
		path.moveTo(circleR + left - triangleSide / 2f, tipRectHeight);
		path.lineTo(circleR + left + triangleSide / 2f, tipRectHeight);
		path.lineTo(circleR + left, triangleSide - 7 + tipRectHeight);
		path.close();

		canvas.drawPath(path, paintWhite);
	}
}

/*
 * Draws a horizontally scrollable area chart of ChartInfo values, one point every 70 px, with
 * dated gridlines, a marker line on a selected point and a floating tooltip showing that point's
 * date and value. setChartInfo stores the data and clears the cached points. onMeasure sizes the
 * view to fit every point and derives the line lengths from the measured height. scrollX turns the
 * host's scroll offset into a selected index, and onDraw reads all of that state. type picks
 * colour and labels: 0, 1 and 2 each have a style, while any other value draws no value text and
 * no area.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.zalsalix.parent.logic.ccprofile.model.ChartInfo;

import java.util.List;
import java.util.Vector;

public class ChartView extends View {

	private List<ChartInfo> chartInfos;// 图表数据
	private int type;// 0--学习量；1--在线时间；2--成绩进步

	private float chartScrollX;// chart根据最大位移按比例数据scrollX
	private float scrollX;// 原生的scrollX
	private int scrollIndex;// 滑动到数据的某一位置

	/**
	 * Full display width in pixels, read once in init. It is the width when there is no data and
	 * the visible window when scroll offsets are mapped.
	 */
	private float screenWidth;

	private int leftPadding = 30;
	private int rightPadding = 30;
	private int dayInfoPadding = 70;// 每一天的间隔

	private int viewHeight = 400;
	private int dateHeight = 30;
	/**
	 * Gridlines run 5 px past the plot bottom into the date strip.
	 */
	private int verticalLineLength = viewHeight - dateHeight + 5;

	private Paint paintf3f3f1 = new Paint();
	private Paint paintWhite = new Paint();
	private Paint paintb6b6b4 = new Paint();
	private Paint paintb7b7b7 = new Paint();

	private Paint paint989896 = new Paint();
	/**
	 * Baseline of the plot: the marker line ends here and the area fill closes along it.
	 */
	private int scrollToLineLength = viewHeight - dateHeight;
	private Paint paint423836 = new Paint();
	private Path path = new Path();
	private int triangleSide = 20;

	/**
	 * Tooltip geometry in pixels; its bottom edge sits at toastY + toastHeight = 90.
	 */
	private int toastLRPadding = 5;
	private int toastY = 10;
	private int toastWidth = 200;
	private int toastHeight = 80;
	private Paint roundRectPain = new Paint();

	private Rect bigTextRect = new Rect();
	private Rect smallTextRect = new Rect();
	private Paint paintBigText = new Paint();
	private Paint paintSmallText = new Paint();
	private Paint paintf39801 = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FAKE_BOLD_TEXT_FLAG);
	private Paint paintf8b62c = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FAKE_BOLD_TEXT_FLAG);
	private Paint painte83928 = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FAKE_BOLD_TEXT_FLAG);

	/**
	 * Height given to the largest value. onMeasure replaces this value with scrollToLineLength
	 * minus 105, the triangle tip's y, so the highest point reaches the tip but not the tooltip; a
	 * height of 400 gives 370 - 105 = 265.
	 */
	private float lineLength = scrollToLineLength
			- (triangleSide - 5 + scrollToLineLength / 4f);

	private Path pointPath = new Path();
	/**
	 * Plot coordinates per data point, with y measured upward from the baseline; built lazily in
	 * onDraw and cleared by setChartInfo.
	 */
	private Vector<PointF> points;

	public ChartView(Context context) {
		super(context);
		init();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Caches the screen width and configures the paints; onDraw switches the alpha of the three
	 * series paints between 255 and 200 on every frame.
	 */
	public void init() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		paintf3f3f1.setColor(Color.parseColor("#f3f3f1"));

		paintWhite.setColor(Color.WHITE);

		paintb6b6b4.setColor(Color.parseColor("#b6b6b4"));

		paintb7b7b7.setColor(Color.parseColor("#b7b7b7"));
		paintb7b7b7.setTextSize(15);
		paintb7b7b7.setFlags(Paint.ANTI_ALIAS_FLAG);

		paint989896.setColor(Color.parseColor("#989896"));
		paint989896.setAlpha(230);
		paint989896.setStrokeWidth(5);

		paint423836.setColor(Color.parseColor("#423836"));
		paint423836.setAlpha(230);
		paint423836.setAntiAlias(true);

		roundRectPain.setColor(Color.parseColor("#423836"));
		roundRectPain.setAlpha(230);
		roundRectPain.setAntiAlias(true);
		roundRectPain.setStyle(Paint.Style.FILL);

		paintBigText.setColor(Color.WHITE);
		paintBigText.setTextSize(35);
		paintBigText.setFlags(Paint.ANTI_ALIAS_FLAG
				| Paint.FAKE_BOLD_TEXT_FLAG);

		paintSmallText.setColor(Color.WHITE);
		paintSmallText.setTextSize(15);
		paintSmallText.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintf39801.setTextSize(35);
		paintf39801.setColor(Color.parseColor("#f39801"));

		paintf8b62c.setTextSize(35);
		paintf8b62c.setColor(Color.parseColor("#f8b62c"));

		painte83928.setTextSize(35);
		painte83928.setColor(Color.parseColor("#e83928"));
	}

	public void setChartInfo(int type, List<ChartInfo> chartInfos) {
		this.type = type;
		this.chartInfos = chartInfos;
		points = null;
		// The old index may lie past the new list; scrolling sets it again.
		scrollIndex = 0;
	}

	/**
	 * Content width is both paddings plus 70 px per gap, e.g. 11 points give 30 + 30 + 10 × 70 =
	 * 760; with no data it is the screen width.
	 */
	public int getViewWidth() {
		if (chartInfos == null || chartInfos.size() == 0) {
			return (int) screenWidth;
		} else {
			return leftPadding + rightPadding + (chartInfos.size() - 1)
					* dayInfoPadding;
		}
	}

	/**
	 * Maps the host's offset, which runs from 0 to content width minus screen width, onto the full
	 * content width, so the end of the scroll reaches the last point. Example: 11 points on a 360
	 * px screen give a range of 400, and offset 200 maps to 200 / 400 × 760 = 380.
	 */
	public void scrollX(float scrollX) {
		if (chartInfos == null || chartInfos.size() == 0) {
			return;
		}
		this.scrollX = scrollX;
		chartScrollX = scrollX
				/ ((leftPadding + rightPadding + (chartInfos.size() - 1)
						* dayInfoPadding) - screenWidth)
				* (leftPadding + rightPadding + (chartInfos.size() - 1)
						* dayInfoPadding);
		// Anything before half way to the second point (65 px) stays on the first point.
		if (chartScrollX < leftPadding + dayInfoPadding / 2d) {
			scrollIndex = 0;
		} else if (chartScrollX >= (leftPadding + (chartInfos.size() - 1)
				* dayInfoPadding)
				- dayInfoPadding / 2d) {
			// From half a spacing before the last point onward, the last point is selected.
			scrollIndex = chartInfos.size() - 1;
		} else {
			// Picks the i within half a spacing of chartScrollX: for 380, (380 - 30) / 70 = 5, so
			// x2 = 4.5, x1 = 5.5 and i = 5, whose point sits at 30 + 5 × 70 = 380.
			double x1 = ((chartScrollX - leftPadding) * 2d / dayInfoPadding + 1d) / 2d;
			double x2 = ((chartScrollX - leftPadding) * 2d / dayInfoPadding - 1d) / 2d;
			for (int i = 0; i < chartInfos.size(); i++) {
				if (i >= x2 && i < x1) {
					scrollIndex = i;
					break;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data, only a white rectangle the width of the screen is drawn.
		if (chartInfos == null || chartInfos.size() == 0) {
			canvas.drawRect(0, 0, screenWidth, viewHeight, paintWhite);
			return;
		}

		// Values are scaled so the largest gets lineLength; the cache is kept until setChartInfo
		// clears it.
		if (points == null) {
			points = new Vector<PointF>();
			float maxValue = 0;
			for (ChartInfo chartInfo : chartInfos) {
				if (chartInfo.getValue() > maxValue) {
					maxValue = (float) chartInfo.getValue();
				}
			}

			// 全部为0时不缩放，避免除以0
			float perValueHeight = maxValue > 0 ? lineLength / maxValue : 0;
			for (int i = 0; i < chartInfos.size(); i++) {
				points.add(new PointF(leftPadding + dayInfoPadding * i,
						(float) chartInfos.get(i).getValue()
								* perValueHeight));
			}
		}

		// Clears the earlier frame, then paints white over the full content and light grey over
		// the plot area above the date strip.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 白色的完整背景
		canvas.drawRect(
				0,
				0,
				leftPadding + rightPadding + (chartInfos.size() - 1)
						* dayInfoPadding, viewHeight, paintWhite);
		// 浅灰色的完整背景
		canvas.drawRect(
				0,
				0,
				leftPadding + rightPadding + (chartInfos.size() - 1)
						* dayInfoPadding, viewHeight - dateHeight,
				paintf3f3f1);

		// 所有的分割线
		float[] pts = new float[chartInfos.size() * 4 + 4];
		// Each four floats form one segment: the first is the top border across the full width,
		// and each later one is the vertical gridline of point i / 4 - 1.
		for (int i = 0; i < pts.length; i += 4) {
			if (i == 0) {
				pts[i] = 0;
				pts[i + 1] = 0;
				pts[i + 2] = leftPadding + rightPadding
						+ (chartInfos.size() - 1) * dayInfoPadding;
				pts[i + 3] = 0;
			} else {
				pts[i] = leftPadding + (i / 4 - 1) * dayInfoPadding;
				pts[i + 1] = 0;
				pts[i + 2] = leftPadding + (i / 4 - 1) * dayInfoPadding;
				pts[i + 3] = verticalLineLength;
				// Dates must split on '-' into at least three parts, or indexing throws; parts 1
				// and 2 joined by '.' form the label, centred under its gridline.
				String[] tms = chartInfos.get(i / 4 - 1).getDate().split("-");
				String date = tms[1] + "." + tms[2];
				float textWidth = paintb7b7b7.measureText(date);
				canvas.drawText(date, leftPadding + (i / 4 - 1)
						* dayInfoPadding - textWidth / 2f,
						verticalLineLength + 15, paintb7b7b7);
			}
		}
		canvas.drawLines(pts, paintb6b6b4);

		// 根据拖动滚动到数据点上的竖线
		canvas.drawLine(leftPadding + scrollIndex * dayInfoPadding, 0,
				leftPadding + scrollIndex * dayInfoPadding, scrollToLineLength,
				paint989896);
		// 竖线上顶头的倒三角形
		path.reset();
		// The top edge sits 1 px inside the tooltip at y 89 and the tip at y 105, joining the
		// tooltip to the marker line.
		path.moveTo(leftPadding + scrollIndex * dayInfoPadding - triangleSide
				/ 2f, toastY + toastHeight - 1);
		path.lineTo(leftPadding + scrollIndex * dayInfoPadding + triangleSide
				/ 2f, toastY + toastHeight - 1);
		path.lineTo(leftPadding + scrollIndex * dayInfoPadding, triangleSide
				- 5 + toastY + toastHeight);
		path.close();
		canvas.drawPath(path, paint423836);

		// 根据拖动动态变化的提示信息
		float toastLeft = scrollX
				+ toastLRPadding
				+ scrollX
				/ ((leftPadding + rightPadding + (chartInfos.size() - 1)
						* dayInfoPadding) - screenWidth)
				* (screenWidth - toastLRPadding * 2 - toastWidth);
		// toastLeft slides the tooltip across the visible window in step with the scroll, from 5
		// px at offset 0 to screenWidth - 205 at the end, plus scrollX to turn that into content
		// coordinates. Example: screen 360, range 400 and offset 200 give 200 + 5 + 0.5 × 150 =
		// 280.
		RectF oval = new RectF(toastLeft, toastY, toastWidth + toastLeft,
				toastY + toastHeight);
		canvas.drawRoundRect(oval, 10, 10, roundRectPain);

		String[] tms = chartInfos.get(scrollIndex).getDate().split("-");
		String day = tms[2];
		String yearMonth = tms[0] + "." + tms[1];
		paintBigText.getTextBounds(day, 0, day.length(), bigTextRect);
		// Sizes are estimated as twice the bounds' centre, i.e. left + right and top + bottom,
		// taken as absolute values.
		int bigTextWidth = Math.abs(bigTextRect.centerX() * 2);
		int bigTextHeight = Math.abs(bigTextRect.centerY() * 2);
		paintSmallText.getTextBounds(yearMonth, 0, yearMonth.length(),
				smallTextRect);
		int smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
		int smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
		// Left half of the tooltip: the day in large text centred on the first quarter, with
		// year.month below it.
		canvas.drawText(day, toastWidth / 4f + toastLeft - bigTextWidth / 2f
				, toastY + toastHeight / 2f, paintBigText);
		canvas.drawText(yearMonth, toastWidth / 4f + toastLeft - smallTextWidth
						/ 2f, toastY + toastHeight / 2f + smallTextHeight + 12,
				paintSmallText);

		String value;
		// Type 1 keeps a fraction when there is one, so 1.5 shows as 1.5 and 2.0 as 2; other types
		// drop it, so 87.9 shows 87.
		if (type == 1) {
			double v = chartInfos.get(scrollIndex).getValue();
			if (v > (int) v) {
				value = String.valueOf(v);
			} else {
				value = String.valueOf((int) v);
			}
		} else {
			value = String.valueOf((int) chartInfos.get(scrollIndex).getValue());
		}
		// The outline passes through every point, measured up from the baseline, then drops to the
		// baseline at the last x and returns to the first x; the closed path is filled.
		pointPath.reset();
		for (int i = 0; i < points.size(); i++) {
			PointF pointF = points.get(i);
			if (i == 0) {
				pointPath.moveTo(pointF.x, scrollToLineLength - pointF.y);
			} else {
				pointPath.lineTo(pointF.x, scrollToLineLength - pointF.y);
			}
		}
		pointPath.lineTo(points.get(points.size() - 1).x, scrollToLineLength);
		pointPath.lineTo(points.get(0).x, scrollToLineLength);
		pointPath.close();

		switch (type) {
		case 0:
			// Alpha returns to 255 because the previous frame left it at 200 for the area. Value
			// and unit are centred together on the third quarter of the tooltip, with the label
			// below them.
			paintf39801.setAlpha(255);
			paintf39801.getTextBounds(value, 0, value.length(), bigTextRect);
			bigTextWidth = Math.abs(bigTextRect.centerX() * 2);
			bigTextHeight = Math.abs(bigTextRect.centerY() * 2);
			paintSmallText.getTextBounds("题", 0, "题".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText(value, toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f,
					toastY + toastHeight / 2f, paintf39801);
			canvas.drawText("题", toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f + bigTextWidth + 2,
					toastY + toastHeight / 2f, paintSmallText);
			paintSmallText.getTextBounds("学习量", 0, "学习量".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText("学习量", toastWidth * 3 / 4f + toastLeft - smallTextWidth / 2f,
					toastY + toastHeight / 2f + smallTextHeight + 10, paintSmallText);
			// The area is drawn last and translucent, so the grid and marker show through it.
			paintf39801.setAlpha(200);
			canvas.drawPath(pointPath, paintf39801);
			break;
		// Same layout as type 0, with its own colour and labels.
		case 1:
			paintf8b62c.setAlpha(255);
			paintf8b62c.getTextBounds(value, 0, value.length(), bigTextRect);
			bigTextWidth = Math.abs(bigTextRect.centerX() * 2);
			bigTextHeight = Math.abs(bigTextRect.centerY() * 2);
			paintSmallText.getTextBounds("小时", 0, "小时".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText(value, toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f,
					toastY + toastHeight / 2f, paintf8b62c);
			canvas.drawText("小时", toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f + bigTextWidth + 2,
					toastY + toastHeight / 2f, paintSmallText);
			paintSmallText.getTextBounds("在线时间", 0, "在线时间".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText("在线时间", toastWidth * 3 / 4f + toastLeft - smallTextWidth / 2f,
					toastY + toastHeight / 2f + smallTextHeight + 10, paintSmallText);
			paintf8b62c.setAlpha(200);
			canvas.drawPath(pointPath, paintf8b62c);
			break;
		// Same layout as type 0, with its own colour and labels.
		case 2:
			painte83928.setAlpha(255);
			painte83928.getTextBounds(value, 0, value.length(), bigTextRect);
			bigTextWidth = Math.abs(bigTextRect.centerX() * 2);
			bigTextHeight = Math.abs(bigTextRect.centerY() * 2);
			paintSmallText.getTextBounds("分", 0, "分".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText(value, toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f,
					toastY + toastHeight / 2f, painte83928);
			canvas.drawText("分", toastWidth * 3 / 4f + toastLeft - (bigTextWidth + smallTextWidth) / 2f + bigTextWidth + 2,
					toastY + toastHeight / 2f, paintSmallText);
			paintSmallText.getTextBounds("成绩进步", 0, "成绩进步".length(), smallTextRect);
			smallTextWidth = Math.abs(smallTextRect.centerX() * 2);
			smallTextHeight = Math.abs(smallTextRect.centerY() * 2);
			canvas.drawText("成绩进步", toastWidth * 3 / 4f + toastLeft - smallTextWidth / 2f,
					toastY + toastHeight / 2f + smallTextHeight + 10, paintSmallText);
			painte83928.setAlpha(200);
			canvas.drawPath(pointPath, painte83928);
			break;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the spec size whatever its mode. Example: 400 gives a baseline at 370,
		// gridlines to 375 and lineLength 265.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		verticalLineLength = viewHeight - dateHeight + 5;
		scrollToLineLength = viewHeight - dateHeight;

		lineLength = scrollToLineLength
				- (triangleSide - 5 + toastY + toastHeight);
		// Width matches getViewWidth, so the host's scroll range equals this width minus the
		// screen width.
		if (chartInfos == null || chartInfos.size() == 0) {
			setMeasuredDimension((int) screenWidth, viewHeight);
		} else {
			setMeasuredDimension(leftPadding + rightPadding
					+ (chartInfos.size() - 1) * dayInfoPadding, viewHeight);
		}
	}
}

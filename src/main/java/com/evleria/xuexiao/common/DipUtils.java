/*
 * Converts dp to whole pixels with the density of the application context, rounding to nearest:
 * 3dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
 */
package com.evleria.xuexiao.common;

import com.evleria.xuexiao.MyApplication;

/**
 * dp与像素的换算工具
 */
public class DipUtils {

	/**
	 * 将dp值按屏幕密度换算为像素
	 */
	public static int dip2px(float dpValue) {
		float scale = MyApplication.context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}

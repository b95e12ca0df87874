/*
 * A single switch for whether the list's pull gesture is allowed; true enables it.
 */
package com.evleria.xuexiao.view;

/**
 * 含下拉列表的页面：横向滑动广告位时关闭、结束后恢复列表的下拉
 */
public interface IPullDownDelegate {
	void setScrollEnable(boolean scrollEnable);
}

/*
 * Declares two argument-free callbacks that an implementer supplies, one for each gesture.
 */
package com.zalsalix.parent.ui.ccprofile.view;

public interface OnRefreshListener {
    /**
     * 下拉刷新回调接口
     *
     */
    void onDownPullRefresh();

    /**
     * 加载更多回调接口
     *
     */
    void onLoadingMore();
}

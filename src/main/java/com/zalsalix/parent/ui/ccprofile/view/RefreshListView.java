/*
 * Adds pull-to-refresh at the top and load-more at the bottom of a ListView, reporting both
 * through OnRefreshListener. The header and footer are measured once and hidden by a negative top
 * padding equal to their height. Touch moves open the header and step it through three states, and
 * scroll callbacks reveal the footer at the end of the list. The owner must call hideHeaderView
 * and hideFooterView when its work ends, because those calls re-arm the next refresh or load.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的列表. 有一个头部(下拉刷新)和一个尾部(加载更多)
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PULL_REFRESH = 0;
	private static final int RELEASE_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View headerView;
	private View footerView;
	private TextView headerState;
	private TextView headerTime;
	private View headerArrow;
	private View headerProgress;
	private int headerHeight;
	private int footerHeight;
	/**
	 * Holds the Y of the gesture start, or -1 between gestures.
	 */
	private int downY = -1;
	private int state = PULL_REFRESH;
	/** Set once a pull has moved the header, so the gesture ends without a tap on the list. */
	private boolean pulled;
	private boolean loadingMore;
	private OnRefreshListener listener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.listview_header, this, false);
		headerState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		headerTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		headerArrow = headerView.findViewById(R.id.iv_listview_header_arrow);
		headerProgress = headerView.findViewById(R.id.pb_listview_header);
		// measure(0, 0) measures with no constraints, so the heights are known before the first
		// layout.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);
		footerView = inflater.inflate(R.layout.listview_footer, this, false);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				// When no ACTION_DOWN was recorded here, this move is taken as the start of the
				// gesture.
				downY = (int) ev.getY();
			}
			// The header follows half the finger distance. With a 100 px header, dragging 260 px
			// gives -100 + 130 = 30, which is past zero, so releasing will refresh; dragging 150
			// px gives -25, which stays in the pull state.
			int padding = -headerHeight + ((int) ev.getY() - downY) / 2;
			// Acts only for a downward drag while the header row is at the top, and returning true
			// keeps the list itself from scrolling.
			if (state != REFRESHING && getFirstVisiblePosition() == 0 && padding > -headerHeight) {
				headerView.setPadding(0, padding, 0, 0);
				setState(padding > 0 ? RELEASE_REFRESH : PULL_REFRESH);
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			// Releasing past the threshold pins the header fully open and starts one refresh, a
			// short pull snaps back, and a refresh already running is left alone.
			if (state == RELEASE_REFRESH) {
				headerView.setPadding(0, 0, 0, 0);
				setState(REFRESHING);
				if (listener != null) {
					listener.onDownPullRefresh();
				}
			} else if (state == PULL_REFRESH) {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			if (pulled) {
				// The cancel copy makes the list drop the press that the down began; the copy is
				// recycled because obtain made a new event.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		headerArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerState.setText(state == PULL_REFRESH ? "下拉刷新" : state == RELEASE_REFRESH ? "松开刷新" : "正在刷新...");
	}

	/**
	 * 刷新结束后收起头部
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		setState(PULL_REFRESH);
		headerTime.setText("最后刷新时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/**
	 * 加载更多结束后收起尾部
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerHeight, 0, 0);
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the list goes idle or flings while the last position is in view; that
		// position is the footer, because getCount includes the header and footer. loadingMore
		// blocks repeats until hideFooterView is called.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loadingMore && getAdapter() != null
				&& getLastVisiblePosition() == getCount() - 1 && listener != null) {
			loadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			setSelection(getCount() - 1);
			listener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

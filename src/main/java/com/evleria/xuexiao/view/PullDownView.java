/*
 * Runs a small state machine over the header view: DONE hides it, PULL and RELEASE show the arrow
 * while the finger drags down from the top of the list, and REFRESHING shows the progress bar
 * until the owner calls RefreshComplete. onTouch always returns false so the ListView still
 * scrolls normally. The footer's click path is separate, guarded by loadingMore until
 * notifyDidMore, and footer methods do nothing before addFooterView. Every onRefresh must be
 * answered with RefreshComplete, because touches are ignored while REFRESHING.
 */
package com.evleria.xuexiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的列表：内含一个 ListView，唯一的表头是下拉提示，表尾是“更多”。
 * 在顶部下拉超过表头高度后松开即刷新（onRefresh），点表尾加载下一页（onMore）。
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与表头拉出距离之比
	private static final int RATIO = 2;

	private ListView listView;
	private View headView;
	private View headArrow;
	private View headProgress;
	private TextView headTips;
	private TextView headLastUpdated;
	private View footerView;
	private TextView footerText;
	private View footerLoading;
	private OnPullDownListener listener;
	/**
	 * While false, onTouch ignores every event, so no pull can start or progress.
	 */
	private boolean scrollEnable = true;
	/**
	 * True from a footer click until notifyDidMore, so a second onMore cannot fire while a page is
	 * loading.
	 */
	private boolean loadingMore;
	private int state = DONE;
	/**
	 * Header height in pixels, fixed at 60dp; also the pull distance that switches PULL to
	 * RELEASE.
	 */
	private int headHeight;
	/**
	 * Y of the touch where the pull began, or -1 when the list was not at its top.
	 */
	private float startY = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// At density 2 this is 120 pixels, so the finger must travel 240 pixels, because of RATIO,
		// to reach RELEASE.
		headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		listView = new ListView(context);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_down_head, listView, false);
		headArrow = headView.findViewById(R.id.head_arrowImageView);
		headProgress = headView.findViewById(R.id.head_progressBar);
		headTips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headLastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Not selectable; as list position 0 it is what getFirstVisiblePosition tests to know the
		// list is at its top.
		listView.addHeaderView(headView, null, false);
		listView.setOnTouchListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setHeadState(DONE);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/** 加入表尾“更多” */
	public void addFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_footer, listView, false);
		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		footerLoading = footerView.findViewById(R.id.pulldown_footer_loading);
		footerView.setOnClickListener(this);
		listView.addFooterView(footerView, null, false);
		// Text and spinner start hidden, so clicks do nothing until setShowFooter.
		setHideFooter();
	}

	public void setScrollEnable(boolean scrollEnable) {
		this.scrollEnable = scrollEnable;
	}

	/** 首次加载或切换分类时显示加载中的表头 */
	public void showLoadingView() {
		setHeadState(REFRESHING);
	}

	public void RefreshComplete() {
		setHeadState(DONE);
		headLastUpdated.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	public void notifyDidMore() {
		loadingMore = false;
		if (footerView != null) {
			footerText.setText("更多");
			footerLoading.setVisibility(View.GONE);
		}
	}

	/** 空页表示已到末尾，隐藏“更多” */
	public void setHideFooter() {
		if (footerView != null) {
			footerText.setVisibility(View.GONE);
			footerLoading.setVisibility(View.GONE);
		}
	}

	public void setShowFooter() {
		if (footerView != null) {
			footerText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks count only while the text is visible and nothing is loading, so onMore never
		// fires twice for one page.
		if (v == footerView && footerText.getVisibility() == View.VISIBLE && !loadingMore && listener != null) {
			loadingMore = true;
			footerText.setText("加载中...");
			footerLoading.setVisibility(View.VISIBLE);
			listener.onMore();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!scrollEnable || state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start when the header row is the first visible item; otherwise -1
			// marks no pull.
			startY = listView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Catches a drag that began lower in the list and scrolled back up to the top.
			if (startY < 0 && listView.getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			if (startY >= 0) {
				// Finger travel is halved: a 150 pixel drag pulls 75 pixels, which with a 120
				// pixel header means PULL, and top padding becomes 75 - 120 = -45.
				int pulled = (int) ((event.getY() - startY) / RATIO);
				if (pulled > 0) {
					setHeadState(pulled >= headHeight ? RELEASE : PULL);
					// Padding is capped at zero, so the header never grows past its own height
					// however far the finger goes.
					headView.setPadding(0, Math.min(pulled, headHeight) - headHeight, 0, 0);
				} else {
					setHeadState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release past the threshold triggers onRefresh; ACTION_CANCEL is handled like
			// a lift, so a cancelled gesture in RELEASE also refreshes.
			if (state == RELEASE) {
				setHeadState(REFRESHING);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setHeadState(DONE);
			}
			break;
		}
		return false;
	}

	private void setHeadState(int newState) {
		state = newState;
		if (newState == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
			headView.setVisibility(View.GONE);
			return;
		}
		headView.setVisibility(View.VISIBLE);
		headArrow.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		headProgress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		if (newState == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
			headTips.setText("正在加载...");
		} else {
			headArrow.setRotation(newState == RELEASE ? 180 : 0);
			headTips.setText(newState == RELEASE ? "松开刷新" : "下拉刷新");
		}
	}
}

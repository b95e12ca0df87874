/*
 * Shows one of three study charts, picked by tab, for the logged-in account. At start the Type
 * extra chooses the tab, and later a tab click does. Either way the tab is marked selected, a
 * progress dialog opens, and MyProfileLogic.chartStat is asked for the data. The reply arrives as
 * a handler message, which hides the progress and then either fills the ChartScrollView or shows a
 * toast. initLogics creates profileLogic and adds the handler, which onDestroy removes, so
 * initLogics must have run before onCreate reaches select.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;
import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.model.ChartInfo;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.ui.ccprofile.view.ChartScrollView;
import com.zalsalix.parent.util.Constants;

import java.util.List;

/**
 * 学习统计图表: Type 0学习量, 1在线时间, 2成绩进步
 */
public class ChartActivity extends BasicActivity implements View.OnClickListener {

	private View[] tabs;
	private ChartScrollView scrollView;
	private MyProfileLogic profileLogic;
	/**
	 * Holds the chart type of the latest request, and every reply is drawn with it, so a reply
	 * that arrives after another tab was picked is drawn as the newer type.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout layout = new BaseLayout(this, R.layout.activity_chart);
		layout.setButtonTypeAndInfo(getString(R.string.main_back), "学习统计", null);
		setContentView(layout);
		layout.leftButton.setOnClickListener(this);
		tabs = new View[] { findViewById(R.id.study_lay), findViewById(R.id.time_lay), findViewById(R.id.improve_lay) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		scrollView = (ChartScrollView) findViewById(R.id.scroll_view);
		select(getIntent().getIntExtra("Type", 0));
	}

	private void select(int type) {
		this.type = type;
		for (int i = 0; i < tabs.length; i++) {
			// The tab index equals the chart type, so exactly one tab is selected, and a Type
			// outside 0 to 2 selects none.
			tabs[i].setSelected(i == type);
		}
		showProgress(getString(R.string.loading_text));
		profileLogic.chartStat(AppDroid.getInstance().getAccountInfo().getDm(), type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.study_lay:
			select(0);
			break;
		case R.id.time_lay:
			select(1);
			break;
		case R.id.improve_lay:
			select(2);
			break;
		}
	}

	@Override
	protected void initLogics() {
		profileLogic = new MyProfileLogic();
		profileLogic.addHandler(getHandler());
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case Constants.SUCCESS_ACTION_CHART_STAT:
			hideProgress();
			scrollView.setChartsData(type, (List<ChartInfo>) msg.obj);
			break;
		case Constants.FAILURE_ACTION_CHART_STAT:
			hideProgress();
			// A failure with no InfoResult attached falls back to a fixed message.
			showToast(msg.obj != null ? ((InfoResult) msg.obj).getMsg() : "加载失败");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		profileLogic.removeHandler(getHandler());
		super.onDestroy();
	}
}

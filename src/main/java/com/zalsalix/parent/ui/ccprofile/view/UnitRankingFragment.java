/*
 * Loads a unit's ranking page by page through CourseLogic and shows it with UnitRankAdapter.
 * Replies come back to the handler. type records which kind of load is pending (0 first load, 1
 * pull refresh, 2 load more), and the handler uses it to hide the right indicator and decide
 * whether to clear the list. Tapping a row sends an admire request for that student. zanUnit keeps
 * one such request pending at a time, and the row's count is updated from the reply.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.model.UnitRank;
import com.zalsalix.parent.ui.basic.BasicFragment;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元排行fragment。
 */
public class UnitRankingFragment extends BasicFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener {

    private View loadingView, progressView;
    private TextView tipText;
    private RefreshListView rankList;
    private UnitRankAdapter rankAdapter;
    private CourseLogic courseLogic;
    private String unitId, stuid;
    /**
     * page is the page index sent to unitRank, starting at 0. type is set just before each request
     * and read when its reply arrives.
     */
    private int page = 0, type = 0;
    /**
     * The row being admired. It is non-null while an admire request is pending and is cleared by
     * either reply.
     */
    private UnitRank zanUnit;
    /**
     * The same list instance is given to the adapter and filled in place, so refresh and load-more
     * change what the adapter shows.
     */
    private List<UnitRank> unitRanks = new ArrayList<>();

    /**
     * Results arrive as a rank page (SUCCESS_ACTION_BANG_DAN) or its load failure, and as an
     * admire's success (SUCCESS_ACTION_ADD_ZAN) or failure.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case Constants.SUCCESS_ACTION_BANG_DAN:
                    if (type == 0) loadingView.setVisibility(View.GONE);
                    if (type == 1) {
                        rankList.hideHeaderView();
                        // A refresh clears the old rows only when the new page arrives, so they
                        // stay on screen while it loads.
                        if (unitRanks.size() > 0) {
                            unitRanks.clear();
                        }
                    }
                    if (type == 2) rankList.hideFooterView();
                    List<UnitRank> unitRanksInfo = (List<UnitRank>) msg.obj;
                    // A null or empty page adds nothing. After a refresh that returns an empty
                    // page, the list ends up empty.
                    if (unitRanksInfo != null && unitRanksInfo.size() > 0) {
                        for (int j = 0; j < unitRanksInfo.size(); j++) {
                            UnitRank unitRank = unitRanksInfo.get(j);
                            unitRanks.add(unitRank);
                        }
                    }
                    // The adapter is created on the first successful page. Later pages reuse it
                    // with the same list.
                    if (rankAdapter == null) {
                        rankAdapter = new UnitRankAdapter(getActivity(), unitRanks);
                        rankList.setAdapter(rankAdapter);
                    } else {
                        rankAdapter.setDataSource(unitRanks);
                    }
                    rankAdapter.notifyDataSetChanged();
                    break;
                case Constants.FAILURE_ACTION_BANG_DAN:
                    // The tip text turns the loading view into a retry prompt. With the progress
                    // bar now gone, onClick will accept a tap to retry.
                    progressView.setVisibility(View.GONE);
                    if (type == 1) rankList.hideHeaderView();
                    if (type == 2) {
                        rankList.hideFooterView();
                        // The page that failed is asked for again by the next load-more.
                        page--;
                    }
                    if (msg.obj != null) {
                        tipText.setText(((InfoResult) msg.obj).getMsg() + ", 请点击重试");
                    } else {
                        tipText.setText("加载失败, 请点击重试");
                    }
                    break;
                case Constants.SUCCESS_ACTION_ADD_ZAN:
                    hideProgress();
                    InfoResult result = (InfoResult) msg.obj;
                    showToast(result.getMsg());
                    // The reply's extra object holds the new admire count as text, which is parsed
                    // to an int. Text that is not a number throws NumberFormatException.
                    zanUnit.setZanCount(Integer.parseInt(result.getExtraObj().toString()));
                    zanUnit = null;
                    rankAdapter.notifyDataSetChanged();
                    break;
                case Constants.FAILURE_ACTION_ADD_ZAN:
                    hideProgress();
                    zanUnit = null;
                    if (msg.obj != null) {
                        showToast(((InfoResult) msg.obj).getMsg());
                    } else {
                        showToast("操作失败");
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before initValues, because initValues sends the first request and
        // its reply uses those views.
        View view = inflater.inflate(R.layout.fragment_unit_ranking, container, false);
        initViews(view);
        initValues();
        registListeners();
        return view;
    }

    public void initViews(View v) {
        loadingView = v.findViewById(R.id.loadingView);
        progressView = v.findViewById(R.id.loading_progressBar);
        tipText = (TextView) v.findViewById(R.id.textView1);
        rankList = (RefreshListView) v.findViewById(R.id.rank_list);
    }

    public void initValues() {
        // Without account info, no CourseLogic is created and nothing loads. Refresh and load-more
        // check for this.
        if (AppDroid.getInstance().getAccountInfo() != null) {
            stuid = AppDroid.getInstance().getAccountInfo().getDm();
            // The unit id is the first entry of the "NextUnitIds" string list passed in the
            // activity's intent. That list has to be non-empty.
            unitId = getActivity().getIntent().getStringArrayListExtra("NextUnitIds").get(0);
            courseLogic = new CourseLogic();
            courseLogic.addHandler(handler);
            courseLogic.unitRank(unitId, page);
        }
    }

    public void registListeners() {
        loadingView.setOnClickListener(this);
        rankList.setOnItemClickListener(this);
        rankList.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loadingView:
                // A retry is sent only when the progress bar is hidden, which happens after a
                // failure, so taps during a load send nothing. The retry uses the current page and
                // leaves type as it was.
                if (progressView.getVisibility() == View.GONE) {
                    loadingView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    tipText.setText("正在加载, 请稍候...");
                    courseLogic.unitRank(unitId, page);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the handler that initValues registered with CourseLogic.
        if (courseLogic != null) courseLogic.removeHandler(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (zanUnit != null) {
            showToast("请稍候...");
        } else {
            // The adapter item is read at one below the position the list reports.
            zanUnit = rankAdapter.getItem(position - 1);
            showProgress("请稍候...");
            courseLogic.admire(unitId, zanUnit.getStuid(), stuid);
        }

    }

    @Override
    public void onDownPullRefresh() {
        // Without account info there is nothing to load.
        if (courseLogic == null) return;
        type = 1;
        // A refresh always starts again from page 0.
        page = 0;
        courseLogic.unitRank(unitId, page);
    }

    @Override
    public void onLoadingMore() {
        if (courseLogic == null) return;
        type = 2;
        // The page is advanced before the request is sent.
        page++;
        courseLogic.unitRank(unitId, page);
    }

}

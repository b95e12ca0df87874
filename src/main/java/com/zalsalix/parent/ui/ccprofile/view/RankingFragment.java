/*
 * Shows one of six ranking lists, chosen by two toggle groups: own school or whole school, and
 * star, daily or keep-on. A disabled button marks the current choice in each group, and onClick
 * maps that pair to a RankType passed to loadData. loadData shows a cached list from mapRankings,
 * or shows a spinner if a request for that type is already pending in loadingRankings, or else
 * records the type as pending and asks CourseLogic for it. CourseLogic replies through the
 * handler, which caches each result and displays it only if its type is still the selected
 * rankType. A failure turns the loading view into a tap-to-retry prompt.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo.RankType;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 排名类Fragment
 */
public class RankingFragment extends Fragment implements android.view.View.OnClickListener {

    protected static final String TAG = "RankingFragment";

    // view
    private Button selfSchoolBtn, wholeSchoolBtn, starBtn, dailyBtn, keeponBtn, backBtn;
    private TextView tipText;
    private ListView rankList;
    private View loadingView, progressView;

    // logic
    private CourseLogic courseLogic;

    // datas
    private String stuid;

    private RankingAdapter rankingAdapter;
    
    /**
     * The type the user last selected; replies for other types are cached but not displayed.
     */
    RankType rankType;
    /**
     * Finished results by type. loadData reuses an entry here without a new request, so switching
     * back to a type shows its earlier list at once.
     */
    Map<RankType, List<RankingInfo>> mapRankings = new HashMap<RankType, List<RankingInfo>>();
    /**
     * Types with a request sent but no reply handled yet. loadData sends no second request for a
     * type listed here.
     */
    List<RankType> loadingRankings = new ArrayList<RankType>();

    /**
     * Receives CourseLogic results on this handler. On success, obj is a list of RankingInfo whose
     * rank type is read from element 0, so the list must not be empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.SUCCESS_ACTION_TOP_STARS:
                List<RankingInfo> rankingInfos = (List<RankingInfo>) msg.obj;
                // The reply's type is read from its first row rather than from the request, so a
                // reply is matched to rankType only through its content.
                RankingInfo rankingInfo = rankingInfos.get(0);
                Log.d(TAG, "loadingRankings.size():" + loadingRankings.size());
                // Only a reply for the selected type updates the list. A reply that arrives after
                // the user has switched types is still cached below and is shown later by
                // loadData.
                if(rankType == rankingInfo.getRankType()){
                    loadingView.setVisibility(View.GONE);
                    // The adapter is created on the first list shown and reused after that.
                    if (rankingAdapter == null) {
                        rankingAdapter = new RankingAdapter(getActivity(), rankingInfos);
                        rankList.setAdapter(rankingAdapter);
                    } else {
                        rankingAdapter.setDataSource(rankingInfos);
                    }
                    rankingAdapter.notifyDataSetChanged();
                }
                // Clearing the pending entry and caching happen for every success, shown or not,
                // so the next loadData for this type takes the cached branch.
                loadingRankings.remove(rankingInfo.getRankType());
                mapRankings.put(rankingInfo.getRankType(), rankingInfos);
                break;
            case Constants.FAILURE_ACTION_TOP_STARS:
                // Hiding the progress bar is the signal the retry click checks: onClick only sends
                // a new load while progressView is GONE.
                progressView.setVisibility(View.GONE);
                if (msg.obj != null && !TextUtils.isEmpty(((InfoResult) msg.obj).getMsg()))
                    tipText.setText(((InfoResult) msg.obj).getMsg() + ", 请点击重试");
                else
                    tipText.setText("加载失败, 请点击重试");
                InfoResult infoResult = (InfoResult) msg.obj;
                // Removes the result's extra object from the in-flight list. This clears an entry
                // only when that object is the RankType that failed, and a retry can send a new
                // request only after it is cleared. With no answer at all there is no result: the
                // shown type is cleared.
                loadingRankings.remove(infoResult != null ? infoResult.getExtraObj() : rankType);
                break;
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // registerListeners needs the views that initViews looks up, so initViews runs first.
        View v = inflater.inflate(R.layout.fragment_ranking, container, false);
        initViews(v);
        initValues();
        registerListeners();
        return v;
    }

    private void initViews(View v) {
        loadingView = v.findViewById(R.id.loadingView);
        progressView = v.findViewById(R.id.loading_progressBar);

        tipText = (TextView) v.findViewById(R.id.textView1);
        rankList = (ListView) v.findViewById(R.id.rank_list);
        starBtn = (Button) v.findViewById(R.id.star_btn);
        dailyBtn = (Button) v.findViewById(R.id.daily_btn);
        keeponBtn = (Button) v.findViewById(R.id.keepon_btn);
        backBtn = (Button) v.findViewById(R.id.back_btn);
        selfSchoolBtn = (Button) v.findViewById(R.id.self_school_btn);
        wholeSchoolBtn = (Button) v.findViewById(R.id.whole_school_btn);
    }

    private void initValues() {
    	
        // Student id sent with own-school requests; whole-school requests pass null instead (see
        // loadData).
        stuid = AppDroid.getInstance().getAccountInfo().getDm();

        courseLogic = new CourseLogic();
        // The handler is registered before the first request so that the request's reply reaches
        // it; onDestroy unregisters it.
        courseLogic.addHandler(handler);
        
        // Marks SELF_STAR as pending and selected directly, doing what loadData's request branch
        // does but without touching any views.
        loadingRankings.add(RankType.SELF_STAR);
        rankType = RankType.SELF_STAR;
        courseLogic.rankingList(stuid, "xingxingpai");
    }

    private void registerListeners() {
        loadingView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        selfSchoolBtn.setOnClickListener(this);
        wholeSchoolBtn.setOnClickListener(this);
        starBtn.setOnClickListener(this);
        dailyBtn.setOnClickListener(this);
        keeponBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            getActivity().finish();
            break;
        // A scope button keeps the chosen metric: whichever of star or daily is disabled decides
        // the type, and if neither is disabled, keep-on is assumed.
        case R.id.self_school_btn:
            selfSchoolBtn.setEnabled(false);
            wholeSchoolBtn.setEnabled(true);
            if (!starBtn.isEnabled()) {
                // 加载 selfSchoolBtn - starBtn
                loadData(RankType.SELF_STAR);
            } else if (!dailyBtn.isEnabled()) {
                // 加载 selfSchoolBtn - dailyBtn
                loadData(RankType.SELF_DAILY);
            } else {
                // 加载 selfSchoolBtn - keeponBtn
                loadData(RankType.SELF_KEEP_ON);
            }
            break;
        case R.id.whole_school_btn:
            selfSchoolBtn.setEnabled(true);
            wholeSchoolBtn.setEnabled(false);
            if (!starBtn.isEnabled()) {
                // 加载 wholeSchoolBtn - starBtn
                loadData(RankType.WHOLE_STAR);
            } else if (!dailyBtn.isEnabled()) {
                // 加载 wholeSchoolBtn - dailyBtn
                loadData(RankType.WHOLE_DAILY);
            } else {
                // 加载 wholeSchoolBtn - keeponBtn
                loadData(RankType.WHOLE_KEEP_ON);
            }
            break;
        // A metric button reads the scope from selfSchoolBtn: disabled means own school, otherwise
        // whole school.
        case R.id.star_btn:
            starBtn.setEnabled(false);
            dailyBtn.setEnabled(true);
            keeponBtn.setEnabled(true);
            if (!selfSchoolBtn.isEnabled()) {
                // 加载 selfSchoolBtn - starBtn
                loadData(RankType.SELF_STAR);
            } else {
                // 加载 wholeSchoolBtn - starBtn
                loadData(RankType.WHOLE_STAR);
            }
            break;
        case R.id.daily_btn:
            starBtn.setEnabled(true);
            dailyBtn.setEnabled(false);
            keeponBtn.setEnabled(true);
            if (!selfSchoolBtn.isEnabled()) {
                // 加载 selfSchoolBtn - dailyBtn
                loadData(RankType.SELF_DAILY);
            } else {
                // 加载 wholeSchoolBtn - dailyBtn
                loadData(RankType.WHOLE_DAILY);
            }
            break;
        case R.id.keepon_btn:
            starBtn.setEnabled(true);
            dailyBtn.setEnabled(true);
            keeponBtn.setEnabled(false);
            if (!selfSchoolBtn.isEnabled()) {
                // 加载 selfSchoolBtn - keeponBtn
                loadData(RankType.SELF_KEEP_ON);
            } else {
                // 加载 wholeSchoolBtn - keeponBtn
                loadData(RankType.WHOLE_KEEP_ON);
            }
            break;
        case R.id.loadingView:
            // 加载失败后点击重试
            if (progressView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                tipText.setText("正在加载, 请稍候...");
                // 加载
                if (!selfSchoolBtn.isEnabled()) {
                    if (!starBtn.isEnabled()) {
                        // 加载 selfSchoolBtn - starBtn
                        loadData(RankType.SELF_STAR);
                    } else if (!dailyBtn.isEnabled()) {
                        // 加载 selfSchoolBtn - dailyBtn
                        loadData(RankType.SELF_DAILY);
                    } else {
                        // 加载 selfSchoolBtn - keeponBtn
                        loadData(RankType.SELF_KEEP_ON);
                    }
                } else {
                    if (!starBtn.isEnabled()) {
                        // 加载 wholeSchoolBtn - starBtn
                        loadData(RankType.WHOLE_STAR);
                    } else if (!dailyBtn.isEnabled()) {
                        // 加载 wholeSchoolBtn - dailyBtn
                        loadData(RankType.WHOLE_DAILY);
                    } else {
                        // 加载 wholeSchoolBtn - keeponBtn
                        loadData(RankType.WHOLE_KEEP_ON);
                    }
                }

            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in initValues, so replies are no longer delivered to it.
        courseLogic.removeHandler(handler);
    }
    
    /**
     * Sets rankType first, so a reply for this type that arrives later is shown by the handler.
     * There are three cases: a pending type only shows the spinner, a cached type is shown with no
     * request, and any other type is marked pending and requested.
     */
    private void loadData(RankType rankType) {
        this.rankType = rankType;
        if(loadingRankings.contains(rankType)){
        	loadingView.setVisibility(View.VISIBLE);
    		progressView.setVisibility(View.VISIBLE);
    		tipText.setText("正在加载, 请稍候...");
        } else if(mapRankings.containsKey(rankType)){
        	// The cached branch hides the loading view and points the adapter at the stored list.
        	loadingView.setVisibility(View.GONE);
        	if (rankingAdapter == null) {
                List<RankingInfo> rankingInfos = mapRankings.get(rankType);
                rankingAdapter = new RankingAdapter(getActivity(), rankingInfos);
                rankList.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.setDataSource(mapRankings.get(rankType));
            }
            rankingAdapter.notifyDataSetChanged();
        } else {
        	loadingRankings.add(rankType);
        	loadingView.setVisibility(View.VISIBLE);
    		progressView.setVisibility(View.VISIBLE);
    		tipText.setText("正在加载, 请稍候...");
    		// Own-school types pass the student id and whole-school types pass null, and the
    		// second argument picks the list. For example, WHOLE_DAILY sends (null, "TodayPai").
    		// The final else covers WHOLE_KEEP_ON and any other type.
    		if(rankType == RankType.SELF_STAR) {
    			courseLogic.rankingList(stuid, "xingxingpai");
    		} else if(rankType == RankType.SELF_DAILY){
    			courseLogic.rankingList(stuid, "TodayPai");
    		} else if(rankType == RankType.SELF_KEEP_ON){
    			courseLogic.rankingList(stuid, "PowerPai");
    		} else if(rankType == RankType.WHOLE_STAR){
    			courseLogic.rankingList(null, "xingxingpai");
    		} else if(rankType == RankType.WHOLE_DAILY){
    			courseLogic.rankingList(null, "TodayPai");
    		} else {
    			courseLogic.rankingList(null, "PowerPai");
    		}
        }
    }
}

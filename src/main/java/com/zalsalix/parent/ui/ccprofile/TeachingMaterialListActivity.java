/*
 * Shows a pupil's textbooks grouped by level and lets the user add one to their own list. On start
 * it asks TeachingMaterialLogic for the levels; the answers come back as messages to
 * handleStateMessage, which fills the level arrays and the per-level cache and then fetches the
 * first level's textbooks. Picking a level in the dialog reuses a cached list or fetches it, and
 * only one textbook request or add request runs at a time. Leaving through the title back button
 * or the back key returns RESULT_OK with a NeedRefresh flag, which is set once any add has
 * succeeded.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.TeachingMaterialLogic;
import com.zalsalix.parent.logic.ccprofile.model.MaterialLive;
import com.zalsalix.parent.logic.ccprofile.model.TeachingMaterial;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.ui.ccprofile.view.TeachingMaterialAdapter;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 教材列表
 */
public class TeachingMaterialListActivity extends BasicActivity implements View.OnClickListener, TeachingMaterialAdapter.AddMaterialImpl {
    private View loadingView, progressView;
    private TextView tipText;
    private ListView materialList;
    private Button levelTxt;
    private TeachingMaterialLogic materialLogic;
    /**
     * Cache keyed by level id, in the order the levels arrived. A null value means that level's
     * textbooks have not loaded yet, and the level dialog uses this to choose between reusing the
     * cache and fetching.
     */
    private LinkedHashMap<String, List<TeachingMaterial>> materialMap = new LinkedHashMap<>();
    private TeachingMaterialAdapter materialAdapter;
    /**
     * Parallel arrays: levelStrs[i] is the label shown for the level whose id is levelIds[i]. Both
     * stay null until LIVE_SUCCEED.
     */
    private String[] levelStrs, levelIds;
    private String stuid;
    private boolean levelSuccess, needRefresh, isAdding;
    /**
     * Index into levelStrs/levelIds of the level now shown. It starts at 0, so the first automatic
     * fetch targets the first level.
     */
    private int selectedIndex;
    private TeachingMaterial addingMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseLayout baseLayout = new BaseLayout(this, R.layout.layout_activity_teaching_material_list);
        baseLayout.setButtonTypeAndInfo(getString(R.string.main_back), "教材列表", null);
        setContentView(baseLayout);
        initViews();
        initValues();
        registerListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        loadingView = findViewById(R.id.loadingView);
        progressView = findViewById(R.id.loading_progressBar);
        tipText = (TextView) findViewById(R.id.textView1);
        materialList = (ListView) findViewById(R.id.book_list);
        levelTxt = (Button) findViewById(R.id.level_btn);
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        if (AppDroid.getInstance().getAccountInfo() != null) {
            stuid = AppDroid.getInstance().getAccountInfo().getDm();
        }
        // materialLogic must already exist here; it is created in initLogics, and the reply
        // arrives later as LIVE_SUCCEED or LIVE_FAILED.
        materialLogic.getLive();
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        findViewById(R.id.titleBack).setOnClickListener(this);
        loadingView.setOnClickListener(this);
        levelTxt.setOnClickListener(this);
        // Image loading is paused while the list scrolls and while it flings, so rows are not
        // decoded mid-motion.
        materialList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pause in onPause so images load only while the screen is in the foreground.
        ImageLoader.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageLoader.getInstance().stop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBack:
                // Same result as onBackPressed, so the caller sees NeedRefresh whichever way the
                // user leaves.
                Intent data = new Intent();
                data.putExtra("NeedRefresh", needRefresh);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.level_btn:
                // No dialog before the levels have loaded or when the server sent none.
                if (levelStrs != null && levelStrs.length > 0) {
                    new AlertDialog.Builder(this).setItems(levelStrs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                            levelTxt.setText(levelStrs[selectedIndex]);
                            // A non-null entry is a list already fetched for that level, so it is
                            // shown without a network call.
                            if (materialMap.get(levelIds[selectedIndex]) != null) {
                                loadingView.setVisibility(View.GONE);
                                // The adapter is created lazily by whichever path first has data,
                                // here or in TEXT_BOOKS_SUCCEED; later paths only swap its data
                                // source.
                                if (materialAdapter == null) {
                                    materialAdapter = new TeachingMaterialAdapter(TeachingMaterialListActivity.this, materialMap.get(levelIds[selectedIndex]), TeachingMaterialListActivity.this);
                                    materialList.setAdapter(materialAdapter);
                                } else {
                                    materialAdapter.setDataSource(materialMap.get(levelIds[selectedIndex]));
                                }
                                materialAdapter.notifyDataSetChanged();
                            } else {
                                // The level button stays disabled until the textbooks' answer
                                // arrives. selectedIndex therefore cannot change while a fetch is
                                // in flight, and TEXT_BOOKS_SUCCEED stores the result under the
                                // level that was requested.
                                levelTxt.setEnabled(false);
                                loadingView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.VISIBLE);
                                tipText.setText("正在查询, 请稍候...");
                                materialLogic.textbookList(levelIds[selectedIndex], stuid);
                            }
                        }
                    }).create().show();
                }
                break;

            case R.id.loadingView:
                // The progress bar is hidden only after a failure (LIVE_FAILED or
                // TEXT_BOOKS_FAILED), so a tap retries only then. If the levels never arrived, the
                // tap refetches them; otherwise it refetches the current level's textbooks.
                if (progressView.getVisibility() == View.GONE) {
                    if (!levelSuccess) {
                        progressView.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.loading_text);
                        materialLogic.getLive();
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        tipText.setText("正在查询, 请稍候...");
                        materialLogic.textbookList(levelIds[selectedIndex], stuid);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Puts the NeedRefresh result in place before the default back handling finishes the
        // activity.
        Intent data = new Intent();
        data.putExtra("NeedRefresh", needRefresh);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void initLogics() {
        materialLogic = new TeachingMaterialLogic();
        // Results of every materialLogic call are posted to this activity's handler and handled in
        // handleStateMessage.
        materialLogic.addHandler(getHandler());
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case TeachingMaterialLogic.LIVE_SUCCEED:
                // Set only here, which is how the loadingView retry tells whether to refetch the
                // levels or the textbooks.
                levelSuccess = true;
                findViewById(R.id.level_lay).setVisibility(View.VISIBLE);
                // Example: three levels A, B, C give levelStrs and levelIds of length 3 and a map
                // holding A, B and C, all mapped to null.
                List<MaterialLive> lives = (List<MaterialLive>) msg.obj;
                levelStrs = new String[lives.size()];
                levelIds = new String[lives.size()];
                int i = 0;
                for (MaterialLive live : lives) {
                    materialMap.put(live.getId(), null);
                    levelStrs[i] = live.getName();
                    levelIds[i] = live.getId();
                    i ++;
                }
                // With an empty level list nothing is fetched and the loading view stays up with
                // its progress bar.
                if (levelStrs.length > 0) {
                    levelTxt.setText(levelStrs[0]);
                    // As for a picked level: no other level until this one's answer.
                    levelTxt.setEnabled(false);
                    // selectedIndex is still 0 on first load, so this requests the first level,
                    // matching the label just set.
                    materialLogic.textbookList(levelIds[selectedIndex], stuid);
                }
                break;

            case TeachingMaterialLogic.LIVE_FAILED:
                // Hiding the progress bar is what lets a tap on loadingView retry.
                progressView.setVisibility(View.GONE);
                if (msg.obj != null) {
                    tipText.setText(((InfoResult) msg.obj).getMsg() + ", 请点击重试");
                } else {
                    tipText.setText("加载失败, 请点击重试");
                }
                break;

            case TeachingMaterialLogic.TEXT_BOOKS_SUCCEED:
                loadingView.setVisibility(View.GONE);
                // Re-enabled here and in TEXT_BOOKS_FAILED, ending the lock taken before each
                // textbook request.
                levelTxt.setEnabled(true);
                List<TeachingMaterial> teachingMaterials = (List<TeachingMaterial>) msg.obj;
                // The list is stored under the level that was requested, since selectedIndex
                // cannot change while a request is running.
                materialMap.put(levelIds[selectedIndex], teachingMaterials);
                if (materialAdapter == null) {
                    materialAdapter = new TeachingMaterialAdapter(TeachingMaterialListActivity.this, teachingMaterials, TeachingMaterialListActivity.this);
                    materialList.setAdapter(materialAdapter);
                } else {
                    materialAdapter.setDataSource(teachingMaterials);
                }
                materialAdapter.notifyDataSetChanged();
                break;

            case TeachingMaterialLogic.TEXT_BOOKS_FAILED:
                // The loading view stays visible with the error text, and the tap then reruns the
                // textbook request for the same level.
                progressView.setVisibility(View.GONE);
                levelTxt.setEnabled(true);
                if (msg.obj != null) {
                    tipText.setText(((InfoResult) msg.obj).getMsg() + ", 请点击重试");
                } else {
                    tipText.setText("加载失败, 请点击重试");
                }
                break;

            case TeachingMaterialLogic.ADD_M_TEXTBOOKS_SUCCEED:
                isAdding = false;
                hideProgress();
                // Returned to the caller on exit so it knows its own list of textbooks changed.
                needRefresh = true;
                showToast("添加成功");
                // 从当前级别和第一个级别的列表中移除已添加的教材
                materialMap.get(levelIds[selectedIndex]).remove(addingMaterial);
                // The first level's list is there only once it has loaded.
                if (materialMap.get(levelIds[0]) != null)
                    materialMap.get(levelIds[0]).remove(addingMaterial);
                // The adapter shows the current level's list, which is the same list object the
                // removal changed, so the added row disappears.
                materialAdapter.notifyDataSetChanged();
                break;

            case TeachingMaterialLogic.ADD_M_TEXTBOOKS_FAILED:
                isAdding = false;
                // addingMaterial is left as it is and is replaced by the next add.
                hideProgress();
                if (msg.obj != null) {
                    showToast(((InfoResult)msg.obj).getMsg());
                } else {
                    showToast("添加失败");
                }
                break;
        }
    }

    @Override
    public void add(TeachingMaterial material) {
        // A second tap during an add only shows the progress again and sends no new request.
        if (isAdding) {
            showProgress("正在添加教材...");
        } else {
            isAdding = true;
            // Remembered so that ADD_M_TEXTBOOKS_SUCCEED knows which entry to remove from the
            // cached lists.
            addingMaterial = material;
            showProgress("正在添加至我的教材...");
            // Cleared by ADD_M_TEXTBOOKS_SUCCEED or ADD_M_TEXTBOOKS_FAILED, which reset isAdding.
            materialLogic.addMyTeachingMaterial(stuid, material.getMaterialID());
        }
    }
}

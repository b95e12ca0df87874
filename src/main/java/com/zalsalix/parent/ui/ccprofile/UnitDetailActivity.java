/*
 * Shows a unit screen with two panes, learning and ranking, switched by a pair of tab buttons; the
 * disabled button marks the pane now shown. Leaving by the on-screen back button or the back key
 * calls the learning fragment's onBackPressed first.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.ui.ccprofile.view.UnitLearnFragment;
import com.evleria.xuexiao.R;

public class UnitDetailActivity extends BasicActivity implements View.OnClickListener {
    private Button learnBtn, rankBtn;
    private View learnLay, rankLay;
    private UnitLearnFragment learnFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_unit_detail);
        initViews();
        initValues();
        registerListeners();
    }

    private void initViews() {
        learnBtn = (Button) findViewById(R.id.learn_btn);
        rankBtn = (Button) findViewById(R.id.ranking_btn);
        learnLay = findViewById(R.id.learn_lay);
        rankLay = findViewById(R.id.ranking_lay);
    }

    private void initValues() {
        // The fragment is declared in the layout and looked up by its id, so it exists once
        // setContentView has run.
        learnFragment = (UnitLearnFragment) getSupportFragmentManager().findFragmentById(R.id.my_books_fragment);
    }

    private void registerListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        learnBtn.setOnClickListener(this);
        rankBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Gives the fragment the same notice as the back key before the activity closes.
                learnFragment.onBackPressed();
                finish();
                break;

            case R.id.learn_btn:
                // Disabling the active tab's button stops it from being clicked again and shows
                // which pane is selected.
                learnBtn.setEnabled(false);
                rankBtn.setEnabled(true);
                learnLay.setVisibility(View.VISIBLE);
                rankLay.setVisibility(View.GONE);
                break;

            case R.id.ranking_btn:
                learnBtn.setEnabled(true);
                rankBtn.setEnabled(false);
                learnLay.setVisibility(View.GONE);
                rankLay.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        learnFragment.onBackPressed();
        super.onBackPressed();
    }

    /**
     * This screen uses no logic objects, so nothing is registered.
     */
    @Override
    protected void initLogics() {

    }
}

/*
 * Shows the result of a finished unit from the LearnResult extra and offers three ways on.
 * NextUnitIds and NextUnitNames are parallel lists whose first entry is the unit just learned. The
 * Next button therefore appears only when a second entry exists, and it passes on both lists
 * without their first entry. Going back to the list uses CLEAR_TOP with SINGLE_TOP, which brings a
 * UnitListActivity already in the task to the front and closes the screens above it instead of
 * stacking a new one.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.model.LearnResult;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

import java.util.ArrayList;

/**
 * 单元学习结果: 本次得分、最高分、击败同学的比例和星级; 可返回单元列表、再学一次或学习下一单元
 */
public class LearnResultActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Holds the ids of the current unit followed by the units after it; it is null when the extra
	 * is missing.
	 */
	private ArrayList<String> unitIds;

	private ArrayList<String> unitNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout layout = new BaseLayout(this, R.layout.layout_activity_learn_result);
		layout.setButtonTypeAndInfo(getString(R.string.main_back), "学习结果", null);
		setContentView(layout);
		unitIds = getIntent().getStringArrayListExtra("NextUnitIds");
		unitNames = getIntent().getStringArrayListExtra("NextUnitNames");
		LearnResult result = (LearnResult) getIntent().getSerializableExtra("LearnResult");
		((TextView) findViewById(R.id.score_txt)).setText(String.valueOf(result.getScore()));
		((TextView) findViewById(R.id.maxscore_txt)).setText("最高分: " + result.getMaxScore());
		((TextView) findViewById(R.id.kill_txt)).setText("击败了" + result.getKillPercent() + "%的同学");
		// 星级与单元列表相同: 80分以上三颗, 70分以上两颗, 60分以上一颗
		int stars = result.getScore() >= 80 ? 3 : result.getScore() >= 70 ? 2 : result.getScore() >= 60 ? 1 : 0;
		int[] starIds = { R.id.iv_xingxing_one_result, R.id.iv_xingxing_two_result, R.id.iv_xingxing_three_result };
		// A score of 75 fails the 80 test and passes 70, which gives two stars: the first two
		// images are full and the third is empty, and all three are set on every create.
		for (int i = 0; i < starIds.length; i++) {
			((ImageView) findViewById(starIds[i])).setImageResource(i < stars ? R.drawable.img_star_full
					: R.drawable.img_star_empty);
		}
		findViewById(R.id.titleBack).setOnClickListener(this);
		findViewById(R.id.back_unit_btn).setOnClickListener(this);
		findViewById(R.id.again_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setVisibility(unitIds != null && unitIds.size() > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
		case R.id.again_btn:
			// 回到刚学的单元, 它重新加载时带上保存的得分
			finish();
			break;
		case R.id.back_unit_btn:
			Intent list = new Intent(this, UnitListActivity.class);
			list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(list);
			finish();
			break;
		case R.id.next_btn:
			// 与单元列表相同: 已下载的单元直接学习, 否则先下载
			ArrayList<String> nextIds = new ArrayList<String>(unitIds.subList(1, unitIds.size()));
			// With ids [A, B, C], the next screen gets [B, C] and opens B, which is again the head
			// of its own list, as this screen expects.
			Intent next = new Intent(this, new UnitContentDBHelper().unitExist(nextIds.get(0)) ? UnitDetailActivity.class
					: UnitDownloadActivity.class);
			next.putStringArrayListExtra("NextUnitIds", nextIds);
			next.putStringArrayListExtra("NextUnitNames", new ArrayList<String>(unitNames.subList(1, unitNames.size())));
			startActivity(next);
			finish();
			break;
		}
	}
}

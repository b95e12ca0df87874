/*
 * Binds a list of RankingInfo rows to ListView items. The first three positions show a medal
 * drawable in place of a rank number. The value column shows a star count, a time in minutes or
 * hours, or a count of days, chosen by each row's RankType. The caller swaps lists with
 * setDataSource and must then call notifyDataSetChanged itself. A null list shows zero rows.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.model.RankingInfo;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo.RankType;
import com.evleria.xuexiao.R;

import java.util.List;

/**
 * @description 排名列表ListView适配器
 */
public class RankingAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<RankingInfo> rankingInfos;
	/**
	 * Indexed by position 0 to 2 in getView, so its length must stay in step with the top-three
	 * check there.
	 */
	private int[] topThreeRes;
	
	public RankingAdapter(Context context, List<RankingInfo> rankingInfos){
		inflater = LayoutInflater.from(context);
		this.rankingInfos = rankingInfos;
		topThreeRes = new int[]{
				R.drawable.img_champion,
				R.drawable.img_runner_up,
				R.drawable.img_second_runner_up,
		};
	}
	
	/**
	 * Only replaces the reference; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public void setDataSource(List<RankingInfo> rankingInfos){
		this.rankingInfos = rankingInfos;
	}

	@Override
	public int getCount() {
		return rankingInfos != null ? rankingInfos.size() : 0;
	}

	@Override
	public RankingInfo getItem(int position) {
		return rankingInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, which is workable because every branch below sets the
		// visibility and text of each view it changes.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_ranking, null);
		}
		TextView indexTxt = (TextView) convertView.findViewById(R.id.index_txt);//排名
		ImageView indexImg = (ImageView) convertView.findViewById(R.id.index_img);//前三名图片
		TextView nameTxt = (TextView) convertView.findViewById(R.id.name_txt);//学生名字
		TextView schoolTxt = (TextView) convertView.findViewById(R.id.school_txt);//学校名字
		TextView classTxt = (TextView) convertView.findViewById(R.id.class_txt);//班级名字
		ImageView starImg = (ImageView) convertView.findViewById(R.id.star_img);//星星图标
		TextView starTxt = (TextView) convertView.findViewById(R.id.star_txt);//排名数值
		
		RankingInfo rankingInfo = rankingInfos.get(position);
		
		// Rank comes from the list position, not from a field of the row. Positions 0, 1 and 2
		// show a medal image. From position 3 on, the text shows position + 1, so position 3 shows
		// "4".
		if(position >= 0 && position <= 2){
			indexTxt.setVisibility(View.GONE);
			indexImg.setVisibility(View.VISIBLE);
			indexImg.setImageResource(topThreeRes[position]);
		} else {
			indexTxt.setVisibility(View.VISIBLE);
			indexImg.setVisibility(View.INVISIBLE);
			indexTxt.setText(String.valueOf(position + 1));
		}
		nameTxt.setText(rankingInfo.getStuName());
		schoolTxt.setText(rankingInfo.getSchool());
		classTxt.setText(rankingInfo.getClassname());
		
        // The RankType decides what the value column means: star types show the star icon plus the
        // count.
        if (rankingInfo.getRankType() == RankType.SELF_STAR || rankingInfo.getRankType() == RankType.WHOLE_STAR) {
            starImg.setVisibility(View.VISIBLE);
            starTxt.setText(String.valueOf(rankingInfo.getStarCount()));
        } else if (rankingInfo.getRankType() == RankType.SELF_DAILY || rankingInfo.getRankType() == RankType.WHOLE_DAILY) {
            starImg.setVisibility(View.GONE);
            int min = rankingInfo.getMinutes();
            // Up to 60 minutes shows minutes only, so exactly 60 gives "60分钟". Larger values split
            // into hours and a remainder: 135 gives "2小时15分钟", and 120 gives "2小时" because a zero
            // remainder is dropped.
            if (min >= 0 && min <= 60) {
                starTxt.setText(min + "分钟");
            } else {
                starTxt.setText(min / 60 + "小时" + ((min % 60) == 0 ? "" : ((min % 60) + "分钟")));
            }
        } else {
            starImg.setVisibility(View.GONE);
            starTxt.setText(rankingInfo.getDayCount() + "天");
        }
		
		return convertView;
	}
}

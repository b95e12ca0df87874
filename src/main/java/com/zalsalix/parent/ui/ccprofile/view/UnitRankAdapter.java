/*
 * Lists a unit's ranking. Each row shows the rank, student name, school, class, score with the "分"
 * suffix and admire count. The first three positions show a medal image in place of the number.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.model.UnitRank;
import com.evleria.xuexiao.R;

import java.util.List;

public class UnitRankAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UnitRank> unitRanks;
    private int[] topThreeRes;

    public UnitRankAdapter(Context context, List<UnitRank> unitRanks) {
        this.inflater = LayoutInflater.from(context);
        this.unitRanks = unitRanks;
        // The medal drawables are indexed by position 0 to 2: champion, runner-up, second
        // runner-up.
        topThreeRes = new int[]{R.drawable.img_champion, R.drawable.img_runner_up, R.drawable.img_second_runner_up};
    }

    /**
     * Replaces the list without notifying; the caller calls notifyDataSetChanged.
     */
    public void setDataSource(List<UnitRank> unitRanks) {
        this.unitRanks = unitRanks;
    }

    @Override
    public int getCount() {
        return unitRanks != null ? unitRanks.size() : 0;
    }

    @Override
    public UnitRank getItem(int position) {
        return unitRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.list_item_unit_rank, null);
        TextView indexTxt = (TextView) convertView.findViewById(R.id.index_txt);
        ImageView indexImg = (ImageView) convertView.findViewById(R.id.index_img);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
        TextView schoolTxt = (TextView) convertView.findViewById(R.id.school_txt);
        TextView classTxt = (TextView) convertView.findViewById(R.id.class_txt);
        TextView scoreTxt = (TextView) convertView.findViewById(R.id.score_txt);
        TextView zanTxt = (TextView) convertView.findViewById(R.id.zan_txt);
        UnitRank unitRank = unitRanks.get(position);
        // Positions 0, 1 and 2 show the image, so position 0 shows the champion medal. Position 3
        // shows the text "4". The image is set INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        if (position >= 0 && position <= 2) {
            indexTxt.setVisibility(View.GONE);
            indexImg.setVisibility(View.VISIBLE);
            indexImg.setImageResource(topThreeRes[position]);
        } else {
            indexTxt.setVisibility(View.VISIBLE);
            indexImg.setVisibility(View.INVISIBLE);
            indexTxt.setText(String.valueOf(position + 1));
        }
        nameTxt.setText(unitRank.getStuName());
        schoolTxt.setText(unitRank.getSchool());
        classTxt.setText(unitRank.getClassName());
        scoreTxt.setText(unitRank.getScore() + "分");
        zanTxt.setText(String.valueOf(unitRank.getZanCount()));
        return convertView;
    }
}

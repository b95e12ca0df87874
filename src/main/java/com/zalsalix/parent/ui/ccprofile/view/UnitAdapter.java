/*
 * Binds UnitInfo rows to a ListView and chooses each row's look from its type code. Type 2 shows
 * three stars filled according to the score, and type 1 shows a blue name with no stars. Every
 * other type shows a lock image, with a drawable picked for 8 and 9. In each branch the progress
 * bar appears only when the download progress is zero or more. setDataSource replaces the list,
 * and getDataSource returns that same list reference.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.evleria.xuexiao.R;

import java.util.List;

/**
 * @description UnitList ListView的适配器
 */
public class UnitAdapter extends BaseAdapter {
	
    private Context context;
	private LayoutInflater inflater;
	private List<UnitInfo> unitInfos;
	public UnitAdapter(Context context, List<UnitInfo> unitInfos){
		inflater = LayoutInflater.from(context);
		this.unitInfos = unitInfos;
		this.context = context;
	}
	
	public void setDataSource(List<UnitInfo> unitInfos){
		this.unitInfos = unitInfos;
	}
	/**
	 * Returns the adapter's own list, so changes made through it appear after
	 * notifyDataSetChanged.
	 */
	public List<UnitInfo> getDataSource(){
		return this.unitInfos;
	}

	@Override
	public int getCount() {
		return unitInfos != null ? unitInfos.size() : 0;
	}

	@Override
	public UnitInfo getItem(int position) {
		return unitInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch below sets the visibility of the stars, the lock image and the progress bar,
		// so a recycled row does not keep an earlier row's layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_unit, null);
		}
		UnitInfo unitInfo = unitInfos.get(position);
		ImageView lockedImg = (ImageView) convertView.findViewById(R.id.locked_img);
        ImageView iv_xingxing_one = (ImageView) convertView.findViewById(R.id.iv_xingxing_one);
        ImageView iv_xingxing_two = (ImageView) convertView.findViewById(R.id.iv_xingxing_two);
        ImageView iv_xingxing_three = (ImageView) convertView.findViewById(R.id.iv_xingxing_three);
		TextView nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
		if(unitInfo.getType() == 2) {//1为已下载,2为未完成,8为未解锁,9为已解锁
		    iv_xingxing_one.setVisibility(View.VISIBLE);
		    iv_xingxing_two.setVisibility(View.VISIBLE);
		    iv_xingxing_three.setVisibility(View.VISIBLE);
		    lockedImg.setVisibility(View.GONE);
		    nameTxt.setTextColor(Color.parseColor("#ff000000"));//单元名称的颜色
		    // Score to stars: 80 and up gives three full stars, at least 70 and under 80 gives
		    // two, at least 60 and under 70 gives one, and anything lower gives none. For example,
		    // a score of 75 gives two full stars and one empty one.
		    if(unitInfo.getScores() >= 80){
		        iv_xingxing_one.setBackgroundResource(R.drawable.img_star_full);
	            iv_xingxing_two.setBackgroundResource(R.drawable.img_star_full);
	            iv_xingxing_three.setBackgroundResource(R.drawable.img_star_full);
			} else if(unitInfo.getScores() >= 70 && unitInfo.getScores() < 80){
			    iv_xingxing_one.setBackgroundResource(R.drawable.img_star_full);
                iv_xingxing_two.setBackgroundResource(R.drawable.img_star_full);
                iv_xingxing_three.setBackgroundResource(R.drawable.img_star_empty);
			} else if(unitInfo.getScores() >= 60 && unitInfo.getScores() < 70){
			    iv_xingxing_one.setBackgroundResource(R.drawable.img_star_full);
                iv_xingxing_two.setBackgroundResource(R.drawable.img_star_empty);
                iv_xingxing_three.setBackgroundResource(R.drawable.img_star_empty);
			} else {
			    iv_xingxing_one.setBackgroundResource(R.drawable.img_star_empty);
                iv_xingxing_two.setBackgroundResource(R.drawable.img_star_empty);
                iv_xingxing_three.setBackgroundResource(R.drawable.img_star_empty);
			}
			// Any negative progress hides the bar; zero or more shows it at that value.
			if(unitInfo.getDownloadProgress() >= 0){
			    progressBar.setVisibility(View.VISIBLE);
			    progressBar.setProgress(unitInfo.getDownloadProgress());
			}else{
			    progressBar.setVisibility(View.GONE);
			}
		} else if (unitInfo.getType() == 1) {
		    // The stars are set to INVISIBLE rather than GONE, so they keep their space in the row
		    // while hidden.
		    iv_xingxing_one.setVisibility(View.INVISIBLE);
            iv_xingxing_two.setVisibility(View.INVISIBLE);
            iv_xingxing_three.setVisibility(View.INVISIBLE);
            lockedImg.setVisibility(View.GONE);
			nameTxt.setTextColor(Color.parseColor("#ff005ac2"));//单元名称的颜色
			if(unitInfo.getDownloadProgress() >= 0){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(unitInfo.getDownloadProgress());
            }else{
                progressBar.setVisibility(View.GONE);
            }
		} else {
		    // Every type other than 1 and 2 ends up here, including 8 and 9.
		    iv_xingxing_one.setVisibility(View.INVISIBLE);
	        iv_xingxing_two.setVisibility(View.INVISIBLE);
	        iv_xingxing_three.setVisibility(View.INVISIBLE);//左侧隐藏星星图标
		    lockedImg.setVisibility(View.VISIBLE);//显示左侧的解锁图
			nameTxt.setTextColor(Color.parseColor("#ff000000"));//单元名称的颜色
			// Only types 8 and 9 set a lock drawable; other codes leave the image as it was.
			if(unitInfo.getType() == 8){
				lockedImg.setImageResource(R.drawable.img_locked);
			}else if(unitInfo.getType() == 9){
				lockedImg.setImageResource(R.drawable.img_unlocked);
			}
			if(unitInfo.getDownloadProgress() >= 0){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(unitInfo.getDownloadProgress());
            }else{
                progressBar.setVisibility(View.GONE);
            }
		}
		// The name is set last, after the branch has chosen its color, for every type.
		nameTxt.setText(unitInfo.getName());
		return convertView;
	}
}

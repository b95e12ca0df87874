/*
 * Lists the student's teaching materials as rows and lets the user swipe a row to reveal its
 * delete button. Each row shows the material's name, a progress bar when its knum is above zero, a
 * studying marker and a cover image loaded through ImageLoader. Touch handling on every row shares
 * two fields, deleteShowIndex and downX, and after each change redraws all rows with
 * notifyDataSetChanged, so at most one row shows its delete button. Pressing that button hands the
 * row's position to the DeleteInterface. Tapping a row opens UnitListActivity for that material.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.model.MyTeachingMaterial;
import com.zalsalix.parent.ui.ccprofile.UnitListActivity;
import com.evleria.xuexiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBooksAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<MyTeachingMaterial> materials;
	/**
	 * Position of the one row whose delete button is visible, or -1 when none is.
	 */
	private int deleteShowIndex = -1;
	private DeleteInterface deleteInterface;
	private DisplayImageOptions options;
	/**
	 * X of the latest ACTION_DOWN on any row; later MOVE and UP events measure their horizontal
	 * distance from it.
	 */
	float downX = 0f;
	/**
	 * Replaces the backing list; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setDataSource(List<MyTeachingMaterial> materials) {
		this.materials = materials;
	}
	
	/**
	 * Removes the first element equal to the given one, per List.remove(Object); the caller
	 * notifies the list view.
	 */
	public void remove(MyTeachingMaterial material) {
		this.materials.remove(material);
	}
	
	public MyBooksAdapter(Context context, List<MyTeachingMaterial> materials, DeleteInterface deleteInterface) {
		// The context is cast to Activity because row taps start an activity from it, so a
		// non-Activity context throws ClassCastException here.
		this.activity = (Activity)context;
		this.inflater = LayoutInflater.from(context);
		this.materials = materials;
		this.deleteInterface = deleteInterface;
		// One placeholder drawable covers loading, failure and an empty URI; RGB_565 stores 2
		// bytes per pixel instead of the 4 of ARGB_8888.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.book_pic) // resource or drawable
				.showImageOnFail(R.drawable.book_pic) // resource or drawable
				.showImageForEmptyUri(R.drawable.book_pic) // resource or
															// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return materials != null ? materials.size() : 0;
	}

	@Override
	public MyTeachingMaterial getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored on both the row and its content view, so the touch listener can
		// reach it from the view it is handed.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_my_books, null);
			holder.contentView = convertView.findViewById(R.id.content_lay);
			holder.studingImg = convertView.findViewById(R.id.studing_img);
			holder.studyingText = (TextView)convertView.findViewById(R.id.studying_txt);
			holder.nameText = (TextView)convertView.findViewById(R.id.name_txt);
			holder.progressBar = (CourseLearnProgressBar)convertView.findViewById(R.id.progress_bar);
			holder.progressText = (TextView)convertView.findViewById(R.id.progress_txt);
			holder.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
			holder.imageview = (ImageView)convertView.findViewById(R.id.teachingmaterial_pic);
			convertView.setTag(holder);
			holder.contentView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MyTeachingMaterial material = materials.get(position);
		// A knum of zero or below hides the progress bar; otherwise knum is the progress value,
		// e.g. knum 40 sets progress 40.
		if(material.getKnum() <= 0) {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.nameText.setText(material.getName());
		} else {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.nameText.setText(material.getName());
			holder.progressBar.setProgress(material.getKnum());
		}
		
		// The marker is hidden only for a deletable material with no progress; knum 0 with
		// isCanDelete false still shows it.
		if(material.isCanDelete() && material.getKnum() <= 0) {
			holder.studingImg.setVisibility(View.GONE);
			holder.studyingText.setVisibility(View.GONE);
		} else {
			holder.studingImg.setVisibility(View.VISIBLE);
			holder.studyingText.setVisibility(View.VISIBLE);
		}
		
		// Both branches are needed because a recycled row may still carry a visible button from
		// another position.
		if(deleteShowIndex == position) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so they capture this bind's position and material.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteShowIndex = -1;
				notifyDataSetChanged();
				deleteInterface.delete(position);	
			}
		});
		
		holder.contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// Any event other than a move over 25 px lets the parent intercept touches again.
				if(event.getAction() == MotionEvent.ACTION_MOVE && 
						Math.abs(downX - event.getX()) > 25) {
					// keep the parent from intercepting a horizontal swipe
					holder.contentView.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					holder.contentView.getParent().requestDisallowInterceptTouchEvent(false);
				}
				switch(event.getAction()) {
				// A new touch on a row with its delete button showing hides the button.
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					if(holder.deleteBtn.getVisibility() == View.VISIBLE) {
						deleteShowIndex = -1;
						notifyDataSetChanged();
					}
					break;
				case MotionEvent.ACTION_UP:
					float upX = event.getX();
					// Down at 200 and up at 160 gives 40 > 25, so this row shows its delete button
					// and returning true stops the tap from counting as a click; up at 190 gives
					// 10, so the button is hidden and the click goes through.
					if(Math.abs(downX - upX) > 25) {
						deleteShowIndex = position;
						notifyDataSetChanged();		
						return true;
					} else {
						deleteShowIndex = -1;
						notifyDataSetChanged();
					}
					break;
				}
				
				return false;
			}
		});
		
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the unit list for this material, passing its id as "MaterialID".
				Intent intent = new Intent(activity, UnitListActivity.class);
				intent.putExtra("MaterialID", material.getId());
				activity.startActivity(intent);
			}
		});
		
		// Loads the image at the material's mt1 into the row with the options built in the
		// constructor.
		ImageLoader.getInstance().displayImage(material.getMt1(), holder.imageview, options);
		return convertView;
	}

	public class ViewHolder {
		private View contentView;
		private View studingImg;
		public TextView studyingText;
		public TextView nameText;
		public CourseLearnProgressBar progressBar;
		public TextView progressText;
		public Button deleteBtn;
		public ImageView imageview;
	}
	
	/**
	 * Callback receiving the adapter position of the row whose delete button was pressed.
	 */
	public interface DeleteInterface {
		public void delete(int index);
	}
}

/*
 * Shows the student's profile: name, school, class, three ranks and the current course, filled in
 * from a MyProfileLogic reply delivered to a Handler. The head photo is read from a private file
 * named "head" plus the student id plus ".jpeg". It can be replaced by a camera shot, a gallery
 * pick or a crop result, each saved to that same file and shown. Three entries open ChartActivity
 * with Type 0, 1 or 2. A failed load leaves a loading view that retries the request when tapped.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.logic.ccprofile.model.MyProfileInfo;
import com.zalsalix.parent.ui.ccprofile.ChartActivity;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyProfileFragment extends Fragment implements View.OnClickListener {
	private View loadingView;
	private View progressView;
	private TextView tipText;
	private Button backBtn;
	private ImageView headImg;
	private TextView nameTxt;
	private TextView schoolTxt;
	private TextView classTxt;
	private TextView rankTxt;
	private TextView starTxt;
	private TextView dailyTxt;
	private TextView keeponTxt;
	private TextView courseTxt;
	private TextView studyChartTxt;
	private TextView onlineTimeTxt;
	private TextView studyImproveTxt;
	private MyProfileLogic myProfileLogic;
	private String stuid;
	/**
	 * Request codes that tell onActivityResult which kind of picture came back.
	 */
	private final int TAKE_PHOTO_WITH_DATA = 200;
	private final int CHOOSE_PHOTO_FROM_STORAGE = 201;
	private final int CROP_PHOTO_WITH_DATA = 202;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseLayout v = new BaseLayout(getActivity(), R.layout.fragment_myprofile);
		v.setButtonTypeAndInfo(getString(R.string.main_back), "个人中心", null);
		initViews(v);
		initValues();
		registerListeners();
		return v;
	}
	
	private void initViews(View v) {
		loadingView = v.findViewById(R.id.loadingView);
		progressView = v.findViewById(R.id.loading_progressBar);
		tipText = (TextView)v.findViewById(R.id.textView1);
		backBtn = (Button)v.findViewById(R.id.titleBack);
		headImg = (ImageView)v.findViewById(R.id.head_img);
		nameTxt = (TextView)v.findViewById(R.id.name_txt);
		schoolTxt = (TextView)v.findViewById(R.id.school_txt);
		classTxt = (TextView)v.findViewById(R.id.class_txt);
		rankTxt = (TextView)v.findViewById(R.id.rank_txt);
		starTxt = (TextView)v.findViewById(R.id.star_txt);
		dailyTxt = (TextView)v.findViewById(R.id.daily_txt);
		keeponTxt = (TextView)v.findViewById(R.id.keepon_txt);
		courseTxt = (TextView)v.findViewById(R.id.course_txt);
		studyChartTxt = (TextView)v.findViewById(R.id.study_chart_txt);
		onlineTimeTxt = (TextView)v.findViewById(R.id.online_time_txt);
		studyImproveTxt = (TextView)v.findViewById(R.id.study_improve_txt);
	}
	
	private void initValues() {
		// The account's dm serves as the student id both for the profile request and for naming
		// the head photo file.
		stuid = AppDroid.getInstance().getAccountInfo().getDm();
		myProfileLogic = new MyProfileLogic();
		// The handler is registered before the request so the reply reaches it.
		// onDestroy removes it.
		myProfileLogic.addHandler(handler);
		myProfileLogic.personalCenter(stuid);
		// Shows a photo saved earlier; when none exists, openFileInput throws
		// FileNotFoundException, an IOException, and the default image stays.
		try (InputStream in = getActivity().openFileInput("head" + stuid + ".jpeg")) {
			Bitmap b = BitmapFactory.decodeStream(in);
			headImg.setImageBitmap(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void registerListeners() {
		loadingView.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		studyChartTxt.setOnClickListener(this);
		onlineTimeTxt.setOnClickListener(this);
		studyImproveTxt.setOnClickListener(this);
	}
	
	/**
	 * SUCCESS_ACTION_PERSONAL_CENTER carries a MyProfileInfo. FAILURE_ACTION_PERSONAL_CENTER is a
	 * failure, optionally with an InfoResult message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case Constants.SUCCESS_ACTION_PERSONAL_CENTER:
					// A successful load hides the whole loading view; each rank gets the "名"
					// suffix, e.g. star rank 3 shows "能量块: 3名", and the rank title uses the school
					// name.
					loadingView.setVisibility(View.GONE);
					MyProfileInfo myProfileInfo = (MyProfileInfo)msg.obj;
					nameTxt.setText(myProfileInfo.getStuName());
					schoolTxt.setText("学校: " + myProfileInfo.getSchoolName());
					classTxt.setText("班级: " + myProfileInfo.getClassName());
					rankTxt.setText("榜单(" + myProfileInfo.getSchoolName() + ")");
					starTxt.setText("能量块: " + myProfileInfo.getStarRank() + "名");
					dailyTxt.setText("单日练习排名: " + myProfileInfo.getDailyRank() + "名");
					keeponTxt.setText("耐力榜: " + myProfileInfo.getKeeponRank() + "名");
					courseTxt.setText(myProfileInfo.getStudingCourse());
					break;
				case Constants.FAILURE_ACTION_PERSONAL_CENTER:
					// Only the spinner is hidden, so the loading view stays visible and a tap on
					// it retries.
					progressView.setVisibility(View.GONE);
					if(msg.obj != null) {
						tipText.setText(((InfoResult)msg.obj).getMsg() + ", 请点击重试");
					} else {
						tipText.setText("加载失败, 请点击重试");
					}
					break;
			}
			
			return true;
		}
	});
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		myProfileLogic.removeHandler(handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			getActivity().finish();
			break;
		case R.id.head_img:
			new AlertDialog.Builder(getActivity()).setItems(new String[]{"拍照", "从相册选取", "取消"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 takes a photo, item 1 picks from the gallery, and item 2, cancel,
					// only closes the dialog.
					if(which == 0) {
						// With no output URI given, the camera app returns a small bitmap in the
						// "data" extra, which onActivityResult reads.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
					} else if(which == 1) {
						// The picker returns a content URI, which onActivityResult resolves to a
						// file path.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, CHOOSE_PHOTO_FROM_STORAGE);
					}
				}
			}).setTitle("请选择").create().show();
			break;
		case R.id.study_chart_txt:
			Intent intent = new Intent(getActivity(), ChartActivity.class);
			// Type 0, 1 or 2 tells ChartActivity which chart to show, one per clicked entry.
			intent.putExtra("Type", 0);
			startActivity(intent);
			break;
		case R.id.online_time_txt:
			intent = new Intent(getActivity(), ChartActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
			break;
		case R.id.study_improve_txt:
			intent = new Intent(getActivity(), ChartActivity.class);
			intent.putExtra("Type", 2);
			startActivity(intent);
			break;
		case R.id.loadingView:
			// A retry is allowed only after a failure has hidden the spinner.
			if (progressView.getVisibility() == View.GONE) {
				loadingView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE);
				tipText.setText("正在加载, 请稍候...");
				myProfileLogic.personalCenter(stuid);
			}
			break;
		}
	}
	
	/**
	 * Starts the crop screen; its result arrives in the CROP_PHOTO_WITH_DATA branch of
	 * onActivityResult.
	 */
	protected void doCropPhoto(Bitmap data) {
		Intent intent = getCropImageIntent(data);
		startActivityForResult(intent, CROP_PHOTO_WITH_DATA);
	}
	
	/**
	 * Asks for a square crop (aspect 1:1) scaled to 100 by 100 pixels, returned as a bitmap in the
	 * "data" extra because return-data is true.
	 */
	public static Intent getCropImageIntent(Bitmap data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("data", data);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; every branch saves the new bitmap as the head photo file
		// and shows it.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap photo = null;
			switch (requestCode) {
			case TAKE_PHOTO_WITH_DATA:
				photo = (Bitmap) data.getParcelableExtra("data");
				// Each save overwrites the previous head photo. Quality 100 is the highest JPEG
				// quality.
				try (FileOutputStream out = getActivity().openFileOutput("head" + stuid + ".jpeg", Context.MODE_PRIVATE)) {
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					headImg.setImageBitmap(photo);
				}
				
				break;
				
			case CHOOSE_PHOTO_FROM_STORAGE:
				Uri selectedImage = data.getData();
                // Reads the file path of the picked image from the MediaStore DATA column of the
                // first row.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                photo = BitmapFactory.decodeFile(picturePath);
				// A picture with no file path, or one that can't be decoded, leaves the head image
				// unchanged.
				if (photo != null)
				try (FileOutputStream out = getActivity().openFileOutput("head" + stuid + ".jpeg", Context.MODE_PRIVATE)) {
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					headImg.setImageBitmap(photo);
				}
				break;
				
			case CROP_PHOTO_WITH_DATA:
				// The crop result is saved and shown only if a bitmap came back.
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					try (FileOutputStream out = getActivity().openFileOutput("head" + stuid + ".jpeg", Context.MODE_PRIVATE)) {
						photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						headImg.setImageBitmap(photo);
					}
				}
				break;
			}
		}
	}
}

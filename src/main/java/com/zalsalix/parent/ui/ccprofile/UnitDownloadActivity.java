/*
 * Screen for downloading a course unit's audio. It shows the first unit name passed in, and on a
 * tap on download it asks CourseLogic for that unit's content list, showing a cost warning first
 * when not on Wi-Fi. The list comes back as a message to handleStateMessage, which starts one pool
 * thread per item. Each DownloadRunnable writes its mp3 under COURSE_DOWNLOAD_DIR and, while
 * holding the activity's lock, counts itself done and updates progress; the last one saves the
 * list to the database and reveals the learn button. A general error in any task cancels the whole
 * batch through the shared isDownloadCancelled flag, which onDestroy also sets.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.component.log.Logger;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.util.APKUtil;
import com.zalsalix.parent.util.NetworkUtils;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnitDownloadActivity extends BasicActivity implements View.OnClickListener {
	private final String TAG = UnitDownloadActivity.class.getSimpleName();
	private Button backBtn;
	private TextView nameTxt;
	private Button downloadBtn;
	private View progressLay;
	private ProgressBar progressBar;
	private TextView progressTxt;
	private Button learnBtn;
	/**
	 * Built once when the activity is constructed: the external storage root, then the package
	 * name, then /cache/mp3.
	 */
	private final String COURSE_DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/" + APKUtil.getPackageName() + "/cache/mp3";
	private ArrayList<String> unitIds;
	private String stuid;
	private CourseLogic courseLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout layout = new BaseLayout(this, R.layout.layout_activity_unit_download);
		layout.setButtonTypeAndInfo(getString(R.string.main_back), "下载课程", null);
		setContentView(layout);
		initViews();
		initValues();
		registerListeners();
	}
	
	private void initViews() {
		backBtn = (Button) findViewById(R.id.titleBack);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		downloadBtn = (Button) findViewById(R.id.download_btn);
		progressLay = findViewById(R.id.progress_lay);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressTxt = (TextView) findViewById(R.id.progress_txt);
		learnBtn = (Button) findViewById(R.id.learn_btn);
	}
	
	private void initValues() {
		// The unit lists, student id and logic object are only set up when account info exists.
		if(AppDroid.getInstance().getAccountInfo() != null) {
			stuid = AppDroid.getInstance().getAccountInfo().getDm();
			unitIds = getIntent().getStringArrayListExtra("NextUnitIds");
			ArrayList<String> unitNames = getIntent().getStringArrayListExtra("NextUnitNames");
			// Only the first unit is used: its name here and its id for the request.
			nameTxt.setText(unitNames.get(0));
			courseLogic = new CourseLogic();
			courseLogic.addHandler(getHandler());
		}
	}
	
	private void registerListeners() {
		backBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		learnBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.learn_btn:
			// Reusing the incoming intent carries the NextUnitIds and NextUnitNames extras on to
			// UnitDetailActivity.
			Intent intent = getIntent();
			intent.setClass(UnitDownloadActivity.this,UnitDetailActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.download_btn:
			// Checks run in order (storage, then network, then Wi-Fi), and each failing check
			// stops at its toast.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				showToast("存储卡不可用, 请检查后再试！");
				break;
			}
			if(!NetworkUtils.isNetworkAvailable(UnitDownloadActivity.this)) {
				showToast("检查您的网络连接!");
				break;
			}
			// On Wi-Fi the download starts at once, and the return skips the cost-warning dialog
			// below.
			if(NetworkUtils.isWifiEnabled(UnitDownloadActivity.this) && NetworkUtils.isWifi(UnitDownloadActivity.this)) {
				progressBar.setProgress(0);
				progressTxt.setText("下载进度" + 0 +"%");
				progressLay.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.GONE);
				// The request answers asynchronously through the handler, as
				// SUCCESS_ACTION_COURSES_LIST or FAILURE_ACTION_COURSES_LIST in
				// handleStateMessage.
				courseLogic.coursesList(stuid, unitIds.get(0));
				return;
			}
			Dialog dialog = new AlertDialog.Builder(UnitDownloadActivity.this)
				.setTitle("提示").setMessage("下载课文会给您产生手机流量费用，建议在wifi情况下使用")
				.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressBar.setProgress(0);
						progressTxt.setText("下载进度" + 0 +"%");
						progressLay.setVisibility(View.VISIBLE);
						downloadBtn.setVisibility(View.GONE);
						courseLogic.coursesList(stuid, unitIds.get(0));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			dialog.show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown does not interrupt running tasks; the flag set next makes their read loops stop
		// after the current chunk and delete the partial file.
		if(executorService != null) {
			executorService.shutdown();
		}
		isDownloadCancelled = true;
	}
	
	private List<UnitInfo.ContentInfo> contentInfos;
	private ExecutorService executorService;
	private int successCount;
	private boolean isDownloadCancelled;
	/**
	 * One task downloads one content item. It remembers the list that was current when it was
	 * created, so that work from a replaced batch is ignored.
	 */
	private class DownloadRunnable implements Runnable {
		private UnitInfo.ContentInfo contentInfo;
		// The batch this task belongs to: a retry starts a new list, and the old tasks then stop.
		private final List<UnitInfo.ContentInfo> batch = contentInfos;
		public DownloadRunnable(UnitInfo.ContentInfo contentInfo) {
			this.contentInfo = contentInfo;
		}
		private boolean cancelled() {
			// This is an identity comparison: a new list from a later SUCCESS_ACTION_COURSES_LIST
			// message makes every older task count as cancelled.
			return isDownloadCancelled || batch != contentInfos;
		}
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			File file = null;
			try {
				URL url = new URL(Constants.IP_PORT + contentInfo.getDownload_url());
				URLConnection conn = url.openConnection();
				is = conn.getInputStream();
				File target = new File(COURSE_DOWNLOAD_DIR, contentInfo.getId() + ".mp3");
				// The id comes from the server, so the resolved path must stay inside the download
				// directory before anything is written.
				if(!isInsideDownloadDir(target)) {
					throw new IOException("Invalid file name: " + contentInfo.getId());
				}
				file = target;
				if(!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				byte[] bytes = new byte[2048];
				int length = -1;
				// Cancellation is checked once per 2048-byte chunk, so another task's failure, a
				// retry's new batch or onDestroy stops this loop after the current chunk.
				while((length = is.read(bytes)) != -1 && !cancelled()) {
					fos.write(bytes, 0, length);
				}
				if(cancelled()) {
					file.delete(); // 文件下载被取消 删除文件 防止出现半截文件
					return;
				}
				fos.flush();
				contentInfo.setDownload_path(file.getAbsolutePath()); // 设置存储路径
				// The lock makes the increment and the completion check one step across threads.
				// With 3 items, only the task whose increment reaches 3 saves the list and
				// finishes.
				synchronized (UnitDownloadActivity.this) {
					if(!cancelled()) {
						successCount ++;
						onProgressChanged();
						if(successCount == contentInfos.size()) {
							UnitContentDBHelper dbHelper = new UnitContentDBHelper();
							dbHelper.insert(contentInfos);
							dbHelper.deleteOldUnits();
							downloadCompleted();
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				synchronized (UnitDownloadActivity.this) {
					if(file != null) {
						file.delete(); // 发生错误 删除文件 防止出现半截文件
					}
					if(!cancelled()) {
						successCount ++;
						onProgressChanged();
						if(successCount == contentInfos.size()) {
							UnitContentDBHelper dbHelper = new UnitContentDBHelper();
							dbHelper.insert(contentInfos);
							dbHelper.deleteOldUnits();
							downloadCompleted();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (UnitDownloadActivity.this) {
					// Only a failure in the current batch resets the UI and cancels the others; a
					// stale task just removes its own file.
					if (batch == contentInfos)
						downloadFailured();
					if(file != null) {
						file.delete(); // 发生错误 删除文件 防止出现半截文件
					}
				}
			} finally {
				try {
					if(fos != null) {
						fos.close();
					}
					if(is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Canonical paths resolve "..", so an id such as "../x" lands outside the directory. Appending
	 * the separator keeps a sibling like ".../mp3x" from matching the prefix.
	 */
	private boolean isInsideDownloadDir(File f) throws IOException {
		String base = new File(COURSE_DOWNLOAD_DIR).getCanonicalPath();
		String path = f.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}
	private void downloadCompleted() {
		Logger.d(TAG, "课程下载成功, 总计数目：" + successCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressLay.setVisibility(View.GONE);
				learnBtn.setVisibility(View.VISIBLE);
				showToast("下载成功");
			}
		});
	}
	private void onProgressChanged() { // 下载进度改变
		// The percentage uses double arithmetic and then truncates: 2 of 3 done gives 66.66, shown
		// as 66.
		final int progress = (int) ((successCount*100.0D)/contentInfos.size());
		Logger.d(TAG, "下载进度：" + (progress + "%"));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(progress);
				progressTxt.setText("下载进度" + progress +"%");
			}
		});
	}
	private void downloadFailured() {
		// Setting the flag stops the other running tasks' loops. The files already finished (those
		// with a download path) are then deleted so no partial unit is left.
		isDownloadCancelled = true;
		executorService.shutdown();
		if(contentInfos != null) {
			for(UnitInfo.ContentInfo contentInfo : contentInfos) {
				if(!TextUtils.isEmpty(contentInfo.getDownload_path())) {
					File f = new File(contentInfo.getDownload_path());
					if(f.exists()) {
						f.delete();
					}
				}
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressLay.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
				showToast("下载失败, 请点击重试");
			}
		});
	}
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case Constants.SUCCESS_ACTION_COURSES_LIST:
			UnitInfo downloadingUnitInfo = (UnitInfo) msg.obj;
			// The list must be assigned before the tasks are built, because each task captures it
			// as its batch.
			contentInfos = downloadingUnitInfo.getContentInfos();
			if(contentInfos != null && contentInfos.size() > 0) {
				if(!new File(COURSE_DOWNLOAD_DIR).exists()) {
					new File(COURSE_DOWNLOAD_DIR).mkdirs();
				}
				// The count and the flag are reset so that a retry after a failure starts from
				// zero.
				successCount = 0;
				isDownloadCancelled = false;
				// The pool holds one thread per item, so every file downloads at the same time.
				// The size check above also keeps the pool size above zero.
				executorService = Executors.newFixedThreadPool(contentInfos.size());
				for(UnitInfo.ContentInfo contentInfo : contentInfos) {
					executorService.submit(new DownloadRunnable(contentInfo));
				}
			} else {
				// Nothing to download: the button comes back for another try.
				progressLay.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
				showToast("下载失败, 请点击重试");
			}
			break;
		case Constants.FAILURE_ACTION_COURSES_LIST:
			// A non-null payload selects the "try later" message; otherwise the generic retry
			// toast is shown.
			progressLay.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.VISIBLE);
			if(msg.obj != null) {
				showToast("现在无法下载课程，请稍候再试");
			} else {
				showToast("下载失败, 请点击重试");
			}
			break;
		}
	}

	/**
	 * True only when there is an active, connected network whose type is mobile data.
	 */
	private boolean isMobileActive() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		return (net != null && net.isConnected() && net.getType() == ConnectivityManager.TYPE_MOBILE);
	}
}

/*
 * Shows the units of one course material for the current account and downloads a unit's audio
 * files. CourseLogic is asked for the unit list on creation, on every later resume and when the
 * retry view is tapped, and its results come back as messages to handleStateMessage, which fills
 * the adapter and the parallel id and name lists. When a unit's content list arrives, one pool
 * thread per file writes that file into the cache directory. A counter guarded by the activity's
 * monitor tracks finished files, and the last thread to finish stores the contents in the
 * database. Progress, success and failure are then posted back to the unit's row on the UI thread.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.component.log.Logger;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.logic.CourseLogic;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.ui.ccprofile.view.UnitAdapter;
import com.zalsalix.parent.util.APKUtil;
import com.zalsalix.parent.util.Constants;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单元列表界面
 */
public class UnitListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "UnitListActivity";

	private CourseLogic courseLogic;

	/**
	 * Makes the first onResume skip reloading, because initValues has already requested the list
	 * during onCreate.
	 */
	private boolean firstIn = true;

	private View loadingView;

	private View progressView;

	private TextView tipText;

	private ListView unitList;

	private String stuid;

	private String materialID;

	public static String nextUnitId;

	/**
	 * Kept in the same order as the adapter's data so that a clicked position indexes both lists;
	 * both are rebuilt on every successful list load.
	 */
	private ArrayList<String> unitIds = new ArrayList<String>();

	private ArrayList<String> unitNames = new ArrayList<String>();

	private UnitAdapter unitAdapter;

	private ExecutorService executorService;

	/**
	 * The unit whose files are downloading. Its row is found again with indexOf on the adapter
	 * data, so it must still be in that list whenever progress, success or failure is posted.
	 */
	private UnitInfo downloadingUnitInfo;
	
	private List<UnitInfo.ContentInfo> contentInfos;

	/**
	 * Counts the files fully written for the current unit. It is reset to 0 on the UI thread
	 * before the tasks are submitted, and after that it is only touched inside
	 * synchronized(UnitListActivity.this).
	 */
	private int successCount;

	private boolean unitDownloading;

	/**
	 * Set in onDestroy; worker threads check it between buffer writes and delete their partial
	 * file when it is set.
	 */
	private boolean isDownloadCancelled;

	private final String COURSE_DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/" + APKUtil.getPackageName() + "/cache/mp3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout baselayout = new BaseLayout(this, R.layout.layout_activity_unit_list);
		baselayout.setButtonTypeAndInfo(getString(R.string.main_back), "我的课程", null);
		setContentView(baselayout);
		initViews();
		initValues();
		registerListeners();
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (!firstIn) {
			// Reloads on return from another screen, so rows reflect downloads done there.
			courseLogic.myCourses(stuid, materialID);
		}
		firstIn = false;
	}

	private void initViews() {
		loadingView = findViewById(R.id.loadingView);
		progressView = findViewById(R.id.loading_progressBar);
		tipText = (TextView) findViewById(R.id.textView1);
		unitList = (ListView) findViewById(R.id.unit_list);
	}

	private void initValues() {
		if (AppDroid.getInstance().getAccountInfo() != null) {
			stuid = AppDroid.getInstance().getAccountInfo().getDm();
			materialID = getIntent().getStringExtra("MaterialID");
			// If there is no account info, no request is made and stuid and materialID stay null.
			courseLogic.myCourses(stuid, materialID);
		}
	}

	private void registerListeners() {
		findViewById(R.id.titleBack).setOnClickListener(this);
		loadingView.setOnClickListener(this);
		unitList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.loadingView:
			// Retries only while the progress bar is hidden, which a failure does, so taps during
			// a running load don't send duplicate requests.
			if (progressView.getVisibility() == View.GONE) {
				loadingView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE);
				tipText.setText("正在加载, 请稍候...");
				courseLogic.myCourses(stuid, materialID);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UnitAdapter lessonAdapter = (UnitAdapter) parent.getAdapter();
		UnitInfo unit = lessonAdapter.getItem(position);
		// Taps on units of type 8 are ignored.
		if (unit.getType() == 8) {
			return;
		}
		// Whether the database already holds the unit decides between the detail screen and the
		// download screen.
		if (new UnitContentDBHelper().unitExist(unit.getId())) {
			// 已经下载, 启动课程播放页面
			Intent intent = new Intent(this, UnitDetailActivity.class);
			// Passes the clicked unit and every unit after it, first element being the clicked
			// one. For example, with 5 units and position 2, the ids at 2, 3 and 4 are passed. The
			// subList view is copied into a new ArrayList because the extra needs an ArrayList.
			intent.putStringArrayListExtra("NextUnitIds", new ArrayList<String>(unitIds.subList(position, unitIds.size())));
			intent.putStringArrayListExtra("NextUnitNames", new ArrayList<String>(unitNames.subList(position, unitNames.size())));
			startActivity(intent);
		} else {
			// 未下载, 启动下载页面
			Intent intent = new Intent(this, UnitDownloadActivity.class);
			intent.putStringArrayListExtra("NextUnitIds", new ArrayList<String>(unitIds.subList(position, unitIds.size())));
			intent.putStringArrayListExtra("NextUnitNames", new ArrayList<String>(unitNames.subList(position, unitNames.size())));
			startActivity(intent);
		}
	}

	private boolean isMobileActive() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		// False when there is no active network, when it isn't connected, or when it isn't a
		// mobile connection.
		return activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	protected void initLogics() {
		courseLogic = new CourseLogic();
		// Without this handler, CourseLogic's result messages would never reach
		// handleStateMessage.
		courseLogic.addHandler(getHandler());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case Constants.SUCCESS_ACTION_MY_COURSES:
			loadingView.setVisibility(View.GONE);
			List<UnitInfo> unitInfos = (List<UnitInfo>) msg.obj;
			unitIds.clear();
			unitNames.clear();
			for (UnitInfo unit : unitInfos) {
				unitIds.add(unit.getId());
				unitNames.add(unit.getName());
			}
			// The adapter is created on the first load; later loads only swap its data source.
			if (unitAdapter == null) {
				unitAdapter = new UnitAdapter(this, unitInfos);
				unitList.setAdapter(unitAdapter);
			} else {
				unitAdapter.setDataSource(unitInfos);
			}
			unitAdapter.notifyDataSetChanged();
			break;
		case Constants.FAILURE_ACTION_MY_COURSES:
			// Only the progress bar is hidden, so the loading view stays on screen as a tap target
			// showing the retry text (see onClick).
			progressView.setVisibility(View.GONE);
			if (msg.obj != null) {
				InfoResult infoResult = (InfoResult) msg.obj;
				tipText.setText(infoResult.getMsg() + ", 请点击重试");
			} else {
				tipText.setText("加载失败, 请点击重试");
			}
			break;
		case Constants.SUCCESS_ACTION_COURSES_LIST:
			downloadingUnitInfo = (UnitInfo) msg.obj;
			contentInfos = downloadingUnitInfo.getContentInfos();
			// A null or empty content list starts nothing and leaves the row unchanged.
			if (contentInfos != null && contentInfos.size() > 0) {
				if (!new File(COURSE_DOWNLOAD_DIR).exists()) {
					new File(COURSE_DOWNLOAD_DIR).mkdirs();
				}
				successCount = 0;
				unitDownloading = true;
				// The pool has one thread per file so that all files download at once. For
				// example, 4 contents give 4 threads.
				executorService = Executors.newFixedThreadPool(contentInfos.size());
				UnitInfo unit = unitAdapter.getDataSource().get(unitAdapter.getDataSource().indexOf(downloadingUnitInfo));
				unit.setDownloadProgress(0);
				// A type 9 unit is switched to type 1 when its download starts.
				if (unit.getType() == 9) {
					unit.setType(1);
				}
				unitAdapter.notifyDataSetChanged();
				for (UnitInfo.ContentInfo contentInfo : contentInfos) {
					executorService.submit(new DownloadRunnable(contentInfo));
				}
			}
			break;
		case Constants.FAILURE_ACTION_COURSES_LIST:
			unitDownloading = false;
			if (msg.obj != null) {
				InfoResult infoResult = (InfoResult) msg.obj;
				showToast("下载失败, " + infoResult.getMsg());
			} else {
				showToast("下载失败, 请点击重试");
			}
			break;
		default:
			break;
		}
	}

	private class DownloadRunnable implements Runnable {

		private UnitInfo.ContentInfo contentInfo;

		public DownloadRunnable(UnitInfo.ContentInfo contentInfo) {
			this.contentInfo = contentInfo;
		}

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			File out = null;
			try {
				URL url = new URL(Constants.IP_PORT + contentInfo.getDownload_url());
				URLConnection urlConn = url.openConnection();
				is = urlConn.getInputStream();
				// The file is named after the content id plus ".mp3" and goes through
				// resolveDownloadFile, which throws for names whose canonical path leaves the
				// download directory.
				out = resolveDownloadFile(contentInfo.getId() + ".mp3");
				if (!out.exists()) {
					out.createNewFile();
				}
				fos = new FileOutputStream(out);
				byte[] b = new byte[2048];
				int j = 0;
				// Copies in 2048-byte chunks; the cancel flag is checked before each write.
				while ((j = is.read(b)) != -1) {
					if (isDownloadCancelled) {
						break;
					}
					fos.write(b, 0, j);
				}
				// A cancelled file is deleted and not counted; the finally block still closes both
				// streams.
				if (isDownloadCancelled) {
					out.delete();
					return;
				}
				fos.flush();
				// The recorded path lets downloadFailured delete this file if another file fails
				// later.
				contentInfo.setDownload_path(out.getAbsolutePath());
				// Holding the lock makes each increment and comparison atomic, so exactly one
				// thread sees the count reach the total. For example, with 3 files the third
				// finisher sees 3 == 3 and writes all contents to the database.
				synchronized (UnitListActivity.this) {
					successCount++;
					onProgressChanged();
					if (successCount == contentInfos.size()) {
						UnitContentDBHelper dbHelper = new UnitContentDBHelper();
						dbHelper.insert(contentInfos);
						dbHelper.deleteOldUnits();
						downloadCompleted();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Deletes every file already recorded for the unit, then this thread's own partial
				// file.
				downloadFailured();
				if (out != null) {
					out.delete();
				}
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private File resolveDownloadFile(String fileName) throws IOException {
		// The trailing separator stops a sibling directory that shares the prefix, such as one
		// ending in "mp3x", from matching.
		String baseDir = new File(COURSE_DOWNLOAD_DIR).getCanonicalPath() + File.separator;
		File file = new File(COURSE_DOWNLOAD_DIR, fileName);
		// A name such as "../a.mp3" resolves outside the directory, fails this check, and the
		// caller treats it as a failed download.
		if (!file.getCanonicalPath().startsWith(baseDir)) {
			throw new IOException("Invalid download file name: " + fileName);
		}
		return file;
	}

	private void downloadCompleted() {
		// Runs on a worker thread while holding the activity's lock.
		Logger.d(TAG, "课程下载成功, 总计数目：" + successCount);
		// shutdown accepts no new tasks; every task has already finished by this point.
		executorService.shutdown();
		unitDownloading = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnitInfo unit = unitAdapter.getDataSource().get(unitAdapter.getDataSource().indexOf(downloadingUnitInfo));
				unit.setDownloadProgress(-1);
				unitAdapter.notifyDataSetChanged();
				showToast("下载成功");
			}
		});
	}

	private void onProgressChanged() {
		if (unitDownloading) {
			// Percentage is truncated to an int. For example, 2 of 3 files gives 66.
			final int progress = (int) (successCount * 100.0 / contentInfos.size());
			Logger.d(TAG, "下载进度：" + progress + "%");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnitInfo unit = unitAdapter.getDataSource().get(unitAdapter.getDataSource().indexOf(downloadingUnitInfo));
					unit.setDownloadProgress(progress);
					unitAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	private void downloadFailured() {
		// Called from a worker thread; the row update and toast are posted to the UI thread.
		executorService.shutdown();
		unitDownloading = false;
		if (contentInfos != null) {
			for (UnitInfo.ContentInfo contentInfo : contentInfos) {
				if (!TextUtils.isEmpty(contentInfo.getDownload_path())) {
					File file = new File(contentInfo.getDownload_path());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sets the row's progress to -1, the same value used on success.
				UnitInfo unit = unitAdapter.getDataSource().get(unitAdapter.getDataSource().indexOf(downloadingUnitInfo));
				unit.setDownloadProgress(-1);
				unitAdapter.notifyDataSetChanged();
				showToast("下载失败, 请点击重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (executorService != null) {
			// shutdown doesn't stop running tasks; they stop through the isDownloadCancelled flag
			// set below.
			executorService.shutdown();
		}
		isDownloadCancelled = true;
	}

}

/*
 * Two-step update prompt: showAlertDialog shows the change notes, and choosing update opens a
 * progress dialog and starts download on a new thread. download saves the package under
 * GlobleVar.getSavePath and posts progress and the final result to the main-thread handler. On
 * success it starts the system installer. The cancel button only sets cancelUpdate, which the
 * download loop checks before each read.
 */
package com.evleria.xuexiao.activity.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.GlobleVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发现新版本：提示更新内容，选择更新后下载安装包（显示进度），下载完成交给系统安装
 */
public class UpdateNewVer {
	private Context mContext;
	private String info;
	private String apkUrl;
	private ProgressBar mProgress;
	private AlertDialog downloadDialog;
	/**
	 * Set by the cancel button and polled by the download loop; once set it stays set for this
	 * instance.
	 */
	private boolean cancelUpdate;
	/**
	 * Main-looper handler, so progress and the result reach the views from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateNewVer(Context context, String info, String apkUrl) {
		this.mContext = context;
		this.info = info;
		this.apkUrl = apkUrl;
	}

	public void showAlertDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).show();
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// The file name is the last path segment of the URL, e.g. a URL ending in /app/v2.apk
		// saves as v2.apk.
		File apkFile = new File(GlobleVar.getSavePath(), apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		boolean ok = false;
		try {
			apkFile.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// Any other status skips the copy and leaves ok false, so a failure toast follows.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				for (int n; !cancelUpdate && (n = is.read(buf)) > 0;) {
					fos.write(buf, 0, n);
					count += n;
					// Multiplied as a long to avoid int overflow on large files, e.g. 2,500,000 of
					// 10,000,000 bytes gives 25; an unknown length of -1 keeps the bar at 0.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
				fos.close();
				is.close();
				// Only a copy that ran to the end of the stream counts as done.
				ok = !cancelUpdate;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean done = ok;
		mHandler.post(new Runnable() {
			public void run() {
				downloadDialog.dismiss();
				if (done) {
					installApk(apkFile);
				} else if (!cancelUpdate) {
					Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void installApk(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext may not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}

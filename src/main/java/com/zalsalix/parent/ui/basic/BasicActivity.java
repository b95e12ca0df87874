/*
 * Base class for the app's screens that adds toast and progress dialog helpers. It keeps a static
 * list of live instances, added in onCreate and removed in onDestroy, so that finishAll can close
 * all of them.
 */
package com.zalsalix.parent.ui.basic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsalix.parent.framework.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务Activity基类：提示、进度框，并记录所有打开的Activity以便一并关闭
 */
public abstract class BasicActivity extends BaseActivity {

	/**
	 * Holds strong references, and an activity is listed only between its onCreate and onDestroy.
	 */
	private static final List<BasicActivity> activities = new ArrayList<BasicActivity>();

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away, so it is not left attached to a
		// destroyed activity.
		hideProgress();
		activities.remove(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgress(String msg) {
		showProgress(msg, true);
	}

	public void showProgress(String msg, boolean cancelable) {
		// One dialog is reused; calling again while it is shown only updates the message and the
		// cancelable flag.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void finishAll() {
		// Loops over a copy so that removals made in onDestroy cannot change the list during the
		// loop.
		for (BasicActivity activity : new ArrayList<BasicActivity>(activities)) {
			activity.finish();
		}
	}

	/**
	 * 回到指定的Activity，并关闭当前页面
	 */
	public void back2Activity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// If cls is already in the task, the activities above it are finished and it comes to the
		// front; this activity is then finished as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

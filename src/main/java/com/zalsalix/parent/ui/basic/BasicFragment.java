/*
 * Gives fragments two shared feedback helpers: a short toast, and one progress dialog that is
 * created on first use, updated in place while it shows, and dismissed when the view is torn down.
 */
package com.zalsalix.parent.ui.basic;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 业务Fragment基类：提示与进度框
 */
public class BasicFragment extends Fragment {

	private ProgressDialog progressDialog;

	public void showToast(String msg) {
		// Skipped while the fragment is detached, because there is then no activity to build the
		// toast on.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgress(String msg) {
		showProgress(msg, true);
	}

	public void showProgress(String msg, boolean cancelable) {
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		// Calling again while the dialog is showing only swaps the message and the cancelable
		// flag.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed here so that a dialog left showing does not outlive the fragment's view.
		hideProgress();
		super.onDestroyView();
	}
}

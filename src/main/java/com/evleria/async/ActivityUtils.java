/*
 * Runs a task off the UI thread while an optional ProgressDialog is shown, then hands the result
 * or the exception back on the main thread. Every entry point shows the dialog first and then
 * starts the work. Callable and ProgressCallable tasks run on a new Thread, while AsyncCallable
 * drives its own callbacks. Every path ends in deliver or fail, which both post to the shared
 * main-looper Handler, dismiss the dialog and only then call the callback, so callbacks may touch
 * views.
 */
package com.evleria.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * 后台执行任务：执行期间显示进度框，结果回到UI线程。任务抛出异常时不调用结果回调，
 * 有异常回调则交给它，否则只记录日志。标题与消息都为空时不显示进度框。
 */
public class ActivityUtils {

	private static final String TAG = "ActivityUtils";
	/**
	 * Bound to the main looper and shared by every call, so posts from any worker thread run on
	 * the UI thread.
	 */
	private static final Handler UI = new Handler(Looper.getMainLooper());

	public static <T> void doAsync(final Context pContext, final CharSequence pTitle, final CharSequence pMessage,
			final Callable<T> pCallable, final Callback<T> pCallback) {
		// No exception callback and not cancelable, so a failing task here is only logged.
		doAsync(pContext, pTitle, pMessage, pCallable, pCallback, null, false);
	}

	public static <T> void doAsync(final Context pContext, final int pTitleResID, final int pMessageResID,
			final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		// Resource IDs are turned into text on the calling thread; getString gives non-null text,
		// so this overload always shows a dialog.
		doAsync(pContext, pContext.getString(pTitleResID), pContext.getString(pMessageResID), pCallable,
				pCallback, pExceptionCallback, false);
	}

	public static <T> void doAsync(final Context pContext, final CharSequence pTitle, final CharSequence pMessage,
			final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback,
			final boolean pCancelable) {
		// Created and shown on the caller's thread before the worker starts, so this must be
		// called on the UI thread.
		final ProgressDialog dialog = showDialog(pContext, pTitle, pMessage, pCancelable, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// A null result is still delivered; only an exception skips pCallback.
					deliver(dialog, pCallback, pCallable.call());
				} catch (Exception e) {
					fail(dialog, pExceptionCallback, e);
				}
			}
		}).start();
	}

	public static <T> void doProgressAsync(final Context pContext, final int pTitleResID,
			final ProgressCallable<T> pCallable, final Callback<T> pCallback,
			final Callback<Exception> pExceptionCallback) {
		// Horizontal style with max 100 means the task reports progress as a percentage; the title
		// is non-null, so the dialog always appears even with no message.
		final ProgressDialog dialog = showDialog(pContext, pContext.getString(pTitleResID), null, false, true);
		final IProgressListener listener = new IProgressListener() {
			public void onProgressChanged(final int pProgress) {
				// The task calls this from its worker thread; setProgress is posted so the dialog
				// is only touched on the UI thread.
				UI.post(new Runnable() {
					public void run() {
						dialog.setProgress(pProgress);
					}
				});
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					deliver(dialog, pCallback, pCallable.call(listener));
				} catch (Exception e) {
					fail(dialog, pExceptionCallback, e);
				}
			}
		}).start();
	}

	public static <T> void doAsync(final Context pContext, final int pTitleResID, final int pMessageResID,
			final AsyncCallable<T> pAsyncCallable, final Callback<T> pCallback,
			final Callback<Exception> pExceptionCallback) {
		final ProgressDialog dialog = showDialog(pContext, pContext.getString(pTitleResID),
				pContext.getString(pMessageResID), false, false);
		// No thread is started here, and the dialog is dismissed only when one of these two
		// callbacks is invoked, so pAsyncCallable must eventually call one of them, from any
		// thread.
		pAsyncCallable.call(new Callback<T>() {
			public void onCallback(T pResult) {
				deliver(dialog, pCallback, pResult);
			}
		}, new Callback<Exception>() {
			public void onCallback(Exception pException) {
				fail(dialog, pExceptionCallback, pException);
			}
		});
	}

	private static ProgressDialog showDialog(Context pContext, CharSequence pTitle, CharSequence pMessage,
			boolean pCancelable, boolean pHorizontal) {
		// Both null means a silent run: null is returned and dismiss ignores it; an empty but
		// non-null title still shows a dialog.
		if (pTitle == null && pMessage == null) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(pContext);
		dialog.setTitle(pTitle);
		dialog.setMessage(pMessage);
		dialog.setCancelable(pCancelable);
		if (pHorizontal) {
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * The dismiss runs before the callback, so a callback that throws still leaves no dialog on
	 * screen.
	 */
	private static <T> void deliver(final ProgressDialog dialog, final Callback<T> pCallback, final T pResult) {
		UI.post(new Runnable() {
			public void run() {
				dismiss(dialog);
				if (pCallback != null) {
					pCallback.onCallback(pResult);
				}
			}
		});
	}

	private static void fail(final ProgressDialog dialog, final Callback<Exception> pExceptionCallback,
			final Exception e) {
		UI.post(new Runnable() {
			public void run() {
				dismiss(dialog);
				if (pExceptionCallback != null) {
					pExceptionCallback.onCallback(e);
				} else {
					Log.e(TAG, "Error", e);
				}
			}
		});
	}

	private static void dismiss(ProgressDialog dialog) {
		// isShowing skips a dialog already closed, for example one the user canceled when
		// pCancelable was true.
		if (dialog != null && dialog.isShowing()) {
			// The callback that follows still runs when this dismiss fails.
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已关闭
			}
		}
	}
}

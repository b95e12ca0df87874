/*
 * Base activity supplying a shared title bar, progress dialog, centered toasts, plain HTTP GET
 * helpers and shortcuts for background work. setView wraps the content in a BaseLayout and routes
 * its title buttons to onClick, which turns them into action codes for handleTitleBarEvent; other
 * clicks go to checkOtherClick. Until setView runs, ly is null and every title helper does
 * nothing. The static connServer helpers build a URL through GlobleVar and fetch it, and the
 * doAsync and doProgressAsync overloads all pass this activity to ActivityUtils.
 */
package com.evleria.xuexiao;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsalix.parent.ui.basic.BasicActivity;
import com.evleria.async.ActivityUtils;
import com.evleria.async.AsyncCallable;
import com.evleria.async.ProgressCallable;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.view.BaseLayout;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class BaseActivity extends BasicActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	public static final String TAG = "panshisoft";
	/**
	 * Action codes for handleTitleBarEvent; onClick only ever produces LEFT_BUTTON, RIGHT_BUTTON
	 * and FAV_BUTTON.
	 */
	public static final int RIGHT_BUTTON = 0;
	public static final int LEFT_BUTTON = 1;
	public static final int BG_BUTTON1 = 2;
	public static final int BG_BUTTON3 = 4;
	public static final int TITLE_BUTTON = 5;
	public static final int FAV_BUTTON = 6;

	protected BaseLayout ly;
	protected RelativeLayout titleBar;

	protected void setTitleBar(String left, String center, String right) {
		if (ly != null) {
			ly.setButtonTypeAndInfo(left, center, right);
		}
	}

	public void hideTitleView() {
		if (ly != null)
			ly.hideTitleView();
	}

	protected void setTitleLabel(String title) {
		if (ly != null)
			ly.setTitle(title);
	}

	/**
	 * Default route for title-bar actions; subclasses override this to react to RIGHT_BUTTON or
	 * FAV_BUTTON, which handleBackAndHomeEvent ignores.
	 */
	protected void handleTitleBarEvent(int action) {
		handleBackAndHomeEvent(action);
	}

	@Override
	public void onClick(View sender) {
		// Title buttons are matched by identity; any other view, or any view before setView has
		// run, goes to checkOtherClick.
		if (ly != null) {
			if (sender == ly.leftButton)
				handleTitleBarEvent(LEFT_BUTTON);
			else if (sender == ly.rightButton)
				handleTitleBarEvent(RIGHT_BUTTON);
			else if (sender == ly.cb_title_fav)
				handleTitleBarEvent(FAV_BUTTON);
			else
				checkOtherClick(sender);
		} else {
			checkOtherClick(sender);
		}
	}

	/**
	 * Called when the user cancels the progress dialog, since showProgressDialog registers this
	 * activity as its cancel listener; does nothing unless overridden.
	 */
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * One dialog is reused, so repeated show calls never stack dialogs.
	 */
	private ProgressDialog progressDialog;

	public void hideProgressDialog() {
		// Does nothing if no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void showProgressDialog(String msg) {
		// While a dialog is visible, only its message is replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		} else {
			// Indeterminate and cancelable, so the user can dismiss it and trigger onCancel.
			progressDialog = ProgressDialog.show(this, null, msg, true, true);
			progressDialog.setOnCancelListener(this);
		}
	}

	protected void checkOtherClick(View sender) {
	}

	/**
	 * Only LEFT_BUTTON is acted on, and it closes this activity.
	 */
	protected void handleBackAndHomeEvent(int action) {
		if (action == LEFT_BUTTON) {
			finish();
		}
	}

	/**
	 * Use this instead of setContentView: it builds the BaseLayout around the given layout
	 * resource and sends its three title buttons to onClick, which the title helpers depend on.
	 */
	protected void setView(int resID) {
		ly = new BaseLayout(this, resID);
		setContentView(ly);
		ly.leftButton.setOnClickListener(this);
		ly.rightButton.setOnClickListener(this);
		ly.cb_title_fav.setOnClickListener(this);
	}

	/**
	 * The int is a string resource id, not text.
	 */
	public void showToast(int id) {
		Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showLongToast(String message) {
		// Created short, then lengthened to LENGTH_LONG before showing.
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_LONG); // 延长显示
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Blocking GET with a new DefaultHttpClient on every call; returns the body only for status
	 * 200 and an empty string for any other status or failure, so callers never receive null.
	 */
	public static String connServerForResultByUrl(String url) {
		String strResult = "";

		try {
			HttpGet httpRequest = new HttpGet(url);

			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * The four wrappers below differ only in which GlobleVar builder turns pageStr into a URL, and
	 * all return what connServerForResultByUrl returns.
	 */
	public static String connServerForResultNew(String pageStr) {
		String url = GlobleVar.createApiUrlAddressNew(pageStr);

		return connServerForResultByUrl(url);
	}

	public static String connServerForResult(String pageStr) {
		String url = GlobleVar.createApiUrlAddress(pageStr);

		return connServerForResultByUrl(url);
	}

	// 根据路径取内容
	public static String newConnServerForResult(String pageStr) {
		String url = GlobleVar.createNewApiUrlAddress(pageStr);

		return connServerForResultByUrl(url);
	}

	// 根据路径取内容
	public static String newConnServerForResultNew(String pageStr) {
		String url = GlobleVar.createNewApiUrlAddressNew(pageStr);

		return connServerForResultByUrl(url);
	}

	/**
	 * Uses no title, a fixed wait message and no exception callback.
	 */
	protected <T> void doAsync(Callable<T> pCallable,
			com.evleria.async.Callback<T> pCallback) {
		ActivityUtils.doAsync(this, null, "正在提交数据，请稍候...", pCallable, pCallback,
				null, false);
	}

	protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, com.evleria.async.Callback<T> pCallback) {
		ActivityUtils.doAsync(this, pTitle, pMessage, pCallable, pCallback,
				null, false);
	}

	/**
	 * 异步执行
	 * 
	 * @param pTitleResID
	 *            ：标题资源Id
	 * @param pMessageResID
	 *            ：消息资源id
	 * @param pCallable
	 *            ：可调函数
	 * @param pCallback
	 *            ：回调函数
	 */
	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			Callable<T> pCallable, com.evleria.async.Callback<T> pCallback) {

		// Delegates with no exception callback.
		doAsync(pTitleResID, pMessageResID, pCallable, pCallback, null);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			Callable<T> pCallable, com.evleria.async.Callback<T> pCallback,
			com.evleria.async.Callback<Exception> pExceptionCallback) {

		ActivityUtils.doAsync(this, pTitleResID, pMessageResID, pCallable,
				pCallback, pExceptionCallback);
	}

	/**
	 * The ProgressCallable gets a listener to report progress through; no exception callback is
	 * supplied.
	 */
	protected <T> void doProgressAsync(int pTitleResID,
			ProgressCallable<T> pCallable, com.evleria.async.Callback<T> pCallback) {

		doProgressAsync(pTitleResID, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(int pTitleResID,
			ProgressCallable<T> pCallable, com.evleria.async.Callback<T> pCallback,
			com.evleria.async.Callback<Exception> pExceptionCallback) {

		ActivityUtils.doProgressAsync(this, pTitleResID, pCallable, pCallback,
				pExceptionCallback);
	}

	/**
	 * For an AsyncCallable, which reports its result and failure through callbacks instead of
	 * returning a value.
	 */
	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			AsyncCallable<T> pAsyncCallable, com.evleria.async.Callback<T> pCallback,
			com.evleria.async.Callback<Exception> pExceptionCallback) {

		ActivityUtils.doAsync(this, pTitleResID, pMessageResID, pAsyncCallable,
				pCallback, pExceptionCallback);
	}
}

/*
 * Shows a web page in a WebView configured from intent extras. The extras are the url, the title,
 * back (show the 返回 button), can_forward (allow following links), opennew (back key walks page
 * history) and isPost with postData. The page is loaded with GET or POST. A progress dialog opened
 * in onPageStarted is closed in onPageFinished.
 */
package com.evleria.xuexiao.activity.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity {
	long waitTime = 2000;
	long touchTime = 0;
	private WebView mWebView;
	private String url;
	private boolean opennew;
	private boolean can_forward;
	private boolean isPost;
	private byte[] postData;
	private ProgressDialog mPD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.webview);
		mWebView = (WebView) findViewById(R.id.webview);

		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// Defaults to true; when false, the title bar is built with no left button label.
		boolean back = intent.getBooleanExtra("back", true);
		can_forward = intent.getBooleanExtra("can_forward", true);
		opennew = intent.getBooleanExtra("opennew", false);
		isPost = intent.getBooleanExtra("isPost", false);
		if (isPost) {
			// postData is read only for POST loads and is passed to postUrl as the request body.
			postData = intent.getByteArrayExtra("postData");
		}

		mWebView = (WebView) findViewById(R.id.webview);

		WebSettings mWebSettings = mWebView.getSettings();

		// 设置支持javaScripte
		mWebSettings.setJavaScriptEnabled(true);
		// 不支持缩放
		mWebSettings.setSupportZoom(false);
		mWebSettings.setDomStorageEnabled(true);
		// 设置支持插件
		mWebSettings.setPluginsEnabled(true);
		// Uses cached content whenever it is present, even if expired, and goes to the network
		// only otherwise.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// 设置支持JavaScript弹出窗口
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setWebChromeClient(new WebChromeClient());

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 不允许跳转时拦截页面内链接
				if (!can_forward) {
					// Returning true stops the WebView from loading the link, so the current page
					// stays; false lets the WebView load it in place.
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses the dialog held in mPD, the one dialog of the loads started so far.
				mPD.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Indeterminate and cancelable, so the user can close it before loading ends. A
				// redirect starts a page while the dialog still shows: it keeps that one.
				if (mPD == null || !mPD.isShowing())
					mPD = ProgressDialog.show(MyWebActivity.this, null, "正在加载，请稍候...", true, true);
			}
		});

		if (isPost) {
			// Only one of postUrl or loadUrl runs, chosen by the isPost extra.
			mWebView.postUrl(url, postData);
		} else {
			mWebView.loadUrl(url);
		}

		setTitleBar(back ? "返回" : null, title, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With opennew set, the back key steps back through page history and only finishes the
		// activity when there is no history left. It returns true so the key is consumed;
		// otherwise the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && opennew) {
			if (mWebView.canGoBack()) {
				touchTime = 0;
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void handleTitleBarEvent(int buttonId) {
		handleBackAndHomeEvent(buttonId);
	}
}

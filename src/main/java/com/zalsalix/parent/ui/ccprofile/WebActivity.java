/*
 * Shows the web page named by the "intent_url" extra in a WebView with back, forward, refresh and
 * stop buttons. The header shows the "title" extra and is later replaced by the page's own title
 * once one is received. ChromeClient drives the progress bar and swaps the refresh and stop
 * buttons as loading starts and ends. Client keeps link navigation inside the WebView, and
 * downloads are handed to another app through an ACTION_VIEW intent.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalix.parent.ui.basic.BasicActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

/**
 * 帮助页面
 */
public class WebActivity extends BasicActivity implements View.OnClickListener, DownloadListener {

	private TextView titleTxt;

	private Button leftBtn;

	private WebView webView;

	private ProgressBar pb;

	private ImageButton mBtnLeft;

	private ImageButton mBtnRight;

	private ImageButton mBtnRefresh;

	private ImageButton mBtnStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout baselayout = new BaseLayout(this, R.layout.activity_web);
		baselayout.setButtonTypeAndInfo(getString(R.string.main_back), "常见问题", null);
		setContentView(baselayout);
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		mBtnLeft = (ImageButton) findViewById(R.id.btn_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_rihgt);
		mBtnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		leftBtn = (Button) findViewById(R.id.titleBack);
		leftBtn.setVisibility(View.VISIBLE);

		titleTxt = (TextView) findViewById(R.id.titleText);

		pb = (ProgressBar) findViewById(R.id.pb);
		// WebChromeClient reports progress from 0 to 100, so the bar's maximum matches it
		// directly.
		pb.setMax(100);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUserAgentString("139cx-Android");
		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new Client());
		// Routes file downloads to onDownloadStart instead of leaving them to the WebView.
		webView.setDownloadListener(this);
	}

	/**
	 * 用浏览器下载
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used; the user agent, mimetype and length are ignored, and another app
		// fetches the file.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through page history first, and leaves the activity only when
		// there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initValues() {
		String weburl = getIntent().getStringExtra("intent_url");
		String title = getIntent().getStringExtra("title");
		// An empty or missing title keeps the header text set in onCreate.
		if (!TextUtils.isEmpty(title))
			titleTxt.setText(title);
		webView.loadUrl(weburl);
	}

	private void registerListeners() {
		leftBtn.setOnClickListener(this);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.btn_refresh:
			// Refresh reloads whatever URL the WebView is currently on.
			webView.loadUrl(webView.getUrl());
			break;
		case R.id.btn_left:
			webView.goBack();
			break;
		case R.id.btn_rihgt:
			webView.goForward();
			break;
		case R.id.btn_stop:
			webView.stopLoading();
			break;
		}
	}

	@Override
	protected void initLogics() {

	}

	private class Client extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The help page's links load here.
			return false;
		}
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// At 100 the bar is hidden and refresh replaces stop. The first report below 100 after
			// that means a new load has started, so the bar is reset to 0 and shown and stop
			// returns.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
				mBtnRefresh.setVisibility(View.VISIBLE);
				mBtnStop.setVisibility(View.GONE);
			} else {
				if (pb.getVisibility() == View.GONE) {
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
					mBtnRefresh.setVisibility(View.GONE);
					mBtnStop.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Empty titles are ignored so the current header text stays.
			if (!TextUtils.isEmpty(title)) {
				titleTxt.setText(title);
			}
		}
	}
}

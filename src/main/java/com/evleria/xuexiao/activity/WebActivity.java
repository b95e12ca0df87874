/*
 * Hosts an in-app browser. actionStart packs a title and URL into the intent, and onCreate builds
 * the layout before running initViews, initValues and registerListeners in that order, since the
 * later two use the views the first one finds. ChromeClient's progress reports drive a progress
 * bar and swap the refresh and stop buttons, while Client keeps link clicks inside the WebView.
 * The title-bar back button closes the screen; the back, forward, refresh and stop buttons and the
 * hardware back key act on the WebView's history and loading. Downloads are handed to another app.
 */
package com.evleria.xuexiao.activity;

import android.content.Context;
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

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

public class WebActivity extends BaseActivity implements View.OnClickListener,DownloadListener{
	
    private TextView titleTxt;
    private WebView webView;
    private ProgressBar pb;
    private ImageButton mBtnLeft, mBtnRight, mBtnRefresh, mBtnStop;
    private Button leftBtn;
    
    /**
     * Starts this screen. The two extra keys must match the ones initValues reads, and an empty or
     * null title keeps the default title bar text set in onCreate.
     */
    public static void actionStart(Context context, String title, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("intent_url", url);
		context.startActivity(intent);
	}    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	BaseLayout baseLayout = new BaseLayout(this, R.layout.activity_web);
    	// Configure the title bar
    	baseLayout.setButtonTypeAndInfo(getString(R.string.main_back), "常见问题", null);
    	// The layout must be set before initViews, because every findViewById there searches it.
    	setContentView(baseLayout);
    	initViews();
        initValues();
        registerListeners();
    }
    
    private void initViews(){
    	mBtnLeft = ((ImageButton) findViewById(R.id.btn_left));
		mBtnRight = ((ImageButton) findViewById(R.id.btn_rihgt));
		mBtnRefresh = ((ImageButton) findViewById(R.id.btn_refresh));
		mBtnStop = ((ImageButton) findViewById(R.id.btn_stop));
		leftBtn = (Button)findViewById(R.id.titleBack);
		leftBtn.setVisibility(View.VISIBLE);
    	titleTxt = (TextView)findViewById(R.id.titleText);
    	pb = (ProgressBar)findViewById(R.id.pb);
    	pb.setMax(100);
    	webView = (WebView)findViewById(R.id.web_view);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setSupportZoom(true);  
    	webView.getSettings().setBuiltInZoomControls(true);
    	// Replaces the whole default user agent string rather than adding to it.
    	webView.getSettings().setUserAgentString("139cx-Android");
    	webView.setWebChromeClient(new ChromeClient());
    	webView.setWebViewClient(new Client());
    	
        // Download links reach onDownloadStart instead of being loaded as a page.
        webView.setDownloadListener(this);
        
    }
    
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Hands the download URL to whatever app handles ACTION_VIEW for it. The mime type, size
		// and user agent are not passed on.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when there is no earlier page does it fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    private void initValues(){
    	String url = getIntent().getStringExtra("intent_url");
    	String title = getIntent().getStringExtra("title");
    	// The intent title replaces the title bar text only when it is non-empty.
    	if(!TextUtils.isEmpty(title)) {
    		titleTxt.setText(title);
    	}
		
    	webView.loadUrl(url);
    }
    
    private void registerListeners(){
    	leftBtn.setOnClickListener(this);
    	mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
    }
    
    /**
     * Keeps the progress bar and buttons in step with loading. At 100 the bar hides and refresh
     * replaces stop. Any lower value while the bar is hidden means a new load has begun, so the
     * bar is reset and shown with stop in place of refresh. For example, progress 10, 60, 100
     * shows the bar through 60 and hides it at 100.
     */
    private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
				mBtnRefresh.setVisibility(View.VISIBLE);
				mBtnStop.setVisibility(View.GONE);
			} else if (pb.getVisibility() == View.GONE) {
				pb.setProgress(0);
				pb.setVisibility(View.VISIBLE);
				mBtnRefresh.setVisibility(View.GONE);
				mBtnStop.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
    
	private class Client extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView load the clicked link itself.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.btn_refresh:
			// Refresh loads the current URL again, and the progress callbacks then bring back the
			// bar and the stop button.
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

}

/*
 * Shows a fixed about page. onCreate sets up the WebView and reads an HTML template from the
 * assets into content_template, then loadData fetches one record from the server. showContent
 * fills the template's placeholders with that record's fields and renders the result. The template
 * must be read before loadData starts, because the callback's showContent reads content_template.
 */
package com.evleria.xuexiao.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebAboutUs extends BaseActivity {

	private WebView mWebView;
	private WebSettings mWebSettings;
	private JSONObject newsDetail;
	/**
	 * UTF-8 text of the assets template; it stays null if reading the asset fails.
	 */
	private String content_template;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_about_us);
		setTitleBar("返回","关于我们",null);
		mWebView = (WebView) findViewById(R.id.webview_about);
		mWebView.setOnClickListener(this);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setSupportZoom(false);  
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setPluginsEnabled(true);  
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setHapticFeedbackEnabled(false);
		
		 try {
	        	// Reads the template one byte at a time into a growable buffer, where 500 is only
	        	// the starting capacity. All the bytes are then decoded at once as UTF-8, so
	        	// multi-byte characters are never split across reads.
	        	InputStream is = getAssets().open("content_template.html");
	        	ByteArrayBuffer baf = new ByteArrayBuffer(500);
        		 int current = 0;
        		 while((current=is.read())!=-1){
        		     baf.append(current);
        		 }
        		 is.close();
        		content_template = EncodingUtils.getString(baf.toByteArray(), "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		 
		loadData();
	}

	private void loadData() {
		// The callable returns null when the request or the JSON parse fails. The callback stores
		// whatever it receives in newsDetail and renders it either way.
		doAsync(null,null,new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				String strResult;
				JSONObject object = null;
				try {
					String baseUrl = "type=2&archives_id=39&type_id=43";
					strResult = newConnServerForResultNew(baseUrl);
					object = new JSONObject(strResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
		}, new Callback<JSONObject>(){
			@Override
			public void onCallback(JSONObject result) {
				newsDetail = result;
				showContent();
			}
		});
	}
	
	private void showContent(){
		String newhtml = content_template;
		// Replacements run in order, so a missing field or a null newsDetail throws at that step
		// and leaves it and every later placeholder as written in the template.
		try {
			// The server text goes in as it stands, '$' and '\' included.
			newhtml = newhtml.replace("【title】", newsDetail.getString("archives_title"));
			newhtml = newhtml.replace("【ptime】", newsDetail.getString("post_time"));
			newhtml = newhtml.replace("【body】", newsDetail.getString("archives_content"));
	}catch (Exception e) {
		e.printStackTrace();
	}
		// The asset base URL lets relative links and images in the template resolve against the
		// app's assets folder.
		mWebView.loadDataWithBaseURL("file:///android_asset/", newhtml, "text/html",  "utf-8", null);
	}
}

/*
 * Shows one class-summary article in a WebView. It either steps through a JSON list passed in the
 * intent or loads a single item by id. onCreate reads the intent and the HTML template from
 * assets, then loadData requests the item and hands the parsed JSONObject to showContent, which
 * fills the template's placeholders and loads it. The isLoading flag ties the two together:
 * loadData sets it, and the WebView client clears it on the next finished page and hides the
 * loading view after a delay. While it is set, prev/next clicks are ignored. The chosen font size
 * is kept in shared preferences and reapplied by re-rendering the cached article.
 */
package com.evleria.xuexiao.activity.plaza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelSummaryDetailActivity extends BaseActivity {

	private boolean isLoading;
	
	/**
	 * Template text read once in onCreate; showContent fills a copy each time, so this field keeps
	 * its placeholders.
	 */
	private String content_template;
	
	private WebView mWebView;
	private WebSettings mWebSettings;

	private View loadingView;
	
	/**
	 * Last response from loadData; showContent reuses it when only the font changes.
	 */
	private JSONObject newsDetail;
	/**
	 * Position in listArray in list mode; the arrow handlers keep it within 0..length-1.
	 */
	private int index;
	private String newsId;
	private JSONArray listArray;
	private View fontView;
	private TextView news_tv_pager;
	private View news_iv_share;
	private View news_iv_font;
	private View news_iv_left;
	private View news_iv_right;
	
	private ImageView img_font_big;
	private ImageView img_font_mid;
	private ImageView img_font_small;
	/**
	 * Non-null selects id mode: the arrows do nothing and the pager is fixed at 1/1.
	 */
	private String id;
	private String title;
	private boolean hasButton;
	
	//0:按列表或id加载
	//1、2:加载固定文章
	private int type=0;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.layout_activity_news_detail);
		Intent intent = getIntent();
		index = intent.getIntExtra("index",0);
		type = intent.getIntExtra("type",0);
		
		title = intent.getStringExtra("title");
		hasButton = intent.getBooleanExtra("hasButton",true);
		// An array extra selects list mode; otherwise the single id extra is used and listArray
		// stays null.
		if(intent.hasExtra("arrayString")){
			String arrayString = intent.getStringExtra("arrayString");
			try {
				listArray = new JSONArray(arrayString);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String buttonText = null;
			if(hasButton){
				buttonText = "我的精英班";
			}
			setTitleBar("返回", title, buttonText);
		} else {
			id = intent.getStringExtra("id");
			String buttonText = null;
			if(hasButton){
				buttonText = "我的精英班";
			}
			setTitleBar("返回", title, buttonText);
		}
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setOnClickListener(this);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setPluginsEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// The isLoading check means only the first finished page after each loadData clears the
		// flag and schedules hiding the loading view.
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if (isLoading) {
					isLoading = false;

					// ShowWebView is posted, not started, so its run executes on the thread that
					// owns this Handler, 500 ms after the page finished.
					new Handler().postDelayed(new ShowWebView(), 500);
				}
			}

			// Returning false lets the WebView itself load any link the page navigates to.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		mWebView.setHapticFeedbackEnabled(false);
		
		fontView = findViewById(R.id.fontView);
		
		img_font_big = ((ImageView) findViewById(R.id.img_font_big));
		img_font_big.setOnClickListener(this);
		img_font_mid = ((ImageView) findViewById(R.id.img_font_mid));
		img_font_mid.setOnClickListener(this);
		img_font_small = ((ImageView) findViewById(R.id.img_font_small));
		img_font_small.setOnClickListener(this);

		news_iv_share = findViewById(R.id.news_iv_share);
		news_iv_share.setOnClickListener(this);
		news_iv_font = findViewById(R.id.news_iv_font);
		news_iv_font.setOnClickListener(this);
		news_iv_left = findViewById(R.id.news_iv_left);
		news_iv_left.setOnClickListener(this);
		news_iv_right = findViewById(R.id.news_iv_right);
		news_iv_right.setOnClickListener(this);
		news_tv_pager = (TextView) findViewById(R.id.news_tv_pager);
		loadingView = findViewById(R.id.loadingView);
		try {
			// The template is read one byte at a time into a growable buffer and decoded as UTF-8
			// as a whole, so multi-byte characters are not split.
			InputStream is = getAssets().open("content_template.html");
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = is.read()) != -1) {
				baf.append(current);
			}
			is.close();
			content_template = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedata = this.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
		// The saved size defaults to 1 (middle) when nothing has been stored.
		int font_set = sharedata.getInt("font_set",1);
		setFont(font_set);
		loadData();
	}

	/**
	 * Maps the stored setting to a CSS size: 0 gives 20px, 1 gives 17px, any other value gives
	 * 13px.
	 */
	private String getFontSize() {
		SharedPreferences sharedata = this.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
		int font_set = sharedata.getInt("font_set",1);
		String fontsize = "17px";
		if(font_set==0) {
			fontsize = "20px";
		} else if(font_set==1) {
			fontsize = "17px";
		} else {
			fontsize = "13px";
		}
		return fontsize;
	}
	
	/**
	 * Persists the choice so getFontSize and the next onCreate pick it up.
	 */
	private void updateFont(int newFont) {
		SharedPreferences sharedata = this.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata .edit();
		editor.putInt("font_set", newFont);
		editor.commit();
	}
	
	private void showContent() {
		String html = this.content_template;
		try {
			// Title and time are HTML-escaped, but the body is inserted as raw HTML. If any lookup
			// throws, the later placeholders stay unreplaced and the partly filled template is
			// still loaded; a null newsDetail leaves all of them unreplaced.
			html = html.replace("【title】", TextUtils.htmlEncode(newsDetail.getString("archives_des")));
			html = html.replace("【ptime】", TextUtils.htmlEncode(newsDetail.getString("post_time")));
			html = html.replace("【body】", newsDetail.getString("archives_content"));
			html = html.replace("【fontsize】", getFontSize());
		} catch (Exception e){
			e.printStackTrace();
		}
		// The asset base URL lets relative references in the template resolve against the app's
		// assets.
		mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null); 
	}
	
	/**
	 * Only highlights the chosen icon; the click handler clears all three icons before calling
	 * this. It also closes the font panel.
	 */
	private void setFont(int font) {
		if(font==0) {
			 img_font_big.setImageDrawable(getResources().getDrawable(R.drawable.large_press));
		} else if(font==1) {
			 img_font_mid.setImageDrawable(getResources().getDrawable(R.drawable.middle_press));
		} else {
			 img_font_small.setImageDrawable(getResources().getDrawable(R.drawable.small_press));
		}
		fontView.setVisibility(View.GONE);
	}
	
	protected void checkOtherClick(View sender) {
		if(sender==news_iv_left){
			// The arrows only work in list mode and not while a page is loading. Stepping left
			// from index 0 gives -1, which is reset to 0 with a toast instead of reloading.
			if(!isLoading && id==null){
				index--;
				
				if (index < 0) {
					index = 0;
					showToast("已经到达第一条");
				} else {
					loadData();
				}
			}
		} else if(sender==news_iv_right){
			if(!isLoading && id==null){
				
				// Example with 5 items at index 4: index becomes 5, which exceeds 4, so it is
				// reset to 4 and the end toast is shown.
				index++;
				if (index <= listArray.length() - 1) {
					loadData();
				} else {
					index = listArray.length() - 1;
					showToast("已经到达最后一条");
				}
			}
		} else if(sender==news_iv_font){
			if(fontView.getVisibility()==View.VISIBLE) {
				fontView.setVisibility(View.GONE);
			} else {
				fontView.setVisibility(View.VISIBLE);					
			}
		} else if(sender==mWebView) {
			fontView.setVisibility(View.GONE);
		} else if (sender instanceof ImageView) {
			img_font_big.setImageDrawable(null);
			img_font_mid.setImageDrawable(null);
			img_font_small.setImageDrawable(null);
			int font_set = 0;
			if(sender==img_font_mid) {
				font_set=1;
			} else if(sender==img_font_small){
				font_set=2;
			}
			setFont(font_set);
			updateFont(font_set);
			showContent();
		}
	}
	
	

	protected void handleTitleBarEvent(int button) {
		super.handleTitleBarEvent(button);
		// Opens another copy of this activity in id mode with type 2 and no right button. A stored
		// user whose class_type is 1 gets their level_code. Any other class type, missing user
		// data or JSON error falls into the catch, which uses the fixed id. With type 2 the
		// request key ignores the id, but the id still switches the new screen to id mode.
		if(button==RIGHT_BUTTON){
			Intent intent = new Intent(this,LevelSummaryDetailActivity.class);
			JSONArray userArray = ShareDataUtil.getSavedArrayData("vip.loginuser");

			try {
				JSONObject userObj = userArray.getJSONObject(0);
				int class_type = userObj.getInt("class_type");
				if(class_type!=1) {
					throw new Exception();
				}
				intent.putExtra("id", userObj.getString("level_code"));
				intent.putExtra("title", "精英班等级介绍");
				intent.putExtra("hasButton", false);
				intent.putExtra("type", 2);
			} catch (Exception e) {
				intent.putExtra("id", "049");
				intent.putExtra("title", "精英班体系介绍");
				intent.putExtra("hasButton", false);
				intent.putExtra("type", 2);
			}
			startActivity(intent);
		}
	}    

	
	/**
	 * Used only as a Runnable posted to a Handler; run hides the loading view.
	 */
	private class ShowWebView extends Thread {
		public void run() {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void loadData() {
		// Sets isLoading before the request so the arrow handlers ignore clicks until
		// onPageFinished clears it.
		fontView.setVisibility(View.GONE);
		isLoading = true;
		loadingView.setVisibility(View.VISIBLE);
		mWebView.scrollTo(0, 0);
		if(id==null){
			try {
				// A failure here leaves newsId at its previous value. The pager shows a 1-based
				// position, e.g. index 2 of 5 gives 3/5.
				newsId = listArray.getJSONObject(index).getString("ClassSummaryId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			news_tv_pager.setText((index + 1) + "/" + listArray.length());
		} else {
			newsId = id;
			news_tv_pager.setText("1/1");
		}
		doAsync(null,null,new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				JSONObject outJson = null;
				try{
					String key = "ClassSummary?LevelNo="+newsId;
					// Types 1 and 2 replace the key with a fixed article request, so newsId is not
					// used.
					if(type==1) {
						key = "type=2&archives_id=17&type_id=14";
					}
					if(type==2) {
						key = "type=2&archives_id=6&type_id=44";
					}
					String result = newConnServerForResultNew(key);
					outJson = new JSONObject(result);
				}catch(Exception e){
					e.printStackTrace();
				}
				return outJson;
			}
		}, new Callback<JSONObject>(){
			@Override
			public void onCallback(JSONObject result) {
				// Stored so that font changes can re-render without fetching again.
				newsDetail = result;
				showContent();
			}
		});
	}

}

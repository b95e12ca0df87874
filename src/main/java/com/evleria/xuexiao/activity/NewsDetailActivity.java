/*
 * Shows one news article in a WebView, fetched by archive id from the server and rendered into an
 * HTML template read from assets. Opening with an id shows that single article; without one, a
 * JSON list from the arrayString extra is stepped through with the left and right buttons.
 * loadData locks paging and the favorite box, fetches in the background, then calls showContent,
 * and the page-finished callback clears isLoading. The font choice is stored in SharedPreferences
 * and applied by re-rendering the template.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.StreamUtil;
import com.evleria.xuexiao.dao.FavoriteDAO;

import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯详情：按列表和序号（可上一篇、下一篇）或按编号（id）加载文章，套用 content_template.html 显示。
 * 标题栏的收藏框加入、移除收藏，字号存于 font_set；文章带图片（pics）时右按钮打开图片浏览。
 */
public class NewsDetailActivity extends BaseActivity {

	/**
	 * Set by loadData and cleared by onPageFinished; while true, previous and next clicks are
	 * ignored.
	 */
	private boolean isLoading;
	/**
	 * Template text whose placeholders showContent fills; stays null if the asset cannot be read.
	 */
	private String content_template;
	private WebView mWebView;
	private View loadingView;
	private View fontView;
	private TextView news_tv_pager;
	private View news_iv_font;
	private View news_iv_left;
	private View news_iv_right;
	private ImageView img_font_big;
	private ImageView img_font_mid;
	private ImageView img_font_small;

	private JSONArray listArray;
	/**
	 * Position in listArray; used only when id is null.
	 */
	private int index;
	/**
	 * Article id from the intent; when set, this one article is shown and paging is off.
	 */
	private String id;
	// 分类编号：资讯列表传 type_id，广告位传 top_type_id，收藏传 typeID
	private String typeId;
	/**
	 * archives_id of the shown article, used for the favorite lookup and delete.
	 */
	private String newsId;
	/**
	 * Last fetched detail, or null after a failed fetch.
	 */
	private JSONObject newsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_news_detail);
		setTitleBar("返回", "资讯详情", null);
		ly.cb_title_fav.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		id = intent.getStringExtra("id");
		// The first extra present wins: type_id, then top_type_id, then typeID, or null if none.
		typeId = intent.hasExtra("type_id") ? intent.getStringExtra("type_id")
				: intent.hasExtra("top_type_id") ? intent.getStringExtra("top_type_id") : intent.getStringExtra("typeID");
		if (id == null) {
			try {
				// A missing or malformed arrayString leaves an empty list, so loadData finds no
				// item and fetches with an empty archives_id.
				listArray = new JSONArray(intent.getStringExtra("arrayString"));
			} catch (Exception e) {
				listArray = new JSONArray();
			}
		}

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setOnClickListener(this);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// 加载完成后解锁上一篇、下一篇，并延时隐藏加载框
				if (isLoading) {
					isLoading = false;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadingView.setVisibility(View.GONE);
						}
					}, 500);
				}
			}
		});

		fontView = findViewById(R.id.fontView);
		img_font_big = (ImageView) findViewById(R.id.img_font_big);
		img_font_big.setOnClickListener(this);
		img_font_mid = (ImageView) findViewById(R.id.img_font_mid);
		img_font_mid.setOnClickListener(this);
		img_font_small = (ImageView) findViewById(R.id.img_font_small);
		img_font_small.setOnClickListener(this);
		news_iv_font = findViewById(R.id.news_iv_font);
		news_iv_font.setOnClickListener(this);
		news_iv_left = findViewById(R.id.news_iv_left);
		news_iv_left.setOnClickListener(this);
		news_iv_right = findViewById(R.id.news_iv_right);
		news_iv_right.setOnClickListener(this);
		news_tv_pager = (TextView) findViewById(R.id.news_tv_pager);
		loadingView = findViewById(R.id.loadingView);

		try {
			InputStream is = getAssets().open("content_template.html");
			java.io.ByteArrayOutputStream template = new java.io.ByteArrayOutputStream();
			StreamUtil.copyStream(is, template);
			content_template = EncodingUtils.getString(template.toByteArray(), "utf-8");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks the stored size before the first load; 1, medium, when nothing was saved.
		setFont(getFontSet());
		loadData();
	}

	private int getFontSet() {
		return getSharedPreferences("com.evleria.xuexiao.config", MODE_PRIVATE).getInt("font_set", 1);
	}

	/** font_set：0大 20px，1中 17px，其他小 13px */
	private String getFontSize() {
		int font_set = getFontSet();
		return font_set == 0 ? "20px" : font_set == 1 ? "17px" : "13px";
	}

	private void setFont(int font) {
		// All three are cleared first so only the chosen one shows a pressed image; any value but
		// 0 or 1 marks small.
		img_font_big.setImageDrawable(null);
		img_font_mid.setImageDrawable(null);
		img_font_small.setImageDrawable(null);
		if (font == 0) {
			img_font_big.setImageDrawable(getResources().getDrawable(R.drawable.large_press));
		} else if (font == 1) {
			img_font_mid.setImageDrawable(getResources().getDrawable(R.drawable.middle_press));
		} else {
			img_font_small.setImageDrawable(getResources().getDrawable(R.drawable.small_press));
		}
		// Choosing a size also closes the font panel.
		fontView.setVisibility(View.GONE);
	}

	private void showContent() {
		// Placeholders are replaced in order and the first exception stops the rest; with a null
		// newsDetail only the font size is filled and the other placeholders stay as literal text.
		String html = content_template;
		try {
			html = html.replace("【fontsize】", getFontSize());
			html = html.replace("【title】", TextUtils.htmlEncode(newsDetail.getString("archives_title")));
			html = html.replace("【ptime】", TextUtils.htmlEncode(newsDetail.getString("post_time")));
			// The body goes in as raw HTML, unlike the title and time, which are escaped.
			html = html.replace("【body】", newsDetail.getString("archives_content"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The asset base URL lets relative paths in the template resolve to files under assets.
		mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	@Override
	protected void checkOtherClick(View sender) {
		if (sender == news_iv_left) {
			// 只在列表方式且不在加载中时翻页
			if (!isLoading && id == null) {
				// Example: at index 0 the left button only shows a toast; at index 3 it loads
				// index 2.
				if (index <= 0) {
					showToast("已经到达第一条");
				} else {
					index--;
					loadData();
				}
			}
		} else if (sender == news_iv_right) {
			if (!isLoading && id == null) {
				// Example: in a list of 10, index 9 stops here; with an empty list length - 1 is
				// -1, so the right button always stops.
				if (index >= listArray.length() - 1) {
					showToast("已经到达最后一条");
				} else {
					index++;
					loadData();
				}
			}
		} else if (sender == news_iv_font) {
			fontView.setVisibility(fontView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (sender == mWebView) {
			fontView.setVisibility(View.GONE);
		} else if (sender instanceof ImageView) {
			// Maps big, mid and small to 0, 1 and 2, the values getFontSize reads.
			int font_set = sender == img_font_big ? 0 : sender == img_font_mid ? 1 : 2;
			SharedPreferences.Editor editor = getSharedPreferences("com.evleria.xuexiao.config", MODE_PRIVATE).edit();
			editor.putInt("font_set", font_set);
			// The new value is stored before showContent, whose getFontSize reads it back.
			editor.commit();
			setFont(font_set);
			// Re-renders the current article at the new size without fetching it again.
			showContent();
		}
	}

	@Override
	protected void handleTitleBarEvent(int button) {
		super.handleTitleBarEvent(button);
		if (button == FAV_BUTTON) {
			FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(this);
			try {
				if (ly.cb_title_fav.isChecked()) {
					// Prefers the article's own type_id and falls back to the one from the intent.
					favoriteDAO.setType_id(newsDetail.optString("type_id", typeId));
					favoriteDAO.insertFav(newsDetail, FavoriteDAO.TYPE_NEWS);
					showToast("收藏成功");
				} else {
					favoriteDAO.deleteFav(newsId, FavoriteDAO.TYPE_NEWS);
					showToast("已取消收藏");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the box is flipped back so it matches what is stored.
				ly.cb_title_fav.setChecked(!ly.cb_title_fav.isChecked());
			}
		} else if (button == RIGHT_BUTTON) {
			Intent intent = new Intent(this, ImageViewerActivity.class);
			// loadData gives the right button a label only when pics is non-empty.
			intent.putExtra("arrayString", newsDetail.optJSONArray("pics").toString());
			intent.putExtra("index", 0);
			startActivity(intent);
		}
	}

	private void loadData() {
		fontView.setVisibility(View.GONE);
		// Locks paging until onPageFinished and disables the favorite box until a detail arrives.
		isLoading = true;
		loadingView.setVisibility(View.VISIBLE);
		ly.cb_title_fav.setEnabled(false);
		// Each new article starts from the top.
		mWebView.scrollTo(0, 0);
		String itemTypeId = typeId;
		if (id == null) {
			JSONObject item = listArray.optJSONObject(index);
			// An index outside the list gives a null item and an empty newsId.
			newsId = item == null ? "" : item.optString("archives_id");
			// An item's own type_id overrides the one from the intent.
			if (item != null && item.has("type_id")) {
				itemTypeId = item.optString("type_id");
			}
			// Example: index 2 in a list of 5 shows 3/5.
			news_tv_pager.setText((index + 1) + "/" + listArray.length());
		} else {
			newsId = id;
			news_tv_pager.setText("1/1");
		}
		// Example: archive 88 with type 4 gives type=2&archives_id=88&type_id=4; an empty type
		// drops the last pair.
		final String key = "type=2&archives_id=" + newsId
				+ (TextUtils.isEmpty(itemTypeId) ? "" : "&type_id=" + itemTypeId);
		doAsync(null, null, new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				JSONObject detail = null;
				try {
					// Any network or parse error is swallowed and null is returned, which the
					// callback reports as a load failure.
					detail = new JSONObject(connServerForResultNew(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return detail;
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(JSONObject result) {
				newsDetail = result;
				if (result == null) {
					showToast("加载失败，请稍后再试");
				} else {
					ly.cb_title_fav.setEnabled(true);
					// The box is enabled only once a detail exists, so the favorite insert always
					// has a non-null newsDetail.
					ly.cb_title_fav.setChecked(FavoriteDAO.getInstance(NewsDetailActivity.this).isExistFav(newsId, FavoriteDAO.TYPE_NEWS));
				}
				JSONArray pics = result == null ? null : result.optJSONArray("pics");
				setTitleBar("返回", "资讯详情", pics != null && pics.length() > 0 ? "图片" : null);
				// Runs on failure too, so the previous article gives way to the partly filled
				// template.
				showContent();
			}
		});
	}
}

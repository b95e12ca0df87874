/*
 * Settings screen: each row registers this activity as its click listener, and checkOtherClick
 * tells the rows apart by identity and opens the matching screen, dialog or background job. Font
 * size and image-store size live in the private preferences file com.evleria.xuexiao.config under
 * font_set and store_set. refreshFontSet and refreshStoreSet read them back into the two labels,
 * once in onCreate and again after each change. The font screen is started for result 100 so that
 * its return triggers a relabel, while the store dialog writes and relabels on its own. Cache
 * clearing and the version check each pass doAsync a Callable for the work and a Callback for its
 * result.
 */
package com.evleria.xuexiao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.more.FontSetActivity;
import com.evleria.xuexiao.activity.more.MyFavActivity;
import com.evleria.xuexiao.activity.more.UpdateNewVer;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;
import com.evleria.xuexiao.common.GlobleVar;
import com.raptureinvenice.webimageview.download.WebImageManagerRetriever;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 更多窗口
 */
public class MoreActivity extends BaseActivity{
	private View rl_set_font;
	private View rl_set_fav;
	private View rl_set_about;
	private View rl_set_store;
	private View rl_set_share;
	private View rl_set_checkver;
	private TextView text_set_curfont;
	private TextView text_set_storesize;
	private EditText edittext_set_storesize;
	private View rl_set_clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VipWebSearchAdapter.auth(this);
		setView(R.layout.layout_activity_more);
		setTitleBar(null,"设置",null);
		
		rl_set_about=findViewById(R.id.rl_set_about);
		rl_set_about.setOnClickListener(this);
		rl_set_checkver=findViewById(R.id.rl_set_checkver);
		rl_set_checkver.setOnClickListener(this);
		rl_set_clean=findViewById(R.id.rl_set_clean);
		rl_set_clean.setOnClickListener(this);
		rl_set_font=findViewById(R.id.rl_set_font);
		rl_set_font.setOnClickListener(this);
		rl_set_fav=findViewById(R.id.rl_set_fav);
		rl_set_fav.setOnClickListener(this);
		rl_set_share=findViewById(R.id.rl_set_share);
		rl_set_share.setOnClickListener(this);
		rl_set_store=findViewById(R.id.rl_set_store);
		rl_set_store.setOnClickListener(this);
		
		text_set_curfont=(TextView) findViewById(R.id.text_set_curfont);
		text_set_storesize=(TextView) findViewById(R.id.text_set_storesize);
		
		TextView text_currentver = (TextView) findViewById(R.id.text_currentver);
		text_currentver.setText("当前版本:5.8");
		refreshFontSet();
		refreshStoreSet();
	}
	
	private void refreshFontSet(){
		// Default 1 means a never-set value reads as medium; 0 is large and any other number, such
		// as 2, is small.
		SharedPreferences pref = getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
		int font_set = pref.getInt("font_set", 1);
		if(font_set==0)
			text_set_curfont.setText("大");
		else if(font_set==1) 
			text_set_curfont.setText("中");
		else
			text_set_curfont.setText("小");
	}
	
	private void refreshStoreSet(){
		SharedPreferences pref = getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
		// Default 10; 0 is shown as the no-limit text and any other value as its digits, so a
		// stored 25 shows "25".
		int store_set = pref.getInt("store_set", 10);
		if(store_set==0)
			text_set_storesize.setText("无限制");
		else
			text_set_storesize.setText(""+store_set);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Refreshes on any return from request 100, whatever resultCode, so a cancelled font
		// screen just re-reads the stored value.
		if(requestCode==100)
			refreshFontSet();
	}
	
	@Override
	protected void checkOtherClick(View sender) {
		if(sender==rl_set_about){
			Intent intent=new Intent(this, WebAboutUs.class);
			startActivity(intent);
		}else if(sender==rl_set_font){
			Intent intent=new Intent(this, FontSetActivity.class);
			startActivityForResult(intent, 100);
		}else if(sender==rl_set_fav){
			Intent intent=new Intent(this, MyFavActivity.class);
			startActivity(intent);
		}else if(sender==rl_set_share){
			(UMServiceFactory.getUMSocialService("panshi.xuexiao", RequestType.SOCIAL)).openUserCenter(this);
		}else if(sender==rl_set_clean){
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder.setTitle(null).setMessage("确定要清楚图片缓存吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// The cleanCache call is the doAsync job; the Callback shows the
							// success toast after it.
							MoreActivity.this.doAsync("清除缓存", "正在清除缓存...", new Callable<Object>() {
								@Override
								public Object call() throws Exception {
									WebImageManagerRetriever.cleanCache(MoreActivity.this);
									return null;
								}
							}, new Callback<Object>() {
								@Override
								public void onCallback(Object result) {
									showToast("图片缓存清除成功");
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			alertbBuilder.show();
		}else if(sender==rl_set_checkver){
			doAsync("检测版本", "正在检测版本...", new Callable<JSONObject>() {
				@Override
				public JSONObject call() throws Exception {
					// Any network or parse failure is caught here and null is returned, which the
					// callback treats as a failed check.
					JSONObject jsonObj = null;
					try {
						String baseUrl="checkUpdate";
						String strResult = connServerForResult(baseUrl);
						jsonObj = new JSONObject(strResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return jsonObj;
				}
			}, new Callback<JSONObject>() {
				@Override
				public void onCallback(JSONObject result) {
					String DownAPK = null;
					String info = null;
					double innerVer=0.0;
					// No answer from the server: the version is not known.
					if (result == null) {
						showToast("检测失败");
						return;
					}
				
					// The keys are read in order, so a missing key leaves it and every later one
					// at its initial value: with no ver, innerVer stays 0.0 and DownAPK and info
					// stay null.
					try {
					innerVer =result.getDouble("ver");
					DownAPK = result.getString("apk");
					info = result.getString("info");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Only a strictly greater server version opens the update dialog with the info
				// text and the apk value; an equal one counts as current.
				if(innerVer>GlobleVar.SOFT_VERSION){
					UpdateNewVer unv = new UpdateNewVer(MoreActivity.this, info, DownAPK);
					unv.showAlertDialog();
				}else{
					showToast("已经是最新版本");
				}
				}
			});
		}else if(sender==rl_set_store){
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			  LinearLayout layout = (LinearLayout) ((LayoutInflater)getSystemService(
					   Context.LAYOUT_INFLATER_SERVICE)).inflate( 
					   R.layout.dialog_store_set, null );  
			  alertbBuilder.setView(layout);
			  // The field is reassigned on every open, so the positive button always reads the
			  // dialog just shown.
			  edittext_set_storesize=(EditText)layout.findViewById(R.id.edittext_store_set);
			  
			    	
  	  		alertbBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						SharedPreferences sharedata = MoreActivity.this.getSharedPreferences("com.evleria.xuexiao.config", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedata.edit();
						// Empty input keeps the old setting and shows a toast; otherwise the
						// number is saved with commit and the label re-read, so entering 0 shows
						// the no-limit text.
						if(edittext_set_storesize.getText()==null || edittext_set_storesize.getText().toString().equals(""))
							showToast("不能为空");
						else{
							editor.putInt("store_set", Integer.parseInt(edittext_set_storesize.getText().toString()));
							editor.commit();
							refreshStoreSet();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
			alertbBuilder.show();
		}
	}
}

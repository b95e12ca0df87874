/*
 * Main screen: a TabActivity with four tabs, each hosting another activity, switched by four radio
 * buttons. onCreate wires the radios and starts JPush and an update check; the first onResume
 * builds the tabs and selects the first one by checking its radio. Radio changes reach
 * onCheckedChanged, which maps the button index to tab tags tab1 to tab4 and stores it in the
 * static mMode. Pressing back asks whether to quit, and confirming kills the process.
 */
package com.evleria.xuexiao;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.xuexiao.activity.MoreActivity;
import com.evleria.xuexiao.activity.NewsActivity;
import com.evleria.xuexiao.activity.PlazaActivity;
import com.evleria.xuexiao.activity.VipActivity;
import com.evleria.xuexiao.activity.more.UpdateNewVer;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements
        CompoundButton.OnCheckedChangeListener, TabHost.TabContentFactory {
	private TabHost mHost;
	/**
	 * True until the first onResume builds the tabs, so later resumes leave the tabs and selection
	 * alone.
	 */
	private boolean mJustStart = true;
	
	/**
     * Notice that we keep a reference to all the buttons so that we
     * can toggle modes programmatically
     */
    public static int mMode;
    /**
     * Must equal the number of tagged radio buttons in the layout and the tabs added in
     * setupIntent.
     */
    private static final int tabCount=4;
    private RadioButton[] mRadioButtons;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        // Runs before any layout or tab is set up.
        VipWebSearchAdapter.auth(this);
        
        setContentView(R.layout.maintabs);
        
        // Assigned before the radios are wired so onCheckedChanged has a host to switch.
        mHost=this.getTabHost();
        initRadios();
        
        // JPush is started with the application context, not the activity.
        JPushInterface.init(getApplicationContext());
        checkVer();
    }
    
    public void checkVer(){
    	// Fetches the server's update info through ActivityUtils.doAsync with no title or message,
    	// and offers an UpdateNewVer dialog when the server's ver is newer.
    	ActivityUtils.doAsync(this, null, null, new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				JSONObject jsonObj=null;
				try {
					String baseUrl="type=checkUpdate";
					String strResult = BaseActivity.connServerForResultNew(baseUrl);

					// Any failure, including an empty or non-JSON reply, is printed and leaves
					// jsonObj null.
					jsonObj = new JSONObject(strResult);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return jsonObj;
			}
		}, new Callback<JSONObject>() {
			public void onCallback(JSONObject result) {
				String DownAPK = null,info=null;
				double innerVer=0,curVer=GlobleVar.SOFT_VERSION;
				// Fields are read in order, so a failure stops at the first bad one; with a null
				// result nothing is read and innerVer stays 0.
				try {
					innerVer = result.getDouble("ver");								
					DownAPK = result.getString("apk");
					info=result.getString("info");
				}catch (Exception e) {
					e.printStackTrace();
				}

				// Example: a server ver of 2.1 against a SOFT_VERSION of 2.0 shows the dialog; an
				// equal or lower ver shows nothing.
				if (innerVer > curVer){
					UpdateNewVer unv=new UpdateNewVer(MainTabActivity.this,info,DownAPK);
					unv.showAlertDialog();
				}								
			};
		}, null, false);
    }
    
    /*
     * 按返回键，弹出是否退出对话框
     */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Back key-down events, repeats included, open the exit dialog and are consumed; every
		// other event, including back's key-up, goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder
					.setTitle("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    // Confirming kills the whole process at once instead of finishing the
						    // activities.
						    android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			alertbBuilder.show();
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Tabs are built on the first resume only; setupIntent must run before switchMode so the
        // tags exist when the radio change selects one.
        if (mJustStart) {
            mJustStart = false;
            setupIntent();
            switchMode(0);
        }
    }

    public void onPause(){
    	super.onPause();
    	
    }
    
    /**
     * Sets up the radio buttons used to switch between the tabs
     */
    private void initRadios() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        mRadioButtons = new RadioButton[tabCount];
        
        // Buttons are found by the tags radio_button0 to radio_button3; a missing tag leaves a
        // null entry and setOnCheckedChangeListener then throws.
        for (int j = 0; j < tabCount; j++) {
        	String tag="radio_button"+j;
            mRadioButtons[j] = (RadioButton) radioGroup.findViewWithTag(tag);
            mRadioButtons[j].setOnCheckedChangeListener(this);
        }
    }

    public View createTabContent(String tag) {
        TextView tv = new TextView(this);
        tv.setText("Content for tab with tag " + tag);
        return tv;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A new intent sends the user back to the first tab and checks its radio to match.
        this.mHost.setCurrentTabByTag("tab1");
        mRadioButtons[0].setChecked(true);
    }
    
    private void setupIntent(){
    	mHost.clearAllTabs();
    	
    	Intent itemIntent;
    	itemIntent=new Intent(this,NewsActivity.class);
    	mHost.addTab(mHost.newTabSpec("tab1").setIndicator("tab1").setContent(itemIntent));
    	
    	itemIntent=new Intent(this,VipActivity.class);
    	mHost.addTab(mHost.newTabSpec("tab2").setIndicator("tab2").setContent(itemIntent));
    	
    	itemIntent=new Intent(this,PlazaActivity.class);
    	mHost.addTab(mHost.newTabSpec("tab3").setIndicator("tab3").setContent(itemIntent));
    	
    	itemIntent=new Intent(this,MoreActivity.class);
    	mHost.addTab(mHost.newTabSpec("tab4").setIndicator("tab4").setContent(itemIntent));
    }
    
    private void switchMode(int newMode) {
        mMode = newMode;
        // RadioButton.toggle only checks and never unchecks, so this fires onCheckedChanged only
        // when the button was not already checked.
        mRadioButtons[mMode].toggle();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Unchecks are ignored because the group reports the old button going off as well as the
    	// new one going on.
    	if(!isChecked||mHost==null) return;
    			
    	// Example: checking mRadioButtons[2] sets mMode to 2 and shows tab3; each tag is the index
    	// plus one.
    	for(int j=0;j<tabCount;j++){
    		if(buttonView==mRadioButtons[j]){
    			mMode=j;
    			switch(j){
    			case 0:
    				mHost.setCurrentTabByTag("tab1");
    				break;
    			case 1:
    				mHost.setCurrentTabByTag("tab2");
    				break;
    			case 2:
    				mHost.setCurrentTabByTag("tab3");
    				break;
    			case 3:
    				mHost.setCurrentTabByTag("tab4");
    				break;
    			}
    			break;
    		}
    	}
    }
}

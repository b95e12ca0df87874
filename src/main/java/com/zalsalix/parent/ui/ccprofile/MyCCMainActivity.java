/*
 * Shows a four-tab screen where checking a radio button makes one of four fragment containers
 * visible, and also starts a daily repeating check of the account's equipment info. An alarm
 * broadcasts the "FrozenAccount" action, and the inner receiver answers it by calling
 * profileLogic.equimentInfo with the student id and device id. The reply comes back through the
 * base activity's handler as message 2027. An error code of "0" there sends the user to
 * VipActivity and tears down the alarm and receiver. onDestroy does the same teardown if it has
 * not already happened, and a non-null pendingIntent marks that the alarm and receiver are still
 * active.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.ui.ccprofile.view.MoreFragment;
import com.zalsalix.parent.ui.ccprofile.view.MyBooksFragment;
import com.zalsalix.parent.ui.ccprofile.view.MyProfileFragment;
import com.zalsalix.parent.ui.ccprofile.view.RankingFragment;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.VipActivity;

public class MyCCMainActivity extends BasicActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Filled in initViews from the radio group's children tagged "radio_button0" to
	 * "radio_button3", so each array index matches its tag's suffix.
	 */
	private RadioButton[] mRadioButtons = new RadioButton[4];
	/**
	 * Never assigned in the shown code, so it stays 0 and the first tab is the one shown at start.
	 */
	private int selectedTab;
	
    private MyBooksFragment mybooksFragment;
    private RankingFragment rankingFragment;
    private MyProfileFragment myprofileFragment;
    private MoreFragment moreFragment;
    
	/**
	 * Only one of these containers is VISIBLE after any check event; onCheckedChanged hides all
	 * four before showing one.
	 */
	private View 
	mybooksView,
	rankingView,
	myprofileView,
	moreView;

	private AlarmManager alarmManager = null;
	/**
	 * Non-null only while the alarm and receiver are registered; both teardown paths null it so
	 * cancel and unregister run once, since unregistering a receiver twice throws
	 * IllegalArgumentException.
	 */
	private PendingIntent pendingIntent;
	private IntentFilter intentFilter;
	private MyProfileLogic profileLogic;
	/**
	 * Student id from the account info, sent with every equipment check.
	 */
	private String stuid;
	private BroadcastReceiver frozenAccountReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			String currFocus = action;
			// Comparing against the literal avoids a NullPointerException if the broadcast has no
			// action.
			if ("FrozenAccount".equals(currFocus)) {
				profileLogic.equimentInfo(stuid, AppDroid
						.getInstance().getDeviceId_2());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_myccmain);

		// initViews must run first: initValues toggles a button from mRadioButtons, and the
		// resulting check event uses the container views.
		initViews();

		initValues();
		registerListeners();
	}
	
	
	private void initViews() {
	    // Read before the receiver is registered, so the receiver never sends a null id.
	    stuid = AppDroid.getInstance().getAccountInfo().getDm();
	    profileLogic = new MyProfileLogic();
	    // Replies from profileLogic are delivered to this activity's handleStateMessage.
	    profileLogic.addHandler(getHandler());
		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        pendingIntent= PendingIntent.getBroadcast(this, 0, 
    			new Intent("FrozenAccount"), 0);
		// Re-checks the device/account state now and then once a day
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 86400000, pendingIntent);
		intentFilter = new IntentFilter(); 
		intentFilter.addAction("FrozenAccount");
		// The alarm's first trigger time is the current time, so the first check can fire as soon
		// as the receiver is in place.
		registerReceiver(frozenAccountReceiver, intentFilter);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		for (int i = 0; i < mRadioButtons.length; i++) {
			String tag = "radio_button" + i;
			// A tag missing from the layout gives null here and a NullPointerException on the next
			// line.
			mRadioButtons[i] = (RadioButton) radioGroup.findViewWithTag(tag);
			mRadioButtons[i].setOnCheckedChangeListener(this);
		}
		
		mybooksView = findViewById(R.id.my_books_lay);
		rankingView = findViewById(R.id.ranking_lay);
		myprofileView = findViewById(R.id.myprofile_lay);
		moreView = findViewById(R.id.more_lay);
		
		mybooksFragment = (MyBooksFragment) getSupportFragmentManager().findFragmentById(R.id.my_books_fragment);
		rankingFragment = (RankingFragment) getSupportFragmentManager().findFragmentById(R.id.ranking_fragment);
		myprofileFragment = (MyProfileFragment) getSupportFragmentManager().findFragmentById(R.id.myprofile_fragment);
		moreFragment = (MoreFragment) getSupportFragmentManager().findFragmentById(R.id.more_fragment);
	}

	private void initValues() {
		// Checking the button fires onCheckedChanged, which shows the matching container; the
		// group unchecks the others.
		mRadioButtons[selectedTab].toggle();
	}

	private void registerListeners() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initLogics() {
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching tabs sends two events: false for the old button, which is ignored, and true
		// for the new one. For example, moving from tab 0 to tab 2 hides all four and then shows
		// myprofileView.
		if(isChecked){
			mybooksView.setVisibility(View.GONE);
			rankingView.setVisibility(View.GONE);
			myprofileView.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
			
			if(buttonView.getTag().equals("radio_button0")){
				mybooksView.setVisibility(View.VISIBLE);
			}else if(buttonView.getTag().equals("radio_button1")){
				rankingView.setVisibility(View.VISIBLE);
			}else if(buttonView.getTag().equals("radio_button2")){
				myprofileView.setVisibility(View.VISIBLE);
			}else if(buttonView.getTag().equals("radio_button3")){
				moreView.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// Reply to equimentInfo; a null result or any code other than "0" is left without action
		// beyond hiding the progress.
		case 2027: {
			hideProgress();
			InfoResult info = (InfoResult) msg.obj;
			if (null != info && "0".equals(info.getErrorCode())) {
				back2Activity(VipActivity.class);
				// The guard keeps this teardown and the one in onDestroy from both running.
				if (pendingIntent != null) {
					alarmManager.cancel(pendingIntent);
					unregisterReceiver(frozenAccountReceiver);
					pendingIntent = null;
				}
			}
			break;
		}
	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when message 2027 has already cancelled the alarm and unregistered the receiver.
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
			unregisterReceiver(frozenAccountReceiver);
			pendingIntent = null;
		}
	}
}

/*
 * Broadcast receiver that logs Wi-Fi enable-state changes and, on Wi-Fi network-state changes,
 * tells the speech engine identified by engineId whether the network is connected, passing the
 * string "1" or "0" as bytes.
 */
package com.zalsalix.parent.logic.aispeech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.aispeech.AIEngine;

public class ConnectionChangeReceiver  extends BroadcastReceiver {
	long engineId = 0;
		
	public ConnectionChangeReceiver(long id) {
		super();
		// setEngineId both assigns the field and returns the id, so this line stores the same
		// value twice.
		this.engineId = this.setEngineId(id);
	}
	
	public long setEngineId(long id) {
		return (engineId=id);
	}

	@Override
	public void onReceive(Context context, Intent intent) {						
		String TAG = "wifi-listening";

		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			// A missing extra falls back to 0, which equals WIFI_STATE_DISABLING and is logged as
			// such; other states are not logged.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch(wifiState){
			case WifiManager.WIFI_STATE_DISABLING:
				Log.i(TAG, "------------WIFI_STATE_DISABLING--------------");
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				Log.i(TAG, "------------WIFI_STATE_DISABLED--------------");
				break;
			}
		}
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(null!=parcelableExtra){
				NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
				State state = networkInfo.getState();
				// Any state other than CONNECTED, including CONNECTING, is reported to the engine
				// as disconnected.
				boolean isConnected = state==State.CONNECTED;//判断网络是否已经连接
				Log.e("NetStateTag", "isConnected" + isConnected);
				if(isConnected){
					Log.i(TAG, "------------isConnected--------------");
					// 通知引擎网络已连接（选项4）
					AIEngine.aiengine_opt(engineId, 4, String.valueOf(1).getBytes(), 1);
				}else{
					Log.i(TAG, "------------disConnected--------------");
					// 通知引擎网络已断开（选项4）
					AIEngine.aiengine_opt(engineId, 4, String.valueOf(0).getBytes(), 1);
				}
			}
		}
	}

}

/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.controller): a plain service with no
 * network. The user centre, where the real SDK binds social accounts to share to, is a dialog
 * listing the platforms, none of them bound.
 */
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;

public class UMSocialService {

	static final String[] PLATFORMS = { "新浪微博", "腾讯微博", "人人网", "QQ空间", "微信" };

	UMSocialService() {
	}

	public void openUserCenter(Context context) {
		String[] items = new String[PLATFORMS.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = PLATFORMS[i] + "（未绑定）";
		}
		new AlertDialog.Builder(context).setTitle("个人中心").setItems(items, null)
				.setPositiveButton("关闭", null).show();
	}
}

/*
 * Reads this app's package name and installed version code through the AppDroid context, returning
 * version code 0 when the package lookup fails.
 */
package com.zalsalix.parent.util;

import android.content.pm.PackageManager.NameNotFoundException;

import com.zalsalix.parent.AppDroid;

/**
 * 应用包信息工具, 上下文取自AppDroid
 */
public class APKUtil {

	public static String getPackageName() {
		return AppDroid.getInstance().getPackageName();
	}

	/**
	 * 当前安装的版本号, 读取失败时为0
	 */
	public static int getVerCode() {
		try {
			return AppDroid.getInstance().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

}

/*
 * Shows a dialog with the update notes from ApkUpdateInfo.getRem. Choosing to update opens the
 * package URL with ACTION_VIEW, so the download is left to whatever app handles the link. The
 * other button only dismisses the dialog.
 */
package com.zalsalix.parent.logic.ccprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalsalix.parent.logic.ccprofile.model.ApkUpdateInfo;

/**
 * 新版本提示框: 显示更新说明, 更新时交给系统下载安装包
 */
public class ApkUpdateNewVersion {

	private Context context;
	private ApkUpdateInfo info;

	public ApkUpdateNewVersion(Context context, ApkUpdateInfo info) {
		this.context = context;
		this.info = info;
	}

	public void showAlertDialog() {
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage(info.getRem())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
					}
				}).setNegativeButton("以后再说", null).create().show();
	}
}

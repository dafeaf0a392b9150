/*
 * Stand-in for HMS's app update client (see README). It finds no newer version unless a test
 * sets newerVersion; the update dialog is a plain AlertDialog.
 */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

	/** The version the store offers; null when there is none. */
	public static ApkUpgradeInfo newerVersion;

	public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
		Intent intent = new Intent();
		if (newerVersion != null) {
			intent.putExtra("updatesdk_update_info", newerVersion);
		}
		callBack.onUpdateInfo(intent);
	}

	public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isExit) {
		new AlertDialog.Builder(context)
				.setTitle("Update")
				.setMessage("A new version is available.")
				.setPositiveButton(android.R.string.ok, null)
				.setCancelable(!isExit)
				.show();
	}
}

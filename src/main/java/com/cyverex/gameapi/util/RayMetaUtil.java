package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class RayMetaUtil {

	/**
	 * The application's meta-data value for key as a String, read as the type valuetype names
	 * ("string", "int", "boolean" or "float"; anything else reads as a string). Null when the key
	 * is absent.
	 */
	public static String getMetaValue(Context context, String key, String valuetype) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return null;
			}
			if ("int".equals(valuetype)) {
				return String.valueOf(metaData.getInt(key));
			} else if ("boolean".equals(valuetype)) {
				return String.valueOf(metaData.getBoolean(key));
			} else if ("float".equals(valuetype)) {
				return String.valueOf(metaData.getFloat(key));
			}
			return metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

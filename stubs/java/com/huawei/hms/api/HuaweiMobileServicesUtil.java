/* Stand-in for HMS Core's HuaweiMobileServicesUtil (HMS is not available here; see README). */
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {

	public static void setApplication(Application application) {
		Log.i("HMS", "application registered: " + application.getClass().getName());
	}
}

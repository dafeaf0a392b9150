/* Stand-in for HMS IAP's entry point (HMS is not available here; see README). */
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

	public static IapClient getIapClient(Context context) {
		return new IapClient(context.getApplicationContext());
	}
}

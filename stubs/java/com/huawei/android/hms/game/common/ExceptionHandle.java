/* Stand-in for the HMS game helpers' exception handling (see README). */
package com.huawei.android.hms.game.common;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;

public class ExceptionHandle {

	/**
	 * The failed call's status code, or ORDER_STATE_FAILED for an exception that carries none.
	 */
	public static int handle(Activity activity, Exception e) {
		Log.e("ExceptionHandle", "HMS call failed: " + e.getMessage());
		if (e instanceof ApiException) {
			return ((ApiException) e).getStatusCode();
		}
		return OrderStatusCode.ORDER_STATE_FAILED;
	}
}

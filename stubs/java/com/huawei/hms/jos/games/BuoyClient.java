/* Stand-in for HMS's floating window: it only logs (see README). */
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {

	public void showFloatWindow() {
		Log.i("HMS", "float window shown");
	}

	public void hideFloatWindow() {
		Log.i("HMS", "float window hidden");
	}
}

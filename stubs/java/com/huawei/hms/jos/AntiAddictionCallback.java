/* Stand-in for HMS's anti-addiction callback (see README). */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
	/** A minor's play time is over. */
	void onExit();
}

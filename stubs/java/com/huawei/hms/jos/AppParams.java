/* Stand-in for HMS's init parameters (see README). */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {

	private final AntiAddictionCallback antiAddictionCallback;

	/**
	 * authParams is dropped in this stub; HMS's AppParams keeps it.
	 */
	public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
		this.antiAddictionCallback = antiAddictionCallback;
	}

	public AntiAddictionCallback getAntiAddictionCallback() {
		return antiAddictionCallback;
	}
}

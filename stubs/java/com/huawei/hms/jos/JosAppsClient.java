/*
 * Stand-in for HMS's game init client (see README). Init always succeeds and keeps the
 * anti-addiction callback, which endPlayTime() calls as HMS does when a minor's play time is over.
 */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {

	private static AntiAddictionCallback antiAddictionCallback;

	public Task<Void> init(AppParams appParams) {
		antiAddictionCallback = appParams.getAntiAddictionCallback();
		return Task.success(null);
	}

	/** HMS ends a minor's play time: a test's call only. */
	public static void endPlayTime() {
		antiAddictionCallback.onExit();
	}
}

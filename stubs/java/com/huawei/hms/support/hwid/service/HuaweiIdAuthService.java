/* Stand-in for HMS's HUAWEI ID sign-in service (see README). */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {

	/** The sign-in page's intent action. */
	public static final String ACTION_SIGN_IN = "com.huawei.hms.hwid.SIGN_IN";

	public Task<AuthHuaweiId> silentSignIn() {
		return Task.success(HuaweiIdAuthManager.DEVICE_ACCOUNT);
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}
}

/* Stand-in for the HMS game helpers' sign-in state (see README). */
package com.huawei.android.hms.game.common;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class SignInCenter {

	private static final SignInCenter INSTANCE = new SignInCenter();

	private AuthHuaweiId authHuaweiId;

	public static SignInCenter get() {
		return INSTANCE;
	}

	public AccountAuthParams getHuaweiIdParams() {
		return AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
	}

	public void updateAuthHuaweiId(AuthHuaweiId huaweiId) {
		authHuaweiId = huaweiId;
	}
}

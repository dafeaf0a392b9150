/* Stand-in for HMS's HUAWEI ID sign-in (see README): the device has one stand-in HUAWEI ID. */
package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

	public static final AuthHuaweiId DEVICE_ACCOUNT = new AuthHuaweiId("standin0001", "Stand-in Player");

	public static HuaweiIdAuthService getService(Activity activity, AccountAuthParams params) {
		return new HuaweiIdAuthService();
	}
}

/* Stand-in for HMS's sign-in parameters (see README). */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
	public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}

/* Stand-in for HMS's signed-in HUAWEI ID (see README). */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {

	private final String openId;
	private final String displayName;

	public AuthHuaweiId(String openId, String displayName) {
		this.openId = openId;
		this.displayName = displayName;
	}

	public String getOpenId() {
		return openId;
	}

	public String getDisplayName() {
		return displayName;
	}
}

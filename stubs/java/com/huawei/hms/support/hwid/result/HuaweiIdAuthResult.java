/*
 * Stand-in for HMS's sign-in page result (see README). The page's HUAWEIID_SIGNIN_RESULT extra is
 * {"statusCode":0,"openId":"...","displayName":"..."}.
 */
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {

	private Status status;
	private AuthHuaweiId huaweiId;

	public HuaweiIdAuthResult fromJson(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		status = new Status(result.getInt("statusCode"));
		huaweiId = new AuthHuaweiId(result.optString("openId"), result.optString("displayName"));
		return this;
	}

	public Status getStatus() {
		return status;
	}

	public AuthHuaweiId getHuaweiId() {
		return huaweiId;
	}
}

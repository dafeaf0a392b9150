/* Stand-in for HMS IAP's purchase data: the purchase JSON that the stand-in IapClient writes. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

	private final JSONObject json;

	public InAppPurchaseData(String data) throws JSONException {
		json = new JSONObject(data);
	}

	public String getProductId() {
		return json.optString("productId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getOrderID() {
		return json.optString("orderId");
	}

	public long getPrice() {
		return json.optLong("price");
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", -1);
	}
}

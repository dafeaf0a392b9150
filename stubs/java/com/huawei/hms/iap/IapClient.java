/*
 * Stand-in for HMS IAP's client (HMS is not available here; see README). The environment is
 * always ready. A purchase intent opens a pay page that pays only when a test calls pay(); backing
 * out of it answers ORDER_STATE_CANCEL. Paid purchases stay owned, in the app's
 * SharedPreferences, until consumed.
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class here, made only through Iap.getIapClient; HMS's IapClient is an interface, and its calls
 * take request objects rather than bare strings.
 */
public class IapClient {

	public interface PriceType {
		int IN_APP_CONSUMABLE = 0;
	}

	/** The pay page's intent action. */
	public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
	private static final int ORDER_PRODUCT_NOT_OWNED = 60052;

	private final SharedPreferences owned;

	IapClient(Context context) {
		owned = context.getSharedPreferences("hms_iap_owned", Context.MODE_PRIVATE);
	}

	/**
	 * Always succeeds here; HMS's isEnvReady fails when, for one, no HUAWEI ID is signed in.
	 */
	public Task<Void> isEnvReady() {
		return Task.success(null);
	}

	public Task<PurchaseIntentResult> createPurchaseIntent(String productId, String developerPayload) {
		for (JSONObject purchase : ownedPurchases()) {
			if (productId.equals(purchase.optString("productId"))) {
				return Task.failure(new ApiException(new Status(OrderStatusCode.ORDER_PRODUCT_OWNED)));
			}
		}
		Intent payPage = new Intent(ACTION_PAY);
		payPage.putExtra("productId", productId);
		payPage.putExtra("developerPayload", developerPayload);
		return Task.success(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, payPage)));
	}

	/**
	 * The user pays on the pay page: a test's call only. The product becomes an owned purchase;
	 * the returned intent is the page's result.
	 */
	public Intent pay(Intent payPage, long price) {
		try {
			JSONObject purchase = new JSONObject();
			purchase.put("productId", payPage.getStringExtra("productId"));
			purchase.put("purchaseToken", UUID.randomUUID().toString());
			purchase.put("developerPayload", payPage.getStringExtra("developerPayload"));
			purchase.put("orderId", "order" + System.currentTimeMillis());
			purchase.put("price", price);
			purchase.put("purchaseState", 0);
			owned.edit().putString(purchase.getString("purchaseToken"), purchase.toString()).commit();
			Intent result = new Intent();
			result.putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS);
			result.putExtra("inAppPurchaseData", purchase.toString());
			result.putExtra("inAppDataSignature", sign(purchase.toString()));
			return result;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
		return new PurchaseResultInfo(
				data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL),
				data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
	}

	/** All owned purchases come on one page. */
	public Task<OwnedPurchasesResult> obtainOwnedPurchases(int priceType, String continuationToken) {
		// priceType is ignored, so purchases of every type come back, where HMS returns only the
		// type asked for.
		List<String> dataList = new ArrayList<String>();
		List<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : ownedPurchases()) {
			dataList.add(purchase.toString());
			signatures.add(sign(purchase.toString()));
		}
		return Task.success(new OwnedPurchasesResult(dataList, signatures, null));
	}

	public Task<Void> consumeOwnedPurchase(String purchaseToken) {
		if (!owned.contains(purchaseToken)) {
			return Task.failure(new ApiException(new Status(ORDER_PRODUCT_NOT_OWNED)));
		}
		owned.edit().remove(purchaseToken).commit();
		return Task.success(null);
	}

	private List<JSONObject> ownedPurchases() {
		List<JSONObject> purchases = new ArrayList<JSONObject>();
		for (Object purchase : owned.getAll().values()) {
			try {
				purchases.add(new JSONObject((String) purchase));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return purchases;
	}

	/**
	 * A plain SHA-256 hex digest of the data, not the RSA signature that HMS returns.
	 */
	private static String sign(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

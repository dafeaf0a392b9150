/* Stand-in for the HMS game helpers' IAP calls, on top of the stand-in IapClient (see README). */
package com.huawei.android.hms.game.common;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

public class IapRequestHelper {

	private static final String TAG = "IapRequestHelper";

	public static void isEnvReady(IapClient iapClient, IapApiCallback callback) {
		forward(iapClient.isEnvReady(), callback);
	}

	public static void createPurchaseIntent(IapClient iapClient, String productId,
			String developerPayload, IapApiCallback<PurchaseIntentResult> callback) {
		forward(iapClient.createPurchaseIntent(productId, developerPayload), callback);
	}

	public static void startResolutionForResult(Activity activity, Status status, int reqCode) {
		if (status.hasResolution()) {
			status.startResolutionForResult(activity, reqCode);
		} else {
			Log.e(TAG, "status has no resolution");
		}
	}

	public static void obtainOwnedPurchases(IapClient iapClient, int priceType,
			String continuationToken, IapApiCallback<OwnedPurchasesResult> callback) {
		forward(iapClient.obtainOwnedPurchases(priceType, continuationToken), callback);
	}

	public static void consumeOwnedPurchase(IapClient iapClient, String purchaseToken) {
		iapClient.consumeOwnedPurchase(purchaseToken).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void result) {
				Log.i(TAG, "consumeOwnedPurchase success");
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG, "consumeOwnedPurchase fail, " + e.getMessage());
			}
		});
	}

	private static <T> void forward(Task<T> task, final IapApiCallback<T> callback) {
		task.addOnSuccessListener(new OnSuccessListener<T>() {
			@Override
			public void onSuccess(T result) {
				callback.onSuccess(result);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				callback.onFail(e);
			}
		});
	}
}

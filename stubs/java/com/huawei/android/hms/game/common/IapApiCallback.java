/* Stand-in for the HMS game helpers' IAP callback (see README). */
package com.huawei.android.hms.game.common;

public interface IapApiCallback<T> {
	void onSuccess(T result);

	void onFail(Exception e);
}

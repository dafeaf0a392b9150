/* Stand-in for HMS's task success listener (see README). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}

/* Stand-in for HMS's task failure listener (see README). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}

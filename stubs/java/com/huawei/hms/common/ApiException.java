/* Stand-in for HMS's ApiException: a failed call and its status (see README). */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {

	private final Status status;

	public ApiException(Status status) {
		super("status code " + status.getStatusCode());
		this.status = status;
	}

	public int getStatusCode() {
		return status.getStatusCode();
	}
}

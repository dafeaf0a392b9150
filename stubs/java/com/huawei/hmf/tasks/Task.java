/* Stand-in for HMS's Task: every stand-in task is complete when it is returned (see README). */
package com.huawei.hmf.tasks;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <TResult> Task<TResult> success(TResult result) {
		return new Task<TResult>(result, null);
	}

	public static <TResult> Task<TResult> failure(Exception exception) {
		return new Task<TResult>(null, exception);
	}

	/**
	 * The listener runs at once, on the caller's thread, because this task is already complete;
	 * HMS's Task may call it later, when the task completes.
	 */
	public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
		if (exception == null) {
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) {
			listener.onFailure(exception);
		}
		return this;
	}
}

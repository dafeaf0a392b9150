package com.cyroza.network;

import org.json.JSONObject;

/**
 * Receives a request's result.
 */
public interface Response {

	/**
	 * code is the server's "ret", or 1 no network, 2 timed out, 4 server error, 5 failure, 6 bad
	 * body.
	 */
	public static class Result {
		public final int code;
		public final JSONObject data;

		public Result(int code, JSONObject data) {
			this.code = code;
			this.data = data;
		}
	}

	public void onResponse(Result result);
}

package com.cyroza.network;

import java.util.Map;

/**
 * One request to the tracking server. The method is one of the two constants, which
 * NetworkClientHttpClientImpl compares by reference.
 */
public class Request {

	public static final String POST = "POST";
	public static final String GET = "GET";

	private final String requestAddress;
	private String requestMethod;
	private final Map<String, String> paramMap;
	private final Response response;
	private volatile boolean interrupted = false;

	public Request(String requestAddress, String requestMethod, Map<String, String> paramMap,
			Response response) {
		this.requestAddress = requestAddress;
		this.requestMethod = requestMethod;
		this.paramMap = paramMap;
		this.response = response;
	}

	public String getRequestAddress() {
		return requestAddress;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public Response getResponse() {
		return response;
	}

	/**
	 * An interrupted request sends nothing more and delivers no result.
	 */
	public void interrupt() {
		interrupted = true;
	}

	public boolean isInterrupted() {
		return interrupted;
	}
}

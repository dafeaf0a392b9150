package com.cyroza.network;

/**
 * Sends requests to the tracking server. Each request runs on a worker thread of its own, and its
 * Response is called there.
 */
public abstract class NetworkClient {

	private static NetworkClient instance;

	public static synchronized NetworkClient getInstance() {
		if (instance == null) {
			instance = new NetworkClientHttpClientImpl();
		}
		return instance;
	}

	public void connect(final Request request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				onConnectStart(request);
				_connect(request);
				onConnectStop(request);
			}
		}).start();
	}

	protected abstract void _connect(Request request);

	protected abstract void onConnectStart(Request request);

	protected abstract void onConnectStop(Request request);

	public abstract boolean isNetworkAvailable();
}

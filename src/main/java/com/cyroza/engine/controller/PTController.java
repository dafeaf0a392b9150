package com.cyroza.engine.controller;

import android.content.Context;

import com.cyroza.manager.StatisticManager;
import com.cyroza.network.NetworkClient;
import com.cyroza.network.Request;
import com.cyroza.network.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what PTPlatform.init read: the context, the app id and the tracking server's address.
 */
public class PTController {

	private static PTController instance;

	private Context context;
	private String appId;
	private String serverAddress;
	private final StatisticManager statisticManager = new StatisticManager();

	public static synchronized PTController getInstance() {
		if (instance == null) {
			instance = new PTController();
		}
		return instance;
	}

	public void init(Context context, String appId, String serverAddress) {
		this.context = context;
		this.appId = appId;
		this.serverAddress = serverAddress;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public StatisticManager getStatisticManager() {
		return statisticManager;
	}

	/**
	 * Posts params with the app id to path on the tracking server. Throws before init.
	 */
	public void send(String path, Map<String, String> params, Response response) {
		if (serverAddress == null) {
			throw new IllegalStateException("CyroZa SDK is not initialized");
		}
		Map<String, String> paramMap = new HashMap<String, String>(params);
		paramMap.put("appId", appId);
		NetworkClient.getInstance().connect(
				new Request(serverAddress + path, Request.POST, paramMap, response));
	}
}

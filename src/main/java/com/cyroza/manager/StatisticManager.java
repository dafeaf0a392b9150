package com.cyroza.manager;

import com.cyroza.engine.controller.PTController;
import com.cyroza.network.Response;
import com.cyroza.utils.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's actions to the tracking server.
 */
public class StatisticManager {

	private static final String TAG = "StatisticManager";

	/**
	 * Throws before PTPlatform.init. Requests always go at once, whatever immediately says.
	 */
	public void sendActionInfo(final String action, Map<String, String> params, boolean immediately) {
		Map<String, String> paramMap = new HashMap<String, String>(params);
		paramMap.put("action", action);
		PTController.getInstance().send("api/statistic/action", paramMap, new Response() {
			@Override
			public void onResponse(Result result) {
				Debug.i(TAG, action + " sent, ret : " + result.code);
			}
		});
	}
}

/*
 * Turns a GameUserInfo and a numeric type into a parameter map and posts it through PTController
 * to "api/analytics/user", where send adds the app id; the answer's code is only logged.
 * PTPlatform.init must run first, because send throws while no server address is set.
 */
package com.cyroza.manager;

import com.cyroza.engine.controller.PTController;
import com.cyroza.network.Response;
import com.cyroza.utils.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's users to the tracking server.
 */
public class AnalyticsManager {

	private static final String TAG = "AnalyticsManager";

	public static class GameUserInfo {
		public String gameUserName;
		public String gameUserId;
		public String serverId;
		public String userId;
		public String registTime;
		public String channelId;

		@Override
		public String toString() {
			return "GameUserInfo{gameUserName=" + gameUserName + ", gameUserId=" + gameUserId
					+ ", serverId=" + serverId + ", userId=" + userId + ", registTime="
					+ registTime + ", channelId=" + channelId + "}";
		}
	}

	/**
	 * Null fields go into the map as null values, and type is sent as decimal text, so 2 becomes
	 * "2".
	 */
	public void analyticsUser(int type, GameUserInfo info) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("gameUserName", info.gameUserName);
		params.put("gameUserId", info.gameUserId);
		params.put("serverId", info.serverId);
		params.put("userId", info.userId);
		params.put("registTime", info.registTime);
		params.put("channelId", info.channelId);
		PTController.getInstance().send("api/analytics/user", params, new Response() {
			@Override
			public void onResponse(Result result) {
				Debug.i(TAG, "user sent, ret : " + result.code);
			}
		});
	}
}

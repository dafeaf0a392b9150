/*
 * Wraps the count as {"action":"getZhiChiUnreadMessageNum","data":{"num":n}} and hands it to
 * GameAPI.outputResponse with a null third argument.
 */
package com.cyverex.gameapi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the customer-service unread count from the "sobot_unreadCountBrocast" broadcast on to
 * the game as response 9600.
 */
public class ShareSobotReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra reports 0 unread.
		int num = intent.getIntExtra("noReadCount", 0);
		JSONObject jsonret = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("num", num);
			jsonret.putOpt("action", "getZhiChiUnreadMessageNum");
			jsonret.putOpt("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameAPI.outputResponse(9600, jsonret, null);
	}
}

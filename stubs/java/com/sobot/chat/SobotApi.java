/*
 * Stand-in for the Sobot (Zhichi) customer-service SDK (not available here; see README). The chat
 * page is an intent the SDK starts; the unread count, kept in the app's SharedPreferences, is 0
 * until an agent message arrives (agentMessage(), a test's call).
 */
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class SobotApi {

	private static final String TAG = "SobotApi";
	/** The chat page's intent action. */
	public static final String ACTION_CHAT = "com.sobot.chat.CHAT";

	public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
		Log.i(TAG, "notifications " + flag);
	}

	public static void initSobotChannel(Context context) {
		Log.i(TAG, "channel started");
	}

	public static void disSobotChannel(Context context) {
		Log.i(TAG, "channel closed");
	}

	public static void exitSobotChat(Context context) {
		Log.i(TAG, "chat left");
	}

	public static void startSobotChat(Context context, Information info) {
		Intent chat = new Intent(ACTION_CHAT);
		chat.putExtra("appkey", info.getAppkey());
		chat.putExtra("uid", info.getUid());
		chat.putExtra("uname", info.getUname());
		context.startActivity(chat);
	}

	public static int getUnreadMsg(Context context) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getInt("unread", 0);
	}

	/** An agent's message arrives: a test's call only. */
	public static void agentMessage(Context context) {
		int unread = getUnreadMsg(context) + 1;
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putInt("unread", unread).commit();
		Intent intent = new Intent("sobot_unreadCountBrocast");
		intent.putExtra("noReadCount", unread);
		context.sendBroadcast(intent);
	}
}

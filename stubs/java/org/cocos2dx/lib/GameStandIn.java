/*
 * Java side of the stand-in for the game's native library libcocos2dlua.so (stubs/native hands
 * GameAPI's natives to it; see README). It prints what reaches the game, keeps its config plain
 * (7002 decrypts nothing) and has no game server behind it.
 */
package org.cocos2dx.lib;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GameStandIn {

	/** Every response that reached the game, as "actionType data". */
	public static final List<String> responses = Collections.synchronizedList(new ArrayList<String>());

	public static void apiResponseToGame(int actionType, String dataJSON) {
		String response = actionType + " " + dataJSON;
		responses.add(response);
		System.out.println("game got response " + response);
	}

	public static String apiSendRequestToGame(int requestType, String url, String requestParmStr) {
		System.out.println("game server request " + requestType + " " + url + " " + requestParmStr);
		return "";
	}

	/** 7003: SHA-1 (hex) of encryptstr; 7002: encryptstr as it is; else "". */
	public static String callApiWithRetToGame(int actionType, String dataJSON) throws Exception {
		if (actionType != 7003 && actionType != 7002) {
			return "";
		}
		String encryptstr = new JSONObject(dataJSON).optString("encryptstr");
		if (actionType == 7002) {
			return encryptstr;
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(encryptstr.getBytes("UTF-8"));
		return String.format("%040x", new BigInteger(1, digest));
	}
}

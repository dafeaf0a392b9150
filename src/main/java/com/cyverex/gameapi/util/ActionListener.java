/*
 * Callback that gives an action's type and its JSON result back.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

public interface ActionListener {
	public void callback(int actionType, JSONObject data);
}

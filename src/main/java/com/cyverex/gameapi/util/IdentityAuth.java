/*
 * Holds identity values, which default to isAuthenticated 0, an empty birth and IdAuthType 1, and
 * serializes them as JSON. getIdentity wraps them under identityAuth, giving for example
 * {"identityAuth":{"isAuthenticated":0,"birth":"","IdAuthType":1}}.
 */
package com.cyverex.gameapi.util;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuth {
	private int isAuthenticated = 0;
	private String birth = "";
	private int IdAuthType = 1;
	
	public void setIdentity(int paramAuthenticated, String paramBirth, int paramIdAuthType) {
		isAuthenticated = paramAuthenticated;
		birth = paramBirth;
		IdAuthType = paramIdAuthType;
	}
	
	public JSONObject formatIdentity() {
		JSONObject identity = new JSONObject();
		try {
			identity.putOpt("isAuthenticated", isAuthenticated);
			// putOpt skips null values, so a null birth leaves that key out.
			identity.putOpt("birth", birth);
			identity.putOpt("IdAuthType", IdAuthType);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return identity;
	}
	
	public String getIdentity() {
		String result = "";
		JSONObject identity = formatIdentity();
		JSONObject IdAuth = new JSONObject();
		try {
			IdAuth.putOpt("identityAuth", identity);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure an empty string is returned rather than null.
			return result;
		}
		result = IdAuth.toString();
		return result;
	}
}

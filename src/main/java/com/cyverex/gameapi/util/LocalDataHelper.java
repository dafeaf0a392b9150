/*
 * Key-value store that keeps each value both in an in-memory JSONObject and in SharedPreferences
 * named RayLocalData followed by the package name. Reads check the memory cache first and then
 * fall back to the stored string, so values saved by an earlier process can still be read. Each
 * stored value is wrapped as {"data":value}, which lets any JSON-compatible type round-trip
 * through a string.
 */
package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataHelper {
	private static LocalDataHelper _instance;
	private final String SHARED_PREFRENCE_KEY = "RayLocalData";
	private JSONObject cache;
	
	private LocalDataHelper() {
		cache = new JSONObject();
	}
	
	public static LocalDataHelper instance() {
		if (_instance==null) {
			_instance = new LocalDataHelper();
		}
		
		return _instance;
	}
	
	public void saveData(String key, Object data, Context ctx) {
		try {
			// putOpt with a null key or a null value leaves the cache unchanged, but the
			// preferences write below still runs.
			cache.putOpt(key, data);
		} catch (JSONException e) {
		}
		
		SharedPreferences sp = ctx.getSharedPreferences(SHARED_PREFRENCE_KEY + ctx.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, formatDataToLocalString(data));
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public Object getData(String key, Context ctx) {
		Object r = null;
		try {
			// get throws JSONException when the key is missing, and that is what triggers the
			// preferences lookup. Values read from preferences are not put into the cache, so
			// later reads parse them again.
			r = cache.get(key);
		} catch (JSONException e) {
			SharedPreferences sp = ctx.getSharedPreferences(SHARED_PREFRENCE_KEY + ctx.getPackageName(), Context.MODE_PRIVATE);
			String localData = sp.getString(key, "");
			if (localData.isEmpty()) return null;
			r = formatLocalStringToData(localData);
		}
		return r;
	}
	
	public void deleteData(String key, Context ctx) {
		cache.remove(key);
		SharedPreferences sp = ctx.getSharedPreferences(SHARED_PREFRENCE_KEY + ctx.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	private Object formatLocalStringToData(String string) {
		Object value = null;
		try {
			JSONObject obj = new JSONObject(string);
			value = obj.get("data");
		} catch (JSONException e) {
		}
		return value;
	}
	
	private String formatDataToLocalString(Object data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("data", data);
		} catch (JSONException e) {
			// An empty string is stored when wrapping fails, and getData treats an empty stored
			// string as no value.
			return "";
		}
		
		return obj.toString();
	}
}

/*
 * Thin wrappers over android.util.Log; the overloads without a tag log at warn level under
 * "CyroZaSDK".
 */
package com.cyroza.utils;

import android.util.Log;

/**
 * The SDK's log calls.
 */
public final class Debug {

	private static final String TAG = "CyroZaSDK";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	/**
	 * Logs the throwable with no message.
	 */
	public static void w(Throwable e) {
		Log.w(TAG, e);
	}
}

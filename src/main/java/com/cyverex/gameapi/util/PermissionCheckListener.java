package com.cyverex.gameapi.util;

public interface PermissionCheckListener {
	/**
	 * 0 granted or nothing to check, -1 denied, -2 the check failed.
	 */
	public void onChecked(int result);
}

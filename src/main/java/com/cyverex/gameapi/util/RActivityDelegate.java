package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Sees the activity's results and saved state before GameAPI does.
 */
public interface RActivityDelegate {
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onSaveInstanceState(Bundle outState);
}

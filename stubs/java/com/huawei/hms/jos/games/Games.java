/* Stand-in for HMS's Games entry point (see README). */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.player.PlayersClientImpl;

public class Games {

	public static PlayersClientImpl getPlayersClient(Activity activity) {
		return new PlayersClientImpl();
	}

	public static BuoyClient getBuoyClient(Activity activity) {
		return new BuoyClient();
	}
}

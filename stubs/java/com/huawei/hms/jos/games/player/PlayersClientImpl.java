/*
 * Stand-in for HMS's players client (see README): the player of the device's one HUAWEI ID, signed
 * with a SHA-256 of its id, level and sign time.
 */
package com.huawei.hms.jos.games.player;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.math.BigInteger;
import java.security.MessageDigest;

public class PlayersClientImpl {

	private static final int LEVEL = 1;

	public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
		AuthHuaweiId account = HuaweiIdAuthManager.DEVICE_ACCOUNT;
		String playerId = account.getOpenId();
		String signTs = String.valueOf(System.currentTimeMillis());
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((playerId + LEVEL + signTs).getBytes("UTF-8"));
			String sign = String.format("%064x", new BigInteger(1, digest));
			return Task.success(new Player(playerId, account.getDisplayName(), LEVEL, signTs, sign));
		} catch (Exception e) {
			return Task.failure(e);
		}
	}

	public Task<Void> savePlayerInfo(AppPlayerInfo info) {
		Log.i("HMS", "player info saved: " + info.playerId + " " + info.role + " " + info.rank + " " + info.area);
		return Task.success(null);
	}
}

package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyroza.server.CyroZaServer;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.lib.GameStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the start and the tests: the CyroZa stand-in server at the address
 * that CyroZaSDK.xml sets, the device's Android ID and device id, the game activity, and the main
 * looper's time.
 */
public class GameHost {

	private static final Random random = new Random();

	/** The device's Android ID, 16 hex digits, made when the host starts. */
	public static final String ANDROID_ID = String.format("%016x", random.nextLong());

	/** The device's id (IMEI), 15 digits, made when the host starts. */
	public static final String DEVICE_ID = String.format("%015d", Math.floorMod(random.nextLong(), 1000000000000000L));

	private static boolean trackerStarted = false;

	public static Tank launch() throws Exception {
		if (!trackerStarted) {
			InputStream in = RuntimeEnvironment.getApplication().getAssets().open("CyroZaSDK.xml");
			CyroZaServer.start(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("serverAddress").item(0).getTextContent());
			trackerStarted = true;
		}
		GameStandIn.responses.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, ANDROID_ID);
		Tank tank = Robolectric.buildActivity(Tank.class).setup().get();
		shadowOf((TelephonyManager) tank.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		return tank;
	}

	/** The data of the last response of actionType that reached the game, or null. */
	public static String response(int actionType) {
		String data = null;
		for (String response : new ArrayList<String>(GameStandIn.responses)) {
			if (response.startsWith(actionType + " ")) {
				data = response.substring(response.indexOf(' ') + 1);
			}
		}
		return data;
	}

	/** Waits up to five seconds for a request to the tracker stand-in that contains text. */
	public static boolean trackerGot(String text) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (String request : new ArrayList<String>(CyroZaServer.requests)) {
				if (request.contains(text)) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Runs the main looper's posted work for seconds, then what other threads posted meanwhile. */
	public static void settle(long seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

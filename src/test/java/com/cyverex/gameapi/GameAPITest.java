/*
 * Exercises GameAPI.apiCall, the numbered entry point the game calls, against the launched
 * activity. The tests cover answers read from the config, device and locale answers, malformed and
 * unknown inputs, calls into the engine and the exit gate. Each test launches the game first so
 * that GameAPI holds a context and a parsed config. useConfig then swaps that config by
 * reflection, to check how particular settings change the answers.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyverex.android.tank.GameHost;
import com.cyverex.android.tank.Tank;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GameAPITest {

	private Tank tank;

	@Before
	public void launch() throws Exception {
		tank = GameHost.launch();
		GameHost.settle(0);
	}

	/** Replaces the config that setup read, as if rjoyconfig.xml held xml (null: none was read). */
	static void useConfig(String xml) throws Exception {
		// GameAPI.config is a private static field, so reflection makes it writable and set(null,
		// ...) targets the static. The xml is wrapped in a config root so that a fragment of
		// several sibling elements parses as one document.
		Field config = GameAPI.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, xml == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<config>" + xml + "</config>").getBytes("UTF-8"))));
	}

	@Test
	public void configAnswers() {
		assertEquals("androidhuawei", GameAPI.apiCall(9001, null, null));
		// With the launch config, iftest 0 picks the load path and iftest 1 picks the test load
		// path.
		assertEquals("http://localhost:8080/load/", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		assertEquals("http://localhost:8080/loadtest/", GameAPI.apiCall(9023, "{\"iftest\":1}", null));
		assertEquals("0", GameAPI.apiCall(9030, null, null));
		assertEquals("1.8.6", GameAPI.apiCall(9025, null, null));
		assertEquals("huawei", GameAPI.getSDKName());
	}

	@Test
	public void configRules() throws Exception {
		// The platform value is written with quotes, and getConfigData returns it without them; a
		// missing key such as mid gives an empty string rather than null. Here getSDKName gives
		// the whole platform value, where the launch config gave huawei. With rayencrypt 1, 9030
		// and 9025 answer 1 and 9023 gives an empty string.
		useConfig("<platform>\"androidhuawei\"</platform><rayencrypt>1</rayencrypt>");
		assertEquals("androidhuawei", GameAPI.getConfigData("platform"));
		assertEquals("", GameAPI.getConfigData("mid"));
		assertEquals("androidhuawei", GameAPI.getSDKName());
		assertEquals("1", GameAPI.apiCall(9030, null, null));
		assertEquals("1", GameAPI.apiCall(9025, null, null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		// A config holding only a load path gives 0 for 9030. 9023 gives an empty string when
		// iftest is 2 or is missing.
		useConfig("<rayloadpath>a</rayloadpath>");
		assertEquals("0", GameAPI.apiCall(9030, null, null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":2}", null));
		assertEquals("", GameAPI.apiCall(9023, "{}", null));
		// With no config at all, even the platform name falls back to an empty string.
		useConfig(null);
		assertEquals("", GameAPI.apiCall(9001, null, null));
	}

	@Test
	public void deviceAnswers() throws Exception {
		// Robolectric sets the build and locale values so the device strings are known. 9007 joins
		// brand, model and release with ;!;. 9008 drops the space from the model, joins the parts
		// with double underscores and keeps only major.minor of the release, so 12.1.3 becomes
		// 12.1.
		ShadowBuild.setBrand("Huawei");
		ShadowBuild.setModel("Mate 60");
		ShadowBuild.setVersionRelease("12.1.3");
		Locale.setDefault(Locale.US);
		assertEquals("Huawei;!;Mate 60;!;12.1.3", GameAPI.apiCall(9007, null, null));
		assertEquals("Huawei__Mate60__12.1", GameAPI.apiCall(9008, null, null));
		assertEquals(GameHost.ANDROID_ID, GameAPI.apiCall(9021, null, null));
		assertEquals("en_US", GameAPI.apiCall(9002, null, null));
		assertEquals("en", GameAPI.apiCall(9014, null, null));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), GameAPI.apiCall(9079, null, null));
		// 9011 reads a manifest meta-data key; an unknown key gives null, not an empty string.
		assertEquals("tank_huawei_zhichi",
				GameAPI.apiCall(9011, "{\"key\":\"zhichi_appkey\",\"valuetype\":\"string\"}", null));
		assertNull(GameAPI.apiCall(9011, "{\"key\":\"none\",\"valuetype\":\"string\"}", null));

		assertEquals(GameHost.DEVICE_ID, GameAPI.apiCall(9560, null, null));
		// Once the shadow telephony manager denies READ_PHONE_STATE, 9560 returns an empty string
		// instead of the device id.
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) tank.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setReadPhoneStatePermission(false);
		assertEquals("", GameAPI.apiCall(9560, null, null));
	}

	@Test
	public void malformedJsonAndUnknownTypes() throws Exception {
		// Bad JSON does not stop a call that needs no arguments, and an unknown type gives an
		// empty string. Type 20 also returns empty, but once the looper settles it sends reply 10
		// with code 5 and an empty message.
		assertEquals("androidhuawei", GameAPI.apiCall(9001, "{bad", null));
		assertEquals("", GameAPI.apiCall(4242, null, null));
		assertEquals("", GameAPI.apiCall(20, null, null));
		GameHost.settle(0);
		assertEquals("{\"code\":5,\"message\":\"\"}", GameHost.response(10));
	}

	@Test
	public void casesForOtherPlatformsAndBDPushDoNothingHere() {
		for (int type : new int[] { 22, 23, 26, 29, 2005, 35, 9500, 9501 }) {
			assertEquals("", GameAPI.apiCall(type, "{}", null));
		}
		assertEquals(false, GameAPI.checkIfHasFacebookFunction());
		assertEquals(false, GameAPI.checkIfHasBDPushFunction());
	}

	@Test
	public void callsReachTheEngine() throws Exception {
		assertEquals("", GameAPI.sendSynRequestToServer(1, "http://localhost/game", null));
		// 7002 hands encryptstr back unchanged; a null JSON argument gives an empty string.
		assertEquals("plain", GameAPI.callApiWithRetToGame(7002, new JSONObject("{\"encryptstr\":\"plain\"}")));
		assertEquals("", GameAPI.callApiWithRetToGame(1, (JSONObject) null));
	}

	@Test
	public void formatCppData() throws Exception {
		// formatCppData leaves out data when the argument is empty or null, and otherwise nests
		// the object under data.
		assertEquals("{\"code\":0}", GameAPI.formatCppData(0, "").toString());
		assertEquals("{\"code\":0}", GameAPI.formatCppData(0, null).toString());
		assertEquals("{\"code\":1,\"data\":{\"a\":1}}",
				GameAPI.formatCppData(1, new JSONObject("{\"a\":1}")).toString());
	}

	@Test
	public void exitIsIgnoredUntilTheGameAllowsIt() throws Exception {
		// While checkIfCanClickRet is false, exit request 14 sends nothing. Call 9006 sets the
		// flag, after which 14 sends an empty 9998 reply. The finally block restores true because
		// the flag is static and would otherwise leak into later tests.
		GameAPI.checkIfCanClickRet = false;
		try {
			GameAPI.apiCall(14, "", null);
			GameHost.settle(0);
			assertNull(GameHost.response(9998));
			GameAPI.apiCall(9006, null, null);
			assertTrue(GameAPI.checkIfCanClickRet);
			GameAPI.apiCall(14, "", null);
			GameHost.settle(0);
			assertEquals("", GameHost.response(9998));
		} finally {
			GameAPI.checkIfCanClickRet = true;
		}
	}
}

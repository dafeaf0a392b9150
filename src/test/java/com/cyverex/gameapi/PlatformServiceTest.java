/*
 * Tests the platform service's answers, both through GameAPI.apiCall and directly on
 * GameAPI.platformAPI. The cases are opening URLs, custom actions given as an action name plus
 * parms, emoji filtering, real-name replies sent to the engine, language codes, the custom info
 * string built from a store item, and version and meta-data lookups. Each test launches the
 * activity first, so the platform service has a current activity from which to start intents and
 * attach web views.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import com.cyverex.android.tank.GameHost;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.StoreItem;
import com.sobot.chat.SobotApi;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PlatformServiceTest {

	private Tank tank;

	@Before
	public void launch() throws Exception {
		tank = GameHost.launch();
		GameHost.settle(0);
	}

	/**
	 * Wraps a custom action for call 9041 as action plus parms. parms is inserted as raw JSON
	 * text, so callers pass an object literal.
	 */
	private static String custom(String action, String parms) {
		return GameAPI.apiCall(9041, "{\"action\":\"" + action + "\",\"parms\":" + parms + "}", null);
	}

	@Test
	public void urlsOpenInTheBrowserOrInTheApp() throws Exception {
		// 9009 opens the URL with an ACTION_VIEW intent and returns null; without a url nothing is
		// started.
		assertNull(GameAPI.apiCall(9009, "{\"url\":\"http://localhost/news\"}", null));
		Intent browser = shadowOf(tank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/news", browser.getDataString());
		assertNull(GameAPI.apiCall(9009, "{}", null));
		assertNull(shadowOf(tank).getNextStartedActivity());

		// 9020 opens the URL in an RWebView on the activity's window. showclose 1 shows the close
		// button, and clicking it removes the view.
		assertEquals("", GameAPI.apiCall(9020, "{\"url\":\"http://localhost/notice\",\"showclose\":1}", null));
		GameHost.settle(0);
		ViewGroup decor = (ViewGroup) tank.getWindow().getDecorView();
		RWebView web = (RWebView) decor.getChildAt(decor.getChildCount() - 1);
		assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());
		ViewGroup closeLayer = (ViewGroup) web.getChildAt(0);
		assertTrue(closeLayer.getChildAt(0).isShown());
		closeLayer.getChildAt(0).performClick();
		GameHost.settle(0);
		assertEquals(-1, decor.indexOfChild(web));
	}

	@Test
	public void customActions() throws Exception {
		ShadowBuild.setModel("Mate 60");
		ShadowBuild.setVersionRelease("12");
		// getDeviceType joins the model, without its space, to the release with an underscore. An
		// unknown value or missing parms returns an empty string.
		assertEquals("Mate60_12", custom("customAction", "{\"value\":\"getDeviceType\"}"));
		assertEquals("", custom("customAction", "{\"value\":\"helpshift\"}"));
		assertEquals("", GameAPI.apiCall(9043, "{\"action\":\"customAction\"}", null));

		// The chat starts only when both userId and nickName are given. Its intent carries the
		// user id and the zhichi_appkey meta-data value.
		assertEquals("", custom("startZhiChiCustomerService", "{\"userId\":\"p1\",\"nickName\":\"Nick\"}"));
		Intent chat = shadowOf(tank).getNextStartedActivity();
		assertEquals(SobotApi.ACTION_CHAT, chat.getAction());
		assertEquals("p1", chat.getStringExtra("uid"));
		assertEquals("tank_huawei_zhichi", chat.getStringExtra("appkey"));
		assertEquals("", custom("startZhiChiCustomerService", "{\"userId\":\"p1\"}"));
		assertNull(shadowOf(tank).getNextStartedActivity());

		// The unread count is 0 until two agent messages arrive. Then 9044 returns 2, and the
		// engine also gets a 9600 reply with the action and the count.
		assertEquals("0", custom("getZhiChiUnreadMessageNum", "{}"));
		SobotApi.agentMessage(tank);
		SobotApi.agentMessage(tank);
		GameHost.settle(0);
		assertEquals("2", GameAPI.apiCall(9044, "{\"action\":\"getZhiChiUnreadMessageNum\",\"parms\":{}}", null));
		assertEquals("{\"action\":\"getZhiChiUnreadMessageNum\",\"data\":{\"num\":2}}", GameHost.response(9600));
	}

	@Test
	public void emojiFilter() {
		assertEquals("tank 1", GameAPI.apiCall(9081, "{\"parms\":{\"value\":\"tank 1\"}}", null));
		// The emoji, written as a surrogate pair, is removed from the text; when nothing is left
		// the answer is null rather than an empty string.
		assertEquals("tank", GameAPI.apiCall(9081, "{\"parms\":{\"value\":\"ta\uD83D\uDE00nk\"}}", null));
		assertNull(GameAPI.apiCall(9081, "{\"parms\":{\"value\":\"\uD83D\uDE00\"}}", null));
	}

	@Test
	public void realNameAuthResponses() throws Exception {
		PlatformService service = GameAPI.platformAPI;
		// Without extra data, the 9600 reply holds the player fields and
		// isRealNameAuthSystemOpened true. With extra data, name is copied, an empty id becomes
		// JSON null and isAntiAddictionSystemOpened is passed through. The third call, with id 7
		// and no anti-addiction flag, gives a reply holding only the action.
		service.doResponsePlayerRealNameAuthInfor("p1", true, false, 30, null);
		GameHost.settle(0);
		assertEquals("{\"action\":\"doResponsePlayerRealNameAuthInfor\",\"data\":{\"player\":{\"pid\":\"p1\","
				+ "\"isRealName\":true,\"isAdult\":false,\"duration\":30},\"isRealNameAuthSystemOpened\":true}}",
				GameHost.response(9600));
		service.doResponsePlayerRealNameAuthInfor("p1", true, true, 0,
				new JSONObject("{\"name\":\"N\",\"id\":\"\",\"isAntiAddictionSystemOpened\":true}"));
		GameHost.settle(0);
		JSONObject data = new JSONObject(GameHost.response(9600)).getJSONObject("data");
		assertEquals("N", data.getJSONObject("player").getString("name"));
		assertTrue(data.getJSONObject("player").isNull("id"));
		assertTrue(data.getBoolean("isAntiAddictionSystemOpened"));
		service.doResponsePlayerRealNameAuthInfor("p1", true, true, 0, new JSONObject("{\"name\":\"N\",\"id\":\"7\"}"));
		GameHost.settle(0);
		assertEquals("{\"action\":\"doResponsePlayerRealNameAuthInfor\"}", GameHost.response(9600));
	}

	@Test
	public void languages() {
		// Chinese maps to zh-Hant for TW and HK, to zh-Hans for CN, and to en with no country. The
		// other listed languages map to their language code, and Japanese falls back to en. The
		// default locale is restored afterwards because it is global to the JVM.
		String[][] cases = { { "zh_TW", "zh-Hant" }, { "zh_HK", "zh-Hant" }, { "zh_CN", "zh-Hans" },
				{ "zh", "en" }, { "th_TH", "th" }, { "de_DE", "de" }, { "ru_RU", "ru" },
				{ "ko_KR", "ko" }, { "es_ES", "es" }, { "tr_TR", "tr" }, { "pt_BR", "pt" }, { "fr_FR", "fr" },
				{ "ja_JP", "en" } };
		Locale before = Locale.getDefault();
		try {
			for (String[] c : cases) {
				String[] parts = c[0].split("_");
				Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
				assertEquals(c[0], c[1], GameAPI.platformAPI.getLanguage());
			}
			Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
			assertEquals("zh-Hant", GameAPI.platformAPI.getLanguage());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void customInfo() throws Exception {
		PlatformService service = GameAPI.platformAPI;
		// The custom info joins these fields with underscores and ends with one: game id, zone, a
		// platform tag (and, or 3th when thirdpay is 1), user level, VIP level, server timestamp,
		// platform user id, item index, tu and total price. Without itemindex, the index is the
		// last part of the id split on underscores, here 105. The second item's total is 2 × 3 =
		// 6.0.
		assertEquals("g1_3_and_20_2_1700000000_u9_105_0_6.0_", service.formatDataCustomInfo(new StoreItem(new JSONObject(
				"{\"id\":\"pack_gold_105\",\"price\":6,\"gameid\":\"g1\",\"zoneid\":\"3\",\"userlv\":\"20\","
				+ "\"viplv\":\"2\",\"servertimestamp\":\"1700000000\",\"platformUserID\":\"u9\"}"))));
		assertEquals("__3th_____7_1_6.0_", service.formatDataCustomInfo(new StoreItem(new JSONObject(
				"{\"id\":\"a_b\",\"itemindex\":\"7\",\"thirdpay\":\"1\",\"tu\":\"1\",\"price\":0,"
				+ "\"unitprice\":2,\"count\":3}"))));
	}

	@Test
	public void versionAndMetaData() throws Exception {
		// With the swapped config getCVersion answers 1. getAndroidOSVersion with null arguments
		// returns the SDK level as a string.
		GameAPITest.useConfig("<platform>androidhuawei</platform>");
		assertEquals("1", GameAPI.platformAPI.getCVersion());
		assertSame(tank, GameAPI.platformAPI.getCurrentActivity());
		assertEquals("tank_huawei_zhichi", GameAPI.platformAPI.getMetaData(tank, "zhichi_appkey"));
		assertEquals(tank.getPackageName(), GameAPI.platformAPI.getPackageName());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), GameAPI.platformAPI.getAndroidOSVersion(null, null));
	}
}

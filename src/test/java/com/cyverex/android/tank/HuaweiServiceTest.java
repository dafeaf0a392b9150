/*
 * Robolectric tests of the Huawei platform service as the game drives it through GameAPI.apiCall:
 * login (13), purchase (11) and consume (12), the sign-in and pay pages' results (request codes
 * 3000 and 4002), price scaling, the role report (9024), end of play time (9013) and updates
 * (9997). Each test starts from a fresh launch, and answers the game received are read with
 * GameHost.response after GameHost.settle lets posted work finish.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.cocos2dx.lib.GameStandIn;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaweiServiceTest {

	/**
	 * Price 6, game g1, zone 3 and index 2 reappear in the developer payload checked below.
	 */
	private static final String ITEM = "{\"id\":\"gold_60\",\"price\":6,\"gameid\":\"g1\",\"zoneid\":\"3\",\"itemindex\":\"2\"}";

	private Tank tank;

	@Before
	public void launch() throws Exception {
		tank = GameHost.launch();
		GameHost.settle(0);
	}

	/** Starts purchase 11 and gives the pay page's intent. */
	private Intent openPayPage() throws Exception {
		// The call must start the pay page for result, with request code 4002 and the IAP pay
		// action.
		GameAPI.apiCall(11, ITEM, null);
		ShadowActivity.IntentForResult payPage = shadowOf(tank).getNextStartedActivityForResult();
		assertEquals(4002, payPage.requestCode);
		assertEquals(IapClient.ACTION_PAY, payPage.intent.getAction());
		return payPage.intent;
	}

	/** The pay page answers resultCode with data. */
	private void payPageAnswers(Intent data) throws Exception {
		GameStandIn.responses.clear();
		// Always RESULT_OK; the cases differ only in data.
		tank.onActivityResult(4002, Activity.RESULT_OK, data);
		GameHost.settle(0);
	}

	private static Intent returnCode(int code) {
		return new Intent().putExtra("returnCode", code);
	}

	@Test
	public void loginGivesTheHuaweiPlayer() throws Exception {
		assertEquals("", GameAPI.apiCall(13, "{}", null));
		GameHost.settle(0);
		JSONObject login = new JSONObject(GameHost.response(13));
		assertEquals(0, login.getInt("code"));
		JSONObject data = login.getJSONObject("data");
		assertEquals("standin0001", data.getString("pid"));
		assertEquals("LJ_", data.getString("pidPre"));
		assertEquals("channel_huawei", data.getString("nickname"));
		assertEquals("4", data.getString("userType"));
		assertFalse(data.getString("token").isEmpty());

		GameStandIn.responses.clear();
		GameAPI.apiCall(30, "{}", null);
		GameHost.settle(0);
		assertNotNull(GameHost.response(13));
	}

	@Test
	public void loginBeforeInitOnlyRetriesInit() throws Exception {
		// A second service set up here: its first login only retries init and calls back nothing,
		// and the next login, after settling, gets code 0.
		AndroidhuaweiService service = new AndroidhuaweiService();
		service.setup(tank, null);
		final JSONObject[] got = new JSONObject[1];
		ActionListener listener = new ActionListener() {
			@Override
			public void callback(int actionType, JSONObject data) {
				got[0] = data;
			}
		};
		assertEquals("", service.login(new JSONObject(), listener));
		GameHost.settle(0);
		assertNull(got[0]);
		service.login(new JSONObject(), listener);
		GameHost.settle(0);
		assertEquals(0, got[0].getInt("code"));
	}

	@Test
	public void signInPageResult() throws Exception {
		GameStandIn.responses.clear();
		// Code 1 comes for statusCode 1, for a cancel with data and for a cancel with null data;
		// only RESULT_OK with statusCode 0 gives code 0.
		tank.onActivityResult(3000, Activity.RESULT_OK, new Intent()
				.putExtra("HUAWEIID_SIGNIN_RESULT", "{\"statusCode\":1,\"openId\":\"x\"}"));
		tank.onActivityResult(3000, Activity.RESULT_CANCELED, new Intent());
		tank.onActivityResult(3000, Activity.RESULT_CANCELED, null);
		GameHost.settle(0);
		assertEquals("[13 {\"code\":1}, 13 {\"code\":1}, 13 {\"code\":1}]", GameStandIn.responses.toString());
		tank.onActivityResult(3000, Activity.RESULT_OK, new Intent()
				.putExtra("HUAWEIID_SIGNIN_RESULT", "{\"statusCode\":0,\"openId\":\"x\"}"));
		GameHost.settle(0);
		assertTrue(GameHost.response(13).startsWith("{\"code\":0"));
	}

	@Test
	public void purchaseIsPaidOwnedAndConsumed() throws Exception {
		Intent payPage = openPayPage();
		// Built from game g1, zone 3, index 2 and price 6 written as "6.0".
		assertEquals("g1_3_and_____2_0_6.0_", payPage.getStringExtra("developerPayload"));
		payPageAnswers(Iap.getIapClient(tank).pay(payPage, 600));
		JSONObject paid = new JSONObject(GameHost.response(11));
		assertEquals(0, paid.getInt("code"));
		assertEquals(1, paid.getJSONObject("data").getInt("isClientTriggerPurchase"));
		JSONObject purchase = new JSONObject(paid.getJSONObject("data").getString("data"));
		assertEquals("gold_60", purchase.getString("productId"));
		// The order id the game gets is the payload that went to the pay page.
		assertEquals(payPage.getStringExtra("developerPayload"), purchase.getString("apporderid"));
		assertEquals(600, purchase.getLong("price"));
		assertEquals(0, purchase.getInt("purchaseState"));

		// Owned and not consumed: buying again delivers it again instead.
		GameStandIn.responses.clear();
		GameAPI.apiCall(11, ITEM, null);
		GameHost.settle(0);
		// No pay page opens; the owned purchase is sent again as the identical response.
		assertNull(shadowOf(tank).getNextStartedActivityForResult());
		assertEquals(paid.toString(), GameHost.response(11));

		assertEquals("", GameAPI.apiCall(12, "{}", null));
		assertEquals("", GameAPI.apiCall(12, null, null));
		GameAPI.apiCall(12, "{\"purchaseToken\":\"" + purchase.getString("purchaseToken") + "\"}", null);
		openPayPage();
	}

	@Test
	public void payPageResults() throws Exception {
		Intent payPage = openPayPage();
		// An empty answer shows a cancel toast and sends the game nothing.
		payPageAnswers(new Intent());
		assertEquals("Order has been canceled!", ShadowToast.getTextOfLatestToast());
		assertNull(GameHost.response(11));

		Intent paid = Iap.getIapClient(tank).pay(payPage, 600);
		// returnCode -1 shows a state error toast, yet the game still gets a response 11; so does
		// 60051.
		payPageAnswers(returnCode(-1));
		assertEquals("Order state error!", ShadowToast.getTextOfLatestToast());
		assertNotNull(GameHost.response(11));

		payPageAnswers(returnCode(60051));
		assertNotNull(GameHost.response(11));

		// The same paid data with purchaseState 1 sends nothing; only state 0 is delivered.
		payPageAnswers(new Intent(paid).putExtra("inAppPurchaseData",
				paid.getStringExtra("inAppPurchaseData").replace("\"purchaseState\":0", "\"purchaseState\":1")));
		assertNull(GameHost.response(11));

		tank.onActivityResult(4002, Activity.RESULT_OK, null);
	}

	@Test
	public void priceIsScaledUnderTu() throws Exception {
		AndroidhuaweiService service = (AndroidhuaweiService) GameAPI.platformAPI;
		// Without "tu" the price stays 6; with "tu" "1", 6 becomes 600.
		assertEquals(6.0, service.getTotalPrice(new StoreItem(new JSONObject("{\"price\":6}"))), 0);
		assertEquals(600.0, service.getTotalPrice(new StoreItem(new JSONObject("{\"price\":6,\"tu\":\"1\"}"))), 0);
	}

	@Test
	public void gameLoginCallbackSavesTheRoleRedeliversAndReports() throws Exception {
		Intent payPage = openPayPage();
		// Paid, but the answer never reaches the game, so the purchase is owned and undelivered;
		// the role report below redelivers it.
		Iap.getIapClient(tank).pay(payPage, 600);
		GameAPI.apiCall(13, "{}", null);
		// The tracker must be up for the user report to reach it.
		for (int i = 0; i < 50 && !GameAPI.isPTrackerInit; i++) {
			Thread.sleep(100);
		}
		GameStandIn.responses.clear();
		ShadowLog.clear();
		// Returns "" and then redelivers gold_60 as response 11, logs the player's id, name and
		// level under "HMS", and sends the name to the tracker.
		assertEquals("", GameAPI.apiCall(9024, "{\"username\":\"u1\",\"zoneid\":\"3\",\"gameid\":\"g1\",\"pid\":\"p1\",\"regdate\":\"20261217\",\"userlv\":\"9\"}", null));
		GameHost.settle(0);
		assertTrue(GameHost.response(11).contains("gold_60"));
		assertTrue(ShadowLog.getLogsForTag("HMS").toString().contains("player info saved: standin0001 u1 9"));
		assertTrue(GameHost.trackerGot("gameUserName=u1"));

		// After logout no role is saved.
		GameAPI.apiCall(27, "{}", null);
		ShadowLog.clear();
		GameAPI.apiCall(9024, "{\"username\":\"u2\",\"regdate\":\"1\"}", null);
		GameHost.settle(0);
		assertFalse(ShadowLog.getLogsForTag("HMS").toString().contains("player info saved"));
	}

	@Test
	public void endOfPlayTimeSwitchesUser() throws Exception {
		// Response 9013 comes only through posted work: absent at once, it arrives within five
		// settles with empty data.
		JosAppsClient.endPlayTime();
		assertNull(GameHost.response(9013));
		for (int i = 0; i < 5 && GameHost.response(9013) == null; i++) {
			GameHost.settle(0);
		}
		assertEquals("", GameHost.response(9013));
	}

	@Test
	public void updates() throws Exception {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With newerVersion set, checkUpdate finds an update and shows a dialog; finally resets it
		// so later tests see none.
		AppUpdateClient.newerVersion = new ApkUpgradeInfo();
		try {
			((AndroidhuaweiService) GameAPI.platformAPI).checkUpdate();
		} finally {
			AppUpdateClient.newerVersion = null;
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// With an updateUrl, 9997 opens that URL; without one it opens the store's details page
		// for the app's package.
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://localhost/tank.apk\"}", null);
		assertEquals("http://localhost/tank.apk", shadowOf(tank).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{}", null);
		Intent market = shadowOf(tank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galnenix.android.tank.lj2.huawei", market.getDataString());
	}
}

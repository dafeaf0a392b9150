/*
 * Tests store items, PaymentManager, and the in-app web view used for paying through a web page. A
 * recording platform replaces PaymentManager's platform, so a test can see which purchases and
 * callbacks reach it. The top child of the activity's decor view shows whether a web view is open.
 * The web view tests drive the view's WebViewClient directly with URLs, as a page would by
 * following links.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.cyverex.android.tank.GameHost;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/** A platform with a payment URL that records what PaymentManager asks of it. */
	static class RecordingPlatform extends PlatformService {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void setup(Activity act, ActionListener listener) {
		}

		@Override
		public String purchase(StoreItem item, ActionListener listener) {
			calls.add("purchase " + item.getID());
			return "ordered";
		}

		@Override
		public String purchaseCallback(int ret, JSONObject ext) {
			calls.add("callback " + ret + " " + ext);
			return "";
		}

		@Override
		public String getPaymentURL() {
			return "http://localhost/pay";
		}

		@Override
		public String getUID() {
			return "u9";
		}
	}

	/** Records what a web view hands to its listener. */
	static class Recorder implements ActionListener {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void callback(int actionType, JSONObject data) {
			calls.add(actionType + " " + data);
		}
	}

	private Tank tank;

	@Before
	public void launch() throws Exception {
		tank = GameHost.launch();
		GameHost.settle(0);
	}

	/**
	 * Installs a fresh recording platform, bound to the test activity, as PaymentManager's
	 * platform for the rest of the test.
	 */
	private RecordingPlatform recordingPlatform() {
		RecordingPlatform platform = new RecordingPlatform();
		platform.setCurrentActivity(tank);
		PaymentManager.instance().platform = platform;
		return platform;
	}

	private static StoreItem item(String json) throws Exception {
		return new StoreItem(new JSONObject(json));
	}

	/**
	 * Returns the last child of the window's decor view when it is an RWebView and null otherwise,
	 * so null means no web view is on top.
	 */
	private RWebView topView() {
		ViewGroup decor = (ViewGroup) tank.getWindow().getDecorView();
		return decor.getChildAt(decor.getChildCount() - 1) instanceof RWebView
				? (RWebView) decor.getChildAt(decor.getChildCount() - 1) : null;
	}

	@Test
	public void storeItem() throws Exception {
		// With price 0 the total comes from unitprice times count (2.5 × 2 = 5.0), and the
		// currency defaults to usd. tu set to 1 turns on the static GameAPI.tuType. setPID keeps
		// the first value, so the second call leaves p7.
		StoreItem item = item("{\"id\":\"gold\",\"price\":0,\"unitprice\":2.5,\"count\":2,\"tu\":\"1\"}");
		assertEquals(5.0, item.getTotalPrice(), 0);
		assertEquals("usd", item.getCurrency());
		assertEquals("gold", item.getPID());
		item.setPID("p7");
		assertEquals("p7", item.getPID());
		item.setPID("p8");
		assertEquals("p7", item.getPID());
		assertTrue(GameAPI.tuType);
		// A nonzero price wins over unitprice times count, and an item without tu resets
		// GameAPI.tuType to false.
		item = item("{\"id\":\"gold\",\"price\":6,\"unitprice\":2.5,\"count\":2,\"currency\":\"cny\"}");
		assertEquals(6.0, item.getTotalPrice(), 0);
		assertEquals("cny", item.getCurrency());
		assertEquals(false, GameAPI.tuType);
	}

	@Test
	public void gate2playHasNoPaymentUrlOnThisPlatform() throws Exception {
		// On the launched platform gate2play has no payment URL. The call still returns an order
		// id, which starts with an underscore, and after settling reply 10 reports code 6.
		assertTrue(GameAPI.apiCall(11, "{\"id\":\"gold\",\"paymenttype\":\"gate2play\"}", null).startsWith("_"));
		GameHost.settle(0);
		assertEquals("{\"code\":6,\"message\":\"No payment url!\"}", GameHost.response(10));
	}

	@Test
	public void paymentTypesAndResults() throws Exception {
		RecordingPlatform platform = recordingPlatform();
		PaymentManager payments = PaymentManager.instance();
		// A plain item goes to the platform's purchase; paymenttype card returns an empty string
		// and never reaches the platform.
		assertEquals("ordered", payments.purchase(item("{\"id\":\"a\"}"), null));
		assertEquals("", payments.purchase(item("{\"id\":\"b\",\"paymenttype\":\"card\"}"), null));

		StoreItem item = item("{\"id\":\"c\",\"name\":\"Gold\",\"price\":6,\"paymenttype\":\"gate2play\"}");
		// gate2play builds the order id from the UID plus an underscore. It opens the payment URL
		// in a web view, with item, name, uid, mid, appid, order id, currency and price as query
		// parameters.
		assertTrue(payments.purchase(item, null).startsWith("u9_"));
		GameHost.settle(0);
		RWebView page = topView();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
				"http://localhost/pay?item=c&name=Gold&uid=u9&mid=36&appid=tank&orderid=u9_"));
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&currency=usd&price=6.0"));
		// The gate2play purchase did not call the platform's purchase at once. After these three
		// results the platform has seen callback 0 tagged gate2play and then purchase c, so the
		// codes are handled differently.
		payments.onPurchaseResult(0, null);
		payments.onPurchaseResult(103, null);
		payments.onPurchaseResult(7, null);
		assertEquals("[purchase a, callback 0 {\"paymenttype\":\"gate2play\"}, purchase c]", platform.calls.toString());
	}

	@Test
	public void exitWhileTheGate2playPageShowsCancelsIt() throws Exception {
		RecordingPlatform platform = recordingPlatform();
		// With the gate2play page open, exit request 14 closes the page instead of exiting. The
		// listener gets code 201, the platform gets callback 1 tagged gate2play, and the web view
		// is gone. A second request 14 adds no immediate listener call.
		PaymentManager.instance().purchase(item("{\"id\":\"c\",\"paymenttype\":\"gate2play\"}"), null);
		GameHost.settle(0);
		Recorder exit = new Recorder();
		GameAPI.apiCall(14, "", exit);
		GameHost.settle(0);
		assertEquals("[14 {\"code\":201}]", exit.calls.toString());
		assertEquals("[callback 1 {\"paymenttype\":\"gate2play\"}]", platform.calls.toString());
		assertEquals(null, topView());

		GameAPI.apiCall(14, "", exit);
		assertEquals(1, exit.calls.size());
	}

	@Test
	public void webViewLinksAndCloseButton() throws Exception {
		Recorder recorder = new Recorder();
		RWebView web = new RWebView(tank, recorder);
		// rcallback: links are handled by the view and reported to its listener. facebookshare
		// gives 9015 with null data, getinvitereward:3 gives 9016 with the index as a string, and
		// closewebview removes the view from the window. An ordinary URL is loaded in place.
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "rcallback:facebookshare"));
		client.shouldOverrideUrlLoading(web, "rcallback:getinvitereward:3");
		client.shouldOverrideUrlLoading(web, "http://localhost/next");
		assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());
		assertEquals("[9015 null, 9016 {\"rewardIndex\":\"3\"}]", recorder.calls.toString());
		client.shouldOverrideUrlLoading(web, "rcallback:closewebview");
		assertEquals(null, topView());

		web = new RWebView(tank, recorder);
		// The web view's first child is the close layer. Its button is hidden until
		// setCloseBtnVisible(true); a click then reports action 1 with null data, as the third
		// recorded call, and removes the view.
		ViewGroup closeLayer = (ViewGroup) web.getChildAt(0);
		assertEquals(false, closeLayer.getChildAt(0).isShown());
		web.setCloseBtnVisible(true);
		closeLayer.getChildAt(0).performClick();
		GameHost.settle(0);
		assertEquals("1 null", recorder.calls.get(2));
		assertEquals(null, topView());
	}
}

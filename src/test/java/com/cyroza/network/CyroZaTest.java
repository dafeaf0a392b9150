/*
 * Robolectric tests of the tracking SDK: the install referrer reaching the tracker, a referrer
 * saved before init being sent and cleared by PTPlatform.init, init failing without its config,
 * and how NetworkClientHttpClientImpl turns server answers into result codes. The last test runs
 * its own local HttpServer and calls _connect on the calling thread, relying on the result
 * arriving before it returns.
 */
package com.cyroza.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.controller.PTController;
import com.cyroza.receiver.CyroZaReferrerReceiver;
import com.cyverex.android.tank.GameHost;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyroZaTest {

	private final List<String> seen = new ArrayList<String>();
	/**
	 * Slot 0 holds the init callback's code plus one, slot 1 turns 1 if the interrupted request
	 * calls back, slot 2 is the error thread's last code.
	 */
	private final int[] codes = { 0, 0, 0 };

	private static Intent referrer(String action, String referrer) {
		return new Intent(action).putExtra("referrer", referrer);
	}

	/**
	 * Polls 50 times at 100 ms, about five seconds.
	 */
	private static void waitForTrackerInit() throws InterruptedException {
		for (int i = 0; i < 50 && !GameAPI.isPTrackerInit; i++) {
			Thread.sleep(100);
		}
		assertTrue(GameAPI.isPTrackerInit);
	}

	@Test
	public void installReferrerReachesTheTracker() throws Exception {
		Tank tank = GameHost.launch();
		waitForTrackerInit();
		// The extra is sent URL-encoded, while the check below looks for the decoded
		// "utm_source=store".
		tank.sendBroadcast(referrer("com.android.vending.INSTALL_REFERRER", "utm_source%3Dstore")
				.setPackage(tank.getPackageName()));
		GameHost.settle(0);
		assertTrue(GameHost.trackerGot("referrer=utm_source=store"));
	}

	@Test
	public void referrerBeforeInitIsSavedAndSentAtInit() throws Exception {
		GameHost.launch();
		waitForTrackerInit();
		// Drops PTController's singleton so getInstance builds one with no app id or server
		// address, as before any init.
		Field controller = PTController.class.getDeclaredField("instance");
		controller.setAccessible(true);
		controller.set(null, null);

		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences saved = context.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY, 0);
		CyroZaReferrerReceiver receiver = new CyroZaReferrerReceiver();
		receiver.onReceive(context, referrer("other", "ignored"));
		assertEquals(false, saved.contains(CyroZaReferrerReceiver.REFERRER_KEY));
		receiver.onReceive(context, referrer("com.android.vending.INSTALL_REFERRER", "early"));
		assertEquals("early", saved.getString(CyroZaReferrerReceiver.REFERRER_KEY, null));

		// init reads CyroZaSDK.xml again, so the new controller points at GameHost's server; plus
		// one keeps 0 meaning "not called yet" and turns success 0 into 1.
		PTPlatform.init(context, new PTPlatform.PlatformInitCompleteCallback() {
			@Override
			public void onPlatformInitComplete(int code) {
				codes[0] = code + 1;
			}
		});
		assertTrue(GameHost.trackerGot("referrer=early"));
		// Checked at once: init removes the key with a synchronous commit right after queueing the
		// send.
		assertEquals(false, saved.contains(CyroZaReferrerReceiver.REFERRER_KEY));
		for (int i = 0; i < 50 && codes[0] == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, codes[0]);
	}

	@Test
	public void initWithoutItsConfigThrows() {
		// Opening CyroZaSDK.xml through this context throws IOException, so init fails before the
		// null callback is ever used.
		final Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return new AssetManager();
			}
		};
		assertThrows(IOException.class, () -> PTPlatform.init(noAssets, null));
	}

	/**
	 * Sends one POST with k="a b" on this thread and returns the delivered Result, or null if none
	 * came.
	 */
	private Response.Result connect(String address, String path) {
		final Response.Result[] result = new Response.Result[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("k", "a b");
		((NetworkClientHttpClientImpl) NetworkClient.getInstance())._connect(new Request(address + path,
				Request.POST, params, new Response() {
					@Override
					public void onResponse(Result r) {
						result[0] = r;
					}
				}));
		return result[0];
	}

	@Test
	public void networkClientResultCodesAndRetryByGet() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				// && binds tighter than ||, so "/drop" and any POST to a path ending in "open"
				// close unanswered; "/bad" gets a non-JSON body, "/error" a 500, all else 200 with
				// ret 3.
				if (path.equals("/drop") || path.endsWith("open") && exchange.getRequestMethod().equals("POST")) {
					exchange.close();
					return;
				}
				byte[] body = (path.equals("/bad") ? "nope" : "{\"ret\":3,\"data\":{\"a\":1}}").getBytes();
				exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			String address = "http://localhost:" + server.getAddress().getPort() + "/";
			PTController.getInstance().init(context, "test", address);
			Response.Result ok = connect(address, "ok");
			assertEquals(3, ok.code);
			assertEquals(1, ok.data.getInt("a"));
			// A 500 maps to 4, an unparsable body to 6 and a dropped connection to 5.
			assertEquals(4, connect(address, "error").code);
			assertEquals(6, connect(address, "bad").code);
			assertEquals(5, connect(address, "drop").code);
			// The dropped POST to the open pingback is repeated as GET, whose answer carries ret
			// 3.
			assertEquals(3, connect(address, "api/pingback/open").code);
			assertEquals("[POST /ok, POST /error, POST /bad, POST /drop, POST /api/pingback/open, "
					+ "GET /api/pingback/open?k=a+b]", seen.toString());

			// Error answers give their pooled connections back (the pool holds two a route).
			final String to = address;
			// If the two error answers kept their connections, the third call would wait; the
			// join's limit then fails the test instead of hanging it.
			Thread errors = new Thread(() -> {
				connect(to, "error");
				connect(to, "error");
				codes[2] = connect(to, "ok").code;
			});
			errors.start();
			errors.join(20000);
			assertEquals(3, codes[2]);

			Request interrupted = new Request(address + "ok", Request.GET, new HashMap<String, String>(),
					new Response() {
						@Override
						public void onResponse(Result result) {
							codes[1] = 1;
						}
					});
			// Interrupted before it starts, so _connect must not call back and codes[1] stays 0.
			interrupted.interrupt();
			((NetworkClientHttpClientImpl) NetworkClient.getInstance())._connect(interrupted);
			assertEquals(0, codes[1]);

			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
			assertEquals(1, connect(address, "ok").code);
			assertNull(connect(address, "ok").data);
		} finally {
			server.stop(0);
		}
	}
}

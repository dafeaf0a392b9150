/*
 * Runs the game activity under Robolectric and checks four things: launching sets up the
 * application, the platform service and payments; timed replies reach the engine on schedule; each
 * lifecycle callback is forwarded to the platform service; and the back key asks the game to exit
 * rather than finishing the activity. GameAPI and GameHost hold static state that the tests share,
 * so a test replaces GameAPI.platformAPI or launches again before it asserts.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.GameStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Records the lifecycle calls that the activity forwards. */
	static class RecordingService extends AndroidhuaweiService {
		final List<String> calls = new ArrayList<String>();

		@Override
		public String onGamePause() {
			calls.add("pause");
			return super.onGamePause();
		}

		@Override
		public String onGameStop() {
			calls.add("stop");
			return super.onGameStop();
		}

		@Override
		public String onGameRestart() {
			calls.add("restart");
			return super.onGameRestart();
		}

		@Override
		public String onGameStart() {
			calls.add("start");
			return super.onGameStart();
		}

		@Override
		public String onGameResume() {
			calls.add("resume");
			return super.onGameResume();
		}

		@Override
		public String onGameNewIntent(Intent intent) {
			calls.add("newIntent");
			// Returns an empty string without calling the parent, so a new intent is only
			// recorded.
			return "";
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			calls.add("permissions");
		}
	}

	@Test
	public void startSetsUpTheGameAndForwardsTheLifecycle() throws Exception {
		GameHost.launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("androidhuawei", GameAPI.getPlatformName());
		assertTrue(GameAPI.platformAPI instanceof AndroidhuaweiService);
		assertSame(GameAPI.platformAPI, PaymentManager.instance().platform);

		// The main looper is advanced in virtual time. After 2.9 s the reply tagged 9996 has been
		// posted but 9003 has not; the further 200 ms (3.1 s in total) brings the 9003 reply,
		// which is an empty string.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNotNull(GameHost.response(9996));
		assertNull(GameHost.response(9003));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("", GameHost.response(9003));

		// Launching sends an open pingback carrying appId tank_huawei to the tracking server,
		// which records it.
		assertTrue(GameHost.trackerGot("POST /api/pingback/open appId=tank_huawei"));
		// The tracker flag is polled in real time, in 100 ms steps at most 50 times (about 5 s),
		// and must be true afterwards.
		for (int i = 0; i < 50 && !GameAPI.isPTrackerInit; i++) {
			Thread.sleep(100);
		}
		assertTrue(GameAPI.isPTrackerInit);

		// HMS init ran a second after setup: login signs in at once.
		GameAPI.apiCall(13, "{}", null);
		GameHost.settle(1);
		assertTrue(GameHost.response(13).startsWith("{\"code\":0"));
	}

	@Test
	public void lifecycleCallsReachThePlatformAndResumePostsOne9003InThreeSeconds() throws Exception {
		ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
		RecordingService service = new RecordingService();
		GameAPI.platformAPI = service;
		// The chain runs pause, stop, restart, resume and newIntent. Android's restart path calls
		// onStart before onResume, which is why start sits between restart and resume in the
		// expected list.
		controller.pause().stop().restart().resume().newIntent(new Intent());
		controller.get().onRequestPermissionsResult(5, new String[0], new int[0]);
		assertEquals("[pause, stop, restart, start, resume, newIntent, permissions]",
				service.calls.toString());

		// The recorded responses are cleared so that only the pause and resume below are counted.
		// After three seconds of settling, exactly one reply tagged 9003 is expected.
		GameStandIn.responses.clear();
		controller.pause().resume();
		GameHost.settle(3);
		int count = 0;
		for (String response : GameStandIn.responses) {
			count += response.startsWith("9003 ") ? 1 : 0;
		}
		assertEquals(1, count);
	}

	@Test
	public void backKeyAsksTheGameToExit() throws Exception {
		Tank tank = GameHost.launch();
		// Returning true means the activity consumed the back key. After settling, the engine gets
		// an empty reply tagged 9998 and the activity is not finishing.
		assertTrue(tank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		GameHost.settle(0);
		assertEquals("", GameHost.response(9998));
		assertFalse(tank.isFinishing());
	}
}

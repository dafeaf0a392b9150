/*
 * Launches the game under Robolectric, then runs each non-empty line of standard input as a
 * command and prints what followed. report runs after the launch and after every command: it lets
 * posted work run, prints toasts, web views and started activities not yet printed, and cancels
 * activities started for result so the game gets an answer.
 */
package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyverex.gameapi.GameAPI;
import com.sobot.chat.SobotApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game (see README): the engine's calls come from standard input, one a line,
 * "<actionType> <json>"; "back" presses the back key, "referrer <text>" sends the install referrer
 * broadcast, "agentmessage" brings a customer-service agent's message.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {

	/**
	 * Counts and views already printed, so each shows once.
	 */
	private int toasts = 0;
	private final Set<View> webViews = new HashSet<View>();

	@Test
	public void play() throws Exception {
		Tank tank = GameHost.launch();
		report(tank);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("back")) {
				tank.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (line.startsWith("referrer ")) {
				// substring(9) drops "referrer ", so "referrer abc" sends "abc".
				tank.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
						.setPackage(tank.getPackageName()).putExtra("referrer", line.substring(9)));
			} else if (line.equals("agentmessage")) {
				SobotApi.agentMessage(tank);
			} else {
				// Splits at the first space only, so the JSON may hold spaces; "13 {}" calls
				// action 13 with "{}", and a bare "13" passes null.
				String[] call = line.split(" ", 2);
				try {
					String ret = GameAPI.apiCall(Integer.parseInt(call[0]), call.length > 1 ? call[1] : null, null);
					System.out.println("return: " + ret);
				} catch (NumberFormatException e) {
					System.out.println("not an action type: " + call[0]);
				}
			}
			report(tank);
		}
	}

	/**
	 * Lets posted work run, prints new toasts, web views added to the game's window and started
	 * activities, backs out of those started for result.
	 */
	private void report(Tank tank) throws Exception {
		// Advances the main looper's clock three seconds before looking.
		GameHost.settle(3);
		ShadowActivity shadow = shadowOf(tank);
		boolean more = true;
		// Repeats while an activity for result was found, since cancelling one can bring new
		// toasts, views or activities.
		while (more) {
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			ViewGroup window = (ViewGroup) tank.getWindow().getDecorView();
			for (int i = 0; i < window.getChildCount(); i++) {
				View view = window.getChildAt(i);
				if (view instanceof WebView && webViews.add(view)) {
					System.out.println("web view shown: " + shadowOf((WebView) view).getLastLoadedUrl());
				}
			}
			for (Intent started; (started = shadow.getNextStartedActivity()) != null;) {
				System.out.println("activity started: " + started.toUri(0));
			}
			ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
			more = forResult != null;
			// A negative request code gets no result from Android, so it is only drained.
			if (more && forResult.requestCode >= 0) {
				System.out.println("backing out of request " + forResult.requestCode);
				// Answers as if the user backed out, then settles so the game's reaction shows on
				// the next pass.
				shadow.callOnActivityResult(forResult.requestCode, Activity.RESULT_CANCELED, new Intent());
				GameHost.settle(3);
			}
		}
	}
}

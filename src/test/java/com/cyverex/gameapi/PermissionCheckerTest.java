/*
 * Checks PermissionChecker, which asks for permissions and reports one result code to a
 * PermissionCheckListener. It also checks how the activity routes onRequestPermissionsResult to
 * the checker first and then to the platform service. The expected codes are 0 when everything is
 * granted or nothing needs asking, -1 when a request comes back denied or empty, and -2 when an
 * application context is passed instead of an activity.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cyverex.android.tank.GameHost;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.util.PermissionCheckListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

	private static final String[] GAME_PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private final List<String> results = new ArrayList<String>();
	private final PermissionCheckListener listener = new PermissionCheckListener() {
		@Override
		public void onChecked(int result) {
			results.add("checked " + result);
		}
	};
	private Tank tank;

	@Before
	public void launch() throws Exception {
		tank = GameHost.launch();
	}

	@Test
	public void manifestPermissionsAreRequestedAndTheResultComesBackThroughTheActivity() {
		// The platform hears the result after the checker.
		GameAPI.platformAPI = new PaymentTest.RecordingPlatform() {
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				results.add("platform " + requestCode);
			}
		};
		// A null list makes the checker request the manifest permissions, here INTERNET, phone
		// state and storage, with request code 0.
		PermissionChecker.instance().checkPermission(tank, null, listener);
		assertArrayEquals(new String[] { Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, shadowOf(tank).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, shadowOf(tank).getLastRequestedPermission().requestCode);
		// Each result with code 0 reaches the checker and then the platform: granted gives 0,
		// while denied or empty gives -1. Code 9 reaches only the platform.
		tank.onRequestPermissionsResult(0, GAME_PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
		tank.onRequestPermissionsResult(0, GAME_PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
		tank.onRequestPermissionsResult(0, new String[0], new int[0]);
		tank.onRequestPermissionsResult(9, GAME_PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
		// Internet is granted at install; phone state and storage are denied.
		tank.onRequestPermissionsResult(0, shadowOf(tank).getLastRequestedPermission().requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
						PackageManager.PERMISSION_DENIED });
		assertEquals("[checked 0, platform 0, checked -1, platform 0, checked -1, platform 0, platform 9, "
				+ "checked -1, platform 0]",
				results.toString());
	}

	@Test
	public void grantedNothingToCheckAndFailedChecks() {
		PermissionChecker checker = PermissionChecker.instance();
		// An empty list reports 0 without asking, and the application context reports -2.
		// Permissions already granted report 0. None of the three makes the activity request
		// anything.
		checker.checkPermission(tank, new String[0], listener);
		checker.checkPermission(RuntimeEnvironment.getApplication(), GAME_PERMISSIONS, listener);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GAME_PERMISSIONS);
		checker.checkPermission(tank, GAME_PERMISSIONS, listener);
		assertEquals("[checked 0, checked -2, checked 0]", results.toString());
		assertEquals(null, shadowOf(tank).getLastRequestedPermission());
	}
}

/*
 * Checks LocalDataHelper, which keeps each value in the RayLocalData-plus-package preferences as
 * JSON with the value under data. Also checks IdentityAuth's JSON form, both by default and after
 * setIdentity.
 */
package com.cyverex.gameapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	@Test
	public void localDataIsSavedReadAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences sp = context.getSharedPreferences("RayLocalData" + context.getPackageName(), 0);
		LocalDataHelper data = LocalDataHelper.instance();
		data.saveData("server", "s3", context);
		assertEquals("s3", data.getData("server", context));
		assertEquals("{\"data\":\"s3\"}", sp.getString("server", null));

		// What an earlier run saved is read back from the preferences.
		sp.edit().putString("level", "{\"data\":12}").commit();
		// A number under data comes back as an Integer, while a stored value that is not such
		// JSON, like the bare 12, reads back as null.
		assertEquals(12, data.getData("level", context));
		sp.edit().putString("broken", "12").commit();
		assertNull(data.getData("broken", context));

		data.deleteData("server", context);
		assertNull(data.getData("server", context));
		assertEquals(false, sp.contains("server"));
	}

	@Test
	public void identityAuthJson() {
		IdentityAuth auth = new IdentityAuth();
		// The defaults are unauthenticated, an empty birth and auth type 1. getIdentity wraps them
		// in identityAuth, while formatIdentity returns the bare object.
		assertEquals("{\"identityAuth\":{\"isAuthenticated\":0,\"birth\":\"\",\"IdAuthType\":1}}", auth.getIdentity());
		auth.setIdentity(1, "2000-01-01", 2);
		assertEquals("{\"isAuthenticated\":1,\"birth\":\"2000-01-01\",\"IdAuthType\":2}", auth.formatIdentity().toString());
	}
}

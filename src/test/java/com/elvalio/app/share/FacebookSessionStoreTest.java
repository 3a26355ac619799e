/*
 * Saves a Facebook session through FacebookSessionStore and restores it into a new session object.
 * saveAndRestore always expects the token back and returns whether restore reported the session as
 * valid: valid for an expiry one hour ahead, invalid for one a second ago. clear must empty the
 * whole "digifit_profile_file" preferences file, after which restore returns false.
 */
package com.elvalio.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSessionStoreTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private boolean saveAndRestore(long expires) {
		Facebook session = new Facebook();
		session.setAccessToken("token-1");
		session.setAccessExpires(expires);
		FacebookSessionStore.save(session, ctx);
		Facebook fresh = new Facebook();
		boolean valid = FacebookSessionStore.restore(fresh, ctx);
		assertEquals("token-1", fresh.getAccessToken());
		return valid;
	}

	@Test
	public void restoredSessionIsValidUntilItExpires() {
		assertTrue(saveAndRestore(System.currentTimeMillis() + 3600000L));
		assertFalse(saveAndRestore(System.currentTimeMillis() - 1000L));
	}

	@Test
	public void clearEmptiesTheProfileFile() {
		// An expiry of 0 is still saved, which gives clear stored data to remove.
		saveAndRestore(0);
		FacebookSessionStore.clear(ctx);
		assertTrue(ctx.getSharedPreferences("digifit_profile_file", Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(FacebookSessionStore.restore(new Facebook(), ctx));
	}
}

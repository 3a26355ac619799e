/*
 * Checks on the Robolectric application that sensors start disabled, that saving product 10001
 * leaves them disabled, and that they are enabled once 10004 is saved; the last check runs after
 * both saves.
 */
package com.elvalio.kit.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvalio.kit.commerce.StoreProducts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElvalioAppPrivilegesTest {

	@Test
	public void sensorsNeedTheSensorsOrProPurchase() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(ElvalioAppPrivileges.isSensorsEnabled(app));
		StoreProducts.saveProductForPrivilege(app, 10001, "test-token");
		assertFalse(ElvalioAppPrivileges.isSensorsEnabled(app));
		StoreProducts.saveProductForPrivilege(app, 10004, "test-token");
		assertTrue(ElvalioAppPrivileges.isSensorsEnabled(app));
	}
}

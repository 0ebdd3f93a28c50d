/*
 * Registers with "reg-2" and then calls reRegisterDevice twice. With nothing changed, it must keep
 * the stored registration timestamp. After push is turned off, it must store a newer timestamp and
 * leave doPush false in the device record.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrerel.gcm.GCMIntentServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MelrerelManagerTest {

	@Test
	public void reRegisterDeviceRegistersAgainOnlyWhenAValueChanged() throws Exception {
		TestApp.start();
		GCMIntentServiceTest.register("reg-2");
		long registered = TestApp.prefs().getLong("registration_values_timestamp", 0);
		// The 5 ms sleep makes any new registration timestamp differ from the first, so the
		// greater-than check can tell them apart.
		Thread.sleep(5);

		assertTrue(MelrerelManager.reRegisterDevice());
		assertEquals(registered, TestApp.prefs().getLong("registration_values_timestamp", 0));

		new MelrerelManager().SetPushEnabled(false);
		assertTrue(MelrerelManager.reRegisterDevice());
		assertTrue(TestApp.prefs().getLong("registration_values_timestamp", 0) > registered);
		assertFalse(TestApp.device().getJSONObject("registration").getBoolean("doPush"));
	}
}

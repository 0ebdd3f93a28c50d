/*
 * Drives GCMIntentService directly with the intents GCM would deliver. A registration must reach
 * both the server and the SDK's preferences. Two pushes must each post a notification whose
 * settings follow the intent extras and the sound and vibration switches. Each service is built
 * through Robolectric and onHandleIntent runs on the test thread, so every effect is asserted
 * right after the call returns.
 */
package com.melrerel.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;
import com.melrerel.activities.InboxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/** Delivers a registration id to the service as GCM does. */
	public static void register(String regId) {
		// The registration id travels in the "registration_id" extra, the name GCM uses.
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", regId);
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
	}

	@Test
	public void registrationRegistersTheDeviceOnTheServer() throws Exception {
		TestApp.start();
		register("reg-1");

		assertEquals("reg-1", GCMRegistrar.getRegistrationId(MelrerelManager.getContext()));
		// The server's record for this device must hold the same id, so the registration call has
		// to reach the server before onHandleIntent returns.
		assertEquals("reg-1", TestApp.device().getJSONObject("registration").getString("regId"));
		assertTrue(TestApp.prefs().getBoolean(MelrerelManager.REGISTERED_ON_MELREREL, false));
		assertEquals("reg-1", TestApp.prefs().getString("registration_values_pt", null));
		// the attributes that the server keeps from the registration
		assertEquals(Build.VERSION.RELEASE, Melrerel.getDeviceOsNumber());
		assertEquals(Build.MODEL, Melrerel.getHardwareType());
		assertEquals("Android", Melrerel.getDevicePlatform());
		assertEquals("Android", Melrerel.getDeviceOsName());
		assertEquals(java.util.Locale.getDefault().toString(), Melrerel.getDeviceLocale());
		assertEquals(java.util.Locale.getDefault().getCountry(), Melrerel.getDeviceCountry());
		assertTrue(Melrerel.getDeviceResolution().matches("\\d+x\\d+"));
		assertEquals(String.valueOf(TestApp.prefs().getInt("registration_values_density", 0)), Melrerel.getDeviceDensity());
		// The SDK reports a fixed version string.
		assertEquals("1.45", Melrerel.getDeviceSdkVersion());
	}

	@Test
	public void pushPostsANotificationThatOpensTheMessage() throws Exception {
		TestApp.start();
		// The "apbcd" extra carries 77, which must become both the notification id and the
		// messageId of the opening intent.
		Intent push = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("apbcd", "77")
				.putExtra("alert", "Zombies ahead").putExtra("push_title", "Blitz").putExtra("sound", "horn.wav");
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);

		NotificationManager manager = (NotificationManager) MelrerelManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(77);
		assertEquals("Blitz", shadowOf(notification).getContentTitle());
		assertEquals("Zombies ahead", shadowOf(notification).getContentText());
		// The sound extra horn.wav must map to a raw resource named horn, without the extension.
		assertTrue(notification.sound.toString().endsWith("/raw/horn"));
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(InboxMessage.class.getName(), open.getComponent().getClassName());
		assertEquals(77, open.getLongExtra("messageId", 0));
		assertTrue(open.getBooleanExtra("hasMessage", false));

		// with sound and vibration switched off, and a push that is not an inbox message
		new MelrerelManager().SetSoundEnabled(false);
		new MelrerelManager().SetVibrateEnabled(false);
		// This push uses "p" instead of "apbcd": notification 78 must still get an opening intent,
		// but with hasMessage false.
		push = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("p", "78").putExtra("sound", "horn.wav");
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);
		notification = shadowOf(manager).getNotification(78);
		// With sound off the sound extra is ignored, and with vibration off the vibrate default is
		// cleared.
		assertNull(notification.sound);
		assertEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);
		assertNotNull(notification.contentIntent);
		assertEquals(false, shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("hasMessage", true));
	}
}

/*
 * Checks how the launcher starts the SDK. With the local server, the launcher must store the
 * server's configuration in preferences and report the app active. With an unreachable server, it
 * must give up without becoming ready. Pausing and stopping must record a time in app, which the
 * next active report sends.
 */
package com.solrenor.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZombieBlitzTest {

	@Test
	public void launcherStartsTheSdkWithTheServersConfiguration() throws Exception {
		TestApp.start();

		assertTrue(Melrerel.isReady());
		SharedPreferences prefs = TestApp.prefs();
		assertEquals(TestApp.state().getLong("appId"), prefs.getLong("AppID", 0));
		assertEquals("Zombie news", prefs.getString("mailboxTitle", null));
		assertEquals("4242", prefs.getString("projectId", null));
		assertTrue(prefs.getBoolean("feedbackEnabled", false));
		assertTrue(prefs.getBoolean("moreAppsEnabled", false));
		// The SDK key and the launcher class are kept in a separate preferences file named
		// "melrerel_pref".
		SharedPreferences keys = MelrerelManager.getContext().getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
		assertEquals(TestApp.KEY, keys.getString("mSetAppSDKKey", null));
		assertEquals(ZombieBlitz.class.getName(), keys.getString("mSetAppDefaultActivityClass", null));
		assertNotNull(TestApp.report("reportApplicationActive"));
	}

	@Test
	public void withoutTheServerSetupStopsAndTheSdkIsNotReady() throws Exception {
		TestApp.newDevice();
		String url = System.getProperty("melrerel.url");
		System.setProperty("melrerel.url", "http://127.0.0.1:1/api/");
		try {
			Robolectric.buildActivity(ZombieBlitz.class).setup();
			// lastUpdate is written even when setup fails, so the test waits on it.
			TestApp.waitFor(() -> TestApp.prefs().contains("lastUpdate"));
		} finally {
			System.setProperty("melrerel.url", url);
		}
		assertFalse(Melrerel.isReady());
		assertEquals(0, TestApp.prefs().getLong("AppID", 0));
	}

	@Test
	public void stoppingRecordsTheTimeInAppThatTheNextReportSends() throws Exception {
		ActivityController<ZombieBlitz> launcher = TestApp.start();
		// Sleeping 20 ms makes the recorded interval at least 20.
		Thread.sleep(20);
		launcher.pause().stop();
		long start = TestApp.prefs().getLong("TimeInAppT0", 0);
		long stop = TestApp.prefs().getLong("TimeInAppT1", 0);
		assertTrue(stop - start >= 20);

		assertTrue(MelrerelManager.reportApplicationActive());
		// The report must carry exactly the difference between the stop and start times.
		assertEquals(stop - start, TestApp.report("reportApplicationActive").getLong("timeInApp"));
	}
}

package com.solrenor.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.Melrerel;
import com.melrerel.TestApp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	}
}

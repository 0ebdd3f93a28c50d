/*
 * Checks that the More apps and Feedback screens each load their page in a WebView and, on back,
 * start the Inbox and finish. Both tests begin with TestApp.start so the SDK holds the server's
 * configuration.
 */
package com.melrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;
import com.solrenor.zombieblitz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	/**
	 * The WebView's last loaded URL must equal url, and pressing back must start the Inbox and
	 * finish the screen.
	 */
	private static void assertOpensAndCloses(Activity screen, int webViewId, String url) {
		assertEquals(url, shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl());
		screen.onBackPressed();
		assertEquals(Inbox.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void moreAppsShowsTheAppsOfThisAppId() throws Exception {
		TestApp.start();
		MoreApps screen = Robolectric.buildActivity(MoreApps.class).setup().get();
		// The expected address is the SDK's more-apps base URL followed by the app id that the
		// server assigned.
		assertOpensAndCloses(screen, R.id.melrerel_default_moreapps_webview,
				MelrerelManager.getMoreAppsUrl() + TestApp.state().getLong("appId"));
	}

	@Test
	public void feedbackShowsTheFeedbackPage() throws Exception {
		TestApp.start();
		Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
		assertOpensAndCloses(screen, R.id.melrerel_default_feedback_webview, MelrerelManager.getFeedbackUrl());
	}
}

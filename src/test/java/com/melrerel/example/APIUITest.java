/*
 * Presses each of the three buttons of the APIUI example screen and checks the SDK's debug log
 * lines and what the server recorded for the device. Debug logging is switched on after start and
 * off again in quiet, because the setting is static and would otherwise carry into later tests.
 */
package com.melrerel.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class APIUITest {

	@After
	public void quiet() {
		MelrerelManager.setDebug(false);
	}

	/**
	 * Scans the log lines Robolectric captured under the tag "Melrerel" and matches whole messages
	 * exactly.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Melrerel")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theThreeButtonsRunTheirCallsOnTheServer() throws Exception {
		TestApp.start();
		MelrerelManager.setDebug(true);
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(APIUI.class).setup().get().findViewById(android.R.id.content);
		// The first child of the content frame is the layout that holds the buttons, which are
		// then reached by index.
		LinearLayout buttons = (LinearLayout) content.getChildAt(0);

		buttons.getChildAt(0).performClick();
		// The calls complete asynchronously; the test waits for one line and then expects the
		// others to be logged already.
		TestApp.waitFor(() -> logged("Got alias from device = null"));
		assertTrue(logged("Are they the same ? true"));
		assertTrue(logged("Remove properly ? true"));

		assertEquals("Tags test", ((Button) buttons.getChildAt(1)).getText().toString());
		buttons.getChildAt(1).performClick();
		TestApp.waitFor(() -> logged("Add suppose to return false -false"));
		// After the tags calls the server must hold only "news" for this device.
		assertEquals("[\"news\"]", TestApp.device().getJSONArray("tags").toString());

		buttons.getChildAt(2).performClick();
		TestApp.waitFor(() -> logged("Products purchased of device = 1"));
		assertTrue(logged("In-app payment of device = 1.5"));
		JSONObject attributes = TestApp.device().getJSONObject("attributes");
		// A delta of 0 requires the payment to arrive exactly as 1.5.
		assertEquals(1.5, attributes.getDouble("payment"), 0);
		assertEquals(1, attributes.getInt("numProductPurchased"));
	}
}

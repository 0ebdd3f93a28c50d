/*
 * Calls AddTagToDevice as an AIR extension function with an empty FREContext. It checks that
 * "sports" and then "news" are added, in that order, to a device that starts with no tags. Each
 * call waits through TestApp.waitFor until the device record shows the new count before going on.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTagToDeviceTest {

	@Test
	public void theFunctionAddsItsTagEvenToADeviceWithoutTags() throws Exception {
		TestApp.start();
		assertNull(Melrerel.getDeviceTags());
		FREContext air = new FREContext() {
		};

		new AddTagToDevice().call(air, new FREObject[] {FREObject.newObject("sports")});
		TestApp.waitFor(() -> TestApp.device().has("tags") && TestApp.device().getJSONArray("tags").length() == 1);
		new AddTagToDevice().call(air, new FREObject[] {FREObject.newObject("news")});
		TestApp.waitFor(() -> TestApp.device().getJSONArray("tags").length() == 2);
		assertEquals("[\"sports\",\"news\"]", TestApp.device().getJSONArray("tags").toString());
	}
}

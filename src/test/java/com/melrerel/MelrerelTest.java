/*
 * Runs the Melrerel facade against the device record from TestApp and against the local inbox
 * table. Most tests start with TestApp.start, while the inbox count test uses TestApp.newDevice
 * and writes rows directly.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrerel.inbox.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MelrerelTest {

	/**
	 * Wraps the given tags in a mutable ArrayList, the list type that the tag calls take and
	 * return.
	 */
	private static ArrayList<String> tags(String... tags) {
		return new ArrayList<String>(Arrays.asList(tags));
	}

	@Test
	public void aliasIsSetReadAndRemoved() throws Exception {
		TestApp.start();
		assertTrue(Melrerel.setDeviceAlias("zed"));
		assertEquals("zed", Melrerel.getDeviceAlias());
		assertEquals("zed", TestApp.device().getString("alias"));

		assertTrue(Melrerel.removeDeviceAlias());
		assertNull(Melrerel.getDeviceAlias());
		assertFalse(TestApp.prefs().contains("alias"));
	}

	@Test
	public void tagsFromThePredefinedListAreAddedAndRemoved() throws Exception {
		TestApp.start();
		assertEquals(tags("news", "sports"), Melrerel.getTagList());
		assertNull(Melrerel.getDeviceTags());

		assertTrue(Melrerel.addTagsToDevice(tags("news", "sports")));
		assertEquals(tags("news", "sports"), Melrerel.getDeviceTags());
		// A list holding a tag outside getTagList ("brains") fails as a whole, and the device
		// keeps only news and sports.
		assertFalse(Melrerel.addTagsToDevice(tags("news", "brains")));
		assertEquals(tags("news", "sports"), Melrerel.getDeviceTags());

		assertTrue(Melrerel.removeTagsFromDevice(tags("news")));
		assertEquals(tags("sports"), Melrerel.getDeviceTags());
	}

	@Test
	public void theCachedTagsAndAliasSkipTheServerUntilTheyChange() throws Exception {
		TestApp.start();
		assertTrue(Melrerel.addTagsToDevice(tags("sports")));
		assertTrue(Melrerel.setDeviceAlias("zed"));
		MelrerelManager.setReady(false);

		// not ready: only what the cache already holds succeeds
		assertTrue(Melrerel.addTagsToDevice(tags("sports")));
		assertTrue(Melrerel.setDeviceAlias("zed"));
		assertFalse(Melrerel.addTagsToDevice(tags("news")));
		assertFalse(Melrerel.setDeviceAlias("ned"));
		assertFalse(Melrerel.removeDeviceAlias());
		// The refused alias change leaves the device record at "zed".
		assertEquals("zed", TestApp.device().getString("alias"));
		// cleanTagCache empties the cache, so the same "sports" add that just succeeded now fails.
		assertTrue(Melrerel.cleanTagCache());
		assertFalse(Melrerel.addTagsToDevice(tags("sports")));
	}

	@Test
	public void paymentsAndPurchasesAddUp() throws Exception {
		TestApp.start();
		assertNull(Melrerel.getInAppPayment());
		// Float amounts add up to a decimal, so 1.5 + 2.5 reads back as the Double 4.0, while the
		// whole counts 2 + 1 read back as the Integer 3.
		assertTrue(Melrerel.increaseInAppPayment(1.5f));
		assertTrue(Melrerel.increaseInAppPayment(2.5f));
		assertEquals(Double.valueOf(4.0), Melrerel.getInAppPayment());

		assertTrue(Melrerel.increaseNumProductPurchased(2));
		assertTrue(Melrerel.increaseNumProductPurchased(1));
		assertEquals(Integer.valueOf(3), Melrerel.getNumProductPurchased());
	}

	@Test
	public void readAndUnreadMessagesAreCounted() throws Exception {
		TestApp.newDevice();
		for (long id = 1; id <= 3; id++) {
			// Rows go straight into the table with expiration new Date(0), meaning none, and they
			// start unread.
			MelrerelManager.getHelper().getMessageDao().create(new Message(id, "t", "d", "l", new Date(), new Date(0), 0));
		}
		// Only message 2 is marked read, which gives 2 unread and 1 read.
		Message read = MelrerelManager.getHelper().getMessageDao().queryForId(2L);
		read.setRead(true);
		MelrerelManager.getHelper().getMessageDao().update(read);

		assertEquals(2, Melrerel.getUnreadMessages());
		assertEquals(1, Melrerel.getReadMessages());
	}
}

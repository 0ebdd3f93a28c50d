/*
 * Adds a message on the server and checks that Update fetches it, stores it and broadcasts the
 * count, and that a second fetch finds nothing new.
 */
package com.melrerel.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void newServerMessagesAreStoredAndAnnounced() throws Exception {
		TestApp.start();
		Thread.sleep(2);
		long id = TestApp.addMessage("Horde incoming", "http://127.0.0.1/horde");

		// the launcher's own update was less than a second ago
		assertEquals(Integer.valueOf(0), new Update().execute("Regular").get());
		// A "Pull" load is not held back by that interval and returns 1, the number of new
		// messages.
		assertEquals(1, new Update().LoadDeviceMessages("Pull").intValue());

		Message message = MelrerelManager.getHelper().getMessageDao().queryForId(id);
		assertEquals("Horde incoming", message.getTitle());
		assertEquals("http://127.0.0.1/horde", message.getLink());
		assertTrue(message.getPostDate().getTime() > 0);
		// The message is stored with expiration new Date(0), which the Inbox query keeps as never
		// expiring.
		assertEquals(1, MelrerelManager.getHelper().getMessageDao().queryForEq("expiration", new Date(0)).size());
		// The last broadcast must be INBOX_UPDATED carrying the count of new messages.
		List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(MelrerelManager.INBOX_UPDATED, last.getAction());
		assertEquals(1, last.getIntExtra("numberOfMessage", 0));

		// nothing newer since
		assertEquals(0, new Update().LoadDeviceMessages("Pull").intValue());
	}
}

/*
 * Drives the InboxMessage screen through three intents against the local server and the SDK's
 * message table: a message already stored, one stored only after the screen has opened, and a push
 * that carries no message. Each test calls TestApp.start so the SDK is ready on a fresh device. It
 * then builds the screen from an intent whose extras choose the path. Finally it checks the
 * database, the reports the server received and the WebView's last loaded URL.
 */
package com.melrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;
import com.solrenor.zombieblitz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InboxMessageTest {

	@Test
	public void aStoredMessageIsMarkedReadAndItsLinkLoaded() throws Exception {
		TestApp.start();
		InboxTest.store(5, "Safe house", new Date(0), false);
		Intent intent = new Intent(MelrerelManager.getContext(), InboxMessage.class)
				.putExtra("messageId", 5L).putExtra("hasMessage", true).putExtra("fromInbox", true);
		InboxMessage screen = Robolectric.buildActivity(InboxMessage.class, intent).setup().get();

		// The read flag is set asynchronously, so the test polls the DAO instead of asserting
		// right after setup.
		TestApp.waitFor(() -> MelrerelManager.getHelper().getMessageDao().queryForId(5L).isRead());
		TestApp.waitFor(() -> TestApp.report("reportMessageOpen") != null);
		// InboxTest.store gives each message the group id id * 10, so message 5 must be reported
		// with group 50.
		assertEquals(50, TestApp.report("reportMessageOpen").getLong("groupId"));
		// Advancing the main looper's clock by the inbox timeout lets a delayed load of the link
		// run before the URL is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MelrerelManager.getAppInboxMessageTimeout()));
		WebView web = (WebView) screen.findViewById(R.id.melrerel_default_inbox_message_webview);
		TestApp.waitFor(() -> "http://127.0.0.1/5".equals(shadowOf(web).getLastLoadedUrl()));

		// close takes a View argument and null is enough here; the screen must then start the
		// Inbox and finish.
		screen.close(null);
		assertEquals(Inbox.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMessageNotYetStoredIsAwaitedOffTheMainThread() throws Exception {
		TestApp.start();
		Intent intent = new Intent(MelrerelManager.getContext(), InboxMessage.class)
				.putExtra("messageId", 6L).putExtra("hasMessage", true).putExtra("fromInbox", true);
		InboxMessage screen = Robolectric.buildActivity(InboxMessage.class, intent).setup().get();

		// Measures real time spent idling the looper. If the screen polled for message 6 on the
		// main thread, idleFor would block for about tries times wait milliseconds, so a shorter
		// time shows the wait runs elsewhere.
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MelrerelManager.getAppInboxMessageTimeout()));
		long blockedMillis = (System.nanoTime() - start) / 1_000_000;
		assertTrue(blockedMillis < MelrerelManager.getMessageLoadTries() * MelrerelManager.getMessageLoadWait());
		// Storing the message only now shows that the screen keeps waiting and loads the link once
		// the row appears.
		InboxTest.store(6, "Late news", new Date(0), false);
		WebView web = (WebView) screen.findViewById(R.id.melrerel_default_inbox_message_webview);
		TestApp.waitFor(() -> "http://127.0.0.1/6".equals(shadowOf(web).getLastLoadedUrl()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPushWithoutAMessageReportsTheOpenAndCloses() throws Exception {
		TestApp.start();
		Intent intent = new Intent(MelrerelManager.getContext(), InboxMessage.class)
				.putExtra("OPENED_FROM_NOTIFICATION", true).putExtra("messageId", 88L).putExtra("hasMessage", false);
		InboxMessage screen = Robolectric.buildActivity(InboxMessage.class, intent).setup().get();

		// With hasMessage false the screen finishes during setup and only reports the push open.
		assertTrue(screen.isFinishing());
		TestApp.waitFor(() -> TestApp.report("reportPushOpen") != null);
		assertEquals(88, TestApp.report("reportPushOpen").getLong("messageId"));
	}
}

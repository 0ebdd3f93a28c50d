/*
 * Tests the Inbox screen and its cursor loader against messages written straight into the SDK's
 * message table by store. The loader test needs only a fresh device; the other tests start the
 * launcher and open the Inbox through open, which waits for the first cursor and replays onResume.
 * They read rows through row, which lays the ListView out at a fixed size so that child views
 * exist. Positions passed to row are message positions, and row adds one for the header view.
 */
package com.melrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.MelrerelManager;
import com.melrerel.TestApp;
import com.melrerel.inbox.Message;
import com.solrenor.zombieblitz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	/**
	 * One day in milliseconds, used to place expirations a day before and a day after now.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	static Message store(long id, String title, Date expiration, boolean deleted) throws Exception {
		Message message = new Message(id, title, "about " + title, "http://127.0.0.1/" + id, new Date(), expiration, id * 10);
		message.setDeleted(deleted);
		MelrerelManager.getHelper().getMessageDao().create(message);
		return message;
	}

	/** Opens the Inbox and waits for its first load. */
	private static Inbox open() throws Exception {
		ActivityController<Inbox> controller = Robolectric.buildActivity(Inbox.class).setup();
		// The ListView's adapter is a HeaderViewListAdapter wrapping the CursorAdapter, because
		// the list has a header; the cursor stays null until the loader delivers.
		CursorAdapter adapter = (CursorAdapter) ((HeaderViewListAdapter) list(controller.get()).getAdapter()).getWrappedAdapter();
		TestApp.waitFor(() -> adapter.getCursor() != null);
		// a load can end before onResume registers the receivers; the next resume sends its count again
		controller.pause().resume();
		// Idling runs whatever the resume posted, so the screen is settled before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static ListView list(Inbox inbox) {
		return (ListView) inbox.findViewById(R.id.melrerel_default_inbox_list);
	}

	/** The list's row of a message: the header comes first. */
	private static View row(Inbox inbox, int position) {
		ListView list = list(inbox);
		// Robolectric performs no layout by itself; measuring and laying out at 480x800 creates
		// the visible children, so getChildAt finds them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Child indexes count only visible rows, so the first visible position is subtracted; with
		// the list at the top, message 0 is child 1.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void theQueryKeepsUnexpiredAndNeverExpiringMessagesNewestFirst() throws Exception {
		TestApp.newDevice();
		store(1, "never expires", new Date(0), false);
		store(2, "expired", new Date(System.currentTimeMillis() - DAY), false);
		store(3, "deleted", new Date(0), true);
		store(4, "expires tomorrow", new Date(System.currentTimeMillis() + DAY), false);

		// Calling loadInBackground directly runs the query synchronously, without a LoaderManager.
		Cursor cursor = new Inbox.InboxCursorLoader(MelrerelManager.getContext(), MelrerelManager.getHelper()).loadInBackground();
		// Of the four rows, the one that expired yesterday and the deleted one are dropped,
		// leaving 2. Id 4 was stored last and so posted latest, so it comes before id 1.
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(4, cursor.getLong(cursor.getColumnIndex("_id")));
		cursor.moveToNext();
		assertEquals(1, cursor.getLong(cursor.getColumnIndex("_id")));
	}

	@Test
	public void inboxListsOpensAndDeletesMessages() throws Exception {
		TestApp.start();
		store(1, "older", new Date(0), false);
		store(2, "newer", new Date(0), false);
		// Marking message 2 read leaves only message 1 unread, which the count of 1 in the dialog
		// and the two title colours check.
		Message read = MelrerelManager.getHelper().getMessageDao().queryForId(2L);
		read.setRead(true);
		MelrerelManager.getHelper().getMessageDao().update(read);
		Inbox inbox = open();

		assertEquals("Zombie news", ((TextView) inbox.findViewById(R.id.melrerel_default_inbox_title)).getText().toString());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.feedback_button).getVisibility());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.moreapps_button).getVisibility());
		assertEquals("new messages: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Three entries: the header plus the two messages.
		assertEquals(3, list(inbox).getAdapter().getCount());
		View newer = row(inbox, 0);
		TextView title = (TextView) newer.findViewById(R.id.melrerel_default_inbox_message_title);
		assertEquals("newer", title.getText().toString());
		assertEquals(inbox.getResources().getColor(R.color.melrerel_default_inbox_message_read_color), title.getCurrentTextColor());
		// posted today: the time alone
		String date = ((TextView) newer.findViewById(R.id.melrerel_default_inbox_message_date)).getText().toString();
		// The pattern accepts a 12-hour time with no date, such as 9:05AM.
		assertTrue(date, date.matches("\\d{1,2}:\\d\\d[AP]M"));
		TextView older = (TextView) row(inbox, 1).findViewById(R.id.melrerel_default_inbox_message_title);
		assertEquals(inbox.getResources().getColor(R.color.melrerel_default_inbox_message_unread_color), older.getCurrentTextColor());

		// a tap opens the message
		list(inbox).performItemClick(row(inbox, 1), 2, 1);
		Intent opened = shadowOf(inbox).getNextStartedActivity();
		assertEquals(InboxMessage.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getLongExtra("messageId", 0));
		assertEquals("http://127.0.0.1/1", opened.getStringExtra("url"));

		// a long press shows Delete, which removes the message
		View first = row(inbox, 0);
		// The long-click listener is called directly with position 1 and id 2, which is the first
		// message row, "newer".
		list(inbox).getOnItemLongClickListener().onItemLongClick(list(inbox), first, 1, 2);
		Button delete = (Button) first.findViewById(R.id.melrerel_default_delete_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting only flags the row as deleted; the reload drops it from the cursor, leaving the
		// header and one message.
		TestApp.waitFor(() -> list(inbox).getAdapter().getCount() == 2);
		assertTrue(MelrerelManager.getHelper().getMessageDao().queryForId(2L).isDeleted());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void anEmptyInboxShowsTheEmptyView() throws Exception {
		TestApp.start();
		Inbox inbox = open();
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.melrerel_default_empty_inbox).getVisibility());

		shadowOf(inbox).clickMenuItem(Inbox.MENU_LOGS);
		// No registration id has been delivered on this device, so the logs dialog prints null.
		assertEquals("Registration ID: null", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		inbox.onBackPressed();
		assertTrue(inbox.isFinishing());
	}

	@Test
	public void theButtonsOpenFeedbackAndMoreApps() throws Exception {
		TestApp.start();
		Inbox inbox = open();
		inbox.findViewById(R.id.feedback_button).performClick();
		assertEquals(Feedback.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		inbox.findViewById(R.id.moreapps_button).performClick();
		assertEquals(MoreApps.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		TestApp.start();
		Inbox inbox = open();
		ListView list = list(inbox);
		// Lays the list out so that the touch events below reach real views.
		row(inbox, 0);
		TextView text = (TextView) inbox.findViewById(R.id.melrerel_default_ptr_id_text);
		long now = SystemClock.uptimeMillis();
		// A press near the top followed by a move 690 pixels down pulls past the refresh
		// threshold, which turns the header text into the release prompt.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 700, 0));
		assertEquals("Release to refresh", text.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 700, 0));
		assertEquals("Refreshing…", text.getText().toString());

		// The refresh completes asynchronously; afterwards the text returns to the idle prompt and
		// the last-updated line is shown.
		TestApp.waitFor(() -> text.getText().toString().equals("Pull to refresh"));
		assertNotNull(((TextView) inbox.findViewById(R.id.melrerel_default_ptr_id_last_updated)).getText());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.melrerel_default_ptr_id_last_updated).getVisibility());
	}
}

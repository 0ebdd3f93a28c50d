/*
 * Shows an inbox message's link in a WebView when the screen is opened from a notification or from
 * the inbox, and otherwise sends the user on to another screen. onCreate reads the launch extras,
 * starts marking the message as read, and either initializes MelrerelManager or reports the app as
 * active. When a message is expected, onResume waits for an INBOX_UPDATED broadcast, sending one
 * itself if none arrives in time. The receiver then runs OpenInboxMsg, which loads the message
 * from the database and opens its link, or calls close(). The fields message, isMessageNull and
 * broadcastReceived are written by these background and callback paths and read by close() and the
 * timeout runnable.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrerel.MelrerelClientException;
import com.melrerel.MelrerelManager;
import com.melrerel.Configuration;
import com.melrerel.asyncs.ReportApplicationActiveAsync;
import com.melrerel.asyncs.initAsync;
import com.melrerel.inbox.Message;
import com.melrerel.inbox.Update;
import com.melrerel.listeners.OnTaskCompleted;
import com.melrerel.utils.Utils;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * Needed because the WebView set up in onCreate turns JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InboxMessage extends Activity implements OnTaskCompleted {

	/**
	 * Links with this prefix are handed to another app through ACTION_VIEW instead of loading in
	 * the WebView, and load errors for them are ignored.
	 */
	protected static final String MARKET_URL = "market://";

	ProgressBar progressBar = null;
	RelativeLayout errorMessage = null;
	WebView webView = null;
	/**
	 * When this is false, onResume goes straight to close(); fromInbox forces it to true so that
	 * opening from the inbox list takes the notification path.
	 */
	private boolean mOpenedFromNotification = false;

	/**
	 * Stays 0 when the extra is absent; the receiver refuses to look up id 0, markMessageAsRead
	 * refuses ids of 0 or less, and the value is cast to int to serve as the notification id.
	 */
	private long messageId;

	/**
	 * Decides whether the WebView is wired and shown, whether onResume waits for the broadcast,
	 * and whether onPause unregisters the receiver.
	 */
	private boolean hasMessage = false;
	/**
	 * Set by the receiver; the delayed runnable in onResume sends INBOX_UPDATED itself only while
	 * this is still false.
	 */
	protected boolean broadcastReceived = false;
	private boolean fromInbox = false;

	/**
	 * Written on the OpenInboxMsg background thread and read afterwards by openInboxMessage and
	 * close(); it stays null until that lookup finds a row.
	 */
	private Message message;

	// set when the message could not be found in the database
	private boolean isMessageNull = false;

	/**
	 * The extras are read first so the mark-as-read task starts with messageId set. A content view
	 * is set only when both the WebView and a message exist; in every other case the screen has no
	 * layout, and onResume decides where to go.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Utils.Debug("InboxMessage onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// give MelrerelManager access to a context
		MelrerelManager.setmContext(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mOpenedFromNotification = extras
					.getBoolean("OPENED_FROM_NOTIFICATION");
			messageId = extras.getLong("messageId");
			hasMessage = extras.getBoolean("hasMessage");
			fromInbox = extras.getBoolean("fromInbox");

			if (fromInbox) {
				// Example: fromInbox is true and OPENED_FROM_NOTIFICATION is missing, so the flag
				// becomes true instead of false, and onResume does not close the screen at once.
				mOpenedFromNotification = fromInbox;
			}
			// Runs as a background task; the notification with the id (int) messageId is cancelled
			// even when no stored message is found.
			markMessageAsReadWrap();
		}

		// load manager if not already loaded
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"melrerel_pref", MODE_PRIVATE);
		// These stored values are used only when MelrerelManager.mConfiguration is null;
		// mInboxEnabled falls back to true when it was never saved.
		final String mSetAppSDKKey				= pref.getString("mSetAppSDKKey", null);
		final String mSetAppSecretKey			= pref.getString("mSetAppSecretKey", null);
		final String mSetAppDefaultActivityClass = pref.getString("mSetAppDefaultActivityClass", null);
		final Boolean mInboxEnabled 			= pref.getBoolean("mInboxEnabled", true);
		MelrerelManager.isAirVersion = pref.getBoolean("isAirVersion", false);

		if (MelrerelManager.mConfiguration == null) {
			
			new initAsync(mSetAppSDKKey,mSetAppSecretKey,mSetAppDefaultActivityClass, mInboxEnabled).execute();
		} else {
			Utils.Debug("Inbox Message calling ReportApplicationActiveAsync");			
			(new ReportApplicationActiveAsync()).execute();
		}

		LayoutInflater mInflater = getLayoutInflater();
		// The layout is looked up by resource name through MelrerelManager rather than through a
		// generated R constant.
		RelativeLayout inboxMessageLayout = (RelativeLayout) mInflater.inflate(
				MelrerelManager.getResourceId("inbox_message").intValue(), null);

		if (inboxMessageLayout != null) {
			webView = (WebView) inboxMessageLayout.findViewById(MelrerelManager
					.getResourceId("inbox_message_webview"));
		}

		// Without hasMessage none of the views below are wired and no layout is set.
		if (webView != null && hasMessage) {
			progressBar = (ProgressBar) inboxMessageLayout
					.findViewById(MelrerelManager.getResourceId(
					"inbox_message_progress_bar"));
			errorMessage = (RelativeLayout) inboxMessageLayout
					.findViewById(MelrerelManager.getResourceId(
					"inbox_message_error_message"));

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			// Only ACTION_DOWN of Back is consumed. It steps back through the WebView history, and
			// with no history left it calls finish() directly instead of close(); other keys fall
			// through and return false.
			webView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Check if the key event was the Back button and if there's
					// history
					WebView mWebView = (WebView) v;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (mWebView.canGoBack()) {
								mWebView.goBack();
							} else {
								finish();
							}
							return true;
						}
					}
					return false;
				}
			});

			webView.setWebViewClient(new WebViewClient() {

				// Returns true for market links, which are opened outside the WebView. Any other
				// URL is loaded into the same view and false is returned.
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					boolean rc = false;
					if (url.startsWith(MARKET_URL)) {
						loadMarketUrl(url);
						rc = true;
					} else {
						view.loadUrl(url);
					}
					return rc;
				}

				private void loadMarketUrl(String url) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (Exception e) {
						Utils.DebugException(e);
					}
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Runs after every finished page load, including links followed inside the
					// view.
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					// Market links are opened by another app, so their load failures are not
					// shown. Other failures replace the WebView with the error layout.
					if (failingUrl.startsWith(MARKET_URL)) {
						// errors of market links are skipped
					} else {

						Utils.Debug("InboxMessage error, error code:"
								+ errorCode);
						super.onReceivedError(view, errorCode, description,
								failingUrl);

						showErrorMessage();
					}
				}

			});

			if (mOpenedFromNotification) {
				Utils.Debug("Launch message data load for push inbox messasge");

			}

			setContentView(inboxMessageLayout);
		}
	}

	/**
	 * The catch absorbs the IllegalArgumentException that unregisterReceiver throws when onResume
	 * took a branch that did not register the receiver.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Utils.Debug("InboxMessage onPause");
		try {

			if (hasMessage) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			Utils.DebugException(e);
		}
	}

	/**
	 * Routes as follows. When the screen was not opened from a notification, it calls close().
	 * With no message, it reports a push open and starts the stored push-open activity. With a
	 * message, it waits for INBOX_UPDATED. If the push-open activity is missing or fails to start,
	 * the no-message path falls through to the final else, which reports the open and closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Utils.Debug("InboxMessage onResume : Flags : mOpenedFromNotification="
				+ mOpenedFromNotification);
		if (mOpenedFromNotification) {

			// without a message, open the configured push activity if any
			if (!hasMessage) {
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("melrerel_pref", MODE_PRIVATE);
				String pushOpenActivity = pref.getString(
						"mPushOpenActivity", null);

				if (pushOpenActivity != null) {
					try {

						// The open is reported before the launch, so it still reaches the server
						// if starting the activity throws.
						reportDevicePushOpen(messageId);
						Utils.Debug("InboxMessage onResume starting overriden activity ");

						Intent intent = new Intent();
						intent.setClassName(this, pushOpenActivity);
						intent.putExtra("OPENED_FROM_NOTIFICATION",
								mOpenedFromNotification);
						intent.putExtra("BOOM",
								true);
						// NEW_TASK combined with MULTIPLE_TASK starts the target in a task of its
						// own.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						// putExtras copies the incoming extras over the two values put above, so
						// an incoming OPENED_FROM_NOTIFICATION of false replaces the true set
						// here.
						Bundle bundle = getIntent().getExtras();

						if (bundle != null) {
							intent.putExtras(bundle);
						}

						// Cleared so that a later onResume of this instance goes to close()
						// instead of launching again.
						mOpenedFromNotification = false;
						startActivity(intent);
						return;
					} catch (Exception e) {
						Utils.DebugException(e);
					}
				}

			} else if (!mOpenedFromNotification) {
				Utils.Debug("InboxMessage onResume ELSE OF FIRST CONDITION, Should Finish()");
				finish();
				return;
			}

			Utils.Debug("InboxMessage onResume skipped overriden activity ");

			if (hasMessage) {
				// if we have message open it
				// the event is broadcasted after admin init

				try {
					// Registered before the fallback is posted, so the broadcast this activity
					// sends itself is also received.
					registerReceiver(broadcastReceiver, new IntentFilter(
							MelrerelManager.INBOX_UPDATED));
					// this is to avoid race condition, in case broadcast is
					// sent before we are ready.
					Handler handler = new Handler();
					// The Handler is created on the main thread, so the runnable runs there after
					// getAppInboxMessageTimeout() milliseconds. The receiver does not read
					// numberOfMessage, so this broadcast still starts the lookup.
					handler.postDelayed(new Runnable() {
						public void run() {
							// no broadcast received yet, send one ourselves
							if (!broadcastReceived) {
								Intent intent = new Intent(
										MelrerelManager.INBOX_UPDATED);
								intent.putExtra("numberOfMessage", 0);
								MelrerelManager.getContext().sendBroadcast(
										intent);
							}

						}
					}, MelrerelManager.getAppInboxMessageTimeout());

				} catch (Exception e) {
					Utils.DebugException(e);
				}
			} else {
				try {
					
					Utils.Debug("InboxMessage onResume: message not opened id="
							+ messageId + " hasMessage=" + hasMessage);
					// still call server to report open
					reportDevicePushOpen(messageId);
					if (!hasMessage) {
						// only if no message exist go to primary activity

						SharedPreferences pref = getApplicationContext()
								.getSharedPreferences("melrerel_pref", MODE_PRIVATE);
						String pushOpenActivity = pref.getString(
								"mPushOpenActivity", null);

						if (pushOpenActivity != null) {
							try {
								Utils.Debug("InboxMessage onResume starting not opened secondary step activity ");

								Intent intent = new Intent();
								intent.setClassName(this,
										pushOpenActivity);
								intent.putExtra(
										"OPENED_FROM_NOTIFICATION",
										mOpenedFromNotification);
								intent.putExtra(
										"BOOM", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

								Bundle bundle = getIntent().getExtras();
								if (bundle != null) {
									intent.putExtras(bundle);
								}

								startActivity(intent);
							} catch (Exception e) {
								Utils.DebugException(e);
							}
						}
					}
				} catch (Exception e) {
					Utils.DebugException(e);
				}
				finally {
					// Whatever reporting or launching does, this branch ends in close(), which
					// always calls finish().
					close(null);
				}
			}
		} else {
			Utils.Debug("OnResume - ELSE");
			// Not opened from a notification or the inbox, so there is nothing to show.
			close(null);

		}

	}

	/**
	 * Shows the link of the message that OpenInboxMsg looked up. Returns true only when a
	 * non-deleted message with a non-empty link was loaded.
	 */
	private boolean openInboxMessage() {
		boolean result = false;
		Utils.Debug("InboxMessage: openning using message ID " + messageId);
		if (webView != null) {

			if ((message != null) && (!message.isDeleted())) {

				String url = message.getLink();
				Utils.Debug("InboxMessage openInboxMessage: open url = "
						+ url);
				// The attempt from onCreate sets isMessageNull when the row was not stored yet, so
				// marking is run again once the message is known to exist.
				markMessageAsReadWrap();
				// A null or empty link leaves result false, and onPostExecute then calls close().
				if ((url != null) && (url.length() > 0)) {
					result = true;
					webView.loadUrl(url);
				}
			} else {
				if (message == null) {
					Utils.Debug("InboxMessage openInboxMessage: message "
							+ messageId
							+ " not opened because it is null");

				} else {
					Utils.Debug("InboxMessage openInboxMessage: message "
							+ messageId
							+ " not opened because it is deleted");
				}

			}
		}

		return result;
	}


	/**
	 * Waits off the main thread, retrying the lookup while the message is not stored yet, then
	 * opens it with openInboxMessage in onPostExecute, which runs on the UI thread as WebView
	 * requires, or closes when nothing was opened. It writes the shared message field that close()
	 * reads.
	 */
	private class OpenInboxMsg extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The database is queried up to getMessageLoadTries()+1 times; for example, 3 tries
			// means 4 queries with 3 sleeps of getMessageLoadWait() between them.
			int try_cnt = 0;
			try {
				message = MelrerelManager.getHelper().getMessageDao()
						.queryForId(messageId);
				// message may not be stored yet, retry a few times
				while ((message == null)
						&& (try_cnt < MelrerelManager.getMessageLoadTries())) {
					try {
						Thread.sleep(MelrerelManager.getMessageLoadWait());

					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; the attempt is still counted and
						// the query retried.
						Utils.Debug("openInboxMessage error: failed to sleep while waiting to isReady()");
						Utils.DebugException(e);
					}
					try_cnt++;
					Utils.Debug("InboxMessage openInboxMessage: retrieving message "
							+ try_cnt);
					message = MelrerelManager.getHelper().getMessageDao()
							.queryForId(messageId);
				}
			} catch (SQLException e) {
				// On SQLException, message keeps the value from the last successful query (null if
				// the first query failed), and onPostExecute then closes.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!openInboxMessage()) {
				try {
					close(null);
				} catch (Exception e) {
					Utils.DebugException(e);
				}
			}
		}
	}
	/**
	 * Required by OnTaskCompleted; it does nothing here.
	 */
	@Override
	public void onTaskCompleted() {
		
	}

	/**
	 * Called only from onReceivedError, which exists only after the hasMessage branch of onCreate
	 * has looked up these three views.
	 */
	private void showErrorMessage() {
		Utils.Debug("showErrorMessage: launched");
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * The parameter shadows the field, so the task reports the id that was passed at call time. A
	 * MelrerelClientException or JSONException is logged and not retried.
	 */
	private void reportDevicePushOpen(final long messageId) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					MelrerelManager.getClient().reportDevicePushOpen(messageId);
				} catch (MelrerelClientException e) {
					Utils.Debug("reportDevicePushOpen: error reporting message "
							+ messageId);
					Utils.DebugException(e);
				} catch (JSONException e) {
					Utils.Debug("reportDevicePushOpen: error reporting message "
							+ messageId);
					Utils.DebugException(e);
				}

				return null;
			}
		};
		asyncTask.execute();
	}

	private void markMessageAsReadWrap() {
		// The database write and the notification cancel run off the UI thread; the task reads the
		// messageId field at the moment it runs.
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				markMessageAsRead();
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel((int) messageId);

				return null;
			}
		};
		asyncTask.execute();
	}

	/**
	 * The local message shadows the field, so this method never sets the message that close()
	 * reads; it sets only isMessageNull. The server is told only on the change from unread to
	 * read. Any exception is caught, so the local update can be saved while the server report
	 * fails.
	 */
	private void markMessageAsRead() {
		if (messageId <= 0) {
			Utils.Debug("InboxMessage : markMessageAsRead: invalid messageID "
					+ messageId);
		} else {
			// get message
			try {
				Message message = MelrerelManager.getHelper().getMessageDao()
						.queryForId(messageId);
				if (message != null) {
					if (!message.isRead()) {
						Utils.Debug("InboxMessage : markMessageAsRead: Reading messageID "
								+ messageId);
						message.setRead(true);
						// update message
						MelrerelManager.getHelper().getMessageDao()
								.update(message);
						// send update to server
						MelrerelManager.getClient()
								.reportDeviceMessageActionOpen(
										message.getGroupId());
					} else {
						Utils.Debug("InboxMessage : markMessageAsRead: messageID "
								+ messageId + " Was Read??");
					}
				} else {
					Utils.Debug("InboxMessage : markMessageAsRead: aborted for null message per "
							+ messageId);
					isMessageNull = true;
				}
			} catch (Exception e) {
				Utils.Debug("InboxMessage : markMessageAsRead: problem marking message as read "
						+ messageId);
				Utils.DebugException(e);
			}
		}
	}

	/**
	 * Back goes through close() so that the next screen is chosen before finishing; when the
	 * WebView has focus, its key listener handles Back first.
	 */
	@Override
	public void onBackPressed() {

		try {
			close(null);
		} catch (Exception e) {
			Utils.DebugException(e);
		}
	}

	/**
	 * Picks where to go after this screen and always finishes. The message field is non-null only
	 * after the lookup in OpenInboxMsg. CLEAR_TOP reuses an existing instance of
	 * the target in the task and removes the activities above it.
	 */
	public void close(View v) {
		// Branches are checked in order. NoInbox with a default class opens that class; NoInbox
		// without one only finishes. With inbox enabled and a default class: a null message opens
		// the default class, or the home screen when isMessageNull, and a found message opens
		// Inbox. With no default class, the screen only finishes. Example: NoInbox false, default
		// class set, message null, isMessageNull true leads to the home screen.
		if (Configuration
				.GetAppNoInbox()
				&& (Configuration.GetAppDefaultActivityClass() != null)) {
			Utils.Debug("InboxMessage: closing, NoInbox is true and default no inbox class exist");
			Utils.Debug("InboxMessage: openning "
					+ Configuration.GetAppDefaultActivityClass());
			Utils.Debug("InboxMessage: Setting openedFromNotification to  "
					+ mOpenedFromNotification);

			Intent backIntent = new Intent();
			backIntent.setClassName(this,
					Configuration.GetAppDefaultActivityClass());

			backIntent.putExtra("OPENED_FROM_NOTIFICATION",
					mOpenedFromNotification);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
		} else if (Configuration.GetAppNoInbox()) {
			Utils.Debug("InboxMessage: closing, NoInbox is true, but no default no inbox class, so closing");
		} else if (Configuration.GetAppDefaultActivityClass() != null) {
			if ((message == null)
					&& (Configuration.GetAppDefaultActivityClass() != null)) {
				Utils.Debug("InboxMessage: closing, no message means push only, default activity defined, so openning it");
				Utils.Debug("InboxMessage: Openning "
						+ Configuration.GetAppDefaultActivityClass());
				Utils.Debug("InboxMessage: Setting openedFromNotification to  "
						+ mOpenedFromNotification);
				// isMessageNull is true when markMessageAsRead found no stored row for the id, and
				// the user is then sent to the launcher home screen in a new task.
				if (!isMessageNull) {
					Intent backIntent = new Intent();
					backIntent.setClassName(this,
							Configuration.GetAppDefaultActivityClass());
					backIntent.putExtra("OPENED_FROM_NOTIFICATION",
							mOpenedFromNotification);
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						backIntent.putExtras(bundle);
					}
					backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(backIntent);
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				}
			} else {
				// start inbox activity
				Utils.Debug("InboxMessage: closing, message exist, openning Inbox");
				Utils.Debug("InboxMessage: Setting openedFromNotification to  "
						+ mOpenedFromNotification);
				new Update().execute("Regular");
				Intent backIntent = new Intent(this, Inbox.class);
				backIntent.putExtra("OPENED_FROM_NOTIFICATION",
						mOpenedFromNotification);
				backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(backIntent);
			}
		}

		Utils.Debug("InboxMessage: END of CLOSE()");
		finish();
	}

	/**
	 * Runs on the main thread for each INBOX_UPDATED while it is registered. Any broadcast,
	 * whether from initialization or from the timeout fallback, starts OpenInboxMsg once
	 * hasMessage is set and the id is non-zero; otherwise it calls close().
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			broadcastReceived = true;
			// admin inited, proceed to open mesage
			if (hasMessage && messageId != 0) {
				new OpenInboxMsg().execute();

			} else {
				Utils.Debug("InboxMessage onReceive: message not opened because id="
						+ messageId + " hasMessage=" + hasMessage);
				try {
					close(null);
				} catch (Exception e) {
					Utils.DebugException(e);
				}
			}
		}
	};


}

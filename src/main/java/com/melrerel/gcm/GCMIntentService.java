/*
 * Connects GCM callbacks to the Melrerel client. The sender id comes from MelrerelManager. A new
 * GCM registration id goes through registerOnSite, which saves a flag in the configuration only
 * when the server accepts it. For each push, onMessage first restores the manager's context and
 * stored settings. It then builds an intent that opens the inbox message screen and passes the
 * intent to MelrerelManager.SendNotification. Unregistration and errors are only logged.
 */
package com.melrerel.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melrerel.MelrerelClientException;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.ReportApplicationActiveAsync;
import com.melrerel.asyncs.initAsync;
import com.melrerel.utils.Utils;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

/**
 * Handles GCM callbacks. It registers the GCM id with the Melrerel server and turns incoming pushes
 * into notifications.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected String[] getSenderIds(Context context) {
		// One sender id is returned, and it is read through MelrerelManager for this context.
		return new String[] { MelrerelManager.getSenderId(context) };
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onRegistered(final Context context, String registrationId) {
		Utils.Debug("Setup DEBUG: 3/5 - registered in GCM, got id " + registrationId);
		// A failed server registration is only logged, and REGISTERED_ON_MELREREL is left unset.
		try {
			registerOnSite(registrationId);
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
		}
	}

	/**
	 * The client call runs on the thread that calls onRegistered, and its exception goes back to
	 * the caller.
	 */
	private void registerOnSite(String registrationId) throws MelrerelClientException {
		Utils.Debug("Setup DEBUG: 4/5 - register on melrerel server");
		boolean result = MelrerelManager.getClient().registerDevice(registrationId);
		Utils.Debug("Setup DEBUG: 5/5 - registered on melrerel server, result=" + result);

		// A false result leaves the flag untouched, in the same way as a thrown exception.
		if(result) {
			MelrerelManager.setConfiguration(MelrerelManager.REGISTERED_ON_MELREREL, true);
		}
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		Utils.Log("Unregistered : " + registrationId);
	}

	@Override
	public void onError(Context context, String errorId) {
		Utils.Error("Got error : " + errorId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		// The context is set before anything else, because the async tasks and SendNotification
		// below work through MelrerelManager.
		MelrerelManager.setmContext(context);
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		
		boolean mInboxEnabled;
		// These keys must match the ones written to "melrerel_pref" at setup. The inbox defaults to
		// enabled and isAirVersion defaults to false.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("melrerel_pref", 0);
		String mSetAppSDKKey = pref.getString("mSetAppSDKKey", null);
		String mSetAppSecretKey = pref.getString("mSetAppSecretKey", null);
		String mSetAppDefaultActivityClass = pref.getString("mSetAppDefaultActivityClass", null);
		mInboxEnabled = pref.getBoolean("mInboxEnabled", true);
		MelrerelManager.isAirVersion = pref.getBoolean("isAirVersion", false);
		
		Log.i("mSetAppSDKKey", ""+mSetAppSDKKey);
		// If no configuration is loaded, the manager is rebuilt from the stored keys. Otherwise
		// the app is only reported as active.
		if(MelrerelManager.mConfiguration == null){
			new initAsync(mSetAppSDKKey , mSetAppSecretKey , mSetAppDefaultActivityClass , mInboxEnabled).execute();
		} else {
			new ReportApplicationActiveAsync().execute();
		}
		
		// A push without extras still triggers the setup above but shows no notification.
		if (extras != null) {

			String messageStr = extras.getString("alert");
			String soundStr = extras.getString("sound");
			// hasMessage tells the inbox screen whether this push has a Melrerel message id, and
			// messageId stays 0 until one is parsed.
			boolean hasMessage = false;
			long messageId = 0;

			String temp = null;

			// melrerel type message
			if (extras.containsKey("apbcd")) {
				try {
					temp = extras.getString("apbcd");
					messageId = Long.parseLong(temp);
				} catch (NumberFormatException e) {
					Utils.Log("onMessage error: cannot parse message id=" + temp);
					Utils.DebugException(e);
				}catch (Exception e) {
					Utils.DebugException(e);
				}
				// This runs even if parsing failed, so an "apbcd" value of "abc" gives hasMessage
				// true with messageId 0.
				hasMessage = true;
			}
			else // non melrerel type
			if (extras.containsKey("p")) {
				try {
					temp = extras.getString("p");
					messageId = Long.parseLong(temp);
				} catch (NumberFormatException e) {
					Utils.Log("onMessage error: cannot parse message p= " + temp);
					Utils.DebugException(e);
				}catch (Exception e) {
					Utils.DebugException(e);
				}
			}
			// this is the case for non melrerel type notifications
			if(messageId == 0){
				// The random int is widened to long and can be negative, for example -17.
				messageId = new Random().nextInt();
			}

			String pushDescription = null;
			if (extras.containsKey("push_description")) {
				pushDescription = extras.getString("push_description");
			}

			// The title falls back to the app name when the push has no push_title.
			String pushTitle = MelrerelManager.getAppName();
			if (extras.containsKey("push_title")) {
				pushTitle = extras.getString("push_title");
			}

			Intent notificationIntent = new Intent();
			// The target class is set by name on an otherwise empty intent.
			String notificationIntentClassName = "com.melrerel.activities.InboxMessage";
			notificationIntent.setClassName(context, notificationIntentClassName);
			// All push extras are copied, so the inbox screen sees the raw payload alongside the
			// two keys added next.
			notificationIntent.putExtras(extras);
			// messageId is stored as a long, so it must be read back as a long.
			notificationIntent.putExtra("messageId", messageId);
			notificationIntent.putExtra("hasMessage", hasMessage);

			Utils.Log("GCM: got new message:" + messageId + ", message=" + messageStr);
			Utils.Debug("GCM: notification class name:" + notificationIntentClassName);
			Utils.Debug("GCM: has message ? " + hasMessage);

			// The same messageId is passed here, together with the title, description, alert text,
			// sound and intent.
			MelrerelManager.SendNotification(messageId, pushTitle, pushDescription, messageStr, soundStr, notificationIntent);
		}
	}

}

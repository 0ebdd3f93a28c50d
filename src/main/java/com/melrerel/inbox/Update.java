package com.melrerel.inbox;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.melrerel.MelrerelClientException;
import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

/**
 * params[0] is the query type and must not be null. The result is the number of messages stored,
 * or 0.
 */
public class Update extends AsyncTask<String, Void, Integer> {

	@Override
	protected Integer doInBackground(String... params) {
		// query type passed on to LoadDeviceMessages
		String queryType = params[0];
		Log.i("Update:", "");
		// "Regular" loads at most once per second, while other types always load.
		if (queryType.equals("Regular")) {
			if (timeSinceLastUpdate() > (1000)) // if the previous update was
												// more than a second ago
			{
				return LoadDeviceMessages(queryType);
			}
			return 0;
		}
		// if he is not "Regular"
		else {
			return LoadDeviceMessages(queryType);
		}
	}

	/**
	 * lastUpdate is rewritten on every call, even a throttled one. For example, calls at 0, 800
	 * and 1600 ms each see a gap of 800 ms, so the later two skip. On the first run the stored
	 * value is 0, so the call loads.
	 */
	private long timeSinceLastUpdate() {
		long lastUpdate = MelrerelManager.getSharedPreferences().getLong("lastUpdate", 0);

		Date now = new Date();
		MelrerelManager.setConfiguration("lastUpdate", now.getTime());
		return now.getTime() - lastUpdate;
	}

	public Integer LoadDeviceMessages(String update) {
		int size = 0;
		try {
			String latestMessageDate = MelrerelManager.getSharedPreferences().getString("latestMessageDate",
					null);
			String serverTime = MelrerelManager.getClient().getServerTime();
			// With no saved date, the server time becomes the start point.
			if (latestMessageDate == null) {
				latestMessageDate = serverTime;
			}
			if (latestMessageDate != null) {
				HashMap<Long, Message> messages = MelrerelManager.getClient().getDeviceMessages(latestMessageDate, update);
				boolean allStored = true;

				if (messages != null && messages.size() > 0) {
					for (Message message : messages.values()) {
						try {
							// A message that fails to insert is logged and not counted, and it is
							// fetched again next time; one stored before is left as it is.
							MelrerelManager.getHelper().getMessageDao().createIfNotExists(message);
							size++;
						} catch (SQLException e) {
							Utils.Debug("Failed to create new message in the SQL server. ID=" + message.getId());
							Utils.DebugException(e);
							allStored = false;
						}
					}
					Intent inboxUpdate = new Intent(MelrerelManager.INBOX_UPDATED);
					inboxUpdate.putExtra("numberOfMessage", size);
					MelrerelManager.getContext().sendBroadcast(inboxUpdate);
					MelrerelManager.setConfiguration("FirstTimeExecution", false);
				} else {
					Utils.Debug("No new messages arrived.");
				}
				// The date moves to the server time even when nothing new arrived. If any call
				// above throws or a message failed to insert, the date is left unchanged.
				if (allStored) {
					MelrerelManager.setConfiguration("latestMessageDate", serverTime);
				}
			} else {
				Utils.Debug("Not loading messages, because can't get server time.");
			}
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
		} catch (JSONException e) {
			Utils.DebugException(e);
		}catch (Exception e) {
			Utils.DebugException(e);
		}

		return size;
	}
}

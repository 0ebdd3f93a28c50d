/*
 * Works off the main thread: it loads each message by id, sets its deleted flag and writes it
 * back, so the row stays in the table. When all ids are done, it broadcasts INBOX_UPDATED from the
 * main thread.
 */
package com.melrerel.inbox;

import android.content.Intent;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.sql.SQLException;

/**
 * Marks the given messages deleted, then tells an open inbox to reload.
 */
public class Delete extends AsyncTask<Integer, Void, Void> {

	@Override
	protected Void doInBackground(Integer... ids) {
		Dao<Message, Long> dao = MelrerelManager.getHelper().getMessageDao();
		for (Integer id : ids) {
			try {
				Message message = dao.queryForId(id.longValue());
				// An id with no row is skipped. A failed query or update is logged, and the loop
				// goes on with the next id.
				if (message != null) {
					message.setDeleted(true);
					dao.update(message);
				}
			} catch (SQLException e) {
				Utils.Debug("Failed to delete message " + id);
				Utils.DebugException(e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		MelrerelManager.getContext().sendBroadcast(new Intent(MelrerelManager.INBOX_UPDATED));
	}
}

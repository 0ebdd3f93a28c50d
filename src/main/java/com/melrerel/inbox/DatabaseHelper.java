/*
 * Opens the inbox's SQLite file through ORMLite and creates its one table, mapped from Message,
 * when the file is first made. getMessageDao builds the DAO on first use and returns that same
 * instance afterwards. SQL failures in either step come out as RuntimeException, so callers get no
 * checked exception.
 */
package com.melrerel.inbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The inbox database: one table of messages.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "melrerel_inbox.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Null until the first getMessageDao call, which fills it and keeps it.
	 */
	private Dao<Message, Long> messageDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The columns come from the @DatabaseField annotations of Message.
			TableUtils.createTable(connectionSource, Message.class);
		} catch (SQLException e) {
			throw new RuntimeException("Could not create the inbox table", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<Message, Long> getMessageDao() {
		if (messageDao == null) {
			try {
				messageDao = getDao(Message.class);
			} catch (SQLException e) {
				throw new RuntimeException("Could not open the inbox table", e);
			}
		}
		return messageDao;
	}
}

/*
 * Opens the SQLite database local_notification.db at version 1, with one table of scheduled
 * notifications keyed by id. insert and delete each open the writable database, run one statement
 * with bound arguments and close it again. Both are synchronized on the instance, so calls through
 * one DBUtil never overlap.
 */
package org.cocos2dx.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of the scheduled local notifications: one row per notification id.
 */
public class DBUtil extends SQLiteOpenHelper {
	public static final String DB_NAME = "local_notification.db";
	public static final String TABLE = "notification";

	public DBUtil(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first made; the column order matches the arguments
		// of insert.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, triggerAtMillis INTEGER, "
				+ "intervalMillis INTEGER, flag INTEGER, title TEXT, message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a scheduled notification; an id stored before has its row replaced. */
	public synchronized void insert(int id, long triggerAtMillis, int intervalMillis, int flag, String title, String message) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (id, triggerAtMillis, intervalMillis, flag, title, message)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { id, triggerAtMillis, intervalMillis, flag, title, message });
		db.close();
	}

	/**
	 * An id with no row is deleted without error and changes nothing.
	 */
	public synchronized void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE + " WHERE id = ?", new Object[] { id });
		db.close();
	}
}

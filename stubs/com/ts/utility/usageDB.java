// Working replacement for the maker's key/value store: one table in the SQLite file at dbPath.
package com.ts.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class usageDB {
	public static String dbPath;

	private static SQLiteDatabase open() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		db.execSQL("CREATE TABLE IF NOT EXISTS usage_values (name TEXT PRIMARY KEY, value TEXT)");
		return db;
	}

	public static synchronized String getValue(String key, String dflt) {
		SQLiteDatabase db = open();
		try {
			Cursor c = db.rawQuery("SELECT value FROM usage_values WHERE name = ?", new String[] { key });
			try {
				return c.moveToFirst() ? c.getString(0) : dflt;
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	public static synchronized void updateValue(String key, String value) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("INSERT OR REPLACE INTO usage_values (name, value) VALUES (?, ?)", new Object[] { key, value });
		} finally {
			db.close();
		}
	}
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteOpenHelper: opens (and creates or upgrades) the database through an
 * android.database.sqlite.SQLiteOpenHelper, which calls back onCreate and onUpgrade here.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	/**
	 * Opens the database for reading and writing.
	 * @param password the user password; accepted, not used (the database is not encrypted)
	 */
	public SQLiteDatabase getWritableDatabase(String password) {
		try {
			return new SQLiteDatabase(helper.getWritableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteAbortException: an SQLite abort, converted from android.database.sqlite.SQLiteAbortException.
 */
package net.sqlcipher.database;

public class SQLiteAbortException extends SQLiteException {
	private static final long serialVersionUID = 1L;

	public SQLiteAbortException(String error) {
		super(error);
	}
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteException: the base of the SQLite errors. convert() turns an exception of
 * android.database.sqlite into the matching one of this package, keeping its message, so that
 * callers catch and classify the errors as they do with SQLCipher.
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {
	private static final long serialVersionUID = 1L;

	public SQLiteException(String error) {
		super(error);
	}

	/**
	 * @return the exception of this package that matches the given android one, with its message
	 *         and with it as the cause
	 */
	static SQLiteException convert(android.database.sqlite.SQLiteException e) {
		SQLiteException converted;
		if (e instanceof android.database.sqlite.SQLiteAbortException)
			converted = new SQLiteAbortException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteConstraintException)
			converted = new SQLiteConstraintException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteDatabaseCorruptException)
			converted = new SQLiteDatabaseCorruptException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteDiskIOException)
			converted = new SQLiteDiskIOException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteDoneException)
			converted = new SQLiteDoneException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteFullException)
			converted = new SQLiteFullException(e.getMessage());
		else if (e instanceof android.database.sqlite.SQLiteMisuseException)
			converted = new SQLiteMisuseException(e.getMessage());
		else
			converted = new SQLiteException(e.getMessage());
		converted.initCause(e);
		return converted;
	}
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteDoneException: a simple query that found no row, converted from the android one of that name.
 */
package net.sqlcipher.database;

public class SQLiteDoneException extends SQLiteException {
	private static final long serialVersionUID = 1L;

	public SQLiteDoneException(String error) {
		super(error);
	}
}

/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteStatement: wraps a compiled android.database.sqlite.SQLiteStatement; the SQLite errors of
 * its executions come as the exceptions of this package.
 */
package net.sqlcipher.database;

public class SQLiteStatement {

	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public void bindString(int index, String value) {
		statement.bindString(index, value);
	}

	public void bindLong(int index, long value) {
		statement.bindLong(index, value);
	}

	public void bindDouble(int index, double value) {
		statement.bindDouble(index, value);
	}

	public void bindBlob(int index, byte[] value) {
		statement.bindBlob(index, value);
	}

	public void bindNull(int index) {
		statement.bindNull(index);
	}

	public void clearBindings() {
		statement.clearBindings();
	}

	public void close() {
		statement.close();
	}

	public void execute() {
		try {
			statement.execute();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public long executeInsert() {
		try {
			return statement.executeInsert();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public long simpleQueryForLong() {
		try {
			return statement.simpleQueryForLong();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public String simpleQueryForString() {
		try {
			return statement.simpleQueryForString();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}
}

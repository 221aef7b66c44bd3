/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database), whose native libraries do not load
 * on this build's machines. It hands each call on to android.database.sqlite, so the database is a
 * plain SQLite file: passwords are accepted and not used for encryption.
 * SQLiteDatabase: wraps an open android.database.sqlite.SQLiteDatabase; its SQLite errors, also
 * those raised while a query's cursor steps, come as the exceptions of this package.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

public class SQLiteDatabase {

	/**
	 * Creates cursors for queries; the android factory is used as it is.
	 */
	public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SQLCipher loads its native libraries here; android's SQLite needs none, so there is nothing
	 * to load.
	 */
	public static void loadLibs(Context context) {
	}

	public void beginTransaction() {
		try {
			db.beginTransaction();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		try {
			db.endTransaction();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}

	public void close() {
		try {
			db.close();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public SQLiteStatement compileStatement(String sql) {
		try {
			return new SQLiteStatement(db.compileStatement(sql));
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return new ConvertingCursor(db.rawQuery(sql, selectionArgs));
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.convert(e);
		}
	}

	/**
	 * A query runs when its cursor first fills its window (on getCount or a move), so the
	 * errors of these calls are converted too.
	 */
	private static class ConvertingCursor extends CursorWrapper {
		ConvertingCursor(Cursor cursor) {
			super(cursor);
		}

		@Override
		public int getCount() {
			try {
				return super.getCount();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.convert(e);
			}
		}

		@Override
		public boolean moveToFirst() {
			try {
				return super.moveToFirst();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.convert(e);
			}
		}

		@Override
		public boolean moveToNext() {
			try {
				return super.moveToNext();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.convert(e);
			}
		}
	}
}

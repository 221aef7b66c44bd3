package com.torrazo.MgRIASQLiteGateway;

import android.app.Activity;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens a local database file. The gateway creates and alters its tables itself, so creating or
 * upgrading the database adds nothing.
 */
public class MgSQLiteOpenHelper extends SQLiteOpenHelper
{
    public MgSQLiteOpenHelper(Activity context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}

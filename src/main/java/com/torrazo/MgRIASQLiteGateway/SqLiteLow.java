/*
 * Wraps the SQLCipher SQLite API for the gateway. It opens and closes encrypted connections, runs
 * one-shot and DROP statements, compiles statements, binds sqlda variables as parameters, runs
 * queries into cursors and copies fetched rows back into sqlda variables. Every operation returns
 * an int from SQLiteErrorCode, or SQL3_SQL_NOTFOUND, with 0 meaning success. On failure it stores
 * the code and exception on the Sql3Connection, and most paths then call libErrorhandler to copy
 * them into the shared gateway. A statement is prepared or queried first, then fetched or
 * executed, and finally freed through libClose or libReleaseStmt.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DropObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.SQLiteErrorCode;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.Sql3Type;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.Enums.FldStorage;
import com.torrazo.util.Enums.TableType;
import com.torrazo.util.Logger;
import com.torrazo.util.Logger.LogLevels;

import net.sqlcipher.database.SQLiteAbortException;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDiskIOException;
import net.sqlcipher.database.SQLiteDoneException;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteFullException;
import net.sqlcipher.database.SQLiteMisuseException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Keeps no state of its own apart from the gateway reference; the library-load flag, the statement
 * buffer, stmtTbl and the error fields all live on that shared object.
 */
public class SqLiteLow
{

    /**
     * Shared gateway whose stmtTbl, statement text, shouldLoadLibraries flag and
     * lastErr/lastErrCode/serverErrCode fields these methods read and write.
     */
    private SQLiteGateway sqliteGateway;

    public SqLiteLow(SQLiteGateway gatewayObj)
    {
        this.sqliteGateway = gatewayObj;
    }

    /// <summary>
    ///********* METHODS INTERFACE TO THE DATA BASE ************
    /// </summary>
    public int libConnect(Sql3Connection sql3Connection)
    {
        // Returns 0 when the database opened, otherwise the code from getErrorCodeFromException;
        // the open handle is left in sql3Connection.connectionHdl, which every other method here
        // uses.
        int returnCode = 0;

        // the SQLCipher native libraries are loaded only once
        if (sqliteGateway.shouldLoadLibraries)
        {
            // loadLibs has to run before any SQLCipher database is opened, and clearing the flag
            // on the gateway keeps it to the first connect made through that gateway.
            SQLiteDatabase.loadLibs(CoreApplication.getInstance().currentActivity);
            sqliteGateway.shouldLoadLibraries = false;
        }

        // opens the database with the user password
        MgSQLiteOpenHelper mgSqlLiteOpenHlpr = new MgSQLiteOpenHelper(
                CoreApplication.getInstance().currentActivity, sql3Connection.dbName, null, 1);
        // The password is passed to getWritableDatabase; a wrong one surfaces as an exception
        // whose message contains "file is encrypted", which maps to WrongUserPassword and gives
        // the fixed message in libErrorhandler.
        try
        {
            sql3Connection.connectionHdl = mgSqlLiteOpenHlpr.getWritableDatabase(sql3Connection.userPassword);
        }
        catch (Exception ex)
        {
            returnCode = this.getErrorCodeFromException(ex);
            sql3Connection.errorCode = returnCode;
            sql3Connection.exception = ex;
        }

        if (returnCode != 0)
        {
            // Copies the code and message into the gateway's last-error fields so callers can
            // report them.
            this.libErrorhandler(sql3Connection);
        }

        return returnCode;
    }

    public int libDisconnect(Sql3Connection sql3Connection)
    {
        // Closes the handle and clears it so the connection reads as closed. Only SQLiteException
        // is caught, and that path sets exception but not errorCode and skips libErrorhandler, so
        // the code is only returned.
        int returnCode = 0;

        try
        {
            sql3Connection.connectionHdl.close();
            sql3Connection.connectionHdl = null;
        }
        catch (SQLiteException exception)
        {
            returnCode = this.getErrorCodeFromException(exception);
            sql3Connection.exception = exception;
        }

        return returnCode;
    }

    // Support functions
    public int libSelectExecute(Sql3Connection pConnection, Sql3Stmt sql3Stmt, Sql3Cursor sql3Cursor)
    {
        // Runs a SELECT through rawQuery and leaves the cursor on sql3Stmt, positioned at the
        // first row, ready for libFetch.
        int retcode = 0;
        boolean inputParams;
        // Parameters are used only when the cursor has an input sqlda holding at least one
        // variable (sqld != 0).
        if (sql3Cursor != null && sql3Cursor.inputSqlda != null && sql3Cursor.inputSqlda.sqld != 0)
            inputParams = true;
        else
            inputParams = false;
        Logger.getInstance().writeDevToLog("LibPrepareAndExecute(): >>>>> stmt name = %1$s", sql3Stmt.name);
        Logger.getInstance().writeSupportToLog(true, " \n\tSTMT: = %1$s", sql3Stmt.buf);

        if (retcode == 0)
        {
            try
            {
                if (inputParams)
                {
                    // Also binds the values into the compiled sql3Stmt.sqliteStatement, which
                    // needs libPrepare to have run first; a bind failure stops the query with its
                    // code.
                    retcode = this.libBindParams(sql3Stmt, sql3Cursor.inputSqlda, pConnection, false);
                }

                if (retcode == 0)
                {
                    // rawQuery takes its parameters as strings from libSelectionArg, one per
                    // non-time variable and in sqlda order.
                    sql3Stmt.cursor = pConnection.connectionHdl.rawQuery(sql3Stmt.buf,
                            inputParams ? this.libSelectionArg(sql3Cursor.inputSqlda, sql3Stmt) : null);

                    // Positions the cursor on the first row; on an empty result libFetch sees
                    // getCount() == 0 and reports SQL3_SQL_NOTFOUND.
                    sql3Stmt.cursor.moveToFirst();
                }
            }
            catch (Exception ex)
            {
                retcode = this.getErrorCodeFromException(ex);
                pConnection.errorCode = retcode;
                pConnection.exception = ex;
            }
        }

        // These flags tell libClose and libReleaseStmt that a cursor is open and must be closed.
        if (retcode == 0)
        {
            sql3Stmt.isPrepared = true;
            sql3Stmt.isOpen = true;
        }
        else
            this.libErrorhandler(pConnection);

        Logger.getInstance().writeDevToLog("LibPrepareAndExecute(): <<<<< retcode = %d", retcode);
        return retcode;
    }

    /**
     * Copies the cursor's current row into output and advances the cursor. Returns
     * SQL3_SQL_NOTFOUND without touching output once the result is empty or every row has been
     * read.
     */
    public int libFetch(Sql3Cursor sql3Cursor, Sql3Sqlda output)
    {
        int retcode;

        // The statement is looked up in the gateway's stmtTbl by the cursor's stmtIdx; it must
        // have been opened by libSelectExecute or libExecuteWithParams so that its cursor is set.
        Sql3Stmt pSQL3Stmt = sqliteGateway.stmtTbl.get(sql3Cursor.stmtIdx);
        Logger.getInstance().writeDevToLog("LibFetch(): >>>>> ");
        if((pSQL3Stmt.cursor.getCount() == 0) || (pSQL3Stmt.cursor.isAfterLast()))
        {
            return SqliteConstants.SQL3_SQL_NOTFOUND; 
        }
        retcode = this.libFillData(output, sql3Cursor);
        
        // Row values are logged only for a successful fetch at SUPPORT level or above, and never
        // at BASIC.
        if (Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0)
        {
            if (retcode == 0)
            {
                Logger.getInstance().writeSupportToLog(true, "\tFETCH %1$s", sql3Cursor.name);
                if ((Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0) &&
                    (Logger.getInstance().getLogLevel() != LogLevels.BASIC))
                {
                    // Logs output.sqln variables, which are the variables declared in the sqlda.
                    for (int i = 0 ; i < output.sqln ; i++)
                    {
                        SqlLogging.sql3LogSqldataOutput(output.sqlVars.get(i));
                    }
                }
            }
        }
        Logger.getInstance().writeDevToLog("LibFetch():  <<<<< retcode = %1$s", retcode);

        return retcode;
    }

    /**
     * Walks the cursor columns with i and the sqlda variables with sqlvarIdx together, reads each
     * column with the getter chosen by the variable's sqlType and isBlob, then moves the cursor
     * one row on. The two indexes differ because a TIME_OF_DATETIME variable has no column of its
     * own. Example: variables [date, time, name] against columns [date, name]: i=0 fills var 0 and
     * writes var 1's time, var 1 is skipped, and i=1 fills var 2.
     */
    private int libFillData(Sql3Sqlda sqlda, Sql3Cursor sql3Cursor)
    {
        Sql3Stmt sql3Stmt = sqliteGateway.stmtTbl.get(sql3Cursor.stmtIdx);
        String fullDate = "";
        // Not reset per column: it keeps the last blob length, and the truncation below can lower
        // it.
        int colLength = 0;
        // Set by any null column and cleared only at the end of the null branch, so each column
        // starts out non-null.
        boolean isDataNull = false;
        int ColCount = sql3Stmt.cursor.getColumnCount();
        // Stays Ok unless a column throws. A failing column records its code and the loop goes on
        // with the next column, so the code of the last failing column is the one returned.
        int returnCode = SQLiteErrorCode.Ok.getValue();
        int sqlvarIdx = 0;
        
        int i = 0;
        while (i < ColCount)
        {
            try
            {
                // a time part has no column of its own, it is filled from its date column
                if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
                {
                    // continue bypasses the shared increment at the bottom of the loop, so the
                    // variable index is advanced here while i stays on the same column.
                    sqlvarIdx++;
                    continue;
                }

                if (sqlda.sqlVars.get(sqlvarIdx).isBlob &&
                    sqlda.sqlVars.get(sqlvarIdx).sqlType == Sql3Type.SQL3TYPE_BYTES)
                {
                    // The length is read only for a non-null blob column, because getBlob on a
                    // null column has no array to measure.
                    if (!sql3Stmt.cursor.isNull(i))
                        colLength = sql3Stmt.cursor.getBlob(i).length;
                }

                if (!sqlda.sqlVars.get(sqlvarIdx).isBlob &&
                    (colLength > sqlda.sqlVars.get(sqlvarIdx).sqlLen))
                    colLength = sqlda.sqlVars.get(sqlvarIdx).sqlLen; // if colLength greater than the length in sqlda truncate it

                // Blob variables handle only byte and string types; any other sqlType leaves
                // sqlData unchanged and is treated as non-null below.
                if (sqlda.sqlVars.get(sqlvarIdx).isBlob == true)
                {
                    switch (sqlda.sqlVars.get(sqlvarIdx).sqlType)
                    {
                        case SQL3TYPE_BYTES:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            // The array allocated here is replaced at once by the array getBlob
                            // returns.
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = new byte[colLength];
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getBlob(i);
                            sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;

                            break;
                        case SQL3TYPE_STR:
                        case SQL3TYPE_WSTR:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)sql3Stmt.cursor.getString(i);
                            sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;
                            break;
                    }
                }
                else // not a blob
                {
                    short shortData;
                    switch (sqlda.sqlVars.get(sqlvarIdx).sqlType)
                    {
                        // I2 values come back as a Short.
                        case SQL3TYPE_I2:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            shortData = sql3Stmt.cursor.getShort(i);
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(shortData);
                            break;
                        // I4 and ROWID produce an Integer and only I8 produces a Long, as the
                        // comment inside explains.
                        case SQL3TYPE_I4:
                        case SQL3TYPE_I8:
                        case SQL3TYPE_ROWID:
                            if(sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            if (sqlda.sqlVars.get(sqlvarIdx).sqlType != Sql3Type.SQL3TYPE_I8)
                            {
                                // the row id of a DbPos is 4 bytes: buildDbPos reads it as an Integer
                                int intData = sql3Stmt.cursor.getInt(i);
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(intData);
                            }
                            else
                            {
                                long longData = sql3Stmt.cursor.getLong(i);
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(longData);
                            }
                            break;
                        // UI1 and BOOL are read as a Short, like I2.
                        case SQL3TYPE_UI1:
                        case SQL3TYPE_BOOL:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            shortData = sql3Stmt.cursor.getShort(i);
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(shortData);
                            break;
                        case SQL3TYPE_R4:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            float fltData = sql3Stmt.cursor.getFloat(i);
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(fltData);
                            break;
                        case SQL3TYPE_R8:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            double dblData = sql3Stmt.cursor.getDouble(i);
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(dblData);
                            break;
                        case SQL3TYPE_BYTES:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }

                            // For NUMERIC_STRING storage the blob bytes are decoded into a String
                            // with the platform default charset; other byte fields keep the raw
                            // array.
                            if(sqlda.sqlVars.get(sqlvarIdx).fld.getStorage() == FldStorage.NUMERIC_STRING)
                            {
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = new String(sql3Stmt.cursor.getBlob(i));

                            }
                            else
                            {
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = new byte[colLength];
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)sql3Stmt.cursor.getBlob(i);
                            }
                            
                            break;
                        case SQL3TYPE_STR:
                            if (sqlda.sqlVars.get(sqlvarIdx).dataSourceType.equals("SQL3TYPE_NUMERIC")) // a numeric source is read as a double
                            {
                                if (sql3Stmt.cursor.isNull(i))
                                {
                                    isDataNull = true;
                                    break;
                                }
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(sql3Stmt.cursor.getDouble(i));
                            }
                            else
                            {
                                if (sql3Stmt.cursor.isNull(i))
                                {
                                    isDataNull = true;
                                    break;
                                }
                                sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)(sql3Stmt.cursor.getString(i));
                            }
                            break;
                        case SQL3TYPE_WSTR:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }

                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)sql3Stmt.cursor.getString(i);
                            break;
                        // Date and time types are fetched as the stored text with no conversion; a
                        // date with a time partner is split in the non-null branch below.
                        case SQL3TYPE_DBTIMESTAMP:
                        case SQL3TYPE_DBDATE:
                        case SQL3TYPE_DBTIME:
                            if (sql3Stmt.cursor.isNull(i))
                            {
                                isDataNull = true;
                                break;
                            }
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (Object)sql3Stmt.cursor.getString(i);
                            break;
                        default:
                            // An unknown type gets Integer 0 and, because isDataNull stays false,
                            // is reported as non-null.
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = 0;
                            break;
                    }

                }

                if (isDataNull) // if the value is null the nullIndicator is set here
                {
                    sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 1;
                    // For a non-time variable, a partOfDateTime other than NORMAL_OF_DATETIME
                    // holds the index of its time variable, and that variable is marked null as
                    // well.
                    if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != SqliteConstants.NORMAL_OF_DATETIME)
                    {
                        sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = 1;
                    }

                    // Null placeholders by type: the numeric and byte types get Integer 0, BOOL
                    // gets Short 0, STR, DBDATE and WSTR get "", and DBTIMESTAMP gets sqlLen
                    // spaces (sqlLen 19 gives 19 blanks). ROWID and DBTIME keep whatever sqlData
                    // held before.
                    switch (sqlda.sqlVars.get(sqlvarIdx).sqlType)
                    {
                        case SQL3TYPE_I2:
                        case SQL3TYPE_I4:
                        case SQL3TYPE_I8:
                        case SQL3TYPE_UI1:
                        case SQL3TYPE_R4:
                        case SQL3TYPE_R8:
                        case SQL3TYPE_BYTES:
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = 0;
                            break;
                        case SQL3TYPE_BOOL:
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = (short)0;
                            break;
                        case SQL3TYPE_STR:
                        case SQL3TYPE_DBDATE:
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = "";
                            break;
                        case SQL3TYPE_WSTR:
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = "";
                            break;
                        case SQL3TYPE_DBTIMESTAMP:
                            char[] charArray = new char[sqlda.sqlVars.get(sqlvarIdx).sqlLen];
                            for (int j = 0; j < sqlda.sqlVars.get(sqlvarIdx).sqlLen; j++)
                            {
                                charArray[j] = ' ';
                            }
                            sqlda.sqlVars.get(sqlvarIdx).sqlData = new String(charArray);
                            break;
                    }

                   // The column index advances in both branches, but only after the variable for
                   // that column has been handled.
                   i++;
                   isDataNull = false;
                }
                else
                {
                    sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;

                    // For a date that has a time partner, libDateCrack returns the text only when
                    // sqlLen is neither 6 nor 8. Characters 11–12, 14–15 and 17–18 are then
                    // joined, so a time part of 14:05:09 becomes "140509". Text shorter than 19
                    // characters makes substring throw, and the catch below records that as the
                    // returned code.
                    if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != SqliteConstants.NORMAL_OF_DATETIME)
                    {
                        RefObject<String> fullDateRef = new RefObject<String> (fullDate);
                        libDateCrack(sqlda.sqlVars.get(sqlvarIdx).sqlData, fullDateRef, fullDate.length(), sqlda.sqlVars.get(sqlvarIdx).sqlLen, null);
                        fullDate = fullDateRef.argvalue;
                        String tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(11, 13), fullDate.substring(14, 16), fullDate.substring(17, 19));

                        // The time variable receives the six-digit text, and its nullIndicator is
                        // set to its own sqlLen when the date is present.
                        sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData = tempDate;

                        //Setting the nullInidcator for the time, if not null it set to the sqlLen of the time part
                        if (sqlda.sqlVars.get(sqlvarIdx).nullIndicator == 1)
                        {
                            sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = 1;
                        }
                        else sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlLen;
                    }
                    i++;
                }
            }
            catch (Exception ex)
            {
                // The column is skipped so the loop keeps going, and the shared increment below
                // still advances sqlvarIdx.
                returnCode = this.getErrorCodeFromException(ex);
                i++;
            }
            sqlvarIdx++;
        }
        // Moves on once per fetch, so the next libFetch reads the following row and isAfterLast
        // detects the end.
        sql3Stmt.cursor.moveToNext();
        return returnCode;
    }

    /**
     * Builds a DROP statement into the gateway's shared statement buffer and runs it through
     * libExecuteImmed, which also reports any error.
     */
    public int LibDrop(Sql3Connection pConnection, String pObject, DropObject objectType)
    {
        int errorCode;
        // Clears the shared buffer so the += below starts from an empty string.
        sqliteGateway.statement = "";
        Logger.getInstance().writeDevToLog("LibDrop(): >>>>> drop  %1$s", pObject);

        switch (objectType)
        {
            case SQL3_DROP_TABLE:
                sqliteGateway.statement += String.format("DROP TABLE %1$s ", pObject);
                break;
            case SQL3_DROP_INDEX:
                sqliteGateway.statement += String.format("DROP INDEX %1$s ", pObject);
                break;
            case SQL3_DROP_VIEW:
                sqliteGateway.statement += String.format("DROP VIEW %1$s ", pObject);
                break;
            case SQL3_DROP_PRMKEY:
                // For a primary key, pObject is taken as the complete statement text.
                sqliteGateway.statement += String.format("%1$s ", pObject);
                break;
            default:

                // With an unknown object type the buffer stays empty, and that empty text is still
                // passed to libExecuteImmed.
                Logger.getInstance().writeDevToLog("LibDrop(): unkown object_type");

                break;
        }

        errorCode = this.libExecuteImmed(sqliteGateway.statement, true, pConnection);

        Logger.getInstance().writeDevToLog("LibDrop(): <<<<< retcode - %1$s", errorCode);
        return errorCode;
    }

    /**
     * Returns 0 when sqlite_master has an object whose name matches the table name with case
     * ignored. Returns SQL3_SQL_NOTFOUND when the lookup returns an empty or null name, and
     * otherwise the lookup's error code.
     */
    public int libFilExist(Sql3Connection connection, String table)
    {

        int returnCode = 0;
        String tblName = null;

        Logger.getInstance().writeDevToLog("LibFilExist()>>>>> ");

        RefObject<String> tblNameRef = new RefObject<String>(tblName);
        // sql3SeperateTable writes the name to look up into tblNameRef; that value, not table, is
        // used in the query.
        sqliteGateway.sql3SeperateTable(table, tblNameRef);
        tblName = tblNameRef.argvalue;
        Logger.getInstance().writeSupportToLog(true, "LibFilExist() : table - %1$s", tblName);

        // quotes are doubled so the name stays inside the string literal
        tblName = tblName.toUpperCase().replace("'", "''");
        // Both sides are upper-cased, so the match ignores case. Example: O'Brien becomes
        // 'O''BRIEN' in the literal.
        sqliteGateway.statement = String.format("SELECT name FROM sqlite_master WHERE upper(name) = '%1$s'", tblName);
        Logger.getInstance().writeSupportToLog(true, "LibFilExist(): \n\t%1$s", sqliteGateway.statement);

        RefObject<Integer> returnCodeRef = new RefObject<Integer> (returnCode);
        // When no row matches, simpleQueryForString throws SQLiteDoneException, and libFetchRow
        // returns the Done code through returnCodeRef.
        String tableName = (String) this.libFetchRow(connection, sqliteGateway.statement, Sql3Type.SQL3TYPE_STR,
                returnCodeRef);
        returnCode = returnCodeRef.argvalue;

        if (returnCode != 0)
        {
            if (returnCode == SqliteConstants.SQL3_SQL_NOTFOUND)
            {
                Logger.getInstance().writeDevToLog("LibFilExist(): file %S does not exist", table);
            }
        }
        else if (DotNetToJavaStringHelper.isNullOrEmpty(tableName))
            returnCode = SqliteConstants.SQL3_SQL_NOTFOUND; // the table doesn't exist

        if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) >= 0)
        {
            if (returnCode == 0)
                Logger.getInstance().writeDevToLog("LibFilExist(): <<<<< %1$s exists", table);
            else
                Logger.getInstance().writeDevToLog("LibFilExist(): <<<<< returnCode = %1$s", returnCode);
        }
        return returnCode;
    }

    /**
     * Compiles stmt and reads a single value: a String for SQL3TYPE_STR, a Long for
     * SQL3TYPE_ROWID, and null for any other type or on failure. It never calls libErrorhandler,
     * so the gateway's last-error fields keep their earlier values.
     */
    public Object libFetchRow(Sql3Connection pConnection, String stmt, Sql3Type dataType, RefObject<Integer> returnCode)
    {
        Object o = null;
        returnCode.argvalue = 0;
        SQLiteStatement sqliteStatement = null;
        Logger.getInstance().writeDevToLog("LibFetchRow(): >>>>>");

        try
        {
            sqliteStatement = pConnection.connectionHdl.compileStatement(stmt);

            switch (dataType)
            {
                case SQL3TYPE_STR:
                    o = sqliteStatement.simpleQueryForString();
                    break;
                case SQL3TYPE_ROWID:
                    o = (Long) sqliteStatement.simpleQueryForLong();
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            returnCode.argvalue = this.getErrorCodeFromException(ex);
            pConnection.errorCode = returnCode.argvalue;
            pConnection.exception = ex;
        }
        finally
        {
            // The compiled statement is closed in every case, including when compile succeeded but
            // the query threw.
            if (sqliteStatement != null)
                sqliteStatement.close();
        }

        Logger.getInstance().writeDevToLog("LibFetchRow(): <<<<< %1$s", returnCode.argvalue);
        return o;
    }

    /**
     * Queries sqlite_master for the object's type and returns the lookup code; tableType is set to
     * Table before the lookup and is Table on every return path shown.
     */
    public int libTableType(Sql3Connection connection, String tableName, RefObject<TableType> tableType)
    {
        tableType.argvalue = TableType.Table;
        int returncode = 0;
        String sql3Stmt = "";

        Logger.getInstance().writeDevToLog("LibTableType() >>>>> table - %1$s", tableName);

        // With a null or empty name the statement text stays empty and is still passed to
        // libFetchRow.
        if (!DotNetToJavaStringHelper.isNullOrEmpty(tableName))
        {
            // quotes are doubled so the name stays inside the string literal
            String tblName = tableName.toUpperCase().replace("'", "''");
            sql3Stmt = String.format("SELECT type FROM sqlite_master WHERE upper(name) = '%1$s';", tblName);
        }

        Logger.getInstance().writeSupportToLog(true, "STMT: \t%1$s", sql3Stmt);

        RefObject<Integer> returncodeRef = new RefObject<Integer>(returncode);
        String tblType = (String) this.libFetchRow(connection, sql3Stmt, Sql3Type.SQL3TYPE_STR, returncodeRef);
        returncode = returncodeRef.argvalue;

        if (tblType != null && tblType.equals("table"))
        {
            tableType.argvalue = TableType.Table;
        }

        if (returncode == SqliteConstants.SQL3_SQL_NOTFOUND)
        {
            Logger.getInstance().writeDevToLog("LibTableType(): table %1$s does not exist", tableName);
        }

        if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) >= 0)
        {
            if (returncode == 0)
            {
                Logger.getInstance().writeDevToLog("LibTableType(): <<<<< table type is %1$s", tableType.argvalue);
            }
            else
            {
                Logger.getInstance().writeDevToLog("LibTableType(): <<<<< FAILED, retcode = %1$s", returncode);
            }
        }

        return returncode;
    }

    /**
     * Runs a statement that takes no parameters and returns no rows through execSQL; dispStmt only
     * decides whether the text is logged at support level.
     */
    public int libExecuteImmed(String cmdbuf, boolean dispStmt, Sql3Connection pConnection)
    {
        int retcode = 0;

        Logger.getInstance().writeDevToLog("LibExecuteImmed(): >>>>> ");
        if (dispStmt == true)
        {
            Logger.getInstance().writeSupportToLog(true, "STMT : %1$s", cmdbuf);
        }

        try
        {
            // do the statement
            pConnection.connectionHdl.execSQL(cmdbuf);
        }
        catch (Exception ex)
        {
            retcode = this.getErrorCodeFromException(ex);
            pConnection.errorCode = retcode;
            pConnection.exception = ex;

        }

        if (retcode != 0)
        {
            Logger.getInstance().writeDevToLog("LibExecuteImmed():sqCommand.ExecuteReader() FAILED");
            // On failure the code and exception have already been stored on pConnection, so the
            // handler can copy them to the gateway.
            this.libErrorhandler(pConnection);
        }
        else
            Logger.getInstance().writeDevToLog("LibExecuteImmed(): <<<<<  retcode = %1$s", retcode);

        return retcode;
    }

    /**
     * Releases any earlier cursor and compiled statement held by sql3Stmt, then compiles buf anew.
     * This way re-preparing a statement object does not leave the old handles open.
     */
    public int libPrepare(Sql3Connection pConnection, Sql3Stmt sql3Stmt, Sql3Cursor sql3Cursor)
    {
        int retcode = 0;

        Logger.getInstance().writeDevToLog("LibPrepare(): >>>>>");
        try
        {
            this.libReleaseStmt(sql3Stmt);

            sql3Stmt.sqliteStatement = pConnection.connectionHdl.compileStatement(sql3Stmt.buf);
        }
        catch (Exception ex)
        {
            retcode = this.getErrorCodeFromException(ex);
            pConnection.errorCode = retcode;
            pConnection.exception = ex;
        }

        // isPrepared lets libReleaseStmt close the compiled statement later.
        if (retcode == 0)
            sql3Stmt.isPrepared = true;
        else
            this.libErrorhandler(pConnection);

        Logger.getInstance().writeDevToLog("LibPrepare(): <<<<< retcode = %1$s", retcode);
        return retcode;
    }

    /**
     * Binds sqlda variables into sql3Stmt.sqliteStatement at 1-based indexes and returns 0 when
     * nothing needs binding. The parameter count is sqld minus time parts minus, on insert, ROWID
     * variables. Example: sqld 5 with one time part and one ROWID on insert gives 3 parameters.
     */
    public int libBindParams(Sql3Stmt sql3Stmt, Sql3Sqlda sqlda, Sql3Connection pConnection, boolean isInsert)
    {
        int returnCode = 0;
        boolean inputParams;
        Sql3SqlVar sqlVar = null;
        long TimePartCnt = 0;
        int rowid = 0;

        if (sqlda != null && sqlda.sqld != 0)
            inputParams = true;
        else
            inputParams = false;

        if (inputParams == true)
        {
            Logger.getInstance().writeDevToLog("LibBindParams(): >>>>> stmt name = %1$s", sql3Stmt.name);

            // Counts across all sqld variables before binding, because the loop below stops on the
            // number of bound parameters, not on the variable count.
            for (int i = 0; i < sqlda.sqld; i++)
            {
                if (sqlda.sqlVars.get(i).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
                    TimePartCnt++;
                if (sqlda.sqlVars.get(i).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID && isInsert)
                {
                    rowid++;
                }
            }
            int sqld = sqlda.sqld;
            try
            {
                long bindSqld = sqld - TimePartCnt - rowid;

                // Clearing first keeps values bound by a previous execution of the same statement
                // from carrying over to indexes that are not bound now.
                sql3Stmt.sqliteStatement.clearBindings();

                // i is the parameter index and only advances when a value or NULL is bound;
                // sqlVarIdx walks every variable and passes over time parts and insert ROWIDs. The
                // loop ends once i exceeds bindSqld.
                for (int i = 1, sqlVarIdx = 1; i <= bindSqld; sqlVarIdx++)
                {
                    sqlVar = sqlda.sqlVars.get(sqlVarIdx - 1);

                    if (sqlVar.partOfDateTime != SqliteConstants.TIME_OF_DATETIME)
                    {
                        if (sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID && isInsert)
                        {
                            // the rowid is not bound and takes no parameter index
                        }
                        // check null indicator
                        else if (sqlVar.nullIndicator == 1)
                        {
                            // A nullIndicator of 1 binds NULL whatever the type.
                            sql3Stmt.sqliteStatement.bindNull(i);
                            i++;
                        }
                        else
                        {
                            // The binding call is chosen by typeAffinity. An affinity not listed
                            // here still advances i, so its index stays unbound after
                            // clearBindings.
                            switch (sqlVar.typeAffinity)
                            {
                                case TYPE_AFFINITY_NUMERIC:
                                    // NUMERIC casts sqlData directly to Long, so any other boxed
                                    // type throws ClassCastException, which the catch maps to an
                                    // error code.
                                    sql3Stmt.sqliteStatement.bindLong(i, (Long) sqlVar.sqlData);
                                    break;
                                case TYPE_AFFINITY_INTEGER:
                                    if (sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_BOOL)
                                    {
                                        // A boolean binds 1 only when its text is exactly "1"; any
                                        // other value, such as "true", binds 0.
                                        if (sqlVar.sqlData.toString().equals("1"))
                                        {
                                            sql3Stmt.sqliteStatement.bindLong(i, 1);
                                        }
                                        else
                                        {
                                            sql3Stmt.sqliteStatement.bindLong(i, 0);
                                        }
                                    }
                                    else
                                    {
                                        // Other integer types are bound by parsing sqlData's text,
                                        // so a value that is not a whole number throws
                                        // NumberFormatException.
                                        sql3Stmt.sqliteStatement.bindLong(i, Long.valueOf(sqlVar.sqlData.toString()));
                                    }

                                    break;
                                case TYPE_AFFINITY_REAL:
                                    sql3Stmt.sqliteStatement.bindDouble(i, Double.parseDouble(sqlVar.sqlData.toString()));
                                    break;
                                case TYPE_AFFINITY_TEXT:
                                    if (sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP && sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_BYTES &&
                                        sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_DBDATE &&
                                        sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_DBTIME)
                                    {

                                    }

                                    if (sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_WSTR)
                                    {
                                        sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
                                    }
                                    else if (sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR)
                                    {
                                        // STR also copies sqlData into sqlData1 before it is
                                        // bound.
                                        sqlVar.sqlData1 = sqlVar.sqlData;
                                        sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
                                    }
                                    else
                                    {
                                        sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
                                    }

                                    break;

                                case TYPE_AFFINITY_NONE:

                                    // NONE affinity binds the value as a blob and needs sqlData to
                                    // be a byte[].
                                    sql3Stmt.sqliteStatement.bindBlob(i, (byte[])sqlVar.sqlData);
                                    break;

                            }// end switch
                            i++;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                returnCode = this.getErrorCodeFromException(ex);
                pConnection.errorCode = returnCode;
                pConnection.exception = ex;

                // Logs the affinity of the variable that was being bound when the failure
                // happened.
                Logger.getInstance().writeDevToLog("LibBindParams(): Binding failed for Type Affinity %1$s", sqlVar != null ? sqlVar.typeAffinity : null);
            }
            Logger.getInstance().writeDevToLog("LibBindParams(): <<<<<");
        }
        return returnCode;

    }

    /**
     * Builds the string parameters for rawQuery: one entry per non-time variable, in sqlda order.
     * Example: sqld 3 with one time part gives an array of 2. Null indicators and ROWID variables
     * are not looked at, so every non-time variable contributes its sqlData's text.
     */
    public String[] libSelectionArg(Sql3Sqlda sqlda, Sql3Stmt sql3Stmt)
    {
        long TimePartCnt = 0;
        for (int i = 0; i < sqlda.sqld; i++)
        {
            if (sqlda.sqlVars.get(i).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
                TimePartCnt++;
        }
        long bindSqld = sqlda.sqld - TimePartCnt;

        String[] selectionArg = new String[(int) (bindSqld)];

        for (int i = 0, selectionIndex = 0; i < sqlda.sqld; i++)
        {
            if (sqlda.sqlVars.get(i).partOfDateTime != SqliteConstants.TIME_OF_DATETIME)
            {
                String str;
                if (sqlda.sqlVars.get(i).typeAffinity == SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE)
                {
                    // NONE affinity values are byte arrays and are decoded with the platform
                    // default charset.
                    str = new String((byte[]) sqlda.sqlVars.get(i).sqlData);
                }
                else
                {
                    str = sqlda.sqlVars.get(i).sqlData.toString();
                }
                selectionArg[selectionIndex++] = str;
            }
        }
        return selectionArg;

    }

    /**
     * Frees the cursor and the compiled statement only when the statement is marked prepared, then
     * clears both flags; it always returns 0.
     */
    public int libReleaseStmt(Sql3Stmt sql3Stmt)
    {

        if (sql3Stmt.isPrepared)
        {
            if (sql3Stmt.cursor != null)
            {
                sql3Stmt.cursor.close();
                sql3Stmt.cursor = null;
            }

            if (sql3Stmt.sqliteStatement != null)
            {
                // Bindings are cleared before close so no bound values are still held by the
                // statement.
                sql3Stmt.sqliteStatement.clearBindings();
                sql3Stmt.sqliteStatement.close();
                sql3Stmt.sqliteStatement = null;
            }
            sql3Stmt.isPrepared = false;
            sql3Stmt.isOpen = false;
        }
        return 0;
    }

    /**
     * Binds the parameters and runs the compiled statement with execute. noOfUpdatedRecords
     * becomes 1 when execute returns without an exception, not the number of rows the statement
     * changed.
     */
    public int libExecuteWithParamsForUpdate(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection, RefObject<Integer> noOfUpdatedRecords, boolean isInsert)
    {
        int retcode;

        noOfUpdatedRecords.argvalue = 0;
        Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");
        if (Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0)
            Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);

        retcode = this.libBindParams(pSQL3Stmt, sqlda, pConnection, isInsert);

        if (retcode != 0)
        {
            // These dev-log lines are written only when the log level equals DEVELOPMENT, not at
            // higher levels.
            if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) == 0)
                Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
            this.libErrorhandler(pConnection);
        }
        else
        {
            try
            {
                // execute the statement
                pSQL3Stmt.sqliteStatement.execute();
                noOfUpdatedRecords.argvalue = 1;
            }
            catch (Exception ex)
            {
                retcode = this.getErrorCodeFromException(ex);
                pConnection.errorCode = retcode;
                pConnection.exception = ex;
            }

            if (retcode == 0)
            {
                // isOpen is set here although execute opens no cursor.
                pSQL3Stmt.isPrepared = true;
                pSQL3Stmt.isOpen = true;
            }
            else
                this.libErrorhandler(pConnection);

            if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) == 0)
                Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
        }
        return retcode;
    }

    /**
     * Runs buf through rawQuery with string parameters from libSelectionArg instead of the
     * compiled statement, and leaves the cursor at the first row for libFetch. noOfUpdatedRecords
     * becomes 1 when the query raises no exception.
     */
    public int libExecuteWithParams(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection, RefObject<Integer> noOfUpdatedRecords, boolean isInsert)
    {
        int retcode = 0;

        noOfUpdatedRecords.argvalue = 0;
        Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");
        Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);
        String[] selectionArg = null;

        selectionArg = this.libSelectionArg(sqlda, pSQL3Stmt);

        if (retcode != 0)
        {
            Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
            this.libErrorhandler(pConnection);
        }
        else
        {
            try
            {
                // execute the statement
                pSQL3Stmt.cursor = pConnection.connectionHdl.rawQuery(pSQL3Stmt.buf, selectionArg);
                pSQL3Stmt.cursor.moveToFirst();
                noOfUpdatedRecords.argvalue = 1;
            }
            catch (Exception ex)
            {
                retcode = this.getErrorCodeFromException(ex);
                pConnection.errorCode = retcode;
                pConnection.exception = ex;
            }

            if (retcode == 0)
            {
                pSQL3Stmt.isPrepared = true;
                pSQL3Stmt.isOpen = true;
            }
            else
                this.libErrorhandler(pConnection);

            Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
        }
        return retcode;

    }

    /**
     * Reads last_insert_rowid() for this connection. Returns 0 when the lookup fails or yields
     * nothing, so a result of 0 can also mean the row id could not be read.
     */
    public long libGetLastInsertRowId(Sql3Connection connection)
    {
        int returncode = 0;
        String sql3Stmt = "SELECT last_insert_rowid()";

        RefObject<Integer> returncodeRef = new RefObject<Integer>(returncode);
        Long lastRowId = (Long) this.libFetchRow(connection, sql3Stmt, Sql3Type.SQL3TYPE_ROWID, returncodeRef);
        returncode = returncodeRef.argvalue;
        if (returncode != 0 || lastRowId == null)
            return 0;

        return lastRowId.longValue();
    }

    /**
     * Binds the parameters and runs executeInsert, which returns the new row id; a positive id
     * counts as one inserted record. Unlike the update path, it does not set isPrepared or isOpen.
     */
    public int libExecuteWithParamsForInsert(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection, RefObject<Integer> noOfUpdatedRecords, boolean isInsert)
    {
        int retcode;
        noOfUpdatedRecords.argvalue = 0;

        Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");
        Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);

        retcode = this.libBindParams(pSQL3Stmt, sqlda, pConnection, isInsert);
        if (retcode != 0)
        {
            Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
            this.libErrorhandler(pConnection);
        }
        else
        {
            try
            {
                if (pSQL3Stmt.sqliteStatement.executeInsert() > 0)
                {
                    noOfUpdatedRecords.argvalue = 1;
                }
            }
            catch (Exception ex)
            {
                retcode = this.getErrorCodeFromException(ex);
                pConnection.errorCode = retcode;
                pConnection.exception = ex;
            }

            if (retcode != 0)
                this.libErrorhandler(pConnection);
            Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
        }

        return retcode;
    }

    /**
     * Closes the cursor of an open statement and marks it closed; the compiled statement stays in
     * place, and only libReleaseStmt frees it.
     */
    public int libClose(Sql3Connection pConnection, Sql3Stmt sql3Stmt)
    {
        int retcode = 0;

        Logger.getInstance().writeDevToLog("libClose(): >>>>> stmt name = %1$s", sql3Stmt.name);
        try
        {
            if (sql3Stmt.isOpen)
            {
                // Runs only when isOpen is set; an exception while closing is stored on
                // pConnection and returned, and isOpen then stays set.
                sql3Stmt.cursor.close();
                sql3Stmt.cursor = null;
            }
            sql3Stmt.isOpen = false;
        }
        catch (Exception ex)
        {
            retcode = this.getErrorCodeFromException(ex);
            pConnection.errorCode = retcode;
            pConnection.exception = ex;
        }

        Logger.getInstance().writeDevToLog("libClose(): <<<<< retcode = %1$s", retcode);
        return retcode;
    }

    // where size is the size of the buffer
    public void libDateCrack(Object sqldata, RefObject<String> date, int dateSize, int len, String timeVal)
    {

        // date starts as "". It gets sqldata as its text only when len is neither 6 nor 8; for
        // example, sqlLen 19 returns the full stored text, while sqlLen 6 leaves it empty.
        date.argvalue = "";
        if (len != 6 && len != 8)
        {
            date.argvalue = (String)sqldata;
        }
    }

    // Error handling
    public void libErrorhandler(Sql3Connection sql3Connection)
    {
        String buf;
        sqliteGateway.lastErrCode = sql3Connection.errorCode;
        sqliteGateway.serverErrCode = sql3Connection.errorCode;

        if (sqliteGateway.lastErrCode == SQLiteErrorCode.WrongUserPassword.getValue())
            buf = "Database cannot be opened. Invalid password";
        else
        {
            buf = sql3Connection.exception.getMessage();
        }

        // A null or empty message leaves lastErr holding the previous error text.
        if (!DotNetToJavaStringHelper.isNullOrEmpty(buf))
            sqliteGateway.lastErr = buf;

        Logger.getInstance().writeDevToLog("\t\t Message String: %1$s", sqliteGateway.lastErr);
    }

    /**
     * Maps an exception to an SQLiteErrorCode value. The specific SQLite exception subclasses are
     * checked before the message text. A message containing "file is encrypted" becomes
     * WrongUserPassword, and anything else becomes Error.
     */
    public int getErrorCodeFromException(Exception ex)
    {
        if (ex instanceof SQLiteDatabaseCorruptException)
            return SQLiteErrorCode.Corrupt.getValue();
        else if (ex instanceof SQLiteAbortException)
            return SQLiteErrorCode.Abort.getValue();
        else if (ex instanceof SQLiteConstraintException)
            return SQLiteErrorCode.Constraint.getValue();
        else if (ex instanceof SQLiteDoneException)
            return SQLiteErrorCode.Done.getValue();
        else if (ex instanceof SQLiteFullException)
            return SQLiteErrorCode.Full.getValue();
        else if (ex instanceof SQLiteMisuseException)
            return SQLiteErrorCode.Misuse.getValue();
        else if (ex instanceof SQLiteDiskIOException)
            return SQLiteErrorCode.IOErr.getValue();

        else if (ex.getMessage().contains("file is encrypted"))
        {
            return SQLiteErrorCode.WrongUserPassword.getValue();
        }
        else if (ex instanceof SQLiteException || ex.getMessage().contains("no such"))
            return SQLiteErrorCode.Error.getValue();

        else
            return SQLiteErrorCode.Error.getValue();

    }
}

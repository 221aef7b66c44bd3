/*
 * Builds and runs SQLite table and index definitions for a data source, and fills a sqlvar's data
 * from a field. filCreate writes the CREATE TABLE column list into the shared statement field.
 * addIndexes and addIndex, called with primaryKeyOnly true, then append the primary-key constraint
 * to that same text. addForKeys adds references before the statement is closed and executed. With
 * primaryKeyOnly false, each non-primary key becomes its own CREATE INDEX, executed at once.
 * Connections are looked up in connectionTbl by the database name, so one must be registered
 * before any of these methods run.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.HashMap;
import java.util.List;

public class SQLiteGateway implements ISQLGateway {

    /**
     * *********************************************************************
     * properties and fields
     * *********************************************************************
     */
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<>();
    /**
     * The low-level helper is built with this gateway, so it can reach the same connection table
     * and statement.
     */
    public SqLiteLow sqliteLow = new SqLiteLow(this);       // low level functions
    /**
     * Shared text buffer that filCreate starts and addIndex appends to. Its content depends on
     * call order: filCreate sets it before addIndexes, and addIndexes clears it per key only when
     * building secondary indexes.
     */
    public String statement;                                 // statement being built

    /*
     * Fill Sqlvar and allocate its data.
     * sqlvar.sqldata will point to the new area.
     */
    public final void SqlvarValFill(final Sql3SqlVar sqlVar, Sql3Field pSQL3Field,
            final int varIdx, final boolean prepared, final int quotes) {
        Logger.getInstance().writeDevToLog("SqlvarValFill(): >>>>>");

        // A prepared statement already has its sqlvar filled. Otherwise sqlvarFill runs first, and
        // its possibly replaced Sql3Field is copied back so the fld and buf read below come from
        // the filled field.
        if (!prepared) { // fill the sqlvar if the statement was not prepared
            RefObject<Sql3Field> tempRef_pSQL3Field = new RefObject<>(pSQL3Field);
            sqlvarFill(tempRef_pSQL3Field, true, true, false);
            pSQL3Field = tempRef_pSQL3Field.argvalue;
        }

        //only for debug purpose
        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
                && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
            // This extra numeric dump runs only at a log level that compares at or above
            // DEVELOPMENT and is not BASIC.
            SqlLogging.sql3LogNumberFld(sqlVar);
        }

        // sqlData goes through a RefObject because sql3AddValSqldata may hand back a new data
        // area. The write-back on the following statement is what leaves sqlVar pointing at it.
        RefObject<Object> tempRef_sqlVarSqlData = new RefObject<>(sqlVar.sqlData);
        sql3AddValSqldata(tempRef_sqlVarSqlData,
                sqlVar.sqlLen, sqlVar.sqlType, sqlVar.sqlLen, pSQL3Field.fld,
                pSQL3Field.buf.toString(), 3, sqlVar.isMinRange);
        sqlVar.sqlData = tempRef_sqlVarSqlData.argvalue;

        // The logged indicator is the one on the field's own sqlVar, not on the sqlVar argument.
        Logger.getInstance().writeDevToLog(
                "SqlvarValFill(): <<<<< ind - %1$s", pSQL3Field.sqlVar.nullIndicator);
    }

    /*
     *  ***************************************************************************
     *  File and Index Creation
     *    following functions perform file and index creation/drop operations on tables
     *  ***************************************************************************
     */
    /*
     * CREATE TABLE operation
     */
    public final int filCreate(final Sql3Dbd sql3Dbd, final List<DataSourceDefinition> referencedDbhVec, final DatabaseDefinition dbDefinition) {
        // These locals live outside the field loop, so each sql3GetType call starts from the
        // previous field's results as its initial RefObject values.
        String type = null;
        final DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;
        int rc = 0;
        SqliteEnums.Sql3Type datatype = null;
        SqliteEnums.DateType dateType = null;
        int len, sqlvarLen = 0;
        boolean first = true;
        String dataTypeStr = null;
        SqliteEnums.TypeAffinity typeAffinity = null;

        /*
         * create file
         */
        Logger.getInstance().writeDevToLog(
                "FilCreate(): >>>>> table name - %1$s", sql3Dbd.fullName);
        // The connection is found by database name. HashMap.get yields null when no entry was
        // registered under that name.
        final Sql3Connection sql3Connection = connectionTbl.get(sql3Dbd.databaseName);
        String sql3Stmt = String.format("CREATE TABLE %1$s (", sql3Dbd.tableName);
        // flds counts every field of the data source, including time parts that the loop below
        // leaves out of the table.
        sql3Dbd.flds = dbh.Fields.size();
        for (int idx = 0; idx < dbh.Fields.size(); idx++) {
            final DBField fld = dbh.Fields.get(idx);                // get field info
            // A TIME_STRING field with a nonzero part-of-datetime gets no column. addIndex applies
            // the same test to key segments so that constraints never name a missing column.
            if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime()!= 0) {
                continue; // the time field in second of datetime will not be created in sqlite
            }
            final String name = dbh.Fields.get(idx).getDbName();    // get db_name
            len = fld.getLength();                                  // get length
            /*
             * generate 'field_name field_type'
             */
            if (!first) {                                           // prepend ','
                sql3Stmt += ",";                                    // if needed
            } else {
                first = false;
            }
            Logger.getInstance().writeDevToLog(
                    "FilCreate(): idx = %1$s, field_type[0] = %2$s,len = %3$s",
                    idx, fld.getStorage(), len);
            sql3Stmt += String.format("%1$s ", name);          // fieldname
            final String dbType = fld.getDbType();
            // With no explicit database type the column type is derived by sql3GetType; otherwise
            // the field's database type text is used verbatim.
            if (DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
                RefObject<String> tempRef_type = new RefObject<>(type);
                RefObject<Integer> tempRef_sqlvarLen = new RefObject<>(sqlvarLen);
                RefObject<SqliteEnums.Sql3Type> tempRef_datatype = new RefObject<>(datatype);
                RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<>(dateType);
                RefObject<String> tempRef_dataTypeStr = new RefObject<>(dataTypeStr);
                RefObject<SqliteEnums.TypeAffinity> tempRef_typeAffinity = new RefObject<>(typeAffinity);
                sql3GetType(dbh, fld, tempRef_type,
                        tempRef_sqlvarLen,
                        tempRef_datatype, tempRef_dateType,
                        tempRef_dataTypeStr, false, false, tempRef_typeAffinity);
                type = tempRef_type.argvalue;
                sqlvarLen = tempRef_sqlvarLen.argvalue.intValue();
                datatype = tempRef_datatype.argvalue;
                dateType = tempRef_dateType.argvalue;
                dataTypeStr = tempRef_dataTypeStr.argvalue;
                typeAffinity = tempRef_typeAffinity.argvalue;
                sql3Stmt += type;                                   // add type, and
            } else {
                sql3Stmt += dbType;                                   // add type, and
            }
            // Nullability is always written explicitly, either NOT NULL or NULL.
            if (!fld.isAllowNull()) {                              // if NOT NULL
                sql3Stmt += " NOT NULL";                          // mark
            } else {
                sql3Stmt += " NULL";
            }

            /*
             * Add default value
             */
            int dbDefaultLen;
            if (DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbDefaultValue())) {
                dbDefaultLen = 0;
            } else {
                dbDefaultLen = fld.getDbDefaultValue().length();
            }
            if (dbDefaultLen > 0) {
                boolean defaultExist = true;

                String defVal = fld.getDbDefaultValue();
                if (!DotNetToJavaStringHelper.isNullOrEmpty(defVal)) {
                    // If the default value is "NO DEFAULT" then we don't want
                    // to add "DEFAULT" to the table description
                    boolean checkNoDefault = false;
                    // The uppercase comparison runs only for values no longer than "NO DEFAULT".
                    // Any casing of that text, such as "no default", suppresses the DEFAULT clause
                    // entirely.
                    if (dbDefaultLen <= "NO DEFAULT".length()) {
                        checkNoDefault = true;
                    }
                    if (checkNoDefault) {
                        String defValUpper = defVal.toUpperCase();
                        if (defValUpper.equals("NO DEFAULT")) {
                            defaultExist = false;
                        } else {
                            defaultExist = true;
                        }
                    }
                    if (defaultExist) {
                        /*
                         * For unicode type the single quote
                         * is added if it doesn't appear in the string.
                         */
                        if (fld.getAttr() == StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
                            // For UNICODE fields, quotes are added only when the value contains no
                            // single quote. For example, abc becomes DEFAULT 'abc', while 'abc' is
                            // copied as DEFAULT 'abc'.
                            if (defVal.contains("'")) {
                                sql3Stmt += String.format(
                                        " DEFAULT %1$s", defVal);
                            } else {
                                sql3Stmt += String.format(
                                        " DEFAULT '%1$s'", defVal);
                            }
                        } else {
                            // Non-UNICODE defaults are inserted as given, so 0 yields DEFAULT 0.
                            sql3Stmt += String.format(
                                    " DEFAULT %1$s", defVal);
                        }
                    }// default value exists
                }// default value is not empty
            }// default value exists
        }// for fields

        // The still-open column list moves into the shared statement so the primary-key constraint
        // can be appended before the closing parenthesis.
        statement = sql3Stmt;
        /*
         * add the primary key constraint
         */
        if (sql3Dbd.mode != Enums.DbOpen.REINDEX) {
            // REINDEX opening uses REINDEX_OPEN_MODE, which makes addIndex skip keys marked
            // KEY_DROP_REINDEX. Otherwise CREATE_MODE takes every real key. primaryKeyOnly true
            // means only the constraint text is appended here and nothing is executed.
            rc = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, true);
        } else {
            rc = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.REINDEX_OPEN_MODE, true);
        }

        // Any failure while adding the constraint is reported as BAD_CREATE, and the references
        // step is skipped.
        if (rc != 0) {
            rc = GatewayErrorCode.BAD_CREATE.getValue();
        } else {
            // add references
            rc = addForKeys(sql3Dbd, referencedDbhVec, dbDefinition);
        }
        if (rc != 0)
        {
            rc = GatewayErrorCode.BAD_CREATE.getValue();
        }

        /*
         * close create table statement and execute query
         */
        statement += ")";

        // At this point the statement reads like CREATE TABLE t (id <type> NOT NULL, name <type>
        // NULL DEFAULT 'x', CONSTRAINT <key name> PRIMARY KEY (id DESC)).
        Logger.getInstance().writeDevToLog(
                "FilCreate(): <<<<< sql3_stmt = %1$s", statement);
        if (rc != 0) {
            rc = GatewayErrorCode.BAD_CREATE.getValue();
        }
        // The assembled statement is executed on the connection looked up above, and its return
        // code becomes the method's result.
        rc = sqliteLow.libExecuteImmed(statement, true, sql3Connection);
        Logger.getInstance().writeDevToLog(
                "FilCreate(): <<<<< errcode = %1$s", rc);

        return rc;
    }

    /*
     * Check if file exists
     */
    public final int fileExist(final Sql3Dbd sql3Dbd) {

        Logger.getInstance().writeDevToLog("FileExist(): >>>>>");
        // The existence check is done by sqliteLow against fullName rather than tableName, and its
        // code is returned unchanged.
        final Sql3Connection sql3Connection = connectionTbl.get(sql3Dbd.databaseName);
        final int errcode = sqliteLow.libFilExist(sql3Connection, sql3Dbd.fullName);
        Logger.getInstance().writeDevToLog(
                "FileExist(): <<<<< errcode = %1$s", errcode);
        return errcode;
    }

    /*
     *  AddIndexes
     *  adds every real key of the data source; primaryKeyOnly restricts it to
     *  the primary key constraint
     */
    public final int addIndexes(final Sql3Dbd sql3Dbd, final SqliteEnums.IndexingMode createModeIndexing, final boolean primaryKeyOnly) {
        int errcode = 0;
        // The value 9999 is left in place when no key is both real and clustered. In that case the
        // comparison in the second loop matches no index position below it.
        int clusterdIdx = 9999;
        int idx;


        Logger.getInstance().writeDevToLog(
                "AddIndexes(): >>>>> number = %1$s", sql3Dbd.DataSourceDefinition.Keys.size());

        // find clustered
        for (idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++) {
            // Only the first key carrying both the real and clustered masks counts as clustered.
            if (sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL) &&
                    sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_CLUSTERED_MASK)) {
                clusterdIdx = idx;
                break;
            }
        }

        if (errcode == 0) {
            for (idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++) {
                // should we create it (i.e., does it exist)?
                if (sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL)) {
                    // When building secondary indexes, each key's CREATE INDEX is executed on its
                    // own, so the buffer is cleared per key. In constraint mode the buffer is left
                    // alone, because it still holds the open CREATE TABLE text.
                    if (!primaryKeyOnly) {
                        statement = "";
                    }
                    errcode = addIndex(sql3Dbd, idx, (idx == clusterdIdx ? true
                            : false), // if keyNo == clustered_key_no
                            createModeIndexing, primaryKeyOnly);
                }
                // The loop stops at the first nonzero code, so later keys are not processed.
                if (errcode != 0) {
                    break;
                }
            }
        }

        Logger.getInstance().writeDevToLog(
                "AddIndexes(): <<<<< errorCode = %1$s", errcode);
        return errcode;
    }

    /*
     *  add a single index
     */
    public final int addIndex(final Sql3Dbd sql3Dbd, final int idx, final boolean clusteredIndex,
            final SqliteEnums.IndexingMode createModeIndexing, final boolean primaryKeyOnly) {
        int errcode = 0;
        final DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;
        final DBKey key = dbh.Keys.get(idx);
        final String UNIQUE = "UNIQUE";
        final String NO_UNIQUE = "";

        // The connection is needed only for the CREATE INDEX branch; constraint text is never
        // executed here.
        final Sql3Connection sql3Connection = connectionTbl.get(sql3Dbd.databaseName);
        Logger.getInstance().writeDevToLog(
                "AddIndex(): >>>>> number = %1$s", idx);
        /*
         * create Constraint + index (only primary)
         */
        if ((key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && createModeIndexing == SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE) ||
                ((!key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && createModeIndexing == SqliteEnums.IndexingMode.REINDEX_OPEN_MODE) ||
                        createModeIndexing == SqliteEnums.IndexingMode.CREATE_MODE)) {
            // Reached for every key in CREATE_MODE, and for unmarked keys in REINDEX_OPEN_MODE. In
            // REINDEX_CLOSE_MODE, only keys marked KEY_DROP_REINDEX get here.
            String key_name;
            {
                // A primary key is handled only when primaryKeyOnly is true, and a non-primary key
                // only when it is false. The other two combinations do nothing and return 0.
                if (key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) &&
                        primaryKeyOnly) {
                    key_name = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
                    // This text extends the shared CREATE TABLE statement and is executed later by
                    // filCreate, not here.
                    statement += String.format(", CONSTRAINT %1$s PRIMARY KEY (",
                            key_name);

                    // Segments are joined in key order, with DESC added for descending ones. For
                    // example, segments a and b (descending) give PRIMARY KEY (a, b DESC).
                    for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) { // for key segments
                        final DBSegment seg = key.Segments.get(segIdx);

                        if (seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime()!= 0) {
                            continue; // the time field in second of datetime will not be created in sqlite
                        }

                        if (segIdx > 0) {
                            statement += ", "; // separate fields if more than 1
                        }

                        final String name = seg.getField().getDbName();
                        statement += name; // field_name
                        if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK)) {
                            statement += " DESC";
                        }
                    } // for key_segN = number of segments of the key
                    statement += ")"; // close constraint sql3_stmt
                    if (errcode == 101) {
                        errcode = 0;
                    }
                } else if (!key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && !primaryKeyOnly) {
                    String key_mode;
                    // The unique mask selects UNIQUE; otherwise an empty string fills that slot. A
                    // unique key k on table t over a and b descending gives CREATE UNIQUE INDEX k
                    // ON t (a, b DESC).
                    if (key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) {
                        key_mode = UNIQUE;
                    } else {
                        key_mode = NO_UNIQUE;
                    }

                    key_name = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
                    statement += String.format("CREATE %1$s INDEX %2$s ",
                            key_mode, key_name);
                    // The index is placed on tableName, while fileExist and dropIndex work from
                    // fullName.
                    statement += String.format("ON %1$s (", sql3Dbd.tableName);

                    for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) { // for key segments
                        final DBSegment seg = key.Segments.get(segIdx);

                        if (seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime()!= 0) {
                            continue; // the time field in second of datetime will not be created in sqlite
                        }

                        if (segIdx > 0) {
                            statement += ", ";
                        }

                        final String name = seg.getField().getDbName();
                        statement += name; // field_name
                        if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK)) {
                            statement += " DESC";
                        }
                    } // for key_segN = number of segments of the key
                    statement += ")"; // close sql3_stmt
                    /*
                     * execute query - not for primary keys
                     */
                    errcode = sqliteLow.libExecuteImmed(statement,
                            true, sql3Connection);
                    // A return of 101 from the execution is treated the same as 0.
                    if (errcode == 101) {
                        errcode = 0;
                    }
                }
            }
        } else {
            // Keys filtered out by the reindex mode only leave a log line and return 0.
            Logger.getInstance().writeDevToLog(
                    "AddIndex(): found CONSTRAINT - not added");
        }

        Logger.getInstance().writeDevToLog(
                "AddIndex(): <<<<< errorCode = %d", errcode);
        return errcode;
    }

    /*
     * Drops an existing index from the indices list
     */
    public final int dropIndexes(final Sql3Dbd sql3Dbd) {
        int errorCode = 0;
        short idx;

        Logger.getInstance().writeDevToLog(
                "DropIndexes(): >>>>> number of indexes to drop : %1$s",
                sql3Dbd.DataSourceDefinition.Keys.size());

        // Only keys with the real-key mask are visited, and the first nonzero code ends the loop.
        for (idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++) {
            // should we drop it (i.e., does it exist)?
            if (sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL)) {
                errorCode = dropIndex(sql3Dbd, idx);
            }

            if (errorCode != 0) {
                break;
            }
        }

        Logger.getInstance().writeDevToLog(
                "DropIndexes(): <<<<< errorCode = %1$s", errorCode);
        return errorCode;
    }

    /*
     * Drops an existing index from the indices list
     */
    public final int dropIndex(final Sql3Dbd sql3Dbd, final short idx) {
        int errorCode = 0;
        String key_name;
        String tblName = "";

        Logger.getInstance().writeDevToLog(
                "DropIndex(): >>>>> key to drop = %1$s", idx);

        /*
         * Handle the index only if it is marked KEY_DROP_REINDEX or if the table
         * wasn't opened in reindex mode.
         */
        if (sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) ||
                sql3Dbd.mode != Enums.DbOpen.REINDEX) {

            // The key's database name is read, and fullName is split by sql3SeperateTable into
            // tblName through a RefObject write-back.
            key_name = sql3Dbd.DataSourceDefinition.Keys.get(idx).getKeyDBName();
            RefObject<String> tempRef_tblName = new RefObject<>(tblName);
            sql3SeperateTable(sql3Dbd.fullName, tempRef_tblName);
            tblName = tempRef_tblName.argvalue;

            // the key is inspected, but no drop statement is executed
            DotNetToJavaStringHelper.isNullOrEmpty(key_name);
            sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK);
        }

        Logger.getInstance().writeDevToLog(
                "DropIndex(): <<<<< errorCode = %1$s", errorCode);
        return errorCode;
    }

}

/*
 * Holds the shared state of a SQLite gateway: error fields, conversion buffers, and tables that
 * link data source definitions, connection names and adapter cursors to their SQLite objects, plus
 * lists of cursors and statements. The low-level layer gets a reference to this instance, so it
 * works on these same fields.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaDateHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorMode;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sqlcipher.database.SQLiteException;

public class SQLiteGateway implements ISQLGateway {

   public String statement;    // The current (translated) statement is maintained here (for call from inner loops)

   public long serverErrCode;     // Server error code

   public String    lastErr;                  // Last error text
   public int       lastErrCode;              // Last error code
   // true to save all errors until destructor, false for reset errors on each new action
   public boolean   saveError;

   public Object    tid_Buf;                  // Data buffer (malloc-ed block)
   public String    sql3PrefixBuf;            // Long format buffer

   public long 	 sql3InsRowid;             // Row ID of last INSERT statement

   public long      sqldaNum;

   public String    sql3FloatStr;             // Buffer for 'float' --> string conversion
   public int       sql3NotNull = 0;          // If 1, 'NOT NULL' specification is in the data definition

   /**
    * Keyed by the definition object itself, so lookups rely on DataSourceDefinition's equals and
    * hashCode.
    */
   public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
   
   /**
    * Keyed by name; putting an existing name replaces the earlier connection.
    */
   public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();

   public java.util.ArrayList<Sql3Cursor> cursorTbl = new java.util.ArrayList<Sql3Cursor>();

   public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>(); 

   /**
    * Like cursorTbl, keeps insertion order and allows duplicates.
    */
   public java.util.ArrayList<Sql3Stmt> stmtTbl = new java.util.ArrayList<Sql3Stmt>();

   /**
    * Field initializers run in textual order, so every table above already exists when this is
    * constructed.
    */
   public SqLiteLow sqliteLow = new SqLiteLow(this);

   public boolean shouldLoadLibraries = true;

	/**
	 * Opens a table for dbh and returns a gateway code. A dbh already in dbdTbl only has its share
	 * mode updated. A new one gets a descriptor and a connection, its table type is resolved, and
	 * the table is created and indexed when it is missing. After either path, access, physical
	 * locking and reindexing are applied to the descriptor.
	 */
	@Override
	public GatewayErrorCode fileOpen (DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fileName, Enums.Access access, Enums.DbShare share, Enums.DbOpen mode, List<DataSourceDefinition> referencedDbhVec) throws FileNotFoundException
	{
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		int errorCode = 0;
		Sql3Dbd dbd = null;
		Enums.TableType tableType = Enums.TableType.Table;
		boolean sqlView = false;

		Logger.getInstance().writeSupportToLog(true, "FileOpen(): >>>>> database = %1$s, table = %2$s, share = %3$s", dbDefinition.getName(), fileName, share); 

		Logger.getInstance().writeDevToLog("FileOpen(): DB_OPEN_REINDEX = %1$s", (mode == Enums.DbOpen.REINDEX ? "TRUE" : "FALSE"));

		/* don't open empty or NULL names */
		if (DotNetToJavaStringHelper.isNullOrEmpty(fileName))
		{
			returnCode = GatewayErrorCode.STRING_BAD_NAME;
			Logger.getInstance().writeSupportToLog(true, "FileOpen(): <<<<< returnCode = %1$s\n", returnCode); 
		}
		else
		{
			// The descriptor lookup decides the path: null means a first open, which needs a full
			// setup; otherwise the existing descriptor is reused.
			RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(dbd);
			dbdRef.argvalue = dbdTbl.get(dbh);
			boolean isNewDbd;
			if(dbdRef.argvalue == null) {
				isNewDbd = true;
			}
			else {
				isNewDbd = false;
			}
			dbd = dbdRef.argvalue;

			if (isNewDbd)
			{
				sql3DbdAlloc(dbh);
				// refetch after sql3DbdAlloc()
				RefObject<Sql3Dbd> dbdRef2 = new RefObject<Sql3Dbd>(dbd);
				dbdRef2.argvalue = dbdTbl.get(dbh);
				dbd = dbdRef2.argvalue;

				dbd.DataSourceDefinition = dbh;

				sql3CheckIdentityField(dbd);

				// A descriptor counts as unique only when findPoskey finds a key for this dbh;
				// views rely on this flag below.
				if (findPoskey(dbh) != null){
					dbd.isUnique = true;
				}
				else{
					dbd.isUnique = false;
				}

				RefObject<String> fullname = new RefObject<String>(dbd.fullName);
				// sql3GetFullName writes the qualified table name back through the RefObject,
				// which is copied into dbd.fullName on the next line.
				sql3GetFullName(fullname, dbd.fullName.length(), dbh, dbDefinition, fileName);
				dbd.fullName = fullname.argvalue;

				dbd.databaseName = dbDefinition.getLocation();
				// The table name is stored upper-cased, so every later statement built from
				// dbd.tableName uses that form.
				dbd.tableName = fileName.toUpperCase();
					
				dbd.mode = mode;
				dbd.share = share;

				// A value of -1 means no array size was given, as the development log below
				// reports.
				dbd.arrayBufferSize = dbh.getArraySize();

				// connectDb results are handled by their mapping: 14 and 9998 give BAD_OPEN, and
				// 27 gives GET_USER_PASSWORD. Only the 27 case removes the new descriptor, so a
				// later open of this dbh starts again as a new one.
				switch (connectDb(dbDefinition))
				{
				case SqliteConstants.UNABLE_TO_OPEN_DATABASE:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): Unable to open the database file\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;

				case SqliteConstants.WRONG_USER_PWD:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): \n");
					dbdTbl.remove(dbh);
					returnCode = GatewayErrorCode.GET_USER_PASSWORD;
					return returnCode;

				case SqliteConstants.NO_DATABASE_NAME_GIVEN:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): no database name given\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;

				default:

					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) 
					{
						if (dbd.arrayBufferSize != SqliteConstants.NULL_ARRAY_SIZE)
							Logger.getInstance().writeDevToLog("FileOpen(): array size is %1$s ", dbd.arrayBufferSize); 
						else
							Logger.getInstance().writeDevToLog("FileOpen(): array size was not specified"); 
					}
					
					// Both flags are derived from CHECK_EXIST_MASK: when the mask is set,
					// checkFileExist is true and the table type is queried from the database.
					boolean sqlTabExist = (dbh.checkMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK) ? false : true);
					boolean checkFileExist = (sqlTabExist ? false : true);
						
					// check the table type
					if (checkFileExist)
					{
						// saves the type of table - 'table', 'view' or 'unkown'
						RefObject<Enums.TableType> tableTypeRef = new RefObject<Enums.TableType>(tableType);
						// The connection is found by the descriptor's database location, the same
						// key connectDb uses.
						errorCode = sqliteLow.libTableType(connectionTbl.get(dbd.databaseName), dbd.tableName, tableTypeRef);
						tableType = tableTypeRef.argvalue;
						// a missing table is treated as a plain table
						if (errorCode == SqliteConstants.SQL3_SQL_NOTFOUND) 
						{
							errorCode = SqliteEnums.SQLiteErrorCode.Ok.getValue();
							tableType = Enums.TableType.Table;
						}
					}
					// If the type query failed with any code other than 101, the switch is skipped
					// and opening continues without setting isView.
					if (errorCode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) 
					{
						switch (tableType)
						{
						case View:
							if (!checkFileExist)
							{
								Logger.getInstance().writeDevToLog("FileOpen(): table type is UPD VIEW "); 
								if (dbh.getRowIdentifier() != Enums.DBHRowIdentifier.RowId.getValue())
									dbd.isView = true;
								else
									dbd.isView = false;
							}
							else
							{
								Logger.getInstance().writeDevToLog("FileOpen(): table type is VIEW "); 
								// handling a view requires to work with unique virtual key  
								if (!dbd.isUnique)
								{
									Logger.getInstance().writeDevToLog("FileOpen(): <<<<< NEED A UNIQUE INDEX ON A VIEW "); 
									lastErr = "SQLite Gateway: use a unique virtual key on a view";
									returnCode = GatewayErrorCode.BAD_OPEN;
									Logger.getInstance().writeSupportToLog(true, "FileOpen(): <<<<< returnCode = %1$s\n", returnCode); 
									return returnCode;
								}
								dbd.isView = true;
							}
							break;
						// For a plain table, isView becomes true only when the row identifier is
						// UniqueKey, so such a table is handled through a unique key like a view.
						case Table:
							if (sqlView)
							{
								Logger.getInstance().writeDevToLog("FileOpen(): table type is UPD VIEW "); 
								if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.RowId.getValue())
									dbd.isView = false;
								else
									dbd.isView = true;
							}
							else
							{
								Logger.getInstance().writeDevToLog("FileOpen(): table type is TABLE "); 
								if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey.getValue())
									dbd.isView = true;
								else
									dbd.isView = false;
							}
								
							break;
						// Any other table type ends the open with BAD_OPEN before posLen or
						// existence checks run.
						default:
							Logger.getInstance().writeDevToLog("FileOpen(): table type is UNKNOWN "); 
							Logger.getInstance().writeSupportToLog(true, "FileOpen(): <<<<< returnCode = %1$s\n", returnCode); 
							returnCode = GatewayErrorCode.BAD_OPEN;
							return returnCode;
						}
					}

					// get the pos type and length
					dbd.posLen = getPosSize(dbd);

					// database name must not be empty. If so the connection try failed. 
					if (!DotNetToJavaStringHelper.isNullOrEmpty(dbd.databaseName))
					{
						/* check table existence if wanted */
						if (dbh.checkMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK))
							errorCode = fileExist(dbd);
						else 
							errorCode = 0;         /* assume success */
						if (errorCode == 0)
							returnCode = GatewayErrorCode.forValue(0);

						/* create file if not existent */
						else if (errorCode == SqliteConstants.SQL3_SQL_NOTFOUND)
						{
							if (dbh.checkMask(DataSourceDefinition.DbhMask.FILE_TYPE_VIEW_MASK))
								returnCode = GatewayErrorCode.FILE_IS_VIEW;
							else
							{
								errorCode = filCreate(dbd, referencedDbhVec, dbDefinition);

								// a table identified by a unique key is handled as a view
								if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey.getValue()){
									dbd.isView = true;
								}

								if (errorCode == 0)
								{
									returnCode = GatewayErrorCode.forValue(0);
									//set indexes
									if (mode != Enums.DbOpen.REINDEX)
										errorCode = addIndexes(dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
									else
										errorCode = addIndexes(dbd, SqliteEnums.IndexingMode.REINDEX_OPEN_MODE, false);

									if (errorCode != 0)
										returnCode = GatewayErrorCode.BAD_CREATE;
								}
								else
									returnCode = GatewayErrorCode.BAD_CREATE;
							}
						}
						else
							returnCode = GatewayErrorCode.BAD_CREATE;
					}
					else
						returnCode = GatewayErrorCode.BAD_CREATE;
					break;
				}
			}
			else
			{
				// On a repeat open only the share mode is replaced; the name, mode, view flag and
				// array size from the first open are kept.
				RefObject<Sql3Dbd> dbdRef2 = new RefObject<Sql3Dbd>(dbd);
				dbdRef2.argvalue = dbdTbl.get(dbh);
				dbd = dbdRef2.argvalue;

				dbd.share = share;
				dbd.DataSourceDefinition = dbh;

				returnCode = GatewayErrorCode.forValue(0);
			}

			// set access
			if (access == Enums.Access.READ)
				dbd.access = Enums.Access.READ;

			// physical lock for temp and read tables is not necessary
			if (access == Enums.Access.READ || dbd.isLoaclTempTable()){    
				dbd.isPhysicalLock = false; 
			}

			// drop the indexes when reindexing is required
			if (returnCode.getValue() == 0 && mode.compareTo(Enums.DbOpen.REINDEX) >= 0)
			{
				if (dropIndexes(dbd) != 0)
				{
					saveError = true;
					lastErrCode = 0;
					serverErrCode = 0;
					returnCode = GatewayErrorCode.forValue(0);
				}
			}
			Logger.getInstance().writeSupportToLog(true, "FileOpen(): <<<<< returnCode = %1$s\n", returnCode); 
		}
		return returnCode;
	}


	// Transaction start or stop
	//
	@Override
	public final GatewayErrorCode trans(int transmode)
	{
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;

		Logger.getInstance().writeSupportToLog(true, "Trans(): >>>>> transmode = %1$s", transmode); 

		for (Map.Entry<String, Sql3Connection> entry : connectionTbl.entrySet())
		{
			Sql3Connection connection  = entry.getValue();
			// means that connection is closed
			if (connection.connectionHdl == null) {
				continue;
			}

			switch(TransactionModes.forValue(transmode))
			{
			case OPEN_READ:

				// begin transaction, doesn't matter which
				Logger.getInstance().writeSupportToLog(true, "Trans(): OPEN_READ");

				// Unlike OPEN_WRITE, a SQLiteException here is not caught and leaves the method.
				connection.connectionHdl.beginTransaction();
				break;

			case OPEN_WRITE:
				Logger.getInstance().writeSupportToLog(true, "Trans(): OPEN_WRITE");

				try{
					connection.connectionHdl.beginTransaction();
				}
				catch(SQLiteException e){
					returnCode = GatewayErrorCode.TRANSACTION_OPEN;
				}
				break;

			case COMMIT:
				if (connection.connectionHdl.inTransaction())
				{
					Logger.getInstance().writeSupportToLog(true, "Trans(): COMMIT");

					try
					{
						// Marking the transaction successful before endTransaction is what makes
						// endTransaction commit; without it the work would be rolled back.
						connection.connectionHdl.setTransactionSuccessful();
						connection.connectionHdl.endTransaction();
					}
					catch(SQLiteException e)
					{
						returnCode = GatewayErrorCode.TRANSACTION_COMMIT;
					}
				}

				break;

			case ABORT:
				if (connection.connectionHdl.inTransaction())
				{
					Logger.getInstance().writeSupportToLog(true, "Trans(): ROLLBACK");

					serverErrCode = 0;
					// stmtTbl belongs to the whole gateway, so every in-use statement is released,
					// and this runs again for each connection that is in a transaction.
					for (int i = 0; i < stmtTbl.size(); i++)
					{
						Sql3Stmt sql3Stmt = stmtTbl.get(i);
						if (sql3Stmt.inUse){ 
							sqliteLow.libReleaseStmt(sql3Stmt);
						}
					}
					try
					{
						// Ending without setTransactionSuccessful rolls the transaction back.
						connection.connectionHdl.endTransaction();
					}
					// if something gets wrong with the transaction end
					catch(SQLiteException e){
						returnCode = GatewayErrorCode.TRANSACTION_ABORT;
					}
				}

				break;
			}
		}
		Logger.getInstance().writeSupportToLog(true, "Trans(): <<<<< returnCode = %1$s\n", returnCode);
		return returnCode;
	}

	/* This function checks if a table exist.											*/
	@Override
	public final GatewayErrorCode filExist(DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname)
	{
		GatewayErrorCode code = GatewayErrorCode.ANY;
		String fullName = "";
		Logger.getInstance().writeSupportToLog(true, "FilExist(): >>>>> database = %1$s, file : %2$s", dbDefinition.getName(), fname); 

		int returnCode = connectDb(dbDefinition);

		GatewayErrorCode retcode;
		if (returnCode == SqliteConstants.NO_DATABASE_NAME_GIVEN)
		{
			Logger.getInstance().writeSupportToLog(true, "FilExist(): <<<<< no database name given\n");
			retcode = GatewayErrorCode.BAD_OPEN;
		}
		else if (returnCode == SqliteConstants.WRONG_USER_PWD)
		{
			Logger.getInstance().writeSupportToLog(true, "FilExist(): \n");
			retcode = GatewayErrorCode.GET_USER_PASSWORD;
		}
		// check length of table name and database name
		// Table name is too long or incorrect
		else if (!Sql3CheckTableName(fname))
		{
			lastErr = "SQLite: Table name too long";
			Logger.getInstance().writeDevToLog("FilExist(): <<<<< Table name : %1$s\n too long", fname);
			retcode = GatewayErrorCode.BAD_OPEN;
		}
		// Database name is too long
		else if (dbDefinition.getLocation().length() > SqliteConstants.SQL3_MAX_OBJECTNAME)
		{
			lastErr = "SQLite: database name is too long, maximum is %d characters";
			Logger.getInstance().writeSupportToLog(true, "FilExist(): <<<<< SQLite: database name is too long, maximum is %d characters\n", SqliteConstants.SQL3_MAX_OBJECTNAME);
			retcode = GatewayErrorCode.BAD_OPEN;
		}
		else
		{
			RefObject<String> tempRef_fullName = new RefObject<String>(fullName);
			sql3GetFullName(tempRef_fullName, fullName.length(), dbh, dbDefinition, fname);
			String fullName1 = tempRef_fullName.argvalue;
			// The check uses the connection stored under the location that connectDb just used.
			int errcode = sqliteLow.libFilExist(connectionTbl.get(dbDefinition.getLocation()), fullName1);
			if (errcode == 0)
			{
				retcode = GatewayErrorCode.ANY;
				Logger.getInstance().writeDevToLog("FilExist(): file : %1$s EXISTS", fullName1);
			}
			else if (errcode == SqliteConstants.SQL3_SQL_NOTFOUND)
			{
				Logger.getInstance().writeDevToLog("FilExist(): file : %1$sDOES NOT EXIST", fullName1);
				retcode = GatewayErrorCode.NOT_EXIST;
			}
			else
			{
				Logger.getInstance().writeDevToLog("FilExist(): file : %1$s sqlcode = %2$s", fullName1, errcode);
				retcode = GatewayErrorCode.BAD_OPEN;
			}
			Logger.getInstance().writeSupportToLog(true, "FilExist(): <<<<< retcode = %1$s\n", retcode);
		}
		return retcode;
	}

	@Override
	public final GatewayErrorCode fileDelete(DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname)
	{
		GatewayErrorCode code = GatewayErrorCode.ANY;
		String fullName = "";
		Sql3Dbd dbd = null;

		Logger.getInstance().writeSupportToLog(true, "FilDel(): >>>>> database = %1$s, file = %2$s", dbDefinition.getName(), fname); 
		GatewayErrorCode retcode;
		// can't drop a view
		if (dbh.checkMask(DataSourceDefinition.DbhMask.FILE_TYPE_VIEW_MASK))
		{
			lastErr = "SQLite: A view can not be drop";
			Logger.getInstance().writeSupportToLog(true , "FilDel(): <<<<< SQLite: A view can not be drop");  
			retcode = GatewayErrorCode.CANNOT_REMOVE;
		}
		else
		{
			int returnCode = connectDb(dbDefinition);
			if (returnCode == SqliteConstants.NO_DATABASE_NAME_GIVEN)
			{
				Logger.getInstance().writeSupportToLog(true, "FilDel(): <<<<< no database name given"); 
				retcode = GatewayErrorCode.CANNOT_REMOVE;
			}
			else if (returnCode == SqliteConstants.WRONG_USER_PWD)
			{
				Logger.getInstance().writeSupportToLog(true, "FilDel(): \n");
				retcode = GatewayErrorCode.GET_USER_PASSWORD;
			}
			else
			{
				RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(dbd);
				dbdRef.argvalue = dbdTbl.get(dbh);
				dbd = dbdRef.argvalue;
				if (dbd == null)
				{
					if (!Sql3CheckTableName(fname))
					{
						lastErr = "SQLite: Table name too long";
						retcode = GatewayErrorCode.CANNOT_REMOVE;
					}
					// Database name is too long
					else if (dbDefinition.getLocation().length() > SqliteConstants.SQL3_MAX_OBJECTNAME)
					{
						lastErr = "SQLite: database name is too long, maximum is %d characters";
						Logger.getInstance().writeSupportToLog(true, "FilDel(): <<<<< SQLite: database name is too long, maximum is %d characters\n", SqliteConstants.SQL3_MAX_OBJECTNAME);
						retcode = GatewayErrorCode.CANNOT_REMOVE;
					}
					else
					{
						RefObject<String> fullNameRef = new RefObject<String>(fullName);
						sql3GetFullName(fullNameRef, fullName.length(), dbh, dbDefinition, fname);
						String fullName1 = fullNameRef.argvalue;
						// Besides its own return value, the drop's outcome is read from the shared
						// serverErrCode field in the switch below.
						int errcode = sql3DropObject(connectionTbl.get(dbDefinition.getLocation()), fullName1);

						// The long serverErrCode is cast to int before mapping. Only when it maps
						// to Ok does errcode count, where 1 gives UPDATE_FAIL and anything else
						// success.
						switch (SqliteEnums.SQLiteErrorCode.forValue((int)serverErrCode))
						{
						case Ok:
							if (errcode == 1)
								retcode = GatewayErrorCode.UPDATE_FAIL;
							else
								retcode = GatewayErrorCode.forValue(0);
							break;

						// Both lock conditions give the same FILE_LOCKED result, so callers cannot
						// tell them apart.
						case Locked:
						case Busy:
							retcode = GatewayErrorCode.FILE_LOCKED;
							break;

						case ReadOnly:
							retcode = GatewayErrorCode.READ_ONLY;
							break;

						case NoMem:
							retcode = GatewayErrorCode.UPDATE_FAIL;
							lastErr = "SQL3 Gateway: Insufficient Memory Error.";
							break;

						case Constraint:
							retcode = GatewayErrorCode.CONSTRAINT_FAIL;
							break;

						default:
							retcode = GatewayErrorCode.UPDATE_FAIL;
							break;
						}
						Logger.getInstance().writeSupportToLog(true, "FilDel(): <<<<< retcode = %1$s\n", retcode); 
					}
				}
				else
					retcode = GatewayErrorCode.CANNOT_REMOVE;
			}
		}
		return retcode;
	}

	/* Record counting is not supported: the count is always 0.						*/
	@Override
	public final GatewayErrorCode filRecCount(DataSourceDefinition dbh, RefObject<Integer> count)
	{
		// Writing 0 before returning means callers never read a value left over in count.
		count.argvalue = 0; 
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}

    /**
     * Looks up the table descriptor and, when the table was opened for reindexing, rebuilds its
     * indexes in close mode before removing the entry; the returned code is never changed from 0.
     */
    @Override
    public final GatewayErrorCode fileClose(
            DataSourceDefinition dbh)                           /* in - table handle    */
    {
        Sql3Dbd dbd = null;
        GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

        // The wrapper only carries the map lookup, whose value is copied straight back into dbd.
        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbh);
        dbd = tempRef_dbd.argvalue;
        Logger.getInstance().writeSupportToLog(true, "FileClose(): >>>>> file : %1$s", dbd.fullName);
        // Only REINDEX-mode opens trigger index rebuilding on close; every other mode just drops
        // the entry.
        if (dbd.mode == Enums.DbOpen.REINDEX) {
            dbd.DataSourceDefinition = dbh;
            addIndexes(dbd, SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE, false);
        }

        /* Remove table */
        this.dbdTbl.remove(dbh);
        Logger.getInstance().writeSupportToLog(true, "FileClose(): <<<<< retcode = %1$s\n", retcode);
        return retcode;
    }

    /**
     * Builds the gateway cursor state for an adapter cursor, allocating output and position
     * storage and caching SQL fragments; retCode stays ANY on every path.
     */
    @Override
    public final GatewayErrorCode crsrPrepare(GatewayAdapterCursor dbCrsr,
                                              DatabaseDefinition dbDefinition) {

        boolean ret;
        GatewayErrorCode retCode = GatewayErrorCode.ANY;
        GatewayCursor crsr;

        Sql3Dbd dbd = null;

        int xtra;

        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): >>>>> database = %1$s, key Name = %2$s",
                dbDefinition.getLocation(),
                dbCrsr.getDefinition().Key == null ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());

        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        // ret is true only when the table is registered, and only then is the table name logged.
        ret = ((tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) != null);
        dbd = tempRef_dbd.argvalue;
        if (ret)
            Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): table = %1$s", dbd.tableName);

        crsr = initGatewayCursor(dbCrsr);

        crsr.numOfBlobs = dbCrsr.getDefinition().getBlobs();
        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): number of blobs = %1$s", crsr.numOfBlobs);

        RefObject<Sql3Dbd> tempRef_dbd2 = new RefObject<Sql3Dbd>(dbd);
        ret = ((tempRef_dbd2.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) == null);
        dbd = tempRef_dbd2.argvalue;
        if (ret)
            Logger.getInstance().writeDevToLog("CrsrPrepare(): table = %1$s", dbd.tableName);

        // The output descriptor needs room for the data view fields plus the extra fields, e.g. 5
        // view fields and 2 extra give 7 entries.
        xtra = countExtraFlds(dbCrsr);

        crsr.output = new Sql3Sqlda(this);
        crsr.output.sql3SqldaAlloc((dbCrsr.getDefinition().getFieldsDefinition().size() + xtra));

        // The current, last and raw position buffers are all sized by the table's posLen, so dbd
        // must be non-null by this point.
        crsr.currPos.alloc(dbd.posLen);
        crsr.lastPos.alloc(dbd.posLen);
        crsr.dbPosBuf = new byte[dbd.posLen];

        Logger.getInstance().writeDevToLog("CrsrPrepare(): crsr.PosKey.Name = %1$s",
                (crsr.posKey == null) ? "NoKey" : crsr.posKey.getKeyDBName());
        // The wrapper lets the builder replace the string, and the result is copied back and
        // cached as the cursor's field list.
        statement = "";
        RefObject<String> tempRef_statement = new RefObject<String>(statement);
        buildFieldListStmt(dbCrsr, tempRef_statement, false);
        statement = tempRef_statement.argvalue;
        crsr.stmtFields = statement;

        // buildExtraFieldsStmt receives null instead of a wrapper, so stmtExtraFields takes
        // whatever statement holds once that call returns.
        statement = "";
        buildExtraFieldsStmt(dbCrsr, null);
        crsr.stmtExtraFields = statement;

        // Both table-list fragments start as the bare table name.
        crsr.stmtAllTables = dbd.tableName;
        crsr.stmtAllTablesWithOtimizer = dbd.tableName;

        // Builds one flag per key of the data source, in the same order as Keys. Unique keys start
        // true and turn false at the first segment whose field is not a cursor field, but only
        // when the table is a view; non-unique keys are false. For example, a unique key on A,B
        // where B is outside the view on a view table gets false.
        if (dbCrsr.getDefinition().isFlagSet(CursorProperties.KEY_CHECK)) {
            Logger.getInstance().writeDevToLog("CrsrPrepare(): db_crsr has key check");

            boolean inDataView = true;

            // The argument is only a capacity; the list starts empty, and one add per key keeps
            // each index equal to keyIdx, so set(keyIdx) stays in range.
            crsr.allChkKeySegsInDataView = new ArrayList<Boolean>(dbCrsr.getDefinition().DataSourceDefinition.Keys.size());
            for (int keyIdx = 0; keyIdx < dbCrsr.getDefinition().DataSourceDefinition.Keys.size(); keyIdx++) {
                DBKey key = dbCrsr.getDefinition().DataSourceDefinition.Keys.get(keyIdx);

                if (key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) {
                    crsr.allChkKeySegsInDataView.add(true);
                    for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
                        DBSegment seg = key.Segments.get(segIdx);
                        DBField fld = seg.getField();

                        inDataView = sql3IsDbCrsrField(dbCrsr, fld);
                        if (!inDataView) {
                            if ((dbd != null) && (dbd.isView)) {
                                crsr.allChkKeySegsInDataView.set(keyIdx, false);
                                break;
                            }
                        }
                    }
                } else
                    crsr.allChkKeySegsInDataView.add(false);
            }
        }

        // Fills the output descriptor from the cursor definition once it has been sized above.
        crsr.output.sql3SqldaOutput(dbCrsr);

        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): <<<<< retcode = %1$s\n", retCode);
        return retCode;
    }

    /**
     * Releases a gateway cursor by freeing its statements, descriptors and SQLite cursors,
     * blanking its cached SQL and removing it from gatewayCursorTbl.
     */
    @Override
    public final GatewayErrorCode crsrRelease(GatewayAdapterCursor dbCrsr) {

        // Marks a cursor handle slot that was never allocated.
        final int CURSOR_NA = SqliteConstants.NULL_CURSOR;

        GatewayCursor crsr = null;
        int i;

        Sql3Dbd dbd = null;

        GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
        int numOfStmtSegments;

        Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): >>>>> ");

        RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
        tempRef_crsr.argvalue = this.gatewayCursorTbl.get(dbCrsr);
        crsr = tempRef_crsr.argvalue;
        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        dbd = tempRef_dbd.argvalue;
        /* Close open cursors */

        crsr.inUse = false;

        // Releases the cursor's prepared statements before the descriptors they may refer to are
        // freed.
        freeStatements(crsr);

        /* Free all allocations   */
        if (crsr.output != null)
            crsr.output.sql3SqldaFree();
        if (crsr.input != null)
            crsr.input.sql3SqldaFree();
        if (crsr.ranges != null)
            crsr.ranges.sql3SqldaFree();
        if (crsr.key != null)
            crsr.key.sql3SqldaFree();
        if (crsr.startPos != null)
            crsr.startPos.sql3SqldaFree();
        if (crsr.searchKey != null)
            crsr.searchKey.sql3SqldaFree();
        if (crsr.gcurrInput != null)
            crsr.gcurrInput.sql3SqldaFree();
        if (crsr.gcurrOutput != null)
            crsr.gcurrOutput.sql3SqldaFree();
        if (crsr.update != null)
            crsr.update.sql3SqldaFree();
        // Only allocated cursor handles are released; slots still holding 9999 are skipped.
        if (crsr.cGcurr != CURSOR_NA)
            Sql3CursorRelease(crsr.cGcurr);
        if (crsr.cGkey != CURSOR_NA)
            Sql3CursorRelease(crsr.cGkey);
        if (crsr.cInsert != CURSOR_NA)
            Sql3CursorRelease(crsr.cInsert);
        if (crsr.cRead != CURSOR_NA)
            Sql3CursorRelease(crsr.cRead);
        if (crsr.cRange != CURSOR_NA)
            Sql3CursorRelease(crsr.cRange);

        Logger.getInstance().writeDevToLog("CrsrRelease(): freeing gateway cursor statements");
        Logger.getInstance().writeDevToLog("CrsrRelease(): keyDbName - %1$s",
                (dbCrsr.getDefinition().Key == null) ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());

        // Free what's needed from the startpos table

        if (dbCrsr.getDefinition().Key != null) {
            // The number of start-position entries to clear is the key's segment count plus one,
            // the position key's segment count when there is no cursor key, or 1 with neither;
            // e.g. a 3-segment key clears 4 entries.
            if (dbd.isView)
                numOfStmtSegments = dbCrsr.getDefinition().Key.Segments.size() + 1;
            else
                numOfStmtSegments = dbCrsr.getDefinition().Key.Segments.size() + 1;
        } else if (crsr.posKey != null) {
            numOfStmtSegments = crsr.posKey.Segments.size();
        } else
            numOfStmtSegments = 1;

        Logger.getInstance().writeDevToLog("CrsrRelease(): freeing startpos for %1$s segments", numOfStmtSegments);
        // Each entry is blanked before the list is dropped, so stmtStartpos must hold at least
        // numOfStmtSegments entries.
        if (numOfStmtSegments > 0) {


            for (i = 0; i < numOfStmtSegments; i++)
                crsr.stmtStartpos.set(i, "");

        }

        // Cached SQL fragments become empty strings and the owned arrays become null.
        crsr.stmtStartpos = null;
        crsr.stmtOrderBy = "";
        crsr.stmtOrderByRev = "";
        crsr.stmtInsert = "";
        crsr.stmtDelete = "";
        crsr.stmtUpdate = "";
        crsr.stmtWhereKey = "";
        crsr.stmtFields = "";
        crsr.stmtExtraFields = "";
        crsr.stmtKeyFields = "";
        crsr.stmtAllTables = "";
        crsr.stmtAllTablesWithOtimizer = "";
        crsr.stmtAllTablesUpdLock = "";
        crsr.nullIndicator = null;
        crsr.keyArray = null;

        // Removing the entry last means every lookup above still found the cursor.
        this.gatewayCursorTbl.remove(dbCrsr);
        Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): <<<<< retcode = %1$s\n", retcode);
        return retcode;
    }

    /**
     * Passes each of the cursor's eleven statement handles to freeStatement, which skips
     * unassigned ones.
     */
    private void freeStatements(GatewayCursor crsr) {
        freeStatement(crsr.sDelete);
        freeStatement(crsr.sGCurr);
        freeStatement(crsr.sGCurrlock);
        freeStatement(crsr.sGKey);
        freeStatement(crsr.sInsert);
        freeStatement(crsr.sReadA);
        freeStatement(crsr.sReadD);
        freeStatement(crsr.sRngA);
        freeStatement(crsr.sRngD);
        freeStatement(crsr.sStrt);
        freeStatement(crsr.sUpdate);
    }

    /**
     * 9999 means no statement is assigned to this handle.
     */
    private void freeStatement(int i) {
        final int STMT_NA = SqliteConstants.NULL_STMT;

        if (i != STMT_NA) {
            Sql3Stmt sql3Stmt = this.stmtTbl.get(i);
            // Only in-use statements are released; clearing inUse and isPrepared lets the slot be
            // prepared again, and makes a second release of the same handle do nothing.
            if (sql3Stmt.inUse) {
                this.sqliteLow.libReleaseStmt(sql3Stmt);
                sql3Stmt.inUse = false;
                sql3Stmt.isPrepared = false;
            }
        }
    }

    /**
     * Opens or reuses the SQLite cursor behind an adapter cursor, translating the low-level result
     * into a gateway code.
     */
    @Override
    public final GatewayErrorCode crsrOpen(GatewayAdapterCursor dbCrsr) {

        final int STMT_NA = SqliteConstants.NULL_STMT;

        GatewayCursor crsr = null;
        GatewayErrorCode retCode = GatewayErrorCode.ANY;
        Sql3Dbd dbd = null;
        int errhandle = 0;
        Sql3Stmt ss = null;
        boolean startPos, range, dirOrig = true;
        Sql3Cursor sc;

        serverErrCode = 0;

        // Get gateway specific cursor for this IO request.

        RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
        tempRef_crsr.argvalue = this.gatewayCursorTbl.get(dbCrsr);
        crsr = tempRef_crsr.argvalue;
        statement = "";

        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        dbd = tempRef_dbd.argvalue;
        Sql3Connection con = this.connectionTbl.get(dbd.databaseName);
        // A nonzero start position selects the start-position open; any range list entry or an SQL
        // range marks the cursor as ranged.
        startPos = !(dbCrsr.getDefinition().getStartPosition().isZero());
        range = (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null);

        Logger.getInstance().writeSupportToLog(true,
                "CrsrOpen(): >>>>> db = %1$s, table = %2$s, dir = %3$s, dirRev = %4$s , rngs = %5$s, Range:%6$s, Start Pos:%7$s",
                con.dbName, dbd.fullName, dbCrsr.getDefinition().Direction,
                dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED),
                dbCrsr.getRanges().size(), (range) ? "TRUE" : "FALSE", (startPos) ? "TRUE" : "FALSE");

        // Determine if this cursor is proceding forward or backward through
        // the file.
        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING
                && dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED))
            dirOrig = false;

        // dirOrig is false when direction and the reversed flag disagree: ascending with reversal,
        // or descending without it; ascending without reversal keeps it true.
        if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING
                && !dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED))
            dirOrig = false;

        // The ORDER BY pair is built only while stmtOrderBy is null. The builder output is the
        // forward clause for ascending keys and the reverse clause for descending ones, with the
        // other derived by sql3StmtReverseOrder. An empty result leaves both unset, so the next
        // open tries again.
        if (crsr.stmtOrderBy == null) {
            DBKey sortKey;

            if (dbCrsr.getDefinition().Key == null)
                sortKey = null;
            else
                sortKey = dbCrsr.getDefinition().Key;

            RefObject<String> tempRef_statement = new RefObject<String>(statement);
            buildOrderByStmt(dbCrsr, tempRef_statement, sortKey);
            statement = tempRef_statement.argvalue;

            if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
                if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
                    crsr.stmtOrderBy = statement;
                    crsr.stmtOrderByRev = sql3StmtReverseOrder(statement);
                } else {
                    crsr.stmtOrderByRev = statement;
                    crsr.stmtOrderBy = sql3StmtReverseOrder(statement);
                }
            }
        }

        // Ranged and unranged reads use separate cursor slots; sql3CursorAlloc receives the
        // current handle and returns the handle to keep.
        if (range) {
            crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
            sc = this.cursorTbl.get(crsr.cRange);
        } else {
            crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
            sc = this.cursorTbl.get(crsr.cRead);
        }

        // Check if we can reuse the open cursor
        //
        // Criteria:
        //
        // range to range move
        // same direction
        // start position is standing on last record

        if (range == sc.isRange) {
            Logger.getInstance().writeDevToLog("CrsrOpen(): ranges are the same");
            if (sc.doOpen == false) {
                Logger.getInstance().writeDevToLog("CrsrOpen(): no need to open cursor");
                if (dirOrig == crsr.dirOrig) {
                    Logger.getInstance().writeDevToLog("CrsrOpen(): same direction");
                    if (!dbCrsr.getDefinition().getStartPosition().isZero()) {
                        Logger.getInstance().writeDevToLog("CrsrOpen(): start position exist");
                        // Reuse needs the requested start position to equal the last position the
                        // cursor reached. On reuse only the dummy-fetch flags are set, and success
                        // returns without touching the statement.
                        if (crsr.lastPos.equals(dbCrsr.getDefinition().getStartPosition())) {
                            Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< reusing cursor %1$s\n",
                                    sc.name);
                            sc.doDummyFetch = true;
                            sc.doDummyFetchBlob = true;
                            retCode = GatewayErrorCode.forValue(0);
                            return retCode;
                        }
                    }
                }

            }
        }

        // A statement is fetched only when the SQLite cursor has one assigned.
        if (sc.stmtIdx != STMT_NA)
            ss = this.stmtTbl.get(sc.stmtIdx);

        // An open statement is closed first; a nonzero close result skips the reopen below and
        // goes straight to result mapping.
        if (ss != null && ss.isOpen)
            errhandle = this.sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), ss);

        // Reset the cursor state.
        crsr.rngs = 0;
        // Range count and start-position state are cleared so the reopen starts from a fresh
        // cursor.
        sc.isStartPos = false;
        sc.startPosLevel = 0;
        Logger.getInstance().writeDevToLog("CrsrOpen(): is_open - %1$s",
                (ss != null && ss.isOpen) ? "TRUE" : "FALSE");

        sc.doOpen = false;
        sc.doDummyFetch = false;
        sc.doDummyFetchBlob = false;

        // Save direction.
        crsr.dirOrig = dirOrig;

        if (errhandle == 0) {
            crsr.firstFetchAfterOpen = false;

            // Opens with a range, with no start position, or from a start position, in that order
            // of precedence when no start position is given.
            if (!startPos) {
                if (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null)
                    errhandle = rangeOpen(dbCrsr, dirOrig);
                else {
                    errhandle = noStartPosOpen(dbCrsr, dirOrig);
                }
            } else {
                // When the cursor has no key, the position key stands in for it during
                // startPosOpen, and the original key, even null, is restored straight afterwards.
                DBKey originalKey = dbCrsr.getDefinition().Key;
                if (originalKey == null && crsr.posKey != null)
                    dbCrsr.getDefinition().Key = crsr.posKey;

                errhandle = startPosOpen(dbCrsr, false, dirOrig);
                dbCrsr.getDefinition().Key = originalKey;
            }
        }

        // 0 maps to ANY and 101 to LOST_RECORD. Any other code becomes BAD_OPEN only if
        // serverErrCode is positive; otherwise retCode keeps its ANY value, e.g. error 5 with
        // serverErrCode 0 returns ANY.
        switch (errhandle) {
            case 0:
                retCode = GatewayErrorCode.ANY;
                break;
            case SqliteConstants.SQL3_SQL_NOTFOUND:
                retCode = GatewayErrorCode.LOST_RECORD;
                break;
            default:

                if (serverErrCode > 0)
                    retCode = GatewayErrorCode.BAD_OPEN;
                break;
        }

        Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< retcode = %1$s\n", retCode);
        return retCode;
    }

	// *******************************************
	// * CrsrClose()
	// *******************************************
	@Override
	public final GatewayErrorCode crsrClose(GatewayAdapterCursor dbCsr)
	{
		// This is the only value returned, so close never reports a failure.
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		GatewayCursor crsr = null;
		boolean strtPos = ((dbCsr.getDefinition().getStartPosition().isZero()) ? false : true);
		boolean hasRange = (dbCsr.getRanges().size() > 0) ? true : false;
		// The range cursor is used only when ranges exist and the start position is zero; for
		// example, two ranges with a zero start position select cRange.
		boolean range = (hasRange && !strtPos) ? true :  false;
		
		Logger.getInstance().writeSupportToLog(true, "CrsrClose(): >>>>>"); 
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCsr);
		crsr = cursorRef.argvalue;
		
		RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
		dbdRef.argvalue = dbdTbl.get(dbCsr.getDefinition().DataSourceDefinition);
		boolean dbdFound = ((dbdRef.argvalue == null) ? false : true);
		Sql3Dbd dbd = dbdRef.argvalue;
			
		Sql3Cursor sql3Cursor;
		
		// close API-cursor for limit_to = 1
		if ((dbdFound) && (dbCsr.getDefinition().getLimitTo() == 1))
		{
			if (range)
			{
				crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
				sql3Cursor = cursorTbl.get(crsr.cRange);
			}
			else
			{
				crsr.cRead = sql3CursorAlloc("Range", crsr.cRead);
				sql3Cursor= cursorTbl.get(crsr.cRead);
			}
			
			// A statement index of 0 skips the close, and only a statement still marked open is
			// passed to libClose.
			if (sql3Cursor.stmtIdx > 0)
			{
				Sql3Stmt sql3Stmt = stmtTbl.get(sql3Cursor.stmtIdx);
				if (sql3Stmt.isOpen)
				{
					Sql3Connection sql3Conn = connectionTbl.get(dbd.databaseName);
					sqliteLow.libClose(sql3Conn, sql3Stmt);
				}
			}
		}
		
		Logger.getInstance().writeSupportToLog(true, "CrsrClose(): <<<<< retcode = RET_OK\n"); 
		return retcode;
	}
	

	// *******************************************
	// * CrsrFetch()
	// *******************************************
	@Override
	public final GatewayErrorCode crsrFetch(GatewayAdapterCursor dbCrsr)
	{
		GatewayCursor crsr = null;
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		int err = 0;
		// Unlike close, a range exists here also when SqlRng is set, and the start position does
		// not affect the choice.
		boolean hasRange = ((dbCrsr.getRanges().size() > 0) || (dbCrsr.SqlRng != null)) ? true : false;
		boolean startPos = (dbCrsr.getDefinition().getStartPosition().isZero()) ? false : true;
		boolean dirOrig = true;
		Sql3Connection sql3Connection = null;
		DbPos pos = new DbPos(true);
		
		Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): >>>>> lock = %1$s", 
				(dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? "TRUE" : "FALSE"); 

		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = cursorRef.argvalue;;
		RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
		dbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		boolean dbdFound = ((dbdRef.argvalue != null) ? true : false);
		Sql3Dbd dbd = dbdRef.argvalue;
		
		if (dbdFound) // prevent null pointer exception for sql3Connection
			sql3Connection = connectionTbl.get(dbd.databaseName);
		
		serverErrCode = 0;
		
		// Both flags are cleared on every fetch, so they describe only the latest call.
		crsr.dummyFetchWasDone = false;
		crsr.checkForModifiedRow = false;
		Sql3Cursor sql3Cursor;
		
		if (hasRange)
		{
			// sql3CursorAlloc receives the current index and returns the one to store back, so the
			// GatewayCursor always holds the allocated slot.
			crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
			sql3Cursor = cursorTbl.get(crsr.cRange);
		}
		else
		{
			crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
			sql3Cursor = cursorTbl.get(crsr.cRead);
		}
		
		Sql3Stmt sql3Stmt = stmtTbl.get(sql3Cursor.stmtIdx);
		
		// A pending dummy fetch reads no row. It reports the last position with the DUMMY_FETCH
		// flag and clears the request, so it happens once.
		if (sql3Cursor.doDummyFetch)
		{ 
			dbCrsr.getDefinition().getCurrentPosition().set(crsr.lastPos.get());
			sql3Cursor.doDummyFetch = false;
			crsr.dummyFetchWasDone = true;
			dbCrsr.getDefinition().setFlag(CursorProperties.DUMMY_FETCH);
			returnCode = GatewayErrorCode.forValue(0);
			Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< done dummy fetch\n"); 
			return returnCode;
		}
		
		// determine Direction of straight cursors
		if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING)
			dirOrig = (dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) ? false : true;
		
		if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING)
			dirOrig = (dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) ? true : false;

		if (sql3Stmt.isOpen == false)
		{
			// Re-opened cursors should not use the cursor's Key for positioning, since it may indicate
			// the wrong first record. The copy in cursor->posKey is used instead while reopening.
			DBKey originalKey = dbCrsr.getDefinition().Key;
			if (originalKey == null && crsr.posKey != null)
			{
				dbCrsr.getDefinition().Key = crsr.posKey;
			}
			
			err = startPosOpen(dbCrsr, true, dirOrig);
			// The cursor's own Key is restored, so the posKey substitution affects only the open.
			dbCrsr.getDefinition().Key = originalKey;
			
			// The cursor entry is read again from cursorTbl after opening, so the fetch uses what
			// the open left at the stored index.
			if (hasRange)
				sql3Cursor = cursorTbl.get(crsr.cRange);
			else
				sql3Cursor = cursorTbl.get(crsr.cRead);

			err = sqliteLow.libFetch(sql3Cursor, crsr.output);
		}
		if (err == 0)
		{
			// normal fetch
			err = sqliteLow.libFetch(sql3Cursor, crsr.output);
			
			// Without start position, skip a fetched record that equals the last fetched position.
			if (!startPos && (err == 0) && (dbCrsr.getCursorType() != CursorType.JOIN) )
			{
				// The first fetch after an open only sets the flag. Later fetches compare the
				// row's position with lastPos and fetch once more on a match.
				if (!crsr.firstFetchAfterOpen)
				{
					crsr.firstFetchAfterOpen = true;
				}
				else 
				{
					buildDbPos(pos, dbCrsr, crsr.output);
				
					if (pos.equals(crsr.lastPos))
					{
						// same record fetched again, perform another fetch
						err = sqliteLow.libFetch(sql3Cursor, crsr.output);
					}
				}
			}
			
			// reopen from the last position and fetch again
			if (err == SqliteConstants.SQL3_REOPEN)
			{
				// The start position becomes the last fetched position, so the reopened statement
				// continues from that row.
				dbCrsr.getDefinition().getStartPosition().set(crsr.lastPos.get());
				err = startPosOpen(dbCrsr, true, dirOrig);
				
				if (hasRange)
					sql3Cursor = cursorTbl.get(crsr.cRange);
				else
					sql3Cursor = cursorTbl.get(crsr.cRead);


				err = sqliteLow.libFetch(sql3Cursor, crsr.output);
			}

			if (err == 0)
			{
				// The output descriptor is logged only at DEVELOPMENT level or above, excluding
				// BASIC.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && 
						Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
				{		
					SqlLogging.sql3LogSqlda(crsr.output, "crsr->output - output of fetch");
				}

				// Values are copied first, then the null indicators.
				crsr.output.sql3SqldaToBuff(dbCrsr);

				crsr.output.sql3SqlindToBuff(dbCrsr, true);
				
				// prepare position
				buildDbPos(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr, crsr.output);
				// lastPos feeds the dummy fetch, the duplicate-row check and the reopen after err
				// -2.
				crsr.lastPos.set(dbCrsr.getDefinition().getCurrentPosition().get());				

				// API Cursor, close it
				if (dbCrsr.getDefinition().getLimitTo() == 1)
				{
					if (err == 0)
					{
						err = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
					}
					else
					{
						sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
					}
				}
			}
			else
			{
				// On a failed fetch the current position is zeroed, so no stale position is
				// reported.
				dbCrsr.getDefinition().getCurrentPosition().setZero();
			}
		}

		Logger.getInstance().writeDevToLog("CrsrFetch(): Sql3Cursor.isStartPos = %1$s", sql3Cursor.isStartPos);

		SqliteEnums.SQLiteErrorCode errorCode = SqliteEnums.SQLiteErrorCode.forValue(err);
		
		// Error and Busy both become FILE_LOCKED. CantOpen passes sql3Connection
		// to the error handler, and that connection is null when no Sql3Dbd was found.
		switch(errorCode)
		{
			case Ok: // no errors
				returnCode = GatewayErrorCode.ANY;

				break;
			case CantOpen:
				sqliteLow.libErrorhandler(sql3Connection);
				returnCode = GatewayErrorCode.BAD_OPEN;
				break;
			case Error:
				returnCode = GatewayErrorCode.FILE_LOCKED;
				break;
			case Busy:
				returnCode = GatewayErrorCode.FILE_LOCKED;
				break;
			case Full:
				returnCode = GatewayErrorCode.UPDATE_FAIL;
				lastErr = "SQL3 Gateway: Insufficient Memory Error.";
				break;
			default:
				if (err == SqliteConstants.SQLITE_DONE) // SQLITE_DONE, means sqlite_step() for query stmts gets no more output-records
				{
					// doOpen marks the statement as exhausted.
					sql3Cursor.doOpen = true;
					
					Logger.getInstance().writeDevToLog("CrsrFetch(): no more records, do_open = TRUE, results pending = FALSE");
					
					// Handle multiple KEY search
					if (sql3Cursor.isStartPos)
					{
						Logger.getInstance().writeDevToLog("CrsrFetch(): sql3Cursor.StartPosLevel = %1$s,  crsr.StrtposCnt = %2$s", sql3Cursor.startPosLevel, crsr.strtposCnt);
						// Each exhausted level moves to the next start-position level until
						// strtposCnt is reached. For example, with strtposCnt 3, levels 1 and 2
						// reopen and fetch again, and reaching 3 returns NO_RECORD.
						sql3Cursor.startPosLevel++;
						if (sql3Cursor.startPosLevel < crsr.strtposCnt)
						{
							DBKey originalKey = dbCrsr.getDefinition().Key;
							if (originalKey == null && crsr.posKey != null)
							{
								dbCrsr.getDefinition().Key = crsr.posKey;
							}

							err = startPosReopen(dbCrsr, dirOrig);
							dbCrsr.getDefinition().Key = originalKey;

							if (err == 0)
							{
								sql3Cursor.doOpen = false;
								// The recursive fetch reads from the reopened statement, and its
								// result becomes this call's result.
								returnCode = crsrFetch(dbCrsr);
								break;
							}
							else if (err == SqliteConstants.SQL3_SQL_NOTFOUND)
							{
								returnCode = GatewayErrorCode.NO_RECORD;
								break;
							}
							else
							{
								returnCode = GatewayErrorCode.FATAL;
								break;
							}
						}
						else
						{
							returnCode = GatewayErrorCode.NO_RECORD;
							break;
						}
					}
					else
					{
						returnCode = GatewayErrorCode.NO_RECORD;
						break;
					}
				}
				else // other SQLite ERROR
				{
					// Any other SQLite code not handled above is reported as BAD_OPEN.
					returnCode = GatewayErrorCode.BAD_OPEN;
					break;
				}
		}
		
		Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< returnCode = %1$s\n", returnCode); 
		return returnCode;
	}

	/**
	 * Returns ANY on success, BAD_SQL_COMMAND when prepare fails, LOST_RECORD when the fetch finds
	 * no row, and FILE_LOCKED when the last server error is busy or locked, which overrides the
	 * others.
	 */
	@Override
	public final GatewayErrorCode crsrGetCurr(GatewayAdapterCursor dbCrsr) {
		int errCode = 0;
		GatewayErrorCode ret = GatewayErrorCode.ANY;
		GatewayCursor crsr = null;
		long origSqln=0;

		boolean outsideTrans = false;
		String prefix = "";
		Sql3Dbd dbd = null;
		boolean mustPrep = true;
		int pos = 0;
		Sql3Connection connection = null;
		int noOfUpdatedRecords = 0;

		// Fetch a gateway cursor
		crsr = gatewayCursorTbl.get(dbCrsr);

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): >>>>>");

		// Both sqldas are created once per gateway cursor and reused on later calls.
		if (crsr.gcurrOutput == null) {
			crsr.gcurrOutput = new Sql3Sqlda(this);
		}
		if (crsr.gcurrInput == null) {
			crsr.gcurrInput = new Sql3Sqlda(this);
		}

		// Fetch the table definition
		boolean dbdFound = true;
		dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		if(dbd == null)
			dbdFound = false;
		
		if (dbdFound){
			connection = connectionTbl.get(dbd.databaseName);
		}

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): database = %1$s, table name = %2$s, lock = %3$s", 
				connection.dbName, dbd.fullName, 
				((dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? "TRUE" : "FALSE"));
		
		// Cleared here so the lock check at the end reflects only server calls made during this
		// read.
		serverErrCode = 0;

		// allocate the cursor in cursor table
		crsr.cGcurr = sql3CursorAlloc("Gcurr", crsr.cGcurr);
		Sql3Cursor cursor = cursorTbl.get(crsr.cGcurr);

		// Allocate the statements
		Sql3Stmt pSQL3Stmt;
		// Locking and non-locking reads use separate statement slots, so each text can stay
		// prepared independently.
		if (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) {
			crsr.sGCurrlock = sql3StmtAlloc("sGcurrlock", crsr.sGCurrlock, dbd.databaseName);
			pSQL3Stmt = stmtTbl.get(crsr.sGCurrlock);
		}
		else {
			crsr.sGCurr = sql3StmtAlloc("sGcurr", crsr.sGCurr, dbd.databaseName);
			pSQL3Stmt = stmtTbl.get(crsr.sGCurr);
		}

		// *** Build the Range Condition ***************************************
		crsr.currPos = dbCrsr.getDefinition().getCurrentPosition();
		// Only join cursors with ranges add a range condition; pos becomes the number of range
		// parameters, and stays 0 otherwise.
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			if (dbCrsr.getRanges().size() > 0){ 
				pos = buildRangesStmt(dbCrsr, true, (crsr.outerJoin || crsr.joinStmtBuiltWithInnerJoin) ? 0 : -1);
	
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinRanges)) {
					// Compared with ==, so the cached range text counts as unchanged only when it
					// is the same String instance as statement.
					mustPrep = !(crsr.stmtJoinRanges == statement); 
				}
				if (mustPrep) {
					crsr.stmtJoinRanges = "";
					if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
						crsr.stmtJoinRanges = statement;
				}
			}
		}

		// *** Build the Where (currPos) Condition **********************************
		int currPosLen = (dbd.isView) ? buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0) : 1;

		
		// For a view currPosLen is the key parameter count returned by buildWhereViewStmt; for a
		// table it is 1, the rowid parameter.
		if (crsr.stmtWhereKey != null) {
			mustPrep = !(crsr.stmtWhereKey == statement);
		}
		else {
			mustPrep = true;
		}
		if (mustPrep) {
			crsr.stmtWhereKey = statement;
		}


		// *** If the statement/cursor is not loaded (Prepare) ****************
		if (!pSQL3Stmt.isPrepared || mustPrep) /* prepare required */
		{

			// close cursor and release the sqlda
			if (pSQL3Stmt.isOpen) {
				sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
			}

			// The old sqldas are freed before they are replaced, because the field list or
			// parameter count may have changed.
			if (cursor.outputSqlda != null) {
				cursor.outputSqlda.sql3SqldaFree();
			}
			if (cursor.inputSqlda != null) {
				cursor.inputSqlda.sql3SqldaFree();
			}

			// View: the row is located by the key values of the current position
			if(dbd.isView) {

				crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				cursor.outputSqlda = crsr.gcurrOutput;
				cursor.outputSqlda.sql3SqldaCurrOutput(dbCrsr);
				// Set only for locking reads.
				crsr.checkForModifiedRow = (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? true
																														: false; 

				// *** Setup the input SQLDA
				if ((currPosLen + pos) > 0) {
					if (crsr.gcurrInput == null) {
						crsr.gcurrInput = new Sql3Sqlda(this);
					}
					// One slot per key value plus one per range value, e.g. 2 keys and 1 range
					// give 3 slots.
					crsr.gcurrInput.sql3SqldaAlloc((currPosLen + pos));
				}

				cursor.inputSqlda = crsr.gcurrInput;

				// *** Setup the statement
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
					// Extra fields follow a comma; join cursors select from stmtAllTablesUpdLock
					// instead of stmtAllTables.
					if (dbCrsr.getCursorType() == CursorType.JOIN) {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE",
								crsr.stmtFields, crsr.stmtExtraFields, crsr.stmtAllTablesUpdLock);
					}
					else {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
								crsr.stmtAllTables);
					}
				}
				else {
					statement = String.format("SELECT %1$s%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
							crsr.stmtAllTables);
				}

				// Example for a plain view: "SELECT a,b FROM t WHERE (k1 = ? AND k2 = ?)"; a join
				// puts its ranges first and appends the join condition with AND.
				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinRanges != null)) {
					statement += String.format(" (%1$s) AND (%2$s)", crsr.stmtJoinRanges, crsr.stmtWhereKey);
				}
				else {
					statement += String.format(" (%1$s)", crsr.stmtWhereKey);
				}

				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinCond != null)) {
						statement += String.format(" AND (%1$s)", crsr.stmtJoinCond);
				}

				
			} // if (dbd.isView)
			else {
				// Table: the row is located by its rowid

				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				}
				else {
					crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				}

				cursor.outputSqlda = crsr.gcurrOutput;
				cursor.outputSqlda.sql3SqldaCurrOutput(dbCrsr);		// load the fields

				// Setup the input sqlda: the range values plus one rowid parameter
				crsr.gcurrInput.sql3SqldaAlloc(pos + 1);
				// Example: a join with 2 range values gives pos = 2, three input slots, slot 2
				// marked as the rowid, and "... WHERE (ranges) AND p.rowid = ?" where p is the
				// first dbh prefix.
				cursor.inputSqlda = crsr.gcurrInput;
				
				// Setup the statement
				cursor.inputSqlda.sqlVars.get(pos).sql3SqlvarTid();
				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					prefix = sql3PrefixBuf;
					prefix = String.format("%1$s.", crsr.dbhPrefix.get(0));
				}
				
				
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
					if (dbCrsr.getCursorType() == CursorType.JOIN) {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE",
								crsr.stmtFields, crsr.stmtExtraFields, crsr.stmtAllTablesUpdLock);
					}
					else {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
								crsr.stmtAllTables);
					}
				}
				else {
					statement = String.format("SELECT %1$s FROM %2$s WHERE", 
							crsr.stmtFields, crsr.stmtAllTables, prefix); 
				}


				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinRanges != null)) {
					statement += String.format(" (%1$s) AND %2$srowid = ?", crsr.stmtJoinRanges, prefix);
				}
				else {
					statement += String.format(" %1$srowid = ?", prefix);
				}

				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinCond != null)) {
					statement += String.format(" AND (%1$s)", crsr.stmtJoinCond);
				}
				
				
			} // if (dbd.isView) else

			if (!pSQL3Stmt.isPrepared || mustPrep) {
				pSQL3Stmt.buf = statement;
			}
			// The cursor is tied to the statement slot chosen above.
			cursor.stmtIdx = pSQL3Stmt.idx;
			cursor.inputSqlda = crsr.gcurrInput;

			// Range values are bound first; the position values are loaded with pos so they follow
			// the ranges.
			if (pos > 0)
				cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);

			// *** Load the SQLDA with values ******************************
			cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, pos, dbCrsr.getDefinition().getCurrentPosition(), false, false);

			// ****prepare

			errCode = sqliteLow.libPrepare(connectionTbl.get(dbd.databaseName), pSQL3Stmt, cursor);
		}
		else {
			// the statement is already prepared: only bind the new values, prepare again if it was closed
			if (pos > 0)
				cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, true);


			// *** Load the SQLDA with values ******************************
			cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, pos, dbCrsr.getDefinition().getCurrentPosition(), false, true);

			// A statement closed after an earlier failure must be prepared again before it can be
			// executed.
			if (!pSQL3Stmt.isOpen) {
				errCode = sqliteLow.libPrepare(connectionTbl.get(dbd.databaseName), pSQL3Stmt, cursor);
			}
		}

		// Repeats the lock-based choice so the cursor refers to the statement that will execute.
		if (errCode == 0)
		{
			if(dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK))
				cursor.stmtIdx = crsr.sGCurrlock;
			else
				cursor.stmtIdx = crsr.sGCurr;
			
			// *** Execute the statement ***********************************
			RefObject<Integer> ref_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords); 

			// The RefObject carries the affected-row count back from the low-level call.
			errCode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, pSQL3Stmt, connectionTbl.get(dbd.databaseName),ref_noOfUpdatedRecords,false);
			
			noOfUpdatedRecords = ref_noOfUpdatedRecords.argvalue;
			
			// The statement text with its bound values is built only when the log level is SUPPORT
			// or higher.
			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0)	{
			
				sql3StmtBuildWithValues (pSQL3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, pSQL3Stmt, false);
				Logger.getInstance().writeSupportToLog(true,"\tSTMT: %s", pSQL3Stmt.stmtWithValues);   
				
			}
			
		}
		else {
			// A failed prepare skips execution and fetch.
			ret = GatewayErrorCode.BAD_SQL_COMMAND;
		}

		if (errCode == 0) {
			// *** Fetch the row ***************************************

			if (!dbd.isView) {
				// For tables the shared output sqlda temporarily takes the variable count of this
				// read's output sqlda, and its own count is restored after the fetch.
				origSqln = crsr.output.sqln;
				crsr.output.sqln = cursor.outputSqlda.sqln;
			}

			errCode = sqliteLow.libFetch(cursor, crsr.output);

			if (!dbd.isView) {
				crsr.output.sqln = (int) origSqln;
			}


			// A failed fetch means the row at the current position is gone; the statement is
			// closed so the next call prepares it again.
			if (errCode != 0) {
				// *** Close the cursor ***************************************
				sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
				ret = GatewayErrorCode.LOST_RECORD;
			}
			
			// update the buff from sqlda

			if (errCode == 0) {
				// Values are copied first, then the null indicators.
				crsr.output.sql3SqldaToBuff(dbCrsr);
				crsr.output.sql3SqlindToBuff(dbCrsr, true);
			}


			// *** Close the cursor when working outside a transaction *******************
			if (outsideTrans)	{
				if (pSQL3Stmt.isOpen) {
					errCode = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
				}
			}
		}
		else { // errCode != 0
			// Closing here ensures the next call takes the prepare path through the isOpen check.
			if (pSQL3Stmt.isOpen) {
				errCode = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
			}
		}

		// a busy or locked database means the record is locked
		switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode))	{
			// Busy or locked overrides any earlier result, including LOST_RECORD and
			// BAD_SQL_COMMAND.
			case Busy:
			case Locked:
				ret = GatewayErrorCode.FILE_LOCKED;
			break;
			
			default:
			break;
		}
		
		/* print the sqlda for output */
		if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
				&& Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
			// The output sqlda is dumped only when this read succeeded.
			if (errCode == 0) {
				SqlLogging.sql3LogSqlda(crsr.output, " output sqlda for get current");
			}
		}

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): <<<<< returnCode = %d\n", ret.getValue());

		return ret;
	}

	/**
	 * Performs no check; the result is always ANY.
	 */
	@Override
	public GatewayErrorCode crsrKeyChk(GatewayAdapterCursor db_crsr)
	{
		GatewayErrorCode ret = GatewayErrorCode.ANY;
		return ret;
	}

	/******************** CrsrUpdate ******************************/
	@Override
	public final GatewayErrorCode crsrUpdate(GatewayAdapterCursor dbCrsr) {

		GatewayCursor crsr = null;
		Sql3Dbd databaseDescriptor = null;
		int[] whNullBuf;
		int errcode = 0;
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		boolean dbposChanged = false;
		boolean doPrepare = true;
		boolean updateBlob = false;
		Sql3Stmt sql3Stmt;
		int dummyLong = 0;
		int noOfUpdatedRecords = 0;

		// The wrapper's initial null is overwritten at once, so cursor is just the table entry for
		// dbCrsr; an unregistered dbCrsr leaves it null.
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;

		// get database descriptor
		RefObject<Sql3Dbd> databaseDescriptorRef = new RefObject<Sql3Dbd>(
				databaseDescriptor);
		databaseDescriptorRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		databaseDescriptor = databaseDescriptorRef.argvalue;

		DBKey poskey = cursor.posKey;
		Logger.getInstance().writeSupportToLog(true, "CrsrUpdate(): >>>>>");

		// A definition with no fields skips all database work and returns ANY.
		if (dbCrsr.getDefinition().getFieldsDefinition().size() != 0) {

			Sql3Connection sql3Connection = connectionTbl
					.get(databaseDescriptor.databaseName);

			Logger.getInstance().writeSupportToLog(true,
					"CrsrUpdate(): database = %1$s, table = %2$s",
					sql3Connection.dbName, databaseDescriptor.fullName);

			serverErrCode = 0;

			// handle views
			if (databaseDescriptor.isView) {
				// keyArray maps position-key segments to field indexes and is built lazily on
				// first use.
				if (cursor.keyArray == null)
					sql3MakeDbpoSegArray(dbCrsr);
				// For views, the stored position must be rebuilt if any key segment's field was
				// updated; e.g. keyArray [2,5] with 4 fields and field 2 updated sets
				// dbposChanged, while index 5 is skipped as out of range.
				for (int idx = 0; idx < poskey.Segments.size(); idx++) {
					if ((cursor.keyArray.get(idx)).intValue() < dbCrsr
							.getDefinition().getFieldsDefinition().size()) {
						if (dbCrsr.getDefinition().getIsFieldUpdated()
								.get((cursor.keyArray.get(idx)).intValue())) {
							dbposChanged = true;
							break;
						}
					}
				}
			}

			// Returns the slot index in stmtTbl, passing the cursor's current sUpdate so a later
			// call can reuse that slot.
			cursor.sUpdate = sql3StmtAlloc("sUpdate", cursor.sUpdate,
					databaseDescriptor.databaseName);
			sql3Stmt = stmtTbl.get(cursor.sUpdate);

			// One entry per field, all set to 1, handed to sql3SqldaUpdate with the bind values.
			whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition()
					.size()];
			for (int idx = 0; idx < dbCrsr.getDefinition()
					.getFieldsDefinition().size(); idx++)
				whNullBuf[idx] = 1;

			// cnt is the number of parameters to bind; if it is 0 nothing is prepared or executed
			// and errcode stays 0.
			int cnt = buildUpdateStmt(dbCrsr);

			if (cnt > 0) {
				if (!(DotNetToJavaStringHelper
						.isNullOrEmpty(cursor.stmtUpdate))) {
					// The prepared statement is kept only when the text matches and the bound
					// variable count is unchanged; e.g. previous sqld 3 and cnt 3 keeps it, cnt 4
					// forces a new prepare.
					if (cursor.stmtUpdate == statement) {
						if (cursor.update.sqld == cnt)
							doPrepare = false;
						else
							doPrepare = true;

					}
				}

				Logger.getInstance().writeSupportToLog(true,
						"CrsrUpdate(): No of fields to bind = %1$s", cnt);

				// Reuse path: rebinds the record's values into the existing sqlda (last argument
				// true) without preparing.
				if (sql3Stmt.isPrepared && !doPrepare) {
					RefObject<Boolean> updateBlobRef2 = new RefObject<Boolean>(
							updateBlob);
					initializeCrsrNullIndicator(cursor, dbCrsr, false,
							updateBlobRef2);
					updateBlob = updateBlobRef2.argvalue.booleanValue();

					errcode = cursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf,
							true);
				} else {
					// Prepare path: the old parameter sqlda is freed and a new one sized for cnt
					// variables replaces it.
					if (cursor.update != null)
						cursor.update.sql3SqldaFree();

					cursor.update = new Sql3Sqlda(this);
					cursor.update.sql3SqldaAlloc(cnt);
					RefObject<Boolean> updateBlobRef = new RefObject<Boolean>(
							updateBlob);
					initializeCrsrNullIndicator(cursor, dbCrsr, false,
							updateBlobRef);
					updateBlob = updateBlobRef.argvalue.booleanValue();
					
					int rc = cursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf,
							false);
					if (rc == 0) {
						// Caching the text on both cursor and statement lets the next call's
						// comparison find a match.
						if (doPrepare) {
							cursor.stmtUpdate = statement;
							sql3Stmt.buf = statement;
						}

						if (Logger.getInstance().getLogLevel()
								.compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
								&& Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
							SqlLogging.sql3LogSqlda(cursor.update,
									"parameter sqlda for update");
					}
					// errcode is taken from the prepare on this database's connection.
					errcode = sqliteLow.libPrepare(
							connectionTbl
									.get(databaseDescriptor.databaseName),
							sql3Stmt, null);
				}
				// Executes only after a zero from binding or preparing; the row count comes back
				// through the RefObject.
				if (errcode == 0) {
					RefObject<Integer> noOfUpdatedRecordsRef = new RefObject<Integer>(noOfUpdatedRecords);
				errcode = sqliteLow.libExecuteWithParamsForUpdate(cursor.update,
						sql3Stmt, connectionTbl
								.get(databaseDescriptor.databaseName),
						noOfUpdatedRecordsRef, false);
				noOfUpdatedRecords = noOfUpdatedRecordsRef.argvalue;
				}
				
				// At SUPPORT level or above, the statement is logged with its bound values filled
				// in.
				if (Logger.getInstance().getLogLevel()
						.compareTo(Logger.LogLevels.SUPPORT) >= 0) {
					sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr
							.getDefinition().DataSourceDefinition,
							cursor.update, sql3Stmt, false);
					Logger.getInstance().writeSupportToLog(true,
							"\tSTMT: %1$s",
							sql3Stmt.stmtWithValues);
				}
				
				if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
					// A successful execution that changed no rows becomes errcode 10, which case 1
					// turns into NO_ROWS_AFFECTED.
					if(noOfUpdatedRecords == 0) {
						errcode = SqliteConstants.NO_RECORDS_UPDATED;
						Logger.getInstance().writeSupportToLog(true,
								"CrsrUpdate() : update fail or Record has changed by another user");
					}
				}
			}
			if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
				// The current position is rebuilt from the record buffer only after a successful
				// update that changed a key field of a view.
				if (dbposChanged) {
					Logger.getInstance()
							.writeDevToLog(
									"CrsrUpdate(): dbpos changed, building new dbpos");
					sql3DbposBuildFromBuf(
							dbCrsr.getDefinition().getCurrentPosition(),
							dbCrsr, dummyLong, false);
				}
			}

			// determine response code
			// (case labels are the 1-based positions of the server error code in SQLiteErrorCode)
			switch (SqliteEnums.SQLiteErrorCode
					.forValue((int) serverErrCode)) {
			// serverErrCode selects the case; errcode only refines this one: 1 gives UPDATE_FAIL,
			// 10 gives NO_ROWS_AFFECTED, anything else success.
			case Ok:
				if (errcode == 1)
					retcode = GatewayErrorCode.UPDATE_FAIL;
				else if (errcode == SqliteConstants.NO_RECORDS_UPDATED)
					retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
				else
					retcode = GatewayErrorCode.forValue(0);
				break;
			case Busy:
			case Locked:
				retcode = GatewayErrorCode.FILE_LOCKED;
				break;
			case ReadOnly:
				retcode = GatewayErrorCode.READ_ONLY;
				break;
			case Full:
				retcode = GatewayErrorCode.UPDATE_FAIL;
				lastErr = "SQL3 Gateway: Insufficient Memory Error.";
				break;
			// Takes its return code from sql3GetDbError.
			case Constraint:
				retcode = sql3GetDbError();
				break;
			default:
				retcode = GatewayErrorCode.UPDATE_FAIL;
				break;
			}
			// Cleared so the next operation does not see this call's server error.
			serverErrCode = 0;

			Logger.getInstance().writeSupportToLog(true,
					"CrsrUpdate(): <<<<< retcode = %1$s\n", retcode);
		} else
			retcode = GatewayErrorCode.ANY;

		return retcode;
	}

	/******************** CrsrDelete ******************************/
	// Deletes the current record from the Cursor
	@Override
	public final GatewayErrorCode crsrDelete(GatewayAdapterCursor dbCrsr) {

		// Unlike crsrUpdate, there is no check for an empty field list, and cursor, descriptor and
		// connection must all resolve.
		GatewayCursor crsr = null;
		Sql3Dbd databaseDescriptor = null;
		int errcode = 0;
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

		boolean doPrepare = true;
		int numOfDeleted = 0;

		Logger.getInstance().writeSupportToLog(true, "CrsrDelete() >>>>>");

		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;

		RefObject<Sql3Dbd> databaseDescriptorRef = new RefObject<Sql3Dbd>(
				databaseDescriptor);
		databaseDescriptorRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		databaseDescriptor = databaseDescriptorRef.argvalue;

		Sql3Connection sql3Connection = connectionTbl
				.get(databaseDescriptor.databaseName);

		Logger.getInstance().writeSupportToLog(true,
				"CrsrDelete() : database = %1$s, table = %2$s",
				sql3Connection.dbName, databaseDescriptor.fullName);

		cursor.sDelete = sql3StmtAlloc("sDelete", cursor.sDelete,
				databaseDescriptor.databaseName);
		Sql3Stmt sql3Stmt = stmtTbl.get(cursor.sDelete);

		// One entry per field, all set to 1; this array is not passed to any later call in
		// crsrDelete.
		int[] whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition()
				.size()];
		for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition()
				.size(); idx++)
			whNullBuf[idx] = 1;

		int varIdx;
		// cnt sizes the search-key sqlda; reuse here depends only on the statement text, not on
		// cnt.
		int cnt = buildDeleteStmt(dbCrsr);
		if (!DotNetToJavaStringHelper.isNullOrEmpty(cursor.stmtDelete)) {
			if (cursor.stmtDelete == statement)
				doPrepare = false;
			else
				doPrepare = true;
		}
		
		// Reuse path: binds the current position into the existing searchKey from variable 0; the
		// returned varIdx is the next free variable and is logged below.
		if (sql3Stmt.isPrepared && !doPrepare) {
			varIdx = 0;
			varIdx = cursor.searchKey.sql3SqldaFromDbpos(dbCrsr, varIdx,
					dbCrsr.getDefinition().getCurrentPosition(), false, false);
		} else {			
			// If we have a statement and it was already prepared at some point - release it
			if (sql3Stmt.isPrepared)
				sqliteLow.libReleaseStmt(sql3Stmt);

			if (doPrepare) {
				cursor.stmtDelete = statement;
				sql3Stmt.buf = statement;
			}

			// The old search-key sqlda is freed and replaced by one sized for cnt variables,
			// filled from the current position.
			if (cursor.searchKey != null)
				cursor.searchKey.sql3SqldaFree();

			cursor.searchKey = new Sql3Sqlda(this);
			cursor.searchKey.sql3SqldaAlloc(cnt);
			varIdx = 0;
			varIdx = cursor.searchKey.sql3SqldaFromDbpos(dbCrsr, varIdx,
					dbCrsr.getDefinition().getCurrentPosition(), false, false);
			if (Logger.getInstance().getLogLevel()
					.compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.sql3LogSqlda(cursor.searchKey,
						"parameter sqlda for delete");

			errcode = sqliteLow.libPrepare(
					connectionTbl.get(databaseDescriptor.databaseName),
					sql3Stmt, null);
		}

		Logger.getInstance().writeDevToLog(
				"CrsrDelete(): sqlvars = %1$s", varIdx);
		// Deletion runs only if preparing succeeded; the deleted-row count comes back through the
		// RefObject.
		if (errcode == 0) {
			RefObject<Integer> numOfDeletedRef = new RefObject<Integer>(numOfDeleted);
			errcode = sqliteLow.libExecuteWithParams(cursor.searchKey, sql3Stmt,
					connectionTbl.get(databaseDescriptor.databaseName),
					numOfDeletedRef, false);
			numOfDeleted = numOfDeletedRef.argvalue;
			if (Logger.getInstance().getLogLevel()
					.compareTo(Logger.LogLevels.SUPPORT) >= 0) {
				sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, 
						cursor.searchKey, sql3Stmt, false);
				Logger.getInstance().writeSupportToLog(
						true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
			}
			
			// Zero deleted rows is only logged here; errcode is not set to 10, so the response
			// still follows serverErrCode.
			if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue() && numOfDeleted == 0) {
				Logger.getInstance().writeSupportToLog(true,
						"CrsrDelete() : deleted 0 records, the record has been changed by another user\n");
			} 
		}else {
			// When preparing failed, the current position value is stored in tid_Buf.
			tid_Buf = dbCrsr.getDefinition().getCurrentPosition().get();
			Logger.getInstance().getLogLevel().compareTo(
					Logger.LogLevels.DEVELOPMENT);
		}

		// determine response code
		// (case labels are the 1-based positions of the server error code in SQLiteErrorCode)
		switch (SqliteEnums.SQLiteErrorCode
				.forValue((int) serverErrCode)) {
		// Same mapping as in crsrUpdate, but serverErrCode is not cleared afterwards, so it keeps
		// its value for later calls.
		case Ok:
			if (errcode == 1)
				retcode = GatewayErrorCode.UPDATE_FAIL;
			else if (errcode == SqliteConstants.NO_RECORDS_UPDATED)
				retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
			else
				retcode = GatewayErrorCode.forValue(0);
			break;
		case Busy:
		case Locked:
			retcode = GatewayErrorCode.FILE_LOCKED;
			break;
		case ReadOnly:
			retcode = GatewayErrorCode.READ_ONLY;
			break;
		case Full:
			retcode = GatewayErrorCode.UPDATE_FAIL;
			lastErr = "SQL3 Gateway: Insufficient Memory Error.";
			break;
		case Constraint:
			retcode = sql3GetDbError();
			break;
		default:
			retcode = GatewayErrorCode.UPDATE_FAIL;
			break;
		}

		Logger.getInstance().writeSupportToLog(true,
				"CrsrDelete(): <<<<< retcode = %1$s\n", retcode);

		return retcode;
	}

	// ---------------------------------------------------------------------
	// crsrInsert
	//
	// per DB Cursor, DB insert methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrInsert(GatewayAdapterCursor dbCrsr) {
		// Inserts the adapter cursor's current record: checks that every key segment is in the
		// view, prepares the INSERT once per cursor, binds and executes, then writes the new row
		// position back into the cursor definition.
		GatewayCursor gwCursor = null;
		Sql3Connection sql3Connection;
			
        int numOfUpdatedRecords;
        int errorCode = 0;
        GatewayErrorCode returnCode = GatewayErrorCode.ANY;
        boolean updateBlob = false;
		int inputFlds;
		long uniqueKey = 0;
		RefObject<Boolean> updateBlobRef;
		RefObject<Long> uniqueKeyRef;
		
        // No null check on the descriptor, so the data source must already be registered in dbdTbl
        // before an insert.
        RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
	    dbdRef.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
	    Sql3Dbd sql3Dbd = dbdRef.argvalue;
	    
	    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(null);
	    crsrRef.argvalue = this.gatewayCursorTbl.get(dbCrsr);
	    gwCursor = crsrRef.argvalue;
		  
		Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): >>>>>"); 
				
		//-----------------------------------------------------------
		// Get database connection and supply
		//-----------------------------------------------------------
		sql3Connection = this.connectionTbl.get(sql3Dbd.databaseName);
		Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): database = %1$s, table name = %2$s", sql3Connection.dbName,
				sql3Dbd.fullName);
		
		// A view with no fields returns ANY at once, with nothing inserted and no statement
		// allocated.
		if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0) {
			//no bufs in the ViewDef structure
			return returnCode;
		}
		//-----------------------------------------------------------
		// Check if every key segment exist in the view
		//-----------------------------------------------------------
		if (sql3AllKeySegmentsInView(dbCrsr) == false) {
			// Insert is refused when a position key segment is missing from the view, because the
			// new row's position could not be rebuilt from the record.
			Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): Not all position key segments in data view, "
				+ "insert not allowed !!!");
			gwCursor.insertAllowed = false;
		}
		else {
			gwCursor.insertAllowed = true;
		}
		
	    if (gwCursor.insertAllowed == false) {
            lastErr = "";
            lastErr = "SQLite: Insert failed, not all position key segments in magic data view";
	        Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): <<<<< Not all position key segments in magic data view, insert failed\n"); 
   			returnCode = GatewayErrorCode.UPDATE_FAIL;
   		}
		else {
		   //-----------------------------------------------------------
		   // Insert
		   //-----------------------------------------------------------
		   gwCursor.sInsert = this.sql3StmtAlloc("sInsert", gwCursor.sInsert,sql3Dbd.databaseName);
		   // sql3StmtAlloc gets the previous handle, so repeated inserts on a cursor get back the
		   // same stmtTbl slot and its isPrepared state.
		   Sql3Stmt sql3Stmt = this.stmtTbl.get(gwCursor.sInsert);
		
		   // First insert on this statement builds the SQL text, rebuilds the input sqlda and
		   // prepares; later inserts skip straight to rebinding values.
		   if (!sql3Stmt.isPrepared) {
		   		inputFlds = this.buildInsertStmt(dbCrsr);
		   		gwCursor.stmtInsert = this.statement;
		   	
		   		sql3Stmt.buf = "";	
		   		sql3Stmt.buf = this.statement;
		   	
		   		// Frees the old input sqlda before a new one replaces it.
		   		if (gwCursor.input != null) {
		   			gwCursor.input.sql3SqldaFree();
		   		}
		   	
		   		gwCursor.input = new Sql3Sqlda(this);
		   		if (sql3Dbd.isView) {
		   			gwCursor.input.sql3SqldaAlloc(inputFlds);
		   		}
		   		else { //allocate 1 more than needed, for the rowid
		   			// A table needs one more slot than the bound fields; after execution the last
		   			// slot (sqld - 1) receives the rowid of the inserted row.
		   			gwCursor.input.sql3SqldaAlloc(inputFlds + 1);
		   		}
		   		
		   		updateBlobRef = new RefObject<Boolean>(updateBlob);
		   		// The RefObject carries the BLOB-update flag back out of
		   		// initializeCrsrNullIndicator into the local updateBlob.
		   		this.initializeCrsrNullIndicator(gwCursor, dbCrsr, true, updateBlobRef);
		   		updateBlob = updateBlobRef.argvalue.booleanValue();
		   		
		   		gwCursor.input.sql3SqldaInput(dbCrsr, sql3Stmt.isPrepared);
		   	
		   		// Only this path can set a nonzero errorCode before execution; on the
		   		// already-prepared path errorCode stays 0, so execution always runs there.
		   		errorCode = this.sqliteLow.libPrepare(this.connectionTbl.get(sql3Dbd.databaseName), sql3Stmt,null);
		   	}
			else {
			   	dbCrsr.getDefinition().getBlobs();
			   	
			   	updateBlobRef = new RefObject<Boolean>(updateBlob);
			   	this.initializeCrsrNullIndicator(gwCursor, dbCrsr, true, updateBlobRef);
		   		updateBlob = updateBlobRef.argvalue.booleanValue();
	
			   	gwCursor.input.sql3SqldaInput(dbCrsr, sql3Stmt.isPrepared);
		   	}
		   	
			if (errorCode == 0) {
				uniqueKeyRef = new RefObject<Long>(uniqueKey);
				// Executes with the bound values; uniqueKey comes back through the RefObject and
				// is used when building a view's position.
				errorCode = this.sql3InsertValuesAndExec(dbCrsr, sql3Stmt, gwCursor.input, uniqueKeyRef);	
				uniqueKey = uniqueKeyRef.argvalue.longValue();
				// The sqlda dump is written only at DEVELOPMENT level or above, and never at
				// BASIC.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
					SqlLogging.sql3LogSqlda(gwCursor.input, "parameter sqlda for Insert");
				}
				
				// The statement with values filled in is rebuilt and logged at SUPPORT level and
				// above.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) { //support & development
					this.sql3StmtBuildWithValues(gwCursor.stmtInsert, dbCrsr.getDefinition().DataSourceDefinition, gwCursor.input, sql3Stmt, true);
					Logger.getInstance().writeSupportToLog(true,  "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
				}
	   		}
			
			//----------------------------------
			// check for RETCODE_FILTER_AFTER_INSERT
			//----------------------------------
			
			if (errorCode == SqliteEnums.SQLiteErrorCode.Ok.getValue() || errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue()) {
				// Position is written back only when execution succeeded or filtered and the
				// server reported no error.
				if (serverErrCode == 0) {
					// numOfUpdatedRecords is always 1 here, so the branch below turns only on
					// whether the descriptor is a view.
					numOfUpdatedRecords = 1;
					if (numOfUpdatedRecords > 0 && sql3Dbd.isView == false) {
						// The rowid of the new row is stored in the extra sqlda slot reserved when
						// the sqlda was allocated.
						this.sql3InsRowid = this.sqliteLow.libGetLastInsertRowId(this.connectionTbl.get(sql3Dbd.databaseName));
						gwCursor.input.sqlVars.get(gwCursor.input.sqld-1).sqlData = this.sql3InsRowid;
						
						// dbPosBuf is built as a 4-byte little-endian length (always 4) followed
						// by the 4-byte little-endian rowid; rowid 258 gives bytes 04 00 00 00 02
						// 01 00 00.
						int rowIdLen = 4;
						ByteBuffer bufRowIdLen = ByteBuffer.allocate(4);
						bufRowIdLen.order(ByteOrder.LITTLE_ENDIAN);
						// The rowid bytes are written at the offset that copyBytes returns after
						// the length prefix.
						int pos = this.copyBytes(bufRowIdLen.putInt(rowIdLen).array(), gwCursor.dbPosBuf, 0);

						// The rowid goes through toString and Integer.parseInt, so a rowid above
						// Integer.MAX_VALUE throws NumberFormatException here.
						int data = Integer.parseInt(gwCursor.input.sqlVars.get(gwCursor.input.sqld-1).sqlData.toString());
						ByteBuffer bufData = ByteBuffer.allocate(4);
						bufData.order(ByteOrder.LITTLE_ENDIAN);
						this.copyBytes(bufData.putInt(data).array(), gwCursor.dbPosBuf, pos);
						// Stores the new position in the cursor definition so later operations can
						// locate the inserted row.
						dbCrsr.getDefinition().getCurrentPosition().set(gwCursor.dbPosBuf);
						if (sql3Dbd.identityFld != null) {
							// Tables with an identity field also get the newly generated identity
							// value pushed back.
							this.sql3SetNewIdentity(dbCrsr);
						}
					}
					else {
						// A view has no rowid, so its position is built from the record buffer and
						// the uniqueKey returned by execution.
						this.sql3DbposBuildFromBuf(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr , uniqueKey, true);
					}
				}
			}
			
			switch (SqliteEnums.SQLiteErrorCode.forValue((int)this.serverErrCode)) {
				// For a zero server code, errorCode 1 still maps to UPDATE_FAIL; every other
				// errorCode maps to GatewayErrorCode.forValue(0).
				case Ok:	
					if (errorCode == 1) {
						returnCode = GatewayErrorCode.UPDATE_FAIL;
					}
					else {
						returnCode = GatewayErrorCode.forValue(0);
					}
					break;
				case Busy:
				case Locked:
					returnCode = GatewayErrorCode.FILE_LOCKED;
					break;
				case ReadOnly:
					returnCode = GatewayErrorCode.READ_ONLY;
					break;
				case Full:
					returnCode = GatewayErrorCode.UPDATE_FAIL;
					lastErr = "";
					lastErr = "SQL3 Gateway: Insufficient Memory Error.";
					break;
				case Constraint:
					// This server code takes its gateway code from sql3GetDbError rather than a
					// fixed mapping.
					returnCode = this.sql3GetDbError();
					break;
				default:
					returnCode = GatewayErrorCode.UPDATE_FAIL;
					break;
			}
			// Reset so the next operation does not read this insert's server error.
			this.serverErrCode = 0;
	
			// FILTER_AFTER_INSERT is reported only when the switch left returnCode at ANY.
			if (returnCode == GatewayErrorCode.ANY && errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue()) {
				returnCode = GatewayErrorCode.FILTER_AFTER_INSERT;
			}			
			Logger.getInstance().writeSupportToLog(true, "CrsrInsert(): <<<<< retcode = %1$s\n", returnCode);
		}
		return returnCode;
	}
	
	
	// ---------------------------------------------------------------------
	// crsrUnlock
	//
	// per DB Cursor, DB unlock methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrUnlock(GatewayAdapterCursor db_crsr) {
		// Returns ANY without touching any cursor or connection.
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------------
	// lastError
	// ---------------------------------------------------------------------------
	@Override
	public final GatewayErrorCode lastError(DatabaseDefinition dbDefinition, boolean clear, RefObject<Integer> dbms_Code, RefObject<String> buf) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		// The code is copied before any clearing, so the caller gets the value from before this
		// call.
		dbms_Code.argvalue = this.lastErrCode;
				
		Logger.getInstance().writeSupportToLog(true, "lastError(): >>>>> database = %1$s", dbDefinition.getName());
		
		// With no database location a fixed message is returned and the error state is kept, even
		// when clear is true.
		if (DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation())) { //no database name given
	        buf.argvalue = "SQLite: Connection to database failed - No database name given"; 
	        Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<<  %1$s\n", buf.argvalue); 
	        returnCode = GatewayErrorCode.ANY;
		}
		else {
			buf.argvalue = this.lastErr;

			// Clearing resets both error codes and the text and sets saveError.
			if (clear) {
				this.lastErrCode = 0;
				this.serverErrCode = 0;
				this.saveError = true;
				this.lastErr = "";
			}
			Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<< %1$s\n", buf.argvalue); 
			returnCode = GatewayErrorCode.ANY;
		}
		return returnCode;
	}	
		
	// ---------------------------------------------------------------------
	// crsrFetchBLOBs
	//
	// per DB Cursor DB read methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchBLOBs(GatewayAdapterCursor dbCrsr) {
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		Sql3Cursor 		 sql3Cursor;
		boolean          hasRange;
		
	    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
	    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(null);

	    // Either adapter ranges or an SQL range send the fetch through the Range cursor; otherwise
	    // the Read cursor is used.
	    if (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null) {
			hasRange = true;
		}
		else {
			hasRange = false;
		}
	    	
	    crsrRef.argvalue = this.gatewayCursorTbl.get(dbCrsr);
	    GatewayCursor gwCursor = crsrRef.argvalue;
	    
		Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): >>>>>>");
		
		dbdRef.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		if (dbdRef.argvalue == null) {
			//no description for the wanted file
		}
		Sql3Dbd sql3Dbd = dbdRef.argvalue;
		// With no descriptor, cursor selection and the dummy-fetch check are skipped and BLOBs are
		// read directly.
		if (sql3Dbd != null) {
			if (hasRange) {
				gwCursor.cRange = this.sql3CursorAlloc("Range", gwCursor.cRange);
				sql3Cursor = this.cursorTbl.get(gwCursor.cRange);
			}
			else {
				gwCursor.cRead = this.sql3CursorAlloc("Read", gwCursor.cRead);
				sql3Cursor = this.cursorTbl.get(gwCursor.cRead);
			}
			// When the cursor is flagged for a dummy fetch, no BLOBs are read; doDummyFetchBlob is
			// cleared and forValue(0) is returned.
			if (sql3Cursor.doDummyFetch) {
	      		//this is a dummy fetch, the engine will not fetch the record.
	    		//we turn off the flag
	    		sql3Cursor.doDummyFetchBlob = false;
				Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): <<<<< done dummy fetch blob\n");
				returnCode = GatewayErrorCode.forValue(0);
				return returnCode;
			}
		}
		
		this.sql3ReadAllBlobs(dbCrsr);	
		
		// returnCode is still ANY here; the result of sql3ReadAllBlobs is not checked.
		Logger.getInstance().writeSupportToLog (true,  "CrsrFetchBLOBs(): <<<<<< returnCode = %d\n", returnCode);
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// dbDisconnect
	//
	// per DB connection methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode dbDisconnect(String databaseLocation, RefObject<String> tableName) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		int 		        idx = 0;
		Sql3Connection      sql3Connection;
		boolean connectionInUse = false;
		boolean connectionExist = false;
        Sql3Dbd sql3dbd;

		// Cleared first so it is empty unless a table still using the database is found.
		tableName.argvalue = "";
		
		Logger.getInstance().writeDevToLog ("DbDisconnect(): >>>>> database = %1$s SQL3 connection cnt = %2$s",databaseLocation, this.connectionTbl.size()); 
		if (!DotNetToJavaStringHelper.isNullOrEmpty(databaseLocation)) { 
		   	Iterator<Map.Entry<String, Sql3Connection>> entries = this.connectionTbl.entrySet().iterator();
		   	while (entries.hasNext()) {
			    Map.Entry<String, Sql3Connection> entry = entries.next();
			    sql3Connection = entry.getValue();
				
				// Connections are matched by stored dbName, not by map key.
				if (sql3Connection.dbName.equals(databaseLocation)) {
					connectionExist = true;
					//Check if connection is in use by Sql3Dbd
					Iterator<Map.Entry<DataSourceDefinition, Sql3Dbd>> itr = this.dbdTbl.entrySet().iterator();
					while(itr.hasNext()) {
					    Map.Entry<DataSourceDefinition, Sql3Dbd> dbEntry = itr.next();
					    sql3dbd = dbEntry.getValue();
						// If the connection is in use, do not disconnect.
						if (sql3Connection.dbName.equals(sql3dbd.databaseName)) { //database in use
							connectionInUse = true;
							tableName.argvalue = sql3dbd.tableName;
							returnCode = GatewayErrorCode.DATASOURCE_OPEN;
							break;
						}	
					}
					
					if (!connectionInUse) {
						// libDisconnect returning 0 means success; the handle and name are cleared
						// and the entry removed.
						if (this.sqliteLow.libDisconnect(sql3Connection) == 0) {
							sql3Connection.dbName = null;
							sql3Connection.connectionHdl = null;
							this.connectionTbl.remove (databaseLocation);
							// The break right after removal matters: the entry iterator would
							// throw ConcurrentModificationException on its next step after
							// connectionTbl.remove.
							break;
						}
						else {
							// A failed disconnect leaves the connection in the table and returns
							// UNMAPPED.
							returnCode = GatewayErrorCode.UNMAPPED;
							break;
						}
					}
				}
			}
			if (!connectionExist) {
				// No connection with this name also yields UNMAPPED.
				returnCode = GatewayErrorCode.UNMAPPED;
			}
		}
		else {
			// idx is only written to the closing log line.
			idx = 9998;
		}
					
		Logger.getInstance().writeDevToLog ("DbDisconnect(): <<<<< connection = %1$s", idx);
		return returnCode;
	}
	
	/*******************  
	* All the DB Join methods are currently not implemented for SQL3. 
	********************/
	
	// ---------------------------------------------------------------------
	// crsrPrepareJoin
	//
	// per DB methods, DB JoinCursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrPrepareJoin (DBJoinCursor dbJoinCrsr, DatabaseDefinition dbDefinition) {
		// Like the other join methods that follow, returns ANY without reading the join cursor or
		// definition.
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrBeginJoin
	//
	// per DB methods, DB JoinCursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrBeginJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrOpenJoin
	//
	// per DB methods, DB JoinCursor methods
	//---------------------------------------------------------------------
	public final GatewayErrorCode crsrOpenJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrCloseJoin
	//
	// per Agg Cursor DB Join Cursor read methods
	//---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrCloseJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrEndJoin
	//
	// per Agg methods, DB Join Cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrEndJoin (DBJoinCursor dbJoinCrsr) {	
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrReleaseJoin
	//
	// per Agg methods, DB Join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrReleaseJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrFetchJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrGetCurrJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrGetCurrJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}

	// ---------------------------------------------------------------------
	// crsrFetchBLOBsJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	/**
	 * Empty body: the statement and its stmtTbl slot are left as they are.
	 */
	public final void sql3StmtFree(Sql3Stmt sql3Stmt) {
		
	}

	
	/**
	 * Returns 0 without reading any argument.
	 */
	public final int addForKeys(Sql3Dbd sql3Dbd,  List<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	}

	/**
	 * Returns 0 without reading any argument, fkeyidx included.
	 */
	public final int addForKey(Sql3Dbd sql3Dbd, int fkeyidx,  ArrayList<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	}

  public final char sql3GetFieldRangeType(GatewayAdapterCursor gatewayAdapterCrsr,
                                          RangeData rangeData,
                                          DBField dbField,
                                          boolean isDateUsed,
                                          char dateTimePart) {
    char rangeType = '\b';
    boolean minDiscardSave = false, maxDiscardSave = false, rangeDiscardModified = false, rangeTypeModified = false;
    boolean maxEqMin = false;

    if (rangeData.getMin().getValue().getValue() != null && rangeData.getMax().getValue().getValue() != null &&
        rangeData.getMin().getValue().getValue().equals(rangeData.getMax().getValue().getValue()) &&
        (rangeData.getMin().getValue().getIsNull() == rangeData.getMin().getValue().getIsNull()) &&
        (!isDateUsed || dateTimePart != '\u0001' || dbField.getStorage() != Enums.FldStorage.DATE_STRING)) {
      maxEqMin = true;
    }

    if (dbField.getPartOfDateTime() > 0) { // fld is a part of date/time/datetime
      if (dbField.getStorage() == Enums.FldStorage.DATE_STRING && maxEqMin) {
        /* for 1-part DateTime we want to treat minVal == maxVal as a range with  min != max */
        maxEqMin = false;
        if (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX) {
          rangeData.getMin().setType(RangeType.RANGE_PARAM);
          rangeData.getMax().setType(RangeType.RANGE_PARAM);
          rangeTypeModified = true;
        }
      }
      if (dbField.getStorage() == Enums.FldStorage.TIME_STRING) {
        // time field is a part of date+time: discard its range while the matching date field has one
        ArrayList<RangeData> dateTimeRangeData = gatewayAdapterCrsr.getRanges();
        int dt_idx;
        for (dt_idx = 0; dt_idx < gatewayAdapterCrsr.getRanges().size(); dt_idx++) {
          RangeData dateRange = dateTimeRangeData.get(dt_idx);
          if (gatewayAdapterCrsr.getDefinition().getFieldsDefinition().get(dateRange.getFieldIndex()).getIsn() ==
              dbField.getPartOfDateTime()) { // range of the date field this time field belongs to
            minDiscardSave = rangeData.getMin().isDiscard();
            maxDiscardSave = rangeData.getMax().isDiscard();

            rangeDiscardModified = true;

            if ((dateRange.getMin().getType() != RangeType.RANGE_NO_VAL) &&
                (rangeData.getMin().getType() != RangeType.RANGE_NO_VAL))
              rangeData.getMin().setDiscard(true);
            if ((dateRange.getMax().getType() != RangeType.RANGE_NO_VAL) &&
                (rangeData.getMax().getType() != RangeType.RANGE_NO_VAL))
              rangeData.getMax().setDiscard(true);
            break;
          }
        }
      }
    }

    if (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX && (!isDateUsed || dateTimePart != '\u0001') &&
        !rangeData.getMin().isDiscard()) {
      if (rangeData.getMin().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else // regular option
      {
        rangeType = '\u0004';
      }
    } else if (((rangeData.getMin().getType() == RangeType.RANGE_PARAM && rangeData.getMax().getType() == RangeType.RANGE_PARAM) ||
                (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX && isDateUsed && dateTimePart == '\u0001')) &&
               !rangeData.getMin().isDiscard() && !rangeData.getMax().isDiscard()) {
      // Either parameters or date range
      if (!rangeData.getMin().getValue().getIsNull() && !rangeData.getMax().getValue().getIsNull()) {
        if (maxEqMin) {
          rangeType = '\u0004';  // "<field> == 'XXX'"
        } else if (dbField.isString() &&
            !DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMin().getValue().getValue().toString()) &&
            DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMax().getValue().getValue().toString())) {
          rangeType = '\u0001';
        } else if (dbField.isString() &&
            DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMin().getValue().getValue().toString()) &&
            !DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMax().getValue().getValue().toString())) {
          rangeType = '\u0002';
        } else {
          rangeType = '\u0003';
        }
      } else if (rangeData.getMin().getValue().getIsNull() && !rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0007';
      } else if (!rangeData.getMin().getValue().getIsNull() && rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0006';
      } else {
        rangeType = '\u0005';
      }
    } else if ((rangeData.getMin().getType() == RangeType.RANGE_PARAM) && !rangeData.getMin().isDiscard() &&
               (rangeData.getMax().getType() != RangeType.RANGE_PARAM ||
                (rangeData.getMax().getType() == RangeType.RANGE_PARAM && rangeData.getMax().isDiscard()))) {
      if (rangeData.getMin().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else {
        rangeType = '\u0001';
      }
    } else if ((rangeData.getMax().getType() == RangeType.RANGE_PARAM) && !rangeData.getMax().isDiscard() &&
               (rangeData.getMin().getType() != RangeType.RANGE_PARAM ||
                (rangeData.getMin().getType() == RangeType.RANGE_PARAM && rangeData.getMin().isDiscard()))) {
      if (rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else {
        rangeType = '\u0002';
      }
    }

    // Restore minDiscardSave & maxDiscardSave on time_string field
    if (rangeDiscardModified) {
      rangeData.getMin().setDiscard(minDiscardSave);
      rangeData.getMax().setDiscard(maxDiscardSave);
    }

    if (rangeTypeModified) {
      rangeData.getMin().setType(RangeType.RANGE_MIN_MAX);
    }

    return rangeType;
  }

  public final long sql3UpdateWhereFromDbpos(GatewayAdapterCursor db_crsr, DbPos dbPos,
                                             String stmt, int stmtSizeInChars, long pos) {
    long retPos = 0;

    return retPos;
  }

  public final void sql3SqldaGetKey(GatewayAdapterCursor gatewayAdapterCrsr, DBKey key, ArrayList<Sql3SqlVar> sqlvar, boolean value) {
    GatewayCursor crsr = null;
    boolean dateLengthFl;
    DataSourceDefinition dbHandle = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;
    Sql3Field sql3Field = new Sql3Field();
    Sql3Dbd sql3Dbd = null;
    String fullDate = null;
    boolean updateBlob = false;

    crsr = gatewayCursorTbl.get(gatewayAdapterCrsr);
    sql3Dbd = dbdTbl.get(dbHandle);

    Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): >>>>> ");

    int fldIdx = 0;
    boolean isEntry = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
    int sqldaIdx;
    boolean isDecNullChk = checkKeyNullable(gatewayAdapterCrsr, true);

    if (value)
      initializeCrsrNullIndicator(crsr, gatewayAdapterCrsr, false, new RefObject<>(updateBlob));

    for (sqldaIdx = 0; sqldaIdx < key.Segments.size(); sqldaIdx++) // go through the key
    {
      DBSegment segment = key.Segments.get(sqldaIdx); // get segment from key
      sql3Field.name = segment.getField().getDbName(); // get segment field name

      DBField fld = segment.getField(); // segment field

      Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): fld_idx = %1$s, name = %2$s",
                                         gatewayAdapterCrsr.getFieldIndex(segment.getField()), sql3Field.name);

      sql3Field.fieldLen = fld.getLength();
      if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING)
        sql3Field.fieldLen--;
      if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)
        sql3Field.fieldLen -= 2;
      sql3Field.sqlVar = sqlvar.get(fldIdx++);

      sql3Field.fld = segment.getField();

      sql3Field.gatewayAdapterCursor = gatewayAdapterCrsr;

      sql3Field.dataSourceDefinition = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;


      sql3Field.storage = fld.getStorage(); // set field format
      sql3Field.whole = fld.getWhole(); // set field's number of digits in the integer part
      sql3Field.dec = fld.getDec(); // set field decimal
      sql3Field.allowNull = fld.isAllowNull(); // mark if field allows null
      if (fld.getPartOfDateTime() != 0) {
        if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
          sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME;
        else {
          // look for field index in key that matches date field
          int indirectIdx;
          for (indirectIdx = 0; indirectIdx < key.Segments.size(); indirectIdx++) {
            if (key.Segments.get(indirectIdx).getField().getIsn() == fld.getPartOfDateTime()) {
              sql3Field.partOfDateTime = indirectIdx;
              break;
            }
          }

          if (indirectIdx < key.Segments.size())
            sql3Field.partOfDateTime = indirectIdx;
          else
            sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
        }
      } else
        sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
      if (value) {
        dateLengthFl = false;
        if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbHandle, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR ||
            fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbHandle, fld) == SqliteEnums.DateType.DATE_TO_DATE)
          dateLengthFl = true;

        sql3GetDbCrsrIndex(gatewayAdapterCrsr, segment.getField());
        sql3Field.nullIndicator = crsr.nullIndicator.get(gatewayAdapterCrsr.getFieldIndex(segment.getField()));


        sql3Field.buf = gatewayAdapterCrsr.getCurrentRecord().getValue(gatewayAdapterCrsr.getFieldIndex(fld));

        if (dateLengthFl) {
          RefObject<Sql3Field> tempRef_sql3Field = new RefObject<>(sql3Field);
          sqlvarFill(tempRef_sql3Field, true, true, false);
          sql3Field = tempRef_sql3Field.argvalue;

          if (fld.getPartOfDateTime() != 0) {
            RefObject<String> tempRef_fullDate = new RefObject<>(fullDate);
            sql3DateToInternal((String) sql3Field.buf, tempRef_fullDate, fld.storageFldSize());
            fullDate = tempRef_fullDate.argvalue;
          } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
            RefObject<String> tempRef_fullDate2 = new RefObject<>(fullDate);
            sql3TimeToInternal((String) sql3Field.buf, tempRef_fullDate2);
            fullDate = tempRef_fullDate2.argvalue;
          } else {
            RefObject<String> tempRef_fullDate3 = new RefObject<>(fullDate);
            sql3DateToInternal((String) sql3Field.buf, tempRef_fullDate3, fld.storageFldSize());
            fullDate = tempRef_fullDate3.argvalue;
          }

          sql3Field.sqlVar.sqlData = fullDate;
        } else
          SqlvarValFill(sql3Field.sqlVar, sql3Field, fldIdx - 1, false, SqliteConstants.QUOTES_TRUNC);
      } else {
        RefObject<Sql3Field> tempRef_sql3Field2 = new RefObject<>(sql3Field);
        sqlvarFill(tempRef_sql3Field2, false, false, false);
        sql3Field = tempRef_sql3Field2.argvalue;
      }
    } // for loop on key length

    // add rowid, if uniq+nulls or non_uniq
    if (!isEntry || isEntry && isDecNullChk)
      if (sql3Dbd.isView == false) {
        Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): using sqlvar[%1$s] for TID", fldIdx);
        sql3Field.sqlVar = sqlvar.get(fldIdx++);
        sql3Field.name = "rowid";
        sql3Field.storage = Enums.FldStorage.forValue(0);
        sql3Field.whole = 0;
        sql3Field.dec = 0;

        sql3Field.gatewayAdapterCursor = gatewayAdapterCrsr;

        sql3Field.dataSourceDefinition = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;

        sql3Field.allowNull = false;
        sql3Field.fieldLen = 4;
        sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;

        if (gatewayAdapterCrsr.getCursorType() == CursorType.PART_OF_OUTER)
          sql3Field.nullIndicator = crsr.nullIndicator.get(fldIdx - 1);
        else
          sql3Field.nullIndicator = sql3NotNull;

        sql3Field.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_ROWID;
        sql3Field.sqlVar.isBlob = false;
        sql3Field.sqlVar.dataSourceType = "SQL3TYPE_ROWID";
        sql3Field.sqlVar.typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;

        RefObject<Sql3Field> tempRef_sql3Field3 = new RefObject<>(sql3Field);
        sqlvarFill(tempRef_sql3Field3, false, false, false);
        sql3Field = tempRef_sql3Field3.argvalue;

        Logger.getInstance().writeDevToLog("SQL3SqldaGetKey():  table with non unique sort key - using TID as unique rowid");
      }

    Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): <<<<< ");
  }

  public final void sqlvarFill(RefObject<Sql3Field> sql3Field, boolean setValue, boolean dateLengthFl, boolean forInsert) {
    GatewayCursor crsr = null;
    String type = null;
    int sqlvarLen = sql3Field.argvalue.fieldLen;
    String dataSourceType = "";
    crsr = gatewayCursorTbl.get(sql3Field.argvalue.gatewayAdapterCursor);

    Logger.getInstance().writeDevToLog("SqlvarFill(): >>>>> sql3Field.Name = %1$s, sql3Field.getStorage() = %2$s, sql3Field.FieldLen = %3$s",
                                       sql3Field.argvalue.name, sql3Field.argvalue.storage, sql3Field.argvalue.fieldLen);

    sql3Field.argvalue.sqlVar.sqlName = sql3Field.argvalue.name; // set sqlvar name to be field name
    if (forInsert && sql3Field.argvalue.isBlob()) {
      RefObject<String> tempRef_type = new RefObject<>(type);
      RefObject<Integer> tempRef_sqlvarLen = new RefObject<>(sqlvarLen);
      RefObject<SqliteEnums.Sql3Type> tempRef_sqlType = new RefObject<>(sql3Field.argvalue.sqlVar.sqlType);
      RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<>(sql3Field.argvalue.sqlVar.dateType);
      RefObject<SqliteEnums.TypeAffinity> tempRef_getTypeAffinity = new RefObject<>(sql3Field.argvalue.sqlVar.typeAffinity);
      sql3GetBlobType(sql3Field.argvalue.fld, tempRef_type, tempRef_sqlvarLen, tempRef_sqlType, tempRef_dateType,
                      tempRef_getTypeAffinity);
      type = tempRef_type.argvalue;
      sqlvarLen = tempRef_sqlvarLen.argvalue;
      sql3Field.argvalue.sqlVar.sqlType = tempRef_sqlType.argvalue;
      sql3Field.argvalue.sqlVar.dateType = tempRef_dateType.argvalue;
      sql3Field.argvalue.sqlVar.typeAffinity = tempRef_getTypeAffinity.argvalue;
      sql3Field.argvalue.sqlVar.isBlob = true;
      if (forInsert)
        sqlvarLen = sql3Field.argvalue.fieldLen;
    } else if (sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
      RefObject<String> tempRef_type2 = new RefObject<>(type);
      RefObject<Integer> tempRef_sqlvarLen2 = new RefObject<>(sqlvarLen);
      RefObject<String> tempRef_dataSourceType = new RefObject<>(dataSourceType);
      RefObject<SqliteEnums.Sql3Type> tempRef_sqlType2 = new RefObject<>(sql3Field.argvalue.sqlVar.sqlType);
      RefObject<SqliteEnums.DateType> tempRef_dateType2 = new RefObject<>(sql3Field.argvalue.sqlVar.dateType);
      RefObject<SqliteEnums.TypeAffinity> tempRef_getTypeAffinity2 = new RefObject<>(sql3Field.argvalue.sqlVar.typeAffinity);
      sql3GetType(sql3Field.argvalue.dataSourceDefinition, sql3Field.argvalue.fld, tempRef_type2, tempRef_sqlvarLen2,
                  tempRef_sqlType2, tempRef_dateType2, tempRef_dataSourceType, dateLengthFl, setValue, tempRef_getTypeAffinity2);
      type = tempRef_type2.argvalue;
      sqlvarLen = tempRef_sqlvarLen2.argvalue; // set the sqlvar size according to the field type
      dataSourceType = tempRef_dataSourceType.argvalue;
      sql3Field.argvalue.sqlVar.sqlType = tempRef_sqlType2.argvalue;
      sql3Field.argvalue.sqlVar.dateType = tempRef_dateType2.argvalue;
      sql3Field.argvalue.sqlVar.typeAffinity = tempRef_getTypeAffinity2.argvalue;
    }

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL || sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC)
      sqlvarLen++;

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR)
      sqlvarLen++;

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_WSTR)
      sqlvarLen += 2;

    if (sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID
        && sql3Field.argvalue.fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()) {
      sql3Field.argvalue.sqlVar.dataPrecision = sql3Field.argvalue.whole + sql3Field.argvalue.dec;
      sql3Field.argvalue.sqlVar.dataScale = sql3Field.argvalue.dec;
    }

    sql3Field.argvalue.sqlVar.sqlData = sql3Field.argvalue.buf;


    if (sql3Field.argvalue.storage == Enums.FldStorage.NUMERIC_STRING && sql3Field.argvalue.fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
      sql3Field.argvalue.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_STR;
      sql3Field.argvalue.sqlVar.sqlLen++;
    }

    // time part of a date+time pair is bound as blanks
    if (sql3Field.argvalue.storage == Enums.FldStorage.TIME_STRING && sql3Field.argvalue.partOfDateTime == SqliteConstants.TIME_OF_DATETIME) {
      char[] charArray = new char[sqlvarLen];
      for (int i = 0; i < sqlvarLen; i++) charArray[i] = ' ';
      sql3Field.argvalue.sqlVar.sqlData = new String(charArray);
    }

    sql3Field.argvalue.sqlVar.sqlLen = sqlvarLen;
    sql3Field.argvalue.sqlVar.nullIndicator = sql3Field.argvalue.nullIndicator;
    sql3Field.argvalue.sqlVar.dataSourceType = dataSourceType;
    sql3Field.argvalue.sqlVar.fld = sql3Field.argvalue.fld;
    sql3Field.argvalue.sqlVar.partOfDateTime = sql3Field.argvalue.partOfDateTime;
    Logger.getInstance().writeDevToLog("SqlvarFill(): <<<<<");
  }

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
                pSQL3Field.buf.toString(), SqliteConstants.QUOTES_TRUNC, sqlVar.isMinRange);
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
        int clusterdIdx = SqliteConstants.NULL_INDEX;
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
                    if (errcode == SqliteConstants.SQL3_SQL_NOTFOUND) {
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
                    if (errcode == SqliteConstants.SQL3_SQL_NOTFOUND) {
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

    /**
     * Returns 0 on success, 101 when the key lookup yields no start row (nothing further is
     * built), or else the error from startPosReopen. lastPos selects the cursor's saved last
     * position over the definition's start position; dirOrig selects the forward ORDER BY.
     */
    public final int startPosOpen(GatewayAdapterCursor dbCrsr, boolean lastPos, boolean dirOrig) {

        int errcode = 0;
        int cnt = 0;

        GatewayCursor gwCursor = null;
        Sql3Cursor sql3Cursor;
        Sql3Dbd dbd = null;
        // A cursor counts as ranged when it has ordinary ranges or an SQL range expression.
        boolean hasRange = (dbCrsr.getRanges().size() > 0) || dbCrsr.SqlRng != null;
        boolean hasKey = dbCrsr.getDefinition().Key != null;

        // Both lookups assume the cursor and its data source were registered earlier; a missing
        // GatewayCursor makes the log line below throw NullPointerException.
        gwCursor = gatewayCursorTbl.get(dbCrsr);
        dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("StartPosOpen(): >>>>> crsr.StrtposCnt = %1$s, lastPos = %2$s", gwCursor.strtposCnt, lastPos);

        // Range and Read cursors use separate slots; the returned handle is stored back so that
        // later cursorTbl lookups find the slot.
        if (hasRange) {
            gwCursor.cRange = sql3CursorAlloc("Range", gwCursor.cRange);
        } else {
            gwCursor.cRead = sql3CursorAlloc("Read", gwCursor.cRead);
        }

        int crsrHdl;
        // The handle passed to buildRangesStmt is 0 for outer joins and -1 otherwise.
        if (gwCursor.outerJoin)
            crsrHdl = 0;
        else
            crsrHdl = -1;
        // For joins, the join ranges are built first with the join flag. Their count is kept only
        // for inner joins, and the text is saved before statement is reused.
        if (hasRange && (dbCrsr.getCursorType() == CursorType.JOIN)) {
            cnt = buildRangesStmt(dbCrsr, true, crsrHdl);
            if (!gwCursor.outerJoin)
                gwCursor.joinRngs = cnt;
            gwCursor.stmtJoinRanges = "";
            if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
                gwCursor.stmtJoinRanges = statement;
        }


        // The key lookup runs only for keyed tables or views; otherwise errcode stays 0.
        if (hasKey || dbd.isView)
            errcode = Sql3GetKeyForStartPos(dbCrsr, lastPos);
        // On 101 the method skips statement building and the reopen, and returns 101 unchanged.
        if (errcode != SqliteConstants.SQL3_SQL_NOTFOUND) {
            if (hasRange)
                sql3Cursor = cursorTbl.get(gwCursor.cRange);
            else
                sql3Cursor = cursorTbl.get(gwCursor.cRead);
            sql3Cursor.isStartPos = true;

            // keySqlvars is the number of key parameters the start-position statement needs; the
            // builder's flag is passed as the opposite of dirOrig.
            int keySqlvars;
            if (dirOrig)
                keySqlvars = buildStartPosStmt(dbCrsr, false);
            else
                keySqlvars = buildStartPosStmt(dbCrsr, true);

            if (dbCrsr.SqlRng == null)
                gwCursor.sqlRngs = 0;
            else {
                // The where-clause buffer is resized before the SQL range is built into statement;
                // the returned count becomes the number of SQL-range parameters.
                sql3ResizeBufferForWhereClause(dbCrsr);
                gwCursor.sqlRngs = sql3StmtBuildSqlRngs(dbCrsr, statement);
                if (DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtSqlRng) || (gwCursor.stmtSqlRng != statement)) {
                    gwCursor.stmtSqlRng = "";
                    gwCursor.stmtSqlRng = statement;
                }
            }

            if (hasRange) {
                // On -1 the error is only logged, and stmtRanges keeps whatever text it already
                // held.
                gwCursor.rngs = buildRangesStmt(dbCrsr, false, crsrHdl);
                if (gwCursor.rngs == -1)
                    Logger.getInstance().writeDevToLog("StartPosOpen(): <<<<< range statement error");
                else {
                    gwCursor.stmtRanges = "";
                    if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
                        gwCursor.stmtRanges = statement;
                }

                // Build parameters
                if (gwCursor.startPos != null) {
                    // The parameter descriptor is created once per cursor and freed, not replaced,
                    // on later opens.
                    gwCursor.startPos.sql3SqldaFree();
                } else
                    gwCursor.startPos = new Sql3Sqlda(this);

                // Without a key or view, the row is located by its position, so one extra slot
                // follows the ranges. With rngs 2 and sqlRngs 1 the descriptor gets 4 slots:
                // ranges in 0–1, the SQL range at index rngs (2), and the position at offset cnt.
                if (!hasKey && !dbd.isView) {
                    // allocate for ranges, sql ranges and startPos
                    gwCursor.startPos.sql3SqldaAlloc((gwCursor.rngs + gwCursor.sqlRngs + 1));
                    if (gwCursor.rngs > 0)
                        cnt = gwCursor.startPos.sql3SqldaAllRanges(dbCrsr, gwCursor, false);
                    if (gwCursor.sqlRngs > 0)
                        cnt += gwCursor.startPos.sql3SqldaRange(dbCrsr, gwCursor.startPos.sqlVars.get(gwCursor.rngs), false);
                    if (errcode == 0) {
                        if (lastPos)
                            cnt += gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, gwCursor.lastPos, false, false);
                        else
                            cnt += gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                    }
                } else {
                    // allocate for ranges, sql ranges and key values
                    gwCursor.startPos.sql3SqldaAlloc((gwCursor.rngs + gwCursor.sqlRngs + keySqlvars));
                    // Keyed case: the key values are copied after the range and SQL-range
                    // parameters, starting at offset cnt, into rngs + sqlRngs + keySqlvars slots.
                    if (gwCursor.rngs > 0)
                        cnt = gwCursor.startPos.sql3SqldaAllRanges(dbCrsr, gwCursor, false);
                    if (gwCursor.sqlRngs > 0)
                        cnt += gwCursor.startPos.sql3SqldaRange(dbCrsr, gwCursor.startPos.sqlVars.get(gwCursor.rngs),
                                false);
                    if (keySqlvars > 0 && errcode == 0)
                        cnt += gwCursor.key.sql3SqldaNoNullCopy(gwCursor.startPos.sqlVars, cnt);
                }
            } else {
                // Without ranges, the descriptor is rebuilt only when the start-position statement
                // needs parameters; otherwise the previous one is left as it is.
                if (keySqlvars > 0) {
                    if (gwCursor.startPos != null) {
                        gwCursor.startPos.sql3SqldaFree();
                    } else
                        gwCursor.startPos = new Sql3Sqlda(this);
                    if (!hasKey && !dbd.isView) {
                        // A single slot holds the position, taken either from the saved last
                        // position or from the definition's start position.
                        gwCursor.startPos.sql3SqldaAlloc(1);
                        if (lastPos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, 0, gwCursor.lastPos, false, false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
                    } else {
                        gwCursor.startPos.sql3SqldaAlloc(keySqlvars);
                        gwCursor.key.sql3SqldaNoNullCopy(gwCursor.startPos.sqlVars, 0);
                    }
                }
            }

            // Resets the level so that startPosReopen scans the start-position phrases from the
            // first one.
            sql3Cursor.startPosLevel = 0;
            if (errcode == 0)
                errcode = startPosReopen(dbCrsr, dirOrig);
            Logger.getInstance().writeDevToLog("StartPosOpen(): <<<<< errcode = %1$s", errcode);
        }
        return errcode;
    }

    /**
     * Returns 101 when every level from the current startPosLevel up to strtposCnt has empty text,
     * else 0 or the execution error. startPosLevel lives on the Sql3Cursor, so repeated calls
     * resume from where the last one stopped.
     */
    public final int startPosReopen(GatewayAdapterCursor dbCrsr, boolean dirOrig) {

        int errcode;
        GatewayCursor gwCursor = null;
        Sql3Cursor sql3Cursor;
        Sql3SqlVar keySqlvar;
        int noOfRecordsUpdated;
        short i;
        boolean hasRange = (dbCrsr.getRanges().size() > 0) || (dbCrsr.SqlRng != null);
        // A non-zero start position in the definition means parameters come from it; otherwise
        // they come from the cursor's saved last position.
        boolean strt_pos = !dbCrsr.getDefinition().getStartPosition().isZero();
        String rowid;
        rowid = "";

        boolean hasKey = (dbCrsr.getDefinition().Key != null);
        String order;
        String noPrefix = "";
        String prefix;
        // 101 stays the result when the level scan below finds no usable phrase.
        errcode = SqliteConstants.SQL3_SQL_NOTFOUND;

        gwCursor = gatewayCursorTbl.get(dbCrsr);
        order = gwCursor.stmtOrderBy;

        Sql3Dbd dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("StartPosReopen(): >>>>> crsr.StrtposCnt = %1$s", gwCursor.strtposCnt);

        // Join cursors take the first table's prefix followed by a dot.
        if (dbCrsr.getCursorType() == CursorType.JOIN)
            prefix = String.format("%1$s.", gwCursor.dbhPrefix.get(0));
        else
            prefix = noPrefix;

        if (hasRange) {
            gwCursor.cRange = sql3CursorAlloc("Range", gwCursor.cRange);
            sql3Cursor = cursorTbl.get(gwCursor.cRange);
        } else {
            gwCursor.cRead = sql3CursorAlloc("Read", gwCursor.cRead);
            sql3Cursor = cursorTbl.get(gwCursor.cRead);
        }
        // The log reads the phrase at the current level before the scan, so stmtStartpos must have
        // an entry at that index.
        Logger.getInstance().writeDevToLog("StartPosReopen(): Sql3Cursor.startPosLevel = %1$s, stmt = %2$s:", sql3Cursor.startPosLevel,
                gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));

        if (dbd.isView)
            rowid = "";
        // Skips empty phrases. Example: with strtposCnt 3 and phrases "", "", "a > ?", the level
        // ends at 2; if all are empty it ends at 3 and nothing executes.
        while (sql3Cursor.startPosLevel < gwCursor.strtposCnt) {
            Logger.getInstance().writeDevToLog("StartPosReopen(): looping level %1$s", sql3Cursor.startPosLevel);
            if ((gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel).length() == 0))
                sql3Cursor.startPosLevel++;
            else
                break;
        }
        if (sql3Cursor.startPosLevel < gwCursor.strtposCnt) {
            errcode = 0;
            Logger.getInstance().writeDevToLog("StartPosReopen(): using phrase level %1$s = %2$s", sql3Cursor.startPosLevel,
                    gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
            if (dirOrig)
                order = gwCursor.stmtOrderBy;
            else
                order = gwCursor.stmtOrderByRev;

            // Build the start position statement itself

            if (!dbd.isView) {
                // rowid is selected only for single-table, non-view cursors, with a leading comma
                // when a field list or extra fields come before it, as in ", rowid".
                if (dbCrsr.getCursorType() == CursorType.JOIN)
                    rowid = "";
                else {
                    String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");
                    if ((dbCrsr.getDefinition().getFieldsDefinition().size() != 0) || (gwCursor.stmtExtraFields.length() != 0))
                        rowid = String.format(", %1$s", rowidStmt);
                    else
                        rowid = String.format(" %1$s", rowidStmt);
                }
            }

            // Prepare the statement structure
            gwCursor.sStrt = sql3StmtAlloc("sStrt", gwCursor.sStrt, dbd.databaseName);
            // Each execution reuses the sStrt slot, so an open statement is closed first before
            // its buffer is replaced.
            Sql3Stmt sql3Stmt = stmtTbl.get(gwCursor.sStrt);
            sql3Cursor.stmtIdx = sql3Stmt.idx;

            if (sql3Stmt.isOpen)
                sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), sql3Stmt);

            statement = String.format("SELECT %1$s ", gwCursor.stmtFields);
            // The comma before the extra fields is added only when regular fields were already
            // listed.
            if (gwCursor.stmtExtraFields.length() != 0) {
                if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0)
                    statement += String.format("%s", gwCursor.stmtExtraFields);
                else
                    statement += String.format(",%1$s", gwCursor.stmtExtraFields);
            }

            // Complete the full statement.
            // The rowid is not used for multiple tables (every table has its own rowid,
            // so it doesn't make sense to mention rowid in our statement).
            statement += String.format("%1$s FROM %2$s", rowid, gwCursor.stmtAllTablesWithOtimizer);

            boolean whereExist = false;
            if (gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel).equals("NULLWHERE")) {
                // this level has no start position condition, so no WHERE is added for it
            } else {
                // Ranges and the level's phrase are ANDed in one WHERE clause; whereExist tells
                // the later clauses whether to start with WHERE or with AND.
                if (hasRange && !DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtRanges))
                    statement += String.format(" WHERE (%1$s) AND (%2$s)", gwCursor.stmtRanges,
                            gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
                whereExist = true;
            }

            // An SQL range that is only whitespace is ignored.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtSqlRng) && gwCursor.stmtSqlRng.trim().length() != 0) {
                if (whereExist)
                    statement += String.format(" AND (%1$s)", gwCursor.stmtSqlRng);
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtSqlRng);
                whereExist = true;
            }

            // Append join conditions to the WHERE clause for join cursors
            if ((dbCrsr.getCursorType() == CursorType.JOIN) && !DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtJoinCond)) {
                if (whereExist)
                    statement += String.format(" AND (%1$s)", gwCursor.stmtJoinCond);
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtJoinCond);
            }

            if (!DotNetToJavaStringHelper.isNullOrEmpty(order))
                statement += String.format(" ORDER BY %1$s", order);
            // The buffer stored here is both what is executed and what the support log expands
            // with values.
            sql3Stmt.buf = statement;
            // Build the input sqlda

            {
                int keySqlvars;
                if (hasKey)
                    keySqlvars = gwCursor.key.sqld;
                else
                    keySqlvars = 0;
                if (hasRange) {
                    if ((keySqlvars > 0) || dbd.isView) {
                        // Parameter count = key vars − level − vars marked partOfDateTime -2.
                        // Example: 3 key vars, level 1 and one marked var give 1;
                        // sql3StartposCountParams turns this into startPos.sqld.
                        int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;
                        for (i = 0; i < keySqlvars; i++) {
                            keySqlvar = gwCursor.key.sqlVars.get(i);
                            if (keySqlvar.partOfDateTime == SqliteConstants.TIME_OF_DATETIME) {
                                paramsCnt--;
                            }
                        }
                        gwCursor.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
                    } else {
                        // Without a key, the position value is written at offset rngs, right after
                        // the range parameters.
                        if (strt_pos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, gwCursor.lastPos, false, false);
                    }
                } else {
                    // Same counting as in the ranged branch; only the phrase text differs between
                    // the two paths.
                    if ((keySqlvars > 0) || dbd.isView) {
                        int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;
                        for (i = 0; i < keySqlvars; i++) {
                            keySqlvar = gwCursor.key.sqlVars.get(i);
                            if (keySqlvar.partOfDateTime == SqliteConstants.TIME_OF_DATETIME) {
                                paramsCnt--;
                            }
                        }
                        gwCursor.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
                    } else {
                        if (strt_pos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, gwCursor.lastPos, false, false);
                    }
                }
            }

            if (errcode == 0) {
                sql3Cursor.outputSqlda = gwCursor.output;
                // The input descriptor is attached only for this execution and detached
                // afterwards; the output descriptor stays on the cursor for the fetches that
                // follow.
                sql3Cursor.inputSqlda = gwCursor.startPos;
                noOfRecordsUpdated = 0;
                // The row-count out parameter is required by libExecuteWithParams; its value is
                // not used afterwards.
                RefObject<Integer> ref = new RefObject<Integer>(noOfRecordsUpdated);
                errcode = sqliteLow.libExecuteWithParams(sql3Cursor.inputSqlda, sql3Stmt, this.connectionTbl.get(dbd.databaseName), ref,
                        false);
                noOfRecordsUpdated = ref.argvalue;
                // Expanding the statement with its values is costly, so it runs only at SUPPORT
                // log level or above.
                if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
                    sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, sql3Cursor.inputSqlda, sql3Stmt,
                            false);
                    Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
                }
                sql3Cursor.inputSqlda = null;
            }
        }

        // The final level is logged so that a later reopen can be traced from the same
        // startPosLevel.
        Logger.getInstance().writeDevToLog("StartPosReopen(): <<<<< errcode = %1$s, level = %2$s", errcode, sql3Cursor.startPosLevel);
        return errcode;
    }

	/**
	 * Opens a read with no start position and no ranges. The SELECT is built and executed only
	 * while the chosen statement is unprepared; otherwise it is re-executed only if not already
	 * open. Returns the libSelectExecute code, or 0 when nothing ran.
	 */
	public final int noStartPosOpen(GatewayAdapterCursor dbCrsr, boolean dirOrig) {
		int errcode = 0;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(null);
		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor crsr = ref_crsr.argvalue;

		RefObject<Sql3Dbd> ref_dbd = new RefObject<Sql3Dbd>(null);
		ref_dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		Sql3Dbd dbd = ref_dbd.argvalue;
		Logger.getInstance().writeDevToLog("NoStartPosOpen(): >>>>> Sql3Dbd.isView = %1$s, crsr.Rngs = %2$s", dbd.isView, crsr.rngs);

		// The current handle is passed in and the returned index stored back, so later opens find
		// it in the GatewayCursor.
		crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
		Sql3Cursor cursor = cursorTbl.get(crsr.cRead);
		Sql3Stmt stmt;
		String orderBy;
		// Ascending and descending reads keep separate statements, each with its own ORDER BY
		// text.
		if (dirOrig) {
			crsr.sReadA = sql3StmtAlloc("sReadA", crsr.sReadA, dbd.databaseName);
			stmt = stmtTbl.get(crsr.sReadA);
			orderBy = crsr.stmtOrderBy;
		} else {
			crsr.sReadD = sql3StmtAlloc("sReadD", crsr.sReadD, dbd.databaseName);
			stmt = stmtTbl.get(crsr.sReadD);
			orderBy = crsr.stmtOrderByRev;
		}
		Logger.getInstance().writeDevToLog("NoStartPosOpen(): no ranges");

		if (stmt.isPrepared == false) {
			cursor.stmtIdx = stmt.idx;
			statement = String.format("SELECT %1$s ", crsr.stmtFields);
			if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
				// A comma is needed only when defined fields precede the extras; with no field
				// definitions the extras open the column list.
				if (dbCrsr.getDefinition().getFieldsDefinition().size() > 0)
					statement += String.format(", %1$s", crsr.stmtExtraFields);
				else
					statement += String.format("%1$s", crsr.stmtExtraFields);
			}
			// Tables also select rowid, except join cursors; with no fields and no extras rowid
			// stands alone without a comma.
			if (!dbd.isView) {
				if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0 && crsr.stmtExtraFields.length() == 0)
					statement += String.format("%1$s", "rowid");
				else if (dbCrsr.getCursorType() != CursorType.JOIN)
					statement += String.format(", %1$s", "rowid");
			}
			statement += String.format(" FROM %1$s", crsr.stmtAllTablesWithOtimizer);
			if (dbCrsr.getCursorType() == CursorType.JOIN && crsr.stmtJoinCond != null)
				statement += String.format(" WHERE %1$s", crsr.stmtJoinCond);
			if (orderBy != null)
				statement += String.format(" ORDER BY %1$s", orderBy);

			stmt.buf = statement;
			// The output sqlda is attached before executing so fetched rows land in crsr.output.
			cursor.outputSqlda = crsr.output;
			errcode = sqliteLow.libSelectExecute(connectionTbl.get(dbd.databaseName), stmt, cursor);
		} else {
			// Already prepared: the cursor is only pointed at the statement, and an open statement
			// is left running with errcode 0.
			cursor.stmtIdx = stmt.idx;
			if (stmt.isOpen == false) {
				errcode = sqliteLow.libSelectExecute(connectionTbl.get(dbd.databaseName), stmt, cursor);
			}
		}

		Logger.getInstance().writeDevToLog("NoStartPosOpen(): <<<<<");
		return errcode;
	}

	/**
	 * Opens a cursor restricted by ranges. Join link ranges and field ranges are built into
	 * statement, and the method decides whether the cached SELECT can be reused. If not, it
	 * rebuilds the SELECT. It then fills the ranges sqlda with values and executes. Returns the
	 * executor's code.
	 */
	public final int rangeOpen(GatewayAdapterCursor db_crsr, boolean dirOrig) {
		int errcode = 0, noOfRecordsUpdated = 0, cnt = 0, endPosNo;
		boolean doPrepare = false, new_where = false;
		String where = "WHERE", and = "AND", rowid = "rowid";

		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(null);
		ref_crsr.argvalue = gatewayCursorTbl.get(db_crsr);
		GatewayCursor crsr = ref_crsr.argvalue;

		RefObject<Sql3Dbd> ref_dbd = new RefObject<Sql3Dbd>(null);
		ref_dbd.argvalue = dbdTbl.get(db_crsr.getDefinition().DataSourceDefinition);
		Sql3Dbd dbd = ref_dbd.argvalue;
		Logger.getInstance().writeDevToLog("RangeOpen(): >>>>> Sql3Dbd.isView = %1$s, crsr->rngs = %2$s", dbd.isView, crsr.rngs);

		crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
		Sql3Cursor cursor = cursorTbl.get(crsr.cRange);
		cursor.isRange = true;

		if (db_crsr.SqlRng == null)
			crsr.sqlRngs = 0;
		else {

			// SQL range text is built into statement; an empty stored text, or one that is not the
			// current statement string, forces a new prepare.
			sql3ResizeBufferForWhereClause(db_crsr);
			crsr.sqlRngs = sql3StmtBuildSqlRngs(db_crsr, statement);
			if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) || crsr.stmtSqlRng != statement) {
				doPrepare = true;
				crsr.stmtSqlRng = statement;
			}
		}

		// cursor handle: 0 for an outer join, -1 otherwise
		endPosNo = (crsr.outerJoin ? 0 : -1);
		// set link ranges
		if (db_crsr.getCursorType() == CursorType.JOIN) {
			// Link-range text is taken from statement; joinRngs is recorded only for inner joins.
			cnt = buildRangesStmt(db_crsr, true, endPosNo);

			if (!crsr.outerJoin)
				crsr.joinRngs = cnt;

			crsr.stmtJoinRanges = "";
			if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
				crsr.stmtJoinRanges = statement;
			else
				crsr.stmtJoinRanges = "";
		}
		// Field ranges overwrite statement; a count of -1 ends the open early without executing.
		crsr.rngs = buildRangesStmt(db_crsr, false, endPosNo);
		if (crsr.rngs == -1) {
			Logger.getInstance().writeDevToLog("RangeOpen(): <<<<< range statement error");
			errcode = 0;
			return errcode;
		}

		// Differing range text or a non-empty first start-position entry also forces rebuilding.
		if (crsr.stmtRanges != null && (crsr.stmtRanges != statement ||
			!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtStartpos.get(0))))
			doPrepare = true;

		Sql3Stmt stmt;
		String orderBy;
		if (dirOrig) {
			crsr.sRngA = sql3StmtAlloc("sRngA", crsr.sRngA, dbd.databaseName);
			stmt = stmtTbl.get(crsr.sRngA);
			orderBy = crsr.stmtOrderBy;
		} else {
			crsr.sRngD = sql3StmtAlloc("sRngD", crsr.sRngD, dbd.databaseName);
			stmt = stmtTbl.get(crsr.sRngD);
			orderBy = crsr.stmtOrderByRev;
		}

		if (!doPrepare && stmtTbl.get(stmt.idx).isPrepared) /* same statement */{
			// Only parameter values are refreshed: field ranges fill the sqlda first, and SQL
			// range values start at slot index rngs.
			cursor.stmtIdx = stmt.idx;

			cursor.inputSqlda = crsr.ranges;
			if (crsr.rngs > 0)
				cnt = crsr.ranges.sql3SqldaAllRanges(db_crsr, crsr, true);
			if (crsr.sqlRngs > 0 && errcode == 0) {
				cnt += crsr.ranges.sql3SqldaRange(db_crsr, crsr.ranges.sqlVars.get(crsr.rngs), true);
			}
		} else {
			// first close any open stmt
			if (stmt.isOpen)
				sqliteLow.libClose(connectionTbl.get(dbd.databaseName), stmt);
			cursor.stmtIdx = stmt.idx;
			new_where = false;

			// WHERE is dropped only when there is no range text and no join condition applies.
			// Example: a join with empty ranges and condition "a.x=b.y" keeps WHERE, blanks AND,
			// and yields "WHERE  a.x=b.y".
			if ((DotNetToJavaStringHelper.isNullOrEmpty(statement)) && (db_crsr.getCursorType() != CursorType.JOIN
					|| (db_crsr.getCursorType() == CursorType.JOIN && (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)))))
				where = "";
			else
				new_where = true;

			Logger.getInstance().writeDevToLog("RangeOpen(): crsr->rngs = %1$s", crsr.rngs);
			// Range text is saved here because statement is overwritten by the SELECT built next.
			crsr.stmtRanges = statement;

			if ((DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)) || (DotNetToJavaStringHelper.isNullOrEmpty(statement)))
				and = "";
			if ((DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)))
				crsr.stmtJoinCond = "";

			if (db_crsr.getCursorType() == CursorType.JOIN)
				rowid = "";

			statement = String.format("SELECT %1$s", crsr.stmtFields);
			if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
				if (db_crsr.getDefinition().getFieldsDefinition().size() == 0)
					statement += String.format("%1$s", crsr.stmtExtraFields);
				else
					statement += String.format(", %1$s ", crsr.stmtExtraFields);
			}

			if (!dbd.isView) {
				if (db_crsr.getDefinition().getFieldsDefinition().size() == 0 && crsr.stmtExtraFields.length() == 0)
					statement += String.format(" %1$s ", "rowid");
				else
					statement += String.format(" %1$s%2$s ", (rowid.length() == 0 || rowid.charAt(0) == '\0' ? "" : ","), rowid);
			}

			statement += String.format("FROM %1$s ", crsr.stmtAllTablesWithOtimizer);

			if (new_where)
				statement += String.format("%1$s %2$s %3$s %4$s ", where, crsr.stmtRanges, and, crsr.stmtJoinCond);
			// SQL range text is parenthesised and joined with AND after an existing WHERE, or
			// opens the WHERE itself.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) && crsr.stmtSqlRng.trim().length() != 0)
				if (new_where)
					statement += String.format(" AND (%1$s) ", crsr.stmtSqlRng);
				else
					statement += String.format(" WHERE (%1$s) ", crsr.stmtSqlRng);

			if (orderBy != null)
				statement += String.format(" ORDER BY %1$s", orderBy);
			
			if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond))
				crsr.stmtJoinCond = "";
			
			stmt.buf = statement;
			
			/* build the sqlda's */
			if (crsr.rngs + crsr.sqlRngs > 0)
				crsr.ranges.sql3SqldaAlloc(crsr.rngs + crsr.sqlRngs);

			if (crsr.rngs > 0)
				crsr.ranges.sql3SqldaAllRanges(db_crsr, crsr, false);
			if (crsr.sqlRngs > 0)
				cnt += crsr.ranges.sql3SqldaRange(db_crsr, crsr.ranges.sqlVars.get(crsr.rngs), false);
			// Parameter dump is written only at development level or above and never at BASIC.
			if (crsr.ranges != null && Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
					&& Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
				SqlLogging.sql3LogSqlda(crsr.ranges, "parameter sqlda for ranges");
			cursor.inputSqlda = crsr.ranges;
			cursor.outputSqlda = crsr.output;
		}

		// Both paths execute with cursor.inputSqlda; at support level the statement is also
		// rendered with its bound values for the log.
		if (errcode == 0) {
			RefObject<Integer> noOfRecordsUpdated_ref = new RefObject<Integer>(noOfRecordsUpdated);
			errcode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, stmt, connectionTbl.get(dbd.databaseName),
					noOfRecordsUpdated_ref, false);
			noOfRecordsUpdated = noOfRecordsUpdated_ref.argvalue;
			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
				sql3StmtBuildWithValues(stmt.buf, db_crsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, stmt, false);
				Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", stmt.stmtWithValues);
			}
		}

		Logger.getInstance().writeDevToLog("RangeOpen(): <<<<<");
		return errcode;
	}


	/**
	 * Counts select columns beyond the defined fields. For views these are key segments not
	 * already cursor fields, skipping time strings that are part of a datetime, plus position-key
	 * segments mapped past the field list. Tables add one column, matching the rowid appended to
	 * their SELECTs.
	 */
	public final int countExtraFlds(GatewayAdapterCursor dbCrsr) {
		int cnt = 0, posCnt = 0;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(null);
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor crsr = ref_crsr.argvalue;

		RefObject<Sql3Dbd> ref_dbd = new RefObject<Sql3Dbd>(null);
		ref_dbd.argvalue = dbdTbl.get(dbh);
		Sql3Dbd dbd = ref_dbd.argvalue;
		Logger.getInstance().writeDevToLog("CountExtraFlds(): >>>>>");

		// Reset first so tables and keyless cursors report no extra sort keys.
		crsr.xtraSortkeyCnt = 0;

		
		if (dbCrsr.getDefinition().Key != null) {
			Logger.getInstance().writeDevToLog("CountExtraFlds(): key_idx is not null");
			if (dbd != null && dbd.isView) {
				DBKey key = dbCrsr.getDefinition().Key;
				for (int idx = 0; idx < key.Segments.size(); idx++) {
					DBSegment seg = key.Segments.get(idx);
					DBField fld = seg.getField();
					if ((fld.getStorage() == Enums.FldStorage.TIME_STRING
							&& fld.getPartOfDateTime() != 0) || sql3IsDbCrsrField(dbCrsr, fld))
						continue;
					cnt++;
				}
			}
			// xtraSortkeyCnt holds only the sort-key part, before position-key segments are added
			// to cnt.
			crsr.xtraSortkeyCnt = cnt;
			Logger.getInstance().writeDevToLog("CountExtraFlds(): meanwhile cnt = %1$s", cnt);
		}

		if (dbd.isView) {
			// keyArray is built once, on demand, and maps each position-key segment to an index.
			// Example: with 5 fields and keyArray [2,5], only the second segment counts as extra,
			// so posCnt is 1.
			if (crsr.keyArray == null)
				sql3MakeDbpoSegArray(dbCrsr);

			DBKey key = crsr.posKey;
			for (int idx = 0; idx < key.Segments.size(); idx++) {
				if (crsr.keyArray.get(idx) >= dbCrsr.getDefinition().getFieldsDefinition().size()) {
					cnt++;
					posCnt++;
				}
			}
			crsr.xtraPoskeyCnt = posCnt;
		} else
			cnt += 1;

		Logger.getInstance().writeDevToLog("CountExtraFlds(): <<<<< count = %1$s", cnt);
		return cnt;
	}


	/**
	 * Both checks report no long fields, so callers never take a long-field path for this gateway.
	 */
	public final boolean longFldsInCrsr(GatewayAdapterCursor db_crsr) {
		return false;
	}

	public final boolean IsLongFld(int fldIdx) {
		return false;
	}



	/**
	 * Stores in dbd.posLen and returns the byte size of a record position. For views each
	 * position-key segment takes 2 bytes plus its value size; tables use a fixed 8 bytes. Example:
	 * a view with one alpha segment of length 10 gives 2 + 11 = 13.
	 */
	public final int getPosSize(Sql3Dbd dbd) {
		DataSourceDefinition dbh = dbd.DataSourceDefinition;
		int idx;
		short segL;

		Logger.getInstance().writeDevToLog("GetPosSize(): >>>>> ");

		dbd.posLen = 0;
		if (dbd.isView) {
			DBKey key = findPoskey(dbd.DataSourceDefinition);
			for (idx = 0; idx < key.Segments.size(); idx++) {
				DBSegment seg = key.Segments.get(idx);
				DBField fld = seg.getField();
				if (!fld.isDefaultStorage())
					segL = (short) seg.getField().getLength();
				else
					segL = (short) fld.getLength();

				dbd.posLen += 2;

				// Dates not kept as SQL char, and times mapped to a date type, are sized as text:
				// 19 bytes with a time part or DATETIME type, 10 otherwise.
				if ((fld.getStorage() == Enums.FldStorage.DATE_STRING
						&& sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) ||
						(fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))
					if (fld.getPartOfDateTime() > 0 || (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbType())
							&& fld.getDbType().equals("DATETIME")))
						dbd.posLen += 19;
					else
						dbd.posLen += 10;
				else if (fld.getStorage() == Enums.FldStorage.ALPHA_STRING)
					dbd.posLen += segL + 1;
				else
					dbd.posLen += segL;
			}
		} else {
			// Table positions are two 4-byte parts, 8 bytes in total.
			dbd.posLen += 4;
			dbd.posLen += 4;
		}

		Logger.getInstance().writeDevToLog("GetPosSize(): <<<<< possize = %1$s", dbd.posLen);
		return dbd.posLen;
	}

  /**
   * Produces a comma-separated list of columns to select besides the cursor's own fields. For
   * views it adds key segments the cursor lacks and position-key segments outside its field
   * definitions. For other sources it adds rowid for join cursor types. With charPrefix "t" and
   * missing key fields a and b, statement becomes "t.a,t.b".
   */
  public final void buildExtraFieldsStmt(GatewayAdapterCursor db_crsr, String charPrefix) {
    boolean first = true;
    String no_prefix = "";
    String prefix;
    int seg_idx;

    GatewayCursor _crsr = gatewayCursorTbl.get(db_crsr);

    Sql3Dbd _dbd = dbdTbl.get(db_crsr.getDefinition().DataSourceDefinition);

    Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): >>>>> ");
    // Reset here, so anything a caller built into statement before this call is discarded.
    statement = no_prefix;

    if (charPrefix != null) {
      prefix = String.format("%1$s.", charPrefix);
    } else {
      prefix = no_prefix;
    }

    // add fields that are on the key that are not part of the select but are in the definition
    if (db_crsr.getDefinition().Key != null && _dbd != null) {
      if (_dbd.isView == true) {
        DBKey key = db_crsr.getDefinition().Key;
        String Name;

        for (seg_idx = 0; seg_idx < key.Segments.size(); seg_idx++) {
          DBSegment seg = key.Segments.get(seg_idx);

          // Only segments for which sql3IsDbCrsrField returns false are added, so columns already
          // selected are not repeated.
          if (sql3IsDbCrsrField(db_crsr, seg.getField()) == false) {
            // optimize it not to return time part which can't be part of the key
            if (!(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)) {
              Name = seg.getField().getDbName();
              Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", Name);

              // The first flag is shared by both passes, so the comma logic stays correct when the
              // position-key pass adds columns after the key pass.
              if (first == true) {
                statement += String.format("%1$s%2$s", prefix, Name);
                first = false;
              } else {
                statement += String.format(",%1$s%2$s", prefix, Name);
              }
            }
          }
        }
      }
    }

    // we need to make sure we have the fields that are in the posKey if we need to
    if (_dbd.isView == true) {

      if (_crsr.posKey != null) {

        // keyArray is built on first use and then reused; it maps each posKey segment to an index
        // into the field definitions.
        if (_crsr.keyArray == null) {
          sql3MakeDbpoSegArray(db_crsr);
        }

        DBKey key = _crsr.posKey;
        String Name;

        for (seg_idx = 0; seg_idx < key.Segments.size(); seg_idx++) {
          DBSegment seg = key.Segments.get(seg_idx);

          // An index at or beyond the field count marks a segment that is not a cursor field. For
          // example, with 5 fields a keyArray value of 5 adds that column.
          if (_crsr.keyArray.get(seg_idx) >= db_crsr.getDefinition().getFieldsDefinition().size()) {
            // optimize it not to return time part which can't be part of the key
            if (!(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)) {
              Name = seg.getField().getDbName();
              Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", Name);

              if (first == true) {
                statement += String.format("%1$s%2$s", prefix, Name);
                first = false;
              } else {
                statement += String.format(",%1$s%2$s", prefix, Name);
              }
            }
          }
        }
      }
    } else {
      // Non-view join cursors fetch rowid so each joined row can later be identified.
      if ((db_crsr.getCursorType() == CursorType.PART_OF_JOIN)
          || (db_crsr.getCursorType() == CursorType.MAIN_PART_OF_JOIN)
          || (db_crsr.getCursorType() == CursorType.JOIN)
          || (db_crsr.getCursorType() == CursorType.PART_OF_OUTER)) {
        if (first == true) {
          statement += String.format("%1$s%2$s", prefix, "rowid");
        } else {
          statement += String.format(",%1$s%2$s", prefix, "rowid");
        }
      }
    }

    Logger.getInstance().writeDevToLog("StmtAddExtraFields(): <<<<<");
  }

  /**
   * Builds "INSERT INTO table (cols) VALUES (params)". The two loops apply identical skip rules so
   * each column lines up with its placeholder. For updated fields a and c (c a date stored as a
   * date) with b not updated, the result is "INSERT INTO t (a , c ) VALUES (?,DATE (?))" and the
   * method returns 2.
   */
  public final int buildInsertStmt(GatewayAdapterCursor dbCrsr) {

    DataSourceDefinition dbh = null;
    Sql3Dbd _dbd = null;

    boolean first = true;
    int idx;

    short cnt = 0;
    String Name;

    _dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

    Logger.getInstance().writeDevToLog("BuildInsertStmt(): >>>>> dbCrsr.getDefinition().FieldsDefinition.Count = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

    statement = "";
    statement += String.format("INSERT INTO %1$s (", _dbd.tableName);

    for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      // The time half of a split date-time field is not written as its own column.
      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        continue;
      }

      // Columns whose type sql3CheckDbtype matches to INTEGER PRIMARY KEY are left for SQLite to
      // assign.
      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      // Only fields flagged as updated are inserted; the flag list is indexed in step with the
      // field definitions.
      if (dbCrsr.getDefinition().getIsFieldUpdated().get(idx) == false) {
        continue;
      }

      if (sql3CheckDbtype(fld, "TIMESTAMP"))
        continue;

      Name = fld.getDbName();

      if (first == true) {
        first = false;
      } else {
        statement += ", ";
      }

      statement += String.format("%1$s ", Name);
      // cnt equals the number of placeholders, so it tells the caller how many values to bind.
      cnt++;
    }

    statement += ") VALUES (";
    first = true;

    // Any skip rule changed above must be changed here too, or placeholders and columns drift
    // apart.
    for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        continue;
      }

      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      if (dbCrsr.getDefinition().getIsFieldUpdated().get(idx) == false) {
        continue;
      }

      if (sql3CheckDbtype(fld, "TIMESTAMP"))
        continue;

      if (first == false) {
        statement += ",";
      }

      // Dates not stored as plain character data, and times stored as dates, get their placeholder
      // wrapped in the matching SQLite date function: DATETIME when the field is part of a
      // date-time, otherwise TIME or DATE.
      if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
          || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
        if (fld.getPartOfDateTime() != 0) {
          statement += "DATETIME (?)";
        } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
          statement += "TIME (?)";
        } else {
          statement += "DATE (?)";
        }
      } else {
        statement += "?";
      }
      first = false;
    }

    statement += ")";
    Logger.getInstance().writeDevToLog("BuildInsertStmt(): <<<<< Stmt = %1$s", statement);

    return cnt;
  }

  /**
   * Appends "column = ?" conditions joined by AND for each posKey segment, reading segment lengths
   * from the position buffer. It returns how many conditions need a bound value. A non-join prefix
   * is a single space, so columns are preceded by a blank.
   */
  public final int buildWhereViewStmt(GatewayAdapterCursor dbCrsr, DbPos dbPos, int stmtOrigPos) {
    int segs = 0;
    int offset = 0;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    GatewayCursor crsr = null;
    String prefix;
    String no_prefix = " ";
    boolean first = true;
    DBKey key;
    String Name;
    short plen;

    crsr = gatewayCursorTbl.get(dbCrsr);

    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): >>>>> ");

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
    } else {
      prefix = no_prefix;
    }

    // The raw position bytes are kept on the cursor, since each segment's length and data are read
    // from them in key order.
    crsr.dbPosBuf = dbPos.get();

    key = crsr.posKey;

    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): Regular file, segs = %1$s", key.Segments.size());

    for (short idx = 0; idx < key.Segments.size(); idx++) {
      // each segment in the position buffer is preceded by its 2-byte length
      plen = ByteBuffer.wrap(getBytes(crsr.dbPosBuf, offset, 2)).getShort(0);
      // Offset now points at the segment data. For bytes 0,3,x,y,z,0,0 the first segment is 3
      // bytes long, and the next length, read at offset 5, is 0.
      offset += 2;

      DBSegment seg = key.Segments.get(idx);
      DBField fld = seg.getField();
      
      // time part should not be part of the View's key (pseudo key)
      if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0) ) {
        offset += plen;
        
        if(plen > 0) { 
          segs++;
        }
        
        continue;
      }

      if (first == false) {
        statement += String.format("%1$s", " AND ");
      } else {
        first = false;
      }

      Name = fld.getDbName();

      Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): field %1$s", Name);

      // A zero length marks a null segment; IS NULL binds nothing, so segs is not incremented.
      if (plen == 0) {
        statement += String.format("%1$s%2$s IS NULL", prefix, Name);
        Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NULL segment %1$s", Name);
      } else {

        Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NON NULL segment %1$s", Name);
        if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
            || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
          if (fld.getPartOfDateTime() != 0) {
            statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, Name);
          } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
            statement += String.format("TIME(%1$s%2$s) = TIME(?)", prefix, Name);
          } else {
            statement += String.format("DATE(%1$s%2$s) = DATE(?)", prefix, Name);
          }
        } else {
          statement += String.format("%1$s%2$s = ?", prefix, Name);
        }
        // Advancing by plen places offset on the next segment's 2-byte length.
        offset += plen;
        segs++;
      }
    }
    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): <<<<< ");

    return segs;
  }

  /**
   * Locates a row by its old record. For views it first appends the position-key conditions
   * through buildWhereViewStmt, then adds an AND condition for every other field using its old
   * value. It returns the total count of values to bind; pos is only logged.
   */
  public final int buildWhereAllViewStmt(GatewayAdapterCursor dbCrsr, int stmtOrigPos) {
    int segs = 0, pos = 0;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    GatewayCursor crsr = null;
    Sql3Dbd _dbd = null;
    DBField fld;
    String Name;
    boolean dateFl;
    boolean[] fieldInPos;
    String prefix, no_prefix = "";

    crsr = gatewayCursorTbl.get(dbCrsr);
    _dbd = dbdTbl.get(dbh);

    Logger.getInstance().writeDevToLog("BuildWhereAllViewStmt(): >>>>> ");

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
    } else {
      prefix = no_prefix;
    }

    // Flags which field definitions the position key already covers, so their conditions are not
    // added twice.
    fieldInPos = new boolean[dbCrsr.getDefinition().getFieldsDefinition().size()];

    if (_dbd.isView == true) {
      if (crsr.keyArray == null) {
        sql3MakeDbpoSegArray(dbCrsr);
      }

      DBKey key = crsr.posKey;
      for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
        // Only keyArray entries below the field count are real field indexes; larger ones are
        // extra columns and would overflow the array.
        if (crsr.keyArray.get(segIdx) < dbCrsr.getDefinition().getFieldsDefinition().size()) {
          fieldInPos[crsr.keyArray.get(segIdx)] = true;
        }
      }
      // The position comes from the cursor's current position, so conditions match the row the
      // cursor stands on.
      segs = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), stmtOrigPos);
      pos = statement.length();
    }

    for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      // if field is a field updated we don't check with old record
      if ((dbCrsr.getDefinition().getIsFieldUpdated().get(idx) == true) && (fld.getDiffUpdate() == 'Y'))
        continue;

      // if the position is already known do not add it to the where statement
      if (fieldInPos[idx] == true)
        continue;

      // A time half adds no text but still counts one value unless its old value is null.
      if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)) {
        if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx))
          continue;

        segs++;
        continue;
      }

      if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
          || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
        dateFl = true;
      } else {
        dateFl = false;
      }

      Name = fld.getDbName();

      // Each condition starts with AND so it chains onto the key conditions already in statement.
      statement += String.format("%1$s", " AND ");
      // A null old value on a nullable field becomes IS NULL and is not counted, because no value
      // is bound for it.
      if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx)) {
        statement += String.format("%1$s%2$s IS NULL", prefix, Name);

        continue;
      }

      if (dateFl == true) {
        if (fld.getPartOfDateTime() != 0) {
          statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, Name);
        } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
          statement += String.format("(TIME(%1$s%2$s) = TIME(?))", prefix, Name);
        } else {
          statement += String.format("(DATE(%1$s%2$s) == DATE(?))", prefix, Name);
        }
      } else {
        statement += String.format("%1$s%2$s = ?", prefix, Name);
      }
      // segs counts only conditions that contain a placeholder, matching the values the caller
      // binds in order.
      segs++;
    }

    Logger.getInstance().writeDevToLog("SQL3StmtBuildWhereAllView(): <<<<< pos = %1$s", pos);

    return segs;
  }

	/**
	 * Build the range (WHERE) conditions of a cursor into 'statement'.
	 * 
	 * @param dbCrsr
	 *            - ptr to DB cursor
	 * @param onlyLinks
	 *            - true to skip the ranges of fields taken from the main data source of a join
	 * @param crsrHdl
	 *            - -1 to use the ranges of all data sources, otherwise only the ranges of fields
	 *            whose source matches this value
	 * @return the number of range values referenced by the built statement
	 */
	public final int buildRangesStmt(GatewayAdapterCursor dbCrsr, boolean onlyLinks, int crsrHdl) {

		GatewayCursor crsr = null;
		// Its min and max types take part in the date/time pairing test inside the loop.
		RangeData slct_time = new RangeData();
		// Placeholder count. Each "?" written into statement adds one; fragments that bind nothing
		// leave it unchanged.
		int cnt = 0;
		boolean dateFl = false;
		boolean slctModified = false;
		
		// sql3Literal holds the placeholder to bind: "?" or, for date and time fields, the placeholder
		// wrapped in SQLite's DATETIME / DATE / TIME functions
		String sql3Literal = "";
		String maxOrg = "";
		
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		String prefix = "";
		// Range codes 1 to 8 come from sql3GetFieldRangeType and are named in the case comments of
		// the final switch. 0xff is only the starting value.
		char slctRangeFl = (char)0xff;
		char prevSlctRangeFl = (char)0xff;

		RefObject<GatewayCursor> crsrRef = new RefObject<>(crsr);
		// Null when the cursor has no entry in gatewayCursorTbl.
		crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = crsrRef.argvalue;
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): >>>>> number = %1$s", dbCrsr.getRanges().size());

		// Starting from empty makes the first condition get no leading " AND ".
		statement = "";
		
		if (dbCrsr.getCursorType() == CursorType.JOIN)
			prefix = sql3PrefixBuf;
		
		// Ranges are visited in list order, so conditions and their placeholders appear in that
		// same order.
		for (int l = 0; l < dbCrsr.getRanges().size(); l++) {
			maxOrg = "";
			RangeData slct = dbCrsr.getRanges().get(l);
			
			// SqlLogging dumps each range only at DEVELOPMENT log level or above.
			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.LogRngSlct(slct);
			
			char datetimeRange = 1;  // 1 - plain field, 2 - time part of a datetime, 3 - date part of a datetime
			// The range's field index selects the field definition, and that field drives every
			// choice below.
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(slct.getFieldIndex());

			// A nonzero getPartOfDateTime marks one half of a date/time pair. Its value is
			// compared with the Isn of the partner field. A date-string half is handled as code
			// path 3.
			if (fld.getPartOfDateTime() != 0L) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					datetimeRange = 3;
				} 
				else if (slct.getDatetimeRangeIdx() != 0) {
					if (fld.getStorage() != Enums.FldStorage.TIME_STRING)
						continue;
					boolean found = false;
					for (int n = 0; n < dbCrsr.getRanges().size(); n++) {
						RangeData slct_date = dbCrsr.getRanges().get(n);
						if ((dbCrsr.getDefinition().getFieldsDefinition().get(slct_date.getFieldIndex()).getIsn() == fld.getPartOfDateTime()) 
								&& ((slct_date.getMin().getType() == RangeType.RANGE_NO_VAL) && (slct_time.getMin().getType() == RangeType.RANGE_PARAM) 
									||(slct_date.getMax().getType() == RangeType.RANGE_NO_VAL) && (slct_time.getMax().getType() == RangeType.RANGE_PARAM))) {
							datetimeRange = 2;
							found = true;
							break;
						}
					}
					if (!found)
						continue;
				}
				else {
					// A paired field with no datetime range index is treated as the time part (2),
					// and its column is compared through TIME().
					datetimeRange = 2;
				}
			}
			// Position of the field in the cursor. It indexes crsr.sourceDbh to find which data
			// source the field comes from.
			int fldNum = sql3GetDbCrsrIndex(dbCrsr, fld);
			
			// With crsrHdl -1 or no source mapping, every range is used. Otherwise only ranges
			// whose field source equals crsrHdl are used.
			if ((crsrHdl == -1) || (crsr.sourceDbh == null) 
					|| (crsr.sourceDbh.get(fldNum).intValue() == crsrHdl)) {

				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					// Source 0 is the main data source. When only link conditions are wanted, its
					// ranges are skipped without touching statement.
					if ((onlyLinks == true) && (crsr.sourceDbh.get(fldNum).intValue() == 0)) // if building for link dbs
					{
						if (slctModified) {
							slct.getMin().setType(RangeType.RANGE_MIN_MAX);
							slct.getMax().setType(RangeType.RANGE_MIN_MAX);
						}
						continue;
					} else {	
						// The alias is looked up in dbhPrefix by the field's source number.
						prefix += String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(fldNum).intValue()));
					}	
				}

				// date and time values are bound through SQLite's date functions
				String fldName = fld.getDbName();

				// Date strings are wrapped unless they are stored as SQL char. Time strings are
				// wrapped only when stored as DATE_TO_DATE. A standalone date or time field is
				// reset to datetimeRange 1, so it uses the plain comparison forms below.
				if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) ||
					((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))){
					dateFl = true;
					if(fld.getPartOfDateTime() != 0L)
						sql3Literal = String.format("%1$s ", "DATETIME(?)");
					else {
						datetimeRange = 1;
						if(fld.getStorage() == Enums.FldStorage.TIME_STRING)
							sql3Literal = String.format("%1$s ", "TIME(?)");
						else
							sql3Literal = String.format("%1$s ", "DATE(?)");
					}	
				} else {
					// Any other field binds a bare placeholder.
					dateFl = false;
					sql3Literal = String.format("%1$s ", "?");
				}

				// numeric strings kept in binary columns are compared as text
				if((fld.getStorage() == Enums.FldStorage.NUMERIC_STRING)
						&& (fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL)
						&& (fld.getDbType().contains("BINARY")))
					fldName = String.format("CAST(%1$s as TEXT)", fldName);
			
				// Added before the fragment is built. Code 8 on a non-date part removes it again
				// at the end of the switch.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
					 statement += " AND ";

				int len = fld.storageFldSize();
				// Applies to alpha fields with a non-null max, when the table lacks the
				// binary-table mask or the field is at cursor index 0. len, the storage size, is
				// passed along with the max string.
				if (((!(dbh.checkMask(DataSourceDefinition.DbhMask.BINARY_TABLE_MASK)) || (dbCrsr.getFieldIndex(fld) == 0))
					&& (fld.getAttr() == (char)StorageAttribute_Class.StorageAttribute.ALPHA.getValue())) && (slct.getMax().getValue().getValue() != null)) {
					// keep the original max value; it is restored once the condition is built
				    maxOrg = (String)slct.getMax().getValue().getValue();
				    sql3ChangeToMaxSortChar(maxOrg, len);
				}
				
				// Handle 99991231 date
				if (dateFl) {
					// For plain date or time fields, a max of 99991231, or a time max of 235959,
					// is flagged as discarded. This happens before the range code is computed.
					// Date parts (3) check only 99991231 and only if not already discarded. Time
					// parts (2) are never flagged here.
					switch (datetimeRange) {
						case 1:
							if(slct.getMax().getValue().getValue() != null && !slct.getMax().getValue().getIsNull() && 
								(slct.getMax().getValue().getValue().toString().equals("99991231") 
										|| (fld.getStorage() == Enums.FldStorage.TIME_STRING && slct.getMax().getValue().getValue().toString().equals("235959")))) {
								slct.getMax().setDiscard(true);
							}
							break;
						case 3:
							if(slct.getMax().getValue().getValue() !=null && !slct.getMax().isDiscard() && !slct.getMax().getValue().getIsNull() 
									&& slct.getMax().getValue().getValue().toString().equals("99991231"))
								slct.getMax().setDiscard(true);
							break;
					}
				}

				// The code depends on the range's min and max together with dateFl and
				// datetimeRange. The cases of the switch below name each code.
				slctRangeFl = sql3GetFieldRangeType(dbCrsr, slct, fld, dateFl, datetimeRange);
				if (slctModified) {
					slct.getMin().setType(RangeType.RANGE_MIN_MAX);
					slct.getMax().setType(RangeType.RANGE_MIN_MAX);
				}
				
				// prevSlctRangeFl keeps this range's code, and the date-part branches below select
				// their fragment from it. In the remap, traced with prev equal to the code, code 4
				// goes to inner case 4 and stays 4. Code 6 matches no inner case and stays 6.
				if(datetimeRange == 3) {
					prevSlctRangeFl = slctRangeFl;
					switch(slctRangeFl) {
						case  SqliteConstants.MIN_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.MIN_EQ_MAX_RNG:
									slctRangeFl = SqliteConstants.MIN_AND_MAX_RNG;
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  SqliteConstants.MAX_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.MIN_EQ_MAX_RNG:
									slctRangeFl = SqliteConstants.MIN_AND_MAX_RNG;
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  SqliteConstants.MIN_AND_MAX_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  SqliteConstants.MIN_EQ_MAX_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.NO_RNG:
									slctRangeFl = SqliteConstants.MIN_AND_MAX_RNG;
									break;
								case  SqliteConstants.MIN_EQ_MAX_RNG:
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  SqliteConstants.MIN_AND_NULL_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									slctRangeFl = SqliteConstants.NULL_RNG;
									break;
							}
							break;
						case  SqliteConstants.NULL_AND_MAX_RNG:
							switch(prevSlctRangeFl) {
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
									slctRangeFl = SqliteConstants.NULL_RNG;
									break;
							}
							break;
						
						case  SqliteConstants.NO_RNG:
							slctRangeFl = prevSlctRangeFl;
							break;
					}
				}
				switch (slctRangeFl) {
					case SqliteConstants.MIN_RNG: // MIN parameter
						cnt++;
						// For the time part of a datetime, only TIME(column) is compared, so the
						// date portion of the stored value is ignored.
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("%1$s %2$s", ">=", sql3Literal);
						}
						else if (datetimeRange == 1) {
								statement += String.format("%1$s%2$s >= %3$s", prefix, fldName, sql3Literal);
						} else {
							// For the date part, the fragment shape is chosen from
							// prevSlctRangeFl.
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
								case  SqliteConstants.NO_RNG:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									break;
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.MIN_EQ_MAX_RNG:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName, sql3Literal);
									// Two placeholders were written here, so the count rises by
									// two in total for this range.
									cnt++;
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									break;
							}
						}
						break;
					case SqliteConstants.MAX_RNG: // MAX parameter
						cnt++;
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("%1$s %2$s", "<=", sql3Literal);
						}
						else if (datetimeRange == 1) {
							// For a plain field with max 10 the fragment reads "col <= ? " and
							// binds one value.
							statement += String.format("%1$s%2$s <= %3$s ", prefix, fldName, sql3Literal);
						} else {
							switch(prevSlctRangeFl) {
								// Both the TIME() comparison and the column comparison use the
								// literal. For example, "(TIME(col) >= ?  AND col < ? ) " binds
								// two values, so cnt rises by two.
								case  SqliteConstants.MIN_RNG:
									statement += "(";
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND %2$s%3$s < %4$s) ", sql3Literal, prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.NO_RNG:
									statement += String.format("%1$s%2$s <= %3$s ", prefix, fldName, sql3Literal);
									break;
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.MIN_EQ_MAX_RNG:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND %2$s%3$s <= %4$s) ", sql3Literal, prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									statement += String.format("%1$s", "(");
									statement += String.format(prefix, fldName);
									statement += String.format("IS NULL AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									break;
							}
						}
						break;
					case SqliteConstants.MIN_AND_MAX_RNG: // both min and max are present
						// Min and max each bind one value, in that order.
						cnt++;
						cnt++;
						if (datetimeRange != 3) {
							if (dateFl) {
								if (datetimeRange == 1) {
									// Plain date fields get an explicit >= and <= pair instead of
									// BETWEEN, still with two placeholders.
									statement += String.format("(%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, fldName, sql3Literal);
								} else
									statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, fldName, sql3Literal, sql3Literal);
							} else if (datetimeRange == 2) {
								statement += String.format("TIME(%s%s)", prefix, fldName);
								statement += String.format("BETWEEN %1$s AND %2$s ", sql3Literal, sql3Literal);
							} else {
								statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, fldName, sql3Literal, sql3Literal);
							}
						} else {
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									break;
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
								case  SqliteConstants.MIN_EQ_MAX_RNG:
								case  SqliteConstants.NO_RNG:
									statement += String.format("(%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, fldName, sql3Literal);
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									// Only one placeholder is written in this shape, so one of the
									// two counts is taken back.
									cnt--;
									break;	
							}
						}
						break;
					case SqliteConstants.MIN_EQ_MAX_RNG: // equality
						cnt++;
						if (datetimeRange == 2) { 
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("= %1$s", sql3Literal);
						}
						else if (datetimeRange == 1) {
								statement += String.format("%1$s%2$s = %3$s ", prefix, fldName, sql3Literal);
						} else {
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									// The >= and < pair binds two values, so a second count is
									// added.
									cnt++;
									break;
								case  SqliteConstants.MAX_RNG:
								case  SqliteConstants.MIN_AND_MAX_RNG:
									statement += String.format("(%1$s%2$s >= %3$s? ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  SqliteConstants.MIN_EQ_MAX_RNG:
								case  SqliteConstants.NO_RNG:
									statement += String.format("%1$s%2$s = %3$s ", prefix, fldName, sql3Literal);
									break;
								case  SqliteConstants.NULL_RNG:
								case  SqliteConstants.MIN_AND_NULL_RNG:
								case  SqliteConstants.NULL_AND_MAX_RNG:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									break;
							}
						}
						break;
					case SqliteConstants.NULL_RNG: // MAX - null value 
						// IS NULL binds no value, so cnt is unchanged.
						statement += String.format("%1$s%2$s IS NULL ", prefix, fldName);
						break;
					case SqliteConstants.MIN_AND_NULL_RNG: // both min and max are present, max is null value
						// Only the min binds a value. The max is expressed as IS NULL.
						cnt++;
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format(" >= %1$s ", sql3Literal);
						} else {
							statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
						}
						statement += String.format("AND %1$s%2$s IS NULL ", prefix, fldName);
						break;
					case SqliteConstants.NULL_AND_MAX_RNG:  // MAX has a value, MIN is not set or is set but is null 
						// Only the max binds a value. The min side is an IS NULL test.
						cnt++;
						if (dateFl && (datetimeRange == 1)) { 
							statement += String.format("%1$s%2$s IS NULL AND %3$s < %4$s ", prefix, fldName, fldName, sql3Literal);
						} else {
							if (datetimeRange == 2) {
								statement += String.format("%1$s%2$s IS NULL AND ", prefix, fldName);
								statement += String.format("TIME(%s%s)", prefix, fldName);
								statement += String.format("<= %1$s", sql3Literal);
							} else {
								statement += String.format("%1$s%2$s IS NULL AND %3$s <= %4$s ", prefix, fldName, fldName, sql3Literal);
							}
						}
						break;
					case SqliteConstants.NO_RNG: // no condition of its own; for a date part, the time part's condition is used
						// For a date part, code 8 takes its condition from the time-part code in
						// prevSlctRangeFl. The count starts at one, rises to two for code 3, and
						// drops back to zero for code 5, which binds nothing.
						if (datetimeRange == 3) {
							cnt++;
							switch(prevSlctRangeFl) {
								case  SqliteConstants.MIN_RNG:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s ", sql3Literal);
									break;
								case  SqliteConstants.MAX_RNG:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s ", sql3Literal);
									break;
								case  SqliteConstants.MIN_AND_MAX_RNG:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND ", sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s) ", sql3Literal);
									cnt++;
									break;
								case  SqliteConstants.MIN_EQ_MAX_RNG:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" = %1$s ", sql3Literal);
									break;
								case  SqliteConstants.NULL_RNG:
									statement += String.format("%1$s%2$s IS NULL ", prefix, fldName);
									cnt--;
									break;
								case  SqliteConstants.MIN_AND_NULL_RNG:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND ", sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL ");
									break;
								case  SqliteConstants.NULL_AND_MAX_RNG:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL AND ");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s) ", sql3Literal);
									break;
							}
						} else {
							// drop the dangling "AND " added for this range
							if (statement.endsWith("AND ")) {
								// Removing four characters of " AND " leaves its leading space.
								// For example, "a = ?  AND " becomes "a = ?  ". If statement was
								// empty, no AND was added and nothing is cut.
								statement = statement.substring(0, statement.length() - 4);
							}
						}
						break;
				}
				// Writes the max string saved before sql3ChangeToMaxSortChar back into the range.
				if(!DotNetToJavaStringHelper.isNullOrEmpty(maxOrg))
					slct.getMax().getValue().setValue(maxOrg);
			}
		}
		
		// Logs the finished clause. The caller must bind cnt values in the order the placeholders
		// were written.
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): <<<<< %1$s", statement);
		return cnt;
	}

    /**
     * Build the start position conditions of the cursor, one for every level. In example statement = f1 = ? AND f2 > ?
     * @param dbCrsr
     * @param reverse
     * @return the number of sql variables
     */
    public final int buildStartPosStmt(GatewayAdapterCursor dbCrsr, boolean reverse) {
        GatewayCursor crsr = null;
        Sql3Dbd sql3Dbd = null;
        DBKey posKey = null;
        boolean keyUnique = false;
        boolean segAsc = false;
        boolean keyNullable = false;
        DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;


        ArrayList<Sql3SqlVar> sqlvar = null;
        int sqlvars = 0,
        field,
        timeCnt,
        level = 0;
        int realSegs,
        last,
        first,
        realLevel,
        realfield;
        boolean fld_null;
        boolean fld_nullable;
        String fld_name,
        fld_name_u,
        and,
        sql3_literal,
        prefix="",
        oldStatement = "";
        DBField fld;
        boolean addPrefix;

        int idx = 255;

        DBKey key;
        int segs;

        timeCnt = 0;
        statement = "";

        // Both lookups need the cursor and its data source registered beforehand; a missing entry
        // leaves crsr or sql3Dbd null and the dereferences below throw.
        crsr = gatewayCursorTbl.get(dbCrsr);

        Logger.getInstance().writeDevToLog("BuildStartPosStmt(): >>>>> %1$s", (reverse ? "REVERSE" : "ORIGINAL"));

        sql3Dbd = dbdTbl.get(dbh);

        if (dbCrsr.getCursorType() == CursorType.JOIN){
            prefix=sql3PrefixBuf;
            addPrefix = true;
        }
        else
            addPrefix = false;

        // With no key on a table the scan follows rowid, so a single level with one placeholder is
        // stored; views always take the key path below.
        if ((dbCrsr.getDefinition().Key == null) && (!sql3Dbd.isView)) {
            // no ORDER BY clause: position by rowid
            if (reverse) {
                // backward scan
                crsr.stmtStartpos.set(level, "rowid <= ? ");
            } else {
                // forward scan
                crsr.stmtStartpos.set(level, "rowid >= ? ");
            }

            Logger.getInstance().writeDevToLog("BuildStartPosStmt(): level: %1$s = %2$s", level, crsr.stmtStartpos.get(level));

            // Setting level to 1 makes strtposCnt come out as 1 at the end.
            level = 1;
            sqlvars++;
        } else {
            // ORDER BY clause: build WHERE clause
            if (dbCrsr.getDefinition().Key != null) {
                key = dbCrsr.getDefinition().Key;
                keyUnique = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
                // keyUnique and keyNullable decide below whether the key's own segments are enough
                // to order rows, or whether more variables follow them.
                keyNullable = checkKeyNullable(dbCrsr, true);
            } else {
                posKey = crsr.posKey;
                key = posKey;
            }

            // get the key statements and variables
            if (dbCrsr.getDefinition().Key != null) {
                sqlvar = crsr.key.sqlVars;
                if (sql3Dbd.isView) {
                    // For views the position key's segments are appended after the key's, unless
                    // the key is unique and the position key is the same object as the key.
                    if (keyUnique && !keyNullable) {
                        segs = dbCrsr.getDefinition().Key.Segments.size();
                    } else {
                        posKey = crsr.posKey;
                        if (!keyUnique)
                            segs = dbCrsr.getDefinition().Key.Segments.size() + crsr.posKey.Segments.size();
                        else {
                            if(dbCrsr.getDefinition().Key==crsr.posKey)
                                segs=dbCrsr.getDefinition().Key.Segments.size();
                            else
                                segs = dbCrsr.getDefinition().Key.Segments.size() + crsr.posKey.Segments.size();
                        }
                    }

                } else {
                    // A unique key with no nullable segment is used alone; otherwise one more SQL
                    // variable beyond the key's segments is expected in sqlVars.
                    if (keyUnique && !keyNullable)
                        segs = dbCrsr.getDefinition().Key.Segments.size();
                    else
                        segs = dbCrsr.getDefinition().Key.Segments.size() + 1;

                }

            } else
                segs = posKey.Segments.size();

            Logger.getInstance().writeDevToLog("BuildStartPosStmt(): segs = %1$s", segs);

            // table of the indexes of the segments whose partOfDateTime is not -2
            List<Integer> mjrIdxTbl = new ArrayList<Integer>(segs);

            // Time parts (partOfDateTime == -2) get no level of their own: they are counted in
            // timeCnt, and mjrIdxTbl keeps the other indexes in order, so mjrIdxTbl.get(i) is the
            // i-th real variable.
            for (level = 0; level < segs; level++) {

                if (sqlvar.get(level).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
                    timeCnt++;
                else
                    mjrIdxTbl.add(level); // major index

            }

            // realSegs is the number of levels that will actually be stored.
            realSegs = segs - timeCnt;

            first = 0;
            last = realSegs - 1;

            // go backwards through key elements and build the Sql3Statement

            for (level = first, realLevel = first; level < segs; level++) {
                // Level L compares the first segs - L variables, all but the last for equality and
                // the last for order. Example, forward scan, unique non-nullable key (A asc, B
                // asc), no nulls or time parts: segs = 2, level 0 gives "A = ? AND B >= ?", level
                // 1 gives "A > ?", and the method returns 2.
                statement = "";
                // A level whose trailing variable is a time part stores nothing and does not
                // advance realLevel, but still adds one to the returned count.
                if (sqlvar.get(segs - level - 1).partOfDateTime == SqliteConstants.TIME_OF_DATETIME) {
                    sqlvars++;
                    continue;
                }

                // mjrIdx is the last real variable this level compares; with three real variables
                // it is 2, 1 and 0 for realLevel 0, 1 and 2.
                int mjrIdx = mjrIdxTbl.get(realSegs - realLevel - 1); // major index
                // The direction comes from the key segment, or for views from the position-key
                // segment that follows the key's; when this branch is skipped, segAsc keeps the
                // value the previous level left.
                if ((sql3Dbd.isView)||(mjrIdx < key.Segments.size())) {
                    DBSegment segment;
                    if(mjrIdx<key.Segments.size())
                        segment = key.Segments.get(mjrIdx);
                    else
                        segment=posKey.Segments.get(mjrIdx-key.Segments.size());
                    segAsc = segment.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);

                    if (reverse) {
                        // backward scan

                        if (segAsc)
                            segAsc = false;
                        else
                            segAsc = true;
                    }

                }
                // SQLite sorts NULL below every other value, so a descending scan past a null
                // major value has nothing further on this level, which is stored as an empty
                // string; level 0 is exempt because it holds the inclusive start row.
                if ((sqlvar.get(mjrIdx).nullIndicator == 1) && (level != 0) && (segAsc == false)) {
                    // the major field of this level is null: the level gets an empty condition
                    statement = "";
                    Logger.getInstance().writeDevToLog("BuildStartPosStmt(): zeros SQL3_stmt");
                } else {
                    boolean currLvlFinished = false;
                    // realfield counts only the fields whose partOfDateTime is not -2, field counts them all
                    for (realfield = first, field = first; field < segs - level; field++) {
                        // Time parts are not compared on their own and do not advance realfield.
                        if (sqlvar.get(field).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
                            continue;
                        // currLvlFinished is set once realfield has reached the number of real
                        // variables this level compares.
                        if (realfield == (realSegs - realLevel)) {
                            currLvlFinished = true;
                        }

                        // the last field of a finished level is skipped, unless its partOfDateTime is -1
                        if ((level != 0) && (field != first) && (field == (segs - level - 1))) {
                            if (sqlvar.get(field).partOfDateTime != SqliteConstants.NORMAL_OF_DATETIME && currLvlFinished)
                                continue;
                        }

                        fld_name = sqlvar.get(field).sqlName;
                        fld_null = (sqlvar.get(field).nullIndicator == 1);
                        fld = sqlvar.get(field).fld;

                        // The placeholder is bound to the stored position value; date and time
                        // strings replace it below with a DATE, TIME or DATETIME wrapper.
                        sql3_literal = String.format("%1$s", "?");
                        // The first field opens the fragment and later ones are joined with AND;
                        // the last-level branches mostly omit it because only variable 0 is
                        // compared there.
                        and = (field == first) ? "" : " AND";

                        boolean tsField = false;

                        // rowid field
                        if (sqlvar.get(field).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
                            // rowid is taken as ascending before the reverse flip, and for joins
                            // it is qualified with the first table's prefix.
                            segAsc = true;
                            if (dbCrsr.getCursorType() == CursorType.JOIN)
                                prefix=String.format("%1$s.",crsr.dbhPrefix.get(0));
                            fld_name_u = String.format("%1$s%2$s",prefix,fld_name);
                        } else {
                            if (dbCrsr.getDefinition().Key != null) {
                                // For variables past the key's own segments, the direction and
                                // field come from the position key, offset by the key's segment
                                // count.
                                if (field < key.Segments.size()) {
                                    segAsc = (key.Segments.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                    fld = key.Segments.get(field).getField();
                                } else {
                                    segAsc = (posKey.Segments.get(field-key.Segments.size()).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                    fld = posKey.Segments.get(field-key.Segments.size()).getField();
                                }
                            } else {
                                segAsc = (posKey.Segments.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                fld = posKey.Segments.get(field).getField();
                            }

                            if (addPrefix){
                                // sql3GetDbCrsrIndex returns 9999 when the field is in none of the
                                // joined tables; otherwise sourceDbh maps that index to the table
                                // whose prefix qualifies the name.
                                if (!tsField)
                                    idx =sql3GetDbCrsrIndex(dbCrsr, fld);
                                if ((tsField || idx == SqliteConstants.NULL_INDEX))  // If the field is not found in the used tables, default will be the first one
                                    prefix = String.format("%1$s.",crsr.dbhPrefix.get(0));
                               else
                                        prefix = String.format("%1$s.",crsr.dbhPrefix.get(crsr.sourceDbh.get(idx).intValue()));
                             }
                             fld_name_u = String.format("%1$s%2$s",prefix,fld_name);

                            // Date strings not stored as plain SQL text, and time strings under
                            // DATE_TO_DATE, are wrapped on both sides with the same SQLite
                            // function so they compare as dates and times; partOfDateTime != 0
                            // selects DATETIME.
                            if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != (SqliteEnums.DateType.DATE_TO_SQLCHAR)
                                    || (fld.getStorage() == Enums.FldStorage.TIME_STRING) && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE) {
                                // compare through the SQLite date and time functions
                                if (fld.getPartOfDateTime() != 0) {

                                    sql3_literal = "DATETIME(?) ";
                                    fld_name_u = String.format("DATETIME(%1$s%2$s)", prefix, fld_name);
                                } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
                                    sql3_literal = "TIME(?) ";
                                    fld_name_u = String.format("TIME(%1$s%2$s)", prefix, fld_name);
                                } else {
                                    sql3_literal = "DATE(?) ";
                                    fld_name_u = String.format("DATE(%1$s%2$s)", prefix, fld_name);
                                }
                            }
                        }

                        // This flip follows the per-field direction read above, so it overrides
                        // the one made for the major segment before the null check.
                        if (reverse) {
                            // backwards: sort direction of segments is changed

                            if (segAsc)
                                segAsc = false;
                            else
                                segAsc = true;
                        }

                        // A field counts as nullable if it allows NULL or the cursor is an outer
                        // join, where joined columns can come back NULL; rowid never does.
                        fld_nullable = ("rowid".equals(fld_name)) ? false
                                : ((tsField) ? false : ((fld.isAllowNull() || crsr.outerJoin) ? true : false));

                        Logger.getInstance().writeDevToLog(
                                "BuildStartPosStmt(): fld_name = %1$s, nullable = %2$s, fld_null = %3$s, seg_asc = %4$s",
                                fld_name, fld_nullable ? "TRUE" : "FALSE", fld_null ? "TRUE" : "FALSE",
                                segAsc ? "TRUE" : "FALSE");
                        // last level, when there is more than one
                        if (((realLevel == last) && (realLevel != first))) {
                            // The last level compares only variable 0 with a strict operator;
                            // descending past a null writes 1 = 2 so no row matches, since nothing
                            // sorts below NULL.
                            if (!segAsc) {
                                if (fld_nullable) {
                                    // for: var(null) < ?
                                    if (fld_null)
                                        statement += "1 = 2 ";
                                    else {
                                        // Descending past a value also takes NULL rows, which come
                                        // after every value in descending order.
                                        statement += String.format("(%1$s < %2$s", fld_name_u, sql3_literal);
                                        statement += String.format(" OR %1$s IS NULL)", fld_name_u);
                                    }
                                } else {
                                    // for: var < ?
                                    statement += String.format("%1$s < %2$s", fld_name_u, sql3_literal);
                                }
                            } else {
                                // Ascending past a null takes every non-null value.
                                if (fld_nullable) {
                                    if (fld_null)
                                        statement += String.format("%1$s IS NOT NULL ", fld_name_u);
                                    else
                                        statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);
                                } else {
                                    statement += String.format("%1$s > %2$s", fld_name_u, sql3_literal);
                                }
                            }
                        } else if (realfield < (realSegs - realLevel - 1)) {
                            // fields before the last field of the level are compared for equality
                            if (fld_nullable && fld_null)
                                // for: AND var(null) IS NULL
                                statement += String.format("%1$s %2$s IS NULL ", and, fld_name_u);

                            else
                                // for: AND var = ?
                                statement += String.format("%1$s %2$s = %3$s", and, fld_name_u, sql3_literal);

                        } else if (realLevel == first) {
                            // Level 0's last field uses an inclusive operator, so the start row
                            // itself is returned.
                            if (!segAsc) {
                                if (fld_nullable) {
                                    // for: ... OR var(null) <= ?
                                    if (fld_null) {
                                        // With several levels a null descending value adds no term
                                        // and also skips the count and realfield; with a single
                                        // level the NULLWHERE marker is written in place of a
                                        // condition.
                                        if (first != last)
                                            continue;

                                        else
                                            statement += "NULLWHERE";

                                    } else {
                                        statement += String.format("%1$s (%2$s <= %3$s ", and, fld_name_u, sql3_literal);
                                        statement += String.format(" OR %1$s IS NULL)", fld_name_u);
                                    }

                                } else {
                                    // for: ... OR var <= ?
                                    statement += String.format("%1$s %2$s <= %3$s", and, fld_name_u, sql3_literal);
                                }
                            } else {
                                if (fld_nullable) {
                                    // for: ... OR var(null) >= ?
                                    if (fld_null)
                                        statement += String.format("%1$s %2$s IS NULL", and, fld_name_u);

                                    else
                                        statement += String.format("%1$s %2$s >= %3$s", and, fld_name_u, sql3_literal);
                                } else
                                    statement += String.format("%1$s %2$s >= %3$s", and, fld_name_u, sql3_literal);
                            }

                        } else if (!segAsc) {
                            // Levels after 0 end with a strict comparison on their last field, so
                            // rows equal to the start key at that depth are not matched again by
                            // this level.
                            if (fld_nullable) {
                                if (fld_null)
                                    // for: ... OR var(null) Is NOT NULL ...
                                    statement += String.format("%1$s %2$s IS NOT NULL ", and, fld_name_u);
                                else {
                                    // for: ... OR var(null) < ? OR vr(null) IS NULL...
                                    statement += String.format("%1$s (%2$s < %3$s", and, fld_name_u, sql3_literal);
                                    statement += String.format(" OR %1$s IS NULL)", fld_name_u);

                                }
                            } else {
                                // for: ... OR var < ? ...
                                statement += String.format("%1$s %2$s < %3$s", and, fld_name_u, sql3_literal);
                            }
                        } else if (fld_nullable) {
                            // Ascending past a null on a later level adds no term, leaving the
                            // level with only its equality fields, and does not advance realfield.
                            if (fld_null)
                                continue;

                            else
                                statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);

                        } else
                            statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);

                        // Only level 0 adds to the count, once for each field that appended a
                        // fragment; together with the time-part skips and the rowid path this
                        // gives the returned total.
                        if(!statement.equals(oldStatement)){
                            if (realLevel==first) sqlvars++; // not the same sentence we have had before
                        }

                        oldStatement=statement;
                        realfield++;

                    }
                }

                // Stored under realLevel, so levels skipped for time parts leave no gap in
                // stmtStartpos.
                crsr.stmtStartpos.set(realLevel, statement); // one complete level on each item of the list

                Logger.getInstance().writeDevToLog("BuildStartPosStmt(): level: %1$s = %2$s", realLevel,
                        crsr.stmtStartpos.get(realLevel));
                realLevel++;
            }
        }

        // After the loop level equals segs, so strtposCnt is realSegs, the number of stored
        // levels; the rowid path gives 1.
        crsr.strtposCnt = level - timeCnt;

        Logger.getInstance().writeDevToLog("BuildStartPosStmt(): <<<<< sqlvars = %1$s", sqlvars);

        return sqlvars;
    }


    /**
     * Produces the backward form of a statement by swapping comparison operators and sort
     * directions, each string in tmpfr being paired with the one at the same index in tmpto.
     */
    public String sql3StmtReverseOrder(String sql3Stmt) {

        Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): >>>>>");
        String[] tmpfr = { ">", "<" };
        String[] tmpto = { "<", ">" };

        // replace <> with ><
        String tmpStmt = StrUtil.searchAndReplace(sql3Stmt, tmpfr, tmpto);

        // and replace sort direction: ASC <-> DESC
        tmpfr = new String[3];
        tmpfr[0] = " ASC";
        tmpfr[1] = " DESC";
        // " DESC," has its own entry, mapped to " ASC, " with a trailing space after the comma.
        tmpfr[2] = " DESC,";

        tmpto = new String[3];
        tmpto[0] = " DESC";
        tmpto[1] = " ASC";
        tmpto[2] = " ASC, ";

        tmpStmt = StrUtil.searchAndReplace(tmpStmt, tmpfr, tmpto);

        Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): <<<<< \n\tSQL: %1$s", tmpStmt);

        return tmpStmt;
    }

    /**
     * Returns false on every call; the definition is not read.
     */
    public boolean IsSql3DateToDate( DatabaseDefinition dbDefinition){
        boolean retValue;
        retValue = false;
        return retValue;
    }

    /**
     * Leaves fieldlist untouched and returns 0.
     */
    public int buildAllDBHFieldListStmt(GatewayAdapterCursor dbCrsr , String fieldlist) {
        return 0;
    }

    /**
     * Appends ORDER BY terms to stmt.argvalue, one per key segment plus a tie-breaker when needed;
     * with a null key it orders by posKey for views or rowid for tables, except for BATCH cursors,
     * which get nothing. pos starts at 0 and is only replaced by the result of a recursive call,
     * so every path returns 0.
     */
    public final int buildOrderByStmt( GatewayAdapterCursor dbCrsr ,RefObject<String> stmt , DBKey key) {
        DBField fld;
        DBSegment seg;
        DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
        String fldName;
        Boolean addPrefix = false;
        int pos = 0;
        Boolean firstSeg = true;
        Boolean keyNullable;
        String  prefix="";
        String myPrefix ;
        int dbCrsrIndex;

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);
        Sql3Dbd dbdDef = dbdTbl.get(dbh);
        
        Logger.getInstance().writeDevToLog("BuildOrderByStmt(): >>>>>");

        // Join cursors qualify each column with a table prefix built on sql3PrefixBuf.
        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
            prefix = sql3PrefixBuf;
            addPrefix = true;
        }
        if (key != null) {
            Logger.getInstance().writeDevToLog("BuildOrderByStmt(): key is not NULL PTR");
            keyNullable = (Boolean)checkKeyNullable( dbCrsr, true);
            for (int segNum = 0; segNum < key.Segments.size(); segNum++) {
                seg = key.Segments.get(segNum);
                fld = seg.getField();
                // Time-string fields that are part of a date-time pair are left out of the
                // ordering.
                if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0))
                    continue;
                fldName = fld.getDbName();
                if (addPrefix) {
                    // A cursor index of 9999 selects the first dbhPrefix entry; any other index is
                    // mapped through sourceDbh to its dbhPrefix entry.
                    dbCrsrIndex = sql3GetDbCrsrIndex(dbCrsr, fld);
                    if (dbCrsrIndex == SqliteConstants.NULL_INDEX) {
                        prefix=prefix+ (String.format("%1$s.", gwCursor.dbhPrefix.get(0)));
                    }
                    else {
                        prefix=prefix+ (String.format("%1$s.", gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get(dbCrsrIndex))));
                    }
                }
                // skip fields that are already part of the ORDER BY list
                if ( stmt.argvalue.contains( (prefix + fldName + " ") ) == false) {
                    // firstSeg flips only after a term is written, so skipped segments never cause
                    // a leading comma.
                    if (!firstSeg) {
                        // An ASCENDING cursor keeps each segment's own direction and any other
                        // cursor direction inverts it, e.g. an ascending segment "name" on a
                        // descending cursor appends ",name DESC".
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s ASC ", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s DESC", prefix, fldName));
                            }
                        }
                        else {
                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s DESC", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s ASC ", prefix, fldName));
                            }
                        }
                    }
                    else {
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s ASC ", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s DESC", prefix, fldName));
                            }
                        }
                        else {
                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s DESC", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s ASC ", prefix, fldName));
                            }
                        }
                        firstSeg = false;
                    }
                }
            }
            // a non-unique or nullable key needs an extra column to make the order unique
            if (key.checkMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK) || ((keyNullable && (key !=gwCursor.posKey)))) {

                    // Views get posKey's columns as the tie-breaker through a recursive call; for
                    // a nullable key this branch is not taken when key is already posKey.
                    if (dbdDef.isView) {
                        pos =    buildOrderByStmt( dbCrsr, stmt,gwCursor.posKey);
                    }
                    else {
                        // Tables use rowid, qualified for join cursors with the first dbhPrefix
                        // entry, and its direction follows only the cursor direction, not a
                        // segment mask.
                        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
                            prefix=prefix+ ( String.format("%1$s.", gwCursor.dbhPrefix.get(0)));
                        }
                        if (!firstSeg) {
                            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$srowid ASC ", prefix));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$srowid DESC", prefix));
                            }
                        }
                        else {
                            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$srowid ASC ", prefix));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$srowid DESC", prefix));
                            }
                        }
                    }

            }
        }
        else {

                // With no key, BATCH cursors get no ORDER BY terms; other cursors order by posKey
                // for views or by rowid for tables.
                if (dbdDef.isView) {
                    if (dbCrsr.getDefinition().getCursorMode() != CursorMode.BATCH) {
                        pos =   buildOrderByStmt( dbCrsr, stmt,gwCursor.posKey);
                    }
                }
                else {
                    if (dbCrsr.getDefinition().getCursorMode() != CursorMode.BATCH) {
                        myPrefix = "";
                        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
                            prefix = sql3PrefixBuf;
                            myPrefix=myPrefix+ ( String.format("%1$s.", gwCursor.dbhPrefix.get(0)));
                        }
                        // E.g. a join cursor whose first dbhPrefix entry is "a" and that runs
                        // ascending appends "a.rowid  ASC"; a non-join descending cursor appends
                        // "rowid DESC".
                        String tempStr = (String.format("%1$s%2$s", myPrefix, "rowid"));
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
                            stmt.argvalue =stmt.argvalue+ ( String.format("%1$s  ASC", tempStr));
                        }
                        else {
                            stmt.argvalue =stmt.argvalue+ ( String.format("%1$s DESC", tempStr));
                        }
                    }
                }

        }

        Logger.getInstance().writeDevToLog("BuildOrderByStmt(): <<<<<\n\tSQL: %1$s", stmt);
        return pos;
    }

    /**
     * Appends the select column list for every field of the cursor definition to
     * refStatement.argvalue, comma separated with each column followed by a space, and returns 0.
     */
    public int buildFieldListStmt( GatewayAdapterCursor dbCrsr , RefObject<String> refStatement , boolean addPrefix) {

        DBField fld;
        DataSourceDefinition dbh =   dbCrsr.getDefinition().DataSourceDefinition;
        String fldName;
        int pos = 0;
        int i;
        String tempPrefex = "";
        boolean firstFld = true;

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);

        Logger.getInstance().writeDevToLog("BuildFieldListStmt(): >>>>>");
        
        // With addPrefix, sql3PrefixBuf is only the starting value; each field replaces it with
        // its own "prefix." from dbhPrefix via sourceDbh[i], so sourceDbh needs an entry for every
        // field index.
        if (addPrefix) {
            tempPrefex = sql3PrefixBuf;
        }
        for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
            fld = dbCrsr.getDefinition().getFieldsDefinition().get(i);
            // Time halves of date-time pairs produce no column, and firstFld stays true until a
            // column is written, so no stray comma appears.
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0))
                continue;
            fldName = fld.getDbName();
            if (addPrefix) {
                tempPrefex = (String.format("%1$s.", gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get(i))));
            }
            if (!firstFld) {
                refStatement.argvalue= refStatement.argvalue+( ",");
            }
            else {
                firstFld = false;
            }
            // date and time columns are read through SQLite date/time functions
            if ((fld.getStorage() == Enums.FldStorage.DATE_STRING) && ( sql3DateType( dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING) && (   (sql3DateType( dbh,  fld) ==SqliteEnums.DateType.DATE_TO_DATE))) {
                
                // && binds before ||, so wrapping applies to date strings whose date type is not
                // DATE_TO_SQLCHAR, or to time strings whose type is DATE_TO_DATE. Time strings
                // with a nonzero partOfDateTime never get here, so DATETIME is used only for date
                // fields paired with a time, e.g. field d gives "DATETIME(d) ".
                if ((fld.getPartOfDateTime() != 0) ){
                    refStatement.argvalue= refStatement.argvalue+( String.format("DATETIME(%1$s%2$s) ", tempPrefex, fldName));
                }else if ((fld.getStorage() == Enums.FldStorage.TIME_STRING)) {
                    refStatement.argvalue= refStatement.argvalue+( String.format("TIME(%1$s%2$s) ", tempPrefex, fldName));
                }else {
                    refStatement.argvalue= refStatement.argvalue+( String.format("DATE(%1$s%2$s) ", tempPrefex, fldName));
                }
            }   else  {
                
                // Other columns are written unchanged with their prefix, e.g. "a.name ".
                refStatement.argvalue= refStatement.argvalue+( String.format("%1$s%2$s ", tempPrefex, fldName));
            }
        }

        Logger.getInstance().writeDevToLog("BuildFieldListStmt(): <<<<<\n\tSQL: %1$s", refStatement);
        return pos;
    }

    /**
     * Replaces fieldlist with the comma-separated key columns, plus a trailing rowid for tables
     * when the key is non-unique or nullable. Nothing is written when the cursor definition's Key
     * is null, though the columns themselves come from the key argument. Returns 0.
     */
    public final int buildKeyFieldListStmt( GatewayAdapterCursor dbCrsr ,RefObject<String> fieldlist , DBKey key , boolean hasPrefix) {
        DBSegment seg;
        DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
        int segNum;
        int dbCrsrIndex;
        int pos = 0;
        String fldName;
        boolean addPrefix = false,keyUnique,keyNullable;
        // The prefix starts as a single space, so a non-join cursor with segments a and b gives "
        // a, b".
        String  prefix=" ";
        boolean isNotTimePart;
        Sql3Dbd dbdDef;
        fieldlist.argvalue = "";

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);
        dbdDef = dbdTbl.get(dbh);

        Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): >>>>> hasPrefix = %1$s", hasPrefix);
        if (dbCrsr.getDefinition().Key != null) {
            keyUnique = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
            keyNullable = checkKeyNullable(dbCrsr, true);
            if (dbCrsr.getCursorType() == CursorType.JOIN) {
                prefix = sql3PrefixBuf;
                addPrefix = true;
            }
            for (segNum = 0; segNum < key.Segments.size(); segNum++) {
                seg = key.Segments.get(segNum);
                // Time halves of date-time pairs are left out, as in the ORDER BY builder.
                isNotTimePart = ((seg.getField().getStorage() != Enums.FldStorage.TIME_STRING) || (seg.getField().getPartOfDateTime() == 0));
                if (isNotTimePart) {
                    if (segNum>0) {
                        fieldlist.argvalue= fieldlist.argvalue+( ",");
                    }
                    fldName =  seg.getField().getDbName();
                    if (addPrefix) {
                        dbCrsrIndex = sql3GetDbCrsrIndex( dbCrsr, seg.getField());
                        if (dbCrsrIndex == SqliteConstants.NULL_INDEX) {
                            prefix+=( String.format("%1$s.", gwCursor.dbhPrefix.get(0)));
                        }
                        else {
                            //prefix sql3PrefixBuf is already prepared.
                            prefix+=( String.format("%1$s.", gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get(dbCrsrIndex))));
                        }
                    }

                    fieldlist.argvalue= fieldlist.argvalue+(( String.format("%1$s%2$s", prefix, fldName)));
                }
            }
            // The test equals !keyUnique || keyNullable; e.g. a nullable unique key with segments
            // a and b on a table gives " a, b, rowid", while views never get rowid.
            if ((!keyUnique) || (keyUnique && keyNullable)) {
                if (!dbdDef.isView) {
                    if (dbCrsr.getCursorType() == CursorType.JOIN) {
                        prefix+=( String.format("%1$s.", gwCursor.dbhPrefix.get(0)));
                    }
                    fieldlist.argvalue= fieldlist.argvalue+(( String.format(",%1$s%2$s", prefix, "rowid")));
                }
            }
        }

        Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): <<<<<\n\tSQL: %1$s",fieldlist.argvalue);
        return pos;
    }

/**
 * Builds "DELETE FROM table WHERE ..." into statement, stores the WHERE part in
 * gwCursor.stmtWhereKey, and returns the number of WHERE parameters.
 */
public final int buildDeleteStmt(GatewayAdapterCursor dbCrsr) {
    Sql3Dbd dbdDef;
    GatewayCursor gwCursor;
    int cnt = 0;

    gwCursor = gatewayCursorTbl.get(dbCrsr);
    dbdDef = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    // statement is cleared first because the WHERE text is read back from it after the branch.
    statement="";
    Logger.getInstance().writeDevToLog("BuildDeleteStmt(): >>>>>");
 
        if (dbdDef.isView) {
            // For views the condition is built from the current position, and its count becomes
            // the return value.
            cnt =   buildWhereViewStmt( dbCrsr, dbCrsr.getDefinition().getCurrentPosition() ,0);
        }
        else {
            // Tables delete by rowid with one bound parameter; for table T the final text is
            // "DELETE FROM T WHERE  rowid = ?" and cnt is 1.
            statement=statement+( String.format(" %1$s = ?", "rowid"));
            ++cnt;
        } 
    gwCursor.stmtWhereKey = statement;
    // The WHERE text is now saved in stmtWhereKey, so statement can be overwritten with the full
    // command.
    statement =String.format("DELETE FROM %1$s WHERE %2$s", dbdDef.tableName, gwCursor.stmtWhereKey);

    Logger.getInstance().writeDevToLog("SQL3StmtBuildDelete(): <<<<<\n\tSQL: %1$s", statement);
    return cnt;
}

  /**
   * make an update-record statement for the current record of the cursor.
   * 
   * @param dbCrsr
   * @return number of bind variables in the statement
   */
  public final int buildUpdateStmt(GatewayAdapterCursor dbCrsr) {
    // Counts bind values: one per non-null field written, plus those from the WHERE clause.
    int ret = 0;
    DBField fld;
    int fldIdx;
    String name;
    String bindParam;
    boolean coma = true;
    boolean nullFlds = false;
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    Logger.getInstance().writeDevToLog("BuildUpdateStmt(): >>>>>");

    crsr = gatewayCursorTbl.get(dbCrsr);

    // The descriptor must already exist; a missing entry would make the tableName access throw a
    // NullPointerException.
    sql3Dbd = dbdTbl.get(dbh);

    statement = "";
    statement += String.format("UPDATE %1$s SET ", sql3Dbd.tableName);

    for (fldIdx = 0; fldIdx < dbCrsr.getDefinition().getFieldsDefinition().size(); fldIdx++) {
      fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldIdx);

      // Only fields marked as updated go into the SET list, and a field whose db type checks as
      // INTEGER PRIMARY KEY (a rowid alias in SQLite) is never written.
      if (!dbCrsr.getDefinition().getIsFieldUpdated().get(fldIdx))
        continue;
      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      name = fld.getDbName();
      // A time field that is part of a datetime adds no SET text of its own. When it holds a value
      // it still adds one to ret, so the returned count can exceed the number of "?" in the SET
      // list.
      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        if (!fld.isAllowNull() || !dbCrsr.getCurrentRecord().isNull(fldIdx))
          ret++;
        continue;
      }

      //
      // set field coma
      //
      if (coma)
        coma = false;
      else
        statement += ", ";

      // A null value is written as the literal NULL with no bind. nullFlds records that the SET
      // list is still non-empty even when ret stays 0.
      if (fld.isAllowNull() && dbCrsr.getCurrentRecord().isNull(fldIdx)) {
        bindParam = String.format("%1$s", "NULL");
        nullFlds = true;
      }
      else {
        // Depending on the date type, the placeholder is wrapped as DATETIME(?), TIME(?) or
        // DATE(?), so SQLite converts the bound value.
        if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
          if (fld.getPartOfDateTime() != 0)
            bindParam = String.format("%1$s", "DATETIME(?)");
          else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
            bindParam = String.format("%1$s", " TIME(?)");
          else
            bindParam = String.format("%1$s", " DATE(?)");
        }
        else
          bindParam = String.format("%1$s", "?");
        ret++;
      }

      // A differential update adds the bound value to the stored one, treating a stored NULL as 0;
      // for column QTY this gives "QTY = IFNULL(QTY, 0) + ?".
      if (fld.getDiffUpdate() == 'Y') {
        statement += String.format("%1$s = IFNULL(%2$s, 0) + %3$s", name, name, bindParam);
      }
      else
        statement += String.format("%1$s = %2$s", name, bindParam);
    }

    // add the WHERE clause only when there is something to update
    if (ret > 0 || nullFlds) {
      // A view has no usable rowid, so the row is matched through buildWhereViewStmt, whose bind
      // count is added to ret.
      if (sql3Dbd.isView) {
        statement += " WHERE ";
        ret += buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0);
      }
      else {
        // Example: with updated fields A and B on table T the result is "UPDATE T SET A = ?, B = ?
        // WHERE rowid = ?" and the method returns 3.
        statement += String.format(" WHERE %1$s = ?", "rowid");
        ret++;
      }
    }

    Logger.getInstance().writeDevToLog("BuildUpdateStmt(): <<<<<\n\tSQL: %1$s", statement);
    return ret;
  }

  /**
   * build where key statement; not implemented, always returns 0.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   * @param key
   * @param hasPrefix
   * @return 0
   */

  public int buildWhereKeyStmt(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars, DBKey key, boolean hasPrefix) {

    int where_variables_count = 0;
    return where_variables_count;
  }

  /**
   * build where key full statement with values; not implemented.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   */

  public void sql3BuildWhereFullWithValues(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars) {
  }

  /**
   * build where statement for cursor start position; not implemented, always returns 0.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   * @param key
   * @param hasPrefix
   * @return 0
   */

  public int buildDbposToWhereKeyStmt(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars, DBKey key, boolean hasPrefix) {

    int where_variables_count = 0;
    return where_variables_count;
  }

  // allocate a cursor entry (reusing a free one) when cursorIdx is 9999,
  // otherwise keep the existing cursor; returns the cursor index
  public int sql3CursorAlloc(String name, int cursorIdx) {
    Sql3Cursor cursor = null;
    int i;

    Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): >>>>> cursor name - %1$s", name);

    // 9999 means the caller has no cursor yet; any other value is returned unchanged without
    // touching the table.
    if (cursorIdx == SqliteConstants.NULL_CURSOR) {
      // if not reusing existing cursor, allocate new cursor
      // find first disused cursor index in which we can store the new cursor
      Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor does not exist, allocating new");
      // Released slots are null and are skipped, so only allocated cursors that are not in use are
      // reused. If none is found, i ends equal to the size and a new entry is appended at that
      // index.
      for (i = 0; i < cursorTbl.size(); i++) {
        cursor = cursorTbl.get(i);
        if (cursor != null && !cursor.inUse)
          break;
      }

      // no free cursors available, allocate new array cell in cursors array
      if (i == cursorTbl.size()) {
        cursor = new Sql3Cursor();
        cursorTbl.add(cursor);
      }
      // The slot index is appended to the name, so name "crsr" in slot 3 becomes "crsr3".
      cursor.name = String.format("%s%d", name, i);
      cursor.inUse = true;
      cursor.inputSqlda = null;
      cursor.outputSqlda = null;
      // 9999 again marks "not yet assigned" for the start position level and the statement index.
      cursor.startPosLevel = SqliteConstants.NULL_LEVEL;
      cursor.doOpen = true;
      cursor.stmtIdx = SqliteConstants.NULL_STMT;
      cursor.isRange = false;
    }
    // if reusing existing cursor
    else {
      i = cursorIdx;

      Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor exist, doing nothing");
    }

    Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): <<<<< cursor index = %1$s", i);

    return i;
  }

  /**
   * Frees both descriptor areas when present, then nulls the slot. The index must hold a live
   * cursor, since a null slot is dereferenced before any check.
   */
  public void Sql3CursorRelease(int cursorIdx) {

    if (cursorTbl.get(cursorIdx).inputSqlda != null)
      cursorTbl.get(cursorIdx).inputSqlda.sql3SqldaFree();
    if (cursorTbl.get(cursorIdx).outputSqlda != null)
      cursorTbl.get(cursorIdx).outputSqlda.sql3SqldaFree();
    cursorTbl.set(cursorIdx, null);
  }

  //
  // allocation of Sql3Dbd structure
  //
  public final int sql3DbdAlloc(DataSourceDefinition dbh) {
    // Always returns 0. Putting a second descriptor for the same definition replaces the first
    // one.
    int i = 0;
    Sql3Dbd dbd;

    Logger.getInstance().writeDevToLog("Sql3DbdAlloc(): >>>>>");

    dbd = new Sql3Dbd();

    dbdTbl.put(dbh, dbd);

    dbd.arrayBufferSize = SqliteConstants.NULL_ARRAY_SIZE;
    dbd.isView = false;

    dbd.isPhysicalLock = false;

    dbd.tableName = "";
    dbd.databaseName = "";
    dbd.fullName = "";

    Logger.getInstance().writeDevToLog("Sql3DbdAlloc(): <<<<< Sql3Dbd index = %1$s", i);
    return i;
  }

  //
  // allocate a statement entry (reusing a free one) when stmtIdx is 9999,
  // otherwise keep the existing statement; returns the statement index
  //
  public final int sql3StmtAlloc(String stmtName, int stmtIdx, String databaseLocation) {
    int i;
    Sql3Stmt stmt = null;

    Logger.getInstance().writeDevToLog("Sql3StmtAlloc: >>>>> stmt name - %1$s", stmtName);

    // find first available free statement
    if (stmtIdx == SqliteConstants.NULL_STMT) {
      Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt does not exist, allocating new");
      // Unlike cursors, statement slots are never nulled here, so the search reuses the first
      // entry with inUse false.
      for (i = 0; i < stmtTbl.size(); i++) {
        stmt = stmtTbl.get(i);
        if (!stmt.inUse)
          break;
      }

      // no available free statemnts found, allocate a new one
      if (i == stmtTbl.size()) {
        stmt = new Sql3Stmt();
        stmtTbl.add(stmt);
      }

      // The entry stores its own index so it can be located from the statement object.
      stmt.idx = i;
      stmt.name = String.format("%s%d", stmtName, i);
      stmt.inUse = true;
      stmt.isPrepared = false;
      stmt.isOpen = false;
    }
    else {
      i = stmtIdx;
      Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt already exist, doing nothing");
    }

    Logger.getInstance().writeDevToLog("Sql3StmtAlloc: <<<<< statement index = %1$s", i);
    return i;
  }

  //
  // set the cursor's null indicator per field: 1 if the field is null, else 0.
  // updateBlob is set when a handled field is a blob.
  //
  public final void initializeCrsrNullIndicator(GatewayCursor crsr, GatewayAdapterCursor dbCrsr, boolean ForInsert,
      RefObject<Boolean> updateBlob) {
    int i;
    DBField fld;
    // Cleared first, so it ends true only if a handled field is a blob. On insert, fields that are
    // not updated are skipped and cannot set it.
    updateBlob.argvalue = false;

    Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): >>>>> # of fields = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

    for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
      fld = dbCrsr.getDefinition().getFieldsDefinition().get(i);

      // on insert only updated fields are handled
      if (ForInsert && !dbCrsr.getDefinition().getIsFieldUpdated().get(i))
        continue;

      // A field that does not allow null always gets indicator 0, even if the record marks it
      // null.
      if (fld.isAllowNull()) {
        if (dbCrsr.getCurrentRecord().isNull(i)) {
          crsr.nullIndicator.set(i, 1);
          Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): field index  %d is null", i);
        }
        else
          crsr.nullIndicator.set(i, 0);

      }
      else
        crsr.nullIndicator.set(i, 0);

      if (fld.isBlob())
        updateBlob.argvalue = true;

    }

    Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): <<<<< fldIdx = %1$s", i);
  }

  //
  // select using key; not implemented, always returns 0.
  //
  public final int sql3SelectUsingKey(GatewayAdapterCursor db_crsr, DBKey key) {
    return 0;
  }

  //
  // new timestamp; not implemented, clears the indicator and returns 0.
  //
  public final int sql3GetNewTs(GatewayAdapterCursor db_crsr, String tsFldName, String tsSqldata, RefObject<Integer> tsSqlind) {
    tsSqlind.argvalue = 0;
    return 0;
  }

  //
  // return true field is a field of the current records definition
  //
  public final boolean sql3IsDbCrsrField(GatewayAdapterCursor dbCrsr, DBField fld) {
    int i;

    // Compares by reference, so an equal but distinct DBField object gives false.
    for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
      if (fld == dbCrsr.getDefinition().getFieldsDefinition().get(i))
        return true;
    return false;
  }

  //
  // check the position key segments against the cursor's fields: a segment outside
  // the fields (other than the magic or identity field) or a segment field in the
  // view that is not updated gives false
  //
  public final boolean sql3AllKeySegmentsInView(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    boolean allSegsInView = true;
    DBKey posKey;
    DBSegment seg;
    int segIdx;
    int i;

    crsr = gatewayCursorTbl.get(dbCrsr);
    sql3Dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

    posKey = crsr.posKey;
    // With no position key there is nothing to check, and the result is true.
    if (posKey == null)
      return allSegsInView;

    // keyArray is built lazily and holds one value per key segment; a value at or beyond the field
    // count means the segment lies outside the cursor's fields.
    if (crsr.keyArray == null)
      sql3MakeDbpoSegArray(dbCrsr);

    for (segIdx = 0; segIdx < posKey.Segments.size(); segIdx++) {
      seg = posKey.Segments.get(segIdx);
      // An out-of-range segment fails at once unless its field is the magic or identity field.
      if (crsr.keyArray.get(segIdx) >= dbCrsr.getDefinition().getFieldsDefinition().size()) {
        if (seg.getField() == sql3Dbd.magicFld || seg.getField() == sql3Dbd.identityFld)
          continue;
        else
          return false;
      }
      if (seg.getField() == sql3Dbd.magicFld || seg.getField() == sql3Dbd.identityFld)
        continue;

      // a segment field that is in the view must be updated
      for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
        if (dbCrsr.getDefinition().getFieldsDefinition().get(i) == seg.getField()
            && !dbCrsr.getDefinition().getIsFieldUpdated().get(i)) {
          allSegsInView = false;
          break;
        }

      if (!allSegsInView)
        break;
    }

    return allSegsInView;
  }

	/**
	 * Returns true when no real position was produced: every view key segment was null, or a join
	 * or outer row had a null row id. Otherwise it returns false after filling dstDbpos from the
	 * cursor's shared dbPosBuf.
	 */
	public final boolean buildDbPos(DbPos dstDbpos, GatewayAdapterCursor db_crsr, Sql3Sqlda output)
	{
		boolean nullFields = true;
		int keyLen;
		GatewayCursor gtw_crsr;
		DBSegment seg;
		DBField fld;
		DBKey posKey;
		java.util.ArrayList<Sql3SqlVar> outVars;
		Sql3Dbd dbd;
		DataSourceDefinition dbh;
		byte[] buf;
		int pos = 0;
		RefObject<GatewayCursor> refObject1;
		RefObject<Sql3Dbd> refObject2;
		int segIdx;

		gtw_crsr = null;
		dbd = null;
		// Both lookups must succeed, because gtw_crsr and dbd are dereferenced below without
		// checks.
		dbh = db_crsr.getDefinition().DataSourceDefinition;
		outVars = output.sqlVars;

		refObject1 = new RefObject<GatewayCursor>(gtw_crsr);
		refObject1.argvalue = gatewayCursorTbl.get(db_crsr);
		gtw_crsr = refObject1.argvalue;
		refObject2 = new RefObject<Sql3Dbd>(dbd);
		refObject2.argvalue = dbdTbl.get(dbh);
		dbd = refObject2.argvalue;

		// The cursor's own buffer is written in place and then passed to dstDbpos, so each call
		// overwrites what the previous call left in it.
		buf = gtw_crsr.dbPosBuf; // dbpos local buffer

		Logger.getInstance().writeDevToLog("BuildDbPos(): >>>>>"); //$NON-NLS-1$

		if (dbd.isView)
		{
			posKey = gtw_crsr.posKey;
			// Segment segIdx reads its value from outVars at index keyArray.get(segIdx), so
			// keyArray must already have one entry per segment when a view is handled here.
			for (segIdx = 0; segIdx < posKey.Segments.size(); segIdx++)
			{
				seg = posKey.Segments.get(segIdx);
				fld = seg.getField();
				// The parsing and formatting in this block run only at DEVELOPMENT log level or
				// higher and affect nothing but the log.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				{
					Logger.getInstance().writeDevToLog("BuildDbPos(): using sqlvar[%1$s]", gtw_crsr.keyArray.get(segIdx)); //$NON-NLS-1$
					if (fld.isNumber())
					{
						if (fld.storageFldSize() == 2)
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s", //$NON-NLS-1$
									outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlName,
									Short.parseShort(outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData.toString()));
						else if (fld.storageFldSize() == 4)
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s", //$NON-NLS-1$
									outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlName,
									Long.parseLong(outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData.toString()));
						else
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s", //$NON-NLS-1$
									outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlName,
									outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData.toString());
					}
					else
						Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s", //$NON-NLS-1$
								outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlName,
								outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData.toString());

				}

				// A null segment is written as a zero length with no data bytes, so it takes
				// exactly 2 bytes in the buffer.
				if (outVars.get(gtw_crsr.keyArray.get(segIdx)).nullIndicator == 1)
				{
					keyLen = 0;
					java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(2);
					keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);

					copyBytes(keyBuff.putShort((short) keyLen).array(), buf, pos);
					pos += 2;

					Logger.getInstance().writeDevToLog("BuildDbPos(): NULL dbpos field %1$s, slen = %2$s", //$NON-NLS-1$
							db_crsr.getFieldIndex(seg.getField()), (short) keyLen);
				}
				else
				{
					nullFields = false;
					if (!fld.isDefaultStorage())
						keyLen = (short) seg.getField().getLength();
					else
						keyLen = (short) fld.getLength();

					// Dates stored as strings, unless their date type is DATE_TO_SQLCHAR, and
					// times stored as strings with DATE_TO_DATE get a fixed length instead of the
					// field length. That length is 19 when the field is part of a date-time pair
					// or its db type is DATETIME, and 10 otherwise.
					if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) ||
							((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)))
					{
						if (fld.getPartOfDateTime() > 0 || ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) //$NON-NLS-1$
							keyLen = 19;
						else
							keyLen = 10;
					}

					// The length prefix is a little-endian short: a keyLen of 10 is written as
					// bytes 0x0A 0x00.
					java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(2);
					keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
					copyBytes(keyBuff.putShort((short) keyLen).array(), buf, pos);
					pos += 2;

					// String values are copied as String.getBytes() output in the platform default
					// charset, starting just after the length prefix.
					if (outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR)
						copyBytes(((String)outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData).getBytes(), buf, pos);
					else if (fld.getDbType() != null && fld.getDbType().contains("REAL") && fld.getLength() == 8)
					{
						{
							// For an 8-byte REAL field, the value is read as a Float, widened to
							// double and written as 8 little-endian bytes.
							float f = ((Float)(outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData)).floatValue();
							double d = (double)f;
							java.nio.ByteBuffer keyBuff2 = java.nio.ByteBuffer.allocate(8);
							keyBuff2.order(java.nio.ByteOrder.LITTLE_ENDIAN);
							copyBytes(keyBuff2.putDouble(d).array(), buf, pos);
						}
					}
					else
					{
						// For DBTIME values no data bytes are written, but the offset still
						// advances by keyLen below.
						if (outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlType != SqliteEnums.Sql3Type.SQL3TYPE_DBTIME)
						{
							byte[] bytes = convertBytes(outVars.get(gtw_crsr.keyArray.get(segIdx)).sqlData);
							copyBytes(bytes, buf, pos);
						}
					}
					// Each non-null segment occupies 2 + keyLen bytes whatever the actual data
					// size. For example, segments of length 4 and 10 end at offset 2+4+2+10 = 18.
					pos += keyLen;
					Logger.getInstance().writeDevToLog(
							"BuildDbPos(): NON NULL dbpos field %d, slen = %d", //$NON-NLS-1$ 
							db_crsr.getFieldIndex(seg.getField()), (short) keyLen);

				}
			}

			dstDbpos.set(buf);

		}

		else
		{

			int sql3RowId = 0;
			int segNum;
			boolean DbPosIsZero = false;

			// For join and outer-join parts with a key array, the row id comes from the first
			// mapped index, and a null there means no position is built. For any other cursor, the
			// row id is taken from the last output variable, sqld - 1.
			if (((db_crsr.getCursorType() == CursorType.PART_OF_JOIN) || (db_crsr.getCursorType() == CursorType.MAIN_PART_OF_JOIN) || (db_crsr.getCursorType() == CursorType.PART_OF_OUTER)) && (gtw_crsr.keyArray != null))
			{
				segNum = gtw_crsr.keyArray.get(0);

				if (output.sqlVars.get(segNum).nullIndicator == 1)
					DbPosIsZero = true;
			}
			else
				segNum = output.sqld - 1;

			if (!DbPosIsZero)
			{
				// The row id stays 0 when there are no output variables or the chosen one holds
				// null, and a non-null value must be an Integer.
				if (output.sqlVars.size() > 0 && output.sqlVars.get(segNum).sqlData != null)
					sql3RowId = (Integer)output.sqlVars.get(segNum).sqlData;

				// create a dbpos key
				keyLen = 4;
				java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(4);
				keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
				// pos takes copyBytes' return value and is used as the offset for the row id.
				pos = copyBytes(keyBuff.putInt(keyLen).array(), buf, 0);

				keyBuff = java.nio.ByteBuffer.allocate(4);
				keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
				copyBytes(keyBuff.putInt(sql3RowId).array(), buf, pos);
				// The same buffer also becomes the definition's current position, as well as
				// dstDbpos.
				db_crsr.getDefinition().getCurrentPosition().set(buf);
				nullFields = false;
				dstDbpos.set(buf);
			}

			Logger.getInstance().writeDevToLog(
					"BuildDbPos(): rowid = %1$s", gtw_crsr.output.sqlVars.get(gtw_crsr.output.sqld - 1).sqlData); //$NON-NLS-1$ 

		}
		Logger.getInstance().writeDevToLog("BuildDbPos(): <<<<<"); //$NON-NLS-1$
		return nullFields;
	}

	public int sql3BuildWhereKeyWithValues(GatewayAdapterCursor db_crsr, DBKey key, String stmtBuf,
										   int stmtSizeInChars, int recNo)
	{
		return 0;
	}

	/**
	 * Rebuilds the view position for the cursor's current row using the same segment layout as
	 * buildDbPos. magicKey replaces the data of MAGICKEY fields, and isInternalKey controls the
	 * differential-update and identity handling. When the source is not a view, or the cursor has
	 * no position key, only log lines are written.
	 */
	public void sql3DbposBuildFromBuf(DbPos dstDbpos, GatewayAdapterCursor db_crsr, long magicKey, boolean isInternalKey)
	{
		GatewayCursor gtwCrsr;
		DBSegment seg;
		DBField fld;
		DBKey posKey;
		Sql3Dbd dbd;
		DataSourceDefinition dbh;
		byte[] buf;
		int psize;
		int cInsert;
		long l;
		short sl;
		String type;
		int sqlvarLen = 0;
		SqliteEnums.Sql3Type dataType;
		Object bufferData;
		String charDateData;
		String dataTypeStr;
		SqliteEnums.DateType dateType;
		RefObject<GatewayCursor> refObject1;
		RefObject<Sql3Dbd> refObject2;
		RefObject<String> refObject3;
		RefObject<Integer> refObject4;
		RefObject<SqliteEnums.Sql3Type> refObject5;
		RefObject<SqliteEnums.DateType> refObject6;
		RefObject<String> refObject7;
		RefObject<SqliteEnums.TypeAffinity> refObject8;
		short slen;
		int segIdx;
		String buf1;
		SqliteEnums.TypeAffinity typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
		boolean dbCrsrField;

		gtwCrsr = null;
		dbd = null;
		bufferData = null;
		dbh = db_crsr.getDefinition().DataSourceDefinition;
		psize = 0;
		type = ""; //$NON-NLS-1$
		sqlvarLen = 0;
		dataType = null;
		charDateData = ""; //$NON-NLS-1$
		dataTypeStr = ""; //$NON-NLS-1$
		dateType = null;
		buf1 = ""; //$NON-NLS-1$

		Logger.getInstance().writeDevToLog("DbposBuildFromBuf(): >>>>>"); //$NON-NLS-1$

		refObject1 = new RefObject<GatewayCursor>(gtwCrsr);
		refObject1.argvalue = gatewayCursorTbl.get(db_crsr);
		gtwCrsr = refObject1.argvalue;
		refObject2 = new RefObject<Sql3Dbd>(dbd);
		refObject2.argvalue = dbdTbl.get(dbh);
		dbd = refObject2.argvalue;
		buf = gtwCrsr.dbPosBuf; // dbpos local buffer

		if (gtwCrsr.posKey != null)
		{
			if (dbd.isView)
			{
				posKey = gtwCrsr.posKey;
				// Builds the segment-to-index map on first use, so that keyArray.get(segIdx) below
				// is valid.
				if (gtwCrsr.keyArray == null)
					sql3MakeDbpoSegArray(db_crsr);
				for (segIdx = 0; segIdx < posKey.Segments.size(); segIdx++)
				{
					seg = posKey.Segments.get(segIdx);
					fld = seg.getField();

					dbCrsrField = false;

					// For a field of the cursor: when its differential-update flag is set and the
					// key is not internal, sql3GetType fills type, length, data type, date type
					// and affinity through the RefObject holders; otherwise the value comes from
					// the current record at the mapped index. Fields outside the cursor take their
					// value from the gateway's output variables.
					if (sql3IsDbCrsrField(db_crsr, fld) == true)
					{
						dbCrsrField = true;
						if (db_crsr.getDefinition().getDifferentialUpdate().get(gtwCrsr.keyArray.get(segIdx).intValue()) && isInternalKey == false)
						{
							refObject3 = new RefObject<String>(type);
							refObject4 = new RefObject<Integer>(sqlvarLen);
							refObject5 = new RefObject<SqliteEnums.Sql3Type>(dataType);
							refObject6 = new RefObject<SqliteEnums.DateType>(dateType);
							refObject7 = new RefObject<String>(dataTypeStr);
							refObject8 = new RefObject<SqliteEnums.TypeAffinity>(typeAffinity);
							sql3GetType(dbh, fld, refObject3, refObject4, refObject5,
									refObject6, refObject7, false, true, refObject8);
							type = refObject3.argvalue;
							sqlvarLen = refObject4.argvalue.intValue();
							dataType = refObject5.argvalue;
							dateType = refObject6.argvalue;
							dataTypeStr = refObject7.argvalue;
							typeAffinity = refObject8.argvalue;
						}
						else
							bufferData = db_crsr.getCurrentRecord().getValue(gtwCrsr.keyArray.get(segIdx));
					}
					else
						bufferData = gtwCrsr.output.sqlVars.get(gtwCrsr.keyArray.get(segIdx)).sqlData;
					// For an internal key, the view's identity field passes its current value to
					// sql3GetNewIdentity.
					if (seg.getField() == dbd.identityFld && isInternalKey)
						sql3GetNewIdentity(db_crsr, (String)bufferData, seg.getField(), seg.getField().getLength());

					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
					{
						Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): using field %1$s", db_crsr.getFieldIndex(seg.getField())); //$NON-NLS-1$
						if (fld.isNumber())
						{
							if (fld.storageFldSize() == 2)
							{
								sl = Short.parseShort(bufferData.toString());
								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", sl); //$NON-NLS-1$
							}
							else
							{
								l = Long.parseLong(bufferData.toString());
								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", l); //$NON-NLS-1$
							}
						}
						else
							Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", bufferData); //$NON-NLS-1$
					}

					// Nulls are detected only for cursor fields, through the current record, so
					// fields outside the cursor always take the non-null path.
					if (dbCrsrField == true && db_crsr.getCurrentRecord().isNull(gtwCrsr.keyArray.get(segIdx)))
					{
						slen = 0;
						java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(2);
						keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
						copyBytes(keyBuff.putShort(slen).array(), buf, psize);
						psize += 2;
						Logger.getInstance().writeDevToLog(
								"SQL3DbposBuildFromBuf(): NULL dbpos field %1$s, slen = %2$s, psize = %3$s", //$NON-NLS-1$
								gtwCrsr.keyArray.get(segIdx), slen, psize);
					}
					else
					{
						if (!fld.isDefaultStorage())
							slen = (short) seg.getField().getLength();
						else
							slen = (short) fld.getLength();

						// Matching date and time strings are turned into internal form by
						// sql3DateToInternal or sql3TimeToInternal before being written, with the
						// 19 or 10 length rule from buildDbPos.
						if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) ||
								((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)))
						{
							if (fld.getPartOfDateTime() > 0 || ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) //$NON-NLS-1$
								slen = 19;
							else
								slen = 10;

							if (fld.getStorage() == Enums.FldStorage.DATE_STRING)
							{
								refObject3 = new RefObject<String>(charDateData);
								sql3DateToInternal((String)bufferData, refObject3, fld.getLength());
								charDateData = refObject3.argvalue;
							}

							else
							{
								refObject3 = new RefObject<String>(charDateData);
								sql3TimeToInternal((String)bufferData, refObject3);
								charDateData = refObject3.argvalue;
							}

							buf1 = charDateData;
							java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(2);
							keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
							copyBytes(keyBuff.putShort(slen).array(), buf, psize);
							psize += 2;
							byte[] bytes = convertBytes(charDateData);
							copyBytes(bytes, buf, psize);
							bufferData = buf1;
						}
						else if (fld.getStorage() == Enums.FldStorage.TIME_STRING &&
								sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)
						{
							refObject3 = new RefObject<String>(charDateData);
							sql3DateToInternal((String)bufferData, refObject3, fld.getLength());
							charDateData = refObject3.argvalue;
							slen = 19;

							java.nio.ByteBuffer keyBuff = java.nio.ByteBuffer.allocate(2);
							keyBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
							copyBytes(keyBuff.putShort(slen).array(), buf, psize);
							psize += 2;
							byte[] bytes = convertBytes(charDateData);
							copyBytes(bytes, buf, psize);
						}
						else
						{
							// ALPHA_LSTRING segments reserve one byte more than the field length.
							if (fld.getStorage() == Enums.FldStorage.ALPHA_LSTRING)
								slen++;

							// Here the length prefix is produced by convertBytes, and psize
							// assumes it takes 2 bytes.
							byte[] bytes = convertBytes(slen);
							copyBytes(bytes, buf, psize);
							psize += 2;

							// MAGICKEY fields use the input magic key
							if (sql3FieldInfoFlag(dbh, seg.getField(), "MAGICKEY") == true) //$NON-NLS-1$
							{
								// The data of MAGICKEY fields is the magicKey argument rather than
								// the row value.
								bytes = convertBytes(magicKey);
								copyBytes(bytes, buf, psize);
							}
							else
							{
								bytes = convertBytes(bufferData);
								copyBytes(bytes, buf, psize);
							}
						}
						// As in buildDbPos, the offset advances by the declared length. For
						// example, an ALPHA_LSTRING field of length 9 moves psize by 2 + 10.
						psize += slen;

						Logger.getInstance()
								.writeDevToLog(
										"SQL3DbposBuildFromBuf(): NON NULL dbpos field %1$s, slen = %2$s, psize = %3$s", //$NON-NLS-1$ 
										gtwCrsr.keyArray.get(segIdx), slen, psize);
					}

				}

				if (isInternalKey)
					cInsert = gtwCrsr.cInsert;

				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): Setting Dbpos,length - %1$s", psize); //$NON-NLS-1$
				dstDbpos.set(buf);
			}
			else
				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): THIS MESSAGE SHOULD NOT BE PRINTED"); //$NON-NLS-1$
		}
		Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): <<<<<"); //$NON-NLS-1$
	}

	// returns the index of fld in the cursor's fields definition, or 9999 if it is not there
	public int sql3GetDbCrsrIndex(GatewayAdapterCursor db_crsr, DBField fld)
	{
		int fldIndex;

		Logger.getInstance().writeDevToLog(
				"Sql3GetDbCrsrIndex(): >>>>> fldName = %1$s, dbCrsr.getDefinition().FieldsDefinition.Count = %2$s", //$NON-NLS-1$
				fld.getDbName(), db_crsr.getDefinition().getFieldsDefinition().size());
		// Matching is by reference, so an equal but distinct DBField instance is not found.
		for (fldIndex = 0; fldIndex < db_crsr.getDefinition().getFieldsDefinition().size(); fldIndex++)
		{
			if (db_crsr.getDefinition().getFieldsDefinition().get(fldIndex) == fld)
				break;
		}

		// The loop ran to the end without a match, so the 9999 sentinel is returned.
		if (fldIndex == db_crsr.getDefinition().getFieldsDefinition().size())
			fldIndex = SqliteConstants.NULL_INDEX;

		Logger.getInstance().writeDevToLog("Sql3GetDbCrsrIndex(): <<<<< returning  %1$s", fldIndex); //$NON-NLS-1$

		return fldIndex;
	}

	public final int sql3ResizeBufferForCrsr(GatewayAdapterCursor db_crsr)
	{
		return 0;
	}
	
	/**
	 * Returns the cursor's cached list mapping each position-key segment to a value index, and
	 * builds it only on the first call. Cursor fields map to their definition index. Other fields
	 * get consecutive indexes after the field definitions and the extra sort keys. For example,
	 * with 5 fields and 1 extra sort key, two such segments get 6 and 7.
	 */
	public java.util.ArrayList<Integer> sql3MakeDbpoSegArray(GatewayAdapterCursor db_crsr)
	{
		GatewayCursor gtwCrsr;
		int pos;
		DBField fld;
		DBKey PosKey;
		int segNum;
		DBSegment seg;
		RefObject<GatewayCursor> refObject1;
		
		gtwCrsr = null;
		refObject1 = new RefObject<GatewayCursor>(gtwCrsr);
		refObject1.argvalue = gatewayCursorTbl.get(db_crsr);
		gtwCrsr = refObject1.argvalue;
		PosKey = gtwCrsr.posKey;
		pos = db_crsr.getDefinition().getFieldsDefinition().size() + gtwCrsr.xtraSortkeyCnt;
		// build aray of the segment to dbcrsr field indexes
		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): >>>>> segs - %1$s", PosKey.Segments.size()); //$NON-NLS-1$
		// Once built, the list is reused as is, so later changes to posKey are not reflected in
		// it.
		if (gtwCrsr.keyArray == null)
		{
			gtwCrsr.keyArray = new java.util.ArrayList<Integer>();
	
			for (segNum = 0; segNum < PosKey.Segments.size(); segNum++)
			{
				seg = PosKey.Segments.get(segNum);
				fld = seg.getField();
				if (sql3IsDbCrsrField(db_crsr, fld) == true)
					gtwCrsr.keyArray.add(sql3GetDbCrsrIndex(db_crsr, fld));
				else
					gtwCrsr.keyArray.add(pos++);
			}
		}
	
		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): <<<<< "); //$NON-NLS-1$
		return gtwCrsr.keyArray;

	}

  /**
   * Returns true if the Database Info of the field contains the parameter param set to "Y" or "y"
   * 
   * @param DataSourceDefinition dbh
   * @param {@link DBField} fld - which is field in target sql table
   * @param String param
   * @return true if param is set to "Y" or "y" in the Database Info, false otherwise.
   */
  public final boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param) {
    // Result is true only when the flag value is exactly "Y" or "y"; empty database info, a
    // missing flag or any other value such as "N" or "yes" gives false.
    boolean returnValue = false;
    String paramValue = null;

    if (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbInfo())) {
      String infoVal = fld.getDbInfo();
      RefObject<String> paramValueRef = new RefObject<String>(paramValue);
      // RefObject stands in for an out parameter; the flag's value comes back in
      // paramValueRef.argvalue.
      checkDatabaseInfoFlag(infoVal, param, paramValueRef);
      paramValue = paramValueRef.argvalue;
      if (!DotNetToJavaStringHelper.isNullOrEmpty(paramValue)) {
        if (paramValue.equals("Y") || paramValue.equals("y")) {
          returnValue = true;
        } else {
          returnValue = false;
        }
      }
    }
    return returnValue;
  }

  /**
   * Fetches the key values for the start position (or the last position) of the cursor
   * 
   * @param {@link GatewayAdapterCursor} dbCrsr - the cursor in target sql table.
   * @param boolean lastPos if true use the gateway cursor's lastPos else use the start position from the definition
   * @return error code
   * 
   */
  public final int Sql3GetKeyForStartPos(GatewayAdapterCursor dbCrsr, boolean lastPos) {
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    int errCode = 0, retCode = 0, cnt = 0;
    int poskeySegs = 0;
    DBKey sortKey = null, posKey = null;
    String prefix = "", noPrefix = "";
    int addPos = 0;

    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gatewayCrsr = crsrRef.argvalue;

    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(sql3Dbd);
    dbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    Sql3Dbd dbd = dbdRef.argvalue;
    Sql3Connection connection = connectionTbl.get(dbd.databaseName);

    Logger.getInstance()
        .writeDevToLog("Sql3GetKeyForStartPos(): >>>>> " + "database = %1$s, table name = %2$s, last_pos = %3$s", connection.dbName, dbd.fullName, lastPos);

    // Reuses or allocates the "Gkey" cursor slot and stores the returned index back on the gateway
    // cursor, so repeated calls keep using the same cursorTbl entry.
    gatewayCrsr.cGkey = sql3CursorAlloc("Gkey", gatewayCrsr.cGkey);
    Sql3Cursor cursor = cursorTbl.get(gatewayCrsr.cGkey);
    if (gatewayCrsr.posKey != null) {
      posKey = gatewayCrsr.posKey;
    }

    // For a join, columns are qualified by the first table's prefix, so the rowid column becomes,
    // for example, "a.rowid"; a single table uses no prefix.
    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix += String.format("%1$s.", gatewayCrsr.dbhPrefix.get(0));
    } else {
      prefix += String.format("%1$s", noPrefix);
    }

    // The key sqlda belongs to the gateway cursor and lives across calls, so it is freed and
    // resized here rather than replaced.
    if (gatewayCrsr.key != null) {
      gatewayCrsr.key.sql3SqldaFree();
    } else {
      gatewayCrsr.key = new Sql3Sqlda(this);
    }

    // Sizes the output sqlda. Example: a real table with a unique, non-nullable two-segment sort
    // key gets 2 slots, otherwise 3 (one extra for ROWID). A view with a non-unique two-segment
    // sort key and a one-segment position key gets 3 slots with addPos = 1.
    if (dbCrsr.getDefinition().Key != null) {
      sortKey = dbCrsr.getDefinition().Key; // use sort key fields as key for table
      boolean iskeyUnique = sortKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
      boolean isKeyNullable = checkKeyNullable(dbCrsr, true);

      if (!dbd.isView) { // real table
        if (iskeyUnique && !isKeyNullable) { // unique, not nullable key
          gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
        } else // add ROWID to key
        {
          gatewayCrsr.key.sql3SqldaAlloc(1 + sortKey.Segments.size());
        }
      } else { // view.
        if (iskeyUnique && !isKeyNullable) { // unique sortkey
          gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
        } else { // not unique or nullable sortkey
          if (!iskeyUnique) { // add poskey segments
            gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
            addPos = posKey.Segments.size();
          } else {
            // Reference comparison: the extra position-key slots are skipped only when both keys
            // are the same DBKey object.
            if (sortKey == posKey) { // sortkey==poskey
              gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
            } else { // add poskey segments
              gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
              addPos = posKey.Segments.size();
            }
          }
        }
      }
    } else { // no sort key: use the poskey segments
      // Without a sort key the whole position key is the key, and all of its segments count in
      // addPos.
      gatewayCrsr.key.sql3SqldaAlloc(posKey.Segments.size());
      addPos = posKey.Segments.size();
    }

    Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view = %1$s, poskey = %2$s, sortkey = %3$s",
        dbd.isView ? "TRUE" : "FALSE", (posKey != null) ? posKey.getKeyDBName() : "null", sortKey.getKeyDBName());

    // In this branch the key is copied straight from the position values and no query is run, so
    // retCode stays 0.
    if (dbd.isView && posKey == sortKey && dbCrsr.getDefinition().Key == null) {
      // Dbpos (which is starpos), include all the fields in the starpos (with NULL included)
      Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view with poskey == sortkey");
      if (lastPos) {
        gatewayCrsr.key.sqld = gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, gatewayCrsr.lastPos, true, false);
      } else {
        gatewayCrsr.key.sqld = gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), true, false);
      }
    } else {
      // Set the key segments of the sort key
      sql3SqldaGetKey(dbCrsr, sortKey, gatewayCrsr.key.sqlVars, false); // don't read the value from dbaccess.

      RefObject<String> statementRef = new RefObject<String>(statement);
      // The generated column list is saved in stmtKeyFields so the SELECT below can reuse it.
      buildKeyFieldListStmt(dbCrsr, statementRef, sortKey, false);
      statement = statementRef.argvalue;
      gatewayCrsr.stmtKeyFields = "";
      gatewayCrsr.stmtKeyFields = statement;

      // Reuses or allocates the "sGkey" statement slot on the same database as the table.
      gatewayCrsr.sGKey = sql3StmtAlloc("sGkey", gatewayCrsr.sGKey, dbd.databaseName);
      Sql3Stmt sql3Stmt = stmtTbl.get(gatewayCrsr.sGKey);

      if (dbd.isView) { // view
        gatewayCrsr.stmtWhereKey = ""; // 'view' with WHERE clause.
        if (lastPos) {
          // The returned count is the number of WHERE placeholders, which decides below whether an
          // input sqlda is needed.
          cnt = buildWhereViewStmt(dbCrsr, gatewayCrsr.lastPos, 0);
        } else {
          cnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getStartPosition(), 0);
        }
        gatewayCrsr.stmtWhereKey = statement;

        statement += String.format("SELECT %1$s FROM %2$s WHERE", gatewayCrsr.stmtKeyFields, gatewayCrsr.stmtAllTables);

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          statement += String.format(" %1$s AND (%2$s)", gatewayCrsr.stmtJoinRanges, gatewayCrsr.stmtWhereKey);
        } else {
          statement += String.format(" (%1$s)", gatewayCrsr.stmtWhereKey);
        }

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinCond)) {
          statement += String.format(" AND (%1$s)", gatewayCrsr.stmtJoinCond);
        }
      } else { // real table
        // A real table row is located by rowid with exactly one placeholder, which the cnt++ below
        // accounts for. The result reads like "SELECT <key fields> FROM <tables> WHERE a.rowid = ?
        // AND <join cond> AND (<join ranges>)".
        String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");
        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinCond)) {
          statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ? AND %4$s", gatewayCrsr.stmtKeyFields,
              gatewayCrsr.stmtAllTables, rowidStmt, gatewayCrsr.stmtJoinCond);
        } else {
          statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ?", gatewayCrsr.stmtKeyFields, gatewayCrsr.stmtAllTables, rowidStmt);
        }

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          statement += String.format(" AND (%1$s)", gatewayCrsr.stmtJoinRanges);
        }

        cnt++;
      }

      // set the statement text
      sql3Stmt.buf = statement;

      // bind the statement and the output sqlda to the cursor
      cursor.stmtIdx = sql3Stmt.idx;
      // Binding the statement index and the key sqlda to the cursor is what lets libFetch write
      // the fetched row into gatewayCrsr.key.
      cursor.outputSqlda = gatewayCrsr.key;

      // Range values are bound from slot 1 and the position values start at offset rngsCnt, so
      // ranges fill the first input slots on the paths that bind them first.
      int rngsCnt = gatewayCrsr.joinRngs;

      // alloc and fill the sqlda for parameters
      if (cursor.inputSqlda != null) {
        cursor.inputSqlda.sql3SqldaFree();
      } else {
        cursor.inputSqlda = new Sql3Sqlda(this);
      }

      // The input sqlda is filled only when the statement has placeholders; with none, it is left
      // freed and empty.
      if (cnt + rngsCnt > 0) {
        if (dbd.isView) { // view
          int nullSegs = sql3NullSegsCountInDbpos(dbCrsr, gatewayCrsr.lastPos);
          if (lastPos)
          {
            poskeySegs -= nullSegs;
          } else {
            poskeySegs -= nullSegs;
          }
          cursor.inputSqlda.sql3SqldaAlloc(poskeySegs + rngsCnt);
          if (rngsCnt != 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
        } else if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          // One slot for the rowid, bound first at offset 0, then the join ranges, matching the
          // placeholder order "rowid = ? ... AND (ranges)".
          cursor.inputSqlda.sql3SqldaAlloc(1 + gatewayCrsr.joinRngs);
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
          if (gatewayCrsr.joinRngs > 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
        } else { // real table
          cursor.inputSqlda.sql3SqldaAlloc(rngsCnt + 1);
          if (rngsCnt > 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
        }
      }

      // remove the poskey segments from the output sqlda.
      if (addPos > 0) {
        // The output sqlda is shrunk to the selected columns during the fetch. Example: 3 slots
        // with addPos = 1 become 2, and after the fetch the position value is written into slot 2
        // and the counts go back to 3.
        gatewayCrsr.key.sqld = gatewayCrsr.key.sqld - addPos;
        gatewayCrsr.key.sqln = gatewayCrsr.key.sqln - addPos;
      }

      int noOfRecordsUpdated = 0;
      RefObject<Integer> noOfRecordsUpdatedRef = new RefObject<Integer>(noOfRecordsUpdated);
      // Runs the statement with the input parameters; the updated-record count is read back but
      // not used by this method.
      errCode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, sql3Stmt, connectionTbl.get(dbd.databaseName), noOfRecordsUpdatedRef, false);
      noOfRecordsUpdated = noOfRecordsUpdatedRef.argvalue;
      // At support log level the statement is rebuilt with its bound values substituted so the
      // exact query can be logged.
      if (errCode == 0 && Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) // support logging
      {
        sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, sql3Stmt, false);
        Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
      }

      if (errCode == 0) {
        errCode = sqliteLow.libFetch(cursor, gatewayCrsr.key);

        // add back the poskey segments to the output sqlda for starting position for the search.
        if (addPos > 0) {
          if (lastPos) {
            gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, gatewayCrsr.key.sqld, gatewayCrsr.lastPos, true, false);
          } else {
            gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, gatewayCrsr.key.sqld, dbCrsr.getDefinition().getStartPosition(), true, false);
          }
        }
        gatewayCrsr.key.sqld += addPos;
        gatewayCrsr.key.sqln += addPos;

        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC
            && errCode == 0) {
          SqlLogging.sql3LogSqlda(gatewayCrsr.key, "output sqlda for the sortkey");
        }

        // Closes the statement after the single fetch, so the next call can execute the same slot
        // again.
        if (sql3Stmt.isOpen) {
          sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
        }
      }
      // free the sqlda for parameters
      if (cursor.inputSqlda != null) {
        // Parameters are rebuilt on every call, so the input sqlda is released here rather than
        // kept with the cursor.
        cursor.inputSqlda.sql3SqldaFree();
      }
      retCode = errCode;
    }

    if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC
        && errCode == 0) {
      SqlLogging.sql3LogSqlda(gatewayCrsr.key, "output sqlda for the sortkey");
    }

    Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): <<<<< retcode = %1$s", retCode);

    return (retCode);
  }

  /*
   * Counts the parameters needed for the start position, up to endvar key segments.
   */
  public int sql3StartposCountParams(GatewayAdapterCursor dbCrsr, int endvar) {
    GatewayCursor crsr = null;
    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gatewayCrsr = crsrRef.argvalue;

    // Starts from the cursor's range and SQL-range parameter counts, then adds one parameter per
    // key variable whose nullIndicator is not 1.
    int cnt = gatewayCrsr.rngs + gatewayCrsr.sqlRngs;
    int i, n;

    Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): >>>>> endvar = %1$s", endvar);

    n = 0;
    // Entries with partOfDateTime -2 do not advance the segment count n but still add a parameter.
    // Example: rngs=1, sqlRngs=0, endvar=2 and vars (0, not null), (0, not null), (-2, not null)
    // give cnt 2, then 3, and the check below adds the trailing -2 entry for 4.
    for (i = 0; n < endvar; i++) {
      if (gatewayCrsr.key.sqlVars.get(i).partOfDateTime != SqliteConstants.TIME_OF_DATETIME) {
        n++;
      }

      if (gatewayCrsr.key.sqlVars.get(i).nullIndicator != 1) {
        cnt++;
      }
    }

    // A -2 entry right after the last counted segment is still included, as long as it lies within
    // sqld.
    if (endvar > 0 && i < gatewayCrsr.key.sqld && gatewayCrsr.key.sqlVars.get(i).partOfDateTime == SqliteConstants.TIME_OF_DATETIME) {
      if (gatewayCrsr.key.sqlVars.get(i).nullIndicator != 1) {
        cnt++;
      }
    }

    Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): <<<<< cnt = %1$s", cnt);

    return cnt;
  }

  /**
   * Creates a key from the time of day and a random number.
   * 
   * @return long value of the key
   * 
   */

  public long sql3GetUniqueKey() {
    int sec;
    long uni_key;

    Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): >>>>> ");

    // Seconds since midnight minus twelve hours, so the value runs from -43200 to 43199; at
    // 13:00:00 it is 46800 - 43200 = 3600.
    sec = (DotNetToJavaDateHelper.today().getHours() * 3600) + (DotNetToJavaDateHelper.today().getMinutes() * 60)
        + DotNetToJavaDateHelper.today().getSeconds() - 12 * 3600;

    // Shifting by 32768 leaves room for a sub-second part: 3600 * 32768 = 117,964,800, and then a
    // random signed int is added, which may push the result below zero.
    uni_key = sec * 32768L;
    uni_key += (new Random()).nextInt();

    Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): <<<<< Unique key - %1$s", uni_key);

    return uni_key;
  }

  /**
   * Drops the object if it exists and is a table.
   * 
   * @param Sql3Connection connection
   * @param String objectName
   * @return error code
   */
  public final int sql3DropObject(Sql3Connection connection, String objectName) {
    String tableName = "";
    Enums.TableType objectType = Enums.TableType.Undefined;

    Logger.getInstance().writeDevToLog("Sql3DropObject(): >>>>> object name is %1$s ", objectName);

    RefObject<String> tableNameRef = new RefObject<String>(tableName);
    // The object name passes through unchanged as the table name.
    sql3SeperateTable(objectName, tableNameRef);
    tableName = tableNameRef.argvalue;

    RefObject<Enums.TableType> objectTypeRef = new RefObject<Enums.TableType>(objectType);
    int errorCode = sqliteLow.libTableType(connection, tableName, objectTypeRef);
    objectType = objectTypeRef.argvalue;

    // A non-zero code from the type lookup is returned as is and logged as a missing object.
    if (errorCode == 0) {
      Logger.getInstance().writeDevToLog("Sql3DropObject(): object type is %1$s ", objectType);
      // Only objects reported as tables are dropped; any other type returns 0 without dropping
      // anything.
      if (objectType == Enums.TableType.Table) {
        errorCode = sqliteLow.LibDrop(connection, tableName, SqliteEnums.DropObject.SQL3_DROP_TABLE);
      }
    } else {
      Logger.getInstance().writeDevToLog("Sql3DropObject(): object does not exist");
    }

    Logger.getInstance().writeDevToLog("Sql3DropObject(): <<<<< errorCode = %1$s", errorCode);

    return errorCode;
  }

  /**
   * Scans the data source definition's fields for the first one whose database type check matches
   * "INTEGER PRIMARY KEY" and records it as the identity field. The result is true whenever
   * identityFld is non-null, including when it was set before this call and no field matched.
   */
  public final boolean sql3CheckIdentityField(Sql3Dbd sql3Dbd) {
    boolean n;
    int i;
    for (i = 0; i < sql3Dbd.DataSourceDefinition.Fields.size(); i++) {
      if (sql3CheckDbtype(sql3Dbd.DataSourceDefinition.Fields.get(i), "INTEGER PRIMARY KEY")) {
        sql3Dbd.identityFld = sql3Dbd.DataSourceDefinition.Fields.get(i);
        break;
      }
    }

    n = (sql3Dbd.identityFld == null) ? false : true;
    return n;
  }

  /**
   * Returns the table name; the full table name is used as is.
   * 
   * @param String fullTableName
   * @param RefObject<String> tableName
   */
  public final void sql3SeperateTable(String fullTableName, RefObject<String> tableName) {
    tableName.argvalue = fullTableName;
  }

  public final void sql3GetDbInfoStrValue(ArrayList<String> info, int infoLen, String keyword) {
  }

	public final int sql3InsertValuesAndExec(GatewayAdapterCursor dbCrsr, Sql3Stmt pSQL3Stmt, Sql3Sqlda sqlda,  RefObject<Long> uniqueKey)
	{
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Dbd dbd;
		Sql3Connection connect;
		int returnCode;
		short var_cnt = 0;                   // index of the next bound variable
		String fulldate = "";
		GatewayBlob pblob_type;
		boolean is_identity = false;
		boolean dt_min;
		int noOfUpdatedRecords = 0;

		uniqueKey.argvalue = 0L;

		// Store the database descriptor.
		dbd = dbdTbl.get(dbh);

		Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): >>>>>");

		// Store the database connection (used for resolving errors when executing SQL)
		connect = connectionTbl.get(dbd.databaseName);

		// Fill the bound variables of the statement from the current record.
		for (int i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
		{
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(i);

			// The time part of a combined date/time column is written together with its date part.
			if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0)
			{
				continue;
			}

			// Auto-number fields are not inserted.
			if (sql3CheckDbtype(dbh, fld, "INTEGER PRIMARY KEY"))
			{
				is_identity = true;
				continue;
			}

			// Skip fields that were not updated and timestamp fields.
			if (!dbCrsr.getDefinition().getIsFieldUpdated().get(i) || sql3CheckDbtype(dbh, fld, "TIMESTAMP"))
			{
				continue;
			}

			Sql3SqlVar sqlvar = sqlda.sqlVars.get(var_cnt);
			var_cnt++;

			// Check if the field is a magic key.
			if (sql3FieldInfoFlag(dbh, fld, "MAGICKEY"))
			{
				uniqueKey.argvalue = sql3GetUniqueKey();
				continue;
			}

			if (!dbCrsr.getCurrentRecord().isNull(i))
			{
				// Dates and times are converted to the internal format.
				if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))
				{
					if (fld.getPartOfDateTime() != 0)
					{
						// Find the column holding the other part of the date/time.
						int timeIdx;
						for (timeIdx = 0; timeIdx < dbCrsr.getDefinition().getFieldsDefinition().size() && dbh.Fields.get(dbCrsr.getDefinition().getFieldsDefinition().get(timeIdx).getIndexInRecord()).getIsn() != fld.getPartOfDateTime(); timeIdx++)
						{
						}

						// Combine date and time fields
						RefObject<String> tempRef_fulldate = new RefObject<String>(fulldate);
						sql3DateTimeToInternal((String)dbCrsr.getCurrentRecord().getValue(i), (String)dbCrsr.getCurrentRecord().getValue(timeIdx), tempRef_fulldate, fld.getLength());
						fulldate = tempRef_fulldate.argvalue;
					}
					else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) // time
					{
						RefObject<String> tempRef_fulldate2 = new RefObject<String>(fulldate);
						sql3TimeToInternal((String)dbCrsr.getCurrentRecord().getValue(i), tempRef_fulldate2);
						fulldate = tempRef_fulldate2.argvalue;
					}
					else
					{
						RefObject<String> tempRef_fulldate3 = new RefObject<String>(fulldate);
						sql3DateToInternal((String)dbCrsr.getCurrentRecord().getValue(i), tempRef_fulldate3, fld.getLength());
						fulldate = tempRef_fulldate3.argvalue;
					}

					sqlvar.sqlData = fulldate;
					continue;
				}
				else if (fld.isBlob())
				{
					pblob_type = (GatewayBlob)dbCrsr.getCurrentRecord().getValue(i);
					sqlvar.sqlData = pblob_type.Blob;
					continue;
				}

				// Check if insert of min datetime
				dt_min = ((sqlvar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME) ? true : false);

				// Write the value into the existing sqldata
				RefObject<Object> tempRef_Object = new RefObject<Object>(sqlvar.sqlData);
				sql3AddValSqldata(tempRef_Object, sqlvar.sqlLen, sqlvar.sqlType, sqlvar.sqlLen, fld, dbCrsr.getCurrentRecord().getValue(i).toString(), SqliteConstants.QUOTES_TRUNC, dt_min);
				sqlvar.sqlData = tempRef_Object.argvalue;
			}
		}

		// Execute the statement
		serverErrCode = 0;
		RefObject<Integer> tempRef_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords);
		returnCode = sqliteLow.libExecuteWithParamsForInsert(sqlda, pSQL3Stmt ,connectionTbl.get(dbd.databaseName), tempRef_noOfUpdatedRecords, true);
		noOfUpdatedRecords = tempRef_noOfUpdatedRecords.argvalue;

		if ( returnCode != SqliteEnums.SQLiteErrorCode.Ok.getValue())
		{
			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): sqlite3_step() FAILED");
			sqliteLow.libErrorhandler(connect);
		}
		else
		{
			// With an identity column the inserted record has to be fetched again.
			if (is_identity && returnCode == SqliteEnums.SQLiteErrorCode.Ok.getValue())
			{
				returnCode = GatewayErrorCode.FILTER_AFTER_INSERT.getValue();
			}

			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): <<<<<");
		}

		return returnCode;
	}

	public final void sql3AddVal(RefObject<String> stmt, DataSourceDefinition dbh, SqliteEnums.Sql3Type datatype, DBField fld, String val, int qoutes, String time_val)
	{
		String str_buffer = null;
		SqliteEnums.DateType date_type;
		int sqlvar_len;
		String str_date = "";
		String tmp_date;
		String str_type;
		double max_val;
		String max_numeric;
		char[] max_numeric_chars;
		String numeric;
		double num_val;
		int val_digits;
		double dFactor;
		String db_type;
		String db_type_upper;
		String typeName;
		SqliteEnums.TypeAffinity type_affinity;
		long fld_len;

		str_type = null;
		sqlvar_len = 0;
		date_type = SqliteEnums.DateType.NORMAL_TYPE;
		max_val = 0.0;
		typeName = null;
		type_affinity = null;

		Logger.getInstance().writeDevToLog("Sql3AddVal(): >>>>>");

		if (fld != null)
		{
			fld_len = fld.storageFldSize();
			if (fld.isUnicode())   // in case of unicode fld
			{
				fld_len = fld_len / 2;
			}

			// Check if this is zero terminated string (must remove the 0 terminator).
			if ((fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING || fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING))
			{
				fld_len -= 1;
			}

			RefObject<String> tempRef_str_type = new RefObject<String>(str_type);
			RefObject<Integer> tempRef_sqlvar_len = new RefObject<Integer>(sqlvar_len);
			RefObject<SqliteEnums.Sql3Type> tempRef_datatype = new RefObject<SqliteEnums.Sql3Type>(datatype);
			RefObject<SqliteEnums.DateType> tempRef_date_type = new RefObject<SqliteEnums.DateType>(date_type);
			RefObject<String> tempRef_typeName = new RefObject<String>(typeName);
			RefObject<SqliteEnums.TypeAffinity> tempRef_type_affinity = new RefObject<SqliteEnums.TypeAffinity>(type_affinity);
			if (datatype == SqliteEnums.Sql3Type.SQL3TYPE_EMPTY)
			{
				sql3GetType(dbh, fld, tempRef_str_type, tempRef_sqlvar_len, tempRef_datatype, tempRef_date_type, tempRef_typeName, false, false, tempRef_type_affinity);
			}
			str_type = tempRef_str_type.argvalue;
			sqlvar_len = tempRef_sqlvar_len.argvalue;
			datatype = tempRef_datatype.argvalue;
			date_type = tempRef_date_type.argvalue;
			typeName = tempRef_typeName.argvalue;
			type_affinity = tempRef_type_affinity.argvalue;

			Logger.getInstance().writeDevToLog("Sql3AddVal(): SQL3 type field = %1$s, field length = %2$s, datatype - %3$s", fld.getIsn(), fld_len, datatype);
		}

		switch (datatype)
		{
			case SQL3TYPE_I2:
				stmt.argvalue += Short.parseShort(val);
				break;
			case SQL3TYPE_I4:
				stmt.argvalue += Long.parseLong(val);
				break;
			case SQL3TYPE_UI1:
				stmt.argvalue += val.charAt(0);
				break;
			case SQL3TYPE_R4:
				stmt.argvalue += Float.parseFloat(val);
				break;
			case SQL3TYPE_R8:
				num_val = Double.parseDouble(val);

				// Check range.
				db_type = fld.getDbType();
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
				{
					db_type_upper = db_type.toUpperCase();
					if (db_type_upper.contains("NUMERIC") || db_type_upper.contains("DECIMAL"))
					{
						// Calculate max range of value.
						for (val_digits = 0; val_digits < fld.getWhole(); val_digits++)
						{
							max_val = max_val * 10 + 9;
						}

						// Add the decimal places.
						for (val_digits = 0, dFactor = 10.0; val_digits < fld.getDec(); val_digits++, dFactor *= 10.0)
						{
							max_val += 9 / dFactor;
						}

						// If value larger than range then reset.
						if (num_val > max_val)
						{
							num_val = max_val;
						}
					}
				}

				stmt.argvalue = stmt.argvalue + num_val;
				break;
			case SQL3TYPE_BSTR:
			case SQL3TYPE_WSTR:
				switch (qoutes)
				{
					case SqliteConstants.QUOTES: // single quotes
					case SqliteConstants.QUOTES_TRUNC: // single quotes trim
						if (qoutes == SqliteConstants.QUOTES_TRUNC) // single quotes trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue = stmt.argvalue +  "'";
						stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
						stmt.argvalue =  stmt.argvalue + "'";
						break;
					case SqliteConstants.NO_QUOTES: // no quotes
					case SqliteConstants.NO_QUOTES_TRUNC: // no quotes, trim
						if (qoutes == SqliteConstants.NO_QUOTES_TRUNC) // trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue =  stmt.argvalue + val;
						stmt.argvalue =  stmt.argvalue + "";
						break;
				}
				break;
			case SQL3TYPE_BOOL:
				str_buffer = val.equals("1") ? "true" : "false";
				stmt.argvalue += str_buffer;
				break;
			case SQL3TYPE_DECIMAL:
			case SQL3TYPE_NUMERIC:
				numeric = val.trim();
				fld_len = numeric.length();

				// Check range.
				db_type = fld.getDbType();
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
				{
					db_type_upper = db_type.toUpperCase();
					if (db_type_upper.contains("NUMERIC") || db_type_upper.contains("DECIMAL"))
					{
						// Largest value allowed by the column, e.g. "999.99"
						max_numeric = "";
						max_numeric_chars = DotNetToJavaStringHelper.padRight(max_numeric, fld.getWhole() + fld.getDec() + 1, '9').toCharArray();
						max_numeric_chars[fld.getWhole()] = '.';
						max_numeric = new String(max_numeric_chars);
						if (numeric.compareTo(max_numeric) > 0 || fld.getDec() == 0 && numeric.length() > max_numeric.length())
						{
							numeric = max_numeric;
						}
					}
				}

				stmt.argvalue =  stmt.argvalue + numeric;
				break;
			case SQL3TYPE_STR:
				switch (qoutes)
				{
					case SqliteConstants.QUOTES: // single quotes
					case SqliteConstants.QUOTES_TRUNC: // single quotes trim
						if (qoutes == SqliteConstants.QUOTES_TRUNC) // single quotes trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						db_type = fld.getDbType();
						if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
						{
							db_type.toUpperCase();
						}

						stmt.argvalue = stmt.argvalue +  "'";
						stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
						stmt.argvalue =  stmt.argvalue + "'";
						break;
					case SqliteConstants.NO_QUOTES: // no quotes
					case SqliteConstants.NO_QUOTES_TRUNC: // no quotes, trim
						if (qoutes == SqliteConstants.NO_QUOTES_TRUNC) // trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue =  stmt.argvalue + val;
						stmt.argvalue =  stmt.argvalue + "";
						break;
				}
				break;
			case SQL3TYPE_DBTIMESTAMP:
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING)
				{
					RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
					if (fld.getPartOfDateTime() != -1)
					{
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
					}
					else
					{
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), fld.storageFldSize(), time_val);
					}
					str_date = tempRef_str_date.argvalue;

					// str_date is "YYYY-MM-DD HH:MM:SS"
					if (!(date_type == SqliteEnums.DateType.DATE_TO_SQLCHAR || time_val != null))
					{
						if (fld.getPartOfDateTime() == -1)
						{
							tmp_date = String.format("'%1$s-%2$s-%3$s'", str_date.substring(0, 4), str_date.substring(5, 7), str_date.substring(8, 10));
						}
						else
						{
							tmp_date = String.format("'%1$s-%2$s-%3$s %4$s:%5$s:%6$s'", str_date.substring(0, 4), str_date.substring(5, 7), str_date.substring(8, 10), str_date.substring(11, 13), str_date.substring(14, 16), str_date.substring(17, 19));
						}
						stmt.argvalue =  stmt.argvalue + tmp_date;
					}
					else
					{
						stmt.argvalue = stmt.argvalue + "'";
						stmt.argvalue = stmt.argvalue + str_date;
						stmt.argvalue = stmt.argvalue+ "'";
					}
				}
				else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
					str_date = tempRef_str_date.argvalue;

					tmp_date = String.format("'2000-01-01 %1$s:%2$s:%3$s'", str_date.substring(11, 13), str_date.substring(14, 16), str_date.substring(17, 19));

					stmt.argvalue += tmp_date;
				}
				else
				{
					stmt.argvalue =  stmt.argvalue + "'";
					stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
					stmt.argvalue = stmt.argvalue+ "'";
				}
				break;
			case SQL3TYPE_DBDATE:
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING)
				{
					RefObject<String> tempRef_str_date2 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date2, str_date.length(), 10, time_val);
					// the cracked date is "YYYY-MM-DD"
					tmp_date = String.format("'%1$s-%2$s-%3$s'", tempRef_str_date2.argvalue.substring(0, 4), tempRef_str_date2.argvalue.substring(5, 7), tempRef_str_date2.argvalue.substring(8, 10));

					stmt.argvalue += tmp_date;
				}
				break;
			case SQL3TYPE_DBTIME:
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					str_buffer = String.format("'%1$s'", (val != null ? val.replace("'", "''") : val));

					stmt.argvalue += str_buffer;
				}
				break;
			case SQL3TYPE_ROWID:
				stmt.argvalue =  stmt.argvalue + Integer.parseInt(val);
				break;
			default:
				break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddVal(): <<<<<");
	}

	/*
	 * Add Field Value to SQLDATA
	 * RETURN:
	 *   actual length of the value where it is computed for the datatype, otherwise 0
	 */
	public final int sql3AddValSqldata (RefObject<Object> sqldata, int sqldatasize, SqliteEnums.Sql3Type datatype,
			int datalen, DBField fld,	Object val, int quotes, boolean isMinRange) {
		// Used only in the REAL branch, which builds it up from zero into the largest value the
		// column's precision allows.
		double maxValForDigits = 0;
		int actualLen = 0;
		
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): >>>>>");
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): SQL3 type field Name = %1$s, field length = %2$s, datatype - %3$s", fld.getDbName(), datalen, datatype);
		// Starts the holder as an empty string, so any branch that assigns nothing (default, or a
		// date type whose storage is not a string) hands back "".
		sqldata.argvalue = "";
		
		// Branches are picked by datatype. Several branches just
		// pass val through unchanged and leave the returned length at 0.
		switch (datatype) {
			case SQL3TYPE_I2:
			case SQL3TYPE_I4:
			case SQL3TYPE_I8:
			case SQL3TYPE_ROWID:
				sqldata.argvalue = val;
				break;	
			
			case SQL3TYPE_UI1:
				sqldata.argvalue = val;
				break;
				
			case SQL3TYPE_R4:
				sqldata.argvalue = val;
				break;
				
			case SQL3TYPE_R8:
				// val must be a String holding a decimal number; Double.parseDouble throws
				// NumberFormatException for anything else.
				double dVal = Double.parseDouble((String) val);

				// "numeric" field may be retrieved as REAL (E.g. to count SUM).
				// The value in "numeric" field is limited to a precision specified
				// in the definition of that field, so the value is adjusted to that
				// field precision.
				
				String dbType;
				dbType = fld.getDbType();
				
				// A null or empty database type skips the clamp, and the value is stored as
				// parsed.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
					dbType = dbType.toUpperCase();
				
				  if (dbType.contains("NUMERIC") || (dbType.contains("DECIMAL"))){
							// Appends one nine per whole digit and then one nine per decimal
							// place; divider grows after each add. For whole=3, dec=2 the integer
							// loop gives 9, 99, 999, and the fraction loop adds 0.9 and 0.09,
							// giving about 999.99.
							for (int i=0; i < fld.getWhole(); i++) {
					        	maxValForDigits = maxValForDigits * 10 + 9;
					        }
							double divider=10;
					        for (int i=0; i < fld.getDec(); i++, divider *= 10) {
					        	maxValForDigits += (double)9 / divider;
					        }
					        
					        // Only values above the maximum are clamped; negative values are never
					        // checked against a lower bound here.
					        if(dVal > maxValForDigits )
					        	dVal = maxValForDigits;
					  }
				  }
				val = Double.valueOf(dVal);
				// Double.toString gives the stored text, for example 999.99 becomes "999.99",
				// while very large or small magnitudes come out in exponent form such as "1.0E7".
				sqldata.argvalue = val.toString();
				break;
				
			case SQL3TYPE_BOOL:
				sqldata.argvalue = val;
				break;
				
			case SQL3TYPE_DECIMAL:
			case SQL3TYPE_NUMERIC:
				datalen--;
				// val must be a String; surrounding blanks are removed before any comparison and
				// before the length is measured.
				String numeric = ((String)val).trim();

				dbType = fld.getDbType();
				
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
					dbType = dbType.toUpperCase();
				
				  if (dbType.contains("NUMERIC") || (dbType.contains("DECIMAL"))){
					  // limit the value to the largest value of the column's precision
						String max_numeric = "";
						String.format("%1$-" + fld.getWhole() + fld.getDec() + "1s", max_numeric).replace(' ', '9');
						char[] max_numeric_temp = max_numeric.toCharArray();
						max_numeric_temp[fld.getWhole()] = '.';
						max_numeric = max_numeric_temp.toString();

					    if (numeric.compareTo(max_numeric) > 0  ||
					          (fld.getDec() == 0 && numeric.length() > max_numeric.length()))
					        numeric = max_numeric;
					  	}
					}
				sqldata.argvalue =String.format("%1$s", numeric);
				// The reported length is that of the trimmed text, for example " 12.5 " gives
				// "12.5" and 4.
				actualLen = numeric.length();
				break;
				
			case SQL3TYPE_BYTES:
				// For NUMERIC_STRING storage outside a NORMAL definition, the value is sent as the
				// bytes of its string form in the platform default charset, and the length stays
				// 0. Otherwise it passes through and the declared datalen is reported.
				if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING &&
						fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL)
					  {
						sqldata.argvalue = val.toString().getBytes();
					}
					else
					{
						actualLen = datalen;
						sqldata.argvalue = val;
					}
					break;
				
			case SQL3TYPE_STR: {
				String min_numeric;
				String max_numeric;
				double min_dbl;
				double max_dbl;
				// The default reported length is one less than datalen; the quote cases below may
				// replace it with the trimmed length of val.
				int i = datalen - 1;
				
					if (fld.getStorage() != Enums.FldStorage.NUMERIC_FLOAT) 
					{
						// For quotes 1 and 2 the value passes unchanged with length datalen - 1.
						// Quotes 3 and 4 report the trimmed length unless the attribute is
						// UNICODE, for example "AB  " gives 2. Quotes 3 with a NUMERIC attribute
						// in a NORMAL definition trims the value itself. Any other quotes value
						// assigns nothing.
						switch(quotes)
						{
							case SqliteConstants.QUOTES:
							case SqliteConstants.QUOTES_TRUNC:
								sqldata.argvalue = val;
								if (quotes == SqliteConstants.QUOTES_TRUNC) {
									if (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()
											&& fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
										sqldata.argvalue = ((String) sqldata.argvalue).trim();
										// Leaves only the inner switch, so actualLen still becomes
										// datalen - 1 at the assignment after it.
										break;
									}
									if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
										i = ((String) val).trim().length();
								}
								break;
							
							case SqliteConstants.NO_QUOTES:
							case SqliteConstants.NO_QUOTES_TRUNC:
								sqldata.argvalue = val;
								if (quotes == SqliteConstants.NO_QUOTES_TRUNC && fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
									i = ((String) val).trim().length();
								break;
							
							default:
								break;
						}
						actualLen = i;
						break;
					}	
					else{	// fld.getStorage() == NUMERIC_FLOAT
						if(isMinRange)
						{
							min_numeric = "";
							String.format("%1$" + fld.getWhole() + fld.getDec() + "1s", min_numeric).replace(' ', '9');
							char[] min_numeric_temp = min_numeric.toCharArray();
							min_numeric_temp[0] = '-';
							min_numeric_temp = min_numeric_temp.toString().toCharArray();
							min_numeric_temp[fld.getWhole()+1] = '.';
							
							min_numeric = min_numeric_temp.toString();
							min_dbl = Double.parseDouble(min_numeric);
							// A field length of 8 compares the value as a double; any other length
							// parses it as a float before comparing against the bound.
							if (fld.getLength() == 8)
							  {
							    if (Double.parseDouble((String) val) < min_dbl)
							    {
									sqldata.argvalue =(String.format("%1$s", min_numeric));
									actualLen = sqldata.toString().length();
									break;
							    }
							    sqldata.argvalue=val;
							    break;
							  }
							// numeric field stored as float
							if (Float.parseFloat((String)val) < min_dbl)
							{
									sqldata.argvalue =(String.format("%1$s", min_numeric));
									actualLen = min_numeric.length();
									break;
							}
							sqldata.argvalue=val;
							actualLen = sqldata.toString().length();
							break;
						}
						else{	// ! min_range
							max_numeric = "";
							String.format("%1$" + fld.getWhole() + fld.getDec() + "1s", max_numeric).replace(' ', '9');
							char[] max_numeric_temp = max_numeric.toCharArray();
							max_numeric_temp[fld.getWhole()] = '.';
							max_numeric = max_numeric_temp.toString();
							
							max_dbl = Double.parseDouble(max_numeric);
						  // Same split as the low-bound branch: length 8 compares as a double,
						  // other lengths as a float, and the bound text replaces val only when
						  // val exceeds it.
						  if (fld.getLength() == 8)
						  {
						    if (Double.parseDouble((String) val) > max_dbl)
						    {
								sqldata.argvalue =(String.format("%1$s", max_numeric));
								actualLen = sqldata.toString().length();
								break;
						    }
						    sqldata.argvalue=val;
						    actualLen = sqldata.toString().length();
						    break;
						  }
						  // numeric field stored as float
						  if (Float.parseFloat((String)val) > max_dbl)
						  {
								sqldata.argvalue =(String.format("%1$s", max_numeric));
								actualLen = sqldata.toString().length();
								break;
						  }
						  sqldata.argvalue=val;
						  actualLen = sqldata.toString().length();
						  break;
						}
					}
			}
			
			case SQL3TYPE_WSTR:
				// Reports two less than datalen, for example 12 gives 10, whatever the quotes
				// value is; quotes outside 1 to 4 leave the holder empty.
				actualLen = datalen - 2;
				switch (quotes) {
					case SqliteConstants.QUOTES:
					case SqliteConstants.QUOTES_TRUNC:
						sqldata.argvalue = val;
						break;
					case SqliteConstants.NO_QUOTES:
					case SqliteConstants.NO_QUOTES_TRUNC:
						sqldata.argvalue = val;
						break;
					default:
						break;
				}
				break;
				
			case SQL3TYPE_DBTIMESTAMP:
				// Only DATE_STRING or TIME_STRING storage passes the value on; any other storage
				// leaves the empty string set at entry.
				if (fld.getStorage() != Enums.FldStorage.DATE_STRING && fld.getStorage() != Enums.FldStorage.TIME_STRING)
					break;
				sqldata.argvalue = val;
				break;
				
			case SQL3TYPE_DBDATE:
				// Passed through, reporting the declared datalen as the length.
				sqldata.argvalue = val;
				actualLen = datalen;
				break;
				
			case SQL3TYPE_DBTIME:
				sqldata.argvalue = "";
				sql3Time ((String) val, isMinRange, sqldata.toString(), datalen);
				// The reported length is fixed, independent of datalen and of the value.
				actualLen = 16;
				break;
				
			default:
				break;
		}
		
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): <<<<<");
		return actualLen;
	}

	public void sql3GetFullName(RefObject<String> fullName, int fullNameSize, DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname)
	{
		// The full name is fname alone; the size, data source and database definition arguments
		// are not read. For example, "orders" gives "orders".
		fullName.argvalue = "";
		fullName.argvalue += fname;
	}   

	public int sql3DuplicateApos(String stmt, int stmtSizeInChars, String val,int valLen,
		char dupliChar)
	{
		return 0;
	}

	public void sql3ConvertToFullate(String outDate, int outDateSize, String inDate, int len, boolean until){
	}
	
	public void sql3ConvertToFullDate(String outDate, int outDateSize, String inDate, int len, boolean until){
	}

	public final void sql3DateToInternal(String inDate, RefObject<String> outDate, int len)
	{
	  String year, month, day;
	  short offset = 0;
	  Logger.getInstance().writeDevToLog("Sql3DateToInternal(): >>>>>");
	  
	  // Length 8 means yyyymmdd; any other length is read as yymmdd. Two-digit years below 50 get
	  // century 20 and the rest get 19. For example, "240315" gives "2024-03-15", "991231" gives
	  // "1999-12-31" and "20240315" gives "2024-03-15".
	  if (len == 8) // yyyymmdd
	  {
	    year = inDate.substring(0, 4);
	    offset = 4;
	  }
	  else 
	  {
	    // yymmdd
	    if (Integer.parseInt(inDate.substring(0,2)) < 50){
	    	int century = 20;
	    	// The century number is joined to the two digit characters as text, so a leading zero
	    	// is kept: 20 and "07" give "2007".
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    else
	    {
	    	int century = 19;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    offset = 2;
	  }

	  // inDate must hold at least offset + 4 characters, or substring throws
	  // StringIndexOutOfBoundsException.
	  month = inDate.substring(offset, offset+2);
	  day = inDate.substring(offset+2, offset+2+2);
	  outDate.argvalue = String.format("%1$s-%2$s-%3$s", year, month, day);
	  Logger.getInstance().writeDevToLog("Sql3DateToInternal(): <<<<<< %1$s", outDate.argvalue);
	}
	
	public final void sql3TimeToInternal(String in_time, RefObject<String> outTime)
	{
	  String hour, minute, sec;

	  Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): >>>>>");

	  // Expects hhmmss in the first six characters, for example "083015" gives "08:30:15"; no
	  // range checks are made on the parts.
	  hour = in_time.substring(0, 2);
	  minute = in_time.substring(2, 4);
	  sec = in_time.substring(4, 6);
	  outTime.argvalue = String.format("%1$s:%2$s:%3$s", hour, minute, sec);
	  Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	public final void sql3TimepartToInternal(String inTime, RefObject<String> outTime, int outTimeLen)
	{
	  Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): >>>>>");

	  // Same slicing as sql3TimeToInternal: the first six characters hhmmss become hh:mm:ss, and
	  // outTimeLen plays no part in the result.
	  String hour = inTime.substring(0, 2);
	  String min = inTime.substring(2, 4);
	  String sec = inTime.substring(4, 6);
	  outTime.argvalue = String.format("%1$s:%2$s:%3$s", hour, min, sec);
	  Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	public final void sql3DateTimeToInternal(String inDate, String inTime, RefObject<String> out_date, int len)
	{
	  String year, month, day, hour, minute, second;
	  short offset;

	  Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): >>>>>");
	  // Dates are read as in sql3DateToInternal: 8 characters means yyyymmdd, otherwise yymmdd
	  // with the 50 pivot on the two-digit year.
	  if (len == 8)  // yyyymmdd
	  {
	    year = inDate.substring(0, 4);
	    offset = 4;
	  }
	  else  // yymmdd
	  {
	    // 2digit year
	    if (Integer.parseInt(inDate.substring(0, 2)) < 50)        
	    {
	    	int century = 20;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    else
	    {
	    	int century = 19;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    Integer.parseInt(inDate.substring(0,2));
	    offset = 2;
	  }
	  month = inDate.substring(offset, offset+2);
	  day = inDate.substring(offset+2, offset+2+2);

	  // A null time yields midnight, so "20240315" with no time gives "2024-03-15T00:00:00".
	  if (inTime == null)
	  {
	    // no time value
	    hour = "00";
	    minute = "00";
	    second = "00";
	  }
	  else
	  {
	    hour = inTime.substring(0, 2);
	    minute = inTime.substring(2, 4);
	    second = inTime.substring(4, 6);
	  }

	  // The date and time are joined with a T, for example "20240315" and "083015" give
	  // "2024-03-15T08:30:15".
	  out_date.argvalue = String.format("%1$s-%2$s-%3$sT%4$s:%5$s:%6$s", year, month, day, hour, minute, second);
	  Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): <<<<<< %1$s", out_date.argvalue);
	}


	public final void sql3Time(String inTime, boolean isMinRange, String outTime, long OutTimeLen) 
	{		
		Logger logger = Logger.getInstance();
		logger.writeDevToLog ("Sql3Time (): >>>>>");
		String hour, minute, sec;
		short hh, mm, ss;
		// inTime must start with six digits; parseShort throws NumberFormatException on anything
		// else.
		hour = inTime.substring(0, 2);
		minute = inTime.substring(2, 4);		
		sec = inTime.substring(4, 6);

		hh = Short.parseShort(hour);
		mm = Short.parseShort(minute);
		ss = Short.parseShort(sec);
		// An hour of 99 becomes 23, while minutes and seconds are kept as given.
		if (hh == 99)
			hh = 23;
		if (isMinRange )
			String.format("%2.2d:%2.2d:%2.2d.0000000", hh, mm, ss);
		else
			String.format("%2.2d:%2.2d:%2.2d.9999999", hh, mm, ss);

		logger.writeDevToLog ("Sql3Time (): <<<<<");
	}
		

	public final void sql3DBTime(String inTime, String outTime,int  outTimeLen)
	{
	}

	public final void sql3ConvertToFullDatetime(String outDateTime, int outDateTimeSize, String inDate, int len, String inTime)
	{
	}


	public final void sql3ConvertToFullTime(String inTime, RefObject<String> outTime, int outTimeSize)
	{
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): >>>>>");
	  String hour, min, sec;

	  // msec is not supported in full_mgtime. Always send 000
	  hour = inTime.substring(0, 2);
	  min = inTime.substring(2, 4);
	  sec = inTime.substring(4, 6);
	  // The result is wrapped in single quotes with a fixed 000 millisecond part, for example
	  // "083015" gives "'08:30:15:000'".
	  outTime.argvalue = String.format("\'%1$s:%2$s:%3$s:000\'", hour, min, sec);
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): <<<<<< %1$s", outTime.argvalue);
	}

	
	public final void sql3ConvertToFullMgTime(String in_date, RefObject<String> outMgtime)
	{
		String hour, minute, seconds;
		String mgtime = "";
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): >>>>>");

	  // msec is not supported in full_mgtime. Always send 000
	  hour = in_date.substring(0, 2);
	  minute = in_date.substring(2, 4);
	  seconds = in_date.substring(4, 6);


	  mgtime += String.format("{ts \'2000 - 01 - 01 % %2.2s:%%2.2s:%%2.2s.000\'}", hour, minute, seconds);
	  
	  outMgtime.argvalue = mgtime;
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): <<<<<");
	}

	
	public final void Sql3AddFullDate(RefObject<String> stmt, String fullDate)
	{

	  stmt.argvalue = "";
	}

	
	public final boolean Sql3CheckTableName(String fname)
	{

	  // Names of up to 260 characters are accepted and 261 or more are rejected; a null name
	  // throws NullPointerException.
	  if (fname.length() > SqliteConstants.SQL3_MAX_OBJECTNAME)
	    return false;

	  return true;
	}
	
	
	public final SqliteEnums.DateType sql3DateType(DataSourceDefinition dbh, DBField fld)
	{
		
		RefObject<String> textType=new RefObject<>(null);
		RefObject<SqliteEnums.TypeAffinity> typeAffinity=new RefObject<>(null);
		RefObject<Integer> sqlvarLen=new RefObject<>(0);
		RefObject<SqliteEnums.Sql3Type> dataType=new RefObject<>(null);
		RefObject<SqliteEnums.DateType> dateType=new RefObject<>(null);
		RefObject<String> dateTypeStr=new RefObject<>(null);
		
		// Fresh holders are filled by sql3GetType with both flags false. Only the date type output
		// is returned; the other outputs are dropped.
		sql3GetType (dbh, fld, textType, sqlvarLen, dataType, dateType, dateTypeStr, false, false, typeAffinity) ;
		
		SqliteEnums.Sql3Type newdataType = dataType.argvalue;
		SqliteEnums.DateType newdateType = dateType.argvalue;
	
	return newdateType;	
}

public final int sql3ReadAllBlobs(GatewayAdapterCursor dbCrsr)
{
  RefObject<GatewayCursor> crsrRef=new RefObject<>(null);
  crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
  GatewayCursor cursor = crsrRef.argvalue;
  RefObject<Sql3Dbd> sql3DbdRef = new RefObject<>(null);
  int    fldNum, errorCode = 0, blobIdx = 0;
  Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): >>>>>");
  
  sql3DbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

  Sql3Dbd sql3Dbd = sql3DbdRef.argvalue;
   
  // Walks every field of the cursor definition in order, acting only on blob fields.
  for (fldNum = 0; fldNum < (dbCrsr.getDefinition().getFieldsDefinition().size()) && errorCode == 0; fldNum++)
  {
    DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldNum);
    if (!fld.isBlob())
      continue;

    // The current record's value at a blob field's index must be a GatewayBlob, or the cast throws
    // ClassCastException.
    GatewayBlob blobType = (GatewayBlob) dbCrsr.getCurrentRecord().getValue(fldNum) ;
    
    if(blobType.BlobSize > 0){
          Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): blob no : %1$s \n",blobIdx);
          // The output sqlVars list is indexed by field number, not by blob count, so it must hold
          // an entry at every blob field's position.
          blobType.Blob =cursor.output.sqlVars.get(fldNum).sqlData;
    	}
	    else
	    {
	      Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): size of blob not bigger then 0, null is return");
	      // A blob of size zero or less gets no data; instead its null indicator at the field
	      // index is set to 1.
	      cursor.nullIndicator.set(fldNum,1);
	    }
    // Counts blob fields only and appears just in the log message.
    blobIdx++;
  }

  Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): <<<<<");
	return errorCode;
	
}


public final void sql3GetBlobType(DBField fld, RefObject<String> textType, RefObject<Integer> sqlVarLen, RefObject<SqliteEnums.Sql3Type> dataType, RefObject<SqliteEnums.DateType> dateType, RefObject<SqliteEnums.TypeAffinity> typeAffinity)
{
  String dbType = fld.getDbType();

  // If the field stores ansi (1 byte per char) then set the type to string,
  // if it stores unicode set the type to wstring, otherwise to bytes.
  if (dbType.equals("CLOB") || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
  {
    textType.argvalue = dbType;
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_STR);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
  }
  else if (dbType.equals("TEXT") || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
  {
    textType.argvalue = dbType;
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_WSTR);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
  }
  else
  {
    // Default text datatype (e.g. BYTE..)
    textType.argvalue = "BLOB";
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_BYTES);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
  }

  sqlVarLen.argvalue = 0;  // actual length is unknown, it's dynamic
  // Blob mappings never carry a date type; every branch sets NORMAL_TYPE.
  dateType.argvalue = (SqliteEnums.DateType.NORMAL_TYPE);
  Logger.getInstance().writeDevToLog("Sql3GetBlobType(): mapping blob to %1$s len %2$s", textType.argvalue, sqlVarLen.argvalue);
  return;
}


public final int Sql3CountExtraPosFlds(GatewayAdapterCursor db_crsr)
{
	return 0;
}

public final void  SQL3SqldaExtraOutput(Sql3Sqlda sqlda, DBJoinCursor dbJoinCrsr)
{
}

public final void sql3StmtBuildJoinCond(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars)
{
  return;
}

public final void sql3StmtBuildOuterJoin(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars, boolean opt, boolean with_updlock)
{
}

public final void sql3BuildDbhIdxInCrsr(DBJoinCursor dbJoinCrsr, int fields)
{
}

public final void sql3BuildAllPrefixes(DBJoinCursor dbJoinCrsr)
{
}

public final ArrayList<Integer> sql3MakeDbPosSegArray(GatewayAdapterCursor db_crsr)
{
  return new ArrayList<Integer>();
}

	public final ArrayList<Integer> sql3MakeDbPosSegArrayInJoin(DBJoinCursor dbJoinCrsr) {
		return new ArrayList<Integer>();
	}

	public final void sql3BuildSqlRngs(GatewayAdapterCursor dbCrsr, String stmt, int stmtSizeInChars) {

	}

	public final int sql3StmtBuildSqlRngs(GatewayAdapterCursor dbCrsr, String stmt) {
		return 0;
	}

	/**
	 * Fills each '?' of stmt with the literal value of the matching sqlvar and stores the result
	 * in pSQL3Stmt.stmtWithValues, using the statement field as the buffer.
	 */
	public final void sql3StmtBuildWithValues(String stmt, DataSourceDefinition dbh, Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt,
			boolean Insert) {
		if (sqlda == null || sqlda.sqld == 0) {
			// With no variables there is nothing to substitute; stmtWithValues is replaced by stmt
			// only when it was already set and is not the same String object, since != compares
			// references.
			if (pSQL3Stmt.stmtWithValues != null && stmt != pSQL3Stmt.stmtWithValues) {
				pSQL3Stmt.stmtWithValues = stmt;
			}

			return;
		}
		Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): >>>>>");
		statement = "";

		// The -1 limit keeps trailing empty pieces, so "VALUES (?,?)" gives ["VALUES (", ",",
		// ")"]: one piece before each placeholder plus the tail.
		String[] stmArr = stmt.split("[?]", -1);
		int stmtArrIndex = 0;

		// Skipped variables (rowid on insert, later Date-Time parts) consume no fragment, so the
		// placeholders in stmt must match only the variables that are kept.
		for (short sqlvarIdx = 0; sqlvarIdx < sqlda.sqld; sqlvarIdx++) {
			// If Insert and the field is rowid/identity - don't insert it's value
			if (Insert && sqlda.sqlVars.get(sqlvarIdx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID)
				continue;
			// Part of Date-Time field and not the first part of Date-Time
			if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime == SqliteConstants.TIME_OF_DATETIME)
				continue;

			// Each kept variable first emits the text before its placeholder, then its value.
			statement += stmArr[stmtArrIndex++];

			// On non-insert statements a null indicator is ignored and the variable's value is
			// written as usual.
			if (sqlda.sqlVars.get(sqlvarIdx).nullIndicator == 1 && Insert) // supplement Null value only for Insert
				statement += "NULL";
			else {
				DBField fld = sqlda.sqlVars.get(sqlvarIdx).fld;
				if (fld != null && fld.isBlob())// BLOB values are written as empty
					statement += "''";
				else if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime > 0
						&& sqlda.sqlVars.get(sqlvarIdx).partOfDateTime < sqlda.sqld) { // only the first part of Date-Time
					// field
					// Add the value
					RefObject<String> refStatement = new RefObject<String>(statement);
					// partOfDateTime here holds the index of the companion variable, whose sqlData
					// is passed as the extra argument so both parts are added as one value; the
					// RefObject lets sql3AddVal append to the buffer.
					sql3AddVal(refStatement, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld,
							sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), SqliteConstants.QUOTES,
							sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData.toString());
					statement = refStatement.argvalue;
				} else {
					// Add the value
					RefObject<String> refStatement = new RefObject<String>(statement);
					sql3AddVal(refStatement, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld,
							sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), SqliteConstants.QUOTES, null);
					statement = refStatement.argvalue;
				}

			}
		}

		// Appends the text after the last placeholder; in the example above stmtArrIndex ends at 2
		// of 3, so ")" is added.
		if (stmtArrIndex < stmArr.length)
			statement += stmArr[stmArr.length - 1];

		// copy the statement with its values
		pSQL3Stmt.stmtWithValues = statement;

		Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): <<<<<");
	}

	public final void sql3ResizeBufferForWhereClause(GatewayAdapterCursor dbCrsr) {

	}

	public final void sql3BuildJoinTableNamesStmt(DBJoinCursor dbJoinCrsr) {

	}

	public final void sql3ChangeToMaxSortChar(String text, int len) {
	}

	/*
	 * Check if the type of the column fits the type in parameter
	 */
	// RETURN: boolean-true/false
	public final boolean sql3CheckDbtype(DBField fld, String typeStr) {
		boolean isType = false;
		String dbType = fld.getDbType();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
			String dbTypeUpper = dbType.toUpperCase();
			if (dbTypeUpper.contains(typeStr)) {
				isType = true;
			}
		}
		return isType;
	}

	/*
	 * Check if the type of the column fits the type in parameter
	 */
	// RETURN: boolean-true/false
	public final boolean sql3CheckDbtype(DataSourceDefinition dbh, DBField fld, String typeStr) {
		boolean isType = false;
		String dbType = fld.getDbType();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
			String dbTypeUpper = dbType.toUpperCase();
			if (dbTypeUpper.contains(typeStr)) {
				isType = true;
			}
		}

		return isType;
	}

	public final void sql3GetNewIdentity(GatewayAdapterCursor dbCrsr, String idSqldata, DBField fld, int len) {
		return;
	}

	/**
	 * Ensures the cursor's key array exists, then visits each position-key segment whose field is
	 * the same object as the definition's identity field; requires both map entries for dbCrsr and
	 * its definition.
	 */
	public final void sql3SetNewIdentity(GatewayAdapterCursor dbCrsr) {

		GatewayCursor crsr = null;
		Sql3Dbd sql3Dbd = null;

		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;
		RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(sql3Dbd);
		dbdRef.argvalue = dbdTbl.get(dbh);
		sql3Dbd = dbdRef.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): >>>>> ");
		if (cursor.posKey != null) {
			DBKey posKey = cursor.posKey;
			int segIdx;
			if (cursor.keyArray == null)
				sql3MakeDbpoSegArray(dbCrsr);

			for (segIdx = 0; segIdx < posKey.Segments.size(); segIdx++) {
				DBSegment seg = posKey.Segments.get(segIdx);
				DBField fld = seg.getField();
				if (seg.getField() == sql3Dbd.identityFld)
					sql3IsDbCrsrField(dbCrsr, fld);
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): <<<<< ");

		return;
	}

	/**
	 * Returns 0 when a connection with the same location and user password already exists or a new
	 * one connects, 9998 for an empty or null location, otherwise the code from libConnect.
	 */
	public final int connectDb(DatabaseDefinition dbDefinition) {
		boolean connectionExist = false;
		int returnCode = 0;
		Logger.getInstance().writeDevToLog("ConnectDb(): >>>>> database = %1$s SQL3 connection cnt = %2$s",
				dbDefinition.getLocation(), connectionTbl.size());
		if (!DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation())) {
			for (Map.Entry<String, Sql3Connection> pairs : connectionTbl.entrySet()) {
				Sql3Connection sql3Connection = pairs.getValue();
				// find the connection of the current database. We are searching for the database name and the user
				// password that was given.
				if (sql3Connection.dbName.equals(dbDefinition.getLocation())
						&& sql3Connection.userPassword.equals(dbDefinition.getUserPassword())) {
					connectionExist = true;
					break;
				}
			}
			if (!connectionExist) {
				Logger.getInstance().writeDevToLog("ConnectDb(): Allocating a new DB_CONNECTION");
				Sql3Connection connection = new Sql3Connection(dbDefinition.getLocation(),
						dbDefinition.getUserPassword());
				returnCode = sqliteLow.libConnect(connection);
				if (returnCode == 0)
					connectionTbl.put(dbDefinition.getLocation(), connection);
			}
		} else
			returnCode = SqliteConstants.NO_DATABASE_NAME_GIVEN;

		Logger.getInstance().writeDevToLog("ConnectDb(): <<<<< database = %1$s", dbDefinition.getLocation());
		return returnCode;
	}

	public final boolean sql3Is2LettersKeyword(String text, int cnt) {
		return false;
	}

	// NullSegsCountInDbpos
	public final int sql3NullSegsCountInDbpos(GatewayAdapterCursor dbCrsr, DbPos dbPos) {
		int plen = 0;
		int cnt = 0;
		GatewayCursor crsr = null;
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;
		DBKey key = cursor.posKey;
		int idx = 0;
		for (idx = 0; idx < key.Segments.size(); idx++) {
			if (plen == 0)
				cnt++;
		}
		return cnt;
	}

	/**
	 * Reports the row count of the statement's cursor.
	 */
	public final int sql3LibTotalChanges(Sql3Stmt statement) {
		return statement.cursor.getCount();
	}

	public final int sql3GetColumnLength(String datatype) {
		return 0;
	}

	/**
	 * Only the case 20 entry of the error-code table is translated; every other server code yields
	 * GatewayErrorCode.forValue(0).
	 */
	public GatewayErrorCode sql3GetDbError() {
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		switch (SqliteEnums.SQLiteErrorCode
				.forValue((int) serverErrCode)) {
		case Constraint:
			if (lastErr.contains("UNIQUE constraint"))
				retcode = GatewayErrorCode.DUPLICATE_KEY;
			else
				retcode = GatewayErrorCode.CONSTRAINT_FAIL;
			break;

		default:
			break;
		}

		return retcode;
	}

	public final int sql3CountKeySqlvars(GatewayAdapterCursor dbCrsr, DBKey key) {
		return 0;
	}

	public final void sql3SqldaInputKey(GatewayAdapterCursor dbCrsr, DBKey key, Sql3SqlVar sqlvar) {
		return;
	}

	// CheckKeyNullable
	public final boolean checkKeyNullable(GatewayAdapterCursor dbCrsr, boolean sortkey) {
		GatewayCursor crsr = null;
		DBKey key;
		ArrayList<DBSegment> seg;
		boolean nullable = false;
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): >>>>>");
		if (dbCrsr.getDefinition().Key != null) {
			if (sortkey) {
				key = dbCrsr.getDefinition().Key;
			} else {
				// The position key comes from the GatewayCursor, though only the definition's Key
				// was checked for null.
				key = cursor.posKey;
			}
			seg = key.Segments;
			short field;
			for (field = 0; field < key.Segments.size(); field++) {
				DBField fld = seg.get(field).getField();
				if (fld.isAllowNull())
					nullable = true;
				else
					nullable = false;
				if (!nullable)
					break;
			}
		} else
			nullable = true;

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): <<<<<");
		return nullable;
	}

	// FindPoskey
	public final DBKey findPoskey(DataSourceDefinition dbh) {
		// Upper bound so the first candidate key is always taken.
		int segs = 1000;
		int idx;
		DBKey posKey = null;
		DBField field = dbh.Fields.get(0);
		for (idx = 0; idx < dbh.Keys.size(); idx++) {
			// Only unique keys that are not sort keys are candidates
			DBKey dbKey = dbh.Keys.get(idx);
			if (!dbKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK) || dbKey.checkMask(DBKey.KeyMasks.KEY_SORT_MASK))
				continue;

			if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey.getValue()
					&& dbh.getPositionIsn() == dbh.Keys.get(idx).getIsn()) {
				posKey = dbh.Keys.get(idx);
				return posKey;
			}

			else {
				// count the Time fields that are part of a Date-Time (we don't want to calc them)
				int timePartCnt = 0, segIdx;
				for (segIdx = 0; segIdx < dbh.Keys.get(idx).Segments.size(); segIdx++) {
					DBSegment seg = dbh.Keys.get(idx).Segments.get(segIdx);
					DBField fld = seg.getField();
					/*
					 * Disregard Time type fields which are a part of Date-Time.
					 */
					if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() > 0)
						timePartCnt++;
				}

				// Strict less-than keeps the earlier key on ties: keys of 3 segments (one a Time
				// part, so 2) and 2 segments both count 2, and the first stays. Returns null when
				// no key qualifies.
				if ((dbh.Keys.get(idx).Segments.size() - timePartCnt) < segs) {
					segs = dbh.Keys.get(idx).Segments.size() - timePartCnt;
					posKey = dbh.Keys.get(idx);
				}
			}
		}
		return posKey;
	}

	/*
	 * Looks for the key inside the information string and returns in keyVal the first non-blank character after the
	 * '=' that follows it
	 */
	private boolean checkDatabaseInfoFlag(String info, String key, RefObject<String> keyVal) {
		boolean keyFound = false;
		StringBuilder tmpStr;
		tmpStr = new StringBuilder(2);
		char ch = '=';
		String upperInfo = info.toUpperCase();
		String upperKey = key.toUpperCase();

		if (upperInfo.contains(upperKey)) {
			int idx = upperInfo.indexOf(upperKey) + upperKey.length();
			String rest = upperInfo.substring(idx);
			// Skips past the first '=' after the key; if there is none, indexOf gives -1 and the
			// rest is kept whole.
			rest = rest.substring(rest.indexOf(ch) + 1);
			for (int i = 0; i < rest.length(); i++) {
				if (rest.charAt(i) != ' ') {
					tmpStr.append(rest.charAt(i));
					break;
				}
			}
			keyVal.argvalue = tmpStr.toString();

		} else
			keyVal.argvalue = null;
		return keyFound;
	}

/**
 * Only the RefObject arguments marked out are written, and every one of them gets a value even
 * when no branch matches. charDateBind is read only by the date-time tests of the first storage
 * branch. dbh is not read in the body shown here.
 */
public final void sql3GetType(DataSourceDefinition dbh, DBField fld, RefObject<String> textType,    /* out  */
                             RefObject<Integer> sqlVarLen,     /* out  */
                             RefObject<SqliteEnums.Sql3Type> dataType,       /* out  */
                             RefObject<SqliteEnums.DateType> dateType,       /* out  */
                             RefObject<String> dataTypeStr,    /* out  */
                             boolean charDateBind,                    /* in   */
                             boolean bindVar,                         /* in   */
                             RefObject<SqliteEnums.TypeAffinity> typeAffinity   /* out  */
                            )
{
  // Column type words put into textType, alone or with a size appended, for example CHARACTER(50).
  // stmtDateTime4 has the same text as stmtDateTime, so the two paths differ only in the dateType
  // they set.
  final String  stmtBit = "BOOLEAN"; 
  final String  stmtInt = "INT";
  final String  stmtSmallInt = "SMALLINT";
  final String  stmtTinyInt = "TINYINT";
  final String  stmtDecimal = "DECIMAL";
  final String  stmtNumeric = "NUMERIC";
  final String  stmtFloat = "FLOAT";
  final String  stmtReal = "REAL";
  final String  stmtDateTime = "DATETIME";
  final String  stmtDateTime4 = "DATETIME";
  final String  stmtChar = "CHARACTER";
  final String  stmtNChar = "NCHAR";
  final String  stmtNVarChar = "NVARCHAR";
  final String  stmtBinary = "BINARY";
  final String  stmtImage = "IMAGE";
  final String  stmtText = "TEXT";
  final String  stmtNText = "NTEXT";
  final String  stmtDate = "DATE";
  final String  stmtTime = "TIME";
  final String  stmtBlob = "BLOB";
  final String  stmtClob = "CLOB";
  int fldLen;
  String dbType;
  String dbTypeUpper;

  Logger.getInstance().writeDevToLog("Sql3GetType(): >>>>> storage : %1$s",fld.getStorage());
  // These defaults stay in place for any path that does not assign an output. A storage the switch
  // sends to a branch that matches nothing ends with an empty textType, SQL3TYPE_EMPTY, no
  // affinity and sqlVarLen equal to the raw field length.
  textType.argvalue = "";
  dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_EMPTY;
  dataTypeStr.argvalue = "";
  typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
  sqlVarLen.argvalue = fld.getLength();
  dateType.argvalue = SqliteEnums.DateType.NORMAL_TYPE;

  fldLen = fld.getLength();
  dbTypeUpper = "";
  // Only UNICODE_ZSTRING storage is halved, so a length of 20 becomes 10 and every size written
  // into textType uses 10. sqlVarLen was already set from the unhalved length on the line above,
  // so it keeps 20 unless a branch overrides it.
  if( fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) 
    fldLen /=2;
  dbType = fld.getDbType();

  // When the declared type is null or empty, dbTypeUpper stays empty, every contains() test below
  // is false, and each branch falls through to its length-based or final else choice.
  if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
	dbTypeUpper = dbType.toUpperCase();

  switch( fld.getStorage())
  {
    case ALPHA_ZSTRING:
      typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // SMALLDATETIME also contains DATETIME, so the next test runs as well and its dateType is
      // the one that survives. The NCHAR chain after these tests always runs too and always sets
      // textType, dataType and dataTypeStr, so after a date-time match only dateType is kept from
      // these two blocks.
      if( dbTypeUpper.contains("SMALLDATETIME") )
      {
        textType.argvalue = stmtDateTime4;
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
        dateType.argvalue = SqliteEnums.DateType.DATETIME4_TO_CHAR;
      
        if( charDateBind )
        {
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue = "SQL3TYPE_STR";          
        }     
      }

      if( dbTypeUpper.contains("DATETIME") )
      {
        textType.argvalue = stmtDateTime;
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
        dateType.argvalue = SqliteEnums.DateType.DATETIME_TO_CHAR;
     
        if( charDateBind )
        {
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue = "SQL3TYPE_STR";          
        } 
      }

      // For this storage the chain tests NCHAR, NVARCHAR and NTEXT first, then the length. The
      // threshold is 8000 after any halving. Below it a binary, image or timestamp declaration
      // gives BINARY(n) and anything else gives CHARACTER(n). For example, a 50-long VARCHAR
      // becomes CHARACTER(50).
      if( dbTypeUpper.contains("NCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_CHAR";
      }
      else if( dbTypeUpper.contains("NVARCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NVARCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_VARCHAR";
      }
      else if( dbTypeUpper.contains("NTEXT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NTEXT" );
        textType.argvalue = stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARCHAR";
      }
      else if( fldLen < SqliteConstants.SQL3_MAX_CHAR_LEN)
      {
        if( dbTypeUpper.contains("BINARY") ||
            dbTypeUpper.contains("IMAGE") || 
            dbTypeUpper.contains("TIMESTAMP"))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to BINARY(%1$s)", fldLen );
          textType.argvalue =String.format("%1$s(%2$s)", stmtBinary, fldLen);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue= "SQL3TYPE_BINARY";
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to CHAR(%1$s)", fldLen );
          textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        }
      }
      else if( dbTypeUpper.contains("IMAGE"))
      {
        // Reached only at a length of 8000 or more. There, an IMAGE declaration keeps IMAGE, while
        // a BINARY or TIMESTAMP declaration of that size falls to TEXT below.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to IMAGE");
        textType.argvalue= stmtImage;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARBINARY";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to TEXT");
        textType.argvalue= stmtText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARCHAR";
      }

      break;

    case NUMERIC_STRING:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // With a NORMAL data source definition, the precision is whole plus decimal digits and the
      // scale is the decimal digits. For example, whole 5 and dec 2 give NUMERIC(7,2), or
      // DECIMAL(7,2) on the other path.
      if( fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL)
      {
        if( dataTypeStr.argvalue.contains("DECIMAL") )
        {
          textType.argvalue= String.format("%1$s(%2$s,%3$s)", stmtDecimal, fld.getWhole()+fld.getDec(), fld.getDec());
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL;
          dataTypeStr.argvalue= "SQL3TYPE_DECIMAL";
        }
        else
        {
          textType.argvalue= String.format("%1$s(%2$s,%3$s)", stmtNumeric, fld.getWhole() + fld.getDec(), fld.getDec());
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC;
          dataTypeStr.argvalue= "SQL3TYPE_NUMERIC";
        }
      }
      else
      {
		// Unlike the other tests, this one uses the raw dbType, so it is case-sensitive and needs
		// its own null check, because dbTypeUpper is not used here.
		if(dbType != null && dbType.contains("BINARY"))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
          textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue= "SQL3TYPE_BINARY";
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to CAHR %1$s", fldLen);
          textType.argvalue= String.format("%1$s(%2$s)", stmtChar, fldLen);
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
			dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        }
      }
      break;

    case BLOB:
    case ANSI_BLOB:
    case UNICODE_BLOB:
      Logger.getInstance().writeDevToLog("Sql3GetType(): mapping blob to INT 4");
      // The equals tests against CLOB and TEXT are exact and case-sensitive, and they are checked
      // before the storage kind. A field declared CLOB therefore maps to CLOB even with
      // UNICODE_BLOB storage, and anything else falls through to BLOB bytes with no affinity.
      if ("CLOB".equals(dbType) || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
      {
        textType.argvalue= stmtClob;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;

      }
      else if ("TEXT".equals(dbType) || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
      {
        textType.argvalue= stmtText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      }
      else
      {
        textType.argvalue= stmtBlob;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
      }
      // All three storage cases get the same fixed bind length, 0xFFFE (65534), whichever of CLOB,
      // TEXT or BLOB was chosen, and this replaces the field length.
      sqlVarLen.argvalue= SqliteConstants.SQL3_MAX_READ_BUFFER;
      break;

    case NUMERIC_SIGNED:
        // Here the choice is made on the byte length. A length of 4 gives INT, 2 gives SMALLINT,
        // and in both of these a declared type containing BIT becomes BOOLEAN instead.
        switch( fldLen)
        {
          case 4: 
            if( dbTypeUpper.contains("BIT"))
            {
              textType.argvalue= stmtBit;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
              dataTypeStr.argvalue= "SQL3TYPE_BOOL";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            else
            {
              Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to INT 4");
              textType.argvalue= stmtInt;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I4;
              dataTypeStr.argvalue= "SQL3TYPE_I4";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            break;
          case 2:
            if( dbTypeUpper.contains("BIT"))
            {
              textType.argvalue= stmtBit;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
              dataTypeStr.argvalue= "SQL3TYPE_BOOL";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            else
            {
              Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to SMALL 2");
              textType.argvalue= stmtSmallInt;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I2;
              dataTypeStr.argvalue= "SQL3TYPE_I2";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            break;
          // A length of 1 always becomes TINYINT(1) with SQL3TYPE_UI1, with no BIT test.
          case 1:
            Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to TINYINT 1");
            textType.argvalue= stmtTinyInt + "(1)";
            dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_UI1;
            dataTypeStr.argvalue= "SQL3TYPE_BOOL";
            typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            break;
          // Any other length, for example 8, leaves every output at its default, including an
          // empty textType.
          default:
            break;
        }
      break;

    case NUMERIC_FLOAT:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL;
      // REAL is tested first. The DOUBLE, FLOAT and DECIMAL declarations all bind as R8 and reuse
      // the upper-cased declared text as the column type, so "double" is written as DOUBLE.
      if( dbTypeUpper.contains("REAL"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL");
        textType.argvalue= stmtReal;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_R4;
        dataTypeStr.argvalue= "SQL3TYPE_R4";
      }
      else if( dbTypeUpper.contains("DOUBLE") || dbTypeUpper.contains("DOUBLE PRECISION"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else if( dbTypeUpper.contains("FLOAT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else if(dbTypeUpper.contains("DECIMAL"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else
      {
        // When no float keyword is present, the length decides the type. A length of 4 gives REAL
        // with R4, and any other length, for example 8, gives FLOAT with R8, with the bind length
        // forced to 8.
        if( fldLen == 4)
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL 4");
          textType.argvalue = stmtReal;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
          dataTypeStr.argvalue = "SQL3TYPE_R4";
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to FLOAT");
          textType.argvalue = stmtFloat;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
          dataTypeStr.argvalue = "SQL3TYPE_R8";
          sqlVarLen.argvalue = 8;
        }
      }
      break;

    case BOOLEAN_INTEGER:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
      // A length of exactly 1 is declared BOOLEAN. Every other length, not only 2, becomes
      // SMALLINT.
      if( fldLen == 1)
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER to BIT");
        textType.argvalue= stmtBit;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
        dataTypeStr.argvalue= "SQL3TYPE_BOOL";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER len 2 to SMALLINT");
        textType.argvalue= stmtSmallInt;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I2;
        dataTypeStr.argvalue= "SQL3TYPE_I2";
      }
      break;
	  
	// Both storage cases map to a plain 4-byte INT with integer affinity, whatever the declared
	// type or length.
	case DATE_INTEGER:
    case TIME_INTEGER:
		  Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
		  typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
          textType.argvalue= stmtInt;
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I4;
          dataTypeStr.argvalue= "SQL3TYPE_I4";
          break;

    case DATE_STRING:
      // Any declaration containing CHAR, including VARCHAR or NCHAR, keeps the date as a
      // CHARACTER(n) text column. The bind length is the adjusted length here, not the raw one.
      if(dbTypeUpper.contains("CHAR"))   // character column
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to CHAR(%d)", fldLen );
        textType.argvalue= String.format("%1$s(%2$s)", stmtChar, fldLen);
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dateType.argvalue= SqliteEnums.DateType.DATE_TO_SQLCHAR;
        dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        sqlVarLen.argvalue= fldLen;
      }
      else
      {
        // VARBINARY already contains BINARY, so this test effectively matches BINARY or TIMESTAMP,
        // and the result is always BINARY(8), whatever the field length.
        if( (dbTypeUpper.contains("BINARY")) ||
            (dbTypeUpper.contains("VARBINARY")) ||
            (dbTypeUpper.contains("TIMESTAMP")))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to BINARY(8)");
          textType.argvalue = String.format("%1$s(8)", stmtBinary);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue = "SQL3TYPE_BINARY";
        }
        else if( (dbTypeUpper.contains("DATETIME")) ||
                  fld.getPartOfDateTime() > 0)
        {
          // A positive part-of-date-time value picks DATETIME even without the keyword. Its bind
          // length of 19 is the length of a text date-time such as 2000-01-01 00:00:00.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
          textType.argvalue = stmtDateTime;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
          sqlVarLen.argvalue = 19;
          dataTypeStr.argvalue = "SQL3TYPE_DBTIMESTAMP";
          dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
        else if( (dbTypeUpper.contains("DATE")) ||
                 fld.getPartOfDateTime() == 0)
        { 
          // A part-of-date-time value of 0 picks DATE with a bind length of 10, matching text such
          // as 2000-01-01.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATE");
          textType.argvalue = stmtDate;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBDATE;
          dataTypeStr.argvalue = "SQL3TYPE_DBDATE";
          sqlVarLen.argvalue = 10;
          dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
        else
        {
          // Reached only when the part-of-date-time value is negative and no DATE text is present.
          // It is bound like the DATETIME branch, but dataTypeStr is left at its default.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
          textType.argvalue= stmtDateTime;
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
          sqlVarLen.argvalue= 19;
          dateType.argvalue= SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
      }
      break;

    case TIME_STRING:
      // As in the date branch, the VARBINARY test adds nothing beyond BINARY. Unlike the date
      // branch, the size here follows the field length.
      if( (dbTypeUpper.contains("BINARY")) ||
          (dbTypeUpper.contains("VARBINARY")))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to BINARY(%1$s)",fldLen );
        textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue = "SQL3TYPE_BINARY";
      }
      else if( ((dbTypeUpper.contains("MGTIME")) ||
            dbTypeUpper.contains("DATETIME")) &&
            fld.getPartOfDateTime() == 0 )
      {
        // This branch sets only textType, a bind length of 16 and dateType. dataType, dataTypeStr
        // and the affinity keep their defaults.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to DATETIME",fldLen );
        textType.argvalue= stmtDateTime;
        sqlVarLen.argvalue= 16;
        dateType.argvalue= SqliteEnums.DateType.DATE_TO_DATE;
      }
      else if( dbTypeUpper.contains("TIME"))
      {
        // A DATETIME declaration whose part-of-date-time value is not 0 also lands here, because
        // DATETIME contains TIME.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to TIME");
        textType.argvalue = stmtTime;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIME;
        dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
        dataTypeStr.argvalue = "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        sqlVarLen.argvalue = 16;
      }
      else
      {
        // Any other declaration, including an empty one, stores the time as CHARACTER(n) using the
        // adjusted length.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to CHAR(%1$s)",fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue = "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      }
      break;

    case UNICODE_ZSTRING:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // The same keyword order is used as in the first storage branch, but everything binds as a
      // wide string. Without a keyword, a length of 4000 or less gives NVARCHAR(n) and anything
      // longer gives NTEXT, so 4000 gives NVARCHAR(4000) and 4001 gives NTEXT.
      if( dbTypeUpper.contains("NCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WCHAR";
      }
      else if( dbTypeUpper.contains("NVARCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WVARCHAR";
      }
      else if( dbTypeUpper.contains("NTEXT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT" );
        textType.argvalue = stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WSTR";
      }
      else if( fldLen <= SqliteConstants.SQL3_MAX_NCHAR_LEN)
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%d)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WCHAR";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
        textType.argvalue= stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WLONGVARCHAR";
      }
      break;

    default:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
      // Any storage without its own case is bound as bytes with no affinity. Above 8000 the column
      // text is TEXT, and otherwise it is BINARY(n), so 100 gives BINARY(100).
      if( fldLen > SqliteConstants.SQL3_MAX_BINARY_LEN )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to IMAGE");
        textType.argvalue=  stmtText;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s",fldLen);
        textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
        dataTypeStr.argvalue = "SQL3TYPE_BYTES";
      }
  }   // switch on storage
  // Every case ends with break and none of them returns early, so this closing log line is written
  // on every call.
  Logger.getInstance().writeDevToLog("Sql3GetType(): <<<<<");
}// sql3GetType()

	  /**
	   * Reuses the cursor already registered for `dbCrsr`, or creates and registers a new one.
	   * `crsrInit` runs in both cases, so calling this again on a known cursor re-initialises it.
	   */
	  public final GatewayCursor initGatewayCursor(GatewayAdapterCursor dbCrsr)
	  {
	    GatewayCursor crsr = null;
	    RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
	    refCrsr.argvalue = gatewayCursorTbl.get(dbCrsr);
	    // True when the lookup returned null, meaning a new cursor must be created and stored.
	    boolean cursorFound = (refCrsr.argvalue==null);
	    	crsr = refCrsr.argvalue;
	    	
	    if (cursorFound)
	    {
	    	crsr = new GatewayCursor();
	    	this.gatewayCursorTbl.put(dbCrsr, crsr);
	    }

	    crsr.crsrInit(dbCrsr, this);
	    return crsr;
	  }
	  
	 /**
	  * Chooses the encoding by the exact runtime class. A null argument throws
	  * NullPointerException, and any type not listed returns null. Multi-byte numbers are
	  * little-endian, for example Integer 1 becomes {1,0,0,0} and Short 258 becomes {2,1}.
	  */
	 public final byte [] convertBytes(Object obj)
	  {
		 byte[] retVal = null;
		 ByteBuffer buf = null;
		 
		 if (obj.getClass() == Boolean.class)
		 {
			 retVal = new byte[1];
			  // A Boolean is encoded as a single byte: 0 for false, 1 for true.
			  retVal[0] = (byte) ((Boolean)obj == false ? 0 : 1);
		 }
		 else if (obj.getClass() == Character.class)
		 {
			 retVal = new byte[2];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 // The char is stored as two bytes, low byte first, so 'A' becomes {0x41,0}.
			 buf.putChar((char)obj);
			 retVal = buf.array();
		 }
		 else if (obj.getClass() == String.class)
		 {
			  // Uses the platform default charset and adds no terminator, so the length equals the
			  // encoded byte count.
			  retVal = ((String)obj).getBytes();
		 }
		 else if (obj.getClass() == Double.class)
		 {
			 retVal = new byte[8];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putDouble((Double)obj);
			 retVal = buf.array();
		 }
		 else if (obj.getClass() == Float.class)
		 {
			 retVal = new byte[4];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putFloat((Float)obj);
			 retVal = buf.array();
		 }
		 else if (obj.getClass() == Integer.class)
		 {
			 retVal = new byte[4];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putInt((Integer)obj);
			 retVal = buf.array();
		 }
		 else if (obj.getClass() == Long.class)
		 {
			 retVal = new byte[8];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putLong((Long)obj);
			 retVal = buf.array();
		 }
		 else if (obj.getClass() == Short.class)
		 {
			 retVal = new byte[2];
			 buf = ByteBuffer.allocate(retVal.length);
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putShort((Short)obj);
			 retVal = buf.array();
		 }
		 return retVal;
	  }
	 
	 /**
	  * The caller must size `dest` to hold at least `start + src.length` bytes, otherwise an
	  * ArrayIndexOutOfBoundsException is thrown. The returned count lets the caller advance its
	  * write offset.
	  */
	 public final int copyBytes(byte[] src, byte[]dest, int start)
	 {
		 for (int i = 0; i < src.length; i++)
			 dest[start + i] = src[i];
		 return src.length;
	 }

	 /**
	  * Copies `length` bytes starting at `start` into a new array. Reading past the end of `src`
	  * throws ArrayIndexOutOfBoundsException.
	  */
	 public final byte [] getBytes(byte[] src, int start, int length)
	 {
		 byte[] dest = new byte[length];
		 for (int i = 0; i < length; i++)
			 dest[i] = src[start + i];
		 return dest;
	 }
	 
	 /**
	  * Decodes bytes according to the storage type. Types other than the four handled here yield
	  * null.
	  */
	 public final Object convertFromBytes(byte [] byteValue, StorageAttribute_Class.StorageAttribute type)
		{
		    Object value = null;
		    int occur;

		    switch (type)
		    {
			    case UNICODE:
			    {
			    	for (occur = 0; occur < byteValue.length; occur++) {
			    		if (byteValue[occur] != 0)
			    			continue;
			    		break;
			    	}
		    	// The string is built from the whole array with the platform default charset.
		    	value = new String(byteValue);
			    break;
			    }
			    case BOOLEAN:
			    {
			    	// Because Java bytes are signed, only values 1 to 127 read as true; 0 and 0x80
			    	// to 0xFF read as false.
			    	value = byteValue[0] > 0 ? true : false;
			    	break;
			    }
			    case NUMERIC:
			    {
			    	ByteBuffer buf = ByteBuffer.wrap(byteValue).order(ByteOrder.LITTLE_ENDIAN);
			    	
			    	// The integer width comes from the array length: 2 bytes gives Short, 4 gives
			    	// Integer, and more than 4 reads a Long from the first 8 bytes. Lengths 5 to 7
			    	// throw BufferUnderflowException, and lengths 1 or 3 leave null.
			    	if   (byteValue.length == 2) 
			    		value = buf.getShort();
			    	else if (byteValue.length == 4)
			    		value = buf.getInt();
			    	else if (byteValue.length > 4)
			    		value = buf.getLong();
			    	break;
			    }
			    case ALPHA:
			    {
			    	for (occur = 0; occur < byteValue.length; occur++) {
			    		if (byteValue[occur] != 0)
			    			continue;
			    		break;
			    	}
			    	value =  new String(byteValue);
			    	break;
			    }
			    default:
			    	break;
		    }
		    return value;
		}
	 
	 /**
	  * `retcode` stays ANY unless a step below sets an error code. Every branch reports its
	  * outcome only through `retcode`.
	  */
	 @Override
	 public GatewayErrorCode fileRename(DataSourceDefinition sourceDbh, DataSourceDefinition destinationDbh, DatabaseDefinition dbDefinition)
	  {
	    GatewayErrorCode retcode = GatewayErrorCode.ANY;
	    Sql3Dbd sql3dbd = new Sql3Dbd();
	    String sourceFileName = sourceDbh.getName();
	    String destinationFileName = destinationDbh.getName();

	    Logger.getInstance().writeSupportToLog(true, "FilRename(): >>>>> database = %1$s, file : %2$s", dbDefinition.getName(), sourceFileName);

	    // make sure that the database is properly connected
	    int retVal = connectDb(dbDefinition);
	    
	    if (retVal == SqliteConstants.NO_DATABASE_NAME_GIVEN)
	    {
	      Logger.getInstance().writeSupportToLog(true, "FilRename(): <<<<< no database name given\n");
	      retcode = GatewayErrorCode.BAD_OPEN;
	    } 
	    else if (retVal == SqliteConstants.WRONG_USER_PWD)
	    {
	    	Logger.getInstance().writeSupportToLog(true, "FilExist(): \n");
	    	retcode = GatewayErrorCode.GET_USER_PASSWORD; 
	    } 
	    else
	    {
	        int ret = 0;
	        // Both the connection lookup and `sql3dbd.databaseName` are keyed by the database
	        // location.
	        Sql3Connection conn = connectionTbl.get(dbDefinition.getLocation());

	        sql3dbd.databaseName = dbDefinition.getLocation();
	        sql3dbd.DataSourceDefinition = destinationDbh;

	        String fullSourceFileName = "";
	        String fullDestFileName = "";
	        // The RefObject holders let `sql3GetFullName` return the resolved full names; they are
	        // copied back into the locals right after.
	        RefObject<String> refSourseFileName = new RefObject<String>(fullSourceFileName);
	        RefObject<String> refDestFileName = new RefObject<String>(fullDestFileName);

	        // get the full names of the source and destination tables
	        sql3GetFullName(refSourseFileName, fullSourceFileName.length(), sourceDbh, dbDefinition, sourceFileName);
	        sql3GetFullName(refDestFileName, fullDestFileName.length(), destinationDbh, dbDefinition, destinationFileName);

	        fullSourceFileName = refSourseFileName.argvalue;
	        fullDestFileName = refDestFileName.argvalue;

	        // update sql3dbd in advance
	        sql3dbd.tableName = destinationFileName;
	        // These values describe the destination for the drop and create steps that follow.
	        sql3dbd.fullName = fullDestFileName;

	        // needed for removing and then re-adding indexes in some cases
	        sql3dbd.share = Enums.DbShare.WRITE;

	        // check for identical full names
	        if (fullSourceFileName.equals(fullDestFileName) != true)
	        {

	          // drop the destination object in the first place, it may or may not be there
	          ret = sql3DropObject(connectionTbl.get(sql3dbd.databaseName), destinationFileName);

	          // Both 0 and 101 count as success for the drop, so a destination that was never
	          // there does not stop the rename.
	          if (ret == 0 || ret == SqliteConstants.SQL3_SQL_NOTFOUND)
	          {
	            // create (re-create) the destination object
	            sql3dbd.DataSourceDefinition = destinationDbh;
	            sql3dbd.tableName = destinationFileName;
	            sql3dbd.fullName = fullDestFileName;
	            // Creates the destination table that the copied rows will be inserted into.
	            ret = filCreate(sql3dbd, null, dbDefinition); // we don't need the referenced db's
	          }

	          // that being done, insert that data from source to destination and drop the object
	          if (ret == 0)
	          {
	            // Fills `statement` with an insert-select that reads from the source table and
	            // writes to the destination, using the short names.
	            buildRenameStatement(destinationDbh, sourceFileName, destinationFileName);
	          } 
	          else
	          {
	            // A failed create leaves `ret` non-zero, so the copy block below is skipped as
	            // well.
	            retcode = GatewayErrorCode.CANNOT_RENAME;
	          }

	          if (ret == 0)
	          {
	            // Copies the rows on the connection for this database. The source is dropped only
	            // after this step succeeds.
	            ret = sqliteLow.libExecuteImmed(statement, true, conn);

	            if (ret == 0 || ret == SqliteConstants.SQL3_SQL_NOTFOUND)
	            {
	              // The source table is dropped by its full name.
	              ret = sql3DropObject(connectionTbl.get(sql3dbd.databaseName), fullSourceFileName); // delete the source object
	            }
	            else
	            {
	              retcode = GatewayErrorCode.CANNOT_RENAME;
	            }
	          
	            if (ret == 0)
	            {
	              // Rebuilds the indexes that belong to the destination described by `sql3dbd`.
	              ret = addIndexes(sql3dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
	              
	              if (ret != 0 && ret != SqliteConstants.SQL3_SQL_NOTFOUND)
	              {
	                retcode = GatewayErrorCode.CANNOT_RENAME;
	              }
	            }

	            if (ret == 0)
	            {
	              ret = addForKeys(sql3dbd, null, dbDefinition); // ...and the foreign keys as well
	                
	              if (ret != 0 && ret != SqliteConstants.SQL3_SQL_NOTFOUND)
	              {
	                retcode = GatewayErrorCode.CANNOT_RENAME;
	              }
	            }
	          }
	          else
	          {
	            retcode = GatewayErrorCode.CANNOT_RENAME;
	          }
	        }
	        else
	        {
	          // since we are renaming within the same object only,
	          // change only indexes attached, don't touch anything else
	          sql3dbd.DataSourceDefinition = sourceDbh;
	          // In this branch `fullName` is set to the plain source name, not a resolved full
	          // name.
	          sql3dbd.tableName = sourceFileName;
	          sql3dbd.fullName = sourceFileName;

	          // Only the result of the `addIndexes` call below decides `retcode`.
	          ret = dropIndexes(sql3dbd);

	          // that being done, set the new names for match
	          sql3dbd.DataSourceDefinition = destinationDbh;
	          sql3dbd.tableName = destinationFileName;
	          sql3dbd.fullName = fullDestFileName;

	          ret = addIndexes(sql3dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);

	          if (ret != 0 && ret != SqliteConstants.SQL3_SQL_NOTFOUND)
	          {
	            retcode = GatewayErrorCode.CANNOT_RENAME;
	          }
	        }
	      
	     // Logged only on the connected path; the two connect-failure branches return without this
	     // line.
	     Logger.getInstance().writeSupportToLog(true, "sql3_fil_rename(): <<<<< retcode = %1$s\n", retcode);
	    }
	    return retcode;
	  }
	 
	/**
	 * Lists the same columns on both sides of the INSERT ... SELECT, so values match by name. For
	 * example, fields A, B and C where B is INTEGER PRIMARY KEY produce "INSERT INTO to (A,C)
	 * SELECT A,C FROM from".
	 */
	public void buildRenameStatement(DataSourceDefinition dbh, String from, String to)
	  {
	    String buf = "";
	    boolean firstIter = true;

	    Logger.getInstance().writeDevToLog("StmtBuildRename(): >>>>>");

	    // build the insert-select statement
	    statement = "";

	    for (int idx = 0; idx < dbh.Fields.size(); idx++)
	    {
			DBField fld = dbh.Fields.get(idx);

	        // skip time strings that are part of a date-time
	        if (!((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)))
	        {
	      	  
	            // skip fields declared as INTEGER PRIMARY KEY or TIMESTAMP
	        	  if ((sql3CheckDbtype(fld, "INTEGER PRIMARY KEY") == false) && (sql3CheckDbtype(fld, "TIMESTAMP") == false))
	        	  {
	        		  
	              String name = fld.getDbName();
	              // `firstIter` places a comma before every column except the first.
	              if (firstIter == false)
	              {
	                buf += String.format(",%1$s", name);
	              }
	              else
	              {
	                buf += String.format("%1$s", name);
	                firstIter = false;
	              }
	          }
	        }
	      }

	      // build the statement as it should look like
	      statement += String.format("INSERT INTO %1$s ", to);
	      statement += String.format("(%1$s) SELECT %2$s ", buf, buf);
	      statement += String.format("FROM %1$s", from);

	      Logger.getInstance().writeDevToLog("StmtBuildRename(): <<<<<\n\tSQL: %1$s", statement);
	}
	
	/**
	 * For a key carrying the magic key mask, the name is "KEY" plus the key's ISN left-padded with
	 * zeros to three digits, plus the file name; for example, ISN 7 on file "ORDERS" gives
	 * "KEY007ORDERS". Any other key uses its own database name.
	 */
	public String sql3GetKeyName(String fileName, DBKey key)
	  {
	    String keyName = null;
	    if (key.checkMask(DBKey.KeyMasks.MAGIC_KEY_MASK) == true)
	    {
	      String isn = DotNetToJavaStringHelper.padLeft(String.valueOf(key.getIsn()), 3, '0');
	      keyName = "KEY" + isn + fileName;
	    }
	    else
	    {
	      keyName = key.getKeyDBName();
	    }

	    return keyName;
	  }
}

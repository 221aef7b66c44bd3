/*
 * Implements a SQLite (SQLCipher) data gateway that opens tables, runs transactions, checks
 * whether tables exist and drops them. Each open data source gets one Sql3Dbd descriptor in
 * dbdTbl, allocated on its first fileOpen and reused on later opens. Connections are kept in
 * connectionTbl keyed by the database location, and every table operation calls connectDb first so
 * that the connection is in place. Errors are reported through GatewayErrorCode results and the
 * shared lastErr and serverErrCode fields. fileDelete is refused while the data source still has a
 * descriptor registered.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

/**
 * All maps and lists below are plain instance fields with no synchronization, shared by every
 * method of one gateway instance.
 */
public class SQLiteGateway implements ISQLGateway{

/***************************************************************************
**
**
**		>>>>>	Global Data		<<<<<
**
**
**************************************************************************/

	public String lastErr;// for the time the last error diagnostic
	public int lastErrCode;// for the time the last error code
	/**
	 * Set to true in fileOpen when dropping indexes for a reindex open fails.
	 */
	public boolean saveError;
	public long serverErrCode;// our server sqlite error code

	/// <summary>
	/// here the DBDs will be saved for the time a database handle is connected
	/// i.e. all working ressources through the WORK - Layer are allocated here
	/// </summary>
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();

	/**
	 * Keyed by the database location string, the same value stored in Sql3Dbd.databaseName and
	 * passed as dbDefinition.getLocation().
	 */
	public HashMap<String /* connectionKey */, Sql3Connection /* connection */> connectionTbl = new HashMap<String, Sql3Connection>();

	/// <summary>
	/// the server statements are allocated here including the cursor handle
	/// </summary>
	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

	/**
	 * Receives this gateway, so the low-level layer works against the same tables and error
	 * fields.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);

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

				com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;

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
				case 14:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): Unable to open the database file\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;

				case 27:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): \n");
					dbdTbl.remove(dbh);
					returnCode = GatewayErrorCode.GET_USER_PASSWORD;
					return returnCode;

				case 9998:
					Logger.getInstance().writeSupportToLog(true, "FileOpen(): no database name given\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;

				default:

					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) 
					{
						if (dbd.arrayBufferSize != -1)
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
						if (errorCode == 101) 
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
						else if (errorCode == 101)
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
				com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;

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

			case ROLLBACK:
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
		if (returnCode == 9998)
		{
			Logger.getInstance().writeSupportToLog(true, "FilExist(): <<<<< no database name given\n");
			retcode = GatewayErrorCode.BAD_OPEN;
		}
		else if (returnCode == 27)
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
		else if (dbDefinition.getLocation().length() > 260)
		{
			lastErr = "SQLite: database name is too long, maximum is %d characters";
			Logger.getInstance().writeSupportToLog(true, "FilExist(): <<<<< SQLite: database name is too long, maximum is %d characters\n", 260);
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
			else if (errcode == 101)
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
			if (returnCode == 9998)
			{
				Logger.getInstance().writeSupportToLog(true, "FilDel(): <<<<< no database name given"); 
				retcode = GatewayErrorCode.CANNOT_REMOVE;
			}
			else if (returnCode == 27)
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
					else if (dbDefinition.getLocation().length() > 260)
					{
						lastErr = "SQLite: database name is too long, maximum is %d characters";
						Logger.getInstance().writeSupportToLog(true, "FilDel(): <<<<< SQLite: database name is too long, maximum is %d characters\n", 260);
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

						case NoMemory:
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


}

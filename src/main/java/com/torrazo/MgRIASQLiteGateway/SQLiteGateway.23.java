/*
 * Implements an SQLite data gateway that keeps three pieces of shared state: a table from adapter
 * cursors to gateway cursors, a table of connections keyed by database location, and the
 * `statement` string that the statement builders fill and callers then execute. Values move to and
 * from little-endian byte arrays through `convertBytes` and `convertFromBytes`, and `copyBytes`
 * and `getBytes` place or extract those arrays inside larger buffers. `fileRename` connects first
 * and resolves full table names. When the names differ it drops the destination, recreates it,
 * copies the rows with an INSERT ... SELECT from `buildRenameStatement`, drops the source, and
 * then re-adds indexes and foreign keys. When the full names match, it only drops and re-adds the
 * indexes.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
   	// this map links gatewayDriver to gatewayCursor
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	/**
	 * Holds the last SQL text built by `buildRenameStatement`; each build overwrites it, and
	 * `fileRename` executes it straight after building.
	 */
	public String statement;
	
	/**
	 * Keyed by the database location, which is the same key `fileRename` uses for both the
	 * connection lookup and `sql3dbd.databaseName`.
	 */
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>(); 
	
	/**
	 * Created with this gateway so the low-level layer can reach the gateway's shared tables and
	 * statement.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);
	   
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

	    Logger.getInstance().writeSupportToLog(true, "FilRename(): >>>>> database = {0}, file : {1}", dbDefinition.getName(), sourceFileName);

	    // make sure that the database is properly connected
	    int retVal = connectDb(dbDefinition);
	    
	    if (retVal == 9998) // no database name given
	    {
	      Logger.getInstance().writeSupportToLog(true, "FilRename(): <<<<< no database name given\n");
	      retcode = GatewayErrorCode.BAD_OPEN;
	    } 
	    else if (retVal == 27)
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
	        com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = destinationDbh;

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
	          if (ret == 0 || ret == 101)
	          {
	            // create (re-create) the destination object
	            com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = destinationDbh;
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

	            if (ret == 0 || ret == 101)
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
	              
	              if (ret != 0 && ret != 101)
	              {
	                retcode = GatewayErrorCode.CANNOT_RENAME;
	              }
	            }

	            if (ret == 0)
	            {
	              ret = addForKeys(sql3dbd, null, dbDefinition); // ...and the foreign keys as well
	                
	              if (ret != 0 && ret != 101)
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
	          com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = sourceDbh;
	          // In this branch `fullName` is set to the plain source name, not a resolved full
	          // name.
	          sql3dbd.tableName = sourceFileName;
	          sql3dbd.fullName = sourceFileName;

	          // Only the result of the `addIndexes` call below decides `retcode`.
	          ret = dropIndexes(sql3dbd);

	          // that being done, set the new names for match
	          com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = destinationDbh;
	          sql3dbd.tableName = destinationFileName;
	          sql3dbd.fullName = fullDestFileName;

	          ret = addIndexes(sql3dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);

	          if (ret != 0 && ret != 101)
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
	public String sql3GetKeyName(String fileName, DBKey _key)
	  {
	    String keyName = null;
	    if (_key.checkMask(DBKey.KeyMasks.MAGIC_KEY_MASK) == true)
	    {
	      String isn = DotNetToJavaStringHelper.padLeft(String.valueOf(_key.getIsn()), 3, '0');
	      keyName = "KEY" + isn + fileName;
	    }
	    else
	    {
	      keyName = _key.getKeyDBName();
	    }

	    return keyName;
	  }
}

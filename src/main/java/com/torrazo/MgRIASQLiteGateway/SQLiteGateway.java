/*
 * Holds the shared state of a SQLite gateway: error fields, conversion buffers, and tables that
 * link data source definitions, connection names and adapter cursors to their SQLite objects, plus
 * lists of cursors and statements. The low-level layer gets a reference to this instance, so it
 * works on these same fields.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import java.util.ArrayList;
import java.util.HashMap;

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
}

/*
 * Keeps the per-cursor state of the SQLite gateway: descriptor areas, SQL text fragments,
 * statement and cursor handles, and position buffers. crsrInit must run before the cursor is used.
 * It marks the cursor in use, binds it to the gateway, and looks up the table descriptor and
 * position key through that gateway. It then sizes the start-position statement list and the null
 * indicators, and resets each statement handle to NULL_STMT and each cursor handle to NULL_CURSOR.
 * The fields are public, so gateway code outside this class can read and set them directly.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.util.Logger;

import java.util.ArrayList;

public  class GatewayCursor
	{
		public boolean							inUse;
		public boolean							firstFetchAfterOpen;
		public boolean							outerJoin;
		public Sql3Sqlda						output;
		public Sql3Sqlda						input;
		public Sql3Sqlda						ranges;
		public Sql3Sqlda						startPos;
		public Sql3Sqlda						searchKey;
		public Sql3Sqlda						key;
		public Sql3Sqlda						gcurrOutput;
		public Sql3Sqlda						gcurrInput;
		public Sql3Sqlda						update;
		public int								sReadA;
		public int								sReadD;
		public int								sRngA;
		public int								sRngD;
		public int								sStrt;
		public int								sGCurr;
		public int								sGCurrlock;
		public int								sGKey;
		public int								sInsert;
		public int								sUpdate;
		public int								sDelete;
		public int								cRead;
		public int								cRange;
		public int								cGcurr;
		public int								cGkey;
		public int								cInsert;
		public int								sqlRngs;
		public int								rngs;
		public int								joinRngs;
		public String							stmtRanges;
		/**
		 * One slot per start-position segment, allocated by crsrInit with every slot null; the
		 * slot count is derived there.
		 */
		public ArrayList<String>				stmtStartpos;
		public int								strtposCnt;
		public String							stmtJoinRanges;
		public String							stmtSqlRng;
		public String							stmtOrderBy;
		public String							stmtOrderByRev;
		public String							stmtInsert;
		public String							stmtDelete;
		public String							stmtUpdate;
		public String							stmtWhereKey;
		public String							stmtFields;
		public String							stmtKeyFields;
		public String							stmtExtraFields;
		public String							stmtAllTables;
		public boolean							joinStmtBuiltWithInnerJoin;
		public String							stmtAllTablesUpdLock;
		public String							stmtAllTablesWithOtimizer;
		public ArrayList<Integer>				sourceDbh;
		public ArrayList<String> dbhPrefix;
		public String							stmtJoinCond;
		public DBKey							posKey;
		public byte[]							dbPosBuf;
		public DbPos							currPos;
		public DbPos							lastPos;
		public boolean							dirOrig;
		public boolean							dummyFetchWasDone;
		public boolean							checkForModifiedRow;
		public int								xtraPoskeyCnt;
		public int								xtraSortkeyCnt;
		public int								numOfBlobs;
		/**
		 * Set by crsrInit; it supplies the descriptor table, the position-key lookup and the
		 * gateway passed to the Sql3Sqlda objects created there.
		 */
		private SQLiteGateway sqliteGateway;
		public boolean							insertAllowed;
		public ArrayList<Boolean> allChkKeySegsInDataView;
		
		public ArrayList<Integer>	keyArray;
		/**
		 * For non-join cursors, one entry per data source field, zeroed by crsrInit; join cursors
		 * leave whatever list it already held.
		 */
		public ArrayList<Integer>	nullIndicator;

/**
 * Resets the cursor for a new use. Fields it does not assign, such as sqlRngs, rngs or numOfBlobs,
 * keep whatever value they already held.
 */
public final void crsrInit(GatewayAdapterCursor dbCrsr, SQLiteGateway gtwyObj)
{

    Sql3Dbd dbd = null;
    posKey = null;

    inUse = true;
    xtraPoskeyCnt = 0;
    xtraSortkeyCnt = 0;
    sqliteGateway = gtwyObj;

    // The table entry passes through a RefObject and ends up in dbd; if the lookup yields null,
    // the start-position sizing below is skipped.
    RefObject<Sql3Dbd> refRbd = new RefObject<Sql3Dbd>(dbd);
    refRbd.argvalue = sqliteGateway.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    dbd = refRbd.argvalue;
    Logger.getInstance().writeDevToLog("CrsrInit(): >>>>> GTWY cursor cnt = %d", sqliteGateway.gatewayCursorTbl.size());
    output = null;
    input = null;
    // Only ranges and startPos get fresh descriptor areas here; the other Sql3Sqlda fields are
    // cleared to null.
    ranges = new Sql3Sqlda(sqliteGateway);
    startPos = new Sql3Sqlda(sqliteGateway);
    searchKey = null;
    key = null;
    update = null;
    gcurrInput = null;
    gcurrOutput = null;

    stmtRanges = null;
    
    // posKey must be looked up before the segment count below, which reads it when the cursor has
    // no key.
    posKey = sqliteGateway.findPoskey(dbCrsr.getDefinition().DataSourceDefinition);
    sql3PrepareForTimeStamp(dbCrsr);

    // Start-position slot count: the key's segments plus one when the cursor has a key, else the
    // position key's segment count, else 1. For example, a key with 3 segments gives 4 slots.
    int segs = 1;

    if (dbd != null)
    {
        if (dbCrsr.getDefinition().Key != null)
        {
            segs = dbCrsr.getDefinition().Key.Segments.size() + 1;
        }
        else if (posKey != null)
        {
            segs = posKey.Segments.size();
        }
        Logger.getInstance().writeDevToLog("CrsrInit(): segs in startpos = %1$s", segs);
        // When dbd is null this block is skipped and stmtStartpos keeps its previous list.
        stmtStartpos = new ArrayList<String>(segs);

        // Filling with nulls creates real elements, so indices 0 to segs-1 can later be set by
        // position.
        for (int i=0; i < segs; ++i)
             stmtStartpos.add(null);
           
    }


    stmtOrderBy = null;
    stmtOrderByRev = null;
    stmtInsert = null;
    stmtDelete = null;
    stmtUpdate = null;
    stmtWhereKey = null;
    stmtFields = null;
    stmtKeyFields = null;
    stmtExtraFields = null;

    stmtAllTables = null;
    joinStmtBuiltWithInnerJoin = false;

    stmtAllTablesUpdLock = null;
    stmtAllTablesWithOtimizer = null;
    sourceDbh = null;
    dbhPrefix = null;
    stmtJoinCond = null;

    stmtJoinRanges = null;
    stmtSqlRng = null;
    stmtAllTablesWithOtimizer = null;
    stmtJoinCond = null;
    stmtJoinRanges = null;
    stmtSqlRng = null;
    outerJoin = false;
    
    if (dbCrsr.getCursorType() != CursorType.JOIN)
	{
		nullIndicator = new ArrayList<Integer>();
		// Each field starts with indicator 0; a definition with 5 fields gives five zeros.
		for (int i = 0; i < dbCrsr.getDefinition().DataSourceDefinition.Fields.size(); i++)
			nullIndicator.add(0);
	}
    
    // Handles start as their null markers, so no prepared statement or open cursor carries over
    // from a previous use.
    sReadA = SqliteConstants.NULL_STMT;
    sReadD = SqliteConstants.NULL_STMT;
    sRngA = SqliteConstants.NULL_STMT;
    sRngD = SqliteConstants.NULL_STMT;
    sStrt = SqliteConstants.NULL_STMT;
    sGCurr = SqliteConstants.NULL_STMT;
    sGCurrlock = SqliteConstants.NULL_STMT;
    sGKey = SqliteConstants.NULL_STMT;
    sInsert = SqliteConstants.NULL_STMT;
    sUpdate = SqliteConstants.NULL_STMT;
    sDelete = SqliteConstants.NULL_STMT;
    cRead = SqliteConstants.NULL_CURSOR;
    cRange = SqliteConstants.NULL_CURSOR;
    cGcurr = SqliteConstants.NULL_CURSOR;
    cGkey = SqliteConstants.NULL_CURSOR;
    cInsert = SqliteConstants.NULL_CURSOR;

    // Both positions become fresh DbPos objects, discarding any position from a previous use.
    lastPos = new DbPos(true);
    currPos = new DbPos(true);

    Logger.getInstance().writeDevToLog("CrsrInit(): <<<<< ");
}

/**
 * crsrInit calls this after posKey is looked up; its body is empty, so it changes no state.
 */
public final void sql3PrepareForTimeStamp(GatewayAdapterCursor dbCrsr)
{
}

}

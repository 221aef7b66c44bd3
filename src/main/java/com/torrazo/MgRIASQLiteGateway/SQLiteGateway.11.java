/*
 * Builds SQLite SELECT text for gateway cursors and runs it through SqLiteLow, keeping cursor and
 * statement handles in shared tables. Each open method follows the same path. It looks up the
 * GatewayCursor and Sql3Dbd for an adapter cursor and allocates or reuses a Sql3Cursor and a
 * direction-specific Sql3Stmt by index. It then assembles the query in the shared statement field
 * and hands it, with its sqldas, to the low-level layer. The statement field is shared scratch
 * space: range builders leave their text in it and the open methods read it straight after, so
 * calls must not interleave. countExtraFlds and getPosSize size the extra select columns and the
 * record position.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

	/**
	 * Receives this gateway at construction; every execute and close in this class goes through
	 * it.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);

	/**
	 * The open methods read isView from the entry for the cursor's data source, so an entry must
	 * exist before they run.
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	/**
	 * Cursors and statements are addressed by integer index into these lists; the allocators
	 * return the index kept in GatewayCursor fields such as cRead or sReadA.
	 */
	public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

	// statement text currently being built
	public String statement;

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
		DataSourceDefinition dbh = com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
		int idx;
		short segL;

		Logger.getInstance().writeDevToLog("GetPosSize(): >>>>> ");

		dbd.posLen = 0;
		if (dbd.isView) {
			DBKey key = findPoskey(com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition);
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

}

/*
 * Gateway that links the client's data objects to SQLite objects, keeping three maps: data source
 * definitions to Sql3Dbd, database locations to open connections, and adapter cursors to
 * GatewayCursor. Most methods first look up the GatewayCursor or Sql3Dbd for the adapter cursor
 * they receive, so a cursor or definition must already be registered in these maps before those
 * methods are called. Connections are opened once per location through SqLiteLow and reused
 * afterwards. Statements are turned into literal SQL by filling their '?' placeholders from an
 * Sql3Sqlda, and SQLite errors are mapped back to gateway error codes.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SQLiteGateway implements ISQLGateway {
	/**
	 * Message text of the last server error, searched by sql3GetDbError to tell a UNIQUE violation
	 * from other constraint failures.
	 */
	public String lastErr;
	/**
	 * Numeric SQLite error code, converted through SqliteEnums.SQLiteErrorCode.forValue in
	 * sql3GetDbError.
	 */
	public long serverErrCode;
	/**
	 * Working buffer for sql3StmtBuildWithValues; it is reset and overwritten on every call that
	 * has variables, so its content is only meaningful right after such a call.
	 */
	public String statement;

	/*
	 * links between Data objects and GatewayAdapter objects: DatabaseDefinition - Sql3Connection,
	 * DataSourceDefinition - Sql3Dbd, GatewayAdapterCursor - GatewayCursor
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	/**
	 * Keyed by database location; connectDb adds an entry only after libConnect returns 0.
	 */
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	public SqLiteLow sqliteLow = new SqLiteLow(this);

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
			if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime == -2)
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
							sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1/* hasQoute */,
							sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData.toString());
					statement = refStatement.argvalue;
				} else {
					// Add the value
					RefObject<String> refStatement = new RefObject<String>(statement);
					sql3AddVal(refStatement, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld,
							sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1/* hasQoute */, null);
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
			returnCode = 9998;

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
		switch ($SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$SQLiteErrorCode()[SqliteEnums.SQLiteErrorCode
				.forValue((int) serverErrCode).ordinal()]) {
		case 20:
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
}

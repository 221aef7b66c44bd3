/*
 * Builds the position buffers (DbPos) that identify a row for SQLite-backed cursors, using two
 * lookup tables that map each cursor to its GatewayCursor and each data source definition to its
 * Sql3Dbd. For views, every segment of the cursor's position key is written into the cursor's
 * dbPosBuf as a 2-byte little-endian length followed by the segment data. For plain tables, the
 * buffer is a 4-byte length followed by the 4-byte row id. buildDbPos takes values from fetched
 * output variables, while sql3DbposBuildFromBuf takes them from the cursor's current record or the
 * output variables. Both rely on keyArray, which sql3MakeDbpoSegArray builds once per cursor to
 * map each key segment to a value index.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

/**
 * Every public method looks up per-cursor and per-data-source state in the two tables below, so a
 * cursor and its data source must be registered there before any method runs.
 */
public class SQLiteGateway implements ISQLGateway
{
	// this hashtable contains the gateway information of each database handled
	// by sql3 gateway.
	public java.util.HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new java.util.HashMap<DataSourceDefinition, Sql3Dbd>();

	// this hashtable containes information needed by the gateway for each
	// cursor
	public java.util.HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new java.util.HashMap<GatewayAdapterCursor, GatewayCursor>();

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
						if ((Boolean)db_crsr.getDefinition().getDifferentialUpdate().get(gtwCrsr.keyArray.get(segIdx).intValue()) && isInternalKey == false)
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
								sql3DateToInternal((String)bufferData, refObject3, (int)fld.getLength());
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
							sql3DateToInternal((String)bufferData, refObject3, (int)fld.getLength());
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
			fldIndex = 9999;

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

}

/*
 * Declares what a SQL gateway must provide for data sources and cursors. For data sources, that
 * means opening, checking, closing, renaming, deleting and counting records. For single and join
 * cursors, it means preparing, opening, fetching, updating, inserting, deleting, unlocking and
 * closing, along with transactions, error retrieval and disconnecting. Each operation returns a
 * GatewayErrorCode as its status, and extra results come back through RefObject parameters.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;

import java.io.FileNotFoundException;
import java.util.List;

public interface ISQLGateway {

	public GatewayErrorCode crsrOpen(GatewayAdapterCursor crsr);

	public GatewayErrorCode crsrFetchBLOBs(GatewayAdapterCursor gatewayCrsr);

	public GatewayErrorCode crsrPrepare(GatewayAdapterCursor crsr,
			DatabaseDefinition gatewayOwner);

	public GatewayErrorCode crsrFetch(GatewayAdapterCursor crsr);

	public GatewayErrorCode crsrGetCurr(GatewayAdapterCursor crsr);

	public GatewayErrorCode crsrUnlock(GatewayAdapterCursor toReleaseGatewayCrsr);

	public GatewayErrorCode crsrClose(GatewayAdapterCursor toReleaseGatewayCrsr);

	public GatewayErrorCode crsrRelease(
			GatewayAdapterCursor toReleaseGatewayCrsr);

	/**
	 * This is the only method that declares a checked exception, so callers must handle
	 * FileNotFoundException as well as the returned code.
	 */
	public GatewayErrorCode fileOpen(DataSourceDefinition fileToOpen,DatabaseDefinition gatewayOwner, String fileName,
			Enums.Access access, Enums.DbShare shareMode, Enums.DbOpen openMode, List<DataSourceDefinition> relatedFiles)
			throws FileNotFoundException;

	public GatewayErrorCode crsrKeyChk(GatewayAdapterCursor gatewayCrsr);

	public GatewayErrorCode trans(int operation);

	/**
	 * The join methods mirror the single-cursor ones but take a DBJoinCursor, which groups several
	 * GatewayAdapterCursor tables.
	 */
	public GatewayErrorCode crsrCloseJoin(DBJoinCursor joinCursor);

	public GatewayErrorCode crsrReleaseJoin(DBJoinCursor toReleaseJoinCursor);

	public GatewayErrorCode crsrBeginJoin(DBJoinCursor crsr);

	public GatewayErrorCode crsrPrepareJoin(DBJoinCursor joinCursor,
			DatabaseDefinition gatewayOwner);

	public GatewayErrorCode crsrUpdate(GatewayAdapterCursor gatewayCrsr);

	public GatewayErrorCode crsrFetchJoin(DBJoinCursor gatewayJoinCrsr);

	public GatewayErrorCode crsrGetCurrJoin(DBJoinCursor gatewayJoinCrsr);

	public GatewayErrorCode crsrInsert(GatewayAdapterCursor crsr);

	public GatewayErrorCode crsrDelete(GatewayAdapterCursor crsr);

	public GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor joinCursor);
	
	public GatewayErrorCode crsrEndJoin (DBJoinCursor joinCursor);

	public GatewayErrorCode filExist(DataSourceDefinition dataSourceDef,
			DatabaseDefinition gatewayOwner, String baseToCheck);

	public GatewayErrorCode fileClose(DataSourceDefinition dataSourceDef);

	public GatewayErrorCode fileDelete(DataSourceDefinition dataSource,
			DatabaseDefinition db, String relatedFile);

	/**
	 * The record count is passed out through count because the return value carries the status.
	 */
	public GatewayErrorCode filRecCount(DataSourceDefinition dataSourceDef,RefObject<Integer> count);

	public GatewayErrorCode fileRename(DataSourceDefinition dataSourceDef,
			DataSourceDefinition dataSourceName, DatabaseDefinition gatewayOwner);

	/**
	 * Hands back the last error's number and text through the two RefObject arguments, while the
	 * status is returned as usual.
	 */
	public GatewayErrorCode lastError(DatabaseDefinition gatewayOwner,
			boolean clearMessage, RefObject<Integer> errorCode, RefObject<String> errorMessage);

	/**
	 * Passes any error text out through errorStr.
	 */
	public GatewayErrorCode dbDisconnect(String connectoStr, RefObject<String> errorStr);
}

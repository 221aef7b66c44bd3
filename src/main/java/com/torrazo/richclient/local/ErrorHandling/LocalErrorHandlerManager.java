/*
 * Maps a failed result to a reaction: whether the caller should quit and how the error text is
 * shown. The constructor fills two lookup tables once, one keyed by gateway error codes and one by
 * runtime message strings. getErrorInfo picks the table from the type of the result's inner
 * result. handleResult uses the entry it finds to show the description through the dataview
 * manager's task, then hands the entry back. setDataviewManager must be called before handleResult
 * reaches a BOX or STATUS entry, because the manager is only read there.
 */
package com.torrazo.richclient.local.ErrorHandling;

import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.Enums;
import com.torrazo.util.MsgInterface;

import java.util.Hashtable;

public class LocalErrorHandlerManager
{

	/**
	 * Read only by handleResult to reach the task that shows errors; it stays null until
	 * setDataviewManager is called.
	 */
	private LocalDataviewManager dataviewManager;

	public final LocalDataviewManager getDataviewManager()
	{
		return dataviewManager;
	}

	public final void setDataviewManager(LocalDataviewManager value)
	{
		dataviewManager = value;
	}

	/**
	 * Keyed by GatewayErrorCode; a code with no entry makes getErrorInfo return null, and
	 * handleResult then shows nothing.
	 */
	private Hashtable<GatewayErrorCode, ErrorHandlingInfo> gatewayErrorHandlingInfoTable = null;
	/**
	 * Keyed by MsgInterface message strings; used both for ReturnResult inner results and for
	 * results that have no inner result.
	 */
	private Hashtable<String, ErrorHandlingInfo> rtErrorHandlingInfoTable = null;

	public LocalErrorHandlerManager()
	{
		initErrorHandlingInfoTables();
	}

	/**
	 * Each key gets its own ErrorHandlingInfo instance, so entries never share state. A
	 * no-argument instance means no quit and a status-bar message. handleResult shows every entry
	 * with quit set in a box, whatever its display type.
	 */
	private void initErrorHandlingInfoTables()
	{

		// Init the table
		gatewayErrorHandlingInfoTable = new Hashtable<GatewayErrorCode, ErrorHandlingInfo>();
		// Put the relevant codes and errorHandling info
		ErrorHandlingInfo info;

		// Quit entries keep the default STATUS display type, yet handleResult still shows them in
		// a box because quit overrides it.
		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.TRANSACTION_ABORT, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.FATAL, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_INI, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_NAME, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.STRING_BAD_NAME, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_CREATE, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DAMAGED, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.RECORD_LOCKED, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.RECORD_LOCKED_NOW, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.RECORD_LOCKED_NO_BUF, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.UNLOCKED, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_OPEN, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_CLOSE, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.FILE_LOCKED, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.RESOURCE_LOCKED, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.NO_DEF, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DUPLICATE_KEY, new ErrorHandlingInfo());

		// READ_ONLY is shown in a box without quitting. MODIFY_WITHIN_TRANSACTION below gets the
		// same outcome by passing BOX to the constructor instead.
		info = new ErrorHandlingInfo();
		info.setDisplayType(Enums.VerifyDisplay.BOX);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.READ_ONLY, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DEAD_LOCK, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.TRANSACTION_COMMIT, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.TRANSACTION_OPEN, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_DEF, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.INVALID_OWNER, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.CLEAR_OWNER_FAIL, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.ALTER_TABLE, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.SORT_TABLE, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.CANNOT_REMOVE, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.CANNOT_RENAME, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_SQL_COMMAND, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.BAD_QUERY, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.STOP, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.EXEC_SQL, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.UPDATE_FAIL, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.INSERT_FAIL, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DELETE_FAIL, new ErrorHandlingInfo());

		// The table alone decides the reaction, so this code quits like the quit entries above.
		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.WARN_CACHE_TOO_BIG, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.NO_ROWS_AFFECTED, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.TARGET_FILE_EXIST, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.FILE_IS_VIEW, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.FILE_NOT_EXIST, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.CANNOT_COPY, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.MAX_CONNECTION, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.CONSTRAINT_FAIL, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.TRIGGER_FAIL, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.NOT_EXIST, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo(Enums.VerifyDisplay.BOX);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.MODIFY_WITHIN_TRANSACTION, info);

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.LOGIN_PASSWORD, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DATASOURCE_OPEN, new ErrorHandlingInfo());

		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.DATASOURCE_NOT_EXIST, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		gatewayErrorHandlingInfoTable.put(GatewayErrorCode.GET_USER_PASSWORD, info);

		// Init the table
		rtErrorHandlingInfoTable = new Hashtable<String, ErrorHandlingInfo>();

		// Put the relevant strings and errorHandling info
		rtErrorHandlingInfoTable.put(MsgInterface.RT_STR_NON_MODIFIABLE, new ErrorHandlingInfo());
		// String keys are matched with equals, so an error id must have exactly the same text as
		// the MsgInterface constant to be found.
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_BAD_LOCK_OPEN, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_DB_PROT, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_NO_DATABASE, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_EXTUSE_MULU_CNFLCT, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_DB_GW_VERSION_CNFLCT, info);

		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_UNUSABLE_FILE, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_NO_HDLS, info);

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_REOPEN, info);

		rtErrorHandlingInfoTable.put(MsgInterface.FMERROR_STR_TRANS_OPEN_FAILED, new ErrorHandlingInfo());

		info = new ErrorHandlingInfo();
		info.setQuit(true);
		rtErrorHandlingInfoTable.put(MsgInterface.RT_STR_NO_RECS_IN_RNG, info);

		rtErrorHandlingInfoTable.put(MsgInterface.LOCATE_STR_ERR_EOF, new ErrorHandlingInfo());
		// NONE suppresses any message, but handleResult still returns this non-null entry, so the
		// caller learns the error is known and needs no quit.
		info = new ErrorHandlingInfo();
		info.setDisplayType(Enums.VerifyDisplay.NONE);
		rtErrorHandlingInfoTable.put(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED, info);
		info = new ErrorHandlingInfo();
		info.setDisplayType(Enums.VerifyDisplay.NONE);
		rtErrorHandlingInfoTable.put(MsgInterface.STR_CLIENT_DB_DEL_OPERATION_FAILED, info);

	}

	/**
	 * Returns null and shows nothing when getErrorInfo finds no entry. Otherwise it uses the
	 * stored display type, unless quit is set, which forces BOX. For example, FATAL is stored as
	 * STATUS with quit, so it goes to showError; DUPLICATE_KEY goes to the status bar;
	 * STR_CLIENT_DB_DEL_OPERATION_FAILED shows nothing. The returned object is the table's own
	 * instance, so changing it changes later lookups.
	 */
	public ErrorHandlingInfo handleResult(ReturnResultBase returnResultBase)
			throws Exception
	{

		Enums.VerifyDisplay displayType = Enums.VerifyDisplay.BOX;
		boolean quit;
		ErrorHandlingInfo errorInfo = getErrorInfo(returnResultBase);

		if (errorInfo != null)
		{
			displayType = errorInfo.getDisplayType();
			quit = errorInfo.getQuit();
			if (quit)
			{
				displayType = Enums.VerifyDisplay.BOX; // always display an error before quitting
			}

			switch (displayType)
			{
				case BOX:
					getDataviewManager().getTask().showError(
							returnResultBase.getErrorDescription());
					break;
				case STATUS:
					getDataviewManager().getTask()
							.displayMessageToStatusBar(
									returnResultBase.getErrorDescription());
					break;
				// NONE and any unlisted value show nothing. A null display type can't reach here,
				// since switching on a null enum throws NullPointerException.
				case NONE:
				default:
					break;
			}
		}

		return errorInfo;
	}

	/**
	 * A GatewayResult's error id is cast to GatewayErrorCode and a ReturnResult's to String. With
	 * no inner result, the outer result's own id is used as a String. The GatewayResult test runs
	 * first, so an inner result of both types goes to the gateway table. A null id makes
	 * Hashtable.get throw NullPointerException, and an id of the wrong type throws
	 * ClassCastException.
	 */
	public ErrorHandlingInfo getErrorInfo(ReturnResultBase returnResultBase)
	{

		ErrorHandlingInfo errorInfo = null;

		if (returnResultBase.getInnerResult() instanceof GatewayResult)
			errorInfo = gatewayErrorHandlingInfoTable
					.get((GatewayErrorCode) returnResultBase
							.getInnerResult().GetErrorId());

		else if (returnResultBase.getInnerResult() instanceof ReturnResult)
		{
			errorInfo = rtErrorHandlingInfoTable
					.get((String) returnResultBase.getInnerResult()
							.GetErrorId());

		} else if (returnResultBase.getInnerResult() == null)
		{
			errorInfo = rtErrorHandlingInfoTable
					.get((String) returnResultBase.GetErrorId());
		} else
			assert (false);
		return errorInfo;
	}
	

}

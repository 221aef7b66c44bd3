/*
 * Carries the outcome of a gateway call as a GatewayErrorCode, where ANY means success, plus
 * optional error parameters. To describe an error, the code is mapped through a static table to a
 * MsgInterface message id, that id is resolved to text by ClientManager, and two parameters are
 * appended when present. A generic text naming the code replaces a null or empty message.
 */
package com.torrazo.richclient.local.data.gateways;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.MsgInterface;

import java.util.HashMap;

public class GatewayResult extends ReturnResultBase {

	private GatewayErrorCode errorCode;
	/**
	 * Read by getErrorDescription at indexes 0 and 1 whenever it is not null.
	 */
	private Object[] errorParams;
	/**
	 * Declared before errorsDictionary so it is already initialized when the map's initializer
	 * runs, since static fields initialize in textual order.
	 */
	static private String defaultString = "";
	/**
	 * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
	 * initializer when the class loads. Some codes share a message id, e.g. STOP and EXEC_SQL,
	 * NOT_EXIST and FILE_NOT_EXIST, BAD_NAME and STRING_BAD_NAME.
	 */
	private static HashMap<GatewayErrorCode, String> errorsDictionary = new HashMap<GatewayErrorCode, String>() {
		{
			put(GatewayErrorCode.BAD_INI, MsgInterface.FMERROR_STR_BAD_DB_INIT_FAILED);
			put(GatewayErrorCode.BAD_NAME, MsgInterface.FMERROR_STR_BAD_NAME);
			put(GatewayErrorCode.BAD_CREATE, MsgInterface.FMERROR_STR_BAD_BADCREATE);
			put(GatewayErrorCode.DAMAGED, MsgInterface.FMERROR_STR_BAD_DAMAGED);
			put(GatewayErrorCode.RECORD_LOCKED, MsgInterface.FMERROR_STR_REC_LOCKED);
			put(GatewayErrorCode.RECORD_LOCKED_NOW, MsgInterface.FMERROR_STR_REC_LOCKED_NOW);
			put(GatewayErrorCode.RECORD_LOCKED_NO_BUF, MsgInterface.FMERROR_STR_REC_LOCKED_NOBUF);
			put(GatewayErrorCode.UNLOCKED, MsgInterface.FMERROR_STR_UNLOCKED);
			put(GatewayErrorCode.BAD_OPEN, MsgInterface.FMERROR_STR_BAD_BADOPEN);
			put(GatewayErrorCode.BAD_CLOSE, MsgInterface.FMERROR_STR_BAD_BADCLOSE);
			put(GatewayErrorCode.FILE_LOCKED, MsgInterface.FMERROR_STR_FILE_LOCKED);
			put(GatewayErrorCode.RESOURCE_LOCKED, MsgInterface.FMERROR_STR_RSRC_LOCKED);
			put(GatewayErrorCode.NO_DEF, MsgInterface.FMERROR_STR_NODEF);
			put(GatewayErrorCode.DUPLICATE_KEY, MsgInterface.FMERROR_STR_DUP_KEY);
			put(GatewayErrorCode.READ_ONLY, MsgInterface.FMERROR_STR_READONLY);
			put(GatewayErrorCode.DEAD_LOCK, MsgInterface.FMERROR_STR_DEADLOCK);
			put(GatewayErrorCode.TRANSACTION_COMMIT, MsgInterface.FMERROR_STR_COMMIT);
			put(GatewayErrorCode.TRANSACTION_OPEN, MsgInterface.FMERROR_STR_TRANS_OPEN);
			put(GatewayErrorCode.BAD_DEF, MsgInterface.FMERROR_STR_BAD_BADDEF);
			put(GatewayErrorCode.INVALID_OWNER, MsgInterface.FMERROR_STR_INVALID_OWNR);
			put(GatewayErrorCode.CLEAR_OWNER_FAIL, MsgInterface.FMERROR_STR_CLR_OWNR_FAIL);
			put(GatewayErrorCode.ALTER_TABLE, MsgInterface.FMERROR_STR_DBMS_ALTER_FAIL);
			put(GatewayErrorCode.SORT_TABLE, MsgInterface.FMERROR_STR_DBMS_SORT_FAIL);
			put(GatewayErrorCode.CANNOT_REMOVE, MsgInterface.FMERROR_STR_DB_CANOT_REMOVE);
			put(GatewayErrorCode.CANNOT_RENAME, MsgInterface.FMERROR_STR_DB_CANOT_RENAME);
			put(GatewayErrorCode.BAD_SQL_COMMAND, MsgInterface.FMERROR_STR_DB_BAD_SQL_CMD);
			put(GatewayErrorCode.BAD_QUERY, MsgInterface.FMERROR_STR_DB_BAD_QUERY);
			put(GatewayErrorCode.STOP, MsgInterface.FMERROR_STR_ERR_EXEC_SQL);
			put(GatewayErrorCode.EXEC_SQL, MsgInterface.FMERROR_STR_ERR_EXEC_SQL);
			put(GatewayErrorCode.UPDATE_FAIL, MsgInterface.FMERROR_STR_ERR_UPDATE_FAIL);
			put(GatewayErrorCode.INSERT_FAIL, MsgInterface.FMERROR_STR_ERR_INSERT_FAIL);
			put(GatewayErrorCode.DELETE_FAIL, MsgInterface.FMERROR_STR_ERR_DELETE_FAIL);
			put(GatewayErrorCode.NOT_EXIST, MsgInterface.FMERROR_STR_FIL_NOT_EXIST);
			put(GatewayErrorCode.WARN_CACHE_TOO_BIG, MsgInterface.FMERROR_STR_CACHE_TOO_BIG);
			put(GatewayErrorCode.NO_ROWS_AFFECTED, MsgInterface.FMERROR_STR_NO_ROWS_AFFECTED);
			put(GatewayErrorCode.TARGET_FILE_EXIST, MsgInterface.FMERROR_STR_TARGET_FILE_EXIST);
			put(GatewayErrorCode.FILE_IS_VIEW, MsgInterface.FMERROR_STR_FILE_IS_VIEW);
			put(GatewayErrorCode.FILE_NOT_EXIST, MsgInterface.FMERROR_STR_FIL_NOT_EXIST);
			put(GatewayErrorCode.CANNOT_COPY, MsgInterface.FMERROR_STR_DB_CANOT_COPY);
			put(GatewayErrorCode.STRING_BAD_NAME, MsgInterface.FMERROR_STR_BAD_NAME);
			put(GatewayErrorCode.MAX_CONNECTION, MsgInterface.FMERROR_STR_MAX_CONNS_REACHED);
			put(GatewayErrorCode.CONSTRAINT_FAIL, MsgInterface.FMERROR_STR_CONSTRAINT_FAIL);
			put(GatewayErrorCode.TRIGGER_FAIL, MsgInterface.FMERROR_STR_TRIGGER_FAIL);
			put(GatewayErrorCode.MODIFY_WITHIN_TRANSACTION, MsgInterface.FMERROR_STR_MODIFY_WITHIN_TRANS);
			put(GatewayErrorCode.LOGIN_PASSWORD, MsgInterface.FMERROR_STR_BAD_LOGIN);
			//The following GatewayResult don't have a string
			put(GatewayErrorCode.RECORD_UPDATED, defaultString);
			put(GatewayErrorCode.UNMAPPED, defaultString);
			put(GatewayErrorCode.WARN_RETRY, defaultString);
			put(GatewayErrorCode.RECORD_LOCKED_MAGIC, defaultString);
			put(GatewayErrorCode.WARN_CREATED, defaultString);
			put(GatewayErrorCode.CAPACITY, defaultString);
			put(GatewayErrorCode.TRANSACTION_ABORT, defaultString);
			put(GatewayErrorCode.WARN_LOG_ACTIVE, defaultString);
			put(GatewayErrorCode.INSERT_INTO_ALL, defaultString);
			put(GatewayErrorCode.FILTER_AFTER_INSERT, defaultString);
			put(GatewayErrorCode.GET_USER_PASSWORD_DST, defaultString);
			put(GatewayErrorCode.LOST_RECORD, defaultString);
			put(GatewayErrorCode.INDEX_CREATE_FAIL, defaultString);
			put(GatewayErrorCode.CONNECT_FAIL, defaultString);
			put(GatewayErrorCode.FATAL, defaultString);
			put(GatewayErrorCode.IN_ERROR_ZONE, defaultString);
			put(GatewayErrorCode.NO_RECORD, defaultString);
			// Within this group, this code and the two DATASOURCE codes below map to message ids
			// rather than defaultString.
			put(GatewayErrorCode.GET_USER_PASSWORD, MsgInterface.FMERROR_STR_INVALID_PASSWORD);
			put(GatewayErrorCode.WARN_CANCEL, defaultString);
			put(GatewayErrorCode.NOT_SUPPORTED_FUNCTION, defaultString);
			put(GatewayErrorCode.DATASOURCE_OPEN, MsgInterface.STR_CLIENT_DB_DISCONNECT_DATASOURCE_OPEN);
			put(GatewayErrorCode.DATASOURCE_NOT_EXIST, MsgInterface.STR_CLIENT_DB_DISCONNECT_DATASOURCE_NOT_EXIST);
			// ANY is the success code that the constructor sets and getSuccess tests for.
			put(GatewayErrorCode.ANY, defaultString);
		}
	};

	public final GatewayErrorCode getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(GatewayErrorCode value) {
		errorCode = value;
	}

	public final Object[] getErrorParams() {
		return errorParams;
	}

	public final void setErrorParams(Object[] value) {
		errorParams = value;
	}

	/**
	 * Writes into the existing array, which must already be set and must have index within its
	 * length, or the call throws.
	 */
	public final void setErrorParams(Object value, int index) {
		errorParams[index] = value;
	}

	/**
	 * A new result starts as success until an error code is set.
	 */
	public GatewayResult() {
		setErrorCode(GatewayErrorCode.ANY);
	}

	/**
	 * True only for ANY; every other code, the warning codes included, counts as failure here.
	 */
	public boolean getSuccess() {
		return getErrorCode() == GatewayErrorCode.ANY;
	}

	/**
	 * Returns the code itself, typed as Object.
	 */
	public Object GetErrorId() {
		return errorCode;
	}

	/**
	 * Without parameters only the code's text is returned; otherwise the array needs at least two
	 * elements, e.g. params {"t1", "f"} give "<text> t1 \r\n f " with a CR-LF before the second
	 * one.
	 */
	public String getErrorDescription() {
		return getErrorParams() == null
				? GetErrorCodeDesciptionString()
				: String.format("%1$s %2$s \r\n %3$s ", GetErrorCodeDesciptionString(),
						getErrorParams()[0], getErrorParams()[1]);
	}

	/**
	 * Resolves the code to a message id, asks the ClientManager singleton for that message, and
	 * falls back to "No error string defined for error " plus the code name when the result is
	 * null or empty.
	 */
	private String GetErrorCodeDesciptionString() {
		String errorMessage = ClientManager.getInstance().getMessageString(
				ErrorCodeToMsgInterfaceId(getErrorCode()));
		if (DotNetToJavaStringHelper.isNullOrEmpty(errorMessage))
			errorMessage = "No error string defined for error "
					+ getErrorCode().toString();
		return errorMessage;
	}

	/**
	 * Codes missing from errorsDictionary give null here.
	 */
	private String ErrorCodeToMsgInterfaceId(GatewayErrorCode errorCode) {
		
		return errorsDictionary.get(errorCode);
	}
}

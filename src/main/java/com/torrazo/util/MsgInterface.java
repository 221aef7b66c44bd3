/*
 * Declares the string ids of the client's messages and a built-in table that pairs each id with an
 * English text. Every id constant is a string spelled exactly like its own name, and the
 * DefaultMessages array, built once when the class is initialized, holds one DefaultMessage for
 * each declared id, in declaration order. Two entries, the day and month names, are not literals:
 * join builds them from PICInterface's arrays, so initializing this class also initializes
 * PICInterface. Adding a message takes both a new constant and a matching entry in the table; an
 * id left out of the table has no default text here.
 */
package com.torrazo.util;

/**
 * Ids of the client's messages, and their default (English) texts.
 * An id is the key of the message in the server's language file (<ErrorMessage id="...">text</ErrorMessage>),
 * whose texts replace the defaults (LanguageData).
 */
public class MsgInterface {

	/**
	 * Ids of data source and database errors, kept in alphabetical order of their names. Since
	 * each value equals the constant's name, the key to write in the language file is that name
	 * itself; for example, FMERROR_STR_DUP_KEY is keyed by the text FMERROR_STR_DUP_KEY, and
	 * renaming a constant without changing its value keeps old language files working.
	 */
	public static final String FMERROR_STR_BAD_BADCLOSE = "FMERROR_STR_BAD_BADCLOSE";
	public static final String FMERROR_STR_BAD_BADCREATE = "FMERROR_STR_BAD_BADCREATE";
	public static final String FMERROR_STR_BAD_BADDEF = "FMERROR_STR_BAD_BADDEF";
	public static final String FMERROR_STR_BAD_BADOPEN = "FMERROR_STR_BAD_BADOPEN";
	public static final String FMERROR_STR_BAD_DAMAGED = "FMERROR_STR_BAD_DAMAGED";
	public static final String FMERROR_STR_BAD_DB_INIT_FAILED = "FMERROR_STR_BAD_DB_INIT_FAILED";
	public static final String FMERROR_STR_BAD_LOGIN = "FMERROR_STR_BAD_LOGIN";
	public static final String FMERROR_STR_BAD_NAME = "FMERROR_STR_BAD_NAME";
	public static final String FMERROR_STR_CACHE_TOO_BIG = "FMERROR_STR_CACHE_TOO_BIG";
	public static final String FMERROR_STR_CLR_OWNR_FAIL = "FMERROR_STR_CLR_OWNR_FAIL";
	public static final String FMERROR_STR_COMMIT = "FMERROR_STR_COMMIT";
	public static final String FMERROR_STR_CONSTRAINT_FAIL = "FMERROR_STR_CONSTRAINT_FAIL";
	public static final String FMERROR_STR_DBMS_ALTER_FAIL = "FMERROR_STR_DBMS_ALTER_FAIL";
	public static final String FMERROR_STR_DBMS_SORT_FAIL = "FMERROR_STR_DBMS_SORT_FAIL";
	public static final String FMERROR_STR_DB_BAD_QUERY = "FMERROR_STR_DB_BAD_QUERY";
	public static final String FMERROR_STR_DB_BAD_SQL_CMD = "FMERROR_STR_DB_BAD_SQL_CMD";
	public static final String FMERROR_STR_DB_CANOT_COPY = "FMERROR_STR_DB_CANOT_COPY";
	public static final String FMERROR_STR_DB_CANOT_REMOVE = "FMERROR_STR_DB_CANOT_REMOVE";
	public static final String FMERROR_STR_DB_CANOT_RENAME = "FMERROR_STR_DB_CANOT_RENAME";
	public static final String FMERROR_STR_DEADLOCK = "FMERROR_STR_DEADLOCK";
	public static final String FMERROR_STR_DUP_KEY = "FMERROR_STR_DUP_KEY";
	public static final String FMERROR_STR_ERR_DELETE_FAIL = "FMERROR_STR_ERR_DELETE_FAIL";
	public static final String FMERROR_STR_ERR_EXEC_SQL = "FMERROR_STR_ERR_EXEC_SQL";
	public static final String FMERROR_STR_ERR_INSERT_FAIL = "FMERROR_STR_ERR_INSERT_FAIL";
	public static final String FMERROR_STR_ERR_UPDATE_FAIL = "FMERROR_STR_ERR_UPDATE_FAIL";
	public static final String FMERROR_STR_FILE_IS_VIEW = "FMERROR_STR_FILE_IS_VIEW";
	public static final String FMERROR_STR_FILE_LOCKED = "FMERROR_STR_FILE_LOCKED";
	public static final String FMERROR_STR_FIL_NOT_EXIST = "FMERROR_STR_FIL_NOT_EXIST";
	public static final String FMERROR_STR_INVALID_OWNR = "FMERROR_STR_INVALID_OWNR";
	/**
	 * Separate from USRINP_STR_BADPASSW further down: the two ids have their own table entries and
	 * texts, so a translation of one leaves the other unchanged.
	 */
	public static final String FMERROR_STR_INVALID_PASSWORD = "FMERROR_STR_INVALID_PASSWORD";
	public static final String FMERROR_STR_MAX_CONNS_REACHED = "FMERROR_STR_MAX_CONNS_REACHED";
	public static final String FMERROR_STR_MODIFY_WITHIN_TRANS = "FMERROR_STR_MODIFY_WITHIN_TRANS";
	public static final String FMERROR_STR_NODEF = "FMERROR_STR_NODEF";
	public static final String FMERROR_STR_NO_ROWS_AFFECTED = "FMERROR_STR_NO_ROWS_AFFECTED";
	public static final String FMERROR_STR_READONLY = "FMERROR_STR_READONLY";
	/**
	 * REC_LOCKED, REC_LOCKED_NOBUF and REC_LOCKED_NOW are three distinct ids with three distinct
	 * texts, not one message with variants.
	 */
	public static final String FMERROR_STR_REC_LOCKED = "FMERROR_STR_REC_LOCKED";
	public static final String FMERROR_STR_REC_LOCKED_NOBUF = "FMERROR_STR_REC_LOCKED_NOBUF";
	public static final String FMERROR_STR_REC_LOCKED_NOW = "FMERROR_STR_REC_LOCKED_NOW";
	public static final String FMERROR_STR_RSRC_LOCKED = "FMERROR_STR_RSRC_LOCKED";
	public static final String FMERROR_STR_TARGET_FILE_EXIST = "FMERROR_STR_TARGET_FILE_EXIST";
	public static final String FMERROR_STR_TRANS_OPEN = "FMERROR_STR_TRANS_OPEN";
	public static final String FMERROR_STR_TRIGGER_FAIL = "FMERROR_STR_TRIGGER_FAIL";
	public static final String FMERROR_STR_UNLOCKED = "FMERROR_STR_UNLOCKED";

	/**
	 * A second alphabetical group of database error ids. Their table entries come right after the
	 * entries of the first group, so the table keeps the same order as these declarations.
	 */
	public static final String FMERROR_STR_BAD_LOCK_OPEN = "FMERROR_STR_BAD_LOCK_OPEN";
	public static final String FMERROR_STR_DB_GW_VERSION_CNFLCT = "FMERROR_STR_DB_GW_VERSION_CNFLCT";
	public static final String FMERROR_STR_DB_PROT = "FMERROR_STR_DB_PROT";
	public static final String FMERROR_STR_EXTUSE_MULU_CNFLCT = "FMERROR_STR_EXTUSE_MULU_CNFLCT";
	public static final String FMERROR_STR_NO_DATABASE = "FMERROR_STR_NO_DATABASE";
	public static final String FMERROR_STR_NO_HDLS = "FMERROR_STR_NO_HDLS";
	public static final String FMERROR_STR_REOPEN = "FMERROR_STR_REOPEN";
	public static final String FMERROR_STR_TRANS_OPEN_FAILED = "FMERROR_STR_TRANS_OPEN_FAILED";
	public static final String FMERROR_STR_UNUSABLE_FILE = "FMERROR_STR_UNUSABLE_FILE";

	/**
	 * Ids of the remaining client messages, also in alphabetical order. The default text of
	 * BRKTAB_STOP_MODE_TITLE is not one title but two, Error and Warning, joined by a comma in a
	 * single string.
	 */
	public static final String BRKTAB_STOP_MODE_TITLE = "BRKTAB_STOP_MODE_TITLE";
	public static final String BRKTAB_STR_ERROR = "BRKTAB_STR_ERROR";
	public static final String BRKTAB_STR_ERR_FORM = "BRKTAB_STR_ERR_FORM";
	public static final String CHK_ERR_OFFLINE_NOT_SUPPORT_FRAME_INTERFACE = "CHK_ERR_OFFLINE_NOT_SUPPORT_FRAME_INTERFACE";
	public static final String CONFIRM_STR_CANCEL = "CONFIRM_STR_CANCEL";
	public static final String CONFIRM_STR_DELETE = "CONFIRM_STR_DELETE";
	public static final String CONFIRM_STR_WINDOW_TITLE = "CONFIRM_STR_WINDOW_TITLE";
	public static final String CRF_STR_CONF_UPD = "CRF_STR_CONF_UPD";
	public static final String CSTIO_STR_ERR2 = "CSTIO_STR_ERR2";
	/**
	 * DAYS_PTR and MONTHS_PTR are the only ids whose default text is computed instead of written
	 * as a literal; see join below.
	 */
	public static final String DAYS_PTR = "DAYS_PTR";
	public static final String DITDEF_STR_ERR_WINDOW_TYPE = "DITDEF_STR_ERR_WINDOW_TYPE";
	public static final String DN_ERR_MDI_FRAME_ISNOT_OPENED = "DN_ERR_MDI_FRAME_ISNOT_OPENED";
	/**
	 * The default text holds two %d placeholders, whole digits first and decimal digits second.
	 * For example, String.format with 7 and 2 gives "up to 7 whole digits and 2 decimal digits"; a
	 * translation that swaps the two would print the numbers in the wrong places.
	 */
	public static final String EDT_ERR_STR_1 = "EDT_ERR_STR_1";
	/**
	 * The default text is a single string of twelve comma-separated mode names, from &Modify to
	 * &Browse, each with an & inside it, so a translation that changes the count or order of the
	 * names changes what a split of the string yields.
	 */
	public static final String EXPTAB_TSK_MODE_RT = "EXPTAB_TSK_MODE_RT";
	public static final String LOCATE_STR_ERR_EOF = "LOCATE_STR_ERR_EOF";
	public static final String MENU_STR_ERROR_ENABLE = "MENU_STR_ERROR_ENABLE";
	public static final String MONTHS_PTR = "MONTHS_PTR";
	public static final String RC_ERROR_ARG_TYPE_STRING_NUMBER_MISMATCH = "RC_ERROR_ARG_TYPE_STRING_NUMBER_MISMATCH";
	public static final String RC_ERROR_ILLEGAL_ARG_ATTR_TYPE = "RC_ERROR_ILLEGAL_ARG_ATTR_TYPE";
	public static final String RC_ERROR_ILLEGAL_RETURN_VAL_ATTR_TYPE = "RC_ERROR_ILLEGAL_RETURN_VAL_ATTR_TYPE";
	public static final String RC_ERROR_INCOMPATIBLE_DATASOURCES = "RC_ERROR_INCOMPATIBLE_DATASOURCES";
	public static final String RC_ERROR_INVALID_SOURCES = "RC_ERROR_INVALID_SOURCES";
	public static final String RC_ERROR_OFFLINE_NEXT_EXECUTION_INVALID_SOURCES = "RC_ERROR_OFFLINE_NEXT_EXECUTION_INVALID_SOURCES";
	public static final String RT_STR_CRSR_CANT_PARK = "RT_STR_CRSR_CANT_PARK";
	public static final String RT_STR_FLD_MUST_UPDATED = "RT_STR_FLD_MUST_UPDATED";
	public static final String RT_STR_MODE_NOTALLOWED = "RT_STR_MODE_NOTALLOWED";
	public static final String RT_STR_NON_MODIFIABLE = "RT_STR_NON_MODIFIABLE";
	public static final String RT_STR_NO_CREATE_ON_TREE = "RT_STR_NO_CREATE_ON_TREE";
	public static final String RT_STR_NO_RECS_IN_RNG = "RT_STR_NO_RECS_IN_RNG";
	public static final String RT_STR_UPDATE_IN_QUERY = "RT_STR_UPDATE_IN_QUERY";
	public static final String STR_CLIENT_DB_DEL_OPERATION_FAILED = "STR_CLIENT_DB_DEL_OPERATION_FAILED";
	public static final String STR_CLIENT_DB_DISCONNECT_DATASOURCE_NOT_EXIST = "STR_CLIENT_DB_DISCONNECT_DATASOURCE_NOT_EXIST";
	public static final String STR_CLIENT_DB_DISCONNECT_DATASOURCE_OPEN = "STR_CLIENT_DB_DISCONNECT_DATASOURCE_OPEN";
	public static final String STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED = "STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED";
	public static final String STR_ERR_DATE = "STR_ERR_DATE";
	public static final String STR_ERR_INACCESSIBLE_URL = "STR_ERR_INACCESSIBLE_URL";
	public static final String STR_ERR_NUM = "STR_ERR_NUM";
	public static final String STR_ERR_PIC_J = "STR_ERR_PIC_J";
	public static final String STR_ERR_PIC_S = "STR_ERR_PIC_S";
	public static final String STR_ERR_PIC_T = "STR_ERR_PIC_T";
	public static final String STR_ERR_TIME = "STR_ERR_TIME";
	/**
	 * The default text has one %d for an error code; for example, formatting it with -197 gives
	 * "An error occurred (code -197)".
	 */
	public static final String STR_GENERIC_ERROR_MESSAGE = "STR_GENERIC_ERROR_MESSAGE";
	public static final String STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB = "STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB";
	public static final String STR_MOBILE_TAB_CONTROL_CANNOT_BE_USED = "STR_MOBILE_TAB_CONTROL_CANNOT_BE_USED";
	public static final String STR_MOBILE_TAB_CONTROL_LAYER_0 = "STR_MOBILE_TAB_CONTROL_LAYER_0";
	public static final String STR_RC_RECENT_ACTIVITY_DATA_UNIT = "STR_RC_RECENT_ACTIVITY_DATA_UNIT";
	public static final String STR_RC_RECENT_ACTIVITY_TIME_LBL = "STR_RC_RECENT_ACTIVITY_TIME_LBL";
	public static final String STR_RC_RECENT_ACTIVITY_TIME_UNIT = "STR_RC_RECENT_ACTIVITY_TIME_UNIT";
	public static final String STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR = "STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR";
	/**
	 * The default text ends with a colon and a space, so it reads as a prefix to whatever value is
	 * written right after it.
	 */
	public static final String STR_RNG_TXT = "STR_RNG_TXT";
	/**
	 * The last id of the list; its table entry is also the last element of DefaultMessages.
	 */
	public static final String USRINP_STR_BADPASSW = "USRINP_STR_BADPASSW";

	/**
	 * entry of the default messages table
	 */
	public static class DefaultMessage {
		/**
		 * One of the id constants above; its value is the name of the constant.
		 */
		public final String MsgID;
		/**
		 * The English text for MsgID, which may contain %d placeholders (as for EDT_ERR_STR_1)
		 * that must be filled before it is shown.
		 */
		public final String MsgString;

		/**
		 * The constructor is package-private, so only code in com.torrazo.util can create entries;
		 * both fields are final, so an entry never changes once built.
		 */
		DefaultMessage(String msgID, String msgString) {
			MsgID = msgID;
			MsgString = msgString;
		}
	}

	/**
	 * Holds one entry for every id declared above, in the same order. It is built during the
	 * static initialization of the class, and its two join calls run at that moment; if one of
	 * them threw, the class would fail to initialize and every later use of MsgInterface would
	 * fail with it.
	 */
	public static final DefaultMessage[] DefaultMessages = {
		new DefaultMessage(FMERROR_STR_BAD_BADCLOSE, "Failed to close the data source"),
		new DefaultMessage(FMERROR_STR_BAD_BADCREATE, "Failed to create the data source"),
		new DefaultMessage(FMERROR_STR_BAD_BADDEF, "The data source definition does not match the table"),
		new DefaultMessage(FMERROR_STR_BAD_BADOPEN, "Failed to open the data source"),
		new DefaultMessage(FMERROR_STR_BAD_DAMAGED, "The data source is damaged"),
		new DefaultMessage(FMERROR_STR_BAD_DB_INIT_FAILED, "Failed to initialize the database"),
		new DefaultMessage(FMERROR_STR_BAD_LOGIN, "Failed to log in to the database"),
		new DefaultMessage(FMERROR_STR_BAD_NAME, "Invalid data source name"),
		new DefaultMessage(FMERROR_STR_CACHE_TOO_BIG, "The cache is too big"),
		new DefaultMessage(FMERROR_STR_CLR_OWNR_FAIL, "Failed to clear the data source owner"),
		new DefaultMessage(FMERROR_STR_COMMIT, "Failed to commit the transaction"),
		new DefaultMessage(FMERROR_STR_CONSTRAINT_FAIL, "A constraint of the data source was violated"),
		new DefaultMessage(FMERROR_STR_DBMS_ALTER_FAIL, "Failed to alter the table"),
		new DefaultMessage(FMERROR_STR_DBMS_SORT_FAIL, "Failed to sort the table"),
		new DefaultMessage(FMERROR_STR_DB_BAD_QUERY, "Invalid query"),
		new DefaultMessage(FMERROR_STR_DB_BAD_SQL_CMD, "Invalid SQL command"),
		new DefaultMessage(FMERROR_STR_DB_CANOT_COPY, "Cannot copy the data source"),
		new DefaultMessage(FMERROR_STR_DB_CANOT_REMOVE, "Cannot remove the data source"),
		new DefaultMessage(FMERROR_STR_DB_CANOT_RENAME, "Cannot rename the data source"),
		new DefaultMessage(FMERROR_STR_DEADLOCK, "Deadlock"),
		new DefaultMessage(FMERROR_STR_DUP_KEY, "Duplicate index key"),
		new DefaultMessage(FMERROR_STR_ERR_DELETE_FAIL, "Failed to delete the record"),
		new DefaultMessage(FMERROR_STR_ERR_EXEC_SQL, "Failed to execute the SQL statement"),
		new DefaultMessage(FMERROR_STR_ERR_INSERT_FAIL, "Failed to insert the record"),
		new DefaultMessage(FMERROR_STR_ERR_UPDATE_FAIL, "Failed to update the record"),
		new DefaultMessage(FMERROR_STR_FILE_IS_VIEW, "The data source is a view"),
		new DefaultMessage(FMERROR_STR_FILE_LOCKED, "The data source is locked"),
		new DefaultMessage(FMERROR_STR_FIL_NOT_EXIST, "The data source does not exist"),
		new DefaultMessage(FMERROR_STR_INVALID_OWNR, "Invalid data source owner"),
		new DefaultMessage(FMERROR_STR_INVALID_PASSWORD, "Invalid password"),
		new DefaultMessage(FMERROR_STR_MAX_CONNS_REACHED, "The maximum number of connections was reached"),
		new DefaultMessage(FMERROR_STR_MODIFY_WITHIN_TRANS, "The data source cannot be changed within a transaction"),
		new DefaultMessage(FMERROR_STR_NODEF, "The data source has no definition"),
		new DefaultMessage(FMERROR_STR_NO_ROWS_AFFECTED, "No rows were affected"),
		new DefaultMessage(FMERROR_STR_READONLY, "The data source is read-only"),
		new DefaultMessage(FMERROR_STR_REC_LOCKED, "The record is locked"),
		new DefaultMessage(FMERROR_STR_REC_LOCKED_NOBUF, "The record is locked: no lock buffer is available"),
		new DefaultMessage(FMERROR_STR_REC_LOCKED_NOW, "The record is locked by another user"),
		new DefaultMessage(FMERROR_STR_RSRC_LOCKED, "The resource is locked"),
		new DefaultMessage(FMERROR_STR_TARGET_FILE_EXIST, "The target data source already exists"),
		new DefaultMessage(FMERROR_STR_TRANS_OPEN, "Failed to open the transaction"),
		new DefaultMessage(FMERROR_STR_TRIGGER_FAIL, "A trigger failed"),
		new DefaultMessage(FMERROR_STR_UNLOCKED, "The record is not locked"),
		new DefaultMessage(FMERROR_STR_BAD_LOCK_OPEN, "Failed to lock the data source when opening it"),
		new DefaultMessage(FMERROR_STR_DB_GW_VERSION_CNFLCT, "The database gateway version does not match"),
		new DefaultMessage(FMERROR_STR_DB_PROT, "The database is protected"),
		new DefaultMessage(FMERROR_STR_EXTUSE_MULU_CNFLCT, "Exclusive use conflicts with multi-user use of the data source"),
		new DefaultMessage(FMERROR_STR_NO_DATABASE, "The database is not defined"),
		new DefaultMessage(FMERROR_STR_NO_HDLS, "No more data source handles are available"),
		new DefaultMessage(FMERROR_STR_REOPEN, "Failed to reopen the data source"),
		new DefaultMessage(FMERROR_STR_TRANS_OPEN_FAILED, "Cannot open a transaction"),
		new DefaultMessage(FMERROR_STR_UNUSABLE_FILE, "The data source cannot be used"),
		new DefaultMessage(BRKTAB_STOP_MODE_TITLE, "Error,Warning"),
		new DefaultMessage(BRKTAB_STR_ERROR, "Error"),
		new DefaultMessage(BRKTAB_STR_ERR_FORM, "Invalid form"),
		new DefaultMessage(CHK_ERR_OFFLINE_NOT_SUPPORT_FRAME_INTERFACE, "Frame set forms are not supported here"),
		new DefaultMessage(CONFIRM_STR_CANCEL, "Cancel the changes?"),
		new DefaultMessage(CONFIRM_STR_DELETE, "Delete the record?"),
		new DefaultMessage(CONFIRM_STR_WINDOW_TITLE, "Confirmation"),
		new DefaultMessage(CRF_STR_CONF_UPD, "Save the changes?"),
		new DefaultMessage(CSTIO_STR_ERR2, "You are not authorized to run this program"),
		new DefaultMessage(DAYS_PTR, join(PICInterface.date_dow_str)),
		new DefaultMessage(DITDEF_STR_ERR_WINDOW_TYPE, "The window type is not supported"),
		new DefaultMessage(DN_ERR_MDI_FRAME_ISNOT_OPENED, "The MDI frame is not open"),
		new DefaultMessage(EDT_ERR_STR_1, "The number does not fit the picture: up to %d whole digits and %d decimal digits"),
		new DefaultMessage(EXPTAB_TSK_MODE_RT, "&Modify,&Create,&Delete,Qu&ery,as &Parent,&Locate,&Range,&Key,&Sort,&Options,&None,&Browse"),
		new DefaultMessage(LOCATE_STR_ERR_EOF, "No record matches the locate criteria"),
		new DefaultMessage(MENU_STR_ERROR_ENABLE, "Menu entries of internal events cannot be enabled or disabled"),
		new DefaultMessage(MONTHS_PTR, join(PICInterface.date_month_str)),
		new DefaultMessage(RC_ERROR_ARG_TYPE_STRING_NUMBER_MISMATCH, "The number of argument types does not match the number of arguments"),
		new DefaultMessage(RC_ERROR_ILLEGAL_ARG_ATTR_TYPE, "Illegal argument type"),
		new DefaultMessage(RC_ERROR_ILLEGAL_RETURN_VAL_ATTR_TYPE, "Illegal return value type"),
		new DefaultMessage(RC_ERROR_INCOMPATIBLE_DATASOURCES, "The local data sources do not match the application's data source definitions"),
		new DefaultMessage(RC_ERROR_INVALID_SOURCES, "The application sources are invalid"),
		new DefaultMessage(RC_ERROR_OFFLINE_NEXT_EXECUTION_INVALID_SOURCES, "The application sources are invalid. Connect to the server to run the application again"),
		new DefaultMessage(RT_STR_CRSR_CANT_PARK, "The cursor cannot park on any control"),
		new DefaultMessage(RT_STR_FLD_MUST_UPDATED, "The field must be updated"),
		new DefaultMessage(RT_STR_MODE_NOTALLOWED, "The task mode is not allowed"),
		new DefaultMessage(RT_STR_NON_MODIFIABLE, "The field cannot be modified"),
		new DefaultMessage(RT_STR_NO_CREATE_ON_TREE, "Cannot create a record in the tree"),
		new DefaultMessage(RT_STR_NO_RECS_IN_RNG, "No records in range"),
		new DefaultMessage(RT_STR_UPDATE_IN_QUERY, "Cannot update in query mode"),
		new DefaultMessage(STR_CLIENT_DB_DEL_OPERATION_FAILED, "Failed to delete the local data source"),
		new DefaultMessage(STR_CLIENT_DB_DISCONNECT_DATASOURCE_NOT_EXIST, "Cannot disconnect: the data source does not exist"),
		new DefaultMessage(STR_CLIENT_DB_DISCONNECT_DATASOURCE_OPEN, "Cannot disconnect: a data source of the database is open"),
		new DefaultMessage(STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED, "Failed to copy the data view to the data source"),
		new DefaultMessage(STR_ERR_DATE, "Invalid date"),
		new DefaultMessage(STR_ERR_INACCESSIBLE_URL, "Cannot access the URL"),
		new DefaultMessage(STR_ERR_NUM, "Invalid number"),
		new DefaultMessage(STR_ERR_PIC_J, "Only double-byte characters are allowed here"),
		new DefaultMessage(STR_ERR_PIC_S, "Invalid double-byte character"),
		new DefaultMessage(STR_ERR_PIC_T, "The text must be all single-byte or all double-byte characters"),
		new DefaultMessage(STR_ERR_TIME, "Invalid time"),
		new DefaultMessage(STR_GENERIC_ERROR_MESSAGE, "An error occurred (code %d)"),
		new DefaultMessage(STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB, "When a form has a tab control, all other controls must be inside it"),
		new DefaultMessage(STR_MOBILE_TAB_CONTROL_CANNOT_BE_USED, "A tab control must be placed directly on the form"),
		new DefaultMessage(STR_MOBILE_TAB_CONTROL_LAYER_0, "A control on a tab control must be on one of its tabs"),
		new DefaultMessage(STR_RC_RECENT_ACTIVITY_DATA_UNIT, "KB"),
		new DefaultMessage(STR_RC_RECENT_ACTIVITY_TIME_LBL, "Executed at"),
		new DefaultMessage(STR_RC_RECENT_ACTIVITY_TIME_UNIT, "ms"),
		new DefaultMessage(STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR, "Recent network activities"),
		new DefaultMessage(STR_RNG_TXT, "Value out of range: "),
		new DefaultMessage(USRINP_STR_BADPASSW, "Incorrect user name or password")
	};

	/**
	 * @return the names of the array, without the empty first one, joined (the form that DateUtil reads)
	 */
	private static String join(String[] names) {
		// Starts empty and only appends, so an array of length 0 or 1 gives an empty string. The
		// names are concatenated with no separator between them.
		StringBuilder joined = new StringBuilder();
		// Starts at index 1, which skips the first element. For example, {"", "Sun", "Mon"} would
		// give "SunMon"; the names must be non-null, since appending a null would add the four
		// characters null to the result.
		for (int i = 1; i < names.length; i++)
			joined.append(names[i]);
		// Returns a new String on each call; the two callers above each run once, while
		// DefaultMessages is built.
		return joined.toString();
	}
}

package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

/**
 * MagicErrorCode points to an error and its explanation. this error is native
 * to the gateway
 */
public enum GatewayErrorCode
{
	/** Unused error code. Anywhere */
	ANY(0),
	/** Record locked - tried fetch record or getCurr */
	RECORD_LOCKED(1),
	/** Duplicate key */
	DUPLICATE_KEY(2),
	/** Constraint fail */
	CONSTRAINT_FAIL(3),
	/** Trigger fail */
	TRIGGER_FAIL(4),
	/** Record updated */
	RECORD_UPDATED(5),
	/** No rows affected */
	NO_ROWS_AFFECTED(6),
	/** Update failed */
	UPDATE_FAIL(7),
	/** Unmapped error */
	UNMAPPED(8),
	/** Exec sql */
	EXEC_SQL(9),
	/** Bad SQL command */
	BAD_SQL_COMMAND(10),
	/** INI info is invalid */
	BAD_INI(11),
	/** File name is invalid */
	BAD_NAME(12),
	/** File data integrity damaged */
	DAMAGED(13),
	/** sys_recreate_file : file not opened in lock mode */
	UNLOCKED(14),
	/** Invalid parameters - open file */
	BAD_OPEN(15),
	/** Invalid parameters - close_file */
	BAD_CLOSE(16),
	/** Resource locked */
	RESOURCE_LOCKED(17),
	/** No rec_buf available */
	RECORD_LOCKED_NO_BUF(18),
	/** Invalid index */
	NO_DEF(19),
	/** Record locked in gateway error */
	RECORD_LOCKED_NOW(20),
	/** Continue loop */
	WARN_RETRY(21),
	/** Record locked by Magic client for update */
	RECORD_LOCKED_MAGIC(22),
	/** Read only */
	READ_ONLY(23),
	/** Warning: file created */
	WARN_CREATED(24),
	/** Cache capacity and number of MAX_REC not coherent */
	CAPACITY(25),
	/** Magic Enterprise Server: commit failed */
	TRANSACTION_COMMIT(26),
	/** Magic Enterprise Server: open transaction failed */
	TRANSACTION_OPEN(27),
	/** Magic Enterprise Server: abort transaction failed */
	TRANSACTION_ABORT(28),
	/** File definition incomplete for required operation */
	BAD_DEF(29),
	/** User is not the owner of the file tx_revoke */
	INVALID_OWNER(30),
	/** Clear owner referred to an unknown record */
	CLEAR_OWNER_FAIL(31),
	/** ALTER TABLE failed */
	ALTER_TABLE(32),
	/** SORT TABLE failed */
	SORT_TABLE(33),
	/** Cannot remove file / index */
	CANNOT_REMOVE(34),
	/** Cannot rename file */
	CANNOT_RENAME(35),
	/** Warning: Log is active */
	WARN_LOG_ACTIVE(36),
	/** Target file already exist */
	TARGET_FILE_EXIST(37),
	/** Modify_field MUST be above <BR>
	 * cancel_update */
	FILE_IS_VIEW(38),
	/** file copy failed */
	CANNOT_COPY(39),
	/** Stop all processes */
	STOP(40),
	/** Must have a name for string file */
	STRING_BAD_NAME(41),
	/** insert with '*' would not be supported in the gateway fetch procedure */
	INSERT_INTO_ALL(42),
	/** Error in parsing SQL */
	BAD_QUERY(43),
	/** insert after filter */
	FILTER_AFTER_INSERT(44),
	/** Try to read password for client and not the base serveur */
	GET_USER_PASSWORD_DST(45),
	/** Warning: log cache is too big ! */
	WARN_CACHE_TOO_BIG(46),
	/** Record disappeared from the parent file */
	LOST_RECORD(47),
	/** File locked */
	FILE_LOCKED(48),
	/** Max number of connection */
	MAX_CONNECTION(49),
	/** Client has been chosen as a victim in a dead lock */
	DEAD_LOCK(50),
	/** Can't create the physical file */
	BAD_CREATE(51),
	/** file does not exist */
	FILE_NOT_EXIST(52),
	/** for SP, when no exception is thrown */
	UNUSED(53),
	/** for automatic index creation, failed */
	INDEX_CREATE_FAIL(54),
	/** Cannot connect to the DB */
	CONNECT_FAIL(55),
	/** Function caused unrecoverable error */
	FATAL(56),

	INSERT_FAIL(57),
	DELETE_FAIL(58),

	/** The record is in the limbo to be deleted. */
	IN_ERROR_ZONE(59),
	/** end of file may be used for filters externalj to the gateway */
	NO_RECORD(60),
	/** file does not exist */
	NOT_EXIST(61),
	/** Try to read password info from client */
	GET_USER_PASSWORD(62),
	/** user cancel the login process */
	WARN_CANCEL(63),

	NOT_SUPPORTED_FUNCTION(64),

	MODIFY_WITHIN_TRANSACTION(65),
	LOGIN_PASSWORD(66),
	DATASOURCE_OPEN(67),
	DATASOURCE_NOT_EXIST(68),
	NONE(69);

	private int intValue;
	private static SparseArray<GatewayErrorCode> mappings;

	private static SparseArray<GatewayErrorCode> getMappings()
	{
		if (mappings == null)
		{
			synchronized (GatewayErrorCode.class)
			{
				if (mappings == null)

				{ // The cache wasn't created yet. Creating it.
					mappings = new SparseArray<GatewayErrorCode>();
				}
			}
		}
		return mappings;
	}

	private GatewayErrorCode(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	public static GatewayErrorCode forValue(int value)
	{
		return getMappings().get(value);
	}
}

package com.torrazo.MgRIASQLiteGateway;

/*
*
* Constants used by the SQLite gateway.
*
*/

public class SqliteConstants
{
	//System constants
	public static final int S_False = 1;
	public static final long SQL_NO_AUTOCOMMIT = 0x00000001L;
	public static final long SQL_NO_DB_PREFIX_IN_DSQL = 0x00000004L;
	public static final long SQL_NO_INSERT_IN_DSQL = 0x00000002L;
	public static final long SQL_NO_GW_SORT = 0x00000008L;
	public static final long SQL_NO_CHG_RNG = 0x00000010L;
	public static final long SQL_NO_LIMIT_TO = 0x00000020L;
	public static final long SQL_OPEN_FILE_IN_TRAN = 0x00000040L;
	public static final long SQL_NO_ROW_LEVEL_LOCKING = 0x00000080L;
	public static final long SQL_NO_UPDATE_WITH_ORDER_BY = 0x00000100L;
	public static final long SQL_NO_UPDATE_WITH_JOIN = 0x00000200L;
	public static final long SQL_NO_ROW_ID = 0x00000400L;
	public static final long SQL_CAN_SORT_OUTER_JOIN = 0x00000800L;
	public static final long SQL_SUPPORT_UNICODE = 0x00001000L;
	public static final String SQL3_ROWID_ST_A = "rowid";
	//Maximum number of bytes required to store a rowid in the external storage format.
	public static final int SQL3_ROWID_LEN_EXTERNAL = 4;
	public static final String SQL3_DUP_INDEX_ERR = "UNIQUE constraint";
	public static final int SQL3_SQL_NOTFOUND = 101;
	public static final int SQLITE_OK = 0;     //*  Successful result 
	public static final int SQL3_OK = 0;       //*  Successful result 
	public static final int SQL3_REOPEN = -2;
	public static final int SQLITE_DONE = 101;
	public static final int NULL_IDX = -1;
	public static final int NULL_PRIMARY_KEY = 9999;
	public static final int NULL_STMT = 9999;
	public static final int NULL_LEVEL = 9999;
	public static final int NULL_INDEX = 9999;
	public static final int NULL_CURSOR = 9999;

	public static final String SQL3_PHYSICAL_LOCK = "SQL_PHYSICAL_LOCKING";      //for ini file
	public static final String NO_DEFAULT_STR = "NO DEFAULT";
	public static final String DBMS_name = "SQLite";
	public static final String TIME_FORMAT = "HH:MM:SS:000";
	public static final int SQL3_MAX_OBJECTNAME = 260;          // max len for index and view names [name.db]
	public static final int SQL3_MAX_BINARY_LEN = 8000;         // max buffer len for varbinary data type
	public static final int SQL3_MAX_READ_BUFFER = 65534;         // max buffer len for binary, varbinary data types

	public static final int SQL3_MAX_NCHAR_LEN = 4000;          // in WORDS
	public static final int SQL3_MAX_CHAR_LEN = 8000;           // in BYTES
	public static final int SQL3_TIME_LEN = 16;                 // time (13) + \0 = 14; Rounded to 2 Bytes --> 16
	public static final int SQL3_DATETIME_LEN = 40;

	public static final int START_POS_4_BUF = 15;               // Start position of two digit space and extra char (/0)
	public static final int SQL3_BUF_PER_FIELD = 128; // for String based octet buffer

	//Modes of opening database
	public static final boolean CREATE_MODE = true;
	public static final boolean REINDEX_CLOSE_MODE = false;
	public static final int REINDEX_OPEN_MODE = 2;

	public static final String FM_SRT_MARK = "SRT";
	public static final String FM_TMP_MARK = "TMP";
	public static final char NULL_CHAR = 0xFF;
	public static final int NULL_RNG = 5;
	public static final int MIN_AND_NULL_RNG = 6;
	public static final int NULL_AND_MAX_RNG = 7;     // complementary ranges
	public static final boolean NO_PREFIX = false;


	public static final char DB_SHARE_NONE = 'N';
	public static final char DB_INFO_SEP = '=';
	// fkey markers
	public static final String DB_STR_FORKEY = "FKY";
	
    public static final int INVALID_RANGE = -1;
    public static final int ALL_RANGES_RNG = 0;
    public static final int ONLY_LINKS_RNG = 1;
    public static final int ONLY_MAIN_RNG = 2;
    public static final int MIN_RNG = 1;
    public static final int MAX_RNG = 2;
    public static final int MIN_AND_MAX_RNG = 3;
    public static final int MIN_EQ_MAX_RNG = 4;
    public static final int DATE_RNG = 1;
    public static final int TIME_RNG = 2;
    public static final int DATETIME_RNG = 3;
    public static final int NO_RNG = 8;     // when the record should be rejected
    public static final int DB_SQL_RANGE_VALUE_IND = 1; // range value
    public static final int NORMAL_OF_DATETIME = -1; // means that the literal with SQL_DATE contains DATETIME value together
    public static final int TIME_OF_DATETIME = -2;
    public static final int MAX_FIELD_NAME_LEN = 255;
    public static final int NULL_SHRT = 0xffff; // for null short value
    public static final int NULL_ARRAY_SIZE = -1;

	//SQLite constants
	public static final String DATETIME_LITERAL = "DATETIME(?)";
	public static final String DATE_LITERAL = "DATE(?)";
	public static final String TIME_LITERAL = "TIME(?)";
	public static final String TIME_NAME = "TIME(%s%s)";
	//Return values
	public static final int RET_OK = 0;
	public static final int QUOTES = 0x1;
	public static final int NO_QUOTES = 0x2;
	public static final int QUOTES_TRUNC = 0x3;
	public static final int NO_QUOTES_TRUNC = 0x4;

	public static final String IDENTITY_STR = "INTEGER PRIMARY KEY";
	public static final int ALREADY_CONNECTED_TO_A_DATABASE = 0x270d;
	public static final int SERVER_NAME_ERROR = 0x270b;
	public static final int NO_DATABASE_NAME_GIVEN = 0x270e;

	public static final int UNABLE_TO_OPEN_DATABASE = 14;
	public static final int WRONG_USER_PWD = 27;
	public static final int NO_RECORDS_UPDATED = 10;
}

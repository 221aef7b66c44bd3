/*
 * Pairs named constants with integer or character codes: forValue turns a code back into its
 * constant and getValue gives a constant's code. Every enum with an int code follows one pattern.
 * Each constant's constructor stores its code and registers itself in that enum's own static
 * SparseArray, reached through getMappings, and forValue looks the code up there, returning null
 * when no constant declared it. Letter codes such as 'R' widen to their int character value, so
 * forValue('R') and forValue(0x52) find the same constant. DBHRowIdentifier keeps char codes in a
 * HashMap instead, and ApplicationExecutionStage and ServerAccessStatus carry no code beyond their
 * ordinal.
 */
package com.torrazo.util;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Holds only the nested enums, and each one keeps a separate table, so one code can mean different
 * constants: 0x52 is Access.READ, CallOperationMode.REMOTE or LnkMode.QUERY, depending on which
 * forValue is called.
 */
public class Enums {

	/**
	 * CTL_ContentType - CTL_CONTENT_BINARY = blob content
	 *   - CTL_CONTENT_ANSI = ansi memo content
	 *   - CTL_CONTENT_UNICODE = unicode memo content
	 *   - CTL_CONTENT_UNKNOWN = blob content type was not set by the blob property.
	 **/
	public enum BlobContent {

		/**
		 * The stored codes are 0x30 to 0x33, not the 0 to 3 in the trailing comments, so
		 * forValue(0) returns null while forValue(0x30) returns UNKNOWN.
		 */
		UNKNOWN(0x30), // 0, /* 0 */
		ANSI(0x31), // 1, /* 1 */
		UNICODE(0x32), // 2, /* 2 */
		BINARY(0x33); // 3

		/**
		 * Has no initializer, so nothing resets it once the constants have filled it. Enum
		 * constants are initialized first, so an initializer here would run after the constant
		 * constructors, replace the filled array with an empty one and leave forValue returning
		 * null for every code.
		 */
		private static SparseArray<BlobContent> mappings;

		/**
		 * An enum constructor may not read the enum's non-constant static fields directly, so the
		 * constructors reach the array through this static method. It creates the array when the
		 * first constant, UNKNOWN, is built and returns that same array for the rest.
		 */
		private static SparseArray<BlobContent> getMappings()
		{
			if (mappings == null) {
				// The null check repeats inside the lock so that two threads that both saw null
				// still create only one array.
				synchronized (BlobContent.class) {
					if (mappings == null) {
						mappings = new SparseArray<BlobContent>();
					}
				}
			}
			return mappings;
		}

		// PRIVATE CONSTRUCTOR
		// make the integer accessible for the class
		private int intValue;
		
		/**
		 * Runs once per constant, in declaration order, during class initialization.
		 * SparseArray.put replaces an existing key, so if a new constant reused a code, forValue
		 * would return whichever constant was declared later.
		 */
		private BlobContent(int val)
		{
			intValue = val;
			getMappings().put(val, this);
		}
		
		// public getter
		public int getValue()
		{
			// Returns the declared code, not ordinal(): UNKNOWN has ordinal 0 but code 0x30, and
			// BINARY has ordinal 3 but code 0x33.
			return intValue;
		}
		
		
		/**
		 * Calling this static method first initializes the enum, which runs every constant
		 * constructor, so the table is full before the lookup. A code no constant declared, such
		 * as 0x34, returns null rather than throwing.
		 */
		public static BlobContent forValue(int val)
		{
			return getMappings().get(val);
		}

	}

    public enum Access {
        NOACCESS(0x20), //(32)
        READ(0x52),     //(82)
        WRITE(0x57);    //(87)

        private int intValue;

        private static SparseArray<Access> mappings;

        private static SparseArray<Access> getMappings() {
            if (mappings == null) {
                synchronized (Access.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<Access>();
                    }
                }
            }
            return mappings;
        }

        private Access(int val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public int getValue() {
            return intValue;
        }

        /**
         * Looks the code up in Access's own table: forValue(0x57) returns WRITE and forValue(0x20)
         * returns NOACCESS. A code shared with another enum, such as 0x57 for
         * CallOperationMode.WEB_S, never collides, because each enum has its own array.
         */
        public static Access forValue(int value) {
            return getMappings().get(value);
        }
    }

    // stage of application execution
    public enum ApplicationExecutionStage {
        /**
         * Carries no explicit code, so the only number attached is ordinal(), 0 to 3 in
         * declaration order. Inserting a constant shifts the ordinal of every constant after it,
         * unlike the coded enums, whose codes are fixed.
         */
        INITIALIZING, //= 0,
        EXECUTING,
        TERMINATING,
        HANDELING_LOGS
    }


    /**
     * Eleven modes with distinct codes, so each key returns exactly one constant, and a code not
     * listed, such as 0, returns null.
     */
    public enum CallOperationMode {
        PROGRAM(0x50), // 80, /** Program in this runtime environment */
        SUB_TASK(0x54), // 84, /** Subtask in this runtime environment */
        BY_EXP(0x45), //69, /** File by expression */
        BY_NAME(0x42), //66, /** File by static name */
        REMOTE(0x52), //82, /** Remote Machine */
        COM(0x43), //67, /** COM Object */
        OS_COMMAND(0x4f), //79, /** Call to probably-blocking OS Command */
        UDP(0x55), //85, /** Call UDP operations */
        WEB_S(0x57), //87, /** Call Web service operations */
        WEB_S_LITE(0x4c), //76, /** Call Web service lite operations */
        DOT_NET(0x2e); // 46  /** Call dot net object

        private static SparseArray<CallOperationMode> mappings;

        private static SparseArray<CallOperationMode> getMappings()
        {
            if (mappings == null) {
                synchronized (CallOperationMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<CallOperationMode>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        /**
         * Builds and registers PROGRAM first and DOT_NET last. The codes follow no numeric order,
         * so sorting by getValue() does not reproduce declaration order.
         */
        private CallOperationMode(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static CallOperationMode forValue(int val)
        {
            return getMappings().get(val);
        }
    }

    public enum DataViewOutputType {
        /**
         * forValue('X') widens the char to 0x58 and returns XML, and forValue('C') returns
         * CLIENT_FILE.
         */
        XML(0x58), //'X'
        CLIENT_FILE(0x43); //'C'

        private static SparseArray<DataViewOutputType> mappings;

        private static SparseArray<DataViewOutputType> getMappings()
        {
            if (mappings == null) {
                synchronized (DataViewOutputType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DataViewOutputType>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private DataViewOutputType(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static DataViewOutputType forValue(int val)
        {
            return getMappings().get(val);
        }
    }

    /**
     * Each code sets a single bit, but forValue matches whole codes only, so 3 (both bits) returns
     * null rather than a combination.
     */
    public enum DatabaseDefinitionType {
        //the enum' value represents the number corresponding to that state

        STRING(0b01), // 1
        NORMAL(0b10); //2

        private int intValue;

        private static SparseArray<DatabaseDefinitionType> mappings;

        private static SparseArray<DatabaseDefinitionType> getMappings() {
            if (mappings == null) {
                synchronized (DatabaseDefinitionType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DatabaseDefinitionType>();
                    }
                }
            }
            return mappings;
        }

        private DatabaseDefinitionType(int val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public int getValue() {
            return intValue;
        }

        public static DatabaseDefinitionType forValue(int value) {
            return getMappings().get(value);
        }
    }

    // the exec enums
    public enum ExecOn {

        /**
         * Codes start at 1 while ordinals start at 0, so OPTIMIZED has ordinal 0 and code 1, and
         * forValue(0) returns null.
         */
        OPTIMIZED(1), //OPTIMIZED = 1,
        CLIENT(2), //CLIENT = 2,
        SERVER(3); //SERVER = 3


        private static SparseArray<ExecOn> mappings;

        private static SparseArray<ExecOn> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ExecOn>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private ExecOn(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static ExecOn forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    /**
     * Each constant passes a char literal to an int parameter, which widens it to its character
     * value. getValue() on NORMAL therefore returns 0x4E, and a caller that wants the letter must
     * cast the result back to char.
     */
    public enum DbOpen {
        NORMAL('N'), //(0x4e)
        FAST('F'), //(0x46)
        DAMAGED('D'), //(0x44)
        REINDEX('R'); //(0x52)


        private static SparseArray<DbOpen> mappings;

        private static SparseArray<DbOpen> getMappings()
        {
            if (mappings == null) {
                synchronized (DbOpen.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DbOpen>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private DbOpen(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static DbOpen forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    public enum DbShare {
        /**
         * NOSHARE uses a space and NONE uses 'N', so forValue(' ') and forValue('N') return
         * different constants.
         */
        NOSHARE(' '), //(0x20)
        WRITE('W'), //(0x57)
        READ('R'), //(0x52)
        NONE('N'); //(0x4E);

        private static SparseArray<DbShare> mappings;

        private static SparseArray<DbShare> getMappings()
        {
            if (mappings == null) {
                synchronized (DbShare.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DbShare>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private DbShare(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static DbShare forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    //
    // the EnterAnimation enum
    //
    public enum EnterAnimation {
        /**
         * Codes 1 to 8 equal ordinal() plus 1 only because declaration order and codes are kept in
         * step. getValue is the dependable source, since reordering the constants changes
         * ordinal() but not the code.
         */
        DEFAULT(1), //(1)
        LEFT(2), //(2)
        RIGHT(3), //(3)
        TOP(4), //(4)
        BOTTOM(5), //(5)
        FLIP(6), //(6)
        FADE(7), //(7)
        NONE(8); //(8)


        private static SparseArray<EnterAnimation> mappings;

        private static SparseArray<EnterAnimation> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<EnterAnimation>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private EnterAnimation(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static EnterAnimation forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    //
    // the ExitAnimation enum
    //
    public enum ExitAnimation {
        /**
         * Has the same names and codes as EnterAnimation but a separate table, so
         * ExitAnimation.forValue(7) returns ExitAnimation.FADE, never the EnterAnimation constant.
         */
        DEFAULT(1), //(1)
        LEFT(2), //(2)
        RIGHT(3), //(3)
        TOP(4), //(4)
        BOTTOM(5), //(5)
        FLIP(6), //(6)
        FADE(7), //(7)
        NONE(8); //(8)


        private static SparseArray<ExitAnimation> mappings;

        private static SparseArray<ExitAnimation> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ExitAnimation>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private ExitAnimation(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static ExitAnimation forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    // We define here all type of the events
    public enum EventSubType {

        //normal events
        NORMAL(0),

        //! User cancelled.
        //User canceled, but we do not perform
        //a rollback.
        //
        CANCEL_WITH_NO_ROLLBACK(1), // 01b,

        //! User canceled and it is also a quit.
        
        //This flag indicates that the canceling reason
        //is also Quit or End of Task.
        //
        CANCEL_IS_QUIT(2), // 01 << 1,

        /**
         * Code 3 is a key of its own, so forValue(3) returns this constant, not a combination of
         * CANCEL_WITH_NO_ROLLBACK (1) and CANCEL_IS_QUIT (2).
         */
        RT_REFRESH_VIEW_USE_CURRENT_ROW(3),

        /**
         * This is the highest code, so forValue of 5 or more returns null.
         */
        EXIT_DUE_TO_ERROR(4);


        private static SparseArray<EventSubType> mappings;

        private static SparseArray<EventSubType> getMappings()
        {
            if (mappings == null) {
                synchronized (EventSubType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<EventSubType>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private EventSubType(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static EventSubType forValue(int val)
        {
            return getMappings().get(val);
        }
    }


    // field storage types
    public enum FldStorage {
        ALPHA_STRING(1),
        ALPHA_LSTRING(2),
        ALPHA_ZSTRING(3),
        NUMERIC_SIGNED(4),
        NUMERIC_UNSIGNED(5),
        NUMERIC_FLOAT(6),
        NUMERIC_FLOAT_MS(7),
        NUMERIC_FLOAT_DEC(8),
        NUMERIC_PACKED_DEC(9),
        NUMERIC_NUMERIC(10),
        NUMERIC_CHAR_DEC(11),
        NUMERIC_STRING(12),
        NUMERIC_MAGIC(13),
        NUMERIC_CISAM(14),
        /**
         * Code 30 sits between 14 and 15, so ordinal() and code drift apart. ALPHA_STRING has
         * ordinal 0 and code 1, BOOLEAN_INTEGER has ordinal 15 and code 15, and UNICODE_STRING has
         * ordinal 30 and code 31. Look storage types up with forValue rather than values()[code].
         */
        NUMERIC_EXT_FLOAT(30),
        BOOLEAN_INTEGER(15),
        BOOLEAN_DBASE(16),
        DATE_INTEGER(17),
        DATE_INTEGER_1901(18),
        DATE_STRING(19),
        DATE_YYMD(20),
        DATE_MAGIC(21),
        DATE_MAGIC_1901(22),
        TIME_INTEGER(23),
        TIME_STRING(24),
        TIME_HMSH(25),
        TIME_MAGIC(26),
        MEMO_STRING(27),
        MEMO_MAGIC(28),
        BLOB(29),
        /**
         * With 30 placed above, every code from 1 to 34 maps to exactly one storage type, so
         * forValue returns null only outside that range.
         */
        UNICODE_STRING(31),
        UNICODE_ZSTRING(32),
        ANSI_BLOB(33),
        UNICODE_BLOB(34);

        private static SparseArray<FldStorage> mappings;

        private static SparseArray<FldStorage> getMappings()
        {
            if (mappings == null) {
                synchronized (FldStorage.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<FldStorage>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private FldStorage(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static FldStorage forValue(int val)
        {
            return getMappings().get(val);
        }
    }


    //
    // the LnkEval_Cond enum
    //
    public enum LnkEval_Cond {
        /**
         * RECORD is keyed by 'R' only within this enum; other enums that use 'R' keep their own
         * tables.
         */
        RECORD('R'), // (0x52)
        TASK('T'); // (0x54)

        private int intValue;

        private static SparseArray<LnkEval_Cond> mappings;

        private static SparseArray<LnkEval_Cond> getMappings() {
            if (mappings == null) {
                synchronized (LnkEval_Cond.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<LnkEval_Cond>();
                    }
                }
            }
            return mappings;
        }

        private LnkEval_Cond(int val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public int getValue() {
            return intValue;
        }

        public static LnkEval_Cond forValue(int value) {
            return getMappings().get(value);
        }
    }


    public enum LnkMode {
        QUERY('R'), //(0x52)
        WRITE('W'), //(0x57)
        CREATE('A'), //(0x41)
        /**
         * Lookup compares exact character values, so forValue('J') returns IJOIN while
         * forValue('j') returns null.
         */
        IJOIN('J'), //(0x4A)
        OJOIN('O'); //(0x4F)

        private int intValue;

        private static SparseArray<LnkMode> mappings;

        private static SparseArray<LnkMode> getMappings() {
            if (mappings == null) {
                synchronized (LnkMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<LnkMode>();
                    }
                }
            }
            return mappings;
        }

        private LnkMode(int val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public int getValue() {
            return intValue;
        }

        public static LnkMode forValue(int value) {
            return getMappings().get(value);
        }
    }

    public enum OpenEditDialog
    {
        /**
         * Codes run from 1 to 3, so forValue(0) returns null, not DEFAULT. A caller that wants a
         * fallback has to substitute DEFAULT itself.
         */
        DEFAULT(1), //DEFAULT = 1,             // default
        YES(2), //YES = 2,                 // yes
        NO(3); //NO = 3


        private static SparseArray<OpenEditDialog> mappings;

        private static SparseArray<OpenEditDialog> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<OpenEditDialog>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private OpenEditDialog(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static OpenEditDialog forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    public enum Order {
        /**
         * forValue('A') gives ASCENDING and forValue('D') gives DESCENDING; any other character,
         * lower-case letters included, gives null.
         */
        ASCENDING('A'), //(0x41)
        DESCENDING('D'); //(0x44)

        private int intValue;

        private static SparseArray<Order> mappings;

        private static SparseArray<Order> getMappings() {
            if (mappings == null) {
                synchronized (Order.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<Order>();
                    }
                }
            }
            return mappings;
        }

        private Order(int val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public int getValue() {
            return intValue;
        }

        public static Order forValue(int value) {
            return getMappings().get(value);
        }
    }

    // the OrientationLock enum
    public enum OrientationLock
    {
        NO(1), //NO = 1,
        PORTRAIT(2), //PORTRAIT = 2,
        LANDSCAPE(3); //LANDSCAPE = 3


        private static SparseArray<OrientationLock> mappings;

        private static SparseArray<OrientationLock> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<OrientationLock>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private OrientationLock(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static OrientationLock forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    
	// the priority enum
	public enum Priority {
		/**
		 * Codes rise from LOWEST (1) to HIGH (3) in declaration order, so comparing getValue()
		 * ranks the constants the same way compareTo does.
		 */
		LOWEST(1), LOW(2), HIGH(3);

		private static SparseArray<Priority> mappings;

		private  static SparseArray<Priority> getMappings()
		{
			if (mappings == null) {
				synchronized (Priority.class) {
					if (mappings == null) {
						mappings = new SparseArray<Priority>();
					}
				}
			}
			return mappings;
		}

		// PRIVATE CONSTRUCTOR
		// make the integer accessible for the class
		private int intValue;

		private Priority(int val)
		{
			intValue = val;
			getMappings().put(val, this);
		}

		// public getter
		public int getValue()
		{
			return intValue;
		}


		public static Priority forValue(int val)
		{
			return getMappings().get(val);
		}

    }
    
    	// the RaiseAt
	// 	CONTAINER:			Container
	// 	TASK_IN_FOCUS:		Task In Focus
	public enum RaiseAt
	{
		/**
		 * forValue(1) returns CONTAINER and forValue(2) returns TASK_IN_FOCUS; 0 returns null.
		 */
		CONTAINER(1), TASK_IN_FOCUS(2);

		private static SparseArray<RaiseAt> mappings;

		private static SparseArray<RaiseAt> getMappings(){
			if (mappings == null) {
				synchronized (RaiseAt.class) {
					if (mappings == null) {
						mappings = new SparseArray<RaiseAt>();
					}
				}
			}
			return mappings;
		}

		private int intValue;

		private RaiseAt(int val){
			intValue = val;
			getMappings().put(val, this);
		}

		public int getValue() {
			return intValue;
		}


		public static RaiseAt forValue(int val){
			return getMappings().get(val);
		}

	}


    public enum ServerAccessStatus
    {
        /**
         * No codes here either: SUCCESS has ordinal 0 and SKIPPED_CONNECTION_TO_SERVER has ordinal
         * 6, and values() returns them in this order.
         */
        SUCCESS,                          ///< Successfully connected
        UNSYNCHRONIZED_META_DATA,         ///< An attempt to connect to server with wrong meta data version
        INACCESSIBLE_WEB_SERVER,          ///< Problem in web server, e.g. the URL is wrong 
        REQUEST_NOT_SERVERD_BY_SERVER,    ///< Web Server that dont run Net
        UNAVAILABLE_CONTEXT,              ///< Failed to connect, e.g. we received context cannot be used
        INVALID_DEPLOYMENT_MODE,          ///< The deployment mode does not support this operation
        SKIPPED_CONNECTION_TO_SERVER          ///< Skip connection 
    }


    public enum TableType
    {
        /**
         * Constant names are mixed case, so valueOf needs "Table" rather than "TABLE".
         * forValue('T') keys on the letter and avoids the name entirely.
         */
        Table('T'),
        View('V'),
        Undefined('U');

        private static SparseArray<TableType> mappings;

        private static SparseArray<TableType> getMappings()
        {
            if (mappings == null) {
                synchronized (TableType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TableType>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private TableType(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static TableType forValue(int val)
        {
            return getMappings().get(val);
        }
    }

    /**
     * TRANS_MODE
     * - TRANS_MODE_DEFERRED = Deferred mode,
     * - TRANS_MODE_NESTED_DEFERRED = Nested Deferred mode
     * - TRANS_MODE_PHYSICAL  = Physical mode
     * - TRANS_MODE_WITHIN_ACTIVE_TRANS = Within active transaction
     * - TRANS_MODE_NONE = None
     */
    public enum TransMode {
        /**
         * The stored key is the letter, not the 0 to 4 position in the trailing comments, so
         * forValue(0) returns null while forValue('D') returns DEFERRED.
         */
        DEFERRED('D'), //0(0x44)
        NESTED_DEFFERED('N'), //1 (0x4E)
        PHYSICAL('P'), //2 (0x50)
        WITHIN_ACTIVE_TRANS('W'), //3 (0x57)
        NONE('O'); //4 (0x4F)

        private static SparseArray<TransMode> mappings;

        private static SparseArray<TransMode> getMappings()
        {
            if (mappings == null) {
                synchronized (TransMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TransMode>();
                    }
                }
            }
            return mappings;
        }

        private int intValue;

        private TransMode(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        public int getValue()
        {
            return intValue;
        }

        public static TransMode forValue(int val)
        {
            return getMappings().get(val);
        }
    }

    /**
     * DEFAULT is code 1, not 0, so forValue(0) returns null; codes run from 1 to 6.
     */
    public enum KeyboardReturnKeys {

        // the options:
        DEFAULT (0x01),
        GO (0x02),
        NEXT(0x03),
        PREVIOUS(0x04),
        SEARCH(0x05),
        DONE(0x06);


        private static SparseArray<KeyboardReturnKeys> mappings;

        private static SparseArray<KeyboardReturnKeys> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<KeyboardReturnKeys>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private KeyboardReturnKeys(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static KeyboardReturnKeys forValue(int val)
        {
            return getMappings().get(val);
        }

    }

    /**
     * Numbered like KeyboardReturnKeys, with DEFAULT at 1, but it runs to 7 and keeps a separate
     * table, so forValue(7) returns EMAIL here and null in KeyboardReturnKeys.
     */
    public enum KeyboardTypes {

        // the options:
        DEFAULT (0x01),
        NUMERIC (0x02),
        URL(0x03),
        NUMBERPAD(0x04),
        PHONEPAD(0x05),
        NAMEPHONEPAD(0x06),
        EMAIL(0x07);


        private static SparseArray<KeyboardTypes> mappings;

        private static SparseArray<KeyboardTypes> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<KeyboardTypes>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private KeyboardTypes(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static KeyboardTypes forValue(int val)
        {
            return getMappings().get(val);
        }

    }


    public enum TableBehaviour
    {
        /**
         * Uses mixed-case names like TableType; forValue(1) returns LimitedItems and forValue(2)
         * returns UnlimitedItems.
         */
        LimitedItems(1), //< Limit to certain amount of items
        UnlimitedItems(2); ///< Unlimited items


        private static SparseArray<TableBehaviour> mappings;

        private static SparseArray<TableBehaviour> getMappings()
        {
            if (mappings == null) {
                synchronized (TableBehaviour.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TableBehaviour>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private TableBehaviour(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static TableBehaviour forValue(int val)
        {
            return getMappings().get(val);
        }

    }



    public enum UndoRedoAction {
        /**
         * Codes 0 and 1 equal the ordinals, so 0 is a valid key here and forValue(0) returns UNDO,
         * unlike the enums whose codes start at 1.
         */
        UNDO(0), REDO(1);

        private static SparseArray<UndoRedoAction> mappings;

        private static SparseArray<UndoRedoAction> getMappings()
        {
            if (mappings == null) {
                synchronized (ExecOn.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<UndoRedoAction>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private UndoRedoAction(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static UndoRedoAction forValue(int val)
        {
            return getMappings().get(val);
        }

    }



	/**
	 * UNIQUE_TSK_SORT enum.
	 */
    public enum UniqueTskSort
    {
    	/**
    	 * ACCORDING_TO_INDEX is keyed by 'A' and UNIQUE by 'U'; forValue of any other character
    	 * returns null.
    	 */
    	ACCORDING_TO_INDEX('A'), UNIQUE('U');

		private static SparseArray<UniqueTskSort> mappings;

		private static SparseArray<UniqueTskSort> getMappings()
		{
			if (mappings == null) {
				synchronized (UniqueTskSort.class) {
					if (mappings == null) {
						mappings = new SparseArray<UniqueTskSort>();
					}
				}
			}
			return mappings;
		}

		// PRIVATE CONSTRUCTOR
		// make the integer accessible for the class
		private int intValue;

		private UniqueTskSort(int val)
		{
			intValue = val;
			getMappings().put(val, this);
		}

		// public getter
		public int getValue()
		{
			return intValue;
		}


		public static UniqueTskSort forValue(int val)
		{
			return getMappings().get(val);
		}

    }


    public enum VerifyDisplay
    {
        /**
         * forValue('N') returns NONE, while an unknown letter returns null, which callers must
         * tell apart from NONE.
         */
        BOX('B'),
        STATUS('S'),
        NONE('N');


        private static SparseArray<VerifyDisplay> mappings;

        private static SparseArray<VerifyDisplay> getMappings()
        {
            if (mappings == null) {
                synchronized (VerifyDisplay.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<VerifyDisplay>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private VerifyDisplay(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static VerifyDisplay forValue(int val)
        {
            return getMappings().get(val);
        }

    }


    public enum ViewRefreshMode  {
        /**
         * NONE has code 0, so forValue(0) returns NONE rather than null; null comes back only for
         * codes outside 0 to 3.
         */
        NONE(0), ///< None
        CURRENT_LOCATION(1), ///< Use User current location
        USE_TASK_LOCATE(2), ///< Use TASK locate property
        FIRST_RECORD(3); ///< Use first record in this runtime task, in case we have locate property settings - it will use it.

        private static SparseArray<ViewRefreshMode> mappings;

        private static SparseArray<ViewRefreshMode> getMappings()
        {
            if (mappings == null) {
                synchronized (ViewRefreshMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ViewRefreshMode>();
                    }
                }
            }
            return mappings;
        }

        // PRIVATE CONSTRUCTOR
        // make the integer accessible for the class
        private int intValue;

        private ViewRefreshMode(int val)
        {
            intValue = val;
            getMappings().put(val, this);
        }

        // public getter
        public int getValue()
        {
            return intValue;
        }


        public static ViewRefreshMode forValue(int val)
        {
            return getMappings().get(val);
        }
    }

// the DBHRowIdentifier enum
    public enum DBHRowIdentifier {
        RowId('R'), //'R',
        Default('D'), //'D',
        UniqueKey('U'); //'U';

        /**
         * Holds a char rather than an int, so getValue() returns the letter itself, 'R' for RowId,
         * instead of its numeric value.
         */
        private char intValue;

        /**
         * A HashMap keyed by Character stands in for the SparseArray used elsewhere. The
         * constructor autoboxes each letter, and put replaces any entry whose key is equal.
         */
        private static HashMap<Character, DBHRowIdentifier> mappings;

        private static HashMap<Character, DBHRowIdentifier> getMappings() {
            if (mappings == null) {
                synchronized (DBHRowIdentifier.class) {
                    if (mappings == null) {
                        mappings = new HashMap<Character, DBHRowIdentifier>();
                    }
                }
            }
            return mappings;
        }

        private DBHRowIdentifier(char val) {
            intValue = val;
            getMappings().put(val, this);
        }


        public char getValue() {
            return intValue;
        }

        public static DBHRowIdentifier forValue(char value) {
            // Boxes the char the same way the constructor did, so equal letters find the same key.
            // An unknown letter, or a lower-case one such as 'r', returns null.
            return getMappings().get(Character.valueOf(value));
        }

    }
}

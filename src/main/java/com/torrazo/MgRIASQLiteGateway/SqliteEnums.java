/*
 * Defines integer-coded enumerations for SQLite value types, type affinities, result codes, drop
 * targets, file kinds, date conversions and indexing modes, each convertible in both directions.
 * Every enum has the same shape: each constant's constructor stores its code and registers itself
 * in a per-enum SparseArray, getValue returns the code, and forValue looks the code up in that
 * array. Calling forValue starts the enum's class initialization, so every constant is registered
 * before the lookup runs. A code that no constant declares gives null from forValue.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public class SqliteEnums {

    /**
     * Codes run consecutively from 0 to 27, so here a code equals the constant's ordinal;
     * forValue(5) returns SQL3TYPE_I8.
     */
    public enum Sql3Type {
        SQL3TYPE_EMPTY(0),

        SQL3TYPE_NULL(1),

        SQL3TYPE_I1(2),

        SQL3TYPE_I2(3),

        SQL3TYPE_I4(4),

        SQL3TYPE_I8(5),

        SQL3TYPE_UI1(6),

        SQL3TYPE_UI2(7),

        SQL3TYPE_UI4(8),

        SQL3TYPE_UI8(9),

        SQL3TYPE_R4(10),

        SQL3TYPE_R8(11),

        SQL3TYPE_BSTR(12),

        SQL3TYPE_ERROR(13),

        SQL3TYPE_BOOL(14),

        SQL3TYPE_IUNKNOWN(15),

        SQL3TYPE_DECIMAL(16),

        SQL3TYPE_BYTES(17),

        SQL3TYPE_STR(18),

        SQL3TYPE_WSTR(19),

        SQL3TYPE_NUMERIC(20),

        SQL3TYPE_DATE(21),

        SQL3TYPE_TIME(22),

        SQL3TYPE_DATETIME(23),

        SQL3TYPE_DBTIMESTAMP(24),

        SQL3TYPE_DBDATE(25),

        SQL3TYPE_DBTIME(26),

        SQL3TYPE_ROWID(27);

        private int intValue;
        /**
         * Has no initializer on purpose: constant constructors run before static field
         * initializers, so an initializer here would run after registration and replace the filled
         * array.
         */
        private static SparseArray<Sql3Type> mappings;

        /**
         * The first call comes from the first constant's constructor, while the field is still
         * null, so the array is created there; every later call returns that same array.
         */
        private static SparseArray<Sql3Type> getMappings() {
            if (mappings == null) {
                synchronized (Sql3Type.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<Sql3Type>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Each constructor adds one entry keyed by its code; if two constants shared a code,
         * forValue could find only the one registered last.
         */
        Sql3Type(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code with no constant, for example forValue(28), so callers must
         * check the result before calling getValue or switching on it.
         */
        public static Sql3Type forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes start at 1, so forValue(0) yields null, and each code is one more than the constant's
     * ordinal.
     */
    public enum TypeAffinity {
        TYPE_AFFINITY_TEXT(1),
        TYPE_AFFINITY_NUMERIC(2),
        TYPE_AFFINITY_INTEGER(3),
        TYPE_AFFINITY_REAL(4),
        TYPE_AFFINITY_NONE(5);

        private int intValue;
        private static SparseArray<TypeAffinity> mappings;

        private static SparseArray<TypeAffinity> getMappings() {
            if (mappings == null) {
                synchronized (TypeAffinity.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TypeAffinity>();
                    }
                }
            }
            return mappings;
        }

        TypeAffinity(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static TypeAffinity forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Constants run from 0 to 27 and then jump to 100 and 101; the SparseArray stores only the
     * keys that exist, not the gap between them.
     */
    public enum SQLiteErrorCode {
        Ok(0), Error(1), /* SQL error or missing database */
        Internal(2), /* Internal logic error in SQLite */
        Perm(3), /* Access permission denied */
        Abort(4), /* Callback routine requested an abort */
        Busy(5), /* The database file is locked */
        Locked(6), /* A table in the database is locked */
        NoMem(7), /* A malloc() failed */
        ReadOnly(8), /* Attempt to write a readonly database */
        Interrupt(9), /* Operation terminated by Interrupt() */
        IOErr(10), /* Some kind of disk I/O error occurred */
        Corrupt(11), /* The database disk image is malformed */
        NotFound(12), /*
         * NOT USED. Table or record not found
         */Full(13), /*
                    * Insertion failed because database is full
                    */CantOpen(14), /* Unable to open the database file */
        Protocol(15), /*
                      * NOT USED. Database lock protocol error
                      */Empty(16), /* Database is empty */
        Schema(17), /* The database schema changed */
        TooBig(18), /* Too much data for one row of a table */
        Constraint(19), /* Abort due to contraint violation */
        Mismatch(20), /* Data type mismatch */
        Misuse(21), /* Library used incorrectly */
        NOLFS(22), /*
         * Uses OS features not supported on host
         */Auth(23), /* Authorization denied */
        Format(24), /* Auxiliary database format error */
        Range(25), /* 2nd parameter to Bind out of range */
        NotADatabase(26), /* File opened that is not a database file */
        /**
         * No constant holds 28 through 99, so forValue returns null for those codes.
         */
        WrongUserPassword(27), Row(100), /* sqlite_exec() has another row ready */
        Done(101);
        /* sqlite_exec() has finished executing */

        private int intValue;
        private static SparseArray<SQLiteErrorCode> mappings;

        private static SparseArray<SQLiteErrorCode> getMappings() {
            if (mappings == null) {
                synchronized (SQLiteErrorCode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<SQLiteErrorCode>();
                    }
                }
            }
            return mappings;
        }

        SQLiteErrorCode(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static SQLiteErrorCode forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes are 1 to 4, so a code of 0 maps to no constant.
     */
    public enum DropObject {
        SQL3_DROP_TABLE(1),
        SQL3_DROP_INDEX(2),
        SQL3_DROP_VIEW(3),
        SQL3_DROP_PRMKEY(4);

        private int intValue;
        private static SparseArray<DropObject> mappings;

        private static SparseArray<DropObject> getMappings() {
            if (mappings == null) {
                synchronized (DropObject.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DropObject>();
                    }
                }
            }
            return mappings;
        }

        DropObject(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static DropObject forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * The char literals are widened to int by the constructor, so forValue('S') and forValue(83)
     * both find MAGIC_SORT_FILE, and getValue returns an int rather than a char.
     */
    public enum MagicFileType {
        MAGIC_DATA_FILE(' '), MAGIC_SORT_FILE('S'), MAGIC_TEMP_FILE('T');

        private int intValue;
        private static SparseArray<MagicFileType> mappings;

        private static SparseArray<MagicFileType> getMappings() {
            if (mappings == null) {
                synchronized (MagicFileType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MagicFileType>();
                    }
                }
            }
            return mappings;
        }

        MagicFileType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MagicFileType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 0 to 4 follow declaration order, so forValue(0) gives NORMAL_TYPE.
     */
    public enum DateType {
        NORMAL_TYPE(0),
        DATE_TO_DATE(1),
        DATETIME_TO_CHAR(2),
        DATETIME4_TO_CHAR(3),
        DATE_TO_SQLCHAR(4);

        private int intValue;
        private static SparseArray<DateType> mappings;

        private static SparseArray<DateType> getMappings() {
            if (mappings == null) {
                synchronized (DateType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<DateType>();
                    }
                }
            }
            return mappings;
        }

        DateType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static DateType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Here code and ordinal match, but they do not in every enum in this class, so convert with
     * getValue and forValue rather than ordinal().
     */
    public enum IndexingMode
    {
        REINDEX_CLOSE_MODE(0), CREATE_MODE(1), REINDEX_OPEN_MODE(2);

        private int intValue;
        private static SparseArray<IndexingMode> mappings;

        private static SparseArray<IndexingMode> getMappings() {
            if (mappings == null) {
                synchronized (IndexingMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<IndexingMode>();
                    }
                }
            }
            return mappings;
        }

        IndexingMode(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static IndexingMode forValue(int value) {
            return getMappings().get(value);
        }
    }
}

/*
 * Works out how one field is declared and bound in SQLite, from its storage kind, its length and
 * the column type text it was declared with. The results come back through the RefObject
 * out-parameters. All outputs are first set to defaults. Then a switch on the storage's ordinal
 * picks a branch, and inside it substring tests on the upper-cased declared type, the field length
 * and, for dates and times, the part-of-date-time value decide the column type text, the Sql3Type,
 * its name string, the date conversion mode, the type affinity and the bind length. The method
 * keeps no state between calls, writes only to the logger and the out-parameters, and needs no
 * call order.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

/**
 * Gateway whose shown member is the type mapper below; each call works only on the field and
 * references it is given.
 */
public class SQLiteGateway implements ISQLGateway {

private static int[] $SWITCH_TABLE$com$torrazo$util$Enums$FldStorage;

/**
 * Only the RefObject arguments marked out are written, and every one of them gets a value even
 * when no branch matches. charDateBind is read only by the date-time tests of the first storage
 * branch. dbh is not read in the body shown here.
 */
public final void sql3GetType(DataSourceDefinition dbh, DBField fld, RefObject<String> textType,    /* out  */
                             RefObject<Integer> sqlVarLen,     /* out  */
                             RefObject<SqliteEnums.Sql3Type> dataType,       /* out  */
                             RefObject<SqliteEnums.DateType> dateType,       /* out  */
                             RefObject<String> dataTypeStr,    /* out  */
                             boolean charDateBind,                    /* in   */
                             boolean bindVar,                         /* in   */
                             RefObject<SqliteEnums.TypeAffinity> typeAffinity   /* out  */
                            )
{
  // Column type words put into textType, alone or with a size appended, for example CHARACTER(50).
  // stmtDateTime4 has the same text as stmtDateTime, so the two paths differ only in the dateType
  // they set.
  final String  stmtBit = "BOOLEAN"; 
  final String  stmtInt = "INT";
  final String  stmtSmallInt = "SMALLINT";
  final String  stmtTinyInt = "TINYINT";
  final String  stmtDecimal = "DECIMAL";
  final String  stmtNumeric = "NUMERIC";
  final String  stmtFloat = "FLOAT";
  final String  stmtReal = "REAL";
  final String  stmtDateTime = "DATETIME";
  final String  stmtDateTime4 = "DATETIME";
  final String  stmtChar = "CHARACTER";
  final String  stmtNChar = "NCHAR";
  final String  stmtNVarChar = "NVARCHAR";
  final String  stmtBinary = "BINARY";
  final String  stmtImage = "IMAGE";
  final String  stmtText = "TEXT";
  final String  stmtNText = "NTEXT";
  final String  stmtDate = "DATE";
  final String  stmtTime = "TIME";
  final String  stmtBlob = "BLOB";
  final String  stmtClob = "CLOB";
  int fldLen;
  String dbType;
  String dbTypeUpper;

  Logger.getInstance().writeDevToLog("Sql3GetType(): >>>>> storage : %1$s",fld.getStorage());
  // These defaults stay in place for any path that does not assign an output. A storage the switch
  // sends to a branch that matches nothing ends with an empty textType, SQL3TYPE_EMPTY, no
  // affinity and sqlVarLen equal to the raw field length.
  textType.argvalue = "";
  dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_EMPTY;
  dataTypeStr.argvalue = "";
  typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
  sqlVarLen.argvalue = fld.getLength();
  dateType.argvalue = SqliteEnums.DateType.NORMAL_TYPE;

  fldLen = fld.getLength();
  dbTypeUpper = "";
  // Only UNICODE_ZSTRING storage is halved, so a length of 20 becomes 10 and every size written
  // into textType uses 10. sqlVarLen was already set from the unhalved length on the line above,
  // so it keeps 20 unless a branch overrides it.
  if( fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) 
    fldLen /=2;
  dbType = fld.getDbType();

  // When the declared type is null or empty, dbTypeUpper stays empty, every contains() test below
  // is false, and each branch falls through to its length-based or final else choice.
  if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
	dbTypeUpper = dbType.toUpperCase();

  // case labels are the storage's position in Enums.FldStorage (ordinal + 1)
  switch( $SWITCH_TABLE$com$torrazo$util$Enums$FldStorage()[fld.getStorage().ordinal()])
  {
    case 3:
      typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // SMALLDATETIME also contains DATETIME, so the next test runs as well and its dateType is
      // the one that survives. The NCHAR chain after these tests always runs too and always sets
      // textType, dataType and dataTypeStr, so after a date-time match only dateType is kept from
      // these two blocks.
      if( dbTypeUpper.contains("SMALLDATETIME") )
      {
        textType.argvalue = stmtDateTime4;
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
        dateType.argvalue = SqliteEnums.DateType.DATETIME4_TO_CHAR;
      
        if( charDateBind )
        {
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue = "SQL3TYPE_STR";          
        }     
      }

      if( dbTypeUpper.contains("DATETIME") )
      {
        textType.argvalue = stmtDateTime;
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
        dateType.argvalue = SqliteEnums.DateType.DATETIME_TO_CHAR;
     
        if( charDateBind )
        {
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue = "SQL3TYPE_STR";          
        } 
      }

      // For this storage the chain tests NCHAR, NVARCHAR and NTEXT first, then the length. The
      // threshold is 8000 after any halving. Below it a binary, image or timestamp declaration
      // gives BINARY(n) and anything else gives CHARACTER(n). For example, a 50-long VARCHAR
      // becomes CHARACTER(50).
      if( dbTypeUpper.contains("NCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_CHAR";
      }
      else if( dbTypeUpper.contains("NVARCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NVARCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_VARCHAR";
      }
      else if( dbTypeUpper.contains("NTEXT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NTEXT" );
        textType.argvalue = stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARCHAR";
      }
      else if( fldLen < 8000)
      {
        if( dbTypeUpper.contains("BINARY") ||
            dbTypeUpper.contains("IMAGE") || 
            dbTypeUpper.contains("TIMESTAMP"))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to BINARY(%1$s)", fldLen );
          textType.argvalue =String.format("%1$s(%2$s)", stmtBinary, fldLen);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue= "SQL3TYPE_BINARY";
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to CHAR(%1$s)", fldLen );
          textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
          dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        }
      }
      else if( dbTypeUpper.contains("IMAGE"))
      {
        // Reached only at a length of 8000 or more. There, an IMAGE declaration keeps IMAGE, while
        // a BINARY or TIMESTAMP declaration of that size falls to TEXT below.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to IMAGE");
        textType.argvalue= stmtImage;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARBINARY";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to TEXT");
        textType.argvalue= stmtText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue= "SQL3TYPE_LONGVARCHAR";
      }

      break;

    case 12:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // With a NORMAL data source definition, the precision is whole plus decimal digits and the
      // scale is the decimal digits. For example, whole 5 and dec 2 give NUMERIC(7,2), or
      // DECIMAL(7,2) on the other path.
      if( fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL)
      {
        if( dataTypeStr.argvalue.contains("DECIMAL") )
        {
          textType.argvalue= String.format("%1$s(%2$s,%3$s)", stmtDecimal, fld.getWhole()+fld.getDec(), fld.getDec());
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL;
          dataTypeStr.argvalue= "SQL3TYPE_DECIMAL";
        }
        else
        {
          textType.argvalue= String.format("%1$s(%2$s,%3$s)", stmtNumeric, fld.getWhole() + fld.getDec(), fld.getDec());
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC;
          dataTypeStr.argvalue= "SQL3TYPE_NUMERIC";
        }
      }
      else
      {
		// Unlike the other tests, this one uses the raw dbType, so it is case-sensitive and needs
		// its own null check, because dbTypeUpper is not used here.
		if(dbType != null && dbType.contains("BINARY"))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
          textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue= "SQL3TYPE_BINARY";
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to CAHR %1$s", fldLen);
          textType.argvalue= String.format("%1$s(%2$s)", stmtChar, fldLen);
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
			dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        }
      }
      break;

    case 30:
    case 33:
    case 34:
      Logger.getInstance().writeDevToLog("Sql3GetType(): mapping blob to INT 4");
      // The equals tests against CLOB and TEXT are exact and case-sensitive, and they are checked
      // before the storage kind. A field declared CLOB therefore maps to CLOB even with
      // UNICODE_BLOB storage, and anything else falls through to BLOB bytes with no affinity.
      if ("CLOB".equals(dbType) || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
      {
        textType.argvalue= stmtClob;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;

      }
      else if ("TEXT".equals(dbType) || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
      {
        textType.argvalue= stmtText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      }
      else
      {
        textType.argvalue= stmtBlob;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
      }
      // All three storage cases get the same fixed bind length, 0xFFFE (65534), whichever of CLOB,
      // TEXT or BLOB was chosen, and this replaces the field length.
      sqlVarLen.argvalue= 0xFFFE;
      break;

    case 4:
        // Here the choice is made on the byte length. A length of 4 gives INT, 2 gives SMALLINT,
        // and in both of these a declared type containing BIT becomes BOOLEAN instead.
        switch( fldLen)
        {
          case 4: 
            if( dbTypeUpper.contains("BIT"))
            {
              textType.argvalue= stmtBit;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
              dataTypeStr.argvalue= "SQL3TYPE_BOOL";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            else
            {
              Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to INT 4");
              textType.argvalue= stmtInt;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I4;
              dataTypeStr.argvalue= "SQL3TYPE_I4";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            break;
          case 2:
            if( dbTypeUpper.contains("BIT"))
            {
              textType.argvalue= stmtBit;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
              dataTypeStr.argvalue= "SQL3TYPE_BOOL";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            else
            {
              Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to SMALL 2");
              textType.argvalue= stmtSmallInt;
              dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I2;
              dataTypeStr.argvalue= "SQL3TYPE_I2";
              typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            }
            break;
          // A length of 1 always becomes TINYINT(1) with SQL3TYPE_UI1, with no BIT test.
          case 1:
            Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to TINYINT 1");
            textType.argvalue= stmtTinyInt + "(1)";
            dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_UI1;
            dataTypeStr.argvalue= "SQL3TYPE_BOOL";
            typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
            break;
          // Any other length, for example 8, leaves every output at its default, including an
          // empty textType.
          default:
            break;
        }
      break;

    case 6:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL;
      // REAL is tested first. The DOUBLE, FLOAT and DECIMAL declarations all bind as R8 and reuse
      // the upper-cased declared text as the column type, so "double" is written as DOUBLE.
      if( dbTypeUpper.contains("REAL"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL");
        textType.argvalue= stmtReal;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_R4;
        dataTypeStr.argvalue= "SQL3TYPE_R4";
      }
      else if( dbTypeUpper.contains("DOUBLE") || dbTypeUpper.contains("DOUBLE PRECISION"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else if( dbTypeUpper.contains("FLOAT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else if(dbTypeUpper.contains("DECIMAL"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);
        textType.argvalue = dbTypeUpper;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
        dataTypeStr.argvalue = "SQL3TYPE_R8";
      }
      else
      {
        // When no float keyword is present, the length decides the type. A length of 4 gives REAL
        // with R4, and any other length, for example 8, gives FLOAT with R8, with the bind length
        // forced to 8.
        if( fldLen == 4)
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL 4");
          textType.argvalue = stmtReal;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
          dataTypeStr.argvalue = "SQL3TYPE_R4";
        }
        else
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to FLOAT");
          textType.argvalue = stmtFloat;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
          dataTypeStr.argvalue = "SQL3TYPE_R8";
          sqlVarLen.argvalue = 8;
        }
      }
      break;

    case 16:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
      // A length of exactly 1 is declared BOOLEAN. Every other length, not only 2, becomes
      // SMALLINT.
      if( fldLen == 1)
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER to BIT");
        textType.argvalue= stmtBit;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
        dataTypeStr.argvalue= "SQL3TYPE_BOOL";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER len 2 to SMALLINT");
        textType.argvalue= stmtSmallInt;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I2;
        dataTypeStr.argvalue= "SQL3TYPE_I2";
      }
      break;
	  
	// Both storage cases map to a plain 4-byte INT with integer affinity, whatever the declared
	// type or length.
	case 18:
    case 24:
		  Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
		  typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
          textType.argvalue= stmtInt;
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_I4;
          dataTypeStr.argvalue= "SQL3TYPE_I4";
          break;

    case 20:
      // Any declaration containing CHAR, including VARCHAR or NCHAR, keeps the date as a
      // CHARACTER(n) text column. The bind length is the adjusted length here, not the raw one.
      if(dbTypeUpper.contains("CHAR"))   // character column
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to CHAR(%d)", fldLen );
        textType.argvalue= String.format("%1$s(%2$s)", stmtChar, fldLen);
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dateType.argvalue= SqliteEnums.DateType.DATE_TO_SQLCHAR;
        dataTypeStr.argvalue= "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        sqlVarLen.argvalue= fldLen;
      }
      else
      {
        // VARBINARY already contains BINARY, so this test effectively matches BINARY or TIMESTAMP,
        // and the result is always BINARY(8), whatever the field length.
        if( (dbTypeUpper.contains("BINARY")) ||
            (dbTypeUpper.contains("VARBINARY")) ||
            (dbTypeUpper.contains("TIMESTAMP")))
        {
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to BINARY(8)");
          textType.argvalue = String.format("%1$s(8)", stmtBinary);
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
          dataTypeStr.argvalue = "SQL3TYPE_BINARY";
        }
        else if( (dbTypeUpper.contains("DATETIME")) ||
                  fld.getPartOfDateTime() > 0)
        {
          // A positive part-of-date-time value picks DATETIME even without the keyword. Its bind
          // length of 19 is the length of a text date-time such as 2000-01-01 00:00:00.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
          textType.argvalue = stmtDateTime;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
          sqlVarLen.argvalue = 19;
          dataTypeStr.argvalue = "SQL3TYPE_DBTIMESTAMP";
          dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
        else if( (dbTypeUpper.contains("DATE")) ||
                 fld.getPartOfDateTime() == 0)
        { 
          // A part-of-date-time value of 0 picks DATE with a bind length of 10, matching text such
          // as 2000-01-01.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATE");
          textType.argvalue = stmtDate;
          dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBDATE;
          dataTypeStr.argvalue = "SQL3TYPE_DBDATE";
          sqlVarLen.argvalue = 10;
          dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
        else
        {
          // Reached only when the part-of-date-time value is negative and no DATE text is present.
          // It is bound like the DATETIME branch, but dataTypeStr is left at its default.
          Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
          textType.argvalue= stmtDateTime;
          dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
          sqlVarLen.argvalue= 19;
          dateType.argvalue= SqliteEnums.DateType.DATE_TO_DATE;
          typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        }
      }
      break;

    case 25:
      // As in the date branch, the VARBINARY test adds nothing beyond BINARY. Unlike the date
      // branch, the size here follows the field length.
      if( (dbTypeUpper.contains("BINARY")) ||
          (dbTypeUpper.contains("VARBINARY")))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to BINARY(%1$s)",fldLen );
        textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue = "SQL3TYPE_BINARY";
      }
      else if( ((dbTypeUpper.contains("MGTIME")) ||
            dbTypeUpper.contains("DATETIME")) &&
            fld.getPartOfDateTime() == 0 )
      {
        // This branch sets only textType, a bind length of 16 and dateType. dataType, dataTypeStr
        // and the affinity keep their defaults.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to DATETIME",fldLen );
        textType.argvalue= stmtDateTime;
        sqlVarLen.argvalue= 16;
        dateType.argvalue= SqliteEnums.DateType.DATE_TO_DATE;
      }
      else if( dbTypeUpper.contains("TIME"))
      {
        // A DATETIME declaration whose part-of-date-time value is not 0 also lands here, because
        // DATETIME contains TIME.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to TIME");
        textType.argvalue = stmtTime;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIME;
        dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
        dataTypeStr.argvalue = "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
        sqlVarLen.argvalue = 16;
      }
      else
      {
        // Any other declaration, including an empty one, stores the time as CHARACTER(n) using the
        // adjusted length.
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to CHAR(%1$s)",fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
        dataTypeStr.argvalue = "SQL3TYPE_CHAR";
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      }
      break;

    case 32:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
      // The same keyword order is used as in the first storage branch, but everything binds as a
      // wide string. Without a keyword, a length of 4000 or less gives NVARCHAR(n) and anything
      // longer gives NTEXT, so 4000 gives NVARCHAR(4000) and 4001 gives NTEXT.
      if( dbTypeUpper.contains("NCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WCHAR";
      }
      else if( dbTypeUpper.contains("NVARCHAR") )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%1$s)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WVARCHAR";
      }
      else if( dbTypeUpper.contains("NTEXT"))
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT" );
        textType.argvalue = stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WSTR";
      }
      else if( fldLen <= 4000)
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%d)", fldLen );
        textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WCHAR";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
        textType.argvalue= stmtNText;
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
        dataTypeStr.argvalue= "SQL3TYPE_WLONGVARCHAR";
      }
      break;

    default:
      typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
      // Any storage without its own case is bound as bytes with no affinity. Above 8000 the column
      // text is TEXT, and otherwise it is BINARY(n), so 100 gives BINARY(100).
      if( fldLen > 8000 )
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to IMAGE");
        textType.argvalue=  stmtText;
        dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
      }
      else
      {
        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s",fldLen);
        textType.argvalue= String.format("%1$s(%2$s)", stmtBinary, fldLen);
        dataType.argvalue= SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
        typeAffinity.argvalue=  SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
        dataTypeStr.argvalue = "SQL3TYPE_BYTES";
      }
  }   // switch on storage
  // Every case ends with break and none of them returns early, so this closing log line is written
  // on every call.
  Logger.getInstance().writeDevToLog("Sql3GetType(): <<<<<");
}// sql3GetType()
}

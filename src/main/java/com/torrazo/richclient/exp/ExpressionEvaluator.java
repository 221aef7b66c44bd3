package com.torrazo.richclient.exp;

import android.util.SparseArray;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.data.Field;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

	private static final char ASTERISK_CHR = '\u0001';
	private static final char QUESTION_CHR = '\u0002';
	private static int _recursiveExpCalcCount = 0;

	private final String FILE_NAME = "ExpressionEvaluator";
	private Character[] _charsToTrim = new Character[] { ' ', '\0' };
	private ExpressionLocalJpn _expressionLocalJpn = UtilStrByteMode.isLocaleDefLangJPN() ? new ExpressionLocalJpn(this) : null;

	protected ExpressionEvaluator() {
		super();
	}

	private CommandsProcessorBase getCommandsProcessor() {
		return _expTask.getCommandsProcessor();
	}

	private enum FileInfoType {
		FI_Name(1),
		FI_Path(2),
		FI_FullName(3),
		FI_Attributes(4),
		FI_Size(5),
		FI_CDate(6),
		FI_CTime(7),
		FI_MDate(8),
		FI_MTime(9),
		FI_ADate(10),
		FI_ATime(11);

		private int intValue;
		private static SparseArray<FileInfoType> mappings;

		private static SparseArray<FileInfoType> getMappings() {
			if (mappings == null) {
				synchronized (FileInfoType.class) {
					if (mappings == null) {
						mappings = new SparseArray<FileInfoType>();
					}
				}
			}
			return mappings;
		}

		private FileInfoType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static FileInfoType forValue(int value) {
			return getMappings().get(value);
		}
	}

	private ExpVal getExpBasicValue(ExpStrTracker expStrTracker, int opCode) throws Exception {
		int task, recordIdx, itmIdx, fieldIdx, size;
		ExpVal expVal = new ExpVal();
		Field field;
		String sval;

		switch (opCode) {
		case 1:
			/*
			 * get the task and the field index. Note indices are 1 based so
			 * decrement fieldIdx.
			 */
			task = expStrTracker.getVarIdx();
			fieldIdx = expStrTracker.getVarIdx() - 1;
			field = (Field) _expTask.getField(task, fieldIdx);
			expVal.setAttr(field.getType());
			expVal.setIsNull((field.getType() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR ? true : field.NullAllowed()) && field._isNull());

			// save the original Null indicator
			expVal.setOriginalNull(expVal.getIsNull());

			sval = field.getValue(true);
			if (sval != null) {
				/*
				 * in case of value represents Null and Null Arithmetic is set to
				 * Unknown ('U'), we should change Null Indicator to false in order to
				 * perform calculation based on field value
				 */
				if (expVal.getIsNull() && field.getTask().getNullArithmetic() == 'U')
					expVal.setIsNull(false);
			}
			switch (expVal.getAttr()) {
			case ALPHA:
			case UNICODE:
				expVal.setStrVal(sval);
				break;
			case NUMERIC:
			case DATE:
			case TIME:
				expVal.setMgNumVal((sval != null) ? new NUM_TYPE(sval) : null);
				break;
			case BOOLEAN:
				if (sval != null) {
					expVal.setBoolVal(DisplayConvertor.toBoolean(sval));
				}
				break;
			case BLOB:
			case BLOB_VECTOR:
				if (expVal.getAttr() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
					expVal.setVectorField(field);
				expVal.setStrVal(sval);
				if (expVal.getStrVal() == null) {
					expVal.setIsNull(true);
					expVal.setIncludeBlobPrefix(false);
				} else
					expVal.setIncludeBlobPrefix(true);
				break;
			default:
				break;
			}
			break;

		case 2:
			task = expStrTracker.getVarIdx();
			recordIdx = expStrTracker.getVarIdx();
			itmIdx = _expTask.ctl_itm_4_parent_vee(task, recordIdx);
			ConstructMagicNum(expVal, itmIdx, StorageAttribute_Class.StorageAttribute.NUMERIC);
			break;

		case 236:
			task = expStrTracker.getVarIdx(); // Task Id
			recordIdx = expStrTracker.getVarIdx(); // Form Display Index
			recordIdx = _expTask.getRealMainDisplayIndexOnDepth(recordIdx);
			ConstructMagicNum(expVal, recordIdx, StorageAttribute_Class.StorageAttribute.NUMERIC);
			break;

		case 5:
		case 6:
		case 7:
		case 243:
			if (opCode == 6)
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.DATE);
			else if (opCode == 7)
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.TIME);
			else
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.NUMERIC);
			// get size of number
			size = expStrTracker.get2ByteNumber();
			expVal.setMgNumVal(expStrTracker.getMagicNumber(size, true));
			break;

		case 8:
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.BOOLEAN);
			expVal.setBoolVal(expStrTracker.get2ByteNumber() == 1 ? true : false);
			break;
		case 3:
		case 4:
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.UNICODE);

			int sizeOfLongString = expStrTracker.get4ByteNumber();
			expVal.setStrVal(expStrTracker.getString(sizeOfLongString, true, true));

			// read and ignore the locale code string
			sizeOfLongString = expStrTracker.get4ByteNumber();
			expStrTracker.getString(sizeOfLongString, true, false);
			
			break;
			
		case 165:
			// get size of number
			size = expStrTracker.get2ByteNumber();
			expVal.setMgNumVal(expStrTracker.getMagicNumber(size, true));

			// read and ignore the following string
			size = expStrTracker.get2ByteNumber();
			expStrTracker.getString(size, true, false);
			break;

		case 485:
			/*
			 * read and ignore the first string, then read the string to be
			 * returned
			 */
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.ALPHA);
			size = expStrTracker.get4ByteNumber();
			expStrTracker.getString(size, true, true);

			// read long String
			size = expStrTracker.get4ByteNumber();
			expVal.setStrVal(expStrTracker.getString(size, true, false));
			break;
		}
		return expVal;
	}

	public static boolean isBasicItem(int code) {
		return code <= 8 || code == 485 || code == 165 
				|| code == 243 || code == 236;
	}

	private static boolean isVarArgList(ExpressionDict.ExpDesc expDesc) {
		return (expDesc.ArgCount_ < 0 || expDesc.ArgAttr_.length() > expDesc.ArgCount_);
	}
}

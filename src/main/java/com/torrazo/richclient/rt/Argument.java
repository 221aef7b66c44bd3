package com.torrazo.richclient.rt;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.Expression.ReturnValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

/**
 * Represents argument for program call
 * 
 */
public class Argument {

	private final static String ANSI_PREFIX = "-C";
	private final static String ALPHA_PREFIX = "-A";
	private final static String NUMERIC_LONG_PREFIX = "-N";
	private final static String NUMERIC_DOUBLE_PREFIX = "-D";
	private final static String NULL_PREFIX = "-U";
	private final static String BOOL_PREFIX = "-L";

	/*
	 * F - field , E - expression , V - value , X - skip parameter
	 */
	private char _type; // type of argument
	private Field _fld; // filled in case this is a field
	private Expression _exp; // filled In case this is an expression
	private boolean _skip; // true if this is a skip parameter
	private String _val; // filled with type V
	private boolean _valueIsNull; // [new] argument is filled with exactly value and its null attribute is stored there
	private StorageAttribute _valueAttr; // [new] used only by new arguments and indicate its type

	public Argument() {
		_type = '\0';
		_fld = null;
		_exp = null;
		_skip = false;
	}

	public Argument(Field field) {
		_fld = field;
		_type = 'F';
		_exp = null;
		_skip = false;
	}

	// [new] introduced only along with new argument implementation
	protected Argument(GuiExpressionEvaluator.ExpVal expVal) {
		_type = 'V';
		_fld = null;
		_exp = null;
		_skip = false;

		if (expVal.getIsNull()) {
			_val = null;
		} else {
			_val = expVal.toMgVal();
		}
		_valueIsNull = _val == null;
		_valueAttr = expVal.getAttr();
	}

	/**
	 * resolves (calculates) given argument (which is passed to program call from task) to "real meaning" (executes expression or retrieves value) and create
	 * a new type V argument with actual "value".
	 */
	protected Argument(Argument srcArg) throws Exception {
		_type = 'V';
		switch (srcArg._type) {
		// executed expression and retrieved its value
		case 'E':
			ReturnValue retVal = srcArg._exp.evaluate(255);
			_val = retVal.mgVal;
			_valueAttr = retVal.type;
			_valueIsNull = (_val == null);
			// null (if possible) was changed by its empty value instead
			if (_valueIsNull)
				_val = getEmptyValue(retVal.type == StorageAttribute.BLOB || retVal.type == StorageAttribute.BLOB_VECTOR); // in case of blob pref gets
			// set
			break;
		// retrieved value of given field
		case 'F':
			_val = srcArg._fld.getValue(true); // take value without translation , use default format as required
			_valueIsNull = srcArg._fld.isNull();
			_valueAttr = srcArg._fld.getType();
			break;
		// skipping this parameter
		case 'X':
			_skip = true;
			break;
		default:
			throw new Exception("in Argument.Argument(): illegal source Argument type!");
		}
	}

	/**
	 * in: " F:2,3" or " E:1"
	 * 
	 * @param srcTask
	 *            - argument taken from this task
	 */
	protected void fillData(String arg, Task srcTask) {
		_type = arg.charAt(0);

		String argElements = arg.substring(2);
		switch (_type) {
		case 'F':
			String[] fieldId = argElements.split(",");

			int parent = Integer.valueOf(fieldId[0]);

			int fldIdx = Integer.valueOf(fieldId[1]);

			_fld = (Field) srcTask.getField(parent, fldIdx);
			break;

		case 'E':
			int expNum = Integer.parseInt(argElements);
			_exp = srcTask.getExpById(expNum);
			break;

		case 'X':
			_skip = true;
			break;

		default:
			Logger.getInstance().writeExceptionToLog("in Argument.FillData() illegal type: " + arg);
			break;
		}
	}

	/**
	 * called in case of sending an unfolded list of arguments to the server. One field or expression argument are set for each argument. DataviewArgs in
	 * CTORs are not referred at all, only Type and TaskTag.
	 * 
	 * @param message
	 */
	protected void buildXML(StringBuilder message) {
		switch (_type) {
		case 'F':
			message.append("F:" + _fld.getTask().getTaskTag() + "," + _fld.getId());
			break;
		case 'E':
			message.append("E:" + _exp.getId());
			break;
		case 'X':
			message.append("X:0");
			break;
		default:
			Logger.getInstance().writeExceptionToLog("in Argument.buildXML() illegal type: " + _type);
			break;
		}
	}

	// property access
	public char getType() {
		return _type;
	}

	public Field getField() {
		return (_type == 'F') ? _fld : null;
	}

	protected Expression getExp() {
		return (_type == 'E') ? _exp : null;
	}

	/**
	 * Based on the type it performs following operations: it calculates value of expression and sets result to the field it calculates the value of the field
	 * and sets result to the field it reads the field and assigns it to this.fld passes the value and the was null property to the target field (only for
	 * arg types: F, E, V)
	 * 
	 * @param destFld
	 *            - destination field
	 */
	public void setValueToField(Field destFld) throws Exception {
		String val;
		boolean isNull;

		switch (_type) {
		case 'X':
			return;

		case 'E':
			val = _exp.evaluate(destFld.getType(), destFld.getSize());
			isNull = (val == null);
			// convert null value (to keep field value to be set to null)
			if (isNull)
				val = getEmptyValue(destFld.getType() == StorageAttribute.BLOB || destFld.getType() == StorageAttribute.BLOB_VECTOR);
			break;

		case 'F':
			val = _fld.getValue(true); // take value without translation , use default format as required
			val = convertArgs(val, _fld.getType(), destFld.getType());
			isNull = _fld.isNull() || val == null;
			break;

		case 'V':
			// new value of arg was stored in cons.
			val = convertArgs(_val, _valueAttr, destFld.getType());
			isNull = _valueIsNull || val == null;

			break;
		default:
			return;
		}

		// set the target field
		destFld.takeValFromRec();
		destFld.setValueAndStartRecompute(val, isNull,
				((com.torrazo.unipaas.management.tasks.Task) destFld.getTask()).getDataViewWasRetrieved(), false, true);
	}

	/**
	 * Converts the value to the expected type; an incompatible source type yields the default value of the expected type.
	 */
	public static String convertArgs(String value, StorageAttribute srcAttr, StorageAttribute expectedType) {
		boolean invalidArg = false;
		switch (expectedType) {
		case ALPHA:
		case UNICODE:
			if (srcAttr == StorageAttribute.BLOB) {
				if (BlobType.isValidBlob(value)) {
					// cut off the prefix if the origin blob is indeed valid
					value = BlobType.getString(value);
				}
			} else if (!StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr))
				invalidArg = true;
			break;
		case NUMERIC:
		case DATE:
		case TIME:
			if (!StorageAttributeCheck.isTypeNumeric(srcAttr))
				invalidArg = true;
			break;
		case BLOB:
			if (StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr)) {
				// add the applicable prefix according to the caller's content type (unicode or ansi)
				value = BlobType.createFromString(value,
						srcAttr == StorageAttribute.ALPHA ? BlobType.CONTENT_TYPE_ANSI : BlobType.CONTENT_TYPE_UNICODE);
			} else if (!StorageAttributeCheck.isTypeBlob(srcAttr)) {
				invalidArg = true;
			}
			break;
		}

		if (invalidArg)
			value = FieldDef.getMagicDefaultValue(expectedType);

		return value;
	}

	protected String getValue(StorageAttribute expType, int expSize) throws Exception {
		switch (_type) {
		case 'E':
			// if the value is null use empty value instead (to avoid null values propogation to other tasks and processes)
			_val = _exp.evaluate(expType, expSize);
			if (_val == null)
				_val = getEmptyValue(expType == StorageAttribute.BLOB || expType == StorageAttribute.BLOB_VECTOR); // in case of blob the prefix gets set
			break;

		case 'F':
			_val = _fld.getValue(true);
			break;

		case 'V':
			break;

		default:
			return null;
		}

		return _val;
	}

	protected void toURL(StringBuilder htmlArgs, boolean makePrintable) throws Exception {
		if (skipArg())
			return; // ignore

		String argValue = null; // field value or expression value
		String rangeStr = null;
		StorageAttribute attribute = StorageAttribute.NONE; // and its type
		boolean isNull = false;
		PIC pic = null;
		int compIdx = 0;

		switch (_type) {
		case 'F':
			if (_fld.isNull()) {
				isNull = true;
			} else {
				argValue = _fld.getValue(false);
				attribute = _fld.getType();
			}
			compIdx = _fld.getTask().getCompIdx();
			break;
		case 'V':
			isNull = _valueIsNull;
			attribute = _valueAttr;
			argValue = _val;
			break;
		case 'X':
			isNull = true;
			break;
		case 'E':
			ReturnValue retVal = _exp.evaluate(2000);

			argValue = retVal.mgVal;
			if (argValue == null)
				isNull = true;
			else
				attribute = retVal.type; // it's type

			compIdx = _exp.getTask().getCompIdx();
			break;
		}

		if (isNull) {
			htmlArgs.append(NULL_PREFIX);
		} else {
			switch (attribute) {
			case ALPHA:
			case UNICODE:
				pic = new PIC("" + UtilStrByteMode.lenB(argValue), attribute, compIdx);
				rangeStr = "";
				htmlArgs.append(Argument.ANSI_PREFIX);
				break;

			case NUMERIC:
				// practically we can put here only long values because of
				// HTML interface (which is mostly built of strings)
				NUM_TYPE num1 = new NUM_TYPE(argValue);
				NUM_TYPE num2 = new NUM_TYPE(argValue);
				num1.round(0);

				if (NUM_TYPE.num_cmp(num1, num2) == 0) { // smth like "4234.00000"
					pic = new PIC("" + UtilStrByteMode.lenB(argValue), StorageAttribute.ALPHA, compIdx);
					String numDispVal = num2.to_a(pic).trim();
					// Special check - 9 digits numbers can not be be represented as
					// alpha without the error message "Value on server-side program call
					// is illegal".
					// GUI can not convert it correctly if it contains 9 or mode digits.
					// Although to_pic function call can return 10 character length string.
					// When this number passed as an argument to the server - error occurs
					if (numDispVal.length() <= 9) {
						htmlArgs.append(NUMERIC_LONG_PREFIX + num2.to_a(pic).trim());
					} else {
						htmlArgs.append(NUMERIC_DOUBLE_PREFIX + num2.to_double());
					}
				} else {
					htmlArgs.append(NUMERIC_DOUBLE_PREFIX + num2.to_double());
				}
				break;

			case DATE:
				pic = new PIC(Manager.getDefaultDateFormat(), attribute, compIdx);
				rangeStr = "";
				htmlArgs.append(Argument.ALPHA_PREFIX);
				break;

			case TIME:
				pic = new PIC(Manager.getDefaultTimeFormat(), attribute, compIdx);
				rangeStr = "";
				htmlArgs.append(Argument.ALPHA_PREFIX);
				break;

			case BOOLEAN:
				pic = new PIC("5", attribute, compIdx); // number of characters needed for representing the string "FALSE"
				rangeStr = "TRUE,FALSE";
				htmlArgs.append(Argument.BOOL_PREFIX);
				break;

			case BLOB:
				pic = new PIC("", attribute, compIdx);
				rangeStr = "";
				char contentType = ' ';
				try {
					contentType = BlobType.getContentType(argValue);
				} catch (Exception e) {				
				}
				// internal binary types are stored as a single item using ANSI
				// so after we've stripped the argValue from the BlobType-Prefix, we
				// have to set the prefix here again (like it was before the translation)
				if (contentType == BlobType.CONTENT_TYPE_UNICODE || contentType == BlobType.CONTENT_TYPE_ANSI) {
					htmlArgs.append(Argument.ANSI_PREFIX);
				} else {
					htmlArgs.append(Argument.ALPHA_PREFIX);
				}
				break;
			case BLOB_VECTOR:
				pic = new PIC("", attribute, compIdx);
				rangeStr = "";
				htmlArgs.append(Argument.ALPHA_PREFIX);
				// the whole array will be placed in one argItem
				argValue = "MG_HYPER_ARGS" + BlobType.removeBlobPrefix(argValue) + "MG_HYPER_ARGS";
				break;
			}

			if (attribute != StorageAttribute.NUMERIC) {
				String finalValue;
				finalValue = StrUtil.rtrim(DisplayConvertor.getInstance().mg2disp(argValue, rangeStr, pic, compIdx, false));

				if (!makePrintable)
					htmlArgs.append(finalValue);
				else
					htmlArgs.append(StrUtil.makePrintable(finalValue));
			}
		}
	}

	public boolean skipArg() {
		return (_skip);
	}

	// fills the argument data by "main prog. vars" from accessed task data
	public void fillDataByMainProgVars(String mainProgVar, com.torrazo.unipaas.management.tasks.Task mainProgTask)
			throws Exception {
		if (mainProgVar.equals("Skip"))
			_skip = true;
		else {
			int fldId = Integer.parseInt(mainProgVar) - 1;
			_type = 'V';
			_fld = (Field)mainProgTask.getField(fldId);
			_val = _fld.getValue(true); // take value without translation , use default format as required
			_valueIsNull = _fld.isNull();
			_valueAttr = _fld.getType();
		}
	}

	// fills the argument data by command params
	protected void fillDataByParams(StorageAttribute paramValueAttr, String paramValue, boolean paramNull) {
		_valueAttr = paramValueAttr;
		_val = paramValue;
		_valueIsNull = paramNull;

		if (_valueAttr == StorageAttribute.SKIP) {
			_type = 'X';
			_skip = true; // mark to skip it
		} else {
			_type = 'V';
		}
	}

	// returns an empty blob prefix for blobs, an empty string otherwise
	private static String getEmptyValue(boolean isBlob) {
		return (isBlob ? BlobType.getEmptyBlobPrefix('\0') + ";" : "");
	}

	public void fillFromString(String argStr) {
		_type = 'V';
		String argType = "";
		if (argStr.length() >= 2) {
			argType = argStr.substring(0, 2);
		}

		if (argType.equals(Argument.ALPHA_PREFIX)) {
			_valueAttr = StorageAttribute.ALPHA;
		} else if (argType.equals(Argument.ANSI_PREFIX)) {
			_valueAttr = StorageAttribute.UNICODE;
		} else if (argType.equals(Argument.NUMERIC_LONG_PREFIX)) {
			_valueAttr = StorageAttribute.NUMERIC;
		} else if (argType.equals(Argument.NUMERIC_DOUBLE_PREFIX)) {
			_valueAttr = StorageAttribute.NUMERIC;
		} else if (argType.equals(Argument.BOOL_PREFIX)) {
			_valueAttr = StorageAttribute.BOOLEAN;
		} else if (argType.equals(Argument.NULL_PREFIX)) {
			_valueAttr = StorageAttribute.NONE;
			_valueIsNull = true;
		} else {
			_valueAttr = StorageAttribute.ALPHA;
			_val = argStr;
			return;
		}

		_val = argStr.substring(2);
	}
}

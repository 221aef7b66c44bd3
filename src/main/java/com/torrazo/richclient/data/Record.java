package com.torrazo.richclient.data;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.rt.DataviewHeaders;
import com.torrazo.richclient.rt.TableCache;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.ObjectReferencesCollection;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.UtilStrByteMode;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/*The Record object correspond to actual record instance of the real database table.
 Each Record aligned from one / more Avs(Application View instance).

 Additionally, records can be classified by the following buffer types:
 1. Original - contains the original value of the records,
 2. Shrinked - contains field's values that differ from the original
 3. Delta - contains field's values that differ from the ones in the server*/
public class Record extends com.torrazo.unipaas.management.data.Record implements IRecord {
	public static final byte FLAG_NULL = 0x01;
	public static final byte FLAG_INVALID = 0x02; // indicates that the field is
													// invalid
	public static final byte FLAG_MODIFIED = 0x04; // indicates that the field
													// was modified
	public static final byte FLAG_UPDATED = 0x08; // indicates that the field
													// was internally updated
													// (by backward pass)
	public static final byte FLAG_CRSR_MODIFIED = 0x10; // indicates that the
														// field was modified
														// from the last Save
	public static final byte FLAG_VALUE_NOT_PASSED = 0x20; // on client->server
															// -
															// indicates to
															// server to take
															// the field value
															// from it's copy
															// of the record
															// (doesn't return
															// real / null)
	public static final byte FLAG_MODIFIED_ATLEAST_ONCE = 0x40; // in local
																// opertion
																// calculated
																// records -
																// indicates
																// that
																// it was
																// modified
																// at least once
																// (till the
																// Save
																// operation)

	protected static final boolean INCREASE = true;
	protected static final boolean DECREASE = false;

	// indicates that this record should be sent to the server
	protected boolean _sendToServer = true;

	protected boolean _computed; // true if Record.Compute() was invoked on it
	protected boolean _forceSaveOrg; // force a save of the record's original
										// values to the database

	protected boolean _modified;
	protected boolean _updated;
	private String[] _fieldsData;
	protected byte _flags[];
	protected byte _flagsHistory[]; // history of the field flags
	private boolean _inForceUpdate; // used in ForceUpdate process - as a
											// validation flag (avoid recursion
											// in certain validations)
	private boolean _synced;

	protected TableCache _tableCache;
	protected boolean _inDeleteProcess;
	protected String _linksFldsPos; // DB Key for the cursor

	public boolean _valueInBase64; // indicator that the field value is in
									// base64

	protected Record _next; // pointers to the next && previous records
							// (according to the sort expression)
	protected Record _prev;

	protected int _addAfter;
	protected int _hashKey;
	protected boolean _lateCompute;
	protected String _dbPosBase64Val;
	protected boolean _causeInvalidation;

	public Record() {

	}

	/*
	 * dvOrTableCache can be DataView or only TableCache
	 */
	public Record(Object dvOrTableCache) throws Exception {
		if (dvOrTableCache instanceof DataView)
			_dataview = (DataView) dvOrTableCache;
		else
			_tableCache = (TableCache) dvOrTableCache;

		// create fields values & flags collections with the right size we need,
		// according to the Dataview , then initialize values and flags
		// (making sure that the values acknowledge default (null or not null))
		_fieldsData = new String[getFieldsTab().getSize()];

		_flags = new byte[getFieldsTab().getSize()];

		_flagsHistory = new byte[getFieldsTab().getSize()];

		for (int i = 0; i < _flags.length; i++) {
			FieldDef fldDef = getFieldsTab().getField(i);
			_flags[i] = (!fldDef.isNullDefault() && fldDef.getType() != StorageAttribute.BLOB_VECTOR) ? 0 : FLAG_NULL;

			if (_dataview != null) {
				if (((Field) fldDef).IsVirtual()) {
					Record currRec = _dataview.getCurrRec();
					if (currRec != null && currRec.isFldModifiedAtLeastOnce(i))
						setFlag(i, FLAG_MODIFIED_ATLEAST_ONCE);
				}
			}

			_flagsHistory[i] = _flags[i];
		}
		_dcRefs = new ObjectReferencesCollection();

		setNewRec();
	}

	public Record(int cId, DataView dataview, boolean clobberedOnly) throws Exception {
		this(cId, dataview, clobberedOnly, false);
	}

	protected Record(int cId, DataView dataview, boolean clobberedOnly, boolean isFirstRecord) throws Exception {
		this(dataview);
		setId(cId);
		setInitialFldVals(clobberedOnly, !isFirstRecord);
	}

	public final boolean getModified() {
		return _modified;
	}

	public final boolean getUpdated() {
		return _updated;
	}

	public final boolean getInForceUpdate() {
		return _inForceUpdate;
	}

	public final void setInForceUpdate(boolean value) {
		_inForceUpdate = value;
	}

	public final boolean getSendToServer() {
		return _sendToServer;
	}

	public final boolean getSynced() {
		return _synced;
	}

	public final void setSynced(boolean value) {
		_synced = value;
	}

	/*
	 * @param o object to compare with
	 * 
	 * @return an integer which indicates : 0 - objects are equals same otherwise
	 */
	public final int CompareTo(Object obj) throws Exception {
		int res = 0;
		Record compTo = (Record) obj;

		Key key = _tableCache.GetKeyById(_tableCache.GetCurrSortKey());
		if (key == null)
			return -1;
		ArrayList<FieldDef> cols = key.GetColumns();

		for (int i = 0; i < cols.size(); i++) {
			FieldDef currFld = cols.get(i);
			int currFldId = currFld.getId();

			if (isNull(currFldId) && compTo.isNull(currFldId))
				continue;

			if (isNull(currFldId) && !compTo.isNull(currFldId))
				return 1;
			if (!isNull(currFldId) && compTo.isNull(currFldId))
				return -1;

			try {
				GuiExpressionEvaluator.ExpVal first = new GuiExpressionEvaluator.ExpVal(currFld.getType(), false, getFieldValue(currFldId));
				GuiExpressionEvaluator.ExpVal second = new GuiExpressionEvaluator.ExpVal(currFld.getType(), false, compTo.getFieldValue(currFldId));
				res = ExpressionEvaluator.val_cmp_any(first, second, false);
				if (res != 0)
					return res;
			} catch (ExpressionEvaluator.NullValueException e) {
				Logger.getInstance().writeExceptionToLog(" in Record.CompareTo null value was reached");
			}

		}

		return res;

	}

	/* Returns the field values in a format used for communication with the server.
		 One of the differences between this format and to non XML representation 
		 is taking into account values of non alpha fields greater than 127 
		 (the valid characters for XML are from 1 to 127)  */
	public byte[] getFieldDataXML(int fldIdx) throws Exception {
		String fldVal = getFieldValue(fldIdx);
		if (fldVal == null)
			throw new Exception("in Record.buildFieldsData() null field value!\n" + "Field id: " + fldIdx);

		// get the field type
		StorageAttribute fldAttr = getFieldsTab().getType(fldIdx);

		return serializeItemVal(fldVal, fldAttr);
	}

	/*
	 * This field gets the XML representation of the field value used for
	 * communication with the server
	 * 
	 * @param fldIdx
	 * 
	 * @param getOldVal is IMPORTANT only for the operations that gets oldVal
	 * e.g. becomeCurrRec + KA and InsertNewRec
	 */
	@Override
	public String getFieldDataXML(int fldIdx, boolean getOldVal) throws Exception {
		String fldVal = null;
		if (!getOldVal) {
			fldVal = getFieldValue(fldIdx);
		} else {
			Field field = (Field) getFieldsTab().getField(fldIdx);
			fldVal = field.getOriginalValue();
		}
		if (fldVal == null)
			throw new Exception("in Record.buildFieldsData() null field value!\n" + "Field id: " + fldIdx);

		return getXMLForValue(fldIdx, fldVal);
	}

	public final FieldsTable getFieldsTab() {
		return (_dataview != null) ? _dataview.getFieldsTab() : _tableCache.getFieldsTab();
	}

	@Override
	protected void finalize() throws Throwable {
		removeRecFromDc();
	}

	// / <summary>
	// / Adding a filed value to the proper location in a record
	// / The function disregard the additions of the record:
	// / 1. Branch, Scope, sync, recompute, No_out , dispaly, dispaplyes
	// / If it is a record section value - takes the value from the record
	// / Else - the value is taken according to the default value
	// / </summary>
	protected void setInitialFldVals(boolean clobberedOnly, boolean isNewRec) throws Exception {
		int size = getSizeFld(true);

		for (int i = 0; i < size; i++) {
			if (_fieldsData[i] == null) {
				Field fld = (Field) getFieldsTab().getField(i);
				_fieldsData[i] = fld.getNewRecValue(clobberedOnly);

				// marking as modified local fields - to create displays on
				// client when processing local task (compute/compute once)
				if (isNewRec && fld.IsVirtual() && !fld.isNull())
					clearFlag(fld.getId(), FLAG_NULL);

				if (_fieldsData[i] == null)
					_fieldsData[i] = fld.getDefaultValue();
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////////////////////////

	public void setId(int cId) {
		_id = cId;
		_hashKey = _id;
	}

	// read the record information from the XML
	// return true if a current record was read
	public final boolean fillData() throws Exception {
		boolean isCurrRec = false;
		XmlParser parser = ClientManager.getInstance().getParser();
		// vector to hold all tokens from the XML
		ArrayList<String> tokensVector = null;

		int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());

		if (endContext != -1 && endContext < parser.getXMLdata().length()) {
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("rec") + "rec".length());

			// retrieve all the tokens
			tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

			isCurrRec = initElements(tokensVector);

			// set currIndex at end of context
			parser.setCurrIndex(endContext + "/>".length());
		} else { // rec not in XML
			Logger.getInstance().writeExceptionToLog("in Record.FillInnerData() out of bounds");
		}
		return isCurrRec;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Protected Methods
	// //////////////////////////////////////////////////////////////////////////

	protected boolean initElements(ArrayList<String> tokensVector) throws Exception {
		String recFieldsData = null;
		String recFlags = null;

		boolean isCurrRec = peekIsCurrRec(tokensVector);

		// goes over all attributes and extract the information from them
		// according to the information store in the XML
		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			String valueStr = tokensVector.get(j + 1);
			if (attribute.equals("mode"))
				_mode = DataModificationTypes.forValue(valueStr.charAt(0));
			else if (attribute.equals("id")) {
				setId(XmlParser.getInt(valueStr));
			} else if (attribute.equals("val")) {
				if (_valueInBase64) {
					recFieldsData = Base64.decode(valueStr);
				} else {
					recFieldsData = XmlParser.unescape(valueStr);
				}
			} else if (attribute.equals("curr_rec"))
				;// Note: currRec was already handled.
			else if (attribute.equals("add_after")) {
				_addAfter = XmlParser.getInt(valueStr);
			} else if (attribute.equals("flags")) {
				recFlags = valueStr;
			} else if (attribute.equals("modi")) {
				_modified = true;
			} else if (attribute.equals("dc_refs")) {
				fillDCRef(valueStr);
			} else if (attribute.equals("db_pos")) {
				_dbPosBase64Val = valueStr;
			} else {
				Logger.getInstance().writeExceptionToLog("in Record.initElements() unknown attribute: " + attribute);
			}
		}

		// set the field's data and flags
		if (_valueInBase64) {
			byte[] fldValInBytes = recFieldsData.getBytes(Xml.Encoding.ISO_8859_1.toString());
			fillFieldsData(fldValInBytes, recFlags);
		} else
			fillFieldsData(recFieldsData, recFlags, isCurrRec);

		return isCurrRec;
	}

	protected boolean peekIsCurrRec(ArrayList<String> tokensVector) {
		boolean isCurrRec = false;

		// retrieve and check if the record is the current record (if such
		// exists)
		// pick just the currRec, and ignore all other attributes
		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			if (attribute.equals("curr_rec")) {
				String valueStr = tokensVector.get(j + 1);
				isCurrRec = XmlParser.getBoolean(valueStr);
				break;
			}
		}
		return isCurrRec;
	}

	protected void fillFieldsData(byte[] fldValInBytes, String recFlags) throws Exception {

	}

	private void fillFieldsData(String fldsVal, String recFlags, boolean isCurrRec) throws Exception {
		int parsedLen = 0;

		int from = getFromFldIdx(isCurrRec);
		int size = getSizeFld(isCurrRec);
		int i = from;
		for (int j = 0; j < size; j++) {
			FieldDef fld = getFieldsTab().getField(i);
			StorageAttribute currType = fld.getType();

			boolean useHex = (ClientManager.getInstance().getEnvironment().GetDebugLevel() <= 1
					&& currType != StorageAttribute.ALPHA && currType != StorageAttribute.UNICODE && !StorageAttributeCheck.isTypeLogical(currType)) ? false : true;

			if ((byte) recFlags.charAt(j) == '.') {
				_flags[i] = 0;
			} else if ((byte) recFlags.charAt(j) == '/') {
				_flags[i] = FLAG_NULL;
			} else {
				String tmp = recFlags.substring(j * 2, j * 2 + 2);
				_flags[i] = (byte) DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
			}

			// check whether mg value was not passed
			boolean valueNotPassed = (FLAG_VALUE_NOT_PASSED == (byte) (_flags[i] & FLAG_VALUE_NOT_PASSED)) ? true : false;
			// remove the "don't care" flag
			_flags[i] = (byte) (_flags[i] & ~FLAG_VALUE_NOT_PASSED);
			_flagsHistory[i] = _flags[i];
			// indicates that the field was modified and this should be
			// transferred to the DataSource
			if (FLAG_UPDATED == (byte) (_flags[i] & FLAG_UPDATED))
				_updated = true;

			String val;
			if (valueNotPassed) {
				if (FLAG_NULL == (byte) (_flags[i] & FLAG_NULL))
					val = fld.getDefaultValue();
				else
					val = _dataview.getCurrRec().getFieldValue(i);
			} else {
				RefObject<Integer> parsedLenRef = new RefObject<Integer>(parsedLen);
				val = deSerializeItemVal(fldsVal, currType, fld.getSize(), useHex, fld.getCellsType(), parsedLenRef);
				parsedLen = parsedLenRef.argvalue;

				// remove the field value from the vector
				fldsVal = fldsVal.substring(parsedLen);
			}

			_fieldsData[i] = val;
			i++;
		}

		try {
			setInitialFldVals(false, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** De-serialize a magic (string) representation of a value, according to its type.
			the return value is a de-serialized string representation of that field. */
	public static String getString(String str, StorageAttribute type) throws Exception {
		boolean useHex = (ClientManager.getInstance().getEnvironment().GetDebugLevel() <= 1 && type != StorageAttribute.ALPHA
				&& type != StorageAttribute.UNICODE && !StorageAttributeCheck.isTypeLogical(type)) ? false : true;

		String temp;
		if (type == StorageAttribute.ALPHA || type == StorageAttribute.UNICODE || type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR)
			temp = str.substring(4);
		else
			temp = str;

		return com.torrazo.unipaas.management.data.Record.getString(temp, type, useHex);

	}

	// For sending
	// Note: The building of the field values/flags data represented by this
	// record (according to the original values, not only data that has been
	// changed from the last Save)
	// is handled separately for: (a) Local record, and (b) Record to be used
	// over the wire.
	private void buildFieldsData(StringBuilder message) throws Exception {
		List<Byte> fieldValue = new ArrayList<Byte>();

		int from = getFromFldIdx(false);
		int size = getSizeFld(false);

		for (int i = from; i < from + size; i++) {
			// DOTNET fields are always marked as not passed
			if (getFieldsTab().getField(i).getType() == StorageAttribute.DOTNET)
				_flags[i] = (byte) (_flags[i] | FLAG_VALUE_NOT_PASSED);

			// check not passed flag
			if (FLAG_VALUE_NOT_PASSED != (byte) (_flags[i] & FLAG_VALUE_NOT_PASSED)) {
				byte[] tmp = getFieldDataXML(i);
				fieldValue.addAll(Arrays.asList(ArrayUtils.toObject(tmp)));
			}

		}

		Byte[] tmp = fieldValue.toArray(new Byte[fieldValue.size()]);
		byte[] bs = new byte[fieldValue.size()];

		byte[] encodedfieldValuesInBytes = Base64.encode(ArrayUtils.toPrimitive(tmp));
		String tmpStr = new String(encodedfieldValuesInBytes, ClientManager.getInstance().getEnvironment().GetEncoding().toString());
		message.append(tmpStr);
	}

	// For sending
	// create a string that contains data for the passed fields
	private void buildFieldsData(StringBuilder message, boolean isCurrRec, boolean getOldVal) throws Exception {
		StringBuilder tmpStr = new StringBuilder();
		int from = getFromFldIdx(isCurrRec);
		int size = getSizeFld(isCurrRec);

		for (int i = from; i < from + size; i++) {
			// DOTNET fields are always marked as not passed
			if (getFieldsTab().getField(i).getType() == StorageAttribute.DOTNET)
				_flags[i] = (byte) (_flags[i] | FLAG_VALUE_NOT_PASSED);

			if (FLAG_VALUE_NOT_PASSED != (byte) (_flags[i] & FLAG_VALUE_NOT_PASSED))
				tmpStr.append(getFieldDataXML(i, getOldVal));
		}

		if (tmpStr.length() == 0)
			tmpStr.append(" ");

		message.append(tmpStr);
	}

	public final String getXMLForValue(int fldIdx, String fldVal) throws Exception {
		StorageAttribute cellAttr = StorageAttribute.SKIP;

		// get the field type
		StorageAttribute fldAttr = getFieldsTab().getType(fldIdx);

		if (fldAttr == StorageAttribute.BLOB_VECTOR)
			cellAttr = getFieldsTab().getField(fldIdx).getCellsType();

		return itemValToXML(fldVal, fldAttr, cellAttr, (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1) ? false : true);
	}

	protected int getFromFldIdx(boolean isCurrRec) {
		return isCurrRec ? 0 : getFieldsTab().getRMIdx();
	}

	protected int getSizeFld(boolean isCurrRec) {
		return isCurrRec ? getFieldsTab().getSize() : getFieldsTab().getRMSize();
	}

	public void buildXML(StringBuilder message, boolean isCurrRec) throws Exception {
		buildXML(message, isCurrRec, false);
	}

	public void buildXMLForDataViewToDataSource(StringBuilder message) throws Exception {

		// build the header of the element
		message.append("\n            <rec"); // $NON-NLS-1$
		if (_id > Integer.MIN_VALUE)
			message.append(" id=\"" + _id + "\""); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$	
		// build the mode attribute
		message.append(" mode=\"" + (char) _mode.getValue() + "\""); // $NON-NLS-1$ //$NON-NLS-2$

		// Note: add after is relevant for insert mode
		if (_mode == DataModificationTypes.INSERT && _prev != null)
			message.append(" add_after=\"" + _prev.getId() + "\""); // $NON-NLS-1$
																	// //$NON-NLS-2$

		message.append(" val=\""); // $NON-NLS-1$
		buildFieldsData(message);
		message.append("\""); // $NON-NLS-1$

		// add modified data
		StringBuilder recFlags = new StringBuilder();

		int from = getFromFldIdx(false);
		int size = getSizeFld(false);

		for (int i = from; i < from + size; i++) {
			byte aFlag = _flagsHistory[i];
			aFlag &= FLAG_CRSR_MODIFIED;
			aFlag = (byte) (_flags[i] | aFlag);

			String hexFlag = String.format("%02X", aFlag);

			recFlags.append(hexFlag);
		}

		message.append(" flags=\"" + recFlags + "\""); // $NON-NLS-1$ //$NON-NLS-2$
		if (_linksFldsPos != null)
			message.append(" db_pos=\"" + XmlParser.escape(_linksFldsPos) + "\" "); // $NON-NLS-1$//$NON-NLS-2$

		message.append("/>"); // $NON-NLS-1$
	}

	public void buildXML(StringBuilder message, boolean isCurrRec, boolean forceBuild) throws Exception {
		if (!(forceBuild || _mode == DataModificationTypes.INSERT || _mode == DataModificationTypes.UPDATE
				|| _mode == DataModificationTypes.DELETE || isCurrRec)) {
			return; // no changes in FREC recs and not curr rec unless we're building FREC recs
		}

		// HEADER =====================
		// build the header of the element
		message.append("\n            <rec"); // $NON-NLS-1$
		if (_id > Integer.MIN_VALUE)
			message.append(" id=\"" + _id + "\""); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
		// build the mode attribute
		message.append(" mode=\"" + (char) _mode.getValue() + "\""); // $NON-NLS-1$ //$NON-NLS-2$

		// Note: add after is relevant for insert mode
		if (_mode == DataModificationTypes.INSERT && _prev != null)
			message.append(" add_after=\"" + _prev.getId() + "\""); // $NON-NLS-1$
																	// //$NON-NLS-2$
		// END HEADER ================

		// Update the current mode
		// Except when building REC record (sent to DS)
		if (!forceBuild) {
			if (!isCurrRec)
				clearMode();
			else
				setShrinkFlags();
		}

		message.append(" val=\""); // $NON-NLS-1$
		// Get the old value of the field supposed to be the OLD one in most of
		// the time
		// but not in KA/BCR where the value is the NEW one
		boolean getOldVal = false; // default is NEW !
		if (!getSynced()) {
			// if transaction failed the current record and the record are not
			// synced
			// and we need to get the old value
			Task task = _dataview.getTask();
			if (!isCurrRec && (task.getLevel() == 'R' || task.getLevel() == 'C') && _dataview.getCurrRec() != null && _dataview.getCurrRec().getId() == _id)
				getOldVal = true;
		}
		buildFieldsData(message, isCurrRec, getOldVal);
		message.append("\""); // $NON-NLS-1$

		// add modified data
		StringBuilder recFlags = new StringBuilder();

		int from = getFromFldIdx(isCurrRec);
		int size = getSizeFld(isCurrRec);

		for (int i = from; i < from + size; i++) {
			byte aFlag = _flagsHistory[i];
			aFlag &= FLAG_CRSR_MODIFIED;
			aFlag = (byte) (_flags[i] | aFlag);

			String hexFlag = String.format("%02X", aFlag);

			recFlags.append(hexFlag);

			if (isCurrRec) // if we are building the current record (for the USER
							// to become current)
				_flags[i] = (byte) (_flags[i] & ~FLAG_VALUE_NOT_PASSED); // remove
																			// the
																			// "don't
																			// care"
																			// flag
		}
		message.append(" flags=\"" + recFlags + "\""); // $NON-NLS-1$ //$NON-NLS-2$

		if (isCurrRec) {
			message.append(" curr_rec=\"" + 1 + "\""); // $NON-NLS-1$ //$NON-NLS-2$
			if (getModified()) {
				message.append(" modi=\"" + 1 + "\""); // $NON-NLS-1$
														// //$NON-NLS-2$
			}

			MgTree mgTree = (MgTree) (_dataview.getMgTree());
			if (mgTree != null) {
				int line = _dataview.getForm().getDisplayLine();
				String treePath = mgTree.getPath(line);
				String treeValues = mgTree.getParentsValues(line);
				String treeIsNulls = mgTree.getNulls(line);
				if (treePath != null)
					message.append(" treePath=\"" + treePath + "\""); //$NON-NLS-1$
																		// //$NON-NLS-2$
				if (treeValues != null)
					message.append(" treeValues=\"" + treeValues + "\""); //$NON-NLS-1$
																			// //$NON-NLS-2$
				if (treeIsNulls != null)
					message.append(" treeIsNulls=\"" + treeIsNulls + "\""); //$NON-NLS-1$
																			// //$NON-NLS-2$
			}
		}

		if (_linksFldsPos != null) {
			message.append(" db_pos=\"" + XmlParser.escape(_linksFldsPos) + "\" "); // $NON-NLS-1$//$NON-NLS-2$
		}

		// close the context
		message.append("/>"); // $NON-NLS-1$
	}

	protected void setShrinkFlags() {
		int size = getSizeFld(true);

		Record serverCurrRec = _dataview.getServerCurrRec();

		if (serverCurrRec != null) { // we have a server rec (we had a read / add
										// / save)
			for (int i = 0; i < size; i++) {
				// check whether its server value == client value
				// if so, mark it as field not passed
				if (fldValsEqual(serverCurrRec, i) || FLAG_NULL == (byte) (_flags[i] & FLAG_NULL)) { // if
																										// null
																										// shrink
																										// too

					_flags[i] |= FLAG_VALUE_NOT_PASSED;
				}
			}
		}
	}

	public void setShrinkFlag(int fldIdx) {
		_flags[fldIdx] |= FLAG_VALUE_NOT_PASSED;
	}

	@Override
	public void setFieldValue(int idx, boolean isNull, String value) throws Exception {

		Field field = (Field) getFieldsTab().getField(idx);
		field.updateNull(isNull, this);

		String s = checkMgValue(value, isNull, field);

		_fieldsData[idx] = s;

		field.takeValFromRec();

		clearFlag(field.getId(), FLAG_INVALID);

		field.invalidate(true /* user induced */, false /* no recompute (for now!) */); // invalidate
																						// dependents
	}

	// <param name="setRecordUpdated">set this record as updated</param>
	public final void setFieldValue(int fldIdx, String mgVal, boolean setRecordUpdated) throws Exception {
		Field fld = (Field) getFieldsTab().getField(fldIdx);

		if (fld.PrevIsNull() != fld.isNull() || (mgVal == null ? getFieldValue(fldIdx) != null : !mgVal.equals(getFieldValue(fldIdx)))) {
			String s = checkMgValue(mgVal, fld.isNull(), fld);

			if (fldIdx >= 0 && fldIdx < getFieldsTab().getSize()) {
				_fieldsData[fldIdx] = s;
				if (setRecordUpdated) {
					if (fld.getPartOfDataview()) // we are not changing virtual
													// fields
						_modified = true;

					_dataview.setChanged(true);
					setMode(DataModificationTypes.UPDATE); // new value must be
															// updated in the
															// DS
				}
			} else {
				Logger.getInstance().writeExceptionToLog("in Record.setFieldValue() illegal field index: " + fldIdx); // $NON-NLS-1$
			}
		}
	}

	protected String checkMgValue(String mgVal, boolean isNull, Field fld) {
		// get default from fld because it's needed for numeric/logical/date
		// and not alpha/unicode
		if (mgVal == null || isNull) {
			mgVal = fld.getNullValue();

			if (mgVal == null) {
				mgVal = fld.getMagicDefaultValue();
			}
		}

		// take care of length of string value before set it to record
		int size = fld.getSize();
		if (UtilStrByteMode.isLocaleDefLangDBCS() && fld.getType() != StorageAttribute.UNICODE) {
			if (mgVal != null) {
				if (UtilStrByteMode.lenB(mgVal) > size) {
					mgVal = UtilStrByteMode.leftB(mgVal, size);
				}
			}
		} else {
			if (mgVal != null) {
				if (mgVal.length() > size) {
					mgVal = mgVal.substring(0, size);
				}
			}
		}

		return mgVal;
	}

	protected final void setModified() {
		_modified = true;
	}

	public final void resetModified() {
		_modified = false;
	}

	protected final void setUpdated() {
		_updated = true;
	}

	public final void resetUpdated() {
		_updated = false;
	}

	@Override
	public final String getFieldValue(int fldIdx) {
		String val = null;

		if (fldIdx >= 0 && fldIdx < _fieldsData.length)
			val = _fieldsData[fldIdx];

		return val;
	}

	public final Record MemberwiseClone() {
		Record NewRecord = new Record();
		NewRecord._inForceUpdate = _inForceUpdate;
		NewRecord._synced = _synced;

		NewRecord._addAfter = _addAfter;
		NewRecord._causeInvalidation = _causeInvalidation;
		NewRecord._computed = _computed;
		NewRecord._dbPosBase64Val = _dbPosBase64Val;
		NewRecord._forceSaveOrg = _forceSaveOrg;
		NewRecord._hashKey = _hashKey;
		NewRecord._id = _id;
		NewRecord._inCompute = _inCompute;
		NewRecord._inDeleteProcess = _inDeleteProcess;
		NewRecord._inRecompute = _inRecompute;
		NewRecord._lateCompute = _lateCompute;
		NewRecord._linksFldsPos = _linksFldsPos;
		NewRecord._mode = _mode;
		NewRecord._modified = _modified;
		NewRecord._newRec = _newRec;
		NewRecord._sendToServer = _sendToServer;
		NewRecord._updated = _updated;

		NewRecord._dataview = _dataview;
		NewRecord._dcRefs = _dcRefs;
		NewRecord._fieldsData = _fieldsData;
		NewRecord._flags = _flags;
		NewRecord._flagsHistory = _flagsHistory;
		NewRecord._next = _next;
		NewRecord._prev = _prev;
		NewRecord._tableCache = _tableCache;
		return NewRecord;
	}

	/*
	 * Replicates this instance
	 */
	public final Record replicate() throws Exception {
		Record rec;
		try {
			rec = (Record) clone();
		} catch (CloneNotSupportedException e) {
			rec = MemberwiseClone();
		}

		rec._fieldsData = _fieldsData.clone();
		rec._flags = _flags.clone();
		rec._flagsHistory = _flagsHistory.clone();
		rec._dcRefs = _dcRefs.clone();

		return rec;
	}

	// Set all fields from given record to this one, and takes a new record ID
	protected final void setSameAs(Record rec, boolean realOnly, int rId) throws Exception {
		setSameAs(rec, realOnly);
		setId(rId);
	}

	protected final void setSameAs(Record rec, boolean realOnly) throws Exception {
		_id = rec._id;
		_hashKey = rec._hashKey;

		if (!_dataview.getTask().transactionFailed('P')) // if parent
															// transaction
															// didn't
															// fail
			setMode(rec._mode);
		_addAfter = rec._addAfter;

		if (realOnly) {
			for (int j = 0; j < getFieldsTab().getSize(); j++) {
				Field aField = (Field) rec.getFieldsTab().getField(j);
				if (!aField.IsVirtual()) {
					_fieldsData[j] = rec._fieldsData[j];
					_flags[j] = rec._flags[j];
					_flagsHistory[j] = rec._flagsHistory[j];
				}
			}
		} else {
			_fieldsData = rec._fieldsData;
			_flags = rec._flags;
			_flagsHistory = rec._flagsHistory;
		}

		_modified = rec._modified;
		_dataview = rec._dataview;
		_computed = rec._computed;

		_updated = rec._updated;

		setDcRefs(rec._dcRefs);

		if (rec._next != this)
			_next = rec._next;
		if (rec._prev != this)
			_prev = rec._prev;
	}

	// <param name="fldIdx">the id of the field</param>
	// <returns>true if the field can be null and it is null</returns>
	@Override
	public final boolean isNull(int fldIdx) {
		try {
			checkFlags(fldIdx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (FLAG_NULL == (_flags[fldIdx] & FLAG_NULL)) ? true : false;
	}

	// <param name="fldIdx">the id of the field</param>
	// <returns>true if the field access a null link</returns>
	protected final boolean isLinkInvalid(int fldIdx) {
		try {
			checkFlags(fldIdx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (FLAG_INVALID == (_flags[fldIdx] & FLAG_INVALID)) ? true : false;
	}

	// <param name="fldIdx">the id of the field</param>
	// <returns>true if the field was modified</returns>
	public final boolean isFldModified(int fldIdx) throws Exception {
		checkFlags(fldIdx);
		return (FLAG_MODIFIED == (_flags[fldIdx] & FLAG_MODIFIED)) ? true : false;
	}

	@Override
	public boolean isFldModifiedAtLeastOnce(int fldIdx) throws Exception {
		checkFlags(fldIdx);
		return (FLAG_MODIFIED_ATLEAST_ONCE == (_flags[fldIdx] & FLAG_MODIFIED_ATLEAST_ONCE)) ? true : false;
	}

	protected final boolean isFldUpdated(int fldIdx) throws Exception {
		checkFlags(fldIdx);
		return (FLAG_UPDATED == (_flags[fldIdx] & FLAG_UPDATED)) ? true : false;
	}

	// <param name="fldIdx">the id of the field</param>
	// <param name="aFlag"> the flag to set</param>
	protected final void setFlag(int fldIdx, byte aFlag) throws Exception {
		checkFlags(fldIdx);

		_flags[fldIdx] |= aFlag;

		if (aFlag == FLAG_CRSR_MODIFIED) {
			// set the history flag
			_flagsHistory[fldIdx] |= aFlag;
		}
	}

	// <param name="fldIdx">the id of the field</param>
	// <param name="aFlags"> the flag/s to clear, use | to clean multiple
	// flags</param>
	public final void clearFlag(int fldIdx, byte aFlags) throws Exception {
		checkFlags(fldIdx);
		_flags[fldIdx] &= ~aFlags;
	}

	// <summary>
	// clear all History flags
	// </summary>
	public final void clearFlagsHistory() {
		for (int i = 0; i < _flags.length; i++) {
			_flagsHistory[i] = 0;
		}
	}

	// <param name="aFlags">the flag/s to clear, use | to clean multiple
	// flags</param>
	public void clearFlags(byte aFlags) throws Exception {
		for (int i = 0; i < _flags.length; i++) {
			clearFlag(i, aFlags);
		}
	}

	public void clearFlagsForRealOnly(byte aFlags) throws Exception {
		for (int i = 0; i < _flags.length; i++) {
			Field fld = (Field) getFieldsTab().getField(i);
			if (!fld.IsVirtual())
				clearFlag(i, aFlags);
		}
	}

	// <summary>
	// Clears the history flags of the given field
	// </summary>
	public final void clearHistoryFlag(int fldIdx) {
		if (_flagsHistory != null && (fldIdx < getFieldsTab().getSize()) && fldIdx >= 0)
			_flagsHistory[fldIdx] = 0;
	}

	protected void checkFlags(int fldIdx) throws Exception {
		if ((_flags == null) || (fldIdx >= getFieldsTab().getSize()) || fldIdx < 0)
			throw new Exception("Cannot find flags"); // $NON-NLS-1$
	}

	public final void restart(DataModificationTypes oldMode) throws Exception {
		Task task = _dataview.getTask();

		if (oldMode == DataModificationTypes.NONE) {
			boolean isCurrRec;
			Record rec = _dataview.getCurrRec();
			isCurrRec = (rec != null && rec.getId() == _id);

			if (_dataview.getTask().getMode() == 'C') {
				if (isCurrRec && !task.getAfterRetry() && task.getTryingToCommit() && (!_dataview.inRollback())) /*
																												 * in
																												 * rollback
																												 * deleted
																												 * records
																												 * become
																												 * NONE
																												 */
					oldMode = DataModificationTypes.UPDATE;
				else
					oldMode = DataModificationTypes.INSERT;
			} else {
				oldMode = DataModificationTypes.UPDATE;
			}
		}
		setMode(oldMode);

		if (oldMode == DataModificationTypes.INSERT) {
			setNewRec();
		}
	}

	public final void setLateCompute(boolean val) {
		_lateCompute = val;
	}

	protected final boolean lateCompute() {
		return _lateCompute;
	}

	public final void setInDeleteProcess(boolean val) {
		_inDeleteProcess = val;
	}

	public final boolean inDeleteProcess() {
		return _inDeleteProcess;
	}

	protected final void removeRecFromDc() throws Exception {
		if (_dcRefs != null)
			_dcRefs.dispose();
	}

	/*
	 * This function compares the record data against a given record. This
	 * function does NOT compare the meta data of the record, for Example:
	 * record ID for example.
	 * @param rec record to compare to
	 * @param currRec indicator whether the record is the current record
	 * @return See summary.
	 */
	public final boolean isSameRecData(Record rec, boolean currRec, boolean checkOnlyParetOfDataview) {
		boolean isSameData = true;
		int size = getSizeFld(currRec);
		int i;
		int from = getFromFldIdx(currRec);

		if (this != rec) {
			try {
				if (rec.getSizeFld(currRec) != size)
					return false;
				if (rec.getFromFldIdx(currRec) != from)
					return false;

				for (i = from; i < (from + size); i++) {
					Field field = (Field) getFieldsTab().getField(i);
					if (checkOnlyParetOfDataview && !field.getPartOfDataview()) // we are not changing virtual fields
						continue;
					if (!fldValsEqual(rec, i)) {
						isSameData = false;
						break;
					}
				}
			} catch (Exception ex) {
				isSameData = false;
			}
		}
		return isSameData;
	}

	public final boolean fldValsEqual(Record rec, int fldIdx) {
		StorageAttribute dataType = getFieldsTab().getField(fldIdx).getType();
		return ExpressionEvaluator.mgValsEqual(getFieldValue(fldIdx), isNull(fldIdx), dataType, rec.getFieldValue(fldIdx), rec.isNull(fldIdx), dataType);
	}

	protected final int getHashKey() {
		return _hashKey;
	}

	protected final void setNextRec(Record nextRec) {
		_next = nextRec;
	}

	protected final void setPrevRec(Record prevRec) {
		_prev = prevRec;
	}

	public final Record getPrevRec() {
		return _prev;
	}

	public final Record getNextRec() {
		return _next;
	}

	/*
	 * returns a copy of the dcRefs
	 */
	protected final ObjectReferencesCollection getDcRefs() {
		return _dcRefs.clone();
	}

	/*
	 * set the dcRefs and also update the DcValId
	 */
	protected final void setDcRefs(ObjectReferencesCollection newDcRefs) throws Exception {
		removeRecFromDc();
		_dcRefs = newDcRefs.clone();
		SetDcValueId();
	}

	// return whether this record is really modified.
	// Differs from getModiyfed() that also returns true for virtuals
	public final boolean realModified() {
		boolean bRc = false;

		int tabSize = getFieldsTab().getSize();
		for (int j = 0; j < tabSize; j++)
			if (((_flags[j] & FLAG_MODIFIED) == FLAG_MODIFIED) && (!((Field) getFieldsTab().getField(j)).IsVirtual())) {
				bRc = true;
				break;
			}
		return bRc;
	}

	// ////////////////////////////////////////////////////////////////////
	// Tests and Debugging methods
	// ////////////////////////////////////////////////////////////////////

	/*
	 * (Dev) A general string representation of this instance, usually for test
	 * / debug purposes.
	 * @return (Dev) A general string representation of this instance, usually
	 * for test / debug purposes.
	 * @warning
	 * @warning For test / debug purposes only! Don't use for communication
	 * with the kernel / rts!
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		try {
			buildXML(str, (_dataview.getCurrRec().getId() == _id), true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str.toString();
	}

	public final void setSendToServer(boolean val) {
		_sendToServer = val;
	}

	/**
	 * Returns the size of the record
	 */
	protected final int getRecSize() {
		int sum = 0;
		for (int i = 0; i < getFieldsTab().getSize(); i++) {
			Field curr = (Field) getFieldsTab().getField(i);
			sum += curr.getSize();
		}
		return sum;
	}

	public final void copyCrsrModifiedFlags(Record rec) {
		// copy the cursor of modification flags
		int tabSize = getFieldsTab().getSize();
		for (int j = 0; j < tabSize; j++) {
			_flags[j] = rec._flags[j];
			_flags[j] &= FLAG_CRSR_MODIFIED;
		}
	}

	public final String getDbPosVal() {
		return _dbPosBase64Val;
	}

	public final int compare(Object obj1, Object obj2) throws Exception {
		Record rec1 = (Record) obj1;
		Record rec2 = (Record) obj2;
		int i = 0;
		try {
			i = rec1.CompareTo(rec2);
		} catch (RuntimeException r) {
			return i;
		}
		return i;

	}

	/*
	 * The function converts a set of field values into a string.
	 */
	public final void buildLinksPosStr() {
		DataviewHeaders tbl = _dataview.getTask().getDataviewHeaders();
		if (tbl != null)
			_linksFldsPos = tbl.buildDbPosString();
	}

	public final void setForceSaveOrg(boolean val) {
		_forceSaveOrg = val;
	}

	public final boolean getForceSaveOrg() {
		return _forceSaveOrg;
	}

	public final boolean isCauseInvalidation() {
		return _causeInvalidation;
	}

	/**
	 * @param causeInvalidation the cause of invalidation to set
	 */
	public final void setCauseInvalidation(boolean causeInvalidation) {
		_causeInvalidation = causeInvalidation;
	}

	/**
	 * This function goes over the fields and sets the DOT.NET fields into the Record fields.
	 */
	public final void SetDotNetsIntoRec() throws Exception {
		int size = getFieldsTab().getSize();
		for (int i = 0; i < size; i++) {
			Field fld = (Field) getFieldsTab().getField(i);

			String fldVal = fld.getValue(false);
			if (fld.getType() == StorageAttribute.DOTNET && !fldVal.equals(getFieldValue(i))) {
				int fldId = fld.getId();
				setFieldValue(fldId, fldVal, false);
				try {
					clearFlag(fldId, FLAG_NULL);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
	}

	/**
	 * @return the _computed
	 */
	public final boolean isComputed() {
		return _computed;
	}

	/**
	 * @param val the _computed to set
	 */
	public final void setComputed(boolean val) {
		_computed = val;
	}

	public final void setInCompute(boolean val) {
		if (!val) {
			setComputed(true);
		}
		_inCompute = val;
	}

	/*
	 * Set the Record 'Is in recompute' state to value
	 */
	public final void setInRecompute(boolean val) {
		_inRecompute = val;
	}

	public final void setMode(DataModificationTypes newMode) {

		switch (newMode) {
		case UPDATE:
		case INSERT:
		case DELETE:
		case NONE:
			if ((_mode == DataModificationTypes.NONE) || ((_mode == DataModificationTypes.UPDATE) && (newMode == DataModificationTypes.DELETE)))
				_mode = newMode;
			break;
		default:
			Logger.getInstance().writeExceptionToLog("in Record.setMode(): illegal mode: " + newMode);
		}
	}

	public final void clearMode() {
		_mode = DataModificationTypes.NONE;
	}

	// new record is true until set the Modi operation
	@Override
	public final void setOldRec() {
		_newRec = false;
	}

	public final void setNewRec() {
		_newRec = true;
	}

	public static String itemValToXML(String itemVal, StorageAttribute itemAttr, StorageAttribute cellAttr, boolean ToBase64) throws Exception {
		String tmpBuf = serializeItemVal(itemVal, itemAttr, cellAttr, ToBase64);
		return XmlParser.escape(tmpBuf.toString());
	}

	public final void SetDcValueId() {
		MgForm form = ((MgForm) _dataview.getTask().getForm());
		if (form != null && _dcRefs != null) {
			for (Object objRef : _dcRefs) {
				DcValuesReference dcRef = (DcValuesReference) objRef;
				MgControl mgControl = (MgControl) form.getCtrl(dcRef.ditIdx);
				if (mgControl != null)
					mgControl.setDcValId(dcRef.getDcValues().getId());
			}
		}
	}

	public final void resetDcValueId() {
		MgForm form = ((MgForm) _dataview.getTask().getForm());
		if (form != null && _dcRefs != null) {
			for (Object objRef : _dcRefs) {
				DcValuesReference dcRef = (DcValuesReference) objRef;
				MgControl mgControl = (MgControl) form.getCtrl(dcRef.ditIdx);
				if (mgControl != null)
					mgControl.setDcValId(-2);
			}
		}
	}

	@Override
	public int compareTo(Object another) {
		int res = 0;
		Record compTo = (Record) another;

		Key key = _tableCache.GetKeyById(_tableCache.GetCurrSortKey());
		if (key == null)
			return -1;
		ArrayList<FieldDef> cols = key.GetColumns();

		for (int i = 0; i < cols.size(); i++) {
			FieldDef currFld = cols.get(i);
			int currFldId = currFld.getId();

			if (isNull(currFldId) && compTo.isNull(currFldId))
				continue;

			if (isNull(currFldId) && !compTo.isNull(currFldId))
				return 1;
			if (!isNull(currFldId) && compTo.isNull(currFldId))
				return -1;

			try {
				GuiExpressionEvaluator.ExpVal first = new GuiExpressionEvaluator.ExpVal(currFld.getType(), false, getFieldValue(currFldId));
				GuiExpressionEvaluator.ExpVal second = new GuiExpressionEvaluator.ExpVal(currFld.getType(), false, compTo.getFieldValue(currFldId));
				res = ExpressionEvaluator.val_cmp_any(first, second, false);
				if (res != 0)
					return res;
			} catch (ExpressionEvaluator.NullValueException e) {
				Logger.getInstance().writeExceptionToLog(" in Record.CompareTo null value was reached");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return res;
	}

	/*
	 * If isNull is set to TRUE are note: this function should be called
	 * BEFORE calling setFieldValue which doesn't necessarily reset available
	 * updateNull functionality, and only then you should call Compute.
	 */
	public void setIsNull(int fldIdx, boolean val) throws Exception {
		Field field = (Field) getFieldsTab().getField(fldIdx);
		field.updateNull(val, this);
	}

	// <summary>
	// Adds a new reference to DC value according to control id and DC
	// values id
	// </summary>
	@Override
	public void addDcValuesReference(int controlId, int dcValuesId) {
		DcValues dcValues = _dataview.getDcValues(dcValuesId);
		DcValuesReference dcRef = new DcValuesReference(controlId, dcValues);
		// lazy initialization of the references collection
		if (_dcRefs == null) {
			_dcRefs = new ObjectReferencesCollection();
		}
		_dcRefs.add(dcRef);
	}

	protected class ArgumentException extends RuntimeException {
		private String _str;

		public ArgumentException(String msg) {
			_str = msg;
		}

		/**
		 * @return the _str
		 */
		@SuppressWarnings("unused")
		protected final String getMsg() {
			return _str;
		}
	}
}

/*
 * Holds a vector of fixed-size cells and converts it to and from a comma-separated flat string
 * that follows a blob prefix. An object starts either from a cell description (type, size,
 * default, null rules), in which case it is initialized at once with empty buffers, or from a flat
 * string, which init parses lazily on the first cell read or write. Parsing fills _cells, _dataBuf
 * and _nullBuf, and setVecCell keeps the three in step. toString rebuilds the flat string from
 * them. Static helpers read single header fields straight from a flat string without building an
 * object.
 */
package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Cell i lives in three parallel places: _cells.get(i), char i of _nullBuf and, for non-blob
 * cells, slot i of _dataBuf, one cell size wide.
 */
public class VectorType {

	public static final String	VECTOR_STR		= "MGVEC";
	/**
	 * Used with BLOB_TABLE_STR_LEN because the header opens with the two tags joined as one token,
	 * for example "mgbtMGVEC,".
	 */
	public static final long	VECTOR_STR_LEN	= VECTOR_STR.length();
	/**
	 * Written as the second header field; init skips this field without checking it.
	 */
	public static final int		VERSION			= 5;

	private ArrayList<CellElement>			_cells			= new ArrayList<CellElement>();
	private com.torrazo.util.StorageAttribute_Class.StorageAttribute	_cellsAttr;						// type of the elements in the vector
	private char						_cellContentType;				// content type of the cells
	private String						_cellsDefaultVal;
	private boolean						_cellsIsNullDefault;
	/**
	 * Kept in storage units, so for UNICODE it is twice the character count; getCellSize halves it
	 * again for callers.
	 */
	private long						_cellSize;										// the size of all the cells
	/**
	 * While false, only _originalflatData and _encoding are set, and init parses the rest from the
	 * flat string.
	 */
	private boolean						_initialized;									// indicate that all member were put well
	private boolean						_allowNull;
	/**
	 * Holds one char per cell: (char)1 marks a null cell and (char)0 a set one.
	 */
	private StringBuilder					_nullBuf;										// null flag of each cell
	/**
	 * Cells written back to back at fixed width; blob cells contribute BLOB_TYPE_STRUCT_SIZE zero
	 * chars each when setVecCell adds them.
	 */
	private StringBuilder					_dataBuf;
	private String						_originalflatData;								// the flat data that the vector handles
	private String						_encoding;

	/**
	 * One cell: data holds a hex dump for NUMERIC, DATE and TIME, text for the other types, and
	 * blob content for blob cells, where blobFieldPrefix carries the blob header.
	 */
	public class CellElement {
		protected String	data;
		protected boolean	isNull;

		public String		blobFieldPrefix;			// holds the blob prefix of the cell

		protected CellElement(String val, boolean is_null) {
			data = val;
			isNull = is_null;
		}

		protected CellElement(String val, boolean is_null, String ctrlData) {
			data = val;
			isNull = is_null;
			blobFieldPrefix = ctrlData;
		}
	}

	public static final String	BLOB_TABLE_STR			= "mgbt";				// indicate that next is the vector
	public static final long	BLOB_TABLE_STR_LEN		= BLOB_TABLE_STR.length();
	public static final int		BLOB_TYPE_STRUCT_SIZE	= 28;					// size of empty blob prefix when in vector (not when standalone)
	/**
	 * setVecCell splits the result of BlobType.getEmptyBlobPrefix at this length into a cell
	 * prefix and cell data.
	 */
	public static final int		EMPTY_BLOB_PREFIX_LEN	= 7;					// common header in the blob prefix


	// general ctor1
	public VectorType(com.torrazo.util.StorageAttribute_Class.StorageAttribute cellsType, char contentType, String defualt, boolean isDefNull,
			boolean nullAlowed, long length) {
		_cellsAttr = cellsType;
		_cellContentType = contentType;
		_cellsDefaultVal = defualt;
		_cellsIsNullDefault = isDefNull;
	// UNICODE cells take two storage units per character, so a length of 10 gives _cellSize 20.
	_cellSize = (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE ? length * 2 : length);

		_initialized = true;
		_allowNull = nullAlowed;
		_nullBuf = new StringBuilder();
		_dataBuf = new StringBuilder();

		// With _initialized already true, toString builds a header for zero cells, and init later
		// finds nothing to parse.
		_originalflatData = toString(); // build flat data
		// init uses this encoding to decode ALPHA and MEMO text read from the flat string.
		_encoding = Manager.getEnvironment().GetEncoding();

	}

	// general ctor2 (when no initialization needed or possible)
	public VectorType(String blobString) {
		// Parsing is deferred to init, so a malformed string surfaces only when cells are first
		// read or written.
		_initialized = false;
		_originalflatData = blobString;
		_encoding = Manager.getEnvironment().GetEncoding();
	}

	// data originated in field_def
	public VectorType(FieldDef fld) {
		_cellsAttr = fld.getCellsType();
		_cellContentType = fld.getVecCellsContentType();
		_cellsDefaultVal = fld.getCellDefualtValue();
		_cellsIsNullDefault = fld.isNullDefault();
		_cellSize = (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE ? fld.getVecCellsSize() * 2 : fld.getVecCellsSize());

		_initialized = true;
		_allowNull = fld.NullAllowed();
		_nullBuf = new StringBuilder();
		_dataBuf = new StringBuilder();
		_originalflatData = toString(); // build flat data
	}

	/**
	 * Exceptions raised while parsing are caught and dropped here, leaving _initialized false.
	 */
	private void init() {		
		try {
			// True when the text right after the blob prefix starts with the table tag; in that
			// case ALPHA and MEMO cells are kept as read and are not re-decoded.
			boolean isFlatDataTranslated = isUnicode(_originalflatData);
			// pos tracks the absolute offset while the tokenizer walks the comma fields; both must
			// stay in step because the default value, data and null regions are fixed-width and
			// may contain commas, so they are cut by substring.
			int pos = BlobType.blobPrefixLength(_originalflatData);
			StringTokenizer tokens = new StringTokenizer(_originalflatData.substring(pos),",");
			if (!_initialized) {
				if ( !validateBlobContents(_originalflatData))
					throw new Exception("in VectorType.init wrong vector format");
				_cellContentType = BlobType.getContentType(BlobType.getPrefix(_originalflatData));
				// pos moves past the joined "mgbtMGVEC" token and its comma, matching the token
				// skipped just below.
				pos += BLOB_TABLE_STR_LEN + VECTOR_STR_LEN + 1; // move to next
				tokens.nextToken(); // skip the table and vector tag
				// Skips the version field and the constant "1" field that buildHeadersString
				// writes.
				pos += tokens.nextToken().length()+1;
				pos += tokens.nextToken().length()+1;
				String currentToken = tokens.nextToken();
				_cellsAttr = com.torrazo.util.StorageAttribute_Class.StorageAttribute.forValue(currentToken.charAt(0));
				// The type field is one char plus its comma.
				pos += 2;
				currentToken = tokens.nextToken();
				// The stored size is already doubled for UNICODE, so every region below is
				// measured in storage units.
				_cellSize = Integer.parseInt(currentToken);
				pos += currentToken.length()+1;
				if (_cellsAttr == StorageAttribute_Class.StorageAttribute.NUMERIC || _cellsAttr == StorageAttribute_Class.StorageAttribute.DATE || _cellsAttr == StorageAttribute_Class.StorageAttribute.TIME){
					// Kept in the hex-dump form that buildHeadersString and setVecCell turn back
					// into bytes with Record.byteStreamToString.
					_cellsDefaultVal = StrUtil.stringToHexaDump(_originalflatData.substring(pos, (int)_cellSize + pos), 2);
				}
				else if (_cellsAttr == StorageAttribute_Class.StorageAttribute.ALPHA || _cellsAttr == StorageAttribute_Class.StorageAttribute.MEMO){
					_cellsDefaultVal = _originalflatData.substring(pos, (int)_cellSize + pos);
					if (_encoding != null && !isFlatDataTranslated)
						try {
							// Reads each char as one ISO-8859-1 byte and decodes the bytes with
							// the environment encoding; if that fails the raw text stays.
							byte[] ba = _cellsDefaultVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
							_cellsDefaultVal = new String(ba, 0, ba.length, _encoding.toString());
						} catch (Exception e) {

						}
				}
				else if (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE){
					_cellsDefaultVal = _originalflatData.substring(pos, (int)_cellSize + pos);
					try {
						// The same byte trick as for ALPHA, but the bytes are decoded as UTF-8.
						byte[] ba = _cellsDefaultVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
						_cellsDefaultVal = new String(ba, 0, ba.length, Xml.Encoding.UTF_8.toString());
					} catch (Exception e) {

					}
				}
				else
					_cellsDefaultVal = _originalflatData.substring(pos, (int)_cellSize + pos);
				// Skips the fixed-width default region and its comma.
				pos += _cellSize +1;//defaultVal;
				// A fresh tokenizer is needed because the default region may hold commas that
				// would have split the old token stream wrongly.
				StringTokenizer tokens1 = new StringTokenizer(_originalflatData.substring(pos),",");
				currentToken = tokens1.nextToken();
				_cellsIsNullDefault = DisplayConvertor.toBoolean(currentToken);				
				pos += currentToken.length()+1; // is null default
				currentToken = tokens1.nextToken();
				_allowNull = DisplayConvertor.toBoolean(currentToken);				
				pos += currentToken.length()+1; // allow null
				// The cell size written a second time in the header; its value is not used.
				pos += tokens1.nextToken().length()+1; // cell size
				currentToken = tokens1.nextToken();
				long vecSize = Integer.parseInt(currentToken);				
				pos += currentToken.length()+1; // vector size
				pos += tokens1.nextToken().length()+1; // is blob flag

				// Blob cells carry an extra "0" field, which buildHeadersString appends only for
				// BLOB and BLOB_VECTOR.
				if (_cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB || _cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
					pos += tokens1.nextToken().length()+1;// skip the extra blob field, now at dataBuf

				// The data region is cell size times cell count; for example cell size 4 and 3
				// cells give 12 chars.
				String data = _originalflatData.substring(pos, (int)(_cellSize * vecSize + pos));
				pos += _cellSize * vecSize +1;
				_dataBuf = new StringBuilder(data.length());
				String nullBuf;
				// Non-text types are copied as is, while ALPHA, MEMO and UNICODE cells are
				// appended one by one after decoding in the loop below.
				if (_cellsAttr != StorageAttribute_Class.StorageAttribute.ALPHA && _cellsAttr != StorageAttribute_Class.StorageAttribute.MEMO && _cellsAttr != StorageAttribute_Class.StorageAttribute.UNICODE)
					_dataBuf.append(data);
				// The null region has one char per cell, followed by a comma.
				nullBuf = _originalflatData.substring(pos, (int)vecSize+pos);
				pos += vecSize +1;
				_nullBuf = new StringBuilder(nullBuf);
				if (_cellsAttr != StorageAttribute_Class.StorageAttribute.BLOB && _cellsAttr != StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
					for (int i = 0; i < vecSize; i++) {
						// Any non-zero char in the null region marks the cell as null.
						boolean isNull = (nullBuf.charAt(i) != 0) ? true : false;

						if (_cellsAttr == StorageAttribute_Class.StorageAttribute.NUMERIC || _cellsAttr == StorageAttribute_Class.StorageAttribute.DATE || _cellsAttr == StorageAttribute_Class.StorageAttribute.TIME) {							
							_cells.add(new CellElement(StrUtil.stringToHexaDump(
										data.substring((int)(i * _cellSize), (int)(i * _cellSize) + (int)_cellSize), 2), isNull));
						} else if (_cellsAttr == StorageAttribute_Class.StorageAttribute.ALPHA || _cellsAttr == StorageAttribute_Class.StorageAttribute.MEMO){
							// Cell i occupies chars i*cellSize up to (i+1)*cellSize; with cell
							// size 4, cell 2 is chars 8 to 12.
							String cellData = data.substring((int)(i * _cellSize), (int)(i * _cellSize) + (int)_cellSize);
							if (_encoding != null && !isFlatDataTranslated)
								try {
									byte[] ba = cellData.getBytes(Xml.Encoding.ISO_8859_1.toString());
									cellData = new String(ba, 0, ba.length, _encoding.toString());
								} catch (Exception e) {

								}							
								_dataBuf.append(cellData);
								_cells.add(new CellElement(cellData,isNull));
						}	else
							if (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE){
								String cellData = data.substring((int)(i * _cellSize), (int)(i * _cellSize) + (int)_cellSize);
								try {
									byte[] ba = cellData.getBytes(Xml.Encoding.ISO_8859_1.toString());
									cellData = new String(ba, 0, ba.length, _encoding.toString());
								} catch (Exception e) {

								}
								_dataBuf.append(cellData);
								_cells.add(new CellElement(cellData, isNull));								
							}								
							else														
								_cells.add(new CellElement(data.substring((int)(i * _cellSize), (int)(i * _cellSize) + (int)_cellSize), isNull));
					}

				} 

				else // vector of blob --> we match nullBuf and blob elements
				{
					for (int i = 0; i < vecSize; i++) {						
						// Each blob record reads "size,p1,p2,p3,p4,p5,content;"; the size says how
						// many content chars follow, so content may contain commas.
						StringTokenizer tokens2 = new StringTokenizer(_originalflatData.substring(pos),",");
						currentToken = tokens2.nextToken();
						long size = Integer.parseInt(currentToken);
						pos += currentToken.length()+1;
						String blobHeader = "";						
						// The five header tokens are joined again with commas to rebuild the
						// cell's blob prefix.
						for(int j = 0; j < 5; j++){
							currentToken = tokens2.nextToken();							
							blobHeader += currentToken;
							pos += currentToken.length()+1;
							if(j != 4)
								blobHeader += ",";	
						}
						String cellData = _originalflatData.substring(pos,(int)size+pos);
						boolean isNull = (nullBuf.charAt(i) != 0) ? true : false;
						_cells.add(new CellElement(cellData,isNull,blobHeader));
						// Skips the content and the ';' that getBlobsBuf writes after each record.
						pos += size+1;
					}
				} // end handle blobs
				if (_dataBuf.length() == 0)
					_dataBuf = new StringBuilder(data.length());
				_initialized = true;
			} // end !initialized			
		} catch (Exception e) {

		}

	}

	// returns flat data
	@Override
	public String toString() {
		// When not initialized, the original string is returned unchanged, so an object that has
		// not been parsed round-trips its input.
		String res = "";
		if (_initialized) { // then we will build the data from our members, before it is empty string.
			// The leading fields carry the cell type and the content type and end with ';' before
			// the vector header starts.
			res += "0,0,\0,"+(char)_cellsAttr.getValue() + ",";
			res += _cellContentType + ";";
			res += buildHeadersString();
			// Each UNICODE char is written as two chars, low byte first: 'A' (65) becomes 65,0 and
			// char 1488 becomes 208,5.
			if(_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE){
				char[] dataBufCharArry = new char[_dataBuf.length() * 2];
				for(int i = 0; i < _dataBuf.length(); i++){
					dataBufCharArry[i*2] = (char)(_dataBuf.charAt(i) % 256);
					dataBufCharArry[i*2  +1] = (char)(_dataBuf.charAt(i) / 256);
				}
				res += new String(dataBufCharArry) + ",";
			}
			else{
				res += _dataBuf + ",";
			}
			res += _nullBuf + ",";
			if (_cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB || _cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {

				// Blob records follow the null region, one per cell, in getBlobsBuf format.
				res += getBlobsBuf();
			}

			// Ends with the table tag.
			res += BLOB_TABLE_STR; // flat data ends with the table tag
		} else
			res = _originalflatData;
		return res;
	}

	public StorageAttribute_Class.StorageAttribute getCellsAttr() throws Exception {
		if (!_initialized)
			return getCellsAttr(_originalflatData);
		return _cellsAttr;
	}

	/**
	 * Returns the size in characters: a stored UNICODE size of 20 gives 10. Before parsing, the
	 * static reader is used, and it returns Integer.MAX_VALUE for blob cells or unreadable
	 * headers.
	 */
	public long getCellSize() throws Exception {
		long retVal = 0;
		if (!_initialized)
			retVal = getCellSize(_originalflatData);
		else
		retVal = _cellSize;
		if(getCellsAttr() == StorageAttribute_Class.StorageAttribute.UNICODE)
			retVal /= 2;
		return retVal;
	}

	/**
	 * Before parsing, the count comes from the header; after parsing, it is the number of cells
	 * held.
	 */
	public long getVecSize() throws Exception {
		if (!_initialized)
			return getVecSize(_originalflatData);
		return _cells.size();
	}

	/**
	 * Returns null for idx <= 0 and for null cells. An index past the end returns the default
	 * unless the default is null. Blob cells return the prefix, ';' and the content, and logical
	 * cells return "0" when the first char is code 0 and "1" otherwise.
	 */
	public String getVecCell(int idx) throws Exception { // first index is 1,not 0. return null if the cell is null.
		String retVal = null;
		if (idx > 0) {
			init();
			if (idx <= getVecSize()) {
				CellElement curr = _cells.get(idx - 1);
				retVal = curr.data;
				
				if (_cellsAttr == com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB || _cellsAttr == com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB_VECTOR){							
					retVal = _cells.get(idx-1).blobFieldPrefix + ";" + retVal;				
				}

				if (StorageAttribute_Class.StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					if (retVal.charAt(0) == 0)
						retVal = "0";
					else
						retVal = "1";
				}

				if (_cells.get(idx - 1).isNull)
					retVal = null;
			}
			else if (!_cellsIsNullDefault)
				retVal = _cellsDefaultVal;
		}
		return retVal;
	}

	/**
	 * Applies the same per-cell mapping as getVecCell to all cells. An empty vector gives a
	 * one-element array holding the default, or null when the default is null.
	 */
	public String[] GetCellValues() throws Exception {
		String[] cellValues = null;
		init();
		if (getVecSize() > 0){
			cellValues = new String[(int)getVecSize()];
			for (int idx = 0; idx < getVecSize(); idx++) {
				String retVal = _cells.get(idx).data;
				if (_cellsAttr == com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB || _cellsAttr == com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB_VECTOR){							
					retVal = _cells.get(idx).blobFieldPrefix + ";" + retVal;				
				}

				if (StorageAttribute_Class.StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					if (retVal.charAt(0) == 0)
						retVal = "0";
					else
						retVal = "1";
				}

				if (_cells.get(idx).isNull)
					retVal = null;

				cellValues[idx] = retVal;				
			}
			return cellValues;
		}
		if (!_cellsIsNullDefault)
			cellValues = new String[] {_cellsDefaultVal};

		return cellValues;
	}

	/**
	 * Returns false only for idx <= 0. An index past the end first grows the vector with default
	 * cells up to idx and then calls itself once, which now takes the in-range path.
	 */
	public boolean setVecCell(int idx, String newValue, boolean isNull) {
		boolean res = false;
        // Lets the hex default of NUMERIC, DATE and TIME be turned into bytes on the first
        // appended cell only; later cells reuse the converted value.
        boolean createBufferValForNumType = true;
		if (idx > 0) {
			init();
			// _dataBuf holds one char per character, so UNICODE offsets use half the stored size.
			long localCellSize = (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE ? _cellSize / 2 : _cellSize);
			// Nulls are refused when the vector does not allow them; the default value is written
			// instead.
			if (isNull && !_allowNull) { // if the user want to set the value to null but the field does not accept nulls then put default
				isNull = false;
				newValue = _cellsDefaultVal;
			}
			if (idx > _cells.size()) {				
				String insertVal = null;
				
				if (_cellsAttr != com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB && _cellsAttr != com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
					insertVal = _cellsIsNullDefault ? null : _cellsDefaultVal;
				else {
					// Blob padding cells get an empty blob prefix, with flag char 1 for
					// BLOB_VECTOR and 0 otherwise, followed by the default text unless the default
					// is null.
					insertVal = _cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR ? BlobType.getEmptyBlobPrefix((char)1) : BlobType.getEmptyBlobPrefix((char)0);
					insertVal += _cellsIsNullDefault?"":_cellsDefaultVal;
				}
				// Logical defaults are stored as char 1 or char 0, the same form the not-null path
				// writes.
				if (insertVal != null && StorageAttribute_Class.StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					if (DisplayConvertor.toBoolean(insertVal))
						insertVal = (char)1+"";
					else
						insertVal = (char)0+"";
				}
				String dataBufVal = insertVal;
				while (_cells.size() < idx) { // if the idx is far from the vector's length
					if (_cellsAttr != StorageAttribute_Class.StorageAttribute.BLOB && _cellsAttr != StorageAttribute_Class.StorageAttribute
							.BLOB_VECTOR) { // regular case
				_cells.add(new CellElement(insertVal, _cellsIsNullDefault));
						if (insertVal != null) {
                            if ((_cellsAttr == StorageAttribute_Class.StorageAttribute.NUMERIC || _cellsAttr == StorageAttribute_Class.StorageAttribute.DATE || _cellsAttr == StorageAttribute_Class.StorageAttribute.TIME) && createBufferValForNumType) {
                                createBufferValForNumType = false;
                                dataBufVal = Record.byteStreamToString(insertVal); // numeric, date or time values are converted to a byte stream only once
                            }
							_dataBuf.append(dataBufVal);
							// Pads each new cell to full width with spaces for ALPHA and UNICODE
							// and with zero chars otherwise; "ab" in a 5-wide ALPHA cell becomes
							// "ab   ".
							for (int i = dataBufVal.length(); i < localCellSize; i++)
							// pad the rest of the cell
					_dataBuf.append(_cellsAttr != StorageAttribute_Class.StorageAttribute.ALPHA && _cellsAttr != StorageAttribute_Class.StorageAttribute.UNICODE ? (char)0 : ' ');
						} else {  // if we need to insert NULL value
							_dataBuf.append(getNullString(localCellSize));
						}
					} else { // blob vector.
						// Splits the padding value into the prefix and the data at
						// EMPTY_BLOB_PREFIX_LEN.
						_cells.add(new CellElement(insertVal.substring(EMPTY_BLOB_PREFIX_LEN), _cellsIsNullDefault, insertVal.substring(0, EMPTY_BLOB_PREFIX_LEN)));						
						_dataBuf.append(getNullString(BLOB_TYPE_STRUCT_SIZE));
					}

					// The insert position equals the old length of _nullBuf, so the flag is
					// appended for the cell just added.
					_nullBuf.insert(_cells.size() -1,  new char[] {_cellsIsNullDefault ? (char)1 : (char)0});
				} //end while. now the vector is in the desired length.
				res = setVecCell(idx, newValue, isNull); // set the value
				return res;
	}

			CellElement curr = _cells.get(idx - 1);
			// A null cell gets its data cleared, its blob prefix reset to an empty one, its flag
			// set and its data slot filled with zero chars.
			if (isNull) {
				curr.data = null;

				if (_cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
					curr.blobFieldPrefix = BlobType.getEmptyBlobPrefix((char)1);
				} else {
					curr.blobFieldPrefix = BlobType.getEmptyBlobPrefix((char)0);
				}
				curr.isNull = true;
				_nullBuf.setCharAt(idx - 1, (char)1);
				for (int i = 0; i < localCellSize; i++)
					_dataBuf.setCharAt((int)((idx - 1) * localCellSize) + i, (char)0);
				_nullBuf.setCharAt(idx - 1, (char)1);
			} else // not null
			{
				if (_cellsAttr != StorageAttribute_Class.StorageAttribute.BLOB && _cellsAttr != StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
					if (StorageAttribute_Class.StorageAttributeCheck.isTypeLogical(_cellsAttr))// Logical_t
					{
						// Any value DisplayConvertor.toBoolean reads as true is stored as char 1,
						// and anything else as char 0.
						curr.data = DisplayConvertor.toBoolean(newValue) ? (char)1 + "" : (char)0 + "";
						newValue = curr.data;
					} else
						curr.data = newValue;
					String dataBufVal = newValue;
					if (_cellsAttr == StorageAttribute_Class.StorageAttribute.NUMERIC || _cellsAttr == StorageAttribute_Class.StorageAttribute.TIME || _cellsAttr == StorageAttribute_Class.StorageAttribute.DATE) {
						// The hex text held in the cell is turned back into bytes before it is
						// written into _dataBuf.
						dataBufVal = Record.byteStreamToString(dataBufVal); // convert hexa to byte stream
					}
					int i;
					// Values longer than the cell are cut at the cell width; the loop below pads
					// shorter ones.
					for (i = 0; i < dataBufVal.length() && i < localCellSize; i++)
						_dataBuf.setCharAt((int)((idx - 1) * localCellSize) + i, dataBufVal.charAt(i));
					for (i = dataBufVal.length(); i < localCellSize; i++)
						_dataBuf.setCharAt((int)((idx - 1) * localCellSize) + i, _cellsAttr != StorageAttribute_Class.StorageAttribute.ALPHA && _cellsAttr != StorageAttribute_Class.StorageAttribute.UNICODE ? (char)0: ' ');

					// Text cells are re-read from the buffer so that data carries the padding and
					// any cut; "ab" in a 5-wide ALPHA cell is stored as "ab   ".
					if (_cellsAttr == StorageAttribute_Class.StorageAttribute.ALPHA || _cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE || _cellsAttr == StorageAttribute_Class.StorageAttribute.MEMO )
						curr.data = _dataBuf.toString().substring((int)((idx - 1) * localCellSize), (int)((idx - 1) * localCellSize) + (int)localCellSize);
				} else {// blob
					try {
						// The prefix ends one char before blobPrefixLength, dropping its trailing
						// separator, and the rest is the content; if the prefix cannot be read,
						// the content becomes empty.
						int blobPrefixLength = BlobType.blobPrefixLength(newValue);
						curr.blobFieldPrefix = newValue.substring(0, blobPrefixLength - 1); // cut last comma
						if (newValue.length() > blobPrefixLength) {
							curr.data = newValue.substring(blobPrefixLength);
						} else {
							curr.data = "";
						}

					} catch (Exception e) {						
						curr.data = "";
					}

				}
				_nullBuf.setCharAt(idx - 1, (char)0);
				curr.isNull = false;
			}
			res = true;
		}

		return res;
	}
	
	/**
	 * Requires a BLOB_VECTOR field whose cell type matches this vector's. It re-cuts ALPHA and
	 * UNICODE cells to the field's size, takes over the field's cell description and rebuilds
	 * _originalflatData.
	 */
	public void adjustToFit(FieldDef  field) throws Exception
	{		
		if(field.getType() != StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
			throw new Exception("in  VectorType.adjustToFit "+field.getName()+" is not of type vector");
		StorageAttribute_Class.StorageAttribute srcAttr = getCellsAttr();
		StorageAttribute_Class.StorageAttribute dstAttr = field.getCellsType();
		if(!StorageAttribute_Class.StorageAttributeCheck.isTheSameType(srcAttr, dstAttr))
			throw new Exception("in VectorType.adjustToFit vector basic types does not agree");
		init();
		if (StorageAttribute_Class.StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr) &&
			StorageAttribute_Class.StorageAttributeCheck.IsTypeAlphaOrUnicode(dstAttr)){					
			int dstSizeInChars = field.getVecCellsSize();
			int srcSizeInChars = (int)(_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE ? _cellSize / 2 : _cellSize);			
			// Rebuilds the buffer cell by cell. Null cells become zero chars, longer cells are cut
			// and shorter ones are padded with spaces: with a source size of 5 and a destination
			// size of 3, "abcde" becomes "abc"; with 3 and 5, "ab " becomes "ab   ".
			if(srcSizeInChars != dstSizeInChars){
				StringBuilder adjData = new StringBuilder();
				for(int i = 0; i < getVecSize(); i++){
					CellElement curr = _cells.get(i);
					if(curr.isNull){
						for(int j = 0; j < dstSizeInChars; j++)
							adjData.append((char)0);
						// Each cell's data is taken from its own slot in the rebuilt buffer, at i
						// times the new size.
						curr.data = adjData.toString().substring(i*dstSizeInChars,i*dstSizeInChars+dstSizeInChars);
					}
					else
					if (srcSizeInChars > dstSizeInChars){
						curr.data = curr.data.substring(0, dstSizeInChars);
						adjData.append(curr.data);
					}
					else{
						adjData.append(curr.data);
						for(int j = curr.data.length(); j < dstSizeInChars; j++){							
							adjData.append(' ');
						}
						curr.data = adjData.toString().substring(i*dstSizeInChars,i*dstSizeInChars+dstSizeInChars);
					}
				}
				_dataBuf = adjData;
			}
		}
		// Doubled for UNICODE, as the constructors do, so _cellSize stays in storage units.
		long newSize = field.getVecCellsSize();		
		_cellsAttr = field.getCellsType();
		if (_cellsAttr == StorageAttribute_Class.StorageAttribute.UNICODE)
			newSize *= 2;
		_cellSize = newSize;		
		_cellsDefaultVal = field.getCellDefualtValue();
		_cellsIsNullDefault = field.isNullDefault();
		_allowNull = field.NullAllowed();
		// Keeps the flat string in step with the adjusted members.
		_originalflatData = toString();
	}

///////////////////////////////////Private Methods///////////////////////////////////////////////////	
	
	private String buildHeadersString() {
		// Layout: "mgbtMGVEC,5,1,<type>,<size>,<default>,<null default>,<allow
		// null>,<size>,<count>,<blob flag>,", plus "0," for blob cells; init reads the fields back
		// in this order.
		String res = BLOB_TABLE_STR;
		res += VECTOR_STR + "," + VERSION + "," + 1 + "," + (char)_cellsAttr.getValue() + ",";
		res += _cellSize + ",";
		
		String def = "";
		if(_cellsDefaultVal != null){
			if (_cellsAttr == StorageAttribute_Class.StorageAttribute.NUMERIC || _cellsAttr == StorageAttribute_Class.StorageAttribute.DATE ||
					_cellsAttr == StorageAttribute_Class.StorageAttribute.TIME){
				// NUMERIC, DATE and TIME defaults are held as hex and written as bytes.
				def += Record.byteStreamToString(_cellsDefaultVal);
			}
			else
				def = _cellsDefaultVal;
		}
		
		// Pads the default with spaces to the cell size; when the default is already as long or
		// longer, nothing is added.
		def += getEmptyString(_cellSize - def.length());
		res += def + "," + (_cellsIsNullDefault ? "1" : "0") + ",";
		res += (_allowNull ? "1" : "0") + "," + _cellSize + "," + _cells.size() + ",";
		res += (_cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB
				|| _cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) ? "1" : "0";
		res += ",";
		if (_cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB || _cellsAttr == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
			{res += "0" + ",";}
		return res;
	}


	/**
	 * Fills a null data slot or an empty blob struct with zero chars.
	 */
	private String getNullString(long size) {
		StringBuilder res = new StringBuilder();
			for (long i = 0; i < size; i++)
				res.append((char)0);		
		return res.toString();
	}

	private String getEmptyString(long size) {
		StringBuilder res = new StringBuilder();
		for (long i = 0; i < size; i++)
			res.append(' ');
		return res.toString();
	}

	/**
	 * Writes "size,prefix,content;" for each cell and a final comma; a null cell writes size 0 and
	 * empty content.
	 */
	private String getBlobsBuf() {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < _cells.size(); i++) {
			String data = "";
			int blobSize = 0;
			CellElement curr = _cells.get(i);
			if(curr.data != null){
				data = curr.data;
				blobSize = data.length();
			}
			res.append(blobSize);
			res.append("," + curr.blobFieldPrefix + "," + data + ";");
		}
		return res + ",";
	}

	//static part 

	static public boolean validateBlobContents(String blob) {
		boolean regionMatches;
		try {
			int start = BlobType.blobPrefixLength(blob);
			regionMatches = blob.regionMatches(true, start, BLOB_TABLE_STR + VECTOR_STR, 0, (int)(BLOB_TABLE_STR_LEN + VECTOR_STR_LEN));
		} catch (Exception e) {
			e.printStackTrace();
			regionMatches = false;
		}
		return regionMatches;
	}

	static public StorageAttribute_Class.StorageAttribute getCellsAttr(String blob) throws Exception {
		try {
		if(!validateBlobContents(blob)) throw new Exception("in static getCellsAttr the blob is in the wrong format");
			StringTokenizer tokens = new StringTokenizer(blob.substring(BlobType.blobPrefixLength(blob)),",");
			tokens.nextToken();
			tokens.nextToken();
			tokens.nextToken();
			// The type is the fourth field, after the tag token, the version and the constant "1".
			return com.torrazo.util.StorageAttribute_Class.StorageAttribute.forValue(tokens.nextToken().charAt(0));
		} catch (Exception e) {
			throw new Exception("in static getCellsAttr the blob is in the wrong format");
		}

	}

	/**
	 * Returns Integer.MAX_VALUE for blob cells or when the header cannot be read, and otherwise
	 * the stored fifth field, which is doubled for UNICODE.
	 */
	static public long getCellSize(String blob) {
		long l = Integer.MAX_VALUE;
		try {
			com.torrazo.util.StorageAttribute_Class.StorageAttribute cellsType = getCellsAttr(blob);
			if (cellsType != com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB && cellsType != com.torrazo.util.StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
				String[] tokens = StrUtil.tokenize(blob.substring(BlobType.blobPrefixLength(blob)),",");
				l = Long.parseLong(tokens[4]);
			}
		} catch (Exception e) {

		}
		return l;
	}

	static public long getVecSize(String blob) throws Exception {
		try {
		if ( !validateBlobContents(blob))
			throw new Exception("in static getVecSize the blob is in the wrong format");
			int pos = BlobType.blobPrefixLength(blob);
			String[] tokens = StrUtil.tokenize(blob.substring(pos),",");
			// Skips the first five fields so that pos lands on the fixed-width default region.
			pos += tokens[0].length()+1;
			pos += tokens[1].length()+1;
			pos += tokens[2].length()+1;
			pos += tokens[3].length()+1;
			pos += tokens[4].length()+1;
			String cellsSize = tokens[4];
			// The default region is as long as the stored cell size; after it, the count is the
			// fourth field, following the null default, allow null and size fields.
			pos += Integer.parseInt(cellsSize)+1;
			tokens = StrUtil.tokenize(blob.substring(pos),",");
			return Long.parseLong(tokens[3]);
		} catch (Exception e) {
			throw new Exception("in static getVecSize the blob is in the wrong format");
		}

	}

	/**
	 * Gets flat data and checks whether it contains a vector of alpha (or memo) cells; in such case each cell, and the default value,
	 * is cut to the cell size defined in the header. If it is not alpha or not vector data the method returns the original data.
	 */
	public static String adjustAlphaStringsInFlatData(String srcBlob) {
		try {
			if (validateBlobContents(srcBlob)) {
				StringBuffer destBuf = new StringBuffer();

				int pos = BlobType.blobPrefixLength(srcBlob);
				// The blob prefix is copied unchanged.
				String strToken = srcBlob.substring(0, pos);
				destBuf.append(strToken);

				StringTokenizer tokens = new StringTokenizer(srcBlob.substring(pos),",");
				// move few fields
				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1;
				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1;

				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1;
				// check if it is alpha (or memo, this type is treated the same as alpha)

				strToken = tokens.nextToken();
				// Only ALPHA and MEMO vectors are rewritten; for any other type the original
				// string is returned.
				if (strToken.charAt(0) == StorageAttribute_Class.StorageAttribute.ALPHA.ordinal() || strToken.charAt(0) == StorageAttribute_Class.StorageAttribute.MEMO.ordinal()) {
					/*
					 * Now it is alpha, need to trim each cell by its length
					 */
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;
					// get cellsDefaultVal

					strToken = tokens.nextToken();
					int cellSize = Integer.parseInt(strToken);
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;
					strToken = srcBlob.substring(pos, pos + cellSize);
					// The default region is cut with UtilStrByteMode.leftB to the cell size before
					// it is copied.
					destBuf.append(UtilStrByteMode.leftB(strToken, cellSize) + ",");
					pos += cellSize + 1;

					tokens = new StringTokenizer(srcBlob.substring(pos),",");
					strToken = tokens.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;
					strToken = tokens.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;
					strToken = tokens.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;
					strToken = tokens.nextToken();
					int vecSize = Integer.parseInt(strToken);
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					strToken = tokens.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					// Cells are copied back to back, each passed through leftB with the cell size;
					// any exception in this method returns the original string.
					for (int i = 0; i < vecSize; i++) {
						destBuf.append(UtilStrByteMode.leftB(srcBlob.substring(pos, pos + cellSize), cellSize));
						pos += cellSize;
					}
					// append data beyond cells data
					strToken = srcBlob.substring(pos);
					destBuf.append(strToken);
					String destBlob = destBuf.toString();
					srcBlob = destBlob;
				}
			}
		} catch (Exception e) {
		}
		return srcBlob;
	}

	

	/**
	 * Returns true when the four chars right after the blob prefix equal the table tag; on any
	 * exception it returns false.
	 */
	protected boolean isUnicode(String flatData) {
		boolean z = false;
		try {
			int start = BlobType.blobPrefixLength(flatData);
			if (flatData.substring(start, (int)(start + BLOB_TABLE_STR_LEN)).compareTo(BLOB_TABLE_STR) == 0)
				z = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}
}

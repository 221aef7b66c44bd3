package com.torrazo.unipaas.management.data;

import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

public class DcValues implements IReferencedObject {

	private int _id; // dcValues id
	public static final int EMPTY_DCREF = -2;
	public static final int NOT_FOUND = -999999; // arbitrary value which not
													// exists in _linkVals
	private StorageAttribute _type;
	private String _dispVals[];
	private String _linkVals[];
	private NUM_TYPE _numVals[]; // numeric form of the link values
	private Boolean _nullFlags[];
	private boolean _isNumericType;

	private int _refCount;

	// ///////////////////////////////////////////////////////////////////////////
	public DcValues(boolean isEmptyChoice, boolean isEmptyChoiceForVec) {
		_id = 0;
		if (isEmptyChoice)
			_id = DcValues.EMPTY_DCREF;
		_isNumericType = false;
	}


	// ///////////////////////////////////////////////////////////////////////////
	public StorageAttribute getAttr() {
		return _type;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final void setType(StorageAttribute type) {
		this._type = type;
		if (_type == StorageAttribute.MEMO)
			_type = StorageAttribute.ALPHA;
		if (_type == StorageAttribute.NUMERIC
				|| _type == StorageAttribute.DATE
				|| _type == StorageAttribute.TIME)
			_isNumericType = true;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public void setID(int newID) {
		_id = newID;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public void setDisplayValues(final String[] values) {
		if (values != null)
			_dispVals = values.clone();
		else
			_dispVals=null;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public void setLinkValues(final String[] values) {
		if (values != null)
			_linkVals = values.clone();
		else
			_linkVals=null;
		setNumericVals();
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final void setNullFlags(final Boolean[] flags) {
		if (flags != null)
			_nullFlags = flags.clone();
		else
			_nullFlags=null;
	}

	// ///////////////////////////////////////////////////////////////////////////
	private final void setNumericVals() {
		if (_isNumericType && _linkVals != null) {
			_numVals = new NUM_TYPE[_linkVals.length];
			for (int j = 0; j < _linkVals.length; j++)
				_numVals[j] = new NUM_TYPE(_linkVals[j]);
		} else
			_numVals = null;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final int getId() {
		return _id;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final String[] getDispVals() {
		return _dispVals;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public String[] getLinkVals() {
		return _linkVals;
	}

	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * @param mgVal the value to look for
	 * @param isVectorValue whether mgVal is a vector
	 * @param isNullValue whether to look for the null entry
	 * @param extraLinkVals link values searched before the own ones
	 * @param extraNums numeric values searched before the own ones
	 * @param brkIfComma whether to split mgVal at commas
	 * @return array of index of value in linkVal
	 * @throws Exception
	 */
	public final int[] getIndexOf(String mgVal, boolean isVectorValue, boolean isNullValue, String[] extraLinkVals, NUM_TYPE[] extraNums, boolean brkIfComma) throws Exception {
        int idx = NOT_FOUND;
        int[] inxArr=null;
        
	      int firstFitIdx = NOT_FOUND;
	        int firstFitMatchLength = -1;
	        String linkVals[] = null;
	        NUM_TYPE numVals[] = null;

		if (isNullValue) {
	           inxArr = new int[] {NOT_FOUND};

            for (int i = 0; _nullFlags != null && i < _nullFlags.length; i++)
                if (_nullFlags[i] == true) {
                    idx = i;
                    break;
                }
            inxArr[0]=idx;
            return inxArr; //Note: here we return (otherwise, idx will be returned at the end of the method)
        }

		NUM_TYPE ctrlNumVal = null;
		String tmpMgVal = "";
		int iCtr = 0;
		String[] mgVals;

		if (!isVectorValue) {
			if(brkIfComma){ //multiselect- split if we got comma seperated values
				mgVals = mgVal.split("[,]", -1);
			}
			else{
				mgVals = new String[1];
				mgVals[0] = mgVal;
			}
			
		} else {
			VectorType vector = new VectorType(mgVal);
			mgVals = vector.GetCellValues();
		}
		
		String trimmedMgVal = "";
		
		inxArr = new int[mgVals.length];
		
		while (iCtr < mgVals.length) {
			idx = NOT_FOUND;
			tmpMgVal = mgVals[iCtr];
			if (_isNumericType || extraNums != null) {
				try {
					ctrlNumVal = new NUM_TYPE(tmpMgVal);
					trimmedMgVal = tmpMgVal;
				} catch (IndexOutOfBoundsException e) {// if the input value can't transform to numeric
					// type value then it does not match to the link value
					inxArr=new int[] {NOT_FOUND};
					break;
				}

			}
			else{
				ctrlNumVal = null;
				
				trimmedMgVal = StrUtil.rtrim(tmpMgVal);
			}
			
			// in case we don't find a matching value, but there is a value
			// that partially matches (up to
			// some length), we'll remember the index of the value that has the
			// longest/biggest partial match.
			firstFitIdx = NOT_FOUND;
			firstFitMatchLength = -1;
			
			int start;
			for (int i = 0; i < 2 && idx == NOT_FOUND; ++i) {
				switch (i) {
				case 0:
					linkVals = extraLinkVals;
					numVals = extraNums;
					start = 0;
					break;
				default:
					if (!_isNumericType && numVals == null) { // run on alpha type values
						start = linkVals == null ? 0 : linkVals.length;
					} else {
						start = numVals == null ? 0 : numVals.length;
						
					}
					linkVals = _linkVals;
					numVals = _numVals;
					break;

				}

				if (linkVals != null) {
					for (int j = 0; j < linkVals.length && idx == NOT_FOUND; ++j) {
						if (!_isNumericType && numVals == null) { // run on alpha type values
							if (tmpMgVal.length() > 0) {
								if (linkVals[j].equals(tmpMgVal) ||
										(trimmedMgVal.length() > 0 && StrUtil.rtrim(linkVals[j]).equals(trimmedMgVal))) {
									idx = j + start;
									break;
								} else if (trimmedMgVal.length() == 0 && StrUtil.rtrim(linkVals[j]).length() == 0) {
									idx = j + start;
									break;
								} else if (idx == NOT_FOUND) {
									if (trimmedMgVal.length() > 0) {
										int matchLength = Math.min(
												trimmedMgVal.length(),
												linkVals[j].length());

										String desiredComparedStr = trimmedMgVal.substring(0, matchLength);
										if (desiredComparedStr.length() > 0
												&& linkVals[j].startsWith(desiredComparedStr) && matchLength > firstFitMatchLength) {
											firstFitMatchLength = matchLength;
											firstFitIdx = j + start;
										}
									}
								}
							}
						} else {
							if (NUM_TYPE.num_cmp(ctrlNumVal, numVals[j]) == 0 || tmpMgVal == linkVals[j] || tmpMgVal.equals(linkVals[j])) {
								idx = j + start;
								break;
							}
						}
					}
				}
			}
			
			if (idx == NOT_FOUND)
				idx = firstFitIdx;
			inxArr[iCtr]=idx;
			iCtr++;
		}
		
		return inxArr;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final String getLinkValue(int index) {
		String lnkVal = null;
		if (_linkVals != null)
			lnkVal = _linkVals[index];
		return lnkVal;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final boolean isNull(int index) {
		return (_nullFlags == null ? false : _nullFlags[index]);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// reference counting
	// ///////////////////////////////////////////////////////////////////////////
	public final void addReference() {
		_refCount++;
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final void removeReference() throws Exception {
		_refCount--;
		if (_refCount < 0) {
			throw new Exception("in dcVals.decrease() references count is less than zero"); 
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	public final boolean hasReferences() {
		return _refCount > 0;
	}

    public String toString()
    {
        return String.format("{DCValues %s, %d refs}", Integer.toHexString(_id), _refCount);
    }
   
}

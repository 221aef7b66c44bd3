package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.unipaas.Events;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;

public class ValidationDetails
{
	private FieldValidator _fieldValidator;
	private String _oldvalue; // without mask
	private String _val; // without mask
	private String _range;
	private MgControlBase _control;
	private boolean _validationFailed;
	private StringBuilder _pictureReal; // with '#' for digit positions
	private StringBuilder _pictureEnable; // '0' for digit and sign positions, '1' for fixed characters
	private ArrayList<String> _discreteRangeValues;
	private ArrayList<String> _continuousRangeValues;
	private PIC _picData;
	private boolean _isNull; // if a variable has nullable default setting and is programmatically set to null.
	
	/**
	 * 
	 * @param oldvalue
	 * @param val
	 * @param range
	 * @param pic
	 * @param control
	 */
	public ValidationDetails(String oldvalue, String val, String range,
	 						 PIC pic, MgControlBase control)
	{
		this();
		_picData = pic;
		_oldvalue = oldvalue;
		_val = val;
		_range = range;
		_control = control;

		switch (_picData.getAttr())
		{
			case NUMERIC:
				_pictureReal = new StringBuilder(_picData.getMaskSize());
				_pictureEnable = new StringBuilder(_picData.getMaskSize());
				getRealNumericPicture();
				break;
			case ALPHA:
			case DATE:
			case TIME:
			case BLOB:
			case BLOB_VECTOR:
			case UNICODE:
				break;
			case BOOLEAN:
				if (_range == null)
					_range = "True,False";
				break;
			default:
				Events.writeExceptionToLog("ValidationDetails.ValidationDetails: There is no type "
						   + _picData.getAttr());
		}
		if (_range != null)
			fillRange();
	}

	/**
	 * Constructor
	 * @param range
	 */
	public ValidationDetails(String range)
	{
		this();
		_range = range;
		if (_range != null)
			fillRange();
	}

	/**
	 * Constructor
	 * @param vd
	 */
	public ValidationDetails(ValidationDetails vd)
	{
		this();

		_oldvalue = vd.getOldValue();
		_val = vd._val;
		_range = vd.getRange();
		_control = vd.getControl();
		_validationFailed = false;

		if (vd._pictureReal != null)
			_pictureReal = new StringBuilder(vd._pictureReal.toString());
		if (vd._pictureEnable != null)
			_pictureEnable = new StringBuilder(vd._pictureEnable.toString());

		if (vd.getDiscreteRangeValues() != null)
			_discreteRangeValues = vd.CloneDiscreteRangeValues();
		if (vd.getContinuousRangeValues() != null)
			_continuousRangeValues = vd.CloneContinuousRangeValues();
		_picData = vd.getPIC();
		_isNull = vd.getIsNull();
	}

	/**
	 * private Constructor
	 */
	private ValidationDetails ()
	{
		_fieldValidator = new FieldValidator();
		_discreteRangeValues = null;
		_continuousRangeValues = null;
	}

	/**
	 * get validationFailed
	 * @return
	 */
	public boolean ValidationFailed()
	{
		return _validationFailed;
	}

	/**
	 * calculates the real numeric picture in this field by the given pic
	 */
	private void getRealNumericPicture()
	{
		String mask = _picData.getMask();
		int dec_ = _picData.getDec();
		int whole_ = _picData.getWholes();
		boolean decimal_ = _picData.withDecimal();
		boolean dec_pnt_in_first = _picData.decInFirstPos();
		boolean isNegative = _picData.isNegative();
		boolean isFirstPic_N = true;
		// if there is the decimal point symbol (and used with picture) ignore the WithDecimalChar property.
		boolean isPointInserted = false;

		for (int i = 0; i < _picData.getMaskSize(); i++)
		{
			char currChar = mask.charAt(i);
			switch (currChar)
			{
				case 4: // numeric position in the mask
					if(isFirstPic_N)
					{
						if (isNegative)
							setPictures('-','0');
						if(dec_pnt_in_first)
						{
							if (decimal_)
								setPictures('.','1');
							else
								setPictures('.','1');
							isPointInserted = true;
						}
						else if (whole_ > 0)
						{
							whole_--;
							setPictures('#','0');
						}
						isFirstPic_N = false;
					}
					else
					{
						if (decimal_)
						{
							if (whole_ > 0)
							{
								whole_--;
								setPictures('#','0');
							}
							else if (whole_ == 0 && !isPointInserted)
							{
								setPictures('.','1');
								isPointInserted = true;
							}
							else if (dec_ > 0)
							{
								dec_--;
								setPictures('#','0');
							}
						}
						else
						{
							if (whole_ > 0)
							{
								whole_--;
								setPictures('#','0');
							}
						}
					}
					break;
				default:
					setPictures(currChar,'1');
					break;
			}
		}
	}

	/**
	 * Fill the discreteRangeValues and continuousRangeValues fields
	 */
	private void fillRange()
	{
		// delete escape character
		_range = StrUtil.makePrintableTokens(_range, (char)2);

		// split the range by unescaped ',' delimiters
		int from = 0;
		int prev = 0;
		while (true)
		{
			from = findDelimeter(from, ",", _range);
			if (from == -1 || prev >= _range.length())
				break;
			rangeForms(_range.substring(prev, from));
			from++;
			prev = from;
		}
		if (prev < _range.length())
			rangeForms(_range.substring(prev));

		if (_discreteRangeValues != null)
			StrUtil.makePrintableTokens(_discreteRangeValues, (char)3);
		if (_continuousRangeValues != null)
			StrUtil.makePrintableTokens(_continuousRangeValues, (char)3);
	}

	/**
	 * Fills the discreteRangeValues or continuousRangeValues fields with the give string
	 * @param found
	 */
	private void rangeForms(String found)
	{
		String val;

		int minus = findDelimeter(0,"-",found);
		if (minus == -1)
		{
			// there is no minus sign in this token
			int todel = 0;
			while (todel < found.length())
			{
				todel = findDelimeter(todel,"\\",found);
				if (todel == -1)
					break;
				found = found.substring(0, todel) + found.substring(todel + 1);
				todel += 1;
			}
			if (_discreteRangeValues == null)
				_discreteRangeValues = new ArrayList<String>();
			_discreteRangeValues.add(DotNetToJavaStringHelper.trimStart(found, null));
		}
		else
		{
			for (int i = 0; i < 2; i++)
			{
				if (i == 0)
					val = found.substring(0,minus);
				else
				{
					minus++;
					// ignore spaces after minus sign
					while (minus < found.length() && found.charAt(minus) == ' ')
						minus++;
					val = found.substring(minus);
				}
				val = deleteChar("\\",val);

				if (_continuousRangeValues == null)
					_continuousRangeValues = new ArrayList<String>();
				_continuousRangeValues.add(val);
			}
		}
	}

	/**
	 * Delete given sign from the given string
	 * @param delete
	 * @param from
	 * @return
	 */
	private String deleteChar(String delete, String from)
	{
		// you must write "\\" because Java safes this char
		int index = 0;
		while (true)
		{
			index = from.indexOf(delete,index);
			if (index == -1) break;
			from = from.substring(0,index) + from.substring(index + delete.length());
		}
		return from;
	}

	/**
	 * Returns the index of the first delimeter not preceded by '\', or -1
	 * @param start
	 * @param delim
	 * @param str
	 * @return
	 */
	private int findDelimeter(int start, String delim, String str)
	{
		int found = str.indexOf(delim,start);
		while (found < str.length() && found > 0 && str.charAt(found - 1) == '\\')
			found = str.indexOf(delim, found + 1);
		return found;
	}

	/**
	 * The function appends values to both the _pictureEnable and-pictureRealfields.
	 * @param Real
	 * @param Enable
	 */
	private void setPictures(char Real, char Enable)
	{
		_pictureEnable.append(Enable);
		_pictureReal.append(Real);
	}

	public void setValue(String val)
	{
		_val = val;
	}

	public void setOldValue(String oldvalue)
	{
		_oldvalue = oldvalue;
	}

	protected void setRange(String range)
	{
		_range = range;
	}

	protected void setValidationFailed(boolean val)
	{
		_validationFailed = val;
	}
	
	protected void setNull(boolean isNull_)
	{
		_isNull = isNull_;
	}

	/**
	 * trims the value if needed and returns it
	 */
	public String getDispValue()
	{
		int minimumValueLength = _picData.getMinimumValueLength();

		// if the value length is longer then the minimum value length, trim trailing spaces of the extra part
		if(_val.length() > minimumValueLength)
		{
			String str = _val.substring(minimumValueLength);
			_val = _val.substring(0, minimumValueLength);	
			_val += StrUtil.rtrim(str);
		}

		return _val;
	}

	protected String getOldValue() { return _oldvalue; }

	protected StorageAttribute_Class.StorageAttribute getType() { return _picData.getAttr(); }
	
	protected String getPictureReal() { return _pictureReal.toString(); }

	protected String getPictureEnable() { return _pictureEnable.toString(); }

	protected boolean getIsNegative() { return _picData.isNegative(); }

	protected boolean getIsPadFill() { return _picData.padFill(); }

	protected char getPadFillChar() { return _picData.getPad(); }

	protected boolean getIsZeroFill() { return _picData.zeroFill(); }

	protected char getZeroFillChar() { return _picData.getZeroPad(); }

	protected String getNegativeSignPref() { return _picData.getNegPref_(); }

	public ArrayList<String> getDiscreteRangeValues()
	{
		return _discreteRangeValues;
	}

	public ArrayList<String> getContinuousRangeValues()
	{
		return _continuousRangeValues;
	}

	protected String getRange() { return _range; }

	protected MgControlBase getControl() { return _control; }

	protected PIC getPIC() { return _picData; }

	public boolean getIsNull() { return _isNull; }

	/**
	 * Calls to checkVal() function
	 * @return
	 */
	public ValidationDetails evaluate() throws Exception 
	{
		return _fieldValidator.checkVal(this);
	}

	/**
	 * 
	 * @return a copy of the discrete range values
	 */
	private ArrayList<String> CloneDiscreteRangeValues()
	{
		ArrayList<String> clone = new ArrayList<String>();
		clone.addAll(_discreteRangeValues);
		return clone;
	}

		/**
	 * 
	 * @return a copy of the continuous range values
	 */
	private ArrayList<String> CloneContinuousRangeValues()
	{
		ArrayList<String> clone = new ArrayList<String>();
		clone.addAll(_continuousRangeValues);
		return clone;
	}
}

package com.torrazo.unipaas.management.gui;

import android.view.View;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums.ControlType;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.util.DateUtil;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.UtilStrByteMode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class FieldValidator {

	private ValidationDetails     _valDet = null;
	private String 				 _oldvalue = null, _newvalue = null, _picture = null, _picture_enable = null, _picture_real = null ;
	private IEnvironment          _environment = Manager.getEnvironment();
	private String                _decimal = _environment.GetDecimal() + "";
	private boolean               _is_pm = false;

	protected FieldValidator()	{
	}

	protected ValidationDetails checkVal(ValidationDetails valDet) throws Exception
	{
		_picture_enable=null;
		_picture_real=null;
		_oldvalue=null;_newvalue=null;
		init(valDet);

		valDet.setValidationFailed(false);

		boolean mod_in_quequ;

		MgControlBase ctrl=valDet.getControl();
		mod_in_quequ =ctrl.checkProp(PropInterface.PROP_TYPE_MODIFY_IN_QUERY,false,ctrl.getDisplayLine(false));


		if((ctrl.getTask().getMode()=='E') && !mod_in_quequ){
			valDet.setValue(_oldvalue);
		}

		else
		if( (ctrl.getType() == ControlType.CTRL_TYPE_RADIO ) ||
				(ctrl.getType() == ControlType.CTRL_TYPE_CHECKBOX)  ||  (ctrl.getType() == ControlType.CTRL_TYPE_TAB)  ||
				ctrl.isSelectionCtrl() ){

				boolean retval=false;
				try{
					if (ctrl.getType() == ControlType.CTRL_TYPE_CHECKBOX){
						retval= ctrl.isNullValue(_newvalue);
						valDet.setNull(retval);
					}
					if(_newvalue!=null && ctrl.isSelectionCtrl())
					{
						int idx = Integer.parseInt(_newvalue);
						if (ctrl.isChoiceNull(idx))
						{
							retval = true;
							valDet.setNull(retval);
						}
					}
				}
				catch(Exception e)
				{
				}
				valDet.setValue(_newvalue);
		}
		else
		{
			if(ctrl.getDataType() != StorageAttribute.ALPHA && ctrl.getDataType() != StorageAttribute.UNICODE
					&& ctrl.getDataType() != StorageAttribute.BLOB && (_newvalue.trim().length()==0 ||
											(ctrl.getDataType() == StorageAttribute.DATE && valDet.getIsZeroFill()  && isAllBlanks(_newvalue)))){

				String dispDefValue = null;

				Field field = ctrl.getField();
				String defValue = field.getDefaultValue();

				if (field.isNullDefault()){
					valDet.setNull(true);
					dispDefValue = field.getNullDisplay();

					// JPN date : get null display as pic
	                if (DotNetToJavaStringHelper.isNullOrEmpty(dispDefValue) && ctrl.getDataType() == StorageAttribute.DATE )
	                        dispDefValue = DisplayConvertor.getInstance().mg2disp(defValue, valDet.getRange(), valDet.getPIC(), field.getTask().getCompIdx(), false);
				}

				if (dispDefValue == null)
	                        dispDefValue = DisplayConvertor.getInstance().mg2disp(defValue, valDet.getRange(), valDet.getPIC(), field.getTask().getCompIdx(), false);

				if(!field.isNullDefault() && (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null))
					_newvalue = dispDefValue;
				else{
					valDet.setValue(dispDefValue);
					return valDet;
				}
			}

			// validate only a value that was changed or modified by the user
			if ( ! StrUtil.rtrim(_newvalue).equals(StrUtil.rtrim(_oldvalue)) || ctrl.getModifiedByUser()){
				try{
					switch (valDet.getType())
					{
						case ALPHA:
						case UNICODE:
						{
							valDet.setValue(checkAlphaField());
						}
						break;

						case NUMERIC:
						{
							_picture_real = valDet.getPictureReal();
							_picture_enable = valDet.getPictureEnable();
							checkNumericPicture();
							valDet.setValue(checkNumericField());
						}
						break;
						case DATE:
						{
							valDet.setValue(checkDateField());
						}
						break;
						case TIME:
						{
							valDet.setValue(checkTimeField());
						}
						break;
						case BOOLEAN:
						{
							valDet.setValue(checkLogicalField());
						}
						break;

						case BLOB:
						case BLOB_VECTOR:
						{
							valDet.setValue(_newvalue);
						}
						break;

						default:
							Events.writeExceptionToLog("FieldValidator.checkVal: Type of the field " + valDet.getType());
							break;
					}
				}
				catch(WrongFormatException goBack)
				{
					valDet.setValue(_oldvalue);
					setValidationFailed(true);
					if(!goBack.getType().equals(MsgInterface.STR_RNG_TXT))
						{printMessage(goBack.getType(), false); setValidationFailed(true);}
					else
						printMessage(MsgInterface.STR_RNG_TXT, true);
				}
			}
		}
		return valDet;
	}

	// checkVal supports both ALPHA and UNICODE and this method can be used for both of them
	private String checkAlphaField() throws Exception
	{

		// first of all check type of declared validated field
		// if field have type UNICODE, this code don't check special cases for locale DBCS
		boolean IsAttrAlpha=false;
		if (_valDet.getType() == StorageAttribute.ALPHA)
			IsAttrAlpha=true;

		// if _newvalue is an empty string,ValidationFailed is set to false
		if (_newvalue.length() == 0 && _valDet.getContinuousRangeValues() == null && _valDet.getDiscreteRangeValues() == null) {
			setValidationFailed(false);
			return _newvalue;
		}

		// check and cut the value for DBCS locale and ALPHA type
		if (IsAttrAlpha && UtilStrByteMode.isLocaleDefLangDBCS())
		{
			// calculate by bytes, since there are 'in 2 characters' string are possible
			int pic_len_b;
			pic_len_b=UtilStrByteMode.lenB(_picture);
			if (UtilStrByteMode.lenB(_newvalue)> pic_len_b)
				_newvalue = UtilStrByteMode.leftB(_newvalue, pic_len_b);
		}
		else
		{
			// check and cut the value for non DBCS locales or for UNICODE type
			if(_newvalue.length() > _picture.length())
				_newvalue = _newvalue.substring(0, _picture.length());
		}

		StringBuilder newbuffer = new StringBuilder();
		boolean isNeedCheckPicT=false;

		// first cycle: required for checking symbols at the beginning for the input string
		// for DBCS locale char can occupy in memory should 2 byte: take in account this case
		for (int i=0,currPicture=i ; i<_newvalue.length() && currPicture<_picture.length() ; )
		{
			if (!isNeedCheckPicT && _picture.charAt(currPicture) == '\u001d')
				isNeedCheckPicT=true;

			// check this character corresponds to positional directives or not
			if (!isAlphaPositionalDirective(_picture.charAt(currPicture)) && _newvalue.charAt(i) == _picture.charAt(currPicture))
			{
				// append next fixed char
				newbuffer.append(_picture.charAt(currPicture));
				i++;
				currPicture++;
				continue;
			}

			if (!isAlphaPositionalDirective(_picture.charAt(currPicture)) && _newvalue.charAt(i) != _picture.charAt(currPicture))
			{
				// append next fixed char
				newbuffer.append(_picture.charAt(currPicture));
				currPicture++;
				continue;
			}

			// if symbol corresponds to input char
			if (isAlphaPositionalDirective(_picture.charAt(currPicture)) && isPossibleAlphaLetter(i,currPicture))
			{
				if (UtilStrByteMode.isLocaleDefLangDBCS() )
				{
					// check next char is two bytes character
					// check type because the UNICODE type is declared
					String strNewValOneChar = _newvalue.substring(i, i+1);
					if (UtilStrByteMode.lenB(strNewValOneChar) == 2)
					{
						// check some special symbol errors - second half of DBCS.
						if (_picture.charAt(currPicture) == '\u001f')
							throw new WrongFormatException(MsgInterface.STR_ERR_PIC_S);

						// char can occupy in memory should 2 bytes
						// for ALPHA data type need check next PIC directive
						if (IsAttrAlpha)
						{
							if (currPicture+1 < _picture.length())
							{
								if (isAlphaPositionalDirective(_picture.charAt(currPicture+1)) && isPossibleAlphaLetter(i,currPicture+1))
								{
									newbuffer.append(_newvalue.charAt(i));
									i++;
									currPicture+=2;
									continue;
								}
								else
								{
									newbuffer.append(' ');
									currPicture++;
									continue;
								}
							}
							else
							{
								newbuffer.append(' ');
								currPicture++;
								continue;
							}
						}
						else
						{
							newbuffer.append(_newvalue.charAt(i));
							i++;
							currPicture++;
							continue;
						}
					}
					else if (_picture.charAt(currPicture) == '\u001c' ||
							 _picture.charAt(currPicture) == '\u001e') {
						// a one byte character is not allowed for these directives
						throw new WrongFormatException(MsgInterface.STR_ERR_PIC_J);
					}
					else {
						// if value occupy one byte all OK
						newbuffer.append(_newvalue.charAt(i));
						i++;
						currPicture++;
						continue;
					}
				}

				// if symbol corresponds to input char
				newbuffer.append(_newvalue.charAt(i));
				i++;
				currPicture++;
			}
			else
			{
				// if char that comes from user was wrong, fill it by space
				newbuffer.append(' ');
				currPicture++;

				// char that comes from user was wrong, error must be raised
				// except for the buttons
				MgControlBase ctrl = _valDet.getControl();
				if(_valDet.getControl() != null)
				{
					if(ctrl.getType() != ControlType.CTRL_TYPE_BUTTON )
					{
						throw new WrongFormatException(MsgInterface.STR_ERR_NUM);
					}
				}
			}
		}

		_newvalue = newbuffer.toString();

		// second cycle: check for "use alpha format" with picture 'T'
		// if attribute is ALPHA and use alpha format is enabled
		// then string length take in 2 times more - in DBCS presentation

		// case AT
		if (isNeedCheckPicT)
		{
			int newvalue_len = _newvalue.length();
			int newvalue_lenB = UtilStrByteMode.lenB(_newvalue);

			// the string must be all one byte or all two byte characters
			if (newvalue_len != newvalue_lenB && newvalue_len*2 != newvalue_lenB)
				throw new WrongFormatException(MsgInterface.STR_ERR_PIC_T);
		}

		// check value that it lies in range
		if (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null)
		{
			_newvalue = fillAlphaByRange(_valDet.getContinuousRangeValues(), _valDet.getDiscreteRangeValues());
		}

		return _newvalue;
	}

	private boolean isPossibleAlphaLetter (int indexInput, int indexPicture)
	{
		boolean result = true;
		switch (_picture.charAt(indexPicture))
		{
			case '\u0001':
			case '\u001c':
			case '\u001d':
			case '\u001e':
			case '\u001f':
				break;
			case '\u0002':
			{
				char upper = Character.toUpperCase(_newvalue.charAt(indexInput));
				if (upper != _newvalue.charAt(indexInput))
					changeStringInside(upper + "", indexInput);
			}
			break;

			case '\u0003':
			{
				char lower = Character.toLowerCase(_newvalue.charAt(indexInput));
				if (lower != _newvalue.charAt(indexInput))
					changeStringInside(lower + "", indexInput);
			}
			break;

			case '\u0004':
			{
				char number = _newvalue.charAt(indexInput);

			    if (UtilStrByteMode.isDigit(number)||Character.isWhitespace(number)||UtilStrByteMode.asNumeric(number)) { } else
			    {
			    	Events.writeErrorToLog( "Bad Alpha value. Should be number only on place Num. " + indexInput);
			    	result = false;
			    }
			}
			break;

			// if nothing suits
			default:
				Events.writeErrorToLog("FieldValidator.isPossibleAlphaLetter: illegal Char Directive: "
								+ (int) _picture.charAt(indexPicture) + " for " + _newvalue.charAt(indexInput));
				result = false;
				break;
		}
		return result;
	}

	private String fillAllAlpha ()
	{
		StringBuilder buffer = new StringBuilder(_picture.length());

		buffer.append(_newvalue);

		// for DBCS locale and ALPHA data type
		if (UtilStrByteMode.isLocaleDefLangDBCS() && _valDet.getType() == StorageAttribute.ALPHA )
		{
			int intNewvalueLenB = UtilStrByteMode.lenB(_newvalue);
			String strBuiedPicture = UtilStrByteMode.leftB(_picture, intNewvalueLenB);

			// if new value is less then picture length
			for (int i=strBuiedPicture.length() ; i<_picture.length(); i++)
			{
				// if token is positional char then insert space
				if (isAlphaPositionalDirective(_picture.charAt(i)))
					buffer.append(' ');
				// if token is non positional char then insert this char
				else
					buffer.append(_picture.charAt(i));
			}
		}
		// for all other cases
		else
		{
			// if new value is less then picture length
			for (int i=_newvalue.length(); i<_picture.length() && i>=0; i++){
					// if token is positional char then insert space
					if (isAlphaPositionalDirective(_picture.charAt(i)))
							buffer.append(' ');
					//if token is non positional char then insert this char
					else
						buffer.append(_picture.charAt(i));
			}
		}
		return buffer.toString();
	}

	private String fillAlphaByRange (ArrayList<String> ContinuousRangeValues, ArrayList<String>DiscreteRangeValues)
	{
		String tmpBuffer = DisplayConvertor.getInstance().fillAlphaByDiscreteRangeValues(DiscreteRangeValues, _newvalue);
		if (tmpBuffer == null)
		{
			tmpBuffer = DisplayConvertor.getInstance().fillAlphaByContinuousRangeValues(ContinuousRangeValues, _newvalue);
			if (tmpBuffer == null)
			{
				if(DiscreteRangeValues != null)
				{
					tmpBuffer = CompleteAlphaByRange(DiscreteRangeValues);
				}
				else
				{
					printMessage(MsgInterface.STR_RNG_TXT, true);

					tmpBuffer = _oldvalue;
				}
			}
		}

		return tmpBuffer;

	}

	private String CompleteAlphaByRange(ArrayList<String> DiscreteRangeValues)
	{
		String tmpNewValue = DisplayConvertor.getInstance().completeAlphaByRange(DiscreteRangeValues, _newvalue);
		if (tmpNewValue == null)
		{
			printMessage(MsgInterface.STR_RNG_TXT, true);
			tmpNewValue = _oldvalue;
		}
		return tmpNewValue;
	}


	private String checkLogicalField() throws WrongFormatException {

		if (_newvalue.length() == 0 && _valDet.getContinuousRangeValues() == null && _valDet.getDiscreteRangeValues() == null) {
			throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
		}
		int i;
		setValidationFailed(false);

		StringBuilder newbuffer = new StringBuilder();

		if(_newvalue.length() > _picture.length())
			_newvalue = _newvalue.substring(0, _picture.length());


		for (i = 0; i < _newvalue.length(); i++)
		{
			if (!isLogicPositionalDirective(_picture.charAt(i)) && _newvalue.charAt(i) != _picture.charAt(i))
			{
				printMessage(MsgInterface.STR_RNG_TXT, true);
				return _oldvalue;
			}
		}

		if(i < _picture.length() && indexOfPositionalNonDirective(_picture.substring(i)) != -1)
		{
			_newvalue = fillAllAlpha();
		}

		for (i = 0; i < _newvalue.length(); i++)
		{
			if (isLogicPositionalDirective(_picture.charAt(i)))
				newbuffer.append(_newvalue.charAt(i));
		}

		_newvalue = newbuffer.toString().trim();

		if (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null)
			_newvalue = fillAlphaByRange(_valDet.getContinuousRangeValues(), _valDet.getDiscreteRangeValues());

		if(_newvalue.length() > _picture.length())
			_newvalue = _newvalue.substring(0, _picture.length());

		if(!_newvalue.equals(_oldvalue))
		{
			StringBuilder dispvalue = new StringBuilder();
			int j = 0;

			for(i = 0; i < _picture.length(); i++)
			{
				if (isLogicPositionalDirective(_picture.charAt(i)))
				{
					if(j < _newvalue.length())
						dispvalue.append(_newvalue.charAt(j));
					else
						dispvalue.append(' ');
					j++;
				}
				else
				{
					dispvalue.append(_picture.charAt(i));
				}
			}
			_newvalue = dispvalue.toString().trim();
		}
		return _newvalue;
	}

	private String checkNumericField() throws Exception
	{
		if(_newvalue.length() == 0)
		{
			_newvalue = "0";
		}
		int delimeter_real_index = _newvalue.indexOf(_decimal);
		int delimeter_pict_index = _picture_real.indexOf(_decimal);
		String evaluated_left;
		String evaluated_right = "";
		String evaluated;
		setValidationFailed(false);

		if(!checkNumericInDecFormat())
			throw new WrongFormatException(MsgInterface.EDT_ERR_STR_1);

		if(delimeter_pict_index != -1 && delimeter_real_index != -1)
		{
			evaluated_left = checkNumericLeft(delimeter_pict_index, delimeter_real_index);
			evaluated_right = checkNumericRight(delimeter_pict_index, delimeter_real_index);
			evaluated = evaluated_left + _decimal + evaluated_right;
		}
		else if(delimeter_pict_index != -1 && delimeter_real_index == -1)
		{
			int tmp = Math.min(delimeter_pict_index, _newvalue.length());
			evaluated_left = checkNumericLeft(delimeter_pict_index, tmp);
			evaluated_right = checkNumericRight(delimeter_pict_index, delimeter_pict_index - 1);
			evaluated = evaluated_left + _decimal + evaluated_right;
		}
		else if(delimeter_pict_index == -1 && delimeter_real_index == -1)
		{
			evaluated_left = checkNumericRight(-1,-1);
			evaluated = evaluated_left;
		}
		else
		{
			if(delimeter_real_index > 0)
				_newvalue = _newvalue.substring(0, delimeter_real_index);
			else
				_newvalue = "0";

			evaluated_left = checkNumericRight(-1,-1);
			evaluated = evaluated_left;
		}

		if((evaluated_right.length() == 0 && evaluated_left.length() == 0)||(evaluated.length() == 0 && _newvalue.length() > 0))
		{
			MgControlBase ctrl = _valDet.getControl();
			Field field = ctrl.getField();
			String dispDefValue = null;

			String defValue = field.getDefaultValue();

			if (field.isNullDefault()){
				_valDet.setNull(true);
				dispDefValue = field.getNullDisplay();
			}

			if(dispDefValue == null)
				dispDefValue = DisplayConvertor.getInstance().mg2disp(defValue, _valDet.getRange(), _valDet.getPIC(), field.getTask().getCompIdx(), false);
		}

		int whole_diff = digitsBeforeDelimeter(evaluated, 0, _decimal) - _valDet.getPIC().getWholes();
		if(whole_diff > 0) {
			boolean padCharOnly = false;
			if (_valDet.getIsPadFill()) {
				padCharOnly = true;
				// Validate that the extra digits before the decimal separator are padchars only
				for(int i=0; (i<whole_diff) && padCharOnly; i++) {
					if (evaluated.charAt(i) != _valDet.getPadFillChar())
						padCharOnly = false;
				}

			}
			if (!padCharOnly)
				throw new WrongFormatException(MsgInterface.EDT_ERR_STR_1);
		}
		if ((_valDet.getIsNegative()) && (_newvalue.trim().startsWith("-")||((_valDet.getNegativeSignPref().length()!=0) && _newvalue.trim().startsWith(_valDet.getNegativeSignPref()))))
			evaluated = "-" + evaluated;

		String evaluated1 = DisplayConvertor.getInstance().disp2mg(_newvalue, "", _valDet.getPIC(), _valDet.getControl().getTask().getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);
		evaluated1 = DisplayConvertor.getInstance().mg2disp(evaluated1, "",_valDet.getPIC(), _valDet.getControl().getTask().getCompIdx(), true);
		String tempDispVal = StrUtil.ltrim(evaluated1);
		if ((tempDispVal.length() == 0) && _valDet.getPIC().zeroFill() && (_valDet.getPIC().getZeroPad() == ' ')) {
			evaluated1 = "0";
		}

		if (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null)
		{
			_newvalue = evaluated1;
			evaluated1 = fillNumericByRange();
		}

		return evaluated1;
	}

	private String checkNumericLeft(int delimeter_pict_index, int delimeter_real_index)
	{
		StringBuilder buffer = new StringBuilder();
		int j = delimeter_real_index - 1;
		int i = delimeter_pict_index - 1;

		while((i >= 0) && (j >= 0))
		{
			if ((_picture_enable.charAt(i) == '1'))
			{
				int tmpstorage = j;
				boolean is_found = false;

				while((j >= 0))
				{
					if (_picture_real.charAt(i) == _newvalue.charAt(j))
					{
						is_found = true;
						j--;
						break;
					}
					else
						j--;
				}

				if (!is_found)
					j = tmpstorage;

				buffer.append(_picture_real.charAt(i));
				i--;
			}
			else
			{
				while((j >= 0))
				{
					if ((UtilStrByteMode.isDigit(_newvalue.charAt(j))) && (_picture_enable.charAt(j) != '1'))
					{
						buffer.append(_newvalue.charAt(j));
						j--;
						break;
					}
					else
						j--;
				}
				i--;
			}
		}

		if((buffer.length() > 0) && (j < 0) && (i >= 0))
		{
			while(i >= 0)
			{
				if (_picture_enable.charAt(i) == '1')
					buffer.append(_picture_real.charAt(i));
				else if(_valDet.getIsPadFill())
					buffer.append(_valDet.getPadFillChar());
				i--;
			}
		}

		return StrUtil.ReverseString(buffer).toString();
	}

	private String checkNumericRight(int delimeter_pict_index, int delimeter_real_index)
	{
		StringBuilder buffer = new StringBuilder();
		int j = delimeter_real_index + 1;
		int i = delimeter_pict_index + 1;

		PIC pic = _valDet.getPIC();
		while((i < _picture_enable.length()) && (j < _newvalue.length()))
		{
			if (_picture_enable.charAt(i) != '1')
			{
				while((j < _newvalue.length()))
				{
					if ((UtilStrByteMode.isDigit(_newvalue.charAt(j))) && !pic.picIsMask(j))
					{
						buffer.append(_newvalue.charAt(j));
						j++;
						break;
					}
					else
						j++;
				}
				i++;
			}
			else
			{
				if (j < i)
					j = i;
				buffer.append(_picture_real.charAt(i));
				i++;
			}
		}

		if((j >= _newvalue.length()) && (i < _picture_real.length()))
		{
			while(i < _picture_real.length())
			{
				if (_picture_enable.charAt(i) == '1')
					buffer.append(_picture_real.charAt(i));
				i++;
			}
		}

		return buffer.toString();
	}

	/***
	 * Replaces the '.' of _picture_real that lies on an enabled position of _picture_enable
	 * with the environment's decimal separator.
	 */
	private void checkNumericPicture() {
		final String POINT_DEC = ".";
		PIC pic = _valDet.getPIC();

		if (_picture_real != null && _picture_enable != null
				&& pic.getAttr() == StorageAttribute.NUMERIC)
			if ( pic.withDecimal() )
			{
				String pt2 = "";
				int lastdec = _picture_real.lastIndexOf(POINT_DEC);
				int indexOfDec = 0, max_len = _picture_enable.length();
				boolean place_found = false;

				for (int currIndx=0; !place_found && currIndx < lastdec; currIndx = indexOfDec) {
					/* Find the next enabled char */
					indexOfDec = _picture_enable.indexOf("1", currIndx);

					if (indexOfDec == -1)
						break;

					if (indexOfDec == _picture_real.indexOf(POINT_DEC, currIndx)) {
						place_found = true;
						break;
					}
					++indexOfDec;// don't find it again
				}
				if (place_found)
				{
					String pt1 = "";

					if (indexOfDec == 0) {
						//the dec point is the first char.
						if (indexOfDec+1 < max_len)
							pt2 = _picture_real.substring(indexOfDec+1);
					}
					else if (indexOfDec == max_len) {
						pt1 = _picture_real.substring(0, indexOfDec);
					}
					else {
						pt1 = _picture_real.substring(0, indexOfDec);
						pt2 = _picture_real.substring(indexOfDec+1);
					}
					_picture_real = pt1 + _decimal + pt2;
				}
		}
	}

	private String fillNumericByRange() throws Exception
	{
		ArrayList<String> continuousRangeValues = _valDet.getContinuousRangeValues();
		ArrayList<String> discreteRangeValues = _valDet.getDiscreteRangeValues();
		setValidationFailed(false);

		String checkedStr = setNumericValueWithoutPicture(_newvalue);
		if(checkedStr.length()==0)
		{
			printMessage(MsgInterface.STR_RNG_TXT, true);
			return _oldvalue;
		}
		double checkedNum = Double.parseDouble(checkedStr);

		if(discreteRangeValues != null)
		{
			for(int i = 0; i < discreteRangeValues.size(); i++)
			{
				String rangeItemValue1 = discreteRangeValues.get(i);
				try
				{
					if(checkedNum == getDoubleVal(rangeItemValue1))
						return _newvalue;
				}
				catch (Exception e) {}
			}
		}

		if(continuousRangeValues != null)
		{
			for(int i = 0; i < continuousRangeValues.size(); i+=2)
			{
				String rangeItemValue1 = continuousRangeValues.get(i);
				String rangeItemValue2 = continuousRangeValues.get(i+1);
				try
				{
					double from = Double.parseDouble(rangeItemValue1);
					double to = Double.parseDouble(rangeItemValue2);

					if(checkedNum >= from && checkedNum <= to)
						return _newvalue;
				}
				catch (Exception e) {}
			}
		}

		throw new WrongFormatException();
	}

	private double getDoubleVal (String val)
	{
		int i = 0;
		boolean dot_found = false;
		boolean minus_found = false;
		boolean digit_found = false;
		boolean end_of_num = false;
		char c;

		while((i < val.length()) && (!end_of_num))
		{
			c = val.charAt(i);
			if(c >= '0' && c <= '9')
				digit_found = true;
			else
			{
				switch (c)
				{
					case '.'  :
					{
						if (dot_found || (minus_found && !digit_found))
							end_of_num = true;
						dot_found = true;
						break;
					}
					case '-'  :
					{
						if (digit_found || dot_found || minus_found)
							end_of_num = true;
						minus_found = true;
						break;
					}
					case ' '  :
					{
						if (digit_found || dot_found || minus_found)
							end_of_num = true;
						break;
					}
					default : {
						end_of_num = true;
					}
				}
			}
			i++;
		}
		if (end_of_num)
			i--;

		double tmpdb;

		if(i > 0)
			tmpdb = Double.parseDouble(val.substring(0, i));
		else
			tmpdb = Double.NEGATIVE_INFINITY;

		return tmpdb;
	}

	private String setNumericValueWithoutPicture(String val)
	{
		StringBuilder checkedStr = new StringBuilder (val.length());
		boolean isFirstDecimal = false;

		for(int i = 0; i < _picture_real.length() && i < val.length() ; i++)
		{
			char currChar = val.charAt(i);

			DecimalFormat Decimalformat = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols DecimalSymbols = Decimalformat.getDecimalFormatSymbols();

			if (UtilStrByteMode.isDigit(currChar))
				checkedStr.append(currChar);
			else if( (currChar == _environment.GetDecimal()) && !isFirstDecimal)
			{
				checkedStr.append(DecimalSymbols.getDecimalSeparator());
				isFirstDecimal = true;
			}
			else if (currChar == '-' && _valDet.getIsNegative())
			{
				checkedStr.append(DecimalSymbols.getMinusSign());
			}
		}

		if(checkedStr.toString().length()==0)
		{
			printMessage(MsgInterface.STR_ERR_NUM,false);
			setValidationFailed(true);
		}
		return checkedStr.toString();
	}

	private boolean checkNumericInDecFormat()
	{
		PIC pic= _valDet.getPIC();
		int Whole = 0;
		int Dec = 0;
		int DecPos = -1;
		char decimalChar = _environment.GetDecimal();

		for(int i=0; i<_newvalue.length(); i++)
		{
			if(pic.isNumeric(i))
			{
				if(UtilStrByteMode.isDigit(_newvalue.charAt(i)))
				{
					if(DecPos >= 0)
					{
						Dec++;
					}
					else
					{
						Whole++;
					}
				}
				else if(_newvalue.charAt(i) == decimalChar)
				{
					DecPos = i;
				}
			}
		}

		return pic.getWholes() >= Whole && pic.getDec() >= Dec;
	}


	private String checkDateField() throws Exception {
		StringBuilder buffer = new StringBuilder(_picture.length());
		int i = 0;
		int currValue = 0;
		boolean isDay = false;
		boolean isWeek = false;
		boolean isDoy = false;
		boolean isJpnEraYear = false;


		setValidationFailed(false);

		// skip all not numbers
		for (i = 0; i < _newvalue.length() && !UtilStrByteMode.isDigit(_newvalue.charAt(i))
				&& (UtilStrByteMode.isLocaleDefLangJPN() || _newvalue.charAt(i) == ' '); i++) ;

		// date is zero fill or all chars in date are spaces
		if ((((_newvalue.trim().length() == 0) && _valDet.getIsZeroFill()) || isAllBlanks(_newvalue))) {
			_newvalue = _valDet.getControl().getField().getDefaultValue();
			if (_newvalue == null) {
				throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
			}

			_newvalue = DisplayConvertor.getInstance().mg2disp(_newvalue, "", _valDet.getPIC(), _valDet.getControl().getTask().getCompIdx(), false);

		} else if (i == _newvalue.length()) {
			throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
		}

		// if all chars in "date" are zeros
		if (isNumberAllowedInDate() && isAllNumbers0() &&
				(((_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null) &&
						isDateLegal4Range(_valDet.getContinuousRangeValues(), _valDet.getDiscreteRangeValues(), 0))
						|| (_valDet.getContinuousRangeValues() == null && _valDet.getDiscreteRangeValues() == null)) &&
				(_valDet.getIsZeroFill() || isAllNumbers0())) {
			char add = '0';
			if (_valDet.getIsZeroFill())
				add = _valDet.getZeroFillChar();
			buffer.delete(0, buffer.length());
			if (!_valDet.getIsZeroFill())
				for (i = 0; i < _picture.length(); i++) {
					if (isDataPositionalDirective(_picture.charAt(i)))
						buffer.append(add);
					else
						buffer.append(_picture.charAt(i));
				}

			String evaluatedValue = buffer.toString();
			return evaluatedValue;
		}

		int minLen;
		if (UtilStrByteMode.isLocaleDefLangJPN()) {
			//for JPN: the date user input is counted in UNICODE and the picture length in ANSI
			minLen = UtilStrByteMode.getMinLenPicture(_newvalue, _picture);
		} else {
			minLen = Math.min(_newvalue.length(), _picture.length());
		}

		for (i = 0; i < minLen; i++) {
			if (isDataPositionalDirective(_picture.charAt(i))) {

				switch (_picture.charAt(i)) {

					case '\u0005': {
						currValue = add2Date(currValue, buffer, PICInterface.PIC_YY);
						i++;
					}
					break;
					case '\u0006': {
						currValue = add2Date(currValue, buffer, PICInterface.PIC_YYYY);
						i += 3;
					}
					break;
					case '\u0007': {
						currValue = add2Date(currValue, buffer, PICInterface.PIC_MMD);
						i++;
					}
					break;
					case '\b': {
						int len = getSizeOfBlock(i, 8);
						currValue = addM2Date(currValue, len, buffer, PICInterface.PIC_MMM);
						i += len - 1;
					}
					break;

					case '\t': {
						currValue = getEndOfNumericBlock(currValue);
						currValue = add2Date(currValue, buffer, PICInterface.PIC_DD);
						isDay = true;
						i++;
					}
					break;
					case '\n': {
						currValue = getEndOfNumericBlock(currValue);
						currValue = add2Date(currValue, buffer, PICInterface.PIC_DDD);
						isDay = true;
						isDoy = true;
						i += 2;
					}
					break;
					case '\u000b': {
						currValue = getEndOfNumericBlock(currValue);
						StringBuilder bufferDate = new StringBuilder();
						currValue = add2Date(currValue, bufferDate, PICInterface.PIC_DDDD);
						bufferDate.append(addDateSuffix(bufferDate.toString()));// add ordinal suffix to the day as 'st','nd','rd' or 'th'
						//make the buffer aligned by right fill it with spaces
						int count = 4 - bufferDate.length();
						while (--count > 0) {
							buffer.append(' ');
						}
						buffer.append(bufferDate.toString());
						isDay = true;
						i += 3;
					}
					break;

					case '\f': {
						currValue = add2Date(currValue, buffer, PICInterface.PIC_W);
						isWeek = true;
					}
					break;
					case '\r': {
						int len = getSizeOfBlock(i, 13);
						currValue = addM2Date(currValue, len, buffer, PICInterface.PIC_WWW);
						isWeek = true;
						i += len - 1;
					}
					break;

					// JPN Date
					case '\u0017': {
						int len = 1;
						currValue = addM2Date(currValue, len, buffer, PICInterface.PIC_JY1);
						isJpnEraYear = true;
					}
					break;
					case '\u0018': {
						int len = 1;
						currValue = addM2Date(currValue, len, buffer, PICInterface.PIC_JY2);
						isJpnEraYear = true;
						i++;
					}
					break;
					case '\u0019': {
						int len = 2;
						currValue = addM2Date(currValue, len, buffer, PICInterface.PIC_JY4);
						isJpnEraYear = true;
						i += 3;
					}
					break;
					case '\u001a': {
						currValue = add2Date(currValue, buffer, PICInterface.PIC_YJ);
						isJpnEraYear = true;
						i++;
					}
					break;
					case '\u001b': {
						int len = getSizeOfBlock(i, 27);
						currValue = addM2Date(currValue, len / 2, buffer, _picture.charAt(i));
						isWeek = true;
						i += len - 1;
					}
					break;
					default:
						break;

				}
			} else {
				buffer.append(_picture.charAt(i));
				if (_newvalue.indexOf("" + _picture.charAt(i), currValue) != -1)
					currValue = _newvalue.indexOf("" + _picture.charAt(i), currValue) + 1;
			}
		}

		if (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null)
			buffer = fillDateByRange(_valDet.getContinuousRangeValues(), _valDet.getDiscreteRangeValues(), buffer.toString());

		if (isJpnEraYear) {
			buffer = checkJpnEraYear(buffer.toString());
		}
		if (isDay) {
			buffer = checkDay(buffer.toString(), isDoy);
		}
		if (isWeek) {
			buffer = checkWeek(buffer.toString());
		}
		String evaluatedValue = buffer.toString();
		PIC pic = _valDet.getPIC();
		// verify that the whole date can be converted using the picture's mask
		String picture = pic.getMask();
		if (DisplayConvertor.getInstance().a_2_date_pic_datemode(evaluatedValue.toCharArray(), evaluatedValue.length(), pic, picture.toCharArray(), _valDet.getControl().getTask().getCompIdx()) == 1000000000) {
			throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
		}
		return evaluatedValue;

	}


	private int add2Date(int currValue, StringBuilder buffer, int type) throws WrongFormatException {

		int start = currValue;
		int i = 0;
		StringBuilder currAdd = new StringBuilder(_newvalue.length());
		int letters = 0;

		switch (type) {

			case PICInterface.PIC_YY:
			case PICInterface.PIC_MMD:
			case PICInterface.PIC_DD:
			case PICInterface.PIC_DDDD:
				letters = 2;
				break;
			case PICInterface.PIC_YYYY:
				letters = 4;
				break;
			case PICInterface.PIC_DDD:
				letters = 3;
				break;
			case PICInterface.PIC_W:
				letters = 1;
				break;
			case PICInterface.PIC_YJ:
				letters = 2;
				type = 5;
				break;
			default:
				break;
		}

		// skip all not numbers
		while (start < _newvalue.length() && !UtilStrByteMode.isDigit(_newvalue.charAt(start)))
			start++;

		// no digits in the value: fill with zeros
		if (start == _newvalue.length() && (_newvalue.length() == 0 || _newvalue.equals("0"))) {
			for (int nul = 0; nul < letters; nul++)
				buffer.append('0');
			return currValue;
		} else if (start == _newvalue.length()) {

			_newvalue = _newvalue + '0';

		}

		for (i = start; i < start + letters && i < _newvalue.length(); i++) {

			if (!UtilStrByteMode.isDigit(_newvalue.charAt(i)))
				break;
			currAdd.append(_newvalue.charAt(i));
		}

		if (currAdd.length() == 0)
			currAdd.append('0');
		int add = Integer.parseInt(currAdd.toString());

		//master validation of date fields
		if (((add < 1) && (type != 6) && (type != 5)) || ((add > 31) && ((type == 9) || (type == 11))) || ((add > 12) && (type == 7)) || ((add > 7) && (type == 12))) {
			throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
		}

		if (type == 6 && _environment.GetCentury(_valDet.getControl().getTask().getCompIdx()) > 999 && currAdd.length() < 3)
			currAdd = checkCentury(add);

		// Update current value with 0 format according to the picture
		for (int diff = 0; diff < letters - currAdd.length(); diff++)
			buffer.append('0');

		buffer.append(currAdd.toString());
		currValue = i;
		return currValue;
	}

	private int addM2Date(int currValue, int len, StringBuilder buffer, int type) {
		String[] array;


		switch (type) {

			case PICInterface.PIC_MMD:
			case PICInterface.PIC_MMM: {
				String month_strArg = "";
				array = DateUtil.getLocalMonths(month_strArg);
			}
			break;
			case PICInterface.PIC_W:
			case PICInterface.PIC_WWW: {
				String dayStrArg = "";
				array = DateUtil.getLocalDays(dayStrArg);
			}
			break;
			case PICInterface.PIC_BB:
				array = UtilDateJpn.getArrayDow();
				break;
			case PICInterface.PIC_JY1:
			case PICInterface.PIC_JY2:
			case PICInterface.PIC_JY4: {

				//the value must contain the whole era text
				if (_newvalue.length() < currValue + len)
				{
					return -1;
				}

				//take the era text from the value as is
				String strJpnEraYear = _newvalue.substring(currValue, currValue + len);
				buffer.append(strJpnEraYear);
				currValue = currValue + strJpnEraYear.length();
				return currValue;
			}
			default:
				return currValue + len;
		}

		//It should be not less than currValue
		if (_newvalue.length() < currValue)
		{
			currValue = _newvalue.length();
		}

		// get the month or week index in string array according to locale settings
		int max = getMonthOrWeek(_newvalue.substring(currValue), len, type);
		if (array[max].trim().length() >= len) {
			buffer.append(array[max].trim().substring(0, len));
		} else {
			//add the non blank characters and fill the rest of the length with spaces
			buffer.append(array[max].trim());
			for (int i = len - array[max].trim().length(); i > 0; --i) {
				buffer.append(' ');
			}
		}
		return currValue + len;
	}

	private int getEndOfNumericBlock (int currValue)
	{
		while (currValue < _newvalue.length() && !UtilStrByteMode.isDigit(_newvalue.charAt(currValue)))
			currValue++;

		return currValue;
	}

	private String addDateSuffix (String last)
	{
		int thenumber = Integer.parseInt(last);
		String suffix = thenumber==1||thenumber==21||thenumber==31?"st":
							thenumber==2||thenumber==22?"nd":
								thenumber==3||thenumber==23?"rd":"th";
		return suffix;
	}


	private int getSizeOfBlock(int start, int type) {
		int letters = 0;

		for (letters = start + 1; letters < _picture.length()
				&& _picture.charAt(letters) == type; letters++)
			;

		return letters - start;
	}

	private int getMonthOrWeek(String month_str, int len, int type) {
		String[] array;
		switch (type) {
			case PICInterface.PIC_MMD:
			case PICInterface.PIC_MMM: {
				String month_strArg = Events.getMessageString(MsgInterface.MONTHS_PTR);
				array = DateUtil.getLocalMonths(month_strArg);
			}
			break;
			case PICInterface.PIC_W:
			case PICInterface.PIC_WWW: {
				String dayStrArg = Events.getMessageString(MsgInterface.DAYS_PTR);
				array = DateUtil.getLocalDays(dayStrArg);
			}
			break;
			case PICInterface.PIC_BB:
				array = UtilDateJpn.getArrayDow();
				break;
			default:
				return 1;// 1 is the minimal month or week DOW and it should be taken as default
		}

		// the length to compare can't exceed the string length
		if(len>month_str.length())
			len=month_str.length();
		int max;
		try {
			String str = month_str.substring(0, len).trim();
			StringBuilder numBuffer=new StringBuilder(str.length());
			for (int i=0;i< str.length() && UtilStrByteMode.isDigit(str.charAt(i));i++)
				numBuffer.append(str.charAt(i));
			if (numBuffer.length()<=0) new Exception();
			max=Integer.parseInt(numBuffer.toString());
			if (max<1) return 1;
			if (type == 8 || type == 7) {
				if (max > 12) max = 12;
			} else if ((type == 13 || type == 12 || type == 27) && max > 7)
				max = 7;
			return max;

		} catch (Exception exeption) {
			max = 1;//set min value if comparison falls
		}
		//month and weekdays arrays
		if (array == null) {
			// use default value
			max = 1;
		} else {

			int[] found = new int[array.length];
			max = -1;
			for (int tmp = 1, i, k; tmp < array.length; tmp++) {
				k = 0;
				found[tmp] = 0;

				for (i = 0; i < array[tmp].length() && k < month_str.length() && i < len; i++, k++) {
					if (array[tmp].toLowerCase().charAt(i) == month_str
							.toLowerCase().charAt(k))
						found[tmp]++;
					else
						break;
				}
				if (k == len || k == array[tmp].length()) {
					max = tmp;
					break;
				}
			}
			if (max == -1)
				max = findMax(found);
		}
		return max;
	}

	private boolean isNumberAllowedInDate() {
		for (int i = 0; i < _picture.length(); i++) {
			if (isDatePositionalNumericDirective(_picture.charAt(i)))
				return true;
		}
		return false;
	}

	private boolean isAllNumbers0() {
		for (int i = 0; i < _newvalue.length(); i++) {
			char curr_chr = _newvalue.charAt(i);

			if (UtilStrByteMode.isDigit(curr_chr) && curr_chr != '0')
				return false;
		}
		return true;
	}

	private StringBuilder checkCentury (int in)
	{
		int start_century = _environment.GetCentury(_valDet.getControl().getTask().getCompIdx());
		int century = start_century / 100;
		int years = start_century % 100;
		Integer out= new Integer(0);

		if(in >= years && in !=0)
			out= century *100+in;
		else
		{
			century++;
			out= century *100+in;
		}
		return new StringBuilder(out.toString());
	}

	/**
	 * Verifies that a given date is legal according to given range.
	 * @param ContinuousRange - d-values.
	 * @param DiscreteRange - c-values.
	 * @param currDate - the given date
	 * @throws Exception - if the date is not in range.
	 */
	private boolean isDateLegal4Range(ArrayList<String> ContinuousRange, ArrayList<String> DiscreteRange, int currDate) throws Exception
	{
		PIC pic = _valDet.getPIC();

		//make sure that the date is in range
		if(ContinuousRange!=null)
			for(int i = 0; i < ContinuousRange.size()-1; )// last index is without toItem
			{
				int down_date = DisplayConvertor.getInstance().a_2_date_pic(ContinuousRange.get(i++),
						pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx());
				int top_date= DisplayConvertor.getInstance().a_2_date_pic(ContinuousRange.get(i++),
						pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx());
				if(currDate >= down_date && currDate <= top_date)// inclusive range
					return true;
			}

		if(DiscreteRange != null)
			for(int i = 0; i < DiscreteRange.size(); i++)
			{
				if(currDate== DisplayConvertor.getInstance().a_2_date_pic(DiscreteRange.get(i),
						pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx()))
					return true;
			}

		throw new Exception();

	}
	/**
	 * Checks the date value against the given d-c-range.
	 * The Disp format of the given date will be saved (will stay the same date).
	 * @param ContinuousRange
	 * @param DiscreteRange
	 * @param buffer
	 * @return
	 * @throws Exception
	 */
	private StringBuilder fillDateByRange(ArrayList<String> ContinuousRange, ArrayList<String> DiscreteRange, String buffer) throws Exception
	{
		PIC pic = _valDet.getPIC();

		//convert the given date from disp to an integer value which represents the comparison value for range!
		int currDate = DisplayConvertor.getInstance().a_2_date_pic(buffer, pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx());

		setValidationFailed(false);

		if(ContinuousRange!=null)
			for(int i = 0; i < ContinuousRange.size()-1;)
			{
				int down_date = DisplayConvertor.getInstance().a_2_date_pic(ContinuousRange.get(i++),
                                    			pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx());
				int top_date= DisplayConvertor.getInstance().a_2_date_pic(ContinuousRange.get(i++),
																pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx());

				if(currDate >= down_date && currDate <= top_date)
					return new StringBuilder(buffer);

			}

		if(DiscreteRange != null)
			for(int i = 0; i < DiscreteRange.size(); i++)
			{
				if(currDate== DisplayConvertor.getInstance().a_2_date_pic(DiscreteRange.get(i), pic,	pic.getMask(), _valDet.getControl().getTask().getCompIdx()))
					return new StringBuilder(buffer);

			}

		throw new Exception();
	}

	private StringBuilder checkDay(String date, boolean isDoy) throws Exception {
		int day = getDateElement(date, false, false, true, false);

		if(day >= 29 || isDoy)
		{
			int year = getDateElement(date, true, false, false, false);
			int month = getDateElement(date, false, true, false, false);

			if(!isDoy)//DD
			{
				if (Integer.toString(year).length() < 3)
					year = Integer.parseInt(checkCentury(year).toString());

				int day_max = getMaxDayInMonth(year, month);
				if(day > day_max)
					throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
			}
			else//DOY
			{
				int month_real = getMonthByDay(year,day);

				if (month_real != month)
					throw new WrongFormatException(MsgInterface.STR_ERR_DATE);
			}
		}
		else
			return new StringBuilder(date);

		return new StringBuilder(date);
	}

	private StringBuilder checkWeek(String date) {
		int dow = getDateElement(date, false, false, false, true);
		DisplayConvertor.DateBreakParams db_break = DisplayConvertor.getInstance().getNewDateBreakParams();
		int dateMagic=DisplayConvertor.getInstance().a_2_date(date, _picture, _valDet.getControl().getTask().getCompIdx());
		DisplayConvertor.getInstance().date_break_datemode(db_break, dateMagic, true, _valDet.getControl().getTask().getCompIdx());
		int realDOW=db_break.dow;

		String result = date;

		if (realDOW != dow) {
			// change the field's value to fit the real week day
			result = changeDow(date, realDOW);
		}
		return new StringBuilder(result);
	}

	// Sets the Japanese era and era year in the places the picture demands
	private StringBuilder checkJpnEraYear(String strDate) throws Exception {
		DisplayConvertor.DateBreakParams dateBreakParams = DisplayConvertor.getInstance().getNewDateBreakParams();

		int dateMagic = DisplayConvertor.getInstance().a_2_date(strDate, _picture, _valDet.getControl().getTask().getCompIdx());
		DisplayConvertor.getInstance().date_break_datemode(dateBreakParams, dateMagic, true, _valDet.getControl().getTask().getCompIdx());

		int intYearAD = dateBreakParams.year;
		int intDoy = dateBreakParams.doy;

		String strEraAlpha = UtilDateJpn.date_jpn_yr_2_a(intYearAD, intDoy, false);
		String strEraKanji = UtilDateJpn.date_jpn_yr_2_a(intYearAD, intDoy, true);

		StringBuilder strYearJpnEra = new StringBuilder();


		int intYearJpnEra = UtilDateJpn.date_jpn_year_ofs(intYearAD, intDoy);

		if (intYearJpnEra <= 0) {
			throw new Exception("" + MsgInterface.STR_ERR_DATE);
		}

		if (intYearJpnEra <= 9) {
			strYearJpnEra.append("0");//insert zero on start if a digit
		}
		strYearJpnEra.append(Integer.toString(intYearJpnEra));

		int intPicIdxOfs = 0;

		for (int intCnt = 0; intCnt + intPicIdxOfs < _picture.length(); intCnt++) {
			switch (_picture.charAt(intCnt + intPicIdxOfs)) {
				case '\u0017': {//ANSI, 1 char
					strDate = UtilStrByteMode.repC(strDate, strEraAlpha, intCnt + 1, 1);
				}
				break;
				case '\u0018': {
					strDate = UtilStrByteMode.repC(strDate, strEraKanji, intCnt + 1, 1);
					intPicIdxOfs += 1;
				}
				break;
				case '\u0019': {
					strDate = UtilStrByteMode.repC(strDate, strEraKanji, intCnt + 1, 2);
					++intCnt;
					intPicIdxOfs += 2;
				}
				break;
				case '\u001a': {
					strDate = UtilStrByteMode.repC(strDate, strYearJpnEra.toString(), intCnt + 1, 2);
					++intCnt;
				}
				break;
				default: {
					// a two byte char in the value takes two picture positions
					if (intCnt < strDate.length() &&
							!UtilStrByteMode.isHalfWidth(strDate.charAt(intCnt)) &&
							UtilStrByteMode.isHalfWidth(_picture.charAt(intCnt + intPicIdxOfs))) {
						++intPicIdxOfs;
					}
				}
			}//switch
		}
		return new StringBuilder(strDate);
	}

	private int getMaxDayInMonth (int year, int month)
	{
		final int[] date_day_max={
			    0,31,28,31,30,31,30,31,31,30,31,30,31
			  };
		boolean LeapYear= (year%4==0) && !((year%100==0)&&(year%400!=0));

		return (LeapYear&&(month==2))?(date_day_max[month]+1):date_day_max[month];
	}

	private int getMonthByDay (int year, int day)
	{
		 boolean LeapYear= (year%4==0) && !((year%100==0)&&(year%400!=0));
		 int i=0;

		 while(i<PICInterface.date_day_tab.length)
		 {
			 if(!LeapYear)
			 {
				 if(PICInterface.date_day_tab[i]<day)
					 i++;
				 else
					 break;
			 }
			 else
			 {
				 if(i<3)//first 3 entries are not affected by leap
				 {
					 if(PICInterface.date_day_tab[i]<day)
						 i++;
					 else
						 break;
				 }
				 else
				 {
					 if(PICInterface.date_day_tab[i]+ 1<day)//add 1 day for leap year
						 i++;
					 else
						 break;
				 }
			 }
		 }

		 return i;
	}

	private int getDateElement (String date, boolean year, boolean month, boolean day, boolean dow)
	{
		String buffer = null;
		int letters = 0;
		int i = 0;
		boolean exit = false;
		boolean isJpnEraYear = false;
		int dowPicType=PICInterface.PIC_WWW;

		int intPicIdxOfs = 0;//a char in date value string may represent different length in different locale schemes
		int minLen;

		if (UtilStrByteMode.isLocaleDefLangJPN()) {
			minLen = UtilStrByteMode.getMinLenPicture(date, _picture);
		} else {
			minLen = Math.min(date.length(), _picture.length());
		}
		for (i = 0; i + intPicIdxOfs < minLen && !exit; i++) {
			if (isDataPositionalDirective(_picture.charAt(i + intPicIdxOfs))) {
				switch (_picture.charAt(i + intPicIdxOfs)) {
					case '\u0005': {
						if (year) {
							buffer = date.substring(i, i + 2);
							exit = true;
						}

						i++;
					}
					break;
					case '\u0006': {
						if (year) {
							buffer = date.substring(i, i + 4);
							exit = true;
						}

						i += 3;
					}
					break;
					case '\u0007': {
						if (month) {
							buffer = date.substring(i, i + 2);
							exit = true;
						}
						i++;
					}
					break;
					case '\b': {
						letters = getSizeOfBlock(i + intPicIdxOfs, 8);
						if (month) {
							buffer = date.substring(i, Math.min(i + letters, date.length()));
							exit = true;
						} else {
							i += letters - 1;
							letters = 0;
						}
					}
					break;
					case '\t': {
						if (day) {
							buffer = date.substring(i, i + 2);
							exit = true;
						}

						i++;
					}
					break;
					case '\n': {
						if (day) {
							buffer = date.substring(i, i + 3);
							exit = true;
						}
						i += 2;
					}
					break;
					case '\u000b': {
						if (day) {
							buffer = date.substring(i, i + 2);
							exit = true;
						}
						i += 3;
					}
					break;
					case '\f':{
						if (dow) {
							buffer = date.substring(i, i + 1);
							exit=true;
						}
					}
					break;
					case '\r':
						letters=getSizeOfBlock(i+intPicIdxOfs, 13);
						if (dow) {
							buffer = date.substring(i, Math.min(i + letters, date.length()));
							exit=true;
						}
						else {
							i+=letters-1;
							letters=0;
						}
					break;
					case '\u0019': {
						isJpnEraYear = true;
						intPicIdxOfs += 2;
						i++;
					}
					break;
					case '\u0018': {
						isJpnEraYear = true;
						intPicIdxOfs++;
					}
					break;
					case '\u001a': {
						if (year) {
							buffer = date.substring(i, Math.min(i + 2, date.length()));
							exit = true;
						}
						i++;
					}
					break;
					case '\u0017': {
						isJpnEraYear = true;
					}
					break;
					case '\u001b':
						letters = getSizeOfBlock(i + intPicIdxOfs, 27);
						if (letters / 2 + i < date.length()) {
							buffer = date.substring(i, i + letters / 2);
							intPicIdxOfs += letters - buffer.length();
						}
						if (dow) {
							exit = true;
							dowPicType=PICInterface.PIC_BB;
						} else {
							buffer = null;
						}
						i += letters - 1;
						break;
					default:
						break;
				}
			}
		}

		if (buffer == null) {
			Calendar TodayDate = Calendar.getInstance();
			TodayDate.get(Calendar.YEAR);

			if (year) {
				letters = TodayDate.get(Calendar.YEAR);
			} else {
				letters = 1;
			}
		} else {
			buffer = buffer.trim();

			if (letters <= 0) {
				while (buffer.startsWith("0") || buffer.startsWith(" "))
					buffer = buffer.substring(1);
				if (buffer.length() == 0) {
					letters = 0;
				} else {
					letters = Integer.parseInt(buffer);
				}
			} else {
				if (month) {
					letters = getMonthOrWeek(buffer, letters, PICInterface.PIC_MMM);
				} else if (dow) {
					letters = getMonthOrWeek(buffer, letters, dowPicType);
				}
			}

			// the year of a Japanese era picture is relative to the era's start year
			if (year && isJpnEraYear == true) {
				int era_year = UtilDateJpn.getStartYearOfEra(date, _picture);
				if (era_year != 0) {
					letters += (era_year - 1);//reduce 1 as the era include first year
				} else//unknown era
				{
					letters = 0;
				}
			}
		}
		return letters;
	}

	private String changeDow(String date, int dow) {
		boolean exit = false;
		String number = dow + "";

		int intPicIdxOfs = 0;
		for (int i = 0; i + intPicIdxOfs < _picture.length() && !exit; i++) {
			if (isDataPositionalDirective(_picture.charAt(i + intPicIdxOfs))) {
				switch (_picture.charAt(i + intPicIdxOfs)) {
					case '\r':
						int letters = getSizeOfBlock(i + intPicIdxOfs, 13);
						String startPart = date.substring(0, i);
						String finishPart = date.substring(i + letters);
						String dayStr = "7";
						String[] dayNames = DateUtil.getLocalDays(dayStr);
						number = dayNames[dow];
						if (number.length() > letters)
							number = number.substring(0, letters);
						else if (number.length() < letters) {
							while (number.length() < letters)
								number+=' ';
						}
						date = startPart + number + finishPart;
						exit = true;
						break;
					case '\u001b': {
						letters = getSizeOfBlock(i + intPicIdxOfs, 27);
						startPart = date.substring(0, i);
						finishPart = date.substring(i + letters / 2);
						number = UtilStrByteMode.copyFillB(UtilDateJpn.getStrDow(dow), letters);
						date = startPart + number + finishPart;
					}
					exit = true;
					break;
					case '\f': {
						startPart = date.substring(0, i);
						finishPart = date.substring(i + 1);
						date = startPart + number + finishPart;
					}
					exit = true;
					break;
					default: {
						// a two byte char in the value takes two picture positions
						if (UtilStrByteMode.isLocaleDefLangDBCS() && i < date.length() &&
								!UtilStrByteMode.isHalfWidth(date.charAt(i)) && UtilStrByteMode.isHalfWidth(_picture.charAt(i + intPicIdxOfs)))
							++intPicIdxOfs;
					}
					break;
				}
			}
		}
		return date;
	}


	private String checkTimeField() throws Exception
	{
		StringBuilder buffer = new StringBuilder();
		int currValue = 0;

		for (int i = 0; i < _picture.length(); i++)
		{
			if(isTimePositionalDirective(_picture.charAt(i)))
			{
				switch(_picture.charAt(i))
				{
					case '\u000e':
					{
						currValue = add2Time(currValue, buffer, 14);
					}
					break;
					case '\u000f':
					{
						currValue = add2Time(currValue, buffer, 15);
					}
					break;
					case '\u0010':
					{
						currValue = add2Time(currValue, buffer, 16);
					}
					break;
					case '\u0015':
					{
						currValue = add2Time(currValue, buffer, 21);
					}
					break;
					case '\u0011':
					{
						currValue = addPM2Time(currValue, buffer);
					}
					break;

					default:
						break;

				}
				i++;


			}
			else
			{
				buffer.append(_picture.charAt(i));
				if(_newvalue.indexOf("" + _picture.charAt(i), currValue) != -1)
					currValue = _newvalue.indexOf("" + _picture.charAt(i), currValue) + 1;
			}
		}

		if (_valDet.getContinuousRangeValues() != null || _valDet.getDiscreteRangeValues() != null)
			buffer = fillTimeByRange(_valDet.getContinuousRangeValues(), _valDet.getDiscreteRangeValues() , buffer.toString() );

		return buffer.toString();
	}

	private int add2Time (int currValue, StringBuilder buffer,int type) throws WrongFormatException
	{
		int start = currValue;
		int i = 0;
		final String STR_00="00";
		StringBuilder currAdd = new StringBuilder();

		// skip all not numbers
		while(start < _newvalue.length() && !UtilStrByteMode.isDigit(_newvalue.charAt(start)))
			start++;

		if(start == _newvalue.length())
		{
			buffer.append(STR_00);
			return currValue;
		}

		for(i = start; i < start + 2 && i < _newvalue.length(); i++)
		{
			if(!UtilStrByteMode.isDigit(_newvalue.charAt(i)))
			{
				currAdd.insert(0,'0');
				break;
			}

			currAdd.append(_newvalue.charAt(i));
		}

		if(i == _newvalue.length() && i == start + 1)
			currAdd.insert(0,'0');

		else if(i == _newvalue.length() && i == start)
			currAdd.append(STR_00);

		int add = Integer.parseInt(currAdd.toString());
		if(add < 0 || (add > 59 && type == 15) || (add > 59 && type == 16))
			throw new WrongFormatException(MsgInterface.STR_ERR_TIME);

		if(type == 14)
		{
			String newStr=null;
			boolean PM = getIsPM();

			if ((add < 12 && add != 0) || !PM){
				if(add > 99 && !PM)
					newStr = "99";
			}
			else
			{
				int addTmp = add % 24;
				_is_pm = (addTmp >= 12 && addTmp < 24);
				int dif = (addTmp > 12)?(addTmp - 12):((addTmp == 0)?12:addTmp);
				newStr = ((dif > 9)?"":"0") + dif;
			}

			if(newStr!=null)
			{
				currAdd.delete(0, currAdd.length());
				currAdd.append(newStr);
			}
		}

		buffer.append(currAdd.toString());
		currValue = i;
		return currValue;
	}

	private int addPM2Time (int currValue, StringBuilder buffer)
	{
		int i = 0;

		if((i = _newvalue.toUpperCase().indexOf("AM", currValue)) != -1)
		{
			buffer.append("am");
			currValue = i + 2;
		}

		else if((i = _newvalue.toUpperCase().indexOf("PM", currValue)) != -1)
		{
			buffer.append("pm");
			currValue = i + 2;
		}

		else if(_is_pm)
			buffer.append("pm");

		else
			buffer.append("am");

		return currValue;
	}

	private boolean  getIsPM()
	{
		int curr = 0;
		while (curr<_picture.length())
			if (_picture.charAt(curr) == '\u0011')
				return true;
			else
				curr++;

		return false;
	}

	private StringBuilder fillTimeByRange (ArrayList<String> ContinuousRange, ArrayList<String> DiscreteRange, String buffer) throws Exception
	{
		PIC pic = _valDet.getPIC();
		int currTime = DisplayConvertor.getInstance().a_2_time(buffer, pic, false);

		setValidationFailed(false);

		if (ContinuousRange != null)
			for (int i = 0; i < ContinuousRange.size()-1; )
			{
				int down_date = DisplayConvertor.getInstance().a_2_time(ContinuousRange.get(i++), pic, false);
				int top_date = DisplayConvertor.getInstance().a_2_time(ContinuousRange.get(i++), pic, false);

				if(currTime >= down_date && currTime <= top_date)
					return new StringBuilder(buffer);
			}

		if (DiscreteRange != null)
			for (int i = 0; i < DiscreteRange.size(); i++)
			{
				if ( currTime == DisplayConvertor.getInstance().a_2_time(DiscreteRange.get(i), pic, false) )
					return new StringBuilder(buffer);
			}

		throw new Exception();
	}

	/**
	 * Shows the appropriate message text according to the message identifier
	 *
	 * @param message_type
	 * @param setVlidationFaild
	 */
	private void printMessage(String message_type, boolean setVlidationFaild) {
		StringBuilder message = new StringBuilder("");

		if(message_type.equals(MsgInterface.EDT_ERR_STR_1))
		{
			PIC pic = _valDet.getPIC();
			String token = "%d";
			String messageString = Events.getMessageString(message_type);
			messageString = StrUtil.replaceStringTokens(messageString, token, 1, Integer.toString(pic.getWholes()));
			messageString = StrUtil.replaceStringTokens(messageString, token, 1, Integer.toString(pic.getDec()));

			message.append(messageString);
		}
		else {
		    message.append(Events.getMessageString(message_type));

		    if(message_type.equals(MsgInterface.STR_RNG_TXT) && _valDet.getRange()!=null)
			    message.append( StrUtil.makePrintableTokens(_valDet.getRange(), '\u0003') );// add c,d-values
		}

		if (_valDet.getControl() != null) {
			ControlType ctrlType = _valDet.getControl().getType();
			if (ctrlType == ControlType.CTRL_TYPE_BUTTON || ctrlType == ControlType.CTRL_TYPE_RADIO || _valDet.getControl().isSelectionCtrl()) {
			} else {
				try{
					String mlsTransTextToDisplay = ClientManager.getInstance().getLanguageData().translate(message.toString());
					Commands.messageBox(null, "", mlsTransTextToDisplay, 0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if(setVlidationFaild)
			setValidationFailed(true);
	}

	private void changeStringInside(String to, int index)
	{
		_newvalue = _newvalue.substring(0, index) + to + _newvalue.substring(index + to.length());
	}

	/**
	 *  Initializes the class
	 */
	private void init(ValidationDetails validationDetails) {

		_valDet = validationDetails;
		_valDet.setNull(false);

		_is_pm = false;

		PIC pic = _valDet.getPIC();

		_oldvalue = _valDet.getOldValue();
		_newvalue = _valDet.getDispValue();

		if(_newvalue == null)
			_newvalue = "";
		if(_oldvalue == null)
			_oldvalue = "";

		if (pic != null
				&& pic.getAttr() != StorageAttribute.BLOB
				&& pic.getAttr() != StorageAttribute.BLOB_VECTOR) {
			_picture = pic.getMask();
			_picture = _picture.substring(0, pic.getMaskSize());
		}
	}

	private int findMax(int[] array)
	{
		int max = array[0];
		int index = 0;
		for(int i = 1; i < array.length; i++)
			if(array[i] > max)
			{
				max = array[i];
				index = i;
			}

		return index;
	}


	public static boolean isAlphaPositionalDirective(char toCheck) {
		char curr_chr = toCheck;

		return (curr_chr == '\u0001' ||
				curr_chr == '\u0002' ||
				curr_chr == '\u0003' ||
				curr_chr == '\u0004' ||
				curr_chr == '\u001c' ||
				curr_chr == '\u001e' ||
				curr_chr == '\u001f' ||
				curr_chr == '\u001d');
	}

	private boolean isDataPositionalDirective(char toCheck) {
		char curr_chr = toCheck;

		return  (curr_chr==5||
				 curr_chr==6||
				 curr_chr==7||
				 curr_chr==8||
				 curr_chr==9||
				 curr_chr==10||
				 curr_chr==11||
				 curr_chr==12||
				 curr_chr==13||
				 curr_chr==18||
				 curr_chr==19||
				 curr_chr==20||
				 curr_chr==26||
				 curr_chr==23||
				 curr_chr==24||
				 curr_chr==25||
				 curr_chr==27);
	}

	private boolean isDatePositionalNumericDirective(char toCheck) {
		char curr_chr = toCheck;
		return  (curr_chr==5||
				 curr_chr==6||
				 curr_chr==7||
				 curr_chr==9||
				 curr_chr==10||
				 curr_chr==11||
				 curr_chr==12||
				 curr_chr==18||
				 curr_chr==19||
				 curr_chr==20||
				 curr_chr==26||
				 curr_chr==23||
				 curr_chr==24||
				 curr_chr==25||
				 curr_chr==27);
	}

	private boolean isNumericPositionalDirective(char toCheck) {
		char curr_chr = toCheck;

		return curr_chr == 4;
	}
	private boolean isLogicPositionalDirective(char toCheck) {
		char curr_chr = toCheck;

		return curr_chr == 1;
	}

	private boolean isTimePositionalDirective(char toCheck) {
		char curr_chr = toCheck;

		return curr_chr == 14 ||
			   curr_chr == 15 ||
			   curr_chr == 16 ||
			   curr_chr == 17 ||
			   curr_chr == 21;
	}

	private int indexOfPositionalNonDirective(String str) {
		for (int i = 0; i < str.length(); i++) {
			char tmp = str.charAt(i);

			if (!isAlphaPositionalDirective(tmp) && !isDataPositionalDirective(tmp) && !isNumericPositionalDirective(tmp)
					&& !isLogicPositionalDirective(tmp) && !isTimePositionalDirective(tmp))
				return i;
		}
		return -1;
	}

	private void setValidationFailed (boolean val){
		if(!_valDet.ValidationFailed())
			_valDet.setValidationFailed(val);
	}


	/**
	 * This method parse the input string to count the number of digits in the input string prior to a
	 * certain delimiter is found - because if those digits overrun the number of whole spaces allowed for
	 * in our picture, it is an error.
	 * @param inputString   - the input string that will be scanned
	 * @param searchStart   - the position to start search from (0 for beginning of string)
	 * @param delimeter     - the delimiter in the form of a string.
	 * @return   number of digits
	 */
	private int digitsBeforeDelimeter(String inputString, int searchStart, String delimeter)
	{
		int counter = 0 ;

		//Find the searchEnd position.
		int searchEndPos = inputString.indexOf(delimeter, searchStart);
		if (searchEndPos < 0)
			searchEndPos = inputString.length();

		for (int i = searchStart; i < searchEndPos; i++)
		{
			if(Character.isDigit(inputString.charAt(i)))
			{
				counter++;
			}
		}

		return counter ;
	}

	private boolean isAllBlanks(String val)
	{
		boolean allBlanks = true;

		PIC pic = _valDet.getPIC();
		int lenTocheck = Math.min(pic.getMaskSize(), val.length());

		for (int pos = 0; pos < lenTocheck; pos++)
		{
			if (!pic.picIsMask(pos) && val.charAt(pos) != ' ')
			{
				allBlanks = false;
				break;
			}
		}
		return allBlanks;
	}

	/*
	 * Checks the control data type to identify if light validation is needed
	 */
	public static boolean controlIsValidForLightValidation(StorageAttribute type) {

		boolean result = true;

		switch (type) {

			case ALPHA:
			case UNICODE:
				break; // we can do light validation

			case BLOB:

				// we can do light validation only if the program is running in JPN:
				if (!UtilStrByteMode.isLocaleDefLangJPN()) {
					result = false;
				}
				break;

			default:
				result = false;
		}

		return result;
	}

	public static StorageAttribute getCtrlDataType(View ctrl) {
		StorageAttribute dataType;

		TagData tagData = (TagData) ctrl.getTag();
		if ((tagData == null) || (tagData.MapData() == null)) {
			dataType = StorageAttribute.NONE;
		} else {
			GuiMgControl mgControl = tagData.MapData().getControl();
			dataType = mgControl.getDataType();
		}

		return dataType;
	}
	
	/*
	 * This is where the light validation occurs
	 */
    public static boolean lightFieldValidation(MgTextBox textBox, String text) {
            
        boolean rc = false;
        MapData mapData = ControlsMap.getInstance().getMapData(textBox);
        MgControlBase control = (MgControlBase) mapData.getControl();
        
        try
        {
            if (control.isModifiable()) {
                
                StorageAttribute dataType = getCtrlDataType(textBox);
                
                if (UtilStrByteMode.isLocaleDefLangJPN() && (dataType == StorageAttribute.BLOB)) {
                    
                    // for JPN: accept, the value can't be checked here
                    rc = true;
                }
                else {
                    
                    PIC pic = control.getPIC();
                    String mask = pic.getMask();
                    
                    switch (dataType){
                        
                        case ALPHA:
                            
                            // For ALPHA: ignore text with length bigger than pic
                            if (UtilStrByteMode.lenB(text) <= UtilStrByteMode.lenB(mask)) {
                                rc = true;
                            }
                            
                            break;
                            
                        case NUMERIC:
                            
                            // For Numeric: ignore text with length bigger than pic
                            if (text.length() <= mask.length()) {
                                rc = true;
                            }
                            
                            break;

                        case UNICODE:
                        	
                        	// For unicode ignore text that is too large for pic
                        	if (text.length() <= mask.length()) {
                        		rc = true;
                        	}
                        	
                        	break;

                        default:
                        	break;
                    }
                } 
                
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return rc;
    }

}

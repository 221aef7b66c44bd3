package com.torrazo.unipaas.management.data;

import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * a field definition class as it is defined in the application.
 */
public class FieldDef
{
	private String							_varName;						  // field name
	private int							_vecCellsSize;
	private com.torrazo.util.StorageAttribute_Class.StorageAttribute	_vecCellsType;
	private Class						_dnType;

	protected char[]								_spaces;
	protected int _id;									// field id as it appears in the task xml
	protected int								_size;							  // field size in bytes (Unicode chars count as one byte).
	// In case of BLOB_VECTOR - the vector size in cells
	protected String								_picture;

	private com.torrazo.util.StorageAttribute_Class.StorageAttribute	_type;
	private char									_contentType	= BlobType.CONTENT_TYPE_UNKNOWN;
	protected char								_vecCellsContentType = BlobType.CONTENT_TYPE_UNKNOWN;
	protected boolean								_clearVecObj = true;
	private Enums.FldStorage			 _storage;					//field storage from metadata (VALUESET, REGULAR, etc.)

	public final String DefaultValue() {
    return DefaultValue;
  }

  private void DefaultValue(final String value) {
    DefaultValue = value;
  }

  public final boolean NullAllowed() {
    return NullAllowed;
  }

  private void NullAllowed(final boolean value) {
    NullAllowed = value;
  }

  protected final boolean _nullDefault() {
    return _nullDefault;
  }

  private void _nullDefault(final boolean value) {
    _nullDefault = value;
  }

  protected final String _nullValue() {
    return _nullValue;
  }

  protected final void _nullValue(final String value) {
    _nullValue = value;
  }

  protected final String _nullDisplay() {
    return _nullDisplay;
  }

  protected final void _nullDisplay(final String value) {
    _nullDisplay = value;
  }

  public final boolean DbModifiable() {
    return _dbModifiable;
  }

  private void DbModifiable(final boolean value) {
    _dbModifiable = value;
  }

  protected static String					_default_date;

	protected final String get_varName() {
    return _varName;
  }

  private void set_varName(final String value) {
    _varName = value;
  }

  protected final int get_vecCellsSize() {
    return _vecCellsSize;
  }

  private void set_vecCellsSize(final int value) {
    _vecCellsSize = value;
  }

  protected final StorageAttribute get_vecCellsType() {
    return _vecCellsType;
  }

  private void set_vecCellsType(final StorageAttribute value) {
    _vecCellsType = value;
  }

  protected final StorageAttribute get_type() {
    return _type;
  }

  private void set_type(final StorageAttribute value) {
    _type = value;
  }

  public final Class getDNType() {
    return _dnType;
  }

  private void setDNType(final Class value) {
    _dnType = value;
  }

	private boolean									_dbModifiable		 = true;		  // whether the field value can be changed in the DB
	private boolean									NullAllowed;							 // whether the field can be turned to NULL value
	private boolean									_nullDefault;						  // whether the field is turned to NULL when created (a new record)
	private String									_nullValue;							  // the null value of the field. When a field is turned to a null state, its value is set to _nullValue (means null_value)
	private String									_nullDisplay;						  // the field viewable value when it is null (means null_display)
	private boolean									_partOfDataview	= true;		  // whether the field is part of the dataview

	private String									DefaultValue;						  // the default value of the field (means default_value)

	public FieldDef(int id)
	  {
	    _id = id;
	}

	public Enums.FldStorage getStorage()
	{
		return _storage;
	}

	public final boolean getPartOfDataview()
	{
		return _partOfDataview;
	}

	public final int getId()
	{
		return _id;
	}

	public final StorageAttribute getType()
	{
		return get_type();
	}

	public static String getMagicDefaultValue(StorageAttribute type) {
    String val = null;
    switch (type) {
			case ALPHA:
			case UNICODE:
		 val = "";
		 break;

		case NUMERIC:
		case TIME:
			val = "FF00000000000000000000000000000000000000";
			break;

		case DATE:
				val = _default_date;
				break;

			case BOOLEAN:
			val = "0";
			break;

		case BLOB:
		case BLOB_VECTOR:
			val = BlobType.getEmptyBlobPrefix((char)0) + ";";
				break;

		case DOTNET:
			val = BlobType.createDotNetBlobPrefix(0);
				break;

		default:
			break;
			}
		return val;
	}

	// get the default field value
	public final String getDefaultValue()
	{
		String val;

		if (getType() != StorageAttribute.BLOB_VECTOR)
		{
			if (_nullDefault && _nullValue != null)
				val = _nullValue;
			else if (DefaultValue != null)
				val = DefaultValue;
			else
				val = getMagicDefaultValue();
		}
		else
			val = getMagicDefaultValue();
		return val;
	}

	public final String getCellDefualtValue()
	{
		String val;
		if (getType() == StorageAttribute.BLOB_VECTOR)
		{
			if (_nullDefault && _nullValue != null)
				val = _nullValue();
			else if (DefaultValue != null)
				val = DefaultValue;
			else
			{
              val = getMagicDefaultValue(get_vecCellsType());
				if (get_vecCellsType() == StorageAttribute.BLOB)
				{	
				    try {
				        val = BlobType.setContentType(val, _vecCellsContentType);
				    }
		            catch (Exception e) {
		              e.printStackTrace();
		            }
				}
			}
		}
		else
			val = getDefaultValue();
		return val;
	}

	/**
	 * Get the field default value when its not set yet (i.e. is NULL)
	 */
	public final String getMagicDefaultValue()
	{
        String val = getMagicDefaultValue(get_type());
		if (get_type() == StorageAttribute.BLOB)
		{
			try {
				val=BlobType.setContentType(val, _contentType);
			}
            catch (Exception e) {
              e.printStackTrace();
            }
		}
		else if (get_type() == StorageAttribute.BLOB_VECTOR)
		{
			VectorType vector = new VectorType (this);
		  val = vector.toString ();
		  }
		return val;
	}

	public final char getContentType()
	{
		return _contentType;
	}

	public final boolean hasNullDisplayValue()
	{
		return _nullDisplay != null;
	}

	public final int getSize()
	{
		return _size;
	}

	/**
	 * Get the size of the cells in case of type BLOB_VECTOR.
	 */
	protected final int getVecCellsSize()
	{
		return get_type() == StorageAttribute.BLOB_VECTOR ? get_vecCellsSize() : _size;
	}

	/**
	 * Set the length of the data of the field (or of its cells) according to the given type.
	 */
	protected final void setLengths(StorageAttribute type, boolean vecCells)
	{
		int res = _size;
		switch (type)
		{
		case ALPHA:
		case MEMO:
		case UNICODE:
			if (vecCells)
			{
				res = get_vecCellsSize();
				_spaces = new char [get_vecCellsSize ()];
				}
			else
				_spaces = new char [_size];

			for (int i = 0; i < _spaces.length; i++)
				_spaces[i] = ' ';

			break;
		case BLOB:
		case DOTNET:
			if (!vecCells)
				res = Integer.MAX_VALUE;
			else
				res = 28;
			break;
		case NUMERIC:
		case DATE:
		case TIME:
			res = Manager.getEnvironment().GetSignificantNumSize() * 2;
			break;
		case BOOLEAN:
			if (!vecCells)
				res = 1;
			else res = 4;
			break;
		case BLOB_VECTOR:
			res = Integer.MAX_VALUE;
			if (!vecCells)
				setLengths(get_vecCellsType(), true);
			else
				res = 28;
			break;
		default:
			break;
		}

		if (vecCells)
			  set_vecCellsSize(res);
		else 
			_size = res;
	}

	/**
	 * Get the type of the cells in case of type BLOB_VECTOR.
	 */
	public final StorageAttribute getCellsType()
	{
		return get_type() == StorageAttribute.BLOB_VECTOR ? get_vecCellsType() : get_type();
	}

	protected final char getVecCellsContentType()
	{
		return _vecCellsContentType;
	}

	/**
	 * Get the NULL value of the field.
	 */
	public final String getNullValue()
	{
		return _nullValue();
	}

	/**
	 * Whether the field is turned to NULL when it is created.
	 */
	public final boolean isNullDefault()
	{
		return _nullDefault();
	}

	/**
	 * Get the field value as it appears to the user in case the field is null, translated to the current user language.
	 */
	public final String getNullDisplay()
	{
		return Events.Translate(_nullDisplay);
	}

	public final boolean IsContentUnicode()
	{
		return get_type() != StorageAttribute.BLOB ||
		_contentType == BlobType.CONTENT_TYPE_UNICODE;
	}

	/**
	 * Get the picture of the field.
	 */
	public String getPicture()
	{
		return _picture;
	}

	protected boolean setAttribute(String attribute, String valueStr, String dotNetType, Integer assemblyId)
			throws Exception
	{
		boolean isTagProcessed = true;

		if (attribute.equals("type"))
		{
			StorageAttribute type = StorageAttribute.forValue(valueStr.charAt(0)); 
			if (type.equals(StorageAttribute.DOTNET)) {
			  type = StorageAttribute.BLOB;
			}
			set_type(StorageAttribute.forValue(valueStr.charAt(0)));
		} 
		else if (attribute.equals("size"))
		{
			_size = XmlParser.getInt(valueStr);
			if (_size <= 0)
				Events.writeExceptionToLog("in Field.initElements(): size must be greater than zero");
		}
		else if (attribute.equals("var_name"))
		{
			set_varName(XmlParser.unescape (valueStr));
		} 
		else if (attribute.equals ("vecCellsSize"))
		{
			set_vecCellsSize( Integer.parseInt(valueStr));
			
		}
		else if (attribute.equals ("vec_cells_attr"))
		{
			set_vecCellsType (StorageAttribute.forValue (valueStr.charAt (0)));
		}
		else if (attribute.equals ("CellContentType"))
		{
			_vecCellsContentType  = valueStr.charAt(0);
		}
		else if (attribute.equals("nullvalue"))
		{
			// numeric fields null value is not escaped, it is the hexa representation of special  char
			if (get_type ()  == StorageAttribute.NUMERIC || get_type() == StorageAttribute.DATE || get_type() == StorageAttribute.TIME)
			{
				if (Manager.getEnvironment().GetDebugLevel() > 1)
					_nullValue(XmlParser.unescape(valueStr));
				else
				try {
					_nullValue(Base64.decodeToHex(valueStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				_nullValue(XmlParser.unescape(valueStr));
		}
		else if (attribute.equals("nulldisplay"))
		{
			_nullDisplay(XmlParser.unescape(valueStr));
		}
		else if (attribute.equals("nulldefault"))
		{
			_nullDefault( DisplayConvertor.toBoolean (valueStr));
		}
		else if (attribute.equals("db_modifiable"))
		{
			DbModifiable(DisplayConvertor.toBoolean(valueStr));
		}
		else if (attribute.equals("defaultvalue"))
		{
			// A case of ALPHA || UNICODE - the field uses the unescaped default value according to the length indicated by the field size
			// (padded with blanks). Numeric, date and time values (also as vector cells) are decoded from Base64.
                    DefaultValue = valueStr;
			if (_type == StorageAttribute.ALPHA || _type == StorageAttribute.UNICODE)
			{
				DefaultValue(XmlParser.unescape(valueStr));
				DefaultValue( StrUtil.padStr (getDefaultValue(), _size));
			}

			else if (get_type() != StorageAttribute.BLOB && get_type() != StorageAttribute.BOOLEAN)
            {
				if ((get_type() ==  StorageAttribute.BLOB_VECTOR && 
            		(get_vecCellsType() == StorageAttribute.NUMERIC || get_vecCellsType() == StorageAttribute.DATE || get_vecCellsType() ==  StorageAttribute.TIME))
                   || (get_type() == StorageAttribute.NUMERIC || get_type() == StorageAttribute.DATE ||  get_type() ==  StorageAttribute.TIME))
				{
          	    try {
              	    	if (Manager.getEnvironment().GetDebugLevel() <= 1)
          					DefaultValue(Base64.decodeToHex(valueStr));

          			} catch (Exception e) {
          				e.printStackTrace();
          			}
				}
            }
            else if ((getDefaultValue().length() == 0) && 
            		((get_type() != StorageAttribute.BLOB) && (get_type() != StorageAttribute.BLOB_VECTOR))) 
              DefaultValue(null);
                // create default for BLOB. this can't be done immediately, because content type is needed. in addition to \0\0;, which means 0 for unknown length,
                 // data is empty ==> create prefix with 0 string
          		else if (get_type() == StorageAttribute.BLOB)
          		  DefaultValue(BlobType.createFromString(getDefaultValue(), _contentType));

		}
		else if (attribute.equals("nullallowed"))
		{
			NullAllowed( DisplayConvertor.toBoolean (valueStr));
		}
		else if (attribute.equals("ContentType"))
		{
			_contentType = valueStr.charAt(0);
		}
		else if (attribute.equals("partOfDataview"))
		{
			_partOfDataview = DisplayConvertor.toBoolean(valueStr);
		}
		else if (attribute.equals("storage"))
		{
			_storage = Enums.FldStorage  .forValue(Integer.parseInt(valueStr));
		}
		else
		{
			isTagProcessed = false;
		}

		return isTagProcessed;
	}

	/**
	 * Fill the field definition data with the info obtained from the xml representation (the "fldh" element).
	 */
	public final void fillData() throws Exception
	{
		XmlParser parser = Manager.getParser();
		String buffer = parser.readToEndOfCurrentElement();

		// get its tokens
		ArrayList<String> tokensVector = XmlParser.getTokens(buffer.substring(buffer.indexOf("fldh") + "fldh".length()) , "\"");  

	    initElements(tokensVector);
	}

	public void initElements(ArrayList<String> tokensVector) throws Exception {
		String dotNetType = null; 
		int assemblyId = 0;
		for (int j = 0; j < tokensVector.size(); j += 2) {
		  String attribute = tokensVector.get(j);
		  String valueStr = tokensVector.get(j + 1);
		  Integer assemblyIdRef = assemblyId;// required to read and write value of assemblyId inside function
		  setAttribute(attribute, valueStr, dotNetType, assemblyIdRef);
		  assemblyId = assemblyIdRef;
		}
		
		setAfterParsing();
		
	}
	
	public void setAfterParsing() {
	    setLengths(_type, false);
	    
	    if (NullAllowed && _nullDisplay == null){
	      _nullDisplay = "";
	    }
	}
	
	// return the record field name
	public final String getVarName()
	{
		return get_varName() != null ? get_varName():"";
	}
	public String getName(){
		return getVarName();
      }
}

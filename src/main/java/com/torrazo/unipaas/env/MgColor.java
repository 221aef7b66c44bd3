package com.torrazo.unipaas.env;

import android.util.SparseArray;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;

/**
 * Handles a Color as defined by UniPaas schema tag colorType.
 */
public class MgColor
{
	public enum SystemColor 
	{
		/// System color.
		COLOR_SCROLLBAR(1),

		/// System color.
		COLOR_BACKGROUND(2),

		/// System color.
		COLOR_ACTIVECAPTION(3),

		/// System color.
		COLOR_INACTIVECAPTION(4),

		/// System color.
		COLOR_MENU(5),

		/// System color.
		COLOR_WINDOW(6),

		/// System color.
		COLOR_WINDOWFRAME(7),

		/// System color.
		COLOR_MENUTEXT(8),

		/// System color.
		COLOR_WINDOWTEXT(9),

		/// System color.
		COLOR_CAPTIONTEXT(10),

		/// System color.
		COLOR_ACTIVEBORDER(11),

		/// System color.
		COLOR_INACTIVEBORDER(12),

		/// System color.
		COLOR_APPWORKSPACE(13),

		/// System color.
		COLOR_HIGHLIGHT(14),

		/// System color.
		COLOR_HIGHLIGHTTEXT(15),

		/// System color.
		COLOR_BTNFACE(16),

		/// System color.
		COLOR_BTNSHADOW(17),

		/// System color.
		COLOR_GRAYTEXT(18),

		/// System color.
		COLOR_BTNTEXT(19),

		/// System color.
		COLOR_INACTIVECAPTIONTEXT(20),

		/// System color.
		COLOR_BTNHIGHLIGHT(21),

		/// System color.
		COLOR_3DDKSHADOW(22),

		/// System color.
		COLOR_3DLIGHT(23),

		/// System color.
		COLOR_INFOTEXT(24),

		/// System color.
		COLOR_INFOBK(25),

		/// Undefined system color.
		UNDEFINED(26);
		
	    private int intValue;
	    private static SparseArray<SystemColor> mappings;
	    
	    private static SparseArray<SystemColor> getMappings()
	    {
	    	if (mappings == null)
	    	{
	            synchronized (SystemColor.class)
	        	{
	            	if (mappings == null)
	            	{
	            		mappings = new SparseArray<SystemColor>();
	            	}
	        	}
	    	}
	    	
	        return mappings;
	    }
		    
	    SystemColor(int value) 
	    {
	        intValue = value;
	        getMappings().put(value, this);
	    }

	    public int getValue() 
	    { 
	    	return intValue; 
	    } 

	    
	    public static SystemColor forValue(int value)
	    {
	    	if (value == 0)
	    	{
	    		value = 26;
	    	}
	    	return getMappings().get(value);
	    }   
	}

	
	private int _alpha;
	public final int getAlpha()
	{
		return _alpha;
	}
	public final void setAlpha(int value)
	{
		_alpha = value;
	}

	private int _blue;
	public final int getBlue()
	{
		return _blue;
	}
	public final void setBlue(int value)
	{
		_blue = value;
	}

	private int _green;
	public final int getGreen()
	{
		return _green;
	}
	public final void setGreen(int value)
	{
		_green = value;
	}

	private int _red;
	public final int getRed()
	{
		return _red;
	}
	public final void setRed(int value)
	{
		_red = value;
	}

	// internal representation of the transparency attribute of a MgColor object
	private boolean _isTransparent;
	public final boolean getIsTransparent()
	{
		return _isTransparent;
	}
	public final void setIsTransparent(boolean value)
	{
		_isTransparent = value;
	}

	// represents if the color string codes for a system color
	private boolean _isSystemColor;
	public final boolean getIsSystemColor()
	{
		return _isSystemColor;
	}
	public final void setIsSystemColor(boolean value)
	{
		_isSystemColor = value;
	}

	// the actual system color code, when IsSystemColor is true
	private SystemColor _systemColor;
	public final SystemColor getSystemColor()
	{
		return _systemColor;
	}
	public final void setSystemColor(SystemColor value)
	{
		_systemColor = value;
	}

	/**
	 * default constructor
	 */
	public MgColor()
	{
		_alpha = 255;
		_systemColor = SystemColor.values()[0];
		setBlue(0);
		setGreen(0);
		setRed(0);
		setIsTransparent(false);
		setIsSystemColor(false);
		setSystemColor(SystemColor.UNDEFINED);
	}

	/**
	 * clone a Mg Color
	 */
	public MgColor(MgColor value)
	{
		_alpha = 255;
		_systemColor = SystemColor.values()[0];
		setAlpha(value.getAlpha());
		setBlue(value.getBlue());
		setGreen(value.getGreen());
		setRed(value.getRed());
		setIsTransparent(value.getIsTransparent());
		setIsSystemColor(value.getIsSystemColor());
		setSystemColor(value.getSystemColor());
	}

	/**
	 * Initializes an instance by parsing a string containing the needed values.
	 * @param colorStr the is composed of AABBGGRRN, the Alpha value or the system color name, and N for not transparent or Y for transparent
	 */
	public MgColor(String colorStr)
	{
		_alpha = 255;
		_systemColor = SystemColor.values()[0];

		// If it is a system color, process it that way,
		// otherwise, create a solid color
		setSystemColor(SystemColor.UNDEFINED);
		

		if (colorStr.startsWith("FF"))
		{	String subStr = colorStr.substring(0, 8);
			int res = -hexToInt(subStr);
			try 
			{
				setSystemColor(SystemColor.forValue(res));
			} 
			catch (Exception e) 
			{ e.printStackTrace();
			}
			setIsSystemColor(getSystemColor() != SystemColor.UNDEFINED);
			setRed(0);
			setGreen(0);
			setBlue(0);
		}
		else
		{
			setAlpha(Math.abs(DotNetToJavaStringHelper.ConvertStringToNumberByBase(colorStr.substring(0, 2), 16) - 255));
			setBlue(DotNetToJavaStringHelper.ConvertStringToNumberByBase(colorStr.substring(2, 4), 16));
			setGreen(DotNetToJavaStringHelper.ConvertStringToNumberByBase(colorStr.substring(4, 6), 16));
			setRed(DotNetToJavaStringHelper.ConvertStringToNumberByBase(colorStr.substring(6, 8), 16));
			setIsSystemColor(false);
		}
		
		setIsTransparent((colorStr.charAt(8) == 'Y'));
	}

	private int hexToInt(String hex) 
    {
          assert(hex.length() <= 8);
                 
          int result = DotNetToJavaStringHelper.ConvertStringToNumberByBase(hex, 16);
          return result;
    }
	
	
	}

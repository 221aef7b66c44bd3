package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.MgArrayList;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.management.env.IEnvironment;

import java.util.Iterator;

public class ColorTable
{ 
	// length of a single color component (foreground or background) within a color string
	private static final int COLOR_LENGTH = 9;  

	private int _id;
	public final int getID()
	{
		return _id;
	}
	public final void setID(int value)
	{
		_id = value;
	}

	private IEnvironment _environment;

	// list of Colors ( index 0 is reserved for this ! )
	private MgArrayList _colors;
	// list of Background Colors ( index 0 is reserved for this ! )
	private MgArrayList _bgColors;
	// list of Foreground Colors ( index 0 is reserved for this ! )
	private MgArrayList _fgColors;

	public ColorTable(IEnvironment environment)
	{
		this._environment = environment;
		this._colors = new MgArrayList();
		this._bgColors = new MgArrayList();
		this._fgColors = new MgArrayList();
	}

	private String getBgStr(int idx)
	{
		// we now need to build the match BACKGROUND MgColor object
		String BGcolor;
		int start = 9; // index of background color components

		BGcolor = getColorStr(idx, start);
		if (BGcolor == null)
		{
			// the desired color do not exist
			int defIdx = _environment.GetDefaultColor();

			if (idx == defIdx) // if however any problem is seen with the
				// default color, then we settle for black
				BGcolor = "000000000N";
			else
				BGcolor = getBgStr(defIdx);
		}
		return BGcolor;
	}

	/**
	 * Used by MgControl classes (when BGcolor prop is changed) to get an MgColor
	 */
	public final MgColor getBGColor(int idx)
	{
		MgColor mgColor = null;
		synchronized (this)
		{
			if (idx < _bgColors.size())
				mgColor = (MgColor)_bgColors.get(idx);

			if (mgColor == null)
			{
				String colorStr = getBgStr(idx);
				mgColor = new MgColor(colorStr);

				// fill the holes in the color table with null colors
				if (idx >= _bgColors.size())
				{
					_bgColors.setSize(idx + 1);
				}
				_bgColors.set(idx, mgColor);
			}
		}
		return mgColor;
	}

	/**
	 * Used by MgControl classes (when FGcolor prop is changed) to get an MgColor
	 */
	public final MgColor getFGColor(int idx)
	{
		MgColor mgColor = null;
		synchronized (this)
		{
			if (idx < _fgColors.size())
				mgColor = (MgColor)_fgColors.get(idx);

			if (mgColor == null)
			{
				String colorStr = getFgStr(idx);
				mgColor = new MgColor(colorStr);

				// fill the holes in the color table with null colors
				if (idx >= _fgColors.size())
				{
					_fgColors.setSize(idx + 1);
				}
				_fgColors.set(idx, mgColor);
			}
		}
		return mgColor;
	}

	private String getFgStr(int idx)
	{
		// we now need to build the matching FOREGROUBND MgColor object
		String fGcolor;

		fGcolor = getColorStr(idx, 0);
		if (fGcolor == null)
		{
			// the desired color do not exist
			int defIdx = _environment.GetDefaultColor();

			if (idx == defIdx) // if however any problem is seen with the
				// default color, then we settle for white
				fGcolor = "00FFFFFF  N";
			else
				fGcolor = getFgStr(defIdx);
		}
		return fGcolor;
	}

	/**
	 * returns the color component starting at 'start' of the color at 'index', or null if the index is illegal
	 */
	private String getColorStr(int index, int start)
	{
		String colorStr = null;
		int end = start + COLOR_LENGTH;

		synchronized (this)
		{
			if (index > 0 && index < _colors.size() && _colors.get(index) != null)
				colorStr = ((String)_colors.get(index)).substring(start, (start + end - start));
			else
				Events.writeExceptionToLog(String.format("Illegal index: %1$s", index));
		}
		return colorStr;
	}

	/**
	 * 
	 * @param colorxml -
	 *            XML content of the color table
	 */
	public final void fillColorsTable(byte[] colorxml)
	{
		synchronized (this)
		{
			_colors.clear();
			_bgColors.clear();
			_fgColors.clear();

			if (colorxml != null)
			{
				try
				{
					new ColorTableSaxHandler(this, colorxml);
				}
				catch (RuntimeException ex)
				{
					Events.writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
				}
			}
		}
	}

	public class ColorTableSaxHandler extends MgSAXHandler
	{
		private ColorTable _enclosingInstance;

		public ColorTableSaxHandler(ColorTable enclosingInstance, byte[] colorxml)
		{
			_enclosingInstance = enclosingInstance;
			parse(colorxml);
		}

		/**
		 * Handles the start of an XML tag of the color table
		 * @param elementName - name of the XML tag being started 
		 * @param attributes - attributes of the XML tag being started
		 */
		@Override
		public void startElement(String elementName, NameValueCollection attributes)
		{
			int index;
			String colorStr;
			if (elementName.equals("color"))
			{ // <color id="1" val="00FF0000  Y" />
				index = 0;
				colorStr = "";
				Iterator<NameValue> enumerator = attributes.iterator();
				while (enumerator.hasNext())
				{
					 NameValue attr = enumerator.next();
                     if(attr.get_Key().equals("val")){
                    	 colorStr = attributes.get(attr.get_Key());
                     }else if(attr.get_Key().equals("id")){
                      	 index = Integer.parseInt(attributes.get(attr.get_Key()));
                     }
                     else{
                    	 Events.writeExceptionToLog("in ColorTable.endElement(): unknown  attribute: " + attr);
					}
				}
				synchronized (_enclosingInstance)
				{
					if (index >= _enclosingInstance._colors.size())
					{
						_enclosingInstance._colors.setSize(index + 1);
					}
					_enclosingInstance._colors.set(index, colorStr);
				}
			}
			else if (elementName.equals("colortable"))
			{     // <colortable colortableId="0">
				Iterator<NameValue> enumerator = attributes.iterator();
				while (enumerator.hasNext())
				{ 
					 NameValue attr = enumerator.next();
					if (attr.get_Key().equals("colortableId"))
						_enclosingInstance.setID(Integer.parseInt(attributes.get(attr.get_Key())));
				}
			}
			else
				Events.writeExceptionToLog("There is no such tag in ColorTable.endElement(): " + elementName);
		}
	}
}

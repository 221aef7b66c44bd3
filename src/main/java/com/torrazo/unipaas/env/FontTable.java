/*
 * Holds the fonts described by a font XML document and hands them out by a 1-based index.
 * fillFontsTable empties the list and builds a FontTableSaxHandler, whose constructor parses the
 * bytes at once; each closing font element becomes one MgFont appended to the list. getFont reads
 * that list under the same lock, so lookups wait while a fill is under way.
 */
package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class FontTable
{
	private ArrayList<MgFont> _fontTable;
	private MgFont _defaultFont;

	public FontTable()
	{
		_fontTable = new ArrayList<MgFont>();
		// Returned by getFont for any index outside the filled range, including every index while
		// the table is empty.
		_defaultFont = new MgFont(0, "MS Sans Serif", 8, 0);
	}

	public MgFont getFont(int idx)
	{
		synchronized (this)
		{
			// For example idx 3 reads list position 2, while 0, negatives or values above size()
			// give the default font.
			MgFont mgFont;
			// fonts are serially numbered starting from 1
			if (idx < 1 || idx > _fontTable.size())
				mgFont = _defaultFont;
			else
				mgFont = _fontTable.get(idx - 1);
			return mgFont;
		}
	}

	/**
	 * 
	 * @param fontxml -
	 *            XML content of the font table
	 */
	public void fillFontsTable(byte[] fontxml)
	{
		synchronized (this)
		{
			if (_fontTable.size() > 0)
				_fontTable.clear();

			if (fontxml != null)
			{
				try
				{
					// The lock is reentrant, so the handler's own synchronized block on this same
					// instance does not deadlock.
					new FontTableSaxHandler(this, fontxml);
				}
				catch (Exception ex)
				{
					// Fonts appended before the failure stay in the table.
					Events.writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
				}
			}
		}
	}

	public class FontTableSaxHandler implements MgSAXHandlerInterface
	{
		private FontTable _enclosingInstance;

		public FontTableSaxHandler(FontTable enclosingInstance, byte[] fontxml)
		{
			_enclosingInstance = enclosingInstance;
			
			MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
			// Parsing runs synchronously and calls endElement back on this handler for each
			// closing tag.
			mgSAXHandler.parse(fontxml);	
		}

		/**
		 * Handles the end of an XML tag of the font table
		 * @param elementName - name of the XML tag being ended 
		 * @param elementValue - value of the XML tag being ended
		 * @param attributes - attributes of the XML tag being ended
		 */
		@Override
		public void endElement(String elementName, String elementValue, NameValueCollection attributes)
		{
			int index;
			int height;
			int style;
			String typeFace;
			
			if ("font".equals(elementName))
			{
				// Attributes left out keep these values, so a font without typeFace gets a null
				// face.
				index = 0;
				height = 0;
				style = 0;
				typeFace = null;
				
				Iterator<NameValue> enumerator = attributes.iterator();
				String attr;
                while (enumerator.hasNext())
				{
					attr = enumerator.next().get_Key();
					if (attr.equals("id"))
					{
						index = Integer.parseInt(attributes.get(attr));
					}
					else if (attr.equals("height"))
					{
						height = Integer.parseInt(attributes.get(attr));
					}
					else if (attr.equals("typeFace"))
					{
						typeFace = attributes.get(attr);
					}
					else if (attr.equals("style"))
					{
						String styleName = attributes.get(attr);
						// Each letter sets one bit: "BU" gives 1|4 = 5 and "IS" gives 2|8 = 10.
						if (styleName.indexOf('B') > -1)
							style |= 1;
						if (styleName.indexOf('I') > -1)
							style |= 2;
						if (styleName.indexOf('U') > -1)
							style |= 4;
						if (styleName.indexOf('S') > -1)
							style |= 8;
					}
					else if (attr.equals("orientation"))
							; // orientation is ignored
					else
						Events.writeExceptionToLog(
							"There is no such tag in MgFont class. Insert case to FontTable.endElement() for: " + attr);
				}
				// Fonts are appended in document order, so the element's position, not its id,
				// decides which getFont index returns it.
				MgFont font = new MgFont(index, typeFace, height, style);
				synchronized (_enclosingInstance)
				{
					_enclosingInstance._fontTable.add(font);
				}
			}
			else if (!"fonttable".equals(elementName))
				Events.writeExceptionToLog("There is no such tag in FontTable.endElement(): " + elementName);			
		}
	}	
}

/*
 * Reads a help table from the shared XML parser into an indexed list of help entries and hands
 * them out by position. fillData keeps asking Manager's parser for the next tag. The table tag is
 * stepped over. Each self-closing item tag is split into quoted tokens, and fillHelpItem turns it
 * into a tooltip, prompt, URL, internal or windows help object. The closing table tag stops the
 * loop. Entries are appended in reading order, so a getHelp index is a position among stored
 * items. The two enums map integer codes to constants through a SparseArray that each constant
 * fills as it is built.
 */
package com.torrazo.unipaas.management.gui;

import android.util.SparseArray;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

//Help class to hold text associated with V:text of controls

public class Helps
{
	//our items
	private ArrayList<MagicHelp> _helps = new ArrayList<MagicHelp>();
	
	
	/**
	 * Loops until initInnerObjects returns false: on the closing table tag, on any unrecognised
	 * tag, or when the parser yields no tag.
	 */
	public void fillData() throws Exception
	{
		while (initInnerObjects(Manager.getParser().getNextTag()));
		
	
	}
	
	/**
	 * Handles one tag name and returns whether fillData should ask for another. It moves the
	 * parser's index so that the next getNextTag call starts after whatever was consumed here.
	 */
	private boolean initInnerObjects(String foundTagName) throws Exception
	{
		boolean continueParsing = false;
		
		if (foundTagName != null)
		{
			// For the opening table tag only the index moves, to just past the next '>', and
			// parsing continues through the flag set at the end.
			if (foundTagName.equals("helptable"))
			{
//Change the parser pointer to the beginning of the helpitem tag
				Manager.getParser().setCurrIndex(Manager.getParser().getXMLdata().indexOf(">", Manager.getParser().getCurrIndex()) + 1);
			}			
			else if (foundTagName.equals("helpitem"))
			{
//Check if the last character of the line is '/>'
				int endContext = Manager.getParser().getXMLdata().indexOf("/>", Manager.getParser().getCurrIndex());
				// If no '/>' follows the current index, nothing is consumed and control falls
				// through to return true.
				if (endContext != -1 && endContext < Manager.getParser().getXMLdata().length())
				{
					String tag = Manager.getParser().getXMLsubstring(endContext);
					// The offset of the tag name inside that text plus the name's length is added
					// to the current index, so the substring taken next starts after the name.
					Manager.getParser().add2CurrIndex(tag.indexOf("helpitem") + "helpitem".length());
					// The same end position is used again, now from the moved index, and the text
					// is split on double quotes for fillHelpItem.
					ArrayList<String> tokensVector = XmlParser.getTokens(Manager.getParser().getXMLsubstring(endContext), "\"");
					fillHelpItem(tokensVector);
//Change the pointer in the XMLparser to a position after the end of the <helpitem> tag
					Manager.getParser().setCurrIndex(endContext + "/>".length());
					continueParsing = true;
					return continueParsing;
				}
			}
//End of the help table - stop parsing
			else if (foundTagName.equals("/helptable"))
			{
				// Closing table tag: step past it and return false to end fillData's loop.
				Manager.getParser().setCurrIndex2EndOfTag();
				return continueParsing;
			}
			else
			{
				// Any other tag is logged and also returns false, so reading stops there.
				Events.writeExceptionToLog("in Command.FillData() out of string bounds");
				return continueParsing;
			}
			// Reached for the opening table tag and for an item with no '/>' after it.
			continueParsing = true;
		}
		return continueParsing;
	}

/**
*  fill the help item according to his type
*/
	private void fillHelpItem(ArrayList<String> tokensVector) {
		  int j = 0;
          String s = tokensVector.get(j);

          // Tokens are read by position: index 1 holds the help type, and from index 2 on they
          // come as attribute-name, value pairs. An odd token count makes get(j + 1) throw
          // IndexOutOfBoundsException.
          String valueStr = tokensVector.get(1);
          
          String hlpType = XmlParser.unescape(valueStr);//by index 1 (type is index 1)
          //Fill each type 
          if (hlpType.equals("T")){
          	ToolTipHelp tooltipHelp = new ToolTipHelp(); 
          	      	      	
          	// Only 'val' is kept, stored without unescaping. A repeated 'val' overwrites the
          	// earlier one, and other names are logged and skipped.
          	for (j = 2; j < tokensVector.size(); j += 2)
			{
				String attribute = tokensVector.get(j);
				
				String valueStr1 = tokensVector.get(j + 1);
				
				 if (attribute.equals("val")) //by name
				 {
					 tooltipHelp.tooltipHelpText = valueStr1;
				 }
				
				 else
				 {
					 Events.writeExceptionToLog(String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", attribute));
				 }
				 
			 }
			_helps.add(tooltipHelp);
          }
        else  if (hlpType.equals("P")){
        	PromptpHelp promptHelp = new PromptpHelp();
        	      	      	
          	// Prompt items follow the same rules as tooltips.
          	for (j = 2; j < tokensVector.size(); j += 2)
			{
				String attribute = tokensVector.get(j);
				
				String valueStr1 = tokensVector.get(j + 1);
				
				 if (attribute.equals("val")) //by name
				 {
					 promptHelp.PromptHelpText = valueStr1;
				 }
				
				 else
				 {
					 Events.writeExceptionToLog(String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", attribute));
				 }
				 
			 }
			_helps.add(promptHelp);
          }
          else  if (hlpType.equals("U")){
              URLHelp urlHelp = new URLHelp();
              // URL items keep only 'val'; other attribute names are ignored without a log entry.
              for (j = 2; j < tokensVector.size(); j += 2)
  			{
  				String attribute = tokensVector.get(j);
  				String valueStr1 = tokensVector.get(j + 1);

  				if (attribute.equals("val")) //by name
					 {
						 urlHelp.urlHelpText = valueStr1;
					 }
  			}
  			_helps.add(urlHelp);
            }
          else  if (hlpType.equals("I")){
        	  InternalHelp internalHelpWindowDetails = new InternalHelp();
              
          // Every value is unescaped. All except 'val' and 'name' go through Integer.parseInt, so
          // a non-integer value throws NumberFormatException out of fillData and this item is
          // never added.
          for (j = 2; j < tokensVector.size(); j += 2)
			{
				String attribute = tokensVector.get(j);
				
				String valueStr1 = tokensVector.get(j + 1);
				
				 if (attribute.equals("val")) //by name      
					 internalHelpWindowDetails.val = XmlParser.unescape(valueStr1);
				 else if (attribute.equals("name")) //By name
					 internalHelpWindowDetails.Name = XmlParser.unescape(valueStr1);
				 else if (attribute.equals("framex"))
					 internalHelpWindowDetails.FrameX = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("framey"))
					 internalHelpWindowDetails.FrameY = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("famedx"))
					 internalHelpWindowDetails.FrameDx = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("framedy"))
					 internalHelpWindowDetails.FrameDy = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("sizedx"))
					 internalHelpWindowDetails.SizedX = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("sizedy"))
					 internalHelpWindowDetails.SizedY = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("factorx"))
					 internalHelpWindowDetails.FactorX = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("factory"))
					 internalHelpWindowDetails.FactorY = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("borderstyle"))
					 internalHelpWindowDetails.Borderstyle = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("titlebar"))
					 internalHelpWindowDetails.TitleBar = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("sysmenu"))
					 internalHelpWindowDetails.SystemMenu = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else if (attribute.equals("fonttableindex"))
					 internalHelpWindowDetails.FontTableIndex = Integer.parseInt(XmlParser.unescape(valueStr1));
				 else
				 {
					 Events.writeExceptionToLog(String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", attribute));
				 }
				 
			 }
			_helps.add(internalHelpWindowDetails);
            }
          else if (hlpType.equals("W")) {

              WindowsHelp wndHelpDetails = new WindowsHelp();
              // 'file' is stored as read, while 'key' is unescaped.
              for (j = 2; j < tokensVector.size(); j += 2)
              {
            	  String attribute = tokensVector.get(j);
  				String valueStr1 = tokensVector.get(j + 1);
  				
                  if (attribute.equals("file")) { //by name
					 wndHelpDetails.FilePath = valueStr1;
				 }
				else if (attribute.equals("command")) { //by name
					 // The code is parsed as an integer and looked up in HelpComand. A code with
					 // no constant, such as 10, leaves HelpCommand null.
					 wndHelpDetails.HelpCommand = HelpComand.forValue(Integer.parseInt(valueStr1));
				 }
				else if (attribute.equals("key")) {
					wndHelpDetails.HelpKey = XmlParser.unescape(valueStr1);
				}
				else
				{
					Events.writeExceptionToLog(String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", attribute));
				}
              }
              _helps.add(wndHelpDetails);
          }
	}

	/**
	 * Return requested help.
	 * @param idx In case no index exists , null will be returned
	 */
    public MagicHelp getHelp(int idx)
    {
        // Both bounds are checked: with three entries, -1 and 3 both give null, while 0 to 2
        // return entries in reading order.
        if (idx >= 0 && idx < _helps.size())
        {
        	
        	return _helps.get(idx);
        }
        return null;
    }

    /**
     * Each constant's constructor registers its integer code in a shared SparseArray, so forValue
     * returns the constant for a code, or null for an unknown one.
     */
    public enum HelpType {
		HLP_TYP_TOOLTIP(84),
		HLP_TYP_PROMPT(80),
		HLP_TYP_URL(85),
		HLP_TYP_INTERNAL(73),
		HLP_TYP_WINDOWS(87);
		    				
		private int intValue;
		/**
		 * Must stay without an initializer. Enum constants are constructed before the remaining
		 * static initializers run, so an initializer here would replace the map after the
		 * constants had filled it.
		 */
		private static SparseArray<HelpType> mappings;

		/**
		 * Creates the map on first use, during construction of the first constant. The second null
		 * check under the class lock keeps a single map.
		 */
		private static SparseArray<HelpType> getMappings() {
			if (mappings == null) {
				synchronized (HelpType.class) {
					if (mappings == null) {
						mappings = new SparseArray<HelpType>();
					}
				}
			}
			return mappings;
		}

		private HelpType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * SparseArray.get returns null for any code that no constant registered.
		 */
		public static HelpType forValue(int value) {
			return getMappings().get(value);
		}
	}
    
    /**
     * Uses the same code-to-constant registration as HelpType over codes 1 to 9. forValue is how
     * fillHelpItem turns the 'command' attribute into a constant.
     */
    public enum HelpComand {
    	HLP_COMMAND_CONTEXT(0x0001),
		HLP_COMMAND_CONTENTS( 0x0002),
		HLP_COMMAND_SETCONTENTS( 0x0003),
		HLP_COMMAND_CONTEXTPOPUP( 0x0004),
		HLP_COMMAND_KEY( 0x0005),
		HLP_COMMAND_COMMAND( 0x0006),
		HLP_COMMAND_FORCEFILE( 0x0007),
		HLP_COMMAND_HELPONHELP( 0x0008),
		HLP_COMMAND_QUIT( 0x0009);
	
	private int intValue;
	/**
	 * Kept without an initializer for the same ordering reason as in HelpType.
	 */
	private static SparseArray<HelpComand> mappings;

	private static SparseArray<HelpComand> getMappings() {
		if (mappings == null) {
			synchronized (HelpComand.class) {
				if (mappings == null) {
					mappings = new SparseArray<HelpComand>();
				}
			}
		}
		return mappings;
	}

	private HelpComand(int value) {
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	public static HelpComand forValue(int value) {
		return getMappings().get(value);
	}
}

    
    /**
     * Base of the five entry kinds stored by Helps. Each subclass reports its kind through
     * GetHelpType, so callers can branch before casting. These are inner classes, so each instance
     * needs an enclosing Helps, which fillHelpItem supplies implicitly.
     */
    public abstract class MagicHelp
    {			
    	public abstract HelpType GetHelpType();
    }

    /**
     * Holds the 'val' text of a tooltip item.
     */
    public class ToolTipHelp extends MagicHelp
    {
        public String tooltipHelpText;

        @Override
        public HelpType GetHelpType()
        {
            return HelpType.HLP_TYP_TOOLTIP;
        }
    }
    
    
    public class URLHelp extends MagicHelp
    {
        public String urlHelpText;

        @Override
        public HelpType GetHelpType()
        {
            return HelpType.HLP_TYP_URL;
        }
    }
    

    public class PromptpHelp extends MagicHelp
    {
        public String PromptHelpText;

        @Override
        public HelpType GetHelpType()
        {
            return HelpType.HLP_TYP_PROMPT;
        }
    }
    
    /**
     * Fields are filled from the item's attributes. Any attribute not present leaves its field at
     * the default 0 or null.
     */
    public class InternalHelp extends MagicHelp
    {
        public String Name;
        public String val;
        public int FrameX;
        public int FrameY;
        public int FrameDx;
        public int FrameDy;
        public int SizedX;
        public int SizedY;
        public int FactorX;
        public int FactorY;
        public int Borderstyle;
        public int TitleBar;
        public int SystemMenu;
        public int FontTableIndex;

        @Override
        public HelpType GetHelpType()
        {
            return HelpType.HLP_TYP_INTERNAL;
        }
    }
    
    /**
     * Holds the file path, command and key read from a windows help item; any of them stays null
     * if its attribute is missing.
     */
    public class WindowsHelp extends MagicHelp
    {
        public String FilePath;
        public HelpComand HelpCommand;
        public String HelpKey;

        @Override
        public HelpType GetHelpType()
        {
            return HelpType.HLP_TYP_WINDOWS;
        }
    }
    
}

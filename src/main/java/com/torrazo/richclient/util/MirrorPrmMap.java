/*
 * Keeps a string-keyed map of values that can be written to and read from XML, and records in
 * changes every key passed to set or remove. mirrorToXML writes only those changed keys under a
 * tag named by mirroredID, then empties changes. fillData and mirrorFromXML read that tag back,
 * and fillDataEntry builds one value per param tag through createNewValue and the value's init
 * result.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientManager;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public abstract class MirrorPrmMap<TValue extends IMirrorXML> extends PrmMap<TValue>
{
	protected String mirroredID;
    /**
     * Keys in the order they were first touched, each at most once; emptied by mirrorToXML and
     * when the closing tag is read.
     */
    protected ArrayList<String> changes = new ArrayList<String>();
	
    /**
     * With addToChanges false the value is stored but not reported by the next mirrorToXML.
     */
    public final void set(String key, TValue value, boolean addToChanges)
    {
    	if (addToChanges && !changes.contains(key)) changes.add(key);
        super.set(key, value);
    }
    
    @Override
    public void set(String key, TValue value)
    {
    	if (!changes.contains(key)) changes.add(key);
        super.set(key, value);
    }
    
    @Override
    public void remove(String key)
    {
    	if (!changes.contains(key)) changes.add(key);
        super.remove(key);
    }
    
    protected abstract TValue createNewValue();
    
    public final String mirrorToXML() throws Exception
    {
        StringBuilder xml = new StringBuilder();

        if (changes.size() > 0)
        {
            xml.append("<" + mirroredID + ">");

            for (String change : changes)
            {
                xml.append("<param name=\"" + XmlParser.escape(change) + "\" "); 

                // A key still in the map writes its value's own XML; a removed key is written with
                // removed="Y".
                if (values.containsKey(change))
                    xml.append(values.get(change).mirrorToXML());
                else
                    xml.append("removed=\"Y\"");

                xml.append(">");
            }

            xml.append("</" + mirroredID + ">");                    
        }

        // Cleared even when empty, so each change is written once; a second call with no new
        // writes returns an empty string.
        changes.clear();

        return xml.toString();  
    }
    
    public final void fillData() throws Exception
    {
        // Keeps reading while each tag is the opening mirroredID tag; the closing tag, end of data
        // or an unknown tag ends the loop.
        while (mirrorFromXML(ClientManager.getInstance().getParser().getNextTag(), ClientManager.getInstance().getParser()))
            ;
    }

    public final boolean mirrorFromXML(String foundTagName, XmlParser xmlParser) throws Exception 
    {
        boolean found = false;

        if (foundTagName != null) 
        { // if EOF reached foundTagName==null  
           // container
        	if (foundTagName.equals(this.mirroredID)) 
        	{
        		xmlParser.setCurrIndex2EndOfTag();
        		fillDataEntry(xmlParser);
        		
        		found = true;
        	}
           else if (foundTagName.equals("/" + this.mirroredID)) 
           {
                changes.clear();
                xmlParser.setCurrIndex2EndOfTag();
           } 
           else
           	Logger.getInstance().writeExceptionToLog("There is no such tag in MirrorPrmMap.mirrorFromXML(): " + foundTagName);
        }

        return found;
    }

    public final void fillDataEntry(XmlParser xmlParser) throws Exception
    {
        String tag = xmlParser.getNextTag();
        String name;
        int startIndex, endIndex;

        while (tag.equals("param"))
        {
            // Skips past name=" itself: if that text starts at index 10, startIndex is 10 + 4 + 2
            // = 16, the first character of the name.
            startIndex = xmlParser.getXMLdata().indexOf("name=\"", xmlParser.getCurrIndex()) + "name".length() + 2;
            xmlParser.setCurrIndex(startIndex);

            endIndex = xmlParser.getXMLdata().indexOf("\"", startIndex);
            name = xmlParser.getXMLsubstring(endIndex).trim();
            xmlParser.setCurrIndex(endIndex);

            TValue newVal = createNewValue();
            
            // Results go straight into values rather than through set, so entries loaded here are
            // not recorded as changes; FAILED leaves the map unchanged.
            switch (newVal.init(name, xmlParser))
            {
            	case OK:
            		values.put(name, newVal);
            		break;
            		
            	case TOUPPER:
            		values.put(name.toUpperCase(), newVal);
            		break;
            		
            	case DELETE:
            		values.remove(name);
            		break;

            	default:
            		break;
            }

            xmlParser.setCurrIndex2EndOfTag();

            tag = xmlParser.getNextTag();
        }
    }
}

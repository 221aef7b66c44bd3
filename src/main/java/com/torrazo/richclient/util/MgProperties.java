package com.torrazo.richclient.util;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class MgProperties extends NameValueCollection implements
		MgSAXHandlerInterface {

	private static final long serialVersionUID = -632053930849502838L;

	public MgProperties(NameValueCollection ListToCopy) {
		super(ListToCopy);
	}

	/**
	 * Default constructor. Create an empty Properties table.
	 */
	public MgProperties() {
	}

	/**
	 * Create a Properties table loaded from an XML file.
	 *
	 * @param propertiesFileName
	 */
	public MgProperties(String propertiesFileName) {
		byte[] propertiesContentBytes = HandleFiles.readToByteArray(
				propertiesFileName, "");
		String propertiesContentXML;

		try {
			propertiesContentXML = new String(propertiesContentBytes, 0,
					propertiesContentBytes.length,
					Xml.Encoding.UTF_8.toString());
			loadFromXML(propertiesContentXML,Xml.Encoding.UTF_8.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void writeToXMLFile(String propertiesFileName){	
		StringBuilder propertiesContentXML = new StringBuilder();
		storeToXML(propertiesContentXML);	
		try {
			HandleFiles.writeToFile(propertiesFileName, propertiesContentXML.toString().getBytes(Xml.Encoding.UTF_8.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Load properties from an XML data. Assume UTF8 encoding.<br>
	 * XML file is assumed to be in the format
	 *
	 * <pre>
	 * &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
	 * &lt;properties&gt;
	 * &lt;property key=&quot;property-key&quot; val=&quot;property-value&quot;/&gt;
	 * ...
	 * &lt;/properties&gt;
	 * </pre>
	 *
	 * Only the key-value pairs described above are handled. No other tags or
	 * attributes are handled. Parsing errors are logged, not thrown.
	 *
	 * @param XMLdata
	 *            the XML data
	 */
	public final void loadFromXML(String XMLdata) 
	{
		loadFromXML(XMLdata,Xml.Encoding.UTF_8.toString());
	}


    /**
     * Load properties from an XML data in the given encoding.<br>
     * XML file is assumed to be in the format
     *
     * <pre>
     * &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
     * &lt;properties&gt;
     * &lt;property key=&quot;property-key&quot; val=&quot;property-value&quot;/&gt;
     * ...
     * &lt;/properties&gt;
     * </pre>
     *
     * Only the key-value pairs described above are handled. No other tags or
     * attributes are handled. Parsing errors are logged, not thrown.
     *
     * @param XMLdata
     *            the XML data
     * @param encoding
     *            the encoding used to convert the data to bytes
     */
    public final void loadFromXML(String XMLdata, String encoding)
   {
    	MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
    	try {
			try {
				mgSAXHandler.parse(XMLdata.getBytes(encoding), true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		}

    /**
     * Callback to handle XML tags. Ignore unknown tags. For "property" tags,
     * store the key and its value (element text, or the "val" attribute).
     *
     * @param elementName
     *            tag name
     * @param elementValue
     */
    @Override
	public final void endElement(String elementName, String elementValue, NameValueCollection attributes)
    {
        // First check for known types
        if (elementName.equals("property"))
        {
            String key, value;
            
            key = attributes.get("key");
            if (!DotNetToJavaStringHelper.isNullOrEmpty(elementValue)){
            	value =elementValue;
            }else{
            	value = attributes.get("val");
            }

            set(key, value);
        }

        return;
    }

    /**
     * Store the properties as XML.<br>
     * XML file is assumed to be in the format
     *
     * <pre>
     * &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
     * &lt;properties&gt;
     * &lt;property key=&quot;property-key&quot; val=&quot;property-value&quot;/&gt;
     * ...
     * &lt;/properties&gt;
     * </pre>
     *
     * @param XMLdata
     *            the XML data
     */
    public final void storeToXML(StringBuilder XMLdata)
    {
    	
        XMLdata.append("<properties>");
        Collection keys = KeySet();
        Iterator keysEnumerator = keys.iterator();

        while (keysEnumerator.hasNext())
        {
            String key = ((NameValue)keysEnumerator.next()).get_Key();
            String value = getProperty(key);
            if (value == null) value = "";

            XMLdata.append("\n<property");
            XMLdata.append(" key=\"" + key + "\"") ;

            if (value.startsWith("<![CDATA[") && value.endsWith("]]>"))
            {
                XMLdata.append(">\n");
                XMLdata.append(value+"\n");
                XMLdata.append("</property>");
            }
            else
            {
                value = DotNetToJavaStringHelper.EncodeName(value);
                XMLdata.append(" val=\""+value+"\"");
                XMLdata.append("/>");
            }
        }

        XMLdata.append("\n</properties>");
    }

    /**
     * Return the value of the named property.
     *
     * @param key
     *            the name of a property
     * @return String value of the property
     */
    public final String getProperty(String key)
    {
        return this.get(key);
    }

    /**
     * Create a copy of this object.
     *
     * @return the created copy.
     */
    @Override
    public final MgProperties clone()
    {
        MgProperties clonedProperties = new MgProperties();

        for (NameValue Curr : KeySet())
        {
        	clonedProperties.set(Curr.get_Key(), Curr.get_Value());
        }

        return clonedProperties;
    }
    
    /***
     * We force the property keys to be always lower case
     */
    @Override
    public void set(String Key, String Value) {
    	super.set(Key.toLowerCase(Locale.getDefault()), Value);
    }
    
    
    @Override
    public void add(String key, String value) {
    	super.add(key.toLowerCase(Locale.getDefault()), value);
    }
    
    @Override
    public String get(String Key) {
    	return super.get(Key.toLowerCase(Locale.getDefault()));
    }
}

/*
 * Adapts SAX parsing callbacks to an MgSAXHandler. startElement passes each element's local name
 * with its decoded attributes, and endElement passes the name with the text that characters
 * gathered since the last start or end tag. One NameValueCollection is reused for every element
 * and cleared after each call, and exceptions from the handler are printed while parsing
 * continues.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExampleHandler extends DefaultHandler {
    String elementValue = "";
    private MgSAXHandler _handler;

    public ExampleHandler(MgSAXHandler handler) {
        _handler = handler;
        attributes = new NameValueCollection();
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    NameValueCollection attributes;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (atts.getLength() == 0)
            ;
        String elementName = localName;
        boolean Empty = false;
        // Text before a child's start tag is dropped: for <a><b/>y</a>, a ends with "y", while for
        // <a>x<b/></a>, a ends with "".
        elementValue = "";
        if (atts.getLength() > 0) {
            for (int i = 0; i < atts.getLength(); i++) {
                String escVal = DotNetToJavaStringHelper.DecodeName(atts.getValue(i));
                attributes.add(atts.getQName(i), escVal);
            }
        } else if (elementName.length() == 0)
            Empty = true;

        try {
            _handler.startElement(elementName, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing here means the handler sees this element's attributes only while its
        // startElement call runs.
        attributes.clear();

        // an element without a name and without attributes is closed right away
        if (Empty)
            try {
                _handler.endElement(elementName, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            _handler.endElement(localName, elementValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        elementValue = "";
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (length > 0)
            elementValue += new String(ch, start, length);
        if (elementValue.equals("\n") || elementValue.equals("\r"))
            elementValue = "";
        elementValue = elementValue.trim();
    }

}

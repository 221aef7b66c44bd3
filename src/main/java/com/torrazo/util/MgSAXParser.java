/*
 * Parses XML bytes with a SAX reader whose events go to an ExampleHandler wrapping the supplied
 * MgSAXHandler. The bytes are first written to a private app file named tmpFile, and that file is
 * read back as the parse input. The string overloads encode to UTF-8 before taking this path. Any
 * failure is rethrown as a RuntimeException.
 */
package com.torrazo.util;

import android.content.Context;
import android.util.Xml;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.util.MgSAXHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MgSAXParser {
	private MgSAXHandler handler;

	public MgSAXParser(MgSAXHandler handler) {
		this.handler = handler;
	}

	public final void parse(byte[] xmlContent) {
		parse(xmlContent, false);
	};

	public void parse(byte[] xmlContent, boolean decodeAttributeValues) {
		try{
			ExampleHandler XmlParserHandler = new ExampleHandler(handler); 
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xr = sp.getXMLReader();
		    // external entities are not resolved
		    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);


		    // The file is opened in append mode, so without this delete an earlier document's
		    // bytes would come before this one.
		    CoreApplication.getInstance().deleteFile("tmpFile");
		    FileOutputStream out = CoreApplication.getInstance().openFileOutput("tmpFile", Context.MODE_PRIVATE | Context.MODE_APPEND);
		    out.write(xmlContent);
		    out.close();

		    FileInputStream in = CoreApplication.getInstance().openFileInput("tmpFile");
		    try {
		    InputSource in_sr = new InputSource(in);

		    xr.setContentHandler(XmlParserHandler);
		    xr.parse(in_sr);
		    } finally {
		    // Runs whether or not parsing succeeds, so the input file is always released.
		    in.close();
		    }
		}
		catch(Exception e){
			 // Checked parser, IO and SAX exceptions all come out unchecked, with the cause kept.
			 throw new RuntimeException(e);
		}
	}

	public void parse(String xmlContent) throws UnsupportedEncodingException {
		byte xmlContentBytes[] = xmlContent.getBytes(Xml.Encoding.UTF_8
				.toString());
		parse(xmlContentBytes);
	}

	/**
	 * Builds a one-off parser for a single string.
	 */
	public static void parse(String xmlContent, MgSAXHandler handler) throws UnsupportedEncodingException {
		MgSAXParser mgSAXParser = new MgSAXParser(handler);
		mgSAXParser.parse(xmlContent);		
	};

	
	
}

/*
 * Minimal XML document model: Load parses a file or input source with SAX into a tree of
 * XmlElement nodes rooted at DocumentElement, and Save writes the optional declaration and that
 * tree back out as text. The parse handler moves a shared cursor, AllData, down to each new
 * element on its start tag and back to the parent on its end tag, linking siblings through
 * NextElement and PrevElement. Serialising follows those sibling links rather than the ChildNodes
 * list, so the list and the links must stay in step.
 */
package com.prirara.java.elemnts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class  XmlDocument
{
	public XmlElement DocumentElement=null;
	public void CreateXmlDeclaration(String Version,String Coding){
		// Stored and written verbatim ahead of the root by Save; the arguments are inserted as
		// given.
		XmlDeclartion="<?xml version=\""+Version+"\" encoding=\""+Coding+"\"?>";
	}
	public  void Save(String FullPath) throws IOException {
			final File fout = new File(FullPath);
			OutputStream out;
			out = new FileOutputStream(fout);
			// The file stream is closed even when writing fails.
			try {
				Save(out);
			} finally {
				out.close();
			}
	      	      
	}
	  public  void Save(OutputStream out) throws IOException {
		 		 
		  	StringBuilder TextToInsert=new StringBuilder();
	   		 	if (XmlDeclartion!=null)
	   		 	TextToInsert.append(XmlDeclartion);
	   		 	if (DocumentElement!=null)
	   		 	PopulteStringBuilder(DocumentElement,TextToInsert);
	   			
	   		 	// Encodes with the platform default charset; the encoding named in the declaration
	   		 	// does not affect the bytes.
	   		 	out.write(TextToInsert.toString().getBytes());
	};
	/**
	 * Appends Element, its whole subtree and then each later sibling through NextElement,
	 * recursing once per element, so very deep trees or long sibling chains deepen the call stack.
	 */
	public void PopulteStringBuilder(XmlElement Element,StringBuilder Builder){
		Builder.append("<");
		Builder.append(Element.Name);
		// A space always follows the name, so an element with one attribute gives <a k="v" > and
		// one without gives <a >.
		Builder.append(" ");

		if (Element.values.size()>0){
			// Hashtable enumeration order is unspecified, so attributes may come out in a
			// different order than they were set.
			final Enumeration<String> Keys=Element.values.keys();
			while(Keys.hasMoreElements())			{
				String Key=Keys.nextElement();
				// The ampersand is replaced first so the entities added by the later replaces are
				// not escaped again: a<b&c becomes a&lt;b&amp;c.
				Builder.append(Key+"=\""+Element.values.get(Key).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;")+"\" ");	
			}
		}
		Builder.append(">");

		// the first child walks its siblings through NextElement
		if (Element.ChildNodes!=null){
			Builder.append("\n");
			// The parser and ChildNodes(XmlElement) create the list only while adding to it, so it
			// is never empty here; an empty list would throw.
			PopulteStringBuilder(Element.ChildNodes.get(0),Builder);
		}
		Builder.append("</");
		Builder.append(Element.Name);
		Builder.append(">\n");
		// Siblings are written after the closing tag, so they land at the same level as this
		// element.
		if (Element.NextElement!=null)
			PopulteStringBuilder(Element.NextElement,Builder);
	};
	  	
   /**
    * Builds the tree during parsing by writing straight into the enclosing document's AllData and
    * DocumentElement fields.
    */
   private class XMLDocumentHandler extends DefaultHandler{

	 	   Boolean currentElement = false;
	 	   String ElemntName = null;                                                    
	 	  @Override
	 	public void characters(char[] ch, int start, int length)
	 			throws SAXException {		
	 		// Text content goes only to the default handler, so element text is not kept in the
	 		// tree.
	 		super.characters(ch, start, length);
	 	}
	 	  @Override
	 	public void endElement(String uri, String localName, String qName)
	 			throws SAXException {
	 		super.endElement(uri, localName, qName);
	 		// The root has no parent, so after its end tag the cursor stays on the root.
	 		if (AllData.ParentNode!=null)
	 			AllData=	AllData.ParentNode;
	 	}
	 	  @Override
	 	  public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
	 		  super.startElement(uri, localName, qName, attributes);
	 		  
	 		  final XmlElement CurrData=new XmlElement(localName);
	 		  if (attributes.getLength()>0){
	 			  for(int Index=0;Index<attributes.getLength();Index++){
	 				  CurrData.values.put(attributes.getLocalName(Index), attributes.getValue(Index));
	 			  }
	 		  }
	 		  // The first element seen becomes both the cursor and the document's root.
	 		  if (AllData==null){
	 			  AllData=CurrData;
	 			 DocumentElement=AllData;
	 		  }
	 		  else{
	 			  CurrData.ParentNode=AllData;
	 			  // The new child is appended and linked after the previous last child, matching
	 			  // what XmlElement.ChildNodes(XmlElement) does.
	 			  if (AllData.ChildNodes==null){
	 				  AllData.ChildNodes=new ArrayList<XmlElement>();
	 				 AllData.ChildNodes.add(CurrData);
	 			  }
	 			  else
	 			  {
	 				 XmlElement LastChild= AllData.ChildNodes.get(AllData.ChildNodes.size()-1);
	 				 AllData.ChildNodes.add(CurrData);
	 				 
	 				 LastChild.NextElement=CurrData;
	 				 CurrData.PrevElement=LastChild;
	 			  }
	 			  // Descends, so nested start tags attach under this element until its end tag
	 			  // moves the cursor back up.
	 			  AllData=CurrData;
	 			 	 		  }
	 	  }
	  }  
  /**
   * Set only by CreateXmlDeclaration; while null, Save writes no declaration.
   */
  String XmlDeclartion;
  /**
   * Parse cursor: the element whose children are currently being read.
   */
  XmlElement AllData=null;

	public  void Load(String FileFullPath) throws IOException, SAXException, ParserConfigurationException {
		FileInputStream in = null;
		try	{
			File fin = new File(FileFullPath);
			// A missing file is not an error; Load simply returns with the document unchanged.
			if (fin.exists()) {
				in = new FileInputStream(fin);
				InputSource source = new InputSource(in);
				Load(source);
			}
		}
		finally		{
			if (in != null) {
				// A failure to close is only printed, so it cannot replace an exception thrown
				// while parsing.
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	};
	public  void Load(InputSource in) throws IOException, SAXException, ParserConfigurationException {
		try	{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// external entities are refused where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			// The handler has no cursor of its own; it starts from whatever the document's AllData
			// already holds.
			XMLDocumentHandler handler = new XMLDocumentHandler();
			xr.setContentHandler(handler);
			xr.parse(in);
		}
		catch (Exception e)		{
			throw e;
		}
	};
  	
}

package com.torrazo.richclient.local.application.Databases;

import android.util.Xml;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;

/**
 * 'DatabaseDefinitionsManager' manages database defintion objects.
 */
public class DatabaseDefinitionsManager {
    // hash table of all database defintions from XML
    private Hashtable<String, DatabaseDefinition> databaseDefinitions = new Hashtable<String, DatabaseDefinition>();
    
    String databaseDefinitionsUrl;

    /**
     * Return relevant database according to it's name.
     * @param databaseName logical database name.
     * @return relevant database definition.
     */
    public DatabaseDefinition getDatabaseDefinitionByName(String databaseName) {
        return databaseDefinitions.containsKey(databaseName)?databaseDefinitions.get(databaseName):null;
    }

    /**
     * Receives 'DatabaseDefinition' object and put it in hash
     * table.
     * 
     * @param dataDef
     *            parsed database definition
     */
    public void Add(String key, DatabaseDefinition dataDef) {
        databaseDefinitions.put(key, dataDef);
    }

    /**
     * Fill stucture data objects from XML.
     * 
     * @throws UnsupportedEncodingException
     */
    public void fillData() throws UnsupportedEncodingException {
        XmlParser parser = ClientManager.getInstance().getParser();
        while (initInnerObjects(parser, parser.getNextTag()));
    }

    /**
     * Runs over all <'database'> tags and call <'fillDataInternal'> if find.
     * 
     * @param parser
     *            xml parser
     * @param foundTagName
     * @throws UnsupportedEncodingException 
     */
    private boolean initInnerObjects(XmlParser parser, String foundTagName) throws UnsupportedEncodingException {
        boolean result = false;
        if (foundTagName != null) {
            if (foundTagName.equals("Databases")) {
                parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
                result = true;
            } else if (foundTagName.equals("database")) {
                // update bean from XML
                fillDataInternal(parser);
                result = true;
            } else if (foundTagName.equals("/Databases")) {
                parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
            } else {
                parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
            }
        }
        return result;
    }

    public void fillUrl() throws Exception {
       XmlParser parser = ClientManager.getInstance().getParser();
       parser.setCurrIndex(parser.getXMLdata().indexOf("databaseUrl", parser.getCurrIndex()) + "databaseUrl".length() + 1);
       int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
       List<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
       // the first token must be the 'val' attribute
       Assert.assertTrue(tokensVector.get(0).equals("val"));

       databaseDefinitionsUrl = XmlParser.unescape(tokensVector.get(1));
       getDatabaseDefinitions();
       
       parser.setCurrIndex(endContext + "/>".length());
    }
    void fillDataInternal(XmlParser parser) throws UnsupportedEncodingException {
        // get database definition from xml
        int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1;
        String xml = parser.getXMLsubstring(endContext);
        new DatabaseDefinitionsSaxParser(xml.getBytes(Xml.Encoding.UTF_8.toString()), this);
        // increment currIndex to point to the next Context (skip over ending tag)
        parser.setCurrIndex(endContext + ">".length());
    }
    
    void getDatabaseDefinitions() throws Exception {
       byte[] buf = ApplicationSourcesManager.getInstance().readSource(databaseDefinitionsUrl, true);
       new DatabaseDefinitionsSaxParser(buf, this);
   }
}

/*
 * Parses database-definition XML and registers each definition with a DatabaseDefinitionsManager.
 * All parsing happens inside the constructor: MgSAXHandler drives the callbacks, and endElement
 * builds a DatabaseDefinition from the attributes of each closing database element. Each
 * definition is then added to the manager under its name.
 */
package com.torrazo.richclient.local.application.Databases;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.util.IntUtil;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.Iterator;
import java.util.Locale;

public class DatabaseDefinitionsSaxParser implements MgSAXHandlerInterface {

    DatabaseDefinitionsManager databaseDefinitionsManager;

    public DatabaseDefinitionsSaxParser(byte[] xmlData, DatabaseDefinitionsManager databaseDefinitionsManager) {
        // The manager is stored before parsing starts because endElement uses it during the parse
        // call.
        this.databaseDefinitionsManager = databaseDefinitionsManager;
        // create SAX parser to parse the (sub) XML specified
        MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
        // parse the XML
        mgSAXHandler.parse(xmlData);
    }

    @Override
    public void endElement(String elementName, String elementValue, NameValueCollection attributes) throws Exception {
        // Only database elements are handled; every other element ends with no effect.
        if (elementName.equals("database")) {
            DatabaseDefinition databaseDefinition = new DatabaseDefinition();
            setAttributes(databaseDefinition, attributes);
            // The key is the name after setAttribute has upper-cased it. A later definition with
            // the same name replaces the earlier one in the manager's table.
            databaseDefinitionsManager.Add(databaseDefinition.getName(), databaseDefinition);
        }
    }

    private void setAttributes(DatabaseDefinition databaseDefinition, NameValueCollection attributes) throws Exception {
         Iterator<NameValue> enumerator = attributes.iterator();
         while (enumerator.hasNext()) {
             String attr = enumerator.next().get_Key();
             setAttribute(databaseDefinition, attr, attributes.get(attr));
         }
    }

    /**
     * Returns true for the four recognised attributes and false otherwise. The return value is
     * ignored by setAttributes, so unknown attributes are simply skipped.
     */
    protected boolean setAttribute(DatabaseDefinition databaseDefinition, String attribute, String valueStr) throws Exception {
        int tmp = 0;
        boolean ret = true;
        
        if (attribute.equals("name")) {
            // Upper-cased with the default locale, so for example "mydb" is stored as "MYDB".
            databaseDefinition.setName(valueStr != null ? valueStr.toUpperCase(Locale.getDefault()): null);
        }
        else if (attribute.equals("location")) {
            databaseDefinition.setLocation(valueStr);
        }
        else if (attribute.equals("dbtype")) {
            // TryParse returns the parsed number through the RefObject wrapper, and the value is
            // copied back into tmp.
            RefObject<Integer> refTmp = new RefObject<Integer>(tmp);
            IntUtil.TryParse(valueStr, refTmp);
            tmp = refTmp.argvalue;
            databaseDefinition.setDatabaseType(tmp);
        }
        else if (attribute.equals("userPassword")) {
            // The password goes through logical-name translation before it is stored.
            valueStr = Events.translateLogicalName(valueStr);
            databaseDefinition.setUserPassword(valueStr);
        }
        else {
            ret = false;
        }
        
        return ret;
    }
}

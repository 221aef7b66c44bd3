/*
 * Parses a data-source repository buffer and registers one DataSourceDefinition for each dbhDataId
 * element in the manager's DataSourceDefinitions table. Parsing runs synchronously inside the
 * constructor, so the table is already filled when construction returns.
 */
package com.torrazo.richclient.local.application.DataSources;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.util.MgSAXHandlerInterface;

public class DataSourceDefinitionManagerSaxHandler implements MgSAXHandlerInterface
{

  DataSourceDefinitionManager dataSourceDefinitionManager;
  
  
  public DataSourceDefinitionManagerSaxHandler(byte[] buf, DataSourceDefinitionManager dataSourceDefinitionManager)
  {
    this.dataSourceDefinitionManager = dataSourceDefinitionManager;
    MgSAXHandler saxHandler = new MgSAXHandler(this);
    saxHandler.parse(buf);
  }

  @Override
  public void endElement(String elementName, String elementValue, NameValueCollection aListAttrs) throws Exception
  {
    if (elementName.equals("dbhDataId"))
    {    
       DataSourceDefinition curDataSourceDefinition = new DataSourceDefinition();    
       dataSourceDefinitionManager.DataSourceBuilder().setAttributes(curDataSourceDefinition, aListAttrs);      
       // Keyed by the id that setAttributes assigned; a repeated id replaces the earlier
       // definition, as Hashtable.put overwrites.
       dataSourceDefinitionManager.DataSourceDefinitions.put(curDataSourceDefinition.getId(),curDataSourceDefinition);
     
    }
  }

 
}

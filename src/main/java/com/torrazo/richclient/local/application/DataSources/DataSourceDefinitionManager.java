package com.torrazo.richclient.local.application.DataSources;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConverter;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;

public class DataSourceDefinitionManager
{

  public  Hashtable<DataSourceId, DataSourceDefinition> DataSourceDefinitions = new Hashtable<DataSourceId, DataSourceDefinition>();
  DataSourceBuilder builder = new DataSourceBuilder();
  String dataDefinitionIdsUrl;

  public DataSourceBuilder DataSourceBuilder() {
    return builder;
  }

  public void fillData() throws Exception
  {
    boolean fContinue = true;
    while (fContinue)
    {
      String nextTag = ClientManager.getInstance().getParser().getNextTag();
      fContinue = initInnerObjects(nextTag);
    }

  }

  public DataSourceDefinition getDataSourceDefinition(DataSourceId dataSourceId) {
    if (DataSourceDefinitions.containsKey(dataSourceId))
      return DataSourceDefinitions.get(dataSourceId);
    else
      return null;
  }
  /**
   * this function will return the {@link DataSourceDefinition} of the data source configured for the task
   * @param taskCtlIdx task control index
   * @param realIdx index of the data source
   * @return appropriate {@link DataSourceDefinition}, or null if no data source id is found
   */
  public  DataSourceDefinition getDataSourceDefinition(int taskCtlIdx, int realIdx) {
    DataSourceId dataSourceId = ClientManager.getInstance().getDataSourceId(taskCtlIdx, realIdx);
    return (dataSourceId != null) ? 
        ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().getDataSourceDefinition(dataSourceId) 
        : null;
  }

 
  private boolean initInnerObjects(String foundTagName) throws Exception
  {
    boolean fFound = false;
    XmlParser parser = ClientManager.getInstance().getParser();
    if (foundTagName != null)
    {
      if ((foundTagName.equals("DBHS"))) {
        // skip the opening tag
        parser.setCurrIndex((parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1));
        fFound = true;
      }
      else if ((foundTagName.equals("DBH")) || (foundTagName.equals("dbhDataId"))) {
        DataSourceDefinition dataSourceDefinition = builder.Build();
        DataSourceDefinitions.put(dataSourceDefinition.getId(), dataSourceDefinition);
        fFound = true;
      }
      else if (foundTagName.equals("/DBH")) {
        parser.setCurrIndex((parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1));
        fFound = true;
      }
      else if (foundTagName.equals("dbhDataIdsUrl")) {
        FillUrl();
        fFound = true;
      } 
      else if (foundTagName.equals("/DBHS")) {
        parser.setCurrIndex((parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1));
      }
      else if (!fFound) // Skip unknown tags                           
      {
        parser.setCurrIndex((parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1));
      }
    }

    return fFound;
  }


  private void FillUrl() throws Exception
  {

    XmlParser parser = ClientManager.getInstance().getParser();
    parser.setCurrIndex((parser.getXMLdata().indexOf("dbhDataIdsUrl", parser.getCurrIndex()) + "dbhDataIdsUrl".length() + 1));
    // Address looks like this: val="../dbh/DataIds1800.xml"
    int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());

    // only the first two tokens (the attribute name and its value) are used
    List<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
    Assert.assertTrue(tokensVector.get(0).equals("val"));
    dataDefinitionIdsUrl = XmlParser.unescape(tokensVector.get(1));

    GetDataSourceDefinitions();

    // go to the end of this tag. it looks like this />
    parser.setCurrIndex(("/>".length() + endContext));

  }

  private byte[] getDataSourceBuffer(String sourceUrl) throws  Exception
  {
    return ApplicationSourcesManager.getInstance().readSource(sourceUrl,true);
  }


  private void GetDataSourceDefinitions() throws Exception 
  {
    byte[] buf;

   
    buf = ApplicationSourcesManager.getInstance().readSource(dataDefinitionIdsUrl,true);
    
    // set up data source reader delegate, used to read referenced data source files
    DataSourceBuilder().setDataSourceReader(new DataSourceReaderDelegate() {
      @Override
      public byte[] invoke(String sourceUrl) throws Exception
      {
        return getDataSourceBuffer(sourceUrl);
      }

    });
    // create event driven parser
    // parse will load all data source definitions into the {@link DataSourceDefinitionManager} database;
    new DataSourceDefinitionManagerSaxHandler(buf, this);

    if (CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.REMOTE)
    {
      ClientManager.getInstance().getLocalManager().setDataSourceConverter(new DataSourceConverter());
      DataSourceConverter dataSourceConverter = ClientManager.getInstance().getLocalManager().getDataSourceConverter();
      dataSourceConverter.setNewDataSourceRepositoryContents(buf);
      dataSourceConverter.handleRepositoryChanges(this,dataDefinitionIdsUrl);
    }
    
  }
}

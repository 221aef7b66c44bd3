package com.torrazo.richclient.local.application.DataSources;

import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.util.IntUtil;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.ArrayList;
import java.util.List;

//DataSourceDefinitionSaxHandler parses a data source's xml source and handles the tags of its data definition
public class DataSourceDefinitionSaxHandler implements MgSAXHandlerInterface
{
  
  List<DBSegment> segments = new ArrayList<DBSegment>();
  DataSourceDefinition dataSourceDefinition;
  DataSourceBuilder dataSourceBuilder;
  
  public DataSourceDefinitionSaxHandler(DataSourceDefinition dataSourceDefinition, DataSourceBuilder dataSourceBuilder, byte[] buf)
  {
   
    this.dataSourceDefinition = dataSourceDefinition;
    this.dataSourceBuilder = dataSourceBuilder;
    MgSAXHandler saxHandler = new MgSAXHandler(this);
    saxHandler.parse(buf);
  }

  @Override
  public void endElement(String elementName, String elementValue, NameValueCollection aListAttrs) throws Exception
  {
    if (elementName.equals("KEYS") || elementName.equals("SEGS") || elementName.equals("FLDS"))
     return;
    if (elementName.equals("DBH") || elementName.equals("dbhDataId"))
    // take the data source attributes
    {
      dataSourceBuilder.setAttributes(dataSourceDefinition, aListAttrs);
     
    }
    else if (elementName.equals("FLD"))
    // take the field attributes and add to list of fields
    {
      DBField field = new DBField();    
      dataSourceBuilder.setDBFieldAttributes(field, aListAttrs);
      dataSourceBuilder.addField(dataSourceDefinition,field);
     
    }
    else if (elementName.equals("KEY"))
    // take the key attributes and add to list of keys
    {
      DBKey key = new DBKey();    
      dataSourceBuilder.setDBKeyAttributes(key, aListAttrs);
      key.Segments = (ArrayList<DBSegment>)segments;
      segments=new ArrayList<DBSegment>();
      dataSourceBuilder.addKey(dataSourceDefinition,key);
      
    }
    else if (elementName.equals("SEG"))
    // take the segment attributes and add to the list of segments
    {
   
      DBSegment segment = new DBSegment();
      dataSourceBuilder.setDBSegmentAttributes(segment, aListAttrs, dataSourceDefinition.Fields);
      dataSourceBuilder.addSegment(dataSourceDefinition,segment);
     
    }
    else if (elementName.equals("segment"))
    { // reference to a segment of the data source
     
      int isn = 0;
      RefObject<Integer>  isn_ref=new RefObject<Integer>(isn);
      IntUtil.TryParse(aListAttrs.GetValue(0, 0), isn_ref);
      isn=isn_ref.argvalue;
      // look in data source segments array
      for(DBSegment segment : dataSourceDefinition.Segments)
        if(segment.getIsn() == isn)
        {
          segments.add(segment);
          return;
        }
     // segment should be there, otherwise it is an error 
      
    }
    
  }
  
}

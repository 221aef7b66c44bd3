/*
 * Holds a reference to a data source: a table name expression, an access mode and the resolved
 * DataSourceDefinition. setAttributes passes each name/value pair to setAttribute, which handles
 * tableNameExp, access and dataSourceIdentifier. A dataSourceIdentifier value is split into a
 * control index and an isn and then looked up in the application's data source definition manager.
 * A reference counts as local only when that lookup stored a definition.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.util.Enums;
import com.torrazo.util.IntUtil;
import com.torrazo.util.StrUtil;

import java.util.Iterator;

import junit.framework.Assert;

public class DataSourceReference {

  // Represents table name expression
  private int            nameExpression;
  private Enums.Access   access;
  private DataSourceDefinition  dataSourceDefinition;

  public int getNameExpression() {
    return nameExpression;
  }

  public Enums.Access getAccess() {
    return access;
  }

  public DataSourceDefinition getDataSourceDefinition() {
    return dataSourceDefinition;
  }

  public boolean getIsLocal() {
    // False after the no-argument constructor until a dataSourceIdentifier attribute sets a
    // definition, or when the lookup returned null.
    return (dataSourceDefinition != null);
  }

  public DataSourceReference() {

  }

  public DataSourceReference(DataSourceDefinition dataSource, Enums.Access access) {
    dataSourceDefinition = dataSource;
    this.access = access;
  }

  public void setAttributes(NameValueCollection attributes){
      String attr;

      Iterator<NameValue> enumerator = attributes.iterator();
      while (enumerator.hasNext()) {

          attr =  enumerator.next().get_Key();
          // Each key's value is fetched from the collection by that key.
          setAttribute(attr,  attributes.get(attr));
      }

  }
  
  //sets attributes and returns whether it sets any
  protected boolean setAttribute(String attribute, String valueStr) {
	boolean result = false;
	int num = 0;
    if (attribute.equals("tableNameExp")) {
    	// The parsed value comes back through the RefObject, which starts at 0.
    	RefObject<Integer> refNum = new RefObject<Integer>(num);
      IntUtil.TryParse(valueStr, refNum);
      num = refNum.argvalue.intValue();

      nameExpression = num;
    }
    else if (attribute.equals("access")) {
      // Only the first character of the value selects the access mode, so an empty value throws
      // StringIndexOutOfBoundsException.
      access =  Enums.Access.forValue(valueStr.charAt(0));
    }
    else if (attribute.equals("dataSourceIdentifier")) {
      setDataSourceDefinitionAttribute(valueStr);
    } else {
    	// Unknown attribute names leave the object unchanged and return false.
    	return result;
    }
    result = true;
    return result;
  }

  private void setDataSourceDefinitionAttribute(String valueStr) {

      int ctlIdx = 0;
      int tableIsn = 0;
      String[] data;

      data = StrUtil.tokenize(valueStr, ",");
      // At least two comma-separated tokens are required, and any tokens after the second are
      // ignored. Example: 3,17 gives control index 3 and isn 17.
      Assert.assertTrue(data.length > 1);

      RefObject<Integer> refCtlIdx = new RefObject<Integer>(ctlIdx);
      IntUtil.TryParse(data[0], refCtlIdx);
      ctlIdx = refCtlIdx.argvalue.intValue();

      RefObject<Integer> refTableIsn = new RefObject<Integer>(tableIsn);
      IntUtil.TryParse(data[1], refTableIsn);
      tableIsn = refTableIsn.argvalue.intValue();

      DataSourceId id = new DataSourceId();
      id.setCtlIdx(ctlIdx);
      id.setIsn(tableIsn);
      dataSourceDefinition = ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().getDataSourceDefinition(id);
  }
}

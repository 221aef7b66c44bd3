/*
 * Holds the field index and min/max expression ids read for one boundary, and turns them into a
 * Boundary for a task by taking the field's type and size from the data source definition.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class BoundaryFactory {
  private int minExpressionId;
  public int getMinExpressionId() {
    return minExpressionId;
  }
  public void setMinExpressionId(int minExpressionId) {
    this.minExpressionId = minExpressionId;
  }
  public int getMaxExpressionId() {
    return maxExpressionId;
  }
  public void setMaxExpressionId(int maxExpressionId) {
    this.maxExpressionId = maxExpressionId;
  }
  public int getBoundaryFieldIndex() {
    return boundaryFieldIndex;
  }
  public void setBoundaryFieldIndex(int boundaryFieldIndex) {
    this.boundaryFieldIndex = boundaryFieldIndex;
  }
  private int maxExpressionId;
  private int boundaryFieldIndex;
  public Boundary CreateBoundary(Task task, DataSourceReference dataSourceReference) {
    
    // boundaryFieldIndex is 1-based, so index 1 selects Fields.get(0); the field's attribute and
    // storage size become the Boundary's type and size, and the cache table id stays -1.
    DBField field = dataSourceReference.getDataSourceDefinition().Fields.get(this.getBoundaryFieldIndex() - 1);
   Boundary b = new Boundary(task, this.getMinExpressionId(), this.getMaxExpressionId(), StorageAttribute.forValue(field.getAttr()), field.storageFldSize()); 
   return b;
  }
}

/*
 * Builds a DCValuesRecompute for the task given at construction from each element it receives,
 * using the ditidx attribute as the control index; each element replaces the previous action, so
 * the getter returns the last one.
 */
package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.MgSAXHandler;

/// <summary>
/// SAX parser handler for the RecomputDcvalues element
/// </summary>
public class DCValuesRecomputeSaxHandler extends MgSAXHandler {
  public final DCValuesRecompute getDcValuesRecomputeAction() {
    return dcValuesRecomputeAction;
  }

  private void setDcValuesRecomputeAction(DCValuesRecompute value) {
    dcValuesRecomputeAction = value;
  }

  private DCValuesRecompute dcValuesRecomputeAction;
  private Task task;

  public DCValuesRecomputeSaxHandler(Task task) {
    this.task = task;
  }

  @Override
  public void startElement(String elementName, NameValueCollection attributes) {
    // The element name is not checked, so every element must carry an integer ditidx.
    int ditIndex = Integer.parseInt(attributes.get("ditidx"));
    setDcValuesRecomputeAction(new DCValuesRecompute(task, ditIndex));
  }

}

/*
 * Parses, from the shared client XML parser, the recompute definition for one owner field. The
 * first fld tag names the owner. Later fld, link and dcvalues entries are queued in _rcmpOrder in
 * document order, and control and form properties are read into property tables. execute either
 * sends a recompute command to the server and then handles subform refresh or prefix/suffix
 * handlers, or works locally: it walks _rcmpOrder to recompute fields, refetch link records and
 * apply DC values actions, then refreshes subforms. The record is marked in recompute for the
 * whole run, and its links position string is rebuilt afterwards even on failure.
 */
package com.torrazo.richclient.rt;

import android.util.SparseArray;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TasksTable;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.gui.PropTable;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXParser;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * This class is used for recomputes initiated by user actions (that triggered recomputes)
 */
public class Recompute {
  /**
   * Stays true until the first fld tag has been read; fillFldField and initElements use it to tell
   * the owner field from the fields to recompute.
   */
  private boolean _isOwnerFld = true;
  public RcmpBy rcmpMode;
  private Field ownerFld;
  /**
   * Raw list mixing Field, DataviewHeaderBase and DCValuesRecompute entries, which execute
   * processes in the order they were parsed.
   */
  private ArrayList _rcmpOrder;
  /**
   * Set by the has_link_recomputes attribute; in any mode other than CLIENT it sends execute down
   * the server path.
   */
  private boolean _hasServerLinksRecomputes;
  private Task task;
  private PropTable _formProps;
  private PropTable _ctrlProps;
  /**
   * Null until buildSubFormList or addSubform creates it.
   */
  private ArrayList<Task> _subForms;
  /**
   * Set by sub_form_recomp: execute then tries a client-side subform refresh first, and
   * checkRefreshSubForms then requires at least one eligible subform.
   */
  private boolean _subFormsOnlyRecomp;

  public Field getOwnerFld() {return ownerFld;}
  public void setOwnerFld(Field ownerFld) {this.ownerFld = ownerFld;}

  public RcmpBy getRcmpMode() {return rcmpMode;}
  public void setRcmpMode(RcmpBy rcmpMode) {this.rcmpMode = rcmpMode;}

  public Task getTask() {return task;}
  public void setTask(Task task) {this.task = task;}

  /**
   * initElements looks modes up by the character code of the first character of recompute_by; a
   * code other than 67 or 79 yields null.
   */
  public enum RcmpBy {
    CLIENT(67),
    SERVER_ON_CHANGE(79);

    private int intValue;
    private static SparseArray<RcmpBy> mappings;
    private static SparseArray<RcmpBy> getMappings() {
      // The enum constructor fills this map while the constants are being created, before ordinary
      // static initializers run, so the map has to be created lazily on first use.
      if (mappings == null) {
        synchronized (RcmpBy.class) {
          if (mappings == null) {
            mappings = new SparseArray<RcmpBy>();
          }
        }
      }
      return mappings;
    }
    private RcmpBy(int value) {
      intValue = value;
      RcmpBy.getMappings().put(value, this);
    }
    public int getValue() {
      return intValue;
    }
    public static RcmpBy forValue(int value) {
      return RcmpBy.getMappings().get(value);
    }
  }

  public void fillData(DataView dataView, Task taskRef) throws Exception {
    XmlParser parser = ClientManager.getInstance().getParser();

    setTask(taskRef);
    // Reset so that the first fld tag of this parse becomes the owner field.
    _isOwnerFld = true;
    while (initInnerObjects(parser, parser.getNextTag(), dataView));
  }

  //----------------------------------------------------------------------------------------------------
  private boolean initInnerObjects(XmlParser parser, String foundTagName, DataView dataView) throws Exception {
    boolean handled = false;

    if (foundTagName.equals("fld")) {
      // _isOwnerFld is cleared only after fillFldField returns, so the owner's attributes are read
      // while it is still true.
      if (_isOwnerFld) {
        fillFldField(parser, dataView);
        _isOwnerFld = false;
      } else {
        fillFldField(parser, dataView);
      }
    } else if (foundTagName.equals("link")) {
      fillLink(parser, dataView);
    } else if (foundTagName.equals("control")) {
      if (_ctrlProps == null)
        _ctrlProps = new PropTable();
      _ctrlProps.fillDataByExists(getTask());
      // A repeatable control bound to a virtual owner field with no init expression makes that
      // field cause a table invalidation.
      if (_ctrlProps.getCtrlRef() != null && _ctrlProps.getCtrlRef().getIsRepeatable() && getOwnerFld().IsVirtual() && !getOwnerFld().hasInitExp())
        getOwnerFld().causeTableInvalidation(true);
    } else if (foundTagName.equals("propertiesForm")) {
      if (_formProps == null)
        _formProps = new PropTable();
      _formProps.fillDataByExists(getTask());
    } else if (foundTagName.equals("/fld")) {
      // The closing /fld ends the owner element; moving past it and returning false stops the
      // fillData loop.
      parser.setCurrIndex2EndOfTag();
      return handled;
    } else if (foundTagName.equals("dcvalues")) {
      // The whole dcvalues element is parsed with SAX, and the resulting action is queued in
      // sequence with the fields and links.
      String segment = parser.readToEndOfCurrentElement();
      DCValuesRecomputeSaxHandler handler = new DCValuesRecomputeSaxHandler(getTask());
      MgSAXParser.parse(segment, handler);
      addRecomputeItem(handler.getDcValuesRecomputeAction());
    } else {
      Logger.getInstance().writeExceptionToLog(
          "There is no such tag in Recompute. Insert else if to Recompute.initInnerObjects for " + foundTagName);
      return handled;
    }

    return true;
  }

  private void addRecomputeItem(Object item) {
    if (_rcmpOrder == null)
      _rcmpOrder = new ArrayList();
    _rcmpOrder.add(item);
  }

  private void fillLink(XmlParser parser, DataView dataView) throws Exception {
    String breakStr = "/>";
    final String tagName = "link";
    // A link tag ends at the next "/>"; its text is split on quotes, giving alternating attribute
    // names and values.
    int endContext = parser.getXMLdata().indexOf(breakStr, parser.getCurrIndex());

    if (endContext == -1 || endContext >= parser.getXMLdata().length())
      Logger.getInstance().writeExceptionToLog("in Recompute.fillLink() out of bounds");
    else {
      // Advances the current index to just past the word "link" inside the tag.
      parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf(tagName) + tagName.length());
      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

      for (int j = 0; j < tokensVector.size(); j += 2) {
        String attribute = tokensVector.get(j);
        String value = tokensVector.get(j + 1);

        if (attribute.equals("id")) {
          // The id is resolved to the task's dataview header, which execute later asks for the
          // linked record.
          addRecomputeItem(dataView.getTask().getDataviewHeaders().getDataviewHeaderById(XmlParser.getInt(value)));
        } else {
          Logger.getInstance().writeExceptionToLog(
              "There is no such tag in Recompute class. Insert case to Recompute.fillLink for " + attribute);
        }
      }

      parser.setCurrIndex(endContext + breakStr.length());
    }
  }

  //----------------------------------------------------------------------------------------------------
  private void fillFldField(XmlParser parser, DataView dataView) throws Exception {
    String breakStr;
    final String tagName = "fld";

    // The owner fld is an opening tag ending in ">" with nested children, whereas recomputed
    // fields are self-closing and end in "/>".
    breakStr = _isOwnerFld ? ">" : "/>";
    int endContext = parser.getXMLdata().indexOf(breakStr, parser.getCurrIndex());

    if (endContext == -1 || endContext >= parser.getXMLdata().length())
      Logger.getInstance().writeExceptionToLog("in Command.FillData() out of bounds");
    else {
      parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf(tagName) + tagName.length());
      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
      initElements(tokensVector, dataView);

      // Both branches move the current index just past the break string.
      if (_isOwnerFld)
        parser.setCurrIndex(endContext + breakStr.length());
      else
        parser.setCurrIndex(endContext + breakStr.length());
    }
  }

  // --------------------------------------------------------------------------------------------------
  private void initElements(ArrayList<String> tokensVector, DataView dataView) {
    // for each token , assign the value to the appropriate field if exists
    for (int j = 0; j < tokensVector.size(); j += 2) {
      String attribute = tokensVector.get(j);
      String value = tokensVector.get(j + 1);

      if (attribute.equals("id")) {
        int fldId = XmlParser.getInt(value);
        Field fld = (Field)dataView.getField(fldId);
        if (_isOwnerFld) {
          setOwnerFld(fld);
          getOwnerFld().setRecompute(this);
        } else {
          // Marks the field as recomputed and queues it for execute.
          fld.setRecomputed();
          addRecomputeItem(fld);
        }
      } else if (attribute.equals("recompute_by")) {
        // Only the first character of the value is used; its code is looked up in the RcmpBy
        // mapping.
        setRcmpMode(RcmpBy.forValue(value.charAt(0)));
      } else if (attribute.equals("sub_form_recomp")) {
        _subFormsOnlyRecomp = true;
      } else if (attribute.equals("has_link_recomputes")) {
        _hasServerLinksRecomputes = true;
      } else if (attribute.equals("name")) {
        // do nothing, the name is ignored
      } else {
        Logger.getInstance().writeExceptionToLog(
            "There is no such tag in Recompute class. Insert case to Recompute.initElements for "
                + attribute);
      }
    }
  }

  //--------------------------------------------------------------------------------------------------
  public void execute(Record rec) throws Exception {
    // Commands table of the task's MGData, used only when the command goes to the server.
    CommandsTable cmdsToServer = getTask().getMGData().getCmdsToServer();

    try {
      // Cleared in the finally block, so the flag is reset even when the recompute throws.
      rec.setInRecompute(true);

      boolean allowServerRecompute = false;
      // The server is allowed if the definition has link recomputes, or if the form allows subform
      // recompute and checkRefreshSubForms reports work to do.
      if (_hasServerLinksRecomputes || (getTask().getForm().AllowedSubformRecompute() && checkRefreshSubForms()))
        allowServerRecompute = true;

      // Only a mode other than CLIENT combined with server permission takes this path; a
      // SERVER_ON_CHANGE recompute without permission runs locally.
      if (getRcmpMode() != Recompute.RcmpBy.CLIENT && allowServerRecompute) {
        // If sub form need to be refreshed and <Allow Server Recompute In Client Sub Forms>=true
        // Try to execute server refresh in client
        boolean inClient = _subFormsOnlyRecomp;
        // Reset before the attempt, so the check after sending reflects only this run.
        getTask().setExecuteClientSubformRefresh(false);
        // A client-side attempt is made only for sub_form_recomp definitions, and it needs both
        // prepareCache and testAndSet to succeed; any false sends the command to the server.
        if (inClient) {
          inClient = getTask().prepareCache(true);
          if (inClient)
            inClient = getTask().testAndSet(true);
        }

        if (!inClient) {
          ((DataView)getTask().DataView()).getFieldsTab().setServerRcmp(true);
          // Create command and send it to the server.
          IClientCommand cmd = CommandFactory.createRecomputeCommand(getTask().getTaskTag(), ownerFld.getId(), !getTask().getForm().AllowedSubformRecompute());
          cmdsToServer.add(cmd);
          // Sends the queued tasks and commands immediately rather than waiting for a later round
          // trip.
          RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
        }

        if (getTask().getExecuteClientSubformRefresh()) {
          // Refresh server sub forms in client
          refreshSubforms();
        } else {
          // Refresh client sub forms on server
          if (recPrefixSubForms())
            recSuffixSubForms();
          getTask().cleanDoSubformPrefixSuffix();
        }
      } else {
        // Recompute in client
        try {
          FlowMonitorQueue.getInstance().addRecompute(getOwnerFld().getVarName());

          if (_formProps != null)
            _formProps.RefreshDisplay(false, false, false);
          if (_ctrlProps != null)
            _ctrlProps.RefreshDisplay(false, false, false);

          // Entries run in parse order; plain fields are fully computed, while link fields and
          // return fields are only re-set with their current values.
          if (_rcmpOrder != null) {
            for (int i = 0; i < _rcmpOrder.size(); i++) {
              if (_rcmpOrder.get(i) instanceof Field) {
                Field fld = (Field)_rcmpOrder.get(i);
                fldRcmp(fld, true);
              } else if (_rcmpOrder.get(i) instanceof DataviewHeaderBase) {
                boolean saveInForceUpdate;
                // Create dataview
                DataviewHeaderBase curLnk = (DataviewHeaderBase)_rcmpOrder.get(i);
                // The linked record is fetched first so that the link's fields then pick up the
                // fetched values.
                curLnk.getLinkedRecord(rec);

                ArrayList<Field> linkFields = ((FieldsTable)getTask().DataView().getFieldsTab()).getLinkFields(curLnk.getId());

                rec.setInCompute(true);
                // Force update is turned off while link fields are re-set and restored afterwards,
                // keeping the caller's setting.
                saveInForceUpdate = rec.getInForceUpdate();
                rec.setInForceUpdate(false);
                for (int j = 0; j < linkFields.size(); j++) {
                  fldRcmp(linkFields.get(j), false);
                  // clear the link field's record flags
                  rec.clearFlag(linkFields.get(j).getId(), Record.FLAG_UPDATED);
                  rec.clearFlag(linkFields.get(j).getId(), Record.FLAG_MODIFIED);
                  rec.clearFlag(linkFields.get(j).getId(), Record.FLAG_CRSR_MODIFIED);
                  rec.clearHistoryFlag(linkFields.get(j).getId());
                }
                rec.setInForceUpdate(saveInForceUpdate);
                // Recomputed after the link fields, and only when the link has a return field.
                Field retFld = curLnk.ReturnField();

                if (retFld != null) // not all the links have return fields...
                  fldRcmp(retFld, false);
                rec.setInCompute(false);
                rec.setForceSaveOrg(true);
              } else if (_rcmpOrder.get(i) instanceof DCValuesRecompute) {
                ((DCValuesRecompute)_rcmpOrder.get(i)).recompute(getTask(), rec);
              }
            }
          }

          // Refresh client component sub forms
          refreshSubforms();
        } catch (Exception e) {
          // Clears the compute flag so a failure partway through a link does not leave the record
          // in compute mode; the error is logged and rethrown.
          rec.setInCompute(false);
          Logger.getInstance().writeExceptionToLog("in Recompute.execute(): " + e.getMessage());
          throw e;
        }
      }

      // After the recompute, a focused control that can no longer be parked gets a next-field
      // event, but only when it is not in its prefix or suffix and both its task and this one are
      // at level 'C'.
      MgControl lastFocussedControl = GUIManager.getLastFocusedControl();
      if (lastFocussedControl != null && !lastFocussedControl.IsParkable(false) && !lastFocussedControl.isInControlSuffix() && !((Task)lastFocussedControl.getTask()).InCtrlPrefix()
          && getTask().getLevel() == 'C' && ((Task)lastFocussedControl.getForm().getTask()).getLevel() == 'C') {
        // raise an internal event on the last focussed control, which is no longer parkable
        ClientManager.getInstance().EventsManager().addInternalEvent(lastFocussedControl, InternalInterface.MG_ACT_TBL_NXTFLD);
      }
    } finally {
      // Runs whether or not the recompute threw.
      rec.buildLinksPosStr();
      rec.setInRecompute(false);
    }
  }

  private void refreshSubforms() throws Exception {
    // Nothing is refreshed unless the form allows subform recompute; each eligible subform is
    // refreshed, with true passed to subformRefresh.
    if (getTask().getForm().AllowedSubformRecompute()) {
      ArrayList<Task> subformsToRefresh = getSubformsToRefresh();

      // refresh component sub forms
      for (Task subformTask : subformsToRefresh)
        // refresh sub form task and mark subform task recompute as already handled
        getTask().subformRefresh(subformTask, true);
    }
  }

  private void fldRcmp(Field fld, boolean computeField) throws Exception {
    // A field is updated if it is virtual, if the task mode is not 'E', or if the environment
    // allows updates in query mode for this component; it is skipped while it is in its own
    // evaluation.
    if ((fld.IsVirtual() || getTask().getMode() != 'E' || ClientManager.getInstance().getEnvironment().allowUpdateInQueryMode(getTask().getCompIdx()))
        && fld.isInEvalProcess() == false) {
      // true fully computes the field; false re-sets its current value and null state through
      // setValueAndStartRecompute.
      if (computeField)
        fld.compute(true);
      else
        fld.setValueAndStartRecompute(fld.getValue(false), fld.isNull(), true, false, false);
      fld.updateDisplay();
    }
  }

  private void buildSubFormList() {
    TasksTable subTasksTab;
    // Built only once; after that, only addSubform and removeSubform change the list.
    if (_subForms == null) {
      _subForms = new ArrayList<Task>();
      subTasksTab = getTask().getSubTasks();
      if (subTasksTab != null) {
        for (int i = 0; i < subTasksTab.getSize(); i++) {
          Task subForm = subTasksTab.getTask(i);
          // Only subtasks that have a subform control and refresh on the owner field's id are
          // kept.
          if (subForm.getForm().getSubFormCtrl() != null) {
            if (subForm.refreshesOn(getOwnerFld().getId()))
              _subForms.add(subForm);
          }
        }
      }
    }
  }

  public void removeSubform(Task subformTask) {
    _subForms.remove(subformTask);
  }

  public void addSubform(Task subformTask) {
    if (_subForms == null)
      _subForms = new ArrayList<Task>();
    // Adding the same subform twice has no effect.
    if (!_subForms.contains(subformTask))
      _subForms.add(subformTask);
  }

  private boolean recSuffixSubForms() throws Exception {

    boolean successful = true;

    buildSubFormList();

    // The loop stops after the first suffix handler that sets the stop-execution flag, and the
    // method then returns false.
    for (int i = 0; successful && i < _subForms.size(); i++) {
      Task subForm = _subForms.get(i);
      MgControl subformCtrl = (MgControl)subForm.getForm().getSubFormCtrl();

      if (subForm.isStarted() == false)
        continue;

      // Subforms with a deferred refresh on visibility, without auto refresh, in select, or not
      // doing prefix/suffix are skipped.
      if (subformCtrl.getRefreshOnVisible() == false && subformCtrl.checkProp(PropInterface.PROP_TYPE_AUTO_REFRESH, true) && !subForm.getInSelect()
          && subForm.DoSubformPrefixSuffix()) {
        ClientManager.getInstance().EventsManager().handleInternalEvent(subForm, InternalInterface.MG_ACT_REC_SUFFIX);
        if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
          successful = false;
        else
          successful = true;
      }
    }

    ((DataView)getTask().DataView()).setPrevCurrRec();

    return successful;
  }

  private boolean checkRefreshSubForms() throws Exception {
    boolean subFormsToRefresh = false;
    // Without sub_form_recomp the method returns true even when no subform is eligible.
    boolean noSubformFilter = !_subFormsOnlyRecomp;

    ArrayList<Task> listOfSubforms = getSubformsToRefresh();
    // Example: with sub_form_recomp set and zero eligible subforms the result is false; with one
    // eligible subform it is true either way.
    subFormsToRefresh = listOfSubforms.size() > 0 ? true : noSubformFilter;
    return subFormsToRefresh;
  }

  private ArrayList<Task> getSubformsToRefresh() throws Exception {
    MgControl mgSubControl;
    Task subTask;
    ArrayList<Task> subTasks = new ArrayList<Task>();
    buildSubFormList();

    for (Task subTask1 : _subForms) {
      subTask = subTask1;
      mgSubControl = (MgControl)subTask.getForm().getSubFormCtrl();

      if (subTask.isStarted() == false)
        continue;

      if (mgSubControl.checkProp(PropInterface.PROP_TYPE_AUTO_REFRESH, true)) {
        if (!subTask.getInSelect() && !subTask.getInEndTask()) {
          // The visible property is checked before isVisible is read below.
          mgSubControl.checkProp(PropInterface.PROP_TYPE_VISIBLE, true);
          // A hidden subform without refresh-when-hidden is left out and flagged to refresh on
          // visibility, which also makes the prefix and suffix loops skip it.
          if (mgSubControl.isVisible() || mgSubControl.checkProp(PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN, false)) {
            subTasks.add(subTask);
          } else
            // defer refresh
            mgSubControl.setRefreshOnVisible(true);
        }
      }
    }

    return subTasks;
  }

  private boolean recPrefixSubForms() throws Exception {

    boolean successful = true;

    buildSubFormList();

    for (int i = 0; successful && i < _subForms.size(); i++) {
      Task subForm = _subForms.get(i);
      MgControl subformCtrl = (MgControl)subForm.getForm().getSubFormCtrl();

      if (subForm.isStarted() == false)
        continue;

      if (subformCtrl.getRefreshOnVisible() == false && subformCtrl.checkProp(PropInterface.PROP_TYPE_AUTO_REFRESH, true) && !subForm.getInSelect()
          && subForm.DoSubformPrefixSuffix()) {
        // Same eligibility test as the suffix loop; the stop-execution flag after each handler
        // decides whether the loop continues.
        ClientManager.getInstance().EventsManager().handleInternalEvent(subForm, InternalInterface.MG_ACT_REC_PREFIX, true);

        if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
          successful = false;
        else
          successful = true;
      }
    }

    return successful;
  }

  public boolean notifyServerOnChange() {
    // True only for SERVER_ON_CHANGE.
    return (getRcmpMode() == Recompute.RcmpBy.SERVER_ON_CHANGE);
  }

  // This method returns true if the recompute is not done by the client
  public boolean isServerRcmp() {
    // True for any mode other than CLIENT, including a null mode.
    return getRcmpMode() != Recompute.RcmpBy.CLIENT;
  }
}

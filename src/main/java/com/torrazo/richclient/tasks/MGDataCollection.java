package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.IMGDataTable;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Predicate;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * The MGDataCollection implements access into the full MGData tree (that always contains at least one MGData object). This
 * class encapsulates all global data needed by MGDataTree and Tasks and also encapsulates some important behaviors such as the
 * traversal (horizontal traversal) algorithm.
 */
public class MGDataCollection implements IMGDataTable {
  private final ArrayList<MGData> _mgDataTab; // collection of MGData instances that make up the whole MGData tree
  private int _iteratorMgdIdx; // indicates the MGData- index from which the next Task will get fetched from
  private int _iteratorTaskIdx; // indicates the task-index into the MGData from which the next Task will get fetched from

  private static volatile MGDataCollection _instance; // singleton implementation
  private int _currMgdID;

  private MGData StartupMgData;

  public final int getcurrMgdID() {
    return _currMgdID;
  }

  public final void setcurrMgdID(int value) {
    _currMgdID = value;
  }

  /**
   * Initial MGData node in the tree.
   */
  public final MGData StartupMgData() {
    return StartupMgData;
  }

  public final void StartupMgData(MGData value) {
    StartupMgData = value;
  }

  @Override
  public final ITask GetTaskByID(String id) {
    Task task = null;

    for (int i = 0; i < getSize() && task == null; i++) {
      MGData mgd = getMGData(i);
      if (mgd != null)
        task = mgd.getTask(id);
    }

    return task;
  }

  public static void resetInstance() {
    if (_instance != null)
      _instance = null;
  }

  /**
   * MGDataCollection is a singleton.
   * 
   */
  static public MGDataCollection getInstance() {
    if (_instance == null)
      synchronized (MGDataCollection.class) {
        if (_instance == null) {
          _instance = new MGDataCollection();
        }
      }
    return _instance;

  }

  /**
   * Assumption is that index param will always be either end of list or an existing entry to replace.
   * 
   * @param mgd
   * @param idx
   * @param isStartup
   * @throws Exception
   */
  public final void addMGData(MGData mgd, int idx, boolean isStartup) throws Exception {
    if (idx < 0 || idx > getSize())
      throw new Exception("Illegal MGData requested");
    if (isStartup)
      StartupMgData(mgd);

    if (idx == getSize())
      _mgDataTab.add(mgd);
    else {
      // Tasks that might still run/stop on MGData will be aborted.
      MGData oldMgd = getMGData(idx);
      if (oldMgd != null && !oldMgd.getIsAborting()) {
        if (oldMgd.getFirstTask() != null)
          oldMgd.getFirstTask().stop();

        oldMgd.abort();
      }

      _mgDataTab.set(idx, mgd);
    }
  }

  /**
   * get MGData. If index is invalid then null is returned.
   * 
   * @param idx
   * @return
   */
  public final MGData getMGData(int idx) {
    MGData mgd = null;
    if (idx >= 0 && idx < getSize())
      mgd = _mgDataTab.get(idx);
    return mgd;
  }

  /**
   * Return the index of the first available slot between 0 and size
   * 
   * If returned value is size() - it means that all slots are used before. New slot can be created and added to the end of the
   * list
   */
  public final int getAvailableIdx() {
    int idx = 0;
    for (idx = 0; idx < _mgDataTab.size(); idx++) {
      if (_mgDataTab.get(idx) == null)
        break;
    }
    return idx;
  }

  public final int getMgDataIdx(MGData mgd) {
    return _mgDataTab.indexOf(mgd);
  }

  /**
   * delete whole MGData recursive tree starting for requested index.
   * 
   * @param index
   * @throws Exception
   */
  public final void deleteMGDataTree(int index) throws Exception {
    if (index < 0 || index >= getSize())
      throw new Exception("in deleteMGData() illegal index: " + index);

    MGData mgd = getMGData(index);
    if (mgd != null) {
      // mark to delete in MGList
      if (index > 0 && mgd.getParentMGdata() != null) {
        _mgDataTab.set(index, null);

        ClientManager.getInstance().clean(index);
      }

      // search all MG that are child of current MG
      for (int i = 0; i < getSize(); i++) {
        MGData childMgd = getMGData(i);
        if (childMgd != null && (childMgd.getParentMGdata() == mgd))
          deleteMGDataTree(i);
      }
    }
  }

  public final MGData getCurrMGData() {
    return getMGData(getcurrMgdID());
  }

  @Override
  public final ITask GetMainProgByCtlIdx(long contextID, int ctlIdx) {
    Task task = null;

    for (int i = 0; i < getSize() && task == null; i++) {
      MGData mgd = getMGData(i);
      if (mgd != null)
        task = mgd.getMainProg(ctlIdx);
    }

    return task;
  }

  /**
   * Search for Main program Task by its controller (MP Task) index and return the Task but don't start it yet
   * 
   * @param ctlIdx
   *          the ControlIndex of the Main prog
   * @return Task- the main program Task (null if not found)
   */
  public final Task GetMainProgByCtlIdx(int ctlIdx) {
    return (Task) GetMainProgByCtlIdx(-1L, ctlIdx);
  }

  //
  // *******************************************************************************************************************
  // *** start of functions used by MGDataCollection Iterator class - task can be iterated horizontal
  // *******************************************************************************************************************
  //

  public final void startTasksIteration() {
    _iteratorMgdIdx = 0;
    _iteratorTaskIdx = 0;
  }

  /**
   * Go over MGData collection according to current iteration state to return the next Task
   * 
   * @return Task
   */
  public final Task getNextTask() {
    Task task;
    MGData mgd = getMGData(_iteratorMgdIdx);
    if (mgd == null)
      task = null;
    else {
      task = mgd.getTask(_iteratorTaskIdx);
      if (task == null) { // Task not exists in current task table
        // Find the next MG to get a task from
        do {
          _iteratorMgdIdx++;
        } while (_iteratorMgdIdx < getSize() && getMGData(_iteratorMgdIdx) == null);

        // After finding another MG, start iteration at task- Index 0
        _iteratorTaskIdx = 0;
        task = getNextTask();
      } else {
        _iteratorTaskIdx++;
      }
    }
    return task;
  }

  //
  // *******************************************************************************************************************
  // *** rest of functions
  // *******************************************************************************************************************
  //

  /**
   * Invoke buildXML for each MGData, normally invoked just before writing to server
   * 
   * @param message
   * @param serializeTasks
   * @throws Exception
   */
  public final void buildXML(StringBuilder message, boolean serializeTasks) throws Exception {
    for (int i = 0; i < getSize(); i++) {
      MGData mgd = getMGData(i);
      if (mgd != null && !mgd.getIsAborting())
        mgd.buildXML(message, serializeTasks);
    }

    // next command should be last in the list
    FlowMonitorQueue.getInstance().buildXML(message);
  }

  /**
   * Remove all server commands that might still reside in the MGData collection.
   */
  public void RemoveServerCommands() {
    for (int i = 0; i < getSize(); i++) {
      MGData mgd = getMGData(i);
      if (mgd != null)
        mgd.getCmdsToServer().clear();
    }
  }

  public final int getSize() {
    return _mgDataTab.size();
  }

  private MGDataCollection() {
    _mgDataTab = new ArrayList<MGData>();
  }

  /**
   * let the dataview of every task of every MGData process its recovery.
   * 
   * @throws Exception
   */
  public final void processRecovery() throws Exception {

    for (int i = 0; i < getSize(); i++) {
      MGData mgd = getMGData(i);
      if (mgd != null) {
        for (int j = 0; j < mgd.getTasksCount(); j++) {
          Task task = mgd.getTask(j);

          if (task != null)
            ((DataView) task.DataView()).processRecovery();
        }
      }

    }
  }

  /**
   * Search for all task that are not active but where waiting to be invoked by 'tag' defined in variable triggeringTask
   * 
   * @param triggeringTask
   * @return
   */
  public final ArrayList<Task> getTriggeredTasks(Task triggeringTask) {
    ArrayList<Task> list = new ArrayList<Task>();

    String tag = triggeringTask.getTaskTag();
    startTasksIteration();
    Task task;

    while ((task = getNextTask()) != null) {
      if (tag.equals(task.PreviouslyActiveTaskId()))
        list.add(task);
    }

    return list;
  }

  /**
   * search for all Tasks that match the predicate criteria
   */
  public List<Task> getTasks(Predicate<Task> predicate) throws Exception {
    List<Task> taskList = new ArrayList<Task>();

    for (MGData mgd : _mgDataTab) {
      if (mgd != null && !mgd.getIsAborting())
        for (int i = 0; i < mgd.getTasksCount(); i++) {
          Task task = mgd.getTask(i);

          if (task != null && predicate.invoke(task))
            taskList.add(task);
        }
    }

    return taskList;
  }

  /**
   * @param taskId
   *          the task id
   * @return the tag of the task with the given id, or taskId itself if no such task exists
   */
  public final String getTaskIdById(String taskId) {
    ITask task = GetTaskByID(taskId);
    String tag = taskId;
    if (task != null)
      tag = task.getTaskTag();
    return tag;
  }

  /**
   * gets the list of forms belonging to MGDataCollection tasks
   * 
   * @return ArrayList<MgFormBase>
   */
  public final ArrayList<MgFormBase> getForms() {
    ArrayList<MgFormBase> forms = new ArrayList<MgFormBase>();
    Task task;
    startTasksIteration();
    while ((task = getNextTask()) != null) {
      if (!task.isAborting() && task.getForm() != null)
        forms.add(task.getForm());
    }

    return forms;
  }

  /**
   * 
   * @return true if at least one MGData contains a non offline program.
   * @throws Exception
   */
  public boolean containsNonOfflineProgram() throws Exception {
    boolean containsNonOfflineProgram = false;
    for (MGData mgData : this._mgDataTab) {
      if (mgData != null && mgData.containsNonOfflineProgram()) {
        containsNonOfflineProgram = true;
      } else {
        containsNonOfflineProgram = false;
      }
      if (containsNonOfflineProgram) {
        break;
      }
    }

    return containsNonOfflineProgram;
  }

  /**
   * 
   * @return MGData instance on which the main program runs on Client side. If the main program has an MDI frame and there
   *         is no second MGData yet, a new MGData instance is created, added at index 1 and returned.
   * @throws Exception
   */
  public MGData GetMGDataForStartupProgram() throws Exception {
    Assert.assertTrue("The main program must be processed before invoking this method.", _mgDataTab.size() > 0);

    final int MAIN_PROG_CONTROL_INDEX = 0;
    Task mainProg = GetMainProgByCtlIdx(MAIN_PROG_CONTROL_INDEX);
    Assert.assertTrue("The main program must be processed before invoking this method.", mainProg != null);

    final int MAIN_PROG_DEFAULT_MG_DATA_ID = 0;
    Assert.assertTrue("Main program is expected to be on MGData " + MAIN_PROG_DEFAULT_MG_DATA_ID + ". Is this an error?", mainProg
        .getMgdID() == MAIN_PROG_DEFAULT_MG_DATA_ID);

    MGData mgd;
    if (!mainProg.getHasMDIFrame()) {
      mgd = _mgDataTab.get(MAIN_PROG_DEFAULT_MG_DATA_ID);
    } else {
      // in the MDI case the main program window runs in the second MGData (at index 1).
      final int MAIN_PROG_MG_DATA_ID_IN_MDI = 1;
      if (_mgDataTab.size() >= 2) {
        mgd = _mgDataTab.get(MAIN_PROG_MG_DATA_ID_IN_MDI);

      } else {
        // the MGData where the main program runs is not yet created - create it and add it to the MgDataTab array.
        mgd = new MGData(MAIN_PROG_MG_DATA_ID_IN_MDI, null, false);
        addMGData(mgd, MAIN_PROG_MG_DATA_ID_IN_MDI, true);
      }
    }

    return mgd;
  }

  /**
   * Method responsible for stopping all running tasks, except the main program and offline tasks.
   * 
   * 
   * @throws Exception
   */
  public void stopNonOfflineTasks() throws Exception {
    for (int i = 0; i < _mgDataTab.size(); i++) {
      MGData mgData = _mgDataTab.get(i);
      if (mgData != null && !mgData.getIsAborting()) {
        Task firstTask = mgData.getFirstTask();
        if (firstTask != null && !firstTask.isMainProg() && !firstTask.getIsOffline()) {
          stopTaskTree(mgData.getFirstTask());
        }
      }
    }
  }

  /**
   * Method responsible for stopping the tasks tree, No subforms.
   * 
   * @param task
   *          - first task in an MGData
   * @return true if the task was stopped.
   * @throws Exception
   */
  private boolean stopTaskTree(Task task) throws Exception {
    boolean taskStopped = false;
    if (task.hasSubTasks()) {
      for (int i = 0; i < task.getSubTasks().getSize();) {
        if (stopTaskTree(task.getSubTasks().getTask(i))) {
          // a stopped task is removed from the subTask table, so the i counter should not be increased.
        } else {
          i++;
        }

      }
    }

    if (!task.IsSubForm()) {
      MGData mgData = task.getMGData();
      IClientCommand abortCommand = CommandFactory.createAbortCommand(task.getTaskTag());
      mgData.getCmdsToClient().add(abortCommand);
      mgData.getCmdsToClient().execute(null);
      taskStopped = true;
    }
    return taskStopped;
  }

  public static interface TaskDelegate {
    public void invoke(Task Task, Object ExtraData);
  }

  public void forEachTask(TaskDelegate TaskDelegate, Object extraData) {
    List<Task> tasks = new ArrayList<Task>();
    // create list of tasks first, because delegate work may fill the original list.
    for (MGData mgData : _mgDataTab) {
      if (mgData != null) {
        for (int i = 0; i < mgData.getTasksCount(); i++) {
          Task t = mgData.getTask(i);
          tasks.add(t);
        }
      }
    }

    for (Task task : tasks) {
      TaskDelegate.invoke(task, extraData);
    }
  }
}

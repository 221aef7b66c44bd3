package com.torrazo.richclient.tasks;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaListHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.MgArrayList;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.DvCache;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.events.ActionManager;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.events.UserEventsTable;
import com.torrazo.richclient.exp.ExpTable;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.FormsTable;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.local.data.DataviewManager;
import com.torrazo.richclient.local.data.TaskTablesSaxHandler;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.DataviewHeaders;
import com.torrazo.richclient.rt.HandlersTable;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.rt.LocalDataviewHeader;
import com.torrazo.richclient.rt.RecomputeTable;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.tasks.CommandsProcessing.CommonCommandProcessorStrategy;
import com.torrazo.richclient.tasks.CommandsProcessing.CommonTaskServiceStrategy;
import com.torrazo.richclient.tasks.CommandsProcessing.ICommandsProcessorStrategy;
import com.torrazo.richclient.tasks.CommandsProcessing.ITaskServiceStrategy;
import com.torrazo.richclient.tasks.CommandsProcessing.MainProgCommandProcessorStrategy;
import com.torrazo.richclient.tasks.CommandsProcessing.MainProgTaskServiceStrategy;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.ControlTable;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Predicate;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import junit.framework.Assert;

import org.apache.http.HttpException;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.gui.low.Styles;

public class Task extends com.torrazo.unipaas.management.tasks.Task {
	private final String FILE_NAME = "Task";

	// indicates whether the current task should be aborted
	private boolean _aborting = false;

	private int taskIsn;
	
	private String PreviouslyActiveTaskId;

	private String Name; // task name,
	private String PublicName; // task public name,

	private ExpTable ExpTab; // expressions of this task

	private boolean isOffline;
	private ArgumentsList _argumentsList;
	private SortCollection runtimeSorts;
	private UserEventsTable UserEvtTab; // user events of this task
	private DataviewHeaders dataviewHeadersTable;
	private DataviewManager dataviewManager;
	private HandlersTable HandlersTab; // handlers of this task
	private FormsTable _forms;
	private TaskTransactionManager taskTransactionManager;
	private List<DataSourceReference> dataSourceReferences;

	private int returnValueExp;
	private int programIsn;
	// contains the subTasks of this task
	private TasksTable SubTasks;

	private Task _pathParentTask; // parent Task connected to a transaction

	private TaskEnums.SubformExecModeEnum SubformExecMode;

	private Task contextTask;
	private String dataViewContent; // The cache of current DataView content
	private Transaction transactionErrorHandlingsRetry; // used to
														// remember the
														// transaction in
														// which the flow was
														// cancelled.

	private boolean performParentRecordPrefix; // Should enter parent
												// record prefix

	private boolean modeAsParent; // Mode behaves as parent task mode
	private boolean executeClientSubformRefresh;
	private boolean afterFirstRecordPrefix;

	private boolean inCommonHandlerBeforeRP;

	private MGData _mgData;
	private DvCache _dvCache;
	private Field _returnValueField;
	private int _currStartProgLevel;
	private int _counter;
	private boolean _cancelWasRaised;
	private boolean _inCreateLine;

	private TaskEnums.Direction _direction = TaskEnums.Direction.NONE;
	private TaskEnums.Flow _flowMode = TaskEnums.Flow.NONE;

	public final HandlersTable getHandlersTab() {
		return HandlersTab;
	}

	public TaskServiceBase getTaskService() {
		return _taskServiceStrategy.getTaskService();
	}

	private ITaskServiceStrategy _taskServiceStrategy;
	private ICommandsProcessorStrategy _commandsProcessorStrategy;

	// get command processor
	public CommandsProcessorBase getCommandsProcessor() {
		return _commandsProcessorStrategy.getCommandProcessor();
	}

	public List<DataSourceReference> getDataSourceReferences() {
		return dataSourceReferences;
	}

	/*
	 * Checks if the current dataview should be preloaded: the task has a main
	 * table and its Preload property is true.
	 */
	public boolean isPreloadView() throws Exception {
		Boolean isPreloadView = false;

		if (((DataView) DataView()).HasMainTable()) {
			isPreloadView = this.getProp(PropInterface.PROP_TYPE_PRELOAD_VIEW).getValueBoolean();
		}
		return isPreloadView;
	}

	public Task getLogicalStudioParentTask() {
		if (_studioParentTaskByToolkit != null || isMainProg())
			return (Task) _studioParentTaskByToolkit;
		else
			return (Task) Manager.getMGDataTable().GetMainProgByCtlIdx(ContextID(), _ctlIdx());
	}

	
	public boolean hasFields(){
		return DataView().getFieldsTab().getSize()>0;
	}
	// task path is an array of the sons of this task up to the um task, ordered
	// from the youngest to eldest
	private ArrayList<Task> _taskPath;
	private String _menusFileName;

	private Task _parentTask; // parent Task
	private MgControl subformControl; // subform control that opens the current subform task
	private Task _triggeringTask; // Task that triggered the subform to refresh
	private boolean inStartProcess; // indicates that we are now in task.start()
	private boolean DoSubformPrefixSuffix;
	// indicates that change should be performed on the task's last focused
	// control
	private boolean RetainFocus;
	private boolean InCtrlPrefix; // indicates that ctrl_prefix is in progress
	private boolean DataSynced; //data for tasks, if next time this task is executed 
	                            //and the parent's data has changed then refresh,
	                            //set to true once data is retrieved for this task and
	                            //nulled for all the task tree whenever parent's data is refreshed
	private Enums.UniqueTskSort uniqueSort;

	TaskDefinitionId taskDefinitionId;

	private boolean _bExecEndTask;
	private boolean inEndTask; // indicates that end_task() is in progress
	private boolean inHandleActCancel; // indicates that ActionManager.
											// HandleActCancel is in progress
	private boolean _inRecordSuffix;
	private boolean _preventRecordSuffix;
	private boolean _preventControlChange;
	private boolean _exitingByMenu;
	private boolean _transactionFailed;
	private Stack _loopStack;

	private boolean _useLoopStack;

	private boolean _isDestinationCall; // this field indicates that we're going
										// inside a "cicle" of destination
										// subforms
	private ArrayList<String[]> DvPosDescriptor;

	private boolean _isStarted; // indicates that we already called start() of
								// that task.

	private int[] RefreshOnVars;
	// indicates that during end_task() cancel can be denied.
	private boolean _tryingToCommit;
	public LocateQuery locateQuery = new LocateQuery();
	private boolean hasLocate; // 'hasLocate' task property

	private boolean _evalOldValues;

	private boolean _enableZoomHandler = false;
	private boolean _destinationSubform = false;
	private Boolean _hasLocallyBoundDataControls = null;

	//contain the last index of read recs. 
	//used for updating index if a new record was inserted or removed
	private int _vewFirst;

	/**
	 * Data members used in order to perform the reverted start and stop of
	 * subforms. Use with extreme care and understanding!
	 */
	private int _revertFrom = -1;
	private TaskEnums.Direction _revertDirection = TaskEnums.Direction.FORE;
	

	// Fields indicating which feature should be reset for sorting,
	// ranging and locating:
	private boolean ResetLocate;
	private boolean ResetRange;
	private boolean ResetSort;

	// TaskPrefix executed field. If it's false the task suffix of this task
	// won't be raised.
	private boolean taskPrefixExecuted;

	// TaskSuffix executed field. If it's true the suffix of this task won't
	// be raised again.
	private boolean taskSuffixExecuted;

	boolean inViewRefreshAfterRollback;

	private boolean ConfirmUpdateNo;// Is true if the Y/N for saving
												// data was answered by No.

	// set and get whether that this is the first cycle of record ctx.
	private boolean _firstRecordCycle;

	private boolean _knownToServer = true;

	private boolean IsAfterRetryBeforeBuildXML = false;
	private boolean _inSelect;

	public final String PreviouslyActiveTaskId() {
		return PreviouslyActiveTaskId;
	}

	public final void PreviouslyActiveTaskId(String value) {
		PreviouslyActiveTaskId = value;
	}

	public final boolean getInEndTask() {
		return inEndTask;
	}

	public final boolean IsTryingToStop() {
		return IsTryingToStop;
	}

	public final void IsTryingToStop(boolean value) {
		IsTryingToStop = value;
	}

	public final boolean IsAfterRetryBeforeBuildXML() {
		return IsAfterRetryBeforeBuildXML;
	}

	public final void IsAfterRetryBeforeBuildXML(boolean value) {
		IsAfterRetryBeforeBuildXML = value;
	}

	private boolean IsTryingToStop;

	public final boolean getInSelect() {
		return _inSelect;
	}

	public final void setInSelect(boolean value) {
		_inSelect = value;
	}

	public boolean getInStartProcess() {
		return inStartProcess;
	}

	public Task parentTask() {
		return _parentTask;
	}

	public Task getContextTask() {
		return this.contextTask;
	}

	private void setContextTask(Task task) {
		this.contextTask = task;
	}

	public boolean getTryingToCommit() {
		return _tryingToCommit;
	}

	public void setTryingToCommit(boolean tryingToCommit) {
		this._tryingToCommit = tryingToCommit;
	}

	public boolean getInHandleActCancel() {
		return inHandleActCancel;
	}

	public void setInHandleActCancel(boolean value) {
		inHandleActCancel = value;
	}

	public final ArrayList<UserRange> UserLocs() {
		return UserLocs;
	}

	public final void UserLocs(ArrayList<UserRange> value) {
		UserLocs = value;
	}

	public final ArrayList<UserRange> UserRngs() {
		return UserRngs;
	}

	public final void UserRngs(ArrayList<UserRange> value) {
		UserRngs = value;
	}

	public final ArrayList<Sort> UserSorts() {
		return UserSorts;
	}

	public final void UserSorts(ArrayList<Sort> value) {
		UserSorts = value;
	}

	public SortCollection getRuntimeSorts() {
		return runtimeSorts;
	}

	public void setRuntimeSorts(SortCollection value) {
		runtimeSorts = value;
	}

	private ArrayList<UserRange> UserLocs;
	private ArrayList<UserRange> UserRngs;
	private ArrayList<Sort> UserSorts;

	public final boolean ResetLocate() {
		return ResetLocate;
	}

	public final void ResetLocate(boolean value) {
		ResetLocate = value;
	}

	public final boolean ResetRange() {
		return ResetRange;
	}

	public final void ResetRange(boolean value) {
		ResetRange = value;
	}

	public final boolean ResetSort() {
		return ResetSort;
	}

	public final void ResetSort(boolean value) {
		ResetSort = value;
	}

	public final int getVewFirst() {
		return _vewFirst;
	}

	public final void setVewFirst(int value) {
		_vewFirst = value;
	}

	public String getDataViewContent() {
		return dataViewContent;
	}

	public void setDataViewContent(String value) {
		dataViewContent = value;
	}

	public boolean getPerformParentRecordPrefix() {
		return performParentRecordPrefix;
	}

	public void setPerformParentRecordPrefix(boolean performParentRecordPrefix) {
		this.performParentRecordPrefix = performParentRecordPrefix;
	}

	public final TaskEnums.SubformExecModeEnum getSubformExecMode() {
		return SubformExecMode;
	}

	public final void setSubformExecMode(TaskEnums.SubformExecModeEnum value) {
		SubformExecMode = value;
	}

	public boolean getModeAsParent() {
		return modeAsParent;
	}

	public void setModeAsParent(boolean modeAsParent) {
		this.modeAsParent = modeAsParent;
	}

	/**
	 * get dataViewManager
	 * 
	 * @return DataviewManager
	 */
	public DataviewManager getDataviewManager() {
		return dataviewManager;
	}

	/**
	 * 
	 * @return taskTransactionManager
	 */
	public TaskTransactionManager getTaskTransactionManager() {
		return taskTransactionManager;
	}

	/**
	 * set taskTransactionManager
	 * 
	 * @param taskTransactionManager
	 */
	public void setTaskTransactionManager(TaskTransactionManager taskTransactionManager) {
		this.taskTransactionManager = taskTransactionManager;
	}

	public ArgumentsList getArgumentsList() {
		return _argumentsList;
	}

	private void setArgumentsList(ArgumentsList _argumentsList) {
		this._argumentsList = _argumentsList;
	}

	public boolean getAfterFirstRecordPrefix() {
		return afterFirstRecordPrefix;
	}

	public void setAfterFirstRecordPrefix(boolean newAfterFirstRecordPrefix) {
		afterFirstRecordPrefix = newAfterFirstRecordPrefix;
	}

	public boolean getExecuteClientSubformRefresh() {
		return executeClientSubformRefresh;
	}

	public void setExecuteClientSubformRefresh(boolean executeClientSubformRefresh) {
		this.executeClientSubformRefresh = executeClientSubformRefresh;
	}

	public boolean getInCommonHandlerBeforeRP() {
		return inCommonHandlerBeforeRP;
	}

	public void setInCommonHandlerBeforeRP(boolean value) {
		inCommonHandlerBeforeRP = value;
	}

	public Task() throws Exception {

		actionManager = new ActionManager(this);

		DataView(new DataView(this));

		_flowMonitor = FlowMonitorQueue.getInstance(); // get the singleton
														// instance of the flow
														// monitor
		// set the context task to this task
		setContextTask(this);
		_dvCache = new DvCache(this);

		// perform parent record prefix by default
		setPerformParentRecordPrefix(true);

		dataviewManager = new DataviewManager(this);
		dataSourceReferences = new ArrayList<DataSourceReference>();
		taskTransactionManager = new TaskTransactionManager(this);
	}

	/**
	 * Constructor. Parent Task is specified
	 * 
	 * @param parentTask
	 *            parent task
	 */
	private Task(Task parentTask) throws Exception {
		this();

		_pathParentTask = parentTask;

		_parentTask = parentTask;
		_triggeringTask = null;
		buildTaskPath();
	}

	/**
	 * @return the know to server indicator
	 */
	public final boolean KnownToServer() {
		return _knownToServer;
	}

	public final boolean DoSubformPrefixSuffix() {
		return DoSubformPrefixSuffix;
	}

	public final void DoSubformPrefixSuffix(boolean value) {
		DoSubformPrefixSuffix = value;
	}

	public final boolean ConfirmUpdateNo() {
		return ConfirmUpdateNo;
	}

	public final void ConfirmUpdateNo(boolean value) {
		ConfirmUpdateNo = value;
	}

	public final boolean RetainFocus() {
		return RetainFocus;
	}

	public final void RetainFocus(boolean value) {
		RetainFocus = value;
	}

	public final boolean InCtrlPrefix() {
		return InCtrlPrefix;
	}

	public final void InCtrlPrefix(boolean value) {
		InCtrlPrefix = value;
	}

	public final boolean DataSynced(){
		return DataSynced;
	}
	
	public final void DataSynced(boolean value){
		DataSynced = value;
	}

	public Enums.UniqueTskSort getUniqueSort() {
		return uniqueSort;
	}

	public void setUniqueSort(Enums.UniqueTskSort uniqueSort) {
		this.uniqueSort = uniqueSort;
	}

	public final Task getPathParentTask() {
		return _pathParentTask;
	}

	public final void setPathParentTask(Task newPathPrentTask) {
		_pathParentTask = newPathPrentTask;
	}

	/**
	 * @return true iff the current form of this task is an MDI Frame.
	 * @throws Exception
	 */
	public final boolean getHasMDIFrame() throws Exception {
		return _form() != null && _form().IsMDIFrame();
	}

	public Transaction getTransactionErrorHandlingsRetry() {
		return transactionErrorHandlingsRetry;
	}

	public void setTransactionErrorHandlingsRetry(Transaction transactionErrorHandlingsRetry) {
		this.transactionErrorHandlingsRetry = transactionErrorHandlingsRetry;
	}

	/*
	 * get the transaction of the current dataview manager
	 */
	public final Transaction Transaction() {
		return getDataviewManager().getCurrentDataviewManager().getTransaction();
	}

	/**
	 * Set the transaction of the current dataview manager
	 * 
	 * @param value
	 */
	public final void Transaction(Transaction value) {
		getDataviewManager().getCurrentDataviewManager().setTransaction(value);
	}

	/**
	 * Retrieve prop Refresh On
	 */
	public final int[] getRefreshOnVars() {
		return RefreshOnVars;
	}

	/**
	 * Set prop Refresh On
	 * 
	 * @param value
	 */
	public final void RefreshOnVars(int[] value) {
		RefreshOnVars = value;
	}

	/**
	 * @return the dvPosDescriptor
	 */
	public final ArrayList<String[]> getDvPosDescriptor() {
		return DvPosDescriptor;
	}

	/**
	 * @param value
	 *            the dvPosDescriptor to set
	 */
	public final void setDvPosDescriptor(ArrayList<String[]> value) {
		DvPosDescriptor = value;
	}

	/**
	 * Get the subTasks table of this task.
	 * 
	 * @return subTasks table of this task
	 */
	public final TasksTable SubTasks() {
		return SubTasks;
	}

	/**
	 * Set the subTasks table of this task
	 * 
	 * @param value
	 *            subTasks table of this task
	 */
	public final void SubTasks(TasksTable value) {
		SubTasks = value;
	}

	/**
	 * Get the expression table of this task
	 * 
	 * @return the expression table of this task
	 */
	public final ExpTable ExpTab() {
		return ExpTab;
	}

	/**
	 * Set the expression table of this task.
	 * 
	 * @param value
	 *            the expression table of this task
	 */
	public final void ExpTab(ExpTable value) {
		ExpTab = value;
	}

	/**
	 * Get the user events of this task
	 * 
	 * @return the UserEvtTab
	 */
	public final UserEventsTable getUserEvtTab() {
		return UserEvtTab;
	}

	/**
	 * Set the user events of this task
	 * 
	 * @param value
	 *            the UserEvtTab to set
	 */
	public final void setUserEvtTab(UserEventsTable value) {
		UserEvtTab = value;
	}

	public final void setDataviewHeadersTable(DataviewHeaders value) {
		dataviewHeadersTable = value;
	}

	/**
	 * Get the handlers of this task.
	 * 
	 * @return handlers table of this task
	 */
	public final HandlersTable HandlersTab() {
		return HandlersTab;
	}

	/**
	 * Set the handlers of this task
	 * 
	 * @param value
	 *            handlers table of this task
	 */
	public final void HandlersTab(HandlersTable value) {
		HandlersTab = value;
	}

	public FormsTable getForms() {
		return _forms;
	}

	public void setForms(FormsTable newForms) {
		this._forms = newForms;
	}

	/**
	 * Get Task's name.
	 * 
	 * @return task's name
	 */
	public final String Name() {
		return Name;
	}

	/**
	 * Set the Task's name.
	 * 
	 * @param value
	 *            strnig to set for the name of the task
	 */
	public final void Name(String value) {
		Name = value;
	}

	/**
	 * @return hasLocate prop value
	 */
	public final boolean getHasLocate() {
		return hasLocate;
	}

	/**
	 * @param value
	 *            to set for hasLocate prop
	 */
	public final void setHasLocate(boolean value) {
		hasLocate = value;
	}

	/**
	 * Get Task's Publi name.
	 * 
	 * @return task's name
	 */
	public final String PublicName() {
		return PublicName;
	}

	/**
	 * Set the Task's Public name.
	 * 
	 * @param value
	 *            string to set for the name of the task
	 */
	public final void PublicName(String value) {
		PublicName = value;
	}

	/**
	 * @return whether the task is offline
	 */
	public boolean getIsOffline() {
		return isOffline;
	}

	/**
	 * @param value
	 *            boolean signals of task is offline or not
	 */
	void setIsOffline(boolean value) {
		isOffline = value;
	}

	/**
	 * @return the taskPrefixExecuted
	 */
	public boolean getTaskPrefixExecuted() {
		return taskPrefixExecuted;
	}

	/**
	 * @param value
	 *            the taskPrefixExecuted to set
	 */
	public void setTaskPrefixExecuted(boolean value) {
		taskPrefixExecuted = value;
	}

	public boolean getTaskSuffixExecuted() {
		return taskSuffixExecuted;
	}

	public void setTaskSuffixExecuted(boolean value) {
		taskSuffixExecuted = value;
	}

	public int getProgramIsn() {
		return programIsn;
	}

	public void setProgramIsn(int newProgramIsn) {
		programIsn = newProgramIsn;
	}

	public int getTaskIsn() {
		return taskIsn;
	}

	public void setTaskIsn(int taskIsn) {
		this.taskIsn = taskIsn;
	}

	public TaskDefinitionId getTaskDefinitionId() {
		if (taskDefinitionId == null) {
			taskDefinitionId = new TaskDefinitionId(_ctlIdx(), programIsn, taskIsn, _isPrg());
		}
		return taskDefinitionId;
	}
	
	public int getReturnValueExp() {
		return returnValueExp;
	}

	public void setReturnValueExp(int newRetrunValueExp) {
		returnValueExp = newRetrunValueExp;
	}


	public MgControl getSubformControl() {
		return subformControl;
	}

	public void setSubformControl(MgControl newSubformControl) {
		subformControl = newSubformControl;
	}

	List<IDataviewHeader> getLocalDataViewHeaders() {

		return (List) dataviewHeadersTable.findAll(LocalDataviewHeader.class);
	}

	/**
	 * @return true if the last locate direction is descending while the last
	 *         range direction is ascending
	 */
	public boolean UseTaskLocateDirection() throws Exception {
		Enums.Order taskLocateDir = Enums.Order.ASCENDING;
		Enums.Order taskRangeDir = Enums.Order.ASCENDING;

		if (checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER))
			taskLocateDir = Enums.Order.forValue(getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER).getValue().charAt(0));

		if (checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE_ORDER))
			taskRangeDir = Enums.Order.forValue(getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE_ORDER).getValue().charAt(0));

		return (taskLocateDir == Enums.Order.DESCENDING && taskRangeDir == Enums.Order.ASCENDING);
	}

	/**
	 * @return true if the task is being aborted
	 */
	@Override
	public boolean isAborting() {
		return _aborting;
	}

	/**
	 * Creates and fills the task path of this task
	 */
	private void buildTaskPath() {
		_taskPath = new ArrayList<Task>();

		// Add all the parent's tasks
		if (_parentTask._taskPath != null)
			CoreApplication.AddRange(_taskPath, _parentTask._taskPath);

		// Finally add this task
		_taskPath.add(this);
	}

	/**
	 * Task XML parser
	 * 
	 * @throws Exception
	 */
	protected final void fillData(MGData mgdt, OpeningTaskDetails openingTaskDetails) throws Exception {

		if (!isMainProg() && _parentTask == null && openingTaskDetails.getCallingTask() != null) {
			_parentTask = openingTaskDetails.getCallingTask();

			buildTaskPath();

			// add this new task to the parent's subtasks collection
			openingTaskDetails.getCallingTask().addSubTask(this);
		}

		if (_pathParentTask == null && openingTaskDetails.getPathParentTask() != null)
			_pathParentTask = openingTaskDetails.getPathParentTask();

		if (_parentTask != null && _parentTask.getEnableZoomHandler())
			setEnableZoomHandler();

		_mgData = mgdt;
		
		fillAttributes();
		
		
		//after filling attrs - we can set parent task for ToolKit
		getTaskService().setToolkitParentTask(this);
		
		_mgData.addTask(this);
		
		MgFormBase parentForm = null;
		if (_parentTask != null)
			parentForm = _parentTask.getForm();

		String tagStr;
		while (true) {
			tagStr = ClientManager.getInstance().getParser().getNextTag();

			if (!initInnerObjects(tagStr, parentForm))
				break;
		}

		// Pass the remote transaction information to the TransactionManager
		if (getTaskService() instanceof RemoteTaskService) {
			initCtrlVerifyHandlerBits();
			getTaskTransactionManager().prepareTransactionProperties(getDataviewManager().getRemoteDataviewManager().getTransaction(), false);
		}
		if (getTaskService() instanceof RemoteTaskService) {
			handleTriggerTask();
			handlePreviouslyActiveTaskId();
		}
		CheckAndSetSubForm();
		
		// link the destination subform to its control
		if (IsSubForm()) {
			MgControl ctrl = ((MgForm) getParent().getForm()).getSubFormCtrl(_taskTag());
			if (ctrl != null)
				// also set the taskId to the control
				ctrl.setSubformTaskId(_taskTag());

			if (_form() != null) {
				((MgForm) _form()).setSubFormCtrl(ctrl);
			}
		}

		getDataviewManager().setHasRemoteData((getDataviewHeaders().getHasRemoteData()));
		getDataviewManager().setHasLocalData(hasLocalData());
		getDataviewManager().setHasLocalLinks(getDataviewHeaders().getHasLocalLinks());

	}

	boolean hasLocalData() throws Exception {
		boolean ret = false;
		if (getHasLocallyBoundDataControls()) {
			ret = true;
		} else {
			if (getDataSourceReferences().iterator().hasNext()) {
				for (DataSourceReference ref : getDataSourceReferences()) {
					if (ref.getIsLocal()) {
						ret = true;
						break;
					}
				}

			} else {
				ret = false;
			}
		}
		return ret;

	}

	/**
	 * @return true iff a data control of this form is bound to a table
	 *         (has a source table reference).
	 * @throws Exception
	 */
	boolean getHasLocallyBoundDataControls() throws Exception {

		if (_hasLocallyBoundDataControls == null) {

			if (_form() == null) {
				// no form - no data controls
				return false;
			}

			_hasLocallyBoundDataControls = false;

			Predicate<MgControlBase> predicateEvent = new Predicate<MgControlBase>() {
				@Override
				public boolean invoke(MgControlBase control) {
					return ControlTable.selectDataControlPredicate(control);
				}
			};
			List<MgControlBase> dataControls = _form().CtrlTab().getControls(predicateEvent);

			for (MgControlBase dc : dataControls) {
				if (dc.getSourceTableReference() != null) {
					_hasLocallyBoundDataControls = true;
					break;
				}
			}

		}
		return _hasLocallyBoundDataControls;
	}

	public boolean getForceLocalCompute() throws Exception {
		return getHasLocallyBoundDataControls() || getDataviewManager().getHasLocalLinks();
	}

	/**
	 * Set the PreviouslyActiveTaskId in case that the task was opened from a
	 * different ClientTask than this one.
	 * 
	 * @throws Exception
	 */
	public void handlePreviouslyActiveTaskId() throws Exception {
		if (_parentTask != null && _parentTask.GetContextTask() != null
				&& !(this._mgData == _parentTask.getMGData())) {// task
																// has a parent
																// from a
																// different
																// MGData
			PreviouslyActiveTaskId = _parentTask.GetContextTask().getTaskTag();
		} else if (_parentTask != null) {
			PreviouslyActiveTaskId = _parentTask.getTaskTag();
		}
	}

	public void handleTriggerTask() throws Exception {
		_triggeringTask = _parentTask;
	}
	/*
	 * Fill required Task tables
	 */
	public void fillTaskTables(byte[] taskTablesData) {

		TaskTablesSaxHandler taskTablesSaxHandler = new TaskTablesSaxHandler(dataSourceReferences);

		MgSAXHandler mgSAXHandler = new MgSAXHandler(taskTablesSaxHandler);

		mgSAXHandler.parse(taskTablesData);
	}

	/**
	 * Fill task class attributes
	 * 
	 * @throws Exception
	 */
	@Override
	protected void fillAttributes() throws Exception {

		int tag_end_pos = ClientManager.getInstance().getParser().getXMLdata()
				.indexOf(">", ClientManager.getInstance().getParser().getCurrIndex());

		if (tag_end_pos != -1 && tag_end_pos < ClientManager.getInstance().getParser().getXMLdata().length()) {
			super.fillAttributes();

			if (isMainProg()) {
				_mgData = MGDataCollection.getInstance().getMGData(0);
				_taskServiceStrategy = new MainProgTaskServiceStrategy();
				_commandsProcessorStrategy = new MainProgCommandProcessorStrategy();
			} else {
				_commandsProcessorStrategy = new CommonCommandProcessorStrategy(isOffline);
				_taskServiceStrategy = new CommonTaskServiceStrategy(isOffline);
				setTaskId(getTaskService().getTaskTag(getTaskTag()));
			}

		} else
			Logger.getInstance().writeExceptionToLog("in Task.fillAttributes() out of string bounds");

	}

	/**
	 * @return the position of the DV control
	 */
	@Override
	public int getDVControlPosition() {
		return 0;
	}

	@Override
	protected boolean setAttribute(String attName, String attValue) {
		boolean isTagProcessed = super.setAttribute(attName, attValue);

		if (!isTagProcessed) {
			isTagProcessed = true;

			if (attName.equals("refreshon")) {

				if (!attValue.trim().equals(""))
					setRefreshOnVars(attValue);
			} else if (attName.equals("name")) {

				Name = attValue;
			} else if (attName.equals("DvPosDec")) {
				if (!attValue.trim().equals(""))
					setDescriptor(attValue);
			} else if (attName.equals("hasLocate")) {
				setHasLocate(true);
			} else if (attName.equals("AsParent")) {
				setModeAsParent(true);
			} else if (attName.equals("TaskUniqueSort")) {
				setUniqueSort(Enums.UniqueTskSort.forValue(attValue.charAt(0)));
			} else if (attName.equals("transId")) {
				setRemoteTransaction(attValue);
			} else if (attName.equals("public_name")) {
				PublicName(XmlParser.unescape(attValue));
			} else if (attName.equals("programIsn")) {
				programIsn = Integer.parseInt(attValue);
			} else if (attName.equals("taskIsn")) {
				taskIsn = Integer.parseInt(attValue);
			} else if (attName.equals("IsOffline")) {
				isOffline = XmlParser.getBoolean(attValue);
			} else if (attName.equals("returnValueExp")) {
				returnValueExp = XmlParser.getInt(attValue);
			} else if (attName.equals("userRightsHashCode")) {
				try {
					ClientManager.getInstance().setRightsHashKey(attValue);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else if (attName.equals("menusFileName")) {
				this._menusFileName = attValue;
			} else {
				isTagProcessed = false;
			}
		}

		if (!isTagProcessed) {
			Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attName));
		}

		return true;
	}


	/**
	 * @pre when new Task is created (by calling TasksTable.fillData) the
	 *      parent's Task is defined (in SubTasks)
	 */
	@Override
	protected boolean initInnerObjects(String objName, MgFormBase parentForm) throws Exception {
		boolean bFound = false;
		if (objName != null) {
			bFound = super.initInnerObjects(objName, parentForm);

			ClientManager ClientInstance = ClientManager.getInstance();

			if (!bFound) {
				bFound = true;

				if (objName.equals("forms")) {
					_forms = new FormsTable(this, parentForm);
					Logger.getInstance().writeDevToLog("%1$s ...", objName);
					_forms.fillData();
				} else if (objName.equals("task")) {

					if (SubTasks == null)
						SubTasks = new TasksTable();

					Task newTask = new Task(this);

					// increase the count of tasks that were not started
					ClientInstance.setTasksNotStartedCount(ClientInstance.getTasksNotStartedCount() + 1);

					// add this " new" task to the parent's task
					SubTasks.addTask(newTask);
					MGData mgData = _mgData;
					if (isMainProg())
						mgData = MGDataCollection.getInstance().GetMGDataForStartupProgram();

					newTask.fillData(mgData, new OpeningTaskDetails());

				} else if (objName.equals("taskURL")) {
					ClientInstance.processTaskURL();

				} else if (objName.equals("exptable")) {
					if (ExpTab == null)
						ExpTab = new ExpTable();
					Logger.getInstance().writeDevToLog("goes to exp");
					ExpTab.fillData(this);
				} else if (objName.equals("userevents")) {

					if (UserEvtTab == null)
						UserEvtTab = new UserEventsTable();
					Logger.getInstance().writeDevToLog("goes to user event tab");
					UserEvtTab.fillData(this);
				} else if (objName.equals("links")) {

					dataviewHeadersTable = new DataviewHeaders(this);

					dataviewHeadersTable.fillData();

				} else if (objName.equals("sorts")) {

					runtimeSorts = new SortCollection();

					runtimeSorts.fillData(this);

				} else if (objName.equals("taskTables")) {

					fillTaskTables();

				} else if (objName.equals("recompute")) {
					Logger.getInstance().writeDevToLog("goes to recompute");
					recomputeFillData();

				} else if (objName.equals("eventhandlers")) {
					Logger.getInstance().writeDevToLog("goes to eventhandlers");
					if (HandlersTab == null)
						HandlersTab = new HandlersTable();
					HandlersTab.fillData(this);

					addExpHandlersToMGData();

				} else if (objName.equals("/task")) {
					ClientInstance.getParser().setCurrIndex2EndOfTag();
					return false;
				} else {
					bFound = false;
				}
			}

			if (!bFound) {
				Logger.getInstance().writeDevToLog(
						"There is no such tag in Task.initInnerObjects . Enter case for " + objName);
			} else
				bFound = true;
		}

		return bFound;
	}

	public void recomputeFillData() throws Exception {
		RecomputeTable recompTab = new RecomputeTable();
		recompTab.fillData((DataView) DataView(), this);
	}

	/**
	 * Fill task tables
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void fillTaskTables() throws UnsupportedEncodingException {
		XmlParser parser = ClientManager.getInstance().getParser();

		// find the end of the task tables section
		int currIndex = parser.getXMLdata().indexOf("/taskTables", parser.getCurrIndex());
		currIndex = parser.getXMLdata().indexOf(">", currIndex) + ">".length();

		// Get the xml content
		String xmlFile = parser.getXMLsubstring(currIndex);

		// call fillTaskTables with data from a byte array
		fillTaskTables(xmlFile.getBytes(Xml.Encoding.UTF_8.toString()));

		parser.setCurrIndex(currIndex);
	}

	/**
	 * set the control handler bits after finishing to load the handlers of the
	 * task
	 * 
	 * @post if a Verify handler is attached to a control then 'HasVerifyHandler'
	 *       bit of that control is ON
	 */
	protected final void initCtrlVerifyHandlerBits() {
		assert HandlersTab != null;
		int eventCode;
		for (int j = 0; j < HandlersTab().getSize(); j++) {
			EventHandler aHandler = HandlersTab().getHandler(j);
			eventCode = aHandler.getEvent().getInternalCode();
			if (InternalInterface.MG_ACT_CTRL_VERIFICATION == eventCode) {
				MgControl hndCtrl = aHandler.getStaticCtrl();
				if (hndCtrl != null) {
					hndCtrl.HasVerifyHandler(true);
				}
			}
		}
	}

	private void addExpHandlersToMGData() {
		int idx = 0;
		for (int i = HandlersTab.getSize() - 1; i >= 0; i--) {
			EventHandler handler = HandlersTab.getHandler(i);
			Event evt = handler.getEvent();
			if (evt.getType() == 'E' || (evt.getType() == 'U' && evt.getUserEventType() == 'E')) {
				_mgData.addExpHandler(handler, idx);
				idx++;
			}
		}
	}

	/**
	 * Set the field numbers (which updating refreshes the task).
	 * 
	 * @param fieldNames
	 *            field numbers separated by commas
	 */
	public void setRefreshOnVars(String fieldNames) {
		String[] strTok = StrUtil.tokenize(fieldNames, ",");
		ArrayList<Integer> intVals = new ArrayList<Integer>();
		int fldNum;

		for (int i = 0; i < strTok.length; i++) {
			fldNum = Integer.parseInt(strTok[i]);
			intVals.add(fldNum);
		}

		RefreshOnVars = new int[intVals.size()];
		for (int i = 0; i < intVals.size(); i++) {
			fldNum = intVals.get(i);
			RefreshOnVars[i] = fldNum;
		}
	}

	/**
	 * @param synced
	 *            the DataSynced to set
	 */
	@Override
	public void setDataSynced(boolean synced) {
		DataSynced = synced;
	}

	/**
	 * Get a field of this task by its name.
	 * 
	 * @param name
	 *            field name
	 * @return Field in this task's DV
	 */
	public final Field getField(String name) {
		return ((DataView) DataView()).getField(name);
	}

	/**
	 * Get the GetExpById method.
	 * 
	 * @param id
	 *            Expression ID
	 * @return Specific expression in this task, or null if there is no
	 *         expression table.
	 */
	public final Expression getExpById(int id) {

		Expression expById;
		if (ExpTab() != null)
			expById = ExpTab().getExpById(id);
		else {
			Logger.getInstance().writeExceptionToLog("in Task.GetExpById(): no expression table");
			expById = null; // no expression table
		}

		return expById;
	}

	@Override
	public String calculateExpression(int expNum, StorageAttribute_Class.StorageAttribute type, int length, boolean unicodeContent,
			StorageAttribute_Class.StorageAttribute blobType) throws Exception {
		String resultExp = null;
		if (expNum > 0) {
			Expression exp = getExpById(expNum);
			assert exp != null;
			resultExp = exp.evaluate(type, length);
		}
		return resultExp;
	}

	public boolean evaluateExpressionAsUnicode(int expressionId, RefObject<String> refValue) throws Exception {
		RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(false);
		refValue.argvalue = EvaluateExpression(expressionId, StorageAttribute_Class.StorageAttribute.UNICODE, 0, false,
				StorageAttribute_Class.StorageAttribute.NONE, true, refWasEvaluated);
		boolean wasEvaluated = refWasEvaluated.argvalue;
		return wasEvaluated;
	}

	public boolean evaluateExpressionAsLong(int expressionId, RefObject<Long> refResult) throws Exception {
		refResult.argvalue = 0L;
		boolean wasEvaluated = false;
		if (expressionId > 0) {
			Expression exp = getExpById(expressionId);
			Assert.assertTrue(exp != null);
			refResult.argvalue = (long) exp.evaluate(StorageAttribute_Class.StorageAttribute.NUMERIC).getMgNumVal().NUM_2_LONG();
			wasEvaluated = true;
		}
		return wasEvaluated;
	}

	/**
	 * Insert the DV table into the cache, if the subform control is cached,
	 * and fill the dataview.
	 * 
	 * @throws Exception
	 */
	public final void insertRecordTable(boolean invalidate) throws Exception {
		if (isCached()) {
			boolean firstTime = ((DataView) DataView()).getFirstDv();

			if (!firstTime && invalidate) {
				if (!getHasLocate()) {
					if (DataView().IncludesFirst()) {

						if (!((DataView) DataView()).getChanged())
							_dvCache.putInCache(((DataView) DataView()).replicate());

						else
						// the DV table has been changed - invalidate it.
						_dvCache.removeDvFromCache(((DataView) DataView()).getDvPosValue(), true);

					}
				} else
					locatePutInCache();
			}
		}

		((DataView) DataView()).fillData();
		Record currRec = (Record) DataView().getCurrRec();

		if (invalidate)
			((DataView) DataView()).setChanged(false);

	}

	/**
	 * Check and build the task's data
	 * 
	 * @throws Exception
	 */
	public final void buildXML(StringBuilder message) throws Exception {

		IsAfterRetryBeforeBuildXML = getAfterRetry(); // Store this data in a
														// variable
														// IsAfterRetryBeforeBuildXML
														// set the hold of the
														// function,
														// because after this
														// we call to
														// DataView().buildXML,
														// in which we might set
														// afterReTry to false

		if (KnownToServer() && !getIsOffline()) {
			message.append("\n   <task");
			message.append(" taskid=\"" + getTaskTag() + "\"");
			message.append(" mainlevel=\"" + getMainLevel() + "\"");
			message.append(" taskFlowDir=\"" + (char) getFlowModeDir().getValue() + "\"");

			message.append(">");
			((DataView) DataView()).buildXML(message);
			message.append("\n   </task>");
		}
	}

	public final void buildXMLForRngs(StringBuilder message, ArrayList<UserRange> UserRanges, boolean locate) throws Exception {
		UserRange rng;
		Field fld;
		StorageAttribute_Class.StorageAttribute fldAttr;
		StorageAttribute_Class.StorageAttribute cellAttr = StorageAttribute_Class.StorageAttribute.SKIP;
		boolean toBase64 = true;
		if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1)
			toBase64 = false; // keep the values readable in debug levels

		message.append(">");

		for (int i = 0; i < UserRanges.size(); i++) {
			message.append("\n   <rng");

			rng = UserRanges.get(i);
			message.append(" fld=\"" + String.valueOf(rng.veeIdx()) + "\"");
			fld = (Field) DataView().getField((int) rng.veeIdx() - 1);
			fldAttr = fld.getType();

			if (rng.nullMin())
				message.append(" isNullMin=\"1\"");

			if (!rng.discardMin() && rng.min() != null) {
				String val = Record.itemValToXML(rng.min(), fldAttr, cellAttr, toBase64);
				message.append(" min=\"" + val + "\"");
			}

			if (rng.nullMax())
				message.append(" isNullMax=\"1\"");
			if (!rng.discardMax() && rng.max() != null) {
				String val = Record.itemValToXML(rng.max(), fldAttr, cellAttr, toBase64);
				message.append(" max=\"" + val + "\"");
			}
			message.append("/>");
		}

		if (locate)
			message.append("</locates>");
		else
			message.append("</ranges>");
	}

	public final void buildXMLForSorts(StringBuilder message) {
		Sort srt;
		if (UserSorts != null && UserSorts.size() > 0) {
			message.append(">");
			for (int i = 0; i < UserSorts.size(); i++) {
				srt = UserSorts.get(i);
				message.append("\n   <srt");
				message.append(" fld=\"" + String.valueOf(srt.getFldIdx()) + "\"");
				if (srt.isDir())
					message.append(" dir=\"1\"");
				message.append("/>");
			}
			UserSorts.clear();
			UserSorts = null;
			message.append("</sorts>");
		}
	}

	/**
	 * Fetches a user event by its index
	 * 
	 * @param userEventIdx
	 * @return user event
	 */
	public final Event getUserEvent(int userEventIdx) {
		Event retEvent = null;

		if (UserEvtTab != null)
			retEvent = UserEvtTab.getEvent(userEventIdx);

		return retEvent;
	}

	private void SetMoveToFirstControl(boolean isDestinationCall) throws Exception {

		// a subform is marked only when explicitly requested
		if (isDestinationCall || !IsSubForm()) {
			if (_form() != null) {
				boolean alreadyMoved = ((MgForm) _form()).alreadyMovedToFirstControl();

				if (!alreadyMoved)
					((MgForm) _form()).setMovedToFirstControl(true);
			}
		}
	}

	/**
	 * Starts a task. The task GUI is open but no records were read.
	 * 
	 * @param isDestinationCall
	 * @param callByDestSubForm
	 *            true if the call is from Task.handleSubFormTask
	 * @return the non interactive task, if any
	 * @throws Exception
	 */
	public final ITask start(boolean isDestinationCall, boolean isBecomingVisible, ArgumentsList initArgs, Field ownerField, boolean callByDestSubForm)
			throws Exception {

		Task NonInteractiveTask = null;
		if (!_isStarted) {
			_isStarted = true; // indicates thst this task's start() has already
								// been called.

			// decrease the count of tasks that were not started for the start
			// up program
			ClientManager.getInstance().setTasksNotStartedCount(ClientManager.getInstance().getTasksNotStartedCount() - 1);

			initializeExecution(initArgs, ownerField);

			inStartProcess = true;
			ReturnResult result = setup(initArgs);

			if (getForm() != null) {
				ReturnResult tabErrorResult = getForm().checkForTabControlErrors();
				if (!tabErrorResult.getSuccess()) {
					// That means an error on a Tab during the start
					endTaskOnError(tabErrorResult, true);
					return null;
				}
			}

			if (!result.getSuccess())
				return null;

			_inProcessingTopMostEndTaskSaved = ClientManager.getInstance().EventsManager().getProcessingTopMostEndTask();
			ClientManager.getInstance().EventsManager().setProcessingTopMostEndTask(false);

			enableActions();

			if (_isMainPrg() || _form() == null)

				Manager.MenuManager().getApplicationMenus(this);

			NonInteractiveTask = initializeForm(isDestinationCall, callByDestSubForm, isBecomingVisible, NonInteractiveTask);

			// indicates that GconvertValToDisp was already executed and it's
			// function is not needed
			setDataViewWasRetrieved(true);
			getTaskService().openForm(this, callByDestSubForm);

			// The main program's subtasks are hidden while its task prefix
			// is executed
			TasksTable subTasks = SubTasks;
			if (isMainProg())
				SubTasks = null;

			result = getTaskService().executeTaskPrefix(this);
			
			if (isMainProg())
				SubTasks = subTasks;

			if (!result.getSuccess())
				return null;
			// the task can be aborted in 'executeTaskPrefix'
			if (_aborting) 
				return null;
			
			IClientCommand command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.FIRST_CHUNK);
			if (!getDataviewManager().execute(command).getSuccess()) {
				return null;
			}
			getTaskService().doFirstRefreshTable(this);

			getTaskService().enterFirstRecord(this);
		}
		NonInteractiveTask = startSubTasks(isDestinationCall, isBecomingVisible, initArgs, ownerField, NonInteractiveTask,
				callByDestSubForm);
		inStartProcess = false;
		
		return NonInteractiveTask;
	}

	private void initializeExecution(ArgumentsList initArgs, Field ownerField) throws Exception {
		setBrkLevel("RM", -1);
		_firstRecordCycle = true;

		setArgumentsList(initArgs);
		if (IsSubForm())
			getTaskService().addSubformRecomputes(this);

		_returnValueField = ownerField;
		// current _startProgLevel
		_currStartProgLevel = IsSubForm() && ((MgForm) getParent().getForm()).alreadyMovedToFirstControl() ? getParent()._currStartProgLevel : ClientManager
				.getInstance().StartProgLevel();
	}

	private Task initializeForm(boolean isDestinationCall, boolean callByDestSubForm, boolean isBecomingVisible, Task NonInteractiveTask) throws Exception {
		if (_form() != null) {

			if (!_isMainPrg())
				resetRcmpTabOrder();

			SetMoveToFirstControl(isDestinationCall);

			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			NonInteractiveTask = (Task) initForm(callByDestSubForm, isBecomingVisible);
			ClientManager.getInstance().EventsManager().popNewExecStacks();

			getMGData().StartTimers();

			Commands.beginInvoke();
		}
		return NonInteractiveTask;
	}

	public void prepareForSubform(MgControl sfldCtrl) throws Exception {
		getTaskService().prepareForSubform(this, sfldCtrl);
	}

	private Task startSubTasks(boolean isDestinationCall, boolean isBecomingVisible, ArgumentsList initArgs, Field ownerField, Task NonInteractiveTask,
			boolean callByDestSubForm) throws Exception {
		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize(); i++) {
				Task task = SubTasks.getTask(i);
				Task tmpNonInteractiveTask = (Task) task.start(isDestinationCall, isBecomingVisible, initArgs, ownerField, callByDestSubForm);

				if (NonInteractiveTask == null)
					NonInteractiveTask = tmpNonInteractiveTask;
				else if (tmpNonInteractiveTask != null)
					Assert.assertTrue("more than 1 non interactive in task.start", false);
			}
		}
		return NonInteractiveTask;
	}

	private void enableActions() throws Exception {
		int[] actList;
		if (getHasMDIFrame())
			actList = ActionManager.actMDIFrameEnabled;
		else
			actList = ActionManager.actEnabled;
		actionManager.enableList(actList, true, false);
		if (IsSubForm())
			actionManager.enable(InternalInterface.MG_ACT_POST_REFRESH_BY_PARENT, true);
		if (!getHasMDIFrame()) {

			if (_form() != null) {
				if (((MgForm) _form()).getDefaultButton(false) != null)
					actionManager.enable(InternalInterface.MG_ACT_DEFAULT_BUTTON, true);
			}

			enableModes(); // enable modes of this task
			if (checkProp(PropInterface.PROP_TYPE_SELECTION, false)) {
				if (_form().getProp(PropInterface.PROP_TYPE_DEFAULT_BUTTON).getValue().equals(""))
					actionManager.enable(InternalInterface.MG_ACT_SELECT, true);
				else {
					String defaultButtonName = _form().getProp(PropInterface.PROP_TYPE_DEFAULT_BUTTON).getValue();
					MgControl ctrl = ((MgForm) _form()).getCtrl(defaultButtonName);
					RunTimeEvent aRtEvt = new RunTimeEvent(ctrl);
					if (aRtEvt.getType() == 'I' && aRtEvt.getInternalCode() == InternalInterface.MG_ACT_SELECT)
						actionManager.enable(InternalInterface.MG_ACT_SELECT, true);
				}
			}

			boolean allowprintdata = checkProp(PropInterface.PROP_TYPE_PRINT_DATA, false);
			actionManager.enable(InternalInterface.MG_ACT_PRINT_DATA, allowprintdata);
		}
	}

	/**
	 * Displays an error in a message box. While the task is starting or
	 * aborting the message box has no parent form.
	 * 
	 * @param text
	 * @throws Exception
	 */
	public void showError(String text) throws Exception {
		String mlsTransTitle = null;

		MgForm form = (inStartProcess || isAborting()) ? null : (MgForm) getTopMostForm();
		String mlsTransText = ClientManager.getInstance().getLanguageData().translate(text);
		mlsTransTitle = ClientManager.getInstance().getLanguageData().translate("Error");
		Commands.messageBox(form, mlsTransTitle, mlsTransText, Styles.MSGBOX_ICON_ERROR);
	}

	/*
	 * Ends the task if it failed during the start phase, otherwise raises the
	 * return event on it. The error is shown in a message box if requested.
	 *
	 * params result the returned result from the failing task
	 * param isFailing indicates whether the error should be displayed
	 */
	public boolean endTaskOnError(ReturnResult result, boolean isFailing) throws Exception {
		boolean endedOnError = false;
		if (result.getSuccess() || isAborting())
			endedOnError = false;
		else {
			if (getInStartProcess()) {
				endTask(false, false, false);

				if (isFailing)
					showError(result.getErrorDescription());

				inStartProcess = false;
				endedOnError = true;
			} else {
				if (isFailing)
					showError(result.getErrorDescription());

				ClientManager.getInstance().EventsManager()
						.handleInternalEvent(this, InternalInterface.MG_ACT_EXIT);

			}
		}
		return endedOnError;
	}

	private ReturnResult setup(ArgumentsList argList) throws Exception {
		getTaskService().initTaskPrefixExecutedFlag(this);

		getTaskService().setPathParentTask(this);

		setTaskSuffixExecuted(false);

		getTaskService().createFirstRecord(this);
		getTaskService().copyArguments(this, argList);

		// Set the task mode as defined in the task's properties wrt to the
		// argument list.
		ReturnResult resultInitMode = getTaskService().setTaskMode(this);

		// no matter if the resultInitMode was success or not we have to create
		// initial data view
		IClientCommand command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.INIT);
		ReturnResult result = getDataviewManager().execute(command);

		if (!resultInitMode.getSuccess()) {
			endTaskOnError(resultInitMode, true);
			return resultInitMode;
		} else if (!result.getSuccess()) {
			return result;
		} else {

			// execute previous commands if exists
			if (result.getSuccess()) {
				MgArrayList _commandsExecutedAfterTaskStarted = ClientManager.getInstance().getCommandsExecutedAfterTaskStarted();
				for (int i = 0; i < _commandsExecutedAfterTaskStarted.size(); i++) {
					IClientTargetedCommand tmCommand = (IClientTargetedCommand) _commandsExecutedAfterTaskStarted.get(i);
					if (tmCommand.getTaskTag().equals(getTaskTag())) {
						tmCommand.execute(null);
						ClientManager.getInstance().removeCommandsExecutedAfterTaskStarted(tmCommand);
					}
				}

				command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.PREPARE);
				result = getDataviewManager().execute(command);
			}

			if (result.getSuccess()) {
				result = getTaskService().prepareTask(this);
				if (!result.getSuccess())
					endTaskOnError(result, true);
			}

			if (result.getSuccess()) {
				command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.INIT_DATA_CONTROL_VIEWS);
				result = getDataviewManager().execute(command);
			}
		}
		return result;
	}

	/**
	 * Fetches the values of the specified arguments and assigns them to the
	 * relevant field.
	 */
	public void copyArguments(ArgumentsList args) throws Exception {
		int i = 0;
		FieldsTable fieldsTable = (FieldsTable) DataView().getFieldsTab();
		
		int iArgSize;

		if (args != null)
			iArgSize = args.getSize();
		else
			iArgSize = 0;

		boolean taskHasParameters = ((DataView) DataView()).parametersExist();

		if (iArgSize > 0) {
			int dvPos = ((DataView) DataView()).getRecordMainIdx();
			int dvSize = ((DataView) DataView()).getRecordMainSize();

			for (int j = dvPos; j < dvSize && i < iArgSize; j++) {
				Field field = (Field) fieldsTable.getField(j);
				if (field.isForArgument(taskHasParameters)) {
					Argument arg = args.getArg(i++);

					if (arg.skipArg()) {
						// Mark the field as invalid so that the unmodified
						// field won't be passed to the server.
						field.invalidate(true, true);
						field.compute(false);
					} else {
						arg.setValueToField(field);
					}
				}
			}
		}
	}

	/**
	 * On task first record the record prefix has to be performed . If the task
	 * is a subform then the record cycle of its subform subtasks is also
	 * performed
	 */
	public final void doFirstRecordCycle() throws Exception {

		if (!_isMainPrg()) {
			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			SubformExecMode = TaskEnums.SubformExecModeEnum.FIRST_TIME;
			ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_REC_PREFIX, IsSubForm());
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag() && IsSubForm()) {

				if (hasSubTasks()) {
					for (int i = 0; i < SubTasks.getSize(); i++) {
						Task subTask = SubTasks.getTask(i);
						if (subTask.IsSubForm()) {
							((MgForm) subTask.getForm()).setIgnoreFirstRecordCycle(true);
							subTask.doFirstRecordCycle();
						}
					}
				}
				ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_REC_SUFFIX);
			}
			SubformExecMode = TaskEnums.SubformExecModeEnum.SET_FOCUS;
			ClientManager.getInstance().EventsManager().popNewExecStacks();
		}

	}

	/**
	 * Check whether it is a subform
	 */
	private void CheckAndSetSubForm() throws Exception {
		IsSubForm(!isMainProg() && (this != _mgData.getFirstTask()));
	}

	/**
	 * @return true iff this task belongs to a subform whose parent form is a
	 *         frame set.
	 * 
	 */
	public final boolean isSubFormUnderFrameSet() {
		return IsSubForm() && _parentTask.getForm().IsFrameSet();
	}

	public final void moveToFirstCtrl(boolean generateEvents) throws Exception {

		((MgForm) _form()).moveToFirstCtrl(false, generateEvents);
	}

	public final void stop() throws Exception {

		MgFormBase form = getForm();

		if (_aborting) {
			return;
		}

		// first all children should be removed, then the parent
		if (hasSubTasks()) { // all children should be removed
			for (;;) { // loop that removes all the children
				Task task = SubTasks.getTask(0);
				if (task == null)
					break;

				task.setDestinationSubform(_destinationSubform);
				task.stop(); // tasks remove themselves from parent's level
			}
		}

		// the main program is not marked as aborting
		if (!_isMainPrg()) {
			_aborting = true;
		}

		if (form != null) {
			form.SaveUserState();
		}
		if (_parentTask != null) {
			_parentTask.removeSubTask(this); // the task is no longer a
												// child
			// timers are removed only for subforms
			if (IsSubForm()) {
				ArrayList<Integer> originalVector = new ArrayList<Integer>();
				ArrayList<Integer> newVector = new ArrayList<Integer>();

				MGData mgData = getMGData();
				if (mgData.getTimerHandlers() != null)
					originalVector = mgData.getTimerHandlers().getTimersVector();

				mgData.removeTimerHandler(this);
				mgData.removeExpressionHandler(this);

				if (mgData.getTimerHandlers() != null)
					newVector = mgData.getTimerHandlers().getTimersVector();
				mgData.changeTimers(originalVector, newVector);

				// update the vector 'tasks' of MgData
				mgData.removeTask(this);

				GUIManager.Instance().abort((MgForm) getForm(),
						(this == MGDataCollection.getInstance().StartupMgData().getFirstTask()));
			}

		}

		// Release transaction
		abortTransaction();

		locateQuery.FreeTimer();

		if (getClickedControl() != null)
		{
			Manager.CurrentClickedCtrl(null);
		}

		if (_form() != null) {
			((MgForm) _form()).removeRefsToCtrls();
		}

		if (IsSubForm()) {
			MgControl ctrl = (MgControl) _form().getSubFormCtrl();
			ctrl.setSubformTaskId(null);
			ctrl.initSubformTask();
			
			((MgForm) _form()).removeFromParentsTabbingOrder();
			
			if (ClientManager.getInstance().getLastFocusedTask() == this)
				// set the control focus back to the parent task .
				ClientManager.getInstance().setLastFocusedTask(_parentTask);

			if (ctrl.isSubformLoaded()){
				ctrl.getProp(PropInterface.PROP_TYPE_VISIBLE).RefreshDisplay(true);
			}
			
		}

		getTaskService().updateArguments(this, getArgumentsList());

		getTaskService().updateReturnValue(this, _returnValueField);

		// Clear Client Task - restore it to its initial state

		IClientCommand command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.CLEAR);
		getDataviewManager().execute(command);

	}

	/**
	 * Aborts the task immediately.
	 */
	public final void abort() {
		getMGData().abort();
	}

	/**
	 * Returns whether the task has sub tasks.
	 */
	public final boolean hasSubTasks() {

		return ((SubTasks != null) && (SubTasks.getSize() > 0));
	}

	/**
	 * Returns the depth of the task in the task tree.
	 * 
	 * @param byParentOrder
	 *            if true the depth is calculated by the parent order,
	 *            otherwise by the triggering tasks of the context task.
	 * 
	 * @return task depth
	 */
	public final int getTaskDepth(boolean byParentOrder) throws Exception {
		if (!byParentOrder) {
			int retDepth = ((Task) GetContextTask()).getTaskDepth_(byParentOrder);
			if (isMainProg() && this.getCtlIdx() != 0)
				retDepth++;
			return retDepth;
		} else
			return getTaskDepth_(byParentOrder);
	}

	/**
	 * common code to returns the task depth in the task tree
	 */
	private int getTaskDepth_(boolean byParentOrder) {
		int depth;

		Task tmpTask = getTriggeringTask();
		if (tmpTask != null && !byParentOrder) {
			depth = tmpTask.getTaskDepth_(byParentOrder) + 1;
		} else {
			if (_parentTask == null)
				depth = 1;
			else {
				if (byParentOrder && this.getCtlIdx() != _parentTask.getCtlIdx()) {
					// parent in another component - count its main program too
					depth = _parentTask.getTaskDepth_(byParentOrder) + 2;
				} else
					depth = _parentTask.getTaskDepth_(byParentOrder) + 1;
			}
		}

		return depth;
	}

	/**
	 * @return the ancestor of this task at the given generation (0 is the task
	 *         itself, 1 is the direct parent and so on). If there is no such
	 *         Task then null is returned.
	 */
	@Override
	public ITask GetTaskAncestor(int generation) {
		return getTaskAncestor_(generation);
	}

	/**
	 * common code to return the n.th ancestor of this task in the task tree
	 */
	private ITask getTaskAncestor_(int generation) {
		ITask retTask = null;

		if (generation == 0)
			retTask = this;
		else {
			Task tmpTask = getTriggeringTask();

			if (tmpTask == null)
				tmpTask = _parentTask;

			if (tmpTask != null)
				retTask = tmpTask.getTaskAncestor_(generation - 1);
		}

		return retTask;
	}

	@Override
	public int GetTaskDepth() throws Exception {
		return getTaskDepth(false);
	}

	/**
	 * @param task
	 * @return true iff the given task is in the task path of this task.
	 */
	public final boolean pathContains(Task task) {
		return _taskPath.contains(task);
	}

	/**
	 * @param context
	 *            the task's context to set
	 */
	public final void SetContextTask(Task context) {

		setContextTask(context);
	}

	/**
	 * @return the task's context task
	 */
	@Override
	public ITask GetContextTask() throws Exception {
		Record currRec = (Record) DataView().getCurrRec();

		return ((inStartProcess) || (currRec != null && (currRec.getInCompute() || currRec.getInRecompute())) || (_form() != null && _form()
				.inRefreshDisplay())) ? this : getContextTask();
	}

	/**
	 * @return the triggeringTask
	 */
	public final Task getTriggeringTask() {

		// in case the triggering task is aborting - reassign it with the
		// parent.
		if (_triggeringTask != null && _triggeringTask.getMGData().getIsAborting())
			_triggeringTask = _parentTask;

		return _triggeringTask;
	}

	@Override
	public void setLastParkedCtrl(MgControlBase lastParkedCtrl) {
		super.setLastParkedCtrl(lastParkedCtrl);
		GUIManager.setLastFocusedControl(this, lastParkedCtrl);
	}

	public final StringBuilder queryTaskPath() throws Exception {
		StringBuilder result;
		Property nameProp;
		Task currTsk;
		String name;
		int insertedNames;
		int tsk;

		result = new StringBuilder(7936);
		Task[] treeRoute = new Task[getTaskDepth(false)];
		pathToRoot(treeRoute, false);

		insertedNames = 0;
		for (tsk = treeRoute.length - 1; tsk >= 0; tsk--) {
			currTsk = treeRoute[tsk];

			if (currTsk.isMainProg())
				continue;

			nameProp = currTsk.getProp(PropInterface.PROP_TYPE_NAME);
			if (nameProp == null)
				continue;

			name = nameProp.getValue();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(name)) {
				insertedNames++;

				// Insert semicolon if a previous names insertions took place
				if (insertedNames != 1)
					result.append(';');

				result.append(name);
			}
		}

		return result;
	}

	public final Field ctl_itm_2_parent_vee(int itm) throws Exception {
		Task[] treeRoute;
		int tsk;
		Task currTsk;
		int sizeOfFieldTab;
		int currItm, lastItm;

		currItm = lastItm = 0;

		treeRoute = new Task[getTaskDepth(true)];
		pathToRoot(treeRoute, true);

		for (tsk = treeRoute.length - 1; tsk >= 0; tsk--) {
			currTsk = treeRoute[tsk];
			sizeOfFieldTab = ((DataView) currTsk.DataView()).getFieldsTab().getSize();

			currItm += sizeOfFieldTab;

			if (itm < currItm) // control is in the dataview of the current
								// task, the search has ended
			{
				return (Field) currTsk.DataView().getField(itm - lastItm);
			}
			lastItm = currItm;
		}

		return null;
	}

	public final int ctl_itm_4_parent_vee(int CtlId, int ParentVeeIdx) throws Exception {
		int retItm;
		Task[] treeRoute;
		int depth;
		int i;
		Task tsk;

		retItm = 0;
		depth = getTaskDepth(true);
		if (CtlId != 32768 && depth <= CtlId)
			return ParentVeeIdx;

		treeRoute = new Task[depth];

		if (ParentVeeIdx != 0) {
			pathToRoot(treeRoute, true);

			int indOfParentInTaskTree = getIndOfParentInTaskTree(CtlId, treeRoute);

			for (i = treeRoute.length - 1; i > indOfParentInTaskTree; i--) {
				tsk = treeRoute[i];
				retItm += ((DataView) tsk.DataView()).getFieldsTab().getSize();
			}
			retItm += ParentVeeIdx;
		} else
			// vee is zero - there is no suitable field in the parent task.
			retItm = ParentVeeIdx;

		return retItm;
	}

	protected final int getIndOfParentInTaskTree(int CtlId, Task[] treeRoute) {
		int indOfParentInTaskTree = 0;

		if (CtlId == 32768) // main program
		{
			for (int i = 1; i < treeRoute.length; i++) {
				if (treeRoute[i].isMainProg() && this._ctlIdx() == treeRoute[i].getCtlIdx()) {
					indOfParentInTaskTree = i;
					break;
				}
			}
		} else
			indOfParentInTaskTree = CtlId;
		return indOfParentInTaskTree;
	}

	public final Field getFieldByName(String name) throws Exception {
		// if context task defined - use it.
		return ((Task) GetContextTask()).getFieldByName_(name);
	}

	private Field getFieldByName_(String name) {
		Field fld;
		Task triggeringTask;
		Task mainPrg;

		if (name == null)
			return null;

		if ((fld = getField(name)) == null) {
			// In case there was no such field, check the triggering task or
			// the parent.
			triggeringTask = (getTriggeringTask() != null) ? getTriggeringTask() : _parentTask;

			if (triggeringTask != null) // in case of MainProg null should be
										// checked
			{
				if (!isMainProg() && this.getCtlIdx() != triggeringTask.getCtlIdx()) {
					mainPrg = MGDataCollection.getInstance().GetMainProgByCtlIdx(this.getCtlIdx());
					fld = mainPrg.getFieldByName_(name);
				}
				if (fld == null)
					fld = triggeringTask.getFieldByName_(name);
			}
		}
		return fld;
	}

	public final int getIndexOfFieldByName(String name) throws Exception {
		int idx;
		FieldsTable fldTab;
		Task[] treeRoute;
		int depth;
		int curr;
		Task currTask;

		idx = 0;
		depth = getTaskDepth(true);
		Field fld = getFieldByName(name);
		if (fld != null) {
			treeRoute = new Task[depth];
			pathToRoot(treeRoute, true);

			for (curr = depth - 1; curr >= 0; curr--) {
				currTask = treeRoute[curr];
				if (currTask == fld.getTask()) {
					idx += (fld.getId() + 1);
					break;
				}

				fldTab = ((FieldsTable) currTask.DataView().getFieldsTab());
				idx += fldTab.getSize();
			}
		}
		return idx;
	}

	public void pathToRoot(Task[] treeRoute, boolean byParentOrder) throws Exception {
		Task task;
		Task tmpTask;

		if (byParentOrder) // use current task as root.
			task = this;
		else
			// use context-task as root.
			task = (Task) GetContextTask();

		for (int idx = 0; idx < treeRoute.length; idx++) {
			treeRoute[idx] = task;
			int parentCtlIdx = task.getCtlIdx();

			if (byParentOrder)
				tmpTask = null;
			else
				tmpTask = task.getTriggeringTask();

			if (tmpTask != null)
				task = tmpTask;
			else {
				task = task.getParent();
				if (task == null) {
					// a main program of another component ends with itself
					if (!byParentOrder && isMainProg() && this.getCtlIdx() != 0) {
						treeRoute[idx + 1] = this;
					}
					return;
				}

				if (byParentOrder && (parentCtlIdx != task.getCtlIdx())) {
					// when passing to a parent of another component, its
					// main program is inserted as well.
					treeRoute[++idx] = MGDataCollection.getInstance().GetMainProgByCtlIdx(parentCtlIdx);
				}
			}
		}
	}

	private boolean shouldBeRefreshed() {
		boolean result = false;

		DataView parentDv = (DataView) _parentTask.DataView();

		if (_parentTask == null || parentDv.isPrevCurrRecNull() || (RefreshOnVars != null && !parentDv.currEqualsPrev(RefreshOnVars))) {
			result = true;
		}

		return result;
	}

	/**
	 * Check if any subform needs to be refreshed
	 */
	public final boolean checkRefreshSubTasks() throws Exception {
		boolean ret = false;
		if (_enteredRecLevel) {

			List<Task> subForms = getSubformsToRefresh();
			if (subForms.size() > 0) {
				ret = true;
			}
		}
		return ret;

	}

	private List<Task> GetSubTasks() {

		List<Task> subTasks = new ArrayList<Task>();

		if (hasSubTasks()) {
			for (int subtaskIndex = 0; subtaskIndex < SubTasks.getSize(); subtaskIndex++) {
				Task subTask = SubTasks.getTask(subtaskIndex);
				subTasks.add(subTask);
			}
		}
		return subTasks;
	}

	/**
	 * @return a list of subforms that should be refreshed.
	 */
	public List<Task> getSubformsToRefresh() throws Exception {
		List<Task> subTasks = GetSubTasks();

		Predicate<Task> predicateEvent = new Predicate<Task>() {
			@Override
			public boolean invoke(Task subTask) throws Exception {

				return shouldRefreshSubformTask(subTask);
			}
		};
		return DotNetToJavaListHelper.findAll(predicateEvent, subTasks);
	}

	/**
	 * refresh all of the subforms currently denoted for refresh.
	 * 
	 * @throws Exception
	 */
	public void refreshSubforms() throws Exception {
		cleanDoSubformPrefixSuffix();
		List<Task> subformsToRefresh = getSubformsToRefresh();

		for (Task subformTasks : subformsToRefresh) {
			subformRefresh(subformTasks, false);
		}
	}

	/**
	 * @param subTask
	 * @return true iff we should refresh the data of this subform task, and if
	 *         the subform is invisible, also denotes that it should be
	 *         refreshed on visible
	 * @throws Exception
	 */
	public boolean shouldRefreshSubformTask(Task subTask) throws Exception {

		boolean refresh = false;
		MgControl subformCtrl = (MgControl) subTask.getForm().getSubFormCtrl();
		subTask.DoSubformPrefixSuffix(false);
		if (subformCtrl != null && !subTask.getInSelect() && subTask.afterFirstRecordPrefix) {
			char parentTaskMode = getMode();
			int propertyToCheck;

			if (parentTaskMode == 'E')
				propertyToCheck = PropInterface.PROP_TYPE_ALLOW_QUERY;
			else if (parentTaskMode == 'M')
				propertyToCheck = PropInterface.PROP_TYPE_ALLOW_MODIFY;
			else
				propertyToCheck = PropInterface.PROP_TYPE_ALLOW_CREATE;

			boolean isModeAsParentChanged;
			// isModeAsParentChanged - the subform follows the parent's mode,
			// which differs from its own
			if (subTask.getModeAsParent() && parentTaskMode != subTask.getMode())
				isModeAsParentChanged = true;
			else
				isModeAsParentChanged = false;

			if (isModeAsParentChanged && (getLevel() == 'R') && subTask.getProp(PropInterface.PROP_TYPE_ALLOW_OPTION).getValueBoolean()
					&& subTask.checkProp(propertyToCheck, true)) {

				// an invisible subform is refreshed when it becomes visible
				if (!subformCtrl.isVisible() && !subformCtrl.checkProp(PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN, false)) {
					subformCtrl.setRefreshOnVisible(true);
					refresh = false;
				} else
					refresh = true;

				subTask.setModeAsParent(parentTaskMode);

			} else {

				if (subformCtrl.checkProp(PropInterface.PROP_TYPE_AUTO_REFRESH, true) && subTask.shouldBeRefreshed())
					refresh = true;
				else
					refresh = false;

				if (refresh) {
					// an invisible subform is refreshed when it becomes visible
					if (!subformCtrl.isVisible() && !subformCtrl.checkProp(PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN, false)) {
						subformCtrl.setRefreshOnVisible(true);
						refresh = false;
					}

				}
			}

			// subform task's DoSubformPrefixSuffix marks the subforms that
			// should be refreshed
			if (refresh)
				subTask.DoSubformPrefixSuffix(true);
		}

		return refresh;
	}

	/**
	 * Enables mode actions and sets the mode of an AsParent task.
	 * 
	 * @param parentTaskMode
	 *            - parent task mode
	 * @throws Exception
	 */
	public void setModeAsParent(char parentTaskMode) throws Exception {
		// update mode actions
		enableModes();
		if (parentTaskMode == 'C') {
			IClientCommand cmd = CommandFactory.createEventCommand(getTaskTag(), InternalInterface.MG_ACT_RTO_CREATE);
			getDataviewManager().execute(cmd);
		} else if (getMode() == 'C') {
			setPreventRecordSuffix(true);
			setPreventControlChange(true);
			ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_RT_REFRESH_VIEW);
			setPreventRecordSuffix(false);
			setPreventControlChange(false);

			DataView subTaskDv = (DataView) DataView();
			if (subTaskDv.isEmpty() || subTaskDv.getCurrRec().getMode() == DataModificationTypes.INSERT) {
				// if Dataview is empty or current record is still an insert,
				// stay in Create mode
				setMode('C');
			} else {
				setMode(parentTaskMode);
			}
			((MgForm) getForm()).RefreshDisplay('C');
		} else
			setMode(parentTaskMode);
		setOriginalTaskMode(parentTaskMode);
		setCreateDeleteActsEnableState();

	}

	/**
	 * Executes the record prefix and suffix of subforms that were marked as
	 * needed to be handled.
	 */
	public final void doSubformRecPrefixSuffix() throws Exception {

		List<Task> subTasks = GetSubTasks();

		for (Task subTask : subTasks) {
			if (subTask.DoSubformPrefixSuffix()) {
				ClientManager.getInstance().EventsManager().handleInternalEvent(subTask, InternalInterface.MG_ACT_REC_PREFIX, true);

				if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag())
					ClientManager.getInstance().EventsManager().handleInternalEvent(subTask, InternalInterface.MG_ACT_REC_SUFFIX);
			}
		}
	}

	/**
	 * Marks all the subforms RecordSuffix as not needed to be handled.
	 */
	public void cleanDoSubformPrefixSuffix() {
		List<Task> subTasks = GetSubTasks();

		for (Task task : subTasks) {
			task.DoSubformPrefixSuffix(false);
		}
	}

	/**
	 * @return true in case property 204 is not an expression
	 */
	public final boolean mustConfirmInDeleteMode() throws Exception {
		Property prop = getProp(PropInterface.PROP_TYPE_CONFIRM_UPDATE);
		
		return !prop.isExpression();
	}

	/**
	 * Adds the subtask to the subtasks table of the task.
	 * 
	 * @param subTask
	 *            sub task
	 */
	protected final void addSubTask(Task subTask) {
		if (SubTasks == null)
			SubTasks = new TasksTable();

		SubTasks.addTask(subTask);
	}

	/**
	 * removes the subtask from the subtasks table of the task.
	 * 
	 * @param subTask
	 *            to be removed
	 */
	protected final void removeSubTask(Task subTask) {
		if (SubTasks != null)
			SubTasks.removeTask(subTask);
	}

	/**
	 * @param val
	 */
	public final void setTransactionFailed(boolean val) {
		_transactionFailed = val;
		if (!val)
			setTransactionErrorHandlingsRetry(null);
	}

	/**
	 * @param type
	 *            transaction level
	 * @return whether the transaction failed
	 */
	public final boolean transactionFailed(char type) {
		if (type != 'O' && (Transaction() == null || Transaction().getLevel() != type)) {
			if (type != 'O' && (getTransactionErrorHandlingsRetry() == null || getTransactionErrorHandlingsRetry().getLevel() != type))
				return false;
			return _transactionFailed;
		}
		return _transactionFailed;
	}

	/**
	 * @param val
	 */
	public final void setAfterRetry(char val) {

		// In case the error handlings should be processed inside the current
		// transaction - note it at this transaction.
		if (Transaction() != null)
			Transaction().setAfterRetry(val);
		else if (getTransactionErrorHandlingsRetry() != null)
		{
			// unsetting the after retry releases the remembered transaction
			if (val == '\0')
				setTransactionErrorHandlingsRetry(null);
			else
				getTransactionErrorHandlingsRetry().setAfterRetry(val);
		}
	}

	/**
	 * @return true in case error handlings of a retry should be called
	 */
	public final boolean getAfterRetry() {
		// in case the error handlings should be processed inside the current
		// transaction.
		if (Transaction() != null)
			return Transaction().getAfterRetry();
		else if (getTransactionErrorHandlingsRetry() != null) {
			// in case errors handlings are not processed inside any
			// transaction.
			return getTransactionErrorHandlingsRetry().getAfterRetry();
		} else {
			return false;
		}
	}

	public final boolean getAfterRetry(char type) {
		// in case the error handlings should be processed inside the current
		// transaction.
		if (Transaction() != null)
			return Transaction().getAfterRetry(type);
		else if (getTransactionErrorHandlingsRetry() != null) {
			// in case errors handlings are not processed inside any
			// transaction.
			return getTransactionErrorHandlingsRetry().getAfterRetry(type);
		} else {
			return false;
		}
	}

	/**
	 * @return the _bExecEndTask
	 */
	public final boolean getExecEndTask() {
		return _bExecEndTask;
	}

	/**
	 * reset the Exec Endtask Flag
	 */
	public final void resetExecEndTask() {
		_bExecEndTask = false;
	}

	/**
	 * set the Exec Endtask Flag
	 */
	public final void setExecEndTask() {
		_bExecEndTask = true;

	}

	/**
	 * @param mode
	 * @return true iff end condition of the task is true (means ending flag
	 *         should be on and evaluation time is relevant for current mode).
	 * @throws Exception
	 */
	public final boolean evalEndCond(String mode) throws Exception {
		boolean result = false;

		Property proEvaltime = getProp(PropInterface.PROP_TYPE_EVAL_END_CONDITION);

		if (!inEndTask) {
			// in case the end task condition was already fulfilled, so we
			// shouldn't check it again.
			if (_bExecEndTask)
				result = true;
			else if (proEvaltime != null && (proEvaltime.getValue().equalsIgnoreCase("I") || proEvaltime.getValue().equalsIgnoreCase(mode))) {
				// Fetch end task condition
				Property proEndCond = getProp(PropInterface.PROP_TYPE_END_CONDITION);
				if (proEndCond != null) {
					String temp = proEndCond.getValue();
					if (DisplayConvertor.toBoolean(temp)) {
						_bExecEndTask = true;
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * set value to the logical variable of 'IsTryingToStop'(and to all of the
	 * subtasks as well)
	 */
	public final void setTryingToStop(boolean val) {
		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize(); i++) {
				Task subTask = SubTasks.getTask(i);
				subTask.setTryingToStop(val);
			}
		}
		IsTryingToStop(val);
	}

	/**
	 * @return true in case the task is in the inRecordSuffix state.
	 */
	public final boolean getInRecordSuffix() {
		return _inRecordSuffix;
	}

	/**
	 * Set record suffix state of the task.
	 * 
	 * @param bValue
	 * @return boolean if state changed.
	 */
	public final boolean setInRecordSuffix(boolean bValue) {
		boolean changed;

		if (bValue != _inRecordSuffix) {
			_inRecordSuffix = bValue;
			changed = true;
		} else
			changed = false;

		return changed;
	}

	/**
	 * Set the _evalOldValues flag that indicates that old values should be
	 * computed by the engine while executing expressions.
	 * 
	 * @param bFlag
	 * @return boolean if state changed.
	 */
	public final boolean setEvalOldValues(boolean bFlag) {
		boolean changed;

		if (bFlag != _evalOldValues) {
			_evalOldValues = bFlag;
			changed = true;
		} else
			changed = false;

		return changed;
	}

	/**
	 * Fetches the _evalOldValues flag that indicates that old values should be
	 * computed by the engine while executing expressions.
	 * 
	 * @return true in case old values are selected.
	 */
	public final boolean getEvalOldValues() {
		return _evalOldValues;
	}

	/**
	 * @param isTaskEnd
	 * @param ignoreLevel
	 * @param dueToVerifyError
	 * @return whether the task ended
	 * @throws Exception
	 */
	public final boolean endTask(boolean isTaskEnd, boolean ignoreLevel, boolean dueToVerifyError) throws Exception {
		return endTask(isTaskEnd, ignoreLevel, false/* not subform Destination */, dueToVerifyError);
	}

	/**
	 * For internal events.
	 * 
	 * @param isTaskEnd
	 * @param ignoreLevel
	 * @param subformDestination
	 * @param dueToVerifyError
	 * @return whether the task ended
	 * @throws Exception
	 */
	public final boolean endTask(boolean isTaskEnd, boolean ignoreLevel, boolean subformDestination, boolean dueToVerifyError) throws Exception {
		boolean succeeded = true;
		boolean closedSubForm = false;

		MGDataCollection mgdTab = MGDataCollection.getInstance();

		// subforms are closed by their parent
		if (IsSubForm() && !subformDestination && !_parentTask.inEndTask) {
			succeeded = _parentTask.endTask(isTaskEnd, ignoreLevel, dueToVerifyError);
		}
		// we check not only if task aborted but if it already running endTask
		else if (!isAborting() && !inEndTask) {
			try {
				inEndTask = true;

				// mark 'IsTryingToStop' flag only in the case it has not yet
				// been set.
				if (!IsTryingToStop())
					IsTryingToStop(true);

				if (isTaskEnd) {
					if (hasSubTasks()) {
						for (int i = 0; i < SubTasks.getSize() && succeeded; i++) {
							Task subTask = SubTasks.getTask(i);

							if ((closedSubForm || subTask.IsSubForm())) {
								closedSubForm = true;
							} else {
								closedSubForm = false;
							}// if
							ClientManager.getInstance().EventsManager()
									.handleInternalEvent(subTask, InternalInterface.MG_ACT_EXIT);

							if (ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !dueToVerifyError)
								succeeded = false;
							else
								succeeded = true;
						}
					}

					// the startup task ends the tasks of all other MGData
					if ((this == mgdTab.StartupMgData().getFirstTask())) {
						for (int i = mgdTab.getSize() - 1; i > 0 && succeeded; i--) {
							if (mgdTab.getMGData(i) != null) {
								ClientManager.getInstance().EventsManager()
										.handleInternalEvent(mgdTab.getMGData(i).getFirstTask(), InternalInterface.MG_ACT_EXIT);

								if (ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !dueToVerifyError)
									succeeded = false;
								else
									succeeded = true;
							}
						}
					}
				}

				if (succeeded) {
					// Before getting out - run record suffix

					if (isTaskEnd && !dueToVerifyError && !getHasMDIFrame()) {
						boolean forceSuffix = checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false);
						if (!isInteractive() && forceSuffix && (getMode() == 'C')) {
							setProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, "0");
						}

						ClientManager.getInstance().EventsManager()
								.handleInternalEvent(this, InternalInterface.MG_ACT_REC_SUFFIX);

						if (!isInteractive() && forceSuffix && getMode() == 'C')
							setProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, "1");

					}

					if (ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !dueToVerifyError)
						succeeded = false;
					else
						succeeded = true;

					if (succeeded) {
						// discard tasks transactions info
						if (!ignoreLevel)
							handleTransactionInfo();
					}

					boolean preTskSuffix = succeeded;
					if (succeeded && !ignoreLevel && isTaskEnd && !dueToVerifyError
							&& (!IsSubForm() || subformDestination) && !getHasMDIFrame()
							&& (getTaskPrefixExecuted() && !getTaskSuffixExecuted())) {
						succeeded = handleTaskSuffix(true);

					}

					// non subform subtasks get a non reversible end event
					if (isTaskEnd && hasSubTasks()) {
						for (int i = 0; i < SubTasks.getSize(); i++) {
							Task subTask = SubTasks.getTask(i);
							if (!subTask.IsSubForm())
								ClientManager.getInstance().EventsManager()
										.handleNonReversibleEvent(subTask, InternalInterface.MG_ACT_EXIT);
						}
					}

					if (isTaskEnd) {
						if (ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !dueToVerifyError)
							succeeded = false;
						else
							succeeded = true;
					}

					if (preTskSuffix)
						ClientManager.getInstance().EventsManager().setStopExecution(false);

					// clear the after retry flag, as we exit the task
					setAfterRetry('\0');

					if (!isAborting() && succeeded && !ignoreLevel) {
						if (isTaskEnd) {

							setTransactionFailed(false);

							getTaskTransactionManager().checkAndCommit(false, 'T', false);

							if ((ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !dueToVerifyError)
									|| isAborting() || transactionFailed('T')) {
								succeeded = false;
							} else {
								succeeded = true;
							}
						} // end of the if section of (isTaskEnd)

						setAfterRetry('\0');

						if (succeeded) {

							MGData baseMgd = MGDataCollection.getInstance().StartupMgData();
							// only when this task is the startup task
							if (isTaskEnd && baseMgd.getFirstTask().getTaskTag().equals(this.getTaskTag())) {
								ClientManager.getInstance().EventsManager().setProcessingTopMostEndTask(true);
								
								ClientManager.getInstance().EventsManager().handleEvents(baseMgd, 0L);

								ClientManager.getInstance().EventsManager().setProcessingTopMostEndTask(false);

								if (isAborting())
									return true;
							}

							updateDNArg();
							getTaskService().exit(this, isTaskEnd, subformDestination);

							if (_parentTask != null) {
								if (_parentTask.isMainProg()) {
									MGData mgd = MGDataCollection.getInstance().getMGData(0);
									Task mainPrgTask = mgd.getMainProg(0);
									Task rootTask = MGDataCollection.getInstance().StartupMgData().getFirstTask();

									boolean endMainPrg = mainPrgTask.checkProp(PropInterface.PROP_TYPE_END_CONDITION,
											false);

									if ((this != rootTask) && endMainPrg) {
										RunTimeEvent rtEvt = new RunTimeEvent(rootTask);
										rtEvt.setInternal(InternalInterface.MG_ACT_CLOSE);
										rtEvt.setCtrl(null);
										rtEvt.setArgList(null);
										ClientManager.getInstance().EventsManager().addToTail(rtEvt);
									}
								}
							}
							Manager.CreatedForms().remove(_form());
						}
					}
				}

			}
			finally {
				if ((!IsSubForm() || subformDestination)) {

					handleFinallyEndTask(succeeded, isTaskEnd);

				}
			}
		}
		else if (inEndTask) {
			succeeded = false;
		}

		// restore the value saved when the task started
		ClientManager.getInstance().EventsManager().setProcessingTopMostEndTask(_inProcessingTopMostEndTaskSaved);

		return succeeded;
	}

	private boolean _inProcessingTopMostEndTaskSaved; // the value of process
														// top most endTask
														// saved when the task
														// started

	/**
	 * Releases the task level transactions owned by this task
	 */
	private void handleTransactionInfo() {

		Transaction localTransaction = getDataviewManager().getLocalDataviewManager().getTransaction();
		if (localTransaction != null && localTransaction.isOwner(this)) {
			if (localTransaction.getLevel() == 'P') {
				getDataviewManager().getLocalDataviewManager().setTransaction(null);
			}
		}

		Transaction remoteTransaction = getDataviewManager().getRemoteDataviewManager().getTransaction();
		if (remoteTransaction != null && remoteTransaction.isOwner(this)) {
			if (remoteTransaction.getLevel() == 'P') {
				getDataviewManager().getRemoteDataviewManager().setTransaction(null);

				((DataView) DataView()).setTransCleared();

			}
		}
	}

	/**
	 * @param isTaskEnd
	 * @param subformDestination
	 * @throws Exception
	 */
	public void exit(boolean isTaskEnd, boolean subformDestination) throws Exception {
		if (this == MGDataCollection.getInstance().StartupMgData().getFirstTask())
			ClientManager.getInstance().setApplicationExecutionStage(Enums.ApplicationExecutionStage.TERMINATING);

		IClientCommand command;
		if (isTaskEnd)
			command = CommandFactory.createBrowserEscEventCommand(getTaskTag(), getExitingByMenu(), subformDestination);
		else
			command = CommandFactory.createNonReversibleExitCommand(getTaskTag(), subformDestination);

		// add this command to main MgData and execute
		_mgData.getCmdsToServer().add(command);

		if (!subformDestination) {
			
			try {
				
				getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
			} catch (ServerError se) {
				if (!isMainProg())
					throw se;
				else {//main program
					//Require to add the 'end' command again
					_mgData.getCmdsToServer().add(command);
					//Execute exit requests on the local commands processor
					LocalCommandsProcessor
							.getInstance()
							.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
				}
			}
		}
	}

	/**
	 * 
	 * @param succeeded
	 * @param isTaskEnd
	 */
	private void handleFinallyEndTask(boolean succeeded, boolean isTaskEnd) {

		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize(); i++) {

				Task subTask = SubTasks.getTask(i);
				subTask.handleFinallyEndTask(succeeded, isTaskEnd);
			}
		}

		inEndTask = false;
		if (succeeded) {
			_isStarted = false;
		}

		if (!succeeded && isTaskEnd && IsTryingToStop()) {
			setTryingToStop(false);
		}
	}

	/**
	 * 
	 * @return whether the task suffix succeeded
	 * @throws Exception
	 */
	public boolean handleTaskSuffix(boolean goDownSubTree) throws Exception {
		boolean succeeded = true;
		if (goDownSubTree && hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize() && succeeded; i++) {
				Task subTask = SubTasks.getTask(i);

				succeeded = subTask.handleTaskSuffix(goDownSubTree);
			}
		}

		if (succeeded)
			ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_TASK_SUFFIX);

		succeeded = ClientManager.getInstance().EventsManager().getStopExecutionFlag() ? false : true;

		setTaskSuffixExecuted(true);

		return succeeded;
	}

	/**
	 * set the flow mode to the value supplied.
	 * 
	 * @param aFlowMode
	 * @return true on success false otherwise
	 */
	public final boolean setFlowMode(TaskEnums.Flow aFlowMode) {
		boolean changed;

		if ((aFlowMode == TaskEnums.Flow.NONE) || (_flowMode == TaskEnums.Flow.NONE)) {
			_flowMode = aFlowMode;
			changed = true;
		} else
			changed = false;

		return changed;
	}

	/**
	 * set the direction to the value supplied.
	 * 
	 * @param aDirection
	 * @return true on success false otherwise
	 */
	public final boolean setDirection(TaskEnums.Direction aDirection) {
		boolean changed;

		if ((aDirection == TaskEnums.Direction.NONE) || (_direction == TaskEnums.Direction.NONE)) {
			_direction = aDirection;
			changed = true;
		} else
			changed = false;

		return changed;
	}

	/**
	 * Check the flow mode.
	 * 
	 * @param modeStr
	 *            string of flow mode characters
	 * @return true iff one of the given modes is the current flow mode
	 */
	public final boolean checkFlowMode(String modeStr) {
		boolean bRc = false;

		for (int i = 0; i < modeStr.length() && !bRc; ++i) {
			char aMode = modeStr.charAt(i);
			FlowModeDir testMode = FlowModeDir.forValue(aMode);

			if (testMode != null) {
				switch (testMode) {
				case FAST_FORWARD:
					bRc = _direction == TaskEnums.Direction.FORE && _flowMode == TaskEnums.Flow.FAST;
					break;

				case FAST_BACKWARD:
					bRc = _direction == TaskEnums.Direction.BACK && _flowMode == TaskEnums.Flow.FAST;
					break;

				case STEP_FORWARD:
					bRc = _direction == TaskEnums.Direction.FORE && _flowMode == TaskEnums.Flow.STEP;
					break;

				case STEP_BACKWARD:
					bRc = _direction == TaskEnums.Direction.BACK && _flowMode == TaskEnums.Flow.STEP;
					break;

				default:
					break;
				}
			}
		}

		return bRc;
	}

	public final void setInCreateLine(boolean inCreateLine) {
		_inCreateLine = inCreateLine;
	}

	/**
	 * 
	 * @return true is currently in Create Line
	 */
	public final boolean getInCreateLine() {
		return _inCreateLine;
	}

	public final TaskEnums.Flow getFlowMode() {
		return _flowMode;
	}

	public final TaskEnums.Direction getDirection() {
		return _direction;
	}

	/**
	 * @param eventCode
	 *            internal event to raise on the slave tasks
	 * @return the failing task, or null if the events succeeded
	 * @throws Exception
	 */
	public final Task handleEventOnSlaveTasks(int eventCode) throws Exception {

		Task task = null;
		Task failureTask = null; // flag to inform outer function to return.
		MGDataCollection mgdTab = MGDataCollection.getInstance();

		ArrayList<Task> triggeredTasks = mgdTab.getTriggeredTasks(this);
		ArrayList<Task> orphans = null;
		boolean isOwner = ((Transaction() != null && Transaction().isOwner(this)) ? true : false);
		boolean hasSlaves = false;

		if (isOwner) {
			ClientManager.getInstance().EventsManager().setEventScopeTrans();
			orphans = new ArrayList<Task>();
			// find tasks in the current transaction which have Previous Task ID
			// but their previous task doesn't exist any longer
			mgdTab.startTasksIteration();

			while (true) {

				task = mgdTab.getNextTask();
				if (task == null)
					break;

				boolean sameTrans = task.Transaction() != null
						&& Transaction().getTransId() == task.Transaction().getTransId() ? true : false;
				if (task != this && sameTrans && task.PreviouslyActiveTaskId() != null && mgdTab.GetTaskByID(task.PreviouslyActiveTaskId()) == null)
					orphans.add(task);
			}
		}

		boolean scopeTrans = ClientManager.getInstance().EventsManager().isEventScopeTrans();

		int i;

		// Execute the event on triggered tasks
		for (i = 0; i < triggeredTasks.size() && !ClientManager.getInstance().EventsManager().getStopExecutionFlag(); i++) {
			task = triggeredTasks.get(i);

			// checks if the triggered task from the same trans
			boolean sameTrans = Transaction() != null && task.Transaction() != null
					&& Transaction().getTransId() == task.Transaction().getTransId() ? true : false;

			if (task.IsSubForm())
				continue;

			// Checks if the triggered task from the same trans scope
			if ((scopeTrans && sameTrans) && task.isStarted()) {
				// make sure that there is no updated data that was not
				// computed.
				if (task.getForm().FormRefreshed() && eventCode == InternalInterface.MG_ACT_REC_PREFIX
						&& task.getLevel() == 'T') {
					((DataView) task.DataView()).currRecCompute(false);

				}

				ClientManager.getInstance().EventsManager().handleInternalEvent(task, eventCode);
				hasSlaves = true;
			}
		}
		if (hasSlaves && ClientManager.getInstance().EventsManager().getStopExecutionFlag())
			failureTask = task; // hold the failing task to return to the
								// outer-scope

		// Execute the event on orphans task
		for (i = 0; isOwner && i < orphans.size() && !ClientManager.getInstance().EventsManager().getStopExecutionFlag(); i++) {
			task = orphans.get(i);

			// make sure that there is no updated data that was not computed.
			if (task.getForm().FormRefreshed() && eventCode == InternalInterface.MG_ACT_REC_PREFIX
					&& task.getLevel() == 'T') {
				((DataView) task.DataView()).currRecCompute(false);

			}

			ClientManager.getInstance().EventsManager().handleInternalEvent(task, eventCode);
			hasSlaves = true;
		}

		if (hasSlaves && ClientManager.getInstance().EventsManager().getStopExecutionFlag())
			failureTask = task; // hold the failing task to return to the
								// outer-scope

		if (isOwner)
			ClientManager.getInstance().EventsManager().clearEventScope();

		return failureTask;
	}

	public final void enableRecordActions() throws Exception {
		// Enable or disable actions that depend on the current record

		setCreateDeleteActsEnableState();

		// set enable/disable state according to the current record
		if (!DataView().IncludesFirst() && (!((DataView) DataView()).IsOneWayKey)) {
			actionManager.enable(InternalInterface.MG_ACT_TBL_BEGTBL, true);
			actionManager.enable(InternalInterface.MG_ACT_TBL_PRVPAGE, true);
			actionManager.enable(InternalInterface.MG_ACT_TBL_PRVLINE, true);
		} else {
			if (DataView().isEmptyDataview() || (DataView().getCurrRecIdx() == 0)) {
				actionManager.enable(InternalInterface.MG_ACT_TBL_PRVLINE, false);
				if (((DataView) DataView()).IsOneWayKey)
					actionManager.enable(InternalInterface.MG_ACT_TBL_BEGTBL, true);
				else
					actionManager.enable(InternalInterface.MG_ACT_TBL_BEGTBL, false);

				if (_form().isScreenMode())
					actionManager.enable(InternalInterface.MG_ACT_TBL_PRVPAGE, false);
			} else {
				actionManager.enable(InternalInterface.MG_ACT_TBL_PRVLINE, true);
				actionManager.enable(InternalInterface.MG_ACT_TBL_BEGTBL, true);
				if (_form().isScreenMode())
					actionManager.enable(InternalInterface.MG_ACT_TBL_PRVPAGE, true);
			}

			if (!_form().isScreenMode()) {
				if (DataView().isEmptyDataview() || (DataView().getCurrRecIdx() == 0) || DataView().getTopRecIdx() == 0)
					actionManager.enable(InternalInterface.MG_ACT_TBL_PRVPAGE, false);
				else
					actionManager.enable(InternalInterface.MG_ACT_TBL_PRVPAGE, true);
			}
		}

		if (DataView().IncludesLast()) {
			if ((getMode() != 'E' && !DataView().isEmptyDataview() && (getMode() != 'M'
					|| (ClientManager.getInstance().getEnvironment().allowCreateInModifyMode(getCompIdx()) && checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true))))
					|| (DataView().getCurrRecIdx() + 1 != DataView().getSize())) {
				actionManager.enable(InternalInterface.MG_ACT_TBL_NXTLINE, true);
				actionManager.enable(InternalInterface.MG_ACT_TBL_ENDTBL, true);
				if (_form().isScreenMode())
					actionManager.enable(InternalInterface.MG_ACT_TBL_NXTPAGE, true);
			} else {
				actionManager.enable(InternalInterface.MG_ACT_TBL_NXTLINE, false);
				actionManager.enable(InternalInterface.MG_ACT_TBL_ENDTBL, false);
				if (_form().isScreenMode())
					actionManager.enable(InternalInterface.MG_ACT_TBL_NXTPAGE, false);
			}

			if (!_form().isScreenMode()) {
				if (DataView().isEmptyDataview() || (DataView().getSize() - DataView().getTopRecIdx()) <= _form().getRowsInPage())
					actionManager.enable(InternalInterface.MG_ACT_TBL_NXTPAGE, false);
				else
					actionManager.enable(InternalInterface.MG_ACT_TBL_NXTPAGE, true);

			}
		} else {
			actionManager.enable(InternalInterface.MG_ACT_TBL_NXTLINE, true);
			actionManager.enable(InternalInterface.MG_ACT_TBL_NXTPAGE, true);
			actionManager.enable(InternalInterface.MG_ACT_TBL_ENDTBL, true);
		}

		if (_form().getTreeCtrl() != null) {
			if (DataView().isEmptyDataview()) {
				actionManager.enableTreeActions(false);
				actionManager.enableNavigationActions(false);
			} else {
				actionManager.enableTreeActions(true);
				actionManager.enableNavigationActions(true);
			}
		}

		if (DataView().isEmptyDataview())
			actionManager.enable(InternalInterface.MG_ACT_CANCEL, false);
		else
			actionManager.enable(InternalInterface.MG_ACT_CANCEL, true);
	}

	/**
	 * @return task started indicator
	 */
	@Override
	public boolean isStarted() {
		return _isStarted;
	}

	/**
	 * @return all the sub tasks of the client task.
	 */
	public final TasksTable getSubTasks() {
		return SubTasks;
	}

	/**
	 * @param fldId
	 * @return true if the task refreshes on the given field
	 */
	public final boolean refreshesOn(int fldId) {
		boolean result = false;

		for (int i = 0; !result && RefreshOnVars != null && i < RefreshOnVars.length; i++) {
			if (RefreshOnVars[i] == fldId) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	private void abortTransaction() throws Exception {
		getTaskTransactionManager().checkAndAbortLocalTransaction(this);
		getDataviewManager().getLocalDataviewManager().setTransaction(null);
		getDataviewManager().getRemoteDataviewManager().setTransaction(null);
	}

	/**
	 * Refreshes the task view after a rollback, when the task has local data.
	 * 
	 * @throws Exception
	 */
	public void viewRefreshAfterRollback(boolean isLocalTran) throws Exception {
		
		if (getDataviewManager().getHasLocalData() && getForm() != null && isLocalTran && !inViewRefreshAfterRollback) {
			inViewRefreshAfterRollback = true;
			ClientManager
					.getInstance()
					.EventsManager()
					.handleInternalEvent(
							this,
							InternalInterface.MG_ACT_RT_REFRESH_VIEW,
							Enums.EventSubType.RT_REFRESH_VIEW_USE_CURRENT_ROW);
			inViewRefreshAfterRollback = false;
		}
	}

	public void cancelAndRefreshCurrentRecordAfterRollback() throws Exception {
		if (getDataviewManager().getHasLocalData() && getForm() != null) {
			ClientManager.getInstance().EventsManager()
					.handleInternalEvent(this, InternalInterface.MG_ACT_CANCEL, Enums.EventSubType.CANCEL_WITH_NO_ROLLBACK);

			// refresh from local data 
			IClientCommand command = CommandFactory.createEventCommand(getTaskTag(), InternalInterface.MG_ACT_RT_REFRESH_RECORD);
			getDataviewManager().getLocalDataviewManager().execute(command);
		}
	}

	/**
	 * abort all the direct sub-tasks
	 * 
	 * @throws Exception
	 */
	public void abortDirectTasks() throws Exception {
		if (hasSubTasks()) {
			List<Task> tasks = new ArrayList<Task>();
			
			for (int i = 0; i < SubTasks.getSize(); i++) {
				Task subtask = SubTasks().getTask(i);
				// subforms are removed by their parent
				if (!subtask.IsSubForm()) {
					tasks.add(subtask);
				}
			}
			for (Task subtask : tasks) {
				ClientManager.getInstance().EventsManager().handleInternalEvent(subtask, InternalInterface.MG_ACT_EXIT);
			}

		}
	}

	public boolean checkAllowTaskMode(char taskMode) throws Exception {
		Assert.assertTrue("'As Parent' task mode must be handled before calling this method.", (taskMode != 'P'));

		// check the property permitting the given mode
		boolean allowedTaskMode = false;
		int initModeRelevantYNExp = 0;

		switch (taskMode) {
		case 'C':
			initModeRelevantYNExp = PropInterface.PROP_TYPE_ALLOW_CREATE;
			break;
		case 'D':
			if (!isInteractive()) {
				initModeRelevantYNExp = PropInterface.PROP_TYPE_ALLOW_DELETE;
			}
			break;
		case 'E':
			initModeRelevantYNExp = PropInterface.PROP_TYPE_ALLOW_QUERY;
			break;
		case 'M':
			initModeRelevantYNExp = PropInterface.PROP_TYPE_ALLOW_MODIFY;
			break;
		default:
			break;
		}

		if (initModeRelevantYNExp != 0) {
			Property propTaskMode = getProp(initModeRelevantYNExp);
			allowedTaskMode = propTaskMode.getValueBoolean();
		}

		return allowedTaskMode;
	}

	/**
	 * Executes before .Net control creation
	 * 
	 * @param ctrlIdx
	 */
	@Override
	public void OnDNControlCreate(int ctrlIdx) {
		// NO-OP
	}

	@Override
	public void GetDNControlEventsDetails(int ctrlIdx, RefObject<Integer> dnObjKey, RefObject<Class> dnType,
			RefObject<ArrayList<String>> allTasksDNEventsNames) {
		// NO-OP
	}

	/**
	 * Class for presentation of LocateQuery
	 *
	 */
	public class LocateQuery {

		private boolean InitServerReset = true;

		public MgControl Ctrl;

		public Timer Timer;

		/**
		 * Entered characters
		 */
		public StringBuilder Buffer = new StringBuilder();

		private int Offset;

		private boolean ServerReset;

		public boolean ServerReset() {
			return ServerReset;
		}

		public void ServerReset(boolean value) {
			ServerReset = value;
		}

		public boolean InitServerReset() {
			return InitServerReset;
		}

		public void InitServerReset(boolean value) {
			InitServerReset = value;
		}

		public int Offset() {
			return Offset;
		}

		public void Offset(int value) {
			Offset = value;
		}

		public MgControl Ctrl() {
			return Ctrl;
		}

		public void Ctrl(MgControl value) {
			Ctrl = value;
		}

		public Timer Timer() {
			return Timer;
		}

		public void Timer(Timer value) {
			Timer = value;
		}

		public StringBuilder Buffer() {
			return Buffer;
		}

		public void Buffer(StringBuilder value) {
			Buffer = value;
		}

		/**
		 * Cancels the timer, if any
		 */
		public void FreeTimer() {
			if (Timer != null)
				Timer.cancel();
		}

		/**
		 * Clear last IL search buffer
		 */
		public void ClearIncLocateString() {
			Buffer.delete(0, Buffer.length());
		}

		/**
		 * Backspace handling for IL search
		 */
		public void IncLocateStringAddBackspace() {
			final char backspace = 0xff; // marks a backspace in the buffer

			if (Buffer.length() != 0) {
				if (Buffer.charAt(Buffer.length() - 1) == backspace) {
					Buffer.append(backspace);
				} else {
					Buffer.delete(Buffer.length() - 1, (Buffer.length() - 1) + 1);
				}
			} else {
				Buffer.append(backspace);
			}
		}

		/**
		 * Init for class fields
		 */
		public void Init(MgControl currCtrl) {
			if (InitServerReset) {
				ServerReset = true;
				Offset = 0;
			}

			ClearIncLocateString();
			Ctrl = currCtrl;
			FreeTimer();
		}

	}

	public Task getAncestorTaskByTaskDefinitionId(TaskDefinitionId findTaskDefinitionId) {
		Task currentTask = this;
		if (!findTaskDefinitionId.IsMainProgram()) {
			while (currentTask != null) {
				if (currentTask.getTaskDefinitionId().equals(findTaskDefinitionId))
					return currentTask;
				currentTask = currentTask._parentTask;
			}
		} else {

			currentTask = (Task) Manager.getMGDataTable().GetMainProgByCtlIdx(this.ContextID(), findTaskDefinitionId.getCtlIndex());
			return currentTask;
		}

		return null;
	}

	public void setDataControlValuesReference(int controlId, int dcValuesId) {
		MgControlBase control = this.getForm().getCtrl(controlId);
		control.setDcValId(dcValuesId);
	}
	
	
	public void displayMessageToStatusBar(String message) throws Exception {
		Task taskToVerifyOn = (Task) GetContextTask();
		
		// if our current task doesn't have a form then we use the last
		// focused task to write to message
		if (taskToVerifyOn.getForm() == null){
			taskToVerifyOn = ClientManager.getInstance().getLastFocusedTask();
		}
		
		Manager.writeToMessagePane(taskToVerifyOn, message, true);//translate = true;
	}

	public final boolean getPreventRecordSuffix() {
		return _preventRecordSuffix;
	}

	public final void setPreventRecordSuffix(boolean preventRecordSuffix) {
		this._preventRecordSuffix = preventRecordSuffix;
	}

	public final boolean getPreventControlChange() {
		return _preventControlChange;
	}

	public final void setPreventControlChange(boolean preventControlChange) {
		this._preventControlChange = preventControlChange;
	}

	public final void resetKnownToServer() {
		_knownToServer = false;
	}

	
	/**
	 * @return long int hash code representing the descriptor calculation
	 */
	protected final long evaluateDescriptor() throws Exception {

		String resulte = "";

		if (DvPosDescriptor == null) {
			try {
				return NUM_TYPE.get_hash_code(resulte.getBytes(Xml.Encoding.UTF_8.toString()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				
		}

		boolean first = true;
		String currentTag, tmpStr2;
		String[] currentCell;
		Task currentTask;
		Field currentField;
		int currentVeeIdx;
		String dispVal;

		for (int i = 0; i < DvPosDescriptor.size(); i++) {
			if (!first)
				resulte += ";";

			currentCell = DvPosDescriptor.get(i);

			currentTag = currentCell[0];
			currentVeeIdx = Integer.parseInt(currentCell[1]);
			currentTask = (Task) MGDataCollection.getInstance().GetTaskByID(currentTag);
			currentField = (Field) currentTask.DataView().getField(currentVeeIdx);
			dispVal = currentField.getDispValue();

			if (currentField.isNull())
				dispVal = "";

			switch (currentField.getType()) {
			case ALPHA:
			case BOOLEAN:
			case BLOB:
			case BLOB_VECTOR:
			case UNICODE:
			case DOTNET:
				resulte = resulte + dispVal;
				break;
			case NUMERIC: {
				if (!dispVal.equals("")) {
					NUM_TYPE res = new NUM_TYPE(dispVal);
					PIC pic = new PIC(currentField.getPicture(), currentField.getType(), 0);

					resulte = resulte + res.to_a(pic);
				}
			}
				break;
			case DATE:
			case TIME: {
				if (!dispVal.equals("")) {
					PIC pic = new PIC(currentField.getPicture(), currentField.getType(), 0);

					DisplayConvertor conv = DisplayConvertor.getInstance();
					resulte = resulte + conv.mg2disp(dispVal, "", pic, getCompIdx(), false);
				}
			}
				break;
			default:
				break;
			}
			first = false;
		}
		tmpStr2 = StrUtil.stringToHexaDump(resulte, 4);
		try {
			return NUM_TYPE.get_hash_code(tmpStr2.getBytes(Xml.Encoding.UTF_8.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected final void setDescriptor(String str) {
		String[] desc;
		String[] cell, tagVeePair;

		if (!str.trim().equals("")) {
			desc = StrUtil.tokenize(str, ";");
			DvPosDescriptor = new ArrayList<String[]>();

			for (int i = 0; i < desc.length; i++) {
				cell = new String[2];
				tagVeePair = StrUtil.tokenize(desc[i], ",");

				cell[0] = tagVeePair[0];
				cell[1] = tagVeePair[1];

				DvPosDescriptor.add(cell);
			}
		}
	}

	/**
	 * @return the dvCache
	 */
	public final DvCache getTaskCache() {
		return _dvCache;
	}

	/**
	 * 
	 * @param ignoreCurr
	 * @return false if a changed dataview was removed from the cache or a
	 *         subform is not cached
	 * @throws Exception
	 */
	public final boolean prepareCache(boolean ignoreCurr) throws Exception {
		boolean success = true;
		if (!ignoreCurr) {
			if (isCached()) {
				if (((DataView) DataView()).getChanged()) {
					_dvCache.removeDvFromCache(((DataView) DataView()).getDvPosValue(), true);
					success = false;
				}
			} else if (IsSubForm() && !isCached())
				success = false;
		}

		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize(); i++) {
				Task task = SubTasks.getTask(i);
				if (!task.prepareCache(false))
					success = false;
			}
		}

		return success;
	}

	/**
	 * Go over task hierarchy and check that records of all subtasks are still
	 * valid
	 * 
	 * @param ignoreCurr
	 *            ignore current task, in case this task is marked as dirty
	 * @return false if a requested dataview is not in the cache
	 * @throws Exception
	 */
	public final boolean testAndSet(boolean ignoreCurr) throws Exception {
		long requestedDv;

		if (!ignoreCurr) {
			if (isCached()) {
				// calculate the DV descriptor numeric value of the desired
				// subform record.
				requestedDv = evaluateDescriptor();
				if (requestedDv != ((DataView) DataView()).getDvPosValue()) {
					DataView fromCache = _dvCache.getCachedDataView(requestedDv);
					if (fromCache == null)
						return false;// DV searched for is not in the cache

					// cache contains the desired DV - replace current DV with
					// that one
					changeDv(fromCache);
				}
				DoSubformPrefixSuffix(true); // do not ignore the subForm
			}
		}

		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks.getSize(); i++) {
				Task task = SubTasks.getTask(i);
				if (!task.testAndSet(false))
					return false;
			}
		}

		return true;
	}

	/**
	 * change dataview to passed parameter(taken from cache).
	 * 
	 * @param fromCache
	 * @throws Exception
	 */
	private void changeDv(DataView fromCache) throws Exception {
		if (!getHasLocate()) {
			if (!((DataView) DataView()).getChanged()) {
				if (DataView().IncludesFirst())
					_dvCache.putInCache(((DataView) DataView()).replicate());
			}
		} else {
			locatePutInCache();
		}

		((DataView) DataView()).setSameAs(fromCache);
		((DataView) DataView()).takeFldValsFromCurrRec();

		MgTreeBase mgTree = _form().getMgTree();
		if (mgTree != null) {
			mgTree.clean();
			mgTree = fromCache.getMgTree();
			_form().setMgTree(mgTree);
			DataView().setMgTree(mgTree);
			((MgForm) _form()).RefreshDisplay('R');
		} else {
			_form().SetTableItemsCount(0, true);
			((MgForm) _form()).SetTableItemsCount(false);
			((MgForm) _form()).RefreshDisplay('F');
		}
		setOriginalTaskMode(this.getMode());
	}

	/**
	 * 
	 * @return true iff this task belongs to a subform which is cached.
	 * @throws Exception
	 */
	public final boolean isCached() throws Exception {
		boolean result = false;

		if (IsSubForm()) {
			result = _form().getSubFormCtrl().checkProp(PropInterface.PROP_TYPE_IS_CACHED,
					false);
		}

		return result;
	}

	private void locatePutInCache() throws Exception {
		// check whether the current table needs to be put into cache
		DataView cached = _dvCache.getCachedDataView(((DataView) DataView()).getDvPosValue());
		if (cached != null) { // the table is defined in the cache
			if (((DataView) DataView()).checkFirst(cached.getLocateFirstRec()) && !((DataView) DataView()).getChanged()) {
				((DataView) DataView()).setLocateFirstRec(cached.getLocateFirstRec());
				_dvCache.putInCache(((DataView) DataView()).replicate());
			} else // change in contents - invalidate it
				_dvCache.removeDvFromCache(((DataView) DataView()).getDvPosValue(), true);
		} else if (!((DataView) DataView()).getChanged())
			_dvCache.putInCache(((DataView) DataView()).replicate());
	}

	/**
	 * Uses the remote transaction with the given id if a task already has it,
	 * otherwise creates a new one.
	 * 
	 * @param transId
	 */
	private void setRemoteTransaction(String transId) {
		MGDataCollection mgdTab = MGDataCollection.getInstance();
		boolean isFind = false;
		mgdTab.startTasksIteration();
		Task transTask;
		while (true) {
			transTask = mgdTab.getNextTask();
			if (transTask == null)
				break;
			if (transTask.getDataviewManager().getRemoteDataviewManager().getTransaction() != null && transTask.getDataviewManager().getRemoteDataviewManager().getTransaction().getTransId().equals(transId)) {
				isFind = true;
				break;
			}
		}

		getDataviewManager().getRemoteDataviewManager().setTransaction(isFind ? transTask.getDataviewManager().getRemoteDataviewManager().getTransaction() : new Transaction(this, transId, false));
	}


	public final void setTransOwnerTask() {
		Transaction().setOwnerTask(this);
		Transaction().setTransBegin('T');
	}

	/**
	 * @return the current loop counter
	 */
	public final int getLoopCounter() {
		int result = 0;

		if (_useLoopStack && _loopStack != null) {
			result = _loopStack.size() != 0 ? ((Integer) _loopStack.peek()).intValue() : 0;
		}

		return result;
	}

	/**
	 * enter a new loop. this function starts a new counter from zero
	 */
	public final void enterLoop() {
		if (_loopStack == null) {
			_loopStack = new Stack();
		}

		_loopStack.push(Integer.valueOf(0));
	}

	/**
	 * leave a loop - its counter is popped
	 */
	public final void leaveLoop() {
		popLoopCounter();
	}

	/**
	 * fetch the current loop counter and pop it
	 */
	public final int popLoopCounter() {
		int result = 0;

		if (_loopStack != null && _loopStack.size() != 0) {
			result = ((Integer) _loopStack.pop()).intValue();
		}

		return result;
	}

	/**
	 * get the size of the current loop stack.
	 */
	public final int getLoopStackSize() {
		return _loopStack != null ? _loopStack.size() : 0;
	}

	/**
	 * Increase the loop counter by 1.
	 */
	public final void increaseLoopCounter() {
		_loopStack.push(Integer.valueOf(popLoopCounter() + 1));
	}

	/**
	 * Set whether the loop stack is used for the loop counter
	 */
	public final void setUseLoopStack(boolean val) {
		_useLoopStack = val;
	}

	/**
	 * @return dataviewHeadersTable
	 */
	public final DataviewHeaders getDataviewHeaders() {
		return dataviewHeadersTable;
	}

	/**
	 * @return boolean value indicating if we are now performing the first cycle
	 *         of Task/Record Ctx.
	 */
	public final boolean isFirstRecordCycle() {
		return _firstRecordCycle;
	}

	/**
	 * Set value to the FirstRecordCycle prop.
	 * 
	 * @param Value
	 */
	public final void isFirstRecordCycle(boolean Value) {
		_firstRecordCycle = Value;
	}

	/**
	 * @throws Exception
	 */
	public final boolean isAllowEvents() throws Exception {

		Property prop = getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS);
		return prop.getValueBoolean();
	}

	public final String getExternalTaskId() throws Exception {

		String taskId = "";
		Property prop = getProp(PropInterface.PROP_TYPE_TASK_ID);

		if (prop != null) {
			taskId = prop.getValue();
		}

		return taskId;
	}

	/*
	 * GETTERS / SETTERS Group
	 */

	/**
	 * @return _revertFrom
	 */
	public final int getRevertFrom() {
		return _revertFrom;
	}

	/**
	 * @param RevertFrom
	 */
	public final void setRevertFrom(int RevertFrom) {
		_revertFrom = RevertFrom;
	}

	/**
	 * @return _revertDirection
	 */
	public final TaskEnums.Direction getRevertDirection() {
		return _revertDirection;
	}

	/**
	 * @param RevertDirection
	 */
	public final void setRevertDirection(TaskEnums.Direction RevertDirection) {
		_revertDirection = RevertDirection;
	}

	/**
	 * @return true iff the transaction is owned by the current task
	 */
	public final boolean isTransactionOwner() {
		boolean isTransOwner = false;

		if ((Transaction() != null) && Transaction().isOwner(this)) {
			isTransOwner = true;
		}

		return isTransOwner;
	}

	/**
	 * @param level
	 * @return true iff we are in the given transaction level and the current
	 *         task is the transaction owner.
	 */
	public final boolean isTransactionOnLevel(char level) {
		return (isTransactionOwner() && (Transaction().getLevel() == level));
	}

	/**
	 * @return whether the task is a program
	 */
	public final boolean isProgram() {
		return _isPrg();
	}

	/**
	 * Set the enabling of mode actions according to the task's properties.
	 */
	public final void enableModes() throws Exception {
		boolean enable = checkProp(PropInterface.PROP_TYPE_ALLOW_MODIFY, true);
		actionManager.enable(InternalInterface.MG_ACT_RTO_MODIFY, enable);

		boolean hasTree = (_form() != null && _form().hasTree()); // Do not
																	// allow
																	// to
																	// switch
																	// modes
																	// in trees.
		enable = !hasTree && (checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true));
		actionManager.enable(InternalInterface.MG_ACT_RTO_CREATE, enable);
		enable = checkProp(PropInterface.PROP_TYPE_ALLOW_QUERY, true);
		actionManager.enable(InternalInterface.MG_ACT_RTO_QUERY, enable);
		enable = checkProp(PropInterface.PROP_TYPE_ALLOW_RANGE, true);
		actionManager.enable(InternalInterface.MG_ACT_RTO_RANGE, enable);

		enable = checkProp(PropInterface.PROP_TYPE_ALLOW_LOCATE, true);
		actionManager.enable(InternalInterface.MG_ACT_RTO_LOCATE, enable);
		actionManager.enable(InternalInterface.MG_ACT_RTO_SEARCH, enable);

		enable = checkProp(PropInterface.PROP_TYPE_ALLOW_SORT, true);
		actionManager.enable(InternalInterface.MG_ACT_SORT_RECORDS, enable);
	}

	public final void setEnableZoomHandler() {
		_enableZoomHandler = true;
	}

	public final boolean getEnableZoomHandler() {
		return _enableZoomHandler;
	}

	public final boolean isDestinationSubform() {
		return _destinationSubform;
	}

	public final void setDestinationSubform(boolean destinationSubform) {
		this._destinationSubform = destinationSubform;
	}

	public final boolean getIsDestinationCall() {
		return _isDestinationCall;
	}

	public final void setIsDestinationCall(boolean isDestinationCall) {
		this._isDestinationCall = isDestinationCall;
	}

	/**
	 * Set whether the state of the enum action menu
	 * 
	 * @param actionId
	 *            id which identify the action
	 * @param enable
	 *            if to enable/disable the action menu
	 */
	public final void enableActionMenu(int actionId, boolean enable) {
		if (_form() != null)
			((MgForm) _form()).enableActionMenu(actionId, enable);
	}

	/**
	 * Resets the recompute tab order, starting at the topmost non subform
	 * task.
	 */
	public final void resetRcmpTabOrder() {

		if (IsSubForm())
			_parentTask.resetRcmpTabOrder();
		else
			resetRcmpTabOrderForSubTasks();
	}

	/**
	 * Resets the recompute tab order of this task and of its subforms
	 * (recursive).
	 */
	private void resetRcmpTabOrderForSubTasks() {
		((MgForm) getForm()).resetRcmpTabOrder();

		if (hasSubTasks()) {
			for (int i = 0; i < SubTasks().getSize(); i++) {
				Task subTask = SubTasks().getTask(i);
				if (subTask.IsSubForm()) {
					subTask.resetRcmpTabOrderForSubTasks();
				}
			}
		}

	}

	/**
	 * @param val
	 *            the CancelWasRaised to set
	 */
	public final void setCancelWasRaised(boolean val) {
		_cancelWasRaised = val;
	}

	/**
	 * @return the CancelWasRaised
	 */
	public final boolean cancelWasRaised() {
		return _cancelWasRaised;
	}

	/**
	 * Enables or disables the create actions.
	 * 
	 * @param enable
	 */
	public final void enableCreateActs(boolean enable) {
		actionManager.enable(InternalInterface.MG_ACT_CRELINE, enable);
		actionManager.enable(InternalInterface.MG_ACT_TREE_CRE_SON, enable);
	}

	/**
	 * Set the enable state of the create and delete actions.
	 * 
	 */
	public final void setCreateDeleteActsEnableState() throws Exception {
		if (!DataView().isEmptyDataview() && checkProp(PropInterface.PROP_TYPE_ALLOW_DELETE, true) && getMode() == 'M'
				&& ((DataView) DataView()).HasMainTable())
			actionManager.enable(InternalInterface.MG_ACT_DELLINE, true);
		else
			actionManager.enable(InternalInterface.MG_ACT_DELLINE, false);

		if (checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true)
				&& ((((DataView) DataView()).HasMainTable() && getMode() == 'M' && (ClientManager.getInstance().getEnvironment().allowCreateInModifyMode(getCompIdx()))) || getMode() == 'C'))
			enableCreateActs(true);
		else
			enableCreateActs(false);
	}

	/**
	 * set the EmptyDataview prop
	 * 
	 * @param val
	 */
	public final void setEmptyDataview(boolean val) {
		DataView().setEmptyDataview(val);

	}

	/**
	 * @return the task name
	 */
	public final String getName() {
		return Name;
	}

	/**
	 * Make various updates in case the task DataView is empty open.
	 * 
	 * @param explicitSubformRefresh
	 * @throws Exception
	 */
	public final void emptyDataviewOpen(boolean explicitSubformRefresh) throws Exception {
		// only relevant in task level
		if (getLevel() != 'T')
			return;

		actionManager.enable(InternalInterface.MG_ACT_EMPTY_DATAVIEW, true);
		if (IsSubForm()) {
			if (explicitSubformRefresh) {
				RunTimeEvent rtEvt = new RunTimeEvent(this);
				rtEvt.setInternal(InternalInterface.MG_ACT_EMPTY_DATAVIEW);
				rtEvt.setEventSubType(Enums.EventSubType.NORMAL);
				ClientManager.getInstance().EventsManager().handleEvent(rtEvt, false);
			}
		} else
			ClientManager.getInstance().EventsManager().addInternalEvent(this, InternalInterface.MG_ACT_EMPTY_DATAVIEW);

		setLevel('R');
		if ((getSubformExecMode() != TaskEnums.SubformExecModeEnum.FIRST_TIME) && explicitSubformRefresh) {
			if (checkRefreshSubTasks()) {
				// subforms are computed before doSubformsPrefix
				((DataView) DataView()).computeSubForms();
				doSubformRecPrefixSuffix();
			}

		}
		enableRecordActions();
		actionManager.enable(InternalInterface.MG_ACT_RT_REFRESH_RECORD, false);
		actionManager.enable(InternalInterface.MG_ACT_RT_REFRESH_SCREEN, false);
	}

	/**
	 * Make various updates in case the task DataView is empty close.
	 */
	public final void emptyDataviewClose() {
		actionManager.enable(InternalInterface.MG_ACT_EMPTY_DATAVIEW, false);

		setLevel('T');
		actionManager.enable(InternalInterface.MG_ACT_RT_REFRESH_RECORD, true);
		actionManager.enable(InternalInterface.MG_ACT_RT_REFRESH_SCREEN, true);
	}

	/**
	 * This method is responsible for enforcing a subform refresh. It executes
	 * the nested record suffixes, refreshes the subform and executes its
	 * record prefix.
	 * 
	 * @param subformTask
	 *            the subform task to do the refresh for.
	 * @param explicitSubformRefresh
	 *            refresh raised explicitly by script.
	 * @throws Exception
	 */
	public final void subformRefresh(Task subformTask, boolean explicitSubformRefresh) throws Exception {
		boolean isInside = false;
		boolean withPrefix = true;
		boolean performParentRecordPrefixOrg;

		Task currTask = ClientManager.getInstance().getLastFocusedTask();
		// check if there is recursion relation between this and the current
		// record task.
		// if there is - execute the needed executions
		isInside = subformTask.executeNestedRS(currTask);

		if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
			return;

		if (subformTask.getLevel() != 'T') {
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag()) {
				// push new exec stacks for not sharing information between
				// parent and sub task
				ClientManager.getInstance().EventsManager().pushNewExecStacks();
				ClientManager.getInstance().EventsManager()
						.handleInternalEvent(subformTask, InternalInterface.MG_ACT_REC_SUFFIX, withPrefix);
				ClientManager.getInstance().EventsManager().popNewExecStacks();
				isInside = true;

				if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
					return;
			}
		}

		IClientCommand command = CommandFactory.createSubformRefreshCommand(getTaskTag(), subformTask.getTaskTag(), explicitSubformRefresh);
		subformTask.getDataviewManager().execute(command);

		if (subformTask.isAborting())
			return;

		if (explicitSubformRefresh) {
			// push new exec stacks for not sharing information between parent
			// and sub task
			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			performParentRecordPrefixOrg = subformTask.getPerformParentRecordPrefix();
			subformTask.setPerformParentRecordPrefix(false);
			ClientManager.getInstance().EventsManager()
					.handleInternalEvent(subformTask, InternalInterface.MG_ACT_REC_PREFIX, withPrefix);
			subformTask.setPerformParentRecordPrefix(performParentRecordPrefixOrg);
			ClientManager.getInstance().EventsManager().popNewExecStacks();

			if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
				return;
		}

		// handle recursive task
		if (isInside) { // we are nested
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag() && !subformTask.getPreventControlChange() && currTask != null)
				currTask.moveToFirstCtrl(false);
		} else {
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag() && explicitSubformRefresh) {
				ClientManager.getInstance().EventsManager()
						.handleInternalEvent(subformTask, InternalInterface.MG_ACT_REC_SUFFIX);
				if (currTask != null)
					((DataView) currTask.DataView()).setPrevCurrRec();
				subformTask.DoSubformPrefixSuffix = false; // resets the task
															// row suffix flag
			}
		}
	}

	/**
	 * @param lasTask
	 * @return whether nested record suffixes were executed, from lasTask up
	 *         to this task.
	 * @throws Exception
	 */
	public boolean executeNestedRS(Task lasTask) throws Exception {
		boolean isExecuteNestedRS = false;

		// no closing is required
		if (lasTask == null)
			return isExecuteNestedRS;

		if (getLevel() != 'T' && lasTask.getMgdID() != getMgdID())
			return isExecuteNestedRS;

		Task task = lasTask;
		while (true) {
			if (task == this || !task.pathContains(this) || task.getLevel() == 'T')
				break;
			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			ClientManager.getInstance().EventsManager()
					.handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
			ClientManager.getInstance().EventsManager().popNewExecStacks();
			isExecuteNestedRS = true;
			task = task.getParent();
		} // while

		return isExecuteNestedRS;
	}

	/**
	 * Get flow mode (common function).
	 */
	private FlowModeDir getFlowModeDir() {
		FlowModeDir flowModeDir = FlowModeDir.NONE;

		if (_flowMode == TaskEnums.Flow.FAST) {
			if (_direction == TaskEnums.Direction.BACK) {
				flowModeDir = FlowModeDir.FAST_BACKWARD;
			} else {
				flowModeDir = FlowModeDir.FAST_FORWARD;
			}
		} else {
			switch (_direction) {
			case BACK:
				flowModeDir = FlowModeDir.STEP_BACKWARD;
				break;

			case FORE:
				flowModeDir = FlowModeDir.STEP_FORWARD;
				break;

			default:
				break;
			}
		}
		return flowModeDir;
	}

	/**
	 * Executes the record suffix of the subforms in the task path up to the
	 * first task that is also in the path of the new task.
	 * 
	 * @param newTask
	 *            the new current task
	 * @return the index of the common ancestor in the path of the new task.
	 * @throws Exception
	 */
	public final int execSubformRecSuffix(Task newTask) throws Exception {
		int idx = 0;
		int i;

		for (i = _taskPath.size(); i > 0; --i) {
			Task subfTask = _taskPath.get(i - 1);

			if (newTask._taskPath.contains(subfTask)) {
				idx = newTask._taskPath.indexOf(subfTask);
				break;
			}

			ClientManager.getInstance().EventsManager().handleInternalEvent(subfTask, InternalInterface.MG_ACT_REC_SUFFIX);

			if (ClientManager.getInstance().EventsManager().getStopExecutionFlag())
				break;

			// if in create mode and the record is not new, change mode to
			// modify
			if (subfTask.getMode() == 'C' && (((DataView) subfTask.DataView()).getCurrRec()).isNewRec() == false)
				subfTask.setMode('M');
		}
		assert (i > 0);

		return idx;
	}

	/**
	 * @return the counter
	 */
	public final int getCounter() {
		return _counter;
	}

	/**
	 * Increase Counter.
	 */
	public final void increaseCounter() {
		_counter++;
	}

	/**
	 * Set counter.
	 */
	public final void setCounter(int cnt) {
		_counter = cnt;
	}

	/**
	 * @return whether _currStartProgLevel is the current start program level
	 */
	public final boolean isCurrentStartProgLevel() {
		return _currStartProgLevel == ClientManager.getInstance().StartProgLevel();
	}

	private void updateDNArg() {
		FieldsTable fldTab = ((DataView) DataView()).getFieldsTab();

		for (int i = 0; i < fldTab.getSize(); i++) {
		}
	}

	@Override
	public String getMenusFileURL() {
		String menusFileURL = _menusFileName;

		// prefix the menus file name with the user rights hash key
		if (menusFileURL != null && ClientManager.getInstance().getRightsHashKey().length() > 0) {
			menusFileURL = DotNetToJavaStringHelper.insert(menusFileURL, menusFileURL.indexOf("Menus.xml"),
					ClientManager.getInstance().getRightsHashKey() + "_");
		}
		return menusFileURL;
	}

	@Override
	public byte[] getMenusContent() throws HttpException {
		byte[] menusContent = super.getMenusContent();

		if (menusContent == null) {
			assert getMenusFileURL() != null;
			try {
				menusContent = getCommandsProcessor().getContent(getMenusFileURL(), true);
				super.setMenusContent(menusContent);
			} catch (Exception e) {
				if (e instanceof HttpException)
					throw (HttpException) e;
				e.printStackTrace();
			}
		}
		return menusContent;
	}

	public static boolean isMainProgramField(String field) throws Exception {
		ArrayList<String> Field = XmlParser.getTokens(field, ", ");
		boolean mainProgField = false;

		if (Field.size() == 2) {
			if (Integer.parseInt(Field.get(0)) == 32768) {
				mainProgField = true;
			}
		}
		return mainProgField;
	}

	@Override
	public String toString() {
		return String.format("(task %s-\"%s\"%s)", _taskTag(), Name, isMainProg() ? " ctl " + _ctlIdx() : "");
	}

	/**
	 * @param value
	 *            the ExitingByMenu to set
	 */
	public final void setExitingByMenu(boolean value) {
		_exitingByMenu = value;
	}

	/**
	 * @return the ExitingByMenu
	 */
	public final boolean getExitingByMenu() {
		return _exitingByMenu;
	}

	public final String getMenusFileName() {
		return _menusFileName;
	}

	@Override
	public boolean menusAttached() {
		boolean attached = false;
		try {
			attached = super.menusAttached() || getMenusFileName() != null;
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return attached;
	}

	@Override
	public MgFormBase ConstructMgForm(RefObject<Boolean> refAlreadySetParentForm) {
		MgForm form = new MgForm();
		form.setParentForm(_parentTask != null ? _parentTask.getForm() : null);
		refAlreadySetParentForm.argvalue = true;
		return form;
	}

	public final int getMgdID() {
		return _mgData.GetId();
	}

	public final MGData getMGData() {
		return _mgData;
	}

	@Override
	public void RefreshDisplay() throws Exception {
		if (_form() != null && !isAborting() && isStarted()) {
			MgForm form = (MgForm) _form();
			Logger.getInstance().writeDevToLog("Start task.RefreshDisplay()");
			boolean ret = true;

			// an empty dataview gets a create, a mode change or an end of task
			if (DataView().isEmpty() && !DataView().isEmptyDataview() && !form.hasTree()) {
				if (getMode() != 'E')
					ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_CRELINE);
				else if (checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true))
					ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_RTO_CREATE);
				else
					ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_EXIT);
			} else if (_refreshType != 'N') {
				if (_refreshType == 'R')
					ret = form.RefreshDisplay('R');
				else
					ret = form.RefreshDisplay('F');
			}

			if (ret)
				_refreshType = 'N';
			Logger.getInstance().writeDevToLog("End task.RefreshDisplay()");
		}
	}

	@Override
	public void getFieldDisplayValue(FieldDef fieldDef, RefObject<String> value, RefObject<Boolean> isNull) throws Exception {
		value.argvalue = ((Field) fieldDef).getDispValue();
		isNull.argvalue = ((Field) fieldDef).isNull();
	}

	@Override
	public void UpdateFieldValueAndStartRecompute(FieldDef fieldDef, String value, boolean isNull) throws Exception {
		if (getDataViewWasRetrieved())
			((Field) fieldDef).setValueAndStartRecompute(value, isNull, true, false, false);
	}

	@Override
	public boolean IsFieldNull(FieldDef fieldDef) throws Exception {
		Field fld = (Field) fieldDef;
		return fld.isNull();
	}

	@Override
	public boolean ShouldNonInteractiveBeModal() {
		return true;
	}

	public final Task getParent() {
		return _parentTask;
	}

	public boolean isDescendentOf(Task chkTask) {
		if (chkTask == this)
			return true;
		if (chkTask != null && _parentTask != null)
			return _parentTask.isDescendentOf(chkTask);
		return false;
	}

	public boolean isTableLocal(int tableIdx) {
		boolean isLocal = false;
		if (tableIdx >= 0) {
			DataSourceReference table = dataSourceReferences.get(tableIdx);
			isLocal = table.getIsLocal();
		}
		return isLocal;
	}

	private enum FlowModeDir {

		NONE(32), FAST_BACKWARD(82), FAST_FORWARD(70), STEP_BACKWARD(80), STEP_FORWARD(78);

		private int intValue;
		private static java.util.HashMap<Integer, FlowModeDir> mappings;

		private static java.util.HashMap<Integer, FlowModeDir> getMappings() {
			if (mappings == null) {
				synchronized (FlowModeDir.class) {
					if (mappings == null) {
						mappings = new java.util.HashMap<Integer, FlowModeDir>();
					}
				}
			}
			return mappings;
		}

		private FlowModeDir(int value) {
			intValue = value;
			FlowModeDir.getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static FlowModeDir forValue(int value) {
			return getMappings().get(value);
		}
	}

	public static class UserRange {

		private long veeIdx;
		private String min;
		private String max;
		private boolean nullMin;
		private boolean nullMax;
		private boolean discardMin;
		private boolean discardMax;

		public final long veeIdx() {
			return veeIdx;
		}

		public final void veeIdx(long value) {
			veeIdx = value;
		}

		public final String min() {
			return min;
		}

		public final void min(String value) {
			min = value;
		}

		public final String max() {
			return max;
		}

		public final void max(String value) {
			max = value;
		}

		public final boolean nullMax() {
			return nullMax;
		}

		public final void nullMax(boolean value) {
			nullMax = value;
		}

		public final boolean nullMin() {
			return nullMin;
		}

		public final void nullMin(boolean value) {
			nullMin = value;
		}

		public final boolean discardMax() {
			return discardMax;
		}

		public final void discardMax(boolean value) {
			discardMax = value;
		}

		public final boolean discardMin() {
			return discardMin;
		}

		public final void discardMin(boolean value) {
			discardMin = value;
		}
	}

	public void ensureValidForm() {
		// a main program keeps its form only if it opens a window and the
		// form is legal
		if (_isMainPrg() && _form() != null) {
			if (!_openWin() || !_form().isLegalForm)
				_form(null);
		}

	}

	/**
	 * Compute the Main Display property, and initialize the form.
	 * 
	 * @throws Exception
	 */
	public void computeMainDisplay() throws Exception {
		Property propMainDisplay = getProp(PropInterface.PROP_TYPE_MAIN_DISPLAY);
		int mainDisplayIndex = -1;

		// based on the task context, use the GetComputedValue or the GetValueInt to 
		//get needed index
		if (getTaskService() instanceof RemoteTaskService) {
			mainDisplayIndex = getRealMainDisplayIndexOnCurrentTask(propMainDisplay.GetComputedValueInteger());
		} else
			mainDisplayIndex = getRealMainDisplayIndexOnCurrentTask(propMainDisplay.getValueInt());

		_forms.initFormFromXmlString(mainDisplayIndex);
		ensureValidForm();
	}

	/**
	 * Prepare window and main display for this task.
	 * 
	 * @throws Exception
	 */
	public ReturnResult prepareTaskForm() throws Exception {

		TaskServiceBase.preparePropOpenTaskWindow(this);

		return TaskServiceBase.preparePropMainDisplay(this);

	}

	/**
	 * 
	 * @return true if form is legal
	 */
	public boolean formIsLegal() {

		boolean isFormIsLegal = false;

		if (isMainProg()) {
			isFormIsLegal = true;
		} else {
			if (getForm().isLegalForm)
				isFormIsLegal = true;
			else
				isFormIsLegal = false;
		}
		return isFormIsLegal;
	}

	/*
	 * The returned index is incremented by the number of all displays of the
	 * logical parent tasks
	 */
	public int getRealMainDisplayIndexOnDepth(int mainDspIdx) {

		Task parentTask = getLogicalStudioParentTask();
		while (parentTask != null) {
			mainDspIdx += parentTask._forms.getCount();
			parentTask = parentTask.getLogicalStudioParentTask();
		}

		return mainDspIdx;
	}

	/*
	 * The returned index may be the same or will be decremented by the number
	 * of all displays of the logical parent tasks
	 */
	public int getRealMainDisplayIndexOnCurrentTask(int mainDspIdx) {
		if (mainDspIdx > 1) {
			Task parentTask = getLogicalStudioParentTask();
			while (parentTask != null) {
				mainDspIdx -= parentTask._forms.getCount();
				parentTask = parentTask.getLogicalStudioParentTask();
			}
		}
		return mainDspIdx;
	}

	@Override
	public boolean shouldEvaluatePropertyLocally(int propId) {
		return getTaskService().shouldEvaluatePropertyLocally(propId);
	}

}

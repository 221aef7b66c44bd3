package com.torrazo.richclient.rt;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.GCPrintDialog;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.YesNoExp;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.Styles;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.unipaas.util.ProcessLauncher;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;
import com.torrazo.util.Xml.XmlParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Represents a single operation (action) in Magic program.<br/>
 * It may be used as an element in an Event, thus it is a part of the task data<br/>
 */
public class Operation {
  private final YesNoExp    _condExp             = new YesNoExp(true);

  // operation types
  private static final int  MG_OPER_VERIFY         = 2;
  private static final int  MG_OPER_BLOCK          = 5;
  private static final int  MG_OPER_BLOCK_END      = 6;
  private static final int  MG_OPER_CALL           = 7;
  private static final int  MG_OPER_EVAL           = 8;
  private static final int  MG_OPER_UPDATE         = 9;
  private static final int  MG_OPER_INVOKE_OS      = 13;
  private static final int  MG_OPER_RAISE_EVENT    = 14;
  private static final int  MG_OPER_LOOP           = 97;
  private static final int  MG_OPER_BLOCK_ELSE     = 98;
  private static final int  MG_OPER_SERVER         = 99;
  private boolean           _undo                = true;

  // values of the buttons operation attribute  
  private static final char MB_ABORTRETRYIGNORE     = 'A';
  private static final char MB_OK                   = 'O';
  private static final char MB_OKCANCEL             = 'K';
  private static final char MB_RETRYCANCEL          = 'R';
  private static final char MB_YESNO                = 'Y';
  private static final char MB_YESNOCANCEL          = 'N';

  // values of the image operation attribute  
  private static final char MG_ENV_IMAGE_QUESTION_MARK     = 'Q';
  private static final char MG_ENV_IMAGE_CRITICAL          = 'C';
  private static final char MG_ENV_IMAGE_EXCLAMATION_SIGN  = 'E';
  private static final char MG_ENV_IMAGE_INFORMATION       = 'I';

  // values of the default button operation attribute  
  private static final int DF_BUTTON1     = 1;
  private static final int DF_BUTTON2     = 2;
  private static final int DF_BUTTON3     = 3;
  
  // Start values of the operDir and operFlowMode attributes
  
  private enum OperDir {
    COMBINE    ( 0x43 ),
    FORWARD    ( 0x46 ),
    BACKWARD   ( 0x42 );

    private int intValue;
    private static SparseArray<OperDir> mappings;

    private static SparseArray<OperDir> getMappings()
    {
      if (mappings == null)
      {
        synchronized (OperDir.class)
        {
          if (mappings == null)
          {
            mappings = new SparseArray<OperDir> ();
          }
        }
      }
      return mappings;
    }

    private OperDir(int value)
    {
      intValue = value;
      OperDir.getMappings().put(value, this);
    }

    public int getValue()
    {
      return intValue;
    }
    
    public static OperDir forValue(int value)
    {
      return getMappings().get(value);
    }
  }

  private enum OperFlow {
    COMBINE    ( 0x42 ),
    FAST       ( 0x46 ),
    STEP       ( 0x53 );

    private int intValue;
    private static SparseArray<OperFlow> mappings;

    private static SparseArray<OperFlow> getMappings()
    {
      if (mappings == null)
      {
        synchronized (OperFlow.class)
        {
          if (mappings == null)
          {
            mappings = new SparseArray<OperFlow> ();
          }
        }
      }
      return mappings;
    }

    private OperFlow(int value)
    {
      intValue = value;
      OperFlow.getMappings().put(value, this);
    }

    public int getValue()
    {
      return intValue;
    }
    
    public static OperFlow forValue(int value)
    {
      return getMappings().get(value);
    }
  }
  
  // End values of the operDir and operFlowMode attributes
  
  private int               _type;
  private char              _mode;
  private TaskDefinitionId  calledTaskDefinitionId;
  
  /**
   * Gets calledTaskDefinitionId, the public ID of the called task definition.
   */
  public TaskDefinitionId getCalledTaskDefinitionId() {
      return this.calledTaskDefinitionId;
  }
  
  private Enums.CallOperationMode operCallMode;
  /**
   * Gets operCallMode
   * Indicates the operation call mode.
   */
  public Enums.CallOperationMode getOperCallMode() {
      return this.operCallMode;
  }
  /**
   * Set operCallMode
   * Indicates the operation call mode.
   * param newOperCallMode
   */
  public void setOperCallMode(Enums.CallOperationMode newOperCallMode) {
    this.operCallMode = newOperCallMode;
  }
  
  private Expression        _exp;
  private final YesNoExp    _retainFocus         = new YesNoExp(false);
  private final YesNoExp    _waitExp             = new YesNoExp(false);
  private final YesNoExp    _syncData            = new YesNoExp(false);
  private boolean           _globalParamsShouldBeCopied;
  /** event handler containing the operation */
  private EventHandler      _evtHandler;
  
  private Field      _returnVal;
  private boolean           _errLogAppend;
  private boolean           _execOnServer;
  private Task              _task;
  /** raised event for operation of type MG_OPER_RAISE_EVENT */
  private RunTimeEvent      _rtEvt;
  private Field             _field;
  
  public Task getTask() {
    return _task;
  }
  
  public void setTask(Task value) {
    _task = value;
  }
  
  private String            _text;
  private String            _assemblyNameSnippet;                             // used
                                                                              // during
                                                                              // .Net
                                                                              // Invoke
                                                                              // method
  private String            _methodNameSnippet;                               // used
                                                                              // during
                                                                              // .Net
                                                                              // Invoke
                                                                              // method
  private String            _publicName;
  private String            _prgDescription;
  private int               _blockEnd;
  private int               _blockClose;
  private boolean           _incremental;
  private boolean           _checkByServer;  
  private String			_subformCtrlName; 
  
  public String getSubformControlName() {
	  return _subformCtrlName;
	  }
  
  private ArgumentsList     _argList;
  // 'S' - show in the message pane, otherwise in a message box
  private char              _display             = 'S'; 
  
  // Title is used for Verify in server.
  private String            _title;

  // TitleExp is used for Verify in client
  private Expression        _titleExp;
  private Expression        _defaultButtonExp;

  // image of the verify message box
  private char              _image;

  // default button
  private int               _defaultButton;

  // buttons on the verify operation
  private char              _buttons;

  // values of the operDir and operFlowMode attributes
  private OperDir           _operDirection     = OperDir.COMBINE;
  private OperFlow          _operFlowMode      = OperFlow.COMBINE;
  
  private IClientCommand    _cmdToServer;
  private final int         ZXING_SCAN_REQUEST   = 65743;
  private int               _serverId            = -1;          // Default
                                                                 // value of
                                                                 // serverId
  private GuiEnums.OSCommandShow _show           = GuiEnums.OSCommandShow.SHOW_NORMAL;
  
  
  private char         _subtype;
  
  protected Operation() {

  }

  private boolean getImmediate() throws Exception {
    return _waitExp.getVal();
}
  
  /**
   * Parses the operation from the XML parser of the client manager.
   * 
   * @param taskRef
   * @param evtHandler
   * @throws Exception 
   */
  protected final void fillData(Task taskRef, EventHandler evtHandler) throws Exception {
    boolean ret;

    // Init
    XmlParser parser = ClientManager.getInstance().getParser();

    this._task = taskRef;
    this._evtHandler = evtHandler;

    // parse the inner tags until the end of the operation
    do {

      String tag = parser.getNextTag();

      ret = initInnerObjects(parser, tag, taskRef);
    } while (ret);
  }

  private boolean initInnerObjects(XmlParser parser, String foundTagName, Task taskRef) throws Exception {
    boolean found = false;

    if (null != foundTagName) {

      if (foundTagName.equals("event")) {
        // Create a new Event and parse it
        _rtEvt = new RunTimeEvent(taskRef);
        try {
          _rtEvt.fillData(parser, taskRef);
        } catch (Exception e) {

          e.printStackTrace();
        }

      } else if (foundTagName.equals("oper")) {
        // Parse the attributes
        fillAttributes(parser, taskRef);
      } else if (foundTagName.equals("/oper")) {
        parser.setCurrIndex2EndOfTag();
        return found;
      } else if (foundTagName.equals("taskDefinitionId")) {
        initTaskDefinitionID(parser);
      } else {
        Logger.getInstance().writeExceptionToLog("There is no such tag in Operation. Insert else if to Operation.initInnerObjects for " + foundTagName);
        return found;
      }

      found = true;
    }

    return found;

  }

  private void fillAttributes(XmlParser parser, Task taskRef) throws Exception {

    int endContext;
    endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());

    if (endContext != -1 && endContext < parser.getXMLdata().length()) {
      // Add the parser current location to the tag end
      int index = (parser.getXMLsubstring(endContext).indexOf("oper")) + "oper".length();
      parser.add2CurrIndex(index);
      // Pick up the block between the ">" and current parser location
      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
      // Parser has trimmed the string:"name=" and the brackets'"'

      // Now perform the comparison and set element(s) according each
      // "name=..." to a its "...=....""

      initElements(tokensVector, taskRef);

      parser.setCurrIndex(">".length() + endContext);
    } else {
      // Error case

      Logger.getInstance().writeExceptionToLog("in Command.FillData() out of string bounds");
    }
  }

  /**
   * \brief Filling local variables with initialized value according every
   * attribute/value pair of the vector
   */
  private void initElements(ArrayList<String> tokensVector, Task taskRef) throws Exception {

    boolean isGuiThreadExecution = false;

    for (int j = 0; j < tokensVector.size(); j += 2) {
      String attribute = tokensVector.get(j);
      String valueStr = tokensVector.get(j + 1);

      if (attribute.equals("type")) {
        _type = XmlParser.getInt(valueStr);

      } else if (attribute.equals("fld")) {
        _field = initField(valueStr, _task);
      } else if (attribute.equals("exp")) {
        int expId = XmlParser.getInt(valueStr);
        _exp = taskRef.getExpById(expId);

      } else if (attribute.equals("text")) {
        _text = XmlParser.unescape(valueStr);

      } else if (attribute.equals("mode")) {
        _mode = valueStr.charAt(0);
      } else if (attribute.equals("subtype")) {
        _subtype = valueStr.charAt(0);
        
        // the subtype of a block tells an else block or a loop block
        if (_type == MG_OPER_BLOCK){
        	if (_subtype == 'E')
      		  _type = MG_OPER_BLOCK_ELSE;
          else if (_subtype == 'L')
        	_type = MG_OPER_LOOP;      
       }
        } else if (attribute.equals("close")) {
        _blockClose = XmlParser.getInt(valueStr);
      } else if (attribute.equals("end")) {
        _blockEnd = XmlParser.getInt(valueStr);
      } else if (attribute.equals("how")) {
        _incremental = valueStr.equals("I") ? true : false;
      } else if (attribute.equals("undo")) {
        if (valueStr.charAt(0) == 'N')
          _undo = false;
        else if (valueStr.charAt(0) == 'Y')
          _undo = true;
        else
          Logger.getInstance().writeExceptionToLog("in Operation.initElements(): No such value to the MG_ATTR_UNDO for " + valueStr);

      } else if (attribute.equals("display")) {
        _display = valueStr.charAt(0);
      } else if (attribute.equals("wait")) {
        _waitExp.setVal(taskRef, valueStr);
      } else if (attribute.equals("retainFocus")) {
        _retainFocus.setVal(taskRef, valueStr);
      } else if (attribute.equals("syncData")) {
        _syncData.setVal(taskRef, valueStr);
      } else if (attribute.equals("show")) { 
        _show = GuiEnums.OSCommandShow.forValue(XmlParser.getInt(valueStr));
      } else if (attribute.equals("cnd")) {
        _condExp.setVal(taskRef, valueStr);
      } else if (attribute.equals("arglist")) {
        _argList = new ArgumentsList();
        _argList.fillList(valueStr, _task);
      } else if (attribute.equals("refreshon")) {
        _argList.setRefreshOnString(valueStr.trim());
      } else if (attribute.equals("serverid")) { 
        _serverId = XmlParser.getInt(valueStr);
      } else if (attribute.equals("operCallMode")) { 
        operCallMode = Enums.CallOperationMode.forValue(valueStr.charAt(0));
      } else if (attribute.equals("subformCtrl")) { 
			  _subformCtrlName = XmlParser.unescape(valueStr);
      } else if (attribute.equals("checkByServer")) {
        _checkByServer = XmlParser.getBoolean(valueStr);
      } else if (attribute.equals("public_name")) {  
        _publicName = valueStr;
      } else if (attribute.equals("prgDescription")) { 
        _prgDescription = valueStr;
      } else if (attribute.equals("copy_global_params")) { 
        _globalParamsShouldBeCopied = XmlParser.getBoolean(valueStr);
      } else if (attribute.equals("execOnServer")) { 
        _execOnServer = XmlParser.getBoolean(valueStr);
      }
      // verify attributes
      else if (attribute.equals("title")) {
        _title = XmlParser.unescape(valueStr);
      } else if (attribute.equals("titleExp")) {
        int expId = XmlParser.getInt(valueStr);
        _titleExp = taskRef.getExpById(expId);
      } else if (attribute.equals("buttons")) {
        _buttons = valueStr.charAt(0);
      } else if (attribute.equals("image")) {
        _image = valueStr.charAt(0);
      } else if (attribute.equals("defaultButton")) {
        _defaultButton = XmlParser.getInt(valueStr);
      } else if (attribute.equals("defaultButtonExp")) {
        int expId = XmlParser.getInt(valueStr);
        _defaultButtonExp = taskRef.getExpById(expId);
      } else if (attribute.equals("returnVal")) {
        // the input is an attribute which indicates the field
        _returnVal = initField(valueStr, _task);
      } else if (attribute.equals("errorLogAppend")) {
        _errLogAppend = XmlParser.getBoolean(valueStr);
      } else if (attribute.equals("operDir")) { 
        _operDirection = OperDir.forValue(valueStr.charAt(0));
      } else if (attribute.equals("operFlowMode")) { 
        _operFlowMode = OperFlow.forValue(valueStr.charAt(0));
      } else if (attribute.equals("method_name")) {
        _methodNameSnippet = valueStr;
      } else if (attribute.equals("asm_url")) {
        this._assemblyNameSnippet = addURLToAssemblyDictionary(valueStr, isGuiThreadExecution);
      } else if (attribute.equals("asm_name")) {
        // pure name is used in case of local execution
        this._assemblyNameSnippet = valueStr;
      } else if (attribute.equals("asm_content")) {
        addContentToAssemblyDictionary(valueStr, isGuiThreadExecution);
      } else if (attribute.equals("isGuiThreadExecution")) {
        isGuiThreadExecution = XmlParser.getBoolean(valueStr);
      } else {
        Logger.getInstance().writeExceptionToLog("There is no such tag in Operation class. Insert case to Operation.initElements for " + attribute);
      }
    }

    // create the command used to execute the operation on the server
    if (_serverId > -1) {
      _cmdToServer = CommandFactory.createExecOperCommand(_task.getTaskTag(), "" + _evtHandler.getId(), _serverId, Integer.MIN_VALUE, null);
    }
  }
  
  public void initTaskDefinitionID(XmlParser parser) throws UnsupportedEncodingException 
  {
      String xmlBuffer;

      // get the task definition id string
      xmlBuffer = parser.readToEndOfCurrentElement();

      // build the TaskDefinitionId object
	TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler taskDefinitionIdEvent =new TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler() 
	{
		@Override
		public void invoke(TaskDefinitionId taskDefinitionId) 
		{
			setTaskDefinitionId(taskDefinitionId);
		}
	};
	
	TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);
	handler.parse(xmlBuffer.getBytes(Xml.Encoding.UTF_8.toString()));

  }
  
      /**
     * Sets the calledTaskDefinitionId
     */
      void setTaskDefinitionId(TaskDefinitionId taskDefinitionId) 
      {
          this.calledTaskDefinitionId = taskDefinitionId;
      }

  public static Field initField(String valueStr, Task task) throws Exception {

    ArrayList<String> TaskField = XmlParser.getTokens(valueStr, ", ");
    Field field;

    if (TaskField.size() == 2) { // 2 int parameters (task, id)
      int parent = Integer.parseInt(TaskField.get(0));
      int fldId = Integer.parseInt(TaskField.get(1));

      field = (Field) task.getField(parent, fldId);
    } else {
      Logger.getInstance().writeExceptionToLog(String.format("Unknown field: '%s'", valueStr));
      field = null;
    }

    return field;
  }

  /**
   * executes the operation.
   * 
   * @param returnedFromServer
   * @return the result of the executed operation, false if it was not executed.
   * @throws Exception 
   */
  public final boolean execute(boolean returnedFromServer) throws Exception {
    boolean ret;
    
    boolean execOperation;

    // note: GetCurrEvent may return last event dynamically (if current is null)
    RunTimeEvent lastRtEvt = ClientManager.getInstance().EventsManager().getLastRtEvent();

    // if immediate event is executing, retrieve the calling task
    Task mprgCreator = null;

    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

    if (lastRtEvt != null)
      mprgCreator = lastRtEvt.getMainPrgCreator();

    if (!returnedFromServer && (_type == MG_OPER_SERVER && _condExp.isServerExp())) {
      // only MG_OPER_SERVER passes the operation attributes to the server,
      // so only it is checked here.
      execOperation = true;
    } else
      execOperation = canExecute();

    if (execOperation) {
      if (_type != MG_OPER_LOOP && _type != MG_OPER_BLOCK_END)
        flowMonitor.addFlowFieldOperation(this, _task.getFlowMode(), _task.getDirection(), true);

      try {
        switch (_type) {
        case MG_OPER_VERIFY:
          ret = operVerify();
          break;

        case MG_OPER_EVAL:
          operEvaluate();
          ret = true;
          break;

        case MG_OPER_INVOKE_OS:
          operInvokeOS();
          ret = true;
          break;

        case MG_OPER_UPDATE:
          operUpdate(mprgCreator);
          ret = true;
          break;

        case MG_OPER_CALL:
          CommandsProcessorBase server = CommandsProcessorManager.getCommandsProcessor(this);

          if (_assemblyNameSnippet != null) {
            operInvokeDotNet();
            ret = true;
            break;
          }

          if (_publicName != null && server.allowParallel()) {
            operCallParallel();
            ret = true;
            break;
          }

          if (_subformCtrlName == null) {
            operCall(mprgCreator);
            ret = true;
            break;
          }

          boolean isEndProg = true;

          if (_checkByServer) {
            ExecOperCommand command = (ExecOperCommand) _cmdToServer;

            Assert.assertTrue(command != null);

            // only check on the server whether the task may end
            command.setCheckOnly(true);
            operCall(mprgCreator);
            command.setCheckOnly(false);

            if (ClientManager.getInstance().EventsManager().getNextOperIdx(this, true) > -1)
              isEndProg = false;
          }

          if (isEndProg) {
            MgControl destSubForm = null;
            
            destSubForm = ((MgForm)_task.getForm()).getSubFormCtrlByName(_subformCtrlName);

            if (destSubForm != null) {
              Task subformTask = destSubForm.getSubformTask();

              if (subformTask != null) {
                if (!subformTask.endTask(true, false, true, false)) {
                  ret = true;
                  break;
                }
                Task parentTask = (Task) destSubForm.getForm().getTask();
                parentTask.getTaskService().removeRecomputes(parentTask, subformTask);
              }

              if (GUIManager.getLastFocusedControl() != null && GUIManager.getLastFocusedControl().isDescendentOfControl(destSubForm)) {
                // do not allow the focus to move from the sub-form control to
                // a different control that may be on the parent form.
                _task.RetainFocus(false);
              }

              _task.RetainFocus(_retainFocus.getVal());
            }

            operCall(mprgCreator);
          }
          ret = true;

          break;

        case MG_OPER_RAISE_EVENT:
          operRaiseEvent(mprgCreator, returnedFromServer);
          ret = true;
          break;

        case MG_OPER_BLOCK:
          ret = operBlock();
          break;

        case MG_OPER_BLOCK_ELSE:
          ret = operElse();
          break;

        case MG_OPER_SERVER:
          operServer(mprgCreator);
          ret = true;
          break;

        case MG_OPER_LOOP:
          if (getExecOnServer()) {
            operServer(mprgCreator);
            ret = true;
          } else
            ret = operBlock();
          break;

        default:
          Logger.getInstance().writeExceptionToLog("There is no such type of operation " + _type);
          ret = true;
        }

      } catch (Exception exception) {

        throw exception;
      }
    } else {
      if (_type != MG_OPER_LOOP)
        flowMonitor.addFlowFieldOperation(this, _task.getFlowMode(), _task.getDirection(), false);

      ret = false;
    }

    return ret;
  }

  private void operCallParallel() throws Exception {

    callParallel(_task, _publicName, _argList, _globalParamsShouldBeCopied, _prgDescription);
  }

  
  public static void callParallel(Task task, String publicName, ArgumentsList argList,
		  boolean globalParamsShouldBeCopied, String prgDescription) throws Exception {

      if (task.getIsOffline()) {
        Logger.getInstance().writeExceptionToLog("Can't run a parallel program from an offline task");
        return;
      } else {

        if (globalParamsShouldBeCopied)
        {
          // add the query of the global params to the current commands - to be
          // executed in the server
          MGData mgData = task.getMGData();
          IClientCommand cmdGlbParms = CommandFactory.createQueryGlobalParamsCommand();
          mgData.getCmdsToServer().add(cmdGlbParms);

          // execute the request in any case - (the parallel application
          // should get the relevant information)
          CommandsProcessorManager.getCommandsProcessor(task).execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
        }
      }

      // copy global parameters in any case
      MgProperties calledProgramProps = ClientManager.getInstance().copyExecutionProps();
      ClientManager.getInstance().setGlobalParams(null);

      calledProgramProps.set("prgname", publicName);
      if (!DotNetToJavaStringHelper.isNullOrEmpty(prgDescription))
        calledProgramProps.set("prgdescription", prgDescription);

      calledProgramProps.set("ParallelExecution", "Y");

      if (argList != null) {
        String prgArgs = argList.toURL(true);
        calledProgramProps.set("arguments", prgArgs);
      }

      StringBuilder XMLdata = new StringBuilder();

      try {
        // Build the properties
        calledProgramProps.storeToXML(XMLdata);
        boolean encodingEnabled = HttpUtility.EncodingEnabled;

        if (!encodingEnabled)
          HttpUtility.EncodingEnabled = true;

        if (!encodingEnabled)
          HttpUtility.EncodingEnabled = false;
        
      } catch (RuntimeException execption) {
        callOprShowError(task, execption.toString());
      }

    }

  private static void callOprShowError(Task task, String errMsg) throws Exception {
    Manager.writeToMessagePane((Task)task.GetContextTask(), errMsg, false);
    FlowMonitorQueue.getInstance().addFlowInvokeOsInfo(errMsg);
    Logger.getInstance().writeExceptionToLog(errMsg);
  }

  private boolean getCondVal() throws Exception {
    return _condExp.getVal();
  }

  public final int getType() {
    return _type;
  }

  public final int getServerId() {
    return _serverId;
  }

  private boolean operVerify() throws Exception {
    String textToDisplay;
    String titleToDisplay;
    boolean isError;
    int buttonPressed;

    isError = _mode == 'E' || _mode == 'R';

    if (_exp == null) {
      textToDisplay = _text;
    } else {
      textToDisplay = _exp.evaluate(StorageAttribute_Class.StorageAttribute.UNICODE, 255);
    }

    // Get the title for the message box
    if (_titleExp == null) {
      titleToDisplay = _title;
    } else {
      titleToDisplay = _titleExp.evaluate(StorageAttribute_Class.StorageAttribute.UNICODE, 255);
    }

    if (textToDisplay == null) {
      textToDisplay = "";
    } else {
      // Rtrim is performed to the verify message box
      textToDisplay = StrUtil.rtrim(textToDisplay);
    }

    if (titleToDisplay == null) {
      titleToDisplay = "";
    } else {
      // Rtrim is performed to the verify message box
      titleToDisplay = StrUtil.rtrim(titleToDisplay);
    }

    if (_errLogAppend) {
      String PrgDescription = ClientManager.getInstance().getPrgDescription();
      if (PrgDescription == null)
        PrgDescription = ClientManager.getInstance().getPrgName();

      Logger.getInstance().writeExceptionToLog(textToDisplay + ", program : " + PrgDescription);
    }

    if (_display == 'S') {// server

      if (!DotNetToJavaStringHelper.isNullOrEmpty(textToDisplay)) {
        FlowMonitorQueue.getInstance().addFlowVerifyInfo(textToDisplay);
        boolean beep = ClientManager.getStartedFromStudio();
        Manager.writeToMessagePane((Task)_task.GetContextTask(), textToDisplay, beep);
      }
    } else { // client

      // if message is empty, don't display it.
      if (!DotNetToJavaStringHelper.isNullOrEmpty(textToDisplay)) {

        // translate by the language data
        textToDisplay = ClientManager.getInstance().getLanguageData().translate(textToDisplay);
        titleToDisplay = ClientManager.getInstance().getLanguageData().translate(titleToDisplay);

        // get the default button
        int tmpdefaultButton;
        if (_defaultButtonExp == null) {
          tmpdefaultButton = _defaultButton;
        } else {
          tmpdefaultButton = _defaultButtonExp.evaluate(StorageAttribute_Class.StorageAttribute.NUMERIC).getMgNumVal().NUM_2_LONG();
        }

        // get the the buttons type, image and default buttons that used in the
        // showing
        // verify and combine them into one integer
        int verifyMode = getButtons(_buttons);
        verifyMode |= getImage(_image);
        verifyMode |= getDefaultButton(tmpdefaultButton);

        if (UtilStrByteMode.isLocaleDefLangJPN()) {
          // the text after a '|' delimiter is used as the title
          int delimPos = textToDisplay.indexOf('|');
          if (delimPos >= 0 && delimPos < textToDisplay.length()) {
            titleToDisplay = textToDisplay.substring(delimPos + 1);
            textToDisplay = textToDisplay.substring(0, delimPos);
          }
        }

        MgForm mgForm = null;
        if (!((Task)_task.GetContextTask()).getMGData().getIsAborting()) {
          mgForm = (MgForm) (((Task)_task.GetContextTask()).getTopMostForm());
        }

        if (mgForm == null && ClientManager.getInstance().getLastFocusedTask() != null) {
          mgForm = (MgForm)ClientManager.getInstance().getLastFocusedTask().getTopMostForm();
        }

        // show the message box
        buttonPressed = Commands.messageBox(mgForm, titleToDisplay, textToDisplay,  
            verifyMode);

        // set
        // return value (button pressed)
        setoperVerifyReturnValue(buttonPressed, _returnVal);
      }
    }

    if (_mode == 'E' && _task.getRevertFrom() > -1) {
      _task.setRevertFrom(-1);
      _task.setRevertDirection(TaskEnums.Direction.FORE);
    }

    if (_mode == 'R') {
      _task.setRevertFrom(_evtHandler.getOperationTab().serverId2operIdx(_serverId, 0));

      // switch direction
      TaskEnums.Direction dir = _task.getRevertDirection();
      _task.setRevertDirection(dir == TaskEnums.Direction.FORE ? TaskEnums.Direction.BACK : TaskEnums.Direction.FORE);

      TaskEnums.Direction flowDir = _task.getDirection();
      _task.setDirection(TaskEnums.Direction.NONE);
      _task.setDirection(flowDir != TaskEnums.Direction.FORE && flowDir != TaskEnums.Direction.NONE ? TaskEnums.Direction.FORE : TaskEnums.Direction.BACK);
    }

    return isError;
  }

  /**
   * This function returns the windows constant based on the operation
   * attribute.
   * 
   * \return windows constant based on the verify buttons attribute
   */
  public static int getButtons(char buttonsID) {
    int tmpbuttons = 0; // set the default value to MB_OK - 0x0000L
    switch (buttonsID) {
    case MB_ABORTRETRYIGNORE:
      tmpbuttons = 2;
      break;
    case MB_OK:
      tmpbuttons = 0;
      break;
    case MB_OKCANCEL:
      tmpbuttons = 1;
      break;
    case MB_RETRYCANCEL:
      tmpbuttons = 5;
      break;
    case MB_YESNOCANCEL:
      tmpbuttons = 4;
      break;
    case MB_YESNO:
      tmpbuttons = 3;
      break;

    default:
      // invalid value, set the value to OK
      break;
    }

    return tmpbuttons;
  }

  /**
   * This function returns the windows constant based on the operation
   * attribute.
   * 
   * \return windows constant based on the image in the verify operation
   */
  public static int getImage(char imageID) {
    // default value is no image.
    int tmpImage = 0;
    switch (imageID) {
    case MG_ENV_IMAGE_QUESTION_MARK:
      tmpImage = Styles.MSGBOX_ICON_QUESTION;
      break;
    case MG_ENV_IMAGE_CRITICAL:
      tmpImage = Styles.MSGBOX_ICON_ERROR;
      break;
    case MG_ENV_IMAGE_EXCLAMATION_SIGN:
      tmpImage = Styles.MSGBOX_ICON_EXCLAMATION;
      break;
    case MG_ENV_IMAGE_INFORMATION:
      tmpImage = Styles.MSGBOX_ICON_INFORMATION;
      break;

    default:
      // invalid value, no image
      break;
    }
    return tmpImage;
  }

  /**
   * This function returns the windows constant based on the operation
   * attribute.
   * 
   * \return windows constant based on the default button attribute
   */
  public static int getDefaultButton(int defaultButtonID) {
    int tmpdefaultButton = 0;
    switch (defaultButtonID) {
    case DF_BUTTON1:
      tmpdefaultButton = Styles.MSGBOX_DEFAULT_BUTTON_1;
      break;
    case DF_BUTTON2:
      tmpdefaultButton = Styles.MSGBOX_DEFAULT_BUTTON_2;
      break;
    case DF_BUTTON3:
      tmpdefaultButton = Styles.MSGBOX_DEFAULT_BUTTON_3;
      break;
    default:
      // invalid value, set the value to BUTTON1
      break;
    }
    return tmpdefaultButton;
  }

  /**
   * Sets the return value of verify operation.
   * 
   * \param [in] returnValue return Value of the verify. \param [in] returnVal
   * field receiving the return value of the operation (may be null).
   * @throws Exception 
   */
  public static void setoperVerifyReturnValue(int returnValue, Field returnVal) throws Exception {

    if (returnVal != null) {
      // Set the value
      NUM_TYPE retValueNum = new NUM_TYPE();
      retValueNum.NUM_4_LONG(returnValue);
      String returnValueStr = retValueNum.toXMLrecord();
      returnVal.setValueAndStartRecompute(returnValueStr, false, true, true, false);
      returnVal.updateDisplay();
    }
  }

  private boolean operBlock() {

    return true;
  }

  private boolean operElse() // nothing to do here.
  {
    return true;
  }

  private void operEvaluate() throws Exception {
    String result;

    if (_field != null) {
      result = _exp.evaluate(_field.getType(), _field.getSize());
      _field.setValueAndStartRecompute(result, result == null, true, true, false);
      _field.updateDisplay();
    } else
      // evaluate an exp and return nothing.
      // the expression is evaluated only for updating variables inside the that
      // exp, and is then discarded
      _exp.evaluate(StorageAttribute_Class.StorageAttribute.BOOLEAN, 0);
  }

  private void operUpdate(Task mprgCreator) throws Exception {

    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

    flowMonitor.addFlowOperationUpdate(0);

    if (_field.DbModifiable() || _task.getMode() == 'C' || canModify(mprgCreator)) {
      String result;

      StorageAttribute_Class.StorageAttribute type = _field.getType();

      if (_incremental) {
        if (_field.isLinkField() == true) {
          operServer(mprgCreator);
          return;
        }

        String fieldVal = _field.getValue(true);
        NUM_TYPE nNew, nOld, nResult;

        if (fieldVal != null) {
          nResult = new NUM_TYPE(fieldVal);
        } else {
          nResult = null;
        }

        if (_task.getMode() != 'C') {// don't evaluate the old exp in create mode.
          String s;

          _task.setEvalOldValues(true);

          if (_field.isNull()) {
            s = _field.getMagicDefaultValue();
          } else {
            s = _exp.evaluate(type, _field.getSize());
          }

          _task.setEvalOldValues(false);

          nOld = new NUM_TYPE(s);

          nResult = NUM_TYPE.sub(nResult, nOld);
        }

        if (_task.getMode() != 'D') {// don't evaluate the new exp in delete mode.
          String newVal = _exp.evaluate(type, _field.getSize());

          if (newVal != null) {
            nNew = new NUM_TYPE(newVal);
            nResult = NUM_TYPE.add(nResult, nNew);
          } else
            nResult = null;
        }

        if (nResult != null) {// protect for null values
          result = nResult.toXMLrecord();
        } else {
          result = _field.getMagicDefaultValue();
        }

      } else {
        result = _exp.evaluate(type, _field.getSize());
      }

      if (type == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR && result != null) {
        result = operUpdateVectors(_field, result);
      }

      boolean recompute = (_field.getTask() == _task);
      boolean setRecordUpdated = ((recompute == false) || (_undo == false));
      _field.setValueAndStartRecompute(result, result == null, true, setRecordUpdated, false);

      if (_undo == false) // undo was flagged for deletion
      {
        _field.setUpdated();
      }
      _field.setModified();
      _field.updateDisplay();

      flowMonitor.addFlowOperationUpdate(1);
    }
  }

  private boolean canModify(Task mprgCreator) throws Exception {

    // call the DataviewManager to execute the command
    ExecOperCommand command = DotNetToJavaOperandHelper.as(ExecOperCommand.class, _cmdToServer);
    command.setOperation(this);
    command.setMprgCreator(mprgCreator);

    // return the data view manager accept/reject value
    return getTask().getDataviewManager().execute(_cmdToServer).getSuccess();
  }

  /**
   * reallocate field value in order to fit target field type, when field assign
   * is done.
   * 
   * @param field
   * @param vec
   *            source field value.
   * @return field value that can fit target field type, null if the cell types differ.
   * @throws Exception
   */
  public static String operUpdateVectors(Field field, String vec) throws Exception {
    String res = null;
    if (field.getType() != StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
      throw new Exception("in operUpdateVectors " + field.getName() + " is not of type vector");

    // 1) get the attr of cells of vector in source field:
    // (all cells of a vector must have the same attr)
    StorageAttribute_Class.StorageAttribute srcAttr = VectorType.getCellsAttr(vec);

    // 2) get the attr of cells of vector in the target field:
    StorageAttribute_Class.StorageAttribute dstAttr = field.getCellsType();

    // if the same- adjust the vector to fit the target field
    if (StorageAttribute_Class.StorageAttributeCheck.isTheSameType(srcAttr, dstAttr)) {
      VectorType newVec = new VectorType(vec);
      newVec.adjustToFit(field);
      res = newVec.toString();
    }

    return res;
  }

  /**
   * operation invoke OS.
   */
  private void operInvokeOS() throws Exception {

    String command;

    if (_exp == null) {
      command = _text;
    } else {
      command = _exp.evaluate(StorageAttribute_Class.StorageAttribute.ALPHA, 2048);
    }

    command = ClientManager.getInstance().getEnvParamsTable().translate(command);

    boolean wait = _waitExp.getVal();
    String errMsg = null;
    RefObject<String> errMsgRef = new RefObject<String>(errMsg);
    int retCode = ProcessLauncher.InvokeOS(command, wait, _show, errMsgRef);
    String errMsgText = errMsgRef.argvalue;

    if (command.toLowerCase().startsWith("print:")) { 
      operPrintFile(command);
    } else {

      if (errMsgText != null) {
        Manager.writeToMessagePane((Task)_task.GetContextTask(), errMsgText, false);
        FlowMonitorQueue.getInstance().addFlowInvokeOsInfo(errMsgText);
        Logger.getInstance().writeExceptionToLog(errMsgText);
      }
      if (_field != null) {
        NUM_TYPE retCodeNum = new NUM_TYPE();
        retCodeNum.NUM_4_LONG(retCode);
        String returnVal = retCodeNum.toXMLrecord();
        _field.setValueAndStartRecompute(returnVal, false, true, true, false);
        _field.updateDisplay();
      }
    }
  }

  private void operPrintFile(String command) {
    Intent printIntent = new Intent(CoreApplication.getInstance().currentActivity, GCPrintDialog.class);
    String fileName = CacheUtils.getFileDefaultPathIfNeeded(command.substring("print:".length()));
    boolean isSuccess = HandleFiles.isExists(fileName);
    if(isSuccess) {
      Uri fileUri = Uri.fromFile(new File(fileName));
      String mimeType = "application/pdf"; 
      printIntent.setDataAndType(fileUri, mimeType);
      printIntent.putExtra("title", "Google Cloud Print - XPA"); 
      CoreApplication.getInstance().currentActivity.startActivity(printIntent);    
    }
  }

  private void operRaiseEvent(Task mprgCreator, boolean returnedFromServer) throws Exception {
    boolean immediate;

    RunTimeEvent aRtEvt = _rtEvt.replicate();

    // Set the event public name if such
    aRtEvt.setPublicName();

    immediate = getImmediate();
    aRtEvt.setImmediate(immediate);

    aRtEvt.setMainPrgCreator(null);

    // Check if this is a Tab handler and tabMovement was invoked in the runTime
    // Event.
    if (_rtEvt.getType() == 'I' && (_rtEvt.getInternalCode() == InternalInterface.MG_ACT_TBL_NXTFLD || _rtEvt.getInternalCode() == InternalInterface.MG_ACT_TBL_PRVFLD)) {
      aRtEvt.setTabMovement(true);
    }

    if (immediate) {

      aRtEvt.setCtrl((MgControl)_task.getLastParkedCtrl());
      aRtEvt.setArgList(_argList);
      if (aRtEvt.getTask().isMainProg()) {
        aRtEvt.setMainPrgCreator(mprgCreator);
      }

      ClientManager.getInstance().EventsManager().pushExecStack(_task.getTaskTag(), "" + _evtHandler.getId(), _serverId);
      ClientManager.getInstance().EventsManager().handleEvent(aRtEvt, returnedFromServer);
      ClientManager.getInstance().EventsManager().popExecStack();

    } else {
      aRtEvt.setArgList(new ArgumentsList(_argList));
      aRtEvt.setTask(null);
      ClientManager.getInstance().EventsManager().addToTail(aRtEvt);
    }

  }

  private void operCall(Task mprgCreator) throws Exception {

    operServer(mprgCreator);
  }

  /**
   * Execute the current operation on server, the function is also called than
   * when a CallOperation command is received by server.
   * 
   * @throws Exception 
   */
  public final void operServer(Task mprgCreator) throws Exception {

    // Assert on cmd
    ExecOperCommand command = (ExecOperCommand) _cmdToServer;
    Assert.assertTrue(command != null);

    if (_task.isMainProg())
      command.setMprgCreator(mprgCreator);
    else
      command.setMprgCreator(null);

    command.setExecutionStack(ClientManager.getInstance().EventsManager().getExecStack());
    command.setOperation(this);

    ClientManager.getInstance().execRequestWithSubformRecordCycle(_task.getMGData().getCmdsToServer(),
        _cmdToServer, null, mprgCreator);

  }

  public final int getBlockEnd() {
    return _blockEnd;
  }

  protected final void setBlockEnd(int val) {
    _blockEnd = val;
  }

  public final int getBlockClose() {
    return _blockClose;
  }

  protected final void setBlockClose(int val) {
    _blockClose = val;
  }

  public final String getTaskTag() {
    return _task.getTaskTag();
  }

  public final String getHandlerId() {
    return "" + _evtHandler.getId();
  }

  public final boolean getExecOnServer() {
    return _execOnServer;
  }

  private boolean checkFlowForHandler(EventHandler handler) {
    // situation determined by flow:
    boolean result = true;
    Event handlerEvt = handler.getEvent();
    switch (handlerEvt.getType()) {
    case 'S':
    case 'U':
      break;
    case 'I':
      int internalEvent = handlerEvt.getInternalCode();
      switch (internalEvent) {
      case InternalInterface.MG_ACT_TASK_PREFIX:
      case InternalInterface.MG_ACT_TASK_SUFFIX:
      case InternalInterface.MG_ACT_REC_PREFIX:
      case InternalInterface.MG_ACT_REC_SUFFIX:
      case InternalInterface.MG_ACT_CTRL_PREFIX:
      case InternalInterface.MG_ACT_CTRL_SUFFIX:
      case InternalInterface.MG_ACT_VARIABLE:
        result = false;
        break;

      default:
        break;
      }
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  private boolean checkDirForHandler(EventHandler handler) {

    // situation determined by direction:
    boolean result = true;
    Event handlerEvt = handler.getEvent();
    switch (handlerEvt.getType()) {
    case 'S':
    case 'U':
      break;
    case 'I':
      int internalEvent = handlerEvt.getInternalCode();
      switch (internalEvent) {
      case InternalInterface.MG_ACT_TASK_PREFIX:
      case InternalInterface.MG_ACT_TASK_SUFFIX:
      case InternalInterface.MG_ACT_REC_PREFIX:
      case InternalInterface.MG_ACT_REC_SUFFIX:
      case InternalInterface.MG_ACT_VARIABLE:
        result = false;
        break;

      default:
        break;
      }
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  /**
   * checks if the operation can be currently executed.
   * 
   * @return true if the command can currently run in this direction & mode.
   * @throws Exception 
   */
  private boolean canExecute() throws Exception {
    boolean validFlow, validDir, result, checkFlow, checkDir;
    TaskEnums.Direction taskDirection;
    TaskEnums.Flow taskFlowMode;

    result = false;
    checkFlow = checkFlowForHandler(_evtHandler);
    checkDir = checkDirForHandler(_evtHandler);
    taskDirection = _task.getDirection();
    taskFlowMode = _task.getFlowMode();

    if (getCondVal()) {

      validFlow = false;
      validDir = false;

      // with no direction / flow mode set, use the operation default.
      if (taskDirection == TaskEnums.Direction.NONE)
        taskDirection = TaskEnums.Direction.FORE;

      if (taskFlowMode == TaskEnums.Flow.NONE)
        taskFlowMode = TaskEnums.Flow.STEP;

      if (checkDir == true) {
        switch (_operDirection) {
        case COMBINE:
          validDir = true;
          break;

        case FORWARD:
          if (taskDirection == TaskEnums.Direction.FORE)
            validDir = true;
          else
            validDir = false;
          break;

        case BACKWARD:
          if (taskDirection == TaskEnums.Direction.BACK)
            validDir = true;
          else
            validDir = false;
          break;
        }
      } else
        validDir = true;

      if (validDir) {
        if (checkFlow == true) {
          switch (_operFlowMode) {
          case COMBINE:
            validFlow = true;
            break;

          case FAST:
            if (taskFlowMode == TaskEnums.Flow.FAST)
              validFlow = true;
            else
              validFlow = false;
            break;

          case STEP:
            if (taskFlowMode == TaskEnums.Flow.STEP)
              validFlow = true;
            else
              validFlow = false;
            break;
          }
        } else
          validFlow = true;
      }
      result = (validFlow && validDir);
    }
    return result;
  }

  /**
   * Extracts the assembly name from the url of an assembly.
   * 
   * @param url
   *            - Assembly url.
   * @param isGuiThreadExecution
   *            not used
   * @return the name part of the Assembly, null in case of null or empty url.
   */
  private String addURLToAssemblyDictionary(String url, boolean isGuiThreadExecution) {
    String assemblyName = null;
    if (url != null && url.length() != 0) {

      int startIdx = url.indexOf("CACHE=");

      if (startIdx <= 0)
        throw new RuntimeException(String.format("Invalid AssemblyURL %s", url));

      String truncatedStr = url.substring(startIdx + "CACHE=".length());
      int endIdx = truncatedStr.indexOf(".dll");

      assemblyName = truncatedStr.substring(0, endIdx);

    }

    return assemblyName;
  }

  /**
   * Receives the content of an assembly as Base64 encoded string; the content
   * is not used.
   * 
   * @param b64content
   *            - Assembly content.
   * @param isGuiThreadExecution
   *            not used
   */
  private void addContentToAssemblyDictionary(String b64content, boolean isGuiThreadExecution) {
    if (b64content != null) {
      b64content.length();
    }
  }

  /**
   * .Net methods are not invoked; nothing is done here.
   */
  private void operInvokeDotNet() {

    if (_assemblyNameSnippet != null && _methodNameSnippet == null) {
      return;
    }
  }
  
  /**
   * This function appends the Description of each operation to a string
   * 
   * @param buffer
   *            the string to be appended to
   * @throws Exception 
   */
  public final void AddFlowDescription(StringBuilder buffer) throws Exception {
    switch (_type) {
    case MG_OPER_BLOCK_END:
      buffer.append("End Block");
      break;

    case MG_OPER_BLOCK:
      buffer.append("Block If");
      break;

    case MG_OPER_VERIFY:
      buffer.append("Verify: ");

      if (_exp == null) {// text
        buffer.append(_text);
      } else { // expression id
        buffer.append("Exp #");
        buffer.append(_exp.getId());
      }
      break;

    case MG_OPER_EVAL:
      buffer.append("Evaluate Exp #");
      buffer.append(_exp.getId());
      break;

    case MG_OPER_INVOKE_OS:
      buffer.append("Invoke OS");
      break;

    case MG_OPER_UPDATE:
      buffer.append("Update " + _field.getVarName() + " with Exp #" + _exp.getId());
      break;

    case MG_OPER_CALL:
      buffer.append("Call program");
      break;

    case MG_OPER_SERVER:
      buffer.append("Run server-side operation");
      break;

    case MG_OPER_RAISE_EVENT:
      buffer.append("Raise Event:");
      _rtEvt.AppendDescription(buffer);

      buffer.append(" (Wait={ " + (getImmediate() ? 'Y' : 'N') + "})");
      break;

    case MG_OPER_BLOCK_ELSE:
      buffer.append("Block Else");
      break;

    case MG_OPER_LOOP:
      buffer.append("Block Loop");
      break;

    default:
      buffer.append("<<Unknown Operation Code {"  + _type + "0}>>");
      break;
    }

  }
  
  /**
   * Gets the arguments list of the operation.
   */
  public ArgumentsList getArgList() {
    return this._argList;
  }
  
  /**
   * Gets the _field
   */
  public Field getReturnValueField() {
    return this._field;
  }
  
  /**
   * Indicate if the current operation is a call of a program or a sub task.
   */
  public boolean getIsLocalCall(){
      return (this.getType() == Operation.MG_OPER_CALL) &&   
          (this.getOperCallMode() == Enums.CallOperationMode.PROGRAM || this.getOperCallMode() == Enums.CallOperationMode.SUB_TASK);
  }
}

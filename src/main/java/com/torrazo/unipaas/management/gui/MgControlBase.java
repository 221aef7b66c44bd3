package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.MgArrayList;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.AdditionalInformationProperty;
import com.torrazo.unipaas.gui.GuiEnums.AutoFit;
import com.torrazo.unipaas.gui.GuiEnums.ControlType;
import com.torrazo.unipaas.gui.GuiEnums.FrameSetStyle;
import com.torrazo.unipaas.gui.GuiEnums.HorizontalScrollBar;
import com.torrazo.unipaas.gui.GuiEnums.ListBoxSelectionMode;
import com.torrazo.unipaas.gui.GuiEnums.MgCheckState;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.unipaas.util.ObjectReference;
import com.torrazo.util.Constants;
import com.torrazo.util.Enums;
import com.torrazo.util.Enums.TableBehaviour;
import com.torrazo.util.IntUtil;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.Assert;

public abstract class MgControlBase extends GuiMgControl implements PropParentInterface {
  
  private ObjectReference sourceTableReference;
  
  public ObjectReference getSourceTableReference() {
    return sourceTableReference;
  }

  public void setSourceTableReference(ObjectReference value) {
    this.sourceTableReference = value;
  }
  private MgFormBase _form;

  protected Field _field;

  private ValidationDetails _vd;

  private boolean _firstRefreshProperties;
  

  protected PropTable _propTab;
  private String _val;

  protected PIC _pic;
  
  private String _range;
  private boolean _rangeChanged;
    
  protected int _ditIdx;
  
  private int _containerDitIdx = -1;
  protected MgControlBase _parentTable;
  protected ArrayList<MgControlBase> _siblingVec;
  
  protected MgArrayList _prevValues; // list of previous values for repeated controls 
  protected MgArrayList _prevIsNulls;
  protected MgArrayList _currReadOnly; // list of current read-only states for repeated controls
  
  protected MgArrayList _choiceDisps;
  protected MgArrayList _orgChoiceDisps;
  protected MgArrayList _choiceLinks;
  protected MgArrayList _choiceNums; // choiceLinks as numbers, not always used
  protected MgArrayList _choiceLayerList;
  private boolean _hasValidItmAndDispVal;

  
  protected int _valExpId;
  protected boolean _isNull;
  private String _picStr;
  private String _prevPicExpResult;
  private boolean _picExpExists;
  private boolean _dataCtrl;
  private boolean _isMultiline;
  protected boolean _isTextArea;
  private boolean KeyStrokeOn;
  private boolean ModifiedByUser;
  private boolean InControl;
  private boolean TmpEditorIsShow;

  private boolean RefreshOnVisible;

  protected Field _nodeIdField;
  protected Field _nodeParentIdField;

  private int _id = -1;

  private int _linkedParentDitIdx = -1; 

  protected boolean _interactiveUpdate;
  
  private String _rtfVal = "";
  
  // dcVal and table management
  private int  _dcValId = -2;
  protected MgArrayList _dcTableRefs;

  private String[] prevValueList = null;
  private String[] prevDispList = null;

  private ArrayList<MgControlBase> _linkedControls = new ArrayList<MgControlBase>();

  public final boolean getKeyStrokeOn()
  {
    return KeyStrokeOn;
  }

  public final void setKeyStrokeOn(boolean value)
  {
    KeyStrokeOn = value;
  }

  public final boolean getModifiedByUser()
  {
    return ModifiedByUser;
  }

  public final void setModifiedByUser(boolean value)
  {
    ModifiedByUser = value;
  }
  
  protected MgControlBase() {
    _firstRefreshProperties = true;
  }

  protected MgControlBase(GuiEnums.ControlType type_, MgFormBase parentMgForm, int parentControl_) throws Exception {
    this();
    initReferences(parentMgForm);

    setType(type_);

    this._containerDitIdx = parentControl_;
    this._linkedParentDitIdx = parentControl_;
    this._propTab = new PropTable(this);
    this.createArrays();    
  }

  protected final void setForm(MgFormBase value) {
    _form = value;
    // Once _form is set update _guiMgForm as well
    setguiMgForm(_form);
  }

  public final int getId()
  {
    return _id;
  }
  
  public final boolean getRefreshOnVisible()
  {
    return RefreshOnVisible;
  }

  public final void setRefreshOnVisible(boolean value)
  {
     RefreshOnVisible = value;
  }

  public final boolean getTmpEditorIsShow(){
    return TmpEditorIsShow;
  }

  public final void setTmpEditorIsShow(boolean value){
    TmpEditorIsShow = value;
  }
  public final boolean getInControl(){
    return InControl;
  }

  public final void setInControl(boolean value){
    InControl = value;
  }

  @Override
  public boolean checkIfExistProp(int propId){
    boolean exist = false;
    if (_propTab != null) {
      Property prop = _propTab.getPropById(propId);
      if (prop != null) {
        exist = true;
      }
      else{
        exist = false;
      }
    }
    return exist;
  }

  @Override
  public Property getProp(int propId){
    Property prop = null;
    if (_propTab != null) {
      prop = _propTab.getPropById(propId);
      if (prop == null) {
        try {
          prop = PropDefaults.getDefaultProp(propId, 'C', this);  
            if (prop != null) {
              _propTab.addProp(prop, false);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
      }
    }  
    return prop;
  }
  
  public Property GetComputedProperty(int propId){
    Property prop = null;
    if (_propTab != null) {
      prop = _propTab.getPropById(propId);
    }
    return prop;
  }

  public int getHelpIndex() throws NumberFormatException, Exception {
    int hlpIndex = -1;
    if (_propTab != null) {
      Property prop = _propTab.getPropById(PropInterface.PROP_TYPE_HELP_SCR);
      if (prop != null) {     
        hlpIndex = Integer.parseInt(prop.getValue());
      }
    }
    return hlpIndex;
  }

  @Override
  public MgFormBase getForm() {
    return _form;
  }

  @Override
  public int getCompIdx() {
    return getTask().getCompIdx();
  }

  @Override
  public boolean IsFirstRefreshOfProps() {
    return _firstRefreshProperties;
  }
  
  @Override
  public String EvaluateExpression(int expId, StorageAttribute resType, int length, boolean contentTypeUnicode,
      StorageAttribute resCellType, boolean alwaysEvaluate, RefObject<Boolean> refWasEvaluated) throws Exception {
    return getTask().EvaluateExpression(expId, resType, length, contentTypeUnicode, resCellType, alwaysEvaluate, refWasEvaluated);
  }

  private void initReferences(MgFormBase mgForm) {
    setForm(mgForm);
  }

  protected void createArrays() throws Exception {
    if (_firstRefreshProperties) {
      if (SupportsDataSource()) {
        _dcTableRefs = new MgArrayList();
      }
      _prevValues      = new MgArrayList();
      _currReadOnly    = new MgArrayList();
      _choiceDisps     = new MgArrayList();
      _orgChoiceDisps  = new MgArrayList();
      _choiceLinks     = new MgArrayList();
      _choiceNums      = new MgArrayList();
      _prevIsNulls     = new MgArrayList();
      _choiceLayerList = new MgArrayList();
      
      if (!getIsRepeatable()) {
        updateArrays(1);
      }
    }
  }

  public void SetFocus(final MgControlBase ctrl, int line, boolean refreshPrompt) {
    if (refreshPrompt) {
      ctrl.refreshPrompt();
    }
    try {
      Manager.setFocus(ctrl, line);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateArrays(int newSize) throws Exception {
    _prevValues.setSize(newSize);
    _prevIsNulls.setSize(newSize);
    _currReadOnly.setSize(newSize);
    _choiceDisps.setSize(newSize);
    _orgChoiceDisps.setSize(newSize);
    _choiceLinks.setSize(newSize);
    _choiceLayerList.setSize(newSize);
    _choiceNums.setSize(newSize);
    if (SupportsDataSource()) {
      _dcTableRefs.setSize(newSize);
    }

    _propTab.updatePrevValueArray(newSize); 
  }

  public void fillData(MgFormBase mgForm, int ditIdx) throws Exception {
    if (getForm() == null) {
      initReferences(mgForm);
    }
    this._ditIdx = ditIdx;

    while (initInnerObjects (Manager.getParser ().getNextTag())){}

    if (isRichEditControl() && (_dataType != StorageAttribute.NONE))
      _picStr = "";

    if ((_picStr != null) && (_dataType != StorageAttribute.NONE)) {
      setPIC(_picStr);
    } else {
      // The following control types have no datatype or picture string
      // programmed
      switch (getType()) {
        case CTRL_TYPE_BUTTON:
        case CTRL_TYPE_IMAGE: 
        case CTRL_TYPE_BROWSER: if (_dataType == StorageAttribute.NONE) {
          _dataType = StorageAttribute.ALPHA;
        } break;
        case CTRL_TYPE_GROUP:
        case CTRL_TYPE_TABLE:
        case CTRL_TYPE_COLUMN:
        case CTRL_TYPE_SUBFORM:
        case CTRL_TYPE_FRAME_SET:
        case CTRL_TYPE_CONTAINER:
        case CTRL_TYPE_FRAME_FORM:
        case CTRL_TYPE_RICH_TEXT:
        case CTRL_TYPE_LINE:
        case CTRL_TYPE_DOTNET:
          break;
        default:
          Events.writeExceptionToLog(String.format(
              "in MgControlBase.fillData(): missing datatype or picture string for control: %s", this.getName()));
      } // switch
    } // else

    if (isTableControl()) {
      getForm().setTableCtrl(this);
    } else if (isTreeControl()) {
      getForm().setTreeCtrl(this);
    }
    createArrays();
    
    if (isContainerControl()) {
      getForm().setContainerCtrl(this);
    }
    
    if (isFrameFormControl()) {
      getForm().setFrameFormCtrl(this);      
    }
  }

  /**
   * Initialize inner objects, if any exist.
   * @param foundTagName
   * @return True if the object was initialized successfully, otherwise false.
   * @throws Exception 
   */
  protected boolean initInnerObjects (String foundTagName) throws Exception {
    boolean found = false;
    if (foundTagName != null) {
      if (foundTagName.equals("prop")) {
        if (_propTab == null) {
          _propTab = new PropTable(this);
        }       
        _propTab.fillData(this, 'C');
        Property prop = getProp(PropInterface.PROP_TYPE_MULTILINE);
        if (prop != null)
        {
          this._isMultiline=prop.getValueBoolean();
          
        }
      } else if (foundTagName.equals("control")) {
        parseAttributes();
      } else if (foundTagName.equals ("SourceTable")) {
        parseSourceTable();
      } else if (foundTagName.equals("/control")) {
        Manager.getParser().setCurrIndex2EndOfTag();
        return found;
      } else {
        Events
            .writeExceptionToLog(String
                .format(
                    "There is no such tag in Control. Insert else if to MgControlBase.initInnerObjects for %s",
                    foundTagName));
              return found;
      }
      found = true;
    }
    return found;
  } // initInnerObjects


  void parseSourceTable () throws UnsupportedEncodingException {
    XmlParser parser = Manager.getParser();
    parser.setCurrIndex2EndOfTag();
    String objRefStr =  parser.readToEndOfCurrentElement();
    ObjectReference objRef = ObjectReference.FromXML(objRefStr.trim());
    this.sourceTableReference = objRef;
    parser.setCurrIndex2EndOfTag();
  }


  private void parseAttributes() throws Exception {
    int j;
    // get the end of the control tag
    int endContext = Manager.getParser().getXMLdata().indexOf(">", Manager.getParser().getCurrIndex());
    if ((endContext != -1) && (endContext < Manager.getParser().getXMLdata().length())) {
      String tag = Manager.getParser().getXMLsubstring(endContext);
      Manager.getParser().add2CurrIndex(tag.indexOf("control") + "control".length());
      
      ArrayList<String> tokensVector = XmlParser.getTokens(Manager.getParser().getXMLsubstring(endContext), "\"");
      for (j = 0; j < tokensVector.size(); j += 2) { // handle pairs
        String attribute = tokensVector.get(j); // get pair name
        String valueStr = tokensVector.get(j + 1); // get next token value
        SetAttribute(attribute, valueStr);
      }
      
      XmlParser parser = Manager.getParser();
      parser.setCurrIndex(++endContext);
    }
    else {
      Events.writeExceptionToLog("in MgControlBase.FillName() out of string bounds");
    }
  }

  
  protected boolean SetAttribute(String attribute, String valueStr) {
    boolean isTagProcessed = true;
        
    if (attribute.equals("type")) {
      setType(GuiEnums.ControlType.forValue(valueStr.charAt(0)));
    } else if (attribute.equals("data_ctrl")) {
        _dataCtrl = XmlParser.getBoolean(valueStr);
    } else if (attribute.equals("text_area")) {
        _isTextArea = XmlParser.getBoolean(valueStr);
    } else if (attribute.equals("linked_parent")) {
        setLinkedParentIdx(XmlParser.getInt(valueStr));
    } else if (attribute.equals("container")) {
        setContainer(XmlParser.getInt(valueStr));
    } else if (attribute.equals("id")) {
        _id = XmlParser.getInt(valueStr);
    } else {
      isTagProcessed = false;
    }
    return isTagProcessed;
  }

  public void setImage(String fileName) {
    if (fileName == null)
      fileName = "";

    Property imageStyleProp = getProp(PropInterface.PROP_TYPE_IMAGE_STYLE);

    fileName = Events.translateLogicalName(fileName);
    
    Property loadImageFrom = getProp(PropInterface.PROP_TYPE_LOAD_IMAGE_FROM);
    String s;
    try {
      s = (loadImageFrom == null || loadImageFrom.getValueInt() == Enums.ExecOn.SERVER.getValue())
          ? Events.GetLocalFileName(fileName, getForm().getTask())
          : fileName;

      // Add the command to the queue of commands in the UI thread, which
      // will cause the actual conversion and displaying of the image:
      Commands.addAsync(GuiEnums.CommandType.PROP_SET_IMAGE_FILE_NAME,
          this, getDisplayLine(false), s, imageStyleProp.getValueInt());
    } catch (Exception e) {
      Logger.getInstance().writeExceptionToLog(e);
    } // catch
  }
  
  public void setMobileImageListFileName(String fileName) throws Exception {
    if (fileName == null)
      fileName = "";

    fileName = Events.translateLogicalName(fileName);
    
    String s;
    s = (!fileName.startsWith("@")) 
        ? Events.GetLocalFileName(fileName, getForm().getTask())
        : fileName;   
    
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME, this, getDisplayLine(false), s, getForm().PBImagesNumber);
  }
  
  private void setContainer(int containerIdx) {
    this._containerDitIdx = containerIdx;
    // set table property in columns\buttons etc...
    MgControlBase container = null;
    if (_containerDitIdx != -1) {
      container = getForm().getCtrl(_containerDitIdx);
    }
    if (container != null && container.getType() == GuiEnums.ControlType.CTRL_TYPE_TABLE) {
      this._parentTable = container;
    }
    setIsRepeatable(_parentTable != null && !isColumnControl());
  }

  protected ArrayList<MgControlBase> getLinkedControls() {
    return _linkedControls;
  }

  /**
   * @return true if array - control is repeatable or is part of 'per Tree line' functionality
   */
  public boolean isRepeatableOrTree() {
    return getIsRepeatable() || isTreeControl();
  }
  
  public int getDisplayLine(boolean useLineForTree) {
    int line = 0;
    if (getIsRepeatable() || (useLineForTree && isTreeControl())) {
      line = getForm().getDisplayLine();
    }
    return line;
  }

  public boolean isTextOrTreeEdit() {
    return isTextControl() || isRichEditControl() || (isTreeControl() && getTask().isStateEnabled(Constants.ACT_STT_TREE_EDITING));
  }

  public boolean isVisible() throws Exception {
    boolean result = checkProp(PropInterface.PROP_TYPE_VISIBLE, true);
    if (result) {
      result = isParentPropValue(PropInterface.PROP_TYPE_VISIBLE);
    }
    return result;
  }

  public boolean isModifiable() throws Exception 
  {
    boolean modifiable = GetComputedBooleanProperty(PropInterface.PROP_TYPE_MODIFIABLE, true);
  
    boolean taskInQuery = getTask().getMode()=='E';
    boolean modifyInQuery = GetComputedBooleanProperty(PropInterface.PROP_TYPE_MODIFY_IN_QUERY, false);
  
    boolean result;
    if (modifiable)
    {
      if (!taskInQuery || modifyInQuery) 
        result = true;
      else
        result = false;
    }else
      result = false;
  
    if (result && _field != null)
    {
      if (!_field.DbModifiable() && getTask().getMode() != 'C')
        result = false;
      else
        result = true;
    }
  
    return result;
  }

  public boolean isMultiline() {    
    return _isMultiline;    
  }

  public Task getTask() {
    return getForm().getTask();
  }

  protected DcValues getDcVals()
  {
    DataView dataview = getTask().DataView();
    DcValues dcv = null;
  
    if (_dcValId == -2) {
    
      if (_dataType == StorageAttribute.BLOB_VECTOR )
        dcv =  dataview.getEmptyChoiceForVectors();
      else 
        dcv = dataview.getEmptyChoice(); 
    } else if (_dcValId > -1) {
      
      dcv = dataview.getDcValues(_dcValId); 
    } 
      
    return dcv;
  }

  public boolean getPrevIsNull() {    
    int line = getDisplayLine(true);
    Boolean curr;

    Object currObj = _prevIsNulls.get(line);
    if (currObj == null) {
      curr = false;
      _prevIsNulls.set(line, curr);
    } else {
      curr = (Boolean) currObj;
    }
    return curr;
  }

  protected void setPrevIsNull(boolean newValue) {
    _prevIsNulls.set(getDisplayLine(true), newValue); 
  }

  /**
   * @param picStr
   */
  public void setPIC(String picStr) {
    if (isButton()) {
      // this is translatableString for setTitle only.
      // image button hide text.
      _picStr = IsImageButton() ? "261" : Events.Translate(picStr);
    } else {
      _picStr = picStr;
    }
    _pic = new PIC(_picStr, _dataType, getTask().getCompIdx());

    if (_dataCtrl && _picStr.indexOf( 'H') > -1)
      _pic.setHebrew();
  }

  public PIC getPIC()
  {
    return this._pic;
  }
  
  public boolean getisNull() {
    return _isNull;
  }

  public void setisNull(boolean isnull) {
    _isNull = isnull;
  }

  public Field getNodeIdField()
  {
    return _nodeIdField;
  }

  /**
   * @return _containerDitIdx != -1 ? form.getCtrl(_containerDitIdx) : subform control or form
   */
  public Object getParent() {
    Object form = getForm();
    if (_containerDitIdx != -1) {
      form = getForm().getCtrl(_containerDitIdx);
    } else if (getForm().isSubForm()) {
      form = getForm().getSubFormCtrl();
    }
    return form;
  }

  /**
   * @return field
   */
  public Field getField() {
    return _field;
  }

  /**
   * @param field
   */
  public void setField(Field field) {
    _field = field;
    if (field != null)
      _field.setControl(this);
  }

  /**
   * @param fieldStrID
   */
  public void setField(String fieldStrID) throws Exception {

    Field returnField = getFieldByValueStr(fieldStrID);
    if (returnField == null) {
      throw new Exception("in MgControlBase.setField(): illegal field identifier: " + fieldStrID);
    } else {
      _field = returnField;
      _field.setControl(this);
    }
  }

  /**
   * Sets control data type.
   * @param dataType
   */
  public void setDataType(StorageAttribute dataType) {
    // HOLD: for fields we create Memo but for tools we create Alpha
    // later, GUI can use only Alpha.
    // there is no way to difference.
    // so convert memo to Alpha here.
    this._dataType = dataType == StorageAttribute.MEMO ? StorageAttribute.ALPHA : dataType;
  }

  /**
   * Sets control picture.
   * @param format
   */
  public void setPicStr(String format, int expId) {
    _picStr = format;
    if (expId > 0)
      _picExpExists = true;
  }

  /**
   * Sets control range.
   * @param newRange
   */
  public void setRange(String newRange) {
    _range = newRange;
    _vd = null;
  }

  /**
   * Sets control valexp.
   * @param aValExpId
   */
  public void setValExp(int aValExpId) {
    _valExpId = aValExpId;
  }
 
  

  /**
   * When a literal needs to be transformed into editable control, we need to
   * use default value of datatype. This is done in order to visually hide the
   * PIC, when the typed literal is not accord it
   * 
   *  int=>0
   *  date=>00/00/00
   *  bool=>false
   */
  public String getDefaultValueForEdit() {
    return FieldDef.getMagicDefaultValue(this._dataType);
  }
  
  public ValidationDetails buildCopyPicture(String oldVal, String newVal) {
    ValidationDetails copyVD;
    if (isTableControl() || isColumnControl()) {
      copyVD = null;
    } else {
      copyVD = getCopyOfVD();      
      copyVD.setValue(newVal);
      copyVD.setOldValue(oldVal);
    }
    return copyVD;
  }

  private ValidationDetails getCopyOfVD() {
    return _vd == null ? new ValidationDetails(_val, _val, _range, _pic, this) : new ValidationDetails(_vd);
  }

  /**
   * @param valueStr
   * @return
   */
  private Field getFieldByValueStr(String valueStr) {
    return (Field) getTask().getFieldByValueStr(valueStr);
  }

  /**
   * @param valueStr
   */
  public void setNodeId(String valueStr) throws Exception {
    Field returnField = getFieldByValueStr(valueStr);
    if (returnField == null) {
      throw new Exception("in MgControlBase.setNodeId(): illegal nodeIdfield identifier: " + valueStr);
    } else {
      _nodeIdField  = returnField;  
    }
  }

  /**
   * @param valueStr
   */
  public void setNodeParentId(String valueStr) throws Exception {
    Field returnField = getFieldByValueStr(valueStr);
    if (returnField == null) {
      throw new Exception("in MgControlBase.setNodeId(): illegal parentNodeIdfield identifier: " + valueStr);
    } else {
      _nodeParentIdField  = returnField;  
    }
  }

  /**
   * @return
   */
  public boolean hasContainer() {
    return _containerDitIdx != -1;
  }

  public PIC computePIC(String picExpResult)
  {    
    String picResult;
    if (picExpResult!=null && isButton())
      picResult=Events.Translate(picExpResult);
    else
      picResult=picExpResult;
      
    if (_prevPicExpResult == null || !_prevPicExpResult.equals(picResult))
    {
      
      _pic = new PIC(picResult, _dataType, getTask().getCompIdx());
      _prevPicExpResult = picResult;
    }
    return _pic;
  }

  
  public int[] getCurrentIndexOfChoice() {

    int[] selectedIndice = new int[] { -1 };
    String val = getValue();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(val)) {
      String[] indice = val.split(",");
      selectedIndice = new int[indice.length];
      for (int iCtr = 0; iCtr < indice.length; iCtr++) {
        int idx = Integer.parseInt(indice[iCtr]);
        if (idx < 0) {
          idx = -1;
        }
        selectedIndice[iCtr] = idx;
      }
      return selectedIndice;
    }
    return selectedIndice;
  }
  
  public boolean IsMultipleSelectionListBox() throws Exception {

    boolean isMultiSelectListBox = false;
    if (isListBox()) {
      Property prop = getProp( PropInterface.PROP_TYPE_SELECTION_MODE);
      if (prop != null) {
      if (prop.getValueInt() == ListBoxSelectionMode.MULTIPLE.getValue())
        isMultiSelectListBox = true;
      else
        isMultiSelectListBox = false;
      }
    }
    return isMultiSelectListBox;
  }

  public boolean supportsDataSource() {
    return isSelectionCtrl() || isTabControl() || isRadio();
  }
  
  /**
   * @param mgVal
   * @return
   * @throws Exception
   */
  private int[] getIndexOfChoice(String mgVal,int line, boolean isNull) throws Exception {
    boolean splitCommaSeperatedVals;
    if (IsMultipleSelectionListBox() ) {
      splitCommaSeperatedVals = true;
    }else {
      splitCommaSeperatedVals = false;
    }
      
    computeChoice(line);

    boolean z=(getField() != null && getField().getType() == StorageAttribute.BLOB_VECTOR);
    
    return getDcVals().getIndexOf(mgVal, 
                                          z,
                                          isNull, 
                                          (String[]) _choiceLinks.get(line),
                                          (NUM_TYPE[]) _choiceNums.get(line),splitCommaSeperatedVals);
  }

  public boolean hasDispVals(int line)
  {
    String[] choice = getDispVals(line, false);
  
    return 
        getProp(PropInterface.PROP_TYPE_DISPLAY_LIST) != null && (choice != null && choice.length > 0);
  }

  public String[] getDispVals(int line, boolean execComputeChoice) {
    if (execComputeChoice) {
      computeChoice(line);
    }
    return isTabControl() ? (String[]) _orgChoiceDisps.get(line) /*original order*/ : (String[]) _choiceDisps.get(line);
  }
  
  public int getMaxDisplayItems()
  {
    int maxLayer = ((String[])_choiceLayerList.get(0)).length; 
    if(maxLayer == 0)
    {
        String[] dispValsSrcData = getDcVals().getDispVals();
        maxLayer = ((String[]) _choiceDisps.get(0)).length;
        
        if (dispValsSrcData != null)
          maxLayer += dispValsSrcData.length;
    }
    return maxLayer;
  }
  
  private void emptyChoice(int line) {
    String[] emptyStr = new String[0];
    _choiceDisps.set(line, emptyStr);
    _orgChoiceDisps.set(line, emptyStr);
    _choiceLinks.set(line, emptyStr);
    _choiceLayerList.set(line, emptyStr);
  }
  
  private void computeChoice(int line) {
    String[] fromHelp = new String[] {
                                                                // Special help strings:
                                   "\\\\",                      // \\ - backslash
                                   "\\-",                       // \\ - '-'
                                   "\\,"                        // \\ - ','
                                                     };
    String[] toHelp =   new String[] {
                                   "XX",
                                   "XX",
                                   "XX"
                                                     };
    Task task = getTask();
    DataView dataview = task.DataView();
    DcValues dcv = dataview.getDcValues(_dcValId);
    int currDcId = getDcRef();
    String choiceDispStr = null;
    String choiceLinkStr="";
    boolean optionsValid = true;
    int trimToLength = -1;
    
    
    try {

        boolean isItemsListTreatedAsDisplayList = false;
      // calling with _choiceLinks==null results in recompute
       if (_choiceLinks.get(line) == null || (isDataCtrl() &&  currDcId != _dcValId)) {

        String[] tableVals;
        
        tableVals = dcv.getDispVals();

        Property dispProp = getProp(PropInterface.PROP_TYPE_DISPLAY_LIST);
        Property linkProp = getProp(PropInterface.PROP_TYPE_LABEL);

        if (dispProp != null) {
          choiceDispStr = dispProp.getValue(); // choice disps
        }
        if (linkProp != null) {
          choiceLinkStr = linkProp.getValue(); // choice links
        }

        if (choiceLinkStr == null || StrUtil.rtrim(choiceLinkStr).length() == 0) {
          choiceLinkStr = "";
        }

        if ((choiceDispStr == null || StrUtil.rtrim(choiceDispStr).length() == 0)) {
          if (isDataCtrl() && (tableVals != null) && (tableVals.length != 0)) {
            choiceDispStr = "";
            choiceLinkStr = choiceDispStr;
          } else {
            choiceDispStr = choiceLinkStr;
          }
          isItemsListTreatedAsDisplayList = true; 
        } // if

       if (_dataType == StorageAttribute.NUMERIC) {   	     
         choiceLinkStr = StrUtil.searchAndReplace(choiceLinkStr, "\\-", "-");  
       }
       
        String helpStr = StrUtil.searchAndReplace(choiceLinkStr, fromHelp, toHelp);

        String[] sTok = StrUtil.tokenize(helpStr, ",");

        int linkSize;
        
        if (helpStr.equals(""))
          linkSize = 0;
        else
          linkSize = sTok.length;

        String helpStrDisp = StrUtil.searchAndReplace(choiceDispStr, fromHelp, toHelp);
        sTok = StrUtil.tokenize(helpStrDisp, ",");

        int displaySize;
        
        if (helpStrDisp.equals(""))
          displaySize = 0;
        else
          displaySize = sTok.length;

        // Display and link should have the same number of items, unless display is empty
        if (linkSize != displaySize && displaySize != 0) {
          String error="The number of items in the items list and display list does not match";
           if (getName()!=null && getName().length()>0 )
             error+=" for control: "+getName();
          Events.writeErrorToLog(error);
          choiceDispStr = choiceLinkStr;
          isItemsListTreatedAsDisplayList = true;
        }

        int size = linkSize;

        String[] choiceLink = new String[size];
        _choiceLinks.set(line, choiceLink);
        if (_dataType == StorageAttribute.NUMERIC || _dataType == StorageAttribute.DATE
            || _dataType == StorageAttribute.TIME) {

          _choiceNums.set(line, new NUM_TYPE[size]);
        }

        //orgChoiceDisp is original choic disp exclude the table-links
        //choiceDisp is original choic disp exclude the table-links and ordered with layer list.
        
        String[] orgChoiceDisp = initDisplayValueFromString(choiceDispStr, true, !isItemsListTreatedAsDisplayList);
        _orgChoiceDisps.set(line, orgChoiceDisp);
        
        String[] choiceDisp = initDisplayValueFromString(choiceDispStr, true, !isItemsListTreatedAsDisplayList);
        _choiceDisps.set(line, choiceDisp);


        if (getField() != null) {
          trimToLength = getField().getSize();
        }

        int currPos = 0;
        String token;
        String helpToken;
        for (int i = 0; i < size && optionsValid == true; i++) {

          int nextPos = currPos;

          nextPos = helpStr.indexOf(',', nextPos);

          if (nextPos == currPos) {
            token = "";
            helpToken = "";
          } else if (nextPos == -1) {
            token = choiceLinkStr.substring(currPos);
            helpToken = helpStr.substring(currPos);
          } else {
            token = choiceLinkStr.substring(currPos, nextPos);
            helpToken = helpStr.substring(currPos, nextPos);
          }
          currPos = nextPos + 1;

          switch (_dataType) {
            case ALPHA:
            case MEMO:
            case BLOB_VECTOR:
            case UNICODE:
              token = StrUtil.ltrim(token);
              helpToken = StrUtil.ltrim(helpToken);
              if (helpToken.indexOf('\\') >= 0) {
                StringBuilder tokenBuffer = new StringBuilder();
                for (int tokenPos = 0; tokenPos < helpToken.length(); tokenPos++) {
                  if (helpToken.charAt(tokenPos) != '\\') // Here we assume that
                                                            // the help string
                                                            // and the token
                                                            // strings match !!!
                    tokenBuffer.append(token.charAt(tokenPos));
                  else if (tokenPos == (helpToken.length() - 1))
                    tokenBuffer.append(' ');
                }
                token = tokenBuffer.toString();
              }

              token = StrUtil.makePrintableTokens(token, '\u0005');

              if (isSelectionCtrl() || isTabControl()) {
                token = removeAcclCharFromOptions(new StringBuilder(token)); //double && leads to a single & char as option.
              }

              if (trimToLength != -1 && token.length() > trimToLength) {
                token = token.substring(0, trimToLength);
              }
              choiceLink[i] = token;
              break;
            case NUMERIC:
            case DATE:
            case TIME: {
              PIC picture = PIC.buildPicture(_dataType, token, task.getCompIdx());
              optionsValid = optionIsValid( token);
              choiceLink[i] = DisplayConvertor.getInstance().disp2mg(token.trim(), choiceLinkStr, picture, task.getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);

              (((NUM_TYPE[]) _choiceNums.get(line)))[i] = new NUM_TYPE(choiceLink[i]);
            }
              break;
            case BOOLEAN:
              choiceLink[i] = Integer.toString(1 - i);
              break;
            default:
              break;
          }
        }
        if (!optionsValid) {
          emptyChoice(line);      
        }
      } // choicelinks==null
    } // try
    catch (Exception e) {
      optionsValid = false;
      emptyChoice(line);
    }
    _hasValidItmAndDispVal = optionsValid;

  } // ComputeChoice

  public MgFormBase getTopMostForm() {
    return getForm().getTopMostForm();
  }

  private void setUrl() {
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_URL, this, 0, _val, 0);
  }
  
  public void processComboDroppingdown(int line) throws Exception {

    if ( isParkable (true, false)
        && getDisplayLine (true) == line
        && isModifiable ())
    {
      Commands.addAsync(GuiEnums.CommandType.COMBO_DROP_DOWN, this, line, false);
      Commands.beginInvoke ();
    }
  }

  public void processDatePickerOpen(int line) throws Exception
  {
    Commands.addAsync(GuiEnums.CommandType.DATE_PICKER_OPEN,this, line, 
                      false);
    Commands.beginInvoke ();    
  }
  
  public void processEditDialogOpen(int line) throws Exception {
    Commands.addAsync(GuiEnums.CommandType.EDIT_DIALOG_OPEN,this, line, 
        false);
    Commands.beginInvoke ();
  }
  
  public String getMgValue() throws Exception{
    return getMgValue(getValue());
  }

  public String getMgValue(String dispVal) throws Exception{

    String mgVal;

    if (isCheckBox()) {
      mgVal = dispVal;
    }
    else if (isSelectionCtrl() || isTabControl() ||  isRadio())
    {
      int line = getDisplayLine(true);
      
      if (line < 0) {
        line = 0;
      }
          
      if ("".equals(dispVal))
      {
        mgVal = dispVal;
      }
      else
      {
        mgVal = getLinkValue(dispVal, line);
      }
      
      if (mgVal == null)
      {
        if (_field != null)
          mgVal=_field.getValue (true);
        else if (_valExpId > 0)
        {
          boolean wasEvaluated = false;
          RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(wasEvaluated);
          mgVal = EvaluateExpression(_valExpId, _dataType,_pic.getSize(), true, StorageAttribute.SKIP, false, refWasEvaluated);
        }
      }
    }
    else // types treated like Pic
    {
      char contentType;
      if (_field != null)
        contentType = _field.getContentType();
      else
        contentType = BlobType.CONTENT_TYPE_UNKNOWN;
          
      mgVal = DisplayConvertor.getInstance().disp2mg(dispVal, _range, _pic, getTask().getCompIdx(), contentType);
    }
    return mgVal;
  } // getMgValue


  

  
  private String getLinkValue(String selectedIndice, int line) {
    int size = 0;
    String temp = "";
    computeChoice(line);
    
    String[] choiceLink = (String[]) _choiceLinks.get(line);
    if (choiceLink != null)
      size =  choiceLink.length;
    
    int[] linkIndice = getLinkIdxFromLayer(Misc.GetIntArray(selectedIndice));
    
    String result;
    DcValues dcv;

    for (int idx : linkIndice) {

      // The link index might be for a table-link.
      if (idx >= size) {
        dcv = getDcVals();
        result = dcv.getLinkValue(idx - size);
      } else if (idx >= 0 && idx < choiceLink.length) {
        result = choiceLink[idx];
      } else{ 
        result = "";
      }

      if (temp.length() > 0) {
        temp += ",";
      }
      temp += result;
    }

    result = temp;
    if (_dataType == StorageAttribute.BLOB_VECTOR) {
      String[] selectedValues = result.split(",");
      VectorType vec = new VectorType(getField());

      for (int indx = 0; indx < selectedValues.length; indx++) {
        vec.setVecCell(indx + 1, selectedValues[indx], selectedValues[indx] == null);   
      }      
      result = vec.toString();
    }

    if (result.equals("")) {
      result = null;
    }
    return result;
  }
  
  private void setText()
  {
    assert (Misc.isWorkThread());
    int line = getDisplayLine(true);
    
    String mlsTranslatedValue = _val ;
    if (isButton()) 
      mlsTranslatedValue = Events.Translate(_val);
    
    if (_field == null) 
      Commands.addAsync(GuiEnums.CommandType.PROP_SET_TEXT, this, line, mlsTranslatedValue, 0);
      else 
      try {
          Commands.addAsync(GuiEnums.CommandType.PROP_SET_TEXT, this, line, mlsTranslatedValue, _field.getValue (false));
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  /**
   * @param newRtfVal
   */
  private void setRtfval(String newRtfVal) {
    _rtfVal = newRtfVal;
    
  }

  private void setRadioChecked(int radioLine) {
    if (_siblingVec != null && radioLine >= 0) {
      for (int i = 0; i < _siblingVec.size(); i++) {
        _siblingVec.get(i).setChecked(-1, "0");
      }
    }
    setChecked(radioLine, "1");
    
    if (radioLine != -999999)
      setControlToFocus();
  }

  private void setChecked(int lineInRadio, String mgVal) {
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_CHECKED, this, getDisplayLine(false), lineInRadio, DisplayConvertor.toBoolean(mgVal));
    Commands.beginInvoke();

  }

  public void setControlToFocus() {
    if (getField() != null) {     
      getField().setControlToFocus(this);
    } 
  }

  /**
   * Set image to image control.
   */
  public void setImage() {
    String newVal= _val;
    if (newVal == null)
      newVal = "";
    
    Property imageStyleProp = getProp(PropInterface.PROP_TYPE_IMAGE_STYLE);
    if (getDataType() == StorageAttribute.BLOB) {
      try {
        Commands.addAsync(GuiEnums.CommandType.PROP_SET_IMAGE_DATA, this, getDisplayLine(false), BlobType.getBytes(newVal), imageStyleProp.getValueInt());
      } catch (Exception e) {
        Logger.getInstance().writeExceptionToLog(e);
      }
    } else {
      setImage(newVal);
    }
  }

  private void setCheckBoxValue(int line, String mgVal) throws Exception {
    MgCheckState state = MgCheckState.UNCHECKED;
    Boolean IsThreeStates = checkProp(PropInterface.PROP_TYPE_THREE_STATES, false); 
    MgCheckState checkState;
     
    if(IsThreeStates && _isNull){
      checkState = MgCheckState.INDETERMINATE;  
    }
    else{
      if ( DisplayConvertor.toBoolean(mgVal)){
        checkState = MgCheckState.CHECKED;
      } 
      else{
        checkState = MgCheckState.UNCHECKED;
      } 
    }
    
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_CHECK_BOX_CHECKED, this, line, checkState);
    Commands.beginInvoke();
    }
  
  /**
   * @param line
   * @param valueChanged
   * @return
   * @throws Exception
   */
  private boolean refreshAndSetItemListByDataSource (int line, boolean valueChanged)
                                                     throws Exception {
    int currDcId;
    
    if (SupportsDataSource()) {
      
      currDcId = getDcRef();
      
      if (_rangeChanged) 
        valueChanged = true;
      _rangeChanged = false;

      // if source dataview is changed we should update item list
      if ( (isDataCtrl() && currDcId != _dcValId)) {
        valueChanged=true;
        refreshAndSetItemsList(line, true);
        setDcRef(_dcValId);
      }
    }
    
    return valueChanged;
  }
  
  /**
   * @param dcId
   */ 
  public void setDcRef(int dcId) {
    _dcTableRefs.set(getDcLineNum(), dcId);
  }

  /**
   * @return
   */
  public String getValue() {
    return this._val;
  }

  /**
   * @param url
   * @throws Exception 
   */
  public void setImageList(String url) throws Exception {
    
    if(url == null)
      url = "";
     
    url = Events.translateLogicalName(url);
    
    String s = (!url.startsWith("@")) 
                ? Events.GetLocalFileName(url, getForm().getTask())
                : url;    
    
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_IMAGE_LIST, this, getDisplayLine(false), s, getForm().PBImagesNumber);  
  }

  // Updates the given boolean property on this control (taking the parents' values into account)
  // and propagates it to the linked children.
  public void updatePropertyLogicNesting(int propId, GuiEnums.CommandType commandType, boolean val, boolean updateThis) throws Exception {
    boolean falseValue = false;
    if (val && haveToCheckParentValue()) {
      val = isParentPropValue(propId);

    }

    // Special handling for visibility of a subform
    if (val && isSubform() && (commandType == GuiEnums.CommandType.PROP_SET_VISIBLE)) {
      updateThis = ShouldUpdateSubform();
      if (ShouldSetSubformInvisible()) {
        val = false;
      }
    }
    if (updateThis) {
      if (commandType == GuiEnums.CommandType.PROP_SET_VISIBLE) {
        Commands.addAsync(commandType, this, this.getDisplayLine(false), val, !IsFirstRefreshOfProps() ? true : falseValue);
      } else {
        Commands.addAsync(commandType, this, this.getDisplayLine(false), val);
      }
    }

    updateChildrenPropValue(propId, commandType, val);
  }

  public boolean ShouldUpdateSubform() {
    return true;
  }

  public boolean ShouldSetSubformInvisible() throws Exception {
    return false;
  }

  public void updateChildrenPropValue(int propId, GuiEnums.CommandType commandType, boolean val) throws Exception {
    if (!isTableControl()) {
      //recurs this property - over the following children:
      for (int i = 0; i < _linkedControls.size(); ++i)
      {
        MgControlBase child = (_linkedControls.get(i));
        if (!child.IsFirstRefreshOfProps()) {
          boolean childValue = child.GetComputedBooleanProperty(propId, true);
          childValue &= val;// identified anding. If one of parents sends false - all sub-tree goes false

          // also need to check if current linked choice is the linkIdx of this control.
          if (childValue) {
            childValue = isChildOnCurrentLayer(child);
          }

          Commands.addAsync(commandType, child, getDisplayLine(false), childValue); // recursion this property value, but taking child self subvalue into account.

          // recursion end:
          child.updateChildrenPropValue(propId, commandType, childValue);

        } // if
      } // for

      if (isSubform()) {
        updateSubformChildrenPropValue(propId, commandType, val);
      }
    }
  }

  /**
   * Does nothing in default implementation and in case there is not subform.
   */
  protected void updateSubformChildrenPropValue(int propId, GuiEnums.CommandType commandType, boolean val) throws Exception {

  }
  
  /**
   * @param child
   * @return
   */
  public boolean isChildOnCurrentLayer(MgControlBase child){
    boolean ret = true; 
    if (isChoiceControl() && !isTabControl()) {
      int parentLayer = 0;
      if(_val != null){
        parentLayer = getCurrentLinkIdx() + 1;
      }

      int childLayer = child.getLayer();
      if (parentLayer != childLayer && childLayer!=0 ) { 
        ret = false;
      }
    }

    return ret;
  }


    protected int getCurrentLinkIdx() {
      int currLinkIdx = 0;
      
      if (isChoiceControl()) {
        int[] currentLayers = getCurrentIndexOfChoice();
        int[] indice = getLinkIdxFromLayer(currentLayers);
        currLinkIdx = indice[0];
      }
      return currLinkIdx;
    }
    
    protected int[] getLayerFromLinkIdx(int[] indice) {
      int idx;
      int[] layers = new int[indice.length];
    
      
      for (int iCtr = 0; iCtr < indice.length; iCtr++) {
        idx = indice[iCtr];
        layers[iCtr] = idx;
        if (this.isTabControl() && idx >= 0) {
            int line = getDisplayLine(false);
            
            if (line < 0) {
              line = 0;
            }

                    
            String[] layerList = (String[])_choiceLayerList.get(line);
            if ((layerList == null) || (layerList.length <= 0))
            {
              // if the tab does not hold a Layer List property then the tab line indexes are the 
              // original line indexes that is also the Layer indexes. 
              continue;
            }
            layers[iCtr] = -1;
      
            for (int StrIndex = 0; StrIndex < layerList.length; StrIndex++) {
                if (layerList[StrIndex].equals(Integer.toString(idx + 1))) {
                    layers[iCtr] = StrIndex;
                    break;
                }
            }
        }
      }
      return layers;
    }

    private int[] getLinkIdxFromLayer(int[] layers) {

      int layer;
      int[] linkIndice = new int[layers.length];
      
      for (int iCtr = 0; iCtr < layers.length; iCtr++) {
        layer = layers[iCtr];
        linkIndice[iCtr] = layer;
      
        if (this.isTabControl()) {
          if (layer < 0) {
            linkIndice[iCtr] = 0; //Select the first 
          } else {
            
            int line = getDisplayLine(false);
            
            if (line < 0) {
              line = 0;
            }
      
            String[] layerList = (String[])_choiceLayerList.get(line);
            if ((layerList == null) || (layerList.length <= 0))
            {
              continue;
            }
      
            if (layer < layerList.length)
                linkIndice[iCtr] = Integer.parseInt(layerList[layer]) - 1;
          }
        }
      }
      return linkIndice;
}

    /**
     * Checks that the given boolean property is true for all linked parents (and for the
     * column of this control, if any) up the hierarchy.
     * @param propId The property to inspect in terms of parent.
     * @return true only if all parents in the hierarchy are set to true in the given property.
     */
      public boolean isParentPropValue(int propId) {
        
        MgControlBase column = getForm().getControlColumn(this);
        MgControlBase parent = getLinkedParent(true);
        
        return parent!=null
            ?  !(parent.GetComputedBooleanProperty(propId,true) &&
                parent.isChildOnCurrentLayer (this) &&
                (column==null || column.GetComputedBooleanProperty(propId,true)) &&
                 parent.isParentPropValue(propId)) ? false : true
            :   true;
    
    }

  /**
   * Returns linked parent control of this control, or the subform control when requested and no
   * linked parent exists.
   * @return linked parent control
   */
  public MgControlBase getLinkedParent(boolean checkSubformFather) {
    return _linkedParentDitIdx != -1 ? getForm().getCtrl(_linkedParentDitIdx) 
                                     : checkSubformFather && getForm().isSubForm() ? getForm().getSubFormCtrl()
                                                                                   : null;
  }

  /**
   * @return
   */
  public boolean getCurrReadOnly() {  
    int line = getDisplayLine(true);
    Boolean curr;

    Object currObj = _currReadOnly.get(line);
    if (currObj == null) {
      curr = false;
      _currReadOnly.set(line, curr);
    } else {
      curr = (Boolean) currObj;
    }
    return curr;
  }

  public boolean isDataCtrl() {
    return _dataCtrl;
  }

  /**
   * @return
   */
  private int getDcRef(){

    int line = getDcLineNum();
    Integer dcId;

    Object dcIdObj = _dcTableRefs.get(getDcLineNum());
    if (dcIdObj == null) {
      dcId = -2;
      _dcTableRefs.set(line, dcId);
    } else {
      dcId = (Integer) dcIdObj;
    }
    return dcId;
  }

  /**
   * @return
   */
  private int getDcLineNum() {
    return getIsRepeatable() ? getForm().getDisplayLine() : 0;
  }

  
  private String removeAcclCharFromOptions(StringBuilder OptionStr)
  {
    if(OptionStr != null)
    {
      int i=0;
      while(i<OptionStr.length())
      {
        if(OptionStr.charAt(i) == '&')
        {
          //in case that you need something like : button1(button&&2) ,
          if (i<OptionStr.length()-1 && OptionStr.charAt(i+1) == '&')
            i++;
          
          OptionStr = OptionStr.delete(i,i+1);
        }
        else
        {
          i++;
        }
      }
    }  
    return (OptionStr!=null?OptionStr.toString() : null);
  }
  
  private boolean optionIsValid(String option){
    boolean isValid = true;
    if (_dataType == StorageAttribute.NUMERIC){
      if(option.length() >0){
        if(!(option.indexOf('0') != -1)) // if choiceDisp hasn't '0' and NUM_TYPE is 0. option is invalid 
        {
          NUM_TYPE convertNum = new NUM_TYPE();
          convertNum.num_4_a_std(option);
          if(convertNum.num_is_zero())
            isValid = false;
        }
      }
    }
    return isValid;
  }

  /*
   * this func used to transform Item list\Display list to string array.
   */
  private String[] initDisplayValueFromString(String    choiceDispStr,
                                              boolean   removeAccelerators,
                                              boolean shouldTrimOptions){
    String[] fromHelp = new String[]
                                   {                   
                                                             // Special help strings:
                                   "\\\\",                   // \\ - backslash
                                   "\\-",                    // \\ - '-'
                                   "\\,",                    // \\ - ','                              
                                   };
    String[] toHelp = new String[]
                                  {                
                                  "XX",
                                  "XX",
                                  "XX",
                                  };
    
    String choiceDisp[]; 
    
    Character[] trimChar = new Character[1];
    trimChar[0] = ' ';
    
    int nextPosDisp;

    String token;
    String helpTokenDisp, helpStrDisp;

    String[] sTok;
    int size;
    
    helpStrDisp = StrUtil.searchAndReplace(choiceDispStr, fromHelp, toHelp);         
                             
    sTok = StrUtil.tokenize(helpStrDisp, ",");

    if (!helpStrDisp.equals(""))
      size =  sTok.length; 
    else
      size=0;
    
    choiceDisp = new String[size];


    int currPosDisp = 0;

    for (int i = 0; i < size; i++)
    {
      nextPosDisp = currPosDisp;

      nextPosDisp = helpStrDisp.indexOf(',', nextPosDisp);


      if (nextPosDisp == currPosDisp) {
        token = "";
        helpTokenDisp = "";
      } 
      else if (nextPosDisp == -1){
        token = choiceDispStr.substring(currPosDisp);
        helpTokenDisp = helpStrDisp.substring(currPosDisp);
      }
      else {
        token = choiceDispStr.substring(currPosDisp, nextPosDisp);
        helpTokenDisp = helpStrDisp.substring(currPosDisp, nextPosDisp);
      }
      currPosDisp = nextPosDisp + 1;

      if(token != null){
        token = StrUtil.ltrim(token);   
        if(removeAccelerators && (isSelectionCtrl() || isTabControl())){
          token = removeAcclCharFromOptions(new StringBuilder(token));
        }
        
        helpTokenDisp = StrUtil.ltrim(helpTokenDisp);
        if(removeAccelerators && (isSelectionCtrl() || isTabControl())){
          helpTokenDisp = removeAcclCharFromOptions(new StringBuilder(helpTokenDisp));
        }        
      }

      if (helpTokenDisp.indexOf('\\') >= 0) {
        StringBuilder tokenBuffer = new StringBuilder();
        for (int tokenPosDisp = 0; tokenPosDisp < helpTokenDisp.length(); tokenPosDisp++) {
          if (helpTokenDisp.charAt(tokenPosDisp) != '\\') // Here we assume
                                                          // that the help
                                                          // string and the
                                                          // token strings
                                                          // match !!!
            tokenBuffer.append(token.charAt(tokenPosDisp));
          else if (tokenPosDisp == (helpTokenDisp.length() - 1))
            tokenBuffer.append(' ');
        }
        token = tokenBuffer.toString();
      }

      token = StrUtil.makePrintableTokens(token, '\u0005');
      if(shouldTrimOptions)
      {
        choiceDisp[i] = (DotNetToJavaStringHelper.trimEnd(token,trimChar).length() == 0 ) ? " " : DotNetToJavaStringHelper.trimEnd(token,trimChar);
      }else
        choiceDisp[i] = token;
    }
    return choiceDisp;
  }
  
  /*
   * according the Layer list property we should order the Items list\Display list   
   */
    
  private String[] getOrderedDispList(String[] choiceDispList, int line) throws Exception {
    String choiceLayerStr="";
    ArrayList dispArryList = new  ArrayList();
    ArrayList layerArryList = new ArrayList();
    
    Property layerProp =  getProp( PropInterface.PROP_TYPE_VISIBLE_LAYERS_LIST);
    if (layerProp != null)
    {
      choiceLayerStr = layerProp.getValue();
    }
    
 
    if (choiceLayerStr == null || StrUtil.rtrim(choiceLayerStr).length() == 0) {
      choiceLayerStr = "";
    }
  
    if (choiceLayerStr.length() > 0 && choiceDispList.length > 0) {
      String currLayerListVal;
      String[] layerList = choiceLayerStr.split(",");
      Integer posCopyIndex = -1;
      RefObject<Integer> refposCopyIndex;
      int index;
      for (index = 0; index < layerList.length; index++) {
        currLayerListVal = layerList[index].trim();
        if (layerArryList.indexOf(currLayerListVal) == -1) {
          refposCopyIndex = new RefObject<Integer>(posCopyIndex);
          boolean isNumber = IntUtil.TryParse (currLayerListVal, refposCopyIndex);
          posCopyIndex = refposCopyIndex.argvalue;
          if (isNumber && (posCopyIndex > 0) && (posCopyIndex <= choiceDispList.length)) {            
            dispArryList.add(choiceDispList[posCopyIndex - 1].trim());
            layerArryList.add(currLayerListVal);
          }
        }
      }
    }
    
    String[] result;
    
    if(dispArryList.size() == 0)  // all display list
    {
      result = choiceDispList;
      _choiceLayerList.set(line, new String[0]);
      _choiceLayerList.set(line, new String[result.length]);
      {
        for (int Index = 0; Index < result.length; Index++) {
          ((String[])_choiceLayerList.get(line))[Index] = String.valueOf(Index + 1);
        }
      }
    }
    else
    {        
      result = new String[dispArryList.size()];        
      int Index;
      for (Index = 0; Index < dispArryList.size(); Index++) {
        result[Index] = (String) dispArryList.get(Index); 
      }
      
      _choiceLayerList.set(line, new String[layerArryList.size()]);
      for (Index = 0; Index < layerArryList.size(); Index++) {
        ((String[])_choiceLayerList.get(line))[Index] = (String) layerArryList.get(Index);
      }
      
      
    }
    if(getType() ==  GuiEnums.ControlType.CTRL_TYPE_TAB)
      Commands.addAsync(GuiEnums.CommandType.SET_TAB_LAYER_LIST, this, 0, (String[])_choiceLayerList.get(0));   // set layerList in Tab control
    
    return result;      
  }
 
  public int properties2Style() throws Exception {
    int style = 0;

    if (this.isTableControl() && this.getProp( PropInterface.PROP_TYPE_HEBREW).getValueBoolean()) {
      style |= 0x20; 
    }
    
    if (isFrameSet()) {
      FrameSetStyle frameSetStyle = FrameSetStyle.forValue(getProp( PropInterface.PROP_TYPE_FRAMESET_STYLE).getValueInt());
      switch (frameSetStyle) {
        case FRAMESET_STYLE_NONE:
          assert false;
          break;
  
        case FRAMESET_STYLE_VERTICAL:
          style |= 0x80000000;
          break;

        case FRAMESET_STYLE_HORIZONTAL:
          style |= 0x40000000;
          break;

        default:
          break;
      }
    }
    
    return style;    
  }

  /**
   * @param getStr
   * @return
   */
  private static String radioOrderDisplayVal(String getStr) {
    
    String retStr=getStr.replace("&", "&&");
  
    return retStr;
  }

  public void resetPrevVal() {
    int line = getDisplayLine(true);
    if (line < 0) {
      line = 0;
    }
    _prevValues.set(line, null);
    setPrevIsNull_ToNull();
  }

  public void ResetDcValueId() {
    _dcValId = -2;     // -2 is the uninitialized value
  } 

  protected void setPrevIsNull_ToNull() {           
    _prevIsNulls.set(getDisplayLine(true), null);
  }
  /**
   * @return
   */
  public boolean expressionSetAsData() {
    //valexp condition
    return _valExpId > 0;
  }

  public void clearRange(int line) {
    _orgChoiceDisps.set(line, null);
    _choiceDisps.set(line, null);
    _choiceLinks.set(line, null);
    _choiceLayerList.set(line, null);
  }


  /* This method verifies that the parkable "parent" will be connected to
   * this control
   */
  public boolean haveToCheckParentValue()
  {
    boolean ret = false;
    if (_linkedParentDitIdx != -1)
    {
      if (!isContainedInLinkedParent())
      {
        ret = true;
      }
      else if (getForm().getCtrl(_linkedParentDitIdx).isTabControl() || 
               getForm().getCtrl(_linkedParentDitIdx).isGroup())
      {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * @return
   */
  protected boolean isContainedInLinkedParent() {
    return this._containerDitIdx != -1 && _containerDitIdx == this._linkedParentDitIdx;
  }

  /**
   * Method is used to combine two Strings Arrays.
   * 
   * @param firstStrings
   * @param lastStrings
   */
  private static String[] combineStringArrays(String[] firstStrings, String[] lastStrings)
   {
    int firstLen = (firstStrings == null ? 0 : firstStrings.length),
             i = (lastStrings == null ? 0 : lastStrings.length),
             length = firstLen + i;
    String[] result = new String[length];
    if(firstLen > 0)
      CopyValues(firstStrings, 0, result, 0, firstLen);

    if(i > 0)
      CopyValues(lastStrings, 0, result, firstLen, i);
    return result;
  }
  
  /**
   * Copies the values of one array to another. Copies the values in SrcArray starting at SrcStartIndex to
   * DestArray starting at DestStartIndex. CopyAmount is the numbers of elements we copy into the new array
   * @param SrcArray,SrcStartIndex,DestArray,DestStartIndex,CopyAmount
   */
  public static void CopyValues(String[] SrcArray, int SrcStartIndex, String[] DestArray, int DestStartIndex, int CopyAmount)
  {
    for (int Index = 0; Index < CopyAmount; Index++)
    {
      DestArray[DestStartIndex + Index] = SrcArray[SrcStartIndex + Index];
    }
  }

  /**
   * 
   * @param createIfNotExist
   * @return
   * @throws Exception 
   */
  public MgMenu getContextMenu(boolean createIfNotExist) throws Exception {
    MgMenu mgMenu = null;
    int contextMenuNum = getContextMenuNumber();
    if (contextMenuNum > 0) {
      MgFormBase actualForm = this.getForm();
      if (getForm().isSubForm()) {
        actualForm = getForm().getSubFormCtrl().getTopMostForm();
      }

      mgMenu = Manager.getMenu(getTask().ContextID(), getTask().getCtlIdx(), contextMenuNum, GuiEnums.MenuStyle.MENU_STYLE_CONTEXT, actualForm, createIfNotExist);
    }
    return mgMenu;
  }
  
  /**
   * @return
   * @throws Exception
   */
  public int getContextMenuNumber() throws Exception {
    boolean result = true;
    int contextIdx = 0;
    Property context;
    if (isSubform() && GetSubformMgForm() != null) {
      MgFormBase subform = GetSubformMgForm();
      context = subform.GetComputedProperty( PropInterface.PROP_TYPE_CONTEXT_MENU);
    } else {
      context = GetComputedProperty( PropInterface.PROP_TYPE_CONTEXT_MENU);
    }
    if (context != null) {
      if (getType() != ControlType.CTRL_TYPE_BUTTON) {
        if (!GetComputedBooleanProperty( PropInterface.PROP_TYPE_ENABLED, true) || !GetComputedBooleanProperty( PropInterface.PROP_TYPE_ALLOW_PARKING, true)) {
          result = false;
        }
      } else {
        result = GetComputedBooleanProperty( PropInterface.PROP_TYPE_ENABLED, true);
      }
      if (result) {
        contextIdx = context.GetComputedValueInteger();
      }
    }
    return contextIdx;
  }
  
 public MgControlBase getImmediateParent(){
   MgControlBase parent = getLinkedParent(false);
   
   if (parent != null && parent.isTableControl() && !this.isColumnControl() )
   {     
     MgControlBase parentColumn = getForm().getControlColumn(this);
     
     if(parentColumn!=null)
       parent = parentColumn;
   }
   
   return parent;
 }
  
  public boolean GetComputedBooleanProperty(int propId, boolean defaultRetVal) {
    boolean result = defaultRetVal;
    
    Property prop = GetComputedProperty(propId);    
     if (prop != null)
     {
       result = prop.GetComputedValueBoolean();
     }
    return result;
  }

  public boolean GetComputedBooleanProperty(int propId, boolean defaultRetVal, int line) {
    boolean result = defaultRetVal;
    
    if (!isPropertyRepeatable(propId) || getForm().getDisplayLine() == line) {
      result = GetComputedBooleanProperty(propId, defaultRetVal);
    } else {
      Property prop = GetComputedProperty(propId);
      if (prop != null) {
        String val = prop.getPrevValue(line);
        if (val != null) {
          result = DisplayConvertor.toBoolean(val);
        }
      }
    }
    
    return result;
  }

  public boolean checkProp(int propId , boolean defaultRetVal) throws Exception {
    boolean result = defaultRetVal;

    Property prop = getProp(propId);
    if (prop != null) {
      result = prop.getValueBoolean();
    }
    return result;
  }

  public boolean checkProp(int propId , boolean defaultRetVal, int line) throws Exception {
    boolean result = defaultRetVal;

    if (!isPropertyRepeatable(propId) || getForm().getDisplayLine() == line) {
      result = checkProp(propId, defaultRetVal);
    } else {
      Property prop = getProp(propId);
      if (prop != null) {
        String val = prop.getPrevValue(line);
        if (val != null) {
          result = DisplayConvertor.toBoolean(val);
        }
      }
    }

    return result;
  }

  public boolean getPrevIsNullsInArray() {
    return getPrevIsNull();
  }

  public boolean isPropertyRepeatable(int propId) {
    return getIsRepeatable() || (isTreeControl() && Property.isRepeatableInTree(propId));
  }

  public String getPrevValueInArray(int line) {
    return  (String)_prevValues.get(line);
  }
  
  /**
   * Copies the val of one control and all the relevant value properties to another
   * @param fromControl MgControlBase
   */
  public void copyValFrom(MgControlBase fromControl) throws Exception {
    int line = getDisplayLine(true); 
    String savedVal = _val;
    String savePrevValue = (String)_prevValues.get(line);
    boolean savedIsNull = _isNull;
    boolean savePrevIsNull = getPrevIsNull();
    String dispVal = Manager.getCtrlVal(fromControl);
    String mgVal = fromControl.getMgValue(dispVal);
    resetPrevVal();
    setValue(mgVal, isNullValue(mgVal), true);
    setValueForEditSet(savedVal, savePrevValue, savedIsNull, savePrevIsNull);
  }
  
  /**
   * @param savedVal
   * @param savePrevValue
   * @param savedIsNull
   * @param savePrevIsNull
   */
  public void setValueForEditSet(String savedVal, String savePrevValue, boolean savedIsNull, boolean savePrevIsNull) {
    setValue(savedVal);
    _prevValues.set(getDisplayLine(true), savePrevValue);
    _isNull = savedIsNull;          
    setPrevIsNull(savePrevIsNull);
  }

  /**
   * @param savedVal
   */
  protected void setValue(String savedVal) {
    _val = savedVal;          
  }

  public void setValue(String mgVal, Boolean isNull, boolean fromEditSet) throws Exception {
    boolean dcRangeIsEmpty = true;
    if (isDotNetControl()){
      return;
    }
    if (mgVal == null) {
      setValue("");
      mgVal = FieldDef.getMagicDefaultValue(_dataType);
      if (mgVal == null)
        return;
    }
    
    // if there is a list box or combo box or tab, mgVal of the field is a
    // string of indices in DCVal
    // or a link value in itemsList, must be converted into a disp val
    else if (isChoiceControl()) {
      int line = getDisplayLine(true);
      if (line < 0) {
        line = 0;
      }
      
      int[] layers = getLayerFromLinkIdx(getIndexOfChoice(mgVal, line, isNull)); // get Index from list Box or Combo
      //table-link
      if (layers[0] < 0) {
        if(isTabControl()){       //fix if a tab did not have selected line
          layers[0] = 0;
          isNull = false;
          mgVal = getLinkValue(Integer.toString(layers[0]),line);
          
          // Update the field value to reflect the selected tab
          if (_field != null && mgVal != null)
            ((Task)_field.getTask()).UpdateFieldValueAndStartRecompute(_field, mgVal, isNull);
        }
      }
      setValue(Misc.GetCommaSeperatedString(layers));
      // will be converted again
      dcRangeIsEmpty = false;
    }
    
      
    if (dcRangeIsEmpty) {
      if (!isCheckBox() && (_field == null || !isNull || !_field.hasNullDisplayValue() || fromEditSet)) {
        try {
          
          if ((isImageControl() && getDataType() == StorageAttribute.BLOB) || IsImageButton()) {
            setValue(mgVal);
          } else {
            boolean time_date_num_pic_Z_edt = InControl;
            setValue( DisplayConvertor.getInstance().mg2disp(mgVal, _range, _pic, isSelectionCtrl(), getTask().getCompIdx(), time_date_num_pic_Z_edt));
          }
          rtrimValue();
        } catch (Exception e) {
          setValue("");
          mgVal = FieldDef.getMagicDefaultValue(_dataType);      
        }
      } else {
        if (isNull && !_pic.isAttrBlob() && mgVal.length() > _pic.getMaskLength()) {
          mgVal = mgVal.substring(0, _pic.getMaskLength());
        }
        setValue(mgVal);
      }
        
    }
    
    _isNull = isNull;
 
    RefreshDisplayValue(mgVal); 
  } // setValue
  
   /**
    * Update modified by user flag. This method should be called before any update value via API (after validation).
    * @param newValue new forwarded value.
    */    
   protected void UpdateModifiedByUser(String newValue) throws Exception {
     if( IsImageButton() || isImageControl() ) {
       return;
     } 
         
     boolean ctrlCurrIsNull = getisNull();
     boolean valChanged = isDifferentValue(newValue, false, /*checkLight*/false);
     if (!valChanged && CanGetNullFromControlValue())
       valChanged = ctrlCurrIsNull ^ isNullValue(newValue);

     if (valChanged || KeyStrokeOn) { //if value is changed via API or already changed by user (keystroke on) then set ModifiedByUser 
       ModifiedByUser = true;
     }
   }   
   
   /**
    * validate new setted value
    * @param String       newValue
    * @param ValidationDetails vd
    * @return           valid 
    */    
   public boolean ValidateValue(String newValue, ValidationDetails vd) throws Exception {
     boolean valid = true;

      String ctrlCurrValue;

      if (isRichEditControl()) {
        ctrlCurrValue = getRtfVal();
      } else {
        ctrlCurrValue = getValue();
      }
      
      try {
        vd = buildPicture(ctrlCurrValue, newValue);  
      } catch (Exception ex) {
          if (getPIC() != null) throw ex;
          return valid;
      }
      
      vd.evaluate();
      if (vd.ValidationFailed()) {
        valid = false;
      }

      return valid;
   }   
      
  /**
   * rtrim or not value, depend on control picture
   */  
  private void rtrimValue() { 
    if((isImageControl() && getDataType() == StorageAttribute.BLOB) || IsImageButton()){
      setValue( DotNetToJavaStringHelper.trimEnd(getValue()));
    }
    else{
              
      // get min length of non-numeric (edit) in picture
      int minimumValueLength = getMinimumValueLength();
  
      if (_val.length() > minimumValueLength) {
        String str = _val.substring(minimumValueLength); // saving the chars that are
                                                         // possibly
        // inputted by the user
        setValue(_val.substring(0, minimumValueLength));
        setValue(_val + (StrUtil.rtrim(str)));
      }
      if (isTextControl() && getDataType() == StorageAttribute.NUMERIC) {
        setValue(DotNetToJavaStringHelper.trimEnd(getValue()));
      }
    }
  } 
  
  /**
   * @return
   */
  private int getMinimumValueLength() {
    int minLength = _pic.getMaskLength();
    while (minLength > 0 && !_pic.picIsMask(minLength - 1)) {
            minLength--;
          }
    return minLength;
  }

  public boolean isNullValue(String str) throws Exception
  {
    boolean retIsNullControl = false;
    
    if (CanGetNullFromControlValue() && str.equals("")) {
      retIsNullControl = true;
    }
    return retIsNullControl;
  }
  
  public boolean CanGetNullFromControlValue() throws Exception {

    boolean canGetNullFromControlValue = false;
 
    if(isCheckBox()){
      canGetNullFromControlValue = checkProp(PropInterface.PROP_TYPE_THREE_STATES, false);
    }
    return canGetNullFromControlValue;
  }

  
  /**
   * @param idx
   * @return
   */
  public boolean isChoiceNull(int idx) {
    boolean isNullChoice; 
    if (idx >= 0) {
      DcValues dcv = getDcVals();
      isNullChoice = (dcv.isNull(idx));
    }else
      isNullChoice = false;
    
    return isNullChoice;
  }
  
  public void setProp(int propId, String val) throws Exception
  {
    if (_propTab == null) {
      _propTab = new PropTable(this);     
    }
    _propTab.setProp(propId, val, this, 'C');  
  }


  
  public void refreshPrompt() {
    getProp(PropInterface.PROP_TYPE_PROMPT);
  }

  public void ComputeAndRefreshDisplayValue(boolean forceRefresh) {

    if (forceRefresh)
      resetPrevVal(); // Now force the display update since resetPrevVal made the
                              // control "think" its value was changed

    try {
      if (!isDotNetControl())
      {
        if (_valExpId > 0)
        {
          boolean wasEvaluated = false;
          RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(wasEvaluated);
          
          String retExp= EvaluateExpression(_valExpId, _dataType,_pic.getSize(), true, StorageAttribute.SKIP, false, refWasEvaluated);
          
           setValue(retExp, retExp == null, false);
        }
        else if (_field != null)
        {
          String value = "";
          Boolean isNull = false;
          RefObject<Boolean> refisNull = new RefObject<Boolean>(isNull);
          RefObject<String> refvalue = new RefObject<String>(value);
          ((Task)_field.getTask()).getFieldDisplayValue(_field,refvalue,refisNull);
          value = refvalue.argvalue;
          isNull = refisNull.argvalue;
          setValue(value, isNull, false);
        }
        else if (!isTableControl() && !isColumnControl() && !isFrameSet())
        {
          RefreshDisplayValue(_val);
        }
      }
    } catch (Exception e) {
      Logger.getInstance().writeExceptionToLog(e);
    }
  }

  public boolean shouldRefreshOnControlEnter() {
    return (getType() == ControlType.CTRL_TYPE_TEXT && 
            (getField()!=null) && 
            (getField().getType() == StorageAttribute.DATE || 
             getField().getType() == StorageAttribute.TIME  || 
             getField().getType() == StorageAttribute.NUMERIC)); 
  }

  public void RefreshDisplay() throws Exception
  {
    RefreshDisplay(false);
  }

  protected void RefreshDisplayValue(String mgVal) {
    int line = getDisplayLine(true);
    boolean valueChanged = true;

    if (line < 0) {
      line = 0;
    }
   
    if (isTreeControl() && getTask().DataView().isEmptyDataview())  return;
    
    
    String prevValue    = (String)_prevValues.get(line);
    boolean prevNull = getPrevIsNull();

    if (StorageAttributeCheck.IsTypeAlphaOrUnicode(_dataType)){
      if (StrUtil.rtrim(mgVal) == StrUtil.rtrim(prevValue) || (mgVal != null && StrUtil.rtrim(mgVal).equals(StrUtil.rtrim(prevValue)))) {
        valueChanged = false;
      }

      if(prevNull != _isNull)
        valueChanged = true;
          
    } else {
      if (mgVal == prevValue || (mgVal != null && mgVal.equals(prevValue)))
        valueChanged = false;

      if(prevNull != _isNull)
        valueChanged = true;
    }
    _prevValues.set(line, mgVal);
    setPrevIsNull(_isNull);

    try {
      switch (getType()) {
        case CTRL_TYPE_BUTTON:
        case CTRL_TYPE_TEXT:
        case CTRL_TYPE_RICH_EDIT:
        case CTRL_TYPE_RICH_TEXT:
          if (valueChanged) {
            if (IsImageButton())
              setImageList(_val);
            else
              setText();

            if (isRichEditControl())
            {
              setRtfval(Manager.getCtrlVal(this));
            }
          } else {
            return;
          }
          break;
        case CTRL_TYPE_CHECKBOX:
          if (valueChanged || Manager.getEventsManager().getStopExecutionFlag()) {
            setCheckBoxValue(line, mgVal);
          } else {

            return;
          }
          break;
        case CTRL_TYPE_RADIO: {
          valueChanged=refreshAndSetItemListByDataSource(line,valueChanged);
          MgControlBase currClickedRadio=Manager.getCurrentClickedRadio();
          if (valueChanged || (Manager.getEventsManager().getStopExecutionFlag() && currClickedRadio==this))
          {
            setRadioChecked(Integer.parseInt(_val));
          }
          else
          {          
            return;
          }
        }
          break;
        case CTRL_TYPE_COMBO:
        case CTRL_TYPE_TAB:
        {
          boolean saveValueChanged = valueChanged;
          valueChanged = refreshAndSetItemListByDataSource(line, valueChanged);
          if (valueChanged) {
            int[] prevDisplayValue = null;
            if (saveValueChanged == valueChanged && prevValue != null)
              prevDisplayValue = getLayerFromLinkIdx(getIndexOfChoice(prevValue, line, prevNull));
            
            GuiCommandQueue.getInstance().add(GuiEnums.CommandType.PROP_SET_SELECTION,this, line, _val ,prevDisplayValue);
          }
        }
        break;
        case CTRL_TYPE_GROUP:
        case CTRL_TYPE_TABLE:
        case CTRL_TYPE_COLUMN:
        case CTRL_TYPE_LABEL:
        case CTRL_TYPE_SUBFORM:
        case CTRL_TYPE_STATUS_BAR:
        case CTRL_TYPE_SB_LABEL:
        case CTRL_TYPE_FRAME_SET:
        case CTRL_TYPE_CONTAINER:
        case CTRL_TYPE_FRAME_FORM:
        case CTRL_TYPE_LINE:
        case CTRL_TYPE_DOTNET:
          return;
        case CTRL_TYPE_IMAGE:
        case CTRL_TYPE_SB_IMAGE:
            if (valueChanged && _val != null && _val.length() >= 0) {
              setImage();
            }
          return;
        case CTRL_TYPE_BROWSER:

          // No commands are needed for browser when the URL is the same
          if (valueChanged && _val != null && _val.length() >= 0) {
            setUrl();
          }
          return;
          
        case CTRL_TYPE_TREE:
          if (valueChanged) {
            if(getForm().getDisplayLine() > 0)
              setText();
          }
          break;
        default:
          Events.writeExceptionToLog(String.format("in MgControlBase.RefreshDisplayValue() unknown type: %s", getType()));
          break;
      } // switch
      
      
      if(isChoiceControl() && valueChanged){
        updatePropertyLogicNesting( PropInterface.PROP_TYPE_ENABLED, GuiEnums.CommandType.PROP_SET_ENABLE, checkProp( PropInterface.PROP_TYPE_ENABLED, true), false);
        updatePropertyLogicNesting( PropInterface.PROP_TYPE_VISIBLE, GuiEnums.CommandType.PROP_SET_VISIBLE, checkProp( PropInterface.PROP_TYPE_VISIBLE, true), false);
      }
    }catch (Exception e) {
      Events.writeExceptionToLog(String.format("in MgControlBase.RefreshDisplayValue() for control: %s", this.getName()));
      }
  } // refreshDisplayValue
  
  public void RefreshDisplay(boolean onlyRepeatableProps) throws Exception
  {
    boolean isDisable = false;
    if ((isSubform() && GetSubformMgForm()!=null && GetSubformMgForm().inRefreshDisplay()) || (isTreeControl() && getForm().getMgTree() == null))
      return;
    refreshProperties(onlyRepeatableProps);
    //Classes that override and return true should override code below accordingly
    if (ShouldComputeAndRefreshOnClosedForm()) {
      ComputeAndRefreshDisplayValue(false);
    }
    // Control's parkability is status driven un-like other atributes
    // which are value driven.
    // And for that reason it does not suite the value driven
    // logic\mechanizem located within refreshProperties()
    boolean isParkableCtrl = this.isParkable(false, false);
    if(!isParkableCtrl || !isModifiable()) {
      isDisable = true;
    }

    if (getCurrReadOnly() != isDisable) {
      setCurrReadyOnly(isDisable);
      Manager.setReadOnlyControl(this, isDisable);
    }
  }
  
  public boolean ShouldComputeAndRefreshOnClosedForm()
  {
    return true;
  }
  
  public void refreshProperties(boolean onlyRepeatableProps) {
    if (_propTab != null) {
      try {
        if (_firstRefreshProperties==true)
          createDefaultProps();
        
        boolean allPropsRefreshed = _propTab.RefreshDisplay(false, false, onlyRepeatableProps);
        if (!allPropsRefreshed)  {
          Events.writeExceptionToLog(String.format("MgControlBase '%s': Not all properties could be set", getName())); 
        }
        if(_firstRefreshProperties == true){
          if(isRichText()){
              getProp( PropInterface.PROP_TYPE_TEXT).RefreshDisplay(true);
           }
          
          if (isContainer() || isFrameSet())
            createLayout();

          if (!isTreeControl() || !onlyRepeatableProps)
            _firstRefreshProperties = false; // Set to false after first refresh is completed for "createDefaultProps" method to identify
        }

      } catch (Exception ex) {
        StringBuilder msg=new StringBuilder(String.format("Control '%s': %s",getName(),ex.getMessage()));
        Events.writeExceptionToLog(msg.toString());
      }
    }
  }
  
  public void refreshTabForLayerList(int line) throws Exception {
    String currentLinkValue = null;
    if(getForm().getOpened()) {
      int[] indice = getCurrentIndexOfChoice();
      currentLinkValue = getLinkValue(Integer.toString(indice[0]), line);
    }

    refreshAndSetItemsList(line, false);
    
    if (getForm().getOpened())
      setValue(currentLinkValue, getisNull(), false);
  }
  
  /**
   * @param line
   * @param execComputeChoice
   * @throws Exception 
   */
  protected void refreshAndSetItemsListForRadioButton(int line, boolean execComputeChoice) throws Exception {
    String[] displayVals = refreshDispRange(execComputeChoice);
    for (int lineInRadio = 0; lineInRadio < displayVals.length; lineInRadio++) {
      displayVals[lineInRadio] = radioOrderDisplayVal(displayVals[lineInRadio]);
    }
    Commands.addAsync(GuiEnums.CommandType.PROP_SET_ITEMS_LIST, this, line, displayVals);
    //not repeatable(main copy) properties
    if (!getIsRepeatable()) {
      getProp( PropInterface.PROP_TYPE_STYLE_3D).RefreshDisplay(true);
      if (getProp( PropInterface.PROP_TYPE_IMAGE_FILENAME)!= null)
        getProp( PropInterface.PROP_TYPE_IMAGE_FILENAME).RefreshDisplay(true);
      getProp( PropInterface.PROP_TYPE_HORIZONTAL_ALIGNMENT).RefreshDisplay(true);
      getProp( PropInterface.PROP_TYPE_VERTICAL_ALIGNMENT).RefreshDisplay(true);
      getProp( PropInterface.PROP_TYPE_RADIO_BUTTON_APPEARANCE).RefreshDisplay(true);
    }
  }
  
  /**
   * @param line
   * @param execComputeChoice
   * @throws Exception 
   */
  public void refreshAndSetItemsList(int line, boolean execComputeChoice) throws Exception {
    if (execComputeChoice) {
      clearRange(line);
    }
    String[] optionsStrings = refreshDispRange(execComputeChoice);
    if(isTabControl() && getProp( PropInterface.PROP_TYPE_DISPLAY_LIST)== null )
    {
            
      //Write blank 'optionsStrings'
      Arrays.fill(optionsStrings, "");
    }

    if(isSelectionCtrl() || isTabControl()){
      Commands.addAsync(GuiEnums.CommandType.PROP_SET_ITEMS_LIST, this, line, optionsStrings); 
    }
    else  if (isRadio()) {
      refreshAndSetItemsListForRadioButton(line, execComputeChoice);
    }
    if (getType() == GuiEnums.ControlType.CTRL_TYPE_COMBO) {
      getProp( PropInterface.PROP_TYPE_VISIBLE_LINES).RefreshDisplay(true);
    } else if (isTabControl()) {
      getProp( PropInterface.PROP_TYPE_IMAGE_LIST_INDEXES).RefreshDisplay(true);
    }
  }
  
  /**
   * Refresh Display combination of DC value and choice field of control
   * 
   * @throws Exception
   */
  public String[] refreshDispRange(boolean execComputeChoice) throws Exception
  {
    String[] selectCmd = new String[0];    
    int line = getDisplayLine(true);

    if (line < 0) {
      line = 0;
    }

    
    if (SupportsDataSource())
    {
      DataView dataview;
      DcValues dcv;
        
      dataview = getTask().DataView();
      dcv = dataview.getDcValues(_dcValId);     
      String[] dispVal = getDispVals(line, execComputeChoice);
      if (_hasValidItmAndDispVal) {
        selectCmd = combineStringArrays(dispVal, dcv.getDispVals());
       }
    } else
      selectCmd = getDispVals(line, execComputeChoice);
      
    _rangeChanged = true; // assumption - all changes in the range override changes in data source. Taken here as value "true" - to indicate change
    return getOrderedDispList(selectCmd,line);    
  } // refreshDispRange

  /**
   * Refresh internal items list combination of choiceLinks and Dc links
   * 
   * @throws Exception
   */
  public String[] refreshItmRange(boolean execComputeChoice) throws Exception {

    Assert.assertTrue(SupportsDataSource()); // for debug

    String[] orderedItmList = new String[0];    
    int line = getDisplayLine(false);

    if (line < 0) {
      line = 0;
    }   
    
    if (execComputeChoice) {
     computeChoice(line);
    }    
    String[] linkVals = (String[])_choiceLinks.get(line);

    DataView dataview = getForm().getTask().DataView();
    DcValues dcv = dataview.getDcValues(_dcValId);
    if (_hasValidItmAndDispVal) {
      orderedItmList = combineStringArrays(linkVals,dcv.getLinkVals());
    }
        
    return getOrderedDispList(orderedItmList,line);
  }
  
  private void createDefaultProps() throws Exception {
    Property prop;

    // Call 'getProperty' method for default properties
    // to set their default values
    prop = getProp( PropInterface.PROP_TYPE_VISIBLE);       

    if(IsImageButton()){
      prop = getProp( PropInterface.PROP_TYPE_COLOR);
    }
    
    if (isTreeControl() && getDisplayLine(true) == 1) { // root creation
      checkAndSetTreeDefaultImageFile();
    }
    
    // For rich text controls, properties 315 and 53 are set to 0
    if (isRichText())
    {
      setProp( PropInterface.PROP_TYPE_ALLOW_PARKING, "0");
      setProp( PropInterface.PROP_TYPE_MODIFIABLE, "0");
    }
    
    if (isTableControl()) {
      prop = getProp( PropInterface.PROP_TYPE_SCROLL_BAR); 
    }

  }

  private void checkAndSetTreeDefaultImageFile() throws Exception {
    if (getProp( PropInterface.PROP_TYPE_IMAGE_FILENAME) == null && treeNodeHasAnyImageDefinition()) {
      setProp( PropInterface.PROP_TYPE_IMAGE_FILENAME, "@treeimages");
    }
  }

  /**
   * @return
   */
  private boolean treeNodeHasAnyImageDefinition() throws Exception {
    return treeNodeImageDefForTypeExists( PropInterface.PROP_TYPE_EXPANDED_IMAGEIDX) || treeNodeImageDefForTypeExists( PropInterface.PROP_TYPE_COLLAPSED_IMAGEIDX) ||
           treeNodeImageDefForTypeExists( PropInterface.PROP_TYPE_PARKED_IMAGEIDX) || treeNodeImageDefForTypeExists( PropInterface.PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX);
  }

  /**
   * @param imagePropType
   * @return 
   * @throws Exception 
   */
  private boolean treeNodeImageDefForTypeExists(int imagePropType) throws Exception {
    boolean imageDefinitionFound = false;
    Property imageProp = getProp( imagePropType);
    if (imageProp != null && (imageProp.isExpression() || imageProp.getValueInt() != 0)) {
      imageDefinitionFound = true;
    }
    return imageDefinitionFound;
  }

  
  public void createLayout() throws Exception 
  { 
    if (isFrameSet()) {
      System.out.print("FIXME");
    }  else { 
      MgRectangle rect;

      if(isContainerControl())
      {
        MgControlBase frameForm = getLinkedParent(false);
        assert frameForm.isFrameFormControl();
        
        AutoFit autoFit = AutoFit.forValue(frameForm.getProp(PropInterface.PROP_TYPE_AUTO_FIT).getValueInt());
        
        if ( autoFit == AutoFit.AUTO_FIT_NONE )  //Auto fit property is none, get the 'Control' position
          rect = frameForm.getRect();
        
        else //otherwise get the 'Original' position of the control
          rect = Property.getOrgRect(this);        
      }else{
      rect = Property.getOrgRect(this);
      }
      Commands.addAsync(GuiEnums.CommandType.CREATE_PLACEMENT_LAYOUT, this, 0, rect.x, rect.y, rect.width, rect.height, 
                        false,
                                    false); 
    }
  }

  public void setCurrReadyOnly(boolean newVal) {
    int line = getDisplayLine(true);
    _currReadOnly.set(line, newVal);
  }

  /**
   * @param linkedParentDitIdx
   */
  private void setLinkedParentIdx(int linkedParentDitIdx) {    
    _linkedParentDitIdx = linkedParentDitIdx;
  }

  public FieldDef getNodeParentIdField() {
    return _nodeParentIdField;
  }

  /**
   * @return
   */
  public ValidationDetails buildPicture(String oldVal, String val) {
    ValidationDetails details;
    if(isTableControl() || isColumnControl()) {
      details = null;
    } else {
      if (_picExpExists)
        _vd =  null;

      if (_vd == null) {
        _vd =  new ValidationDetails(oldVal, val, _range, _pic, this);
      } else {
        _vd.setValue(val);
        _vd.setOldValue(oldVal);
      }

      details = _vd;
    }

    return details;
  }
  
  public boolean isDifferentValue(String NewValue, boolean isNull, boolean checkNullValue)
  {
    boolean valChanged = false;
    try {
      String ctrlCurrValue;

      if (isRichEditControl())
        ctrlCurrValue = getRtfVal();
      else if (getType() == GuiEnums.ControlType.CTRL_TYPE_TEXT && FieldValidator.controlIsValidForLightValidation(_dataType))
      {
        ctrlCurrValue = getMgValue();
      }
      else
        ctrlCurrValue = getValue();

      boolean ctrlCurrIsNull = getisNull();

      if (StrUtil.rtrim(NewValue).equals(StrUtil.rtrim(ctrlCurrValue)))
        valChanged = false;
      else
        valChanged = true;

      if (!valChanged && checkNullValue) {
        valChanged = isNull ^ ctrlCurrIsNull;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return valChanged;
  }
  /* Check from property while assuming that user should trigger sorting in runtime
   * according to sorting property value.
   */
  public boolean isColumnSortable() throws Exception
  {
    boolean isSortable = false;
    if (getType() == GuiEnums.ControlType.CTRL_TYPE_COLUMN &&
        _propTab.propExists( PropInterface.PROP_TYPE_SORT_COLUMN)) {
      isSortable = _propTab.getPropById( PropInterface.PROP_TYPE_SORT_COLUMN).getValueBoolean();
    }
    return isSortable;
  }
  
  /**
   * @return
   */
  public MgControlBase getColumnChildControl() {
    MgControlBase childControl = null;
    if (getType() == GuiEnums.ControlType.CTRL_TYPE_COLUMN) {
      ArrayList<MgControlBase> linkedControls = _parentTable.getLinkedControls();
      for (MgControlBase control : linkedControls) {
        if (control.getLayer() == getLayer() && 
            control.getType() != GuiEnums.ControlType.CTRL_TYPE_COLUMN) {
          childControl = control;
          break;
        }
      }
    } else {
      return null;
    }
    return childControl;
  }

  /**
   * @param siblingVec
   */
  public void setSiblingVec(ArrayList<MgControlBase> siblingVec) {
    _siblingVec = siblingVec;
  }

  /**
   * @param ctrl
   */
  public void linkCtrl(MgControlBase ctrl) {
    _linkedControls.add(ctrl);
  }


  /**
   * @return
   * @throws Exception 
   * @throws NumberFormatException 
   */
  public MgRectangle getRect() throws NumberFormatException, Exception {
    MgRectangle rect = new MgRectangle();
    rect.x = Integer.parseInt(getProp( PropInterface.PROP_TYPE_LEFT).getValue());
    rect.y = Integer.parseInt(getProp( PropInterface.PROP_TYPE_TOP).getValue());
    rect.width = Integer.parseInt(getProp( PropInterface.PROP_TYPE_WIDTH).getValue());
    rect.height = Integer.parseInt(getProp( PropInterface.PROP_TYPE_HEIGHT).getValue());
    return getForm().uom2pixRect(rect);
  }
  
  /**
   * Creates the GUI control for a non repeatable control.
   * @param forceWindowControl
   * @throws Exception 
   */
  public void createControl(boolean forceWindowControl) throws Exception {

    if (!getIsRepeatable()) {
      Class dnType = null;
      int dnObjKey = 0;
      ArrayList<String> dnEventsNames = null;
      ArrayList<GuiMgControl> tableChildrenList = null;
      int columnCount = 0;
      int assemblyId = 0;

      boolean isFrameSet = false;
      TableBehaviour tableBehaviour = TableBehaviour.UnlimitedItems; // By default table has no limitation for items.

      switch (getType()) {
        case CTRL_TYPE_TABLE:
          tableChildrenList = this.getForm().getGuiTableChildren();
          columnCount = this.getForm().getColumnsCount();
          tableBehaviour = GetTableBehaviour();
          break;
        case CTRL_TYPE_SUBFORM:
          if (this.GetSubformMgForm() != null && this.GetSubformMgForm().IsFrameSet())
            isFrameSet = true;
          break;
      }
      Commands.addAsync(getCreateCommandType(), getParent(), this, 0, properties2Style(), 
          dnEventsNames, tableChildrenList, columnCount, isFrameSet, forceWindowControl, 
          assemblyId, dnType, dnObjKey, tableBehaviour );
      if (getType() == ControlType.CTRL_TYPE_DOTNET) {
        getTask().OnDNControlCreate(this._ditIdx);
      }
      if (getType() == ControlType.CTRL_TYPE_TAB)  {
        refreshAndSetItemsList(0, true);
      }
      
      if ( isColumnControl() )
      {
        setColumnOrgWidth();
        getForm().setColumnOrgPos(getLayer() - 1);
      }
    }
  }
  
  /**
   * @param val
   */
  public void setInteractiveUpdate(boolean val) {
    _interactiveUpdate = val;
  }
  /**
   * @throws Exception 
   */
  private void setColumnOrgWidth() throws Exception {
    int width = Integer.parseInt(getProp( PropInterface.PROP_TYPE_WIDTH).getOrgValue());
    width =  getForm().uom2pix(width, true /*toUser*/);
    Commands.addAsync(GuiEnums.CommandType.SET_COLUMN_ORG_WIDTH, this, 0, width);
  }

  /**
   * @return
   */
  public String getRtfVal() {
    return _rtfVal;
  }
  
  public void removeRefFromField() {
    if (_field != null) {
      _field.removeControl(this);
    }
  }

  /**
   * @return
   */
  public int getOrgWidth() {
    return Integer.parseInt(getProp( PropInterface.PROP_TYPE_WIDTH).getOrgValue());
  }

  public boolean isWideControl() {
    return getIsWideControl();
  }

  /**
   * @return the _ditIdx
   */
  public int getDitIdx() {
    return _ditIdx;
  }

  /**
  * @return
  * @throws Exception 
  */    
  public boolean wideAllowed() throws Exception {

    boolean allow = false;
  
    if (isTextOrTreeEdit()) {
      switch (_dataType) {
        case ALPHA:
        case MEMO:
        case UNICODE:
            if (!(_propTab.propExists( PropInterface.PROP_TYPE_PASSWORD) && checkProp( PropInterface.PROP_TYPE_PASSWORD, false))     &&
                !isMultiline() &&          // And it's not multi line
                _pic.getSize() == _pic.getMaskSize())  /// And no truncated/extended
              allow = true;
          break;
      } // switch
    } // if

    return allow; 
  }

  public void onWide() throws Exception {
    MgFormBase  topMostForm = getTopMostForm ();
    if (topMostForm.wideIsOpen())
      topMostForm.closeWide();
    else
      topMostForm.openWide(this);
  }

  protected void setWideProperties(MgFormBase parentForm, MgControlBase parentControl, MgRectangle rectWide) throws Exception {
     setIsWideControl(true);
     setForm(parentForm);
    
     setField( parentControl.getField());
     setControlToFocus();
    
     parentControl.removeRefFromField();
    
     _pic = parentControl.getPIC();
     _dataType = parentControl._dataType;
     
     NUM_TYPE num = new NUM_TYPE();
     num.NUM_4_LONG(rectWide.x);
     setProp( PropInterface.PROP_TYPE_LEFT, num.toXMLrecord());
     num.NUM_4_LONG(rectWide.y);
     setProp( PropInterface.PROP_TYPE_TOP, num.toXMLrecord());
     num.NUM_4_LONG(rectWide.width);
     setProp( PropInterface.PROP_TYPE_WIDTH, num.toXMLrecord());
     num.NUM_4_LONG(rectWide.height);
     setProp( PropInterface.PROP_TYPE_HEIGHT, num.toXMLrecord());
    
     setProp( PropInterface.PROP_TYPE_MULTILINE, "0"); // single
     setProp( PropInterface.PROP_TYPE_VISIBLE, "1");
     String Mod = (parentControl.isModifiable() ? "1" : "0");
     setProp( PropInterface.PROP_TYPE_MODIFIABLE, Mod); // Mod
     setProp( PropInterface.PROP_TYPE_BORDER, "1");
     setProp( PropInterface.PROP_TYPE_HEBREW, (_pic.isHebrew() ? "1" : "0"));
     
     num.NUM_4_LONG(HorizontalScrollBar.HORIZONTAL_SCROLL_BAR_WORD_WRAP.getValue());
     setProp( PropInterface.PROP_TYPE_MULTILINE_WORDWRAP_SCROLL, num.toXMLrecord()); // horizontal scroll bar
     setProp( PropInterface.PROP_TYPE_MULTILINE, "1"); // multi Line
     num.NUM_4_LONG(parentControl.getProp( PropInterface.PROP_TYPE_COLOR).getValueInt());
     setProp( PropInterface.PROP_TYPE_COLOR, num.toXMLrecord());
     num.NUM_4_LONG(parentControl.getProp( PropInterface.PROP_TYPE_FONT).getValueInt());
     setProp( PropInterface.PROP_TYPE_FONT, num.toXMLrecord());
    
     num.NUM_4_LONG(parentControl.getProp( PropInterface.PROP_TYPE_TRANSLATOR).getValueInt());
     setProp( PropInterface.PROP_TYPE_TRANSLATOR, num.toXMLrecord());
  }
  
  /**
  * @throws Exception 
  */
  public void AutoWideModeCheck(int act) throws Exception { 
    
    if (checkProp( PropInterface.PROP_TYPE_AUTO_WIDE, false))
    {
      switch (act) {
        default:
          break;
      }
    }
    
  }
  
  public void setDcValId(int dcValId) {
    _dcValId = dcValId;
  }

  
  public void SetKeyboardLanguage(boolean restoreLang) {    
  }

  public void Init() {
  }

  /**
   * @return
   */
  protected TableBehaviour GetTableBehaviour() {
    assert false;
    return TableBehaviour.UnlimitedItems;
  }
  
  public boolean IsParkable(boolean moveByTab) throws Exception
  {
    return isParkable(/*checkVisibilty*/true, moveByTab);
  }

  /**
   * IsParkable
   * 
   * This method checks if a control is parkable, which means it can have a focus.
   * 
   * @param   checkVisibilty           - should the visibility be checked
   * @param   moveByTab                - are we moving to the control by TAB
   * @return  bool
   **/
  public boolean isParkable(boolean checkVisibilty, boolean moveByTab) throws Exception {
    boolean result;

    //Static conditions - controls should not be table, column or frame set
    if (!isTableControl() && !isColumnControl() && !isFrameSet()) {
      result = true;
    } else {
      result = false;
    }
    
    Task task = getTask();
    
    //controls are unparkable if under batch task and placed on form
    if (result) {
      result = task.isInteractive();
    }

    //Controls are unparkable if they acess an empty dataview 
    if (result && task.DataView().isEmptyDataview() &&
        _field != null && (_field.getPartOfDataview())) {
      result = false;
    }
    
    //controls are unparkable if the property "exclude from tab/parking"= "skip" 
    if (moveByTab) {
      if (result && GetComputedBooleanProperty( PropInterface.PROP_TYPE_TAB_IN, true)) {
        result = true;
      } else {
          result = false;                 
      }
    }

    //Dynamic conditions - depends on control property and previous controls computed value
    if (result) {
      if (GetComputedBooleanProperty( PropInterface.PROP_TYPE_ENABLED, true) && GetComputedBooleanProperty( PropInterface.PROP_TYPE_ALLOW_PARKING, true))
      {
        result = true;
      }else{
        result = false;                 
      }
      
      if (result) {
        //This condition is related only to non sub-forms
        if (!isSubform()) {
          if ((_field != null && _field.getTask() == task) || isBrowserControl()) { 
            result = true;
          } else {
              result = false;
          }         
        }

        //Not hidden - visible + parent visible (parent = subform or upper controls)
        if (result && checkVisibilty) {
           result = isVisible();
        }
        
        //this condition related only controls under table
        if (result && _parentTable != null) {
          if(_parentTable.GetComputedBooleanProperty( PropInterface.PROP_TYPE_ENABLED, true) &&
             (!checkVisibilty || _parentTable.GetComputedBooleanProperty( PropInterface.PROP_TYPE_VISIBLE, true))) {
            result = true;
          }else{
            result = false;
          }
        }
      } // if (result)
    }
  
    return result;
  }

  public void refreshDefaultButton() throws Exception
  {
    getForm().getProp( PropInterface.PROP_TYPE_DEFAULT_BUTTON).RefreshDisplay(true);
  }

  /// <summary>
  /// Gets whether control supports a different kind of hit on mouse down
  /// </summary>
  /// <returns></returns>
  protected boolean ShouldDifferentiateControlHitOnTree() {
    return false;
  }

  /// <summary>
  /// Raises a separate APP__hit__on with control ref for left-click and a different one for right-click
  /// </summary>
  /// <param name="leftClickWasPressed"></param>
  /// <returns></returns>
  protected boolean RaiseControlHitOnTree(boolean leftClickWasPressed) {
    return false;
  }

  /// <summary>
  /// Used to differentiate between left and right clicks on mouse down
  /// </summary>
  /// <returns>Do you support control hit on left click of mouse down ?</returns>
  
  protected boolean RaiseControlHitOnLeftClickOfMouseDown() {
    boolean raiseCtrlHit = false;

    if (!IsHyperTextButton() && !isRadio() && !isTabControl()) {
      raiseCtrlHit = true;
    } // if
    return raiseCtrlHit;
  } // RaiseControlHitOnLeftClickOfMouseDown

  /// Mimic internal behavior of mouse clicks
  /// <param name="leftClickWasPressed">Was it a left click</param>
  /// <returns>Raise Control hit on mouse downnot</returns>
  public boolean RaiseControlHitOnMouseDown(boolean leftClickWasPressed) {
    boolean raiseCtrlHit = false;
    if (ShouldDifferentiateControlHitOnTree()) { //in tree control
      if (RaiseControlHitOnTree(leftClickWasPressed))
        raiseCtrlHit = true;
    } else {
      if (leftClickWasPressed && RaiseControlHitOnLeftClickOfMouseDown())
        raiseCtrlHit = true;
    } // else

    return raiseCtrlHit;
  } // RaiseControlHitOnMouseDown()
  
  /// <summary>
  /// Raises the OnSubformClick event. Inheritor may override this.
  /// </summary>
  public void OnSubformClick() throws Exception {
    Manager.getEventsManager().addGuiTriggeredEvent(getForm().getTask(), InternalInterface.MG_ACT_HIT);

  }

    /// <summary>
  /// If the control is subform, returns it's MgForm, otherwise it returns null
  /// </summary>
  /// <returns></returns>

  public MgFormBase GetSubformMgForm()
  {
    return null; // Needs to be overriden by inheritors
  }
  
  /**
   * @return (boolean) indicates if PIC validation failed.   
   **/
     
  public  boolean ValidationFailed()
  {  
    return _vd!= null && _vd.ValidationFailed(); 
  }
   
  @Override
  public String toString() {
    return "{" + this.getClass().getName() + ": " +this.getType().toString()+ "}";
  }

  public boolean isDefaultAlignment() throws Exception {
    boolean isDefaultAlignment = false;
    if (isTextControl()) {
      // If manually set alignment. no need to take default from additionalInformation property
      if (getProp( PropInterface.PROP_TYPE_DEFAULT_ALIGNMENT) != null && getProp( PropInterface.PROP_TYPE_DEFAULT_ALIGNMENT).getValueInt() != 1) {
        Property defaultAlignment = getProp( PropInterface.PROP_TYPE_DEFAULT_ALIGNMENT);
        if (defaultAlignment.getValueInt() == 0)
          isDefaultAlignment = false;
      } else {
          Property additionalInformationProperty = getProp( PropInterface.PROP_TYPE_ADDITIONAL_INFORMATION);
          if (additionalInformationProperty != null) {
            String[] additionalInformationArray = additionalInformationProperty.getAdditionalInformationArray();
            for (String s : additionalInformationArray) {
              String[] propValue = s.split("=");
              if (propValue.length >= 2) {
                String property = propValue[0];
                String value = propValue[1];
                AdditionalInformationProperty propertyId = AdditionalInformationProperty.GetValueFromString(property);
                if (propertyId == AdditionalInformationProperty.DEFAULTALIGNMENT) {
                  isDefaultAlignment = value.equalsIgnoreCase("y");
                  break;
                }
              }
            }
          }
        }
      }

    return isDefaultAlignment;
  }

  /**
   * Function returns the layer of the first tab control that the current control resides in.
   * 
   * @return layer of tab control in which this nested.
   */
  public int findTabLayer() {
    MgControlBase linkedParent = getLinkedParent(/*checkSubformFather*/true);

    int layer = (linkedParent != null && linkedParent.getType() != ControlType.CTRL_TYPE_TAB) ? 
                          linkedParent.findTabLayer() : this.getLayer();
    
    return layer;
  }
}

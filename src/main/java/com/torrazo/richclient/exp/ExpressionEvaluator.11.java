/*
 * Client-side expression evaluator that fills in the hooks of the generic GUI evaluator. It reads
 * field values, translates strings, finds the last focused task and lists forms through the client
 * manager and data collection singletons. A control goto request becomes a queued runtime event.
 * Database operations run dataview commands and return the command's success as a boolean result.
 * A nested tracker walks an expression held as a short array of byte values, decoding opcodes, 1-,
 * 2- and 4-byte numbers, strings and numeric values while moving one shared read position, so
 * values must be read in the order they were encoded. Two enums map argument-type characters and
 * file-info numbers to constants through lookup tables that each constant fills from its
 * constructor.
 */
package com.torrazo.richclient.exp;

import android.util.SparseArray;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import java.util.ArrayList;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

  /*
   * Returns the attribute character of a storage attribute; blobs map to 'B' and booleans to 'L'
   */
  private static char GetAttributeChar(StorageAttribute storageAttr) {
    // The result starts as the attribute's own value cast to char. Only blob, blob vector and
    // boolean are overridden, so every other attribute keeps that character.
    char attr = (char) storageAttr.getValue();
    if (storageAttr == StorageAttribute.BLOB || storageAttr == StorageAttribute.BLOB_VECTOR)
      attr = 'B';
    else if (storageAttr == StorageAttribute.BOOLEAN)
      attr = 'L';
    return attr;
  }

  @Override
  protected String Translate(String str) throws Exception {

    // All translation is done by the client manager's environment parameters table.
    return (ClientManager.getInstance().getEnvParamsTable().translate(str));
  }

  @Override
  protected ExpVal GetItemVal(int itmIdx) throws Exception {
    ExpVal expVal;
    // The cast assumes getField returns a Field for every index this evaluator sees; any other
    // type throws ClassCastException. The field's null flag is passed along with the value, so a
    // null field still yields an ExpVal carrying the field's type.
    Field fld = (Field) getField(itmIdx);
    expVal = new ExpVal(fld.getType(), fld.isNull(), fld.getValue(false));
    return expVal;
  }

  @Override
  protected void SetItemVal(int itmIdx, Object valueToSet) throws Exception {
  }
  
  @Override
  protected ITask GetLastFocusedTask() {
    return (ClientManager.getInstance().getLastFocusedTask());
  }

  @Override
  protected ArrayList<MgFormBase> GetForms(long contextId) {
    // The context id is ignored; forms always come from the single data collection instance.
    return (MGDataCollection.getInstance().getForms());
  }

  /**
   * Returns true only when an internal event has been queued for the target control, and every
   * early exit returns false. The focus move itself is left to whatever consumes the events
   * manager queue.
   */
  @Override
  protected boolean HandleControlGoto(ITask ctrlTask, MgControlBase ctrl, int rowNo)
      throws Exception {
    boolean handled = false;
    
    Task task = (Task)ctrlTask;
    if (ctrl != null) {
      DataView dv = (DataView) task.DataView();
      MgControl tCtrl = (MgControl) ctrl;
      // The default target line is the form's current display line. It is kept for non-repeatable
      // controls and whenever rowNo is 0 or negative.
      int wantedLine = task.getForm().getDisplayLine();
      if (ctrl.getIsRepeatable() && rowNo > 0) {
        task.getForm().getTopIndexFromGUI();
        int top = dv.getTopRecIdx();
        // rowNo counts from the first visible record, starting at 1. With top 10 and rowNo 3,
        // wantedLine is 12.
        wantedLine = top + rowNo - 1;
        // For wantedLine 12 and top 10 the left side is 1, which must be below getRowsInPage().
        // The form must also report the line as a valid row, otherwise false is returned and no
        // event is queued.
        if (wantedLine - top - 1 < task.getForm().getRowsInPage() && task.getForm().IsValidRow(wantedLine)) {
        } else {
          // the wanted row is outside the page or not valid
          return(handled);
        }
        
      }
        
      // Hidden controls are never targeted, whether or not they are subforms or frames.
      if (!tCtrl.isVisible())
        return(handled);
      
        boolean noSubformTask = false;
        // For subform and frame controls the target becomes the first parkable control of a
        // related form. For a subform that is the subform task's form; for a frame it is the
        // control's own form.
        if (tCtrl.isSubform() || tCtrl.isFrameFormControl()) {
          MgForm subForm = null;
          if (tCtrl.isSubform()) {
            if (tCtrl.getSubformTask() == null) {
              // A subform that has no task sets noSubformTask. The method then returns false
              // without queueing anything.
              noSubformTask = true;
            } else {
              subForm = (MgForm) tCtrl.getSubformTask().getForm();
            }
          } else {
            subForm = (MgForm) tCtrl.getForm();
          }
          
          if (!noSubformTask) {
            // in case of subform or frame scan to find one that is ready for focus
            tCtrl = subForm.getFirstParkableCtrl();
          }
        
        }
        
        // control can be null in case of subform
        if (tCtrl != null && !noSubformTask) {
          // For a repeatable control the event carries the computed record line; otherwise it
          // carries the form's current display line.
          RunTimeEvent rtEvt = new RunTimeEvent(tCtrl, wantedLine);
          // The event is marked internal with code 2001 and appended at the tail, so events
          // already queued run before it.
          rtEvt.setInternal(2001);
          ClientManager.getInstance().EventsManager().addToTail(rtEvt);
          handled = true;
        } 
    }
    
    return (handled);
  }
  
  // ============================================= DB operation ==================================================== 
  private void exp_op_ClientDbDisconnect(ExpVal val, ExpVal resVal) throws Exception {

    // The database name is passed exactly as given, without the trimming that the delete operation
    // applies.
    String databaseName = val.getStrVal();
    Task task = Get_expTask();
     
    // execute the command on the local dataview manager
    IClientCommand command = CommandFactory.createClientDbDisconnectCommand(databaseName);
    // The command runs on the local dataview manager rather than the task's own manager, and only
    // its success flag is kept.
    ReturnResult result = task.getDataviewManager().getLocalDataviewManager().execute(command); 

    // The result type is set only after execute returns. An exception from execute therefore
    // propagates and leaves resVal untouched.
    resVal.setAttr(StorageAttribute.BOOLEAN);
    resVal.setBoolVal(result.getSuccess());
  }
  
  /**
   * Copies data view variables of a context task into a destination data source through a dataview
   * command. opL selects the task generation, opR lists the source variables, opLL and opLR give
   * the destination number and name, and opRR lists the destination columns.
   */
  private void eval_op_dataview_to_datasource( ExpVal res,
                                                 ExpVal opL, ExpVal opR,
                                                 ExpVal opLL, ExpVal opLR, ExpVal opRR) throws Exception {

    Task task = null;
    // Set before anything else so that every early return reports false.
    res.setBoolVal(false); // prepare for failure
    int iParent = opL.getMgNumVal().NUM_2_LONG();
 
    res.setAttr(StorageAttribute.BOOLEAN);
    
   
    // A negative generation skips the lookup and leaves task null, so the invalid generation error
    // below is logged.
    if (iParent >= 0) {
       task = (Task)getContextTask(iParent);
      if (task != null) {
        // A task without a main data source logs the error and records it for the server log, then
        // returns with res false. The early return keeps the invalid-generation message from being
        // logged as well.
        if (!((DataView) task.DataView()).HasMainTable() )  {
          String error = "DataViewToDataSource - Task doesn\u2019t have main data source.";
          Logger.getInstance().writeExceptionToLog(error);
          ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
          return;
        }
          
        String taskVarName = opR.getStrVal().trim();
        
        // An empty list becomes every field's variable name joined by commas in field order. For
        // example, fields A, B and C give "A,B,C".
        if (DotNetToJavaStringHelper.isNullOrEmpty(taskVarName)) { // in case not specified take all data view variables
          for (int fieldIndex = 0; fieldIndex < task.DataView().getFieldsTab().getSize(); fieldIndex++) {
            if (fieldIndex != 0)
              taskVarName += ",";
            taskVarName += task.DataView().getFieldsTab().getField(fieldIndex).getVarName();
          }  
        }
        
        String destinationDSName;
        // The destination name is passed on untrimmed, unlike the column list.
        int destinationDSNumber = opLL.getMgNumVal().NUM_2_LONG();
        destinationDSName = opLR.getStrVal();
        String destinationColumns = opRR.getStrVal().trim();
        
        // With no destination columns the source list is reused, so source and destination use the
        // same names.
        if (DotNetToJavaStringHelper.isNullOrEmpty(destinationColumns))
          destinationColumns = taskVarName; // move to the destination table the same column names
       
        
        // The tag comes from the expression's own task, while iParent identifies the context task
        // whose data is copied. The command runs on that context task's dataview manager, not the
        // local one.
        IClientCommand command = CommandFactory.createDataViewToDataSourceCommand(Get_expTask().getTaskTag(), 
                                                                                  iParent, taskVarName, 
                                                                                  destinationDSNumber, 
                                                                                  destinationDSName,
                                                                                  destinationColumns);
        ReturnResult result = task.getDataviewManager().execute(command); 
        if (result.getSuccess()){
          res.setBoolVal(true);
        }
      }
     
    }
    // task stays null either when iParent is negative or when getContextTask returns null; both
    // cases log the same error.
    if (task == null){
        String error = "DataViewToDataSource - Invalid generation specified.";
        Logger.getInstance().writeExceptionToLog(error);
        ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
    }
  }
  private void exp_op_ClientDbDelete(ExpVal val1, ExpVal val2, ExpVal resVal) throws Exception {

    // The data source number and trimmed name form a delete command run on the local dataview
    // manager. The boolean result is the command's success flag.
    int dsNumber = val1.getMgNumVal().NUM_2_LONG();
    String dsName = val2.getStrVal().trim();
    Task task = Get_expTask();
    
    dsName = dsName.trim();
       
    // execute the command on the local dataview manager
    IClientCommand command = CommandFactory.createClientDbDeleteCommand(dsNumber, dsName);
    ReturnResult result = task.getDataviewManager().getLocalDataviewManager().execute(command); 

    resVal.setAttr(StorageAttribute.BOOLEAN);
    resVal.setBoolVal(result.getSuccess());
  }

  /**
   * Pairs an operation code with an argument count. The no-argument constructor leaves argCount_
   * at Java's default of 0.
   */
  private class DynamicOperation {
    public int opCode_;
    public int   argCount_;

    public DynamicOperation() {
      opCode_ = 0;
    }

    public DynamicOperation(int opCode, int numOfArgs) {
      argCount_ = numOfArgs;
      opCode_ = opCode;
    }

    public DynamicOperation(int numOfArgs) {
      argCount_ = numOfArgs;
      opCode_ = 0;
    }
  }

  /*
   * Gets the expression as array of bytes and retrieves items or constants from it
   */
  private static class ExpStrTracker {
    /**
     * Holds one byte value per element. Values may be negative, so the number readers add 256 to a
     * negative value to get 0..255.
     */
    private short[] _expBytes; // Array of bytes describing the expression
    /**
     * Shared cursor advanced by every reader. getString and getMagicNumber advance it only when
     * updateIdx is true.
     */
    private int _posIdx; // The expression index that points what we read from the expression
    private boolean _isNull; // is the result of the expression is NULL
    /**
     * Selects the byte order for 2- and 4-byte numbers, opcodes, variable indexes and unicode
     * strings. The constructor overwrites this default with the environment setting.
     */
    private boolean _lowHigh = true;
    /**
     * When false, setNullResult and resetNullResult do nothing, so _isNull stays false.
     */
    private boolean _nullArithmetic;

    public ExpStrTracker(short[] expBytes, boolean nullArithmetic) {
      // The input is copied element by element, so later changes to the caller's array do not
      // affect parsing.
      _expBytes = new short[expBytes.length];         
      for (int i = 0; i < expBytes.length; i++)
       _expBytes[i] = expBytes[i]; 
      _nullArithmetic = nullArithmetic;
      _lowHigh = ClientManager.getInstance().getEnvironment().getLowHigh();
    }
    
    /*
     * Set result to null if allow to do null arithmetic
     */
    protected void setNullResult() {
      if (_nullArithmetic)
        _isNull = true;
    }
    
    /*
     * Reset Null value - allow other operations to continue
     */
    protected void resetNullResult() {
      if (_nullArithmetic)
        _isNull = false;
    }
    
    protected boolean isNull() {
      return (_isNull);
    }

    /**
     * This functions treat a single byte from expression stream as int
     * 
     * @return int
     */
    public int get1ByteNumber() {
      // A stored -1 becomes 255; values from 0 to 255 pass through unchanged.
      int i = (_expBytes[_posIdx] >= 0) ? (int) _expBytes[_posIdx] : (_expBytes[_posIdx] + 256);
      _posIdx++;
      return i;
    }

    /**
     * This functions treat 2 bytes from expression stream as int
     * 
     * @return int
     */
    public int get2ByteNumber() {
      // Two unsigned bytes are read. With _lowHigh the second stream byte is passed first to
      // MK_SHRT; otherwise the first is. Both bytes are consumed either way.
      int c1 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      int c2 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      if (_lowHigh)
        return (MK_SHRT((short) c2, (short) c1));
      else
        return (MK_SHRT((short) c1, (short) c2));
    }

    /**
     * This functions treat 4 bytes from expression stream as int
     * 
     * @return int
     */
    public int get4ByteNumber() {
      // Four bytes are read into c4..c1 in stream order. With _lowHigh MK_LONG gets them last byte
      // first; otherwise it gets them in stream order. The cursor always advances by 4.
      int c4 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      int c3 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      int c2 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      int c1 = (_expBytes[_posIdx] >= 0) ? _expBytes[_posIdx] : _expBytes[_posIdx]
          + 256;
      _posIdx++;
      if (_lowHigh)
        return (MK_LONG(c1, c2, c3, c4));
      else
        return (MK_LONG(c4, c3, c2, c1));
    }

    /*
     * get string of len chars from the short array, as single byte or unicode characters
     */
    public String getString(int len, boolean updateIdx, boolean isUnicode) {
      int bytes;
      String str = "";
      // len counts characters, while bytes counts the array elements consumed: len for single-byte
      // strings and len*2 for unicode.
      if (!isUnicode) {
        bytes = len; // single byte string
    
        // get the string
        char[] tmpChar = new char[_expBytes.length];
        // The whole array is converted, not only the requested range; then len chars from the
        // cursor are taken. A range past the end throws IndexOutOfBoundsException.
        for (int i = 0; i < _expBytes.length; i++)
          tmpChar[i] = (char)((_expBytes[i] > 0) ?  _expBytes[i] : (255 - _expBytes[i]));
        
        str = new String(tmpChar, _posIdx, len); 
      } else {
        // Take two bytes for each char
        bytes = len*2;
        byte[] tmp = new byte[bytes];

        // With _lowHigh the loop steps by one and copies the bytes in stream order. Otherwise it
        // steps by two and swaps each pair, so tmp is decoded as UTF-16LE in both cases.
        for (int i = _posIdx; i < _posIdx + bytes; i += _lowHigh ? 1 : 2) 
          if (!_lowHigh) {
            tmp[i - _posIdx] = (byte)_expBytes[i+1 + 0];
            tmp[(i+1) - _posIdx] = (byte)_expBytes[i + 0];            
          } else
            tmp[i - _posIdx] = (byte)_expBytes[i + 0];              
        
        byte[] byteArray = tmp;
        try {
          // byteArray is always len*2 long here, so for any nonzero len the UTF-16LE branch runs.
          // For len 0 both lengths are 0, and the ISO_8859_1 branch decodes an empty string.
          if (byteArray.length != len){
              //Unicode
            str = new String(byteArray, 0, byteArray.length, "UTF-16LE");
          }  
          else{
              //Ascii
            str = new String(byteArray, 0, byteArray.length, "ISO_8859_1");
          }  
        } catch (Exception ex) {
          // A decoding failure is only logged: str stays empty, and the cursor still advances when
          // updateIdx is set.
          Logger.getInstance().writeExceptionToLog(ex);	  
        }
      }
      
      if (updateIdx)
          _posIdx += bytes;
      return str;
    }
    
    /**
     * Returns a new array holding the non-zero bytes in their original order, leaving the input
     * unchanged. For {65,0,66,0} the result is {65,66}.
     */
    public byte[] remove_null_chars(byte[] arrayToClean){ 
      byte[] returnValue = new byte[arrayToClean.length];
      for(int count=0;count<arrayToClean.length;count++)
        returnValue[count]=0;
      
      int count =0;
      //Copy all the char in the old array to the new array if it not a null char
      for(int i=0;i< arrayToClean.length;i++){
        if((arrayToClean[i] !=0)){
          returnValue[count]=arrayToClean[i];  
          count++;
        }
      }
      
      //Copy the old array without the null chars to the result array
      byte[] nonNullArray= new byte[count];
      for(int index=0;index<count;index++)
        nonNullArray[index]=returnValue[index];
      
      return nonNullArray;
    }
    
    /*
     * Skip the operation function pointer
     */
    private void skipOpFunctionPtr() {
        // The four elements after the opcode are skipped unread, so getOpCode always consumes six
        // elements.
        _posIdx = _posIdx + 4;
    }
    
    /*
     * Operators are expected to be 2 byte length, in the byte order given by the low/high setting
     */
    public int getOpCode() {      
      // tmp[0] holds the low byte and tmp[1] the high byte; with _lowHigh the first stream byte is
      // the low one. For stream bytes 0x05,0x00 with _lowHigh the opcode is 5.
      short []tmp = new short[2];
      tmp[0] = _lowHigh ? _expBytes[_posIdx] : _expBytes[_posIdx+1];
      tmp[1] = _lowHigh ? _expBytes[_posIdx+1] : _expBytes[_posIdx];
      
      int num = (tmp[1] >= 0) ? tmp[1] : tmp[1] + 256;
      num <<= 8;
      num |= (tmp[0] >= 0) ? tmp[0] : tmp[0] + 256 ;
      _posIdx += 2;
      skipOpFunctionPtr();
      return num;
    }
    
    /*
     * Get the variable tab index
     */
    public int getVarIdx() {
      // flip chooses which of the two bytes is high; with _lowHigh it is the second. Stream bytes
      // 0x02,0x01 then give 0x0102, which is 258. Unlike getOpCode, nothing after the index is
      // skipped.
      int flip = 0;
      if (_lowHigh) 
        flip = 1 - flip;
      
      int num = (_expBytes[_posIdx + flip] >= 0) ? _expBytes[_posIdx + flip] : _expBytes[_posIdx + flip] + 256;
      num <<= 8;
      flip = 1 - flip;
      num |= (_expBytes[_posIdx + flip] >= 0) ? _expBytes[_posIdx + flip] : _expBytes[_posIdx + flip] + 256;
      _posIdx += 2;

      return num;
    }

    public NUM_TYPE getMagicNumber(int len, boolean updateIdx) {
      // The NUM_TYPE is built from len elements at the cursor. Because the cursor moves only when
      // updateIdx is true, a caller can read a value without consuming it.
      NUM_TYPE mgNum = new NUM_TYPE(_expBytes, _posIdx, len);
      if (updateIdx)
        _posIdx += len;
      return mgNum;
    }
    
    /* ---------------------------------------------------------------------------
     * Description: This function is used to brute force skip an operator with all
     * its operands. It will be used mostly by the short-circuit
     * evaluation algorithm
     * ---------------------------------------------------------------------------
     */
    public void skipOperator() {
      // argsRemain counts operands still to skip. Each opcode read uses one, and a
      // descriptor-driven operator adds its own argument count. Nested operators are therefore
      // skipped depth first until the count reaches zero.
      int op;
      int argsRemain = 1;
      int len;

      while (argsRemain > 0) {
        argsRemain--;
        op = getOpCode();
        switch (op) 
        {
        // Cases with fixed-size payloads move the cursor past them without decoding, and they add
        // no pending operands.
        case 1:
          _posIdx += 4;
          break;

        case 2:
          _posIdx += 4;
          break;

        case 3:
        case 4:
          // Two length-prefixed parts: the first length counts two-element units, the second
          // counts single elements. For lengths 3 and 5 the cursor moves 4+6+4+5 elements.
          len = this.get4ByteNumber();
          _posIdx += len * 2;
          len = this.get4ByteNumber();
          _posIdx += len;
          break;

        case 5:
        case 6:
        case 7:
        case 10:
        case 12:
        case 243:
          // One 2-byte length followed by that many elements; a length of 7 moves the cursor 9
          // elements.
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case 8:
          _posIdx += 2;
          break;

        case 9:
        // Two blocks, each a 2-byte length followed by that many elements.
        case 11:
          len = this.get2ByteNumber();
          _posIdx += len;
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case 165:
          len = this.get2ByteNumber();
          _posIdx += len;
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case 236:
          _posIdx += 4;
          break;

        case 485:
        {
          len = this.get2ByteNumber();
          _posIdx += len;
          break;
        }

        case 495:
        {
          len = this.get2ByteNumber();
          _posIdx += len;
          break;
        }

        default:  // Normal operation (numeric arguments for given operator )
        {

          // Opcodes not handled above index the expression descriptor table. A negative ArgCount_
          // means the count is stored in the next single byte, which is read and consumed here.
          ExpressionDict.ExpDesc expDsc = ExpressionDict.expDesc[op];

          if (expDsc.ArgCount_ < 0) {// Dynamic argument count operator
            argsRemain += this.get1ByteNumber();
          } else {
            argsRemain += expDsc.ArgCount_;
          }
        }
      }
      }
    }

    
  }

  /**
   * Carries the storage attribute of the value that was null. The field defaults to NONE, but the
   * only constructor always replaces it.
   */
  public static class NullValueException extends Exception {
    private StorageAttribute _attr = StorageAttribute.NONE;

    public NullValueException(StorageAttribute attr) {
      _attr = attr;
    }
    
    protected StorageAttribute getAttr() {
      return (_attr);
    }
  }
  /**
   * Different types of arguments (from code)
   *
   */
  private enum ArgumentType {
    CHAR('1'), 
    SHORT('2'), 
    LONG('4'), 
    FLOAT('F'), 
    DOUBLE('8'), 
    VOID('0'), 
    STRING('A'), 
    BOOLEAN('B');
    
    /**
     * Each constant's constructor runs before the enum's static fields are initialized. Because
     * this field has no initializer, the lazy getter can create the map on first use without it
     * being reset afterwards.
     */
    private static SparseArray<ArgumentType> mappings; 
    private char charValue;
    
    // lazy initialization of the map
    private static SparseArray<ArgumentType> getMappings() {
      if (mappings == null) {
        synchronized (ArgumentType.class) {
          if (mappings == null)
            mappings = new SparseArray<ArgumentType>();        
        }
      }
    
      return mappings;
    }
    private ArgumentType(char value) {
      charValue = value;
      // Keys are the char codes, so forValue('4') returns LONG, and an unknown character gets null
      // from SparseArray.get.
      getMappings().put(value, this);
    }
    
    public char getValue() {
      return charValue;
    }
    
    /**
     * Returns the Class object associated with the current ArgumentType
     * @return the class, or null for an unknown type
     */
    public Class<?> getArgumentClass() {
      Class<?> c;
      
      switch(charValue) {
      case '1': c = char.class; break;
      case '2': c = short.class; break;
      case '4': c = int.class; break;
      case 'F': c = float.class; break;
      case '8': c = double.class; break;
      case '0': c = void.class; break;
      case 'A': c = String.class; break;
      case 'B': c = boolean.class; break;
      default: c = null; break;
      }
      return c;
    }    
   
    /**
     * gets the expression value by the argument type
     * @param expVal expression value
     * @return the argument value, or null for an unknown type
     */
    public Object getValueByClass(ExpVal expVal) {
      Object o = null;
      
      switch(charValue) {
      // '1' takes the first character of the string, so an empty string throws
      // StringIndexOutOfBoundsException. '0' and unknown characters yield null.
      case '1': o = expVal.getStrVal().charAt(0); break;
      // The cast keeps only the low 16 bits, so 70000 becomes 4464.
      case '2': o = (short)expVal.getMgNumVal().NUM_2_LONG(); break;
      case '4': o = expVal.getMgNumVal().NUM_2_LONG(); break;
      case 'F': o = (float)expVal.getMgNumVal().to_double(); break;
      case '8': o = expVal.getMgNumVal().to_double(); break;
      case 'A': o = expVal.getStrVal(); break;
      case 'B': o = expVal.getBoolVal(); break;
      default: break;
      }
      
      return o;
    }
    
    /**
     * gets the storage attribute by the argument type
     * @return storage attribute
     */
    public StorageAttribute getStorageAttribute() {
      StorageAttribute attr;

      switch(charValue) {
      // '1' and 'A' both map to UNICODE, and every numeric width maps to NUMERIC. The width that
      // getArgumentClass keeps is lost here.
      case '0': attr = StorageAttribute.NONE; break;
      case '1': // fall through
      case 'A': attr = StorageAttribute.UNICODE; break;
      case '2': // fall through
      case '4': // fall through
      case 'F': // fall through
      case '8': attr = StorageAttribute.NUMERIC; break;
      case 'B': attr = StorageAttribute.BOOLEAN; break;
      default: attr = null; break;
      }
      
      return attr;
    }
    
    /**
     * sets the result value by the argument type and its attribute
     * @param returnValue the value to be set
     * @param resVal the result object to be set
     */
    public void setResVal(Object returnValue, ExpVal resVal) {
      switch(charValue) {
      // VOID only sets the attribute; returnValue is ignored.
      case '0': resVal.setAttr(StorageAttribute.NONE); break;
      case '1': 
        resVal.setAttr(StorageAttribute.UNICODE);
        // returnValue must be a Character for '1', a String for 'A' and a Boolean for 'B'; any
        // other type throws ClassCastException.
        resVal.setStrVal(Character.toString((Character)returnValue));
        break;
      case '2': // fall through
      case '4':
        resVal.setAttr(StorageAttribute.NUMERIC);
        NUM_TYPE numType = new NUM_TYPE();
        // a short result arrives boxed as Short, an int result as Integer
        numType.NUM_4_LONG(((Number)returnValue).intValue());
        resVal.setMgNumVal(numType);
        break;
      case 'F': // fall through
      case '8':
        resVal.setAttr(StorageAttribute.NUMERIC);
        // a float result arrives boxed as Float, a double result as Double
        numType = NUM_TYPE.from_double(((Number)returnValue).doubleValue());
        resVal.setMgNumVal(numType);
        break;
      case 'A': 
        resVal.setAttr(StorageAttribute.UNICODE); 
        resVal.setStrVal((String)returnValue); 
        break;
      case 'B':
        resVal.setAttr(StorageAttribute.BOOLEAN);
        resVal.setBoolVal((Boolean)returnValue);
        break;
      default: break;
      }
    }
    
    public static ArgumentType forValue(char value) {return getMappings().get(value);}
  }
  
  private enum FileInfoType {
    /**
     * Numbers 1 to 11 are keyed in a SparseArray filled lazily, the same way as in ArgumentType.
     * forValue returns null for any other number.
     */
    FI_Name(1),
    FI_Path(2),
    FI_FullName(3),
    FI_Attributes(4),
    FI_Size(5),
    FI_CDate(6),
    FI_CTime(7),
    FI_MDate(8),
    FI_MTime(9),
    FI_ADate(10),
    FI_ATime(11);
    
    private static SparseArray<FileInfoType> mappings; 
    private int intValue;
    
    // lazy initialization of the map
    private static SparseArray<FileInfoType> getMappings() {
      if (mappings == null) {
        synchronized (FileInfoType.class) {
          if (mappings == null)
            mappings = new SparseArray<FileInfoType>();        
        }
      }
    
      return mappings;
    }
    
    private FileInfoType(int value) {
      intValue = value;
      getMappings().put(value, this);
    }
    
    public int getValue() {
      return intValue;
    }
    
    public static FileInfoType forValue(int value) {return getMappings().get(value);}
  }
}

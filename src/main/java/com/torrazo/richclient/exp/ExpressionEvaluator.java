package com.torrazo.richclient.exp;

import android.util.SparseArray;
import android.util.Xml;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.http.HttpUtility;
import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.communications.InteractiveCommunicationsFailureHandler;
import com.torrazo.richclient.communications.SilentCommunicationsFailureHandler;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.EventHandlerPosition;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.http.Statistics;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerFileToClientExecutionHelper;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.UniqueIDUtils;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.ExpressionInterface;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.DisplayConvertor.DateBreakParams;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryMenu;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.Rtf;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.UtilStrByteMode;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;
import junit.framework.Assert;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

	private static final char ASTERISK_CHR = '\u0001';
	private static final char QUESTION_CHR = '\u0002';
	/**
	 * Depth of nested eval_op_expcalc calls; being static, it is shared by every evaluator
	 * instance, so the cap counts nesting across tasks too.
	 */
	private static int _recursiveExpCalcCount = 0;

	private final String FILE_NAME = "ExpressionEvaluator";
	/**
	 * Characters stripped from the right end by every trimEnd call: of a STRTOK delimiter before
	 * it is searched for, and of the sources, delimiters and tokens of the token functions, so
	 * trailing characters in this set never affect token counts or matches.
	 */
	private Character[] _charsToTrim = new Character[] { ' ', '\0' };
	/**
	 * Helper for the cases 343 to 354. When it is null, those cases return NULL or pass their
	 * input through unchanged instead of calling it.
	 */
	private ExpressionLocalJpn _expressionLocalJpn = UtilStrByteMode.isLocaleDefLangJPN() ? new ExpressionLocalJpn(this) : null;

	protected ExpressionEvaluator() {
		super();
	}

	private CommandsProcessorBase getCommandsProcessor() {
		return _expTask.getCommandsProcessor();
	}

	/**
	 *  Kind of file information requested by the file info function
	 */
	private enum FileInfoType {
		/**
		 * Each constant's number is the code passed as the second argument of the file info
		 * function, and its constructor registers it in the lookup map.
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

		private int intValue;
		/**
		 * The map has no initializer because enum constants are constructed before other static
		 * fields are initialized; getMappings creates it on the first constructor call instead,
		 * and without an initializer nothing later resets it.
		 */
		private static SparseArray<FileInfoType> mappings;

		private static SparseArray<FileInfoType> getMappings() {
			if (mappings == null) {
				synchronized (FileInfoType.class) {
					if (mappings == null) {
						mappings = new SparseArray<FileInfoType>();
					}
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

		/**
		 * Returns null for any code not registered by a constant.
		 */
		public static FileInfoType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * A deferred operation that execOperation appends to addedOpers: an operation code plus the
	 * number of arguments it takes. Only the conditional cases 30, 31 and 32 create these.
	 */
	private class DynamicOperation {

		/**
		 * Stays 0 for the no-argument and one-argument constructors, so cases 30 and 31 assign it
		 * after construction.
		 */
		public int opCode_ = 0;
		/**
		 * Argument count for the deferred operation; left at 0 by the no-argument constructor.
		 */
		public int argCount_;

		public DynamicOperation() {
		}

		public DynamicOperation(int argCount) {
			argCount_ = argCount;
		}

		public DynamicOperation(int opCode, int argCount) {
			argCount_ = argCount;
			opCode_ = opCode;
		}
	}

	/**
	 * Thrown by val_cmp_any when a compared value is NULL, carrying the storage type that the NULL
	 * result should take; the min/max cases read it back through getAttr.
	 */
	public static class NullValueException extends Exception {
		/**
		 * Defaults to NONE until the constructor replaces it.
		 */
		private StorageAttribute _attr = StorageAttribute.NONE;

		public NullValueException(StorageAttribute attr) {
			_attr = attr;
		}

		protected StorageAttribute getAttr() {
			return _attr;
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
          tmpChar[i] = (char)((_expBytes[i] >= 0) ?  _expBytes[i] : (_expBytes[i] + 256));
        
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
        case ExpressionInterface.EXP_OP_V:
          _posIdx += 4;
          break;

        case ExpressionInterface.EXP_OP_VAR:
          _posIdx += 4;
          break;

        case ExpressionInterface.EXP_OP_A:
        case ExpressionInterface.EXP_OP_H:
          // Two length-prefixed parts: the first length counts two-element units, the second
          // counts single elements. For lengths 3 and 5 the cursor moves 4+6+4+5 elements.
          len = this.get4ByteNumber();
          _posIdx += len * 2;
          len = this.get4ByteNumber();
          _posIdx += len;
          break;

        case ExpressionInterface.EXP_OP_N:
        case ExpressionInterface.EXP_OP_D:
        case ExpressionInterface.EXP_OP_T:
        case ExpressionInterface.EXP_OP_K:
        case ExpressionInterface.EXP_OP_M:
        case ExpressionInterface.EXP_OP_E:
          // One 2-byte length followed by that many elements; a length of 7 moves the cursor 9
          // elements.
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case ExpressionInterface.EXP_OP_L:
          _posIdx += 2;
          break;

        case ExpressionInterface.EXP_OP_F:
        // Two blocks, each a 2-byte length followed by that many elements.
        case ExpressionInterface.EXP_OP_P:
          len = this.get2ByteNumber();
          _posIdx += len;
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case ExpressionInterface.EXP_OP_RIGHT_LITERAL:
          len = this.get2ByteNumber();
          _posIdx += len;
          len = this.get2ByteNumber();
          _posIdx += len;
          break;

        case ExpressionInterface.EXP_OP_FORM:
          _posIdx += 4;
          break;

        case ExpressionInterface.EXP_OP_EXT_A:
        {
          len = this.get2ByteNumber();
          _posIdx += len;
          break;
        }

        case ExpressionInterface.EXP_OP_MNU:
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

	private ExpVal getExpBasicValue(ExpStrTracker expStrTracker, int opCode) throws Exception {
		int task, recordIdx, itmIdx, fieldIdx, size;
		ExpVal expVal = new ExpVal();
		Field field;
		String sval;

		switch (opCode) {
		case ExpressionInterface.EXP_OP_V:
			/*
			 * get the task and the field index. Note indices are 1 based so
			 * decrement fieldIdx.
			 */
			task = expStrTracker.getVarIdx();
			fieldIdx = expStrTracker.getVarIdx() - 1;
			field = (Field) _expTask.getField(task, fieldIdx);
			expVal.setAttr(field.getType());
			expVal.setIsNull((field.getType() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR ? true : field.NullAllowed()) && field._isNull());

			// save the original Null indicator
			expVal.setOriginalNull(expVal.getIsNull());

			sval = field.getValue(true);
			if (sval != null) {
				/*
				 * in case of value represents Null and Null Arithmetic is set to
				 * Unknown ('U'), we should change Null Indicator to false in order to
				 * perform calculation based on field value
				 */
				if (expVal.getIsNull() && field.getTask().getNullArithmetic() == 'U')
					expVal.setIsNull(false);
			}
			switch (expVal.getAttr()) {
			case ALPHA:
			case UNICODE:
				expVal.setStrVal(sval);
				break;
			case NUMERIC:
			case DATE:
			case TIME:
				expVal.setMgNumVal((sval != null) ? new NUM_TYPE(sval) : null);
				break;
			case BOOLEAN:
				if (sval != null) {
					expVal.setBoolVal(DisplayConvertor.toBoolean(sval));
				}
				break;
			case BLOB:
			case BLOB_VECTOR:
				if (expVal.getAttr() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR)
					expVal.setVectorField(field);
				expVal.setStrVal(sval);
				if (expVal.getStrVal() == null) {
					expVal.setIsNull(true);
					expVal.setIncludeBlobPrefix(false);
				} else
					expVal.setIncludeBlobPrefix(true);
				break;
			default:
				break;
			}
			break;

		case ExpressionInterface.EXP_OP_VAR:
			task = expStrTracker.getVarIdx();
			recordIdx = expStrTracker.getVarIdx();
			itmIdx = _expTask.ctl_itm_4_parent_vee(task, recordIdx);
			ConstructMagicNum(expVal, itmIdx, StorageAttribute_Class.StorageAttribute.NUMERIC);
			break;

		case ExpressionInterface.EXP_OP_FORM:
			task = expStrTracker.getVarIdx(); // Task Id
			recordIdx = expStrTracker.getVarIdx(); // Form Display Index
			recordIdx = _expTask.getRealMainDisplayIndexOnDepth(recordIdx);
			ConstructMagicNum(expVal, recordIdx, StorageAttribute_Class.StorageAttribute.NUMERIC);
			break;

		case ExpressionInterface.EXP_OP_N:
		case ExpressionInterface.EXP_OP_D:
		case ExpressionInterface.EXP_OP_T:
		case ExpressionInterface.EXP_OP_E:
			if (opCode == ExpressionInterface.EXP_OP_D)
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.DATE);
			else if (opCode == ExpressionInterface.EXP_OP_T)
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.TIME);
			else
				expVal.setAttr(StorageAttribute_Class.StorageAttribute.NUMERIC);
			// get size of number
			size = expStrTracker.get2ByteNumber();
			expVal.setMgNumVal(expStrTracker.getMagicNumber(size, true));
			break;

		case ExpressionInterface.EXP_OP_L:
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.BOOLEAN);
			expVal.setBoolVal(expStrTracker.get2ByteNumber() == 1 ? true : false);
			break;
		case ExpressionInterface.EXP_OP_A:
		case ExpressionInterface.EXP_OP_H:
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.UNICODE);

			int sizeOfLongString = expStrTracker.get4ByteNumber();
			expVal.setStrVal(expStrTracker.getString(sizeOfLongString, true, true));

			// read and ignore the locale code string
			sizeOfLongString = expStrTracker.get4ByteNumber();
			expStrTracker.getString(sizeOfLongString, true, false);
			
			break;
			
		case ExpressionInterface.EXP_OP_RIGHT_LITERAL:
			// get size of number
			size = expStrTracker.get2ByteNumber();
			expVal.setMgNumVal(expStrTracker.getMagicNumber(size, true));

			// read and ignore the following string
			size = expStrTracker.get2ByteNumber();
			expStrTracker.getString(size, true, false);
			break;

		case ExpressionInterface.EXP_OP_EXT_A:
			/*
			 * read and ignore the first string, then read the string to be
			 * returned
			 */
			expVal.setAttr(StorageAttribute_Class.StorageAttribute.ALPHA);
			size = expStrTracker.get4ByteNumber();
			expStrTracker.getString(size, true, true);

			// read long String
			size = expStrTracker.get4ByteNumber();
			expVal.setStrVal(expStrTracker.getString(size, true, false));
			break;
		}
		return expVal;
	}

	public static boolean isBasicItem(int code) {
		return code <= ExpressionInterface.EXP_OP_L || code == ExpressionInterface.EXP_OP_EXT_A || code == ExpressionInterface.EXP_OP_RIGHT_LITERAL 
				|| code == ExpressionInterface.EXP_OP_E || code == ExpressionInterface.EXP_OP_FORM;
	}

	private static boolean isVarArgList(ExpressionDict.ExpDesc expDesc) {
		return (expDesc.ArgCount_ < 0 || expDesc.ArgAttr_.length() > expDesc.ArgCount_);
	}

	/*
	 * Executes one operation of a compiled expression against a shared value stack, reading any inline
	 * operands from an ExpStrTracker. execOperation looks up the operation's ExpressionDict
	 * descriptor. For variable-argument operations it first evaluates each argument recursively and
	 * pushes their count. A large switch then pops the operands (the rightmost operand is on top),
	 * computes the result in place or hands it to an inherited eval_op_* helper, and finally converts
	 * and pushes the result. The tracker's null-result flag and the addedOpers list are the state that
	 * links one call to the caller and to later operations.
	 *
	 * Evaluator that adds opcode dispatch on top of GuiExpressionEvaluator. Values travel as ExpVal
	 * objects on a raw Stack, except argument counts, which travel as Integer.
	 */

    /**
     * Runs a single operation. Operands are popped from valStack, inline constants are read from
     * expStrTracker, and deferred conditional steps go into addedOpers. Unless a case clears
     * addResult or hits the default branch, exactly one ExpVal is pushed back. Most cases pop a
     * fixed number of values, so the stack must already hold them in push order.
     */
    private void execOperation(int opCode, ExpStrTracker expStrTracker,
            Stack valStack, ArrayList<DynamicOperation> addedOpers,
            StorageAttribute expectedType) throws Exception {
        // A fresh result holder is made on every call; cases 29, 30 and 31 instead reuse the
        // popped operand as the result.
        ExpVal resVal = new ExpVal();
        int n;
        int j;
        DynamicOperation dynOper;
        ExpVal val1, val2, val3, val4, val5, val6, val7, val8; //arguments
        // Cleared only by the conditional cases that queue deferred operations instead of
        // producing a value.
        boolean addResult = true;
        // When true, the string cases use the byte-oriented UtilStrByteMode routines even for
        // UNICODE values, and take the ALPHA path for the operations that check it.
        boolean specialAnsiExpression = ClientManager.getInstance().getEnvironment()
                .getSpecialAnsiExpression();
        Object temp_object;

        // The descriptor table is indexed directly by opCode, so opCode must lie within
        // ExpressionDict.expDesc.
        ExpressionDict.ExpDesc expDesc = ExpressionDict.expDesc[opCode];

        // For variable-argument operations the arguments follow in the expression stream and are
        // evaluated here, before the switch runs.
        if (isVarArgList(expDesc)) {
            // The argument count is stored in a single byte of the expression stream.
            int nArgs = expStrTracker.get1ByteNumber();

            for (j = 0; j < nArgs; j++) { 
                try
                {
                 // Each argument is evaluated recursively and leaves its value on valStack, in
                 // left-to-right order. The last argument therefore ends up nearest the top, and
                 // the count is pushed above it.
                 execExpression(expStrTracker, valStack, StorageAttribute.NONE); 
                }
                catch (Exception exception)
                {
                   // A failing argument is printed and rethrown, so no count is pushed for an
                   // incomplete argument list.
                   exception.printStackTrace();
                   throw exception;
                }
            }

            // after the arguments are processed, push their count to the stack
            if (isVarArgList(expDesc) && j == nArgs)
            {
                // The count is pushed as an Integer rather than an ExpVal, so every
                // variable-argument case pops and casts it before popping any values.
                temp_object=Integer.valueOf(nArgs);
                valStack.push(temp_object);
            }
            else
            {
                // Reached only when the loop did not finish with j equal to nArgs; the problem is
                // logged and no count is pushed.
                Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.execOperation() there is problem with arguments of "+ opCode + "(see ExpressionDict for name)");
            }

        }

        // Binary cases pop val2 before val1 because the right operand was pushed last. For
        // example, a stack of [7, 3] gives val1 = 7 and val2 = 3.
        switch (opCode) {
        // Reads a numeric constant stored inline as a 2-byte length followed by that many bytes,
        // then skips a second number that follows it.
        case ExpressionInterface.EXP_OP_F:
        case ExpressionInterface.EXP_OP_P:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true)); // read
            // integer
            // constant
            n = expStrTracker.get2ByteNumber(); // dummy integer number follows
            expStrTracker.getMagicNumber(n, true);
            break;
        // Same as cases 9 and 11 but with a single inline number, so nothing needs to be skipped
        // afterwards.
        case ExpressionInterface.EXP_OP_K:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true)); // read
            // integer
            // constant
            break;
        // Reads an inline string constant with a 2-byte length prefix and lets eval_op_m build the
        // result from it.
        case ExpressionInterface.EXP_OP_M:
            n = expStrTracker.get2ByteNumber();
            String temp = expStrTracker.getString(n, true, false);
            eval_op_m(resVal, temp);
            break;
        // Numeric addition; a null NUM_TYPE from either side surfaces as a null result through the
        // isNull flag below.
        case ExpressionInterface.EXP_OP_ADD:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.add(val1.getMgNumVal(), val2.getMgNumVal()));
            resVal.setAttr(StorageAttribute.NUMERIC);
            // NULL is derived from the NUM_TYPE result instead of being checked up front, so
            // whatever NUM_TYPE.add returns null for becomes a NULL value.
            resVal.setIsNull((resVal.getMgNumVal() == null));
            break;
        // Subtraction in the order val1 - val2, with the same null rule as addition.
        case ExpressionInterface.EXP_OP_SUB:
            val2 = (ExpVal) valStack.pop(); // res is num
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.sub(val1.getMgNumVal(), val2.getMgNumVal())); // res is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Multiplication, with the null state taken from the NUM_TYPE.mul result.
        case ExpressionInterface.EXP_OP_MUL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.mul(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Division val1 / val2; any case in which NUM_TYPE.div returns null becomes a NULL numeric
        // result.
        case ExpressionInterface.EXP_OP_DIV:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is num
            resVal.setMgNumVal(NUM_TYPE.div(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Remainder of val1 by val2, with the null state taken from the NUM_TYPE.mod result.
        case ExpressionInterface.EXP_OP_MOD:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();// res is num
            resVal.setMgNumVal(NUM_TYPE.mod(val1.getMgNumVal(), val2.getMgNumVal())); // res
            // is
            // num
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(resVal.getMgNumVal() == null);
            break;
        // Unary minus. A null number gives a NULL numeric result right away.
        case ExpressionInterface.EXP_OP_NEG:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC); // res is num
                break;
            }

            // The operand's own NUM_TYPE is negated in place and then copied into the result; for
            // example 5 becomes -5 in both val1 and resVal.
            val1.getMgNumVal().num_neg();
            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num
            break;
        // Three operands: value, whole-part size and decimal count. Any null among them makes the
        // result NULL.
        case ExpressionInterface.EXP_OP_FIX:
            val3 = (ExpVal) valStack.pop(); // res is num
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC); // res is num

            if (val1.getMgNumVal() == null || val2.getMgNumVal() == null || val3.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            // The result works on a copy of val1's number, so num_fix and num_trunc do not touch
            // the popped operand.
            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num

            int whole = val2.getMgNumVal().NUM_2_LONG();
            // num_fix is applied with the whole-part argument before the decimal step, and the
            // decimals are then cut with num_trunc; case 22 differs only in rounding instead of
            // truncating.
            resVal.getMgNumVal().num_fix(whole);

            int dec = val3.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().num_trunc(dec); // remove
            // (truncate) any extra decimal place
            break;
        // Same steps as case 21, but the last step calls round instead of num_trunc, so the
        // decimals are rounded rather than cut.
        case ExpressionInterface.EXP_OP_ROUND:
            val3 = (ExpVal) valStack.pop(); // res is num
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getMgNumVal() == null || val2.getMgNumVal() == null || val3.getMgNumVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal())); // res is
            // num
            whole = val2.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().num_fix(whole);

            dec = val3.getMgNumVal().NUM_2_LONG();
            resVal.getMgNumVal().round(dec); // round to the given number of
            // decimal places
            break;
        // Equality. A NULL operand gives false, not NULL, and the tracker's null flag is cleared
        // so the comparison does not mark the whole expression as null.
        case ExpressionInterface.EXP_OP_EQ: {
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, false) == 0));
            } catch (NullValueException e) {
                resVal.setBoolVal(false);
            }
            expStrTracker.resetNullResult();
            break;
        }
        // Inequality; unlike equality, a NULL operand produces a NULL boolean.
        case ExpressionInterface.EXP_OP_NE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, false) != 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        // The ordering comparisons pass true as the third argument of val_cmp_any, while equality
        // and inequality pass false. Each one maps the sign of the result to a boolean and turns a
        // NULL operand into a NULL boolean.
        case ExpressionInterface.EXP_OP_LE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) <= 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case ExpressionInterface.EXP_OP_LT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) < 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case ExpressionInterface.EXP_OP_GE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) >= 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case ExpressionInterface.EXP_OP_GT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.BOOLEAN);
            try {
                resVal.setBoolVal((val_cmp_any(val1, val2, true) > 0));
            } catch (NullValueException e) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
            }
            break;
        case ExpressionInterface.EXP_OP_NOT:
            // Logical NOT reuses the popped ExpVal, so its attribute and null flag carry over, and
            // only the boolean is flipped.
            resVal = (ExpVal) valStack.pop();
            resVal.setBoolVal((resVal.getBoolVal() ? false : true)); // res is
            // bool
            break;
        // Pops a boolean. When it is true, a deferred operation 172 with one argument is queued
        // and the popped value is pushed back as the result. When it is false, operation 171 with
        // no arguments is queued and nothing is pushed.
        case ExpressionInterface.EXP_OP_OR:
            resVal = (ExpVal) valStack.pop(); // res is bool
            dynOper = new DynamicOperation(1);

            if ((resVal.getBoolVal())) {
                dynOper.opCode_ = ExpressionInterface.EXP_OP_IGNORE;
                dynOper.argCount_ = 1;
                addedOpers.add(dynOper);
            } else {
                dynOper.opCode_ = ExpressionInterface.EXP_OP_EVALX;
                dynOper.argCount_ = 0;
                addedOpers.add(dynOper);
                addResult = false;
            }

            break;
        // Mirror of case 30: the operation 172 path is taken when the popped boolean is false, and
        // the operation 171 path with no pushed result when it is true.
        case ExpressionInterface.EXP_OP_AND:
            resVal = (ExpVal) valStack.pop(); // res is bool
            dynOper = new DynamicOperation();

            if (!(resVal.getBoolVal())) {
                dynOper.opCode_ = ExpressionInterface.EXP_OP_IGNORE;
                dynOper.argCount_ = 1;
                addedOpers.add(dynOper);
            } else {
                dynOper.opCode_ = ExpressionInterface.EXP_OP_EVALX;
                dynOper.argCount_ = 0;
                addedOpers.add(dynOper);
                addResult = false;
            }

            break;
        // Queues both deferred operations, in an order chosen by the boolean: 171 then 172 when
        // true, 172 then 171 when false. Nothing is pushed and the null flag is cleared.
        case ExpressionInterface.EXP_OP_IF:
            val1 = (ExpVal) valStack.pop(); // res is bool

            if ((val1.getBoolVal())) {
                dynOper = new DynamicOperation(ExpressionInterface.EXP_OP_EVALX, 0);
                addedOpers.add(dynOper);
                dynOper = new DynamicOperation(ExpressionInterface.EXP_OP_IGNORE, 1);
                addedOpers.add(dynOper);
            } else {
                dynOper = new DynamicOperation(ExpressionInterface.EXP_OP_IGNORE, 1);
                addedOpers.add(dynOper);
                dynOper = new DynamicOperation(ExpressionInterface.EXP_OP_EVALX, 0);
                addedOpers.add(dynOper);
            }

            addResult = false;
            expStrTracker.resetNullResult();
            break;
        // Length of a string. A null string gives a NULL numeric result.
        case ExpressionInterface.EXP_OP_LEN:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if (val1.getStrVal() == null) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE()); // res is
            // num

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                resVal.getMgNumVal().NUM_4_LONG(val1.getStrVal().length());
            } else {
                resVal.getMgNumVal().NUM_4_LONG(UtilStrByteMode.lenB(val1.getStrVal()));
            }

            break;
        // Concatenation, always typed UNICODE in the result.
        case ExpressionInterface.EXP_OP_CON:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            // Only a null UNICODE operand makes the result NULL; a null string of another type is
            // treated as empty by the builder below.
            if ((((val1.getAttr() == StorageAttribute.UNICODE) && val1
                    .getStrVal() == null))
                    || (((val2.getAttr() == StorageAttribute.UNICODE) && val2
                            .getStrVal() == null))) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            resVal.setStrVal(new StringBuilder(
                    val1.getStrVal() != null ? val1.getStrVal() : "")
                    .append(val2.getStrVal() != null ? val2.getStrVal() : "")
                    .toString());
            break;
        // Substring with 1-based offset and length. The result takes val1's type unless the
        // byte-mode branch switches it to ALPHA.
        case ExpressionInterface.EXP_OP_MID:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val3.getMgNumVal() == null
                    || val1.getStrVal() == null) {
                SetNULL(resVal, resVal.getAttr());
                break;
            }

            // The 1-based offset is turned into a 0-based index, and anything at or below 1
            // becomes 0. For example, offset 3 gives index 2, and offsets 0 or -5 give 0.
            int ofs = val2.getMgNumVal().NUM_2_LONG();

            if (ofs > 1) {
                ofs--; // SUBSTR takes OFFSET as a part of range 0....
                // LastOFFSET
            } else {
                ofs = 0;
            }

            int len = val3.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                // The length is clamped to what remains after the offset and never goes below 0.
                // For example, "abcdef" with offset 3 and length 10 gives index 2, a remaining
                // length of 4, and the result "cdef".
                int LenMax = val1.getStrVal().length() - ofs;

                if (LenMax < len) {
                    len = LenMax;
                }

                if (len < 0) {
                    len = 0;
                }

                // If substring still throws, for instance when the offset is past the end, the
                // catch returns "" or the tail from the offset.
                try {
                    resVal.setStrVal(val1.getStrVal().substring(ofs, ofs + len));
                } catch (Exception e) {
                    if (ofs > val1.getStrVal().length()) {
                        resVal.setStrVal("");
                    } else if (ofs + len > val1.getStrVal().length()) {
                        resVal.setStrVal(val1.getStrVal().substring(ofs));
                    }
                }
            } else {
                // The byte-oriented path always yields ALPHA, even when the input was UNICODE
                // under specialAnsiExpression.
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode
                        .midB(val1.getStrVal(), ofs, len));
            }

            // A null from the helpers is turned into "", so a successful substring never pushes a
            // null string.
            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Left part of a string. A null string or a null length gives a NULL result of the
        // string's own type.
        case ExpressionInterface.EXP_OP_LEFT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            // For UNICODE the length is clamped to the range from 0 to the string length, so "abc"
            // with length 9 gives "abc" and length -2 gives "".
            len = val2.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                if (len > val1.getStrVal().length()) {
                    len = val1.getStrVal().length();
                }

                if (len < 0) {
                    len = 0;
                }

                try {
                    resVal.setStrVal(val1.getStrVal().substring(0, len));
                } catch (Exception e) {
                    resVal.setStrVal("");
                }
            } else {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.leftB(val1.getStrVal(), len));
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Right part of a string, with the same clamping as left.
        case ExpressionInterface.EXP_OP_RIGHT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr()); // res is string
            if (val2.getMgNumVal() == null || val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            len = val2.getMgNumVal().NUM_2_LONG();

            if (!specialAnsiExpression
                    && (val1.getAttr() == StorageAttribute.UNICODE)) {
                if (len > val1.getStrVal().length()) {
                    len = val1.getStrVal().length();
                }

                if (len < 0) {
                    len = 0;
                }

                // The start index is the length minus the clamped count; for example "abcdef" with
                // 2 gives index 4 and the result "ef".
                ofs = val1.getStrVal().length() - len;

                try {
                    resVal.setStrVal(val1.getStrVal().substring(ofs));
                } catch (Exception e) {
                    resVal.setStrVal("");
                }
            } else {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.rightB(val1.getStrVal(), len));
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Repeats a string a given number of times, typed UNICODE. A null string or a null count
        // gives NULL.
        case ExpressionInterface.EXP_OP_FILL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            len = val1.getStrVal().length();

            j = val2.getMgNumVal().NUM_2_LONG();

            // A negative count is treated as 0, which yields the empty string below.
            if (j < 0) {
                j = 0;
            }

            // The total length is the string length times the count. If it exceeds 32767 it is cut
            // down to whole copies. For example, a 3-char string repeated 20000 times wants 60000
            // chars, and the cap gives (32767 / 3) * 3 = 32766, which is 10922 copies.
            int LenMax = (len * j);

            if (LenMax > 32767) // max allowed is 32K -1
            {
                LenMax = ((32767 / len) * len);
            }

            // If the total is 0, because the string is empty or the count is 0, nothing is set
            // here and the null check below supplies "".
            if (LenMax > 0) {
                if (len <= 0) {
                    resVal.setStrVal("");
                } else if (LenMax != 1) {
                    StringBuilder tmpBuffer = new StringBuilder(LenMax);

                    // The loop appends whole copies and counts down by the string length, so the
                    // capped total always ends on a copy boundary.
                    while (LenMax > 0) {
                        tmpBuffer.append(val1.getStrVal());
                        LenMax -= len;
                    }

                    resVal.setStrVal(tmpBuffer.toString());
                } else {
                    resVal.setStrVal(val1.getStrVal());
                }
            }

            if (resVal.getStrVal() == null) {
                resVal.setStrVal("");
            }

            break;
        // Position of val2 inside val1, 1-based, with 0 meaning not found. A null string on either
        // side gives a NULL number.
        case ExpressionInterface.EXP_OP_INSTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            ofs = 0;
            resVal.setAttr(StorageAttribute.NUMERIC);
            if ((val1.getStrVal() == null) || (val2.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            resVal.setMgNumVal(new NUM_TYPE());

            // The char-based search is used when either side is UNICODE, unless
            // specialAnsiExpression forces the byte-based instrB.
            if (!specialAnsiExpression
                    && ((val1.getAttr() == StorageAttribute.UNICODE) || (val2
                            .getAttr() == StorageAttribute.UNICODE))) {
                // An empty search string returns 0 instead of the position 1 that indexOf would
                // report.
                if (val2.getStrVal().length() == 0) {
                    resVal.getMgNumVal().NUM_4_LONG(ofs);
                    break;
                }

                // For example, searching for "ll" in "hello" gives indexOf 2, which is returned as
                // 3.
                ofs = val1.getStrVal().indexOf(val2.getStrVal());

                if (ofs < 0) {
                    ofs = 0;
                } else {
                    // positions are 1-based
                    ofs++;
                }
            } else {
                ofs = UtilStrByteMode.instrB(val1.getStrVal(),
                        val2.getStrVal());
            }

            resVal.getMgNumVal().NUM_4_LONG(ofs);
            break;
        // Trim cases share the setup. ALPHA input stays ALPHA and every other type becomes
        // UNICODE; a null string gives NULL of that type.
        case ExpressionInterface.EXP_OP_TRIM:
        case ExpressionInterface.EXP_OP_LTRIM:
        case ExpressionInterface.EXP_OP_RTRIM:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr((val1.getAttr() == StorageAttribute.ALPHA ? StorageAttribute.ALPHA
                    : StorageAttribute.UNICODE));

            if (val1.getStrVal() == null) {
                SetNULL(resVal, resVal.getAttr());
                break;
            }

            switch (opCode) {
            case ExpressionInterface.EXP_OP_TRIM:
                // The trimmed text is written back into the popped val1 and then copied to the
                // result; the mode letter picks both sides, the left or the right.
                val1.setStrVal(trimStr(val1.getStrVal(), 'B')); // res is string
                break;
            case ExpressionInterface.EXP_OP_LTRIM:
                val1.setStrVal(trimStr(val1.getStrVal(), 'L')); // res is string
                break;
            case ExpressionInterface.EXP_OP_RTRIM:
                val1.setStrVal(trimStr(val1.getStrVal(), 'R')); // res is string
                break;
            default:
                break;
            }

            resVal.setStrVal(val1.getStrVal());
            break;
        // Formats a number as a string through a picture built from val2's text for the evaluating
        // task's component.
        case ExpressionInterface.EXP_OP_STR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.UNICODE);

            if ((val2.getStrVal() == null) || (val1.getMgNumVal() == null)) {
                SetNULL(resVal, StorageAttribute.UNICODE);
                break;
            }

            PIC pic = new PIC(set_a_pic(val2.getStrVal()),
                    StorageAttribute.NUMERIC, _expTask.getCompIdx());
            resVal.setStrVal(val1.getMgNumVal().to_a(pic));

            break;
        // The reverse of case 43: parses val1's text as a number using the picture given in val2.
        case ExpressionInterface.EXP_OP_VAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);

            if ((val2.getStrVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, StorageAttribute.NUMERIC);
                break;
            }

            pic = new PIC(set_a_pic(val2.getStrVal()),
                    StorageAttribute.NUMERIC, _expTask.getCompIdx());
            resVal.setMgNumVal(new NUM_TYPE(val1.getStrVal(), pic,_expTask.getCompIdx()));
            break;

        // From here many cases only pop their operands in push order and hand them to an inherited
        // eval_op_* helper, which fills resVal; typing and null handling are then up to that
        // helper.
        case ExpressionInterface.EXP_OP_STAT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_stat(resVal, val1, val2);
        	break;
        case ExpressionInterface.EXP_OP_LEVEL:
            val1 = (ExpVal) valStack.pop();
            eval_op_level(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_COUNTER:
            val1 = (ExpVal) valStack.pop();
            eval_op_counter(resVal, val1);
            break;
        // local variable attributes
        case ExpressionInterface.EXP_OP_VARPREV:
            val1 = (ExpVal) valStack.pop();
            exp_get_var(resVal, val1, true);
            break;
        case ExpressionInterface.EXP_OP_VARCURR:
            val1 = (ExpVal) valStack.pop();
            exp_get_var(resVal, val1, false);
            break;
        case ExpressionInterface.EXP_OP_VARMOD:
            val1 = (ExpVal) valStack.pop();
            eval_op_varmod(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_VARINP:
            val1 = (ExpVal) valStack.pop();
            eval_op_varinp(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_VARNAME:
            val1 = (ExpVal) valStack.pop();
            eval_op_varname(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_VIEWMOD:
            val1 = (ExpVal) valStack.pop();
            eval_op_viewmod(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_INIGET:
            val1 = (ExpVal) valStack.pop();
            eval_op_iniget(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_INIPUT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_iniput(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_USER:
            val1 = (ExpVal) valStack.pop();
            eval_op_user(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_TERM:
            eval_op_terminal(resVal);
            break;
        // Current date as a DATE number; case 633 passes true to date_magic and case 61 passes
        // false.
        case ExpressionInterface.EXP_OP_DATE:
        case ExpressionInterface.EXP_OP_UTCDATE:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(
                    DisplayConvertor.getInstance().date_magic(
                            (opCode == ExpressionInterface.EXP_OP_UTCDATE) ? true : false));
            resVal.setAttr(StorageAttribute.DATE);
            break;
        // Current time as a TIME number, with the same true/false choice as the date cases.
        case ExpressionInterface.EXP_OP_TIME:
        case ExpressionInterface.EXP_OP_UTCTIME:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(
                    DisplayConvertor.getInstance().time_magic(
                            (opCode == ExpressionInterface.EXP_OP_UTCTIME) ? true : false));
            resVal.setAttr(StorageAttribute.TIME);
            break;
        case ExpressionInterface.EXP_OP_SYS:
            eval_op_appname(resVal);
            break;
        case ExpressionInterface.EXP_OP_MENU:
            eval_op_menu(resVal);
            break;
        case ExpressionInterface.EXP_OP_PROG:
            eval_op_prog(resVal);
            break;
        // Power of val1 to val2; a null NUM_TYPE result becomes a NULL numeric value.
        case ExpressionInterface.EXP_OP_PWR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.setMgNumVal(NUM_TYPE.eval_op_pwr(val1.getMgNumVal(),
                    val2.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        // Unary numeric functions follow one pattern: call the NUM_TYPE helper and derive the null
        // flag from whether it returned null.
        case ExpressionInterface.EXP_OP_LOG:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_log(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_EXP:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_exp(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_ABS:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_abs(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_SIN:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_sin(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_COS:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_cos(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_TAN:
            val1 = (ExpVal) valStack.pop();
            resVal.setMgNumVal(NUM_TYPE.eval_op_tan(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_ASIN:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_asin(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_ACOS:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_acos(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_ATAN:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_atan(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        case ExpressionInterface.EXP_OP_RAND:
            val1 = (ExpVal) valStack.pop(); // res is
            // num
            resVal.setMgNumVal(NUM_TYPE.eval_op_rand(val1.getMgNumVal()));
            resVal.setIsNull(resVal.getMgNumVal() == null);
            resVal.setAttr(StorageAttribute.NUMERIC);
            break;
        // Minimum (79) or maximum (80) over a variable number of arguments. The count is on top,
        // and the first value popped, which is the last argument, seeds the result.
        case ExpressionInterface.EXP_OP_MIN:
        case ExpressionInterface.EXP_OP_MAX:
            int nArgs = ((Integer) valStack.pop()).intValue();
            val_cpy((ExpVal) valStack.pop(), resVal);

            // Each further value is compared with the current result and copied in when it is
            // smaller (79) or larger (80); ties keep the earlier choice.
            for (j = 1; j < nArgs; j++) {
                try {
                    val1 = (ExpVal) valStack.pop();

                    if (opCode == ExpressionInterface.EXP_OP_MIN) {
                        if (val_cmp_any(val1, resVal, true) < 0) {
                            val_cpy(val1, resVal);
                        }
                    } else {
                        if (val_cmp_any(val1, resVal, true) > 0) {
                            val_cpy(val1, resVal);
                        }
                    }
                } catch (NullValueException exception) {
                    // if one of the values is NULL the result is null
                    // flush the remaining arguments from the stack
                    j++;
                    while ((valStack.size() > 0) && (j < nArgs)) {
                        valStack.pop();
                        j++;
                    }

                    // The result becomes NULL and takes the storage type carried by the exception.
                    resVal.setIsNull(true);
                    resVal.setAttr(exception.getAttr());
                    break;
                }
            }
            break;
        case ExpressionInterface.EXP_OP_RANGE:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_range(val1, val2, val3, resVal);
            break;
        case ExpressionInterface.EXP_OP_REP:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Replace in byte mode when specialAnsiExpression is set or neither string is UNICODE,
            // producing ALPHA; otherwise eval_op_rep handles it.
            if (specialAnsiExpression
                    || ((val1.getAttr() != StorageAttribute.UNICODE) && (val2
                            .getAttr() != StorageAttribute.UNICODE))) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.repB(val1.getStrVal(), val2
                        .getStrVal(), val3.getMgNumVal().NUM_2_LONG(), val4
                        .getMgNumVal().NUM_2_LONG()));
            } else {
                eval_op_rep(resVal, val1, val2, val3, val4);
            }

            break;
        case ExpressionInterface.EXP_OP_INS:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Insert chooses between its byte and char paths by the same rule as replace.
            if (specialAnsiExpression
                    || ((val1.getAttr() != StorageAttribute.UNICODE) && (val2
                            .getAttr() != StorageAttribute.UNICODE))) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.insB(val1.getStrVal(), val2
                        .getStrVal(), val3.getMgNumVal().NUM_2_LONG(), val4
                        .getMgNumVal().NUM_2_LONG()));
            } else {
                eval_op_ins(resVal, val1, val2, val3, val4);
            }

            break;
        case ExpressionInterface.EXP_OP_DEL:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            // Delete checks only val1's type, since it is the only string operand.
            if (specialAnsiExpression
                    || (val1.getAttr() != StorageAttribute.UNICODE)) {
                resVal.setAttr(StorageAttribute.ALPHA);
                resVal.setStrVal(UtilStrByteMode.delB(val1.getStrVal(), val2
                        .getMgNumVal().NUM_2_LONG(), val3.getMgNumVal()
                        .NUM_2_LONG()));
            } else {
                eval_op_del(resVal, val1, val2, val3);
            }

            break;
        case ExpressionInterface.EXP_OP_FLIP:
            val1 = (ExpVal) valStack.pop();
            eval_op_flip(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_UPPER:
            val1 = (ExpVal) valStack.pop();
            eval_op_upper(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_LOWER:
            val1 = (ExpVal) valStack.pop();
            eval_op_lower(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CRC:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_crc(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CHKDGT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_chkdgt(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_SOUNDX:
            val1 = (ExpVal) valStack.pop();
            eval_op_soundx(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_HSTR:
            val1 = (ExpVal) valStack.pop();
            eval_op_hstr(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_HVAL:
            val1 = (ExpVal) valStack.pop();
            eval_op_hval(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CHR:
            val1 = (ExpVal) valStack.pop();
            eval_op_chr(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_ASC:
            val1 = (ExpVal) valStack.pop();
            eval_op_asc(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MSTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_mstr(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_MVAL:
            val1 = (ExpVal) valStack.pop();
            eval_op_mval(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_DSTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dstr(resVal, val1, val2, DisplayConvertor.getInstance());
            break;
        case ExpressionInterface.EXP_OP_DVAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dval(resVal, val1, val2, DisplayConvertor.getInstance());
            break;
        case ExpressionInterface.EXP_OP_TSTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tstr(resVal, val1, val2, DisplayConvertor.getInstance(),
                    false);
            break;
        case ExpressionInterface.EXP_OP_TVAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tval(resVal, val1, val2, DisplayConvertor.getInstance(),
                    false);
            break;
        case ExpressionInterface.EXP_OP_DAY:
            val1 = (ExpVal) valStack.pop();
            eval_op_day(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MONTH:
            val1 = (ExpVal) valStack.pop();
            eval_op_month(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_YEAR:
            val1 = (ExpVal) valStack.pop();
            eval_op_year(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_DOW:
            val1 = (ExpVal) valStack.pop();
            eval_op_dow(resVal, val1);
            break;
        // These two pass the raw NUM_TYPE instead of the ExpVal, so the helpers receive no null
        // flag of their own.
        case ExpressionInterface.EXP_OP_CDOW:
            val1 = (ExpVal) valStack.pop();
            eval_op_cdow(resVal, val1.getMgNumVal(), DisplayConvertor
                    .getInstance());
            break;
        case ExpressionInterface.EXP_OP_CMONTH:
            val1 = (ExpVal) valStack.pop();
            eval_op_cmonth(resVal, val1.getMgNumVal(), DisplayConvertor
                    .getInstance());
            break;
        case ExpressionInterface.EXP_OP_NDOW:
            val1 = (ExpVal) valStack.pop();
            eval_op_ndow(resVal, val1, DisplayConvertor.getInstance());
            break;
        case ExpressionInterface.EXP_OP_NMONTH:
            val1 = (ExpVal) valStack.pop();
            eval_op_nmonth(resVal, val1, DisplayConvertor.getInstance());
            break;
        case ExpressionInterface.EXP_OP_SECOND:
            val1 = (ExpVal) valStack.pop();
            eval_op_second(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MINUTE:
            val1 = (ExpVal) valStack.pop();
            eval_op_minute(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_HOUR:
            val1 = (ExpVal) valStack.pop();
            eval_op_hour(resVal, val1);
            break;
        // Performs the delay through eval_op_delay and then always yields boolean true.
        case ExpressionInterface.EXP_OP_DELAY:
            val1 = (ExpVal) valStack.pop();
            eval_op_delay(val1);
            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(true);
            break;
        case ExpressionInterface.EXP_OP_IDLE:
            eval_op_idle(resVal);
            break;
        // Tests the evaluating task's flow mode against the given string; a null string gives a
        // NULL boolean.
        case ExpressionInterface.EXP_OP_FLOW:
            val1 = (ExpVal) valStack.pop(); // alpha

            if (val1.getStrVal() == null) {
                SetNULL(resVal, StorageAttribute.BOOLEAN);
                break;
            }

            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(((_expTask.checkFlowMode(val1.getStrVal())))); // res
            // bool
            break;
        case ExpressionInterface.EXP_OP_LOGICAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_logical(val1, val2, resVal);
            break;
        case ExpressionInterface.EXP_OP_VISUAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_visual(val1, val2, resVal);
            break;
        case ExpressionInterface.EXP_OP_ADDDATE:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_adddate(resVal, val1, val2, val3, val4);
            break;
        case ExpressionInterface.EXP_OP_ADDTIME:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_addtime(resVal, val1, val2, val3, val4);
            break;
        case ExpressionInterface.EXP_OP_OWNER:
            resVal.setAttr(StorageAttribute.ALPHA);
            resVal.setStrVal(ClientManager.getInstance().getEnvironment()
                    .getOwner());
            break;
        case ExpressionInterface.EXP_OP_VARATTR:
            val1 = (ExpVal) valStack.pop();
            eval_op_varattr(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_BOM:
            val1 = (ExpVal) valStack.pop();
            eval_op_bom(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_BOY:
            val1 = (ExpVal) valStack.pop();
            eval_op_boy(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_EOM:
            val1 = (ExpVal) valStack.pop();
            eval_op_eom(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_EOY:
            val1 = (ExpVal) valStack.pop();
            eval_op_eoy(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_RIGHTS:
            val1 = (ExpVal) valStack.pop();
            eval_op_rights(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_ROLLBACK:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_rollback(resVal, val1, val2);
            break;
        // The operands are handed over in reverse, with val2 first and val1 second.
        case ExpressionInterface.EXP_OP_VARSET:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_varset(resVal, val2, val1);
            break;
        // These opcodes push a NULL-valued result; exp_null_val_get picks its contents from the
        // opcode and the expected type.
        case ExpressionInterface.EXP_OP_NULL:
        case ExpressionInterface.EXP_OP_NULL_A:
        case ExpressionInterface.EXP_OP_NULL_N:
        case ExpressionInterface.EXP_OP_NULL_B:
        case ExpressionInterface.EXP_OP_NULL_D:
        case ExpressionInterface.EXP_OP_NULL_T:
        case ExpressionInterface.EXP_OP_NULL_O:
        case ExpressionInterface.EXP_OP_NULL_U:
            exp_null_val_get(expectedType, opCode, resVal);
            break;
        // Null test. The result is true if the value is NULL now, or if it was not NULL but
        // carries an original-null mark.
        case ExpressionInterface.EXP_OP_ISNULL: // result is boolean
            val1 = (ExpVal) valStack.pop();
            resVal.setBoolVal(val1.getIsNull());

            if (!val1.getIsNull() && val1.getOriginalNull()) {
                resVal.setBoolVal(val1.getOriginalNull());
            }

            resVal.setAttr(StorageAttribute.BOOLEAN);

            // When the tracker already flags a null result, values are popped down to and
            // including the first NULL one. Every popped value is pushed back in its original
            // order. If no NULL is found on the stack, the flag is cleared.
            if (expStrTracker.isNull()) {
                // reading elements till NULL is met
                ArrayList<ExpVal> myArray = new ArrayList<ExpVal>();
                boolean prevNull = false;
                while ((valStack.size() != 0) && !prevNull) {
                    myArray.add((ExpVal) valStack.pop());

                    if (myArray.get(myArray.size() - 1).getIsNull()) {
                        prevNull = true;
                    }
                }

                // putting back elements
                for (int i = myArray.size() - 1; i >= 0; i--) {
                    valStack.push(myArray.get(i));
                }

                // If NULL was not met than return result was not NULL
                if (!prevNull) {
                    expStrTracker.resetNullResult();
                }
            }

            break;
        // Depth of the context task minus one, so a depth of 3 gives 2.
        case ExpressionInterface.EXP_OP_TDEPTH:
            Task currTsk = (Task) _expTask.GetContextTask();
            len = currTsk.getTaskDepth(false) - 1;
            ConstructMagicNum(resVal, len, StorageAttribute.NUMERIC);
            break;

        case ExpressionInterface.EXP_OP_CLICKWX:
        case ExpressionInterface.EXP_OP_CLICKWY:
        case ExpressionInterface.EXP_OP_CLICKCX:
        case ExpressionInterface.EXP_OP_CLICKCY:
            eval_op_lastclick(resVal, opCode);
            break;
        // Window-state opcodes return the boolean from SetWindowState for that opcode.
        case ExpressionInterface.EXP_OP_MINMAGIC:
        case ExpressionInterface.EXP_OP_MAXMAGIC:
        case ExpressionInterface.EXP_OP_RESMAGIC:
            resVal.setBoolVal(SetWindowState(opCode));
            resVal.setAttr(StorageAttribute.BOOLEAN);
            break;

        case ExpressionInterface.EXP_OP_MLS_TRANS:
            val1 = (ExpVal) valStack.pop();
            eval_op_MlsTrans(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CTRL_NAME:
            eval_op_ctrl_name(resVal);
            break;

        case ExpressionInterface.EXP_OP_WIN_BOX:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_win_box(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_WIN_HWND:
            val1 = (ExpVal) valStack.pop();
            eval_op_formhandle(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_CHECK_MENU:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_check(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_ENABLE_MENU:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_enable(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_SHOW_MENU:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_show(resVal, val1, val2);
            break;

        case ExpressionInterface.EXP_OP_GETPARAM:
            val1 = (ExpVal) valStack.pop(); // param number
            eval_op_getParam(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_SETPARAM:
            val2 = (ExpVal) (valStack.pop()); // value to set to param
            val1 = (ExpVal) valStack.pop(); // param number
            eval_op_setParam(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CND_RANGE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_CndRange(resVal, val1, val2);
            break;

        case ExpressionInterface.EXP_OP_ISDEFAULT:
            val1 = (ExpVal) valStack.pop();
            exp_is_default(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_STRTOKEN:
            val3 = (ExpVal) valStack.pop();
            val2= (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strtok(resVal, val1, val2, val3);
            break;
        case ExpressionInterface.EXP_OP_INIGETLN:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_inigetln(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_EXPCALC:
            val1 = (ExpVal) valStack.pop(); // alpha
            eval_op_expcalc(resVal, val1);
            break;

        // All these control-size opcodes share one helper that tells them apart by opCode.
        case ExpressionInterface.EXP_OP_CTRL_LEFT:
        case ExpressionInterface.EXP_OP_CTRL_TOP:
        case ExpressionInterface.EXP_OP_CTRL_WIDTH:
        case ExpressionInterface.EXP_OP_CTRL_HEIGHT:
        case ExpressionInterface.EXP_OP_CTRL_CLIENT_CX:
        case ExpressionInterface.EXP_OP_CTRL_CLIENT_CY:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            GetCtrlSize(resVal, val1, val2, opCode);
            break;

        case ExpressionInterface.EXP_OP_SETCRSR:
            val1 = (ExpVal) valStack.pop();
            eval_op_setcrsr(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CTRLHWND:
            val1 = (ExpVal) valStack.pop();
            eval_op_ctrlhandle(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_LAST_CTRL_PARK:
            val1 = (ExpVal) valStack.pop();
            eval_op_last_parked(resVal, val1);
            break;
        // Wraps the text in percent signs, so "abc" gives "%abc%"; the result is always ALPHA.
        case ExpressionInterface.EXP_OP_WEB_REFERENCE: // SQL operator should work like LIKE
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.ALPHA);
            resVal.setStrVal("%" + val1.getStrVal() + "%"); // res is alpha
            break;
        case ExpressionInterface.EXP_OP_CURRROW:
            val1 = (ExpVal) valStack.pop();
            eval_op_curr_row(resVal, val1);

            break;
        // Multi-way choice. The tested value is followed by value/result pairs and an optional
        // default, and all arguments are first moved into an array in call order.
        case ExpressionInterface.EXP_OP_CASE:
            // get the number of arguments
            nArgs = ((Integer) valStack.pop()).intValue();
            ExpVal[] Exp_params = new ExpVal[nArgs];

            for (j = 0; j < nArgs; j++) {
                Exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
            }

            // The result starts as a copy of the tested value, and that copy is what remains when
            // nothing matches and there is no default.
            val_cpy(Exp_params[0], resVal);

            // value/result pairs follow the tested value, an optional default comes last
            for (j = 1; j < nArgs; j += 2) {
                val2 = Exp_params[j];
                boolean valueMatched;

                try {
                    if (val_cmp_any(val2, resVal, false) == 0) {
                        valueMatched = true;
                    } else {
                        valueMatched = false;
                    }
                } catch (NullValueException e) {
                    // A NULL on either side of a comparison just counts as no match.
                    valueMatched = false;
                }

                if (valueMatched) {
                    val_cpy(Exp_params[j + 1], resVal);
                    break;
                } else if (j == (nArgs - 3)) {
                    val_cpy(Exp_params[j + 2], resVal);
                    break;
                }
            }

            // The choice never leaves the tracker's null flag set, even if a NULL value was
            // compared.
            expStrTracker.resetNullResult();
            break;

        case ExpressionInterface.EXP_OP_LIKE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_like(val1, val2, resVal);
            break;

        case ExpressionInterface.EXP_OP_THIS:
            eval_op_this(resVal);
            break;

        case ExpressionInterface.EXP_OP_REPSTR:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_repstr(val1, val2, val3, resVal);
            break;

        case ExpressionInterface.EXP_OP_EDITGET:
            eval_op_editget(resVal);
            break;
        case ExpressionInterface.EXP_OP_EDITSET:
            val1 = (ExpVal) valStack.pop();
            eval_op_editset(val1, resVal);
            break;

        case ExpressionInterface.EXP_OP_DBROUND:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dbround(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_VARPIC:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_varpic(resVal, val1, val2);
            break;

        case ExpressionInterface.EXP_OP_STRTOK_CNT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strTokenCnt(val1, val2, resVal);
            break;
        case ExpressionInterface.EXP_OP_VARCURRN:
            val1 = (ExpVal) valStack.pop(); // var name
            exp_get_var(val1, resVal);
            break;
        case ExpressionInterface.EXP_OP_VARINDEX:
            val1 = (ExpVal) valStack.pop();
            exp_get_indx(val1, resVal);
            break;
        case ExpressionInterface.EXP_OP_HAND_CTRL:
            eval_op_hand_ctrl_name(resVal);
            break;
        // clipboard

        case ExpressionInterface.EXP_OP_CLIPADD:
            // get the number of arguments
            nArgs = ((Integer) valStack.pop()).intValue();
            // Collects all arguments in call order for eval_op_clipAdd; the result starts as false
            // and becomes whatever that helper returns.
            resVal.setAttr(StorageAttribute.BOOLEAN);
            resVal.setBoolVal(false);
            ExpVal[] exp_params = new ExpVal[nArgs];

            for (j = 0; j < nArgs; j++) {
                exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
            }

            resVal.setBoolVal(eval_op_clipAdd(exp_params));
            break;

        case ExpressionInterface.EXP_OP_CLIPWRITE:
            eval_op_clipwrite(resVal);
            break;

        case ExpressionInterface.EXP_OP_CLIPREAD:
            eval_op_clipread(resVal);
            break;
        // With no _expressionLocalJpn the result is a NULL alpha; the argument is still popped
        // in this branch.
        case ExpressionInterface.EXP_OP_JCDOW:
            val1 = (ExpVal) valStack.pop();
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            _expressionLocalJpn.eval_op_jcdow(resVal, val1.getMgNumVal(),
                    DisplayConvertor.getInstance());
            break;

        case ExpressionInterface.EXP_OP_JMONTH:
            val1 = (ExpVal) valStack.pop();
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            _expressionLocalJpn.eval_op_jmonth(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_JNDOW:
            val1 = (ExpVal) valStack.pop();
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            _expressionLocalJpn.eval_op_jndow(resVal, val1,
                    DisplayConvertor.getInstance());
            break;

        case ExpressionInterface.EXP_OP_JYEAR:
            val1 = (ExpVal) valStack.pop();
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            _expressionLocalJpn.eval_op_jyear(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_JGENGO:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            if (_expressionLocalJpn == null) {
                SetNULL(resVal, StorageAttribute.ALPHA);
                break;
            }

            _expressionLocalJpn.eval_op_jgengo(resVal, val1.getMgNumVal(), val2.getMgNumVal(), DisplayConvertor.getInstance());
            break;
        // Without _expressionLocalJpn the string is passed through with its type unchanged; a null
        // input gives NULL, and a null helper result is turned into "".
        case ExpressionInterface.EXP_OP_HAN: // zen to han
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if (val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());

                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_han(val1.getStrVal()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case ExpressionInterface.EXP_OP_ZEN: // Han to Zen
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if (val1.getStrVal() == null) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zens(val1.getStrVal(),
                    0));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case ExpressionInterface.EXP_OP_ZENS: // Han to Zen with a mode
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zens(val1.getStrVal(),
                    val2.getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        // Reads val1 as a number for eval_op_zimeread; the result is always ALPHA, and the
        // fallback copies val1's string as it is.
        case ExpressionInterface.EXP_OP_ZIMEREAD:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.ALPHA);

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zimeread(val1
                    .getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;
        case ExpressionInterface.EXP_OP_ZKANA:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(val1.getAttr());

            if (_expressionLocalJpn == null) {
                resVal.setStrVal(val1.getStrVal());
                break;
            }

            if ((val2.getMgNumVal() == null) || (val1.getStrVal() == null)) {
                SetNULL(resVal, val1.getAttr());
                break;
            }

            resVal.setStrVal(_expressionLocalJpn.eval_op_zkana(val1.getStrVal(),
                    val2.getMgNumVal().NUM_2_LONG()));

            if (resVal.getStrVal() == null) // if returned string is set to
            // null we must make it empty.
            {
                resVal.setStrVal("");
            }

            break;

        case ExpressionInterface.EXP_OP_MENU_NAME:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_menu_name(resVal, val1, val2);
            break;

        case ExpressionInterface.EXP_OP_GOTO_CTRL:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_gotoCtrl(val1, val2, val3, resVal);
            break;

        case ExpressionInterface.EXP_OP_TRANSLATE:
            val1 = (ExpVal) valStack.pop();
            eval_op_translate(val1, resVal);
            break;

        case ExpressionInterface.EXP_OP_ASTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_astr(val1, val2, resVal);
            break;

        case ExpressionInterface.EXP_OP_TREELEVEL:
            eval_op_treeLevel(resVal);
            break;
        case ExpressionInterface.EXP_OP_TREEVALUE:
            val1 = (ExpVal) valStack.pop();
            eval_op_treeValue(val1, resVal);
            break;

        // Drag data takes two or three arguments; the count decides whether a third value is
        // popped before the other two.
        case ExpressionInterface.EXP_OP_DRAG_SET_DATA:
            nArgs = ((Integer) valStack.pop()).intValue();
            val3 = null;

            if (nArgs > 2) {
                val3 = (ExpVal) valStack.pop();
            }

            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            eval_op_DragSetData(resVal, val1, val2, val3);
            break;

        // The file name in val2 is first mapped to a local file name through the commands
        // processor, and the ExpVal is updated before the cursor is set.
        case ExpressionInterface.EXP_OP_DRAG_SET_CURSOR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            String serverFileName = exp_build_ioname(val2);
            val2.setStrVal(getCommandsProcessor().getLocalFileName(serverFileName, _expTask, true));

            eval_op_DragSetCursor(resVal, val1, val2);
            break;

        // These drop cases take one or two arguments, popping the optional second one only when
        // the count is greater than 1.
        case ExpressionInterface.EXP_OP_DROP_FORMAT:
            nArgs = ((Integer) valStack.pop()).intValue();
            val2 = null;

            if (nArgs > 1) {
                val2 = (ExpVal) valStack.pop();
            }

            val1 = (ExpVal) valStack.pop();

            eval_op_DropFormat(resVal, val1, val2);
            break;

        case ExpressionInterface.EXP_OP_GET_DROP_DATA:
            nArgs = ((Integer) valStack.pop()).intValue();
            val2 = null;

            if (nArgs > 1) {
                val2 = (ExpVal) valStack.pop();
            }

            val1 = (ExpVal) valStack.pop();

            eval_op_DropGetData(resVal, val1, val2);
            break;

        // Pushes the task's current loop counter as a number.
        case ExpressionInterface.EXP_OP_LOOPCOUNTER:
            ConstructMagicNum(resVal, _expTask.getLoopCounter(), StorageAttribute.NUMERIC);
            break;

        case ExpressionInterface.EXP_OP_DROP_GET_X:
            eval_op_GetDropMouseX(resVal);
            break;

        case ExpressionInterface.EXP_OP_DROP_GET_Y:
            eval_op_GetDropMouseY(resVal);
            break;

            // vector related
        case ExpressionInterface.EXP_OP_VECGET:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_vecGet(val1, val2, resVal);
            break;
        // Setting a vector cell always yields a non-NULL result and clears any null flag the
        // tracker holds.
        case ExpressionInterface.EXP_OP_VECSET:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_vecSet(val1, val2, val3, resVal);
            resVal.setIsNull(false);
            if (expStrTracker.isNull())
                expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_VECSIZE:
            val1 = (ExpVal) valStack.pop();
            eval_op_vecSize(val1, resVal);
            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_VECCELLATTR:
            val1 = (ExpVal) valStack.pop();
            eval_op_vecCellAttr(val1, resVal);
            break;
            //end of vector related

        case ExpressionInterface.EXP_OP_BLOBSIZE:
            val1 = (ExpVal) valStack.pop();
            eval_op_blobsize(resVal, val1);
            break;

        case ExpressionInterface.EXP_OP_STRTOKEN_IDX:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_strTokenIdx(val1, val2, val3, resVal);
            break;

        // Same as the time cases but through mtime_magic; case 635 passes true.
        case ExpressionInterface.EXP_OP_MTIME:
        case ExpressionInterface.EXP_OP_UTCMTIME:
            resVal.setMgNumVal(new NUM_TYPE());
            resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().mtime_magic((opCode == ExpressionInterface.EXP_OP_UTCMTIME) ? true : false));
            resVal.setAttr(StorageAttribute.TIME);
            break;

        // These call the same helpers as cases 107 and 108 but pass true as the last flag.
        case ExpressionInterface.EXP_OP_MTVAL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tval(resVal, val1, val2, DisplayConvertor.getInstance(),
                    true);
            break;

        case ExpressionInterface.EXP_OP_MTSTR:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_tstr(resVal, val1, val2, DisplayConvertor.getInstance(),
                    true);
            break;

        case ExpressionInterface.EXP_OP_TREENODEGOTO:
            val1 = (ExpVal) valStack.pop();
            eval_op_treeNodeGoto(val1, resVal);
            break;
        // Membership test: true if any later argument equals the first, with a NULL comparison
        // making the result NULL. For (2, 5, 2) it is true at index 2.
        case ExpressionInterface.EXP_OP_IN:
            int intValue = ((Integer) valStack.pop()).intValue(); // nArgs
            resVal.setAttr(StorageAttribute.BOOLEAN); // res is bool
            resVal.setBoolVal(false);

            exp_params = new ExpVal[intValue];

            for (j = 0; j < intValue; j++)
                exp_params[(intValue - 1) - j] = (ExpVal) valStack.pop();

            for (j = 1; j < intValue; j++) {
                try {
                    if (val_cmp_any(exp_params[0], exp_params[j], false) == 0) {
                        resVal.setBoolVal(true);
                        break;
                    }
                } catch (NullValueException e) { // if NULL is met result is
                    // NULL
                    SetNULL(resVal, StorageAttribute.BOOLEAN);
                    break;
                }
            }
            break;
        case ExpressionInterface.EXP_OP_ISCOMPONENT:
            eval_op_iscomponent(resVal);
            break;
        case ExpressionInterface.EXP_OP_MARKTEXT:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_markText(val1, val2, resVal);
            break;
        case ExpressionInterface.EXP_OP_MARKEDTEXTSET:
            val1 = (ExpVal) valStack.pop();
            eval_op_markedTextSet(val1, resVal);
            break;
        case ExpressionInterface.EXP_OP_MARKEDTEXTGET:
            eval_op_markedTextGet(resVal);
            break;
        case ExpressionInterface.EXP_OP_CARETPOSGET:
            eval_op_caretPosGet(resVal);
            break;
        case ExpressionInterface.EXP_OP_MNUADD:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_add(resVal, val1, val2);
            break;
        // Same as case 10: a single inline numeric constant read from the expression stream.
        case ExpressionInterface.EXP_OP_MNU:
            resVal.setAttr(StorageAttribute.NUMERIC);
            n = expStrTracker.get2ByteNumber();
            resVal.setMgNumVal(expStrTracker.getMagicNumber(n, true));
            break;
        // User-defined function call. The pushed count includes the function name, which sits
        // below the arguments, so it is reduced by one before the arguments are collected. With a
        // count of 0 nothing is popped and the empty resVal is pushed.
        case ExpressionInterface.EXP_OP_USER_DEFINED_FUNC:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                // the function name is not an argument
                nArgs--;
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                String funcName = ((ExpVal) valStack.pop()).getStrVal();
                eval_op_ExecUserDefinedFunc(funcName, exp_params, resVal, expectedType);
                expStrTracker.resetNullResult();
            }
            break;
        case ExpressionInterface.EXP_OP_SUBFORM_EXEC_MODE:
            val1 = (ExpVal) valStack.pop();
            eval_op_subformExecMode(resVal, val1);
            break;
        // Code of the first character of a string; for "A" this gives 65. A NULL or empty string
        // gives a NULL number.
        case ExpressionInterface.EXP_OP_UNICODEASC:
            val1 = (ExpVal) valStack.pop();
            resVal.setAttr(StorageAttribute.NUMERIC);
            resVal.setIsNull(false);

            // code of the first character
            if (!val1.getIsNull() && val1.getStrVal().length() > 0) {
                resVal.setMgNumVal(new NUM_TYPE());
                resVal.getMgNumVal().NUM_4_LONG(val1.getStrVal().charAt(0));
                break;
            }

            resVal.setIsNull(true);
            break;
        // Eight operands are popped, highest first, and passed in push order.
        case ExpressionInterface.EXP_OP_ADDDT:
            val8 = (ExpVal) valStack.pop();
            val7 = (ExpVal) valStack.pop();
            val6 = (ExpVal) valStack.pop();
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_addDateTime(resVal, val1, val2, val3, val4, val5, val6, val7, val8);
            break;
        case ExpressionInterface.EXP_OP_DIFDT:
            val6 = (ExpVal) valStack.pop();
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_difdt(resVal, val1, val2, val3, val4, val5, val6);
            break;
        case ExpressionInterface.EXP_OP_ISFIRSTRECORDCYCLE:
            val1 = (ExpVal) valStack.pop();
            eval_op_IsFirstRecordCycle(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MAINLEVEL:
            val1 = (ExpVal) valStack.pop();
            eval_op_mainlevel(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MAINDISPLAY:
            val1 = (ExpVal) valStack.pop();
            eval_op_maindisplay(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_MENU_IDX:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_menu_idx(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_DBVIEWSIZE:
            val1 = (ExpVal) valStack.pop();
            eval_op_dbviewsize(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_DBVIEWROWIDX:
            val1 = (ExpVal) valStack.pop();
            eval_op_dbviewrowidx(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_PROJECTDIR:
            eval_op_projectdir(resVal);
            break;
        case ExpressionInterface.EXP_OP_FORMSTATECLEAR:
            val1 = (ExpVal) valStack.pop();
            eval_op_formStateClear(val1, resVal);
            break;
        case ExpressionInterface.EXP_OP_PUBLICNAME:
            val1 = (ExpVal) valStack.pop();
            eval_op_publicName(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_TASKID:
            val1 = (ExpVal) valStack.pop();
            eval_op_taskId(resVal, val1);
            break;
        // StrBuild takes the stack itself and the count, leaving the helper to pop its own
        // arguments.
        case ExpressionInterface.EXP_OP_STR_BUILD:
            nArgs = ((Integer) valStack.pop()).intValue();
            eval_op_StrBuild(valStack, resVal, nArgs);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILE2BLOB:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_2_blb(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_BLOB2FILE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_blb_2_file(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILECOPY:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_filecopy(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILEDEL:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_delete(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILEEXIST:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_exist(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILE_LIST_GET:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_list_get(resVal, val1, val2, val3);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILEREN:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_rename(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILESIZE:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_size(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_OS_ENV_GET:
            val1 = (ExpVal) valStack.pop();
            eval_op_client_os_env_get(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_EMPTY_DATA_VIEW:
            val1 = (ExpVal) valStack.pop();
            eval_op_emptyDataview(resVal, val1);
            break;
        // The pops are named the other way round, so val2 holds the first-pushed argument and is
        // passed first.
        case ExpressionInterface.EXP_OP_BROWSER_SET_CONTENT:
            val1 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            eval_op_browserSetContent(resVal, val2, val1);
            break;
        case ExpressionInterface.EXP_OP_BROWSER_GET_CONTENT:
            val1 = (ExpVal) valStack.pop();
            eval_op_browserGetContent(resVal, val1);
            break;
        // Like StrBuild, eval_op_browserExecute receives the stack and pops its own arguments.
        case ExpressionInterface.EXP_OP_BROWSER_SCRIPT_EXECUTE:
            nArgs = ((Integer) valStack.pop()).intValue();
            eval_op_browserExecute(valStack, resVal, nArgs);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_GET_UNIQUE_MC_ID:
            eval_op_client_get_unique_machine_id(resVal);
            break;
        case ExpressionInterface.EXP_OP_STATUSBARSETTEXT:
            val1 = (ExpVal) valStack.pop();
            eval_op_statusbar_set_text(resVal, val1);
            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILEINFO:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_fileinfo(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILEOPEN_DLG:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_fileopen_dlg(resVal, val1, val2, val3, val4, val5);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILESAVE_DLG:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_filesave_dlg(resVal, val1, val2, val3, val4, val5);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_DIRDLG:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_dir_dlg(val1, val2, val3, resVal);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_REDIRECT:
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_ClientRedirect(resVal, val1, val2, val3, val4);
            break;
        case ExpressionInterface.EXP_OP_IS_MOBILE_CLIENT:
            eval_op_IsMobileClient(resVal);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_SESSION_STATISTICS_GET:
            eval_op_ClientSessionStatisticsGet(resVal);
            break;
        case ExpressionInterface.EXP_OP_DN_MEMBER:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_member(resVal, val1, val2, val3);
            break;
        case ExpressionInterface.EXP_OP_DN_STATIC_MEMBER:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_static_member(resVal, val1, val2, val3);
            break;
        // This group of variable-argument cases gathers the arguments in call order and skips the
        // helper when the count is 0. All of them except case 601 clear the tracker's null flag
        // afterwards.
        case ExpressionInterface.EXP_OP_DN_METHOD:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_method(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_STATIC_METHOD:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_static_method(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_CTOR:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_ctor(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_ARRAY_CTOR:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_array_ctor(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_ARRAY_ELEMENT:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_array_element(resVal, exp_params);
            }
            break;
        case ExpressionInterface.EXP_OP_DN_INDEXER:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_dn_indexer(resVal, exp_params);
            }

            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_PROP_GET:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_prop_get(resVal, val1, val2, val3);
            break;
        case ExpressionInterface.EXP_OP_DN_STATIC_PROP_GET:
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_static_prop_get(resVal, val1, val2, val3);
            break;
        case ExpressionInterface.EXP_OP_DN_ENUM:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_enum(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_DN_CAST:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_cast(resVal, val1, val2);
            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_REF:
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_ref(resVal, val1);
            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DN_SET:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dn_set(resVal, val1, val2);
            expStrTracker.resetNullResult();
            break;
        case ExpressionInterface.EXP_OP_DNTYPE:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_dntype(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_DN_EXCEPTION:
            eval_op_dn_exception(resVal);
            break;
        case ExpressionInterface.EXP_OP_DN_EXCEPTION_OCCURED:
            eval_op_dn_exception_occured(resVal);
            break;
        case ExpressionInterface.EXP_OP_TASKTYPE:
            val1 = (ExpVal) valStack.pop();
            eval_op_taskType(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_SERVER_FILE_TO_CLIENT:
            val1 = (ExpVal) valStack.pop();
            eval_op_server_file_to_client(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_FILE_TO_SERVER:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_client_file_to_server(resVal, val1, val2);
            break;
        // Range and locate additions collect their arguments the same way but leave the null flag
        // as the helper and the push step set it.
        case ExpressionInterface.EXP_OP_RANGE_ADD:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_range_add(resVal, exp_params);
            }
            break;
        case ExpressionInterface.EXP_OP_RANGE_RESET:
            val1 = (ExpVal) valStack.pop();
            eval_op_range_reset(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_LOCATE_ADD:
            nArgs = ((Integer) valStack.pop()).intValue();

            if (nArgs > 0) {
                exp_params = new ExpVal[nArgs];

                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();

                eval_op_locate_add(resVal, exp_params);
            }
            break;
        case ExpressionInterface.EXP_OP_LOCATE_RESET:
            val1 = (ExpVal) valStack.pop();
            eval_op_locate_reset(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_SORT_ADD:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_sort_add(resVal, val1, val2);
            break;
        case ExpressionInterface.EXP_OP_SORT_RESET:
            val1 = (ExpVal) valStack.pop();
            eval_op_sort_reset(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_TSK_INSTANCE:
            val1 = (ExpVal) valStack.pop();
            eval_op_tsk_instance(resVal, val1);
            break;
        case ExpressionInterface.EXP_OP_SERVER_LAST_ACCESS_STATUS:
            eval_op_serverLastAccessStatus(resVal);
            break;
        case ExpressionInterface.EXP_OP_CLIENTSESSION_SET:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            eval_op_ClientSessionSet(val1, val2, resVal);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_DB_DISCONNECT:
            val1 = (ExpVal) valStack.pop();
            exp_op_ClientDbDisconnect(val1, resVal);
            break;
        // The data-view export runs only when all five operands are non-NULL; otherwise the result
        // is boolean false.
        case ExpressionInterface.EXP_OP_DATAVIEW_TO_DATASOURCE:
            val5 = (ExpVal) valStack.pop();
            val4 = (ExpVal) valStack.pop();
            val3 = (ExpVal) valStack.pop();
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();

            if (!val1.getIsNull() && !val2.getIsNull() && !val3.getIsNull() && !val4.getIsNull()
                    && !val5.getIsNull()) {
                eval_op_dataview_to_datasource(resVal, val1, val2, val3, val4, val5);

                // Any error text that ClientManager holds after the export is sent to the server
                // log for the evaluating task.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance()
                        .getErrorToBeWrittenInServerLog())) {
                    ClientManager.getInstance().EventsManager().writeErrorMessageesToServerLog(Get_expTask(),
                            ClientManager.getInstance().getErrorToBeWrittenInServerLog());
                }
                break;
            }

            resVal.setBoolVal(false);
            resVal.setAttr(StorageAttribute.BOOLEAN);
            break;
        case ExpressionInterface.EXP_OP_CLIENT_DB_DEL:
            val2 = (ExpVal) valStack.pop();
            val1 = (ExpVal) valStack.pop();
            exp_op_ClientDbDelete(val1, val2, resVal);
            break;
        // Calls a native method by reflection. Below the count lie, from bottom to top: a
        // "Class.method" string, a type string, and the arguments.
        case ExpressionInterface.EXP_OP_CLIENT_NATIVE_CODE_EXECUTION:

            // The count includes the name string and the type string, so for 2 real arguments it
            // is 4.
            intValue = ((Integer) valStack.pop()).intValue(); // nArgs
            // (includes
            // the class and method name)

            try
            {
            	nArgs = intValue - 2; // class name and function name are not
                // arguments so we reduce 2.

                Class<?>[] argumentClassArray;
                exp_params = new ExpVal[nArgs];
                
                for (j = 0; j < nArgs; j++)
                    exp_params[(nArgs - 1) - j] = (ExpVal) valStack.pop();
                
                // The type string has one character per argument plus a final one for the return
                // type, so 2 arguments need a length of 3. A different length raises an error.
                String argumetTypeString=((ExpVal) valStack.pop()).getStrVal(); // argument types followed by the return value type
                
                if ((argumetTypeString.length() - 1) != nArgs)
                {
                	throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ARG_TYPE_STRING_NUMBER_MISMATCH));
                }
                
                argumentClassArray = new Class<?>[nArgs];                
                Object[] argumentValueArray=new Object[nArgs];
                
                // Only the first two parts split at "." are used, as the class name and the method
                // name.
                String[] classAndMethodName = ((ExpVal) valStack.pop()).getStrVal().split("\\.");
                // Each type character is mapped through ArgumentType to the parameter class used
                // for the method lookup and to the converted Java value of the matching argument;
                // an unknown character raises an error.
                for (int i = 0; i < (argumetTypeString.length() - 1); i++)
                {
                 if (ArgumentType.forValue(argumetTypeString.charAt(i))==null)
                 {
                	 throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ILLEGAL_ARG_ATTR_TYPE) + ": " + argumetTypeString.charAt(i));
                 }
                 argumentClassArray[i]=ArgumentType.forValue(argumetTypeString.charAt(i)).getArgumentClass();
                 argumentValueArray[i]=ArgumentType.forValue(argumetTypeString.charAt(i)).getValueByClass(exp_params[i]) ;
                }
                   
                // The class is resolved inside the application's own package name taken from the
                // current activity's context.
                Class<?> nativeClass = Class.forName(CoreApplication.getInstance().currentActivity.getApplicationContext().getPackageName()+"." + classAndMethodName[0]);
                Method nativeMethod = nativeClass.getMethod(classAndMethodName[1], argumentClassArray);
                 
                if (ArgumentType.forValue(argumetTypeString.charAt(nArgs))==null)
                {
                	 throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_ILLEGAL_RETURN_VAL_ATTR_TYPE) + ": " + argumetTypeString.charAt(nArgs));
                }
   
                // invoke is given the Class object as its target, which Java reflection ignores
                // for static methods. The return value is converted into resVal by the type given
                // in the last character.
                Object returnValue = nativeMethod.invoke(nativeClass,argumentValueArray);
                ArgumentType.forValue(argumetTypeString.charAt(nArgs)).setResVal(returnValue, resVal);
            }
        	catch (Exception e)
        	{
             	// Any failure is shown in a message box with the error's class name and message
             	// and is then rethrown to the caller.
             	String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
        		int style = 16;
        		String message=e.getClass().getName() + ": " + e.getMessage();
        		Commands.messageBox(null, title, message , style);
        		throw e;
        	}
        	
            break;
        // Unknown opcodes return without pushing a result; any count pushed by the
        // variable-argument step above stays on the stack.
        default:
            return;
        }

        // Every value-producing case ends here. The result is converted toward expectedType,
        // pushed, and if it is NULL the tracker's null flag is set for later operations to test or
        // clear.
        if (addResult) {
            // after OP Exec, check if the results need to be converted
            convertExpVal(resVal, expectedType);
            valStack.push(resVal);

            if ((resVal.getIsNull())) // tracking NULL result
            {
                expStrTracker.setNullResult();
            }
        }
    }

	/*
	 * Evaluates encoded expressions for rich client tasks on top of GuiExpressionEvaluator, and adds
	 * operators for string editing, checksums, value comparison and client session settings. The
	 * static entry points eval and DiscardCndRangeResult build a fresh evaluator for each call and
	 * bind it to the task. They wrap the code in an ExpStrTracker whose null arithmetic flag comes
	 * from the task. execExpression then walks the operators recursively and leaves each result on one
	 * value stack shared by the whole walk, while the tracker carries the null-result flag between the
	 * steps. The eval_op_* helpers fill a caller-supplied result ExpVal, and val_cmp_any gives the
	 * ordering they rely on.
	 */

	/**
	 * The number stored depends on the declaration order of the status enum, so reordering its
	 * constants changes what expressions see.
	 */
	private void eval_op_serverLastAccessStatus(GuiExpressionEvaluator.ExpVal resVal) {
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		// the result is the ordinal of the last server access status
		resVal.getMgNumVal().NUM_4_LONG(RemoteCommandsProcessor.getInstance().getServerLastAccessStatus().ordinal());
	} // end of - eval_op_serverLastAccessStatus

	/**
	 * The result stays false unless the key is recognised and the value is boolean; bad input is
	 * only logged, never thrown.
	 */
	private void eval_op_ClientSessionSet(GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal resVal) {
		resVal.setBoolVal(false);
		resVal.setAttr(StorageAttribute.BOOLEAN);

		if (!val1.equals("")) {
			if (val1.getStrVal().equals("EnableCommunicationDialogs")) {
				if (val2.getAttr() == StorageAttribute.BOOLEAN) {
					// choose between interactive and silent handling of communication failures
					ICommunicationsFailureHandler handler = val2.getBoolVal()
							? new InteractiveCommunicationsFailureHandler()
							: new SilentCommunicationsFailureHandler();
					// The handler is installed on the HttpManager singleton, so the choice applies
					// to all later communication and not just to this task.
					HttpManager.GetInstance().setCommunicationsFailureHandler(handler);
					resVal.setBoolVal(true);
				} else
					Logger.getInstance().writeExceptionToLog("Invalid attribute for EnableCommunicationDialogs key in ClientSessionSet()");
			} else
				Logger.getInstance().writeExceptionToLog("Invalid Key in ClientSessionSet()");
		}
	} // end of - eval_op_ClientSessionSet

	/**
	 * Operators are read in prefix order. The operation code comes first and is followed by its
	 * arguments, each of which is itself a full expression evaluated by recursion. Every result is
	 * pushed on valStack, so after one call exactly one more value sits on the stack for this
	 * sub-expression. expectedType is the attribute the caller wants and is applied to basic items
	 * through convertExpVal.
	 */
	private void execExpression(ExpStrTracker expStrTracker, Stack valStack, StorageAttribute expectedType) throws Exception {
		ArrayList<DynamicOperation> addedOpers = new ArrayList<DynamicOperation>();
		int opCode = expStrTracker.getOpCode(); // get operation code and advance tracker

		// a basic item is pushed on the stack as is
		if (isBasicItem(opCode)) {
			GuiExpressionEvaluator.ExpVal expVal = getExpBasicValue(expStrTracker, opCode);
			// Basic items are converted to the expected type here so that the operation consuming
			// them finds its argument already in the type named in ArgAttr_.
			convertExpVal(expVal, expectedType);
			valStack.push(expVal);
			if (expVal.getIsNull())
				expStrTracker.setNullResult();
			return;
		}

		// evaluate the arguments of the operation
		ExpressionDict.ExpDesc expDesc = ExpressionDict.expDesc[opCode];
		boolean nullArgs = false;
		// Each argument is evaluated with the attribute taken from the matching character of
		// ArgAttr_, so ArgAttr_ must have at least ArgEvalCount_ characters. The flag is reset
		// before each argument so that a null in one does not hide the state of the next, and
		// nullArgs collects them into one flag.
		for (int i = 0; i < expDesc.ArgEvalCount_; i++) {
			expStrTracker.resetNullResult();
			execExpression(expStrTracker, valStack, StorageAttribute.forValue(expDesc.ArgAttr_.charAt(i)));
			if (expStrTracker.isNull())
				nullArgs = true;
		}
		// The flag is raised before execOperation runs so the operation sees that one of its
		// arguments was null.
		if (nullArgs)
			expStrTracker.setNullResult();

		// execOperation may queue DynamicOperation entries in addedOpers. Doing so lets an
		// operator evaluate only some of its remaining arguments and skip the others.
		execOperation(opCode, expStrTracker, valStack, addedOpers, expectedType);

		// handle the operations added while executing the operation
		int nDynOpers = addedOpers.size();
		// The count is taken once and entries are removed from the front, so queued actions run in
		// the order they were added. Recursive calls use their own lists, so this list only
		// shrinks.
		for (int i = 0; i < nDynOpers; i++) {
			DynamicOperation dynOper = addedOpers.remove(0);
			switch (dynOper.opCode_) {
			case ExpressionInterface.EXP_OP_EVALX: // evaluate the next expression
				execExpression(expStrTracker, valStack, expectedType);
				break;
			case ExpressionInterface.EXP_OP_IGNORE: // skip the given number of operators
				for (int j = 0; j < dynOper.argCount_; j++)
					expStrTracker.skipOperator();
				break;
			default:
				break;
			}
		}
	} // end of - execExpression

	/**
	 * Unlike execExpression, only the first argument is evaluated here, and its value is popped
	 * again so the stack is left as it was found.
	 */
	private boolean DiscardCndRangeExpression(ExpStrTracker expStrTracker, Stack valStack) throws Exception {
		boolean result = false;
		int opCode = expStrTracker.getOpCode();// get operation code and; advance
		// tracker
		if (opCode != ExpressionInterface.EXP_OP_CND_RANGE)
    		return result; // return false -- not legal
		// dispatch to the proper function
		ExpressionDict.ExpDesc expDesc = ExpressionDict.expDesc[opCode];
		execExpression(expStrTracker, valStack, StorageAttribute.forValue(expDesc.ArgAttr_.charAt(0))); // evaluate argument
		GuiExpressionEvaluator.ExpVal expVal = (ExpVal) valStack.pop(); // remove results of on expression item from stack
		// check discard result condition
		if (expVal.getAttr() == StorageAttribute.BOOLEAN && expVal.getBoolVal() == false) 
    		result = true;
		return result;
	} // end of - DiscardCndRangeExpression

	/**
	 * Returns a negative, zero or positive number in the manner of a comparator. Example: numeric
	 * 3 against numeric 7 gives a negative result, and alpha "ab " against unicode "ab" gives 0.
	 * Values whose types cannot be compared return 1. Both values may be changed in place, because
	 * blob and DOTNET values are converted before the comparison.
	 */
	public static int val_cmp_any(GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, boolean forceComparer) throws NullValueException {
		int retval = 0;

		StorageAttribute attr1 = val1.getAttr();
		StorageAttribute attr2 = val2.getAttr();
		// A throwaway instance is needed only because convertExpVal is an instance method and this
		// method is static.
		ExpressionEvaluator expVal=new ExpressionEvaluator();

		// For val_cmp_any, null handling is done by the caller which must be try/catch around a call to val_cmp_any
		if (val1.getAttr() != StorageAttribute.DOTNET && val2.getAttr() != StorageAttribute.DOTNET) {
			// Two null values count as equal. A single null has no order and is reported through
			// NullValueException, which callers such as eval_op_range turn into a null result.
			if( val1.getIsNull() &&  val2.getIsNull() )	{
				return 0;
			} else  if ( val1.getIsNull() || val2.getIsNull()){		
				throw new NullValueException(attr1);
			}
		}

      // In case one of the values is BLOB, convert the values to
      // UNICODE and then do the comparison.
      if (StorageAttributeCheck.isTypeBlob(attr1))
         try
         {
            // A binary blob whose prefix is present is compared as raw ALPHA text with the prefix
            // removed; any other blob is converted to UNICODE. If conversion fails, the trace is
            // printed and the value is compared unconverted.
            if (val1.getIncludeBlobPrefix() && BlobType.getContentType(val1.getStrVal()) == BlobType.CONTENT_TYPE_BINARY)
            {
               val1.setStrVal(BlobType.removeBlobPrefix(val1.getStrVal()));
               val1.setAttr(StorageAttribute.ALPHA);
               val1.setIncludeBlobPrefix(false);
            }
            else
               expVal.convertExpVal(val1, StorageAttribute.UNICODE);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      if (StorageAttributeCheck.isTypeBlob(attr2))
         try
         {
            if (val2.getIncludeBlobPrefix() && BlobType.getContentType(val2.getStrVal()) == BlobType.CONTENT_TYPE_BINARY)
            {
               val2.setStrVal(BlobType.removeBlobPrefix(val2.getStrVal()));
               val2.setAttr(StorageAttribute.ALPHA);
               val2.setIncludeBlobPrefix(false);
            }
            else
               expVal.convertExpVal(val2, StorageAttribute.UNICODE);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      
		// A DOTNET value is converted to the other side's type so both fall into one comparable
		// case below; when both are DOTNET neither is converted.
		if (val1.getAttr()==StorageAttribute.DOTNET && val2.getAttr() != StorageAttribute.DOTNET){
			expVal.convertExpVal(val1,val2.getAttr());
		}else if (val2.getAttr()==StorageAttribute.DOTNET && val1.getAttr() != StorageAttribute.DOTNET){	
			expVal.convertExpVal(val2,val1.getAttr());
		}
		// The attributes are read again because the blob and DOTNET conversions above may have
		// changed them.
		attr1 = val1.getAttr();
		attr2 = val2.getAttr();
		if ((attr1 == attr2) 
			    || (StorageAttributeCheck.isTypeNumeric(attr1) && StorageAttributeCheck.isTypeNumeric(attr2))
			    || (StorageAttributeCheck.IsTypeAlphaOrUnicode(attr1) && StorageAttributeCheck.IsTypeAlphaOrUnicode(attr2))) {
			switch(attr1)
			{
			// types whose value is held as a string
			case ALPHA:
			case BLOB:
			case BLOB_VECTOR:
			case UNICODE:
						if (val1.getStrVal() == null && val2.getStrVal() == null) {
							return 0;
						} else if (val1.getStrVal() == null || val2.getStrVal() == null) {
							throw new NullValueException(attr1);
						} else {
							// Trailing spaces are trimmed before the ordinal comparison, so padded
							// and unpadded strings compare equal.
							String str1=StrUtil.rtrim(val1.getStrVal());
							String str2=StrUtil.rtrim(val2.getStrVal());
							retval = DotNetToJavaStringHelper.CompareOrdinal(str1, str2);
						}
                  
						break;
			// types whose value is held as a number
			case NUMERIC:
			case DATE:
			case TIME:
				if (val1.getMgNumVal() == null && val2.getMgNumVal() == null) {
					return 0;
				}else if (val1.getMgNumVal() == null  || val2.getMgNumVal() == null) {
					throw new NullValueException(attr1);
				} else {
					retval = NUM_TYPE.num_cmp(val1.getMgNumVal(), val2.getMgNumVal());
				}
				break;
                  
			// boolean
			case BOOLEAN:
				// Mapping true to 1 and false to 0 orders false before true, and the difference is
				// -1, 0 or 1.
				int ret1 = val1.getBoolVal() ? 1 : 0; 
				int ret2 = val2.getBoolVal() ? 1 : 0;
				retval = ret1 - ret2;
					break;
			default:
				break;
            } // End of switch.
		} // End of if
		else
			retval = 1;

		return retval;
		} // end of - val_cmp_any
		  
	/**
	 * Returns null for a missing or empty code array. Otherwise task must be non-null, since its
	 * null arithmetic setting is read. The top of the stack after evaluation is the result, and it
	 * is marked null if the tracker's null flag is set at the end.
	 */
	public static GuiExpressionEvaluator.ExpVal eval(short[] exp, StorageAttribute expectedType, Task task) throws Exception {
		GuiExpressionEvaluator.ExpVal res = null;
		Stack valStack = new Stack();

		if (exp == null || exp.length <= 0) {
			return res;
		}

		ExpressionEvaluator me = new ExpressionEvaluator();
		//narrow each element to a byte value
		short []temp = new short[exp.length];
		for(int i=0;i<temp.length;i++)
			temp[i] = (byte)exp[i];
		
		ExpStrTracker expStrTracker = new ExpStrTracker(temp, ( task.getNullArithmetic() == 'N')? true: false);
		me._expTask = task;
		me.execExpression(expStrTracker, valStack, expectedType);
		res = (ExpVal) valStack.pop();
		if (expStrTracker.isNull())
			res.setIsNull(true);
		return res;
	} // end of - public GuiExpressionEvaluator.ExpVal eval(short[]) throws Exception 

	/**
	 * Evaluates a cnd_range expression and tells whether its result should be discarded
	 * @param exp the encoded expression
	 * @param task the task the expression belongs to
	 * @return true if the expression evaluated to false
	 * @throws Exception
	 */
	public static boolean DiscardCndRangeResult(short[] exp, Task task) throws Exception {
		boolean result = false;
	
		Stack valStack = new Stack();
	
		// if we have an expression to evaluate
		if (exp != null && exp.length > 0) {
	    	ExpressionEvaluator me = new ExpressionEvaluator();
			// Unlike eval, the code array is passed on unchanged without narrowing each element.
			ExpStrTracker expStrTracker = new ExpStrTracker(exp, ( task.getNullArithmetic() == 'N')? true: false);
			
			me.Set_expTask(task);	
			// evaluate the expression, and discard the result if it yields false
			result = me.DiscardCndRangeExpression(expStrTracker, valStack);
		}
		return result;
	} // end of DiscardCndRangeResult

	// makes a string of at most 99 characters of the given value
	private static String set_a_pic(String val) {
		int len = Math.min(val.length(), 99);
		return StrUtil.ZstringMake(val, len) ;
	} // end of set_a_pic

	/**
	 * The result is true when val2 <= val1 <= val3. Example: 5 with bounds 1 and 10 gives true,
	 * and 5 with bounds 6 and 10 gives false. A null in either comparison makes the whole result
	 * null, typed by val1's attribute.
	 */
	private void eval_op_range(GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal val3, GuiExpressionEvaluator.ExpVal resVal) {
    
	    resVal.setBoolVal(false);
	    resVal.setAttr(StorageAttribute.BOOLEAN);
		try {
	    	// The second comparison is skipped when the first already fails.
	    	if (val_cmp_any(val1, val2, true) >= 0 && val_cmp_any(val1, val3, true) <= 0)
	    		resVal.setBoolVal(true);
    	} catch (NullValueException nullFound) {
    		SetNULL(resVal, nullFound.getAttr());
        }
		
	} // end of - eval_op_range


	
	@SuppressWarnings("unused")
	private void eval_op_rep(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal val3, GuiExpressionEvaluator.ExpVal val4) {
	  	
		if (val1.getStrVal() == null   || val2.getStrVal() == null 
			|| val3.getMgNumVal() == null || val4.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}
	  	
	  	val_s_cpy(val1, resVal);
	  	
	  	
	  	int i =  val3.getMgNumVal().NUM_2_LONG();
	  	
	  	// don't replace before position 1 of val1 so replace position starts at 1
	  	if (i < 1) 	
	    	// left end
	    	i = 1;
	    

	 	// don't replace for a length longer than the length of val2
	  	int j = val4.getMgNumVal().NUM_2_LONG();

	  	// Example: with val1 "abcdef", val2 "WXYZ", position 5 and length 4, j stays 4, and
	  	// 5+4-1=8 exceeds 6, so j becomes 6-5+1=2 and only "ef" is replaced.
	  	if (j > val2.getStrVal().length())
	    	// right end
	    	j = val2.getStrVal().length();

	  	// if the replace position + replace length goes past the end of val1, replace only the part
	  	// that's in val1
	  	if (i + j - 1 > resVal.getStrVal().length())
	    	j = resVal.getStrVal().length() - i + 1;

	  	if (j > 0) {
	  		//shift the rest of the right part of val1
	    	String tmp_s = StrUtil.memcpy("", 0,  resVal.getStrVal(), i + j - 1, resVal.getStrVal().length() - i - j + 1);
	    	
	    	//copy val2
	    	resVal.setStrVal(StrUtil.memcpy(resVal.getStrVal(), i - 1, val2.getStrVal(), 0, j));
	    	
	    	//copy the rest of the right part of val1
	    	resVal.setStrVal(StrUtil.memcpy(resVal.getStrVal(), i - 1 + j, tmp_s, 0, resVal.getStrVal().length() - i - j + 1));
	    	//if shorter than val1, must pad with spaces
	    	if ((j - val2.getStrVal().length()) > 0)
        		resVal.setStrVal(StrUtil.memset(resVal.getStrVal(), val2.getStrVal().length() + i-1, ' ', j - val2.getStrVal().length()));
	  	} // end of if
	  	
	} // end of - eval_op_rep
	
	/**
	 * Only the string-related fields are copied; the numeric and boolean values of resVal are left
	 * as they were.
	 */
	private static void val_s_cpy(GuiExpressionEvaluator.ExpVal val, GuiExpressionEvaluator.ExpVal resVal) {
		resVal.setAttr(val.getAttr());
		resVal.setStrVal( val.getStrVal());
		resVal.setIsNull(val.getIsNull());
		resVal.setIncludeBlobPrefix(val.getIncludeBlobPrefix());
  	} // end of - val_s_cpy
	
	/**
	 * Numbers are copied into a new NUM_TYPE so resVal never shares a mutable number with val; a
	 * null numeric value copies no number at all. Attribute and null flag are always copied, even
	 * for an unknown attribute that was only logged.
	 */
	private void val_cpy(GuiExpressionEvaluator.ExpVal val, GuiExpressionEvaluator.ExpVal resVal) {
		switch (val.getAttr()) {
	    // types whose value is held as a string
	    case ALPHA:
	    case BLOB:
	    case BLOB_VECTOR:
	    case UNICODE:
	     	val_s_cpy(val, resVal);
	     	break;
	    // types whose value is held as a number
	    case NUMERIC:
	    case DATE:
	    case TIME:
	     	if (!val.getIsNull())
	     		resVal.setMgNumVal(new NUM_TYPE(val.getMgNumVal()));
	     	break;
	    // boolean
	    case BOOLEAN:
	     	resVal.setBoolVal( val.getBoolVal());
	     	break;
	    default:
    		Logger.getInstance().writeExceptionToLog("Expression Evaluator.val_cpy no such type of attribute : " + val.getAttr());
    		break;
		} // end of switch
		resVal.setAttr(val.getAttr());
		resVal.setIsNull(val.getIsNull());
	} // end of - val_cpy

	
	
	/**
	 * Inserts the first val4 characters of val2 into val1 before the 1-based position val3. The
	 * offset is clamped to [0, length of val1] and the length to [0, length of val2]. Example:
	 * val1 "abcdef", position 0 and length 5 with val2 "XY" give offset 0 and length 2, and
	 * position 10 gives offset 6, which appends.
	 */
	private void eval_op_ins(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal val3, GuiExpressionEvaluator.ExpVal val4) {
	  	resVal.setAttr(StorageAttribute.UNICODE);
	  	
	  	if (val1.getStrVal() == null   || val2.getStrVal() == null 
	  		|| val3.getMgNumVal() == null || val4.getMgNumVal() == null) {
	  		SetNULL(resVal, StorageAttribute.UNICODE);
	    	return;
	  	}
	  	
	  	int i = val1.getStrVal().length();
	  	
	  	// offset
	  	int ins_ofs = val3.getMgNumVal().NUM_2_LONG() - 1;
	  	ins_ofs = Math.min(Math.max(ins_ofs, 0), i);
	  	
	  	// length
	  	int ins_len = val4.getMgNumVal().NUM_2_LONG();
	  	ins_len = Math.max(ins_len, 0);
	  	ins_len = Math.min(ins_len, val2.getStrVal().length());
	  	
	  	
	  	resVal.setStrVal(StrUtil.memcpy("", 0, val1.getStrVal(), 0, ins_ofs));
	  	resVal.setStrVal(StrUtil.memcpy(resVal.getStrVal(), ins_ofs, val2.getStrVal(), 0, ins_len));
	  	// copy the rest of val1 after the inserted part
	  	resVal.setStrVal(StrUtil.memcpy(resVal.getStrVal(), ins_ofs + ins_len, val1.getStrVal(), ins_ofs, i - ins_ofs));
	  	
	} // end of - 	eval_op_ins
      
	/**
	 * Deletes val3 characters of val1 starting at the 1-based position val2. Example: "abcdef",
	 * position 5, length 10 gives i=4, and j is cut to 6-4=2, so only "ef" is removed. A zero or
	 * negative length leaves the copy unchanged.
	 */
	private void eval_op_del(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal val3) {
	  	
	  	if (val1.getStrVal() == null   || val2.getMgNumVal() == null 
	  		|| val3.getMgNumVal() == null) {
	    	SetNULL(resVal, StorageAttribute.UNICODE);
	    	return;
	  	}
	  	
	  	val_s_cpy(val1, resVal);
	  	
	  	// position
	  	int i = val2.getMgNumVal().NUM_2_LONG() - 1;
	  	if (i < 0)
	    	i = 0;
	  	if (i > resVal.getStrVal().length()){
	    	i = resVal.getStrVal().length();
	  	}
	  	
	  	// length
	  	int j = val3.getMgNumVal().NUM_2_LONG();
	  	
	  	// if the beginning of the string to delete plus the length of the string to delete is beyond
	    // the end of val1, only delete in val1
	  	if (i + j > resVal.getStrVal().length())
	   	 	j = resVal.getStrVal().length() - i;
	  	
	  	if (j > 0)
	    	resVal.setStrVal(StrUtil.memcpy(resVal.getStrVal(), i, resVal.getStrVal(), i + j, resVal.getStrVal().length() - i));
		
	} // of - 	eval_op_del
    
	/**
	 * A null input gives a null UNICODE result; otherwise the characters are reversed into a new
	 * string.
	 */
	private void eval_op_flip(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1) {
		
		StringBuilder res_str;
	    resVal.setAttr(StorageAttribute.UNICODE);
	  	
	    if (val1.getStrVal() == null) {
	    	SetNULL(resVal, StorageAttribute.UNICODE);
	    	return;
	    }
	    
  		res_str = new StringBuilder(val1.getStrVal());
    	resVal.setStrVal(StrUtil.ReverseString(res_str).toString());
	} // of - eval_op_flip
	

	private void eval_op_upper(ExpVal resVal, ExpVal val1) {
		resVal.setAttr(StorageAttribute.UNICODE);

		// if the input data was null then 
		// the result data should be null as well
		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}
		// String.toUpperCase() with no argument uses the default locale, so the result can vary
		// with the JVM's locale setting.
		resVal.setStrVal(val1.getStrVal().toUpperCase());
	}

	private void eval_op_lower(ExpVal resVal, ExpVal val1) {
		resVal.setAttr(StorageAttribute.UNICODE);

		// if the input data was null then 
		// the result data should be null as well
		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}
		resVal.setStrVal(val1.getStrVal().toLowerCase());
	}

	/**
	 * Builds a 16-bit value from a high byte and a low byte; for example, 0x12 and 0x34 give
	 * 0x1234.
	 */
	private static final short MK_SHRT(short c1, short c2 ) { 
		return ((short) ( ((char) ((c1) << 8)) | (char  )(c2) ));
	}
		
	/**
	 * Packs four bytes into an int with c1 as the most significant; the inputs are not masked, so
	 * values above 0xFF spill into neighbouring bytes.
	 */
	private static final int MK_LONG(int c1, int c2,int c3,int c4)	{ 
		return (c1 << 24 | c2 << 16 | c3 << 8 | c4);
	}
	/**
	 * LO_CHAR(0x1234) gives 0x34 and HI_CHAR(0x1234) gives 0x12, both as non-negative values below
	 * 256.
	 */
	private static final short LO_CHAR(short n) {
		return ( (short) ( (n) & 0x00ff) );
	}
	private static final short HI_CHAR( short  n ) {
  		return ( short ) ( ( (  0xff00  & n ) )>> 8);  
	}
	
	/**
	 * Only mode 0 computes a checksum through eval_crc_16; the number in val2 is truncated to a
	 * long first.
	 */
	private void eval_op_crc(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2) {
	  	resVal.setAttr(StorageAttribute.ALPHA);
	  	
	  	if (val1.getStrVal() == null   || val2.getMgNumVal() == null) {
	    	SetNULL(resVal, StorageAttribute.ALPHA);
	    	return;
	  	}
	  
		//check how many bits crc wanted
	  	int mode = val2.getMgNumVal().NUM_2_LONG();
		short res=0;
		switch (mode){
			   case 0: res = eval_crc_16(val1.getStrVal());
			   		   break;
			   default: break;
		}
		
		//the result is returned as two characters: low byte first, then high byte
		char  left  = (char) ((res & 0xFFFF) % 256);
		char  right = (char) ((res & 0xFFFF) / 256);
		resVal.setStrVal((new StringBuilder().append(left).append(right)).toString());
	} // end of - eval_op_crc
	
	/**
	 * Processes the string one character at a time, using only the low 8 bits of each character.
	 * That byte is XORed with the low byte of crc, and crc is then replaced by its former high
	 * byte. Each bit set in the combined byte, tested from the highest bit down, XORs crc with the
	 * table entry at that bit's index. An empty string returns 0.
	 */
	private static short eval_crc_16(String buf) {
    	char crc_16_table[] = { (char) 0xa001, (char) 0xf001, (char) 0xd801,(char) 0xcc01 ,
                    			(char) 0xc601, (char) 0xc301, (char) 0xc181,(char) 0xc0c1 };

    	int buffer_idx = 0;
    	int len = buf.length();
    	short crc = (short)0x0000;
    	while ( len > 0 ) {
    		byte bt = (byte)buf.charAt(buffer_idx++);

    		bt = (byte)(LO_CHAR(crc) ^ bt);
    		crc = LO_CHAR(MK_SHRT((short)0, HI_CHAR(crc)));
    		int tbl_idx = 0;
    		byte mask = (byte)LO_CHAR((short)0x80);
    		while ( tbl_idx < 8 ) {
    			// The mask starts at 0x80 and halves each step, so table index 0 pairs with the
    			// highest bit and index 7 with the lowest.
    			if ((byte)LO_CHAR((short)((byte)LO_CHAR(mask) & bt)) != 0)
    				crc ^= crc_16_table[tbl_idx];
    			tbl_idx++;
    			mask = (byte)(LO_CHAR(mask) >> 1);
    		}
    		len--;
    	}
    	

    	return crc;
	} // end of - eval_crc_16

	/*
	 * Expression operator handlers: check digit, soundex, hex and character conversions,
	 * string and value conversions, date and time breakdown, and date/time addition.
	 */

	private void eval_op_chkdgt(ExpVal resVal, ExpVal val1, ExpVal val2)
    {
  
      int res = 0;
      int	i;
      char  wgt_vals[] = {};
  
      if( val1.getStrVal() == null || val2.getMgNumVal() == null )
      {
        SetNULL( resVal, StorageAttribute.NUMERIC );
        return;
      }
  
      switch( val2.getMgNumVal().NUM_2_LONG() )
      {
        case 0 :	
        {
          int mul = 2;
          for( i = val1.getStrVal().length(); i >= 1; i-- )
          {
  		 	String c_str = val1.getStrVal().substring(i - 1);
            int digits = a_2_long( c_str, 1 ) * mul;
            res += ( digits > 9 ? 1 : 0 ) + digits;
            mul = 3 - mul;
          }
          res %= 10;
          if( res != 0 ) res = 10 - res;
          break;
        }
        case 1 :
        {
          int mul;
          for( i = val1.getStrVal().length(); i >= 1; i-- )
          {
            mul = wgt_vals[ ( val1.getStrVal().length() - i ) % 10 ];
            int digits = 0;
            char	c = val1.getStrVal().charAt(i - 1);
		    char upperC = Character.toUpperCase(c);
  		  	String c_str = val1.getStrVal().substring(i - 1);
            if( UtilStrByteMode.isDigit( upperC ) )
              digits = a_2_long( c_str, 1 )	* mul;
            else
              if ( Character.isUpperCase(c_str.charAt(0)) )
            	  digits = ( c_str.charAt(0) - 'A' + 1 ) * mul;
            res += digits;
          }
          res %= 11;
          if( res != 0 ) res = 11 - res;
          break;
        }
      }
  
      ConstructMagicNum(resVal, res, StorageAttribute.NUMERIC);
  
      return;
    }

	private int a_2_long(String str, int len) {
		int n = 0;
		int pos;

		for (pos = 0; pos < len; pos++) {
			if (UtilStrByteMode.isDigit(str.charAt(pos))) {
				n *= 10;
				n += str.charAt(pos) - '0';
			}
		}

		return n;
	}

	private void eval_op_soundx(ExpVal resVal, ExpVal val1) {

		char soundx_vals[] = { '0', '1', '2', '3', '0', '1', '2', '0', '0', '2', '2', '4', '5', '5', '0', '1', '2', '6', '2', '3', '0', '1', '0', '2', '0', '2' }; // A..Z
		char v, lastv;
		int inpos = 0;
		int outpos = 0;

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("0000");

		lastv = ' ';
		for (inpos = 0; inpos < val1.getStrVal().length(); inpos++) {
			char c = val1.getStrVal().charAt(inpos);
			char lc = Character.toUpperCase(c);
			if (lc >= 'A' && lc <= 'Z')
				v = soundx_vals[lc - 'A'];
			else
				v = '0';
			if (inpos == 0) {
				resVal.setStrVal(setAt(resVal.getStrVal(), outpos++, lc));
			} else if (v > '0' && v != lastv) {
				resVal.setStrVal(setAt(resVal.getStrVal(), outpos++, v));
				if (outpos > 3) {
					break;
				}
			}
			lastv = v;
		}
		return;
	}
	  
	private static String setAt(String str, int pos, char ch) {
		StringBuilder buffer = new StringBuilder(str);
		try {
			buffer.setCharAt(pos, ch);
		} catch (IndexOutOfBoundsException e) {
			buffer.append(ch);
		}
		return buffer.toString();
	}

	private void eval_op_hstr(ExpVal resVal, ExpVal val1) {
		int pos = 0;
		NUM_TYPE num16 = new NUM_TYPE();
		NUM_TYPE remainder;
		NUM_TYPE orgnum;
		char[] outstr = new char[30]; // maximum possible length of result + sign
		StringBuilder tmpOutStr = new StringBuilder(outstr.length);
		int digit;
		int digits;
		boolean negative = false;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		num16.num_4_a_std("16");
		orgnum = new NUM_TYPE(val1.getMgNumVal());

		if (orgnum.num_is_neg()) {
			negative = true;
			orgnum.num_abs();
		}

		digits = 0;
		do {
			remainder = NUM_TYPE.mod(orgnum, num16);
			orgnum = NUM_TYPE.div(orgnum, num16);
			orgnum.num_trunc(0);
			digit = remainder.NUM_2_LONG();
			digits++;

			int_2_hex(outstr, outstr.length - digits, 1, digit, 0);
		} while (!orgnum.num_is_zero());

		if (negative) {
			digits++;
			outstr[outstr.length - digits] = '-';
		}

		// collect the converted digits from the end of the buffer
		for (pos = outstr.length - digits; pos < outstr.length; pos++)
			tmpOutStr.append(outstr[pos]);

		resVal.setStrVal(tmpOutStr.toString());
	}

	private static void int_2_hex(char str[], int strPos, int len,
			int n, int lead) {
		int pos = len;

		do {
			int digit = (n % 16);

			if (digit < 10) {
				str[--pos + strPos] = (char) ('0' + digit);
			} else {
				str[--pos + strPos] = (char) ('A' + digit - 10);
			}

			n /= 16;
		} while (pos > 0 && n != 0);

		lib_a_fill(str, len, pos + strPos, lead);
	}

	private static void lib_a_fill(char str[], int len, int pos,
			int lead) {
		int l = len - pos;

		if (lead == 0) {
			if (l > 0 && pos > 0) {
				StrUtil.memcpy(str, 0, str, pos, l);
				StrUtil.memset(str, l, ' ', pos);
			}
		} else {
			if (pos > 0)
				StrUtil.memset(str, 0, (char) lead, pos);
		}
	}

	private void eval_op_hval(ExpVal resVal, ExpVal val1) {
		final NUM_TYPE num16 = new NUM_TYPE();
		final NUM_TYPE num = new NUM_TYPE();

		int state = 0;
		int digit;
		int digits;
		boolean negative = false;
		char digitc;

		num16.num_4_a_std("16");

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_ZERO();

		for (digits = 0; digits < val1.getStrVal().length(); digits++) {
			digitc = val1.getStrVal().charAt(digits);

			if (digitc == '-' && state == 0)
				negative = true;

			digit = hex_2_long(val1.getStrVal(), digits, 1);

			if (digit != 0 || digitc == '0') {
				state = 1;
				resVal.setMgNumVal(NUM_TYPE.mul(resVal.getMgNumVal(), num16));
				num.NUM_4_LONG(digit);
				resVal.setMgNumVal(NUM_TYPE.add(resVal.getMgNumVal(), num));
			}
		}
		if (negative)
			resVal.getMgNumVal().num_neg();

		resVal.setAttr(StorageAttribute.NUMERIC);
	}

	private int hex_2_long(String str, int strCount, int len) {
		int n = 0;
		char digit;

		for (int pos = strCount; pos < strCount + len; pos++) {
			digit = Character.toUpperCase(str.charAt(pos));

			if (UtilStrByteMode.isDigit(digit)) {
				n *= 16;
				n += digit - '0';
			} else if (digit >= 'A' && digit <= 'F') {
				n *= 16;
				n += (digit - 'A') + 10;
			}
		}
		return n;
	}

	private void eval_op_chr(ExpVal resVal, ExpVal val1) {
		char c;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		c = (char) val1.getMgNumVal().NUM_2_LONG();

		if (UtilStrByteMode.isLocaleDefLangDBCS())
			resVal.setStrVal(UtilStrByteMode.chr(c));
		else
			resVal.setStrVal("" + c);
	}

	private void eval_op_asc(ExpVal resVal, ExpVal val1) {

		int c = 0;

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		String str = val1.getStrVal();

		// an empty string yields 0
		if (str.length() != 0) {
			if (UtilStrByteMode.isLocaleDefLangDBCS())
				c = UtilStrByteMode.asc(str);
			else
				c = str.charAt(0);
		}

		ConstructMagicNum(resVal, c, StorageAttribute.NUMERIC);
	}

	private void eval_op_mstr(ExpVal resVal, ExpVal val1, ExpVal val2) {
		int i;
		int len;
		byte[] tmpArray;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null || val2.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		NUM_TYPE num = new NUM_TYPE(val1.getMgNumVal());

		if (num.NUM_IS_LONG()) {
			num.num_4_std_long();
		}
		len = Math.max(val2.getMgNumVal().NUM_2_LONG(), 2);

		tmpArray = new byte[len];

		for (i = 0; i < len; i++) {
			tmpArray[i] = num._data[i];
		}

		byte bytes[] = Misc.ToByteArray(tmpArray);
		try {
			resVal.setStrVal(new String(bytes, 0, bytes.length, Xml.Encoding.UTF_8
					.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void eval_op_mval(ExpVal resVal, ExpVal val1) {
		resVal.setAttr(StorageAttribute.NUMERIC);
		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_SET_ZERO();
		// 20 bytes at most
		int len = Math.min(val1.getStrVal().length(), 20);

		try {
			byte[] bytes = val1.getStrVal().getBytes(Xml.Encoding.UTF_8.toString());
			resVal.setMgNumVal(new NUM_TYPE(Misc.ToSByteArray(bytes), 0, len));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void eval_op_dstr(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor) {
		resVal.setAttr(StorageAttribute.UNICODE);

		if (val1.getMgNumVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}

		resVal.setStrVal(displayConvertor.to_a(resVal.getStrVal(),
				100, val1.getMgNumVal().NUM_2_ULONG(),
				val2.getStrVal(), _expTask.getCompIdx()));
	}

	/*
	 * Like eval_op_dstr, but for time values, optionally with milliseconds
	 */
	private void eval_op_tstr(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor, boolean milliSeconds) {
		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		resVal.setStrVal(displayConvertor.time_2_a(resVal.getStrVal(),
				100, val1.getMgNumVal().NUM_2_ULONG(),
				val2.getStrVal(), _expTask.getCompIdx(),milliSeconds));
	}

	private void eval_op_dval(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor) {
		if (val1.getStrVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
			return;
		}

		if (val1.getAttr() == StorageAttribute.UNICODE) {
			if ((val1.getStrVal().length() + 2) > 20) {
				char[] tmp = new char[val1.getStrVal().length() + 2];
	        	StrUtil.memcpy(tmp, 0, val1.getStrVal().toCharArray(), 0, val1.getStrVal().length());
			}
		}
		
		int l = displayConvertor.a_2_date(val1.getStrVal(), val2.getStrVal(),
				_expTask.getCompIdx());
		// out-of-range results count as an empty date
		if (l >= 1000000000)
			l = 0;
		ConstructMagicNum(resVal, l, StorageAttribute.DATE);
	}

	private void eval_op_tval(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor,
			boolean milliSeconds) {
		if (val1.getStrVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.TIME);
			return;
		}

		PIC pic = new PIC(val2.getStrVal(), StorageAttribute.TIME,
				_expTask.getCompIdx());
		int l = displayConvertor.a_2_time(val1.getStrVal(), pic,milliSeconds);
		if (l >= 1000000000)
			l = 0;
		ConstructMagicNum(resVal, l, StorageAttribute.TIME);
	}

	private void eval_op_day(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 0 /* GAA_DAY */);
	}

	protected void eval_op_month(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 1 /* GAA_MONTH */);
	}

	private void eval_op_year(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 2 /* GAA_YEAR */);
	}

	private void eval_op_dow(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 3 /* GAA_DOW */);
	}

	private void eval_op_second(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 2 /* GAA_SECOND */);
	}

	private void eval_op_minute(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 1 /* GAA_MINUTE */);
	}

	private void eval_op_hour(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 0 /* GAA_HOUR */);
	}

	/*
	 * typ - 0 GAA_DAY, 1 GAA_MONTH, 2 GAA_YEAR, 3 GAA_DOW, 4 GAA_YEAR_OFS
	 */
	protected void eval_op_date_brk(ExpVal resVal, NUM_TYPE val1,
			int typ) {
		int year;
		int month;
		int day;
		int dow;
		int doy;

		int d;

		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		d = val1.NUM_2_LONG();

		DisplayConvertor.DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
		DisplayConvertor.getInstance().date_break_datemode(breakParams, d, false,
				_expTask.getCompIdx());
		year = breakParams.year;
		month = breakParams.month;
		day = breakParams.day;
		doy = breakParams.doy;
		dow = breakParams.dow;

		switch (typ) {
		case 0 /* GAA_DAY */:
			d = day;
			break;
		case 1 /* GAA_MONTH */:
			d = month;
			break;
		case 2 /* GAA_YEAR */:
			d = year;
			break;
		case 3 /* GAA_DOW */:
			d = dow;
			break;
		case 4 /* GAA_YEAR_OFS */:
			d = UtilDateJpn.date_jpn_year_ofs(year,doy);
			break;
		default:
			d = 0;
		}

		ConstructMagicNum(resVal, d, StorageAttribute.NUMERIC);
	}

	private void eval_op_time_brk(ExpVal resVal, NUM_TYPE val1, int typ) {
		int hour;
		int minute;
		int second;
		int d;

		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		d = (val1.NUM_2_ULONG());
		DisplayConvertor.TimeBreakParams breakParams = DisplayConvertor.getInstance().getNewTimeBreakParams();
		DisplayConvertor.time_break(breakParams, d);

		hour = breakParams.hour;
		minute = breakParams.minute;
		second = breakParams.second;
		switch (typ) {
		case 0 /* GAA_HOUR */:
			d = hour;
			break;
		case 1 /* GAA_MINUTE */:
			d = minute;
			break;
		case 2 /* GAA_SECOND */:
			d = second;
			break;
		default:
			d = 0;
		}

		ConstructMagicNum(resVal, d, StorageAttribute.NUMERIC);
		return;
	}

	private void eval_op_addDateTime(ExpVal resVal, ExpVal dateVal,
			ExpVal timeVal, ExpVal yearsVal, ExpVal monthsVal, ExpVal daysVal,
			ExpVal hoursVal, ExpVal minutesVal, ExpVal secondsVal)
			throws Exception {
		ExpVal tmpVal = new ExpVal();

		if ((dateVal.getMgNumVal() == null) || (timeVal.getMgNumVal() == null)) {
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(false);
		} else {

			Field fldTime = GetFieldOfContextTask(timeVal.getMgNumVal()
					.NUM_2_LONG());
			// first calculate the time part:
			SetVal(tmpVal, fldTime.getType(), fldTime.getValue(true), null);

			eval_op_addtime(resVal, tmpVal, hoursVal, minutesVal, secondsVal);

			// correct the date:
			int time = resVal.getMgNumVal().NUM_2_LONG();
			int date = time / 86400;
			time %= 86400;

			if (time < 0) {
				date--;
				time = (86400 - (-time));
			}

			Field fldDate = GetFieldOfContextTask(dateVal.getMgNumVal()
					.NUM_2_LONG());

			// update date:
			SetVal(tmpVal, fldDate.getType(), fldDate.getValue(true), null);
			eval_op_adddate(resVal, tmpVal, yearsVal, monthsVal, daysVal);
			date += resVal.getMgNumVal().NUM_2_LONG();

			tmpVal.getMgNumVal().NUM_4_LONG(time);
			fldTime.setValueAndStartRecompute(tmpVal.toMgVal(), false, true,
					false, false);
			fldTime.updateDisplay();

			tmpVal.getMgNumVal().NUM_4_LONG(date);
			fldDate.setValueAndStartRecompute(tmpVal.toMgVal(), false, true,
					false, false);
			fldDate.updateDisplay();

			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(true);
		}
	}

	/*
	 * Implements date, time, string, rounding, delay and variable-inspection operators for client-side
	 * expressions, each writing its result into a caller-supplied ExpVal. Most operators first check
	 * their inputs for null numeric or string values and return a typed NULL through SetNULL when any
	 * is missing. Date operators split a date number into year, month and day with the
	 * DisplayConvertor singleton, rebuild a date with date_4_calender and store it with
	 * ConstructMagicNum. Operators that address variables resolve a number through
	 * GetFieldOfContextTask, and the shared _expTask supplies the component index for locale and
	 * date-mode settings.
	 *
	 * Extends the GUI evaluator with operators that need the client manager, task fields or controls.
	 */

	/**
	 * Writes the date difference and the time difference between two date/time pairs into two
	 * variables, whose numbers are held in difDateVal and difTimeVal, and returns TRUE; returns
	 * FALSE if either variable number is null.
	 */
	private void eval_op_difdt(ExpVal resVal, ExpVal date1val, ExpVal time1val, ExpVal date2val, ExpVal time2val,
			ExpVal difDateVal, ExpVal difTimeVal) throws Exception {
		// One numeric holder is reused for both stored values; each is built by NUM_4_LONG just
		// before its field is set.
		ExpVal tmpVal = new ExpVal();
		tmpVal.setMgNumVal(new NUM_TYPE());
		tmpVal.setAttr(StorageAttribute.NUMERIC);
		// both result fields must be given
		if (difDateVal.getMgNumVal() != null && difTimeVal.getMgNumVal() != null) {
			int difDate = date1val.getMgNumVal().NUM_2_LONG() - date2val.getMgNumVal().NUM_2_LONG();
			int difTime = time1val.getMgNumVal().NUM_2_LONG() - time2val.getMgNumVal().NUM_2_LONG();

			// Example: a date difference of 2 and a time difference of -3600 become 1 day and
			// 82800 seconds. The borrow happens only when difDate is positive, so a zero day
			// difference keeps a negative time.
			if (difTime < 0 && difTime > -86400) {
				// borrow one day so that the time difference becomes positive
				if (difDate > 0) {
					difDate--;
					difTime = 86400 - -difTime;
				}
			}
			// Fields are looked up by the variable numbers; each is set with recompute and then
			// redisplayed so dependents and the screen see the new value.
			Field fldDate = GetFieldOfContextTask(difDateVal.getMgNumVal().NUM_2_LONG());
			Field fldTime = GetFieldOfContextTask(difTimeVal.getMgNumVal().NUM_2_LONG());
			tmpVal.getMgNumVal().NUM_4_LONG(difDate);
			fldDate.setValueAndStartRecompute(tmpVal.toMgVal(), false, true, false, false);
			fldDate.updateDisplay();

			tmpVal.getMgNumVal().NUM_4_LONG(difTime);
			fldTime.setValueAndStartRecompute(tmpVal.toMgVal(), false, true, false, false);
			fldTime.updateDisplay();
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(true);
		} else {
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(false);
		}
	}

	/**
	 * Adds 6 to the number, since mul_add skips a zero multiplier, then formats it as a day name.
	 */
	private void eval_op_ndow(ExpVal resVal, ExpVal val1, DisplayConvertor displayConvertor) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			// The input ExpVal is overwritten with the shifted number.
			val1.setMgNumVal(mul_add(val1.getMgNumVal(), 0, 6));
			eval_op_cdow(resVal, val1.getMgNumVal(), displayConvertor);
		}
	}

	private void eval_op_nmonth(ExpVal resVal, ExpVal val1, DisplayConvertor displayConvertor) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			// convert the month number into a day number that falls in that month
			val1.setMgNumVal(mul_add(val1.getMgNumVal(), 31, -30));
			eval_op_cmonth(resVal, val1.getMgNumVal(), displayConvertor);
		}
	}

	/**
	 * Returns num*mul+add, skipping any step whose operand is zero, so mul 0 leaves the number
	 * unmultiplied rather than zeroing it; a null num gives null. One temporary holds each operand
	 * in turn.
	 */
	protected static NUM_TYPE mul_add(NUM_TYPE num, int mul, int add) {
		NUM_TYPE tmp = new NUM_TYPE();
		if (num == null) {
			num = null;
		} else {
			if (mul != 0) {
				tmp.NUM_4_LONG(mul);
				num = NUM_TYPE.mul(num, tmp);
			}
			if (add != 0) {
				tmp.NUM_4_LONG(add);
				num = NUM_TYPE.add(num, tmp);
			}
		}
		return num;
	}

	/**
	 * Return day of week of date in specified language
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            day
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 */
	public void eval_op_cdow(ExpVal resVal, NUM_TYPE val1, DisplayConvertor displayConvertor) {
		// day of the week
		eval_op_date_str(resVal, val1, "WWWWWWWWWWT", displayConvertor);
	}

	/**
	 * Return month of date in specified language
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            Month
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 * 
	 */
	public void eval_op_cmonth(ExpVal resVal, NUM_TYPE val1, DisplayConvertor displayConvertor) {
		// Shares eval_op_date_str with the day-name operator; only the picture differs.
		eval_op_date_str(resVal, val1, "MMMMMMMMMMT", displayConvertor);
	}

	/**
	 * Common helper for day-names and month-names
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            day or month
	 * @param format
	 *            common picture for both day and month
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 */
	protected void eval_op_date_str(ExpVal resVal, NUM_TYPE val1, String format, DisplayConvertor displayConvertor) {
		// The current string value of resVal is handed to to_a together with length 10 and the
		// picture, and the returned text replaces it.
		resVal.setAttr(StorageAttribute.ALPHA);
		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		} else {
			int dow = val1.NUM_2_ULONG();
			resVal.setStrVal(displayConvertor.to_a(resVal.getStrVal(), 10, dow, format, _expTask.getCompIdx()));
		}
	}

	/**
	 * Blocks the calling thread for the given number of units, each 100 ms; zero, negative or null
	 * values return at once.
	 */
	private void eval_op_delay(ExpVal val1) {
		if (val1.getMgNumVal() != null) {
			int delay = val1.getMgNumVal().NUM_2_ULONG() * 100;
			if (delay > 0) {
				// Pending GUI commands are dispatched before the thread starts waiting.
				Commands.beginInvoke();
				Object delayObject = Manager.getDelayWait();
				ClientManager.getInstance().setDelayInProgress(true);
				// wait needs the monitor of the delay object, so the wait runs inside its
				// synchronized block; the in-progress flag is set before and cleared after the
				// wait, whether it ends by timeout, notify or an exception.
				synchronized (delayObject) {
					long l = delay;
					try {
						delayObject.wait(l);
					} catch (Exception e) {
						// in case of interrupt or other cause just continue
					}
				}
				ClientManager.getInstance().setDelayInProgress(false);
			}
		}
	}

	/**
	 * Returns the time since the last user action, rounded down to a whole number of idle
	 * intervals, in tenths of a second; returns 0 when no idle time is configured.
	 */
	private void eval_op_idle(ExpVal resVal) {
		int n = 0;
		int idleTime = ClientManager.getInstance().getEnvironment().getIdleTime(_expTask.getCompIdx());
		if (idleTime > 0) {
			long CurrTimeMilli = Misc.getSystemMilliseconds();
			// Example: idle time 5 and 12300 ms elapsed give 12/5 = 2 intervals, so the result is
			// 2*5*10 = 100.
			n = (int) (CurrTimeMilli - ClientManager.getInstance().getLastActionTime()) / 1000 / idleTime;
		}
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.getMgNumVal().NUM_4_LONG(n * idleTime * 10);
	}

	/**
	 * Adds years, months and days to a date; any null argument gives a NULL date.
	 */
	private void eval_op_adddate(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		if (val1.getMgNumVal() != null && val2.getMgNumVal() != null && val3.getMgNumVal() != null && val4.getMgNumVal() != null) {
			// base date : year, month, day
			int date = val1.getMgNumVal().NUM_2_LONG();
			DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
			DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
			int year = breakParams.year;
			int month = breakParams.month;
			int day = breakParams.day;
			// Buddhist date mode: shift the year back by 543
			if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
				year = Math.max(year - 543, 0);
			// adjust
			year += val2.getMgNumVal().NUM_2_LONG();
			month += val3.getMgNumVal().NUM_2_LONG();
			int day1 = val4.getMgNumVal().NUM_2_LONG();
			// in case of non full date, add day instead of subtraction
			int add_day = (day == 0 && year != 0 && month != 0 && day1 != 0 ? 1 : 0); // converting 00/01/00 to 01/01/01

			// adjust month
			year = (month = month + year * 12 - 1) / 12;
			month = (month % 12) + 1;

			// If the day does not exist in the target month, up to four earlier days are tried, so
			// 31 falls back to 28 in a 28-day February.
			for (int tries = 0; tries < 4; tries++) {
				// convert into date number
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day + add_day, 0, false);
				// if date is in legal range exit
				if (date < 1000000000)
					break;
				day--;
			}
			// if the date could not be built, return 0
			if (date == 1000000000) {
				// A date still not built after four tries becomes 0; otherwise the day offset is
				// added, with add_day undone because it was already built into the date, and the
				// total is clamped at 0.
				date = 0;
			} else {
				// handle day
				date = Math.max((date + (day1 - add_day)), 0);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		} else {
			SetNULL(resVal, StorageAttribute.DATE);
		}
	}

	private void eval_op_addtime(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		if (val1.getMgNumVal() != null && val2.getMgNumVal() != null && val3.getMgNumVal() != null && val4.getMgNumVal() != null) {
			// The base time is read unsigned while hours, minutes and seconds are signed. Example:
			// 3600 plus 1, 30, 15 gives 3600+3600+1800+15 = 9015.
			int time = val1.getMgNumVal().NUM_2_ULONG() + val2.getMgNumVal().NUM_2_LONG() * 3600
					+ val3.getMgNumVal().NUM_2_LONG() * 60 + val4.getMgNumVal().NUM_2_LONG();
			ConstructMagicNum(resVal, time, StorageAttribute.TIME);
		} else {
			SetNULL(resVal, StorageAttribute.TIME);
		}
	}

	/**
	 * Beginning of month: steps back day-1 days, so day 15 moves back 14. A zero date stays zero.
	 */
	private void eval_op_bom(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int day = breakParams.day;
				date -= (day - 1);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * Beginning of year: rebuilds the date as January 1 of the same year, applying the same
	 * Buddhist year shift as the other operators.
	 */
	private void eval_op_boy(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = 1, day = 1;
				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * End of month: tries day 31 and steps down up to four times until date_4_calender gives a
	 * value below the limit, as in eval_op_adddate.
	 */
	private void eval_op_eom(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = breakParams.month;
				int day = 31;

				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);

				// adjust month-day
				for (int tries = 0; tries < 4; tries++) {
					date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
					if (date < 1000000000)
						break;
					day--;
				}

			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * End of year: rebuilds the date as December 31 of the same year.
	 */
	private void eval_op_eoy(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = 12, day = 31;
				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * STRTOK(SRC,COUNT,DELIMITER): returns the COUNT'th token of SRC split at DELIMITER.
	 * STRTOK('PREFIX-VALUE--SUFFIX',1,'--')==>'PREFIX-VALUE' STRTOK('PREFIX-VALUE--SUFFIX',2,'--')==>'SUFFIX'
	 * STRTOK('PREFIX-VALUE--SUFFIX',0,'-')==>'' STRTOK('PREFIX-VALUE--SUFFIX',1,'')==>'PREFIX-VALUE--SUFFIX'
	 */
	private void eval_op_strtok(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3) {
		// Stays empty for a count of 0 or less, an empty source or an empty delimiter, and becomes
		// null when the source runs out before the count-th token.
		String ret_str = "";
		// if one of the values is null return null
		if (val1.getStrVal() == null || val2.getMgNumVal() == null || val3.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val1.getStrVal()) && val3.getStrVal().length() > 0) {
			StringBuilder tmp_s = new StringBuilder(val1.getStrVal().length() + 2);
			int idx = val2.getMgNumVal().NUM_2_LONG();
			if (idx <= 0) {
				// return empty string+null(to be space padded)
			} else {
				// Only trailing characters in _charsToTrim are removed; a delimiter that trims to
				// nothing returns the whole source for count 1 only.
				String delim = DotNetToJavaStringHelper.trimEnd(val3.getStrVal(), _charsToTrim);
				// prepare the ret_str for StrTok
				tmp_s.append(val1.getStrVal());
				if (delim.length() != 0) {
					// find the n'th delimiter
					// now find proper substring
					String tmp_str = tmp_s.toString();
					for (int i = 0; i < idx; i++) {
						// strstr gives the rest of the string from the delimiter, so the head is
						// cut by the length difference. Example: 'A--B--C', count 2, '--' yields
						// 'A' then 'B'.
						ret_str = StrUtil.strstr(tmp_str, delim);
						if (ret_str == null) {
							if (i == (idx - 1))
								// this is last loop and we have exhausted string
								// return rest of string
								ret_str = tmp_str;
							// the string was exhausted return empty string (if i<(idx-1)) ret_str stays null
							break;
						}
						// take the head
						ret_str = tmp_str.substring(0, tmp_str.length() - ret_str.length());
						// skip the delimiter to prepare for next loop
						tmp_str = tmp_str.substring(ret_str.length() + delim.length());
					}
				} else { // empty delimiter
					// this works only for COUNT=1 (if COUNT>1 return empty string)
					if (idx == 1)
						ret_str = tmp_s.toString();
				}
			}
		}
		// if non-null value was assigned to ret_val, return it.
		if (ret_str != null) {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal(ret_str);
		} else {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal("");
		}
		// handle the corner case: if delimiter is blank but string is non-blank, return the string but only if count is 1
		int idx = val2.getMgNumVal().NUM_2_LONG();
		// An untrimmed empty delimiter skips the token search entirely, so this block alone
		// returns the source for count 1.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val1.getStrVal()) && val3.getStrVal().length() == 0 && idx == 1) {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal(val1.getStrVal());
		}
	}

	/**
	 * A negative digit count calls dbRound with its absolute value; zero or positive calls round.
	 */
	private void eval_op_dbround(ExpVal resVal, ExpVal val1, ExpVal val2) {
		if (val1.getMgNumVal() == null || val2.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal()));
			int whole = val2.getMgNumVal().NUM_2_LONG();
			if (whole < 0) {
				resVal.getMgNumVal().dbRound(-whole);
			} else {
				resVal.getMgNumVal().round(whole);
			}
			resVal.setAttr(StorageAttribute.NUMERIC);
		}
	}

	/**
	 * Function Details: return the picture of the given variable
	 * 
	 * @param resVal
	 * @param val1
	 * @param val2
	 */
	private void eval_op_varpic(ExpVal resVal, ExpVal val1, ExpVal val2) {
		// if one of the values is null then return null
		if (val2.getMgNumVal() == null) {
			// Null mode or null variable number gives a NULL Unicode result.
			SetNULL(resVal, StorageAttribute.UNICODE);
		} else if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		} else {
			int mode = val2.getMgNumVal().NUM_2_LONG();
			int itm = val1.getMgNumVal().NUM_2_LONG();
			resVal.setAttr(StorageAttribute.UNICODE);
			Field fld;

			// A lookup exception is logged and handled like a missing variable, returning an empty
			// string.
			try {
				fld = GetFieldOfContextTask(itm);
			} catch (Exception ex) {
				Logger.getInstance().writeExceptionToLog(ex);
				fld = null;
			}
			if (fld == null) {
				Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.eval_op_varpic there is no control number " + itm);
				resVal.setStrVal("");
			} else { // if implicit mode, check if there is a control with current field
				// In any non-zero mode, a variable attached to a control returns the control's
				// picture format instead of the field's own picture.
				if (mode != 0) {
					MgControl ctrl = fld.getCtrl();
					if (ctrl != null) {
						resVal.setStrVal(ctrl.getPIC().getFormat());
						return;
					}
				}
				// return the variable picture
				if (fld.getType() == StorageAttribute.BLOB || fld.getType() == StorageAttribute.BLOB_VECTOR) {
					// BLOB and BLOB vector fields have no picture to return, so the result is
					// empty.
					resVal.setStrVal("");
				} else
					resVal.setStrVal(fld.getPicture());
			}
		}
	}

	/**
	 * Function Details: return the type of the given variable
	 * 
	 * @param resVal
	 * @param val1
	 */
	private void eval_op_varattr(ExpVal resVal, ExpVal val1) {
		// Returns the variable's storage type as a one-character string; a null variable number
		// gives NULL, and a missing or failing lookup is logged and gives an empty string.
		Field fld;
		resVal.setAttr(StorageAttribute.ALPHA);
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		} else {
			int itm = val1.getMgNumVal().NUM_2_LONG();
			try {
				fld = GetFieldOfContextTask(itm);
			} catch (Exception ex) {
				Logger.getInstance().writeExceptionToLog(ex);
				fld = null;
			}
			if (fld == null) {
				Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.eval_op_varattr there is no control number " + itm);
				resVal.setStrVal("");
			} else {
				StorageAttribute attr = fld.getType();
				// Concatenation with "" turns the attribute character into a string.
				resVal.setStrVal("" + GetAttributeChar(attr));
			}
		}
	}

	/*
	 * Evaluates the task- and field-related operations of the expression language for the rich client.
	 * Each private handler reads its operands from ExpVal arguments and resolves either a field by
	 * item number or a task by a parent level relative to _expTask. It then writes the value, storage
	 * attribute and null flag into resVal. Parent levels are accepted in [0, task depth) or when equal
	 * to 500000, the value eval_op_this produces, and are resolved through getContextTask.
	 * exp_null_val_get builds typed null values. eval_op_varset and eval_op_rollback change state, by
	 * writing a field and firing an internal event.
	 */

 /** 
  * Build the null value of the requested type into null_parm
  */

 private void exp_null_val_get(StorageAttribute exp_attr, int opcode, ExpVal null_parm) {

  String ptr = "";
  int num_val = 0;
  
  // The null flag is set first and never cleared, so every result is null whatever typed default
  // is stored below.
  null_parm.setIsNull(true);

  // Only opcode 173 is rewritten: the result takes exp_attr as its attribute and a typed opcode is
  // picked from the table's case number; unlisted case numbers keep 173, which the next switch
  // handles like 174.
  if (opcode == ExpressionInterface.EXP_OP_NULL) {
   null_parm.setAttr(exp_attr);
   if (exp_attr == StorageAttribute.ALPHA)
   	ptr = "";

   // translate the generic null opcode to the typed one
   switch (exp_attr) {
    case ALPHA :
    case MEMO :
    case BLOB :
    case BLOB_VECTOR :
    	opcode = ExpressionInterface.EXP_OP_NULL_A;
    	break;
    case NUMERIC :
    	opcode = ExpressionInterface.EXP_OP_NULL_N;
    	break;
    case DATE :
    	opcode = ExpressionInterface.EXP_OP_NULL_D;
    	break;
    case TIME :
    	opcode = ExpressionInterface.EXP_OP_NULL_T;
    	break;
    case BOOLEAN :
    	opcode = ExpressionInterface.EXP_OP_NULL_B;
    	break;
    case UNICODE :
    	opcode = ExpressionInterface.EXP_OP_NULL_U;
    	break;
    default :
    	break;
   }
  }     
  // Chooses the result attribute for the typed opcode; DATE gets the fixed day number 693961 and
  // TIME gets 0, which the last switch encodes as magic numbers.
  switch (opcode) {
	  case ExpressionInterface.EXP_OP_NULL :
	  case ExpressionInterface.EXP_OP_NULL_A :
		  // BLOB and BLOB_VECTOR are not forced to ALPHA, so a BLOB request rewritten from 173
		  // keeps the BLOB attribute set above.
		  if (exp_attr == StorageAttribute.DOTNET)
			  null_parm.setAttr(StorageAttribute.DOTNET);
		  else if ((exp_attr != StorageAttribute.BLOB) && (exp_attr != StorageAttribute.BLOB_VECTOR))
			  null_parm.setAttr(StorageAttribute.ALPHA);
		  ptr =  ""; 
		  break;
	  case ExpressionInterface.EXP_OP_NULL_N :
		  { 	
			  null_parm.setAttr(StorageAttribute.NUMERIC);
			  break;
		  }
	  case ExpressionInterface.EXP_OP_NULL_B :
	  {
		  null_parm.setAttr(StorageAttribute.BOOLEAN);
		  num_val = 0;  
		  break;
	  }
	  case ExpressionInterface.EXP_OP_NULL_D :
	  {
		  null_parm.setAttr(StorageAttribute.DATE);
		  num_val = Integer.parseInt("693961"); // Dec. 31 1899
		  break;
	  }
	  case ExpressionInterface.EXP_OP_NULL_T :
	  {
		  null_parm.setAttr(StorageAttribute.TIME);
		  num_val = Integer.parseInt("0");
		  break;
	  }
	  case ExpressionInterface.EXP_OP_NULL_O :
	  {
		  null_parm.setAttr(StorageAttribute.BLOB);
		  break;
	  }
	  case ExpressionInterface.EXP_OP_NULL_U :
	  {
		  if ((exp_attr != StorageAttribute.BLOB) && (exp_attr != StorageAttribute.BLOB_VECTOR))
			  null_parm.setAttr(StorageAttribute.UNICODE);
		  ptr = "";
		  break;
	  }
	  default :
		  break;
  }	
  // Stores the value in the slot matching the final attribute; opcode 175 gets a zeroed 20-byte
  // NUM_TYPE, while the other numeric-like cases encode num_val through ConstructMagicNum with
  // that attribute.
  switch (null_parm.getAttr()) {
	  case ALPHA:
	  case BLOB:
	  case BLOB_VECTOR: {
		  null_parm.setStrVal(ptr);
	  } break;
	  case NUMERIC:case DATE:case TIME:
	  { 
		  if (opcode == ExpressionInterface.EXP_OP_NULL_N){
			  byte[] num_value=new byte[20]; 
			  for(int i=0;i<num_value.length;i++){
				  num_value[i]=0;
			  }
			  null_parm.setMgNumVal(new NUM_TYPE(num_value));
		  }
		  else
			  this.ConstructMagicNum(null_parm, num_val,null_parm.getAttr()); 
	  }break;
	  case BOOLEAN: {
		  null_parm.setBoolVal(false);
		  } break;
	  case UNICODE: {
		  null_parm.setStrVal(ptr);
	  } break;
	  default:
		  break;
  }
}

/** 
 * handle var get operation (current or previous value)
 */

private void exp_get_var(ExpVal resVal ,ExpVal val1,boolean is_previous)throws Exception {

	// val1 holds an item number; a missing number or an unresolved field yields a NONE-typed null.
	Field fld = null;

	if (val1.getMgNumVal() != null) {
		int itm = val1.getMgNumVal().NUM_2_LONG();
		fld = GetFieldOfContextTask(itm);
	}

	if (fld == null) {
		SetNULL(resVal, StorageAttribute.NONE);

	} else {
		// The old-values flag must be on while getValue runs and is switched off afterwards; if
		// getValue throws, the flag stays set on the task.
		if (is_previous)// need to set Task to old values before we get field value 
			((Task)fld.getTask()).setEvalOldValues(true);

		SetVal(resVal, fld.getType(), fld.getValue(true), null);

		// For previous values, nullness comes from the original value; for current values, isNull
		// overrides whatever SetVal left.
		if (is_previous) {
			if (fld.isOriginalValueNull())
				SetNULL(resVal, StorageAttribute.NONE);
		}
		else
			resVal.setIsNull(fld.isNull());

		if (is_previous)
			((Task)fld.getTask()).setEvalOldValues(false);

	}
}

/** 
 * handle var_mod operation 
 */

private void eval_op_varmod(ExpVal resVal ,ExpVal val1)throws Exception {

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.BOOLEAN);

	} else {

		int itm = val1.getMgNumVal().NUM_2_LONG();
		Field fld = GetFieldOfContextTask(itm);

		// Defaults to false, so an unresolved item reports unmodified.
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(false);

		if (fld != null) {
			int idx = fld.getId();

			DataView dv = (DataView)((Task)fld.getTask()).DataView();
			Record rec = dv.getCurrRec();

			// Compares the field at index getId in the current record with the same field in the
			// data view's original record; any difference means modified.
			resVal.setBoolVal(!rec.fldValsEqual(dv.getOriginalRec(), idx));
		} 
	}
}

/** 
 * handle var_inp operation 
 */

private void eval_op_varinp(ExpVal resVal ,ExpVal val1)throws Exception {

	int  expkern_parent; 
	Task tsk= null;
	int i= 0;

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.NUMERIC);	
	} else {
		expkern_parent =val1.getMgNumVal().NUM_2_LONG();

		// 0x7a120 equals 500000, the same special level the other handlers accept; any other
		// out-of-range level leaves the result 0.
		if ((expkern_parent >= 0 && expkern_parent < _expTask.getTaskDepth(false)) || (expkern_parent == 0x7a120) ) {

			tsk = (Task)this.getContextTask(expkern_parent);

			if (tsk != null) 
				i = tsk.ctl_itm_4_parent_vee(0, tsk.getCurrFieldIdx() + 1);
		}
		ConstructMagicNum(resVal, i,StorageAttribute.NUMERIC);
	}
}


/** 
 * handle var_name operation 
 */

private void eval_op_varname(ExpVal resVal ,ExpVal val1)throws Exception {

	int itm;
	Field fld = null;

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.ALPHA);	
	} else {
		itm =val1.getMgNumVal().NUM_2_LONG();

		fld=GetFieldOfContextTask(itm);
		// An unresolved item yields an empty string rather than null.
		resVal.setStrVal((fld != null) ? fld.getName() : "");
		resVal.setAttr(StorageAttribute.ALPHA);
	}
}


/** 
 * handle view_mod operation 
 */

private void eval_op_viewmod(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;
	Task tsk;

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.BOOLEAN);	
	} else {
		parent =val1.getMgNumVal().NUM_2_LONG();

		// Out-of-range levels give false, and a main program always reports unmodified.
		if ((parent < 0 || parent >= _expTask.getTaskDepth(false)) && (parent != 500000) )
			resVal.setBoolVal(false);
		else {
			tsk = (Task)getContextTask(parent);
			if (tsk.isMainProg() == false) {
				// The record's modified flag is checked first; if it is clear, the data is
				// compared with the original record so unflagged changes still count.
				resVal.setBoolVal(((Record)tsk.DataView().getCurrRec()).getModified());
				if (resVal.getBoolVal() == false) {
					Record CurrRec=(Record)tsk.DataView().getCurrRec();
					Record OriginalRec=((DataView)tsk.DataView()).getOriginalRec();
					resVal.setBoolVal(!CurrRec.isSameRecData(OriginalRec,true,true));
				}
			} else {			 
				resVal.setBoolVal(false);
			}  
		}

		resVal.setAttr(StorageAttribute.BOOLEAN);
	}
}

// level

private void eval_op_level(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;

	Task tsk;
	String outstr = "";

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.ALPHA);	
	} else {
		parent =val1.getMgNumVal().NUM_2_LONG();
		// Out-of-range levels give an empty string.
		if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000) ) {
			tsk = (Task)this.getContextTask(parent);
			outstr = tsk.getBrkLevel();

			// a parent task (not _expTask itself) in record-main level
			if ((parent != 500000) && (tsk != _expTask) && (outstr.toUpperCase().equals("RM".toUpperCase())) )
				// looking for specific case of FS containing SubForm
			{
				if (tsk.isMainProg()) {
					outstr =  "MP";
				} else {

					// check whether the parent is a subform (under a frameset or not)
					Task[] tskTree = new Task[_expTask.getTaskDepth(false)];
					
					// The array is sized to the task depth and filled by pathToRoot; entry
					// parent-1 is inspected, so parent 0 never becomes FRAME or SUBFORM, and the
					// frameset test wins over the plain subform test.
					_expTask.pathToRoot(tskTree,false);

					if ((parent>0) && (tskTree[parent-1].isSubFormUnderFrameSet())) {
						outstr="FRAME";
					} 
					else if ((parent>0) && (tskTree[parent-1].IsSubForm())) {
						outstr="SUBFORM";
					}

				}

			}

		}

		resVal.setStrVal(outstr);
		resVal.setAttr(StorageAttribute.ALPHA);
	}
}
// counter
private void eval_op_counter(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;
	long ret = 0;
	Task tsk;

	parent = val1.getMgNumVal().NUM_2_LONG();

	if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000)) {
		tsk = (Task)getContextTask(parent);
		// An out-of-range level or unresolved task gives 0; the long counter is narrowed to int
		// before NUM_4_LONG.
		ret = (tsk != null) ? tsk.getCounter() : 0;
	}

	resVal.setAttr(StorageAttribute.NUMERIC);
	resVal.setMgNumVal(new NUM_TYPE());
	resVal.getMgNumVal().NUM_4_LONG((int)ret);	
}


private void eval_op_emptyDataview(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;
	boolean ret = false;
	Task tsk;

	parent = val1.getMgNumVal().NUM_2_LONG();

	// True only when the resolved task's data view reports empty; invalid levels or a missing task
	// give false.
	if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000)) {
		tsk = (Task)getContextTask(parent);
		if(tsk != null)
			ret = (tsk.DataView().isEmptyDataview());
	}

	resVal.setAttr(StorageAttribute.BOOLEAN);	
	resVal.setBoolVal(ret);
}

/** 
 * handle main_level operation 
 */

private void eval_op_mainlevel(ExpVal resVal, ExpVal val1) throws Exception {
	int parent;
	Task tsk;
	String outstr = "";

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.ALPHA);	
	} else {
		parent = val1.getMgNumVal().NUM_2_LONG();
		// Invalid levels give an empty string rather than null.
		if ((parent >= 0 && parent < this._expTask.getTaskDepth(false)) || (parent == 500000)) {
			tsk = (Task) getContextTask(parent);
			outstr = tsk.getMainLevel();
		}
		resVal.setStrVal(outstr);
		resVal.setAttr(StorageAttribute.ALPHA);		
	}
}

/** 
 * handle main_display operation 
 */

private void eval_op_maindisplay(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;
	int mainDspIdx = 0;
	Task tsk;


	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.NUMERIC);	
	} else {
		parent =val1.getMgNumVal().NUM_2_LONG();
		// Out-of-range levels produce 0.
		if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000) ) {
			tsk = (Task)getContextTask(parent);

			mainDspIdx =  tsk.getProp(PropInterface.PROP_TYPE_MAIN_DISPLAY).getValueInt();
		}

		ConstructMagicNum(resVal, (mainDspIdx),StorageAttribute.NUMERIC);

	}
}

/** 
 * handle is_first_record_cycle operation 
 */

private void eval_op_IsFirstRecordCycle(ExpVal resVal ,ExpVal val1)throws Exception {

	int parent;
	Task tsk;
	boolean isFirstRecCycle = false;

	if (val1.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.ALPHA);	
	} else {
		parent =val1.getMgNumVal().NUM_2_LONG();

		// Out-of-range levels give false.
		if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000) ) {
			tsk = (Task)getContextTask(parent);
			isFirstRecCycle = tsk.isFirstRecordCycle();
		}

		resVal.setBoolVal(isFirstRecCycle);
		resVal.setAttr(StorageAttribute.BOOLEAN);		
	}


}


private void exp_is_default(ExpVal resVal, ExpVal val1)throws Exception {

	resVal.setAttr(StorageAttribute.BOOLEAN);
	resVal.setBoolVal(false);

	int itm = val1.getMgNumVal().NUM_2_LONG();

	// Item numbers are one-based here, while ctl_itm_2_parent_vee takes index itm - 1, so item 1
	// reads index 0.
	Field fld = _expTask.ctl_itm_2_parent_vee(itm - 1);

	if (fld != null)  
	{
		if(fld._isNull() && (fld.isNullDefault() || fld.getType() == StorageAttribute.BLOB_VECTOR))
			resVal.setBoolVal(true);

		String val = fld.getValue(false);
		String  defVal = fld.getDefaultValue();
		StorageAttribute type = fld.getType();

		// The answer comes from mgValsEqual, comparing the current value and null flag with the
		// default value and null-default flag, using the field type on both sides.
		resVal.setBoolVal (mgValsEqual(val, fld._isNull(), type, defVal, fld.isNullDefault(), type));   

	} 
}


// curr_row  

private void eval_op_curr_row(ExpVal resVal, ExpVal generation) throws Exception {

	int Parent;
	Task Tsk;
	MgForm Form;
	int Result = 0;

	if (generation.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.NUMERIC);
	} else {

		Parent = generation.getMgNumVal().NUM_2_LONG();

		if (((Parent >= 0) && (Parent < _expTask.getTaskDepth(false)))
				|| (Parent == 500000)) {
			Tsk = (Task) getContextTask(Parent);
			if ((Tsk != null) && (Tsk.isMainProg() == false)) {
				Form = (MgForm)Tsk.getForm();
				boolean bTable = (Form.getTableCtrl() != null);
				// Only a non-main task whose form has a table control gets a row; otherwise the
				// result is 0.
				if (bTable){
					// During compute, the destination row is used; otherwise the top index is
					// first refreshed from the GUI and the visible line is read.
					if (((Record) Tsk.DataView().getCurrRec()).getInCompute())
						Result = Form.getDestinationRow() + 1;
					else{
						Form.getTopIndexFromGUI();
						Result = Form.getVisibleLine() + 1;
					}
					// Rows outside 0 to rows-in-page plus one fall back to 0; e.g. with 10 rows
					// per page, 12 returns 0 while 11 is kept.
					if((Result < 0) || (Result > Form.getRowsInPage()+1))
						Result = 0;
				}
			}
		}

		ConstructMagicNum(resVal, Result, StorageAttribute.NUMERIC);
	}

}

/**
 * handle user operation : 0: userid 1: username 2: userinfo
 */

private void eval_op_user(ExpVal resVal, ExpVal num) {
	int option = num.getMgNumVal().NUM_2_LONG();

	resVal.setAttr(StorageAttribute.ALPHA);
	// Options other than 0, 1 and 2 leave the string value untouched, though the result is still
	// marked ALPHA.
	switch (option) {
	case 0: {
		resVal.setStrVal(UserDetails.getInstance().UserID());
		break;
	}
	case 1: {
		resVal.setStrVal(UserDetails.getInstance().UserName());
		break;

	}
	case 2: {
		resVal.setStrVal(UserDetails.getInstance().UserInfo());
		break;
	}
	default:
		break;
	}
};

// app_name
private void eval_op_appname(ExpVal resVal) {

	resVal.setAttr(StorageAttribute.ALPHA);
	resVal.setStrVal(ClientManager.getInstance().getAppName());

};

// prog
private void eval_op_prog(ExpVal resVal) throws Exception {

	resVal.setAttr(StorageAttribute.ALPHA);

	// The path comes from Get_expTask().queryTaskPath() in its string form.
	resVal.setStrVal(Get_expTask().queryTaskPath().toString());

};

// this
private void eval_op_this(ExpVal resVal) {

	Task triggerTask = _expTask;
	int Result = 0;

	// Returns 500000 when an expression task exists, otherwise 0; 500000 is the level value the
	// other handlers accept outside the depth range.
	if (triggerTask != null) 
		Result = 500000;

	ConstructMagicNum(resVal, (Result), StorageAttribute.NUMERIC);

};

// stat
private void eval_op_stat(ExpVal resVal, ExpVal Parent, ExpVal Modes) throws Exception {
	int iParent;
	boolean Ret;
	char Mode;
	char tskMode;
	char code;
	Task Tsk;

	Ret = false;

	iParent = Parent.getMgNumVal().NUM_2_LONG();

	if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
		Tsk = (Task) getContextTask(iParent);

		if (Tsk != null) {
			tskMode = Character.toUpperCase(Tsk.getMode());

			// Each character of Modes is upper-cased and translated through cst_code_trans_buf;
			// the first code equal to the task's upper-cased mode makes the result true, and an
			// empty Modes string yields false.
			for (int i = 0; i < Modes.getStrVal().length(); i++) {
				Mode = Character.toUpperCase(Modes.getStrVal().charAt(i));
				code = cst_code_trans_buf('I', "MCDEPLRKSONB",
						Mode, MsgInterface.EXPTAB_TSK_MODE_RT);

				if (code == tskMode) {
					Ret = true;
					break;
				}
			}
		}
	}

	resVal.setAttr(StorageAttribute.BOOLEAN);
	resVal.setBoolVal(Ret);
}


/**
 * This function provides the running subform execution mode
 * of the context task, or NO_SUBFORM if that task is not a subform.
 * @param resVal
 * @param parent
 * @throws Exception
 */
private void eval_op_subformExecMode(ExpVal resVal, ExpVal parent) throws Exception{
	Task task;
	int iParent;
	TaskEnums.SubformExecModeEnum subformExecMode = TaskEnums.SubformExecModeEnum.NO_SUBFORM;

	iParent = parent.getMgNumVal().NUM_2_LONG();
	// Invalid levels, a missing task or a non-subform task give NO_SUBFORM's numeric value.
	if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
		task = (Task) this.getContextTask(iParent);
		if (task != null && task.IsSubForm()){
			subformExecMode = task.getSubformExecMode();
		}	
	}

	ConstructMagicNum(resVal, (subformExecMode.getValue()), StorageAttribute.NUMERIC);

}

/** 
 * handle var_set operation 
 */

private void eval_op_varset(ExpVal resVal, ExpVal val, ExpVal num) throws Exception {

	String bufptr = null;
	int itm;
	Field fld;
	boolean compOriginal;


	// Starts true; an unresolved field gives false, and unsupported types or rejected BLOB data
	// give null. A missing item number leaves true and changes nothing.
	resVal.setBoolVal(true);
	resVal.setAttr(StorageAttribute.BOOLEAN);

	if (num.getMgNumVal() != null) {
		itm =num.getMgNumVal().NUM_2_LONG();

		fld = GetFieldOfContextTask(itm);
		if (fld == null)
			resVal.setBoolVal(false);
		else {
			// When this attribute check passes, the value is converted to the field type first, so
			// the same-type test that follows can succeed.
			if(StorageAttribute_Class.StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fld.getType(),val.getAttr())) {
				convertExpVal(val, fld.getType());
			}

			// Builds the field's stored string form: text as is, booleans as 1 or 0, numbers via
			// toXMLrecord, others via toMgVal; unhandled types make the result null and write
			// nothing.
			if (StorageAttribute_Class.StorageAttributeCheck.isTheSameType(fld.getType(), val.getAttr())) {

				switch (fld.getType()) {
				case ALPHA:case UNICODE:
					bufptr = val.getStrVal();  		
					break;

				case BOOLEAN:
					bufptr = (val.getBoolVal()) ? "1" : "0";
					break;
				case NUMERIC: case DATE:  case TIME: 				
					bufptr = val.getMgNumVal().toXMLrecord();
					break;
				case BLOB_VECTOR:
					bufptr = val.toMgVal();

					// A non-null value must pass the blob content check when it is a BLOB, and
					// then operUpdateVectors; a null value, or either step yielding null, makes
					// the result null and leaves the field untouched.
					if (!val.getIsNull()) {
						if (val.getAttr() == StorageAttribute.BLOB && 
								!VectorType.validateBlobContents(val.getStrVal())){

							bufptr = null;
						}

						// store Vectors BLOB as string 
						if (bufptr != null)
							bufptr=Operation.operUpdateVectors(fld, bufptr);

						if (bufptr != null)
							break;
					}
					SetNULL(resVal, StorageAttribute.BOOLEAN);
					return;

				case BLOB:
					bufptr = val.toMgVal();
					break;
				default: 
					SetNULL(resVal, StorageAttribute.BOOLEAN);
					return;
				}
			} else {
				// On a type mismatch, the field's default value is written instead of the operand.
				bufptr = fld.getDefaultValue();	
			}

			// A null operand writes the field's null value, falling back to the magic default when
			// none is defined.
			if (val.getIsNull()) {
				bufptr = fld.getNullValue();
				if (bufptr == null)
					bufptr = fld.getMagicDefaultValue (); 
			}

			compOriginal = ((fld.getTask() != this._expTask) ||  "RS".equals(((Task)fld.getTask()).getBrkLevel()));

			// compOriginal is passed to setValueAndStartRecompute, and updateDisplay follows so
			// the control shows the new value.
			fld.setValueAndStartRecompute(bufptr, val.getIsNull(), true, compOriginal, false);
			fld.updateDisplay();
		}
	}
}


/** 
 * handle rollback operation   
 */

private void eval_op_rollback(ExpVal resVal, ExpVal showMessage, ExpVal generation) throws Exception {

	Task ctx;

	// The internal event goes to the expression task's context task when one exists, otherwise to
	// the expression task itself; the result is always true.
	if (this.Get_expTask().GetContextTask() != null) { 
		ctx = (Task) _expTask.GetContextTask();
	} else {
		ctx = Get_expTask();
	}

	// rollback internal event
	ClientManager.getInstance().EventsManager().handleInternalEvent(
			ctx, 387);	 			

	resVal.setAttr(StorageAttribute.BOOLEAN);	
	resVal.setBoolVal(true);
}

	/*
	 * Extends the GUI expression evaluator with client-side operations: a wildcard LIKE matcher,
	 * string replace and trim helpers, field lookup by name or item number, a null-aware value
	 * equality test, tree navigation functions, and vector cell read and write. Each eval_ method
	 * writes its outcome into a caller-supplied result ExpVal, setting its storage attribute and
	 * either a value or NULL, so callers read both type and value from that object. LIKE first
	 * rewrites the mask so that unescaped '*' and '?' become the control characters 1 and 2. It then
	 * matches the fixed prefix, each middle segment between asterisks, and the tail through
	 * op_like_cmp and op_like_map. Several operations read runtime state through ClientManager's
	 * events manager and the task held in _expTask.
	 */

	/**
	 * Evaluates LIKE: '*' matches any run of characters, '?' matches one character, and a
	 * backslash makes the next wildcard literal. A null source or mask gives a NULL boolean.
	 */
	private void eval_op_like(ExpVal source, ExpVal maskOrg, ExpVal resVal) {
		String Source = source.getStrVal(), MaskOrg = maskOrg.getStrVal();
		// JustAChar (1) marks an unescaped asterisk and AnyChar (2) an unescaped question mark in
		// the rewritten mask. asteriskCnt lets the middle phase stop when only the last asterisk
		// remains.
		int SourceLen, MaskLen, JustAChar = 1, AnyChar = 2, asteriskCnt = 0, tmp_len, ast_last_ptr;
		char currChr;
		boolean Same = true, esc_ch = false;

		if ( (Source == null) || (MaskOrg == null)) {
			SetNULL(resVal, StorageAttribute.BOOLEAN);
			return;
		}
		SourceLen = Source.length();
		MaskLen = MaskOrg.length();
		char Mask[] = new char[MaskLen];
		StringBuilder buffer = new StringBuilder(MaskLen);

		int i = 0, j = 0;
		// A lone backslash only sets esc_ch and emits nothing, and a doubled backslash emits one
		// literal backslash. For example "a\*b?" becomes 'a', '*', 'b', char 2: four characters
		// and no asterisk marker.
		while (i < MaskLen){
			currChr = MaskOrg.charAt(i);
			switch (currChr) {
			case '\\':
				if (esc_ch) {
					Mask[j++] = '\\';
				}
				esc_ch = !esc_ch;
				break;
			case '?':
				Mask[j++] = esc_ch ? '?' : (char) AnyChar;
				esc_ch = false;
				break;
			case '*':
				if (esc_ch) {
					Mask[j++] = '*';
				}
				else {
					Mask[j++] = (char) JustAChar;
					asteriskCnt++;
				}
				esc_ch = false;
				break;
			default:
				Mask[j++] = currChr;
				esc_ch = false;
				break;
			}
			i++;
		}
		// j counts the emitted characters and never exceeds the original length.
		MaskLen = j;
		// escape characters make the mask shorter than the original
		Mask = Arrays.copyOf(Mask, MaskLen);

		MaskOrg = arrToStr(Mask, 0, Mask.length);
		// Without any asterisk marker, the whole mask is compared position by position.
		ast_last_ptr = MaskOrg.lastIndexOf(JustAChar);
		if (ast_last_ptr == -1){
			Same = op_like_cmp(Source,MaskOrg);
		}
		else {
			i = 0;
			// Prefix phase: compares mask characters before the first asterisk with the start of
			// the source. SourceLen counts down, so a source shorter than the prefix fails.
			while (Mask[i] != JustAChar && Same) {
				if (SourceLen == 0) {
					Same = false; // Mask is already greater than the Source
				}							
				else if (Mask[i] == AnyChar) {
					Same = true;
				}
				else if (Mask[i] == Source.charAt(i)) {
					Same = true;
				}
				else {
					Same = false;
				}
				i++;
				MaskLen--;
				SourceLen--;
			}

			// Drops the matched prefix so that the mask starts at its first asterisk. i keeps the
			// offset into the rewritten mask, so ast_ptr + i can be compared with ast_last_ptr.
			Source = Source.substring(Math.min(i, Source.length()));
			Mask = cutArray(Mask,i);
			
			// Middle phase: each pass measures the literal segment after the leading asterisk,
			// finds it anywhere in the remaining source with op_like_map, which also trims the
			// source past the match, and then cuts that asterisk and segment off the mask. For
			// example, mask "*ab*c" on "xxabyc" finds "ab", leaving source "yc" and mask "*c".
			while (Same && asteriskCnt != 1) {
				int ast_ptr = 1;
				tmp_len = 0;
				while ( ((ast_ptr + i) != ast_last_ptr) && Mask[ast_ptr] != JustAChar) {
					ast_ptr++;
					tmp_len++;
				}
				asteriskCnt--;
				SourceLen = Source.length();
				if (tmp_len != 0) {
					if (SourceLen > 0) {
						buffer.delete(0, buffer.length());
						buffer.append(Source);
						Same = op_like_map(buffer, arrToStr(Mask, 1, tmp_len+1), false);
						Source = buffer.toString();
					}
					else
						Same = false;
				}
				i += ast_ptr;
				Mask = cutArray(Mask, ast_ptr);
			}
				
			// if there is an asterisk, omit it
			if (Mask[0] == JustAChar)
				Mask = cutArray(Mask,1);
			// Tail phase: the segment after the last asterisk must match the end of the source, so
			// "c" accepts "yc". If the mask ended in an asterisk, Mask is empty here and the
			// earlier result stands.
			if (Same && Mask.length > 0) {
				buffer.delete(0, buffer.length());
				buffer.append(Source);
				Same = op_like_map(buffer, arrToStr(Mask), true);
			}
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(Same);
	}
	
	/**
	 * Returns a new array holding source from index from to the end. A from equal to the length
	 * gives an empty array.
	 */
	private static char[] cutArray(char [] source, int from){
		int length = source.length - from;
		char [] buffer = new char[length];
		for (int curr = 0; curr < length; curr++){
			buffer[curr] = source[from+curr];	
		}		
		return buffer; 
	}

	// this version takes Attributes of arguments into consideration and
	// handles NULLS properly
	private void eval_op_repstr(ExpVal source, ExpVal orgSubstr, ExpVal newSubstr, ExpVal resVal) {
		// Any null string or non-text attribute gives a UNICODE NULL. Otherwise every literal
		// occurrence of orgSubstr is replaced, not just the first.
		if ( (source.getStrVal() == null) || (orgSubstr.getStrVal() == null) || (newSubstr.getStrVal() == null)
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(source.getAttr())
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(orgSubstr.getAttr())
				|| !StorageAttributeCheck.IsTypeAlphaOrUnicode(newSubstr.getAttr())) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		}
		else {
			resVal.setStrVal(source.getStrVal().replace(orgSubstr.getStrVal(), newSubstr.getStrVal()));
			resVal.setAttr(StorageAttribute.UNICODE);
		}
	}

	private static String arrToStr(char[] arr){
		return arrToStr(arr, 0, arr.length);
	}
	
	/**
	 * Copies arr[from] up to, but excluding, arr[to]. So arrToStr(Mask, 1, tmp_len+1) skips the
	 * leading asterisk marker and takes exactly the tmp_len segment characters.
	 */
	private static String arrToStr(char[] arr, int from, int to){
		StringBuilder buffer = new StringBuilder(to - from);
		for (; from < to; from++){
			buffer.append(arr[from]);
		}
		return buffer.toString();
	}

	/**
	 * Positional match without asterisks: a source shorter than the mask fails, and a longer
	 * source is compared against the mask padded with spaces. Char 2 matches any character, so
	 * "a?" matches "ab" and "ab " but not "abc".
	 */
	private static boolean op_like_cmp(String Source, String MaskOrg){		
		boolean Same = true;
		String Mask = MaskOrg;
		int SourceLen = Source.length(), MaskLen = MaskOrg.length(), AnyChar = 2;

		if (SourceLen < MaskLen)
			Same = false;
		else if (SourceLen > MaskLen)
			Mask = MaskOrg;

		 while (Mask.length() < SourceLen){
			 Mask = Mask + " ";
		 }
		 for (int i = 0; i < SourceLen && Same == true; i++) {
			if (Mask.charAt(i) == AnyChar)
				Same = true;
			else if (Mask.charAt(i) == Source.charAt(i))
				Same = true;
			else
				Same = false;
		}
		return Same;
	}

	/**
	 * Tries each start position j in Source. With end false, Mask is compared character by
	 * character at j, and on success Source is replaced by the text after the match. With end
	 * true, the remainder from j must satisfy op_like_cmp.
	 */
	private static boolean op_like_map(StringBuilder Source, String Mask, boolean end){
		int AnyChar = 2, i = 0, j;
		boolean Same = false;

		String ptr = Source.toString();
		// we have to map string with mask,
		// also, asterisk equals to amount of chars (>=0)
		for (j = 0; j < Source.length() && Same == false; j++) {
			Same = true;
			if (end) {
				Same = op_like_cmp(ptr.substring(j),Mask);
			}
			else {
				if ( (j + i) == Source.length())
					return false;
				for (i = 0; i < Mask.length() && Same == true; i++) {
					if (Mask.charAt(i) == AnyChar){
						Same = true;
					}
					else if (Mask.charAt(i) == ptr.charAt(j + i)){
						Same = true;
					}
					else{
						Same = false;
					}
				}
			}
		}
		if (Same) {
			Source.delete(0, Source.length());
			// Both loops have already advanced j and i by one past their last use, so j + i - 1 is
			// the index just after the matched text. In the search case, "ab" found at index 2 in
			// "xxabyc" leaves "yc".
			Source.append(ptr.substring(j + i - 1));
		}
		return Same;
	}
	
	/**
	 * Returns the name of the control on the last runtime event as ALPHA. When there is no
	 * control, or the event is filtered out below, the result is an empty string.
	 */
	private void eval_op_hand_ctrl_name(ExpVal resVal) {
		RunTimeEvent rtEvt = ClientManager.getInstance().EventsManager().getLastRtEvent();
		String ctrlName;

		MgControl currCtrl = rtEvt.getControl();
		// internal events above 1000 give no control name, except 1008 and tasks of level 'C'
		if ( (currCtrl == null) || ((rtEvt.getType() == 'I') &&
									(rtEvt.getInternalCode() > 1000) &&
									(rtEvt.getInternalCode() != InternalInterface.MG_ACT_VARIABLE) &&
									((Task)currCtrl.getTask()).getLevel() != 'C') )
			ctrlName = "";
		else
			ctrlName = currCtrl.getName();

		resVal.setStrVal(ctrlName);
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	/**
	 * Looks up a field of the expression task by the name in val1. An unknown name gives NULL with
	 * attribute NONE; otherwise the field's value and null flag are copied with the field's own
	 * type.
	 */
	private void exp_get_var(ExpVal val1, ExpVal resVal) throws Exception {
		String fldName = val1.getStrVal();
		Field fld = _expTask.getFieldByName(fldName);
		String fldValue;
		
		if (fld == null) {
			SetNULL(resVal, StorageAttribute.NONE);		
		}
		else {
			fldValue = fld.getValue(true);
			
			// set the value on result
			resVal.setIsNull(fld.isNull());
			SetVal(resVal, fld.getType(), fldValue, null);
		}
	}

	/**
	 * Resolves the name in the context task, not the expression task, and returns the index it
	 * reports as a numeric value.
	 */
	private void exp_get_indx(ExpVal val1, ExpVal resVal) throws Exception {
		int index;
	
		// get field index
		index = ((Task)_expTask.GetContextTask()).getIndexOfFieldByName(val1.getStrVal());

		ConstructMagicNum(resVal, index, StorageAttribute.NUMERIC);
	}
		
	/**
	 * Item numbers are 1-based, so itm - 1 is passed to ctl_itm_2_parent_vee of the expression
	 * task. eval_op_vecSet uses this method to find its vector field.
	 */
	protected com.torrazo.unipaas.management.data.Field getField(int itm) throws Exception {
		if (itm != 500000) {
			com.torrazo.unipaas.management.data.Field f = _expTask.ctl_itm_2_parent_vee(itm - 1);
			return f;
		}
		return ClientManager.getInstance().EventsManager().getCurrField(); // 500000 stands for the current field
	}
	
	/**
	 * Works like getField, but resolves the item through the context task.
	 */
	private Field GetFieldOfContextTask(int itm) throws Exception {
		if (itm != 500000)
			return ((Task)_expTask.GetContextTask()).ctl_itm_2_parent_vee(itm - 1);
		return ClientManager.getInstance().EventsManager().getCurrField(); // 500000 stands for the current field
	}

	// trim string according to given type
	private static String trimStr(String s, char type) {
		int l = 0;
		if (DotNetToJavaStringHelper.isNullOrEmpty(s)) {
			return s;
		}
		int r = s.length() - 1;

		if (type != 'R') { // left or both
			while (l < s.length() && s.charAt(l) == ' ')
				l++;
		}
		if (type != 'L') { // right or both
			while (r >= l && s.charAt(r) == ' ')
				r--;
		}
		// r becomes an exclusive end index. For an all-spaces string r ends at or below l, so the
		// result is empty.
		r++;
		s = r > l ? s.substring(l, r) : "";
		return s;
	}

	/**
	 * Two values are equal when both are NULL, or when neither is NULL, both strings are non-null
	 * and val_cmp_any returns 0. Mismatched null flags, or a null string on a non-NULL side, give
	 * false without any comparison.
	 */
	public static boolean mgValsEqual(String aVal, boolean aIsNull, StorageAttribute aDataType, String bVal,
			boolean bIsNull, StorageAttribute bDataType) {
		ExpVal a = null;
		ExpVal b = null;
		boolean result = false;

		// If both are NULL they are equal
		if ( (aIsNull == bIsNull) && (aIsNull || ((aVal != null) && (bVal != null)))) {

			// Wrap the values in ExpVals and lean on expression code to compare.
			try {
				a = new ExpVal(aDataType, aIsNull, aVal);
				b = new ExpVal(bDataType, bIsNull, bVal);
				if (val_cmp_any(a, b, false) == 0) {
					result = true;
				}
				else {
					result = false;
				}
			}
			catch (Exception e) {
				// We already ensured that both are not NULL, so if one of them returned NULL RT error,
				// it means that it has (non null) value that is not legal for the target type.
				// Consider the two as not equal.
				if (a.getIsNull() && b.getIsNull()) { // Both ended up NULL, although they weren't.
					result = true;
				}
				// we are not interested in potential error log
			}
		}

		return result;
	}

	/**
	 * Gives the tree level of the form's current display line as a numeric value. If the task has
	 * no form or the form has no tree, the result is 0.
	 */
	private void eval_op_treeLevel(ExpVal resVal) {
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		int res = 0;
		MgForm form = (MgForm) _expTask.getForm();
		if (null != form) {
			MgTreeBase mgTree = form.getMgTree();
			if (null != mgTree) {
				res = mgTree.getLevel(form.getDisplayLine());
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * Walks up level parent steps from the current display line. Reaching level 0 returns that
	 * node's value; stopping at the root with exactly one step left returns the root's parent
	 * value. Any other case gives NULL. The result takes the type of the tree's node id field.
	 */
	private void eval_op_treeValue(ExpVal val, ExpVal resVal) {
		MgForm form = (MgForm) _expTask.getForm();
		int level = val.getMgNumVal().NUM_2_LONG(), line;
		String treeValue = null;
		boolean isNull = true;
		MgControl treeControl = null;
		if (null != form) {
			MgTreeBase mgTree = form.getMgTree();
			treeControl = (MgControl) form.getTreeCtrl();
			if (mgTree != null) {
				line = form.getDisplayLine();

				while (level > 0 && mgTree.getParent(line) != -1) {
					line = mgTree.getParent(line);
					level--;
				}

				if (level == 0) {
					treeValue = treeControl.getTreeValue(line);
					isNull = ((MgControl) form.getTreeCtrl()).isTreeNull(line);
				}
				else if (level == 1) {
					treeValue = treeControl.getTreeParentValue(line);
					isNull = ((MgControl) form.getTreeCtrl()).isTreeParentNull(line);
				}
			}
		}
		if (treeControl != null && treeValue != null) {
			SetVal(resVal, treeControl.getNodeIdField().getType(), treeValue, null); 
			resVal.setIsNull(isNull);
		}
		else {
			SetNULL(resVal, StorageAttribute.NONE);
		}
	}

	/**
	 * Returns false unless the tree control is parkable and a node matches val. In that case an
	 * internal event with code 1005 for the found line is added to the tail of the events queue,
	 * and the result is true once it is queued.
	 */
	private void eval_op_treeNodeGoto(ExpVal val, ExpVal resVal) throws Exception {
		MgForm form = (MgForm) _expTask.getForm();
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(false);
		if (null != form) {
			MgTree mgTree = (MgTree) form.getMgTree();
			MgControl treeControl = (MgControl) form.getTreeCtrl();
			if ((mgTree != null) && treeControl.IsParkable(false)) {
				int newLine = mgTree.findNode(val.toMgVal(), val.getIsNull(), val.getAttr());

				if (newLine != -1) {
					RunTimeEvent rtEvt = new RunTimeEvent(treeControl, newLine);
					rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_PREFIX);
					resVal.setBoolVal(true);
					ClientManager.getInstance().EventsManager().addToTail(rtEvt);
				}
			}
		}
	}


	/**
	 * A null or empty name gives an ALPHA NULL. Otherwise the result is whatever the environment
	 * parameters table's translate returns for the name.
	 */
	private void eval_op_translate(ExpVal str, ExpVal resVal) throws Exception {
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("");
		String name = str.getStrVal();
		if (DotNetToJavaStringHelper.isNullOrEmpty(name)) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		}
		else {
			resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().translate(name));
		}
	}

	/**
	 * Formats source with a picture built from format by set_a_pic, using the task's component
	 * index. An empty format or empty source leaves the string value untouched, with only the
	 * UNICODE attribute set.
	 */
	private void eval_op_astr(ExpVal source, ExpVal format, ExpVal resVal) {
		PIC pic;
		resVal.setAttr(StorageAttribute.UNICODE);

		if ( (source.getStrVal() == null) || (format.getStrVal() == null)) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		}
		else {
			if (format.getStrVal().length() > 0) {
				if (source.getStrVal().length() > 0) {
					pic = new PIC(set_a_pic(format.getStrVal()), StorageAttribute.UNICODE, _expTask.getCompIdx());
					resVal.setStrVal(DisplayConvertor.getInstance().mg2disp(source.toMgVal(), null, pic, false,
							_expTask.getCompIdx(), true, false));
				}
			}
		}
	}
	// vector
	private static void eval_op_vecCellAttr(ExpVal vec, ExpVal res) throws Exception {
		res.setAttr(StorageAttribute.ALPHA);
		res.setIsNull(false);

		StorageAttribute attr = StorageAttribute.NONE;
		if (vec.getIsNull() && vec.getVectorField() != null) {
			attr = vec.getVectorField().getCellsType();
		}
		else if (IsValidVector(vec)) {
			attr = VectorType.getCellsAttr(vec.getStrVal());
		}
		res.setStrVal("" + GetAttributeChar(attr));
	}

	/**
	 * Cell numbers start at 1. A NULL or non-positive index, an invalid vector, or a null cell
	 * value gives NULL. Cells are read from the bound vector field when there is one, otherwise by
	 * parsing the vector string.
	 */
	private void eval_op_vecGet(ExpVal vec, ExpVal cell, ExpVal res) throws Exception {
		if ( (cell.getMgNumVal() == null) // NULL cell index
				|| !IsValidVector(vec) || (cell.getMgNumVal().NUM_2_LONG() <= 0)) { // 0 or negative cell index
			res.setIsNull(true);
		}
		else { // valid arguments
			StorageAttribute cellAttr;
			String cellVal;

			// a cell value may be NULL
			if (vec.getVectorField() != null) {
				cellAttr = vec.getVectorField().getCellsType();
				cellVal = ((Field) vec.getVectorField()).getVecCellValue(cell.getMgNumVal().NUM_2_LONG());
			}
			else {
				VectorType vector = new VectorType(vec.getStrVal());
				cellVal = vector.getVecCell(cell.getMgNumVal().NUM_2_LONG());
				cellAttr = vector.getCellsAttr();
			}
			if (cellVal == null)
				res.setIsNull(true);
			else {
				// cases are positions of the storage attributes in their enum, counted from 1
				switch (cellAttr) {
				case ALPHA:
				case MEMO:
					res.setAttr(StorageAttribute.ALPHA);
					res.setStrVal(cellVal);
					break;

				case NUMERIC:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case DATE:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case TIME:
					res.setAttr(cellAttr);
					res.setMgNumVal(new NUM_TYPE(cellVal));
					break;

				case BOOLEAN:
					res.setAttr(cellAttr);
					res.setBoolVal(DisplayConvertor.toBoolean(cellVal));
					break;

				case BLOB:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					res.setIncludeBlobPrefix(true);
					break;

				case BLOB_VECTOR:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					res.setIncludeBlobPrefix(true);
					break;

				case UNICODE:
					res.setAttr(cellAttr);
					res.setStrVal(cellVal);
					break;

				// Attributes not listed leave res unchanged.
				default:
					break;
				}
			}
		}
	}

	/**
	 * The result is -1 for anything that is not a valid vector, including NULL; otherwise it is
	 * the number of cells parsed from the vector string.
	 */
	private void eval_op_vecSize(ExpVal vec, ExpVal res) throws Exception {
		res.setAttr(StorageAttribute.NUMERIC);
		res.setIsNull(false);
		res.setMgNumVal(new NUM_TYPE());

		res.getMgNumVal().NUM_4_LONG(-1);
		if (IsValidVector(vec)) {
			res.getMgNumVal().NUM_4_LONG((int) new VectorType(vec.getStrVal()).getVecSize());
		}
	}

	// vec holds the index of the vector field
	private void eval_op_vecSet(ExpVal vec, ExpVal cell, ExpVal newVal, ExpVal res) throws Exception {
		// The result stays false for a NULL field id or cell number, a failed field lookup
		// (logged), or a type mismatch. It becomes true only when setCellVecValue reports success.
		res.setAttr(StorageAttribute.BOOLEAN);
		res.setBoolVal(false);

		if ( (vec.getMgNumVal() == null) || (cell.getMgNumVal() == null)) { // invalid field id or cell index
			return;
		}
		Field vecField;
		try {
			vecField = (Field)getField(vec.getMgNumVal().NUM_2_LONG());
		}
		catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			vecField = null;
		}
		if (vecField == null) {
			return;
		}

		// .NET-typed values are first converted to the vector's cells type, so the type check
		// below can accept them.
		if (StorageAttributeCheck.isTypeDotNet(newVal.getAttr())) {
			convertExpVal(newVal, vecField.getCellsType());
		}

		// the types must match
		if ( (StorageAttributeCheck.IsTypeAlphaOrUnicode(vecField.getCellsType()) && StorageAttributeCheck
				.IsTypeAlphaOrUnicode(newVal.getAttr()))
				|| (vecField != null && (vecField.IsVirtual() || vecField.getTask().getMode() == 'C' || vecField.DbModifiable()) && (vecField
						.getType() == StorageAttribute.BLOB_VECTOR)
						&& (StorageAttributeCheck.isTheSameType(vecField.getCellsType(), newVal.getAttr())
								|| newVal.getIsNull() || (StorageAttributeCheck.IsTypeAlphaOrUnicode(newVal.getAttr()) && vecField
								.getCellsType() == StorageAttribute.BLOB)))) {

			// a text value set into a vector of blobs is converted to blob
			if (StorageAttributeCheck.IsTypeAlphaOrUnicode(newVal.getAttr())
					&& vecField.getCellsType() == StorageAttribute.BLOB) {
				convertExpVal(newVal, StorageAttribute.BLOB);
			}
			// Writing is allowed for text into text cells. It is also allowed for a blob-vector
			// field that is virtual, in a task of mode 'C', or DB-modifiable, when the types
			// match, the value is NULL, or text goes into a blob cell.
			res.setBoolVal(vecField.setCellVecValue(cell.getMgNumVal().NUM_2_LONG(), newVal.toMgVal(),
					newVal.getIsNull()));
		}
	}

	/*
	 * Implements client-side expression operators on top of the GUI expression evaluator. These cover
	 * token counting and lookup in delimited strings, blob and vector size, task and data view
	 * queries, user-defined function calls, embedded-browser control access, text translation, string
	 * templating and client file operations. Each eval_op_ method reads its operand ExpVals and writes
	 * into resVal by setting the storage attribute first and then the matching value, so a typed
	 * result exists even for null or empty input. Task queries resolve a numeric generation operand
	 * through getContextTask, and the variadic operators pop their arguments off the shared value
	 * stack in reverse order.
	 */

	/**
	 * count the tokens of the source string according to the delimiter
	 * 
	 * @param sourceString
	 * @param delimiter
	 * @param resVal
	 */
	private void eval_op_strTokenCnt(ExpVal sourceString, ExpVal delimiter, ExpVal resVal) {
		// Stays 0 when the source is null or right-trims to empty, so an empty source counts as
		// zero tokens rather than one.
		int res = 0;
		resVal.setAttr(StorageAttribute.NUMERIC);
		// A fresh NUM_TYPE is installed before NUM_4_LONG writes into it, so no numeric state from
		// an earlier use of resVal carries over.
		resVal.setMgNumVal(new NUM_TYPE());

		// source is not empty
		if (!sourceString.getIsNull() && sourceString.getStrVal() != null && DotNetToJavaStringHelper.trimEnd(sourceString.getStrVal(),_charsToTrim).length() != 0) {
			// no delimiter - the whole source is one token
			if (delimiter.getIsNull() || DotNetToJavaStringHelper.trimEnd(delimiter.getStrVal(),_charsToTrim).length() == 0) {
				res = 1;
			} else {
				// strTokenCount returns one more than the number of delimiter matches, e.g.
				// "a,b,c" with "," gives 3.
				int tokensSize = strTokenCount(sourceString.getStrVal(), delimiter.getStrVal());
				if (tokensSize == 0) {
					res = 1;
				} else {
					res = tokensSize;
				}
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * find the index of the token in the source string according to the delimiter
	 * 
	 * @param sourceString
	 * @param token
	 * @param delimiter
	 * @param resVal
	 */
	private void eval_op_strTokenIdx(ExpVal sourceString, ExpVal token, ExpVal delimiter, ExpVal resVal) {
		int res = 0;
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());

		// source and token are not empty
		if (!sourceString.getIsNull() && sourceString.getStrVal() != null && !token.getIsNull() && token.getStrVal() != null && DotNetToJavaStringHelper.trimEnd(sourceString.getStrVal(),_charsToTrim).length() != 0
				&& token.getStrVal().trim().length() != 0) {
			// With no usable delimiter the whole source is the only token, so the result is 1 on
			// an exact, untrimmed match and 0 otherwise.
			if ((delimiter.getIsNull()) || (DotNetToJavaStringHelper.trimEnd(delimiter.getStrVal(),_charsToTrim)).length() == 0) {
				res = sourceString.getStrVal().equals(token.getStrVal()) ? 1 : 0;

			} else {
				// strTokenIndex returns the 1-based position of the token, or 0 when it is absent.
				res = strTokenIndex(sourceString.getStrVal(), delimiter.getStrVal(), token.getStrVal());
			}
		}
		resVal.getMgNumVal().NUM_4_LONG(res);
	}

	/**
	 * return the index of the token in the source string, according to the
	 * delimiter string
	 * 
	 * @param source
	 * @param delimiter
	 * @param token
	 * @return the index of the token in the source string, according to the
	 *         delimiter string
	 * 
	 */
	private int strTokenIndex(String source, String delimiter, String token) {
		int tokenIndex = 0;

		// trim the delimiters
		String trimDelim = DotNetToJavaStringHelper.trimEnd(delimiter,_charsToTrim);

		// to search the token in the source:
		// 1) add delimiter to the source (from right and left)
		// 2) find token in source
		// 3) index based on num of delimiters over the token

		// add delimiter to the source (from right and left) (to catch token in
		// the borders of (delim+source+delim)
		String trimSource = trimDelim + DotNetToJavaStringHelper.trimEnd(source,_charsToTrim) + trimDelim;

		// A null token skips the search below and leaves the result at 0.
		String trimToken = token != null ? DotNetToJavaStringHelper.trimEnd(token,_charsToTrim) : null;

		// if no token to search - return 0
		if (trimToken != null) {
			
				// add delimiter to token
				trimToken = trimDelim + trimToken + trimDelim;

				// find offset of token
				int tokenOffset = trimSource.indexOf(trimToken);
				// indexOf returns the first match, so with duplicate tokens the earlier position
				// is reported. Trace: source "a,b,c", token "b" gives ",a,b,c," and ",b,", offset
				// 2, prefix ",a," with 3 tokens, so the index is 2.
				if (tokenOffset != -1) {
					// source until the token dominated by delimiter
					trimSource = trimSource.substring(0, tokenOffset + trimDelim.length());

					// num of tokens until this point - 1 (index of our token)
					tokenIndex = strTokenCount(trimSource, trimDelim) - 1;
				}
			
		}
		return tokenIndex;
	}

	/**
	 * return the number of tokens in string according to delimiting string,
	 * 
	 * @param source
	 * @param delimiter
	 * @return the number of tokens in string based on the delimiting string
	 */
	private int strTokenCount(String source, String delimiter) {
		// we always have at least 1 token
		int counter = 1;

		// trim delimiter and source
		String trimDelim = DotNetToJavaStringHelper.trimEnd(delimiter,_charsToTrim);
		// Callers only reach this with a delimiter that is non-empty after trimming, since an
		// empty one would keep matching at the same offset.
		String trimSource = DotNetToJavaStringHelper.trimEnd(source,_charsToTrim);

		int delimLength = trimDelim.length();

		String data = trimSource;

		// find an index of the first occurrence of the delimiter
		int fromOffset = 0;
		int delimiterOffset;

		// The emptiness test uses the raw source, so a source made only of trimmable characters
		// still counts 1.
		if (source != null && source.length() != 0) { // is not empty
			delimiterOffset = data.indexOf(trimDelim, fromOffset);

			// while the delimiter is found, update the offsets and counter
			while (delimiterOffset >= 0) {
				counter += 1;
				// The search resumes after the whole match, so matches never overlap: "aaa" with
				// "aa" has one match and counts 2.
				fromOffset = delimiterOffset + delimLength;
				delimiterOffset = data.indexOf(trimDelim, fromOffset);
			}
		} else {
			// Null or empty source overrides the initial count of 1 with 0.
			counter = 0;
		}
		return counter;
	}

	/**
	 * return the size of a blob or a vector
	 * 
	 * @param resVal
	 * @param blobVal
	 * @throws Exception
	 */
	private void eval_op_blobsize(ExpVal resVal, ExpVal blobVal) throws Exception {
		int size = 0;

		// Attributes other than BLOB and BLOB_VECTOR leave the size at 0.
		switch (blobVal.getAttr()) {
		// if [blob].* - return their length
		case BLOB_VECTOR:
			size = (int) VectorType.getVecSize(blobVal.getStrVal());
			break;
		case BLOB:
			size = BlobType.getBlobSize(blobVal.getStrVal());
			break;
		default:
			break;
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(size);
	}

	
	private void eval_op_iscomponent(ExpVal resVal) {
		Task currTsk;

		// Prefers the events manager's current task and falls back to the expression's own task
		// when none is running.
		if (ClientManager.getInstance().EventsManager().getCurrTask() != null)
			currTsk = ClientManager.getInstance().EventsManager().getCurrTask();
		else
			currTsk = _expTask;
		resVal.setAttr(StorageAttribute.BOOLEAN);

		// Any nonzero component index yields true.
		if (currTsk.getCompIdx() != 0)
			resVal.setBoolVal(true);
		else
			resVal.setBoolVal(false);
	}

	/**
	 * execute a user defined function and return its value
	 * 
	 * @param funcName
	 * @param Exp_params
	 * @param resVal
	 * @param expectedType
	 * @throws Exception
	 */
	private void eval_op_ExecUserDefinedFunc(String funcName, ExpVal[] Exp_params, ExpVal resVal, StorageAttribute expectedType) throws Exception {
		// A runtime event of type 'F' carrying the function name is what EventHandlerPosition uses
		// to locate a matching handler.
		RunTimeEvent rtEvt = new RunTimeEvent(_expTask);
		rtEvt.setType('F');
		rtEvt.setUserDefinedFuncName(funcName);

		EventHandlerPosition evtHanPos = new EventHandlerPosition();
		// get & execute the defined function
		evtHanPos.init(rtEvt);

		// Only the first handler found is examined; if its arguments don't match, no further
		// handler is tried and the default value below is used.
		EventHandler handler = evtHanPos.getNext();
		// args type & num match
		boolean funcFound = (handler != null) && (handler.argsMatch(Exp_params));

		ExpVal val = null;
		boolean valIniated = false;
		if (funcFound) { 
			// The handler task's current context is saved so it can be restored once the call
			// finishes.
			Task handlerContextTask = (Task) handler.getTask().GetContextTask();

			// When the handler task is its own context, the calling event's task becomes the
			// context for the duration of the call.
			if (handler.getTask() == handler.getTask().GetContextTask()) {
				// using the handler task as the context task for the handler
				// invoke
				handler.getTask().SetContextTask(rtEvt.getTask());
			}
			// converting the 'Exp_params' into arguments list of the MG's type
			ArgumentsList argList = new ArgumentsList(Exp_params);
			rtEvt.setArgList(argList);

			// Handler execution runs on freshly pushed execution stacks, which are popped right
			// after so the caller's stacks are back in place.
			ClientManager.getInstance().EventsManager().pushNewExecStacks();
			handler.execute(rtEvt, false, false);
			ClientManager.getInstance().EventsManager().popNewExecStacks();
			
			// evaluate the return value expression of the user defined function
			Expression exp = handler.getTask().getExpById(handler.getEvent().getUserDefinedFuncRetExp());
			// The return expression is evaluated only after the handler has run, so it sees values
			// the handler set, converted to expectedType.
			if(exp != null) {  //if user defined function was evaluated
				val = exp.evaluate(expectedType);
				valIniated = true;
			}             

			handler.getTask().SetContextTask(handlerContextTask);
		} 
		// When no handler matched or it has no return expression, the result is a null value of
		// the expected type, or ALPHA when NONE was requested.
		if(!valIniated) { //initiate default value
			StorageAttribute attribute = expectedType == StorageAttribute.NONE ? StorageAttribute.ALPHA : expectedType;
			val = new ExpVal(attribute , true, null);
		}
		resVal.Copy(val);
		
	}

	private void eval_op_publicName(ExpVal resVal, ExpVal Parent) throws Exception {
		// Out-of-range generations and unnamed tasks yield the literal text "NULL", not a null
		// value.
		String publicName = "NULL";
		int iParent = Parent.getMgNumVal().NUM_2_LONG();

		// 500000 refers to the main program
		if ((iParent >= 0) && (iParent < _expTask.getTaskDepth(false)) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// Only a program that is not the main program reports its public name.
			if ((task != null) && task.isProgram() && !task.isMainProg()) {// not the main program
				publicName = task.PublicName();
			}
		}
		// return the value back
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(publicName);
	}

	private void eval_op_taskId(ExpVal resVal, ExpVal Parent) throws Exception {
		String taskId = "NULL";
		int iParent = Parent.getMgNumVal().NUM_2_LONG();

		if ((iParent >= 0) && (iParent < _expTask.getTaskDepth(false)) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// Unlike the public name, any resolved task reports its external id.
			if (task != null) {
				taskId = task.getExternalTaskId();
			}
		}
		// return the value back
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(taskId);
	}

	private void eval_op_dbviewsize(ExpVal resVal, ExpVal Parent) throws Exception {
		int size = 0;
		int iParent = Parent.getMgNumVal().NUM_2_LONG();

		if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// The size stays 0 unless the task exists, property 446 is set and its data view has a
			// main table.
			if (task != null
					&& task.checkProp(PropInterface.PROP_TYPE_PRELOAD_VIEW, false)
					&& ((DataView) (task.DataView())).HasMainTable()) {
				size = ((DataView) task.DataView()).getDBViewSize();
			}
		}
		ConstructMagicNum(resVal, size, StorageAttribute.NUMERIC);
	}

	private void eval_op_dbviewrowidx(ExpVal resVal, ExpVal Parent) throws Exception {
		int idx = 0;
		int iParent = Parent.getMgNumVal().NUM_2_LONG();
		if (((iParent >= 0) && (iParent < _expTask.getTaskDepth(false))) || (iParent == 500000)) {
			Task task = (Task) getContextTask(iParent);
			// While the current record is being inserted, the row index is reported as 0.
			if (task != null
					&& task.checkProp(PropInterface.PROP_TYPE_PRELOAD_VIEW, false)
					&& (((Record) task.DataView().getCurrRec()).getMode() != DataModificationTypes.INSERT)) {
				idx = task.getDataviewManager().getCurrentDataviewManager().getDbViewRowIdx();
			}
		}
		ConstructMagicNum(resVal, idx, StorageAttribute.NUMERIC);
	}

	private void eval_op_browserSetContent(ExpVal resVal, ExpVal controlName, ExpVal text) {
		boolean ret;
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// Defaults to false so that a control name not found on the form returns false.
		resVal.setBoolVal(false);
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());

		if (control != null) {
			ret = Commands.setBrowserText(control, text.getStrVal());
			resVal.setBoolVal(ret);
		}
	}

	/**
	 * An unknown control name leaves the result as an empty string.
	 */
	private void eval_op_browserGetContent(ExpVal resVal, ExpVal controlName) {
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("");
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());
		String result;

		if (control != null) {
			result = Commands.getBrowserText(control);
			resVal.setStrVal(result);
		}
	}

	private void eval_op_browserExecute(Stack valStack, ExpVal resVal, int nArgs) {
		ExpVal Exp_parms[] = new ExpVal[nArgs];
		int i;

		// Popping from the last slot down puts the first argument at index 0; at least three
		// arguments must be on the stack.
		for (i = nArgs - 1; i >= 0; i--)
			Exp_parms[i] = (ExpVal) valStack.pop();

		ExpVal controlName = Exp_parms[0];
		ExpVal text = Exp_parms[1];
		ExpVal sync = Exp_parms[2];
		// Default value for the language is 'JScript'
		String language = "JScript"; // $NON-NLS-1$
		// An optional fourth argument overrides the default script language.
		if (nArgs == 4) {
			language = Exp_parms[3].getStrVal();
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(false);
		MgForm form = (MgForm) _expTask.getForm();
		MgControl control = form.getCtrl(controlName.getStrVal());

		if (control != null) {
			Commands.browserExecute(control, text.getStrVal(), sync .getBoolVal(), language);
			// True means the script was dispatched to a found control; the script's own outcome is
			// not checked.
			resVal.setBoolVal(true);
		}
	}

	private void eval_op_MlsTrans(ExpVal resVal, ExpVal fromString) throws Exception {
		resVal.setAttr(StorageAttribute.UNICODE);
		resVal.setStrVal("");
		// The source is right-trimmed before lookup, and the result is typed UNICODE.
		resVal.setStrVal(ClientManager.getInstance().getLanguageData().translate(
				DotNetToJavaStringHelper.trimEnd(fromString.getStrVal(),_charsToTrim)));
	}
	

	private boolean hasHebrewChars(StringBuilder str) {

		try {
			byte srcBytes[] = str.toString().getBytes(Xml.Encoding.UTF_8.toString());
			for (int i = 0; i < srcBytes.length; i++) {
				if (srcBytes[i] >= 128 && srcBytes[i] <= 155) // this is where we
														// expect to find
														// hebrew chars
					return true;
			}

		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	private void eval_op_logical(ExpVal inString, ExpVal reverse, ExpVal resVal) throws Exception{
		// The result defaults to the built string untrimmed and changes only in the branch below.
		String srcString = exp_build_string(inString);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(srcString);

		// We Convert only if language is hebrew. (since there is no GUI)
		if (ClientManager.getInstance().getEnvironment().getLanguage() == 'H') {
			srcString = srcString.trim();
			StringBuilder srcStr = new StringBuilder(srcString);
			int srcLen = srcStr.length();
			// Only when the trimmed text is non-empty and the file copy succeeds is the result
			// replaced by the reversed trimmed text.
			if (srcLen > 0 && getCommandsProcessor().CopyToDefaultFolder("v2l32.dll", _expTask)) {
				resVal.setStrVal(StrUtil.ReverseString(srcStr).toString());
			}

		}
	}

	private void eval_op_visual(ExpVal inString, ExpVal rightToLeft, ExpVal resVal) throws Exception {
		String srcString = exp_build_string(inString);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(srcString);

		// We Convert only if language is hebrew. (since there is no GUI)
		if (ClientManager.getInstance().getEnvironment().getLanguage() == 'H') {
			srcString = srcString.trim();
			StringBuilder srcStr = new StringBuilder(srcString);
			int srcLen = srcStr.length();
			// Same condition as eval_op_logical: non-empty trimmed text and a successful copy
			// produce the reversed string.
			if (srcLen > 0  && getCommandsProcessor().CopyToDefaultFolder("v2l32.dll", _expTask)) {
				resVal.setStrVal(StrUtil.ReverseString(srcStr).toString());
			}
		}
	}

	private void eval_op_StrBuild(Stack valStack, ExpVal resVal, int nArgs) {
		ExpVal Exp_parms[] = new ExpVal[nArgs];
		int i;

		// get all the params from the stack
		for (i = 0; i < nArgs; i++)
			Exp_parms[nArgs - 1 - i] = (ExpVal) valStack.pop();

		// The first argument is the template; it is copied into resVal and its text becomes the
		// working buffer.
		val_cpy(Exp_parms[0], resVal);
		StringBuilder resultStr = new StringBuilder(resVal.getStrVal());

		// replace all @1@,@2@,...,@nArgs@ in resStr with params 1..nArgs
		for (i = 1; i < nArgs; i++) {
			// Placeholders are numbered from 1, matching the argument index: template "Hi @1@"
			// with "Bob" gives "Hi Bob".
			String toReplace = "@" + Integer.toString(i).trim() + "@";
	
			// find all @i@ in string
			int indexFrom = 0;
			while (indexFrom != -1) { // can't use for since indexfrom is
										// corrected inside the loop

				// handle case : @\i@
				int nextIndex = resultStr.toString().indexOf((toReplace), indexFrom);
				if (nextIndex == -1) {
					break; // no more occurrences of @i@
				}
				boolean precededBySlash = false;
				// The escape search starts at the same offset, so an occurrence counts as escaped
				// only when the backslash sits directly before it (slash index plus one equals
				// nextIndex).
				int shashIndex = resultStr.toString().indexOf(("\\" + toReplace), indexFrom);
				if (shashIndex != -1)
					precededBySlash = true;

				if ((!precededBySlash) || ((precededBySlash) && (nextIndex != (shashIndex + 1)))) {
					// Argument values are trimmed at both ends before insertion.
					resultStr = DotNetToJavaStringHelper.Replace(resultStr, resultStr.substring(nextIndex,
							(nextIndex + toReplace.length())), Exp_parms[i].getStrVal().trim(), nextIndex, toReplace.length());
					// The search resumes past the inserted text, so a replacement that itself
					// contains @i@ is not expanded again.
					indexFrom = (nextIndex + Exp_parms[i].getStrVal().trim().length());
				} else { // skip over \@
					// An escaped placeholder is left in place and the search steps one character
					// past it.
					indexFrom = ((nextIndex + 1));
				}
			}

		}
		// Every remaining "\@" becomes "@", so an escaped "\@1@" ends up as a literal "@1@".
		resultStr = DotNetToJavaStringHelper.Replace(resultStr, ("\\@"), ("@"), 0, resultStr.length());

		// copy the built string to resVal
		resVal.setStrVal(resultStr.toString());
	}

	private static void eval_op_fileopen_dlg(ExpVal resVal, ExpVal titleVal, ExpVal dir, 
			ExpVal filterVal, ExpVal checkExists, ExpVal multiSelect) {
		String init_dir = exp_build_string(dir);
		String finalResult = null;
		// A directory operand of "camera" or "images", in any letter case, opens the camera or the
		// gallery; any other value leaves the result null.
		if(init_dir.equalsIgnoreCase("camera"))
			finalResult = Commands.openCamera();
		else if(init_dir.equalsIgnoreCase("images"))
			finalResult = Commands.openGallery();
		
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(finalResult);
	}

	private static void eval_op_filesave_dlg(ExpVal resVal, ExpVal titleVal, ExpVal dir,
			ExpVal filterVal, ExpVal defExt, ExpVal owPrompt) {
		String init_dir = exp_build_string(dir);

		RefObject<String> directoryName = new RefObject<String>(null);
		RefObject<String> fileName = new RefObject<String>(null);
		HandleFiles.splitFileAndDir(init_dir, directoryName, fileName);

		String finalResult = null;

		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(finalResult);
	}

	private void eval_op_client_filecopy(ExpVal resVal, ExpVal source, ExpVal target) throws Exception {
		String sourceFileName = exp_build_ioname(source);
		String targetFileName = exp_build_ioname(target);
		boolean isSuccess = false;

		// Each name is passed through CacheUtils so that a name needing a default path gets one
		// before the copy.
		sourceFileName = CacheUtils.getFileDefaultPathIfNeeded(sourceFileName);
		targetFileName = CacheUtils.getFileDefaultPathIfNeeded(targetFileName);

		// The boolean returned by HandleFiles.copy becomes the operator's result.
		isSuccess = HandleFiles.copy(sourceFileName, targetFileName, true,false);
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	private void eval_op_client_file_exist(ExpVal resVal, ExpVal source) throws Exception {
		boolean isSuccess = false;
		String sourceFileName;

		sourceFileName = exp_build_ioname(source);

		// The name is resolved the same way as in the copy operator before the existence check.
		isSuccess = HandleFiles.isExists(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	/*
	 * Adds client-side evaluation of file, range, locate, sort, task-instance, environment and menu
	 * functions on top of GuiExpressionEvaluator; each eval_op_ method writes both its value and its
	 * storage attribute into the resVal it is given instead of returning a result.
	 */

    /**
     * Fills resVal with one piece of information about a client file or directory, chosen by the
     * numeric code in value; when the name is neither an existing file nor a directory written
     * without a trailing backslash, retOK stays false and the result becomes a null ALPHA.
     */
    private void eval_op_client_fileinfo(ExpVal resVal, ExpVal name, ExpVal value) {
    	String sourceFileName;
		Boolean nameEndBackSlash;
		Boolean retOK=false;	
		
		// exp_build_ioname may throw; the method then returns a null ALPHA result.
		try {
			sourceFileName = exp_build_ioname(name);
		} catch (Exception e) {
			// FIXME - exception thrown here must be handled appropriately
			e.printStackTrace();
			resVal.setIsNull(true);
			resVal.setAttr(StorageAttribute.ALPHA);
			return; // THIS RETURN RETURNS FROM eval_op_client_fileinfo() METHOD
		}
		
		// The trailing backslash is tested on the name as given, before the default path is
		// applied, so "C:\\temp\\" is rejected below even when that directory exists.
		nameEndBackSlash = sourceFileName.endsWith("\\");
		
		// name must be a file name - directories with no terminating \
		sourceFileName = CacheUtils.getFileDefaultPathIfNeeded(sourceFileName);
		// f and d are built from the same path; d only serves as the alternative source of
		// lastModified in the date and time cases.
		File f = new File(sourceFileName);
		File d = new File(sourceFileName);
		
		// only if the file exist or it is a directory without a terminating \
		if(f.isFile() || (f.isDirectory() && nameEndBackSlash==false)){
			// forValue looks the code up in the enum's SparseArray; a code outside 1 to 11 gives
			// null, and a switch on a null enum throws NullPointerException.
			FileInfoType requestedInfo = FileInfoType.forValue(value.getMgNumVal().NUM_2_LONG());
			switch (requestedInfo) {
				case FI_Name:
				    resVal.setStrVal(f.isFile() ? f.getName() : f.getName());
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
					break;
				case FI_Path:
					// The directory part of the absolute path is returned with trailing
					// backslashes trimmed; a path with no parent falls back to the path as built.
					resVal.setStrVal(DotNetToJavaStringHelper.trimEnd(f.getAbsoluteFile().getParent() != null ? f.getAbsoluteFile().getParent() : f.getPath(),'\\'));
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
					break;
				case FI_FullName:
					// A file reports its absolute path, while a directory reports the name it was
					// looked up by, with trailing backslashes trimmed.
					resVal.setStrVal(f.isFile() ? f.getAbsolutePath() : DotNetToJavaStringHelper.trimEnd(sourceFileName,Character.valueOf('\\')));
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
			        break; 
				case FI_Attributes:
					// The text is built as a comma-separated list, for example "FILE,HIDDEN" for a
					// hidden regular file or "DIRECTORY" for a visible directory.
					String attrs = "";
					if (f.isDirectory())
						attrs+="DIRECTORY";
					else
						attrs+="FILE";
					if (f.isHidden())
						attrs+=",HIDDEN";
					resVal.setStrVal(attrs);
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
			        break; 
				case FI_Size:
					resVal.setAttr(StorageAttribute.NUMERIC);
					resVal.setMgNumVal(new NUM_TYPE());
					if(f.exists()){
						// File.length is narrowed to int before being stored, so a size above
						// Integer.MAX_VALUE does not keep its value.
						resVal.getMgNumVal().NUM_4_LONG((int)f.length());
					}
					else{
						resVal.getMgNumVal().NUM_4_LONG(0);
					}
					retOK = true ;					
			        break;
				case FI_CDate:
					
					break;
				case FI_CTime:
					
					break;
				case FI_MDate:
					long ldt;
					if(f.exists()){
						// f and d name the same path, so when f does not exist the fallback reads
						// the same path through d.
						ldt = f.lastModified();
					}
					else{
						ldt = d.lastModified();					
					}
					Date ddt = new Date(ldt);
					resVal.setMgNumVal(new NUM_TYPE());
					// The modification instant is split into year, month and day by java.util.Date
					// and handed to DisplayConvertor to produce the internal date number stored
					// with the DATE attribute.
					resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().date_4_calender(ddt.getYear() + 1900, ddt.getMonth() + 1,ddt.getDate(),0,false));
					resVal.setAttr(StorageAttribute.DATE);
					retOK = true ;					
					break;
				case FI_MTime:
					long l = f.exists() ? f.lastModified() : d.lastModified();
					Date ddt1 = new Date(l);					
					resVal.setMgNumVal(new NUM_TYPE());
					// Hours, minutes and seconds of the modification instant, in local time, are
					// packed by DisplayConvertor into the internal time number stored with the
					// TIME attribute.
					resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().time_2_int(ddt1.getHours(),ddt1.getMinutes(),ddt1.getSeconds()));
					resVal.setAttr(StorageAttribute.TIME);
					retOK = true ;					
			        break;
				case FI_ADate:
					
					break;
				case FI_ATime:
					
					break;
			}
		}
		// Reached by every path that did not set retOK, including the requested kinds that assign
		// nothing.
		if (!retOK) {
			resVal.setIsNull(true);
			resVal.setAttr(StorageAttribute.ALPHA);
		}
    }
    
    /**
     * Builds the name, applies the default path, and returns the size reported by HandleFiles
     * narrowed to int as a NUMERIC result.
     */
    private void eval_op_client_file_size(ExpVal resVal, ExpVal source) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	long size = HandleFiles.getFileSize(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
    	
    	resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG((int)size);
    }
    
    /**
     * The BOOLEAN result is whatever HandleFiles.deleteFile reports for the name after the default
     * path is applied.
     */
    private void eval_op_client_file_delete(ExpVal resVal, ExpVal source) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	boolean isSuccess = HandleFiles.deleteFile(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
    	
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
    }
    
    /**
     * Copies a server file into the local cache and returns its local name; a folder or wildcard
     * request fetches several files and leaves the result as the empty string, as does any logged
     * failure.
     */
    private void eval_op_server_file_to_client(ExpVal resVal, ExpVal source) throws Exception {
        String serverCachedFileUrl;
		String localFileName = "";
		String serverFilePath;
        resVal.setAttr(StorageAttribute.ALPHA);

        // Get instance of the server communication upper layer.
        RemoteCommandsProcessor server = RemoteCommandsProcessor.getInstance();

        // Set ready the server-file-to-client helper object to be used for
        // halding the requested file.
        server.setServerFileToClientHelper(new ServerFileToClientExecutionHelper());

        // Build the server file path given as the expression parameter.
        serverFilePath = exp_build_ioname(source);

        // In any case (even if the file already exist in the local cache) get the
        // file from the server.
        boolean refreshClientCopy = true;

        // The new helper must already be installed on the processor at this point, because the
        // helper is queried right after this call to decide between the single-file and
        // multiple-file paths.
        serverCachedFileUrl = server.serverFileToUrl(serverFilePath, Get_expTask(),
                                                                                                 refreshClientCopy);

        try {

            // Check if requested for a folder or a name by wildcard.
            if (server.getServerFileToClientHelper().getRequestedForFolderOrWildcard()) {

                // Get all the suitable files from the server to the local cache.
                server.getServerFileToClientHelper().getMultipleFilesFromServer();

            } else {
                // Set the path name of the local file.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)) {
                    // Get the content of single file from the server.
                    server.getContent(serverCachedFileUrl, null, null, false);

                    // After the file was stored in the local cache get its local
                    // path name.
                    localFileName = CacheUtils.urlToCachedFileName(serverCachedFileUrl);
                }
            }
        } catch (Exception ex) {
            // Only failures inside the try are caught; localFileName is assigned last, so it is
            // still the empty string when getContent or urlToCachedFileName throws.
            Logger.getInstance().writeExceptionToLog(ex.getMessage());
        }

        // Set the result to the local file path name.
        resVal.setStrVal(localFileName);

        // Reset the server-file-to-client helper class.
        server.setServerFileToClientHelper(null);
    }	
    
    /**
     * *******************************
     * 
     * eval - range_add
     * 
     * ********************************
     */
    private void eval_op_range_add(ExpVal resVal, ExpVal Exp_params[]) throws Exception {
    	// add_rt_ranges is called with locate set to false, so a valid bound becomes a user range
    	// command rather than a locate command.
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(add_rt_ranges(Exp_params, false));
	}
    
    /**
     * *******************************
     * 
     * eval - range_reset
     * 
     * ********************************
     */
    private void eval_op_range_reset(ExpVal resVal, ExpVal parent) throws Exception{
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	Task task;
    	
    	// The parent level is accepted when it lies from 0 up to the task depth minus one, or
    	// equals 500000; otherwise, or when no context task is found, only the BOOLEAN attribute
    	// is set and no value is written here.
    	int iParent = parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				// The reset is sent as a dataview command tagged with the task's tag and executed
				// by that task's own dataview manager.
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_RANGE);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}		
    }
    
    /**
     * *******************************
     * 
     * eval - locate_add
     * 
     * ********************************
     */
    private void eval_op_locate_add(ExpVal resVal, ExpVal Exp_params[]) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(add_rt_ranges(Exp_params, true));
	}
    
    /**
     * *******************************
     * 
     * eval - locate_reset
     * 
     * ********************************
     */
    private void eval_op_locate_reset(ExpVal resVal, ExpVal parent) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	Task task;
    	
    	// Uses the same parent-level check as eval_op_range_reset, then sends RESET_USER_LOCATE
    	// instead.
    	int iParent = parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_LOCATE);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}		
    }
   
    /**
     * *******************************
     * 
     * eval - sort_add
     * 
     * ********************************
     */
    private void eval_op_sort_add(ExpVal resVal, ExpVal varnum, ExpVal dir) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(add_sort(varnum, dir));
	}
    
    /**
     * *******************************
     * 
     * eval - sort_reset
     * 
     * ********************************
     */
    private void eval_op_sort_reset(ExpVal resVal, ExpVal parent) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
		Task task;
		
    	// Uses the same parent-level check as eval_op_range_reset, then sends RESET_USER_SORT
    	// instead.
    	int iParent = parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_SORT);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}
    }
    
    /**
     * *******************************
     * 
     * eval - tsk_instance
     * 
     * ********************************
     */
    private void eval_op_tsk_instance(ExpVal resVal, ExpVal Parent) throws Exception{
    	// tag stays 0 when the parent level is rejected or no task is found.
    	long tag = 0;
    	Task task;
    	
    	int iParent = Parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000) {
			task = (Task)getContextTask(iParent);
			if(task != null){
				// The task tag string is parsed as a decimal integer; a non-numeric tag makes
				// parseInt throw NumberFormatException.
				tag = Integer.parseInt(task.getTaskTag());
			}
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG((int)tag);
    }
    
    /**
     * add sort
     * check if field properties is valid
     * ask the Task to get Sort executable command  
     */
    private boolean add_sort(ExpVal varnum, ExpVal dir) throws Exception{
    	
    	// Returns false without sending anything when the field number is missing, is 0, or names
    	// no field of the context task.
    	boolean z = false;
    	if(varnum.getMgNumVal()==null)
    		return z;
    	int itm = varnum.getMgNumVal().NUM_2_LONG();
    	if (itm ==0)
    		return z;
    	Field fld = GetFieldOfContextTask(itm);
    	if (fld==null)
    		return z;
    	Task task = (Task)fld.getTask();
    	// The sort is keyed by the field id plus one, so a field with id 4 is sent as index 5,
    	// matching add_rt_ranges.
    	int vee_idx = fld.getId() +1;  
    	Sort sort = new Sort();
    	// dir's boolean value is stored unchanged as the sort direction.
    	sort.setDir(dir.getBoolVal());             
		sort.setFldIdx(vee_idx);    		    		
		IClientCommand command = CommandFactory.createAddUserSortDataviewCommand(task.getTaskTag(), sort);
		task.getDataviewManager().execute(command);
    	z = true;
    	
    	return z;
    }
    
    /**
     * add range or locate
     * check field properties - if valid
     * build a "range" object
     * check range properties.. if valid
     * add to Task a  add user range Dataview command    
     */
    private boolean add_rt_ranges(ExpVal Exp_params[], boolean locate) throws Exception 
	{		 
	 	ExpVal varnum,min,max;
	 	
        // Exp_params must hold at least two entries: the field number, the minimum, and optionally
        // the maximum at index 2.
        varnum = Exp_params[0];
        min = Exp_params[1];		

		if (varnum.getMgNumVal()==null)
			return false;
		int itm = varnum.getMgNumVal().NUM_2_LONG();
		if (itm==0)
			return false;
		Field fld =GetFieldOfContextTask(itm);             
		if (fld==null)
			return false;
		    		    		        
        Task task = (Task)fld.getTask();
        int vee_idx = fld.getId()+1;
		
		Task.UserRange rng = new Task.UserRange();
		
        rng.veeIdx(vee_idx);		

        // A null minimum is flagged first, so the empty-string and type checks below are skipped
        // for it.
        if(min.getIsNull()){
        	rng.nullMin(true);
        }

        // An empty ALPHA or UNICODE minimum means no lower bound; it is discarded rather than
        // compared.
        if (!rng.nullMin() && (min.getAttr() == StorageAttribute.ALPHA || min.getAttr() == StorageAttribute.UNICODE) && min.getStrVal().length() == 0){
        	rng.discardMin(true);
        }
        else if (!rng.nullMin()){
            
            // A minimum whose type does not match the field ends the call with false before any
            // command is created.
            if (!StorageAttributeCheck.isTheSameType(fld.getType(), min.getAttr()))
        		return false;	            
        	
        	// Alpha, unicode and blob values are converted to the field's own type before toMgVal
        	// captures them in the range.
        	if(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fld.getType(), min.getAttr())){
        		convertExpVal(min,fld.getType());
			}
        	
        	rng.min(min.toMgVal());
        }
        
        // store max, if more than one expression in the command (range_add/location_add)
        if (Exp_params.length == 3)
		{
			max = Exp_params[2];
			
            if(max.getIsNull()){
            	rng.nullMax(true);
            }
            
            if (!rng.nullMax() && (max.getAttr() == StorageAttribute.ALPHA || max.getAttr() == StorageAttribute.UNICODE) && max.getStrVal().length() == 0)
            	rng.discardMax(true);
            else if (!rng.nullMax())
            {            				
                 if (!StorageAttributeCheck.isTheSameType(fld.getType(), max.getAttr()))
                 {                	                
                	 return false;
                 }		            	              

                 if(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fld.getType(), max.getAttr())) {
                	 convertExpVal(max, fld.getType());
                	 
                 }

                 rng.max(max.toMgVal());
            }
        }
        // store default max parameter
        else{
        	rng.discardMax(true);
        }	                        
            
        // if range is valid then add to collection
        if (! rng.discardMin() || !rng.discardMax()){
        	// create a command in the data view for adding locate
        	if(locate){                 
        		IClientCommand command = CommandFactory.CreateAddUserLocateDataviewCommand(task.getTaskTag(), rng);        		
               	task.getDataviewManager().execute(command);
        	}
        	// create a command in the data view for adding range
        	else {        		
        		IClientCommand command = CommandFactory.createAddUserRangeDataviewCommand(task.getTaskTag(), rng);
        		task.getDataviewManager().execute(command);
        	}
        }
        
		return true;
    }
    
    private void eval_op_client_file_to_server(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		// retcode starts at 3 and keeps that value when the server gives no response or a response
		// longer than one byte.
		int retcode = 3;
		// 1) Read the local File:
		byte[] fileContent= HandleFiles.readToByteArray(exp_build_ioname(val1), "");
		// A null content from readToByteArray sets retcode to 1 and skips the upload entirely.
		if (fileContent != null) {
			// 2) Upload the local file to the server:
			String serverFilename = exp_build_ioname(val2);
			byte[] response = RemoteCommandsProcessor.getInstance().uploadFileToServer(serverFilename, fileContent, "application/octet-stream");

			if (response != null) {
				if (response.length == 1) {

					// A one-byte response is taken as the return code, copied directly from that
					// byte.
					retcode = response[0];
				} else {
					// A longer response is decoded as UTF-8 text and written to the log instead of
					// being used as the code.
					Logger.getInstance().writeExceptionToLog(new String(response, 0, response.length, Xml.Encoding.UTF_8.toString()));
				}
			}

		} else {
			retcode = 1;
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(retcode);
	}
    
    private void eval_op_client_file_rename(ExpVal resVal, ExpVal source, ExpVal target) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	String targetFileName = exp_build_ioname(target);    	
    	// The default path is applied to both names before HandleFiles.renameFile, whose success
    	// flag becomes the BOOLEAN result.
    	boolean isSuccess = HandleFiles.renameFile(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName), CacheUtils.getFileDefaultPathIfNeeded(targetFileName));    	
    	
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
    }
    
    private void eval_op_client_file_list_get(ExpVal resVal, ExpVal direcoty, ExpVal filter, ExpVal searchSubDir) {
    	String strDirectory = exp_build_string(direcoty);
    	String strFilter = exp_build_string(filter);
    	boolean bSearchSubDir = searchSubDir.getBoolVal();
    	
    	ArrayList<String> fileList = HandleFiles.getFileList(strDirectory, strFilter, bSearchSubDir); 
    	String vecStr;
    	// An empty list gives a null BLOB_VECTOR result instead of an empty vector.
    	if (fileList.size() > 0)
    	{
    		VectorType vector = new VectorType(StorageAttribute.ALPHA, BlobType.CONTENT_TYPE_UNKNOWN, "", true, true, 261L);
    		
    		for(int i=0; i<fileList.size(); i++)
    		{
    			String fileName = getRelativeFileName(strDirectory, fileList.get(i));    		
    			// Vector cells are numbered from 1, and a path that getRelativeFileName cannot
    			// relate to the directory is stored as a null cell.
    			vector.setVecCell(i+1, fileName, (fileName == null)? true : false);
    		}
    		vecStr = vector.toString();
    	}
    	else
    		vecStr = null;
    	
    	resVal.setAttr(StorageAttribute.BLOB_VECTOR);
    	resVal.setStrVal(vecStr);
    	if (vecStr == null)
    		resVal.setIsNull(true);
    }
    
    /**
     * Strips the directory and one separator from fullPath; with "C:\\data" (7 characters) and
     * "C:\\data\\a\\b.txt", directorylen becomes 8 and the result is "a\\b.txt". Returns null when
     * either argument is null or fullPath does not contain directory.
     */
    private static String getRelativeFileName(String directory, String fullPath)
    {
    	String relativePath = null;
    	int directorylen;
    	
    	if (fullPath != null && directory != null)
    	{
    		if(fullPath.indexOf(directory) == -1)
    			return null;	
    		
    		directorylen = directory.length();
			// When directory already ends in a separator, only its own length is skipped, so the
			// separator is not counted twice.
			if(!directory.endsWith("\\") && !directory.endsWith("/"))
				directorylen++;
			
    		relativePath = fullPath.substring(directorylen);    	    
    	}
    	
    	return relativePath;    	
    }
    
    private static void eval_op_client_os_env_get(ExpVal resVal, ExpVal envVar) {
    	String environmentVariable = exp_build_string(envVar);
    	String environmentVariableValue = OSEnvironment.get(environmentVariable);
    	
    	// A variable missing from the environment yields an empty ALPHA string, never a null
    	// result.
    	if (null == environmentVariableValue)
    		environmentVariableValue = "";
    	
    	resVal.setAttr(StorageAttribute.ALPHA);
    	resVal.setStrVal(environmentVariableValue);
    }  
    
    private void eval_op_menu_check(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
    	String entryName = exp_build_string(val1);

		// The entry is looked up by name on the context task; val2 supplies the checked state to
		// apply.
		boolean retVal = Manager.MenuManager().MenuCheckByName(((Task)_expTask.GetContextTask()), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);

    }
    
    private void eval_op_menu_enable(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception{
    	String entryName = exp_build_string(val1);

		// The entry is looked up by name on the context task; val2 supplies the enabled state to
		// apply.
		boolean retVal = Manager.MenuManager().MenuEnableByName(((Task)_expTask.GetContextTask()), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);
    }
    
    private void eval_op_menu_add(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(false);
    	Boolean retVal = false;

		// The main program is found by the expression task's ctl index, and the menu is added
		// under it for the context task.
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());
    	
		// The menu path is read with getStrVal directly, not through exp_build_string as the other
		// menu functions do.
		String menuPath = val2.getStrVal();
		int menuIndex = val1.getMgNumVal().NUM_2_LONG();
		retVal = Manager.MenuManager().MenuAdd(mainProg, (Task)_expTask.GetContextTask(), menuIndex, menuPath);

		resVal.setBoolVal(retVal);
    }

	/*
	 * Implements rich-client expression functions on top of GuiExpressionEvaluator. Each eval_op_*
	 * method reads its operand ExpVals and writes the answer into resVal by setting its storage
	 * attribute together with a value or the null flag. The operations draw on process-wide
	 * singletons: ClientManager for parameter tables, rights, environment and events,
	 * Manager.MenuManager for menus, and HttpManager for statistics. Their results therefore depend on
	 * that shared state rather than on the operands alone. convertExpVal overrides the base conversion
	 * so that prefixed blob strings and alpha/unicode values can be turned into one another. Nested
	 * evaluation through eval_op_expcalc is capped by a static depth counter.
	 */

	/**
	 * Sets the text of the menu entry with the given name
	 */
	private void eval_op_menu_name(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		String entryName = exp_build_string(val1);
		String s = exp_build_string(val2);

		// The rename is resolved against the context task, and the manager's success flag becomes
		// the boolean result.
		boolean isNameSet = Manager.MenuManager().SetMenuName((Task)_expTask.GetContextTask(), entryName, s);

		resVal.setAttr(StorageAttribute.BOOLEAN);	
		resVal.setBoolVal(isNameSet);
	}

	/**
	 * Return full path of the entry selected in the user last menu selection
	 */
	private void eval_op_menu(ExpVal resVal) throws Exception {
		// The main program is located through the control index of the task that owns this
		// expression.
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());

		Task task;
		// The task the events manager reports as current takes precedence, and the expression's
		// context task is used only when there is none.
		if (ClientManager.getInstance().EventsManager().getCurrTask() != null)
			task = ClientManager.getInstance().EventsManager().getCurrTask();
		else
			task = (Task) _expTask.GetContextTask();
				
		String MenuPath = Manager.MenuManager().GetMenuPath(mainProg, task);

		resVal.setAttr(StorageAttribute.UNICODE);	
		resVal.setStrVal(MenuPath);

	}

	/**
	 * Shows or hides the menu entry with the given name
	 */
	private void eval_op_menu_show(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		String entryName = exp_build_string(val1);

		// val2's boolean selects show or hide; the result is whatever the menu manager reports for
		// the named entry.
		boolean retVal = Manager.MenuManager().MenuShowByName((Task)_expTask.GetContextTask(), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);
	}
	
	private void eval_op_menu_idx(ExpVal resVal, ExpVal val1, ExpVal val2) {
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());
	
		String entryName = exp_build_string(val1);

		// The index from the menu manager is wrapped in a fresh NUM_TYPE so the result is a
		// numeric value rather than a raw int.
		int index = Manager.MenuManager().GetMenuIdx(mainProg, entryName, val2.getBoolVal());
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(index);
	}
	
	@Override
	protected void convertExpVal(ExpVal val, StorageAttribute expectedType) {
		// Starts as a blank so that, if reading the blob's content type fails, the value is not
		// treated as binary and the RTF check below still runs.
		char contentType = ' ';
		// An equal type is left untouched; for source and target combinations not handled below,
		// the value is also left unchanged, including its attribute.
		if (val.getAttr() == expectedType) {
			// the val is already of the expected type
		} else if (val.getAttr() == StorageAttribute.DOTNET || expectedType == StorageAttribute.DOTNET)
			super.convertExpVal(val, expectedType);
		else if (StorageAttributeCheck.IsTypeAlphaOrUnicode(expectedType)) { // we need to convert blob to string
			if (val.getAttr() == StorageAttribute.BLOB) {
				// Only a value still carrying its blob prefix is stripped; without the prefix,
				// just the attribute is switched.
				if (val.getIncludeBlobPrefix()) {
					try {
						contentType = BlobType.getContentType(val.getStrVal());
					} catch (Exception e) {
						e.printStackTrace();
					}
					val.setStrVal(BlobType.getString(val.getStrVal()));
					val.setIncludeBlobPrefix(false);
					// Binary blobs are never run through RTF stripping, so only textual content
					// that looks like RTF is reduced to plain text.
					if (contentType != BlobType.CONTENT_TYPE_BINARY && Rtf.isRtf(val.getStrVal())) // do not treat  vector types as strings
						val.setStrVal(StrUtil.GetPlainTextfromRtf(val.getStrVal()));
				}
				val.setAttr(expectedType);
			} else if (val.getAttr() == StorageAttribute.BLOB_VECTOR) {
				if (val.getIncludeBlobPrefix()) {
					val.setStrVal(BlobType.removeBlobPrefix(val.getStrVal()));
					val.setIncludeBlobPrefix(false);
				}
				val.setAttr(expectedType);
			}
		} else if (expectedType == StorageAttribute.BLOB && StorageAttributeCheck.IsTypeAlphaOrUnicode(val.getAttr())) {
			// ALPHA sources become ANSI blobs and UNICODE sources become Unicode blobs; the prefix
			// is added and flagged so later conversions can strip it again.
			if (val.getAttr() == StorageAttribute.ALPHA)
				contentType = BlobType.CONTENT_TYPE_ANSI;
			else
				contentType = BlobType.CONTENT_TYPE_UNICODE;
			val.setStrVal(BlobType.createFromString(val.getStrVal(), contentType));
			val.setIncludeBlobPrefix(true);
			val.setAttr(expectedType);
		}
	}

	
	/**
	 * Returns the unique id of the client machine
	 */
	private static void eval_op_client_get_unique_machine_id(ExpVal resVal) {
		// On any failure the result is marked null, and its attribute is left as it was.
		try {
			String uniqueID = UniqueIDUtils.getUniqueMachineID();
			resVal.setAttr(StorageAttribute.ALPHA);
			resVal.setStrVal(uniqueID);
			resVal.setIsNull(false);
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			resVal.setIsNull(true);
		}	
	}


	private void eval_op_client_blb_2_file(ExpVal resVal, ExpVal blbVar,ExpVal fileName) {
		// Two-byte prefix written ahead of the data only when the blob's content type is Unicode.
		byte[] contentTypeBytes = new byte[]{(byte) 0xFFFF,(byte) 0xFFFE};
		boolean isSuccess = true; 
		String FileName = "";
		try {
			// If the name cannot be built, the empty FileName is still passed on to path
			// resolution.
			FileName = exp_build_ioname(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		String path = CacheUtils.getFileDefaultPathIfNeeded(FileName);
		// The resolved path is lower-cased before the file is opened.
		path = path.toLowerCase();
		java.io.File fileinfo = new File(path);
		try {
			if (!blbVar.getIsNull()) {
				boolean isContentUnicode;
				if(BlobType.getContentType(blbVar.getStrVal()) == BlobType.CONTENT_TYPE_UNICODE) {
					isContentUnicode = true;
				}else {
					isContentUnicode = false;
				}
				String BlobVar = blbVar.toMgVal();
				byte[] byteBuf = BlobType.getBytes(BlobVar);
				// Unicode content is written as the prefix first with append false, which replaces
				// the file, then the data with append true; other content is written once with
				// append false.
				boolean append = false;
				// A null byte buffer writes nothing, and isSuccess stays true.
				if (byteBuf != null) {
					if(isContentUnicode) {
						isSuccess = HandleFiles.writeToFile(fileinfo,contentTypeBytes, false, false);
						append = true;
					}
					if(isSuccess) {
						isSuccess = HandleFiles.writeToFile(fileinfo, byteBuf, append, false);
					}
				} 
			} else {
				// A null blob deletes any existing file and always reports false.
				if (fileinfo.exists())
					fileinfo.delete();
				isSuccess = false;
			}
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			isSuccess = false;
		}
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
	}

	private void eval_op_client_file_2_blb(ExpVal resVal, ExpVal fileName) throws Exception {
		byte[] byteArray;
		char blobContentType;
		String Str;
		char fileContentType;
		// Unlike the blob-to-file operation, a failure to build the name propagates to the caller.
		String FileName = exp_build_ioname(fileName);
		String path = CacheUtils.getFileDefaultPathIfNeeded(FileName);
		path = path.toLowerCase();
		String BlobVar;
		try {
			byteArray = HandleFiles.readToByteArray(path, "");
			fileContentType = HandleFiles.GetFileContentType(path);
			// For the three Unicode encodings, the leading marker bytes are dropped by decoding
			// from an offset and re-encoding in the same charset, and the blob is tagged Unicode.
			// Anything else keeps its bytes and is tagged ANSI.
			if (fileContentType == HandleFiles.CONTENT_TYPE_UTF8 || fileContentType == HandleFiles.CONTENT_TYPE_BIG_ENDIAN || fileContentType == HandleFiles.CONTENT_TYPE_SMALL_ENDIAN) {
				blobContentType = BlobType.CONTENT_TYPE_UNICODE;
				if (fileContentType == HandleFiles.CONTENT_TYPE_UTF8) {
					// Skips HandleFiles.utf8len bytes; for example, a file of 10 bytes yields a
					// string built from the last 10 - utf8len bytes.
					Str = new String(byteArray, HandleFiles.utf8len, byteArray.length - HandleFiles.utf8len, Xml.Encoding.UTF_8.toString());
					byteArray = Str.getBytes(Xml.Encoding.UTF_8.toString());
			    }else if(fileContentType == HandleFiles.CONTENT_TYPE_BIG_ENDIAN) { 
			    	 // The two UTF-16 branches skip HandleFiles.endianLen bytes instead, using the
			    	 // charset that matches the detected byte order.
			    	 byteArray = (new String(byteArray, HandleFiles.endianLen, byteArray.length - HandleFiles.endianLen, "UTF-16BE")).getBytes("UTF-16BE");
			    } else if(fileContentType == HandleFiles.CONTENT_TYPE_SMALL_ENDIAN) {
			    	 byteArray = (new String(byteArray, HandleFiles.endianLen, byteArray.length - HandleFiles.endianLen, "UTF-16LE")).getBytes("UTF-16LE");
			    }
			} else {
				blobContentType = BlobType.CONTENT_TYPE_ANSI;
			}
			BlobVar = BlobType.createFromBytes(byteArray, blobContentType);
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			// Any read or conversion failure produces a null string, which then becomes a null
			// BLOB result.
			BlobVar = null;
		}

		resVal.setStrVal(BlobVar);
		// The null flag is only ever set here, never cleared, so a successful read leaves the flag
		// as resVal already had it.
		if (resVal.getStrVal() == null)
			resVal.setIsNull(true);
		resVal.setAttr(StorageAttribute.BLOB);
		resVal.setIncludeBlobPrefix(true);
	}
	

	
	/**
	 * get ExpVal of the value of a global parameter specifed by name
	 * @throws Exception 
	 */
	private void eval_op_getParam(ExpVal resVal, ExpVal name) throws Exception {
		// The parameter name must be a non-null string, otherwise the assertion fails.
		Assert.assertTrue(!name.getIsNull() &&(name.getStrVal() != null));
		ExpVal retVal = ClientManager.getInstance().getGlobalParamsTable().get(name.getStrVal());
		// The stored value is copied into resVal; an unknown name yields a null result rather than
		// an error.
		if (retVal != null)
			resVal.Copy(retVal);
		else
			resVal.nullify();
	}

	/**
	 * Stores the value of a global parameter in the GlobalParamsTable.
	 */
	private void eval_op_setParam(ExpVal resVal, ExpVal name, ExpVal value) {
		Assert.assertTrue(!name.getIsNull() &&(name.getStrVal() != null));
		GlobalParamsTable.GlobalParams globalParams = ClientManager.getInstance().getGlobalParamsTable();
		// The result is always true once set returns.
		globalParams.set(name.getStrVal(), value);
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(true);
	}
	
	/**
	 * set an ini variable from the given string
	 * @throws Exception 
	 */
	private void eval_op_iniput(ExpVal resVal, ExpVal value, ExpVal updateIni) throws Exception {
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// The result is the boolean returned by the environment table; updateIni's boolean is
		// passed through as the table's second argument.
		resVal.setBoolVal(ClientManager.getInstance().getEnvParamsTable().set(value.getStrVal(), updateIni.getBoolVal()));
	}

	/**
	 * assign string variable with the value of ini variable
	 * @throws Exception 
	 */
	private void eval_op_iniget(ExpVal resVal, ExpVal nameVal) throws Exception {
		resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().getString(nameVal.getStrVal()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	/**
	 * get the line with the given number from the given ini section
	 */
	private void eval_op_inigetln(ExpVal resVal, ExpVal sectionVal, ExpVal numberVal) {
		// The numeric line number is narrowed with NUM_2_LONG before the lookup, and the looked-up
		// line is returned as ALPHA.
		resVal.setStrVal(ClientManager.getInstance().getEnvParamsTable().getln(sectionVal.getStrVal(), numberVal.getMgNumVal().NUM_2_LONG()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}

	private void eval_op_m(ExpVal resVal, String codes) throws Exception {
		String mode;

		resVal.setAttr(StorageAttribute.ALPHA);
		// Starts empty and grows by one character per input code, so the output always has the
		// same length as codes.
		resVal.setStrVal("");
		for (int i = 0; i < codes.length(); i++) {
			// Passing 'O' takes the second branch of cst_code_trans_buf: each code is matched
			// against intStr by position, and the code character of the token at that position is
			// appended, or char 0 when nothing matches.
			mode = "" + cst_code_trans_buf('O', "MCDELRKSON ", codes.charAt(i), MsgInterface.EXPTAB_TSK_MODE_RT);
			resVal.setStrVal(resVal.getStrVal() + mode);
		}
	}

	/**
	 * translates chars of the external repr. of the tksemode into internal (or vice verse) according to the message
	 **/
	private char cst_code_trans_buf(char opr, String intStr, char code, String strId) throws Exception {
		char currCode;
		char resVal = 0; // default
		// The message text is a comma-separated list whose tokens pair up by position with the
		// characters of intStr; the loop stops at the shorter of the two.
		String token, str = ClientManager.getInstance().getMessageString(strId);
		String[] tokens = StrUtil.tokenize(str, ",");
		int tokenIndex;
		int i;

		for (tokenIndex = 0, i = 0; i < intStr.length() && tokenIndex < tokens.length; i++, tokenIndex++) {
			token = tokens[tokenIndex];
			int ofs = token.indexOf('&');
			// The code character is the one right after '&', upper-cased; for example, token
			// "ab&c" gives 'C'. A token without '&' gives indexOf -1, which is incremented to 0,
			// so its first character is used.
			currCode = Character.toUpperCase(token.charAt(++ofs));
			if (opr == 'I') { // internal -> external
				if (code == currCode) {
					resVal = intStr.charAt(i);
					break;
				}
			} else { // external -> internal
				if (code == intStr.charAt(i)) {
					resVal = currCode;
					break;
				}
			}
		}
		// Returns char 0 when no pair matched.
		return (resVal);
	}


	/**
	 * Pushes boolean value to result expression according to user's right of controler
	 * identied by ctrl_ref param
	 */
	private void eval_op_rights(ExpVal resVal, ExpVal valIdx) {
		resVal.setAttr(StorageAttribute.BOOLEAN);
		// Looks up the right by the owning task's control index and the right number from the
		// operand, narrowed to int.
		resVal.setBoolVal(ClientManager.getInstance().getUserRights().getRight(_expTask.getCtlIdx(), valIdx.getMgNumVal().NUM_2_LONG()));
	}
	
	private void eval_op_expcalc(ExpVal resVal, ExpVal expVal) {
		ExpVal retVal;

		// Null is the default, so hitting the depth cap or a failing evaluation yields a null
		// result.
		resVal.setIsNull(true);

		// protect against infinit recursion
		if( _recursiveExpCalcCount < 50 )
		{

			// The counter is incremented before and decremented after the evaluation; because
			// exceptions are caught inside, the decrement still runs when evaluation throws an
			// Exception.
			_recursiveExpCalcCount++;
			try 
			{
				// get expression from parent's task and evaluate it
				retVal = _expTask.getExpById(expVal.getMgNumVal().NUM_2_LONG()).evaluate(StorageAttribute.NONE);
				if (retVal != null)
					resVal.Copy(retVal);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			_recursiveExpCalcCount--;
		}
	}

	private void eval_op_ClientRedirect(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		String userID = val1.getStrVal();
		String password = val2.getStrVal();
		String execProperties = val3.getStrVal();
		boolean parallelExecution = val4.getBoolVal();

		resVal.setAttr(StorageAttribute.BOOLEAN);
		// The result is set false here and never changed, whether or not the new process starts.
		resVal.setBoolVal(false);

		// copy current exe variables
		MgProperties executionProps = ClientManager.getInstance().copyExecutionProps();

		// override them with new exe variables
		executionProps.loadFromXML(execProperties, Xml.Encoding.UTF_8.toString());
		// Caller-supplied properties are loaded over a copy of the current ones, then these two
		// keys are dropped and the credentials are forced from the operands.
		executionProps.remove("debugclient");
		executionProps.remove("localid");
		executionProps.set("userName", userID);
		executionProps.set("password", password);
		// With an empty user ID, SkipAuthentication is removed.
		if (DotNetToJavaStringHelper.isNullOrEmpty(userID)) {
			executionProps.remove("SkipAuthentication");
		}

		StringBuilder executionPropertiesXML=new StringBuilder();
		executionProps.storeToXML(executionPropertiesXML);
		// The merged properties are serialized to XML and URL-encoded as UTF-8 to form the
		// argument for the newly started executable.
		String executionPropertiesEncoded = HttpUtility.UrlEncode(executionPropertiesXML.toString(), Xml.Encoding.UTF_8);
		try {
			com.torrazo.richclient.util.Process.StartCurrentExecutable(executionPropertiesEncoded);
			if (!parallelExecution) {
				// In case we do not use the parallel execution we close the rclient window
				Task task;
				// The exit event goes to the context task when there is one, otherwise to the
				// expression's own task.
				if ((Task) _expTask.GetContextTask() != null) {
					task = (Task) _expTask.GetContextTask();
				} else {
					task = _expTask;
				}
				ClientManager.getInstance().EventsManager().handleInternalEvent(task, InternalInterface.MG_ACT_EXIT);
			}
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
	}

	private static void eval_op_IsMobileClient(ExpVal resVal) {
		resVal.setAttr( StorageAttribute.BOOLEAN );
		// Reports the static ClientManager.IsMobile flag.
		resVal.setBoolVal( ClientManager.IsMobile );
	}


	/**
	 * ExpVal will be filled with statistic data of Web and Web server
	 */
	private void eval_op_ClientSessionStatisticsGet(ExpVal resVal) {
		long accumulatedExternalTime, accumulatedServerTime;

		resVal.setAttr(StorageAttribute.ALPHA);

		// the external time is never reported smaller than the server time
		Statistics statistics = HttpManager.GetInstance().getStatistics();
		accumulatedExternalTime = statistics.GetAccumulatedExternalTime();
		accumulatedServerTime = statistics.GetAccumulatedServerTime();
		// For example, a server time of 120 against an external time of 100 reports 120 for both.
		if (accumulatedServerTime > accumulatedExternalTime)
		{
			accumulatedExternalTime = accumulatedServerTime;
		}

		// Seven integer fields followed by the two compression ratios as floats, comma-separated
		// in this order.
		resVal.setStrVal(
				String.format("%d,%d,%d,%d,%d,%d,%d,%f,%f",
				statistics.GetRequestsCnt(),
				accumulatedExternalTime,
				statistics.GetAccumulatedMiddlewareTime(),
				accumulatedServerTime,
				statistics.GetSessionTime(),
				statistics.GetAccumulatedUploadedKB(),
				statistics.GetAccumulatedDownloadedKB(),
				statistics.GetUploadedCompressionRatio(),
				statistics.GetDownloadedCompressionRatio()
				)
				);

		Logger.getInstance().writeServerToLog("ClientSessionStatisticsGet() activated: " + resVal.getStrVal());
	}

	/**
	 * Conditional range If the cond expression (first operand) return TRUE, then return value of the second operand
	 */
	private void eval_op_CndRange(ExpVal resVal, ExpVal val1, ExpVal val2) {
		// A false condition gives a null result; a true one copies the second operand, including
		// its type and null state.
		if (val1.getBoolVal()) { // If condition then use value
			resVal.Copy(val2);
		} else {
			resVal.setIsNull(true);
		}

	}
	private static Boolean findMenuPath(Object root, String menuPath, Object menuPos, Integer idx) {
		Boolean ret = false;
		Boolean subMenu = false;
		Iterator<?> iMenuEntry;
		MenuEntry menuEntry = null;
		int mnuPos =  0;
		// A trailing backslash marks the path as naming a submenu.
		if (menuPath.endsWith("\\")) {
			subMenu = true;
		}
		// split the path on backslashes
		String[] tokens = menuPath.split("\\\\");
		int i;
		int length = tokens.length;
		Object o = root;
		Boolean found = false;

		for (i = 0; i < length; i++) {
			String token = tokens[i];
			if (DotNetToJavaStringHelper.isNullOrEmpty(token)) {
				break;
			}
			mnuPos = 0;
			// Descent uses exact class equality, so only nodes whose class is exactly MgMenu or
			// MenuEntryMenu are searched; any other node ends the walk.
			if (o.getClass() == MgMenu.class) {
				iMenuEntry = ((MgMenu) o).iterator();
			} else if (o.getClass() == MenuEntryMenu.class) {
				iMenuEntry = ((MenuEntryMenu) o).iterator();
			} else {
				break;
			}
			// mnuPos counts entries scanned at the current level, unnamed ones included, so it
			// ends at the zero-based position of the match.
			while (iMenuEntry.hasNext()) {
				menuEntry = (MenuEntry)iMenuEntry.next();
				if (menuEntry.getName() == null) {
					found = false;
					mnuPos++;
					continue;
				}
				if (menuEntry.getName().equals(token)) {
					found = true;
					o = menuEntry;
					break;
				}
				mnuPos++;
 			}
			if (!found) {
				break;
			}
		}
		if (found) {
			// A final MENU entry succeeds with or without the trailing backslash; any other entry
			// type succeeds only when the path had no trailing backslash.
			if (menuEntry.menuType() == GuiMenuEntry.MenuType.MENU) {
				if (subMenu) {
					idx = 0;
				} else {
					idx = mnuPos+1;
				}
				
				ret = true;
			} else {
				if (!subMenu) {
					idx = mnuPos+1;
					ret = true;
				}
			}
		}
		return ret;
	}
	
	private void eval_op_taskType(ExpVal resVal, ExpVal Parent) throws Exception {
		int iParent = Parent.getMgNumVal().NUM_2_LONG();
		//if iParent is 0 it means current task
		//positive value means up to iParent task in hierarchy
		//500000 describes the main program
		if ((iParent >= 0  && iParent < _expTask.getTaskDepth(false)|| iParent == 500000)){
			Task task = (Task) getContextTask(iParent);
			if (task != null) {
				// Yields "MC" for a main program, "C" for any other task, and a single blank when
				// no task is found at that level.
				resVal.setStrVal(task.isMainProg() ? "MC" : "C");
			} else {
				resVal.setStrVal(" ");
			}
		}
		
		resVal.setAttr(StorageAttribute.ALPHA);
	}
	
	/**
	 * get process terminal number
	 */
	private void eval_op_terminal(ExpVal resVal) {
		int terminal = ClientManager.getInstance().getEnvironment().getTerminal();
		// The terminal number is wrapped as a NUMERIC magic number.
		ConstructMagicNum(resVal, terminal, StorageAttribute.NUMERIC);
	}

	private void eval_op_projectdir(ExpVal resVal) {
		// The directory is looked up by the component index of the task that owns this expression.
		resVal.setStrVal(ClientManager.getInstance().getEnvironment().getProjDir(_expTask.getCompIdx()));
		resVal.setAttr(StorageAttribute.ALPHA);
	}


	private static boolean IsValidVector(ExpVal vec) {
		// A null value or any type other than BLOB_VECTOR is rejected before the blob contents are
		// checked.
		if (vec == null || vec.getAttr() != StorageAttribute.BLOB_VECTOR)
			return false;
		else
			return VectorType.validateBlobContents(vec.getStrVal());
	}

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
          rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_FOCUS);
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

}

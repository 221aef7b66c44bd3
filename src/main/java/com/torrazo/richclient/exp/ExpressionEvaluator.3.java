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
package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.richclient.communications.InteractiveCommunicationsFailureHandler;
import com.torrazo.richclient.communications.SilentCommunicationsFailureHandler;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import java.util.ArrayList;
import java.util.Stack;

public class ExpressionEvaluator extends GuiExpressionEvaluator {
	private static int[] $SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute;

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
			case 171: // evaluate the next expression
				execExpression(expStrTracker, valStack, expectedType);
				break;
			case 172: // skip the given number of operators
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
		if (opCode != 219) // if operation is not cnd_range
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

	/* this exception is thrown if one of the arguments to comparison is null.
	 * */
	public static class NullValueException extends Exception {
		/**
		 * The attribute is the one the caller uses to type the null result it builds; val_cmp_any
		 * always passes the first value's attribute.
		 */
		private StorageAttribute _attr = StorageAttribute.NONE;
		public  NullValueException(StorageAttribute attr) {
			_attr = attr;
		}
		protected StorageAttribute getAttr() {
			return _attr;
		}
	}
	  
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
			switch($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[attr1.ordinal()])
			{
			// types whose value is held as a string
			case 2:
			case 8:
			case 9:
			case 10:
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
			case 3:
			case 4:
			case 5:
				if (val1.getMgNumVal() == null && val2.getMgNumVal() == null) {
					return 0;
				}else if (val1.getMgNumVal() == null  || val2.getMgNumVal() == null) {
					throw new NullValueException(attr1);
				} else {
					retval = NUM_TYPE.num_cmp(val1.getMgNumVal(), val2.getMgNumVal());
				}
				break;
                  
			// boolean
			case 6:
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
	private void eval_op_rep_1(GuiExpressionEvaluator.ExpVal resVal, GuiExpressionEvaluator.ExpVal val1, GuiExpressionEvaluator.ExpVal val2, GuiExpressionEvaluator.ExpVal val3, GuiExpressionEvaluator.ExpVal val4) {
	  	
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
	  	
	} // end of - eval_op_rep_1
	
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
		switch ($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[val.getAttr().ordinal()]) {
	    // types whose value is held as a string
	    case 2:
	    case 8:
	    case 9:
	    case 10:
	     	val_s_cpy(val, resVal);
	     	break;
	    // types whose value is held as a number
	    case 3:
	    case 4:
	    case 5:
	     	if (!val.getIsNull())
	     		resVal.setMgNumVal(new NUM_TYPE(val.getMgNumVal()));
	     	break;
	    // boolean
	    case 6:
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
		char  left  = (char) (res % 256);
		char  right = (char) (res / 256);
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


	/**
	 * An action queued by execOperation and run by execExpression after the operation ends.
	 * opCode_ selects the action and defaults to 0, which no case handles. argCount_ is how many
	 * operators to skip for the skip action.
	 */
	private class DynamicOperation 
	{
	    public int opCode_ = 0;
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
		
} // end of - class ExpressionEvaluator

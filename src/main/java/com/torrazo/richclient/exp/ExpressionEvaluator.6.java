/*
 * Evaluates the task- and field-related operations of the expression language for the rich client.
 * Each private handler reads its operands from ExpVal arguments and resolves either a field by
 * item number or a task by a parent level relative to _expTask. It then writes the value, storage
 * attribute and null flag into resVal. Parent levels are accepted in [0, task depth) or when equal
 * to 500000, the value eval_op_this produces, and are resolved through getContextTask.
 * exp_null_val_get builds typed null values. eval_op_varset and eval_op_rollback change state, by
 * writing a field and firing an internal event.
 */
package com.torrazo.richclient.exp;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class ExpressionEvaluator extends GuiExpressionEvaluator {

	/**
	 * Holds case numbers indexed by StorageAttribute ordinal; the switches below use the array
	 * returned by the same-named method with attr.ordinal(), so their case labels are table
	 * values, not ordinals.
	 */
	private static int[] $SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute;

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
  if (opcode == 173) {
   null_parm.setAttr(exp_attr);
   if (exp_attr == StorageAttribute.ALPHA)
   	ptr = "";

   // translate the generic null opcode to the typed one
   switch ($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[exp_attr.ordinal()]) {
    case 2 :
    case 7 :
    case 8 :
    case 9 :
    	opcode = 174;
    	break;
    case 3 :
    	opcode = 175;
    	break;
    case 4 :
    	opcode = 177;
    	break;
    case 5 :
    	opcode = 178;
    	break;
    case 6 :
    	opcode = 176;
    	break;
    case 10 :
    	opcode = 491;
    	break;
    default :
    	break;
   }
  }     
  // Chooses the result attribute for the typed opcode; DATE gets the fixed day number 693961 and
  // TIME gets 0, which the last switch encodes as magic numbers.
  switch (opcode) {
	  case 173 :
	  case 174 :
		  // BLOB and BLOB_VECTOR are not forced to ALPHA, so a BLOB request rewritten from 173
		  // keeps the BLOB attribute set above.
		  if (exp_attr == StorageAttribute.DOTNET)
			  null_parm.setAttr(StorageAttribute.DOTNET);
		  else if ((exp_attr != StorageAttribute.BLOB) && (exp_attr != StorageAttribute.BLOB_VECTOR))
			  null_parm.setAttr(StorageAttribute.ALPHA);
		  ptr =  ""; 
		  break;
	  case 175 :
		  { 	
			  null_parm.setAttr(StorageAttribute.NUMERIC);
			  break;
		  }
	  case 176 :
	  {
		  null_parm.setAttr(StorageAttribute.BOOLEAN);
		  num_val = 0;  
		  break;
	  }
	  case 177 :
	  {
		  null_parm.setAttr(StorageAttribute.DATE);
		  num_val = Integer.parseInt("693961"); // Dec. 31 1899
		  break;
	  }
	  case 178 :
	  {
		  null_parm.setAttr(StorageAttribute.TIME);
		  num_val = Integer.parseInt("0");
		  break;
	  }
	  case 210 :
	  {
		  null_parm.setAttr(StorageAttribute.BLOB);
		  break;
	  }
	  case 491 :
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
  switch ($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[null_parm.getAttr().ordinal()]) {
	  case 2:
	  case 8:
	  case 9: {
		  null_parm.setStrVal(ptr);
	  } break;
	  case 3:case 4:case 5:
	  { 
		  if (opcode == 175){
			  byte[] num_value=new byte[20]; 
			  for(int i=0;i<num_value.length;i++){
				  num_value[i]=0;
			  }
			  null_parm.setMgNumVal(new NUM_TYPE(num_value));
		  }
		  else
			  this.ConstructMagicNum(null_parm, num_val,null_parm.getAttr()); 
	  }break;
	  case 6: {
		  null_parm.setBoolVal(false);
		  } break;
	  case 10: {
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
		int itm = (int)val1.getMgNumVal().NUM_2_LONG();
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

		int itm = (int)val1.getMgNumVal().NUM_2_LONG();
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
		expkern_parent =(int)val1.getMgNumVal().NUM_2_LONG();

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
		itm =(int)val1.getMgNumVal().NUM_2_LONG();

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
		parent =(int)val1.getMgNumVal().NUM_2_LONG();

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
		parent =(int)val1.getMgNumVal().NUM_2_LONG();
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

	parent = (int)val1.getMgNumVal().NUM_2_LONG();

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

	parent = (int)val1.getMgNumVal().NUM_2_LONG();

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
		parent = (int) val1.getMgNumVal().NUM_2_LONG();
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
		parent =(int)val1.getMgNumVal().NUM_2_LONG();
		// Out-of-range levels produce 0.
		if ((parent >= 0 && parent < _expTask.getTaskDepth(false)) || (parent == 500000) ) {
			tsk = (Task)getContextTask(parent);

			// main display index property
			mainDspIdx =  tsk.getProp(457).getValueInt();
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
		parent =(int)val1.getMgNumVal().NUM_2_LONG();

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

	int itm = (int)val1.getMgNumVal().NUM_2_LONG();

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

private void eval_op_curr_row(ExpVal resVal, ExpVal p) throws Exception {

	int Parent;
	Task Tsk;
	MgForm Form;
	int Result = 0;

	if (p.getMgNumVal() == null) {
		SetNULL(resVal, StorageAttribute.NUMERIC);
	} else {

		Parent = (int) p.getMgNumVal().NUM_2_LONG();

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
	int option = (int) num.getMgNumVal().NUM_2_LONG();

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

	iParent = (int) Parent.getMgNumVal().NUM_2_LONG();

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

	iParent = (int) parent.getMgNumVal().NUM_2_LONG();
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
		itm =(int)num.getMgNumVal().NUM_2_LONG();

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

				switch ($SWITCH_TABLE$com$torrazo$util$StorageAttribute_Class$StorageAttribute()[fld.getType().ordinal()]) {
				case 2:case 10:
					bufptr = val.getStrVal();  		
					break;

				case 6:
					bufptr = (val.getBoolVal()) ? "1" : "0";
					break;
				case 3: case 4:  case 5: 				
					bufptr = val.getMgNumVal().toXMLrecord();
					break;
				case 9:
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

				case 8:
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

			compOriginal = ((fld.getTask() != this._expTask) ||  (((Task)fld.getTask()).getBrkLevel() == "RS"));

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


}

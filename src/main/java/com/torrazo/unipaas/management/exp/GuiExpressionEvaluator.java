/*
 * Implements the GUI side of an expression evaluator: each eval_op method reads argument values
 * wrapped in ExpVal and writes its outcome into a result ExpVal, setting the result's storage
 * attribute and, in most cases, its null flag. ExpVal holds one typed value, and init and toMgVal
 * convert between that value and its string form. The methods resolve their task from _expTask, so
 * it must be set before any evaluation. getContextTask maps a generation number to an ancestor
 * task, or to the context task for TRIGGER_TASK. Subclasses supply the focus tracking, control
 * navigation, form lookup, item access and name translation that these methods call.
 */
package com.torrazo.unipaas.management.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;

public abstract class GuiExpressionEvaluator {
	/**
	 * Generation value that refers to the context task itself
	 */
	protected final static int TRIGGER_TASK = 500000;

	/**
	 * runtime expression evaluation task context
	 */
	protected Task _expTask;
	public Task Get_expTask()
	{
		return _expTask;
	}

	/**
	 * Must be set before any eval_op method runs, since those methods call GetContextTask,
	 * ContextID or getCompIdx on it.
	 */
	public void Set_expTask(Task expTask)
	{
		_expTask = expTask;
	}


	/**
	 * Which field is meaningful depends on Attr: StrVal for ALPHA, UNICODE, BLOB, BLOB_VECTOR and
	 * DOTNET, MgNumVal for NUMERIC, DATE and TIME, and BoolVal for BOOLEAN. The enclosing
	 * evaluator also writes the private fields directly, bypassing the accessors.
	 */
	public static class ExpVal {

		/**
		 * @return the attr
		 */
		public final StorageAttribute_Class.StorageAttribute getAttr() {
			return Attr;
		}

		/**
		 * @param attr the attr to set
		 */
		public final void setAttr(StorageAttribute_Class.StorageAttribute attr) {
			this.Attr = attr;
		}

		/**
		 * @return the isNull
		 */
		public final boolean getIsNull() {
			return IsNull;
		}

		/**
		 * @param isNull the isNull to set
		 */
		public final void setIsNull(boolean isNull) {
			this.IsNull = isNull;
		}

		/**
		 * @return the mgNumVal
		 */
		public final NUM_TYPE getMgNumVal() {
			return MgNumVal;
		}

		/**
		 * @param mgNumVal the mgNumVal to set
		 */
		public final void setMgNumVal(NUM_TYPE mgNumVal) {
			this.MgNumVal = mgNumVal;
		}

		/**
		 * @return the strVal
		 */
		public final String getStrVal() {
			return StrVal;
		}

		/**
		 * @param strVal  set the strVal
		 */
		public final void setStrVal(String strVal) {
			this.StrVal = strVal;
		}

		/**
		 * @return the boolVal get BoolVal
		 */
		public final boolean getBoolVal() {
			return BoolVal;
		}

		/**
		 * @param boolVal the boolVal to set
		 */
		public final void setBoolVal(boolean boolVal) {
			this.BoolVal = boolVal;
		}

		/**
		 * @return the includeBlobPrefix
		 */
		public final boolean getIncludeBlobPrefix() {
			return IncludeBlobPrefix;
		}

		/**
		 * @param includeBlobPrefix the includeBlobPrefix to set
		 */
		public final void setIncludeBlobPrefix(boolean includeBlobPrefix) {
			this.IncludeBlobPrefix = includeBlobPrefix;
		}

		/**
		 * @return the originalNull
		 */
		public final boolean getOriginalNull() {
			return OriginalNull;
		}

		/**
		 * @param originalNull the originalNull to set
		 */
		public final void setOriginalNull(boolean originalNull) {
			this.OriginalNull = originalNull;
		}

	
		/**
		 * @return the vectorField
		 */
		public final Field getVectorField() {
			return VectorField;
		}

		/**
		 * @param vectorField the vectorField to set
		 */
		public final void setVectorField(Field vectorField) {
			this.VectorField = vectorField;
		}



		/**
		 * Every other field keeps its Java default, so IsNull is false even though Attr is NONE.
		 */
		public ExpVal()
		{
			Attr = StorageAttribute.NONE;
		}


		/**
		 * Delegates to init, so an attribute outside the handled cases throws.
		 */
		public ExpVal(StorageAttribute_Class.StorageAttribute attr, boolean isNull, String mgVal) throws Exception
		{
			init(attr, isNull, mgVal);
		}

		/**
		 * Shallow copy: the MgNumVal and VectorField references are shared with src, so changing
		 * the NUM_TYPE through one ExpVal also changes it in the other.
		 */
		public void Copy(ExpVal src)
		{
			Attr = src.getAttr();
			BoolVal = src.BoolVal;
			IncludeBlobPrefix = src.IncludeBlobPrefix;
			IsNull = src.IsNull;
			MgNumVal = src.MgNumVal;
			StrVal = src.StrVal;
			VectorField = src.VectorField;
			OriginalNull = src.OriginalNull;
		}

		  /**
		   * The NONE branch of init clears every value field and sets OriginalNull, leaving an
		   * untyped null value.
		   */
		  public void nullify() throws Exception
		  {
		        init(StorageAttribute.NONE, true, null);
		  }

		  /**
		   * Only the fields for the chosen type are written. For any type other than NONE, values
		   * left from earlier use stay in place, such as a StrVal after switching to NUMERIC.
		   */
		  public void init(StorageAttribute_Class.StorageAttribute attr, boolean isNull, String mgVal) throws Exception
		  {
			  Attr = attr;
			  IsNull = isNull;
			  switch (Attr)
			  {
				case NONE:
					BoolVal = false;
					StrVal = null;
					MgNumVal = null;
					OriginalNull = true;
					VectorField = null;
					IncludeBlobPrefix = false;
					break;
				case DOTNET:
					StrVal = mgVal;
					break;
				case ALPHA:
				case UNICODE:
					StrVal = mgVal;
					break;
				case NUMERIC:
				case DATE:
				case TIME:
					// A null mgVal leaves MgNumVal null, and most generation-based methods below
					// treat that as a null argument.
					MgNumVal = (mgVal != null) ? new NUM_TYPE(mgVal) : null;
					break;
				case BOOLEAN:
					// Only the exact string "1" gives true; "0", "true" and null all give false,
					// which matches what toMgVal writes for BOOLEAN.
					BoolVal = (mgVal != null && mgVal.equals("1"));
					break;
				case BLOB:
				case BLOB_VECTOR:
					StrVal = mgVal;
					// SetVal sets the same flag for blob types, so both ways of filling a blob
					// value mark the prefix.
					IncludeBlobPrefix = true;
					break;
				default:
					throw new Exception("in ExpVal.ExpVal() illegal attribute: '" + Attr + "'");
			  }
			}

		  /**
		   * Reverses init by giving the string form from which init can rebuild the value; for
		   * example, a BOOLEAN true becomes "1". IsNull is not consulted, so a value marked null
		   * still returns whatever its field holds.
		   */
		  public String toMgVal()
		  {
			  String s;
				switch (Attr)
				{
					case BLOB:
					case BLOB_VECTOR:
					case UNICODE:
					case ALPHA:
						s = StrVal;
						break;
					case DOTNET:
						s = StrVal;
						break;
					case NUMERIC:
					case DATE:
					case TIME:
						s = (MgNumVal != null) ? MgNumVal.toXMLrecord() : null;
						break;
					case BOOLEAN:
						s = (BoolVal) ? "1" : "0";
						break;
					default:
						// Unknown attributes, including NONE, return a marker string here, whereas
						// init throws for them.
						s = "[illegal attribute: " + Attr + "]";
				}
				return s;
			}

			private boolean BoolVal;
			private boolean IncludeBlobPrefix;
			private boolean IsNull;
			private NUM_TYPE MgNumVal ;
			private boolean OriginalNull;
			private String StrVal;
			private Field VectorField ;
			private StorageAttribute_Class.StorageAttribute Attr;

	}

	// Commons
	public void SetNULL(ExpVal res, StorageAttribute type) 
	{
		// Only the field belonging to the new type is cleared. For NONE, DOTNET, BLOB and the
		// other default cases, any old StrVal or number remains alongside the null flag.
		res.IsNull = true;
		res.Attr = type;
		switch (type)
		{
			case ALPHA:
				{
					res.setStrVal(null);
					break;
				}
			case UNICODE:
				{
					res.setStrVal(null);
					break;
				}
			case NUMERIC:
				{
					res.setMgNumVal(null);
					break;
				}
			case DATE:
				{
					res.setMgNumVal(null);
					break;
				}
			case TIME:
				{
					res.setMgNumVal(null);
					break;
				}
			case BOOLEAN:
				{
					// A null boolean reads as false to any caller that ignores IsNull.
					res.setBoolVal(false);
					break;
				}
			case NONE:
				break;
			case DOTNET:
				break;
			default:
				break;
		}
	}

	// creates a magic number holding the given value and sets the result type
	protected void ConstructMagicNum(ExpVal res, int val, StorageAttribute type)
	{
	  	// A fresh NUM_TYPE is allocated, so a number shared with another ExpVal through Copy is
	  	// left unchanged. IsNull is not touched, so the result keeps its prior null state.
	  	res.setMgNumVal(new NUM_TYPE());
	  	res.getMgNumVal().NUM_4_LONG(val);
	  	res.Attr = type;
	}



	// Methods
	protected void eval_op_ctrlhandle(ExpVal res, ExpVal controlName) throws Exception
	{
		int val = 0;
		Task currTask = (Task)_expTask.GetContextTask();
		MgFormBase form = (currTask.getForm());
		if (form != null)
		{
			form.GetCtrl(controlName.toMgVal());
		}
		ConstructMagicNum(res, val, StorageAttribute.NUMERIC);
	}

	/**
	 * The WX, WY, CX and CY opcodes read indices 0 to 3 of Manager.getClickProp and convert them
	 * from pixels with pix2uom; the X opcodes pass true and the Y opcodes pass false.
	 */
	protected void eval_op_lastclick(ExpVal res, int opc) throws Exception
	{
		// The value stays -1 when the context task has no form or opc is not one of the four click
		// opcodes, so the result is then -1 rather than null.
		int x = -1;
		res.setAttr(StorageAttribute.NUMERIC);
		res.setMgNumVal(new NUM_TYPE());
		MgFormBase form = (((Task)_expTask.GetContextTask()).getForm());
		if (form != null)
		{
			switch (opc)
			{
				case ExpressionInterface.EXP_OP_CLICKWX:
					x = form.pix2uom(Manager.getClickProp(0), true);
					break;
				case ExpressionInterface.EXP_OP_CLICKWY:
					x = form.pix2uom(Manager.getClickProp(1), false);
					break;
				case ExpressionInterface.EXP_OP_CLICKCX:
					x = form.pix2uom(Manager.getClickProp(2), true);
					break;
				case ExpressionInterface.EXP_OP_CLICKCY:
					x = form.pix2uom(Manager.getClickProp(3), false);
					break;
				default:
					break;
			}
		}
		res.getMgNumVal().NUM_4_LONG(x);
	}

	/**
	 * Returns a numeric property of the named control in the task at the given generation;
	 * Manager.GetControlFocusedData chooses which property by opc.
	 */
	protected void GetCtrlSize(ExpVal res, ExpVal controlName, ExpVal generation, int opc) throws Exception
		{

			// A null generation number gives a NULL NUMERIC without looking up any task.
			if (generation.getMgNumVal() == null)
			{
				SetNULL(res, StorageAttribute.NUMERIC);
			}
			else
			{
				// Precondition: controlName holds a non-null string.
				String ctrlName = StrUtil.ZstringMake(controlName.getStrVal(),
						controlName.getStrVal().length());

				int gen = generation.getMgNumVal().NUM_2_LONG();
					// gtask is null when gen is neither TRIGGER_TASK nor below the context task
					// depth, and it is passed to Manager.GetControlFocusedData as is.
					com.torrazo.unipaas.management.tasks.Task gtask = getContextTask(gen);

				int val = Manager.GetControlFocusedData(gtask, opc, ctrlName);

				ConstructMagicNum(res, val, StorageAttribute.NUMERIC);
			}
		}

		/**
		 * The result is the status message in effect before the call. The new text is applied only
		 * for a non-null ALPHA or UNICODE argument; otherwise nothing changes.
		 */
		protected void eval_op_statusbar_set_text(ExpVal res, ExpVal strval) throws Exception
		{
			res.setAttr(StorageAttribute.UNICODE);
			// returns the previous default status message
			res.setStrVal(Manager.getDefaultStatusMsg());
			res.setIsNull(false);

			if ((strval.Attr == StorageAttribute.ALPHA || strval.Attr == StorageAttribute.UNICODE) && !strval.IsNull)
			{
				String text = strval.StrVal;
				// The text is both shown now and stored as the default, so the next call returns
				// it as its result.
				Manager.writeToMessagePane((Task)_expTask.GetContextTask(), text, false);
				Manager.setDefaultStatusMsg(text);
			}
		}

		protected void eval_op_formhandle(ExpVal res, ExpVal generation) throws Exception
		{
			int val = 0;

			if (generation.getMgNumVal() == null)
			{
				SetNULL(res, StorageAttribute.NUMERIC);
			}
			else
			{
				int gen = generation.getMgNumVal().NUM_2_LONG();

				com.torrazo.unipaas.management.tasks.Task currTask = (com.torrazo.unipaas.management.tasks.Task)_expTask.GetContextTask();
				// Accepts generations from 0 up to the task depth minus one, plus TRIGGER_TASK;
				// for example, with depth 3, generations 0, 1 and 2 pass and 3 does not.
				if ((gen >= 0 && gen < currTask.GetTaskDepth()) || gen == TRIGGER_TASK)
				{
					com.torrazo.unipaas.management.tasks.Task tsk = getContextTask(gen);
					com.torrazo.unipaas.management.gui.MgFormBase form = tsk.getForm();
					if (form != null && form.isSubForm())
					{
						
						val = 0;
					}
				}

				ConstructMagicNum(res, val, StorageAttribute.NUMERIC);
			}
		}

		/**
		 * Maps the numeric cursor code to a GuiEnums.MgCursors value and returns whether
		 * Commands.setCursor succeeded; a null code gives a NULL BOOLEAN instead.
		 */
		protected void eval_op_setcrsr(ExpVal res, ExpVal cursorCode)
		{
			if (cursorCode.getMgNumVal() == null)
			{
				SetNULL(res, StorageAttribute.BOOLEAN);
			}
			else
			{
				boolean ret;
				int val = cursorCode.getMgNumVal().NUM_2_LONG();

				ret = Commands.setCursor(GuiEnums.MgCursors.forValue(val));

				res.setBoolVal(ret);
				res.setAttr(StorageAttribute.BOOLEAN);
			}
		}

		/**
		 * Returns one dimension of the form of the task at the given generation, chosen by the
		 * single letter X, Y, W or H in dimension, case-insensitively.
		 */
		protected void eval_op_win_box(ExpVal res, ExpVal generation, ExpVal dimension) throws Exception
		{
			if (generation.getMgNumVal() == null || dimension.getStrVal() == null)
			{
				SetNULL(res, StorageAttribute.NUMERIC);
			}
			else
			{
				int gen = generation.getMgNumVal().NUM_2_LONG();

				// The result starts at 0 and stays 0 whenever a later check fails: a generation
				// out of range, a dimension string that is not exactly one character long, or any
				// other letter.
				ConstructMagicNum(res, 0, StorageAttribute.NUMERIC);

				if (generation.getMgNumVal().num_is_zero() || gen != 0)
				{
					int len = dimension.StrVal.length();
					Task currTask = (Task)_expTask.GetContextTask();
					if (((gen >= 0 && gen < currTask.GetTaskDepth()) || gen == TRIGGER_TASK) && len == 1)
					{
						String temp = dimension.StrVal ;
						// For example, "w" becomes 'W', which is passed to Manager.WinPropGet
						// together with the form.
						char s = Character.toUpperCase(temp.charAt(0));
						com.torrazo.unipaas.management.tasks.Task tsk = getContextTask(gen);
						if (tsk != null && tsk.getForm() != null)
						{
							if (s == 'X' || s == 'Y' || s == 'W' || s == 'H')
							{
								len = Manager.WinPropGet(tsk.getForm(), s);

								res.getMgNumVal().NUM_4_LONG(len);

							}
						}
						else
						{
							// Reached when the task or its form is missing; the value is already 0
							// from the start.
							res.getMgNumVal().NUM_SET_ZERO();
						}
					}
				}
			}
		}

		/// <summary> checks whether the requested window state can be applied to the top-most frame form</summary>
		protected boolean SetWindowState(int iWindowState) throws Exception
		{
			// The returned flag only reports whether the requested state fits the current frame;
			// this method changes no window itself.
			boolean eventAdded = false;

			Task currTask = (Task)_expTask.GetContextTask();
			MgFormBase form = currTask.getForm();

			if (form != null)
			{
				//determine requested window state
				int reqWinState = 1;
				// MAXMAGIC maps to 2, MINMAGIC to 3 and any other opcode to 1. Only 3 is tested
				// below, so states 1 and 2 share the frame check.
				if(iWindowState == ExpressionInterface.EXP_OP_MAXMAGIC)
					reqWinState = 2;
				else if (iWindowState == ExpressionInterface.EXP_OP_MINMAGIC)
					reqWinState = 3;

				// The checks use the top-most frame form rather than the task's own form.
				form = currTask.getForm().getTopMostFrameForm();
				if (form != null)
				{
					// Minimizing is allowed only when no modal forms are open; the other states
					// require an MDI or SDI frame.
					if (reqWinState == 3)
					{
						if (form.ModalFormsCount() == 0)
							eventAdded = true;
					}
					else if (form.IsMDIOrSDIFrame())
					{
						eventAdded = true;
					}
				}
			}

			return eventAdded;
		}

		/**
		 * A null or empty name becomes "", so StrVal is never null here; IsNull is left as it was.
		 */
		protected void eval_op_ctrl_name(ExpVal res)
		{
			String ctrlName = Manager.LastClickedCtrlName();
			if (DotNetToJavaStringHelper.isNullOrEmpty(ctrlName))
				ctrlName = "";
			res.StrVal = ctrlName;
			res.Attr = StorageAttribute.ALPHA;
		}

		/**
		 * Gives the name of the control last parked on in the task at the given generation, or an
		 * empty ALPHA when no name is found.
		 */
		protected void eval_op_last_parked(ExpVal res, ExpVal generation) throws Exception
		{
			Task currTask = (Task)_expTask.GetContextTask();
			res.Attr = StorageAttribute.ALPHA;
			res.StrVal = "";
			String str = "";
			// Unlike the other generation-based methods, this one does not turn a null generation
			// into a NULL result; generation must hold a number.
			int gen = generation.getMgNumVal().NUM_2_LONG();
			if (gen != TRIGGER_TASK)
			{
				// Here the generation is passed directly to GetLastParkedCtrlName of the context
				// task, while for TRIGGER_TASK the triggered task itself is asked with generation
				// 0.
				if (gen < currTask.GetTaskDepth())
					str = currTask.GetLastParkedCtrlName(gen);
			}
			else
			{
				com.torrazo.unipaas.management.tasks.Task triggeredTsk = getContextTask(gen);
				if (triggeredTsk != null)
					str = triggeredTsk.GetLastParkedCtrlName(0);
			}
			if (!DotNetToJavaStringHelper.isNullOrEmpty(str))
				res.StrVal = str;
		}

		public static boolean isExpVal(Object obj)
		{
			return obj instanceof ExpVal;
		}

		protected void convertExpVal(ExpVal val, StorageAttribute expectedType)
		{
		}

		// Special Functions
		protected void eval_op_dn_member(ExpVal res, ExpVal assemblyName, ExpVal typeName, ExpVal memberName)
		{
		}

		protected void eval_op_dn_static_member(ExpVal res, ExpVal assemblyName, ExpVal typeName, ExpVal memberName)
		{
		}

		protected void eval_op_dn_ctor(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_method(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_static_method(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_indexer(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_set(ExpVal res, ExpVal sideEffect, ExpVal retValue)
		{
		}

		protected void eval_op_dn_array_ctor(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_prop_get(ExpVal res, ExpVal assemblyName, ExpVal typeName, ExpVal propName)
		{
		}

		protected void eval_op_dn_static_prop_get(ExpVal res, ExpVal assemblyName, ExpVal typeName, ExpVal propName)
		{
		}

		protected void eval_op_dntype(ExpVal res, ExpVal assemblyName, ExpVal typeName)
		{
		}

		protected void eval_op_dn_array_element(ExpVal res, ExpVal[] expParams)
		{
		}

		protected void eval_op_dn_enum(ExpVal res, ExpVal assemblyName, ExpVal enumName)
		{
		}

		protected void eval_op_dn_cast(ExpVal res, ExpVal assemblyName, ExpVal typeName)
		{
		}

		protected void eval_op_dn_exception(ExpVal res)
		{			
		}

		protected void eval_op_dn_exception_occured(ExpVal res)
		{			
		}

		/**
		 * The result becomes a shallow copy of handle and shares its number and field references.
		 */
		protected static void eval_op_dn_ref(ExpVal res, ExpVal handle)
		{
			res.Copy(handle);
		}

		private void writeDotnetExceptionToLog(Exception exception, Object obj, String opcode, String memberName)
		{
		}

		public static void eval_op_DragSetData(ExpVal res, ExpVal expData, ExpVal expFormat, ExpVal expUserFormat)
		{
		}

		public static void eval_op_DropGetData(ExpVal res, ExpVal expFormat, ExpVal expUserFormat)
		{
		}

		public static void eval_op_DropFormat(ExpVal res, ExpVal expFormat, ExpVal expUserFormat)
		{
		}

		public static void eval_op_GetDropMouseX(ExpVal res)
		{
			res.MgNumVal = new NUM_TYPE();
			res.Attr = StorageAttribute.NUMERIC;

		}

		public static void eval_op_GetDropMouseY(ExpVal res)
		{
			res.MgNumVal = new NUM_TYPE();
			res.Attr = StorageAttribute.NUMERIC;
		}

		public static void eval_op_DragSetCursor(ExpVal res, ExpVal cursorName, ExpVal cursorNum)
		{
		}

		/**
		 * Exp_params holds value and picture pairs: each even index is a value and the next
		 * element is its picture string. Each pair whose picture is ALPHA or UNICODE and whose two
		 * sides are both non-null is formatted and added to the clipboard buffer, and a final CR
		 * LF ends the row.
		 */
		protected boolean eval_op_clipAdd(ExpVal[] Exp_params) 
		{
			String val, mgVal,expStr = "\t";
			int i;
			ExpVal mgExpVal = null;
			DisplayConvertor dc = DisplayConvertor.getInstance();

			// The bound of length minus one drops a trailing unpaired element; with 5 parameters,
			// only the pairs 0-1 and 2-3 are read.
			for (i = 0; i < Exp_params.length - 1; i += 2)
			{
				mgExpVal = Exp_params[i];
				if (mgExpVal.IsNull || Exp_params[i + 1].IsNull)
					continue;
				if (Exp_params[i + 1].getAttr() == StorageAttribute.ALPHA
						|| Exp_params[i + 1].getAttr() == StorageAttribute.UNICODE)
				{
					// The tab depends on the position, not on what has been written so far, so if
					// the first pair was skipped the row starts with a tab.
					if (i > 0)
						Manager.clipboardAdd(expStr);

					mgVal = mgExpVal.toMgVal();
					// The picture is built for the value's own attribute, so mg2disp formats a
					// number or date as it would be displayed.
					PIC pic = new PIC(Exp_params[i + 1].getStrVal(), mgExpVal.getAttr(),
							_expTask.getCompIdx());
					val = dc.mg2disp(mgVal, null, pic,false, _expTask.getCompIdx(),false);
					Manager.clipboardAdd(val);

				}

			}
			//need to add CR+LF
			Manager.clipboardAdd("\r\n");
			return true;
		}

		/**
		 * The result is the BOOLEAN returned by Manager.clipboardWrite and is never null.
		 */
		protected void eval_op_clipwrite(ExpVal res)
		{
			res.Attr = StorageAttribute.BOOLEAN;
			res.IsNull = false;
			res.BoolVal = Manager.clipboardWrite();
		}

		/**
		 * An empty or null clipboard marks the result null. IsNull is never reset to false here,
		 * so it keeps its earlier state when text is present.
		 */
		protected void eval_op_clipread(ExpVal res)
		{
			res.Attr = StorageAttribute.UNICODE;

			res.setStrVal(Manager.clipboardRead());
			if ((res.StrVal == null) || (res.StrVal.equals("")) || (res.StrVal.length() == 0))
			{   //empty string should be treated as empty field
				res.IsNull = true;
			}
		}

		/**
		 * The result is the caret position plus one, so it is 1-based: a caret at 0 gives 1. This
		 * applies only when the last focused task shares the expression task's context and its
		 * last parked control is a text or tree edit that is in control; otherwise the fresh
		 * NUM_TYPE is returned as is.
		 */
		protected void eval_op_caretPosGet(ExpVal res)
		{
			res.setAttr(StorageAttribute.NUMERIC);
			res.IsNull = false;
			res.MgNumVal = new NUM_TYPE();
			Task lastFocusedTask = (Task)GetLastFocusedTask();
			//current task and last focused task in same context
			if (_expTask.ContextID() == lastFocusedTask.ContextID())
			{
				MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
				if (currCtrl != null && currCtrl.isTextOrTreeEdit() && currCtrl.getInControl())
					res.MgNumVal.NUM_4_LONG(Manager.caretPosGet(currCtrl) + 1);
			}
		}
		/**
		 * Selects text in the focused edit control using 1-based positions, and returns the number
		 * of characters selected.
		 */
		protected void eval_op_markText(ExpVal startPos, ExpVal len, ExpVal res)
		{
			res.setAttr(StorageAttribute.NUMERIC);
			res.IsNull = false;
			res.MgNumVal = new NUM_TYPE();
			if (!startPos.IsNull && !len.IsNull)
			{
				Task lastFocusedTask = (Task)GetLastFocusedTask();
				//current task and last focused task in same context
				if (_expTask.ContextID() == lastFocusedTask.ContextID())
				{
					int startPosVal, lenVal,ctrlLen;
					MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
					startPosVal = startPos.MgNumVal.NUM_2_LONG();
					lenVal = len.MgNumVal.NUM_2_LONG();
					//following code is done to support selection of words
					if (lenVal < 0)
					{
						// A negative length selects backwards: start 10 with length -3 becomes
						// start 7 with length 3, and after that shift the start must still be at
						// least 1.
						startPosVal += lenVal;
						lenVal = -lenVal;
					}
					if (currCtrl != null && startPosVal > 0 && lenVal != 0 && currCtrl.isTextOrTreeEdit() &&
							currCtrl.getInControl())
					{
						String val = Manager.getCtrlVal(currCtrl);
						ctrlLen = val.length();
						// A start beyond the text selects nothing. An overlong length is clipped:
						// with a text length of 8, start 6 and length 5 give 6+5-1 = 10 > 8, so
						// the length becomes 8-6+1 = 3.
						if (startPosVal <= ctrlLen)
						{
							//if length to select is greater than length remaining in the control
							//then select all remaining characters
							if (startPosVal + lenVal - 1 > ctrlLen)
								lenVal = ctrlLen - startPosVal + 1;
							// Manager.markText takes a 0-based start, hence the minus one.
							Manager.markText(currCtrl, startPosVal - 1, lenVal);
							res.MgNumVal.NUM_4_LONG(lenVal);
						}
					}
				}
			}
		}

		/**
		 * Replaces the selected text only when the focused control is a text or tree edit that is
		 * in control, parkable and modifiable; otherwise the result stays false.
		 */
		protected void eval_op_markedTextSet(ExpVal text, ExpVal res) throws Exception
		{
			res.setAttr(StorageAttribute.BOOLEAN);
			res.IsNull = false;
			res.BoolVal = false;
			if (!text.IsNull && text.getStrVal() != null)
			{
				Task lastFocusedTask = (Task)GetLastFocusedTask();
				//current task and last focused task in same context
				if (_expTask.ContextID() == lastFocusedTask.ContextID())
				{
					MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
					String str = text.StrVal;
					if (currCtrl != null && currCtrl.isTextOrTreeEdit() && currCtrl.getInControl() && currCtrl.IsParkable(false) && currCtrl.isModifiable())
						res.BoolVal = Manager.markedTextSet(currCtrl, str);
				}
			}
		}

		/**
		 * Gives the selected text as ALPHA, or NULL when the context differs, the control does not
		 * qualify, or nothing is selected.
		 */
		protected void eval_op_markedTextGet(ExpVal res)
		{
			res.setAttr(StorageAttribute.ALPHA);
			res.IsNull = true;
			res.StrVal = null;
			Task lastFocusedTask = (Task)GetLastFocusedTask();
			//current task and last focused task in same context
			if (_expTask.ContextID() == lastFocusedTask.ContextID())
			{
				MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
				if (currCtrl != null && currCtrl.isTextOrTreeEdit() && currCtrl.getInControl())
				{

					res.setStrVal(Manager.markedTextGet(currCtrl));
					// An empty selection is stored as null so that it matches the NULL flag.
					if ((res.StrVal != null) && (!res.StrVal.equals("")))
							res.IsNull = false;
					else
						res.StrVal = null;
				}
			}
		}
		/**
		 * Reads the text shown in the last parked control and runs it through picture validation.
		 * It then converts the text to the internal form and types the result by the control's
		 * data type.
		 */
		protected void eval_op_editget(ExpVal res) throws Exception
		{
			MgControlBase currCtrl = null;
			String currValOfcontrol;
			Task lastFocusedTask = (Task) GetLastFocusedTask();

			if (lastFocusedTask != null)
				currCtrl = lastFocusedTask
						.getLastParkedCtrl();
			// A missing focused control gives a non-null empty ALPHA rather than NULL.
			if (currCtrl == null || !currCtrl.getInControl()) {
				// need to return empty string in this case
				res.Attr = StorageAttribute.ALPHA;
				res.StrVal = "";
				res.IsNull = false;
			} else {
				currValOfcontrol = Manager.getCtrlVal(currCtrl);
				// Rich edit controls use their RTF value as the previous value for validation, and
				// all other controls use getValue.
				currValOfcontrol = GetValidatedValue(currCtrl, currCtrl
						.isRichEditControl() ? currCtrl.getRtfVal() : currCtrl
						.getValue(), currValOfcontrol);
				// need to convert date to internal value before returning EXP
					currValOfcontrol = currCtrl.getMgValue(currValOfcontrol);

				SetVal(res, currCtrl.getDataType(), currValOfcontrol, null);
				// IsNull comes from the control's own null state, not from the text just read,
				// because SetVal does not set it.
				res.IsNull = currCtrl.getisNull();
			}

		}

		/**
		 * Writes val into the field of the focused control and marks the control as modified by
		 * the user. The result is false when no control is in control or val has type NONE.
		 */
		protected void eval_op_editset(ExpVal val, ExpVal res) throws Exception
		{
			res.Attr = StorageAttribute.BOOLEAN;
			MgControlBase currCtrl = null;
			String mgVal;
			Task lastFocusedTask = (Task) GetLastFocusedTask();

			if (lastFocusedTask != null)
				currCtrl = lastFocusedTask
						.getLastParkedCtrl();
			if (currCtrl == null || !currCtrl.getInControl()) {
				res.BoolVal = false;
			} else if (val.Attr == StorageAttribute.NONE) {
				Events
				.writeExceptionToLog("ExpressionEvaluator.eval_op_editset() there is no such type of variable");
				res.BoolVal = false;
			} else {
				mgVal = val.toMgVal();
				// The display is updated as null when the stored form is null or the control
				// treats it as its null value.
				currCtrl.getField().updateDisplay(mgVal, mgVal == null || currCtrl.isNullValue(mgVal), true);
				currCtrl.setModifiedByUser(true);
				res.BoolVal = true;
			}
		}


		protected void eval_op_formStateClear(ExpVal formName, ExpVal section)
		{
		}

		/**
		 * eval_op_gotoCtrl returns the boolean from this method as its expression result.
		 */
		protected abstract boolean HandleControlGoto(ITask task, MgControlBase ctrl, int rcNum) throws Exception;

		/**
		 * The caret, mark and edit operations compare this task's ContextID with the expression
		 * task's before touching its last parked control.
		 */
		protected abstract ITask GetLastFocusedTask();

		/**
		 * Looks up the control by its right-trimmed name on the form of the task at the given
		 * generation, then hands it and the row number to HandleControlGoto. The result is false
		 * when the task or its form is missing.
		 */
		protected void eval_op_gotoCtrl(ExpVal controlName, ExpVal rowNum, ExpVal generation, ExpVal res) throws Exception
		{
			res.setAttr(StorageAttribute.BOOLEAN);
			res.BoolVal = false;

			com.torrazo.unipaas.management.tasks.Task task = getContextTask(generation.getMgNumVal().NUM_2_LONG());
			if (task != null && task.getForm() != null)
			{
				int iRowNum = rowNum.getMgNumVal().NUM_2_LONG();

				String sCtrlName = StrUtil.rtrim(controlName.getStrVal());
				MgControlBase ctrl = task.getForm().GetCtrl(sCtrlName);
				res.BoolVal = HandleControlGoto(task, ctrl, iRowNum);
			}

		}

		/**
		 * Directory selection dialog; returns an empty string
		 *
		 * @param descriptionVal
		 * @param initDirVal
		 * @param showNewVal
		 * @param resVal
		 * @throws Exception
		 */
		protected void eval_op_client_dir_dlg(ExpVal descriptionVal, ExpVal initDirVal, ExpVal showNewVal, ExpVal resVal) throws Exception
		{
			String Result = "";


		  /* NOT SUPPORTED YET*/

			resVal.Attr = StorageAttribute.ALPHA;
			resVal.setStrVal(Result);
		}

		/**
		 * returns the task in the given depth
		 *
		 * @param currTask runtime task context
		 * @param generation
		 *
		 * @return
		 * @throws Exception
		 */
		public static com.torrazo.unipaas.management.tasks.Task getContextTask(com.torrazo.unipaas.management.tasks.Task currTask, int generation) throws Exception
		{
			// TRIGGER_TASK gives the context task, a generation below the context task's depth
			// gives GetTaskAncestor(generation), and any other value gives null; for example, with
			// depth 3, generation 5 returns null.
			com.torrazo.unipaas.management.tasks.Task task = null;
			com.torrazo.unipaas.management.tasks.Task contextTask = (com.torrazo.unipaas.management.tasks.Task)currTask.GetContextTask();

			if (generation == TRIGGER_TASK )
				task = contextTask;
			else if (generation < contextTask.GetTaskDepth())
				task = (com.torrazo.unipaas.management.tasks.Task)contextTask.GetTaskAncestor(generation);

			return task;
		}

		/**
		 * returns the task in the given depth
		 *
		 * @param generation
		 *
		 * @return
		 * @throws Exception
		 */
		protected com.torrazo.unipaas.management.tasks.Task getContextTask(int generation) throws Exception
		{
			return getContextTask(_expTask, generation);
		}


		protected abstract ArrayList<MgFormBase> GetForms(long taskTag);

		/**
		 * copy the given value into the result expValue, according to its type
		 *
		 * @param res
		 * @param type
		 * @param val
		 * @param pic
		 */

		public void SetVal(ExpVal res, StorageAttribute type, String val, PIC pic)
		{
			// For numeric types, the string is parsed directly, or through the picture with the
			// task's component index when a picture is given. IsNull is never cleared for valid
			// types, so callers set it themselves, as eval_op_editget does.
			switch (type)
			{
				case NUMERIC:
				case DATE:
				case TIME:
					res.Attr = type;
					if (val == null)
					{
						res.setMgNumVal(null);
					}
					else
					{
						if (pic == null)
						{
							res.setMgNumVal(new NUM_TYPE(val));
						}
						else
						{
							res.setMgNumVal(new NUM_TYPE(val,pic, _expTask.getCompIdx()));
						}
					}
					break;				
				case UNICODE:
				case ALPHA:
				case BLOB:
				case BLOB_VECTOR:
					res.Attr = type;
					res.setStrVal(val);
					if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR)
					{
						res.IncludeBlobPrefix = true;
					}
					break;
				case BOOLEAN:
					res.Attr = type;
					// The string is converted by DisplayConvertor.toBoolean, not by the "1" rule
					// that init uses.
					res.setBoolVal(DisplayConvertor.toBoolean(val));
					break;
				case NONE:
				default:
					// NONE and unknown types produce a null result and a log entry instead of an
					// exception.
					this.SetNULL(res, type);
					Events
							.writeExceptionToLog("ExpressionEvaluator.SetVal() there is no such type : " + type );
					break;
			}
		}


		/**
		 * For an Exp value indicating a string, returns an empty string when the value holds a null string
		 *
		 * @param val
		 * @return
		 */
		protected static String exp_build_string(ExpVal val)
		{
			// A null or empty string gives "" without calling StrUtil.ZstringMake; otherwise the
			// full length is passed.
			String name = "";
			if (val.getStrVal() != null)
			{
				long len = val.getStrVal().length();

				if (len > 0)
					name = StrUtil.ZstringMake(val.getStrVal(), (int)len);
			}
			return name;
		}

		protected String exp_build_ioname(ExpVal val) throws Exception
		{
			//MaxPath is the maximum length of a full path and file name.
			final int MaxPath = 260;

			String name = "";
			if (val.getStrVal() != null)
			{
				// The length passed to StrUtil.ZstringMake is capped at MaxPath, so a
				// 300-character name is passed with a length of 260 before the subclass translates
				// it.
				long len = Math.min(val.getStrVal().length(), MaxPath);
				if (len > 0)
				{
					String tempName = StrUtil.ZstringMake(val.getStrVal(), (int)len);
					name = Translate(tempName);
				}
			}

			return name;
		}

			protected abstract ExpVal GetItemVal(int itemNum) throws Exception;
		protected abstract void SetItemVal(int itemNum, Object item) throws Exception;

		/**
		 * Applied by exp_build_ioname to every non-empty file name it builds.
		 */
		protected abstract String Translate(String str) throws Exception;


		/**
			* Used to convert an editbox value to a value according to picture Assumes if
			* oldVal is NULL then the original MgValue of the control is NULL also
			*
			* @param currCtrl
			* @param oldVal

			*/

		public String GetValidatedValue(MgControlBase currCtrl, String oldVal, String val) throws Exception
		{

			String ctrlValue;

			// Validation checks the newly typed val against oldVal. On failure, the field's
			// default replaces the input, using the cell default for BLOB_VECTOR fields, so the
			// caller never receives a rejected value.
			ValidationDetails vd = currCtrl.buildCopyPicture(oldVal, val);
			vd.evaluate();

			if(vd.ValidationFailed())
			{
				Field currFld = currCtrl.getField();
				if(currFld.getType() == StorageAttribute.BLOB_VECTOR)
				{
					ctrlValue = currFld.getCellDefualtValue();
				}
				else
				{
					ctrlValue = currFld.getDefaultValue();
				}
			}
			else
			{
				ctrlValue = vd.getDispValue();
			}

			return ctrlValue;
		}
}

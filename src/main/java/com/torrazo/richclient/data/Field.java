package com.torrazo.richclient.data;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.exp.YesNoExp;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.richclient.rt.Recompute;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import junit.framework.Assert;

public class Field extends com.torrazo.unipaas.management.data.Field
{
	public static final boolean	CLEAR_FLAGS				= true;
	public static final boolean	LEAVE_FLAGS				= false;

	private static NUM_TYPE		NUM0;                                             // NUM'0'
	private static NUM_TYPE		NUM1;                                             // NUM'1'
	private boolean				_isParam;						// is parameter
	private boolean				_virAsReal;
	private boolean				_hasChangeEvent;
	private boolean				_hasZoomHandler;
	private boolean				_invalidValue			= true;
	private boolean				_causeTableInvalidation;
	private boolean				_linkCreate;
	private String				_picture;
	private YesNoExp			_linkExp;
	private String				_tableName;
	private int					_dataviewHeaderId		= -1;
	private boolean				_isLinkFld;
	private Expression			_initExp;
	private boolean				_inEvalProcess;
	private boolean				_prevIsNull;
	private String				_prevValue;
	private MgForm				_form;
	private boolean				isEventHandlerField;
	public int					CacheTableFldIdx;
	private int					_indexInTable			= -1;
	Boundary					range;
	private int					indexInTable;
	private boolean				_isVirtual;
	private int					_argFldKey;
	
	public Boundary				Locate;

	public int GetCacheTableFldIdx()
	{
		return this.CacheTableFldIdx;
	}

	public void SetCacheTableFldIdx(int NewCacheTableFldIdx)
	{
		this.CacheTableFldIdx = NewCacheTableFldIdx;
	}

	protected Field(DataView dataview, int id)
	{
		super(id);
		if (Field.NUM0 == null) {
			Field.NUM0 = new NUM_TYPE();
			Field.NUM1 = new NUM_TYPE();
			Field.NUM0.NUM_4_LONG(0);
			Field.NUM1.NUM_4_LONG(1);
		}

		_dataview = dataview;
		_linkExp = new YesNoExp (false);
		_default_date  = (DisplayConvertor.getInstance ().disp2mg("693961", null, new PIC("6", StorageAttribute.NUMERIC, getTask().getCompIdx()),
		        		getTask().getCompIdx (), BlobType.CONTENT_TYPE_UNKNOWN));
	}

	public Boundary GetLocalt()
	{
		return this.Locate;
	}

	public void SetLocate(Boundary NewLocate)
	{
		this.Locate = NewLocate;
	}

	
	
	public Boundary getRange()
	{
		return range;
	}

	public boolean VirAsReal()
	{
		return _virAsReal;
	}
	
	public boolean getIsEventHandlerField() {
		return isEventHandlerField;
	}

	public void setEventHandlerField(boolean newIsEventHandlerField) {
		isEventHandlerField = newIsEventHandlerField;
	}
	public boolean IsVirtual()
	{
		return this._isVirtual;
	}

	public int getIndexInTable()
	{
		return _indexInTable; 
	}
	
	/**
	 * @param tokensVector
	 * @throws Exception
	 */
	@Override
	public void initElements(ArrayList<String> tokensVector) throws Exception
	{
		super.initElements(tokensVector);

		get_type();
	}

	
	/**
	 * @param tag
	 * @param value
	 * @param dotNetType
	 * @param assemblyId
	 * @return
	 * @throws Exception
	 */
	@Override
	protected boolean setAttribute(String tag, String value, String dotNetType, Integer assemblyId) throws Exception
	{
		boolean trueValue = true;
		boolean isTagProcessed = super.setAttribute(tag, value, dotNetType, assemblyId);
		if (!isTagProcessed)
		{
			String[] data = StrUtil.tokenize(value, ",");  
			isTagProcessed = trueValue;
			
			if (tag.equals("virtual"))
			{
				_isVirtual = XmlParser.getInt(value) != 0;
			}
			
			else if (tag.equals("param"))
			{
				_isParam = XmlParser.getInt(value) == 0 ? false : trueValue;	
				if (!_isVirtual && _isParam)
					throw new Exception("in Field.initElements(): non virtual field is defined as a parameter");
			}
			else if (tag.equals("vir_as_real"))
			{
				_virAsReal = XmlParser.getBoolean(value);
			}
			else if (tag.equals("link_create"))
			{
				_linkCreate = XmlParser.getBoolean(value);
			}
			else if (tag.equals("link_exp"))
			{
				_linkExp.setVal ((Task) getTask(), value);
			}
			else if (tag.equals("table_name"))
			{
				// the table name may be escaped, therefore we unescape it back.
				_tableName = XmlParser.unescape(value);
			}
			else if (tag.equals("index_in_table"))
			{
				_indexInTable = XmlParser.getInt(value);
			}
			else if (tag.equals("init"))
			{
				int expNum = XmlParser.getInt(value);
				_initExp = ((Task) getTask()).getExpById(expNum);
			}
			else if (tag.equals("name"))
				; // the name attribute needs no handling here
			
			else if (tag.equals("picture"))
			{
				_picture = XmlParser.unescape(value);
			}
			else if(tag.equals("cachedFldId"))
			{
				this.CacheTableFldIdx = Integer.parseInt(data[1]);
			}
			else if (tag.equals("locate")) 
			{
				Locate = new Boundary((Task) getTask(), Integer.parseInt(data[1]),
						Integer.parseInt(data[0]), getType(), getSize(), GetCacheTableFldIdx());
			}
			else if (tag.equals("range"))
			{
				range = new Boundary((Task) getTask(), Integer.parseInt(data[1]),
						Integer.parseInt(data[0]), getType(), getSize(), GetCacheTableFldIdx());
			}
			else if (tag.equals("link"))
			{
				_dataviewHeaderId = Integer.parseInt(value);
			}
			else if (tag.equals("isLinkFld"))
			{
				_isLinkFld = XmlParser.getBoolean(value);
			}
			else
			{
				isTagProcessed = false;
				Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", tag));
			}
			
		}
		return isTagProcessed;
	}

	private Recompute	_recompute;

	/**
	 * Set object to handle recompute on field.
	 * @param recompRef object to handle recompute
	 */
	public void setRecompute(Recompute recompRef)
	{
		_recompute = recompRef;
	}

	public void removeSubformFromRecompute(Task subformTask)
	{
		if (this._recompute != null)
		{
			this._recompute.removeSubform(subformTask);
		}
	}
	
	/**
	 * Add subform to recompute list 
	 * @param subformTaskRef
	 */
	public void addSubformRecompute(Task subformTaskRef)
	{
		if (this._recompute == null)
		{
			this._recompute = new Recompute();
			this._recompute.setTask((Task) getTask());
			this._recompute.setOwnerFld(this);
			this._recompute.setRcmpMode(Recompute.RcmpBy.CLIENT);
		}

		this._recompute.addSubform(subformTaskRef);
	}

	/**
	 * When setting a control to a field member, we perform some actions depending on the control. For a virtual field
	 * without init expression attached to a repeatable control we set the cause for table invalidation flag.
	 * 
	 * @param ctrlRef
	 *            the controler to set to the field
	 */
	@Override
	public void setControl(MgControlBase ctrlRef)
	{
		super.setControl(ctrlRef);
		Field fld = this;
		if (fld.IsVirtual())
		{
			if (ctrlRef.getIsRepeatable() && this._initExp == null)
			{
				this._causeTableInvalidation = true;
			}
		}
	}

	/**
	 * Compute value according to the field's init expression.
	 * 
	 * @param recompute
	 *            recompute.
	 * @throws Exception
	 */
	public void compute(boolean recompute) throws Exception
	{
		String result = getValue(false);
		boolean isNullFld = this._isNull;

		Record rec = (Record) this._dataview.getCurrRec();
		Task task = (Task) getTask();

		boolean zeroReal = //
		this._linkCreate && rec.getInCompute() && !recompute && //
				task.getMode() == 'C'; // link-create field in create mode
		if (this._form == null)
			this._form = (MgForm) task.getForm();
		if (( this._form != null && this._form.getInRestore()) || ClientManager.getInstance().EventsManager().getStopExecutionFlag())
			zeroReal = false;

		RunTimeEvent rtEvt = ClientManager.getInstance().EventsManager().getLastRtEvent();
		boolean computeOnCancelEvent = false;
		
		if (rtEvt != null)
		{
			if (rtEvt.getInternalCode() == InternalInterface.MG_ACT_CANCEL)
				computeOnCancelEvent = true;
			else
				computeOnCancelEvent = false;
		}

		// the field is computed only if it is not a "virtual as real" field, the form is not being restored and:
		// 1. it is a virtual field, or
		// 2. the task is in create mode and the last event was cancel, or
		// 3. computing was forced (recompute) or it is a link-create field, or
		// 4. this is a new record which was not computed yet.
		if (!this._virAsReal
				&& (this._form == null || !this._form.getInRestore()) // not in restore form phase
				&& (this._isVirtual
						|| (task.getMode() == 'C' && computeOnCancelEvent)
						|| recompute || zeroReal || (rec.isNewRec() && !rec.isComputed())))
		{
			if ((!task.DataView().isEmptyDataview()) || (task.DataView().isEmptyDataview() && !getPartOfDataview()))
			{
				if (this._isVirtual || (task.getMode() == 'C') || ((DataView) this._dataview).computeByClient() || !rec.getInCompute()
						|| zeroReal || rec.lateCompute())
				{
					if (this._initExp != null)
					{
						RefObject<String> refResult = new RefObject<String>(result);
						RefObject<Boolean> refIsNullFld = new RefObject<Boolean>(isNullFld);
						evaluateInitExpression(refResult, refIsNullFld);
						result = refResult.argvalue;
						isNullFld = refIsNullFld.argvalue;
					}
					else if (zeroReal)
					{
						// real field without init expression: compute to its default value
						result = getDefaultValue();
					}
				}
			}
		}
		if (this._invalidValue)
		{
			this._prevValue = result;
			this._prevIsNull = isNullFld;
		}

		setValue(result, isNullFld, recompute, false, //
					recompute && !this._isVirtual, // only if it is real we will use update flag.
					false, false);
	}

	/**
	 * Evaluate field's init expression.
	 * @param refResult the language-dependent string representation of value
	 * @param refIsNullFld is the value got from the expression null or not
	 * @throws Exception
	 */
	public void evaluateInitExpression(RefObject<String> refResult, RefObject<Boolean> refIsNullFld) throws Exception 
	{
		boolean trueValue = true;
		
		Assert.assertTrue(this._initExp != null);
		try
		{
			this._inEvalProcess = true;
			refResult.argvalue = this._initExp.evaluate(get_type(), this._size);
		}
		finally
		{
			this._inEvalProcess = false;
		}
		
		refIsNullFld.argvalue = (refResult.argvalue != null) ? false : trueValue;

		// init is null and null is allowed for the field
		if (refIsNullFld.argvalue == true && NullAllowed())
		{
			refResult.argvalue = getValue(false); // get db/nulldisplay value.
		}
	}
	
	/**
	 * @return value of field
	 * @param checkNullArithmetic flag that indicates whether to treat NULLs as magic defaults or NULLs (applies to numeric field only)
	 * @throws Exception
	 */
	@Override
	public String getValue(boolean checkNullArithmetic) throws Exception
	{
		String val;
		if (((Task) getTask()).getEvalOldValues())
		{
			val = getOriginalValue();
		}
		else
		{
			// check if this value is valid.
			if (this._invalidValue)
			{
				takeValFromRec();
			}

			// if field is null then the value for null is used
			if (this._isNull)
			{
				this._val = getValueForNull(checkNullArithmetic);
			}
			val = this._val;
		}
		return val;
	}

	/**
	 * Compare a value with the previous value of the field and determine if it changed
	 * 
	 * @param value - current value of field
	 * @param isNull - nullness of current value
	 * @return true if there is a previous value and it differs from the given value
	 */
	private boolean isChanged(String value, boolean isNull)
	{
		boolean trueValue = true;
		boolean isChanged;
		// compare prevValue to the current value
		isChanged = this._prevValue != null && (!this._prevValue.equals(value) || this._prevIsNull != isNull);

		return isChanged ? trueValue : false;
	}

	/**
	 * Get the value of the field from the record. update the db value and convert it to user presentation if needed.
	 * @throws Exception
	 */
	public void takeValFromRec() throws Exception
	{
		Record rec = (Record) this._dataview.getCurrRec();
		if (rec != null)
		{
			if (get_type() != StorageAttribute.DOTNET)
			{
				this._val = rec.getFieldValue(this._id);
				this._isNull = rec.isNull(this._id);
			}
			else
			{
				String valFrmServer = rec.getFieldValue(this._id);
				boolean srcIsDnObj = false;
				int keyInRec = 0;
				if(BlobType.isValidDotNetBlob(valFrmServer)){
					keyInRec = BlobType.getKey(valFrmServer);
					if (keyInRec != 0 && keyInRec != BlobType.getKey(this._val))
					{
						srcIsDnObj = true;
						UpdateDNObjectFrom(keyInRec, true);
						this._argFldKey = keyInRec;
					}
				}
				if (!srcIsDnObj)
				{
					String magicVal = BlobType.getString(valFrmServer);
					if (!DotNetToJavaStringHelper.isNullOrEmpty(magicVal))
					{
						Object objVal = null;
						// set the value from the server
						UpdateDNObjectFrom(objVal, true);
					}
				}
			}
		}

		if (this._invalidValue)
		{
			if (rec != null && this._causeTableInvalidation)
			{
				if (isChanged(this._val, this._isNull) && this._form != null)
				{
					rec.setCauseInvalidation(true);
				}
			}
			this._prevValue = this._val;
			this._prevIsNull = this._isNull;

			this._invalidValue = false;
		}
		_vec = null; // init vec obj
	}

	public boolean hasDotNetObject(Object o)
	{
		return false;
	}

	private boolean UpdateDNObjectFrom(int keyFrom, boolean isArgUpdate)
	{
		return false;
	}

	private boolean UpdateDNObjectFrom(Object newObj, boolean isArgUpdate)
	{
		return false;
	}


	private void addDNEventHandlers(Object obj)
	{
		
	}

	boolean refersDNControl()
	{
		return false;
	}
	
	public void removeDNEventHandlers()
	{
		
	}
	
	/**
	 * Returns the original value for a field out of its corresponding record. Invoked when "Evaluate expression old values" property is true.
	 * 
	 * @return original value
	 */
	public String getOriginalValue()
	{
		Record originalRec = ((DataView) this._dataview).getOriginalRec();

		return originalRec.isNull(this._id) ? getMagicDefaultValue() : originalRec.getFieldValue(this._id);
	}

	/**
	 * Whether the original value of a field is null. Invoked when "Evaluate expression old values" property is true.
	 * 
	 * @return true if original value is null, false otherwise.
	 */
	public boolean isOriginalValueNull()
	{
		Record rec = ((DataView) this._dataview).getOriginalRec();
		return rec.isNull(this._id);		
	}
	
	/**
	 * @return value of field out of the record in the dataview at the given index. 
	 */
	public String getValueByRecIdx(int idx)
	{
		Record rec = (Record)this._dataview.getRecByIdx(idx);
		String val = rec.getFieldValue(this._id);
		boolean isNullFld = rec.isNull(this._id);
		if (isNullFld){
			val = getValueForNull(false);
		}
		return val;
	}

	/**
	 * @return if the field value is null out of the record in the dataview at the given index. 
	 */
	public boolean isNullByRecIdx(int idx)
	{
		Record rec = (Record)this._dataview.getRecByIdx(idx);
		boolean isNullFld = rec.isNull(this._id);
		return isNullFld;
	}

	/**
	 * @param val
	 * @param isNull
	 * @param type
	 * @param recIdx
	 * @return
	 */
	public boolean isEqual(String val, boolean isNull, StorageAttribute type, int recIdx)
	{
		Record rec = (Record)this._dataview.getRecByIdx(recIdx);
		boolean equal = false;

		// there may be no record at the given index
		if (rec != null)
		{
			String val2 = rec.getFieldValue(this._id);
			boolean isNull2 = rec.isNull(this._id);
			equal = ExpressionEvaluator.mgValsEqual(val2, isNull2, get_type(), val, isNull, type);
		}

		return equal;
	}


	/**
	 * @param clobberedOnly
	 *            get only clbbered fields values (true) or not (false)
	 * returns value of field (if clobberedOnly only the clobbered fields)
	 * (if not clobberedOnly only the not clobbered fields)
	 */
	protected String getNewRecValue(boolean clobberedOnly)
	{
		String val = null;
		if (this._isVirtual && (this._initExp == null))                   // for virtual field, take the already existing or evaluated value
		{
			val = this._val;
		}
		else if (!clobberedOnly)
		// for real fields with no get default or clobbered, then get the
		// default value
		{
			val = getDefaultValue();
		}
		return val;
	}

	public void setValueAndStartRecompute(String val, boolean isNullFld, boolean recompute, //
			boolean setRecordUpdated, boolean isArgUpdate) throws Exception
	{
		setValueAndStartRecompute(val, isNullFld, recompute, setRecordUpdated, isArgUpdate, false);
	}

	public void setValueAndStartRecompute(String val, boolean isNullFld, boolean recompute, boolean setRecordUpdated,
			boolean isArgUpdate, boolean enforceVariableChange) throws Exception
	{
		Task task = (Task) getTask();
		if (task != null)
		{
			// this is used to avoid recursion that occurs when the setValue event-handling causes the setValue to be called again
			task.setVewFirst(task.getVewFirst() + 1);
		}

		try
		{
			// recompute
			boolean valueWasUpdated = setValue(val, isNullFld, recompute, setRecordUpdated, !this._isVirtual, isArgUpdate,
					enforceVariableChange);

			// only the outermost call refreshes the form: expressions are refreshed if the value was
			// updated during recompute, and the tabbing order is recomputed for interactive tasks.
			// Event handler fields do not refresh the form.
			if (task != null && task.getVewFirst() == 1 && this._form != null && !this.isEventHandlerField)
			{
				if (recompute && valueWasUpdated)
					this._form.refreshOnExpressions();

				if (task.isInteractive())
					this._form.RecomputeTabbingOrder(true);
			}
		}
		finally
		{
			if (task != null)
			{
				task.setVewFirst(task.getVewFirst() - 1);
			}
		}
	}
	
	
	/**
	 * Change the record field value.
	 * 
	 * @param val new value
	 * @param isNullFld is the new value null
	 * @param recompute recompute
	 * @param setRecordModified set the record as modified
	 * @param setCrsrModified set the cursor modified flag of the field
	 * @param isArgUpdate is the value set as an argument update
	 * @param enforceValiableChange check for a variable change even if not recomputing
	 * @return true if value of field was changed (by user like \<alt-v> or system)
	 */
	private boolean setValue(String val, boolean isNullFld, //
			boolean recompute, //
			boolean setRecordModified, //
			boolean setCrsrModified, //
			boolean isArgUpdate, boolean enforceValiableChange) throws Exception
	{
		boolean modified = false;
		boolean equal = false;
		ArgumentsList args = null;
		MgControl mainCtrl = getCtrl();

		boolean forceUpdate = false;

		final boolean checkForVariableChange = (recompute || enforceValiableChange);			

		Task task = (Task) getTask();
		if (this._form == null)
			this._form = (MgForm) task.getForm();

		// don't allow storing null value in a field that doesn't allow null
		if (isNullFld && !NullAllowed() && (get_type() != StorageAttribute.BLOB_VECTOR))
		{
			val = this.getDefaultValue();
			isNullFld = false;
		}

		if ((get_type() == StorageAttribute.NUMERIC) && (val != null) && !NUM_TYPE.numHexStrIsLong(val))
		{
			NUM_TYPE numVal = new NUM_TYPE(val);
			PIC tmpPic = new PIC(this._picture, get_type(), getTask().getCompIdx());
			int decs = tmpPic.getDec();
			numVal.round(decs);
			val = numVal.toXMLrecord();
		}

		// Get current record, and make sure there is one
		Record rec = (Record) this._dataview.getCurrRec();
		if (rec == null)
			throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.RT_STR_NO_RECS_IN_RNG));

		if (!IsVirtual() && //
				(((task.getMode() == 'E') && //
				!ClientManager.getInstance().getEnvironment().allowUpdateInQueryMode(task.getCompIdx())) ||//
				(rec.getInForceUpdate() && rec.getInCompute())))
		{
			modified = !equal;
		}
		else
		{
			// in case of change event, we prepare the argument list which will be given to it.
			if (checkForVariableChange && getHasChangeEvent())
			{
				GuiExpressionEvaluator.ExpVal[] argsList = new GuiExpressionEvaluator.ExpVal[2];
				argsList[0] = new GuiExpressionEvaluator.ExpVal( StorageAttribute.NUMERIC, false  /* not null */,
					mainCtrl != null && mainCtrl.isInteractiveUpdate() ? NUM0.toXMLrecord() : NUM1.toXMLrecord()); // IsInteractiveUpdate (if from GUI -> 0, otherwise - 1)
				argsList[1] = new GuiExpressionEvaluator.ExpVal( getType(), isNull(), getValue(false)); // previous value
				
				args = new ArgumentsList(argsList);				
			}

			// Indicate we are no longer doing interactive update to the field
			if (mainCtrl != null)
				mainCtrl.setInteractiveUpdate(false);

			// value that gets set in this record
			if (get_type() == StorageAttribute.ALPHA && UtilStrByteMode.isLocaleDefLangDBCS())
			{
				// fill in the values after the string with Space.
				if (val != null && UtilStrByteMode.lenB(val) != this._size)
					this._val = UtilStrByteMode.copyFillB(val, this._size);
				else
					this._val = val;
			}
			else
			{
				// Check for a string that is longer than field size
				int remainder = val != null ? this._size - val.length() : 0;
				if (val != null && get_type() != StorageAttribute.BLOB && get_type() != StorageAttribute.BLOB_VECTOR && remainder < 0
						&& get_type() != StorageAttribute.DOTNET)
				{
					// String too long. Truncate on this side
					this._val = val.substring(0, 0 + this._size);
				}
				else if ((get_type() == StorageAttribute.ALPHA || get_type() == StorageAttribute.UNICODE) && remainder > 0)
				{
					// fill in the values after the string with Space.
					this._val = val + new String(this._spaces, 0, 0 + remainder);
				}
				else if (get_type() == StorageAttribute.BLOB)
				{
					if (this._val == null)
						this._val = getMagicDefaultValue();
					this._val = BlobType.copyBlob(this._val, val);
				}
				else
				{
					this._val = val;
				}
			}

			// compare the new value with the value in the record (not for dotnet objects)
			if (get_type() != StorageAttribute.DOTNET)
			{
				String recFldVal = rec.getFieldValue(this._id);
				boolean oldNullVal = this._isNull;
				if (!recompute && !isArgUpdate && (this._initExp == null))
					oldNullVal = rec.isNull(this._id);

				try
				{
					equal = ExpressionEvaluator.mgValsEqual(this._val, isNullFld, //
						get_type(), recFldVal, oldNullVal, get_type());
				}
				catch (Exception e)
				{
					this._val = getMagicDefaultValue();
					equal = false;
				}
			}

			if (this._clearVecObj)
				_vec = null; // reset local vector

			if (this._invalidValue) // change invalid state
			{
				this._invalidValue = false;

				try
				{
					rec.clearFlag(this._id, Record.FLAG_UPDATED);
					rec.clearFlag(this._id, Record.FLAG_MODIFIED);
				}
				catch (Exception e)
				{
				}
			}

			final boolean zeroReal = this._linkCreate && rec.getInCompute() && !recompute &&
					(this._form == null || !this._form.getInRestore()) &&
					!ClientManager.getInstance().EventsManager().getStopExecutionFlag();

			try
			{
				// a changed value of a virtual (or link-create) field in an existing record forces an update
				if (this._isVirtual || zeroReal)
				{
					boolean newRec = rec.isNewRec();
                    if (!newRec && !equal)
					{
						forceUpdate = true;
					}
				}

				if (checkForVariableChange || forceUpdate || rec.isNewRec())
				{
					// Update control's null flag
					updateNull(isNullFld, rec);
					if (setCrsrModified == true)
					{
						rec.setFlag(this._id, Record.FLAG_CRSR_MODIFIED);
					}

					rec.setFieldValue(this._id, this._val, setRecordModified);
					
					ArrayList evts = ClientManager.getInstance().getPendingVarChangeEvents();
					final int pendingEvents = evts.size();
					if (checkForVariableChange && getHasChangeEvent() && (evts.contains(this) == false) &&
							(equal == false))
					{
						// this is not really executed here (we do not call runtime handler)
						RunTimeEvent rtEvt = new RunTimeEvent(this);
						rtEvt.setInternal(InternalInterface.MG_ACT_VARIABLE); // variable change event
						rtEvt.setArgList(args);
						
						evts.add(this); // add to the queue of all pending events
						evts.add(rtEvt);
					}

					// add additional evaluation required after a change of value
					if (this._recompute != null && (recompute || forceUpdate) && //
							!((DataView) this._dataview).getInLocalDataviewCommand()) // not in local command
					{
						try
						{
							if (forceUpdate)
								rec.setInForceUpdate(true);
							this._recompute.execute(rec); // output: setModified
						}
						finally
						{
							if (forceUpdate)
								rec.setInForceUpdate(false);
						}
					}

					if (this._causeTableInvalidation)
						if (isChanged(this._val, isNullFld))
							rec.setCauseInvalidation(true);

					// update the display of dotnet and choice controls
					if ((recompute || forceUpdate) && //
							!((DataView) this._dataview).getInLocalDataviewCommand() && // not in local command
							mainCtrl != null) // control exists
					{
						if (mainCtrl.isDotNetControl())
							updateDisplay(); 
						else if (mainCtrl.isChoiceControl()){
							updateDisplay();
						}
					} 

					if ((pendingEvents == 0) && checkForVariableChange && getHasChangeEvent())
					{
						// on exit from this block we will execute all events that might have accumulated
						while (true) 
						{
							if (evts.size() <= 0)
								break;
														
							RunTimeEvent evt = (RunTimeEvent) evts.get(1);

							evts.remove(0);
							evts.remove(0);
							
							if (ClientManager.getInstance().getLastFocusedTask() == null)
							{
								evt.setTask((Task) getTask());
							}
							else
							{
								Task taskRef = ClientManager.getInstance().getLastFocusedTask();

								if (taskRef.getTaskSuffixExecuted() && taskRef.getPathParentTask() != null)
									taskRef = taskRef.getPathParentTask();

								evt.setTask(taskRef);
							}
							evt.setCtrl(GUIManager.getLastFocusedControl());

							ClientManager.getInstance().EventsManager().handleEvent(evt, false);
						}
					}

				}

				if (recompute == true && !equal)
				{
					setModified();
				}

				modified = !equal;
			} catch (Exception e)
			{
				e.printStackTrace();
				modified = false;
			}
		} // endif: value should be updated in rec

		return modified;
	}

	public void updateNull(boolean isNullFld, Record rec) throws Exception
	{
		if (isNullFld)
			rec.setFlag(this._id, Record.FLAG_NULL);
		else
			rec.clearFlag(this._id, Record.FLAG_NULL);
		this._isNull = isNullFld;
	}

	public boolean setCellVecValue(int idx, String newVal, boolean valIsNull) throws Exception
	{
		boolean res = false;

		if (get_type() == StorageAttribute.BLOB_VECTOR)
		{
			if (_vec == null)
				_vec = isNull() ? new VectorType(get_vecCellsType(), this._vecCellsContentType, //
						DefaultValue(), isNullDefault(), NullAllowed(), //
						get_vecCellsSize()) : new VectorType(this._val);
			if (get_vecCellsType() == StorageAttribute.BLOB)
			{
				String tmpNewVal = getCellDefualtValue();
				newVal = BlobType.copyBlob(tmpNewVal, newVal);
			}

			res = _vec.setVecCell(idx, newVal, valIsNull);

			// if setVecCell succeeded update values in Record
			if (res)
			{
				this._clearVecObj = false;
				setValueAndStartRecompute(_vec.toString(), false, true, false, false);
				this._clearVecObj = true;
			}
		}

		return res;
	}

	/**
	 * Get field value to the vector cell.
	 * @param idx cell's index.
	 * @exception Exception
	 * @return vector cell's value. Assumes that field's value is a vector.
	 */
	public String getVecCellValue(int idx) throws Exception
	{
		String vecCell;
		if (get_type() == StorageAttribute.BLOB_VECTOR)
		{
			if (_vec == null)
				_vec = new VectorType(this._val);
			vecCell = _vec.getVecCell(idx);
		}
		else
			vecCell = null;

		return vecCell;
	}

	/**
	 * Hook called after the field was recomputed; does nothing here.
	 */
	public void setRecomputed() 
	{
	}

	/**
	 * invalidate field's value.
	 * 
	 * @param forceInvalidate
	 * @param clearFlags
	 * @throws Exception
	 */
	public void invalidate(boolean forceInvalidate, boolean clearFlags) throws Exception
	{
		// a virtual field without init expression keeps its value, unless the invalidation is forced
		Record rec = (Record) this._dataview.getCurrRec();
		if (!this._isVirtual || this._virAsReal || (this._initExp != null) || forceInvalidate == true)
		{
			this._invalidValue = true;
		}
		if (clearFlags && rec != null)
		{
			try
			{
				rec.clearFlag(this._id, Record.FLAG_UPDATED);
				rec.clearFlag(this._id, Record.FLAG_MODIFIED);
			}
			catch (Exception e)
			{
			}
		}

	}

	public String getTableName()
	{
		return _tableName == null ? "" : _tableName;
	}

	// returns the name of this field, for example: "Customer.Count", "Parameter.Length", "Virtual.abc"
	@Override
	public String getName()
	{
		return _isParam ? "Parameter." + getVarName() : //
				(this._isVirtual ? "Virtual." + getVarName() : getTableName() + "." + getVarName());
	}

	/**
	 * @return whether the field's value is null
	 * @throws Exception
	 */
	public boolean isNull() throws Exception
	{
		boolean nullFld;

		if (((Task) getTask()).getEvalOldValues())
		{
			nullFld = isOriginalValueNull();
		}
		else
		{
			// check if this value is valid.
			if (this._invalidValue)
				takeValFromRec();
			nullFld = this._isNull;
		}

		return nullFld;
	}

	/**
	 * @return _prevIsNull
	 */
	public boolean PrevIsNull()
	{
		return _prevIsNull;
	}

	/**
	 * Indicate whether a field has an invalid link
	 * 
	 * @throws Exception
	 * @return is invalid
	 */
	public boolean isLinkInvalid() throws Exception
	{
		Record rec = (Record) this._dataview.getCurrRec();
		return rec.isLinkInvalid(this._id);
	}

	/**
	 * @return is field modified
	 * @throws Exception
	 */
	public boolean isModified() throws Exception
	{
		Record rec = (Record) this._dataview.getCurrRec();
		boolean modified = false;
		
		try {
			modified = rec.isFldModified(this._id);
		} catch (Exception e) {
			modified = false;
		}
		
		return modified;
	}

	/**
	 * Indicates whether a field was modified at least once
	 * @return true if modified at least once, false otherwise
	 * @throws Exception
	 */
	public boolean isModifiedAtLeastOnce() throws Exception
	{
		Record rec = ((DataView)_dataview).getCurrRec();
		// if currRec is not set, use the previous current record
		if (rec == null) 
			rec = ((DataView)_dataview).getPrevCurrRec();	
		return (rec == null) ? false : rec.isFldModifiedAtLeastOnce(this._id);
	}
	
	
	/**
	 * 
	 * @return is field updated
	 * @throws Exception
	 */
	protected boolean isUpdated() throws Exception
	{
		Record rec = (Record) this._dataview.getCurrRec();
		boolean updated = false;
		
		try {
			updated = rec.isFldUpdated(this._id);
		} catch (Exception e) {
			updated = false;
		}
		return updated;
	}

	/*
	 * Sets the field as modified
	 */
	public void setModified()
	{
		try
		{
			Record rec = (Record) this._dataview.getCurrRec();
			rec.setFlag(this._id, Record.FLAG_MODIFIED);
			rec.setFlag(this._id, Record.FLAG_MODIFIED_ATLEAST_ONCE);
 		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sets the field as updated
	 *
	 */
	public void setUpdated()
	{
		try
		{
			Record rec = (Record) this._dataview.getCurrRec();
			rec.setFlag(this._id, Record.FLAG_UPDATED);
			rec.setUpdated();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 
	 * @return _isParam
	 */
	public boolean isParam()
	{
		return _isParam;
	}

	/**
	 * 
	 * @return _inEvalProcess
	 */
	public boolean isInEvalProcess()
	{
		return this._inEvalProcess;
	}

	/**
	 * 
	 * @return true if it has initExp, otherwise - false
	 */
	public boolean hasInitExp()
	{
		return (_initExp != null) ? true : false;
	}

	/**
	 * @return true if recompute is server recompute, otherwise - false
	 */
	protected boolean isServerRcmp()
	{
		boolean serverRcmp = false;
		if ((_recompute != null) && (_recompute.isServerRcmp()))
			serverRcmp = true;

		return serverRcmp;
	}

	/**
	 * 
	 * @return _picture
	 */
	@Override
	public String getPicture()
	{
		return _picture;
	}

	/**
	 * 
	 * @return _dataviewHeaderId
	 */
	public int getDataviewHeaderId()
	{
		return _dataviewHeaderId;
	}

	/**
	 * 
	 * @return _isLinkFld
	 */
	public boolean isLinkField()
	{
		return _isLinkFld;
	}

	/**
	 * @param refRes for string representation of init value, if the field has initExp
	 * @param refIsNull whether the processed field has null or not.
	 * @exception Exception
	 */
	public void getInitExpVal(RefObject<String> refRes, RefObject<Boolean> refIsNull) throws Exception
	{
		if (this._initExp != null)	
		{
			evaluateInitExpression(refRes, refIsNull);
		}
		else
		{
			refRes.argvalue = getDefaultValue();
		}
	}
	
	/**
	 * Sets a flag indicating whether this field has a ValueChange event handler
	 */
	public void setHasChangeEvent()
	{
		_hasChangeEvent = true; 		
	}

	/**
	 * 
	 * @return _hasChangeEvent
	 */
	private boolean getHasChangeEvent()
	{
		return	_hasChangeEvent; 
	}

	/**
	 * Sets a flag indicating whether this field has a zoom handler
	 */
	public void setHasZoomHandler()
	{
		_hasZoomHandler = true; 		
	}
	
	/**
	 * 
	 * @return _hasZoomHandler
	 */
	public boolean getHasZoomHandler()
	{
		return _hasZoomHandler;
	}
	/**
	 * 
	 * @return _causeTableInvalidation
	 */
	public boolean isCauseTableInvalidation()
	{
		return _causeTableInvalidation;
	}
	
	/**
	 * set _causeTableInvalidation to newValue
	 * @param newVal 
	 */
	public void causeTableInvalidation(boolean newVal)
	{
		this._causeTableInvalidation = newVal;
	}
	
	public void updateDNArgFld() {

	}

	/**
	 * Get the value from field when the value is null.
	 * If null arithmetic is checked and set to 'N' then null is returned, otherwise the null value (or the default value
	 * when null is not allowed).
	 * @param checkNullArithmetic perform null check for arithmetic
	 * @return the value from the field
	 */
	protected String getValueForNull(boolean checkNullArithmetic)
	{
		String val;
		if (NullAllowed())
		{
			if ((checkNullArithmetic) && (getTask().getNullArithmetic() == 'N'))
			{
				val = null;
			}
			else
			{
				if (_nullValue() == null)
					_nullValue(getMagicDefaultValue());

				val = _nullValue();
			}
		}
		else
		{
			val = getMagicDefaultValue();
		}

		return val;
	}

	/**
	 * get control of this field which is in the current task.
	 * @return MgControl
	 */
	public MgControl getCtrl()
	{
		MgControl ctrl = null;

		// go over the controls and find the one that match this field and this task
		if (_ctrlTab != null)
		{
			for (int i = 0; i < _ctrlTab.getSize(); i++)
			{
				MgControl tmpCtrl = (MgControl) _ctrlTab.getCtrl(i);
				if (tmpCtrl.getTask() == getTask())
				{
					ctrl = tmpCtrl;
					break;
				}
			}
		}

		return ctrl;
	}

	public void updateDisplay() throws Exception
	{
		updateDisplay(getDispValue(), isNull(), false);
	}

	/**
	 * @return string representation of the field's value for display.
	 */
	public String getDispValue() throws Exception
	{
		String dispValue;

		if (isNull())
		{
			if (_nullDisplay() != null)
			{
				dispValue = getNullDisplay();
			}
			else
			{
				dispValue = getMagicDefaultValue();
			}
		}
		else
		{
			dispValue = getValue(false); // to get value after evaluate.
		}
		
		return dispValue;
	}
	
	public int GetDNKey()
	{
		return BlobType.getKey(_val);
	}

	/**
	 * @return true if field is LINK or VIRTUAL in a dataview with a main table, otherwise - false
	 */
	public boolean getShouldCheckRangeInCompute()
	{
		return isLinkField() ||
				(IsVirtual() &&
				((DataView)_dataview).HasMainTable());
	}

	/**
	 * @param forParameter flag
	 * @return true if the field should be sent as a virtual or parameter depending on the flag else false
	 */
	public boolean isForArgument(boolean forParameter)
	{
		return (forParameter ? isParam() : IsVirtual());
	}
}

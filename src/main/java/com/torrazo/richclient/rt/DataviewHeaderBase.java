package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.exp.YesNoExp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a base class for all persistent and local link-table.
 */
public abstract class DataviewHeaderBase {

    protected int _id; 
    protected Task _task;
    
    protected Enums.LnkMode mode;
    protected YesNoExp _cond;
    protected Enums.LnkEval_Cond _linkEvalCondition;
    
    protected int keyExpression;
    public ArrayList<Boundary> Loc;
    protected char _dir; // Direction;
    protected int _keyIdx;
    private String _retVal = null; // return value field' name
    private Field returnfield;
    private int linkStartAfterField;

    public DataviewHeaderBase(Task task) {
    	_task = task;
    	_keyIdx = -1;
    	_cond = new YesNoExp(true);
    }
    
    /**
     * return pointer for return value field.
     * If the object has no return field, return null.
     */
    public Field ReturnField() {
    	if (returnfield == null && _retVal != null) {
    		returnfield = (Field)getTask().getFieldByValueStr(_retVal);
    	}
    	return returnfield;
    }
    
    public int getLinkStartAfterField() {
    	return linkStartAfterField;
    }
    
    public Enums.LnkMode getMode() {
		return mode;
	}

    public int getKeyExpression() {
        return keyExpression;
    }
    
    /** 
     * Returns True if the table is the main source (not a link)
     */ 
    public boolean getIsMainSource() {
        return _id == -1;
    }

    public Task getTask() {
        return _task;
    }

    /**
     * Returns a list of pointers to the fields that define link
     */
    public List<Field> getFields() {
        return ((FieldsTable)getTask().DataView().getFieldsTab()).getLinkFields(_id);  
    }

	public void setAttributes(NameValueCollection attributes) {
		 Iterator<NameValue> iterator = attributes.iterator();
		 while (iterator.hasNext()) {
			 NameValue attr = iterator.next();
			 String key = attr.get_Key();
			 String valueStr = attributes.get(key);
			 setAttribute(key, valueStr);
		 }
	}
	
   /**
     * Sets a single attribute read from the xml
     */
	protected void setAttribute(String attribute, String valueStr) {
		if (attribute.equals("id")) {
			_id = XmlParser.getInt(valueStr);
		} else if (attribute.equals("key")) {
			_keyIdx = XmlParser.getInt(valueStr);
		} else if (attribute.equals("key_exp")) {
			keyExpression = XmlParser.getInt(valueStr);
		} else if (attribute.equals("dir")) {
			_dir = valueStr.charAt(0);
		} else if (attribute.equals("cndExp") || attribute.equals("tskCndRes")) {
			_cond.setVal(_task, valueStr);
		} else if (attribute.equals("retVal")) {
			_retVal = valueStr;
		} else if (attribute.equals("evalCondition")) {
			_linkEvalCondition = Enums.LnkEval_Cond.forValue(valueStr.charAt(0));
		 } else if (attribute.equals("linkmode")) {
		 	mode = Enums.LnkMode.forValue(valueStr.charAt(0));
		 } else if (attribute.equals("linkBeginAfterField")){
		 	linkStartAfterField = XmlParser.getInt(valueStr); 
		 } else {
			 Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%s'", attribute));
		 }
	}

    /**
     * Set the return value of link (used in GUI)
     */
    public void setReturnValue(IRecord curRec, boolean ret, boolean recompute) throws Exception {  
        Field retFld = ReturnField();
        if (retFld != null) {
            boolean enforceValiableChange = false;
            if (retFld.getTask() != getTask()) //The retFld might be defined on the local table. 
            	enforceValiableChange = true;
            
            ClientManager.getInstance().EventsManager().pushNewExecStacks();
            String retValue = null;       
            if (ret)
                retValue = "1";
            else
                retValue = "0";            
            
            retFld.setValueAndStartRecompute(retFld.getType() == StorageAttribute_Class.StorageAttribute.NUMERIC ?
                DisplayConvertor.getInstance().toNum(retValue, new PIC(retFld.getPicture(), StorageAttribute_Class.StorageAttribute.NUMERIC, 0), 0) : retValue// in case of select we return 1 or 0
                , false, recompute, false, false, enforceValiableChange);
            ClientManager.getInstance().EventsManager().popNewExecStacks();
            if (!recompute)
            	retFld.setModified();
            retFld.invalidate(true, false);
            if (retFld.getTask() != getTask())//The retFld might be defined on the local table.
            	retFld.updateDisplay();
            
        }
    }

    public abstract boolean getLinkedRecord(Record currRec) throws Exception;

    /**
     * Retrieves ID of the link 
     */
    public int getId() {    
    	return _id;
    }

    /**
     * Returns value of Evaluate Condition of the link 
     */
    public Enums.LnkEval_Cond getLinkEvaluateCondition() {
        return _linkEvalCondition;
    }
    
    /**
     * Calculate result of Evaluate Condition for the link 
     */
    public boolean evaluateLinkCondition() throws Exception {    
        return _cond.getVal();
    }
    
    public void initLinkFields(IRecord currRec) throws Exception{
		// init link fields with its initial values
		for(Field field : getFields()) {
			boolean isNull = field.isNull();	
			
			String result = field.getValue(false);
	        RefObject<String> refResult = new RefObject<String>(result);
			RefObject<Boolean> refIsNull = new RefObject<Boolean>(isNull); 	
			field.getInitExpVal(refResult, refIsNull);
			String resultValue = refResult.argvalue;
			isNull = refIsNull.argvalue;
		
			((Record)currRec).setFieldValue(field.getId(),isNull,resultValue);
			
			//Move the new value to display.
		    field.invalidate(true, false);
		}
	}
}

package com.torrazo.richclient.exp;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

/**
 * this class represents a yes/no value which may be given either as a
 * constant or as an expression.
 */
public class YesNoExp {
	private boolean _val;	
	private Expression _exp;
	
	public YesNoExp(boolean defaultVal) { 
        _val = defaultVal;
		_exp = null;

    }

	/**
	 * sets the value from 'Y', 'N' or an expression id of the given task
	 */
	public final void setVal(Task task, String strVal) {
		int id;
		
		if (strVal.charAt(0) == 'Y')
			_val = true;
		else if (strVal.charAt(0) == 'N')
            _val = false;
        else {
        	// got expression number
            id = XmlParser.getInt(strVal);
            if (task != null)
                _exp = task.getExpById(id);
        }
    }

    public final boolean getVal() throws Exception {
        return _exp != null ? DisplayConvertor.toBoolean(_exp.evaluate(StorageAttribute.BOOLEAN, 0)) : _val;
    }
 
	public final boolean isServerExp() {
        return _exp != null ? _exp.computedByServerOnly() : false;
    }

	public final boolean isClientExp() {
        return _exp != null ? _exp.computedByClientOnly() : false;
    }
}

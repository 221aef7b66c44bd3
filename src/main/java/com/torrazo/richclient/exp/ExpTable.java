package com.torrazo.richclient.exp;

import android.util.SparseArray;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

// this class is a container of Expression objects per Task
public class ExpTable {

	// the expressions of the table, keyed by expression id
	private final SparseArray<Expression> _exps;
	
	public ExpTable() {
		_exps = new SparseArray<Expression>();
	}
	
	// fill expTable
	public final void fillData(Task task) {
		XmlParser parser = ClientManager.getInstance().getParser();
		for (;;) {
			if (!initInnerObjects(parser, parser.getNextTag(), task))
				break;
		}
	}

	// inside an expTable are expressions
	private boolean initInnerObjects(XmlParser parser, String foundTagName,
			Task task) {
		boolean result = false;
		if (foundTagName != null) {
			if (foundTagName.equals("exp")) {
				Expression expression = new Expression();
				result = true;
				expression.fillData(task);
				_exps.append(expression.getId(), expression);
			} else if (foundTagName.equals("exptable")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				result = true;
			} else if (foundTagName.equals("/exptable")) {
				parser.setCurrIndex2EndOfTag();
			} else {				
				String str = "There is no such tag in ExpTable.initInnerObjects(): " + foundTagName;
				Logger.getInstance().writeExceptionToLog(str);
			}
		}
		return result;
	}

	// return expression by id
	public final Expression getExpById(int id) {	
		return _exps.get(id);
	}

	// return size
	public final int getSize() {
		int size = 0;
		if (_exps != null) {
			size = _exps.size();
		}
		return size;
	}
}

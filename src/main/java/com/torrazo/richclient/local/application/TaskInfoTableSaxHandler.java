/*
 * Reads a serialized table of task entries and reports each one to a TaskInfoHandler. Each element
 * that is not "taskinfo" is passed to a TaskDefinitionIdTableSaxHandler child, which reports each
 * TaskDefinitionId it parses back through setTaskDefinitionId. When a "taskinfo" element ends, its
 * attributes are read and the callback gets them together with the most recently stored id. An
 * entry's id elements must therefore end before its taskinfo element does.
 */
package com.torrazo.richclient.local.application;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.util.MgSAXHandlerInterface;
import com.torrazo.util.Xml.XmlParser;

import java.util.Iterator;

public class TaskInfoTableSaxHandler implements MgSAXHandlerInterface {
	/**
	 * Delegate that is invoked for each new TaskDefinitionId event
	 */
	public interface TaskInfoHandler {
		/**
		 * Handle new TaskDefinitionId event
		 * 
		 * @param taskDefinitionId
		 * @param xmlId
		 * @param defaultTagList
		 * @param executionRightIdx
		 * @throws Exception
		 */
		void invoke(TaskDefinitionId taskDefinitionId, String xmlId,
				String defaultTagList, int executionRightIdx) throws Exception;
	}

	private final TaskInfoHandler _newTaskDefinitionIdHandler;
	/**
	 * Holds the last id the child reported and stays until the next one replaces it; before any id
	 * arrives it is null, and a taskinfo that has no id of its own gets the previous id.
	 */
	TaskDefinitionId taskDefinitionId;
	TaskDefinitionIdTableSaxHandler childHandler;

	public TaskInfoTableSaxHandler(TaskInfoHandler newTaskDefintionIdHandler) {
		// the child handler reports each parsed TaskDefinitionId back to
		// this handler
		TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler taskDefinitionIdEvent = new TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler() {
			@Override
			public void invoke(TaskDefinitionId taskDefinitionId) {
				TaskInfoTableSaxHandler.this.setTaskDefinitionId(taskDefinitionId);
			}
		};
		_newTaskDefinitionIdHandler = newTaskDefintionIdHandler;
		childHandler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);

	}

	/**
	 * MgSAXHandler drives the parse and calls endElement on this object as each element closes.
	 */
	public void parse(byte[] xmlSerializedTaskDefinitionsTable) {
		MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
		mgSAXHandler.parse(xmlSerializedTaskDefinitionsTable);
	}

	@Override
	public void endElement(String elementName, String elementValue,
			NameValueCollection attributes) throws Exception {

		if (elementName.equals("taskinfo")) {
			// These defaults ("", "" and 0) are passed to the callback for any attribute that the
			// taskinfo element lacks.
			String defaultTagList = "";
			String xmlId = "";
			int executionRightIdx = 0;
			Iterator<NameValue> enumerator = attributes.iterator();
			while (enumerator.hasNext()) {
				String attr = enumerator.next().get_Key();
				if (attr.equals("defaultTagList")) {
					defaultTagList = XmlParser.unescape(attributes.get(attr));
				} else if (attr.equals("taskURL")) {
					xmlId = XmlParser.unescape(attributes.get(attr));
				} else if (attr.equals("executionRightIdx")) {
					executionRightIdx = XmlParser.getInt(attributes.get(attr));
				}
				else
				{	
					// An unrecognised attribute is only written to the developer log; the
					// remaining attributes are still read and the entry is still reported.
					Events.writeDevToLog("There is no such tag in TaskInfoTable class." +
	                                    " Insert case to TaskInfoTable.endElement() for: " + attr);
				}
			}

			_newTaskDefinitionIdHandler.invoke(this.taskDefinitionId,xmlId, defaultTagList,executionRightIdx);

		} else {
			// Elements that describe the task id go to the child, which then calls back
			// setTaskDefinitionId.
			this.childHandler.endElement(elementName, elementValue, attributes);
			return;
		}
	}

	void setTaskDefinitionId(TaskDefinitionId taskDefinitionId) {
		// store the definition
		this.taskDefinitionId = taskDefinitionId;
	}
}

/*
 * Feeds a serialized byte table to MgSAXHandler and turns each closing taskDefinitionId element
 * into a TaskDefinitionId. The new id is handed to the callback given at construction. Ids are
 * delivered one at a time, in document order, while parsing runs.
 */
package com.torrazo.unipaas.management.tasks;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.Iterator;

public class TaskDefinitionIdTableSaxHandler implements MgSAXHandlerInterface {
	
	/**
	 * Callback that receives each id as soon as its element closes.
	 */
	public interface TaskDefinitionIdHandler {
		void invoke(TaskDefinitionId task);
	}

	private final TaskDefinitionIdHandler _newTaskDefinitionIdHandler;
	
	
	
	public TaskDefinitionIdTableSaxHandler(TaskDefinitionIdHandler newTaskDefintionIdHandler) {
		_newTaskDefinitionIdHandler = newTaskDefintionIdHandler;
	}

	/**
	 * Parsing drives endElement through this object; the call returns after the whole table has
	 * been processed.
	 */
	public void parse(byte[] xmlSerializedTaskDefinitionsTable) {
		MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
		mgSAXHandler.parse(xmlSerializedTaskDefinitionsTable);
	}

	@Override
	public void endElement(String elementName, String elementValue, NameValueCollection attributes) {
		// Only taskDefinitionId elements produce ids; all other element names are passed over.
		if ("taskDefinitionId".equals(elementName)) {
			// Attributes absent from the element keep these defaults, so a bare element yields ctl
			// 0, program 0, task 0, not a program.
			int ctlIndex = 0;
			boolean isPrg = false;
		    int PrgIsn = 0;
			int TaskIsn = 0;
			
			// Any attribute value that is not an integer makes Integer.parseInt throw. For isPrg,
			// only 1 sets true and every other integer gives false. Unknown attribute names are
			// reported through Events.writeDevToLog and skipped.
			for (Iterator<NameValue> enumerator = attributes.iterator(); enumerator.hasNext();) {
				String attr = enumerator.next().get_Key();				
				if (attr.equals("ctl_idx")) {
					ctlIndex = Integer.parseInt(attributes.get(attr));
				}
					else if (attr.equals("programIsn"))
						PrgIsn = Integer.parseInt(attributes.get(attr));
					else if (attr.equals("taskIsn"))
						TaskIsn = Integer.parseInt(attributes.get(attr));		
					else if (attr.equals("isPrg")) 
						 if (Integer.parseInt(attributes.get(attr)) == 1) 
							 isPrg = true;
						 else 
							 isPrg = false;
					else
						Events.writeDevToLog(  "There is no such tag in TaskDefinitionIdTable class. Insert case to TaskDefinitionIdTable.endElement() for: " + attr);
			}			
			// If isPrg is set, the constructor replaces the parsed taskIsn with 0.
			TaskDefinitionId taskDefinitionId = new TaskDefinitionId(ctlIndex, PrgIsn, TaskIsn, isPrg);	
			_newTaskDefinitionIdHandler.invoke(taskDefinitionId); 
		}
	}
}

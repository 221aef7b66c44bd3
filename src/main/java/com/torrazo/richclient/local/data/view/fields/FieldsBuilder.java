/*
 * Builds the IFieldView list for a task by walking its dataview's FieldsTable in index order. Each
 * field that is not an event-handler field is wrapped in its own FieldAdaptor.
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;

/**
 * provides entry point to obtain the IField list
 * 
 */
public class FieldsBuilder {
	public final ArrayList<IFieldView> build(Task task) {
		ArrayList<IFieldView> result = new ArrayList<IFieldView>();
		
		// Casts to the concrete FieldsTable and Field types, so any other implementation stored
		// there fails with ClassCastException.
		FieldsTable fieldsTable = (FieldsTable)task.DataView().getFieldsTab();
		int size = fieldsTable.getSize();
		for (int i=0; i< size; i++) {
			Field field = (Field)fieldsTable.getField(i);
			
			// Event-handler fields are skipped, so list positions can differ from table indices;
			// if field 1 is an event handler, field 2 lands at position 1.
			if (!field.getIsEventHandlerField()) {
				FieldAdaptor fieldAdaptor = new FieldAdaptor();
				fieldAdaptor.setField(field);
				result.add(fieldAdaptor);
			}
		}
		return result;
	}
}

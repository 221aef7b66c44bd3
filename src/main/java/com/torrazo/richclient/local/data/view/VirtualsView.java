package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.view.fields.IFieldView;

/**
 * View of the virtual fields
 */
public class VirtualsView extends RuntimeViewBase {
	private boolean hasLocate = false;

	/**
	 * @return whether the virtual view has locate. The view has locate if there are locates defined for its fields, or if there are locates defined on runtime by the user (
	 *         the user can define locate on any field)
	 */
	@Override
	public boolean getHasLocate() {
		return hasLocate || getLocalDataviewManager().getHasUserLocates();
	}

	@Override
	public void mapFieldDefinition(IFieldView field, int indexInRecordView) {
		super.mapFieldDefinition(field, indexInRecordView);
		if (field.getLocate() != null && (field.getDataviewHeaderId() == -1)) 
			hasLocate = true;
	}
	
	/**
	 * Check if there is a locate defined for at least one field from the given link.
	 * @param dataviewHeaderId - id of the requested link. 
	 * @return true if there is locate defined for at least one field in the requested link and false otherwise
	 */
	public final boolean linkHasLocate(int dataviewHeaderId) {
		// run on all the task fields that correspond to the current link and 
		// return true if there is a field with locate. 
		for (Integer indexInRecord : fieldIndexInRecordByIndexInView.values()) {
			IFieldView fieldView = getLocalDataviewManager().getTaskViews().getFields().get(indexInRecord);
			if (fieldView.getDataviewHeaderId() == dataviewHeaderId && fieldView.getLocate() != null)
				return true;
		}
		return false;
	}
}

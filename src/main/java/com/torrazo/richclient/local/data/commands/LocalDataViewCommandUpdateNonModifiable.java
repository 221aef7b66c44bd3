/*
 * Decides in local mode whether an update to a non-modifiable field is allowed. It returns an
 * empty ReturnResult to allow the update, or one carrying the non-modifiable message to reject it.
 * Virtual fields are always allowed. A link field is allowed when its link view is in create mode,
 * or in write mode with no position for the current record; every other field is rejected.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.local.data.view.LinkView;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.util.Enums;
import com.torrazo.util.MsgInterface;

// ===========================================================================
/**
 * implements the logic of the UPDATE_NON_MODIFIABLE command at local mode
 */
// ===========================================================================
public class LocalDataViewCommandUpdateNonModifiable extends LocalDataViewCommandBase {
	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	Field field;

	// -----------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------
	public Field getField() {
		return field;
	}

	public void setField(Field newField) {
		field = newField;
	}

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandUpdateNonModifiable(ExecOperCommand command) {
		super(command);
		// The field checked is the return-value field of the operation carried by the command.
		field = command.getOperation().getReturnValueField();
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	@Override
	public ReturnResultBase execute() throws Exception {

		ReturnResult result;

		if (getField().IsVirtual()) {
			result = new ReturnResult();

		} else {
			if (field.isLinkField()) {
				// The link view is looked up by the field's dataview header id, and its position
				// is checked for the synchronizer's current record.
				LinkView linkView = getTaskViews().getLinkViews().get(field.getDataviewHeaderId());
				IRecord record = getDataviewSynchronizer().getCurrentRecord();
				// a link field may be updated by a write link without a position or by a create link
				if ((linkView.getDataviewHeader().getMode() == Enums.LnkMode.WRITE
						&& linkView.getPosition(record) == null)
						|| linkView.getDataviewHeader().getMode() == Enums.LnkMode.CREATE) {
					return new ReturnResult();
				}
			}
			// Reached by any non-virtual field that is not a link field, or whose link view
			// matched neither allowed case.
			result = new ReturnResult(MsgInterface.RT_STR_NON_MODIFIABLE);
		}
		return result;

	}
}

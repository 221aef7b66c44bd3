/*
 * Registers a user locate on a task's dataview by reusing the range command's conversion with the
 * locate flag set, so alphanumeric locate values are converted to stored form before wildcard
 * replacement.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class AddUserLocateLocalDataCommand extends AddUserRangeLocalDataCommand {

	@Override
	protected boolean getIsLocate() {
		return true;
	}

	public AddUserLocateLocalDataCommand(AddUserLocateDataViewCommand command) {
		super(command);
		this.fieldIndex = (int)command.getRange().veeIdx() - 1;
		this.userRange = command.getRange();
	}
	
	@Override
	public ReturnResultBase execute() {
		// Fields that are neither virtual nor links go to the gateway locate list as converted
		// RangeData; any other field keeps the raw user range.
		IFieldView field = getTaskViews().getFields().get(fieldIndex);
		if (field.getIsVirtual() == false && field.getIsLink() == false)
			getLocalDataviewManager().getUserGatewayLocates().add(userRangeToDataRange(userRange, field));
		else
			getLocalDataviewManager().getUserLocates().add(userRange);
			
		return new ReturnResult();
	}

}

/*
 * Refreshes a subform task in local mode after bringing its mode in line with its parent. execute
 * first copies the task's arguments through the parent's task service. It continues only when the
 * event asks for an explicit refresh or the parent reports that the subform should be refreshed. A
 * task whose mode follows its parent takes the parent's mode if that is allowed; otherwise the
 * mode is reloaded from its studio property and falls back to 'M' when that mode is not allowed.
 * The inherited view refresh then runs, followed by a display refresh; when the refresh is
 * skipped, an empty GatewayResult is returned.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SubformRefreshEventCommand;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.gui.PropInterface;

public class LocalDataViewCommandSubformRefresh extends LocalDataViewCommandViewRefresh {
	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	private boolean explicitSubformRefresh;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandSubformRefresh(SubformRefreshEventCommand command) {
		super(command);
		explicitSubformRefresh = command.getExplicitSubformRefresh();
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	@Override
	protected void setTaskMode() {
		// empty, overrides base class implementation
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase result = new GatewayResult();

		Task parentTask = getTask().parentTask();

		parentTask.getTaskService().copyArguments(getTask(), getTask().getArgumentsList());

		// check for mode change if necessary
		if (explicitSubformRefresh || parentTask.shouldRefreshSubformTask(getTask())) {

			if (getTask().getModeAsParent()) {
				char newMode = parentTask.getMode();

				if (newMode != getTask().getMode()) {
					// The parent's mode is adopted only when the task allows option changes and
					// permits that mode; otherwise the current mode stays.
					if (getTask().getProp(PropInterface.PROP_TYPE_ALLOW_OPTION).getValueBoolean()
							&& getTask().checkAllowTaskMode(newMode)) {

						// Parent record prefix is switched off only around setModeAsParent and
						// then restored to its earlier value.
						boolean performParentRecordPrefixOrg = getTask().getPerformParentRecordPrefix();
						getTask().setPerformParentRecordPrefix(false);
						getTask().setModeAsParent(newMode);
						getTask().setPerformParentRecordPrefix(performParentRecordPrefixOrg);
					}
				}
			} else {
				// Reloads the task mode from its studio value before the allowed-mode check below.
				Property.updateValByStudioValue(getTask(), PropInterface.PROP_TYPE_TASK_MODE);

				char propTaskModeValue = getTask().getMode();

				if (getTask().checkAllowTaskMode(propTaskModeValue)) {
					getTask().setMode(propTaskModeValue);
				} else {
					getTask().setMode('M');
				}
			}

			result = super.execute();
			// RefreshDisplay is called after the refresh
			getTask().RefreshDisplay();

		}

		return result;
	}

}

package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.MsgInterface;

import java.util.EnumSet;

// ===========================================================================
/**
 * implements the Locate command execution at local mode
 */
// ===========================================================================
public class LocalDataViewCommandLocate extends LocalDataViewCommandLocateBase {
	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	boolean startPosFound = true;

	// -----------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------

	@Override
	protected RecordComputer getRecordComputer() {
		return getTaskViews().getUseUserLocates() ? getTaskViews()
				.getRecordComputer() : getTaskViews().getLocateExpressionRecordComputer();
	}

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandLocate(IClientCommand command) {
		super(command);
		RefreshEventCommand refreshEventCommand = DotNetToJavaOperandHelper
				.as(RefreshEventCommand.class, command);
		if (refreshEventCommand != null)
			clientRecId = refreshEventCommand.getClientRecId();
	}
	
	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	// -----------------------------------------------------------------------
	@Override
	/**
	 * in some cases the start postion is determined by the primary view itself and
	 * in some cases it's given by the parameters in Locate function - this method return 
	 * the correct value.
	 */
	protected DbPos getStartPosition() throws Exception {
		// -----------------------------------------------------------------------
		if (startPosition == null) { // use the cached value if we have one
			if ((getTaskViews().getViewMain() != null && (getTaskViews().getViewMain().getHasLocate()
					|| getTaskViews().getVirtualView().getHasLocate() || getTask().checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE))
					&& getTask().isInteractive()))
				startPosition = getTaskViews().getViewMain().setCursorOnPosition(getReverse(),
						new DbPos(true), EnumSet.of(BoudariesFlags.LOCATE, BoudariesFlags.RANGE));
			else
				startPosition = super.getStartPosition();

			// indicate that we must search for the position even if don't have one from the cursor
			if (startPosition.isZero())
				startPosFound = false;
		}
		return startPosition;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResult result = null;

		// if the task has a primary view
		if (getTaskViews().getUseTaskLocate() && getTaskViews().getViewMain() != null) {
			// get the task cursor used for the determined start position and
			// fetches according to it.
			getTaskViews().getViewMain().setCurrentCursor(getTaskViews().getViewMain().LocateCursor);
			super.execute();

			if (getResultStartPosition() != null && !getResultStartPosition().isZero())
				startPosFound = true;
			else
				startPosFound = false;
			getTaskViews().getViewMain().setCurrentCursor(getTaskViews().getViewMain().defaultCursor);
		}

		// if we have a start position we fetch from it, if we must may not have a start position (when we don't have
		// locate statement) - therefore we may iterate between all the view records according to the user locate routine.
		// if we system error, we still must inform the client we've done the locate command which would cause traverse view.
		if (startPosFound)
			result = new ReturnResult();
		else
			result = new ReturnResult(MsgInterface.LOCATE_STR_ERR_EOF);

		return result;
	}

}

/*
 * Handles runtime events for a task: cancel, line delete, refresh, going to create mode,
 * incremental locate, opening subforms, and tree editing and expanding. Most handlers follow the
 * same order. They fire internal events through handleInternalEvent and check the stop-execution
 * flag. Only if that flag is clear do they build a command with CommandFactory and run it through
 * the task's commands processor or dataview manager. Then they fire follow-up internal events. The
 * _stopExecution flag is shared by all handlers, and any handler that raises it cuts the remaining
 * steps short.
 */
package com.torrazo.richclient.events;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.ServerToClient.ClientRefreshCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

public class EventsManager implements IEventsManager {

	/**
	 * Raised when event handling asks to stop. handleActionDelline lowers it briefly so internal
	 * event 1003 can run, then raises it again so the caller still sees the stop.
	 */
	private boolean _stopExecution;

	// ******************************************************************************
	// Open a subform by sending a subform-open command to the server.
	// ******************************************************************************
	private void openSubform(Task task, MgControl subformControl) throws Exception {
		task.getTaskService().removeRecomputes(task, null);

		// The subform is identified to the server by its control's dit index, together with the
		// owning task's tag.
		IClientCommand cmd = CommandFactory.createSubformOpenCommand(task.getTaskTag(), subformControl.getDitIdx());
		task.getMGData().getCmdsToServer().add(cmd);
		// TASKS_AND_COMMANDS sends the queued command table, including the command just added, in
		// one round trip.
		task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
	}

	private static void handleRollbackAction(Task task, CommandsTable cmdsToServer, RollbackEventCommand.RollbackType rollbackType) throws Exception {
		CommandsProcessorBase server = task.getCommandsProcessor();
		// The static rollback indicator is true only while the rollback command travels to the
		// server. It is cleared right after execute returns.
		ClientRefreshCommand.clientIsInRollbackCommand = true;
		// The rollback targets the owner transaction task's tag, which can differ from the task
		// that raised the cancel.
		IClientCommand cmd = CommandFactory.createRollbackEventCommand(task.getTaskService().getOwnerTransactionTask(task).getTaskTag(), rollbackType);
		cmdsToServer.add(cmd);
		server.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
		ClientRefreshCommand.clientIsInRollbackCommand = false;
	}

	private void handleActCancel(RunTimeEvent evt, Task task, MgForm form, MgControl ctrl, Record rec, boolean isMG_ACT_CANCEL) throws Exception {
		// The in-cancel flag stops re-entry, so a nested cancel raised while this one runs returns
		// at once without doing anything.
		if (!task.getInHandleActCancel()) {
			task.setInHandleActCancel(true);

			// In mode 'E', or when the record is already updated, no edit is cancelled. The task
			// drops to level 'T' and, unless quitting, fires 1003 and moves backward in the row to
			// stay put.
			if (task.getMode() == 'E' || rec.getUpdated()) {
				task.setLevel('T');

				// get the focused control which is parked.

				MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
				// The parked control may belong to another task's form, so that task's level is
				// reset as well.
				if (lastParkedCtrl != null)
					lastParkedCtrl.getForm().getTask().setLevel('T');

				if (!evt.isQuit()) {
					handleInternalEvent(task, 1003);
					task.setCurrVerifyCtrl(null);

					// stay on the same control/line
					((MgForm) task.getForm()).moveInRow(null, 'B'); // BACKWARD
				}
			} else {
				// Confirmation is asked only for the cancel action, only when the record or the
				// parked control was modified, and only when property 205 is true (default false).
				// If declined, the in-cancel flag is cleared before the early return so later
				// cancels are not blocked.
				if (isMG_ACT_CANCEL && (rec.getModified() || (task.getLastParkedCtrl() != null && task.getLastParkedCtrl().getModifiedByUser())) && task.checkProp(205, false)) {
					if (!GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CONFIRM_STR_CANCEL)) {
						task.setInHandleActCancel(false);
						return;
					}
				}

				// The mode is captured before any rollback, because handleCancelEdit needs it to
				// restore a synced inserted record.
				DataModificationTypes oldRecMode = rec.getMode();

				// Rollback happens only for the cancel action, with a transaction on level 'P',
				// and only when the event requests rollback on cancel. The server rollback runs
				// first, then the local one.
				if (isMG_ACT_CANCEL && task.isTransactionOnLevel('P') && evt.RollbackInCancel()) {
					handleRollbackAction(task, task.getMGData().getCmdsToServer(), RollbackEventCommand.RollbackType.CANCEL);
					task.getTaskService().handleRollbackLocalTransactionForCancelAction(task);
				}

				handleCancelEdit(evt, task, form, rec, oldRecMode);
			}

			// Both branches end by firing 14 on the control when the event is a quit.
			if (evt.isQuit()) {
				handleInternalEvent(ctrl, 14);
			}

			task.setInHandleActCancel(false);
		}
	}

	private static void handleCancelEdit(RunTimeEvent evt, Task task, MgForm form, Record rec, DataModificationTypes oldRecMode) throws Exception {
		// A record that is synced and was in INSERT mode gets that mode back. Any other record
		// keeps whatever mode it has now.
		if (rec.getSynced() && oldRecMode == DataModificationTypes.INSERT) { // a synced record that was inserted keeps its
																				// insert mode
			rec.setMode(oldRecMode);
		}

		// With no form there is no parked control to reset and no edit to cancel, so only the
		// record mode is handled.
		if (form != null) {
			if (task.getLastParkedCtrl() != null)
				task.getLastParkedCtrl().resetPrevVal();
			form.cancelEdit(true, evt.isQuit());
		}
	}

	// Handles the delete-line action on the given record. Returns true when the delete was cancelled or stopped.
	private boolean handleActionDelline(RunTimeEvent evt, Task task, DataView dv, Record rec, boolean nonInteractiveDelete) throws Exception {
		// Property 203 defaults to true. When it is false, nothing happens and false is returned.
		if (task.checkProp(203, true)) {
			// before the record is deleted, the exit event of the parked control is handled.
			MgControl lastParkedCtrl = (MgControl) task.getLastParkedCtrl();
			if (lastParkedCtrl != null) {
				// The parked control's 1006 runs before anything else. If it raises the stop flag,
				// the delete is skipped and false is returned.
				handleInternalEvent(lastParkedCtrl, 1006);
			}

			// continue only if the execution was not stopped.
			if (!getStopExecutionFlag()) {
				boolean skipConfirmDialog = nonInteractiveDelete;

				// check if property of confirm for delete exist and approve it.
				if (!skipConfirmDialog) {
					// A dialog appears when the task demands delete confirmation or property 204
					// is true. Declining fires 1005 on the parked control and reports the delete
					// as cancelled.
					if (task.mustConfirmInDeleteMode() || task.checkProp(204, false)) {
						boolean confirmed = GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CONFIRM_STR_DELETE);
						if (!confirmed) {
							if (lastParkedCtrl != null) {
								handleInternalEvent(lastParkedCtrl, 1005);
							}
							return true;
						}
					}
				}

				// The old mode is kept so the record can be restored if a handler stops the
				// delete.
				DataModificationTypes oldRecMode = rec.getMode();
				rec.clearMode();
				rec.setMode(DataModificationTypes.DELETE);

				// remove insert record from new records
				if (oldRecMode == DataModificationTypes.INSERT) {
					// An inserted record that is being deleted has nothing to send to the server.
					rec.setSendToServer(false);
				}

				// if the modify handling stops the execution, the delete is cancelled.
				if (rec.getModified() || task.checkProp(206, false)) {
					task.setMode('M');

					handleInternalEvent(task, 1004);

					if (_stopExecution) {
						// add record to modified list, so it can be restored
						if (!rec.getSendToServer()) {
							// The current record is put back on the modified list and marked for
							// sending, so the restored state is sent again. The stop flag is
							// lowered so 1003 runs, then raised again for the caller.
							dv.addCurrToModified();
							rec.setSendToServer(true);
						}

						rec.clearMode();
						rec.setMode(oldRecMode);
						setStopExecution(false);
						handleInternalEvent(task, 1003);
						setStopExecution(true);

						return true;
					}
				}

				// before deleting the current row,set the mode for Delete event handling and execute the delete event
				rec.setInDeleteProcess(true);
				task.setMode('D');

				handleInternalEvent(task, 1004);

				rec.setInDeleteProcess(false);

				// if the delete event stop the execution we should restore the record. (as in CancelEdit)
				if (_stopExecution) {
					// add record to modified list, so it can be restored
					if (!rec.getSendToServer()) {
						dv.addCurrToModified();
						rec.setSendToServer(true);
					}

					rec.clearMode();
					rec.setMode(oldRecMode);
					setStopExecution(false);
					// Return the task to its original mode
					task.setMode('M');
					handleInternalEvent(task, 1003);
					setStopExecution(true);

					return true;
				}

				// if and insert to delete so first clear mode
				if (oldRecMode == DataModificationTypes.INSERT) {
					rec.clearMode();
					rec.setMode(oldRecMode);
				}

				// delCurrRec works on the current record. The target record is made current for
				// the deletion, and the finally block restores the earlier current record even if
				// deletion throws.
				Record newCurrRec = dv.getCurrRec();

				try {
					// if the record is not the current record then make it the current.
					if (rec != newCurrRec) {
						dv.setCurrRec(rec.getId(), false);
					}

					// if the task is aborting, then dont call the delete record.
					if (!task.isAborting()) {
						delCurrRec(task, false);
					}
				} finally // make the previous record current.
				{
					if (rec != newCurrRec) {
						dv.setCurrRec(newCurrRec.getId(), false);

						// Once only one record remains after the delete, the task is put into mode
						// 'C'.
						if (dv.getSize() == 1) {
							task.setMode('C');
						}
					}

					// A non-interactive delete always leaves the task in mode 'D'.
					if (nonInteractiveDelete) {
						task.setMode('D');
					}
				}
			}
		}

		// False means the delete went ahead, or was skipped because property 203 was false or 1006
		// raised the stop flag.
		return false;
	}

	/****************************************************************************************************/
	/**
	 * Exit editing on Tree Control
	 * 
	 * @param task
	 * @param ctrl
	 * @throws Exception
	 */
	private void TreeControlExitEditing(Task task, MgControl ctrl) throws Exception {
		// Only tree controls are handled. The value shown in the GUI is validated and written back
		// before editing is disabled.
		if (ctrl != null && ctrl.isTreeControl()) {
			Logger.getInstance().writeDevToLog("MG_ACT_TREE_RENAME_RT_EXIT");
			// Set control value
			String val = Manager.getCtrlVal(ctrl);
			// Set control field value or name by attr
			ctrl.validateAndSetValue(val, true);

			// Disable Editing action of editor
			ctrl.enableTreeEditingAction(false);

			// Set focus on control
			if (ctrl == task.getLastParkedCtrl()) {
				// Focus returns only when this control is the task's last parked control.
				Manager.setFocus(ctrl, 0);
			}
			// Reset tmp editor state
			ctrl.setTmpEditorIsShow(false);
		}
	}

	private void locateInQuery(Task task) throws Exception {
		MgForm form = (MgForm) task.getForm();
		DataView dv = (DataView) task.DataView();
		task.getCommandsProcessor();
		IClientCommand cmd;

		// get the control used for incremental locate from the task (it was set when the incremental locate string was
		// created)
		MgControl ctrl = task.locateQuery.Ctrl;

		// If there is a locate query for the task...
		if (!ClientManager.getInstance().InIncrementalLocate() && task.locateQuery.Buffer.length() != 0) {
			// turn on indicator that make sure there is only one incremental locate operation in progress
			ClientManager.getInstance().SetInIncrementalLocate(true);

			handleInternalEvent(task, 1004);
			if (!task.isAborting()) {
				if (!getStopExecutionFlag()) {
					// Send locate query to the server.
					cmd = CommandFactory.createLocateQueryCommand(task.getTaskTag(), ctrl.getDitIdx(), task.locateQuery.Buffer.toString(), task.locateQuery.ServerReset(),
							ctrl.getField().getId());

					// The cache is cleared before execute so the records come from the new locate
					// result.
					task.getTaskCache().clearCache(); // clear client cache and the one that maintained by the server
					task.getDataviewManager().execute(cmd);

					// Move to top in grid
					dv.setTopRecIdx(0);
					// The view returns to the top, and the display line is set from the current
					// record index returned by the server.
					form.restoreOldDisplayLine(form.recordIdx2DisplayLine(dv.getCurrRecIdx()));

					if (!form.isScreenMode() && form.HasTable()) {
						Commands.addAsync(GuiEnums.CommandType.UPDATE_TMP_EDITOR_INDEX, form.getTableCtrl());
					}

					// The reset flags and the locate string are cleared only after the query is
					// sent, so the next keystroke starts a new buffer.
					task.locateQuery.ServerReset(false);
					task.locateQuery.InitServerReset(false);

					task.locateQuery.ClearIncLocateString();

					handleInternalEvent(task, 1003);

					// if control is current then set its value, select next
					if (ctrl.invoke()) {
						PIC pic = ctrl.getPIC();
						// select the next character after the one specified in the incremental locate
						int newPos = task.locateQuery.Offset();
						// calculate the position in the pic, skipping mask characters
						for (int i = 0; i < newPos; i++) {
							if (pic.picIsMask(i)) {
								newPos++;
							}
						}
						Manager.setSelection(ctrl, newPos, newPos, newPos);

					} else // the control cannot be entered
					{
						// move to next control
						if (!form.moveInRow(ctrl, 'N')) // FORWARD
						{
							// When no control ahead in the row can take focus, the non-parkable
							// case is handled.
							handleNonParkableControls(task);
						}
					}
				}

				// turn off indicator that make sure there is only one incremental locate operation in progress
				ClientManager.getInstance().SetInIncrementalLocate(false);
			}
		}
	}

	private void addLocateCharacter(RunTimeEvent evt) throws Exception {
		Task task = evt.getTask();

		// Internal code 1 appends a character. Any other code records a backspace.
		if (evt.getInternalCode() == 1) {
			PIC pic = evt.getControl().getPIC();

			// Example: offset 2 and buffer "ab" give pos 4. That position must be below the mask
			// size for a character to be added.
			int pos = task.locateQuery.Offset() + task.locateQuery.Buffer.length();

			// we add a character only if the pos is smaller than the length of the pic mask
			if (pos < pic.getMaskSize()) {
				char locateChar = evt.getValue().charAt(0);
				locateChar = pic.validateChar(locateChar, pos);

				// validateChar returns 0 for a character the picture rejects, and such a character
				// is dropped.
				if (locateChar != 0) {
					task.locateQuery.Buffer.append(locateChar);
				}
			}
		} else {
			task.locateQuery.IncLocateStringAddBackspace();
		}
	}

	private void handleRefreshEvents(RunTimeEvent evt) throws Exception {
		Task task = evt.getTask();
		MgForm form = (MgForm) task.getForm();
		DataView dv = (DataView) task.DataView();
		int intEvtCode = evt.getInternalCode();
		IClientCommand cmd;

		// For a form with a tree, 294 is always handled as 295.
		if (form.hasTree() && intEvtCode == 294)
			intEvtCode = 295;

		// Client Refresh (295) of a task in Create mode is meaningless, so we use it for the scroll of a task in
		// Create mode
		if ((intEvtCode == 295) && (task.getMode() == 'C') && !task.checkProp(201, true)) {
			// A 295 refresh in mode 'C' with property 201 false fires 14 instead of contacting the
			// server.
			handleInternalEvent(task, 14);
		} else {
			task.executeNestedRS(ClientManager.getInstance().getLastFocusedTask());

			// perform the before update event in case of refresh
			if (!getStopExecutionFlag())
				handleInternalEvent(task, 1004);

			if (!getStopExecutionFlag() && !task.getInEndTask() && !task.isAborting()) {
				// Three commands are possible. The internal refresh sends the row only when asked.
				// The real refresh carries the event's argument list. The 294 case becomes a
				// screen refresh keyed by a record id.
				if (intEvtCode != 294) { // Generate command for all refresh events, except
										 // this one which is sent as a screen refresh
					int currentRow = 0;

					if (!evt.getRefreshType()) {
						if (evt.rtViewRefreshUseCurrentRow() && task.isInteractive()) {
							currentRow = form.getCurrRecPosInForm();
						}
						cmd = CommandFactory.createInternalRefreshCommand(task.getTaskTag(), intEvtCode, dv.getCurrentRecId(), currentRow);
					} else {
						// create the command to the server with the new arguments to send.
						if (task.isInteractive()) {
							currentRow = form.getCurrRecPosInForm();
						}

						cmd = CommandFactory.createRealRefreshCommand(task.getTaskTag(), intEvtCode, currentRow, evt.getArgList(), dv.getCurrentRecId());
					}
				} else {
					int id;

					// With no form the id is 0. In screen mode it is the current record's id,
					// otherwise the id of the top displayed record.
					if (task.getForm() == null) {
						id = 0;
					} else {
						if (task.getForm().isScreenMode()) {
							id = ((Record) task.DataView().getCurrRec()).getId();
						} else {
							id = ((Record) task.DataView().getRecByIdx(task.DataView().getTopRecIdx())).getId();
						}
					}
					cmd = CommandFactory.createScreenRefreshCommand(task.getTaskTag(), id, dv.getCurrentRecId());
				}

				// The 294 screen refresh keeps the cache. Every other refresh clears it before
				// execute.
				if (intEvtCode != 294) // Clear cache for every refresh except this
									   // refresh
					task.getTaskCache().clearCache(); // clear client cache and the one maintained by the server

				task.getDataviewManager().execute(cmd);

				// The checks are repeated because executing the command can stop execution, end
				// the task or abort it.
				if (!getStopExecutionFlag() && !task.getInEndTask() && !task.isAborting()) {
					// set the dataview top record
					if (intEvtCode == 295 &&
						!form.isScreenMode()) {
						dv.setTopRecIdx(0);
						if (form.HasTable()) // either line mode or grid mode
						{
							form.restoreOldDisplayLine(form.recordIdx2DisplayLine(dv.getCurrRecIdx()));
						}
					}

					// calculate expressions after the client has refreshed
					if (intEvtCode == 293 && task.getMode() != 'E' && !task.getAfterRetry()) {
						if (task.getMode() == 'C') {
							task.setMode('M');
							// When we are in create, we need to take care that the current record will have an old value.
							((Record) task.DataView().getCurrRec()).setOldRec();
						}

						dv.currRecCompute(true);
					} else if (intEvtCode == 294 && task.getMode() != 'E' && !task.getAfterRetry()) {
						dv.currRecCompute(true);
					}

					// the after update is needed even after a recursive refresh, since expressions are computed
					// right after this point.
					handleInternalEvent(task, 1003);

					if (!getStopExecutionFlag() && !task.getPreventControlChange()) {
						 /*if the operation was performed on a task which is not the last focused one but is in its path,
						 the last focused task should not get the focus here, since it would change the focused task.
						 */
						if (task != ClientManager.getInstance().getLastFocusedTask() && task.pathContains(ClientManager.getInstance().getLastFocusedTask())) {
							handleInternalEvent(task, 1004);
						} else {
							handleInternalEvent(task, 68);
						}
					}
				}
			}
		}
	}

	private void gotoCreateMode(Task task, CommandsTable cmds) throws Exception {
		task.enableModes();

		task.executeNestedRS(ClientManager.getInstance().getLastFocusedTask());

		// perform the before update event in case of go mode.
		if (!getStopExecutionFlag())
			handleInternalEvent(task, 1004);

		// The event command is sent only when neither the nested run nor 1004 raised the stop
		// flag. Otherwise the task stays in its current mode.
		if (!getStopExecutionFlag()) {
			// Send command to the server
			IClientCommand cmd = CommandFactory.createEventCommand(task.getTaskTag(), 31);
			task.getDataviewManager().execute(cmd);

			// the after update is executed here without checking if the server needs to execute it
			if (task.getLevel() == 'T')
				handleInternalEvent(task, 1003);

			task.moveToFirstCtrl(true);

			task.setCreateDeleteActsEnableState();

			task.setOriginalTaskMode('C');
		}
	}


	/****************************************************************************************************/
	/**
	 * Expand or collapse a node in the tree
	 * 
	 * @param task
	 * @param expand
	 * @param line
	 * @throws Exception
	 */
	private void doExpandCollapse(Task task, boolean expand, int line) throws Exception {
		MgTreeBase mgTree = task.getForm().getMgTree();
		if (mgTree != null) {
			// if the node expand it is necessary to retrieve children from server except in case it was already retrieved
			// if the node collapse then we do not expect to retrieve anything so only set its attribute
			if (expand && !mgTree.isChildrenRetrieved(line)) {
				mgTree.setChildrenRetrieved(line, true);
				mgTree.setNodeInExpand(line);
				mgTree.deleteChildren(line);

				String path = ((MgTree) mgTree).getPath(line);
				String values = ((MgTree) mgTree).getParentsValues(line);
				String treeIsNulls = ((MgTree) mgTree).getNulls(line);

				// retrieve the children from the server
				IClientCommand cmd = CommandFactory.createExpandCommand(task.getTaskTag(), path, values, treeIsNulls);
				task.getDataviewManager().execute(cmd);

				((MgTree) mgTree).updateAfterExpand(line);
			} else if ((expand && mgTree.hasChildren(line)) || !expand) {
				mgTree.setExpanded(line, expand, true);
			}
		}
	}




}

/*
 * Declares how callers add events: internal events, GUI-triggered events raised for a control or
 * for a task, keyboard events carrying modifiers, key codes, text and IME data, and column clicks.
 * Every method except getStopExecutionFlag declares a checked Exception, so callers must catch it
 * or pass it on.
 */
package com.torrazo.unipaas.management.events;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;

public interface IEventsManager {
	boolean getStopExecutionFlag();

	void addInternalEvent(MgControlBase mgControlBase, int eventType, int eventId) throws Exception;

	/**
	 * Same as the overload above, but it takes an Enums.Priority where that one takes an int event
	 * id.
	 */
	void addInternalEvent(MgControlBase mgControlBase, int eventType, Enums.Priority priority) throws Exception;

	void addGuiTriggeredEvent(MgControlBase sourceCtrl, int eventType, int eventId) throws Exception;

	void addGuiTriggeredEvent(MgControlBase sourceCtrl, int eventType, int eventId, Object[] eventData)
			throws Exception;

	void addGuiTriggeredEvent(ITask task, int type) throws Exception;

	/**
	 * Adds a GuiEnums.RaisedBy value to the two-argument task overload above.
	 */
	void addGuiTriggeredEvent(ITask task, int type, GuiEnums.RaisedBy raisedBy) throws Exception;

	void AddKeyboardEvent(MgFormBase form, MgControlBase control, GuiEnums.Modifiers modifiers, int vk, int keyType,
			int charCode, String text, ImeParam imeParam, boolean extendedKey, String description, int eventId) throws Exception;

	void exitWithError(ITask task, String message) throws Exception;

	void AddColumnClickEvent(MgControlBase ctrl, int x, String ctrlName) throws Exception;
}

/*
 * Declares operations on int action codes: turning one code or an array of codes on or off, asking
 * whether a code is enabled or what its count is, and switching named groups of actions together.
 */
package com.torrazo.unipaas.management.events;

import com.torrazo.unipaas.management.gui.MgControlBase;

public interface IActionManager {
	void enable(int action, boolean bEnable);

	boolean isEnabled(int act);

	void enableList(int[] actions, boolean value, boolean save);

	void checkPasteEnable(MgControlBase ctl) throws Exception;

	void enableMLEActions(boolean enable);

	void enableRichEditActions(boolean enable);

	void enableTreeActions(boolean enable);

	void enableNavigationActions(boolean enable);

	void enableEditingActions(boolean enable);

	int getActCount(int action);
}

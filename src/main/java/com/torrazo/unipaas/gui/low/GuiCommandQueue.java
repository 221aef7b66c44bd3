/*
 * Applies GUI commands to Android views through one lazily built instance whose constructor calls
 * init. Only setMenu, setStartupPosition and setMinSize change anything. The toolbar methods and
 * most menu methods fail an assertion, and the remaining handlers are empty. The acting methods
 * first map the command's object to its widget through ControlsMap, then change that widget.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MyForm;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.util.Misc;

public class GuiCommandQueue extends GuiCommandQueueBase {

	//***** Singleton *****
	public static GuiCommandQueue getInstance() {
		if (_instance == null)
			_instance = new GuiCommandQueue();

		return _instance;
	}

	private GuiCommandQueue() {
		// init comes from the base class and runs once, when getInstance first builds the
		// instance.
		init();
	} // ctor

	private static GuiCommandQueue _instance;

	public Object Clone() throws Exception /*CloneNotSupportedException*/ {
		// Always throws, so this method never yields a copy of the single instance.
		throw new Exception("CloneNotSupportedException");
	}

	public void createToolbar(GuiCommand guiCommand) {
		// Java assertions are off unless enabled, so without them this and the other assert-only
		// methods just return without doing anything.
		assert (false) : "createToolbar";
	}

	public void createToolbarItem(GuiCommand guiCommand) {
		assert (false) : "createToolbarItem";
	}

	public void deleteToolbarItem(GuiCommand guiCommand) {
		assert (false) : "deleteToolbarItem";
	}

	public void deleteToolbar(GuiCommand guiCommand) {
		assert (false) : "deleteToolbar";
	}

	public void deleteMenuItem(GuiCommand guiCommand) {
		assert (false) : "deleteMenuItem";
	}

	public void deleteMenu(GuiCommand guiCommand) {
		assert (false) : "deleteMenu";
	}

	public void updateMenuVisibility(GuiCommand guiCommand) {
		assert (false) : "updateMenuVisibility";
	}

	public void createMenu(GuiCommand guiCommand) {
		assert (false) : "createMenu";
	}

	public void setMenu(GuiCommand guiCommand) throws Exception {
		try {
			// Only navigation-drawer menus are applied. The parent object is mapped to its widget
			// and the widget's form is found. The form's context, cast to EmptyWindow, then
			// receives the menu in its drawer. Any other menu style leaves the UI unchanged.
			if (guiCommand.menuStyle == GuiEnums.MenuStyle.MENU_STYLE_NAVIGATION_DRAWER) {
				Object obj = ControlsMap.getInstance().object2Widget(guiCommand.parentObject);
				MyForm form = (MyForm) GuiUtils.getForm(obj);
				((EmptyWindow) form.getContext()).getNavigationDrawer().setNavigationDrawerMenu((MgMenu) guiCommand.menu);
			}
		} catch (Exception ex) {
			// The failure is printed and then rethrown, so the caller still gets the exception.
			Misc.WriteStackTrace(ex, System.err);
			throw ex;
		}

	}

	public void resetMenu(GuiCommand guiCommand) {
		assert (false) : "resetMenu";
	}

	public void executeLayout(GuiCommand guiCommand) {
	}

	public void setStartupPosition(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// Only popup forms take a startup position, with the command's number converted to a
		// WindowPosition. A non-popup form, or any other widget, is left as it is.
		if (obj instanceof MyForm) {
			if (((MyForm) obj).GetisPopup())
				((MyForm) obj).setStartupPosistion(GuiEnums.WindowPosition.forValue(guiCommand.number));
			return;
		}
	}

	public void setMenuEnable(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setDefaultButton(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setTooltip(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setMinSize(View control, int sentSize, boolean updateMinSizeInfo, boolean setWidth) {
		//TODO handle updateMinSizeInfo (need to do something properties manager
		//side)
		if (control instanceof MyForm) {
			// Only forms are changed, and setWidth picks the dimension. For example, (form, 300,
			// any, true) sets a 300-pixel minimum width, while false would set a 300-pixel minimum
			// height.
			if (setWidth)
				control.setMinimumWidth(sentSize);
			else
				control.setMinimumHeight(sentSize);
		}
	}

	public void setIconFileName(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setLinesVisible(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setSBPaneWidth(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void createSBPane(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void createTreeNode(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void moveTreeNode(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setExpanded(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void setChildrenRetrieved(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void deleteTreeNode(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void showFullRow(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void showButtons(GuiCommand guiCommand) {
		//TODO not implemented
	}

	public void hotTrack(GuiCommand guiCommand) {
		//TODO not implemented
	}
}

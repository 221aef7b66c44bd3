package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.util.Queue;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiEnums.DockingStyle;
import com.torrazo.unipaas.gui.GuiEnums.MenuStyle;
import com.torrazo.unipaas.gui.GuiEnums.MgCheckState;
import com.torrazo.unipaas.gui.GuiEnums.MgFormBorderStyle;
import com.torrazo.unipaas.gui.GuiEnums.WindowPosition;
import com.torrazo.unipaas.gui.GuiEnums.WindowType;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.util.Misc;

import java.lang.reflect.Type;
import java.util.ArrayList;

import junit.framework.Assert;

public abstract class GuiCommandQueueBase {

	private static int[] $SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType;

	private Queue<GuiCommand> _commandsQueue;

	private boolean _guiThreadIsAvailable = false;
	/**
	 * Initialize the Queue of commands
	 */
	public void init() {
		_commandsQueue = new Queue<GuiCommand>();
	}

	public void createMenu(GuiCommand guiCommand) {
		Events.writeExceptionToLog("createMenu - Not Implemented Yet");
	}

	/**
	 * Creates a menu item under the parent menu held by the command.
	 * 
	 * @param guiCommand
	 *            : guiCommand.obj is the GuiMgForm, guiCommand.parentObject is a GuiMgMenu or a MenuReference
	 */
	public void createMenuItem(GuiCommand guiCommand) {
		Object guiFormWidget = null;
		GuiMgForm guiForm = (GuiMgForm) guiCommand.obj;
		if (guiCommand.parentObject instanceof GuiMgMenu) {
			MenuReference parentMenuRef = ((GuiMgMenu) guiCommand.parentObject).getInstantiatedMenu(guiForm, guiCommand.menuStyle);
			Assert.assertTrue(parentMenuRef != null);
			guiFormWidget = ControlsMap.getInstance().object2Widget(parentMenuRef);
		} else if (guiCommand.parentObject instanceof MenuReference) {
			guiFormWidget = ControlsMap.getInstance().object2Widget(guiCommand.parentObject);
		} else {
			Assert.assertTrue(false);
		}

		if (guiFormWidget != null) {
			createMenuItem(guiCommand.menuEntry, guiFormWidget, guiCommand.menuStyle, true, guiCommand.line, guiForm);
		}

	}

	public void createMenuItem(GuiMenuEntry omenuEntry, Object guiControl, MenuStyle pMenuStyle, boolean pMenuItem, int line, GuiMgForm oGuiForm) {
		Events.writeExceptionToLog("createMenuItem - Not Implemented Yet");
	}

	public void SetAllowDrop(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setAllowDrop - Not Implemented Yet");
	}

	public void SetAllowDrag(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setAllowDrag - Not Implemented Yet");
	}

	public void SetDataForDrag(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setDataForDrag - Not Implemented Yet");
	}

	public void PerformDragDrop(GuiCommand guiCommand) {
		Events.writeExceptionToLog("performDragDrop - Not Implemented Yet");
	}

	private void put(GuiCommand value) {
		// throttle producers while the gui thread drains a long queue
		if (!Misc.isGuiThread() && _guiThreadIsAvailable && _commandsQueue.Size() > 100) {
			int lastSleepDuration = 10; // a non-0 initial value
			do {
				int _prevQueueSize = _commandsQueue.Size();
				try {
					Thread.sleep(lastSleepDuration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				int _queueSize = _commandsQueue.Size();
				if (_prevQueueSize > _queueSize) {
					// TODO: to be safe multiply by 0.75 (adjust according to metrics)
					float commandDuration = lastSleepDuration / (_prevQueueSize - _queueSize);
					int nextSleepDuration = (int) (_queueSize * commandDuration * 0.75);
					if (nextSleepDuration > 0) {
						// the sleep interval is limited to 10ms
						lastSleepDuration = Math.min(10, nextSleepDuration);
					}
				}
			} while (_guiThreadIsAvailable && _commandsQueue.Size() > 0);
		}

		_commandsQueue.put(value);
	}

	public void add(CommandType commandType) {
		GuiCommand guiCommand = new GuiCommand(commandType);
		put(guiCommand);
	}

	public void add(CommandType commandType, Object obj) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		put(guiCommand);
	}

	public void add(CommandType commandType, ArrayList<GuiMgForm> obj) {
		GuiCommand oGuiCommand = new GuiCommand(obj, commandType);
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, boolean pBool, String title, int startupPoint) {
		this.checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = pBool;
		guiCommand.str = title;
		guiCommand.number1 = startupPoint;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, boolean pBool) {

		this.checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = pBool;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object parentObject, Object oCtrl, int layer, int line, int style) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(parentObject, oCtrl, commandType);
		guiCommand.line = line;

		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 36:
			guiCommand.parentObject = parentObject;
			guiCommand.obj = oCtrl;
			break;
		default:
			guiCommand.layer = layer;
			guiCommand.style = style;
		}

		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int line, int column_widths1, int column_widths2, int _zOrder) {

		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.line = line;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 91:
		case 117:
		case 118:
			guiCommand.number = column_widths1;
			guiCommand.layer = column_widths2;
			guiCommand.number1 = _zOrder;
			break;
		default:
			Assert.assertTrue(false);
			break;
		}
		put(guiCommand);
	}

	public void add(CommandType commandType, Object parentObject, Object oCtrl, WindowType windowType, String str) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(parentObject, oCtrl, commandType);
		guiCommand.windowType = windowType;
		guiCommand.str = str;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object obj, Object oCtrl, WindowType windowType, String str, boolean isHelpWindow) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.windowType = windowType;
		oGuiCommand.str = str;
		oGuiCommand.isHelpWindow = isHelpWindow;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object obj, Object oCtrl, int columnsCounter, int style, ArrayList<String> labels, ArrayList<GuiMgControl> ctrls,
			int alignColumn, boolean useClientValues, boolean isArray, int interval, Type timerMgType, int timerId, Object guiForm, boolean isParentHelpWindow,
			DockingStyle dockingStyle) {
		checkObject(oCtrl);

		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.line = columnsCounter;
		oGuiCommand.style = style;
		oGuiCommand.stringList = labels;
		oGuiCommand.CtrlsList = ctrls;
		oGuiCommand.number = alignColumn;
		oGuiCommand.Bool3 = useClientValues;
		oGuiCommand.Bool1 = isArray;
		oGuiCommand.type = timerMgType;
		oGuiCommand.number1 = interval;
		oGuiCommand.number2 = timerId;
		oGuiCommand.obj1 = guiForm;
		oGuiCommand.isParentHelpWindow = isParentHelpWindow;
		oGuiCommand.dockingStyle = dockingStyle;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object obj, Object oCtrl, int columnsCounter, int style, ArrayList<String> labels, ArrayList<GuiMgControl> ctrls,
			int alignColumn, boolean useClientValues, boolean isArray, int interval, Type timerMgType, int timerId, Object guiForm) {
		checkObject(oCtrl);

		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.line = columnsCounter;
		oGuiCommand.style = style;
		oGuiCommand.stringList = labels;
		oGuiCommand.CtrlsList = ctrls;
		oGuiCommand.number = alignColumn;
		oGuiCommand.Bool3 = useClientValues;
		oGuiCommand.Bool1 = isArray;
		oGuiCommand.type = timerMgType;
		oGuiCommand.number1 = interval;
		oGuiCommand.number2 = timerId;
		oGuiCommand.obj1 = guiForm;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, boolean setInCenter) {
		add(commandType, oCtrl, iVal, setInCenter, false);
	}

	/**
	 * Queues a command carrying a number (line or number, depending on the command type) and two flags.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param setInCenter
	 *            stored in bool3
	 * @param executeParentLayout
	 *            stored in bool1
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, boolean setInCenter, boolean executeParentLayout) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = setInCenter;
		guiCommand.Bool1 = executeParentLayout;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 97:
		case 98:
		case 179:
			guiCommand.number = iVal;
			break;
		default:
			guiCommand.line = iVal;
		};
		put(guiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param setInCenterNew
	 * @param isTranslated
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, int left, int top, int width, int height, boolean setInCenterNew, boolean isTranslated) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.Bool3 = setInCenterNew;
		oGuiCommand.Bool1 = isTranslated;
		oGuiCommand.x = left;
		oGuiCommand.y = top;
		oGuiCommand.width = width;
		oGuiCommand.height = height;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, int left, int top, int width, int height, boolean setInCenterNew, boolean isTranslated,
			boolean shouldMinimize) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.Bool3 = setInCenterNew;
		oGuiCommand.Bool1 = isTranslated;
		oGuiCommand.Bool2 = shouldMinimize;
		oGuiCommand.x = left;
		oGuiCommand.y = top;
		oGuiCommand.width = width;
		oGuiCommand.height = height;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int id, int width, int height) {
		GuiCommand oGuiCommand = add(commandType, oCtrl, id, width);
		oGuiCommand.number1 = height;
	}

	/**
	 * GuiControl commands
	 * 
	 * @param commandType
	 * @param oCtrl
	 *            is the guiControl of the GuiMgControl for the command
	 * @param iVal
	 *            is the line num
	 * @param width
	 * @return a GuiCommand
	 */
	public GuiCommand add(CommandType commandType, Object oCtrl, int iVal, int width) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 50:
			oGuiCommand.width = width;
			break;
		case 51:
			oGuiCommand.height = width;
			break;
		case 65:
		case 90:
			oGuiCommand.style = width;
			break;
		case 194:
			oGuiCommand.listboxSelectionMode = GuiEnums.ListBoxSelectionMode.forValue(width);
			break;
		default:
			oGuiCommand.number = width;
		}

		put(oGuiCommand);
		return oGuiCommand;
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, Object bkColor, Object textColor) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.line = iVal;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 53:
			guiCommand.line = iVal;
			guiCommand.number = (Integer) bkColor;
			guiCommand.Bool3 = (Boolean) textColor;
			break;
		case 54:
			guiCommand.str = bkColor.toString();
			guiCommand.intArray = (int[]) textColor;
			break;
		case 83:
		case 84:
			guiCommand.number = (Integer) bkColor;
			guiCommand.number1 = (Integer) textColor;
			break;
		case 89:
		case 160:
		case 161:
			guiCommand.mgColor = (MgColor) bkColor;
			guiCommand.mgColor1 = (MgColor) textColor;
			break;
		default:
			break;
		}
		put(guiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param object
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, Object object) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 37:
			oGuiCommand.mgFont = (MgFont) object;
			break;
		case 38:
		case 39:
		case 40:
		case 87:
		case 88:
		case 200:
		case 201:
		case 202:
		case 206:
		case 219:
		case 220:
			oGuiCommand.mgColor = (MgColor) object;
			break;
		case 140:
			oGuiCommand.style = ((MgFormBorderStyle) object).getValue();
			break;
		case 156:
		case 159:
		case 173:
			if (object instanceof MgCheckState) {
				oGuiCommand.number = ((MgCheckState) object).getValue();
			} else if (object instanceof WindowPosition) {
				oGuiCommand.number = ((WindowPosition) object).getValue();
			} else {
				oGuiCommand.number = (Integer) object;
			}
			break;
		case 166:
			oGuiCommand.intArray = (int[]) object;
			break;
		case 181:
		case 182:
		case 185:
			oGuiCommand.intList = (ArrayList<Integer>) object;
			break;
		case 184:
			oGuiCommand.intArrayList = (ArrayList<int[]>) object;
			break;
		case 203:
		case 204:
			oGuiCommand.number = (Integer) object;
			break;
		case 215:
		case 216:
		case 217:
			oGuiCommand.str = (String) object;
			break;
		default:
			break;
		};
		put(oGuiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, int mgDecimalContent) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch ($SWITCH_TABLE$com$torrazo$unipaas$gui$GuiEnums$CommandType()[commandType.ordinal()]) {
		case 33:
		case 35:
		case 47:
		case 64:
		case 218:
			oGuiCommand.fileName = text;
			oGuiCommand.style = mgDecimalContent;
			break;
		case 34:
		case 188:
			oGuiCommand.str = text;
			oGuiCommand.style = mgDecimalContent;
			break;
		default:
			oGuiCommand.str = text;
			break;
		}

		put(oGuiCommand);
	}

	/**
	 * Queues a command carrying a text and its value.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, String mgDecimalContent) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.str = text;
		oGuiCommand.mgValue = mgDecimalContent;
		put(oGuiCommand);
	}

	/**
	 * Queues a command carrying a text, a user drop format and a style.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 * @param nextBtn
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, String mgDecimalContent, int nextBtn) {
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.str = text;
		oGuiCommand.userDropFormat = mgDecimalContent;
		oGuiCommand.style = nextBtn;
		put(oGuiCommand);
	}

	/**
	 * Set picture from byte[].
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param bytes
	 * @param imgType
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, byte[] bytes, int imgType) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.ByteArray = bytes;
		oGuiCommand.style = imgType;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, String[] stringArray) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.itemsList = stringArray;
		oGuiCommand.line = iVal;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, GuiMgForm guiForm, MenuStyle menuStyle, GuiMgMenu guiMgMenu, boolean isParentForm) {

		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menu = guiMgMenu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentForm;
		guiCommand.line = -1;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, GuiMgForm guiForm, MenuStyle menuStyle, GuiMgMenu guiMgMenu, boolean isParentForm,
			boolean showPulldownMenu) {

		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menu = guiMgMenu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentForm;
		guiCommand.line = -1;
		guiCommand.Bool1 = showPulldownMenu;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, MenuStyle menuStyle, GuiMenuEntry guiMeunuEntry, GuiMgForm guiForm, int line) {

		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menuEntry = guiMeunuEntry;
		guiCommand.menuStyle = menuStyle;
		guiCommand.line = line;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, MenuStyle menuStyle, GuiMenuEntry guiMenuEntry) {

		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.menuEntry = guiMenuEntry;
		guiCommand.menuStyle = menuStyle;
		put(guiCommand);
	}

	public void add(CommandType commandType, MenuReference oCtrl, GuiMenuEntry guiMenuEntry, Object value) {
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.menuEntry = guiMenuEntry;
		if (value instanceof Boolean) {
			guiCommand.Bool3 = (Boolean) value;
		} else {
			guiCommand.str = (String) value;
		}
		put(guiCommand);
	}

	public void add(CommandType commandType, GuiMgForm guiForm, Object oCtrl) {

		GuiCommand guiCommand = new GuiCommand(guiForm, oCtrl, commandType);
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oToolBar, GuiMgForm guiForm, GuiMenuEntry guiMeunuEntry, int line) {

		GuiCommand guiCommand = new GuiCommand(oToolBar, guiForm, commandType);
		guiCommand.menuEntry = guiMeunuEntry;
		guiCommand.line = line;
		put(guiCommand);
	}

	/**
	 * 
	 * void to override when needed
	 * 
	 * @param oCtrl
	 */
	public void checkObject(Object oCtrl) {

	}

	public boolean isSupportedControl(GuiCommand value) {
		return true;
	}

}

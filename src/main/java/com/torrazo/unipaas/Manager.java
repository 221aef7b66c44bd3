/*
 * Holds process-wide static state for the GUI layer and turns high-level requests into GUI
 * commands. That state covers the environment, events manager, parser, data table, main frame
 * form, clicked controls, font and color tables, clipboard buffer and insert mode. Most operations
 * queue work with Commands.addAsync and then flush it with Commands.beginInvoke, so a method that
 * only queues relies on a later beginInvoke to run its commands. Form lifecycle is driven from the
 * CreatedForms vector: openForms opens each pending form, doFirstRefreshTable refreshes each table
 * once, and abort closes a form or removes its subform controls. openForm and abort keep
 * CoreApplication's g_openForms counter and the frame's modal-form count in step. Click data is
 * stored by saveLastClickInfo and read back by index through getClickProp.
 */
package com.torrazo.unipaas;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.MgArrayList;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.unipaas.env.FontTable;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.MgPoint;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.gui.TextMaskEditor;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.exp.ExpressionInterface;
import com.torrazo.unipaas.management.gui.ApplicationMenus;
import com.torrazo.unipaas.management.gui.CreatedFormVector;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.IMGDataTable;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;
import com.torrazo.util.Xml.XmlParser;

import java.util.Locale;

/**
 * Every member is static, so all callers in the process share one copy of this state.
 */
public final class Manager {
	public static boolean UseWindowsXPThemes() {
		return Manager.UseWindowsXPThemes;
	}

	public static void UseWindowsXPThemes(boolean value) {
		Manager.UseWindowsXPThemes = value;
	}

	private static boolean UseWindowsXPThemes;
	public static boolean CanShowDebugWindow() {
		return CanShowDebugWindow;
	}

	public static void CanShowDebugWindow(boolean value) {
		CanShowDebugWindow = value;
	}

	private static boolean CanShowDebugWindow;
	public static String DefaultProtocol() {
		return DefaultProtocol;
	}

	public static void DefaultProtocol(String value) {
		DefaultProtocol = value;
	}

	private static String DefaultProtocol;
	public static String DefaultServerName() {
		return DefaultServerName;
	}

	public static void DefaultServerName(String value) {
		DefaultServerName = value;
	}

	private static String DefaultServerName;

	public static String LastClickedCtrlName() {
		return LastClickedCtrlName;
	}

	public static void LastClickedCtrlName(String value) {
		LastClickedCtrlName = value;
	}

	/**
	 * the clicked control name or "" if no control was clicked.
	 */
	private static String LastClickedCtrlName = "";
	public static IEnvironment getEnvironment() {
		return _environment;
	}

	public static void setEnvironment(IEnvironment value) {
		_environment = value;
	}

	private static IEnvironment _environment;
	public static IEventsManager getEventsManager() {
		return _eventsManager;
	}

	public static void setEventsManager(IEventsManager value) {
		_eventsManager = value;
	}

	private static IEventsManager _eventsManager;
	public static XmlParser getParser() {
		return _parser;
	}

	public static void setParser(XmlParser value) {
		_parser = value;
	}

	private static XmlParser _parser;
	public static IMGDataTable getMGDataTable() {
		return _mgDataTable;
	}

	public static void setMGDataTable(IMGDataTable value) {
		_mgDataTable = value;
	}

	private static IMGDataTable _mgDataTable;
	/**
	 * 
	 * The application main form
	 */
	public static MgFormBase getMDIFrameForm() {
		return _mdiFrameForm;
	}

	public static void setMDIFrameForm(MgFormBase value) {
		_mdiFrameForm = value;
	}

	/**
	 *
	 * The application main form
	 */
	private static MgFormBase _mdiFrameForm;
	public static MgControlBase CurrentClickedCtrl() {
		return CurrentClickedCtrl;
	}

	public static void CurrentClickedCtrl(MgControlBase value) {
		CurrentClickedCtrl = value;
	}

	// Maintains the control that is currently being clicked.
	private static MgControlBase CurrentClickedCtrl;
	public static MgControlBase getCurrentClickedRadio() {
		return _currentClickedRadio;
	}

	public static void setCurrentClickedRadio(MgControlBase value) {
		_currentClickedRadio = value;
	}

	private static MgControlBase _currentClickedRadio;
	public static CreatedFormVector CreatedForms() {
		return CreatedForms;
	}

	private static void CreatedForms(CreatedFormVector value) {
		CreatedForms = value;
	}

	/**
	 * Created eagerly so openForms and doFirstRefreshTable can call Count on it before anything
	 * else is set up; every caller shares this single vector through CreatedForms().
	 */
	private static CreatedFormVector CreatedForms = new CreatedFormVector();
	public static String getDefaultStatusMsg() {
		return _defaultStatusMsg;
	}

	public static void setDefaultStatusMsg(String value) {
		_defaultStatusMsg = value;
	}

	private static String _defaultStatusMsg;
	public static MenuManager MenuManager() {
		return MenuManager;
	}

	private static void MenuManager(MenuManager value) {
		MenuManager = value;
	}

	/**
	 * Created eagerly because abort and getMenu call it directly without a null check.
	 */
	private static MenuManager MenuManager = new MenuManager();

	/**
	 * This object is used to pause the thread until the GUI loop has performed
	 * certain command. Currently used for the GUIMethod command
	 */
	private static final Object _delayWait = new Object();
	/**
	 * Returns the object used to wait for the GUI loop
	 * 
	 * @return
	 */
	public static Object getDelayWait() {
		// The object is final and static, so every caller gets the same monitor instance.
		return _delayWait;
	}

	/**
	 * The coordinates of the last click: offsetX, offsetY, clientX, clientY
	 */
	private static final int[] _lastCoordinates = new int[4];

	/**
	 * Saves user last click info, performed on the clicked control.
	 */
	public static void saveLastClickInfo(String controlName, int clientX,
			int clientY, int offsetX, int offsetY) {
		// Stored as offsetX, offsetY, clientX, clientY, which is not the parameter order; e.g.
		// saveLastClickInfo("b", 100, 200, 5, 7) makes getClickProp(0) return 5 and
		// getClickProp(2) return 100.
		_lastCoordinates[0] = offsetX;
		_lastCoordinates[1] = offsetY;
		_lastCoordinates[2] = clientX;
		_lastCoordinates[3] = clientY;
		// Reset first so a null or empty name leaves "" rather than the previous click's name,
		// e.g. a click on "btnOk" followed by one with a null name yields "".
		LastClickedCtrlName = "";
		if (!DotNetToJavaStringHelper.isNullOrEmpty(controlName)) {
			LastClickedCtrlName = controlName;
		}
	}

	/**
	 * Get last click coordinates, Index maps to values as follows: 0 - offsetX,
	 * 1 - offsetY, 2 - clientX, 3 - clientY
	 * 
	 * @throws Exception
	 */
	public static int getClickProp(int index) throws Exception {
		// Valid indices are 0 to 3, matching the array length; anything else throws a checked
		// Exception rather than an array index error.
		if (index < 0 || index >= 4) // check range
			throw new Exception(
					"in ClientManager.getClickProp() illegal index: " + index);

		return _lastCoordinates[index];
	}

	public static FontTable getFontTable() {
		return _fontsTable;
	}

	public static boolean canFocus(GuiMgControl guiMgControl) {

		return GuiUtilsBase.canFocus(guiMgControl);
	}

	private static FontTable _fontsTable = new FontTable();
	/**
	 * Indexed by ColorTable id and grown on demand by addColorTable.
	 */
	private static MgArrayList _colorTableList = new MgArrayList();
	/**
	 * the data of the text that has been copied to the clipboard
	 */
	private static String _clipboardData = "";

	/**
	 * The initialization method is called when the system starts.
	 */
	public static void init() {
		// Both overloads delegate to the GUIMain singleton; isInitialized and exit read and end
		// that same instance.
		GUIMainClass.GUIMain.getInstance().init();
	}

	public static void init(boolean useWindowsXPThemes) {
		GUIMainClass.GUIMain.getInstance().init(useWindowsXPThemes);
	}

	/**
	 * Exit method is called when the system exits
	 */
	public static void exit() {
		GUIMainClass.GUIMain.getInstance().Exit();
	}

	public static void messageLoop() {
		return;
	}

	public static boolean isInitialized() {
		return GUIMainClass.GUIMain.getInstance().Initialized();
	}

	/**
	 * Used by the shell:::GetCrlxxx commands. Returns the width, height, x, y
	 * value of a control after the control has gone through a focus-validation
	 */
	public static int GetControlFocusedData(Task task, int OpCode, String CtrlName)
			throws Exception {
		// res stays 0 on every early exit: no form, no name and no parked control, an unknown
		// control name, or an opcode outside the switch.
		int res = 0;

		if (task.getForm() == null)
			return res;
		// A null or empty name falls back to the task's last parked control, which is then looked
		// up again by name on the task's form.
		if (CtrlName == null || CtrlName.length() == 0) {
			// Get last focused control of task (if it has not been set yet)
			MgControlBase lastFocCtrl = task.getLastParkedCtrl();
			if (lastFocCtrl == null)
				return res;

			CtrlName = lastFocCtrl.getName();
		}

		MgControlBase lastFocCtrl = task.getForm().GetCtrl(CtrlName);
		if (lastFocCtrl == null)
			return res;

		// Bounds come back in pixels; pix2uom converts them to form units, with true for
		// horizontal values (width, x) and false for vertical ones (height, y).
		MgRectangle controlRect = new MgRectangle(0, 0, 0, 0);
		Commands.getBounds(lastFocCtrl, controlRect);
		// Only the four opcodes below are handled; any other value returns 0.
		switch (OpCode) {
		case ExpressionInterface.EXP_OP_CTRL_WIDTH:
			res = task.getForm().pix2uom(controlRect.width, true);
			break;
		case ExpressionInterface.EXP_OP_CTRL_HEIGHT:
			res = task.getForm().pix2uom(controlRect.height, false);
			break;
		case ExpressionInterface.EXP_OP_CTRL_CLIENT_CX: // x
			res = task.getForm().pix2uom(controlRect.x, true);
			break;
		case ExpressionInterface.EXP_OP_CTRL_CLIENT_CY: // y
			res = task.getForm().pix2uom(controlRect.y, false);
			break;
		}

		return res;
	}

	/**
	 * get window property
	 */
	public static int WinPropGet(MgFormBase form, char prop) throws Exception {
		int res = 0;
		// The rectangle's source depends on form state: a subform uses its subform control's
		// bounds, an unopened form its original rect, and an opened form its client bounds.
		MgRectangle controlRect = new MgRectangle(0, 0, 0, 0);

		if (form.isSubForm()) {
			MgControlBase ctrl = form.getSubFormCtrl();
			Commands.getBounds(ctrl, controlRect);
		} else if (!form.getOpened())
			// the form was defined but not opened yet: return the original
			// values
			controlRect = Property.getOrgRect(form);

		else
			Commands.getClientBounds(form, controlRect);

		try {
			// Letters other than W, H, X, Y return 0; an exception from pix2uom is printed and res
			// keeps 0.
			switch (prop) {
			case 'W':
				res = form.pix2uom(controlRect.width, true);
				break;
			case 'H':
				res = form.pix2uom(controlRect.height, false);
				break;
			case 'X':
				res = form.pix2uom(controlRect.x, true);
				break;
			case 'Y':
				res = form.pix2uom(controlRect.y, false);
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static String markedTextGet(MgControlBase ctrl) {

		// Stays null both for a non-text control and when the selection start equals its end.
		String markedText = null;
		// if mark not set on not text ctrl marked text returned as NULL
		if (ctrl.isTextOrTreeEdit()) {
			// Check if the Line selection has ben aborted (Esc was pressed,
			// etc.)
			// then there will be no selection and return ""
			MgPoint selection = selectionGet(ctrl);
			// x is the selection start and y its end, so the substring below equals substring(x,
			// y); e.g. selection (2,5) on "abcdefg" gives "cde".
			if (selection.x != selection.y) {
				String text = getCtrlVal(ctrl);

				// For rich edit the offsets are applied to the plain text taken from the RTF, so
				// markup characters do not shift them.
				if (ctrl.isRichEditControl()) {
					// take the marked text from the plain text of the RTF
					text = StrUtil.GetPlainTextfromRtf(text);
				}
				markedText = text.substring(selection.x, selection.x
						+ (selection.y - selection.x));
			}
		}
		return markedText;
	}

	/**
	 * @param ctrl
	 * @param str
	 * @return true if the marked text was set
	 */
	public static boolean markedTextSet(MgControlBase ctrl, String str) {
		// only text control can set marked text
		// return success\failue
		boolean bOK = false;
		// if mark not set on not text ctrl marked text returned as NULL
		if (ctrl.isTextOrTreeEdit()) {
			// Check if the Line selection has ben aborted (Esc was pressed,
			// etc.)
			// then there will be no selection and return ""
			MgPoint selection = selectionGet(ctrl);
			// An empty selection returns false without touching the text.
			if (selection.x != selection.y) {
				// The rich edit branch keeps true whatever setMarkedTextOnRichEdit does; only the
				// text-mask branch replaces it with MarkedTextSet's result.
				bOK = true;

				if (ctrl.isRichEditControl())
					Commands.setMarkedTextOnRichEdit(ctrl, ctrl.getDisplayLine(true), str);

				else {
					bOK = TextMaskEditor.MarkedTextSet(ctrl, str);
				}
			}
		}

		return bOK;
	}

	// Close the form or remove its subform controls
	public static void abort(MgFormBase form, Task mainPrgTask, boolean isFirstTask) {

		// Fetched before the try so a null menus object just skips context disposal.
		ApplicationMenus menus = MenuManager.getApplicationMenus(mainPrgTask);
		try {
			MgFormBase topMostForm = form.getTopMostForm();
			if (topMostForm.wideIsOpen())
				topMostForm.closeWide();

			if (menus != null)
				menus.disposeFormContexts(form);

			// Not a subform
			if (form.getSubFormCtrl() == null) {
				// Decrementing the modal count here balances the increment openForm made for the
				// same non-subform dialog.
				if (form.isDialog()) {
					MgFormBase topMostFrameForm = form.getTopMostFrameForm();
					if (topMostFrameForm != null)
						topMostFrameForm.UpdateModalFormsCount(false);
				}

				// A top-level form is closed; a subform instead has the controls of its container
				// control and of its subform control removed.
				Commands.addAsync(GuiEnums.CommandType.CLOSE_FORM, form, isFirstTask);
			} else {
				if (form.getContainerCtrl() != null)
					Commands.addAsync(GuiEnums.CommandType.REMOVE_SUBFORM_CONTROLS, form.getContainerCtrl());

				Commands.addAsync(GuiEnums.CommandType.REMOVE_SUBFORM_CONTROLS, form.getSubFormCtrl());
			}

		} catch (Exception e) {
			// Exceptions are only printed, so the counter update and beginInvoke below still run.
			e.printStackTrace();
		}

		// This is the task kind (not interactive, no window) for which openForm only increments
		// g_openForms without sending OPEN_FORM, so this decrement balances it.
		if (!form.getTask().isInteractive() && !form.getTask().isOpenWin())
			CoreApplication.getInstance().g_openForms--;

		// Flushes the CLOSE_FORM or REMOVE_SUBFORM_CONTROLS commands queued above.
		Commands.beginInvoke();
	}

	/**
	 * Gets the menu of the main program of the given context.
	 */
	public static MgMenu getMenu(long contextID, int ctlIdx, int menuIndex,
			GuiEnums.MenuStyle menuStyle, MgFormBase form, boolean createIfNotExist)
			throws Exception {
		// Resolves the main program for the context and control index, then lets MenuManager build
		// or find the menu.
		Task mainProg = Events.getMainProgram(contextID, ctlIdx);
		return MenuManager.getMenu(mainProg, menuIndex, menuStyle, form,
				createIfNotExist);
	}

	public static void addColorTable(ColorTable colorTable) {
		// Grows the list so the id is a valid index, e.g. size 2 and id 5 grows it to 6 before
		// set(5); a later table with the same id replaces the earlier one.
		if (colorTable.getID() >= _colorTableList.size())
			_colorTableList.setSize(colorTable.getID() + 1);
		_colorTableList.set(colorTable.getID(), colorTable);
	}

	public static ColorTable getColorTable(GuiEnums.ColorTableIndex ColorTablId) {
		// Looks up by the enum's numeric value, which must match the id used in addColorTable.
		return (ColorTable) _colorTableList.get(ColorTablId.getValue());
	}

	public static ColorTable getApplColorTable() {
		return getColorTable(GuiEnums.ColorTableIndex.APPL_TBL);
	}

	/**
	 * get the control text value ctrlPar - the control
	 * 
	 */
	public static String getCtrlVal(MgControlBase ctrl) {
		// Reads the value at the control's current display line.
		return Commands.getValue(ctrl, ctrl.getDisplayLine(true));
	}

	public static void setReadOnlyControl(MgControlBase ctrl, boolean isReadOnly) {
		// Only text, tree, rich edit or repeatable controls get a read-only command; others are
		// ignored.
		if (ctrl.isTextOrTreeControl() || ctrl.isRichEditControl()
				|| ctrl.getIsRepeatable()) {
			try {
				// With a DBCS default locale and task property 486 set, returns without queuing
				// anything; an exception from checkProp is printed and the command is still
				// queued.
				if (UtilStrByteMode.isLocaleDefLangDBCS()
						&& ctrl.getTask().checkProp(PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY, false))
					return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Commands.addAsync(GuiEnums.CommandType.PROP_SET_READ_ONLY,
					ctrl, ctrl.getDisplayLine(false), isReadOnly);
			Commands.beginInvoke();
		}
	}

	/**
	 * set marked text on controlled
	 * 
	 */
	public static void setSelection(MgControlBase ctrl, int start,
			int end, int caretPos) {
		// Non-text controls are ignored without error.
		if (ctrl.isTextOrTreeEdit()) // only text controls\ trees with text
										// control can be markcaretPos
			Commands.setSelection(ctrl, ctrl.getDisplayLine(true), start,
					end, caretPos);
	}

	/**
	 * set the Mark start pos on the control
	 * 
	 */
	public static void setMark(MgControlBase ctrl, int inputMarkStart,
			int inputMarkEnd) {
		
	}

	public static void markText(MgControlBase ctrl, int startIdx, int len) {
		if (ctrl.isTextOrTreeEdit()) // only text controls\ trees with text
										// control can be markcaretPos
		{
			// End is start plus length and the caret goes to the end, e.g. startIdx 3 and len 4
			// select 3 to 7 with the caret at 7.
			int endPos = startIdx + len;
			setSelection(ctrl, startIdx, endPos, endPos);
		}
	}

	/**
	 * Set focus on the given control. If no control is given, set the focus on
	 * the task's form.
	 * 
	 * @throws Exception
	 */
	public static void setFocus(MgControlBase ctrl, int displayLine) throws Exception {
		// Takes the task from ctrl, so ctrl must be non-null here; the three-argument overload
		// accepts null.
		setFocus(ctrl.getTask(), ctrl, displayLine);
	}

	/**
	 * set the focus on the control with submit data
	 * 
	 */
	public static void setFocus(ITask itask, MgControlBase ctrl, int displayLine)
			throws Exception {

		// The ITask must be a Task instance or this cast throws ClassCastException.
		Task task = (Task) itask;

		// Rich edit and rich text controls are not focused here.
		if (ctrl != null
				&& (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RICH_EDIT 
				|| ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RICH_TEXT)) {
			// Returns before onCtrlFocus, so rich controls also skip the variable refresh.
			return;
		}

		// Task is aborting - do not set focus.
		if (task.isAborting()) {
			return;
		}

		// Refresh control's variable values before validation.
		Events.onCtrlFocus(itask, ctrl);

		if (ctrl != null) {
			
			// A non-parkable control gets no focus command at all, and there is no fallback to the
			// form.
			if (ctrl.isParkable(true, false)) {
				if (ctrl.isTreeControl()) {
					ctrl.setTmpEditorIsShow(false);
				}

				// A negative displayLine means use the control's current line.
				if (displayLine < 0)
					displayLine = ctrl.getDisplayLine(false);

				// Queued only; neither this nor the text update below is flushed here, so the
				// caller must call beginInvoke.
				Commands.addAsync(GuiEnums.CommandType.SET_FOCUS, ctrl, displayLine, 0);
				// If this is a text control we should write the input - as if
				// the user exited with a "Return"
				// setting focus back to the text control. For any other control
				// use as is.
				if (ctrl.isTextControl()) {
					// The text is rewritten only when the data type allows light validation,
					// validation has not failed, and the control is modifiable and parkable.
					StorageAttribute_Class.StorageAttribute dataType = ctrl.getDataType();
					if (FieldValidator.controlIsValidForLightValidation(dataType)) {
						if (!ctrl.ValidationFailed()) {
							// If the control data is not modifiable - don't
							// update
							if (ctrl.isModifiable()) {
								// If the control is no parkable - don't update
								// it's content
								if (ctrl.isParkable(false, false)) {

									// Build a picture from the control's mask length.
									PIC pic = new PIC(String.format(Locale.US,"%d", ctrl.getPIC().getMaskLength()), dataType, 0);
									// The picture above is built from the mask length written with
									// Locale.US digits, e.g. length 10 gives "10", so the
									// redisplayed text depends only on that length and the data
									// type.
									DisplayConvertor dc = DisplayConvertor.getInstance();
									String text = dc.mg2disp(ctrl.getMgValue(), null, pic, false, 0, false);
									Commands.addAsync(GuiEnums.CommandType.PROP_SET_TEXT, ctrl, displayLine, text, 0);
								}
							}
						}
					}
				}
			}
		} else { // Focus should be set to the task's form:
			Object o = (task.IsSubForm()) ? task.getForm().getSubFormCtrl() : task.getForm();
			Commands.addAsync(GuiEnums.CommandType.SET_FOCUS, o, 0, 0);
		}
	}

	/**
	 * Do nothing under java, helper method for high level functions.
	 * 
	 */
	public static void setSelect(MgControlBase ctrl) throws Exception {
	}

	public static MgPoint selectionGet(MgControlBase ctrl) {
		// Starts at (0,0), so null or non-text controls report an empty selection, which
		// markedTextGet and markedTextSet treat as nothing marked.
		MgPoint point = new MgPoint(0, 0);
		if (ctrl != null && ctrl.isTextOrTreeEdit())
			Commands.selectionGet(ctrl, ctrl.getDisplayLine(true), point);
		return point;
	}

	/**
	 * opens the given form or dialog
	 * 
	 * @param mgForm
	 *            the form to open
	 */
	public static void openForm(MgFormBase mgForm) throws Exception {

		// startupPosition runs even when the form is not opened below.
		mgForm.startupPosition();
		// An already opened or hidden form gets no OPEN_FORM; non-interactive tasks are counted in
		// g_openForms here, and abort decrements that counter.
		if (mgForm.getOpened() ||
				(!mgForm.getTask().isInteractive() && !mgForm.getTask().isOpenWin())) {
			// Form is already opened or is not shown - do not open it.
			if (!mgForm.getTask().isInteractive()) {
				CoreApplication.getInstance().g_openForms++;
			}

			return;
		}

		if (!mgForm.isSubForm() && mgForm.isDialog()) {
			MgFormBase topMostFrameForm = mgForm.getTopMostFrameForm();
			if (topMostFrameForm != null)
				topMostFrameForm.UpdateModalFormsCount(true);
		}
		if (!mgForm.isSubForm()) {
			// Subforms get no OPEN_FORM of their own; the current g_openForms count is passed with
			// the command.
			Commands.addAsync(GuiEnums.CommandType.OPEN_FORM, mgForm, mgForm.isDialog(),
					mgForm.getName(), CoreApplication.getInstance().g_openForms);
		}

		// Select the row of the tree after updating the expand states.
		if (mgForm.hasTree() && mgForm.getMgTree() != null) {
			// Expand states are updated before the row is selected so the selection sees the final
			// tree.
			mgForm.getMgTree().updateExpandStates(1);
			mgForm.SelectRow(true);
		}

		// Set even for subforms, so a second call for the same form takes the early return and
		// sends nothing.
		mgForm.setOpened(true);

		Commands.beginInvoke();
	}

	/**
	 * performs the first refresh of the table of the given form, once
	 */
	public static void doFirstRefreshTable(MgFormBase mgForm) throws Exception {
		// Accepts null; the flag is set before the refresh so a re-entrant call or a failing
		// firstTableRefresh does not repeat it.
		if (mgForm != null) {
			if (!mgForm.ignoreFirstRefreshTable) {
				mgForm.ignoreFirstRefreshTable = true;
				mgForm.firstTableRefresh();
			}
		}
	}

	/**
	 * opens the created forms or dialogs
	 * 
	 * @throws Exception
	 * 
	 * @param callByDestSubForm
	 *            true if forms should act as subform and destsubform is not
	 *            subform(or opposite)
	 */
	public static void openForms(boolean callByDestSubForm) throws Exception {
		// The count is read once, so forms added while the loop runs are not opened in this pass.
		int createdFormVecCount = CreatedForms.Count();
		if (createdFormVecCount > 0) {

			for (int i = 0; i < createdFormVecCount; i++) {
				MgFormBase mgForm = CreatedForms.get(i);
				openForm(mgForm);

			}

			// One more flush after the loop, in addition to the one each openForm call makes.
			Commands.beginInvoke();
			return;
		}
	}

	/**
	 * performs the first refresh of the tables of the created forms, except
	 * the main program's form
	 */
	public static void doFirstRefreshTable() throws Exception {
		// Main program forms are skipped with their flag left unset, so
		// doFirstRefreshTable(mgForm) can still refresh them later.
		int createdFormVecCount = CreatedForms.Count();
		if (createdFormVecCount > 0) {
			MgFormBase mgForm = null;
			for (int i = 0; i < createdFormVecCount; i++) {
				mgForm = CreatedForms.get(i);
				if (mgForm != null && !mgForm.ignoreFirstRefreshTable) {
					Task task = mgForm.getTask();
					if (!task.isMainProg()) {
						mgForm.ignoreFirstRefreshTable = true;
						mgForm.firstTableRefresh();
					}
				}
			}

			return;
		}

	}

	/**
	 * get the caret pos / mark pos on the control
	 * 
	 */
	public static int caretPosGet(MgControlBase ctrl) {
		int caretPos = 0;
		return caretPos;
	}

	
	public static void cleanMessagePane(Task task) {
		// writeToMessagePane compares references, so passing the default status string itself
		// displays nothing.
		writeToMessagePane(task, getDefaultStatusMsg(), false);
	}

	public static void writeToMessagePanebyMsgId(Task task, String msgID, boolean soundBeep) {
		// The id is resolved here, and writeToMessagePane tries the result as an id again before
		// falling back to the text.
		String msg = Events.getMessageString(msgID);
		writeToMessagePane(task, msg, soundBeep);
	}

	public static String getMessage(String msg) {
		// Extract only the first line of the message
		if (msg == null)
			msg = "";

		else if (msg.length() > 0) {
			// Cuts at the first \r, then at the first \n, e.g. "Line1\r\nLine2" becomes "Line1"
			// and "a\nb\rc" becomes "a".
			int idxOfCarriage = msg.indexOf("\r");
			if (idxOfCarriage != -1) {
				msg = msg.substring(0, idxOfCarriage);
			}
			int idxOfNewLine = msg.indexOf("\n");
			if (idxOfNewLine != -1) {
				msg = msg.substring(0, idxOfNewLine);
			}
		}
		return msg;

	}

	public static void writeToMessagePane(Task task, String msg, boolean soundBeep) {
		// The identity check skips only the very same default string object; an equal but distinct
		// string is still shown.
		if (msg != null && msg != getDefaultStatusMsg()) {
			try {
				String messageString = Events.getMessageString(msg);
				// If lookup returns null the given text is used as is; it is then translated and
				// shown in a message box with an empty title.
				msg = messageString == null ? msg : messageString;
				String translatedString = ClientManager.getInstance().getLanguageData().translate(msg);
				Commands.messageBox(null, "", translatedString, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void beep() {
		Commands.beginInvoke();
	}

	public static boolean clipboardAdd(String val) {
		// Appends to the buffer; a null value is ignored and true is returned either way.
		if (val != null) {
			// Add text to the currently stored data on the clipboard:
			if (_clipboardData == null)
				_clipboardData = "";
			_clipboardData = _clipboardData + val;
		}
		return true;
	}

	public static boolean clipboardWrite() {
		// write the data to the clipboard
		clipboardWrite(null, _clipboardData);
		return true;
	}

	public static void clipboardWrite(MgControlBase ctrl, String clipData) {
	}

	public static String clipboardRead() {
		String clipData = Commands.clipboardRead();
		return clipData;
	}

	/**
	 * sets the text of the control's line to the given text ctrlPar - the
	 * control
	 * 
	 */
	public static void setEditText(MgControlBase ctrl, String text) {
		Commands.setEditText(ctrl, ctrl.getDisplayLine(true), text);
	}

	/**
	 * Starts in insert mode; each toggleInsertMode call flips it.
	 */
	private static boolean _insertMode = true;
	public static TextMaskEditor TextMaskEditor = new TextMaskEditor();

	public static boolean isInsertMode() {
		return _insertMode;
	}

	public static void toggleInsertMode() {
		_insertMode = !_insertMode;
	}

	/**
	 * Returns the default date format.
	 * 
	 * @return an empty string
	 */
	public static String getDefaultDateFormat() {
		return "";
	}

	/**
	 * Returns the default time format.
	 * 
	 * @return an empty string
	 */
	public static String getDefaultTimeFormat() {
		return "";
	}

	public static void BeginDrag(MgControlBase ctrl, int lineNo) {
	
	}

	public static void DragSetData(MgControlBase ctrl, int lineNo) {
		

	}

	public static void formRequestFoucs() {
		// Queued without beginInvoke, so it runs on the next flush.
		Commands.addAsync(GuiEnums.CommandType.FORM_REQUEST_FOCUS);
	}
}

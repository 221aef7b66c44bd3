package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.support.IForeground;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.prirara.java.elemnts.Font;
import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.core.startact;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import java.util.ArrayList;

public abstract class GuiCommandQueueBase {

	/**
	 * invoke beginInvoke function of GUIMainClass
	 */
	public void beginInvoke() {
		GUIMainClass.GUIMain.getInstance().beginInvoke(Method);
	}

	/**
	 * invoke invoke function of GUIMainClass
	 */
	public void invoke() {
		GUIMainClass.GUIMain.getInstance().invoke(Method);
	}

	public boolean isDisposedObjects(GuiCommand cmd) {
		if (null != cmd.parentObject)
			return objectDisposed(cmd.parentObject);
		else
			if (null != cmd.obj)
				return objectDisposed(cmd.obj);

		return false;
	}

	public boolean objectDisposed(Object obj) {
		return false;
	}

	public void createSBPane(GuiCommand guiCommand) {
		Events.writeDevToLog("createSBPane - Not Implemented Yet");
	}

	public void createTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("createTreeNode - Not Implemented Yet");
	}

	public void moveTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("moveTreeNode - Not Implemented Yet");
	}

	public void deleteMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenu - Not Implemented Yet");
	}

	public void updateMenuVisibility(GuiCommand guiCommand) {
		Events.writeDevToLog("updateMenuVisibility - Not Implemented Yet");
	}

	public void deleteMenuItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenuItem - Not Implemented Yet");
	}

	public void deleteToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbar - Not Implemented Yet");
	}

	public void deleteToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbarItem - Not Implemented Yet");
	}

	public void deleteTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteTreeNode - Not Implemented Yet");
	}

	public void executeLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("executeLayout - Not Implemented Yet");
	}

	public ImageView getImage(GuiMenuEntry menuEntry) throws Exception {
		Events.writeDevToLog("getImage - Not Implemented Yet");
		throw new Exception("Not implamnted, caused by getImage in GuiCommandQueueBase");
	}

	public void hotTrack(GuiCommand guiCommand) {
		Events.writeDevToLog("hotTrack - Not Implemented Yet");
	}

	public void linesAtRoot(GuiCommand guiCommand) {
		Events.writeDevToLog("linesAtRoot - Not Implemented Yet");
	}

	public void orderMgSplitterContainerChildren(GuiCommand guiCommand) {
		Events.writeDevToLog("orderMgSplitterContainerChildren - Not Implemented Yet");
	}

	public void resetMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("resetMenu - Not Implemented Yet");
	}

	public void setChildrenRetrieved(GuiCommand guiCommand) {
		Events.writeDevToLog("setChildrenRetrieved - Not Implemented Yet");
	}

	public void setCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setCollapsedImageIdx - Not Implemented Yet");
	}

	public void setDefaultButton(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setDefaultButton - Not supported in the CF");
	}

	public void setExpanded(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpanded - Not Implemented Yet");
	}

	public void setExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpandedImageIdx - Not Implemented Yet");
	}

	public void setHorizontalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setHorizontalPlacement - Not Implemented Yet");
	}

	public void setIconFileName(GuiCommand guiCommand) {
		Events.writeDevToLog("setIconFileName - Not Implemented Yet");
	}

	public void setImageListIndexes(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (widget instanceof MgTabControl)
			((MgTabControl) widget).setImageListIndexes(guiCommand.intArray);
	}

	public void setLinesVisible(GuiCommand guiCommand) {
		Events.writeDevToLog("setLinesVisible - Not Implemented Yet");
	}

	public void setMenu(GuiCommand guiCommand) throws Exception {
		Events.writeDevToLog("setMenu - Not Implemented Yet");
	}

	public void setMenuEnable(GuiCommand guiCommand) {
		Events.writeDevToLog("setMenuEnable - Not Implemented Yet");
	}

	public void setMinSize(View control, int sentSize, boolean updateMinSizeInfo, boolean setWidth) {
		Events.writeDevToLog("setMinSize - Not Implemented Yet");
	}

	public void setParkedCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedCollapsedImageIdx - Not Implemented Yet");
	}

	public void setParkedExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedExpandedImageIdx - Not Implemented Yet");
	}

	public void allowUpdate(GuiCommand guiCommand) {
		// Android is not supported.
		Events.writeDevToLog("allowUpdate - Not Implemented Yet");
	}

	public void setSBPaneWidth(GuiCommand guiCommand) {
		Events.writeDevToLog("setSBPaneWidth - Not Implemented Yet");
	}

	public void setShowIcon(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setShowIcon - Not supported in the CF");

	}

	public void setStartupPosition(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setStartupPosition - Not supported in the CF");
	}

	public void setSystemMenu(GuiCommand guiCommand) {
		assert false : "setSystemMenu"; // Not supported
	}

	public void setTabSizeMode(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setTabSizeMode - Not supported in the CF");
	}

	public void setTooltip(GuiCommand guiCommand) {
		Events.writeDevToLog("setTooltip - Not Implemented Yet");
	}

	public void setVerticalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setVerticalPlacement - Not Implemented Yet");
	}

	public void showButtons(GuiCommand guiCommand) {
		Events.writeDevToLog("showButtons - Not Implemented Yet");
	}

	public void showFullRow(GuiCommand guiCommand) {
		Events.writeDevToLog("showFullRow - Not Implemented Yet");
	}

	public void showTmpEditor(GuiCommand guiCommand) {
		Events.writeDevToLog("showTmpEditor - Not Implemented Yet");
	}

	public void activateKeyboardLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("activateKeyboardLayout - Not Implemented Yet");
	}

	public void createToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbar - Not Implemented Yet");
	}

	public void createToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbarItem - Not Implemented Yet");
	}

	// RichText

	public void setAlignment(GuiCommand guiCommand) {
		Events.writeDevToLog("setAlignment - Not Implemented Yet");
	}

	public void setBullet(GuiCommand guiCommand) {
		Events.writeDevToLog("setBullet - Not Implemented Yet");
	}

	public void setIndent(GuiCommand guiCommand) {
		Events.writeDevToLog("setIndent - Not Implemented Yet");
	}

	public void setUnindent(GuiCommand guiCommand) {
		Events.writeDevToLog("setUnindent - Not Implemented Yet");
	}

	public void ChangeColor(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeColor - Not Implemented Yet");
	}

	public void ChangeFont(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeFont - Not Implemented Yet");
	}

	// end of RichText

	public void ChangeColumnSortMark(GuiCommand guiCommand) {}

	public void beep() {}

	private void createControl(GuiCommand guiCommand) {
		boolean addDefaultHandlers = true;

		View parent = getInnerControl(guiCommand.parentObject);
		// help windows get no default handlers
		if (guiCommand.isHelpWindow)
			addDefaultHandlers = false;
		if (guiCommand.isParentHelpWindow)
			addDefaultHandlers = false;
		Object uiControl = GuiUtils.createControl(guiCommand.CommandType,
				guiCommand.style, parent, (GuiMgControl) guiCommand.obj,
				guiCommand.stringList, guiCommand.CtrlsList, guiCommand.number,
				guiCommand.Bool3, guiCommand.Bool1, guiCommand.type,
				guiCommand.number2, guiCommand.obj1, addDefaultHandlers,
				guiCommand.dockingStyle);

		if (uiControl instanceof View)
			((View) uiControl).setTag(R.id.MgForm, guiCommand);

		if (null != uiControl) {
			ControlsMap controlsMap = ControlsMap.getInstance();
			controlsMap.add(guiCommand.obj, guiCommand.line, uiControl);
		}
	}

	private void closeForm(GuiCommand guiCommand) {
		View innerControl = null;
		Object widget = null;

		widget = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		boolean needFinish = guiCommand.Bool3;
		innerControl = GuiUtils.getForm(widget);

		if (!GuiUtils.isDisposed(innerControl)) {
			try{
				int CurrForm = CoreApplication.getInstance().currentActivity.getIntent().getIntExtra("FormNumber",0);
				if(CurrForm==CoreApplication.getInstance().g_FormNumber){
					CoreApplication.getInstance().currentActivity.finish();
					if((CoreApplication.getInstance().currentActivity instanceof EmptyWindow))
					{
						EmptyWindow emptyWindow = (EmptyWindow)CoreApplication.getInstance().currentActivity;
						if((emptyWindow.LastActivity instanceof startact) && needFinish){
							Filter filter = CoreApplication.getInstance().getFilter();
							filter.dispose();
							emptyWindow.LastActivity.finish();
						}
					}
				}
				else{
					ArrayList<MyForm> g_Forms = CoreApplication.getInstance().g_Forms;
					MyForm Layout = g_Forms.get(CoreApplication.getInstance().g_FormNumber);
					Layout.isAborted=true;
					MgForm mgForm = (MgForm) guiCommand.obj;
					if (!mgForm.getTask().isInteractive()) {
						CoreApplication.getInstance().g_FormNumber--;
						if (Layout.getChildCount() > 0) {
							Layout.removeAllViews();
						}
						g_Forms.remove(Layout);
						FormHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSED, Layout, null);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void activateForm(GuiCommand guiCommand) {
		// Intentionally empty.
	}

	/**
	 * return the inner control of the widget mapped to the given object
	 */
	public View getInnerControl(Object obj) {
		View control = (View) ControlsMap.getInstance().object2Widget(obj);
		return GuiUtils.getInnerControl(control);
	}

	private void setBounds(GuiCommand guiCommand) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		Object widget = controlsMap.object2Widget(guiCommand.obj,guiCommand.line);

		if ((widget instanceof View) && !(widget instanceof MgTabControl)) {
			View control = (View) widget;

			if (control instanceof ViewGroup && control.getParent()!=null)
				GuiUtils.getActiveForm().placementNeeded = true;

			if (control!=null) {
				ViewGroup.LayoutParams lp = control.getLayoutParams();
				if(lp!=null) {
					if(lp instanceof ViewGroup.MarginLayoutParams) {
						if (guiCommand.x != -999999)
							 ((ViewGroup.MarginLayoutParams)lp).leftMargin = guiCommand.x;
						if (guiCommand.y != -999999)
							((ViewGroup.MarginLayoutParams)lp).topMargin = guiCommand.y;
					}
					if (guiCommand.width != -999999)
						lp.width = guiCommand.width;
					if (guiCommand.height != -999999)
						lp.height = guiCommand.height;

					if(control instanceof com.torrazo.controls.TableControl){
						control.setLayoutParams(lp);
						final TableControl table = (TableControl) control;
						final LinearLayout.LayoutParams tabaleListParams = (LinearLayout.LayoutParams) table.TableItems().getLayoutParams();
						tabaleListParams.width = lp.width;
						tabaleListParams.height = lp.height;
						table.TableItems().setLayoutParams(tabaleListParams);
					}
					else {
						if((control instanceof MyForm)&& !((MyForm)control).GetisPopup()) {
							((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
							((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
						}
						control.setLayoutParams(lp);
					}
				}
			}
		} else if (widget instanceof LgColumn) {
			if (guiCommand.width != -999999) // null
				((LgColumn) widget).setWidth(guiCommand.width, true, true);
		} else if (widget instanceof Line) {
			if (guiCommand.height != -999999) // null
				((Line) widget).Y2(guiCommand.height);
			else if (guiCommand.width != -999999) // null
				((Line) widget).X2(guiCommand.width);
			if (guiCommand.x != -999999) // null
				((Line) widget).X1(guiCommand.x);
			else if (guiCommand.y != -999999) // null
				((Line) widget).Y1(guiCommand.y);
		} else if (widget instanceof LogicalControl) {
			LogicalControl control = (LogicalControl) widget;
			if (guiCommand.x != -999999) // null
				control.X(guiCommand.x);
			if (guiCommand.y != -999999) // null
				control.Y(guiCommand.y);
			if (guiCommand.width != -999999) // null
				control.Width(guiCommand.width);
			if (guiCommand.height != -999999) // null
				control.Height(guiCommand.height);
		}
	}


	/**
	 * Returns the Y coordinate unchanged.
	 */
	private int transformTabYCoord(int y, View control) {
		return y;
	}


	/**
	 * Returns the X coordinate unchanged.
	 */
	private int transformTabXCoord(int x, View control) {
		return x;
	}


	/**
	 * offsets the frame position by half a splitter width when the frame is a direct child of the outmost MgSplitContainer
	 */
	private void resizeFrame(GuiCommand guiCommand, View control, Rectangle rect) {
		boolean isDirectChildOfOutmostMgSplitContainer = GuiUtilsBase.isDirectChildOfOutmostMgSplitContainer(control);

		if (isDirectChildOfOutmostMgSplitContainer) {
			rect.X(guiCommand.x == -999999 ? rect.X() : guiCommand.x + MgSplitContainer.SPLITTER_WIDTH / 2);
			rect.Y(guiCommand.y == -999999 ? rect.Y() : guiCommand.y + MgSplitContainer.SPLITTER_WIDTH / 2);
		}

		assert false : "resizeFrame";
	}

	/**
	 * 
	 * @param control
	 * @param rect
	 * @param requestedRect
	 * @return Rectangle after aligning its control attributes to the previous one
	 */
	private Rectangle applyPreviousPlacement(View control, Rectangle rect, Rectangle requestedRect) {
		Rectangle prevRect = new Rectangle(GuiUtils.getBounds(control));
		Rectangle newRect = new Rectangle(rect.X(), rect.Y(), rect.Width(), rect.Height());

		Rectangle savedRect;
		Object rectObject = ((TagData)control.getTag()).LastBounds(); 
		if(rectObject!=null && rectObject instanceof Rectangle){
			savedRect = (Rectangle)rectObject;

			if (requestedRect.X() != -999999) {
				// -- compensate parent position change
				if (savedRect.X() != -999999)
					newRect.X(newRect.X() + (prevRect.X() - savedRect.X()));
				savedRect.X(requestedRect.X());
			}

			if (requestedRect.Y() != -999999) {
				// -- compensate parent position change
				if (savedRect.Y() != -999999)
					newRect.Y(newRect.Y() + (prevRect.Y() - savedRect.Y()));
				savedRect.Y(requestedRect.Y());
			}

			if (requestedRect.Width() != -999999) {
				// -- compensate parent position change
				if (savedRect.Width() != -999999)
					newRect.Width(newRect.Width() + (prevRect.Width() - savedRect.Width()));
				savedRect.Width(requestedRect.Width());
			}

			if (requestedRect.Height() != -999999){ 
				// -- compensate parent position change
				if (savedRect.Height() != -999999)
					newRect.Height(newRect.Height() + (prevRect.Height() - savedRect.Height()));
				savedRect.Height(requestedRect.Height());
			}
		} else { // First time we set bounds - we want to copy client's rect				
			savedRect = GuiUtilsBase.copyRect(requestedRect); // saved rectangle co-ordinates will always be copied from the guiCommand
		}
		
		((TagData)control.getTag()).LastBounds(savedRect); 
		updateMgSplitContainerOrgSize(savedRect.Width(), savedRect.Height(), control);
		return newRect; 
	}

	/**
	 * Stores the command's bounds as the placement data of the widget.
	 */
	private void setPlacementData(GuiCommand guiCommand) {
		Rectangle rect;
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);

		rect = new Rectangle(guiCommand.x, guiCommand.y, guiCommand.width, guiCommand.height);
		if(widget instanceof View) {
			((TagData)((View)widget).getTag()).PlacementData = new PlacementData(rect);
		}
		else if(widget instanceof LogicalControl) {
			((LogicalControl)widget).PlacementData = new PlacementData(rect);
		}

	}

	private void setText(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);
		View form =GuiUtils.getForm(widget);
		if (form != null) widget=form;

		if (widget instanceof LogicalControl)
		{
			((LogicalControl)widget).PureValue(guiCommand.mgValue);
			((LogicalControl)widget).Text(guiCommand.str);
		}
		else if (widget instanceof MgTextBox){
			((MgTextBox)widget).setPureValue(guiCommand.mgValue);
		}

		if(widget instanceof View)
			try {
				GuiUtils.setText((View)widget,guiCommand.str);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	private void setFont(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);

		Font font = FontsCache.getInstance().get(guiCommand.mgFont);
		if (widget instanceof LgColumn)
		{
			((LgColumn)widget).Font(font);
		}

		if (widget instanceof LogicalControl)
			((LogicalControl)widget).Font(font);
		else
			GuiUtils.setFont((View)widget,font);

	}

	private void setForegroundColor(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);
		if(widget instanceof IForeground) ((IForeground)widget).ForegroundColor(guiCommand.mgColor);
	}
}

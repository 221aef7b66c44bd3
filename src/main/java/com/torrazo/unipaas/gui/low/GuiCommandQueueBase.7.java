package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IGradient;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import com.torrazo.controls.DateTimePickerManager;
import com.torrazo.controls.EditDialogManager;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.lang.reflect.Type;
import java.util.ArrayList;

import junit.framework.Assert;

public abstract class GuiCommandQueueBase {

	// ///////////////////////////////////////////////////////////////////////////
	// Inner class
	// ///////////////////////////////////////////////////////////////////////////
	public class GuiCommand {

		public GuiEnums.CommandType CommandType;
		public String str;
		public Object obj;
		public Object parentObject;
		public int line;
		public int number;
		public int number1;
		public int number2;
		public MgColor mgColor;
		public MgColor mgColor1; // used in commands that get two colors e.g.
									// gradient colors
		public int style;
		public int x;
		public int y;
		public int width;
		public int height;
		public int layer;
		public MgFont mgFont;
		public boolean Bool1;
		public boolean Bool2;
		public boolean Bool3;
		public ArrayList<GuiMgControl> CtrlsList;
		public ArrayList<String> stringList;
		public ArrayList<Integer> intList;
		public ArrayList<Integer[]> intArrayList;
		public String[] itemsList;
		public boolean isParentHelpWindow;
		public boolean isHelpWindow;
		public GuiMgMenu menu;
		public int[] intArray;
		public Type type;
		public GuiEnums.ListBoxSelectionMode listboxSelectionMode;
		public byte[] ByteArray;
		public GuiEnums.WindowType windowType;
		public Object obj1;
		public GuiEnums.DockingStyle dockingStyle = GuiEnums.DockingStyle.NONE;
		public GuiEnums.MenuStyle menuStyle;
		public GuiMenuEntry menuEntry;
		public String mgValue;
		public String fileName;
		public String userDropFormat;

		public GuiCommand(GuiEnums.CommandType commandType) {
			CommandType = commandType;
		}

		public GuiCommand(GuiEnums.CommandType commandType, String str) {
			this(commandType);
			this.str = str;
		}

		public GuiCommand(Object obj, GuiEnums.CommandType cmmandType) {
			this(cmmandType);
			this.obj = obj;
		}

		public GuiCommand(Object parentObject, Object obj, GuiEnums.CommandType cmmandType) {
			this(obj, cmmandType);
			this.parentObject = parentObject;
		}
	}
	
	// ******************************************************************************************
	// Actions commands
	// ******************************************************************************************
	public void setSortableColumn(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.IsSortable = cmd.Bool3;
	}

	public void setPlacement(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setPlacement(cmd.Bool3);
	}

	public void setOrgWidth(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setOrgWidth(cmd.number);
	}

	public void setStartPos(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setStartXPos(cmd.number);
	}

	public void setEnvAccessTest(GuiCommand cmd) {
		GuiUtils.AccessTest = cmd.Bool3;
	}

	public void SetSelectionIndex(GuiCommand cmd) {
		View widget = (View) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		if (widget != null) {
			GuiUtils.getItemsManager(widget).setSelectionIndex(cmd.number);
		}
	}

	public void comboDropDown(GuiCommand cmd) {
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (o instanceof LgCombo)
			o = ((LgCombo) o).getEditorControl();

		if (o instanceof MgComboBox) {
			MgComboBox mgCombo = (MgComboBox) o;
			mgCombo.performClick();
		}
	}

	public void disposeObject(GuiCommand cmd) {
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj);
	}

	public void removeCompositeControls(GuiCommand cmd) {
		// remove all the elements inside the subform
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj);
		if (obj instanceof Subform) {
			Subform subform = (Subform) obj;
			// the child at index 0 is kept
			for (int i = subform.getChildCount() - 1; i > 0; i--) {
				View dispCtrl = subform.getChildAt(i);
				HandlerBase.handleEventByControlHandler(HandlerBase.EventType.DISPOSED, dispCtrl, null);
				subform.removeView(dispCtrl);
			}

			// reset the subform's container manager
			GuiUtils.getContainerManager(subform).Dispose();
			new BasicControlsManager(subform);
			((TagData) subform.getTag()).IsFormStateApplied(false);

		} else
			return;
	}

	public void setChecked(GuiCommand cmd) {
		Object obj = ControlsMap.getInstance().object2WidgetArray(cmd.obj, -1).get(0);

		if (obj instanceof MgRadioPanel) {
			// such cases - where control is not generated, and there is no
			// logical control, but the control itself
			// get it as MgRadioPanel.

			GuiUtils.SetCheckedRadio((MgRadioPanel) obj, cmd.number); // logic
																		// index
																		// is
																		// passed
																		// in
																		// cmd.number
		} 
	}
	
	
	/**
	 * Updates the orgWidth / orgHeight fields in the control's MgSplitContainerData.
	 */
	public void updateMgSplitContainerOrgSize(int width, int height, View control) {
		// -999999 means the value is not changed
		if (shouldHaveMgSplitContainerData(control)){
			MgSplitContainerData mgSplitContainerData = GuiUtilsBase.getMgSplitContainerData(control); 
			if (width!=-999999){
				mgSplitContainerData.orgWidth = width;
			}
			if (height!=-999999){
				mgSplitContainerData.orgHeight = height;
			}		
		}
	}

	public void triggerPlacementLayout(GuiCommand cmd) {

		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (obj instanceof Subform) {
			Subform subform = ((Subform) obj);
			subform.triggerPlacementLayout();
			

		}
	}
	
	private void reorderColumns(GuiCommand cmd) {
		
		ArrayList<Integer[]> columnsData = cmd.intArrayList;
		TableControl tableControl = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj);
		TableManager tableManager = GuiUtils.getTableManager(tableControl);
		
		int[] orderArray = new int[columnsData.size()];
		int[] widthArray = new int[columnsData.size()];
		for (int i=0; i<columnsData.size(); i++) {
			orderArray[i] = columnsData.get(i)[0];
			widthArray[i] = columnsData.get(i)[1];
		}
		
		GuiUtils.reorderColumnManager(tableManager, orderArray);
		GuiUtils.setWidthColumns(tableManager, widthArray);
		Integer[] sortOrder = GuiUtils.getSortOrder(tableManager);
		tableControl.sort(sortOrder);
	}
	
	
	private void SetFormStateApplied(final GuiCommand cmd) {
		return;
	}

	private void SetSelectionMode(GuiCommand cmd) { 


	}

	private void BringPrintPreviewFormToFront(GuiCommand cmd) {

	}

	public void RefreshMenuActions(GuiCommand cmd) {
		Events.OnRefreshMenuActions(cmd.menu, (GuiMgForm) cmd.parentObject);
	}

	private void ProcessPressEvent(GuiCommand cmd) {
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		if (o instanceof LogicalControl) {
			o = ((LogicalControl) o).getEditorControl();
		}

		((IEventHandler)o).IgnoreMagicLongClick(true);

		((View) o).performLongClick();

	}
	
	private void setOrientation(GuiCommand cmd) {

		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		View form = GuiUtils.getForm(obj);

	
		if (form != null) {
			obj = form;
		}
		if (obj instanceof MyForm) {
			if (((MyForm) obj).GetisPopup()) {
				return; // orientation is not set for popups
			}
				try {
					GuiEnums.ScreenOrientation orientation = GuiEnums.ScreenOrientation.GetValueFromString(cmd.str);
					GuiUtils.setOrientation(((MyForm) obj), orientation);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			
			
		}		
	}
	
	private void formRequestFocus(){
		CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
	}
	
	
	private void setTitleBarBackgroundColor(GuiCommand cmd){
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		if (obj instanceof MyForm ) {
			((EmptyWindow) ((MyForm)obj).getContext()).setTitleBarBackgroundColor(cmd.mgColor);
		}
	}
	
	private void setTitleBarForegroundColor(GuiCommand cmd){
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		
		if (obj instanceof MyForm ) {
			((EmptyWindow) ((MyForm)obj).getContext()).setTitleBarForegroundColor(cmd.mgColor);
		}
	}
	
	private void setBackgroundProperty(GuiCommand cmd, GuiEnums.BackgroundDrawableProperty backgroundDrawProperty) {
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		switch (backgroundDrawProperty) {
			case CORNER_RADIUS:
				if (obj instanceof ICornerRadius)
					((ICornerRadius)obj).CornerRadius(cmd.number);
				break;
			case BORDER_VISIBLE:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderVisible(cmd.Bool3); 
				break;
			case BORDER_WIDTH:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderWidth(cmd.number);
				break;
			case BORDER_COLOR:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderColor(cmd.mgColor);
				break;
			case BACKGROUND_COLOR:
				if (obj instanceof IBackground)
					((IBackground)obj).BackgroundColor(cmd.mgColor);
				break;
			case FOCUS_BORDER_WIDTH:
				if (obj instanceof IBorderFocus)
					((IBorderFocus)obj).BorderFocusWidth(cmd.number);
				break;
			case FOCUS_BORDER_COLOR:
				if (obj instanceof IBorderFocus)
					((IBorderFocus)obj).BorderFocusColor(cmd.mgColor);
				break;
			case GRADIENT_COLORS:
				if (obj instanceof IGradient) {
					((IGradient)obj).GradientControl().GradientColors(cmd.mgColor, cmd.mgColor1);
				}
				break;
			case GRADIENT_STYLE:
				if (obj instanceof IGradient) {
					GuiEnums.MgGradientStyle gradientStyle = GuiEnums.MgGradientStyle.forValue(cmd.style);
					((IGradient)obj).GradientControl().GradientStyle(gradientStyle);
				}
				break;
			default:
				break;
		}
	}
	
	private void setUsePicker(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (cmd.number == 0 &&  control instanceof MgTextBox) {
			((MgTextBox) control).setUseDateTimePicker( false  );
		}
	}

	private void setUseEditDialog(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (control instanceof MgTextBox) {
			((MgTextBox)control).setEditDialogEnabled(cmd.number != 0);
		} else if (control instanceof LgText) {
			((LgText)control).setEditDialogEnabled(cmd.number != 0 );
		}
	}
	
	private void setHint(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (control instanceof MgTextBox) {
			((MgTextBox) control).setHint(cmd.str);
		} else if (control instanceof LgText) {
			((LgText)control).setHint(cmd.str);
		}
	}
	
	private void setFormVisible(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		if (control instanceof FormBase ) {//control is not necessarily a form
			Logger.getInstance().writeDevToLog("GuiCommandQueue::setFormVisible  setting VIEW VISIBLE");
			
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(400);
	 	 
			((FormBase)control).setAnimation(fadeIn);
			((FormBase) control).setVisibility(View.VISIBLE);
		}
	}
	
	public void datePickerOpen(GuiCommand cmd) {
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		if (o instanceof LgText) 
			o = ((LgText) o).getEditorControl();
		
		MgTextBox textCtrl = (MgTextBox) o;
		DateTimePickerManager dateTimePickerManager = textCtrl.getDateTimePickerManager(); 
		StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
		dateTimePickerManager.showPicker(dataType);
	}
	
	public void editDialogOpen(GuiCommand cmd) throws Exception {
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		MgTextBox textCtrl;
		if (obj instanceof LgText) {
			textCtrl = (MgTextBox)((LgText) obj).getEditorControl();
		}else {
			textCtrl = (MgTextBox) obj;
		}
		
		EditDialogManager editDialogManager = textCtrl.getEditDialogManager(obj); 
		StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
		editDialogManager.showDialog(dataType);
	}
	
	private void setGuiTabOrder(GuiCommand cmd)
	{
		int line = cmd.line;
		
		ArrayList<MgControl> ctrlOrderArray = (ArrayList<MgControl>)cmd.obj;
		
		ArrayList<MgTextBox> mgTextBoxOrderArray = new ArrayList<MgTextBox>(); 
		ArrayList<Integer>  tabLayerOrderArray = new ArrayList<Integer>();
		
		  for (int i = 0; i < ctrlOrderArray.size(); i++)
			  {
			  	MgControl mgCtrl = ctrlOrderArray.get(i);
			  	Object obj = ControlsMap.getInstance().object2Widget(mgCtrl, line);
			  	
			  	if (obj instanceof MgTextBox) {
			  		mgTextBoxOrderArray.add((MgTextBox)obj);
			  		tabLayerOrderArray.add(mgCtrl.findTabLayer());
			  	}
			  }

		  // text boxes followed by one in the same tab layer get "next", the others "done"
		  for (int i = 0; i < mgTextBoxOrderArray.size(); i++) {
			  if (!mgTextBoxOrderArray.get(i).getIsReturnKeySet()) {
				  if (i < mgTextBoxOrderArray.size() - 1 && tabLayerOrderArray.get(i).equals(tabLayerOrderArray.get(i+1))) { 
					  mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_NEXT);
					  mgTextBoxOrderArray.get(i).setNextFocusDownId(mgTextBoxOrderArray.get(i+1).getId());
				  }else {
					  mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_DONE);
				  }
			  }
		  }
	}
	
	private void setTabCurrentLayerList(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		Assert.assertTrue(control instanceof MgTabControl);
		((MgTabControl)control).setLayerOrder(cmd.itemsList);
	}

	private void setKeyboardForEdit(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		String keyboardType = cmd.str;

		if (obj instanceof MgTextBox) {
			MgTextBox textBox = (MgTextBox)obj;
			GuiUtils.setKeyboardType(textBox, keyboardType);
			if (textBox.isPasswordEdit) {
				GuiUtils.setPasswordEdit(textBox, true);
			}
		} else if (obj instanceof LgText) {
			((LgText)obj).setKeyboardType(keyboardType);
		}
	}
	
	private void setReturnKey(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		String returnKeyType = cmd.str;
		if ((returnKeyType.equalsIgnoreCase("default")))
			return;
		if (obj instanceof MgTextBox && ((MgTextBox)obj).SingleLine()) {
			MgTextBox textBox = (MgTextBox)obj;
			GuiUtils.setKeyboardReturnkey(textBox, returnKeyType);
		}
	}
	
	private void setKeyboardAllowSuggestions(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		String autoCompleteOption = cmd.str;
	
		if (obj instanceof MgTextBox && !((MgTextBox)obj).isPasswordEdit) {
			MgTextBox textBox = (MgTextBox)obj;
			if (autoCompleteOption.equalsIgnoreCase("N"))
				GuiUtils.setAllowSuggestionsOff(textBox);
		} else if (obj instanceof LgText) {
			((LgText)obj).setAllowSuggestionsOff(autoCompleteOption.equalsIgnoreCase("N"));			
		}
	}
	
	private void setTitleColor(GuiCommand cmd, Boolean isBackground) {

		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (obj instanceof TableControl) {
			if (isBackground) {
				((TableControl)obj).SetTitleBGColor(cmd.mgColor);
			} else {
				((TableControl)obj).SetTitleFGColor(cmd.mgColor);
			}
		}
	}		
}

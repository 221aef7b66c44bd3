package com.torrazo.unipaas.gui.low;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.tasks.MgTimer;
import java.util.ArrayList;

import junit.framework.Assert;

public abstract class GuiCommandQueueBase {

		private void refreshOldEditor(View form) {
			MapData mapData = ((TagData)form.getTag()).LastFocusedMapData();
			if (mapData != null && mapData.getControl() != null) {
				Object widget = ControlsMap.getInstance().object2Widget(
								mapData.getControl(), mapData.getIdx());

						LogicalControl lg = 
								(LogicalControl) ((widget instanceof LogicalControl) ? widget : null);
						if (lg != null) {
							// in case that the editor exist, it will restore its previous sentence, otherwise none
							if ( lg.getEditorControl() != null )
								lg.Refresh(true);
						}
			}
		}
  private static boolean isWideControl(GuiCommand guiCommand) {
		boolean IsWideControl = false;
		if (guiCommand.obj instanceof GuiMgControl) {
			GuiMgControl guiMgControl = (GuiMgControl) guiCommand.obj;
			IsWideControl = guiMgControl.getIsWideControl();
		}
		return IsWideControl;
	}
	public void setLineStyle(GuiCommand guiCommand) {
	}

	public void setLineWidth(GuiCommand guiCommand) {
		Line control = (Line) ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		control.getLineHelper().setLineWidth(guiCommand.number);
	}

	public void setLineDirection(GuiCommand guiCommand) {
	}

	public void setStyle3D(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj != null)
			GuiUtils.setStyle3D(obj, guiCommand.number);
		// Set border again. Style set to 'No Border' delete it.
		if (GuiEnums.Style.forValue(guiCommand.number) == GuiEnums.Style.CTRL_DIM_NO_BORDER) {
			guiCommand.Bool3 = false;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		}
		else {
			guiCommand.Bool3 = true;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		}
	}

	public void moveAbove(GuiCommand guiCommand) {
	}

	public void selectText(GuiCommand guiCommand) {
	}

	public void setMinHeight(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		setMinSize((View) obj, guiCommand.height, true, false);
	}

	public void setMinWidth(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		setMinSize((View) obj, guiCommand.width, true, true);
	}

	public void setReadonly(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof LogicalControl) {
			((LogicalControl)obj).Modifable(!guiCommand.Bool3);
		}
		else if (obj instanceof MgTextBox) {
			GuiUtils.setReadOnly((MgTextBox)obj, guiCommand.Bool3);
		}
	}

	public void setTextSizeLimit(GuiCommand guiCommand) {
	}

	public void setImeMode(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		  int imeMode =guiCommand.number;
		   String keyboardType ="default";
	        
	        if(obj!=null)
	        {
	        		
	        	if (imeMode==8 || 	//IME_MODE_HALFKATA
	 				imeMode==9 || 	//IME_MODE_KATA
	 				imeMode==15)	//IME_MODE_DISABLED
	            {
	            	keyboardType="ime_force_off";
	            }
	        	if(obj instanceof MgTextBox)
	        	{
	        		MgTextBox textBox = (MgTextBox)obj;
	        		if (!textBox.getIsKeyboardTypeSet())
	        		{
	        			GuiUtils.setKeyboardType(textBox,keyboardType);	
	        		}
	        	}
	        	else if(obj instanceof LgText)
	        	{
	        		LgText lgText = (LgText)obj;
	        		if (lgText.getKeyboardType().equalsIgnoreCase("")||lgText.getKeyboardType().equalsIgnoreCase("default"))
	        		{
	        			lgText.setKeyboardType(keyboardType);	
	        		}
	        	}
	        }
	}

	public boolean shouldHaveMgSplitContainerData(View control) {
		boolean update = false;
		if (control.getParent() instanceof MgSplitContainer)
			update = true;
		return update;
	}
	public void setMultilineAllowCR(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgTextBox)
			GuiUtils.setMultilineAllowCR((MgTextBox)obj, guiCommand.Bool3);
		else if (obj instanceof LogicalControl)
			((LogicalControl)obj).MultiLineAllowCR(guiCommand.Bool3);
	}

	public void setBorder(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiUtils.setBorder(obj, guiCommand.Bool3);
	}

	public void setHorizontalAlignment(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj != null) {
			GuiEnums.AlignmentTypeHori align = GuiEnums.AlignmentTypeHori.forValue(guiCommand.number);
			
			if(obj instanceof MgLinkLabel || obj instanceof MgLabel || obj instanceof MgButton || obj instanceof LogicalControl ||  obj instanceof MgTextBox)
			{
				ContentAlignmentEnum.ContentAlignment contentAlignment =	GuiUtils.getContentAligmentForSetHorAligment(obj, align);
				GuiUtils.setContentAlignment(obj,contentAlignment);
			}
			
			if((obj instanceof MgCheckBox || obj instanceof MgTwoStateButton))
			{
				 ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetHorAligment(obj,align);
			 
						GuiUtils.setContentAlignment(obj,contentAlignment);
				
			}
			if((obj instanceof MgRadioPanel ))
			{
				 ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetHorAligment(obj,align);
						((MgRadioPanel)obj).setHorizontalContentAlignment(contentAlignment);
			}
		}

	}

	public void setImageData(GuiCommand guiCommand) {
		BitmapDrawable image = GuiUtils.GetImageFromBinary(guiCommand.ByteArray);
		setImageInfo(guiCommand, false, image);
	}

	public void setPasswordEdit(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgTextBox) {
			((MgTextBox)obj).isPasswordEdit = guiCommand.Bool3;
			GuiUtils.setPasswordEdit((MgTextBox)obj, guiCommand.Bool3);

		}
		else if(obj instanceof LogicalControl)
		{
		((LogicalControl) obj).PasswordEdit(guiCommand.Bool3);	
		}
	}

	public void setRightToLeft(GuiCommand guiCommand) {
	}

	public void setThreeState(GuiCommand guiCommand) {
	}

	public void AddControlsToTab(GuiCommand guiCommand) {
	}

	public void setTabControlSide(GuiCommand guiCommand) {
	}

	public void setMaxBox(GuiCommand guiCommand) {
	}

	public void setMinBox(GuiCommand guiCommand) {
	}

  public void createForm(GuiMgForm guiMgForm, boolean isPopup, boolean showTitleBar) {
		
		Events.writeGuiToLog("Creating form");
		
		boolean isInteractive = ((MgForm) guiMgForm).getTask().isInteractive();
		
		boolean isOpenWin = ((MgForm) guiMgForm).getTask().isOpenWin();
		
		boolean isInteractiveOrOpenWin = isOpenWin || isInteractive;
		
		Activity activity = CoreApplication.getInstance().currentActivity;
		
		MyForm form = new MyForm(activity,isInteractiveOrOpenWin);
		
		if(activity instanceof EmptyWindow && 
			( isInteractive || 	isOpenWin || ((EmptyWindow) activity).getForm()==null) )
		{
			((EmptyWindow)activity).setForm(form);
			form.SetisPopup(isPopup);
		}
		
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		form.setLayoutParams(layout);
		
		form.AddWallpaper();
		form.setFocusable(true);
		form.setFocusableInTouchMode(true);
		
		// add main form
		ArrayList<MyForm> Forms = CoreApplication.getInstance().g_Forms;
		
		
		if (Forms == null){
			Forms = new ArrayList<MyForm>();
			
			CoreApplication.getInstance().g_Forms = Forms;
			CoreApplication.getInstance().g_FormNumber = 0;
		}
		else{
			CoreApplication.getInstance().g_FormNumber++;
			if(CoreApplication.getInstance().g_Forms.size() == 0)
				CoreApplication.getInstance().g_FormNumber = 0;
		}

		
		GuiUtils.CreateTagData(form);
		
		ControlsMap.getInstance().add(guiMgForm, form);
		
		
		FormHandler.getInstance().addHandler(form);
		
		new BasicControlsManager(form);
		
		Forms.add(form);
				
		Events.writeGuiToLog("Form created");

	}

	/**
	 * Called when a form is open
	 * @param guiCommand
	 */
	public void openForm(GuiCommand guiCommand) {
		Events.writeGuiToLog("Opening form :"+guiCommand.str);		
		MyForm myForm = ((MyForm)ControlsMap.getInstance().object2Widget(guiCommand.obj));

		EmptyWindow emptyWindow = (EmptyWindow) myForm.getContext() ;

		
		CoreApplication.getInstance().g_openForms++;
		
		emptyWindow.updateFormNumber(guiCommand.number1);	
		//Attach form to container aka ContentView
		emptyWindow.attachForm();
		
		Events.writeGuiToLog("Form "+guiCommand.str+" opened");
		
		if(myForm.isAborted){
			((EmptyWindow) myForm.getContext()).finish();		
		}
	}

	

	
	private void refreshTmpEditor(GuiCommand guiCommand) {
	}

	private void startTimer(GuiCommand guiCommand) {
		((MgTimer)guiCommand.obj).Start();		
	}

	
	private void stopTimer(GuiCommand guiCommand) {
		((MgTimer)guiCommand.obj).Stop();
		
	}
	public void createTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null)
			GuiUtils.getTableManager(control).createRow(guiCommand.number);
	}
	public void undoCreateTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) 
			GuiUtils.getTableManager(control).undoCreateRow(guiCommand.number);
	}
	
	public void SetTableRowVisibility(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) 
			GuiUtils.getTableManager(control).SetTableRowVisibility(guiCommand.line, guiCommand.Bool3);
	}
	
	public void setRowHighlightBgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setHightlightBgColor(guiCommand.mgColor);
	}
	
	public void setRowHighlightFgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setHightlightFgColor(guiCommand.mgColor);
	}
	
	public void setAlternatedColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setAlternateColor(guiCommand.mgColor);
	}
	
	public void setColorBy(GuiCommand guiCommand){
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl) {
			GuiUtils.getTableManager((TableControl) control).setColorBy(
					guiCommand.number);
		} else
			Assert.assertTrue(false);
		
	}
	
	public void updateTmpEditorIndex(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null)
			GuiUtils.getTableManager(control).updateTmpEditorIndex();
	}
	
	public void setResizable(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control instanceof TableControl) {
			GuiUtils.getTableManager((TableControl)control).setResizable(guiCommand.Bool3);
		} 
	}
	public void setRowHeight(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setRowHeight(guiCommand.number);
	}
	public void setTitleHeight(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setTitleHeight(guiCommand.number);
	}
	public void setBottomPositionInterval(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setBottomPositionInterval(GuiEnums.BottomPositionInterval.forValue(guiCommand.number));

		TagData td = (TagData)control.getTag();
		if (td.Bounds() != null)
			GuiUtils.setBounds(control,  td.Bounds(), true);
	}
	private void SetTableItemsCount(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control!=null)
			GuiUtils.getTableManager(control).SetTableItemsCount(guiCommand.number);
	}

	private void SetTableVirtualItemsCount(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control!=null){
			GuiUtils.getTableManager(control).SetTableVirtualItemsCount(guiCommand.number);}		
	}

	private void InsertRows(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).InsertRows(guiCommand.number, guiCommand.number1);
	}

	private void RemoveRows(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).RemoveRows(guiCommand.number, guiCommand.number1);
	}
	
	public void SetTableIncludesFirst(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) {
			TableManager tm = GuiUtils.getTableManager(control);
			Assert.assertTrue(tm instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tm).setIncludesFirst(guiCommand.Bool3);
		}
	}

	public void SetTableIncludesLast(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) {
			TableManager tm = GuiUtils.getTableManager(control);
			Assert.assertTrue(tm instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tm).setIncludesLast(guiCommand.Bool3);
		}
	}
	
	public void SetTableTopIndex(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).SetTopIndex(guiCommand.number);
	}

	public void refreshTable(GuiCommand guiCommand) throws Exception {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).refreshTable(guiCommand.Bool3);
	}

	public void invalidateTable(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).invalidateTable();
		
	}

	public void validateTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).validateRow(guiCommand.number);
		
	}

	public void clearTableColumnsSortMark(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).clearColumnsSortMark();
		
	}
	
	public void showScrollbar(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		control.VerticalScrollBar = guiCommand.Bool3;
	}
	
	public void showLineDividers(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		control.ShowLineDividers(guiCommand.Bool3);
	}

	public void rowHighlitingStyle(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
        Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).RowHighlitingStyle(GuiEnums.RowHighLightType.forValue(guiCommand.number));
	}

}

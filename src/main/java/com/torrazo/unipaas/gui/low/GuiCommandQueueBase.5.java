package com.torrazo.unipaas.gui.low;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Misc;
import java.util.ArrayList;

import junit.framework.Assert;

public abstract class GuiCommandQueueBase {

	// mark the link label as visited
	private void setTagDataLinkVisited(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof MgLinkLabel) {
			GuiUtils.setLinkVisitedOnTagData((MgLinkLabel) obj, guiCommand.Bool3);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).Visited( guiCommand.Bool3);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setVisitedColor(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		int visitedFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int visitedBGColor = GuiUtils.mgColor2Color(guiCommand.mgColor1, true);

		if (obj instanceof MgLinkLabel) {
			GuiUtils.setVisitedColorOnTagData((MgLinkLabel) obj, visitedFGColor, visitedBGColor);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).VisitedFGColor(visitedFGColor);
			((LgLinkLabel) obj).VisitedBGColor(visitedBGColor);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setGradientColor(GuiCommand guiCommand) {

	}

	public void setGradientStyle(GuiCommand guiCommand) {

	}

	private void setHoveringColor(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		int HovaringFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int HovaringBGColor = GuiUtils.mgColor2Color(guiCommand.mgColor1, true);
		if (obj instanceof MgLinkLabel) {
			GuiUtils.setHoveringColorOnTagData((MgLinkLabel) obj, HovaringFGColor, HovaringBGColor);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).HoveringFGColor(HovaringFGColor);
			((LgLinkLabel) obj).HoveringBGColor(HovaringBGColor);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setPBImagesNumber(Object obj, int PBImagesNumber) {
		if ( obj instanceof MgButton || obj instanceof MgTwoStateButton || obj instanceof MgRadioPanel) {
			GuiUtils.setTagDataPBImagesNumber(PBImagesNumber, (View)obj);
		}else if(obj instanceof LgButtonBase) {
			if( ((LgButtonBase)obj).GuiMgControl().IsImageButton() )
				((LgButtonBase) obj).PBImagesNumber = PBImagesNumber;
		}
	}

	private void setTabImagesNumber(Object obj, String fileName) {

		if (obj instanceof MgTabControl) {			
 
			if (!fileName.equals("")) {
				View control = (View)obj;				
				Size imageSize = GuiUtils.getImageSize(fileName);
				GuiUtils.setTagDataPBImagesNumber(imageSize.Width() / imageSize.Height(), control);
			} 
		}
	}

	public void setImageFileName(GuiCommand guiCommand, Boolean SetImageList) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle.forValue(guiCommand.style);
		BitmapDrawable image;

		GuiUtils.setImageInfoOnTagData(obj, null, guiCommand.fileName, imageStyle);
		// retrieve the bounds of the control,
		// needed in order to resize the bitmap
		Size size = new Size(0, 0);

		if (obj instanceof View) {

			size.Width(((View) obj).getWidth());
			size.Height(((View) obj).getHeight());

			if (size.Width() != 0 && size.Height() != 0) {

				image = GuiUtils.getImageFromFile(guiCommand.fileName, size.Width(), size.Height(), imageStyle, true);

				setImageInfo(guiCommand, SetImageList, image);
			}
		} else if (obj instanceof LogicalControl) {
			setImageInfo(guiCommand, SetImageList, null);
		}
	}


	public void setImageInfo(GuiCommand guiCommand, Boolean SetImageList, BitmapDrawable image) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle.forValue(guiCommand.style);

		if (obj instanceof LogicalControl | obj instanceof View ) {
			 GuiUtilsBase.SetImageToControl(image, guiCommand.fileName, SetImageList, obj, imageStyle);
		}
	}

	// for buttons set the number of images in the image list,
	// for tab control compute it from the image file, then set the image

	public void setImageList(GuiCommand guiCommand) {

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof MgButton 
			|| obj instanceof LgButtonBase 
			|| obj instanceof MgTwoStateButton || obj instanceof MgRadioPanel) {
			setPBImagesNumber(obj, guiCommand.style);

		} else if (obj instanceof MgTabControl) {

			setTabImagesNumber(obj, guiCommand.fileName);
		}

		setImageFileName(guiCommand, /* SetImageList= */true);
	}

	// hook allowing subclasses to ignore setSelection on combos
	public boolean ignoreSelection(GuiCommand guiCommand, View obj) {
		return false;
	}

	public void setSelection(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgComboBox) {

			if (!ignoreSelection(guiCommand, (MgComboBox) obj)) {
				int[] indice = Misc.GetIntArray(guiCommand.str);
				GuiUtils.setSelect((MgComboBox) obj, indice[0]);
			}
		} else if (obj instanceof MgTabControl) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];
			GuiUtils.setSelectionForTabControl(selectedIndex, (MgTabControl) obj);
		} else if (obj instanceof LgCombo) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];

			((LgCombo)obj).setSelectionIdx( selectedIndex);
		}

	}


	public void setItemsList(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (guiCommand.itemsList != null) {
			if (obj instanceof MgRadioPanel) {
				if (((MgControlBase)guiCommand.obj ).getProp(303) == null
						&& ((MgControlBase)guiCommand.obj ).getProp(676) != null) {
					((MgRadioPanel) obj).setIsImageButtonWithoutText(true);
				}
				GuiUtils.setItemsList((View) obj, guiCommand.itemsList);

			} else if (obj instanceof LgCombo) {
				((LgCombo)obj).setItemList(guiCommand.itemsList) ;
			}
			else{
				GuiUtils.setItemsList((View) obj, guiCommand.itemsList);
			}
		}
	}

	public void createLayout(GuiCommand guiCommand) {
		View realComposite = (View) ControlsMap.getInstance().object2Widget(guiCommand.obj);
		Rect viewRect = GuiUtils.getRectFromLayoutParams(realComposite);
		Rectangle rect = new Rectangle(viewRect.left > 0 ? viewRect.left : guiCommand.x, viewRect.top > 0 ? viewRect.top
				: guiCommand.y, guiCommand.width, guiCommand.height);

		((TagData) realComposite.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(realComposite, rect
				.Bounds(), guiCommand.Bool3));

		if (!(realComposite instanceof MyForm)) {
			if (realComposite instanceof Subform) {
				Subform subform = (Subform) realComposite;
				if (subform.layoutSuspended) {
					subform.layoutSuspended = false;
					subform.triggerPlacementLayout();
				}
			} else if (realComposite instanceof MgTabControl) {
				for (TabPage tabPage : ((MgTabControl) realComposite).getTabPages()) {
					((TagData) tabPage.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(tabPage, rect
							.Bounds(), false));
				}
			}
		}
	}

	public void setCheckBoxCheckState(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		boolean checkState = GuiUtils.checkBoxCheckStates2CheckBoxCheckState(GuiEnums.MgCheckState.forValue(guiCommand.number));
		View view = null;

		if (obj instanceof View) {

			view = (View) obj;

		} else if (obj instanceof LogicalControl) {
			((LgButtonBase) obj).setChecked(checkState);
			view = ((LgButtonBase) obj).getEditorControl();
		}

		if (view != null) {
			if (view instanceof MgCheckBox) {
				GuiUtils.setCheckBoxCheckState((MgCheckBox) view, checkState);

			} else if (view instanceof MgTwoStateButton) {
				GuiUtils.setCheckBoxImageButtonCheckState((MgTwoStateButton) view, checkState);
			}
		}
	}

	public void setCheckboxMainStyle(GuiCommand guiCommand) {

	}

	public void setEnable(GuiCommand guiCommand) {
		ArrayList<Object> arrayControl = ControlsMap.getInstance().object2WidgetArray(guiCommand.obj, guiCommand.line);
		if (arrayControl != null) {
			for (int i = 0; i < arrayControl.size(); i++) {

				Object control = arrayControl.get(i);

				if (control instanceof View) {
					GuiUtils.setEnabled((View) control, guiCommand.Bool3);

				} else if (control instanceof LogicalControl) {
					((LogicalControl) control).Enabled(guiCommand.Bool3);
				}
			}
		}
	}

	public void setFormBorderStyle(GuiCommand guiCommand) {

	}

	public void setMultilineWordWrapScroll(GuiCommand guiCommand) {

	}

	public void setVerticalAlignment(GuiCommand guiCommand) {

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiEnums.AlignmentTypeVert alignmentTypeVert = GuiEnums.AlignmentTypeVert.forValue(guiCommand.number);

		if (obj instanceof MgLinkLabel || obj instanceof MgButton || obj instanceof MgLabel || obj instanceof MgCheckBox
					|| obj instanceof LogicalControl || obj instanceof MgTwoStateButton) {			

			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			GuiUtils.setContentAlignment(obj, contentAlignment);

			if (obj instanceof MgCheckBox || obj instanceof MgTwoStateButton) {
				int gravity = contentAlignment.ToGravity();

				int Hor = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				int Ver = gravity & Gravity.VERTICAL_GRAVITY_MASK;

				boolean GravityResult = ((Hor == Gravity.LEFT) & (Ver == Gravity.CENTER_VERTICAL));

				if (GravityResult == false) {

					((MgCheckBox) obj).setSingleLine(false); // change check box single line property
				}
			}
		}

		// set vertical alignment on text box
		if (obj instanceof MgTextBox) {

			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);

			((MgTextBox) obj).setGravity(contentAlignment.ToGravity());
		}

		// for MgLabel call the ToGravity method to calculate the Gravity and set it to MgLabel
		if (obj instanceof MgLabel) {
			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			((MgLabel) obj).setGravity(contentAlignment.ToGravity());
			((MgLabel) obj).setTag(R.id.ContentAlignment, contentAlignment);
		}

		// capture vertical alignment set on MgRadioPanel
		if (obj instanceof MgRadioPanel) {
			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			((MgRadioPanel) obj).setVerticalContentAlignment(contentAlignment);
		}
	}


	public void setVisible(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof LogicalControl) {
			((LogicalControl) obj).Visible(guiCommand.Bool3);
		} else if (obj instanceof View) {
			GuiUtilsBase.setVisible((View) obj, guiCommand.Bool3);
		}

	}

	public void setMultilineVerticalScroll(GuiCommand guiCommand) {

	}

	public void setMultiLine(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof LogicalControl) {
			((LogicalControl) obj).MultiLine(guiCommand.Bool3);
		}

		if (obj instanceof MgTextBox && guiCommand.Bool3) {
			((MgTextBox) obj).SingleLine(false);
		}

		if (obj instanceof MgLabel && guiCommand.Bool3) {
			((MgLabel) obj).setSingleLine(false);
		}

		if (obj instanceof MgButton && guiCommand.Bool3) {
			((MgButton) obj).setSingleLine(false);
		}

		if (obj instanceof MgCheckBox && guiCommand.Bool3) {
			((MgCheckBox) obj).setSingleLine(false);
		}

		if (obj instanceof MgTwoStateButton && guiCommand.Bool3) {
			((MgTwoStateButton) obj).setSingleLine(false);
		}

		if (obj instanceof MgLinkLabel && guiCommand.Bool3) {
			((MgLinkLabel) obj).setSingleLine(false);
		}
	}

	public void setUrl(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj != null && obj instanceof MgWebBrowser) {
			if (!DotNetToJavaStringHelper.isNullOrEmpty(guiCommand.str)) {
				StringBuilder url = new StringBuilder();

				if (guiCommand.str.startsWith("/")) {
					url.append(new StringBuilder(String.valueOf(Manager.DefaultProtocol())).append("://").append(
							Manager.DefaultServerName()).toString());
				}

				url.append(guiCommand.str);
				try {
					((MgWebBrowser) obj).SetUrl(url.toString());
					if (((MgWebBrowser) obj).urlLoaded()) {
						((MgWebBrowser) obj).loadUrl(((MgWebBrowser) obj).GetUrl());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void setFocus(GuiCommand guiCommand) throws Exception {
		int line = (guiCommand.line >= 0) ? guiCommand.line : 0;

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, line);

		View form = null;
		View control = null;
		TableManager tableManager = null;
		LogicalControl lg = null;


		if (obj instanceof View) {
			form = GuiUtils.FindForm((View) obj);

			if (!isWideControl(guiCommand)) {
				ContainerManager.hideTmpEditor((ViewGroup) form);
			}
			control = (View) obj;
		} else if (obj instanceof LogicalControl) {
			lg = ((LogicalControl) obj);

			ContainerManager containerManager = lg.ContainerManager();
			form = GuiUtils.FindForm(containerManager.mainControl);
			
			if (!lg.isLastFocussedControl()) {
				ContainerManager.hideTmpEditor((ViewGroup) form);
			}

			if (containerManager instanceof TableManager) {
				tableManager = (TableManager) containerManager;
			}

			if (GuiUtils.isOwnerDrawControl(lg.GuiMgControl())) {
				if (tableManager != null) {
					control = tableManager.showTmpEditor(lg);
				} else {
					control = ((BasicControlsManager) containerManager).showTmpEditor(lg);
				}
			} else {
				control = lg.getEditorControl();

				if (control != null)
					lg.setProperties(control, true, true);

			}
			
			// in a table, carry the next-pressed state over from the previously focused text,
			// unless the same control is gaining focus again
			if (lg instanceof LgText  && !lg.isLastFocussedControl() && tableManager != null
					&& tableManager.getLastFocusedLogicalControl()  != null 
					&& tableManager.getLastFocusedLogicalControl() instanceof LgText) {
				MgTextBox lastFocusedControl = (MgTextBox) ((LgText) tableManager.getLastFocusedLogicalControl()).getEditorControl();
				if (lastFocusedControl != null && control != null) {
					((MgTextBox) control).setNextPressed(lastFocusedControl.getNextPressed());
				}
			}
		}

		// for a text box that is not a logical control, carry the next-pressed state over
		// from the last focused text box
		if (control instanceof MgTextBox && !(obj instanceof LgText)
			&& GuiUtils.getLastFocusedControl() != null
				&& GuiUtils.getLastFocusedControl() instanceof MgTextBox) {
			

			((MgTextBox) control).setNextPressed(((MgTextBox) GuiUtils.getLastFocusedControl()).getNextPressed());
			((MgTextBox) GuiUtils.getLastFocusedControl()).setNextPressed(false);
		}
		// The raising of keyboard on focus happens only when another control
		// was focused previously
		boolean hasFocusChanged = (((TagData) form.getTag()).LastFocusedControl() != control);
		if (control instanceof MgTextBox) {
			((MgTextBox) control).shouldRaiseKeyboard = hasFocusChanged;
		}

		((TagData) form.getTag()).LastFocusedControl(control);
		if (control == null) {
			((TagData) form.getTag()).LastFocusedMapData(new MapData(lg.GuiMgControl(), lg.getMgRow()));
		} else {
			Assert.assertTrue(control != null);

			refreshOldEditor(form);

			((TagData) form.getTag()).LastFocusedMapData(ControlsMap.getInstance().getMapData(control));

			if (tableManager != null) {
				tableManager.refreshTable(false);
			}
			
			GuiUtils.setFocus(control);
			
			if (control.getContext() instanceof EmptyWindow) {
				((EmptyWindow)control.getContext()).raiseKeyboardOnFocus = true;
			}

			
		}
	}
}

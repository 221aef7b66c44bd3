/*
 * Holds the logical state of push buttons, image buttons and checkboxes and copies it onto the
 * Android view. Setters store a value and then call Refresh or backgroundChanged.
 * setSpecificControlProperties applies the alignment and text, then the check state or the image
 * data, depending on the control type. The border, corner and gradient properties share fields
 * that backgroundChanged turns into a state-dependent background. Hiding the border saves its
 * width and radius so that showing it again restores them.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IGradient;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.ImageList;
import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

/**
 * Common logical class for button and checkbox
 */
public class LgButtonBase extends LogicalControl implements IGradient, IBorder, ICornerRadius {

	private ImageList _imageList;
	private boolean _threeStates;
	boolean _checkState;
	/**
	 * Image count used for the image-list lookup in setImageList, and stored in the button view's
	 * tag data.
	 */
	public int PBImagesNumber;

	public LgButtonBase(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);

		// Push buttons are centred. Image buttons lose their border through BorderVisible(false),
		// which zeroes the width and radius and rebuilds the background.
		if (guiMgControl.IsButtonPushButton()) {
			ContentAlignment(ContentAlignmentEnum.ContentAlignment.MiddleCenter);
		} else if (guiMgControl.IsImageButton()) {
			BorderVisible(false);
		}
	}

	public ImageList ImageList() {
		return _imageList;
	}

	public void ImageList(ImageList value) {
		_imageList = value;
		_coordinator.Refresh(true);
	}

	/// <summary>
	/// Indicator whether three states are allowed - checked, unchecked and indeterminate
	/// </summary>
	private boolean ThreeStates() {
		return _threeStates;
	}

	private void ThreeStates(boolean value) {
		_threeStates = value;
		_coordinator.Refresh(true);
	}

	/// <summary>
	/// Checked property. Valid only for checkboxes
	/// </summary>
	public void setChecked(boolean isChecked) {

		_checkState = isChecked;

		_coordinator.Refresh(true);
	}
	
	public void setImageList() {
		// Only image buttons load a list from the image file; for other controls _imageList keeps
		// whatever the setter last stored.
		if (GuiMgControl().isButton() && GuiMgControl().IsImageButton()) {
			_imageList = GuiUtils.getImageListItemForControl(ImageFileName(), PBImagesNumber);
		}
	}

	@Override
	public String getSpecificControlValue() {

		String value; // the return value
		GuiEnums.ControlType ctrlType = GuiMgControl().getType();

		// Buttons report their text and checkboxes report their converted check state; any other
		// type yields null and fails the assertion when assertions are enabled.
		switch (ctrlType) {
		case CTRL_TYPE_BUTTON:
			value = Text();
			break;

		case CTRL_TYPE_CHECKBOX:

			// return the check state as the value
			value = GuiUtils.getCheckBoxValue(_checkState);
			break;

		default:
			value = null;
			assert (false);
			break;
		}

		return value;

	}

	@Override
	public void setSpecificControlProperties(View control) {
		GuiEnums.ControlType ctrlType = GuiMgControl().getType();
		BitmapDrawable bitmapDrawable;

		// Alignment and text are applied to every control type before the type-specific steps.
		GuiUtils.setContentAlignment(control, ContentAlignment());
		if (Text() != null) {
			try {
				GuiUtils.setText(control, Text());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Checkbox
		if (ctrlType == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX) {
			// A checkbox view may be an MgCheckBox or an MgTwoStateButton; any other view class
			// gets no check state.
			if (control instanceof MgCheckBox) {
				GuiUtils.setCheckBoxCheckState((MgCheckBox) control, _checkState);
			} else if (control instanceof MgTwoStateButton) {
				GuiUtils.setCheckBoxImageButtonCheckState((MgTwoStateButton) control, _checkState);
			}
			// Text, icon or both displayed in a push button
		} else if (ctrlType == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {

			// Set image button
			GuiUtils.setTagDataPBImagesNumber(PBImagesNumber, control);
			if (GuiMgControl().IsImageButton()) {
				// The image is loaded at the view's current width and height, using the configured
				// image style.
				bitmapDrawable = GuiUtils.getImageFromFile(ImageFileName(), control.getWidth(), control.getHeight(), ImageStyle(), false);
				GuiUtils.setImageInfoOnTagData(control, bitmapDrawable, ImageFileName(), ImageStyle());
				
				//set the image list
				GuiUtils.setImageList(control, _imageList);
			}
		}
	}

	// Border, corners and gradient
	int cornerRadius = 2;
	MgColor borderColor;
	int borderWidth = 1;
	boolean borderVisible = true;
	/**
	 * Saved values restored when a hidden border is shown again. They start at the same defaults
	 * as borderWidth and cornerRadius.
	 */
	private int hiddenBorderWidth = 1;
	private int hiddenCornerRadius = 2;
	GradientControl gradientControl;

	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	@Override
	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	@Override
	public MgColor BorderColor() {
		// Created lazily from the default border colour on first read, so the getter never returns
		// null.
		if (borderColor == null)
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	@Override
	public void BorderVisible(boolean isVisible) {

		// a hidden border has no width and no rounded corners
		if (isVisible == false) {
			// Values are saved only on a visible-to-hidden change, so a second hide cannot
			// overwrite them with 0. For example, width 3 hidden saves 3 and sets 0; hiding again
			// keeps 3; showing restores 3.
			if (borderVisible) {
				hiddenBorderWidth = borderWidth;
				hiddenCornerRadius = cornerRadius;
			}
			borderWidth = 0;
			cornerRadius = 0;
		} else if (!borderVisible) {
			borderWidth = hiddenBorderWidth;
			cornerRadius = hiddenCornerRadius;
		}
		borderVisible = isVisible;
		backgroundChanged();
	}

	@Override
	public GradientControl GradientControl() {
		if (gradientControl == null)
			gradientControl = new GradientControl(this);
		return gradientControl;
	}

	@Override
	public void backgroundChanged() {

		StateListDrawable ButtonColors = new StateListDrawable();
		
		int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
		// A defined gradient takes priority; in that branch this method neither replaces
		// BackgroundDrawable nor calls Refresh.
		if (GradientControl().gradientDefined()) {
			GradientControl().setGradientBackgroundDrawable(borderColor, CornerRadius(), BorderWidth());
		} else {
			// Without a background colour nothing is rebuilt and the previous drawable stays.
			if (BackgroundColor() != null) {
				int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
				int Red = Color.red(backgroundColor);
				int Green = Color.green(backgroundColor);
				int Blue = Color.blue(backgroundColor);
				int statePressedColor = 0, stateFocusedColor = 0;

				// Pressed halves each channel and focused quarters it; for example, RGB
				// (200,100,50) gives pressed (100,50,25) and focused (50,25,12). A packed value of
				// 0 leaves both derived colours at 0.
				if (backgroundColor != 0) { // 0 means transparent black
					statePressedColor = Color.rgb(Red / 2, Green / 2, Blue / 2);
				}

				if (backgroundColor != 0) { // 0 means transparent black
					stateFocusedColor = Color.rgb(Red / 4, Green / 4, Blue / 4);
				}

				// A StateListDrawable uses the first added state that matches, so pressed wins
				// over focused. The empty state set added last is the fallback for all other
				// states.
				ButtonColors.addState(new int[] { android.R.attr.state_pressed}, new CustomBackgroundDrawable(statePressedColor, BackgroundColor().getAlpha(),
						borderColor, CornerRadius(), BorderWidth(), this));
				ButtonColors.addState(new int[] { android.R.attr.state_focused}, new CustomBackgroundDrawable(stateFocusedColor, BackgroundColor().getAlpha(),
						borderColor, CornerRadius(), BorderWidth(), this));
				ButtonColors.addState(new int[] {}, new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
				
				// Applies the background colour's alpha to the whole state list, in addition to
				// passing it to each drawable.
				ButtonColors.setAlpha(BackgroundColor().getAlpha());
				
				BackgroundDrawable = ButtonColors;
				
				Refresh(true);
			}
		}
	}
}

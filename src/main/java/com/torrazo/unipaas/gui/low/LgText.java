/*
 * Logical text-box control. The constructor turns the border on and records a fresh EditText's
 * default background in originalBackground. setSpecificControlProperties casts the view to
 * MgTextBox and applies the edit properties, then suggestions-off, a non-empty keyboard type and
 * password mode. Border, focus-border and corner setters store their values and call
 * backgroundChanged. When a background color exists, backgroundChanged builds a two-state drawable
 * that uses one border when focused and another otherwise. Painting draws the background with a
 * windows or no-border style and the text at a fixed measured size.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.EditText;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

/**
* Implementation of logical Text control.
*/
public class LgText extends LogicalControl  implements IBorder, IBorderFocus, ICornerRadius {

	private boolean editDialogEnabled = true;
	private boolean allowSuggestionsOff = false;
	/**
	 * An empty string means no keyboard type, and setSpecificControlProperties then skips setting
	 * one.
	 */
	private String keyboardType="";
	
	/**
	 * Unlike the label, the text box starts with its border visible.
	 */
	boolean borderVisible = true;
	MgColor borderFocusColor;
	/**
	 * A value of 0 means "same as BorderWidth" when backgroundChanged builds the focused state.
	 */
	int borderFocusWidth = 0;
	int cornerRadius = 2;
	MgColor borderColor;
	int borderWidth = 1;

	public LgText(GuiMgControl m, View coordinator ) {
		super(m, coordinator);
		
		// With the border on from construction, paintBackground uses the windows style unless
		// ShowBorder is later switched off.
		ShowBorder(true);
		
		// keep the default background of an EditText
		EditText tempEdit = new EditText(CoreApplication.getInstance().getApplicationContext());	
		originalBackground = tempEdit.getBackground();			
	}
	
	public boolean getEditDialogEnabled() {
		return editDialogEnabled;
	}

	public void setEditDialogEnabled(boolean editDialogEnabled) {
		this.editDialogEnabled = editDialogEnabled;
	}

	public boolean getAllowSuggestionsOff() {
		return allowSuggestionsOff;
	}

	public void setAllowSuggestionsOff(boolean value) {
		allowSuggestionsOff = value;
	}
	
	public String getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(String value) {
		keyboardType = value;
	}

	public void paintBackground(Canvas g, Rect rect, int backColor, int foreColor, boolean forImageControl) {
		// The border style depends only on ShowBorder(), not on the border properties below.
		GuiEnums.Style style = (ShowBorder()) ? GuiEnums.Style.CTRL_DIM_WINDOWS : GuiEnums.Style.CTRL_DIM_NO_BORDER;
		GuiUtilsBase.paintBackgroundAndBorder(g, rect, backColor, GuiUtils.mgColor2Color(ForegroundColor(), false), style,
				EnabledBackGround(), true);
	}

	@Override
	public void paintForeground(Canvas g, Rect rect, int foreColor) {
		Rect drawRect = new Rect(rect);
		Paint p = new Paint();

		// Text is measured and drawn at this fixed size, so its position does not follow the
		// control's font.
		p.setTextSize(17);

		Rect FontSize = new Rect();
		// With no text, the bounds stay 0 by 0, and nothing is drawn further down.
		if(Text() != null) {
			p.getTextBounds(Text(), 0, Text().length(), FontSize);
		}

		if (ShowBorder()) {
			Rect saveRect = new Rect(drawRect);
			drawRect.inset(-2, -2);
			drawRect.left++;
			drawRect.right--;
			drawRect.top++;
			drawRect.bottom--;

			Typeface Font1 = Font() != null ? Font().typeface() : null;

			if (Text() != null && Text().length() > 0
					&& Font1 != null && drawRect.height() < FontSize.height()
					&& saveRect.height() > FontSize.height()) {
				// Revert back to save rect
				drawRect = saveRect;
				drawRect.inset(-2, -2);
			}
		}
		
		p.setColor(foreColor);
		if(Text() != null) {			
			// Text is centered horizontally on its measured width, and its baseline sits half the
			// text height above the bottom, e.g. a rect spanning 0 to 200 with bottom 40 and text
			// 60 by 12 gives x 70, y 34.
			g.drawText(Text(), rect.centerX() - (FontSize.width()/2),
							   rect.bottom - (FontSize.height()/2),
							   p);
		}
	}
	
	@Override
	public void Refresh(boolean nowait) {
		super.Refresh(nowait);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		// Assumes the view is an MgTextBox, which every step below casts to as well.
		setEditControlProperties((MgTextBox)control);	
		
		
		if (getAllowSuggestionsOff()) {
			GuiUtils.setAllowSuggestionsOff((MgTextBox)control);
		}
		
		if (!"".equals(getKeyboardType())) {
			GuiUtils.setKeyboardType((MgTextBox)control, getKeyboardType());
		}
		
		// Password mode is only switched on here, never off.
		if (PasswordEdit())  {
			GuiUtils.setPasswordEdit((MgTextBox)control, true);
		}
	}
	
	//
	// border and corner properties (each change rebuilds the background)
	//
	public boolean BorderVisible(){
		return borderVisible;
	}
	public void BorderVisible(boolean value) { 
		borderVisible = value;
		backgroundChanged(); 
	}

	public MgColor BorderFocusColor() { 
		return borderFocusColor; 
	}
	
	public void BorderFocusColor(MgColor value) { 
		borderFocusColor = value;
		backgroundChanged();
	}
	
	public int BorderFocusWidth() {
		// A hidden border yields 0, which backgroundChanged treats as unset and replaces with
		// BorderWidth(), itself 0 when hidden.
		return !BorderVisible() ? 0 : borderFocusWidth;
	}
	
	public void BorderFocusWidth(int value) {
		borderFocusWidth = value;
		backgroundChanged();
	}
	

	public int CornerRadius() { return cornerRadius; }
	public void CornerRadius(int value) { 
		cornerRadius = value;
		backgroundChanged();
	}

	public MgColor BorderColor() { 
		if (borderColor == null) {
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		}
		return borderColor; 
	}

	public void BorderColor(MgColor value) { 
		borderColor = value;
		backgroundChanged();
	}

	public int  BorderWidth(){
		return !BorderVisible() ? 0 : borderWidth;
	}
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}
	

	@Override
	public void backgroundChanged() {
		
		// Without a background color nothing is rebuilt, and BackgroundDrawable keeps its previous
		// value.
		if (BackgroundColor() != null) {
	        int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
	        int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
	        int borderFocusColor;
	        
	        MgColor mgBorderFocusColor = BorderFocusColor(); 
	        
	        if (mgBorderFocusColor != null) 
	        {
	        	// Only the red, green and blue channels are used, so the focus border is opaque,
	        	// whereas the normal border goes through mgColor2Color with the control's
	        	// transparency support.
	        	borderFocusColor = Color.rgb(mgBorderFocusColor.getRed(), mgBorderFocusColor.getGreen(), mgBorderFocusColor.getBlue());
	        }
	        else
	        {
	        	borderFocusColor = borderColor;
	        }

	        int borderFocusWidth = BorderFocusWidth();
	        
	        // For example, with a focus width of 0 and a border width of 2, the focused state also
	        // draws a 2-wide border.
	        if (borderFocusWidth == 0) 
	        {
	        	borderFocusWidth = BorderWidth();
	        }
			
	        // focused state first, then the default state
			StateListDrawable textboxStates = new StateListDrawable();
			
			// StateListDrawable picks the first state that matches, and the empty state set
			// matches anything, so the focused state must be added before the default one or it
			// would never be chosen.
			textboxStates.addState(
					new int[]{android.R.attr.state_focused}, 
					new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), 
							borderFocusColor, 
							CornerRadius(), 
							borderFocusWidth, this));
			
			
			textboxStates.addState(
					new int[]{}, 
					new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), 
							borderColor, 
							CornerRadius(), 
							BorderWidth(), this));
	
			// Applies the background color's alpha to the whole state drawable.
			textboxStates.setAlpha(BackgroundColor().getAlpha());
	
	            		
			BackgroundDrawable = textboxStates;
			
			
			Refresh(true);
		}
	}
	
	//For placeholder
	private String hint = "";
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	
}

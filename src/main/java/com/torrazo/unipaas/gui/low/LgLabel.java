/*
 * Logical label control: setSpecificControlProperties pushes the text, multiline flag and content
 * alignment onto the Android view. Each border or corner setter stores its value and then calls
 * backgroundChanged, which rebuilds the background. A defined gradient takes precedence over a
 * solid background color, and with neither, nothing is rebuilt.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IGradient;

import android.view.View;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.util.Constants;

/**
 * Implementation of logical Label control
 * 
 */
public class LgLabel extends LogicalControl implements IBorder,IGradient,ICornerRadius {
	
	boolean borderVisible = false;
	int cornerRadius = 2;
	MgColor borderColor;
	int borderWidth = 1;
	/**
	 * Created lazily by GradientControl(), so read it through that method rather than this field.
	 */
	GradientControl gradientControl;
	
	public LgLabel(GuiMgControl m, View coordinator ) {
		super(m, coordinator);
	}

	@Override
	public void setSpecificControlProperties(View control)  {
		// A failure while setting the text is printed and swallowed, so the multiline flag and
		// alignment are still applied.
		try {
			GuiUtils.setText(control, Text());
		} catch (Exception e) {
			e.printStackTrace();
		}
		GuiUtils.setMultiLine(control, MultiLine());
		GuiUtils.setContentAlignment(control, ContentAlignment());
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

	public int CornerRadius() { return cornerRadius; }
	public void CornerRadius(int value) { 
		cornerRadius = value;
		backgroundChanged();
	}

	/**
	 * Defaults lazily to Constants.DEFAULT_BORDER_COLOR, so backgroundChanged always has a color
	 * to convert.
	 */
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

	/**
	 * A hidden border reports width 0 while the stored width is kept, e.g. borderWidth 3 with the
	 * border hidden yields 0 and yields 3 again once it is shown.
	 */
	public int  BorderWidth(){
		return !BorderVisible() ? 0 : borderWidth;
	}
	
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	@Override
	public GradientControl GradientControl() {
		if (gradientControl == null) {
			gradientControl = new GradientControl(this);
		}
		return gradientControl;
		
	}

	public void backgroundChanged() {
		int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
		// Only the solid-color branch below calls Refresh(true) itself; the gradient branch hands
		// the border values to the gradient helper.
		if(GradientControl().gradientDefined()) {
	       GradientControl().setGradientBackgroundDrawable(borderColor, CornerRadius(), BorderWidth());
		}
        else if (BackgroundColor() != null) {
        	int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));			
			BackgroundDrawable = new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor, CornerRadius(), BorderWidth(), this);
		    Refresh(true);
        }
	}

}

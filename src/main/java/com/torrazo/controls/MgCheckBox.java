/*
 * Android check box that can take a flat custom background color, a foreground color through a
 * shared default strategy, and a focus request that skips the focus handler. A system color
 * restores the background captured when the view was built.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.ForegroundColorDefaultStrategy;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ButtonHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;

public class MgCheckBox extends AppCompatCheckBox implements IBackground, IForeground, IEventHandler {
	
	public MgCheckBox(Context context) {
		super(context);

		OriginalForgroundColor(this.getTextColors());
	}

	boolean IgnoreSetFocus = false;


	@Override 
	public void setGravity(int gravity) {    
	    super.setGravity(gravity);    
	}    
	 
	@Override     
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {    
	    super.onLayout(changed, left, top, right, bottom);    
	}   
	
	/**
	 * With false, sets IgnoreSetFocus and requests focus, and the next call with true then skips
	 * GotFocusHandler once and clears the flag. A call with true and no pending flag reports the
	 * focus to ButtonHandler.
	 */
	public void SetFocus(boolean NotifyMagic) throws Exception {
		if (NotifyMagic) {
			if (!IgnoreSetFocus)
				 ButtonHandler.getInstance().GotFocusHandler(MgCheckBox.this, null);	
			IgnoreSetFocus = false;
		}
		else {
			IgnoreSetFocus = true;
			requestFocus();
		}
	}
	MgColor backgroundColor;
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	public void BackgroundColor(MgColor value) {
		if (value != null) {
			// when system color 
			if (value.getIsSystemColor()) {
				this.backgroundColor = null;
				GuiUtils.setBackground(this, OriginalBackground());
			} 
			else {
				this.backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	
	@SuppressWarnings("deprecation")
	public  void backgroundChanged() {
		if (BackgroundColor() != null) {
			int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
			// Drawn with zero border color, radius and width, so only the fill shows.
			GuiUtils.setBackground(this, new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), 0, 0, 0, this));
		}
	}	

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * this strategy exists when the constructor hands it the text colors.
	 */
	ForegroundColorDefaultStrategy foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(this, null);

	public MgColor ForegroundColor() {
		return foregroundColorDefaultStrategy.ForegroundColor();
	}

	public void ForegroundColor(MgColor value) {
		foregroundColorDefaultStrategy.ForegroundColor(value);
	}

	public ColorStateList OriginalForgroundColor() {
		return foregroundColorDefaultStrategy.OriginalForgroundColor();
	}

	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		foregroundColorDefaultStrategy.OriginalForgroundColor(originalForgroundColor);
	}
	
	
	private boolean IgnoreMagicLongClick;
	public boolean IgnoreMagicLongClick() {
		return IgnoreMagicLongClick;
	}

	public void IgnoreMagicLongClick(boolean value) {
		IgnoreMagicLongClick = value;
	}	
	
	/**
	 * Captured during construction, before any custom background is set.
	 */
	private Drawable originalBackground = this.getBackground();
	public Drawable OriginalBackground(){
		return originalBackground;
	}
}

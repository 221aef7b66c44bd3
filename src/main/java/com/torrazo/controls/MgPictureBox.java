/*
 * An ImageView whose background follows MgColor values and whose image is prepared again for each
 * new size. backgroundChanged draws a non-system color through a CustomBackgroundDrawable. A
 * system color restores the background captured when the view was constructed.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IEventHandler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.GuiUtils;

public class MgPictureBox extends ImageView implements IBackground,IEventHandler {
	/**
	 * Null after a system color is applied, which makes backgroundChanged do nothing.
	 */
	MgColor backgroundColor;
	
	public MgPictureBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public MgPictureBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MgPictureBox(Context context) {
        super(context);
    }

	//IBackground implmentation
    @Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void BackgroundColor(MgColor value) {
		// A null value is ignored and leaves the current background.
		if (value != null){
			if (value.getIsSystemColor())
			{
				backgroundColor = null;
				GuiUtils.setBackground(this, OriginalBackground());
			}
			else {
				backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	@Override
	public void backgroundChanged() {
		CustomBackgroundDrawable newBG; 
		
		if (BackgroundColor() != null){
			int  backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
			// The color's alpha is passed alongside the converted int, and the border color is 0.
			newBG = new CustomBackgroundDrawable(backgroundColor,BackgroundColor().getAlpha(),0,0,0,this);
			GuiUtils.setBackground(this, newBG);
		}
	}

	private boolean IgnoreMagicLongClick; 
	@Override
	public boolean IgnoreMagicLongClick() {
		return IgnoreMagicLongClick;
	}

	@Override
	public void IgnoreMagicLongClick(boolean value) {
		this.IgnoreMagicLongClick = value;
	}
	
	/**
	 * Field initializers run after the superclass constructor returns, so this captures whatever
	 * background that constructor applied, including one from layout attributes.
	 */
	private Drawable originalBackground = this.getBackground();
	
	@Override
	public Drawable OriginalBackground() {
		return originalBackground;
	}
	//end IBackground implmentation
	
	// updates the drawable of the Picture Box when its size changes
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height skips preparing the image.
		if(w > 0 && h > 0) {
			GuiUtils.prepareImageForControl(this, false, w, h);
		}
	}
}

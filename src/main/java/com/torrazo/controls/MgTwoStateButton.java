/*
 * A toggle button with no text. It draws itself from an image list: once setImageList builds a
 * state-list background, the images give the disabled, checked and unchecked looks. Foreground
 * colour handling is delegated to a default strategy, which is seeded with the button's original
 * text colours. Whenever the button gets a non-zero size, the runtime is asked to prepare its
 * image to fit.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.ForegroundColorDefaultStrategy;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ToggleButton;

import com.prirara.java.elemnts.ImageList;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TagData;

public class MgTwoStateButton extends ToggleButton implements IForeground, IEventHandler{
	
	private boolean IgnoreMagicLongClick;

	
	StateListDrawable sld = new StateListDrawable();
	
	ForegroundColorDefaultStrategy foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(this, null);
	
	public MgTwoStateButton(Context context) {
		super(context);
		// keep the toggle button original foreground color to return to it in case client set color to null.
		OriginalForgroundColor(this.getTextColors());		
		
		setText("");
		setTextOff("");
		setTextOn("");
		setBackgroundDrawable(null);
	}

	
	private ImageList _imageList;
	public void setImageList(ImageList imageList){
		_imageList = imageList;
		// StateListDrawable uses the first matching entry, so the disabled entry is added first
		// and overrides the checked and unchecked looks. Entries must be BitmapDrawables.
		sld = new StateListDrawable();
		sld.addState(new int[] {-android.R.attr.state_enabled}, (BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.DISABLED));
		sld.addState(new int[] {android.R.attr.state_checked}, (BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.CHECKED));
		sld.addState(new int[] {-android.R.attr.state_checked}, (BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.NORMAL));
		setBackgroundDrawable(sld);
	}
	public ImageList getImageList(){
		return _imageList;
	}
	
	/**
	 * Maps states to list indexes: disabled to 2, checked to 1, normal to 3. Entry 0 is not read
	 * here. Returns null when no list is set.
	 */
	Drawable getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates state){
		Drawable drawable = null;
		if (_imageList != null)
		{
			switch (state) {
			case DISABLED:
				drawable = _imageList.get(2);
				break;
			case CHECKED:
				drawable = _imageList.get(1);
				break;
			case NORMAL:
				drawable = _imageList.get(3);
				break;
			default:
				break;
			}
		}
		
		return drawable;
	}
	@Override
	public MgColor ForegroundColor() {
		return foregroundColorDefaultStrategy.ForegroundColor();
	}

	@Override
	public void ForegroundColor(MgColor value) {
		foregroundColorDefaultStrategy.ForegroundColor(value);
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		return foregroundColorDefaultStrategy.OriginalForgroundColor();
	}

	@Override
	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		foregroundColorDefaultStrategy.OriginalForgroundColor(originalForgroundColor);
	}

	
	@Override
	public boolean IgnoreMagicLongClick() {
		return IgnoreMagicLongClick;
	}


	@Override
	public void IgnoreMagicLongClick(boolean value) {
		IgnoreMagicLongClick = value;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// prepare image according to control size
		// the library is to prepare for web so it does uses the px instead of dp (probably 1px->1dp +-)
		if(w>0 && h>0){
			// The width is multiplied by the tag's image count, so the image to prepare holds
			// every frame side by side. For example, 4 images on a 50 px wide button give a 200 px
			// width.
			GuiUtils.prepareImageForControl(this,true,((TagData)(this.getTag())).PBImagesNumber()*w, h);
		}
	}	
}

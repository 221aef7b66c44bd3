/*
 * Styles a TextView as an underlined, link-like label whose text and background colors follow
 * MgColor values. The constructor saves a blue/gray ColorStateList as the original foreground and
 * a transparent drawable as the original background. The color setters fall back to these
 * originals when given a system color. backgroundChanged paints the background and prefers a
 * gradient from the lazily created GradientControl over a plain color. SetFocus uses the
 * IgnoreSetFocus flag so a programmatic focus request does not notify ButtonHandler.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.GradientControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ButtonHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;

public class MgLinkLabel extends TextView implements IForeground,IBackground,IGradient,IEventHandler {
	
	public MgLinkLabel(Context context){
		super(context);
	 // set default foreground color
	  int[][] states = new int[][] {
	      new int[] { android.R.attr.state_enabled}, // enabled
	      new int[] {-android.R.attr.state_enabled}, // disabled
	      new int[] {-android.R.attr.state_checked}, // unchecked
	      new int[] { android.R.attr.state_pressed}  // pressed
		};

		// ColorStateList uses the first spec that matches the view's state, so an enabled label is
		// blue whether or not it is pressed, and a disabled one is gray.
		int[] colors = new int[] {
			    Color.BLUE,
			    Color.GRAY,
			    Color.BLUE,
			    Color.BLUE
			};
		OriginalForgroundColor(new ColorStateList(states, colors));
		setTextColor(OriginalForgroundColor()); 
		// OR-ing keeps the existing paint flags and adds the underline.
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // enable underline
		
		// set default background
		originalBackground = new ColorDrawable(Color.TRANSPARENT);
	
	}
	
	 /**
	  * With false, the flag is set before requestFocus, so the next SetFocus(true) skips
	  * GotFocusHandler once. With true, the handler runs unless the flag was set, and the flag is
	  * cleared either way.
	  */
	 public void SetFocus(boolean NotifyMagic) throws Exception
	  {
	    if (NotifyMagic)
	    {
	      if (!IgnoreSetFocus)		
	    	  ButtonHandler.getInstance().GotFocusHandler(this, null);
	      IgnoreSetFocus = false;
	    }
	    else
	    {
	      IgnoreSetFocus = true;
		  requestFocus();  
	    }
	  }
	
	 //IForeground Implementation 
	   
	   MgColor foregroundColor;
	   private boolean IgnoreMagicLongClick;
	   ColorStateList originalForegroundColor;
	   boolean IgnoreSetFocus=false;
		
		public MgColor ForegroundColor() {
			return foregroundColor;
		}
		
		/**
		 * A null value keeps the stored color but still resets the text to the original list. A
		 * system color is stored, yet the text still shows the original list.
		 */
		public void ForegroundColor(MgColor value) {
			if (value != null)
				foregroundColor = value;
			
			 int[][] states = new int[][] {
				      new int[] { android.R.attr.state_enabled}, // enabled
				      new int[] {-android.R.attr.state_enabled}, // disabled
				      new int[] {-android.R.attr.state_checked}, // unchecked
				      new int[] { android.R.attr.state_pressed}  // pressed
					};
			 
			// Only a non-system color builds a new list: its converted value for enabled,
			// unchecked and pressed, and gray for disabled.
			if (value != null && !value.getIsSystemColor()){ 
			    int[] colors = new int[] {
				    	GuiUtils.mgColor2Color(value,true),
				    	Color.GRAY,
				    	GuiUtils.mgColor2Color(value,true),
				    	GuiUtils.mgColor2Color(value,true),
					};
				setTextColor(new ColorStateList(states,colors));
			}
			else
				setTextColor(OriginalForgroundColor());
		}
		
		public ColorStateList OriginalForgroundColor() {
			return originalForegroundColor;
		}
		
		public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
			this.originalForegroundColor = originalForgroundColor;
		}
		
		
		public boolean IgnoreMagicLongClick() {
			return IgnoreMagicLongClick;
		}
		
		public void IgnoreMagicLongClick(boolean value) {
			IgnoreMagicLongClick = value;
		}
		//end  IForeground Implementation
		
		
		///IBackground  Implementation 
		   
		private Drawable originalBackground;
		MgColor backgroundColor;
		
		
		
		public MgColor BackgroundColor() {
			return backgroundColor;
		}
		
		/**
		 * A null value is ignored. A system color clears the stored color and restores the
		 * transparent drawable set in the constructor.
		 */
		public void BackgroundColor(MgColor value) {
			if (value != null){
				if (!value.getIsSystemColor()){
					backgroundColor = value;
					backgroundChanged();
				}
				else {
					backgroundColor = null;
					GuiUtils.setBackground(this, OriginalBackground());
				}
			}
		}
		
		/**
		 * A defined gradient wins over the plain color. With neither, the current background is
		 * left unchanged.
		 */
		public void backgroundChanged() {
			int borderColor;
			borderColor = GuiUtils.mgColor2Color(null,
					(GuiUtils.supportTransparency(this)));
			if (GradientControl().gradientDefined()) {
				GradientControl().setGradientBackgroundDrawable(borderColor, 0, 0);
			} 
			else if (BackgroundColor() != null) {
				CustomBackgroundDrawable newBG;
				int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(),
						GuiUtils.supportTransparency(this));
				newBG = new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(), borderColor,0,0,this);
				GuiUtils.setBackground(this, newBG);
			}
		}
		
		public Drawable OriginalBackground() {
			return originalBackground;
		}
		
		
		GradientControl gradientControl;
		/**
		 * Created on first use, so every gradient call shares one instance bound to this view.
		 */
		public GradientControl GradientControl() {
			if (gradientControl == null)
				gradientControl = new GradientControl(this);
			return gradientControl;
		}
		
		///IBackground  Implementation 
		
		
}

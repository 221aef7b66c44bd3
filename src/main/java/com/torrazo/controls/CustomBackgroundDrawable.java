/*
 * Builds a rounded, bordered GradientDrawable in one solid color or a two-color gradient,
 * converting the corner radius and border width through GuiUtils.ConvertToDPI. Afterwards it
 * adjusts the padding of the control it backs, so that the content clears the border and the
 * corners.
 */
package com.torrazo.controls;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.util.Constants;
import com.torrazo.util.Padding;

/**
 * class to create GradientDrawable with custom rounding corner
 */
public class CustomBackgroundDrawable extends GradientDrawable
{
	
	/**
	 * Set only by the solid-color constructor; after the gradient constructor, getColorValue
	 * returns 0.
	 */
	private int colorValue;
	
	public CustomBackgroundDrawable(int color, int opacity, int borderColor, int cornerRadius,  int borderThinkness,Object control)
    {
		
		int radX =  GuiUtils.ConvertToDPI(cornerRadius, true);
		int radY =  GuiUtils.ConvertToDPI(cornerRadius, false);
		
		// GradientDrawable reads the radii as x,y pairs for the four corners, so repeating radX,
		// radY gives every corner the same rounding.
		float[] cornerArray = new float[] { radX, radY, radX, radY, radX, radY, radX, radY };
		setCornerRadii(cornerArray);
		int thickness = GuiUtils.ConvertToDPI(borderThinkness, true);
		setStroke(thickness, borderColor);
		
		colorValue = color;
		setColor(color);
		setAlpha(opacity);
		setCustomPadding(control, thickness, radX);
    }
	
	public CustomBackgroundDrawable(int beginColor, int endColor, GradientDrawable.Orientation orientation,  int borderColor, int cornerRadius, int borderThinkness ,Object control)
	{
		super(orientation, new int[]{beginColor, endColor});
		
		int radX =  GuiUtils.ConvertToDPI(cornerRadius, true);
		int radY =  GuiUtils.ConvertToDPI(cornerRadius, false);
		
		
		float[] cornerArray = new float[] { radX, radY, radX, radY, radX, radY, radX, radY };
		int thickness = GuiUtils.ConvertToDPI(borderThinkness, true);
		setCornerRadii(cornerArray);
		setStroke(thickness, borderColor);
		setCustomPadding(control, thickness, radX);
	}
	private void setCustomPadding(Object control,int thickness,int radX)
	{
		 
		// The pad is the border width plus 30% of the horizontal radius, truncated to int:
		// thickness 2 and radX 10 give 2 + 3.0 = 5.
		int pad = (int) (thickness + radX * .3);
		if (control instanceof MgTextBox)
		{
			// When the pad is 0, the text box keeps the padding it already has.
			if (pad > 0 )
			{
				((MgTextBox)control).setPadding(pad + Constants.CONTROL_PADDING_LEFT, pad + Constants.CONTROL_PADDING_TOP, pad + Constants.CONTROL_PADDING_RIGHT, pad + Constants.CONTROL_PADDING_BOTTOM);
			}							
		}
		else if ((control instanceof TableControl) || (control instanceof MgGroupBox))
		{ 
			((View)control).setPadding(thickness,thickness,thickness,thickness);
		}
		else if (control instanceof LgText)
		{ 
			((LgText)control).padding =  new Padding(pad+Constants.CONTROL_PADDING_LEFT, pad+Constants.CONTROL_PADDING_TOP, pad+Constants.CONTROL_PADDING_RIGHT, pad+Constants.CONTROL_PADDING_BOTTOM);
		}
		else if ((control instanceof ScrollView || control instanceof HorizontalScrollView) && thickness > 0)
		{
			// Scroll views get one converted pixel on each side, and only when a border is drawn;
			// controls of any other type keep their padding.
			int onePixel = GuiUtils.ConvertToDPI(1, true);
			((ViewGroup)control).setPadding(onePixel, onePixel, onePixel, onePixel);
		} 
	}
	
	public int getColorValue()
	{
		return colorValue;
	}
}

package Controls.com.torrazo.support;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgButton;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LgButtonBase;
import com.torrazo.unipaas.gui.low.LogicalControl;

public class GradientControl
{
	Object control;
	GuiEnums.MgGradientStyle gradientStyle = GuiEnums.MgGradientStyle.NONE;
	MgColor gradientStartColor = null;
	MgColor gradientEndColor = null;
	
	public GradientControl(Object control)
	{
		this.control = control;
	}
	
	public void setControl(Object control)
	{
		this.control = control;
	}
	
	public GuiEnums.MgGradientStyle GradientStyle()
	{
		return gradientStyle;
	}
	
	public void GradientStyle(GuiEnums.MgGradientStyle value)
	{
		gradientStyle = value;
		if (gradientDefined()) 
			invalidate(control);
	}

	/// <summary>
	/// Get the gradient starting color, null if not set
	/// </summary>
	public MgColor GradientStartColor()
	{
		return gradientStartColor;
	}
	
	/// <summary>
	/// Get the gradient end color, null if not set
	/// </summary>
	public MgColor GradientEndColor()
	{
		return gradientEndColor;
	}

	/// <summary>
	/// Set gradient object colors
	/// </summary>
	/// <param name="startValue">start gradient color</param>
	/// <param name="endValue">end gradient color </param>
	public void GradientColors(MgColor startValue , MgColor endValue)
	{
		gradientStartColor = startValue;
		gradientEndColor = endValue;
		if (gradientDefined()) 
			invalidate(control);
	}


	/// <summary>
	/// Check if backGradientStyle and StartColor are defined
	/// </summary>
	/// <returns>boolean indicating if backGradientStyle and StartColor are defined</returns>
	public boolean gradientDefined()
	{
		if ((GradientStyle() != GuiEnums.MgGradientStyle.NONE) && (GradientStartColor() != null))
		{
			GradientDrawable.Orientation orientation = GuiEnums.MgGradientStyle.getOrientationFromMgGradientStyle(GradientStyle());
			if(orientation != null)
			{
				return true;
			}
		}
		return false;
	}
	
	/// Set background gradient drawable or status list drawable with gradient drawable for buttons (lg and mg of Magic and not xml drawable)
	public void setGradientBackgroundDrawable(int borderColor, int cornerRadius, int borderWidth)
	{
		//gradient background
		GradientDrawable.Orientation orientation = GuiEnums.MgGradientStyle.getOrientationFromMgGradientStyle(GradientStyle());
		MgColor mgGradientStartColor = GradientStartColor();
		MgColor mgGradientEndColor = GradientEndColor();
		int gradientStartColor = Color.rgb(mgGradientStartColor.getRed(), mgGradientStartColor.getGreen(), mgGradientStartColor.getBlue());
		int gradientEndColor = Color.rgb(mgGradientEndColor.getRed(), mgGradientEndColor.getGreen(), mgGradientEndColor.getBlue());
		
		if ((control instanceof MgButton) || (control instanceof LgButtonBase)) // to allow click and selection effects on the gradient drawable we apply them using status list drawable on all types of buttons
		{
			StateListDrawable ButtonColors = new StateListDrawable();
			ButtonColors.addState(new int[] {android.R.attr.state_pressed}, new CustomBackgroundDrawable(gradientEndColor, gradientStartColor, orientation, borderColor, cornerRadius, borderWidth, control)); //pressed changes
			ButtonColors.addState(new int[] {android.R.attr.state_focused}, new CustomBackgroundDrawable(gradientEndColor, gradientStartColor, orientation, borderColor, cornerRadius, borderWidth, control)); //focused changes
			ButtonColors.addState(new int[] { }, new CustomBackgroundDrawable(gradientStartColor, gradientEndColor, orientation, borderColor, cornerRadius, borderWidth, control));
			if (control instanceof MgButton)
				GuiUtils.setBackground((MgButton) control, ButtonColors);
			else
				((LgButtonBase) control).setBackgroundDrawable(ButtonColors);
		}
		else if (control instanceof View)
		{
			GuiUtils.setBackground((View)control, new CustomBackgroundDrawable(gradientStartColor, gradientEndColor, orientation, borderColor, cornerRadius, borderWidth, control));
		}
		else if (control instanceof LogicalControl)
		{
			((LogicalControl)control).setBackgroundDrawable(new CustomBackgroundDrawable(gradientStartColor, gradientEndColor, orientation, borderColor, cornerRadius, borderWidth, control));			
		}
	}
	
	private void invalidate(Object control)
	{
		if (control instanceof IBackground)
			((IBackground)control).backgroundChanged();
	}
}

/*
 * Sets a TextView's text color from an MgColor. A disabled view is always painted gray. A null or
 * system color falls back to the stored original color state list. Any other color is converted
 * from its alpha, red, green and blue parts.
 */
package Controls.com.torrazo.support;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;

public class ForegroundColorDefaultStrategy
{
	ColorStateList originalForgroundColor;
	MgColor foregroundColor;
	TextView view;

	
	public ForegroundColorDefaultStrategy(TextView view, MgColor foregroundColor)
	{
		this.view = view;
		this.foregroundColor = foregroundColor;
	}
	
	public MgColor ForegroundColor()
	{
		return foregroundColor;
	}
	
	public void ForegroundColor(MgColor value)
	{
		// A null value keeps the previously stored color but still repaints the view from the
		// original color.
		if (value != null)
		{
			foregroundColor = value;
		}
		
		// Enabled state is checked first, so gray overrides every stored color.
		if (!view.isEnabled()) 
		{
			view.setTextColor(Color.GRAY);	
		}
		else if (value == null)
		{
			view.setTextColor(OriginalForgroundColor());
		}
		else if (value.getIsSystemColor())
		{
			view.setTextColor(OriginalForgroundColor());			
		}
		else
		{
			view.setTextColor(Color.argb(value.getAlpha(), value.getRed(), value.getGreen(), value.getBlue()));
		}
	}

	/// <summary>
	/// the original foreground color, used when no color or a system color is set
	/// </summary>
	public ColorStateList OriginalForgroundColor()
	{
		return originalForgroundColor;
	}
	
	
	public void OriginalForgroundColor(ColorStateList value)
	{
		originalForgroundColor = value;
	}
	
}

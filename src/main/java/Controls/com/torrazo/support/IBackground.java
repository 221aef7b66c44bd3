/*
 * Contract for controls exposing a settable background color, the original drawable and a change
 * callback.
 */
package Controls.com.torrazo.support;

import android.graphics.drawable.Drawable;

import com.torrazo.unipaas.env.MgColor;

public interface IBackground
{
	MgColor BackgroundColor();
	void BackgroundColor(MgColor value);
	Drawable OriginalBackground();
	void backgroundChanged();
}

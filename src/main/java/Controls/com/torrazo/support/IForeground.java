/*
 * Matches the public methods of ForegroundColorDefaultStrategy: the foreground color, plus the
 * original color state list that serves as its fallback.
 */
package Controls.com.torrazo.support;

import android.content.res.ColorStateList;

import com.torrazo.unipaas.env.MgColor;

public interface IForeground
{
	MgColor ForegroundColor();
	void ForegroundColor(MgColor value);
	ColorStateList OriginalForgroundColor();
	void OriginalForgroundColor(ColorStateList value);
}

/*
 * Getter and setter pairs for a control's focus border color and width.
 */
package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

public interface IBorderFocus
{
	MgColor BorderFocusColor();
	void BorderFocusColor(MgColor value);
	int BorderFocusWidth();
	void BorderFocusWidth(int value);
}

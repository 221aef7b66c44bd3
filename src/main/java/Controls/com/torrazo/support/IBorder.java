/*
 * Getter and setter pairs for a control's border visibility, color and width.
 */
package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

public interface IBorder
{
	boolean BorderVisible();
	void BorderVisible(boolean value);
	MgColor BorderColor();
	void BorderColor(MgColor value);
	int BorderWidth();
	void BorderWidth(int value);
}

/*
 * Getter and setter pair for a control's corner radius as an integer.
 */
package Controls.com.torrazo.support;

public interface ICornerRadius
{
	int CornerRadius();
	void CornerRadius(int value);
}

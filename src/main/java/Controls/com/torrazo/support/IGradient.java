/*
 * Exposes the GradientControl that holds a control's gradient style and colors.
 */
package Controls.com.torrazo.support;

public interface IGradient
{
	GradientControl GradientControl();
}

/*
 * Getter and setter pair for one boolean flag on a control, IgnoreMagicLongClick.
 */
package Controls.com.torrazo.support;

public interface IEventHandler
{
	boolean IgnoreMagicLongClick();
	void IgnoreMagicLongClick(boolean value);
}

/*
 * Decides, on a repeating Handler callback, whether the forms should appear busy, and switches a
 * spinner on or off through GuiInteractive to match. A cursor set through setCursor takes
 * priority; otherwise an event running longer than SEQUENCE_DELTA disables the forms and the
 * absence of a running event re-enables them. isFormEnabled records the current state so the
 * spinner is posted only on a change. The callback reschedules itself only while
 * UIBlockingSuspended is true, and setUIBlockingSuspended restarts it; the Handler is created in
 * the constructor, so the filter must be built on a thread with a Looper.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Misc;

public class Filter {
	
	private boolean formInEdit = false;
	private boolean isFormEnabled;

	private static final long SEQUENCE_DELTA = 300;
	private static final long REPEAT_TIMEOUT = 50;
	private static final long DELAY_TIME = 1000;

	private Runnable timerRunnable;
	private Handler handler;
	private boolean UIBlockingSuspended;
	private boolean isUserRequest;
	private GuiEnums.MgCursors userCursorType;

	public boolean getIsFormEnabled() {
		return isFormEnabled;
	}

	public Filter() {
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					long lastTime;

					// take current time from user request or last time event
					// start
					if (isUserRequest) {
						// An ARROW cursor, or blocking not suspended, enables the forms and, when
						// suspended, clears the request so timing takes over on the next tick; a
						// WAITCURSOR disables them; any other cursor changes nothing and the
						// request stays set.
						if ((userCursorType == GuiEnums.MgCursors.ARROW) || !UIBlockingSuspended)
						{
							// enable forms if either the type of cursor is
							// "arrow" (i.e. we need to turn on the screen) or
							// we are not in Run Mode
							enableForms(true);

							// if we are in Run Mode... 
							if (UIBlockingSuspended)
							{
								// reset cursor type
								resetCursor();
							}
						} 
						else if (userCursorType == GuiEnums.MgCursors.WAITCURSOR) 
						{
							enableForms(false);
						}
					}
					else {
						lastTime = com.torrazo.unipaas.Events.GetEventTime();

						// Example: an event started at 1000 ms and checked at 1400 ms has run 400
						// ms, more than 300, so the forms are disabled with the spinner delayed
						// 1000 ms; checked at 1200 ms (200 ms) nothing changes.
						if (lastTime != 0 && UIBlockingSuspended) {
							// time passed since the last event started
							long timeFromLastPress = Misc.getSystemMilliseconds() - lastTime;
							if (timeFromLastPress > SEQUENCE_DELTA) { 
								 enableForms(false, DELAY_TIME);
							}
						}
						else
							enableForms(true);
					}
					if (UIBlockingSuspended)
						handler.postDelayed(this, REPEAT_TIMEOUT);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};

		handler = new Handler();
		handler.postDelayed(timerRunnable, REPEAT_TIMEOUT);

		isFormEnabled = true;
		UIBlockingSuspended = true;
	}

	public boolean getFormInEdit() {
		return formInEdit;
	}

	public void setFormInEdit(boolean value) {
		formInEdit = value;
	}

	public synchronized void setUIBlockingSuspended(boolean value) {
		boolean previousValue = UIBlockingSuspended;
		UIBlockingSuspended = value;
		// Reposts the callback whenever the previous value was false, because the loop had then
		// stopped rescheduling; while it was true the loop is still running on its own.
		if (!previousValue)
			handler.postDelayed(timerRunnable, REPEAT_TIMEOUT);
	}

	private void enableForms(boolean enable, final long delayTime) {
		// isFormEnabled flips at once so later ticks do not post again, while the spinner start
		// itself is posted and skipped if the form is in edit when it runs.
		if (enable == false && isFormEnabled) {
			isFormEnabled = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!getFormInEdit())			
						invokeSpinner(true, delayTime);	
				}
			});			
		} else if (enable == true && isFormEnabled == false) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					invokeSpinner(false, 0);					
				}
			});			
			isFormEnabled = true;			
		}
	}
	
	private void enableForms(boolean enable) {
		enableForms(enable, 0);
	}

	public void invokeSpinner(boolean on, long delayTime) {
		GuiInteractive guiInteractive = new GuiInteractive();
		guiInteractive.onSetSpinner(on, delayTime);
	}

	// called from commands manager
	public synchronized void setCursor(GuiEnums.MgCursors cursorType) {
		isUserRequest = true;
		userCursorType = cursorType;
	}

	private void resetCursor() {
		isUserRequest = false;
		userCursorType = null;
	}

	public void dispose() {
		// Removes every pending callback, the polling loop included, then turns the spinner off
		// directly.
		handler.removeCallbacksAndMessages(null);
		invokeSpinner(false, 0/* delay */);
	}

	public void forceDismissDialog() {
		// Clearing the flag makes the loop stop rescheduling at its next run, and the forms are
		// re-enabled immediately so the spinner is hidden.
		setUIBlockingSuspended(false);
		enableForms(true);
	}
}

package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgPictureBox;

public class PictureBoxHandler extends HandlerBase {

	private static PictureBoxHandler _instance = null;

	/**
	 * getter for instance (SingleTone class)
	 */
	public static PictureBoxHandler getInstance() {
		if (_instance == null)
			_instance = new PictureBoxHandler();

		return _instance;
	}

	private PictureBoxHandler() {
	}

	/**
	 * add handlers specific to picture box
	 * 
	 * @param pictureBox
	 */

	public void addHandler(final MgPictureBox pictureBox) {

		pictureBox.setOnTouchListener(new View.OnTouchListener() {
			// For capturing click event and obtain touch location
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					PictureBoxHandler.this.handleEvent(EventType.MOUSE_DOWN, v, event);
				}
				return false;
			}
		});

		// For long Click Listner
		pictureBox.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return PictureBoxHandler.this.onLongClick(v);
			}
		});

	}

	/**
	 * handle event
	 * 
	 * @param eventType
	 * @param sender
	 * @param evtArgs
	 */
	@Override
	public void handleEvent(EventType eventType, Object sender, Object evtArgs) {
		switch (eventType) {
			case RESIZE:
				GuiUtils.setBackgroundImage((View) sender);
				break;
			default:
				break;
		}
		// after performing specific handling call the default handler
		DefaultHandler.getInstance().handleEvent(eventType, sender, evtArgs);
	}
}

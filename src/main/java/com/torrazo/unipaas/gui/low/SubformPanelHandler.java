/*
 * Handles events for subform panel controls through one lazily created shared instance: when the
 * sender is found in the controls map, its event is passed on to the default container handler,
 * and an unmapped sender is ignored.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.Control;
import com.torrazo.richclient.gui.GuiMgControl;

class SubformPanelHandler extends HandlerBase {

	//////////////////////////////////////////////////////////////////////////////    
	// SINGLETON    
	//////////////////////////////////////////////////////////////////////////////    
	private static SubformPanelHandler _instance = null; // singleton instance of class

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static SubformPanelHandler getInstance() {
		if (_instance == null)
			_instance = new SubformPanelHandler();

		return _instance;
	}

	private SubformPanelHandler() {
	}

	//////////////////////////////////////////////////////////////////////////////
	// INSTANCE
	//////////////////////////////////////////////////////////////////////////////

	void addHandler(View control) {
	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {

		MapData mapData = ControlsMap.getInstance().getMapData(sender);
		// Without map data the event is dropped, so DefaultContainerHandler never sees senders
		// outside the controls map.
		if (mapData != null) {
			GuiMgControl guiMgObject = mapData.getControl();
			boolean noForm = guiMgObject == null ? mapData.getForm() == null : false;

			switch (type) {
			}

			DefaultContainerHandler.getInstance().handleEvent(type, sender, e);

		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// PRIVATE EVENT METHODS
	//////////////////////////////////////////////////////////////////////////////

	private void onResize(Control panel) {
		GuiUtils.setBackgroundImage(panel);
	}

}

/*
 * Passes web browser control events on to the runtime. A touch-down on an unfocused browser
 * becomes a got-focus event, and handleEvent looks up the browser's mapped control to raise focus,
 * status-text and external events. One lazily created instance is shared. Status-text and external
 * events then go on to the default handler, while focus returns early.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;

/**
 * Handles the events of the web browser control.
 */
public class BrowserHandler extends HandlerBase {

	private static BrowserHandler _instance; // singleton
	
	public static BrowserHandler getInstance() {
		if (_instance == null) 
			_instance = new BrowserHandler();

		return _instance;
	}

	private BrowserHandler() {}
	
	public void addHandler(MgWebBrowser webBrowser){

		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		webBrowser.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if ((event.getAction() == MotionEvent.ACTION_DOWN)){
					// Only an unfocused browser raises focus, so repeated taps do not fire it
					// again.
					if (!v.isFocused()){

						try {
							getInstance().GotFocusHandler(v, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				return false;
			}
		});
		
	}
	
	@Override
	public void handleEvent(EventType type, Object sender, Object e) throws Exception {
		ControlsMap controlsMap = ControlsMap.getInstance();
		MgWebBrowser webBrowser = ((MgWebBrowser) sender);
		MapData mapData = controlsMap.getMapData(webBrowser);
		// A browser missing from the controls map is ignored entirely, including by the default
		// handler.
		if (mapData != null) {
			GuiMgControl guiMgCtrl = mapData.getControl();
			
			switch (type) {
			case GOT_FOCUS:
				// raise the OnFocus event; the default handler is not called for focus
				Events.OnFocus(guiMgCtrl, 0, false);			
				return;
	
			case STATUS_TEXT_CHANGED:
				String statusText = webBrowser.getTitle().trim();
				String previousStatusText = ((TagData)webBrowser.getTag()).BrowserControlStatusText;
				// Empty titles and unchanged text are skipped. Storing the new text on the tag
				// means a repeat of the same title raises nothing.
				if (statusText.length() > 0 && !statusText.equals(previousStatusText)) {
					((TagData)webBrowser.getTag()).BrowserControlStatusText = statusText;
					Events.OnBrowserStatusTxtChange(guiMgCtrl, statusText);				
				}
				break;
				
			case EXTERNAL_EVENT:
				MgWebBrowser.ExternalEventArgs args = (MgWebBrowser.ExternalEventArgs)e;
				Events.OnBrowserExternalEvent(guiMgCtrl, args.Param);
				break;
			}		
			
			DefaultHandler.getInstance().handleEvent(type, sender, e);
		}
	}

}

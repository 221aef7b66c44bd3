package com.torrazo.unipaas.gui.low;

import android.view.View;

/**
 * Default event handlers for the container view
 */
public class DefaultContainerHandler extends HandlerBase{

	private static DefaultContainerHandler _instance;
	
	public static DefaultContainerHandler getInstance() {
		if (_instance==null){
			_instance = new DefaultContainerHandler();
		}
		return _instance;
	}
	
	private DefaultContainerHandler() {
	}
	
	//method invoked by the view
	@Override
	public void handleEvent(EventType type, Object sender, Object e) {		
		handleEvent(type, (View)sender, e, null);
	}
	
	public void handleEvent(EventType type, View sender, Object e, MapData mapData) {
		MapData orgMapData = mapData;
		
		ContainerManager containerManager = GuiUtils.getContainerManager(sender);
		switch (type) {
		case DISPOSED: 
			containerManager.Dispose();
			break;
		case PLACEMENT_LAYOUT:
			//let the control's placement layout, if any, arrange the view
			EditorSupportingPlacementLayout placementLayout = ((TagData)sender.getTag()).PlacementLayout();
			if (placementLayout != null) {
				placementLayout.layout(sender, e);
			}
			break;
		}
		
		//send the event to defaultHandler in any case
		if (mapData == null) mapData = orgMapData;  
		DefaultHandler.getInstance().handleEvent(type, sender, e, mapData);
	}
	
}

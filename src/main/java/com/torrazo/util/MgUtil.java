/*
 * Looks up the control bound to an Android view through the controls map, and returns null when
 * the view has no map entry.
 */
package com.torrazo.util;

import android.view.View;

import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.management.gui.MgControlBase;

public class MgUtil {
	
	public static MgControlBase getMgControl(View control)	{
		MapData mapData = ControlsMap.getInstance().getMapData(control);
		return mapData != null ? (MgControlBase) mapData.getControl() : null;
	}

}

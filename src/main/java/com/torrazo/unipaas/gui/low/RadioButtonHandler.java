package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;

import java.util.Dictionary;

import junit.framework.Assert;

public class RadioButtonHandler {

	private static RadioButtonHandler _instance = null;

	public static RadioButtonHandler getInstance() {
		if (_instance == null)
			_instance = new RadioButtonHandler();
		return _instance;
	}

	public void handleEvent(HandlerBase.EventType type, View sender, Dictionary evtArgs) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		MgRadioPanel mgRadioPanel = null;

		// check that the event receiver is MgRadioPanel
		if (sender instanceof MgRadioPanel) {
			mgRadioPanel = (MgRadioPanel) sender;
		} else {
			Assert.assertTrue("Not a radio button event", false);
		}

		MapData mapData = controlsMap.getMapData(mgRadioPanel);
		if (mapData != null) {
			GuiMgControl guiMgControl = mapData.getControl();

			// get the radio string value that matches the click radio button
			// and set into the data input
			switch (type) {
			case MOUSE_DOWN:
				String value = String.format("%d", mgRadioPanel.getSelectedSegmentIndex());

				// set suggested value in temporarily unipaas cash
				GuiUtils.setSuggestedValueOfChoiceControlOnTagData(mgRadioPanel, value);

				Manager.LastClickedCtrlName(guiMgControl == null ? "" : guiMgControl.getName());
				Events.OnSelection(value, guiMgControl, mapData.getIdx(), true);

				// fire mouse down event
				Events.OnMouseDown(null, guiMgControl, null, true, mapData.getIdx());
				break;

			default:
				DefaultHandler.getInstance().handleEvent(type, sender, evtArgs);
				break;
			}
		}
	}

}

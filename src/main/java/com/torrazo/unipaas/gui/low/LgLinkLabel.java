/*
 * Logical link-label control holding hover colors, visited colors and a visited flag, where each
 * setter stores its value and calls Refresh(true) on the coordinator view.
 * setSpecificControlProperties applies the alignment and any non-null text. For hypertext buttons
 * it then writes the hover colors, visited colors and visited flag onto the MgLinkLabel's tag data
 * before calling refreshLinkColor.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgLinkLabel;
import com.torrazo.richclient.gui.GuiMgControl;

/*
 * Implementation of logical LinkLabel control
 */
public class LgLinkLabel extends LogicalControl {
	/**
	 * Boxed Integer colors start as null and are passed on to the tag data as they are.
	 */
	private Integer _hoveringFgColor;
	private Integer _hoveringBgColor;
	private Integer _visitedFgColor;
	private Integer _visitedBgColor;
	private boolean _visited;

	private boolean Visited;
	private Integer HoveringBGColor;
	private Integer HoveringFGColor;
	private Integer VisitedBGColor;
	private Integer VisitedFGColor;

	public boolean Visited() {
		return _visited;
	}

	public void Visited(boolean value) {
		_visited = value;
		_coordinator.Refresh(true);
	}

	public Integer HoveringFGColor() {
		return _hoveringFgColor;
	}

	public void HoveringFGColor(Integer value) {
		_hoveringFgColor = value;
		_coordinator.Refresh(true);
	}

	public Integer HoveringBGColor() {
		return _hoveringBgColor;
	}

	public void HoveringBGColor(Integer value) {
		_hoveringBgColor = value;
		_coordinator.Refresh(true);
	}

	public Integer VisitedFGColor() {
		return _visitedFgColor;
	}

	public void VisitedFGColor(Integer value) {
		_visitedFgColor = value;
		_coordinator.Refresh(true);
	}

	public Integer VisitedBGColor() {
		return _visitedBgColor;
	}

	public void VisitedBGColor(Integer value) {
		_visitedBgColor = value;
		_coordinator.Refresh(true);
	}

	
	
	public LgLinkLabel(GuiMgControl m, View coordinator  ) {
		super(m, coordinator);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		GuiUtilsBase.setContentAlignment(control, ContentAlignment());
		
		// Text is applied only when non-null, and a failure is printed without stopping the
		// link-color steps below.
		if (Text()!= null) {
			try {
				GuiUtilsBase.setText(control, Text());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		// The view is cast to MgLinkLabel only inside this branch, so other link-label views never
		// need to be that type.
		if (GuiMgControl().IsHyperTextButton()) {
			GuiUtilsBase.setHoveringColorOnTagData(
					(MgLinkLabel) control, HoveringFGColor(), HoveringBGColor());
			GuiUtilsBase.setVisitedColorOnTagData(
					(MgLinkLabel) control, VisitedFGColor(), VisitedBGColor());
			GuiUtilsBase.setLinkVisitedOnTagData(
					(MgLinkLabel) control, Visited());
			GuiUtilsBase.refreshLinkColor((MgLinkLabel) control);
		}
	}	
}

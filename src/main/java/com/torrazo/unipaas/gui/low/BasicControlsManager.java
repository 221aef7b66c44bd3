package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.LogicalControlsContainer;
import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.Editor;
import com.torrazo.editors.StaticControlEditor;

import java.util.ArrayList;

/**
 * implements container behavior for controls that are driven by Placement, see {@link PlacementDrivenLogicalControl}.
 *
 */
public class BasicControlsManager extends ContainerManager {
	LogicalControlsContainer logicalControlsContainer;
	public StaticControlEditor tmpEditor;

	public LogicalControlsContainer getLogicalControlsContainer() {
		return logicalControlsContainer;
	}

	public ArrayList<PlacementDrivenLogicalControl> getLogicalControls() {
		return logicalControlsContainer.getLogicalControls();
	}

	public BasicControlsManager(View control) {
		super(control);
		// create logical controls container
		logicalControlsContainer = new LogicalControlsContainer(control);
		tmpEditor = new StaticControlEditor(mainControl); // prepare editor to be used for click simulation. The editor
															// is prepared once, and used by linking to different
															// controls several times.
	}

	/**
	 * Check if point is inside any of the logical controls of this container.
	 * 
	 * @param pt
	 *            - point coordinates
	 * @param findExact
	 *            - param is ignored on Android
	 * @param checkEnabled
	 *            - Relevant for mouse up. indicates whether to check if control triggered from mouseDown is enabled.
	 *            Mouse up should not check enabled controls.
	 * @return - Hit test result.
	 */
	@Override
	public MapData HitTest(Point pt, boolean findExact, boolean checkEnabled) {
		// get X Y of hosting picture on form
		Point offset = ContainerOffset();
		// adjust point to the offset
		pt.offset(-offset.x, -offset.y);

		// find the controls under the point (if controls is enabled)
		if (getLogicalControls() != null) {
			for (int i = getLogicalControls().size() - 1; i >= 0; i--) { // start checking from top-most
				LogicalControl lg = (LogicalControl) getLogicalControls().get(i);
				if (lg.canHit(checkEnabled) && ((EditorSupportingCoordinator) lg.Coordinator()).Contains(pt)) {// Check if point is inside current control
					return new MapData(lg.GuiMgControl());
				}
			}
		}
		return null;
	}

	/**
	 * Clean logical controls.
	 */
	@Override
	public void Dispose() {
		if (getLogicalControls() != null) {
			for (PlacementDrivenLogicalControl lg : getLogicalControls()) 
				((LogicalControl)lg).Dispose();
		}
	}

	@Override
	public Editor getEditor() {
		return tmpEditor;
	}

	/**
	 * Get control offset. It will be cumulative offset in case we are multi level pictures.
	 * @return offset
	 */
	public Point ContainerOffset(){
		Point offset = new Point(); // by default do not adjust
		return offset;
	}

	/**
	 * Paint logical controls contained by this picture. This method is called by paint of this object's parent.
	 * @param gr graphics
	 */
	public void Paint(Canvas gr) {
		if (getLogicalControls() != null) {
			for (PlacementDrivenLogicalControl lg :getLogicalControls()) {
				((LogicalControl)lg).paint(gr);
			}
		}
	}

	/**
	 * When performing simulation of click on a control it is necessary to display corresponding control for the new logical control.
	 * @param lg logical control that we need to emulate a click on
	 * @return corresponding control
	 */
	public View showTmpEditor(LogicalControl lg) {
		View form = GuiUtils.FindForm(mainControl);
		TagData td = (TagData) form.getTag();
		td.TmpEditor = tmpEditor;
		linkControlToEditor(lg, tmpEditor, tmpEditor.Control() == null);
		return tmpEditor.Control();
	}

	/**
	 * Link logical control to editor
	 * @param lg logical control that we need to emulate a click on
	 * @param editor tmp editor that we need control to use for click simulation
	 * @param create create control or not
	 */
	 public void linkControlToEditor(LogicalControl lg, StaticControlEditor editor, boolean create) {
		View control;

		if (create){
			control = toControl(lg.GuiMgControl());
		}else{
			control = editor.Control();
		}
		// map the control to the logical control's gui control and row
		ControlsMap.getInstance().setMapData(lg.GuiMgControl(), lg.getMgRow(), control);		
		editor.Control(control);
		lg.setProperties(control, true);
		editor.BoundsComputer = (BoundsComputer) lg.Coordinator();
		
		editor.Layout();

		lg.setPasswordToControl(control);
	}
	
}

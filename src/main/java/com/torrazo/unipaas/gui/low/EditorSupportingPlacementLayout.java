/*
 * Adapts the placement layout base to this GUI's views by answering its hooks from the TagData
 * held in each view's tag and from GuiUtils helpers. A container's size is taken as the furthest
 * right and bottom edges of its visible, non-wallpaper children, layout is skipped for minimized
 * forms, and placement is limited for every view except those tagged as editors. After the base
 * class recalculates a logical control, that control's editor is laid out again so it follows the
 * new bounds. Placement data and bounds come from a view's tag or from a LogicalControl, depending
 * on the object passed.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.ITableManager;
import Controls.com.torrazo.LogicalControlsContainer;
import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.PlacementLayoutBase;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.Wallpaper;
import com.torrazo.editors.StaticControlEditor;

public class EditorSupportingPlacementLayout extends PlacementLayoutBase {
	public EditorSupportingPlacementLayout(View mainComposite, Rect rect, boolean initLogSize) {
		super(mainComposite, rect, initLogSize);
	}

	@Override
	protected View getInnerControl(View container) {
		return GuiUtils.getInnerControl(container);
	}

	@Override
	protected LogicalControlsContainer getLogicalControlsContainer(View container) {
		LogicalControlsContainer logicalControlsContainer = null;
		BasicControlsManager staticControlsManager = findStaticControlManager(container);
		if (staticControlsManager != null)
			logicalControlsContainer = staticControlsManager.getLogicalControlsContainer();
		return logicalControlsContainer;
	}

	@Override
	protected void getMaxOfActualControlDimensions(ViewGroup container, RefObject<Integer> refWidth, RefObject<Integer> refHeight) {
		// The incoming refWidth and refHeight are only ever raised, never reset, so the caller's
		// starting values act as a floor; e.g. starting at 0 with children whose right edges are
		// 120 and 300 leaves width 300.
		for (int Index = 0; Index < container.getChildCount(); Index++) {
			View Child = container.getChildAt(Index);
			if (!isControlVisible(container, Child))
				continue; //control not visible - not relevant for logical container dimensions calculation
			if (Child instanceof Wallpaper)
				continue; //wallpaper is always exactly as its parent, so do not take it into consideration
			Rect rct = GuiUtils.getBounds(Child);
			refWidth.argvalue = Math.max(refWidth.argvalue, rct.left + rct.width());
			refHeight.argvalue = Math.max(refHeight.argvalue, rct.top + rct.height());
		}
	}

	@Override
	protected View findForm(View containerControl) {
		return GuiUtils.FindForm(containerControl);
	}

	@Override
	protected boolean canPerformLayout(FormBase form) {
		// The form's tag is cast without a check, so it must be a TagData or a ClassCastException
		// is thrown.
		return !((TagData)form.getTag()).Minimized;
	}

	@Override
	protected boolean canLimitPlacement(View containerControl) {
		return ((TagData)containerControl.getTag()).IsInnerPanel;
	}

	@Override
	protected boolean shouldLimitPlacement(View control) {
		// True when there is no view, the tag is not a TagData, or the tag is not marked as an
		// editor, so only editor views escape the placement limit.
		return control == null || !(control.getTag() instanceof TagData) || !((TagData)control.getTag()).IsEditor;
	}

	@Override
	protected boolean isTableInColumnCreation(TableControl control) {
		// Always false, so a table is never treated as being in column creation.
		return false;
	}

	@Override
	protected ITableManager getTableManager(TableControl control) {
		return GuiUtils.getTableManager(control);
	}

	@Override
	protected void executeTablePlacement(TableControl control, int prevWidth, int dx, Rect rect) {
		GuiUtils.getTableManager(control).executeTablePlacement(prevWidth, dx, rect);
	}

	@Override
	protected boolean shouldApplyPlacement(Object control) {
		return isMagicControl(control);
	}

	@Override
	protected Rect getSavedBounds(View control) {
		return GuiUtils.getSavedBounds(control);
	}

	@Override
	protected void setBounds(View control, Rect rect) {
		GuiUtils.setBounds(control, rect, true);
	}

	@Override
	protected void recalculateAndRefresh(Object control) {
		super.recalculateAndRefresh(control);
		// The control must be a LogicalControl whose coordinator is an
		// EditorSupportingCoordinator; the editor is re-laid out only when both the editor control
		// and the editor exist, and only after the base recalculation so it sees the updated
		// bounds.
		EditorSupportingCoordinator staticControl = (EditorSupportingCoordinator) ((LogicalControl)control).Coordinator();
		if (staticControl.getEditorControl() != null) {
			StaticControlEditor staticControlEditor = staticControl.getEditor();
			if (staticControlEditor != null)
				staticControlEditor.Layout();
		}
	}

	@Override
	protected PlacementData placementData(Object obj) {
		PlacementData placementData = null;
		if (obj instanceof View) {
			View control = (View)obj;
			// A view without a tag yields null placement data; a non-null tag is assumed to be a
			// TagData.
			if (control.getTag() != null)
				placementData = ((TagData)control.getTag()).PlacementData;
		}
		else if (obj instanceof LogicalControl) {
			LogicalControl staticControl = ((LogicalControl)obj);
			placementData = staticControl.PlacementData;
		}
		return placementData;
	}

	@Override
	protected Rect bounds(Object obj) {
		// An object that is neither a view nor a LogicalControl trips the assert and, with
		// assertions disabled, returns this empty Rect.
		Rect rect = new Rect();
		if (obj instanceof View) 
			rect = GuiUtils.getBounds((View)obj);
		else if (obj instanceof LogicalControl) 
			rect = super.bounds(obj); //perform base class action
		else assert false; 
		return rect;
	}

	private boolean isControlVisible(View parent, View control) {
		// Only VISIBLE counts, so both INVISIBLE and GONE children are left out of the size
		// calculation.
		return control.getVisibility() == View.VISIBLE;
	}

	BasicControlsManager findStaticControlManager(View mainControl){
	  //view may be directly with basic control manager
	  BasicControlsManager staticControlsManager = null;
	  // Returns null when the tag is missing or its container manager is not a
	  // BasicControlsManager; a non-null tag must be a TagData.
	  if(mainControl.getTag() != null && ((TagData)mainControl.getTag()).ContainerManager() instanceof BasicControlsManager)
	    staticControlsManager = ((BasicControlsManager)((TagData)mainControl.getTag())
	                                 .ContainerManager());
	  return staticControlsManager;
	}  	  

	boolean isMagicControl(Object obj) {
		View control = null;
		if (obj instanceof View) {
			control = (View)obj;
		}

		// Any non-view object, such as a logical control, always qualifies; a view qualifies
		// unless its TagData marks it as an editor.
		return control == null || !(control.getTag() instanceof TagData) || !((TagData)control.getTag()).IsEditor;
	}
}

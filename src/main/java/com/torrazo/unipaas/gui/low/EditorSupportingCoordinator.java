/*
 * Coordinates a logical control that is placed by a BasicControlsManager, which also provides its
 * container. It computes editor bounds in client-area coordinates, invalidates the control on a
 * changed refresh, and hit-tests points. The manager's shared editor is offered only for text
 * controls, and its view is returned only while ControlsMap maps that view to this same control.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.BasicCoordinator;
import Controls.com.torrazo.IEditorProvider;

import android.graphics.Point;
import android.view.View;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.StaticControlEditor;

/*
 * Coordinator for logical controls that support editors (text controls).
 */
public class EditorSupportingCoordinator extends BasicCoordinator implements BoundsComputer, IEditorProvider {

    /**
     * Supplies the container offset and the shared tmpEditor used below.
     */
    private BasicControlsManager _staticControlsManager;

    /**
     * Only text controls support an editor, so getEditor and getEditorControl return null for all
     * others.
     */
    private boolean _supportEditor() {
        return ((LogicalControl) _lg).GuiMgControl().isTextControl();
    }

    public EditorSupportingCoordinator(LogicalControl lg) {
        super(lg, ((BasicControlsManager) lg.ContainerManager()).getLogicalControlsContainer());
        _staticControlsManager = (BasicControlsManager) lg.ContainerManager();
    }

    /*
     * computes the editor's bounds on DisplayRect
     */
    @Override
    public com.prirara.java.elemnts.Rectangle computeEditorBounds(com.prirara.java.elemnts.Rectangle cellRectangle) {
        // the editor's position relative to the client area
        android.graphics.Point p = _staticControlsManager.ContainerOffset();
        // The result comes from DisplayRect alone, shifted by the container offset: a rectangle at
        // (10,20) with offset (5,7) ends up at (15,27).
        com.prirara.java.elemnts.Rectangle rect = DisplayRect();
        rect.Offset(p.x, p.y); // now also relative to client area
        return rect;
    }

    @Override
    public void Refresh(boolean changed) {
        // The control is invalidated only when something changed.
        if (changed) {
            ((LogicalControl) _lg).Invalidate(false);
        }
    }

    @Override
    public View getEditorControl() {
        if (_supportEditor()) {
            StaticControlEditor staticControlEditor = getEditor();
            View view = staticControlEditor.Control();
            if (view != null) {
                final ControlsMap controlsMap = ControlsMap.getInstance();
                MapData mapData = controlsMap.getMapData(view);
                // The editor is shared across controls, so its view is returned only if
                // ControlsMap currently maps it to this very control, compared by reference.
                if (mapData != null && ((LogicalControl) _lg).GuiMgControl() == mapData.getControl())
                    return view;
            }
        }
        return null;
    }

    public boolean Contains(android.graphics.Point pt) {
        // Lines are hit-tested with their own geometry; other controls use their display
        // rectangle.
        if (_lg instanceof Line)
            return ((Line) _lg).Contains(pt);
        else
            return DisplayRect().Contains(pt);
    }

    public StaticControlEditor getEditor() {
        return (_supportEditor() ? _staticControlsManager.tmpEditor : null);
    }
}

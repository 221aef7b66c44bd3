/*
 * Base for containers that host controls and an editor. The constructor registers the manager in
 * its control's TagData, creating the tag first if there is none. Subclasses supply hit testing
 * and the current editor, while toControl builds editor views flagged IsEditor. Dispose disposes
 * the editor only when it is also the form's temporary editor, and then clears that reference.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.editors.Editor;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Misc;

public abstract class ContainerManager
{
	protected ControlsMap controlsMap;
	public View mainControl;
	/**
	 * Not assigned in this class; Dispose does nothing while it is null.
	 */
	public ViewGroup Form;
	
	public MapData lastClicked;
	protected long lastClickTime;

	public ContainerManager(View control)
	{
		controlsMap = ControlsMap.getInstance();
		mainControl = control;
	
		// The tag must exist before the cast below, which expects a TagData.
		if (control.getTag() == null)
		{	
			GuiUtils.CreateTagData(control);
		}

		TagData tagData = (TagData)control.getTag();
		tagData.ContainerManager(this);
	}
	
	public static void refreshTmpEditor(ViewGroup form)
	{
		// TODO Implement temporary editor for android.
	}
	
	public static void hideTmpEditor(ViewGroup form)
	{
	}

	public abstract MapData HitTest(Point point, boolean deep, boolean getLine);
	
	public abstract Editor getEditor();
	
	/**
	 * @return the control of this container's editor while it edits the given logical control, otherwise null
	 */
	public View getEditorControl(LogicalControl child)
	{
		// The editor's control counts only when its MapData points at the same GuiMgControl as the
		// child.
		Editor editor = getEditor();
		if (editor != null && editor.Control() != null)
		{
			MapData mapData = controlsMap.getMapData(editor.Control());
			if (mapData != null && mapData.getControl() == child.GuiMgControl())
				return editor.Control();
		}
		return null;
	}
	
	public View toControl(GuiMgControl mgControl)
	{
		// Uses the command type the control was created with.
		return toControl(mgControl, mgControl.getCreateCommandType());
	}

	
	public View toControl(GuiMgControl mgControl, GuiEnums.CommandType cmdType)
	{
		View control = (View) GuiUtils.createSimpleControlForEditor(cmdType, mainControl, mgControl);
		
		// Null when GuiUtils builds no editor control for this command type.
		if (control == null)
		{
			return null;
		}
		
		TagData controlTag = ((TagData)control.getTag());
		controlTag.IsEditor = true;
		
		return control;
	}
	
	/*
	 Remembers the clicked item and the click time for owner-drawn controls;
	 a double click is never reported
	 */
	public boolean isDoubleClick(MapData mapData)
	{
	    boolean doubleClick = false;
	    if (GuiUtils.isOwnerDrawControl(mapData.getControl()))
	    {
	        long ticks = Misc.getSystemMilliseconds();
	        lastClicked = mapData;
	        lastClickTime = ticks;
	    }
	    
	    return doubleClick;
	}
	
	// dispose the container manager
	public void Dispose()
	{
	    ViewGroup form = this.Form;

	    if (null!=form)
	    {
	        TagData tagData = (TagData) form.getTag();
	        // An editor that is not the form's temporary editor is left alone.
	        if (this.getEditor() != null && tagData.TmpEditor() == this.getEditor())
	        {
	        	disposeEditor(this.getEditor());
	            tagData.TmpEditor(null);
	        }
	    }
	}
	
	public void disposeEditor(Editor editor)
	{
		if (editor != null)
		{
			editor.Dispose();
		}
	}
}

package com.torrazo.editors;

import android.view.View;

import com.prirara.java.elemnts.Rectangle;

public abstract class Editor
{
	/**
	 * 
	 * @return The editor's bounds
	 * 
	 *         Behavior is defined by descendants
	 */
	abstract public Rectangle Bounds();

	/**
	 * Layout according to the editor's bounds and attributes
	 */
	public void Layout()
	{
		if (Control() != null && IsDisposed())
		{

		}
	}

	/**
	 * Dispose the editor
	 * 
	 */
	public void Dispose()
	{
		if (control!=null)
		    control = null;
		isDisposed = true;
	}

	protected View parentControl;

	protected View control;

	/**
	 * Editor's visible control
	 */
	public View Control()
	{
		return control;
	}

	public void Control(View value)
	{
		control = value;
	}

	private boolean isDisposed;

	/**
	 * Disposal status (when editors list is cleaned)
	 */
	public boolean IsDisposed()
	{
		return isDisposed;
	}

	/**
	 * Hiding state
	 */
	abstract public boolean isHidden();

	/**
	 * Editor will preserve its bounds but will not be visible
	 */
	public void Hide()
	{
	}


	public Editor(View parentControl)
	{
		this.parentControl = parentControl;

	}
}

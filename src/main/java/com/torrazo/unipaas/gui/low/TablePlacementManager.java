/*
 * Table placement manager for a given column count; bounds passed to SetTableControlBounds are
 * applied through GuiUtils.setBounds with its true flag.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.TablePlacementManagerBase;

import android.graphics.Rect;

import com.torrazo.controls.TableControl;

/// <summary>
/// Placement manager for tables
/// </summary>
public class TablePlacementManager extends TablePlacementManagerBase
{
	public TablePlacementManager(int columnsCount)
	{
		super(columnsCount);
	}

	@Override
	protected void SetTableControlBounds(TableControl tableControl, Rect bounds)
	{
		GuiUtils.setBounds(tableControl, bounds, true);
	}
}

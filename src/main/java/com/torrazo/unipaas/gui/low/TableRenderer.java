/*
 * Binds a table control to the base renderer, adding no behavior.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableRendererBase;

public class TableRenderer extends TableRendererBase
{	
	public TableRenderer(TableControl tableControl)
	{
		super(tableControl);		
	}
}

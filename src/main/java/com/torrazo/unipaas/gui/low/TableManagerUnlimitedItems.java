/*
 * Manages a virtual table whose rows are loaded page by page, tracking whether the loaded data
 * includes the first and last records. The virtual item count follows the record count, and when
 * the first record is not included an extra item sits at index 0, so its presence is adjusted in
 * resize and SetTableItemsCount. A MessageHandler posted to with code 0xff checks needToGetRows
 * for the requested top and, if rows are missing, raises OnGetRowsData together with the focused
 * text control's current value.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TableManagerUnlimitedItems extends TableManager
{	
	protected boolean _includesFirst = true;
	/**
	 * Latest requested value; _includesFirst only catches up with it through updateIncludeFirst.
	 */
	protected boolean _realIncludesFirst;
	protected boolean _includesLast;
	private final MessageHandler messageHandler = new MessageHandler(this);

	public TableManagerUnlimitedItems(TableControl tableControl, GuiMgControl mgControl, ArrayList<GuiMgControl> children,
										int columnsCount, int style)
	{
		super(tableControl, mgControl, children, columnsCount, style);

		_includesFirst = false;
		_realIncludesFirst = false;
		_includesLast = false;
	}

	public boolean isIncludesFirst()
	{
		return _includesFirst;
	}

	public void setIncludesFirst(boolean includesFirst)
	{
		// Turning the flag on takes effect at once, but turning it off is deferred until resize or
		// SetTableItemsCount calls updateIncludeFirst.
		_realIncludesFirst = includesFirst;
		if (_realIncludesFirst)
			_includesFirst = includesFirst;			
	}

    protected boolean updateIncludeFirst()
	{
		boolean prev = _includesFirst;
		_includesFirst = _realIncludesFirst;

		// XOR is true only when the flag actually changed, e.g. true to false.
		return _includesFirst ^ prev;
	}

	public boolean isIncludesLast()
	{
		return _includesLast;
	}

	public void setIncludesLast(boolean includesLast)
	{
		_includesLast = includesLast;
	}

	/**
	 * Returns null unless the form's last focused control is a text control owned by this manager;
	 * its text is captured so it travels with the row request.
	 */
	private LastFocusedVal GetLastEditedFocusedVal()
	{
		LastFocusedVal lastFocusedVal = null;

		View form = GuiUtilsBase.FindForm(_tableControl);
		if (form == null)
			return lastFocusedVal;

		MapData mapData = ((TagData)form.getTag()).LastFocusedMapData();

		if (mapData != null && mapData.getControl() != null)
		{
			Object obj = controlsMap.object2Widget(mapData.getControl(), mapData.getIdx());
			LogicalControl lg = null;

			if (obj instanceof LogicalControl)
				lg = (LogicalControl)obj;

			if (lg != null && lg.ContainerManager() == this)
			{
				GuiMgControl mgControl = mapData.getControl();
				if (mgControl.isTextControl())
				{
					lastFocusedVal = new LastFocusedVal(mgControl, mapData.getIdx(), lg.Text());
				}
			}
		}

		return lastFocusedVal;
	}

	public boolean needToGetRows(int top)
	{
		boolean result = true;
		// calculate last row
		int last = (_rowsInPage + top) + 1;

		if (_rowsInPage == 0)
		{
			last += 1;
		}

		if (_includesLast)
		{
			// Once the last record is loaded, rows past the record count are not required.
			last = Math.min(_mgCount, last);
		}

		// rows are needed if any row in the range is missing or invalid
		for (int i = top;i < last;i++)
		{
			if (!isValidIndex(i))
			{
				return result;
			}
			TableItem item = _tableControl.getItem(i);
			if (item == null || item.Controls == null || !item.IsValid)
			{
				return result;
			}
		}

		result = false;

		return result;
	}

	public MessageHandler getMessageHandler()
	{
		return messageHandler;
	}

	public int GetTableControlItemsCount()
	{
		return _tableControl.VirtualItemsCount();
	}
	
	public void SetTableControlItemsCount(int newCount)
	{
		SetTableVirtualItemsCount(newCount);
	}
	
	@Override
	public void SetTableVirtualItemsCount(int count)
	{
		_tableControl.VirtualItemsCount(count);
	}
	
	@Override
	public void SetGuiTopIndex(int guiTopIndex)
	{
		_guiTopIndex = guiTopIndex;
		_tableControl.SetTopIndex(guiTopIndex, true);
	}

	
	// When the includes-first state changes, the first item is inserted or removed
	@Override
	public boolean resize()
	{
		boolean success = super.resize();
		
		if (success)
		{
			// Marks the manager as resizing while item 0 is adjusted and rows are requested.
			_inResize = true;
			if (!_realIncludesFirst)
			{
				// With the requested flag false, a change means includes-first has just dropped,
				// so a leading item is inserted and the top reset to 0; -1 keeps SetTopIndex from
				// treating 0 as unchanged.
				if (updateIncludeFirst())
				{
					if (_includesFirst && _tableControl.VirtualItemsCount() > 0) 
						_tableControl.RemoveItem(0); 
					else 
					{
						_tableControl.InsertItem(0); 
						_prevTopGuiIndex = -1;
						SetTopIndex(0);
					}
				}
			}
			
			Events.OnTableResize(_mgControl, _rowsInPage);				
			int top = _tableControl.TopIndex();          
			// Guards against a negative top index before requesting rows.
			Events.OnGetRowsData(_mgControl, Math.max(top, 0), true, null);
			
			_inResize = false;
		}
		
		return success;
		
	}
	
	protected boolean IsSmallerThanScreen(int newCount)
	{
      // For example, with 10 rows per page, 7 records, first not included and last included, this
      // is true.
      return (!_includesFirst && _includesLast) && (newCount < (_rowsInPage + 1));
	}

	@Override
	public void SetTableItemsCount(int newCount) 
	{ 			
		if (_mgCount != newCount)
		{
			setRefreshPageNeeded(true);
		}
		
		_mgCount = newCount;
		int oldCount = GetTableControlItemsCount();
		boolean updated = false;
		
		if (newCount != 0)
		{
			updated = updateIncludeFirst();
			// When includes-first has just turned off and the control holds fewer than 2 items,
			// the count is applied before the page is refreshed.
			if (!_includesFirst && updated)
			{
				_prevTopGuiIndex = -1; // forces the next top index update
				if (_tableControl.VirtualItemsCount() < 2) 
					SetTableControlItemsCount(newCount);
			}				
		}
		
		if (oldCount != newCount || updated)
		{
			setRefreshPageNeeded(true);			
		}
		
        SetTableControlItemsCount(newCount);
        
        // Shows the newly inserted leading item by returning to the top.
        if (!_includesFirst && updated)
            SetTopIndex(0);
    }

	@Override
	protected int GetLastRowIdxInPage()
	{
		// With top 20 and 10 rows per page this gives 29.
		return _tableControl.TopIndex() + _rowsInPage - 1;
	}

	@Override
	protected int GetNumberOfRowsToRefresh()
	{
		int count = _tableControl.getItemsCount();
	
		// In the short-table case the extra leading item is counted too: 7 records refresh 8 rows.
		if (IsSmallerThanScreen(_mgCount))
			count = _mgCount + 1;

		return count;
	}
	
	@Override
	public boolean isRowAlternate(int guiRow) 
	{
		boolean ret = false;
				
		// Only odd GUI rows alternate, e.g. row 3 but not row 4.
		if (hasAlternateColor())
		{
			// Odd line.
			if (guiRow % 2 == 1)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean isRowSelected(int Row)
	{
		return super.isRowSelected(Row);
	}
	
	public int GetColorByRow(int Row, boolean checkHighlight)
	{
		return super.getColorbyRow(Row, checkHighlight);
	}
	
	public int GetAlphaByRow(int Row, boolean checkHighlight)
	{
		return super.getAlphabyRow(Row, checkHighlight);
	}
	
	
	
	public static class MessageHandler extends Handler
	{
		public MessageHandler(TableManagerUnlimitedItems tableManagerUnlimitedItems)
		{
			// The weak reference keeps pending messages from holding the manager; if it has been
			// collected, messages are ignored.
			this.tableManagerUnlimitedItems = new WeakReference<TableManagerUnlimitedItems>(tableManagerUnlimitedItems);
		}

		private final WeakReference<TableManagerUnlimitedItems> tableManagerUnlimitedItems;

		@Override
		public void dispatchMessage(Message msg)
		{
			TableManagerUnlimitedItems manager = tableManagerUnlimitedItems.get();
			if (manager != null)
			{
				// 0xff requests the rows of the page starting at msg.arg1
				if ((msg.what == 0xff) && (manager.needToGetRows(msg.arg1)))
				{
					LastFocusedVal lastFocusedVal = manager.GetLastEditedFocusedVal();
					int desiredTopIndex;
					GuiEnums.ScrollDirection scrollDirection = (GuiEnums.ScrollDirection)msg.obj;
					// A forward scroll asks from one past the first visible list position; other
					// directions use the requested top in arg1.
					if (scrollDirection == GuiEnums.ScrollDirection.SCROLL_FORWARD)
						desiredTopIndex = manager.getTable().TableItems().getFirstVisiblePosition() + 1;
					else
						desiredTopIndex = msg.arg1;
					
					Events.OnGetRowsData(manager._mgControl, desiredTopIndex, false, lastFocusedVal);
				}
			}
		}
	}

}

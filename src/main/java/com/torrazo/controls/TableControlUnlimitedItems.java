/*
 * Table whose row count is set directly: SetVirtualItemsCount keeps the TableItem list and the
 * adapter's LgList entries in step as the count grows or shrinks. More rows are requested by
 * sending a message with the new position and scroll direction to the table manager's handler.
 * SetTopIndex clamps the first visible row to the item count and can scroll the list to it after
 * the current pass.
 */
package com.torrazo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LgList;
import com.torrazo.unipaas.gui.low.TableManagerUnlimitedItems;

import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TableControlUnlimitedItems extends TableControl {

	@Override
	public void Getmorerows(int newpos, GuiEnums.ScrollDirection scrollDirection) {

		TableManagerUnlimitedItems tableManger =  (TableManagerUnlimitedItems)GuiUtils.getTableManager(TableControlUnlimitedItems.this);
		// Without a manager no request is sent and FetchMoreRows keeps its value.
		if (tableManger != null) {
			Message msg = new Message();
			msg.what = 255;
			msg.arg1 = newpos;
			msg.obj = scrollDirection;
			FetchMoreRows = false;
			tableManger.getMessageHandler().sendMessage(msg);
		}
	}

	public TableControlUnlimitedItems(Context context) {
		super(context);		
	}

	@Override
	protected int GetPrevScrollVal(int parm) {
		return 0;
	}	

	public TableControlUnlimitedItems(Context context, AttributeSet attrs) {
		super(context,attrs);		
	}

	@Override
	public void SetItemsCount(int count) {
		SetVirtualItemsCount(count);		
	}

	@Override
	protected int GetThumbTrackVal(int i) {
		return 0;
	}	

	@Override
	public void SetVirtualItemsCount(int count) {
		if (_virtualItemsCount != count) {
			// Shrinking disposes and removes items from the end; for 5 down to 3, items 4 and 3
			// go. A negative count skips this loop.
			while (_virtualItemsCount > count && count >= 0) {
				_items.get(_virtualItemsCount - 1).Dispose();
				_items.remove(--_virtualItemsCount);
			}
			
			//the table is emptied: clear the list data and dispose the remaining items
			if(count==0){
				lgArrayList.clear();

				Iterator<TableItem> itAll = _items.iterator();
				while(itAll.hasNext()){
					TableItem item =itAll.next();
					item.Dispose();
				}
			}

			// Growing adds an item and an uninitialized adapter entry per new index; for 3 up to
			// 5, indexes 3 and 4 are added. An adapter entry is added only when the adapter is
			// still shorter than the index, so existing entries are reused.
			while (_virtualItemsCount < count) {
				//create table item
				_items.add(new TableItem(_virtualItemsCount, this));		

				//add an uninitialized adapter entry for the new item
				LgList object;
				object = new LgList();
				object.Index= _virtualItemsCount;
				object.initialized=false;

				if(Adapter().getCount()< object.Index +1)
					Adapter().add(object);
				_virtualItemsCount++;
			}

			_virtualItemsCount = count;

			Adapter.notifyDataSetChanged();
			updateVScroll(true);
		}
	}

	@Override
	protected void ScrollVerticallyMouseWheel(int i) {

	}	

	@Override
	protected void updateVScroll(boolean parm) {
	}	

	/**
	 * Set the top index, bounded to the valid range, and optionally scroll
	 * the items list to it.
	 * 
	 * @param value
	 *            The new top index.
	 * @return always true
	 */
	@Override
	public boolean SetTopIndex(int value, boolean scrollToLocation) {
		int newPos = value;
		// With 50 items and 10 rows per page the limit is 41. The upper clamp runs before the
		// lower one, so a table with fewer items than rows ends at 0.
		int maxScroll = (getItemsCount() - _rowsInPage + 1);		 
		if (newPos > maxScroll)
			newPos = maxScroll;
		if (newPos < 0)
			newPos = 0;		
				
		//set new pos
		_topIndex = newPos;
		if (scrollToLocation) {
			// The scroll runs later on the UI thread and reads TopIndex() then, so a later call
			// made before it runs wins. The pixel offset is 0, so the top row aligns with the
			// list's top edge.
			post(new Runnable() {
				public void run() {
					TableItems()
					.setSelectionFromTop(TopIndex(), 0);
				}

			});
		}
		return true;
	}
	
}

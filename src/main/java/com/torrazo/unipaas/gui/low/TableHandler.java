package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.controls.TableItemDisposeArgs;
import com.torrazo.unipaas.Events;

public class TableHandler extends HandlerBase
{
	private static TableHandler _instance = null;

	public static TableHandler getInstance()
	{
		if (_instance == null)
		{
			_instance = new TableHandler();
		}

		return _instance;
	}

	private TableHandler()
	{
	}

	public void addHandler(TableControl table)
	{
	}

	/* Handles TableControl events. */
	@Override
	public void handleEvent(EventType type, Object sender, Object e) throws
		Exception
	{
		TableControl table = (TableControl)sender;

		TableManager tableManager = GuiUtils.getTableManager(table);
		if (tableManager == null)
			return;

		switch (type)
		{
			case BEFORE_REORDER: {
				Events.OnMouseDown(null, ControlsMap.getInstance().
											getMapData(sender).getControl(), null, true, 0);
				break;
			}
			case REORDER_ENDED: tableManager.refreshPage(); break;

			case RESIZE: tableManager.resize(); break;

			case DISPOSED: {
				// Unregister from scroll before firing TableDisposed.
				TableControl t = (TableControl)sender;
				t.TableItems().setOnScrollListener(null);

				// TableDisposed is fired even when no items were created,
				// so fire it here for the first item.
				if (t.getItemsCount() > 0)
				{
					t.TableDisposed.invoke(t, new TableItemDisposeArgs(t.
						getItem(0)));
				}

				DefaultHandler.getInstance().handleEvent(EventType.DISPOSED,
					table, null, null);

				View form = GuiUtils.FindForm(table);

				((TagData)form.getTag()).TableControls().remove(table);
				return; // No more processing neccessary, because the table is disposed.
			}

			case PAINT_ITEM: return;
			case ERASE_ITEM: return;

			case DISPOSE_ITEM: tableManager.cleanItem((TableItem)e); return;

			case PLACEMENT_LAYOUT: {
				GuiUtils.FindForm(table);
				return;
			}
		}

		// For any event
		DefaultContainerHandler.getInstance().handleEvent(type, sender, e);
	} // HandleEvent
} // class

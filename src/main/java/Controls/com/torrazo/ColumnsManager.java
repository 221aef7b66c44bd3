/*
 * Keeps the table's logical columns in a fixed-size list and translates between a column's gui
 * index, its mg index and its TableColumn. The constructor fills every slot with null. insert
 * overwrites the slot at mgColumn, so the size of the list never changes. Every lookup scans
 * linearly and casts entries to LgColumn.
 */
package Controls.com.torrazo;

import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.TableColumn;
import com.torrazo.unipaas.gui.low.LgColumn;

import java.util.ArrayList;

public class ColumnsManager {
    private ArrayList<ILogicalColumn> _columns;

    public ArrayList<ILogicalColumn> getColumns() {
        return _columns;
    }

    public int getColumnsCount() {
        return getColumns().size();
    }

    /**
     * The slot count is fixed here. insert with an mgColumn at or beyond columnsCount throws
     * IndexOutOfBoundsException from ArrayList.set.
     */
    public ColumnsManager(int columnsCount) {
        _columns = new ArrayList<ILogicalColumn>();
        for (int i = 0; i < columnsCount; i++) {
            _columns.add(null);
        }
    }

    /**
     * The assert only runs when assertions are enabled. If no column has this mg index, the lookup
     * returns null and the chained call throws NullPointerException.
     */
    public int getGuiColumnIdx(int mgColumn) {
        assert (mgColumn < _columns.size());

        return getLgColumnByMagicIdx(mgColumn).GuiColumnIdx();
    }

    public TableColumn getColumnByMagicIdx(int mgColumn) {
        return getLgColumnByMagicIdx(mgColumn).TableColumn();
    }

    /**
     * Null slots are not skipped here, so every scanned slot must already be filled. Returns -1
     * when no column matches.
     */
    public int getMagicColumnIndex(int guiColumn) {
        for (int i = 0; i < getColumnsCount(); i++) {
            if (((LgColumn) _columns.get(i)).GuiColumnIdx() == guiColumn) {
                return ((LgColumn) _columns.get(i)).MgColumnIdx();
            }
        }
        return -1;
    }

    public ILogicalColumn getLgColumnByGuiIdx(int guiColumn) {
        for (int i = 0; i < getColumnsCount(); i++) {
            if (((LgColumn) _columns.get(i)).GuiColumnIdx() == guiColumn) {
                return ((LgColumn) _columns.get(i));
            }
        }
        return null;
    }

    public ILogicalColumn getLgColumnByColumn(TableColumn column) {
        for (int i = 0; i < getColumnsCount(); i++) {
            if (((LgColumn) _columns.get(i)).TableColumn() == column) {
                return ((LgColumn) _columns.get(i));
            }
        }

        return null;
    }

    /**
     * Empty slots are skipped. The first match wins, and null is returned when nothing matches.
     */
    public ILogicalColumn getLgColumnByMagicIdx(int mgColumn) {
        for (int i = 0; i < getColumnsCount(); i++) 
        {
        	if(_columns.get(i) != null)
        	{
	            if (((LgColumn) _columns.get(i)).MgColumnIdx() == mgColumn) 
	            {
	                return ((LgColumn) _columns.get(i));
	            }
        	}
        }

        return null;
    }

    /**
     * Returns the raw slot, which is null if nothing has been inserted there yet.
     */
    public ILogicalColumn getColumn(int idx) {
        assert (idx < _columns.size());
        return ((LgColumn) _columns.get(idx));
    }

    public void insert(ILogicalColumn column, int mgColumn, boolean rightToLeft) {
        // rtl columns are not handled: the gui index equals the magic index
        int guiColumn = mgColumn;

        // Any column already in this slot is replaced.
        _columns.set(guiColumn, column);
    }
    
}

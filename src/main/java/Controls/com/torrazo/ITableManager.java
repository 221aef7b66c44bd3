/*
 * Table services a coordinator needs: columns, row refresh, placement, direction, top offset.
 */
package Controls.com.torrazo;

public interface ITableManager {
    ColumnsManager getColumnsManager();

    void addRowToRefresh(int mgRow);

    TablePlacementManagerBase getTablePlacementManager();

    boolean RightToLeftLayout();

    int getMgTableTop();
}

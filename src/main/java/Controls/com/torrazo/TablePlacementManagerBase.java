package Controls.com.torrazo;

import android.graphics.Rect;

import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.TableControl;

import java.util.ArrayList;

/// <summary>
/// This class is responsible for placing columns within the table control. A change in the table width is
/// spread equally between the columns that allow placement, starting from the last column. When shrinking,
/// columns that are too narrow to absorb their share are set to 0 and the rest is taken from the other columns.
/// The remaining pixels are then distributed one column at a time, again starting from the last column.
/// </summary>
public class TablePlacementManagerBase
{
    /// <param name="columnsCount">
    /// the number of columns in the table
    /// </param>
    public TablePlacementManagerBase(int columnsCount)
    {
    }

    protected void SetTableControlBounds(TableControl tableControl, Rect value) { }

    /// <param name="placementWidth">
    /// the width of the area to place the columns in
    /// </param>
    /// <param name="proposedWidthDelta">
    /// the proposal to change the width for all the columns
    /// </param>
    /// <param name="newRect">
    /// new rectangle for this table control
    /// </param>
    public void executePlacement(TableControl tableControl,
                                 ArrayList<ILogicalColumn> columnsArr, int placementWidth,
                                 int proposedWidthDelta, Rect newRect, boolean longPress,
                                 int maxColumnWithEditor)
    {
        // calculate the net (non client area) size, this has to be subtracted from the size
        int netTableWidth = tableControl.getWidth() - tableControl.getWidth();
        int i;

        // determine how many columns can be resized
        int numColumns = 0;
        for (i = 0; i < columnsArr.size(); i++)
        {
            ILogicalColumn col = columnsArr.get(i);
            if ((proposedWidthDelta > 0 || col.getWidth() != 0) && col.placementAllowed())
                numColumns++;
        }

        placementWidth -= netTableWidth;

        // when growing, set the table control rectangle before performing the adjustments
        if (proposedWidthDelta >= 0)
            SetTableControlBounds(tableControl, newRect);

        if (proposedWidthDelta != 0 && numColumns != 0)
        {
            int columnProposedLength;
            int columnsRemainder = 0;
            int freeSpace = 0;
            boolean secondRound = false;

            columnProposedLength = proposedWidthDelta / numColumns;
            columnsRemainder = (Math.abs(proposedWidthDelta) - (Math.abs(columnProposedLength) * numColumns));

            // give each column its share; columns too narrow to shrink by their share are set to 0
            // and the missing part is carried on to the next column
            for (i = columnsArr.size() - 1; i >= 0; i--)
            {
                ILogicalColumn logicalColumn = columnsArr.get(i);
                int width = logicalColumn.getWidth();

                if (logicalColumn.placementAllowed() && (columnProposedLength >= 0 || width != 0))
                {
                    int freeDelta;
                    if (columnProposedLength < 0 && width < Math.abs(columnProposedLength) + Math.abs(freeSpace)
                            && width > 0)
                    {
                        freeSpace += width + columnProposedLength;
                        logicalColumn.setWidth(0, false);
                        secondRound = true;
                    }
                    else
                    {
                        freeDelta = Math.max(0, width + columnProposedLength + freeSpace);
                        logicalColumn.setWidth(freeDelta, false);
                        secondRound = false;
                        freeSpace = 0;
                    }
                }
            }

            // take what is still missing from the columns, starting from the last
            if (secondRound)
            {
                for (i = columnsArr.size() - 1; i >= 0; i--)
                {
                    ILogicalColumn logicalColumn = columnsArr.get(i);
                    int width = logicalColumn.getWidth();

                    if (freeSpace < 0 && logicalColumn.placementAllowed() && width > 0)
                    {
                        if (width < Math.abs(freeSpace))
                        {
                            freeSpace += width;
                            logicalColumn.setWidth(0, false);
                        }
                        else
                        {
                            logicalColumn.setWidth(width + freeSpace, false);
                            freeSpace = 0;
                        }
                    }
                }
            }

            // start placing the remaining pixels
            int _placementIdx = columnsArr.size() - 1;
            for (int _i = 0; columnsRemainder > 0 && _i < columnsArr.size(); _i++)
            {
                ILogicalColumn logicalColumn = columnsArr.get(_placementIdx);

                if (logicalColumn.placementAllowed())
                {
                    int width = logicalColumn.getWidth();
                    if (proposedWidthDelta > 0 || (proposedWidthDelta < 0 && width > 0))
                    {
                        long ResizeDx = columnsRemainder;
                        if (proposedWidthDelta < 0)
                        {
                            ResizeDx = Math.min(ResizeDx, width);
                        }
                        width = (int)((proposedWidthDelta > 0 ? ResizeDx : -ResizeDx) + width);
                        logicalColumn.setWidth(width, false);
                        columnsRemainder -= ResizeDx;
                    }
                }
                _placementIdx--;
                if (_placementIdx < 0)
                    _placementIdx = columnsArr.size() - 1;
            }

            tableControl.AllowPaint = false;

            // apply the calculated widths, painting only the columns up to the last one with an editor
            for (i = 0; i < columnsArr.size(); i++)
            {
                ILogicalColumn logicalColumn = columnsArr.get(i);

                if (logicalColumn.placementAllowed())
                {
                    if (i <= maxColumnWithEditor)
                        tableControl.AllowPaint = true;

                    logicalColumn.setWidth(logicalColumn.getWidth(), true);

                    if (i <= maxColumnWithEditor)
                        tableControl.AllowPaint = false;
                }
            }

            // when shrinking, set the table control rectangle after the columns were adjusted
            if (proposedWidthDelta < 0)
                SetTableControlBounds(tableControl, newRect);

            tableControl.MoveColumns(0);
            tableControl.AllowPaint = true;
            tableControl.recalcTableHeader();
        }
    }

    /// <summary>
    /// compute and return the width of the visible columns making up the grid
    /// </summary>
    /// <param name="logicalColumns"></param>
    /// <returns> </returns>
    public int getLogSize(ArrayList<ILogicalColumn> logicalColumns)
    {
        int size = 0;
        for (int i = 0; i < logicalColumns.size(); i++)
        {
            ILogicalColumn column = logicalColumns.get(i);

            if (column.Visible())
                size += column.getWidth();
        }

        return size;
    }

    /// <summary>
    /// <code>computeWidthPlacement</code> calculates how much of dx should be available to be distributed to
    /// columns.
    /// </summary>
    /// <param name="dx">
    /// the width by how much to shrink/expand the columns</param>
    /// <returns>dx if there are columns to distribute it to, 0 otherwise</returns>
    public int computeWidthPlacement(int dx,
                                     ArrayList<ILogicalColumn> columnsArr)
    {
        int width = allowedPlacementWidth(dx, columnsArr);

        // if we cannot be placed, return 0 as the delta
        if (width == -1)
            dx = 0;

        return dx;
    }

    /// <summary>
    /// return the width of the columns by which we can enlarge the control (if delta >= 0) or shrink it (if delta < 0)
    /// </summary>
    /// <param name="delta">
    /// how much to resize the whole table</param>
    /// <returns>
    /// -1 if no column allows placement, otherwise the total width of the columns allowing placement</returns>
    public int allowedPlacementWidth(int delta, ArrayList<ILogicalColumn> columnsArr)
    {
        int width = 0;
        boolean foundColumn = false;

        for (int i = 0; i < columnsArr.size(); i++)
        {
            ILogicalColumn col = columnsArr.get(i);

            if (col.placementAllowed() && (delta >= 0 || col.getWidth() != 0))
            {
                width += col.getWidth();
                foundColumn = true;
            }
        }

        return (foundColumn ? width : -1);
    }


}

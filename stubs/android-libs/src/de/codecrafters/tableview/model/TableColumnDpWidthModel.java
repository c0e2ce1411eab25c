// Stand-in for the table view library (de.codecrafters.tableview): column count and widths in dp.
package de.codecrafters.tableview.model;

import android.content.Context;

public class TableColumnDpWidthModel {
    private final int columnCount;
    private final int columnWidthPx;

    public TableColumnDpWidthModel(Context context, int columnCount, int defaultColumnWidthInDp) {
        this.columnCount = columnCount;
        this.columnWidthPx = Math.round(defaultColumnWidthInDp * context.getResources().getDisplayMetrics().density);
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Width of the given column in pixels. */
    public int getColumnWidth(int columnIndex) {
        return columnWidthPx;
    }
}

// Stand-in for the table view library (de.codecrafters.tableview): row background colours.
package de.codecrafters.tableview.toolkit;

public final class TableDataRowBackgroundProviders {

    public interface RowColorProvider {
        int getRowColor(int rowIndex);
    }

    private TableDataRowBackgroundProviders() {
    }

    /** Even rows get evenColor, odd rows oddColor. */
    public static RowColorProvider alternatingRowColors(final int evenColor, final int oddColor) {
        return new RowColorProvider() {
            @Override
            public int getRowColor(int rowIndex) {
                return rowIndex % 2 == 0 ? evenColor : oddColor;
            }
        };
    }
}

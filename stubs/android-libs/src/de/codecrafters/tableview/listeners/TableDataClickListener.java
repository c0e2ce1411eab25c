// Stand-in for the table view library (de.codecrafters.tableview): row click callback.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {

    void onDataClicked(int rowIndex, T clickedData);
}

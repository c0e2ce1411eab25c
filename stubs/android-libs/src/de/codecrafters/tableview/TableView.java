// Stand-in for the table view library (de.codecrafters.tableview): a header row over scrolling data rows.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

public class TableView<T> extends LinearLayout {
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableColumnDpWidthModel columnModel;
    private TableDataRowBackgroundProviders.RowColorProvider rowColorProvider;
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        render();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        render();
    }

    public void setColumnModel(TableColumnDpWidthModel columnModel) {
        this.columnModel = columnModel;
        render();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProviders.RowColorProvider provider) {
        this.rowColorProvider = provider;
        render();
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /**
     * Every setter calls this, and it drops all child views and builds them again. Data changed
     * inside the adapter after setDataAdapter therefore shows only once some setter runs again,
     * whereas the library refreshes from its adapter's data-set notifications.
     */
    private void render() {
        removeAllViews();
        if (columnModel == null) {
            return;
        }
        if (headerAdapter != null) {
            LinearLayout header = newRow();
            for (int column = 0; column < columnModel.getColumnCount(); column++) {
                addCell(header, headerAdapter.getHeaderView(column, header), column);
            }
            addView(header);
        }
        if (dataAdapter == null) {
            return;
        }
        // Every row is built at once inside a ScrollView, without the row recycling of the
        // library's list view.
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(VERTICAL);
        for (int rowIndex = 0; rowIndex < dataAdapter.data.size(); rowIndex++) {
            LinearLayout row = newRow();
            for (int column = 0; column < columnModel.getColumnCount(); column++) {
                addCell(row, dataAdapter.getCellView(rowIndex, column, row), column);
            }
            if (rowColorProvider != null) {
                row.setBackgroundColor(rowColorProvider.getRowColor(rowIndex));
            }
            final int clickedRow = rowIndex;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T item = dataAdapter.getRowData(clickedRow);
                    for (TableDataClickListener<T> listener : new ArrayList<>(dataClickListeners)) {
                        listener.onDataClicked(clickedRow, item);
                    }
                }
            });
            rows.addView(row);
        }
        scrollView.addView(rows);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private void addCell(LinearLayout row, View cell, int column) {
        row.addView(cell != null ? cell : new View(getContext()),
                new LayoutParams(columnModel.getColumnWidth(column), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

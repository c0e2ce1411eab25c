/*
 * Supplies the header cells of a TableView: each column index becomes a plain TextView holding the
 * string at that index.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

/**
 * Header of the bill-lines table: one text per column, taken from headers.
 */
public class CustomTableHeaderAdapter extends TableHeaderAdapter {
    private String[] headers;

    public CustomTableHeaderAdapter(Context context, String[] headers) {
        super(context);
        this.headers = headers;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(getContext());
        // headers needs an entry for every column index the table asks for; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        textView.setText(headers[columnIndex]);
        return textView;
    }
}

/*
 * Holds one selectable row and declares the callback SelectableAdapter calls with the tapped item.
 */
package lormedor.inventory.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import lormedor.inventory.Common.SelectableItem;

/**
 * Row of a selectable list: a checkable text (selectable_row).
 */
public class SelectableViewHolder extends RecyclerView.ViewHolder {
    public CheckedTextView textView;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        // The row's root view must itself be a CheckedTextView, or this cast throws
        // ClassCastException.
        textView = (CheckedTextView) itemView;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableItem item);
    }
}

/*
 * Shows bill types as checkable rows, each row's state kept in its own SelectableItem copy made
 * once in the constructor. Binding sets the text and tick and installs a click handler that
 * updates the states, redraws the list and then tells the listener. getSelectedItems reads the
 * states back in list order.
 */
package lormedor.inventory.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Adapters.SelectableViewHolder;
import lormedor.inventory.Common.ItemBill;
import lormedor.inventory.Common.SelectableItem;
import lormedor.inventory.R;

/**
 * List of bill types that can be ticked. Without multiSelect a tap selects only the tapped row.
 * Each tap is passed on to the listener.
 */
public class SelectableAdapter extends RecyclerView.Adapter<SelectableViewHolder> {
    private List<SelectableItem> items = new ArrayList<>();
    private SelectableViewHolder.OnItemSelectedListener listener;
    private boolean multiSelect;

    public SelectableAdapter(SelectableViewHolder.OnItemSelectedListener listener, List<ItemBill> items, boolean multiSelect) {
        this.listener = listener;
        this.multiSelect = multiSelect;
        // Each ItemBill is copied into a new SelectableItem, so every row starts unticked and
        // later changes to the passed list do not reach this adapter.
        for (ItemBill item : items)
            this.items.add(new SelectableItem(item));
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_row, parent, false);
        return new SelectableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        final SelectableItem item = items.get(position);
        holder.textView.setText(item.getName());
        holder.textView.setChecked(item.selected);
        // A new handler is set on every bind, bound to the item at this position, so a recycled
        // row view always acts on the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    item.selected = !item.selected;
                } else {
                    // Clearing every item first leaves exactly one ticked after any tap, even a
                    // second tap on the same row.
                    for (SelectableItem other : items)
                        other.selected = false;
                    item.selected = true;
                }
                // The whole list is redrawn because other rows may have just been unticked; the
                // listener then sees the state after the change.
                notifyDataSetChanged();
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<ItemBill> getSelectedItems() {
        List<ItemBill> selectedItems = new ArrayList<>();
        // The returned objects are the SelectableItem wrappers in display order; with none ticked
        // the list is empty.
        for (SelectableItem item : items)
            if (item.selected)
                selectedItems.add(item);
        return selectedItems;
    }
}

/*
 * Shows each Product as an item_not_list_row with a 1-based row number, its name, barcode and
 * amount. Rows are read by position from the list given to the constructor, the same list
 * ArrayAdapter holds.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import lormedor.inventory.Common.Product;
import lormedor.inventory.R;

public class AdapterItems extends ArrayAdapter {
    Context my_context;
    List<Product>allItems;
    public AdapterItems(Context context, int textViewResourceId, List<Product> ParentItem) {
        super(context, textViewResourceId,ParentItem);
        this.allItems=ParentItem;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=LayoutInflater.from(getContext());
        // A fresh row is inflated on each call; convertView is not reused, so no old values carry
        // over.
        View customView=inflater.inflate(R.layout.item_not_list_row,null);
        TextView tvUnitId=(TextView)customView.findViewById(R.id.tvUnitId);
        // Row numbers start at 1: position 0 shows "1" and position 4 shows "5".
        tvUnitId.setText(String.valueOf(position+1));
        TextView tv_name=(TextView)customView.findViewById(R.id.tvName);
        tv_name.setText(allItems.get(position).name);

        TextView tv_id=(TextView)customView.findViewById(R.id.tvBarcode);
        tv_id.setText(allItems.get(position).barcode);
        TextView tv_amount=(TextView)customView.findViewById(R.id.tvAmount);
        tv_amount.setText(String.valueOf(allItems.get(position).amount));
        return customView;
    }

    public void SetContex(Context context)
    {
        my_context=context;
    }
}

/*
 * Shows each Product from the given list as a product_row with its name, expiry date, barcode,
 * scan date and amount. The row's delete and edit buttons are hidden, so these rows only display
 * data. A new row is inflated on every getView call, and rows are read by position from the list
 * given to the constructor.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import lormedor.inventory.Common.Product;
import lormedor.inventory.R;

public class AdapterGroupItems extends ArrayAdapter {
    Context my_context;
    List<Product>allItems;

    public AdapterGroupItems(Context context, int textViewResourceId, List<Product> ParentItem) {
        super(context, textViewResourceId,ParentItem);
        this.allItems=ParentItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View customView=inflater.inflate(R.layout.product_row,null);
        TextView tv_name=(TextView)customView.findViewById(R.id.tvName);
        tv_name.setText(allItems.get(position).name);

        TextView tv_expire_date=(TextView)customView.findViewById(R.id.tvExpireDate);
        tv_expire_date.setText(allItems.get(position).expireDate);

        TextView tv_id=(TextView)customView.findViewById(R.id.tvBarcode);
        tv_id.setText(allItems.get(position).barcode);

        TextView tv_date=(TextView)customView.findViewById(R.id.tvScanDatetime);
        // String.valueOf turns these values into text before they are shown; an amount of 3, for
        // example, is shown as "3".
        tv_date.setText(String.valueOf(allItems.get(position).scanDate));

        TextView tv_amount=(TextView)customView.findViewById(R.id.tvAmount);
        tv_amount.setText(String.valueOf(allItems.get(position).amount));

        ImageButton btnDelete=(ImageButton)customView.findViewById(R.id.btnDelete);
        ImageButton btnEdit=(ImageButton)customView.findViewById(R.id.btnEdit);

        // GONE rather than INVISIBLE, so the hidden buttons take up no space in the row.
        btnDelete.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);

        return customView;
    }

    public void SetContex(Context context)
    {
        my_context=context;
    }
}

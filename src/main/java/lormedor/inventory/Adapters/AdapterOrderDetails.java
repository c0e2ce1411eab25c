/*
 * Feeds a RecyclerView with one card_details card per DATASalesDetails entry, showing its material
 * name, price and requested amount. The list is held by reference, so the caller's later changes
 * appear after a RecyclerView notify call. Views are looked up once in ViewHolder and reused on
 * each bind.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.R;

public class AdapterOrderDetails extends RecyclerView.Adapter<AdapterOrderDetails.ViewHolder> {

    private List<DATASalesDetails> List_items;
    Context context;

    public AdapterOrderDetails(List<DATASalesDetails> list_items, Context context) {
        List_items = list_items;
        this.context = context;
    }

    @Override
    public AdapterOrderDetails.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params, and the RecyclerView
        // attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_details, parent, false);
        return new AdapterOrderDetails.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterOrderDetails.ViewHolder holder, int position) {
        final DATASalesDetails item = List_items.get(position);
        holder.tv_order_det_name.setText(item.getMaterialAname());
        // Price and amount go through String.valueOf because a plain int passed to setText is read
        // as a string resource id.
        holder.txt_order_price.setText(String.valueOf(item.getPrice()));
        holder.txt_quantity.setText(String.valueOf(item.getReqAmt()));

    }


    @Override
    public int getItemCount() {
        return List_items.size();
    }

    /**
     * Caches the card's text views from findViewById, so each bind only has to set text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ProgressBar progress;
        public TextView tv_order_no;
        public TextView tv_order_det_name;
        public TextView txt_quantity;
        public TextView txt_order_price;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_order_det_name = (TextView) itemView.findViewById(R.id.tv_order_det_name);
            txt_quantity = (TextView) itemView.findViewById(R.id.txt_quantity);
            txt_order_price = (TextView) itemView.findViewById(R.id.txt_order_price);
        }
    }
}

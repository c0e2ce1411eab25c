/*
 * Lists a unit's prices, one price_row per UnitPrices entry. Each row's label comes from
 * DataHelper.getPriceLabel with the price's name, and its value is the stored number as text.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lormedor.inventory.Common.DataHelper;
import lormedor.inventory.Common.UnitPrices;
import lormedor.inventory.R;

/**
 * One row per unit price: the price's label and its value.
 */
public class PricesAdapter extends RecyclerView.Adapter<PricesAdapter.ViewHolder> {

    private List<UnitPrices> List_items;
    Context context;

    public PricesAdapter(List<UnitPrices> list_items, Context context) {
        // The list is kept by reference, so changes to it show only after the adapter is notified.
        List_items = list_items;
        this.context = context;
    }

    @Override
    public PricesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_row, parent, false);
        return new PricesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PricesAdapter.ViewHolder holder, int position) {
        UnitPrices price = List_items.get(position);
        holder.tvPriceName.setText(DataHelper.getPriceLabel(price.getName(), context));
        // String.valueOf on a double always shows a decimal part: 12.5 shows as "12.5" and 10 as
        // "10.0", with no rounding or currency.
        holder.tvPriceValue.setText(String.valueOf(price.getUt_Sell_Price()));
    }

    @Override
    public int getItemCount() {
        return List_items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPriceName;
        public TextView tvPriceValue;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both text views are looked up once per inflated row and reused on every later bind.
            tvPriceName = (TextView) itemView.findViewById(R.id.tvPriceName);
            tvPriceValue = (TextView) itemView.findViewById(R.id.tvPriceValue);
        }
    }
}

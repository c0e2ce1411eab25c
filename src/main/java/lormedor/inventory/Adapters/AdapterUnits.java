/*
 * Shows each Funits unit as a row with labelled name, sell price, equal value, barcode and
 * balance, and under them an expandable list of prices. getView fills the texts using my_context
 * strings and calls InitializePricesData to attach a PricesAdapter built from the unit's price
 * list. Tapping either the price text or the prices header toggles the ExpandableLayout.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import lormedor.inventory.Common.Funits;
import lormedor.inventory.R;

public class AdapterUnits extends ArrayAdapter {

    List<Funits> allUnits=null;
    Context my_context;
    Context mycnt;


    public AdapterUnits(Context context, int resource, List<Funits> unites) {
        super(context, resource, unites);
        // The list reference passed to ArrayAdapter is kept, and getView reads units from it by
        // position.
        allUnits = unites;
        my_context = context;

    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Each call inflates a fresh row, so the nested RecyclerView, its adapter and both
        // listeners are rebuilt every time a row is drawn.
        View rowItem = LayoutInflater.from(getContext()).inflate(R.layout.unit_row, null);

        TextView tvUnitName = (TextView) rowItem.findViewById(R.id.tvUnitName);
        // Each field is shown as "<resource label>:<value>", for example "<unit_name text>:Box".
        tvUnitName.setText(my_context.getString(R.string.unit_name) + ":" + allUnits.get(position).Ut_Name());


        TextView tvUnitPrice = (TextView) rowItem.findViewById(R.id.tvUnitPrice);
        tvUnitPrice.setText(my_context.getString(R.string.unit_sell_price) + ":" +
                String.valueOf(allUnits.get(position).Ut_Sell_Price()));

        TextView tvUnitquantity = (TextView) rowItem.findViewById(R.id.tvEqual);
        tvUnitquantity.setText(my_context.getString(R.string.unit_equal) + ":" + String.valueOf(allUnits.get(position).Ut_Equal()));


        TextView tvUnitBarcode = (TextView) rowItem.findViewById(R.id.tvBarcode);
        tvUnitBarcode.setText(my_context.getString(R.string.barcode) + ":" + allUnits.get(position).Ut_barcode());

        TextView tvBalance = (TextView) rowItem.findViewById(R.id.tvBalance);
        // UnitBalance is read as a field, unlike the other values, which come from accessor
        // methods.
        tvBalance.setText(my_context.getString(R.string.unit_balance) + ":" + String.valueOf(allUnits.get(position).UnitBalance));


        final RelativeLayout pricesHeader = (RelativeLayout)rowItem.findViewById(R.id.linear_prices);


        final ExpandableLayout  expand_prices=(ExpandableLayout )rowItem.findViewById(R.id.linear_prices_expand);


        RecyclerView recyclerView_prices = (RecyclerView) rowItem.findViewById(R.id.recycler_view_prices);
        InitializePricesData(recyclerView_prices,my_context,allUnits.get(position));

        tvUnitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the current state, so a first tap expands the prices and a second tap
                // collapses them.
                expand_prices.setExpanded(!expand_prices.isExpanded());

            }
            });

        pricesHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header toggles the same ExpandableLayout as the price text, so either one
                // reverses the other's tap.
                expand_prices.setExpanded(!expand_prices.isExpanded());

            }
            });

        return rowItem;
    }

    /**
     * Replaces the context used for label strings and for the prices adapter in getView calls made
     * after this one.
     */
    public void SetContex(Context mycontex) {
        this.my_context = mycontex;

    }

    void InitializePricesData(RecyclerView recyclerView_prices,Context context,Funits funits){
        if(recyclerView_prices!=null)
            recyclerView_prices.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView_prices.setLayoutManager(layoutManager);
        PricesAdapter pricesAdapter = new PricesAdapter(funits.getUnitPricesList(),context);
        recyclerView_prices.setAdapter(pricesAdapter);
        // Nested scrolling is turned off so that the prices list scrolls with its parent row
        // instead of on its own.
        recyclerView_prices.setNestedScrollingEnabled(false);

        pricesAdapter.notifyDataSetChanged();
    }


}

/*
 * Shows the bill-type name from the "bill_name" argument above a vertical list of the orders in
 * CachedItems.salesData.
 */
package lormedor.inventory.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lormedor.inventory.Adapters.AdapterOrders;
import lormedor.inventory.R;

/**
 * The sales orders of one bill type, read from CachedItems.salesData. The host activity is the
 * adapter's context, so it must be ActSales.
 */
public class FragmentOrders extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        TextView tvBillName = (TextView) view.findViewById(R.id.tv_bill_name);
        tvBillName.setText(getArguments().getString("bill_name"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.orders_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The shared list is handed over as it is when the view is created; the fragment loads
        // nothing itself, so the list must already hold this bill type's orders.
        recyclerView.setAdapter(new AdapterOrders(CachedItems.salesData, getActivity()));
        return view;
    }
}

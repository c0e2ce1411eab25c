/*
 * Builds the detail screen of one order from its arguments and the shared CachedData.Data list;
 * number and date are shown exactly as passed.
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

import lormedor.inventory.Adapters.AdapterOrderDetails;
import lormedor.inventory.CachedData;
import lormedor.inventory.R;

/**
 * The lines of one order: its number and date, then the detail lines that AdapterOrders.initOrder
 * loaded into CachedData.Data.
 */
public class FragmentOrderDetails extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        TextView tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
        // The fragment must be created with arguments holding "bill_no" and "bill_date"; with no
        // arguments set, getArguments() returns null and this line throws.
        tvOrderNo.setText(getArguments().getString("bill_no"));
        TextView tvOrderDate = (TextView) view.findViewById(R.id.tv_order_date);
        tvOrderDate.setText(getArguments().getString("bill_date"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.order_details_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the list as it stands when the view is created, so CachedData.Data must
        // be filled before this fragment is shown.
        recyclerView.setAdapter(new AdapterOrderDetails(CachedData.Data, getActivity()));
        return view;
    }
}

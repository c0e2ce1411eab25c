/*
 * Lists bill types from CachedItems.resultBillTypes and, when one is selected, posts a sales-order
 * request for it. A reply with data is stored in CachedItems.salesData, and this fragment is
 * replaced by FragmentOrders with the bill name in its arguments. isCallStart lets only one
 * request run at a time, and selections during a request show a wait message.
 */
package lormedor.inventory.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Activities.SelectableAdapter;
import lormedor.inventory.Adapters.SelectableViewHolder;
import lormedor.inventory.Common.InventoryTask;
import lormedor.inventory.Common.ItemBill;
import lormedor.inventory.Common.SelectableItem;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.ResultBillTypes;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.SalesData;
import lormedor.inventory.Retrofit.SalesResponse;
import lormedor.inventory.Retrofit.SalesResult;
import lormedor.inventory.Settings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentBillTypes extends Fragment implements SelectableViewHolder.OnItemSelectedListener {
    RecyclerView recyclerView;
    /**
     * Set just before a request is built; cleared in both callbacks, on an exception and in
     * onResume.
     */
    boolean isCallStart=false;
    SelectableAdapter adapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_types, container, false);
        InitializeViews(view);
        InitializeCalls();
        return view;
    }
    void InitializeViews(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.selection_list);
    }
    void InitializeCalls(){
        // CachedItems.resultBillTypes must already be filled before the view is created, since
        // generateItems walks it.
        InitalizeRecycleBillTypes(CachedItems.resultBillTypes);
    }

    void InitalizeRecycleBillTypes(List<ResultBillTypes> bilItems){
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        List<ItemBill> items =generateItems(bilItems);
        adapter = new SelectableAdapter(this, items,false);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemSelected(SelectableItem sitem) {
        // Only the first selected entry is read, so the adapter must report at least one selection
        // here.
        if(!isCallStart){
             List<ItemBill> selectedItems = adapter.getSelectedItems();
             loadOrdersByIDs(selectedItems.get(0).getBill_Id(),selectedItems.get(0).getBill_ref(),selectedItems.get(0).getName());

        }else{
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.wait),Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Maps each entry in order to an ItemBill of name, ID as text and ref bills; an empty input
     * gives an empty list.
     */
    public List<ItemBill> generateItems(List<ResultBillTypes>resultBillTypes) {
        List<ItemBill> items = new ArrayList<ItemBill>();
        for (int i = 0; i < resultBillTypes.size(); i++) {
            items.add(new ItemBill(resultBillTypes.get(i).getBType_Name(),resultBillTypes.get(i).getBType_ID_1().toString(),resultBillTypes.get(i).getBtypeRefbills()));
        }
        return items;
    }
    void loadOrdersByIDs(String billId,String billref,String name){
        isCallStart=true;
        InventoryTask inventoryTask=new InventoryTask();
        try{
            Retrofit retrofit=RetrofitClient.getRetrofitInstance();
            RequestsInterface request=retrofit.create(RequestsInterface.class);
            // The body is built from billId and billref only; name is not sent but passed on to
            // the next fragment.
            Call<SalesResponse> call=request.getSalesOrders(Settings.SalesOrderUrl,inventoryTask.createSalesJson(billId,billref));

            call.enqueue(new Callback<SalesResponse>() {
                @Override
                public void onResponse(Call<SalesResponse> call, Response<SalesResponse> response) {
                    // Cleared before the attached check, so a late reply still re-enables
                    // selection.
                    isCallStart=false;
                    // A fragment left before the answer has no activity to show it in.
                    if(!isAdded()) return;
                    // Retrofit gives a null body for unsuccessful responses, which shows the
                    // no_data message.
                    if(response.body()!=null){
                        SalesResponse OrdersBills=response.body();
                        // Only the first result entry is read.
                        SalesResult salesresults=OrdersBills.getResult().get(0);
                        List<SalesData> salesData=salesresults.getDATA();
                        InitalizeRecycleView(salesData,name);
                    }
                    else{
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_data),Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<SalesResponse> call, Throwable t) {
                    isCallStart=false;
                    if(isAdded())
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.server_not_found),Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception ex){
            // A failure while building or queuing the call only resets the flag, with no message.
            isCallStart=false;
        }


    }
    void InitalizeRecycleView(List<SalesData> salesData,String billName){
         // Null or empty data shows no_data and stays on this list.
         if(salesData!=null && salesData.size()!=0){
            // The orders travel through the static field; only bill_name goes in the arguments.
            CachedItems.salesData=salesData;
            FragmentManager fragmanager = getFragmentManager();
            FragmentOrders mFragment=new FragmentOrders() ;
            Bundle bundle = new Bundle();
            bundle.putString("bill_name", billName);
            mFragment.setArguments(bundle);
            // Saved on the back stack as "FragmentOrderDetails", so Back returns to the bill
            // types.
            CachedItems.ReplaceCurrentFragment(mFragment,fragmanager,R.id.FragmentContainer,"FragmentOrderDetails");
        } else{
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_data),Toast.LENGTH_LONG).show();
          }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables selection on return, even if an earlier request has not answered yet.
        isCallStart=false;


    }
}

/*
 * Shows sales orders as cards and, when a card is tapped, turns that order into a local group. A
 * tap runs initOrder, which shows a wait dialog, stores the bill fields in the static CachedData,
 * and calls loadOrderDetails to fetch the detail lines with Retrofit. The response goes to
 * InitalizeDataView. With no lines, it closes the server session, shows a toast and finishes
 * ActSales. Otherwise initTableData caches the lines and calls processData, and loadToOrder closes
 * the session and calls addNewGroup. One of the add_group_* methods then saves a Group through
 * ProductRepo, hands it to ActMain.actMain and finishes ActSales.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSales;
import lormedor.inventory.CachedData;
import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.InventoryTask;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Fragments.CachedItems;
import lormedor.inventory.Fragments.FragmentOrderDetails;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.SalesData;
import lormedor.inventory.Retrofit.SalesDetailsResponse;
import lormedor.inventory.Settings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterOrders extends RecyclerView.Adapter<AdapterOrders.ViewHolder>{

    /**
     * The constructor keeps a reference to the caller's list, and binding and getItemCount read it
     * directly.
     */
    private List<SalesData> List_items;
    /**
     * Used for resource strings, toasts, the wait dialog and ProductRepo. replaceCurrentFragment
     * casts its own context argument to ActSales.
     */
    Context context;
    public AdapterOrders(List<SalesData> List_items,Context context) {
        this.List_items = List_items;
        this.context= context;
    }
    @Override
    public AdapterOrders.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so that the click listener below captures this row's SalesData rather than reading
        // the position later.
        final  SalesData Data=  List_items.get(position);

        holder.tv_order_date.setText(Data.getBillDate());
        // Joins the order_number resource text, ": " and the bill number, so bill number 15 shows
        // as "<order_number text>: 15".
        holder.tv_order_no.setText(context.getResources().getString(R.string.order_number)+": "+Data.getBillNo());
        holder.txt_order_status.setText(Data.getStatus());

        // The client row is shown only for a non-null, non-empty name. Both null and "" hide it.
        if( Data.getClientName()!=null && !Data.getClientName().equals(""))
        holder.linear_client.setVisibility(View.VISIBLE);
        else
            holder.linear_client.setVisibility(View.GONE);
        // A null name leaves the TextView untouched, but the check above has already hidden the
        // row in that case.
        if(Data.getClientName()!=null)
            holder.txt_order_client.setText(Data.getClientName());

        holder.txt_order_payment.setText(Data.getPaymentType());
        holder.txt_order_total.setText(String.valueOf(Data.getTotal()));
        holder.txt_order_type.setText(Data.getBillType());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full labelled string is passed as billNo, so CachedData.orderNo, and later
                // group.bill_no, keep the "<label>: " prefix.
                openOrderDetails(Data.getBillID(),Data.getBillDate(),context.getResources().getString(R.string.order_number)+": "+Data.getBillNo());
            }
        });

    }


    /**
     * The bill id arrives as a String and is parsed twice with Integer.parseInt. A null or
     * non-numeric id throws NumberFormatException inside the click handler.
     */
    void openOrderDetails(String id,String billDate,String billNo){
        FragmentOrderDetails fragment = new FragmentOrderDetails();
        Bundle arguments = new Bundle();
        arguments.putInt("bill_id", Integer.parseInt(id));
        arguments.putString("bill_date", billDate);
        arguments.putString("bill_no", billNo);
        initOrder(Integer.parseInt(id),billDate,billNo);
    }


    /**
     * Looks up each card's views once per inflated layout so that binding only sets text and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        public TextView tv_order_no;
        public TextView tv_order_date;
        public TextView txt_order_status;
        public TextView txt_order_type;
        public TextView txt_order_payment;
        public TextView txt_order_client;
        public TextView txt_order_total;
        LinearLayout linear_client;
        ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_order_date = (TextView) itemView.findViewById(R.id.tv_order_date);
            txt_order_status = (TextView) itemView.findViewById(R.id.txt_order_status);
            txt_order_type = (TextView) itemView.findViewById(R.id.txt_order_type);
            txt_order_payment = (TextView) itemView.findViewById(R.id.txt_order_payment);
            txt_order_client = (TextView) itemView.findViewById(R.id.txt_order_client);
            txt_order_total = (TextView) itemView.findViewById(R.id.txt_order_total);
            linear_client = (LinearLayout) itemView.findViewById(R.id.linear_client);
        }
    }

    //replace the current fragment with the given order details fragment
    public static void replaceCurrentFragment(FragmentOrderDetails new_fragment,Context context) {
        // The context must be an ActSales, or the cast throws ClassCastException. The fragment is
        // placed in FragmentContainer with the tag "orders".
        CachedItems.ReplaceCurrentFragment(new_fragment, ((ActSales)context).getFragmentManager(), R.id.FragmentContainer, "orders");
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the RecyclerView will display
        return List_items.size();
    }


    /**
     * The CachedData fields are set before the request because later steps read them from there,
     * for example the add_group_* methods read bill_Id, bill_date, orderNo and bill_name.
     */
    public void initOrder(int bill_Id, String orderDate,String orderNo ) {
        MainFunctions.displayPleaseWait(context);
        CachedData.bill_Id=bill_Id;
        CachedData.orderDate=orderDate;
        // orderDate and bill_date get the same value. Only bill_date is copied into the Group.
        CachedData.bill_date=orderDate;
        // The bill name comes from Settings, not from the tapped order.
        CachedData.bill_name=Settings.bill_name;
        CachedData.orderNo=orderNo;
        loadOrderDetails(bill_Id);

    }


    void loadOrderDetails( int billId ){
        String sessionId = Settings.session_id;
        InventoryTask task = new InventoryTask();

        try {
            RequestsInterface apiService = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);

            // The request body comes from InventoryTask.createSalesDetailsJson(billId) and is sent
            // to the address in Settings.SalesOrderDetailsUrl.
            Call<SalesDetailsResponse> result = apiService.getSalesOrderDetails(Settings.SalesOrderDetailsUrl,task.createSalesDetailsJson(billId));

            // enqueue is asynchronous, so initOrder returns while the wait dialog stays up until
            // one of the callbacks dismisses it.
            result.enqueue(new Callback<SalesDetailsResponse>() {
                @Override
                public void onResponse(Call<SalesDetailsResponse> call, Response<SalesDetailsResponse> response) {

                    // A null body, which Retrofit gives for unsuccessful HTTP responses, dismisses
                    // the dialog and shows the generic error toast.
                    if(response.body()!=null) {
                        // Only the first entry of the result list is used. A missing or empty list,
                        // or a first entry without DATA, takes the no-data path.
                        if (response.body().getResult() != null && response.body().getResult().size() != 0
                                && response.body().getResult().get(0).getDATA() != null) {
                            InitalizeDataView(response.body().getResult().get(0).getDATA());
                        } else {
                            InitalizeDataView(null);
                        }

                    }else {
                        MainFunctions.dismissPleaseWait();
                        Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<SalesDetailsResponse> call, Throwable t) {
                    // A network or conversion failure only dismisses the dialog, with no message
                    // and no change to CachedData.
                    MainFunctions.dismissPleaseWait();
                }
            });
        } catch (Exception exp) {
            // Catches only exceptions thrown while building the service, body or call. Exceptions
            // inside the callbacks are not caught here.
            MainFunctions.dismissPleaseWait();
        }



    }



    /**
     * Dismisses the wait dialog first on both paths. A null or empty list closes the session,
     * shows the no_data toast and finishes the static ActSales.actSales.
     */
    void InitalizeDataView(List<DATASalesDetails> data){
        MainFunctions.dismissPleaseWait();

        if ( data==null || data.size()==0) {
            closeInBackground();
            Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                ActSales.actSales.finish();
        }else {
            initTableData(data);
        }
    }


    void initTableData(List<DATASalesDetails> data){

        // Both cache fields receive the same list reference before processData runs against the
        // local database. loadToOrder then reads CachedData.Data through addNewGroup.
        CachedData.Data=data;
        CachedData.ActualData=data;
        MainFunctions.processData(new LocalDataBaseManager(context));
            loadToOrder();
    }


    /**
     * The close request is sent only when session_id is not "". Both callbacks reset it to "", so
     * a failed close still counts as closed locally.
     */
    void closeSession(){
        if(!"".equals(Settings.session_id)){
            RequestsInterface apiService =
                    RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);

            Call<CloseSessionClass> closeResult = apiService.closeConnection(Settings.closeSessionUrl);
            closeResult.enqueue(new Callback<CloseSessionClass>() {
                @Override
                public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                    Settings.session_id="";

                }
                @Override
                public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                    Settings.session_id="";
                }
            });
        }
    }



    /**
     * Calls closeSession on an AsyncTask worker thread. Because closeSession only enqueues the
     * call, the task ends once the request is queued, and the result string is not used.
     */
    void closeInBackground(){
        AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                closeSession();

                return "success";
            }
            @Override
            protected void onPostExecute(Object result) {
            }
        };
        asyncTask.execute();
    }


    /**
     * The session close is started in the background, and addNewGroup then runs right away on the
     * calling thread without waiting for it.
     */
    void loadToOrder(){
        AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                closeSession();

                return "success";
            }
            @Override
            protected void onPostExecute(Object result) {
            }
        };
        asyncTask.execute();

        addNewGroup();
    }


    /**
     * The first detail line's client id decides the group. Non-zero creates a group for that
     * client, and zero or a null client id in Data creates one with no client. A non-numeric id
     * throws NumberFormatException.
     */
    void addNewGroup(){

        // The wait dialog is shown again here. Each add_group_* path ends by finishing ActSales.
        MainFunctions.displayPleaseWait(context);
        // If Data is null, or both Data and ActualData are empty, no group is added and ActSales
        // is not finished.
        if(CachedData.Data!=null) {
            if (CachedData.Data.size() != 0) {

                if (CachedData.Data.get(0).getClientId() != null) {
                    int clientId = Integer.parseInt(CachedData.Data.get(0).getClientId());
                    if (clientId != 0)
                        add_group_with_client(clientId);
                    else
                        add_group_no_client();
                } else
                    add_group_no_client();
            } else if (CachedData.ActualData.size() != 0) {
                // In this fallback the client id from ActualData is parsed without a null check,
                // so a null id throws NumberFormatException. For example "7" leads to
                // add_group_with_client_actual(7) and "0" leads to add_group_no_client.
                int clientId = Integer.parseInt(CachedData.ActualData.get(0).getClientId());
                if (clientId != 0)
                    add_group_with_client_actual(clientId);
                else
                    add_group_no_client();
            }
        }
    }


    //add group without any client

    void add_group_no_client(){

        ProductRepo productRepo= new ProductRepo(context);
        // The group gets client id 0 and the no_client resource string as its name, stamped with
        // MainFunctions.getDateTime() and the cached operation values.
        Group group = new Group(0,CachedData.operation,0,context.getResources().getString(R.string.no_client),MainFunctions.getDateTime(),CachedData.operation_id);
        // A bill_Id of -1 skips copying the bill fields, so the group keeps the constructor's
        // values for them.
        if(CachedData.bill_Id!=-1){
            group.bill_id=CachedData.bill_Id;
            group.bill_date=CachedData.bill_date;
            group.bill_no=CachedData.orderNo;
            group.bill_name=CachedData.bill_name;
        }
        // The id returned by ProductRepo.addNewGroupIfNotExist is stored on the group before the
        // group is handed to ActMain.
        group.id=  productRepo.addNewGroupIfNotExist(group);
        group.color= R.color.colorBlueJeans;

        // ActMain receives the saved group before the sales activity is finished.
        ActMain.actMain.hideFragmentContainerLayout(group);
        ActSales.actSales.finish();
    }

    //add group with client
    void add_group_with_client(int clientId){
        ProductRepo productRepo= new ProductRepo(context);
        // The client name is taken from the first line of CachedData.Data, the same line whose
        // client id chose this path.
        Group group = new Group(0,CachedData.operation,clientId,CachedData.Data.get(0).getClientName(),MainFunctions.getDateTime(),CachedData.operation_id);
        if(CachedData.bill_Id!=-1){
            group.bill_id=CachedData.bill_Id;
            group.bill_date=CachedData.bill_date;
            group.bill_no=CachedData.orderNo;
            group.bill_name=CachedData.bill_name;
        }
        group.id=  productRepo.addNewGroupIfNotExist(group);
        group.color= R.color.colorBlueJeans;
        ActMain.actMain.hideFragmentContainerLayout(group);
        ActSales.actSales.finish();
    }

    //add group with client, taking the client name from the actual data

    void add_group_with_client_actual(int clientId){
        ProductRepo productRepo= new ProductRepo(context);
        // Same steps as add_group_with_client, except the client name is read from the first line
        // of ActualData.
        Group group = new Group(0,CachedData.operation,clientId,CachedData.ActualData.get(0).getClientName(),MainFunctions.getDateTime(),CachedData.operation_id);
        if(CachedData.bill_Id!=-1){
            group.bill_id=CachedData.bill_Id;
            group.bill_date=CachedData.bill_date;
            group.bill_no=CachedData.orderNo;
            group.bill_name=CachedData.bill_name;
        }
        group.id=  productRepo.addNewGroupIfNotExist(group);
        group.color= R.color.colorBlueJeans;
        ActMain.actMain.hideFragmentContainerLayout(group);
        ActSales.actSales.finish();
    }

    /**
     * The method body is empty, so calling it has no effect.
     */
    public static void openOfferDetails(int itemId,Context context){
    }

}

/*
 * Shows the sales orders for the bill picked by Settings.isInput, fetched over a server session
 * that this screen opens itself. onCreate copies the input or output bill fields into the shared
 * Settings.bill_* fields. openSession then stores the granted session in Settings.session_id with
 * a "dssession=" prefix, and loadOrdersByIDs fetches the orders and hands them to FragmentOrders
 * through CachedItems. On a reply without data, a failed request, or leaving from the orders
 * fragment, closeSession runs through an AsyncTask and the activity finishes. Settings.session_id
 * is the shared state: closeSession calls the server only while it is non-empty, and clears it
 * afterwards.
 */
package lormedor.inventory.Activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lormedor.inventory.Common.InventoryTask;
import lormedor.inventory.Fragments.CachedItems;
import lormedor.inventory.Fragments.FragmentOrders;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.LanguagueResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.Result;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.SalesData;
import lormedor.inventory.Retrofit.SalesResponse;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActSales extends AppCompatActivity {
    /**
     * Static reference to the instance, assigned at the end of onCreate after the session request
     * has already been enqueued.
     */
    public static ActSales actSales ;
    ImageView img_back ;
    TextView txt_title ;
    LinearLayout   linear_progress2 ;
    //----------------------- start methods ---------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_sales);
        // The chosen bill is read later by txt_title and loadOrdersByIDs, so it must be copied
        // before InitializeLayouts and InitializeCalls run.
        if(Settings.isInput)
        {
            Settings.bill_Id =Settings.input_bill_Id ;
            Settings.bill_name =Settings.input_bill_name ;
            Settings.bill_ref =Settings.input_bill_ref ;
        }
        else {
            Settings.bill_Id =Settings.output_bill_Id ;
            Settings.bill_name =Settings.output_bill_name ;
            Settings.bill_ref =Settings.output_bill_ref ;
        }
        InitializeLayouts();
        InitializeCalls();
        actSales=this;

    }
    //----------------------- initialize layouts ---------------
    void  InitializeLayouts(){
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(Settings.bill_name);
        linear_progress2=(LinearLayout) findViewById(R.id.linear_progress2);
        img_back=(ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLastFragment is false when FragmentContainer holds the orders fragment or
                // nothing; then the session is closed and the screen finishes. Any other fragment
                // is popped off the back stack and the session stays open.
                if(!checkLastFragment()) {
                    // The task only runs closeSession, which itself enqueues its request, so
                    // finish() below runs at once without waiting for the server's answer.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            closeSession();
                            return "success";
                        }

                        @Override
                        protected void onPostExecute(Object o) {

                        }
                    }.execute();

                    finish();
                }
                else
                {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }
    //---------------------------- initialize  calls -----------------------
    void InitializeCalls(){
        openSession();
    }
//------------- open session call ---------------------------
    void  openSession(){
        try
        {
            // Clearing session_id first means closeSession sends nothing if the screen is left
            // before a session has been granted.
            Settings.session_id="";
            visibleLayout(true);
            SharedFunctions.openSession(this)
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if(response.body()!=null)   // response come from server successfully.
                            {
                                // Both the session string and the status are read from the first
                                // entry of the result list.
                                String ses =response.body().getResult().get(0).getSession();
                                if( response.body().getResult().get(0).getResult().equals("success")){
                                    //session is open successfullly.
                                    Settings.session_id =ses;
                                    try {
                                        // The stored value carries the prefix, e.g. a session
                                        // "abc" is kept as "dssession=abc".
                                        Settings.session_id ="dssession="+Settings.session_id ;
                                        loadOrdersByIDs(String.valueOf(Settings.bill_Id ), Settings.bill_ref,Settings.bill_name);
                                    }
                                    catch (Exception ex)
                                    {
                                        // errorImport hides the progress layout itself; the
                                        // server's error code from the same reply picks the
                                        // message.
                                        errorImport(response.body().getResult().get(0).getErrorcode()) ;
                                    }

                                }
                                else  // failed to open the session.
                                {
                                    errorImport(response.body().getResult().get(0).getErrorcode()) ;
                                }


                            }
                            else
                            {
                                // Retrofit leaves body() null for a non-success HTTP status, so
                                // such a reply is shown the same as an unreachable server.
                                visibleLayout(false);
                                errorImport(-1) ;  // show server not found message.
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            visibleLayout(false);
                            errorImport(-1) ;  // show server not found message.
                        }
                    });


        }
        catch (Exception ex)
        {
            visibleLayout(false);
            errorImport(-1) ;  // show server not found message.
        }


    }
    //------------------- Error message --------------------------
    void errorImport(int errorcode){
        // Only the codes -1, 200 and 0 have a message; any other code just hides the progress
        // layout and shows nothing.
        visibleLayout(false);
        if(errorcode==-1)
        {
            Toast.makeText(this,getResources().getString(R.string.server_not_found),Toast.LENGTH_LONG).show();
        }
        else if(errorcode==200)
        {
            Toast.makeText(this,getResources().getString(R.string.warning_un_registered1),Toast.LENGTH_LONG).show();
        }
        else if(errorcode==0)
        {
            Toast.makeText(this,getResources().getString(R.string.msg_user_name_error),Toast.LENGTH_LONG).show();
        }
    }
    //------------ select language ---------------------------------
    void SelectLanguage(){
        String lang_code="";
        // The language follows the is_arabic string resource: "true" gives "ar", any other value
        // gives "en".
        boolean isarabic=getResources().getString(R.string.is_arabic).equals("true");
        if(isarabic)
        {
            lang_code="ar";
        }
        else
        {
            lang_code="en";
        }

        RequestsInterface requestsInterface=RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        // The code is appended to the base URL, e.g. Settings.selectLang followed by "en".
        String url =Settings.selectLang +lang_code ;
        Call<LanguagueResult> call = requestsInterface.selectLang(url);

        call.enqueue(new Callback<LanguagueResult>() {
            @Override
            public void onResponse(Call<LanguagueResult> call, Response<LanguagueResult> response) {
                // The reply's content is not read: any answer goes on to load the orders, while a
                // failure only hides the progress layout.
                loadOrdersByIDs(String.valueOf(Settings.bill_Id ), Settings.bill_ref,Settings.bill_name);                    }

            @Override
            public void onFailure(Call<LanguagueResult> call, Throwable t) {
                visibleLayout(false);
            }
        });
    }
    // ---------------------------- load sales orders by ids ----------------------------------
    void  loadOrdersByIDs(final String billid, String bill_ref, final String name){


        // The request body is built by createSalesJson from the bill id and reference; name is not
        // sent and is only passed on to the fragment.
        final InventoryTask inventoryTask=new InventoryTask();
        try {
            RequestsInterface requestsInterface=RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);

            Call<SalesResponse> call=requestsInterface.getSalesOrders(Settings.SalesOrderUrl,inventoryTask.createSalesJson(billid,bill_ref));
            call.enqueue(new Callback<SalesResponse>() {
                @Override
                public void onResponse(Call<SalesResponse> call, Response<SalesResponse> response) {
                    if(response.body()!=null)   // response come from server successfully.
                    {

                        // Only the DATA list of the first result entry is used;
                        // InitalizeRecycleView handles a null or empty list.
                        InitalizeRecycleView(response.body().getResult().get(0).getDATA(),name) ;

                    }
                    else
                    {
                        // A reply without a body shows no_data, then closes the session and leaves
                        // the screen.
                        Toast.makeText(ActSales.this,getResources().getString(R.string.no_data),Toast.LENGTH_LONG).show();
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                closeSession();
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {

                            }
                        }.execute();
                        finish();
                    }
                }
                @Override
                public void onFailure(Call<SalesResponse> call, Throwable t) {
                    // A failed request, as on a network error or timeout, ends the screen like a
                    // reply without data, with the server-not-found message.
                    errorImport(-1);
                    finishsessionWithactivity();
                }
            });
        }
        catch (Exception ex)
        {
            // If building or enqueuing the request throws, the session is closed and the screen
            // finishes without any message.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object... params) {
                    closeSession();
                    return "success";
                }

                @Override
                protected void onPostExecute(Object o) {

                }
            }.execute();

            finish();
        }
    }
    //--------------------------------- Initalize Recycle View -------------------
    void InitalizeRecycleView(List<SalesData> salesData, String name)
    {
        // The progress layout is hidden on both branches, before the screen either finishes or
        // shows the list.
        visibleLayout(false);
        if(salesData ==null||salesData.size()==0)
        {
            Toast.makeText(this,getResources().getString(R.string.no_data),Toast.LENGTH_LONG).show();
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    closeSession();
                    return "success";
                }

                @Override
                protected void onPostExecute(Object o) {

                }
            }.execute();
            finish();
        }
        else {
            // The orders go through the static CachedItems.salesData; the Bundle carries only the
            // bill name.
            CachedItems.salesData =salesData ;
            FragmentManager  frgManager = getFragmentManager();
            FragmentOrders  ordersFragment = new FragmentOrders();
            Bundle data=new Bundle();
            data.putString("bill_name",name);
            ordersFragment.setArguments(data);
            // The fragment goes into FragmentContainer, the container checkLastFragment inspects
            // to choose between popping and leaving.
            CachedItems.ReplaceCurrentFragmentWithoutback(ordersFragment, frgManager, R.id.FragmentContainer);
        }
    }
    //-------------------- finish session   section -----------------------------
    void finishsession(){
        // The session is closed only when leaving from the orders fragment or an empty container;
        // with another fragment on screen, back stays inside this activity.
        if(!checkLastFragment()) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    closeSession();
                    return "success";
                }
                @Override
                protected void onPostExecute(Object o) {
                }
            }.execute();
        }

    }
    boolean checkLastFragment(){
        Fragment currentfrg=getFragmentManager().findFragmentById(R.id.FragmentContainer);
        if(currentfrg!=null)
        {
            String  fragment_class_name=currentfrg.getClass().getName();
            // Matched by class name, e.g. a FragmentOrders instance gives false and any other
            // fragment class gives true.
            return !fragment_class_name.contains("lormedor.inventory.Fragments.FragmentOrders");
        }
        // An empty container counts like the orders fragment, so leaving from it closes the
        // session.
        return false ;
    }
    //----------------- finish session and activit go back -----------------
    void finishsessionWithactivity(){
        // Called when the orders request fails: it closes the session in the background and ends
        // the screen right away.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                closeSession();
                return "success";
            }

            @Override
            protected void onPostExecute(Object o) {

            }
        }.execute();

        finish();
    }
    //--------------------- close session method --------------------------------
    void closeSession(){

        // An empty session_id means no session was granted or it was already closed, so no request
        // is sent.
        if(!"".equals(Settings.session_id)){
            RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            Call<CloseSessionClass> callback = requestsInterface.closeConnection(Settings.closeSessionUrl) ;
            callback.enqueue(new Callback<CloseSessionClass>() {
                @Override
                public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                    // session_id is cleared on a response and on a failure alike, so a later close
                    // does not send the request again.
                    Settings.session_id="";
                }
                @Override
                public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                    Settings.session_id="";

                }
            });
        }
    }
    //---------------------end close session method----------------------------

    //------------------------ activity life cycle section --------------------
    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, while checkLastFragment still sees the fragment that
        // back is about to leave.
        finishsession();
        super.onBackPressed();
    }
    //------------------- Visible Layout helper ---------------------------
    void visibleLayout(boolean visible){
        if(visible){
            linear_progress2.setVisibility(View.VISIBLE);
        }
        else{
            // GONE rather than INVISIBLE, so the hidden progress layout takes no room in the
            // layout.
            linear_progress2.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one item's names, codes, stock balance and per-unit balances in a full-width pop-up, with
 * a spinner for choosing the storage. The constructor calls show(), which runs onCreate. onCreate
 * fills the spinner from the local database and starts a server session. Once the session opens,
 * localItemBalance fetches the item's balances into BalanceList and closes the session again.
 * SetData redraws the balance for the selected storage, and LoadUnitBalance splits that total
 * across the item's units, largest first. The dialog writes unit state (UnitBalance, BalanceSet)
 * straight into the Funits objects owned by localItem, and shares the session id through the
 * static Settings.session_id.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Activities.ActivityHelper;
import lormedor.inventory.Activities.CheckRegisteration;
import lormedor.inventory.Activities.MainPrinterActivity;
import lormedor.inventory.Adapters.AdapterUnits;
import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.InventoryTask;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.MaterialDetails;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.MaterialBalance;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.Result;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogItemDetails extends Dialog {

    ImageView imgClose;
    TextView tvItemName,tvItemEName,tvItemCode,tvItemBalance,tvItemBalanceUnit, tvItemBarCode;
    Spinner spinnerStorages;
    public int saved = 0;
    Items localItem;
    /**
     * Last storage position picked in the spinner; it starts at 0 and is reused to redraw the
     * balance when the server answer arrives later.
     */
    int indexStorage;
    Context context;
    List<Storages> storagesList;
    /**
     * BalanceList stays null until the balance request succeeds; every balance method treats null
     * as "no data" and shows zero.
     */
    List<MaterialDetails> BalanceList,BalanceUnitList;
    LocalDataBaseManager localDataBaseManager;
    FloatingActionButton fab_print;
    CheckRegisteration checkRegisteration;

    /**
     * Fields are set before show() because show() runs onCreate the first time, and onCreate reads
     * context, localItem and localDataBaseManager.
     */
    public DialogItemDetails(Context context, Items localItem) {
        super(context);
        this.context = context;
        this.localItem = localItem;
        localDataBaseManager = new LocalDataBaseManager(context);
        checkRegisteration = new CheckRegisteration(context);
        setContentView(R.layout.dialog_item_details);
        set_display_settings();
        this.show();
    }

    // set pop up window size and location
    void set_display_settings(){

        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        // copyFrom keeps the window's other attributes, so only gravity, width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());

        lp.gravity = Gravity.CENTER;

        // The factor 1f makes the dialog as wide as the screen; the height follows the content.
        lp.width = (int) (width*1f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Settings settings = new Settings(context);
        settings.loadSettings();

        fab_print = (FloatingActionButton)findViewById(R.id.fab_print);

        imgClose = (ImageView)findViewById(R.id.imgClose);
        tvItemName = (TextView) findViewById(R.id.tvItemName);
        tvItemEName = (TextView) findViewById(R.id.tvItemEName);
        tvItemCode = (TextView) findViewById(R.id.tvItemCode);
        tvItemBarCode = (TextView) findViewById(R.id.tvItemBarCode);
        tvItemBalance = (TextView) findViewById(R.id.tvItemBalance);
        tvItemBalanceUnit = (TextView) findViewById(R.id.tvItemBalanceUnit);
        spinnerStorages = (Spinner) findViewById(R.id.spinnerStorages);

        // Spinner positions match the indexes of this list, because LoadStorages adds the names in
        // the same order.
        storagesList = localDataBaseManager.getStorages();
        LoadStorages();

        if (localItem != null) {

            tvItemName.setText(localItem.Material_aname());
            tvItemEName.setText(localItem.Material_ename());
            tvItemBarCode.setText(localItem.Material_BarCode());
            tvItemCode.setText(localItem.Material_code());
            // The balance request runs asynchronously. Until it answers, the spinner's first
            // selection calls SetData while BalanceList is still null, so the dialog shows "0"
            // with an empty unit name.
            getItemSessionBalance();

        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //=======================================UNITS DETAILS========================================
        //read from unit prices lists to calculate unit balances
        List<Funits> lstunits = localItem.MaterialUnits();
        LoadUnitPrices(localItem);
        AdapterUnits adapter = new AdapterUnits(this.getContext(),0,lstunits);
        ListView listviewUnits = (ListView)findViewById(R.id.listviewUnits) ;
        listviewUnits.setAdapter(adapter);

        // Putting the item in the static CachedData keeps it reachable after this dialog is gone,
        // for example once the printer activity started below is open.
        CachedData.localItem = localItem;


        fab_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityBluttoth();
            }
        });

    }

    /**
     * Starts the printer screen with a plain intent; the dialog itself stays open.
     */
    void openActivityBluttoth(){
        Intent intent = new Intent(context,MainPrinterActivity.class);
        context.startActivity(intent);
    }
    /**
     * Does nothing when there are no storages or the index is out of range. Otherwise it shows the
     * total and unit name for that storage's Storage_ID.
     */
    void SetData(int index){

        if (storagesList.size() != 0){
            if (index < storagesList.size()){
                tvItemBalance.setText(getItemBalance(storagesList.get(index).Storage_ID()));
                tvItemBalanceUnit.setText(getItemBalanceUnit(storagesList.get(index).Storage_ID()));
            }
        }


    }

    /**
     * Reloads unit prices and installs a new adapter over localItem's units, so the list shows the
     * current UnitBalance values. Every balance change ends with this call.
     */
    void refreshUnitBalance(){

        LoadUnitPrices(localItem);
        AdapterUnits adapter = new AdapterUnits(this.getContext(),0,localItem.MaterialUnits());
        ListView listviewUnits = (ListView)findViewById(R.id.listviewUnits) ;
        listviewUnits.setAdapter(adapter);
    }
    /**
     * Each Funits loads its own prices through the context; a null unit list is skipped.
     */
    void LoadUnitPrices(Items item){

        // load unit prices
        if (item.MaterialUnits() != null){
            for(int i = 0; i< item.MaterialUnits().size(); i++) {

                item.MaterialUnits().get(i).LoadUnitsPrices(context);

            }
        }

    }

    void LoadStorages(){

        // Names are added in storagesList order so that a spinner position can be used directly as
        // a storagesList index.
        List<String> storageNames = new ArrayList<String>();
        for (Storages storage : storagesList){

            storageNames.add(storage.Storage_Name());
        }

        // The drop-down view is returned unchanged and every row is enabled, so any storage can be
        // chosen.
        ArrayAdapter<String> storageAdapter = new ArrayAdapter<String>(context, R.layout.branch_row ,storageNames) {
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                return view;
            }

            @Override
            public boolean isEnabled(int position){
                return true;
            }
        };


        storageAdapter.setDropDownViewResource(R.layout.branch_row);
        spinnerStorages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a valid position updates the text; it is also remembered in indexStorage.
                if (position >= 0) {
                    indexStorage = position;
                    SetData(indexStorage);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Setting the adapter after the listener means the spinner's first automatic selection
        // reaches onItemSelected.
        spinnerStorages.setAdapter(storageAdapter);

    }

    /**
     * Opens a server session; only if that succeeds does it request the balances. A null body, a
     * failed call or an exception shows the "server not found" message (code -1).
     */
    void getItemSessionBalance(){

        try {
            Call<Result> serverCall;

            // Clears any previous session id before opening a new one.
            Settings.session_id = "";
            serverCall = SharedFunctions.openSession(context);
            serverCall.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {


                    if (response.body() != null) {

                        String session_id;

                        session_id = response.body().getResult().get(0).getSession();
                        // Only the first entry of the result list is read, both for the session id
                        // and for the error code.
                        if (response.body().getResult().get(0).getResult().equals("success")) {
                            Settings.session_id = session_id;

                            try {
                                // The stored id gets the "dssession=" prefix before
                                // localItemBalance sends its request.
                                Settings.session_id = "dssession=" + Settings.session_id;
                                localItemBalance();
                            } catch (Exception e1) {
                                errorImport(response.body().getResult().get(0).getErrorcode());
                            }

                        } else {
                            errorImport(response.body().getResult().get(0).getErrorcode());
                        }
                    } else {
                        errorImport(-1);

                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    errorImport(-1);

                }
            });
        }catch (Exception e){
            errorImport(-1);
        }

    }

    /**
     * Joins the parts with "/" but adds none after url. For example, ("a/",1,2,"x","y","z") gives
     * "a/1/2/x/y/z".
     */
    private String url(String url,int comp_id,int branch_id,String model,String method,String param){
        return url+String.valueOf(comp_id)+"/"+String.valueOf(branch_id)+"/"+model+"/"+method+"/"+param;
    }

    /**
     * Maps -1 to "server not found", 200 to the unregistered warning and 0 to the user name error;
     * any other code shows nothing.
     */
    void errorImport(int errorCode){
        if (errorCode == -1) {
            Toast.makeText(context, context.getResources().getString(R.string.server_not_found), Toast.LENGTH_LONG).show();
        }else if (errorCode == 200){
            Toast.makeText(context, context.getResources().getString(R.string.warning_un_registered1), Toast.LENGTH_LONG).show();
        }else if (errorCode == 0){
            Toast.makeText(context, context.getResources().getString(R.string.msg_user_name_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the balances of localItem's Material_id. On every path (answer, failure or
     * exception while building the call) the session opened by getItemSessionBalance is closed.
     */
    void localItemBalance(){

        InventoryTask inventoryTask = new InventoryTask();


        try {
            RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
                requestInterface.getItemBalance("api/rest/TLormedorApi/\"Report\"/13/",inventoryTask.createJson(localItem.Material_id())).enqueue(new Callback<MaterialBalance>() {

                @Override
                public void onResponse(Call<MaterialBalance> call, Response<MaterialBalance> response) {

                    // A missing body or a missing materials list counts as no stock.
                    if (response.body() != null && response.body().getResult().get(0).getMaterials() != null) {

                        BalanceList = response.body().getResult().get(0).getMaterials();
                        // Redraws the storage the user is looking at now, since the selection may
                        // have changed while the request ran.
                        SetData(indexStorage);
                    }else{

                        // With no data, the total shows 0, the unit name is cleared and every unit
                        // is reset to zero and unset before the list is redrawn.
                        tvItemBalance.setText(String.valueOf(0));
                        tvItemBalanceUnit.setText("");
                        for(int i = 0; i< localItem.MaterialUnits().size(); i++) {

                            localItem.MaterialUnits().get(i).BalanceSet = false;
                            localItem.MaterialUnits().get(i).UnitBalance = 0;

                        }
                        refreshUnitBalance();
                    }
                    // closeSession is called from a background task here, whereas the failure and
                    // exception paths call it directly.
                    AsyncTask<String,String,String> task = new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {

                            closeSession();
                            return "success";
                        }

                        @Override
                        protected void onPostExecute(String s) {

                        }
                    };task.execute();
                }

                @Override
                public void onFailure(Call<MaterialBalance> call, Throwable t) {
                    Toast.makeText(context, context.getResources().getString(R.string.server_not_found), Toast.LENGTH_LONG).show();
                    closeSession();

                }
            });

        }catch (Exception e){
            closeSession();
        }
    }
    /**
     * Splits a storage's total across the item's units, largest Ut_Equal first, and writes each
     * part into UnitBalance. Example with units of Ut_Equal 12 and 1 and a total of 30: the first
     * pass picks 12, sets floor(30/12)=2 and leaves 30%12=6; the second pass is the last one (Loop
     * equals the unit count), so it picks 1 and sets 6/1=6. While splitting, BalanceSet marks
     * units already used; all flags are cleared again at the end.
     */
    void LoadUnitBalance(int storageId){

        int Loop = 0;
        double LocalBalance=0,tempBalance=0, biggestEqual=0;
        int biggestIndex = 0;


        // A storageId of 0 takes the first BalanceList entry, whatever that entry's own storage
        // ID is.
        if (storageId == 0 && BalanceList != null){
            LocalBalance = BalanceList.get(0).getTotal();
            if (LocalBalance == 0){

                for(int i = 0; i< localItem.MaterialUnits().size(); i++) {

                    localItem.MaterialUnits().get(i).UnitBalance = 0;
                    localItem.MaterialUnits().get(i).BalanceSet = false;

                }
            }else{
                // split the balance over the units, largest unit first
                while (LocalBalance != 0){
                    // biggestEqual starts at 1, so a unit with Ut_Equal below 1 is never picked. If
                    // no unit qualifies, unit 0 with divisor 1 is used.
                    biggestEqual = 1;
                    biggestIndex = 0;
                    for(int i = 0; i< localItem.MaterialUnits().size(); i++) {

                        if(localItem.MaterialUnits().get(i).Ut_Equal() >= biggestEqual && localItem.MaterialUnits().get(i).BalanceSet == false){
                            biggestEqual = localItem.MaterialUnits().get(i).Ut_Equal();
                            biggestIndex = i;
                        }

                    }

                    // Loop counts passes. On the pass where it equals the number of units, the
                    // whole remainder goes to the chosen unit without flooring, so any fraction is
                    // kept and the loop ends.
                    Loop++;
                    if (Loop == localItem.MaterialUnits().size()){
                        localItem.MaterialUnits().get(biggestIndex).UnitBalance = LocalBalance/biggestEqual;
                        LocalBalance = 0;
                        biggestEqual = 1;
                        biggestIndex = 0;
                    }else{
                        localItem.MaterialUnits().get(biggestIndex).UnitBalance = (int)Math.floor(LocalBalance/biggestEqual);
                    }

                    localItem.MaterialUnits().get(biggestIndex).BalanceSet = true;
                    // The remainder carried into the next pass is what the floored count of the
                    // chosen unit did not cover.
                    LocalBalance %= biggestEqual;



                }
            }
        }else if (BalanceList != null){
            // No break here, so if several entries share the storage ID, the last one's total is
            // used.
            for (int i=0; i< BalanceList.size();i++){
                if (storageId == BalanceList.get(i).getStorage_ID()){

                    // Only tempBalance drives the split below; LocalBalance is assigned but not
                    // read again in this branch.
                    tempBalance = LocalBalance = BalanceList.get(i).getTotal();
                }
            }

            // A missing storage leaves tempBalance at 0, so every unit is reset to zero.
            if (tempBalance == 0){
                for(int i = 0; i< localItem.MaterialUnits().size(); i++) {

                    localItem.MaterialUnits().get(i).UnitBalance = 0;
                    localItem.MaterialUnits().get(i).BalanceSet = false;

                }
            }else{
                // split the balance over the units, largest unit first
                while (tempBalance != 0){
                    // Same largest-first split as the storageId 0 branch above, here applied to
                    // tempBalance.
                    biggestEqual = 1;
                    biggestIndex = 0;
                    for(int i = 0; i< localItem.MaterialUnits().size(); i++) {

                        if(localItem.MaterialUnits().get(i).Ut_Equal() >= biggestEqual && localItem.MaterialUnits().get(i).BalanceSet == false){
                            biggestEqual = localItem.MaterialUnits().get(i).Ut_Equal();
                            biggestIndex = i;
                        }

                    }

                    Loop++;
                    if (Loop == localItem.MaterialUnits().size()){
                        localItem.MaterialUnits().get(biggestIndex).UnitBalance = tempBalance/biggestEqual;
                        tempBalance = 0;
                        biggestEqual = 1;
                        biggestIndex = 0;
                    }else{
                        localItem.MaterialUnits().get(biggestIndex).UnitBalance = (int)Math.floor(tempBalance/biggestEqual);
                    }


                    localItem.MaterialUnits().get(biggestIndex).BalanceSet = true;
                    tempBalance %= biggestEqual;



                }
            }



        }else {
            for (int i=0; i< localItem.MaterialUnits().size();i++){

                localItem.MaterialUnits().get(i).UnitBalance = 0;
            }
        }

        // BalanceSet only marks units during the split; clearing it here lets the next call start
        // with every unit available.
        for(int i = 0; i< localItem.MaterialUnits().size(); i++) {


            localItem.MaterialUnits().get(i).BalanceSet = false;

        }

        // Redraws the unit list with the new balances.
        this.refreshUnitBalance();



    }

    /**
     * Returns the total of the first BalanceList entry whose Storage_ID matches, as text, or "0"
     * when nothing matches or BalanceList is null.
     */
    String getItemBalance(int storageId){

        String Sbalance = "0";
        // Units are zeroed and the list redrawn first, so a storage without an entry shows zero
        // per unit instead of the previous storage's split.
        for (int b=0;b<localItem.MaterialUnits().size();b++){
            localItem.MaterialUnits().get(b).BalanceSet = false;
            localItem.MaterialUnits().get(b).UnitBalance = 0;
        }
        this.refreshUnitBalance();
        if (BalanceList != null){

            for (int i=0; i< BalanceList.size();i++){
                if (storageId == BalanceList.get(i).getStorage_ID()){
                    LoadUnitBalance(storageId);
                    Sbalance = String.valueOf(BalanceList.get(i).getTotal());
                    break;
                }
            }
        }

        return Sbalance;

    }

    /**
     * Returns the unit name of the first matching entry, or an empty string when none matches or
     * no data has arrived.
     */
    String getItemBalanceUnit(int storageId){

        String utName = "";
        if (BalanceList != null){

            for (int i=0; i< BalanceList.size();i++){
                if (storageId == BalanceList.get(i).getStorage_ID()){
                    utName = BalanceList.get(i).getUnit();
                    break;
                }
            }
        }

        return utName;

    }

    /**
     * Settings.session_id is cleared whether the close call succeeds or fails.
     */
    void closeSession(){

        RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        requestInterface.closeConnection(Settings.closeSessionUrl).enqueue(new Callback<CloseSessionClass>() {
            @Override
            public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {

                Settings.session_id = "";
            }

            @Override
            public void onFailure(Call<CloseSessionClass> call, Throwable t) {

                Settings.session_id = "";
            }
        });
    }

    /**
     * Going back also dismisses every DialogSearchByItem in ActivityHelper.dialogs that is still
     * showing, then this dialog.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        for (DialogSearchByItem dialog : ActivityHelper.dialogs) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
        dismiss();
    }


}

/*
 * Shows a dialog for picking an inventory item from the local database. The constructor sets the
 * layout and shows the dialog, which runs onCreate to wire the views; items then load on a
 * background task and fill the list. Typing, submitting or closing the SearchView reloads
 * itemsList and rebuilds the list. A click, or a search that leaves exactly one match, opens
 * DialogItemDetails for that item. A floating button starts the barcode scanner through
 * ActMain.actMain after a camera permission check.
 */
package lormedor.inventory.Dialogs;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActivityHelper;
import lormedor.inventory.Activities.ScanBarCodeActivity;
import lormedor.inventory.Adapters.AdapterMaterial;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DialogSearchByItem extends Dialog implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    ListView ListViewItems ;
    AdapterMaterial ListItemAdapter ;
    public Items selectedItems=null;
    Items localitem;
    Context context;
    SearchView search;
    FloatingActionButton fab;
    String textsearch="";
    /**
     * Request code for the camera permission prompt; the answer goes to ActMain's permission
     * callback, not to this dialog.
     */
    int permissionCodeCamera=111;
    LocalDataBaseManager localDataBaseManager;
    /**
     * Backs the list adapter; every path that reassigns it then calls loadItemsTolist, so a click
     * position indexes the same list the adapter shows.
     */
    List<Items>itemsList;
    ImageView imgClose;
    public DialogSearchByItem(final Context context, Items items) {
        super(context);

        this.context=context;
        // The content view must be set before show(), because show() runs onCreate the first time
        // and LoadItems there looks views up with findViewById; in the other order those lookups
        // would find nothing.
        setContentView(R.layout.dialog_items);

        localDataBaseManager=new LocalDataBaseManager(context);
        localitem=items;
        show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadItems();

    }
    private void scanBarcode() {

        if(checkCameraPermission()){
            Intent intent=new Intent(context,ScanBarCodeActivity.class);
            // Started from ActMain.actMain with request code 111, so the scan result arrives in
            // that activity's onActivityResult, not in this dialog.
            ActMain.actMain.startActivityForResult(intent,111);

        }
    }

    private boolean checkCameraPermission() {
        boolean isAllowed=true;

        // Below API 23 camera permission is granted at install, so true is returned without a
        // check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {
                //Permission is granted
                isAllowed=true;
            }
            else
            {
                // Returns false after asking, so the scanner does not open on this tap; the button
                // must be tapped again once permission is granted. The cast requires context to be
                // an ActMain.
                isAllowed = false;
                //Permission is not granted
                //ask
                ActivityCompat.requestPermissions((ActMain)context ,new String[]{Manifest.permission.CAMERA},permissionCodeCamera);

            }
        }
        return isAllowed;
    }

    /*************************************************************************** Load Items ********************************************************/


    void LoadItems(){
        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanBarcode();
            }});
        imgClose= (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) this.findViewById(R.id.search);
        search.setFocusable(true);
        // Search configuration comes from ActMain.actMain's component, not from this dialog.
        search.setSearchableInfo(searchManager.getSearchableInfo(ActMain.actMain.getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        // Kept hidden until the background load finishes, so nothing can be searched before the
        // list first appears.
        search.setVisibility(View.GONE);
        search.requestFocusFromTouch();

        progressBar=findViewById(R.id.llProgressBar);

        progressBar.setVisibility(View.VISIBLE);
        // load the items from the local database off the UI thread
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Only assigns the field here; onPostExecute reads it afterwards on the UI thread.
                itemsList= localDataBaseManager.selectItems();

                return "success";
            }

            @Override
            protected void onPostExecute(Object obj) {

                progressBar.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                loadItemsTolist();
            }

        }.execute();

        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the soft keyboard as soon as the search field gains focus.
                    showInputMethod(v.findFocus());
                }
            }
        });

    }
    private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    View progressBar;
    void loadItemsTolist(){

        // A new adapter and click listener are built on every call, bound to whatever itemsList
        // holds at that moment.
        ListItemAdapter = new AdapterMaterial(context ,0,itemsList);
        ListViewItems = (ListView)findViewById(R.id.ListViewItems);
        ListViewItems.setAdapter(ListItemAdapter);
        ListViewItems.setOnItemClickListener( new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long id) {
                selectedItems=itemsList.get(pos);

                // selectUnitssByItemId is run with the local database before the item is handed to
                // the details dialog.
                selectedItems.selectUnitssByItemId(localDataBaseManager);
                final DialogItemDetails dialogItem=new DialogItemDetails(context,selectedItems);
                dialogItem.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the details dialog closes, every showing dialog in
                        // ActivityHelper.dialogs is dismissed. If that throws, only the details
                        // dialog is closed.
                        try{
                            for(DialogSearchByItem dialog1:ActivityHelper.dialogs){
                                if(dialog1.isShowing()){
                                    dialog1.dismiss();
                                }
                            }
                        }catch(Exception ex){
                            dialogItem.dismiss();
                        }
                    }
                });


            }
        });
        // Toggles the empty-state layout for the list just shown.
        loadNoIemData(itemsList);

    }

    /********************************************************************* Close Session **********************************************************/

    void closeSession(){
        Retrofit retrofit=RetrofitClient.getRetrofitInstance();
        RequestsInterface request=retrofit.create(RequestsInterface.class);
        Call<CloseSessionClass> call=request.closeConnection(Settings.closeSessionUrl);
        call.enqueue(new Callback<CloseSessionClass>() {
            @Override
            public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                // session_id is cleared on both success and failure, so the local session ends
                // either way.
                Settings.session_id=null;
            }

            @Override
            public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                Settings.session_id=null;
            }
        });

    }


    LinearLayout loadUnits(final List<Funits> units, final Items items, final SweetAlertDialog pd){

        LinearLayout layout=new LinearLayout(context);

        ListView lvunit=new ListView(context);
        String[] unitNames=new String[units.size()];
        for(int x=0;x<units.size();x++){
            // Labels are numbered from one, e.g. the second unit reads "2. " then its name, a
            // space and its barcode.
            unitNames[x]=(x+1)+". "+units.get(x).Ut_Name()+" "+units.get(x).Ut_barcode();
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,unitNames);
        lvunit.setAdapter(adapter);

        layout.addView(lvunit);

        lvunit.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int pos, long id) {
                selectedItems.Material_aname(items.Material_aname()+"-"+units.get(pos).Ut_Name());
                selectedItems.unitId=items.MaterialUnits().get(pos).Ut_id();
                pd.dismiss();
            }
        });


        return layout;
    }

    void loadNoIemData(List<Items>itemsList){
        View lnNoResult=findViewById(R.id.layout_no_result);
        // Zero items shows layout_no_result and any other count hides it; a query with no matches
        // shows it, and clearing the query hides it again once items return.
        if(itemsList.size()!=0){
            lnNoResult.setVisibility(View.GONE);
        }else{
            lnNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onClose() {
        // Closing the search reloads every item; returning false lets the SearchView also clear
        // its text as it normally does.
        itemsList= localDataBaseManager.selectItems();
        loadItemsTolist();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        textsearch=query;
        itemsList= localDataBaseManager.selectItemsByQuery(query.trim());
        // Exactly one match skips the list pick and opens the details dialog directly; unlike a
        // list click, no dismiss listener is attached here.
        if(itemsList.size()==1){
            selectedItems=itemsList.get(0);
            selectedItems.selectUnitssByItemId(localDataBaseManager);
            new DialogItemDetails(context,selectedItems);

        }
        loadItemsTolist();

        // Returning false lets the SearchView run its default submit action as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimmed first, so text made only of spaces counts as empty.
        newText=newText.trim();
        textsearch=newText;
        // Empty text reloads all items, text longer than five characters queries the database, and
        // lengths one to five leave the list unchanged: "ab12" (4) does nothing, while "ab1234"
        // (6) runs selectItemsByQuery.
        if(newText.equals("")){
            itemsList= localDataBaseManager.selectItems();
            loadItemsTolist();
        }else if(newText.length()>5){
            itemsList= localDataBaseManager.selectItemsByQuery(newText.trim());
            if(itemsList.size()==1){
                selectedItems=itemsList.get(0);
                selectedItems.selectUnitssByItemId(localDataBaseManager);
                new DialogItemDetails(context,selectedItems);

            }
            loadItemsTolist();
        }
        return false;
    }

}

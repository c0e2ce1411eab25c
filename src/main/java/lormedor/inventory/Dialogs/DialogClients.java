/*
 * Shows a searchable list of clients. A tap either creates a new group for that client or moves an
 * existing group to it, then hands the group to ActMain and closes the dialog. The constructor
 * resets CachedData and calls show, which runs onCreate and wires the views through LoadClients.
 * Submitting a search replaces clientsList from LocalDataBaseManager and rebuilds the adapter.
 * Clearing the query or closing the search restores the full list. The Skip button creates a group
 * with no client.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Adapters.AdapterClients;
import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.R;
import lormedor.inventory.Settings;

public class DialogClients extends Dialog  implements
SearchView.OnQueryTextListener, SearchView.OnCloseListener{

    ListView ListView;
    AdapterClients Adapter;
    List<Clients> clientsList;
    SearchView search;
    Button btnSkip;
    LocalDataBaseManager localDataBaseManager;
    ImageView imgClose;
    DialogClients dialogClients;
    Context context;
    String operation;
    /**
     * When this is null, a tap creates a new group. Otherwise the tap rewrites this group's
     * client.
     */
    Group myGroup;
    public Items selectedItems=null;

    public DialogClients(Context context, List<Clients> clients,String operation,Group myGroup) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.dialog_clients);
        clientsList = clients;
        localDataBaseManager=new LocalDataBaseManager(context);
        this.operation=operation;
        this.myGroup=myGroup;
        dialogClients=this;
        // The cached bill id and both cached data sets are cleared every time the dialog opens,
        // before any group is chosen.
        CachedData.bill_Id=-1;
        CachedData.Data=null;
        CachedData.ActualData=null;
        this.show();
    }

    void InitializeUnderLine(){
        SpannableString spanString = new SpannableString(context.getResources().getString(R.string.bil_type));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, after the constructor has set clientsList, operation and
        // myGroup.
        LoadClients();
    }

    void LoadClients(){
        // This must run before btnSkip is used below, because LoadClientsToList is where btnSkip
        // is looked up.
        LoadClientsToList();
        TextView Header=(TextView) findViewById(R.id.headerClient);
        // The header text and the operation id in both click handlers depend on whether operation
        // equals the reciving_items string. Any other value is treated as delivering.
        if(operation.equals(context.getResources().getString(R.string.reciving_items))){
            Header.setText(context.getResources().getString(R.string.reciving_items));
        }else{
            Header.setText(context.getResources().getString(R.string.delivering_items));
        }
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) findViewById(R.id.search);
        search.setFocusable(true);
        // The searchable info is taken from ActMain's static instance, so that activity must exist
        // before this dialog opens.
        search.setSearchableInfo(searchManager.getSearchableInfo(ActMain.actMain.getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductRepo productRepo = new ProductRepo(context);
                int operationId=0;
                if(operation.equals(context.getResources().getString(R.string.reciving_items))){
                    operationId=Settings.RecieveId;
                }else{
                    operationId=Settings.DeliverId;
                }
                Group group = new Group(0,operation,0,context.getResources().getString(R.string.no_client),getDateTime(),operationId);
                // The group gets client id 0 and the no_client name. addNewGroup returns the id
                // that is stored back on it. context is then cast to ActMain, so the dialog must
                // be opened from that activity.
                group.id = productRepo.addNewGroup(group);
                group.color = R.color.colorBlueJeans;
                ((ActMain)context).hideFragmentContainerLayout(group);
                dismiss();
            }});
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        InitializeUnderLine();
    }

    /**
     * Returns the current local time as yyyy-MM-dd HH:mm:ss, which is stored as the group's
     * timestamp.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

        /**
         * Runs again after each search and builds a fresh adapter, so click positions always index
         * the current clientsList.
         */
        void LoadClientsToList(){
            Adapter= new AdapterClients(context,0, clientsList);
            ListView = (ListView)findViewById(R.id.ListViewClients);
            btnSkip = (Button)findViewById(R.id.btnSkip);
            ListView.setAdapter(Adapter);
            ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                    ProductRepo productRepo = new ProductRepo(context);
                    int operationId=0;
                    if(operation.equals(context.getResources().getString(R.string.reciving_items))){
                        operationId=Settings.RecieveId;
                    }else{
                        operationId=Settings.DeliverId;
                    }
                    // With no group passed in, a new group is added under the tapped client, and
                    // addNewGroup supplies its id.
                    if (myGroup==null){
                        Group group = new Group(0, operation, clientsList.get(position).Client_ID(), clientsList.get(position).Client_Name(),getDateTime(),operationId);
                        group.id = productRepo.addNewGroup(group);
                        group.color = R.color.colorBlueJeans;
                        ((ActMain) context).hideFragmentContainerLayout(group);
                        dismiss();
                    }else{
                        // Only the client id and name change. updateGroup saves the existing
                        // group, which keeps its own id and operation.
                        myGroup.clientId=clientsList.get(position).Client_ID();
                        myGroup.clientName=clientsList.get(position).Client_Name();
                        productRepo.updateGroup(myGroup);
                        ((ActMain) context).hideFragmentContainerLayout(myGroup);
                        dismiss();
                    }
                }
            });
        }

    public static void RefreshContent(){

    }

    @Override
    public boolean onClose() {
        clientsList = localDataBaseManager.getClients();
        LoadClientsToList();
        // Returning false lets SearchView go on with its usual close handling after the full list
        // is restored.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves SearchView's default submit handling in place after the list is
        // rebuilt from the query results.
        clientsList = localDataBaseManager.getClientsByQuery(query);
        LoadClientsToList();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only an empty query reloads the full list. Other typing changes nothing until the query
        // is submitted.
        if(newText.equals("")){
            clientsList = localDataBaseManager.getClients();
            LoadClientsToList();
        }
        return false;
    }
}

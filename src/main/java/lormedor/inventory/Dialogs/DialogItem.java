/*
 * Shows a searchable list of local inventory items and records the one the user taps, plus a unit
 * when that item has several. The constructor shows the dialog at once, which runs onCreate and
 * then LoadItems. LoadItems picks a first query from the passed item, reads the matching rows on a
 * background task and hands them to loadItemsTolist, which builds the adapter and the tap
 * handling. itemsList is shared state: every load path replaces it and then rebuilds the list from
 * it, and the search callbacks reload it on the UI thread.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import lormedor.inventory.Adapters.AdapterMaterial;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class DialogItem extends Dialog implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    FloatingActionButton fab;
    View progressBar;
    Items localitem;

    ImageView imgClose;

    //region List View
    ListView ListViewItems;
    SearchView search;
    AdapterMaterial ListItemAdapter;
    //endregion

    Context context;
    LocalDataBaseManager localDataBaseManager;
    public List<Items> BillItemsList;
    List<Items> itemsList;
    /**
     * Result for the caller: null until a row is tapped, then that Items object with unitId set
     * and, if a unit was picked in the popup, a name ending in that unit.
     */
    public Items selectedItems = null;

    public DialogItem(Context context, Items localitem) {

        super(context);
        this.context = context;
        setContentView(R.layout.dialog_items);
        localDataBaseManager = new LocalDataBaseManager(context);
        this.localitem = localitem;
        // show() comes last because the first show runs onCreate, and LoadItems reads localitem
        // and localDataBaseManager, so both must already be set.
        this.show();
    }

    int permissionCodeCamera = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadItems();
    }

    void LoadItems() {

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogItem.this.dismiss();
            }
        });

        SearchManager searchManager = (SearchManager)
                context.getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) findViewById(R.id.search);
        search.setSearchableInfo(searchManager.getSearchableInfo(lormedor.inventory.Activities.ActMain.actMain.getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        // The search box stays hidden while the first load runs and is made visible in
        // onPostExecute, so it only becomes usable once the first rows are in.
        search.setVisibility(View.GONE);
        search.requestFocus();

        progressBar = findViewById(R.id.llProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        // First query choice: a non-blank name wins and is trimmed, otherwise a non-blank barcode
        // is used as is, otherwise all items load; a null localitem also loads all items. Example:
        // name "  Soap " with barcode "123" queries "Soap".
        if (localitem != null) {
            if (localitem.Material_aname() != null && !localitem.Material_aname().isEmpty() && !localitem.Material_aname().equals("")) {

                new AsyncTask() {

                    // Runs off the UI thread, so it only assigns itemsList; views are touched in
                    // onPostExecute, which runs on the UI thread after this returns.
                    @Override
                    protected Object doInBackground(Object[] params) {
                        itemsList = localDataBaseManager.selectItemsByQuery(localitem.Material_aname().trim());
                        return "success";
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                        progressBar.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);
                        loadItemsTolist();
                    }
                }.execute();

            } else if (localitem.Material_BarCode() != null && !localitem.Material_BarCode().isEmpty() && !localitem.Material_BarCode().equals("")) {

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        itemsList = localDataBaseManager.selectItemsByQuery(localitem.Material_BarCode());
                        return "success";
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                        progressBar.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);
                        loadItemsTolist();
                    }
                }.execute();
            } else {
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        itemsList = localDataBaseManager.selectItems();
                        return "success";
                    }

                    @Override
                    protected void onPostExecute(Object result) {

                        progressBar.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);
                        loadItemsTolist();
                    }
                }.execute();
            }
        } else {
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    itemsList = localDataBaseManager.selectItems();
                    return "success";
                }

                @Override
                protected void onPostExecute(Object result) {

                    progressBar.setVisibility(View.GONE);
                    search.setVisibility(View.VISIBLE);
                    loadItemsTolist();
                }
            }.execute();
        }
    }

    void loadItemsTolist() {

        // A new adapter and a new tap listener are made on every reload, so the handler always
        // reads the same itemsList the adapter shows and position indexes straight into it.
        ListItemAdapter = new AdapterMaterial(context, 0, itemsList);
        ListViewItems = findViewById(R.id.ListViewItems);
        ListViewItems.setAdapter(ListItemAdapter);

        ListViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                {
                    selectedItems = itemsList.get(position);
                    // selectUnitssByItemId runs before MaterialUnits() is read so the unit list is
                    // filled from the database; the first unit becomes the default unitId, which
                    // stays if the popup is cancelled.
                    selectedItems.selectUnitssByItemId(localDataBaseManager);
                    selectedItems.unitId = itemsList.get(position).MaterialUnits().get(0).Ut_id();
                    // With a single unit the choice is already made and the dialog closes at once;
                    // with two or more units a popup lists them.
                    if (selectedItems.MaterialUnits().size() < 2) {
                        DialogItem.this.dismiss();
                    } else {


                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);

                        pDialog.setTitleText(context.getResources().getString(R.string.units))
                                .setCustomView(loadUnits(selectedItems.MaterialUnits(), selectedItems, pDialog))
                                .hideConfirmButton()
                                .setCancelButton(context.getResources().getString(R.string.cancel),
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).show();

                        // Any dismissal of the popup, by picking a unit in loadUnits or by Cancel,
                        // also closes this dialog, so it never stays open behind a closed popup.
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DialogItem.this.dismiss();
                            }
                        });
                    }
                }
            }
        });

        loadNoIemData(itemsList);

    }

    /**
     * Builds the popup body: a ListView of unit names in funitsList order, so a tapped position
     * indexes both funitsList and items.MaterialUnits(), which are the same list as called here.
     * Example: units Box and Piece on item "Milk"; tapping Piece sets the name to "Milk-Piece" and
     * unitId to Piece's id, then closes the popup, which in turn closes this dialog.
     */
    LinearLayout loadUnits(final List<Funits> funitsList, final Items items, final SweetAlertDialog sweetAlertDialog) {

        LinearLayout lin = new LinearLayout(context);

        final ListView list = new ListView(context);

        String[] array = new String[funitsList.size()];

        for (int x = 0; x < funitsList.size(); x++) {
            array[x] = funitsList.get(x).Ut_Name();
        }

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, array);


        list.setAdapter(adapter);
        lin.addView(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suffix is written into the Items object that sits in itemsList, since
                // selectedItems refers to that same object.
                selectedItems.Material_aname(items.Material_aname() + "-" + funitsList.get(position).Ut_Name());
                selectedItems.unitId = items.MaterialUnits().get(position).Ut_id();
                sweetAlertDialog.dismiss();

            }
        });

        return lin;
    }

    /**
     * Shows the empty-result layout only when data has no rows, and hides it otherwise; data must
     * be non-null.
     */
    void loadNoIemData(List<Items> data) {

        View view = findViewById(R.id.layout_no_result);
        if (data.size() != 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the full list on the UI thread; returning false leaves the SearchView's default
     * close handling in place.
     */
    @Override
    public boolean onClose() {
        itemsList = localDataBaseManager.selectItems();
        loadItemsTolist();
        return false;
    }

    /**
     * The submitted query is trimmed and looked up on the UI thread; returning false lets the
     * SearchView also run its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        itemsList = localDataBaseManager.selectItemsByQuery(query.trim());
        loadItemsTolist();
        return false;
    }

    /**
     * Typing alone does not filter: only clearing the text to empty reloads all items, so results
     * change on submit or clear.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.equals("")) {
            itemsList = localDataBaseManager.selectItems();
            loadItemsTolist();

        }

        return false;
    }


}

/*
 * A variant of DialogItem for choosing an item for a bill, reading rows through CachedData instead
 * of calling the database manager's queries directly. Loading runs on the UI thread inside
 * LoadItems, which onCreate calls on the first show started by the constructor. Every load path
 * replaces itemsList and rebuilds the list through loadItemsTolist. A row can be chosen only when
 * its IsEnabled flag is set; the chosen item gets its unit name appended and the dialog closes,
 * with no unit popup.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import lormedor.inventory.Adapters.AdapterMaterialBill;
import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class DialogItemBill extends Dialog implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    FloatingActionButton fab;
    View progressBar;
    Items localitem;

    ImageView imgClose;

    //region List View
    ListView ListViewItems;
    SearchView search;
    AdapterMaterialBill ListItemAdapter;
    //endregion

    Context context;
    LocalDataBaseManager localDataBaseManager;
    public List<Items> BillItemsList;
    List<Items> itemsList;
    /**
     * Result for the caller: null until an enabled row is tapped, then that Items object with its
     * name ending in its utName.
     */
    public Items selectedItems = null;

    public DialogItemBill(Context context, Items localitem) {

        super(context);
        this.context = context;
        setContentView(R.layout.dialog_items);
        localDataBaseManager = new LocalDataBaseManager(context);
        this.localitem = localitem;
        // show() comes last for the same reason as in DialogItem: the first show runs onCreate,
        // which reads localitem and localDataBaseManager.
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
                DialogItemBill.this.dismiss();
            }
        });

        SearchManager searchManager = (SearchManager)
                context.getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) findViewById(R.id.search);
        search.setSearchableInfo(searchManager.getSearchableInfo(lormedor.inventory.Activities.ActMain.actMain.getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        search.setVisibility(View.GONE);
        search.requestFocus();

        progressBar = findViewById(R.id.llProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        // Same precedence as DialogItem: a trimmed non-blank name, else the barcode as is, else
        // every item, but each read finishes before the progress bar is hidden and the search box
        // shown.
        if (localitem != null) {
            if (localitem.Material_aname() != null && !localitem.Material_aname().isEmpty() && !localitem.Material_aname().equals("")) {

                this.itemsList = this.selectItemsByQuery(localitem.Material_aname().trim());
                progressBar.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                loadItemsTolist();
            } else if (localitem.Material_BarCode() != null && !localitem.Material_BarCode().isEmpty() && !localitem.Material_BarCode().equals("")) {

                this.itemsList = this.selectItemsByQuery(localitem.Material_BarCode());
                progressBar.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                loadItemsTolist();

            } else {

                this.itemsList = this.selectItems();
                progressBar.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                loadItemsTolist();
            }
        }

    }

    void loadItemsTolist() {

        ListItemAdapter = new AdapterMaterialBill(context, 0, itemsList);
        ListViewItems = findViewById(R.id.ListViewItems);
        ListViewItems.setAdapter(ListItemAdapter);

        ListViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Disabled rows cannot be chosen and show the added_all message instead, leaving
                // the dialog open for another pick. Example: an enabled item "Milk" with utName
                // "Box" comes back named "Milk-Box".
                if (itemsList.get(position).IsEnabled) {
                    selectedItems = itemsList.get(position);
                    selectedItems.Material_aname(selectedItems.Material_aname() + "-" + selectedItems.utName);
                    DialogItemBill.this.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.added_all), Toast.LENGTH_LONG).show();
                }
            }
        });

        loadNoIemData(itemsList);

    }

    /**
     * Builds a popup body listing unit names in funitsList order; a tap writes the name suffix and
     * the unit id at that same position into selectedItems, then closes the given popup.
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
                selectedItems.Material_aname(items.Material_aname() + "-" + funitsList.get(position).Ut_Name());
                selectedItems.unitId = items.MaterialUnits().get(position).Ut_id();
                sweetAlertDialog.dismiss();

            }
        });

        return lin;
    }

    /**
     * Shows the empty-result layout only when data has no rows; data must be non-null.
     */
    void loadNoIemData(List<Items> data) {

        View view = findViewById(R.id.layout_no_result);
        if (data.size() != 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onClose() {
        itemsList = selectItems();
        loadItemsTolist();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        itemsList = selectItemsByQuery(query.trim());
        loadItemsTolist();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.equals("")) {
            itemsList = this.selectItems();
            loadItemsTolist();
        }

        return false;
    }

    /**
     * Search, close and the first load all go through these two CachedData helpers with this
     * dialog's database manager, so they share one source of rows.
     */
    List<Items> selectItemsByQuery(String query) {

        return CachedData.getBillItemsListByQuery(query, localDataBaseManager);

    }

    List<Items> selectItems() {

        return CachedData.getBillItemsList(localDataBaseManager);

    }

}

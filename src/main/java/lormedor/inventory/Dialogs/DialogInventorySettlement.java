/*
 * Lists storages and turns a tap into an inventory group for that storage. When no group is passed
 * in, a new group is created; otherwise the given group is pointed at the chosen storage. The
 * group is then handed to ActMain and the dialog closes.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Adapters.AdapterStorages;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.R;
import lormedor.inventory.Settings;

public class DialogInventorySettlement extends Dialog {

    Group myGroup;
    AdapterStorages AdapterStorages;
    ListView ListView;
    List<Storages> storagesList;
    ImageView imgClose;
    Context context;
    LocalDataBaseManager localDataBaseManager;
    public Items selectedItems = null;

    public DialogInventorySettlement(Context context, java.util.List<Storages> storages, Group groupClient) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.dialog_inventory_settlement);
        storagesList = storages;
        this.myGroup = groupClient;
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show() from the constructor, after storagesList and myGroup are set.
        LoadStorages();
    }

    void LoadStorages() {
        AdapterStorages = new AdapterStorages(context, 0, storagesList);
        ListView = (ListView) findViewById(R.id.ListViewStorages);
        ListView.setAdapter(AdapterStorages);
        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                ProductRepo productRepo = new ProductRepo(context);
                if (myGroup == null) {
                    // The storage fills the group's client fields: its id and name become the
                    // client id and name, under the storage_inventory label and
                    // Settings.InverntoryId.
                    Group group = new Group(0, context.getResources().getString(R.string.storage_inventory), storagesList.get(position).Storage_ID(), storagesList.get(position).Storage_Name(), getDateTime(), Settings.InverntoryId);
                    // addNewGroup returns the new group's id, which is stored on the group before
                    // ActMain receives it.
                    group.id = productRepo.addNewGroup(group);
                    group.color = R.color.colorBlueJeans;
                    ((ActMain) context).hideFragmentContainerLayout(group);
                    dismiss();
                } else {
                    // Only the client id and name are replaced. The existing group keeps its id,
                    // label and operation when updateGroup saves it.
                    myGroup.clientId = storagesList.get(position).Storage_ID();
                    myGroup.clientName = storagesList.get(position).Storage_Name();
                    productRepo.updateGroup(myGroup);
                    ((ActMain) context).hideFragmentContainerLayout(myGroup);
                    dismiss();
                }
            }
        });
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Returns the current local time as yyyy-MM-dd HH:mm:ss, which becomes the new group's
     * timestamp.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


}

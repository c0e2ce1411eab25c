/*
 * Shows the products stored under one group id, loaded from ProductRepo when the dialog is built.
 * The close icon dismisses it.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import lormedor.inventory.Adapters.AdapterGroupItems;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.R;

public class DialogGroupItem extends Dialog {

    ImageView imgClose;
    ProductRepo productRepo;
    List<Product> itemsList;
    Context context;
    public int groupId = 0;

    public DialogGroupItem(Context context ,  int id) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.dialog_group_items);
        productRepo = new ProductRepo(context);
        // groupId must be set before Initialize runs, since Initialize queries the products by it.
        this.groupId =id;
        Initialize();
        this.show();
    }

    public void Initialize()  {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dismiss();
            }
        });

        // The list is read once here, so later changes to the group are not shown until a new
        // dialog is built.
        itemsList = productRepo.getProductsByGroupId(groupId);

        AdapterGroupItems Adapter = new AdapterGroupItems(context, 0, itemsList);
        ListView listItems = (ListView) findViewById(R.id.ListViewItems);
        listItems.setAdapter(Adapter);


    }



}

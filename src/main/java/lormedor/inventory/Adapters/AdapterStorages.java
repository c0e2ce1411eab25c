/*
 * Lists Storages entries, showing each entry's name in a storage_row view. The constructor keeps
 * the given list, makes a snapshot copy and creates a LocalDataBaseManager. getView reads names
 * only from the original list.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Common.Storages;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class AdapterStorages extends ArrayAdapter
{
    private List<Storages> ParentItem;
    public Context context;
    private ArrayList<Storages> copyList;
    LocalDataBaseManager localDataBaseManager;
    Context mycontex;




    public AdapterStorages(Context context, int row, List<Storages> data) {
        super(context, row, data);
        this.context=context;
        this.ParentItem = data;


        // The copy is taken once at construction, so later changes to the original list do not
        // reach copyList.
        copyList = new ArrayList<Storages>();
        copyList.addAll(ParentItem);
        localDataBaseManager= new LocalDataBaseManager(context);


    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        // A new row is inflated on every call, and convertView is not reused.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.storage_row, null);


        final  TextView tvStorageName    = (TextView)rowView.findViewById(R.id.tvStorageName);


        tvStorageName.setText(ParentItem.get(position).Storage_Name());

        return rowView;
    }

    /**
     * Stores a second context in mycontex. getView uses getContext() instead.
     */
    public void SetContex(Context mycontex) {
        this.mycontex = mycontex;
    }
}

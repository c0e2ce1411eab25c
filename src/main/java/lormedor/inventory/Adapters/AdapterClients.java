/*
 * Shows each Clients entry as one storage_row row, with the client's name in its tvStorageName
 * text view. Rows are read by position from the list passed to the constructor, which is also
 * handed to ArrayAdapter as its backing list.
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

import lormedor.inventory.Common.Clients;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class AdapterClients extends ArrayAdapter {
    public Context context;
    private ArrayList<Clients> copyList;
    private List<Clients> ParentItem;
    LocalDataBaseManager localDataBaseManager;
    Context mycontex;

    public AdapterClients(Context context, int textViewResourceId, List<Clients> ParentItem) {
        super(context, textViewResourceId, ParentItem);
        this.context = context;
        this.ParentItem = ParentItem;
        // copyList is a separate snapshot of the clients present at construction, so later changes
        // to the caller's list don't reach it.
        copyList = new ArrayList<>();
        copyList.addAll(this.ParentItem);
        localDataBaseManager=new LocalDataBaseManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is not reused, so no earlier text
        // carries over.
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View customView=inflater.inflate(R.layout.storage_row,null);
        TextView tvStorage=customView.findViewById(R.id.tvStorageName);
        tvStorage.setText(ParentItem.get(position).Client_Name());
        return customView;
    }

    public void SetContex(Context context) {
        mycontex = context;
    }
}

package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

/**
 * ArrayAdapter over Items that shows Material_aname() per row. copyList holds the starting entries
 * so an empty filter can restore them.
 */
public class AdapterMaterial extends ArrayAdapter {

    public Context context;
    private ArrayList<Items> copyList;
    private List<Items> ParentItem;
    LocalDataBaseManager localDataBaseManager;
    Context mycontex;
    public AdapterMaterial(Context context, int textViewResourceId, List<Items> ParentItem) {
        super(context, textViewResourceId, ParentItem);
        this.context = context;
        this.ParentItem = ParentItem;
        copyList = new ArrayList<>();
        copyList.addAll(this.ParentItem);
        localDataBaseManager=new LocalDataBaseManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View customView=inflater.inflate(R.layout.item_det_row,null);
        TextView tvMatName=customView.findViewById(R.id.tvItemName);
        tvMatName.setText(ParentItem.get(position).Material_aname());
        return customView;
    }

    public void SetContex (Context context){
        mycontex=context;
    }

    /**
     * filteredData must already be filtered by the caller: query is only lower-cased and tested for
     * emptiness. A null query throws.
     */
    public void filterData(String query,List<Items> filteredData) {
        query = query.toLowerCase();
        // If filteredData is this same list, the clear empties it before the copy, and the adapter
        // ends up with no rows.
        ParentItem.clear();
        if(query.isEmpty()){
            ParentItem.addAll(copyList);
        } else {
            // the list backing the adapter must keep its identity, so copy the results into it
            ParentItem.addAll(filteredData);
        }
        // Needed so the view redraws with the new contents of the same list.
        notifyDataSetChanged();
    }

}

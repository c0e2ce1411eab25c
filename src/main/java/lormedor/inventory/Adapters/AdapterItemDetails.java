/*
 * Drives an ExpandableListView of items and their units. Each Items entry is a group row showing
 * its name, and each Funits in its MaterialUnits() list is a child row showing the unit name and
 * barcode. The more icon on child rows is hidden here. filterData changes what is shown: an empty
 * query restores the items present when the adapter was built, and any other query shows what
 * LocalDataBaseManager.selectItemsByQuery returns.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;

public class AdapterItemDetails extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<Items> ParentItem;
    public Context context;
    private ArrayList<Items> copyList;
    LocalDataBaseManager localDataBaseManager;

    public AdapterItemDetails(Context context, List<Items> ParentItem) {
        this.context = context;
        this.ParentItem = ParentItem;
        // copyList is its own ArrayList, so the clear in filterData leaves this snapshot intact
        // and it can refill the list once the query is emptied.
        copyList = new ArrayList<>();
        copyList.addAll(this.ParentItem);
        localDataBaseManager = new LocalDataBaseManager(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final  Funits unit=ParentItem.get(groupPosition).MaterialUnits().get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_units_row, null);
        }
        TextView tvItem1=(TextView) convertView.findViewById(R.id.item1);
        tvItem1.setText(String.valueOf(childPosition+1)+". ");
        TextView tvSubCatName=(TextView) convertView.findViewById(R.id.item2);
        // Example: a unit named Box with barcode 0123 is shown as "Box 0123".
        tvSubCatName.setText(unit.Ut_Name()+" "+unit.Ut_barcode());
        ImageView imgViewMore=(ImageView) convertView.findViewById(R.id.imgViewMore);
        // Hidden on every bind, so a recycled row never shows the icon either.
        imgViewMore.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        final  Items item=ParentItem.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_det_row, null);
        }
        TextView tvItemName=(TextView)convertView.findViewById(R.id.tvItemName);
        tvItemName.setText(item.Material_aname());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the size of the item's unit list; an empty list gives 0 either way.
        return (ParentItem.get(groupPosition).MaterialUnits().size() != 0) ?
                ParentItem.get(groupPosition).MaterialUnits().size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.ParentItem.get(groupPosition).MaterialUnits().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so the first unit of every item gets id 0.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.ParentItem.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.ParentItem.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the items' ids, so an id follows the item, not the slot it is in.
        return ParentItem.get(groupPosition).Material_id();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (ParentItem == null) || (ParentItem.isEmpty());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void filterData(String query) {
        // Lower-casing needs a non-null query; a null query throws NullPointerException before
        // anything is cleared.
        query = query.toLowerCase();
        // Clears the list the field points to before either branch runs, so on the first call the
        // list passed to the constructor is emptied too.
        ParentItem.clear();
        if(query.isEmpty()){
            ParentItem.addAll(copyList);
        } else {
            // From here on the field refers to the list the query returned, and the next
            // filterData call clears and refills that list instead.
            ParentItem=localDataBaseManager.selectItemsByQuery(query);
        }
        notifyDataSetChanged();
    }

    /**
     * Substring match on unit barcodes: "12" matches "0123". Stops at the first hit. An empty list
     * gives false; an empty barcode matches any unit.
     */
    boolean isContain(String barcode, List<Funits>list)
    {
        boolean found=false;
        for( Funits unit:list)
        {
            // String.contains is case-sensitive, so a barcode containing letters matches only in
            // the same case.
            if(unit.Ut_barcode().contains(barcode))
            {
                found=true;
                break;
            }
        }
        return found;
    }

}

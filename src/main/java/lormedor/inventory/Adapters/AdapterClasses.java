/*
 * Feeds an ExpandableListView with a two-level list. Each Classes entry in the list given to the
 * constructor is a group row showing its class name. The Items from that entry's getItems() are
 * its child rows. The adapter keeps the caller's list by reference, not a copy, so the caller's
 * changes show once notifyDataSetChanged is called. Child rows carry a more icon that opens
 * DialogItemDetails for that row's item. Rows are recycled through convertView, so each bind sets
 * the row's text and listener again.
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

import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Items;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.Dialogs.DialogItemDetails;
import lormedor.inventory.R;

public class AdapterClasses extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<Classes> ParentItem;
    private Context context;
    private ArrayList<Classes> continentList;
    LocalDataBaseManager localDataBaseManager;
    int index=0;
    /**
     * Stores the caller's list by reference; every count, id and row below reads it directly by
     * position.
     */
    public AdapterClasses(Context context, List<Classes> ParentItem) {
        this.context = context;
        this.ParentItem = ParentItem;
        inflater = LayoutInflater.from(context);
        localDataBaseManager=new LocalDataBaseManager(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // Declared final so the anonymous click listener below can capture the item for this row.
        final  Items item=ParentItem.get(groupPosition).getItems().get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_row, null);
        }
        TextView tvItemId=(TextView) convertView.findViewById(R.id.item1);
        // The number is 1-based and restarts in each group: the first child reads "1. " and the
        // third reads "3. ".
        tvItemId.setText(String.valueOf(childPosition+1)+". ");

        TextView tvSubName=(TextView) convertView.findViewById(R.id.item2);
        tvSubName.setText(item.Material_aname());
        ImageView imgViewMore=(ImageView)convertView.findViewById(R.id.imgViewMore);
        // The listener is replaced on every bind so that a recycled row opens the item it shows
        // now, captured in item.
        imgViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogItemDetails(context,item);
            }
        });
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Classes itemClass=ParentItem.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.class_row, null);
        }
        TextView tvClassName=(TextView) convertView.findViewById(R.id.tvClassName);
        tvClassName.setText(itemClass.Class_Name());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the size of the group's item list; the comparison picks the same value either
        // way, so an empty list gives 0.
        return (ParentItem.get(groupPosition).getItems().size() != 0) ?
                ParentItem.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.ParentItem.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so the first child of every group gets id 0.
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
        // Group ids come from Class_ID, so a group keeps its id when it moves to another position.
        return ParentItem.get(groupPosition).Class_ID();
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
        // Reports empty both when the adapter was given no list and when the list has no entries.
        return (ParentItem == null) || (ParentItem.isEmpty());
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}

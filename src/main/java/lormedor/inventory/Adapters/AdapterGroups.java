/*
 * Shows each Group as a row_group row with its number, name, client name and date, plus a checkbox
 * and a more icon. The checkboxes act as a single choice: tapping one sets is_checked on that
 * group, clears it on all the others, and redraws the list, so only one box shows as ticked. The
 * more icon opens DialogGroupItem with the id of that row's group.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lormedor.inventory.Common.Group;
import lormedor.inventory.Dialogs.DialogGroupItem;
import lormedor.inventory.R;

public class AdapterGroups  extends ArrayAdapter {

    Context my_context;
    List<Group>allGroups;


    public AdapterGroups(Context context, int textViewResourceId, List<Group> ParentItem) {
        super(context, textViewResourceId,ParentItem);
        this.allGroups=ParentItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View customView=inflater.inflate(R.layout.row_group,null);
        TextView tv_list_name=(TextView)customView.findViewById(R.id.tv_list_name);
        // Example: the first row, for a group named A with client B, reads "1. A     B", with the
        // five spaces kept as written.
        tv_list_name.setText(String.valueOf(position+1)+". "+allGroups.get(position).name+"     "+allGroups.get(position).clientName);

        TextView tv_date=(TextView)customView.findViewById(R.id.tv_date);
        tv_date.setText(allGroups.get(position).group_date);
        CheckBox checkBox=(CheckBox)customView.findViewById(R.id.chk);


        checkBox.setChecked(allGroups.get(position).is_checked);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three groups and the second box tapped, the flags become false, true,
                // false. Tapping a box that is already ticked sets it true again, so it stays
                // ticked after the redraw.
                for(int i=0;i<allGroups.size();i++){
                    if(i==position){
                        allGroups.get(i).is_checked=true;
                    }else{
                        allGroups.get(i).is_checked=false;
                    }
                }
                notifyDataSetChanged();
            }
        });
        ImageView imgViewMore=(ImageView)customView.findViewById(R.id.imgViewMore);
        imgViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DialogGroupItem(getContext(), allGroups.get(position).id);

            }
        });
        return customView;
    }

    public void SetContex(Context context)
    {
        my_context=context;
    }
}

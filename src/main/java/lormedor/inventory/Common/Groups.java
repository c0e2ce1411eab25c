/*
 * Loads from the local SQLite database every group that has at least one product row, and keeps
 * track of one selected position in that list. All the accessors read the group at that position.
 * select() lets the user change the position through a single-choice dialog. Every change of
 * position goes through onSelectGroup, which also notifies the registered listener. After
 * construction the list is never empty, because a blank group is added when the query returns no
 * rows.
 */
package lormedor.inventory.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.DataBase.LocalDBHelper;
import lormedor.inventory.R;

public class Groups {

    /**
     * Callback that receives the newly selected group whenever the selection changes.
     */
    public interface OnSelectListener{
        void onSelect(Group group);
    }
    ArrayList<Group> items;
    Context context;
    /**
     * Position in items of the current group. It starts at 0 and is only ever set to 0 or to a
     * dialog position, so it always stays inside the list.
     */
    private int index = 0;
    OnSelectListener onSelectListener;

    /**
     * The query and the initial selection of position 0 both run here, before any listener can be
     * set, so that first selection reaches no listener.
     */
    public Groups(Context context){
        this.context = context;
        items = new ArrayList<>();
        selectGroups();
    }
    // member methods
    public void setOnSelectListener(OnSelectListener onSelectListener ){
        this.onSelectListener = onSelectListener;
    }

    public Group group(){
        return items.get(index);
    }
    /**
     * Appends to the end of the list and leaves the current selection where it is.
     */
    public void add(String name, String caption){

        items.add(new Group(name, caption));
    }

    private void selectGroups() {
        // The inner join on the product table's group column keeps only groups that at least one
        // product refers to. Grouping by group id then yields one row per group.
        String selectQuery = "SELECT distinct "
                + Group.Table + "." + Group.f_group_Id
                + "," + Group.Table + "." + Group.f_Name
                + "," + Group.Table + "." + Group.fld_operation_id
                + "," + Group.Table + "." + Group.fld_details_name
                + "," + Group.Table + "." + Group.f_Date
                + "," + Group.Table + "." + Group.fld_details
                + "," + Group.Table + "." + Group.fld_bill_id
                + "," + Group.Table + "." + Group.f_bill_name
                + " FROM " + Group.Table
                + " Inner Join " + Product.Table
                + " on " +  Product.Table + "." + Product.fld_group +"= "+ Group.Table + "." + Group.f_group_Id
                + " Group by " + Group.Table + "." + Group.f_group_Id
                ;

        LocalDBHelper dbHelper = new LocalDBHelper(context, LocalDBHelper.DB_NAME, null, LocalDBHelper.DB_VERSION);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                Group group = new Group(
                        c.getInt(c.getColumnIndex(Group.f_group_Id)),
                        c.getString(c.getColumnIndex(Group.f_Name)),
                        c.getInt(c.getColumnIndex(Group.fld_details)),
                        c.getString(c.getColumnIndex(Group.fld_details_name)),
                        c.getString(c.getColumnIndex(Group.f_Date)),
                        c.getInt(c.getColumnIndex(Group.fld_operation_id)));
                group.bill_id = c.getInt(c.getColumnIndex(Group.fld_bill_id));
                items.add(group);

            } while (c.moveToNext());
        }
        else{
            // When there are no rows, a blank group with zero ids and empty strings is added. This
            // keeps an element at position 0 for the accessors, which all read items.get(index).
            items.add(new Group(0,"",0,"","",0));
        }
        onSelectGroup(0);

        c.close();
        db.close();
    }

    public String groupName(){
        return items.get(index).name;
    }
    public int groupId(){
        return items.get(index).id;
    }
    public int opeationId(){
        return items.get(index).operationId;
    }
    public String groupCaption(){
        return items.get(index).captin;
    }
    public String groupDate(){
        return items.get(index).currentTime;
    }

    public void select(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        List<String> values = new ArrayList<String>();

        // Captions are collected in list order, so a dialog position maps directly to the same
        // index in items.
        for(int i = 0 ; i < items.size(); i++){
            values.add(items.get(i).captin);
        }
        CharSequence[] cs = values.toArray(new CharSequence[values.size()]);

        // The entry checked when the dialog opens is always position 0, whatever the current index
        // is.
        builder.setTitle(context.getText(R.string.group))
                .setSingleChoiceItems(cs, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sets the index and notifies the listener before the dialog closes.
                        onSelectGroup(i);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Because the dialog is not cancelable, the back key and outside touches do not close it.
        // Only picking an entry or pressing cancel does, and cancel leaves the selection
        // unchanged.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void onSelectGroup(int i){
        index = i;
        if (onSelectListener != null){
            onSelectListener.onSelect( items.get(i));
        }
    }
}

/*
 * Renders sales detail lines as cells of a three-column table. Column 0 shows the material name
 * and unit name. Columns 1 and 2 both show the text from MainFunctions.getAmount for the adapter's
 * group, read through a ProductRepo created in the constructor.
 */
package lormedor.inventory.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.MainFunctions;

public class ItemsTableDataAdapter extends TableDataAdapter<DATASalesDetails> {
    Context context;
    /**
     * Passed to MainFunctions.getAmount so the amount shown is worked out for this group.
     */
    int groupId;
    ProductRepo productRepo;

    public ItemsTableDataAdapter(final Context context, final List<DATASalesDetails> data, int groupId) {
        super(context, data);
        this.context=context;
        this.groupId=groupId;
        productRepo= new ProductRepo(context);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final DATASalesDetails DATA = getRowData(rowIndex);
        View renderedView = null;

        // Only columns 0 to 2 are handled. Any other index returns null.
        switch (columnIndex) {
            case 0:
                renderedView = renderEditable(DATA,0);
                break;
            case 1:
                renderedView = renderEditable(DATA,1);
                break;
            case 2:
                renderedView = renderEditable(DATA,2);

                break;
        }
        return renderedView;
    }

    private View renderEditable(final DATASalesDetails DATA , int type) {
        final TextView textView = new TextView(getContext());
        // Type 0 shows "name - unit". Any other type calls getAmount with the same arguments, so
        // columns 1 and 2 show the same text.
        if(type==0){
            textView.setText(DATA.getMaterialAname()+" - "+DATA.getUt_name());
            textView.setPadding(5, 15, 5, 15);
        }else {
            textView.setText(MainFunctions.getAmount(DATA,productRepo,groupId));
            textView.setPadding(1, 15, 1, 15);
        }

        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Single-line text cuts off long names instead of wrapping them, which keeps every row the
        // same height.
        textView.setSingleLine();

        return textView;
    }

    /**
     * Creates a blank CheckBox with padding and text size set, with no state or listener attached.
     */
    private View rendercheck(final DATASalesDetails DATA , int type) {
        final CheckBox checkbox = new CheckBox(getContext());

        checkbox.setPadding(1, 1, 1, 1);
        checkbox.setTextSize(18);
        return checkbox;
    }
}

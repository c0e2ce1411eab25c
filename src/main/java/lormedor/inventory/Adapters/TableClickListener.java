/*
 * Shows the clicked sales detail row's material name in a short toast, using the static
 * ActMain.actMain as the toast context.
 */
package lormedor.inventory.Adapters;

import android.widget.Toast;

import de.codecrafters.tableview.listeners.TableDataClickListener;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Common.DATASalesDetails;

public class TableClickListener implements TableDataClickListener<DATASalesDetails> {

    @Override
    public void onDataClicked(int rowIndex, DATASalesDetails clickedData) {
        Toast.makeText(ActMain.actMain, clickedData.getMaterialAname(), Toast.LENGTH_SHORT).show();
    }
}

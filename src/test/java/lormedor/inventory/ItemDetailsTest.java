/*
 * Robolectric test of the item details dialog opened from search. After a full import it finds the
 * item with Material_id 2 and selects the second storage before the server's balance arrives. It
 * then checks the balance, the unit name and the per-unit balance for both storages, as well as
 * the carton's six prices. The helpers build a row of the units list straight from its adapter
 * instead of from laid-out views.
 */
package lormedor.inventory;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Dialogs.DialogItemDetails;

import static org.junit.Assert.assertEquals;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest {
    @Test
    public void detailsShowTheServerBalancePerStorageAndTheUnitPrices() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        fullImport();
        click(main.findViewById(R.id.imgSearch));
        ListView items = latestDialog().findViewById(R.id.ListViewItems);
        waitFor(() -> items.getAdapter() != null);
        int water = 0;
        while (((Items) items.getAdapter().getItem(water)).Material_id() != 2) water++;
        items.performItemClick(null, water, water);
        // the session call's Wi-Fi notice shows over it
        Dialog details = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogItemDetails).findFirst().get();
        TextView balance = details.findViewById(R.id.tvItemBalance), unit = details.findViewById(R.id.tvItemBalanceUnit);
        // storage 2 chosen before the server's balance arrives
        ((Spinner) details.findViewById(R.id.spinnerStorages)).setSelection(1);
        waitFor(() -> unit.getText().length() > 0);
        assertEquals("60.0", balance.getText().toString());
        assertEquals(main.getString(R.string.unit_balance) + ":5.0", unitText(details, 1, R.id.tvBalance));

        ((Spinner) details.findViewById(R.id.spinnerStorages)).setSelection(0);
        // Runs the posted main-thread work so that the new selection updates the views.
        ShadowLooper.idleMainLooper();
        assertEquals("480.0", balance.getText().toString());
        assertEquals("Bottle", unit.getText().toString());
        assertEquals(main.getString(R.string.unit_balance) + ":40.0", unitText(details, 1, R.id.tvBalance));

        // getView(1, ...) builds the second unit's row, whose price list has six entries.
        View carton = units(details).getView(1, null, null);
        RecyclerView prices = carton.findViewById(R.id.recycler_view_prices);
        assertEquals(6, prices.getAdapter().getItemCount());
        // Binding a fresh holder reads one price without a layout pass: position 5 shows 2.75 and
        // position 0 shows 2.45.
        RecyclerView.ViewHolder sell = prices.getAdapter().createViewHolder(prices, 0);
        prices.getAdapter().bindViewHolder(sell, 5);
        assertEquals("2.75", ((TextView) sell.itemView.findViewById(R.id.tvPriceValue)).getText().toString());
        RecyclerView.ViewHolder hg = prices.getAdapter().createViewHolder(prices, 0);
        prices.getAdapter().bindViewHolder(hg, 0);
        assertEquals("2.45", ((TextView) hg.itemView.findViewById(R.id.tvPriceValue)).getText().toString());
        waitFor(() -> "".equals(Settings.session_id));
    }

    private static ListAdapter units(Dialog details) {
        return ((ListView) details.findViewById(R.id.listviewUnits)).getAdapter();
    }

    private static String unitText(Dialog details, int unit, int id) {
        return ((TextView) units(details).getView(unit, null, null).findViewById(id)).getText().toString();
    }
}

package lormedor.inventory;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSales;
import lormedor.inventory.Activities.ActSettings;
import lormedor.inventory.DataBase.LocalDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {
    @Test
    public void billTypesChosenInSettingsAreSaved() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        Settings.input_bill_Id = -1;
        Settings.output_bill_Id = -1;
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ActSettings settings = Robolectric.buildActivity(ActSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(settings.findViewById(R.id.btnEnterSetting));
        Dialog dialog = latestDialog();
        // Save tapped once the session is open, before the lists arrive
        waitFor(() -> !"".equals(Settings.session_id));
        click(dialog.findViewById(R.id.btnSave));
        assertTrue(dialog.isShowing());
        Spinner inputs = dialog.findViewById(R.id.spinnerInputs);
        Spinner outputs = dialog.findViewById(R.id.spinnerOutputs);
        waitFor(() -> outputs.getAdapter() != null);
        inputs.setSelection(1);
        outputs.setSelection(1);
        ShadowLooper.idleMainLooper();
        click(dialog.findViewById(R.id.btnSave));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals(23, prefs.getInt("input_bill_Id", -1));
        assertEquals("Goods receipt", prefs.getString("input_bill_name", ""));
        assertEquals("21", prefs.getString("input_bill_ref", ""));
        assertEquals(13, prefs.getInt("output_bill_Id", -1));
        assertEquals("Delivery note", prefs.getString("output_bill_name", ""));
        assertEquals("11", prefs.getString("output_bill_ref", ""));
        assertFalse(dialog.isShowing());
        waitFor(() -> "".equals(Settings.session_id));
    }

    @Test
    public void pickedSalesOrderBecomesABillList() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        fullImport();
        pickTheOpenSalesOrder(main);
        assertEquals(2, CachedData.ActualData.size());
        Cursor group = new LocalDBHelper(main, "CachedDatabase", null, 9).getReadableDatabase()
                .rawQuery("SELECT bill_id, bill_no, bill_date, bill_name, details_name, operation_id FROM groups", null);
        assertTrue(group.moveToFirst());
        assertEquals(501, group.getInt(0));
        assertTrue(group.getString(1).endsWith("SO-1001"));
        assertEquals("2024-05-02", group.getString(2));
        assertEquals("Sales invoice", group.getString(3));
        assertEquals("Al Noor Market", group.getString(4));
        assertEquals(3, group.getInt(5));
        group.close();
        assertEquals(main.getString(R.string.delivering_items), ((TextView) main.findViewById(R.id.tvGroups)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tableView).getVisibility());
        waitFor(() -> "".equals(Settings.session_id));
    }

    @Test
    public void billRowsWithoutSerialOrExpiryOpenTheirItemAndAnItemNotImportedIsNotFound() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        fullImport();
        pickTheOpenSalesOrder(main);
        TextView itemId = main.findViewById(R.id.tvId);
        // the rice line as a server may send it: no serial (null), then no expiry (null)
        CachedData.ActualData.get(0).setMSn(null);
        click(billRows(main).getChildAt(0));
        assertEquals("1", itemId.getText().toString());
        itemId.setText("");
        CachedData.ActualData.get(0).setMSn("");
        CachedData.ActualData.get(0).setExpire_Date(null);
        click(billRows(main).getChildAt(0));
        assertEquals("1", itemId.getText().toString());

        // the order's orange juice is not on this device yet
        new LocalDBHelper(main, "CachedDatabase", null, 9).getWritableDatabase().delete("items", "Material_id = 3", null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.fab));
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scanner, 1, new Intent().putExtra("code", "6251000000011"));
        ShadowLooper.idleMainLooper();
        assertTrue(latestDialog() instanceof SweetAlertDialog);
        assertEquals(main.getString(R.string.warning_itemNotFound), ((SweetAlertDialog) latestDialog()).getTitleText());
        latestDialog().dismiss();
        click(billRows(main).getChildAt(0)); // a bill row, now that the bill list cannot be built
        assertEquals(main.getString(R.string.warning_itemNotFound), ((SweetAlertDialog) latestDialog()).getTitleText());
        assertTrue(latestDialog().isShowing());
        waitFor(() -> "".equals(Settings.session_id));
    }

    @Test
    public void refusedSessionListsNoOrdersAndSavesNoBillTypes() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        useBillTypes(main);
        Settings.pwd = "0000";
        new Settings(main).saveSettings();
        String error = main.getString(R.string.msg_user_name_error);
        ActSales sales = Robolectric.buildActivity(ActSales.class).setup().get();
        waitFor(() -> sales.findViewById(R.id.linear_progress2).getVisibility() == View.GONE);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(sales.getFragmentManager().findFragmentById(R.id.FragmentContainer));

        ShadowToast.reset();
        MainFunctions.openDialogInvoices(main);
        Dialog dialog = latestDialog();
        waitFor(() -> dialog.findViewById(R.id.llProgressBar).getVisibility() == View.GONE);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.btnSave));
        assertTrue(dialog.isShowing());
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(main).getInt("output_bill_Id", -1));
    }

    @Test
    public void aFailedOrderRequestEndsTheScreenWithAMessage() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        useBillTypes(main);
        String orders = Settings.SalesOrderUrl;
        Settings.SalesOrderUrl = "http://127.0.0.1:1/"; // the orders request meets no server
        try {
            ActSales sales = Robolectric.buildActivity(ActSales.class).setup().get();
            waitFor(() -> sales.isFinishing() && "".equals(Settings.session_id));
            assertEquals(View.GONE, sales.findViewById(R.id.linear_progress2).getVisibility());
            assertEquals(main.getString(R.string.server_not_found), ShadowToast.getTextOfLatestToast());
        } finally {
            Settings.SalesOrderUrl = orders;
        }
    }

    /** The delivering list's sales order choice, as the user picks the stand-in's one open order (SO-1001). */
    private static void pickTheOpenSalesOrder(ActMain main) {
        useBillTypes(main);
        click(main.findViewById(R.id.imgItem_delivery));
        Dialog choice = latestDialog();
        click(choice.findViewById(100));
        click(choice.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        ActSales sales = Robolectric.buildActivity(ActSales.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> sales.findViewById(R.id.orders_list) != null && ((RecyclerView) sales.findViewById(R.id.orders_list)).getChildCount() > 0);
        RecyclerView orders = sales.findViewById(R.id.orders_list);
        assertEquals(1, orders.getAdapter().getItemCount());
        click(orders.getChildAt(0));
        waitFor(sales::isFinishing);
    }

    /** The bill table's rows under its header. */
    private static ViewGroup billRows(ActMain main) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tableView)).getChildAt(1)).getChildAt(0);
    }

    /** What the bill types dialog saves for the stand-in's sales invoice (output) and purchase invoice (input). */
    static void useBillTypes(ActMain main) {
        Settings.input_bill_Id = 22;
        Settings.input_bill_name = "Purchase invoice";
        Settings.input_bill_ref = "21";
        Settings.output_bill_Id = 12;
        Settings.output_bill_name = "Sales invoice";
        Settings.output_bill_ref = "11";
        new Settings(main).saveBillSetting();
    }
}

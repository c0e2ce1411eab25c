/*
 * Tests the app's item searches against the local ERP server after a full import. Each test starts
 * from a freshly launched ActMain, with the session id cleared, the local server settings saved
 * and the data imported, in that order. The tests cover the class and item lists of ActSearch, the
 * dashboard search dialog with its tap and barcode-scan paths to the item details, the name picker
 * of the count form, and the refusals shown while a session id is set. Robolectric does not open
 * the started activities itself, so the tests build them from the captured intents and pass
 * results back by hand.
 */
package lormedor.inventory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pedant.SweetAlert.SweetAlertDialog;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSearch;
import lormedor.inventory.Activities.ScanBarCodeActivity;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogItemDetails;
import lormedor.inventory.Dialogs.DialogSearchByItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Arabic name of the sugar item, as the import stores it; several tests expect it in lists,
     * the count form and the details dialog.
     */
    static final String SUGAR = "سكر 1 كغ";
    ActMain main;

    @Before
    public void importData() throws Exception {
        // Settings is static and outlives each test, so an id left set would make the searches
        // refuse; it must be cleared before the app starts.
        Settings.session_id = "";
        main = startApp();
        useLocalServer(main);
        // Returns only once the import summary shows and the session id is empty again, so every
        // test starts with the imported items and no open session.
        fullImport();
    }

    @Test
    public void actSearchShowsClassesAndFindsItemsByNameAndBarcode() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The search menu starts ActSearch for a result with request code 2; the activity is then
        // built from that same intent.
        assertEquals(2, started.requestCode);
        ActSearch search = Robolectric.buildActivity(ActSearch.class, started.intent).setup().get();

        // After the back image is tapped, the class tree must list 3 classes; in the first, sugar
        // is the second of its 2 items (child 0, 1).
        click(search.findViewById(R.id.image_view_search_to_back));
        ExpandableListView classes = search.findViewById(R.id.expandListViewClasses);
        assertEquals(3, classes.getExpandableListAdapter().getGroupCount());
        classes.expandGroup(0);
        ExpandableListAdapter food = classes.getExpandableListAdapter();
        assertEquals(2, food.getChildrenCount(0));
        assertEquals(SUGAR, ((Items) food.getChild(0, 1)).Material_aname());

        // Switching to item search shows the items layout and the search box; the unfiltered list
        // holds 6 items.
        click(search.findViewById(R.id.image_view_Item_search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.itemsLayout).getVisibility());
        SearchView box = search.findViewById(R.id.search);
        assertEquals(View.VISIBLE, box.getVisibility());
        ExpandableListView items = search.findViewById(R.id.expandListViewItems);
        assertEquals(6, items.getExpandableListAdapter().getGroupCount());
        // A name fragment and a full barcode each narrow the list to a single item, so the same
        // filter works on both the name and the barcode.
        box.setQuery("سكر", true);
        assertEquals(1, items.getExpandableListAdapter().getGroupCount());
        assertEquals(SUGAR, ((Items) items.getExpandableListAdapter().getGroup(0)).Material_aname());
        box.setQuery("6251000000035", true);
        assertEquals(1, items.getExpandableListAdapter().getGroupCount());
        assertEquals("Water 500ml", ((Items) items.getExpandableListAdapter().getGroup(0)).Material_ename());
        items.expandGroup(0);
        // The children of an item group arrive through a callback on the main looper, so the count
        // is polled rather than asserted at once.
        waitFor(() -> items.getExpandableListAdapter().getChildrenCount(0) == 2);
    }

    @Test
    public void dashboardSearchOpensDetailsByTapAndByScan() {
        // Camera permission is granted up front, so the scanner opened later by the fab is not
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.imgSearch));
        DialogSearchByItem dialog = (DialogSearchByItem) latestDialog();
        SearchView box = dialog.findViewById(R.id.search);
        // The search box only becomes visible once the dialog's items have loaded.
        waitFor(() -> box.getVisibility() == View.VISIBLE);
        ListView list = dialog.findViewById(R.id.ListViewItems);
        assertEquals(6, list.getAdapter().getCount());

        box.setQuery("100", true);
        assertEquals(4, list.getAdapter().getCount());
        // The fourth remaining row (index 3) is sugar; opening its details, then closing them,
        // also closes the search dialog.
        shadowOf(list).performItemClick(3);
        click(assertDetailsOf(SUGAR, "50.0").findViewById(R.id.imgClose));
        assertFalse(dialog.isShowing());

        click(main.findViewById(R.id.imgSearch));
        DialogSearchByItem again = (DialogSearchByItem) latestDialog();
        click(again.findViewById(R.id.fab));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        Activity scanner = Robolectric.buildActivity(ScanBarCodeActivity.class, started.intent).setup().get();
        DecoratedBarcodeView camera = scanner.findViewById(R.id.barcode_scanner);
        // The decode callback is read from the barcode view's private field and fed an EAN-13
        // result, as the camera would deliver it.
        BarcodeCallback read = ReflectionHelpers.getField(camera.getBarcodeView(), "callback");
        read.barcodeResult(new BarcodeResult(new Result("6251000000028", null, null, BarcodeFormat.EAN_13), null));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are passed to ActMain by hand; that closes the new
        // search dialog and opens the water item's details.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertFalse(again.isShowing());
        assertDetailsOf("مياه 500 مل", "480.0");
    }

    @Test
    public void aTypedNameIsPickedInTheCountFormAndCounted() {
        click(main.findViewById(R.id.imgStorageInventory));
        ListView storages = latestDialog().findViewById(R.id.ListViewStorages);
        // The click is given a real row view from the adapter for storage 0; the looper then runs
        // so the storage choice takes effect before the count form opens.
        storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
        ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.fab2));
        ((EditText) main.findViewById(R.id.etItemName)).setText("س");
        click(main.findViewById(R.id.imgViewSearch));
        Dialog picker = latestDialog();
        ListView found = picker.findViewById(R.id.ListViewItems);
        // The picker's adapter is set from a callback, so the test waits for it; the letter typed
        // in the name field matches 2 items.
        waitFor(() -> found.getAdapter() != null);
        assertEquals(2, found.getAdapter().getCount());
        // Choosing the second match (index 1) closes the picker and puts the sugar name into the
        // name field.
        shadowOf(found).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isShowing());
        assertEquals(SUGAR, ((EditText) main.findViewById(R.id.etItemName)).getText().toString());

        ((EditText) main.findViewById(R.id.edtAmount)).setText("2");
        click(main.findViewById(R.id.btnSave));
        // Saving writes the counted row to group 1 with sugar's barcode, unit 61 and amount 2; a
        // delta of 0 compares the amount exactly.
        Product row = new ProductRepo(main).getProductsByGroupId(1).get(0);
        assertEquals("6251000000073", row.barcode);
        assertEquals(61, row.unitId);
        assertEquals(2, row.amount, 0);
    }

    @Test
    public void bothSearchesAreRefusedWhileASessionIsOpen() {
        Settings.session_id = "dssession=open";
        // Earlier starts are cleared, so the null check below can only see an activity started by
        // this menu click.
        shadowOf(main).clearNextStartedActivities();
        try {
            shadowOf(main).clickMenuItem(R.id.action_search);
            assertNull(shadowOf(main).getNextStartedActivity());
            Dialog refused = latestDialog();
            assertTrue(refused instanceof SweetAlertDialog);
            // The first refusal is dismissed, so the dashboard click must show a new
            // SweetAlertDialog rather than leave the old one on top.
            refused.dismiss();
            click(main.findViewById(R.id.imgSearch));
            assertTrue(latestDialog() instanceof SweetAlertDialog);
            assertNotSame(refused, latestDialog());
        } finally {
            // Reset even when an assertion fails, since the static id would otherwise stay set.
            Settings.session_id = "";
        }
    }

    @Test
    public void anEmptySessionIdOrServerNameReadBackFromStorageCountsAsEmpty() {
        // new String(""): an empty value as read back from storage, not the literal
        Settings.session_id = new String("");
        // A non-interned empty id must still let the search open, which shows the check compares
        // contents, not identity with the literal.
        shadowOf(main).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActSearch.class.getName(), started.intent.getComponent().getClassName());
        ActSearch search = Robolectric.buildActivity(ActSearch.class, started.intent).setup().get();
        // ActSearch's own search menu starts another ActSearch.
        shadowOf(search).clickMenuItem(R.id.action_search);
        assertEquals(ActSearch.class.getName(), shadowOf(search).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With the settings saved by useLocalServer, export shows the unregistered warning as a
        // toast.
        shadowOf(search).clickMenuItem(R.id.action_export);
        assertEquals(search.getString(R.string.warning_un_registered1), ShadowToast.getTextOfLatestToast());
        Settings.session_id = "";
        // commit() writes synchronously, so the empty server name is stored before the next export
        // click reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("serverIp", new String("")).commit();
        // Toasts are reset, so the null below can only refer to a toast from the second export.
        ShadowToast.reset();
        shadowOf(search).clickMenuItem(R.id.action_export);
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Finds the last shown details dialog and checks its name, then waits until the main store
     * balance has arrived asynchronously and the session id is empty again; it returns the dialog
     * so the caller can close it.
     */
    private DialogItemDetails assertDetailsOf(String name, String mainStoreBalance) {
        DialogItemDetails details = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogItemDetails) details = (DialogItemDetails) d;
        }
        assertTrue(details.isShowing());
        assertEquals(name, ((TextView) details.findViewById(R.id.tvItemName)).getText().toString());
        TextView balance = details.findViewById(R.id.tvItemBalance);
        waitFor(() -> mainStoreBalance.equals(balance.getText().toString()) && "".equals(Settings.session_id));
        return details;
    }
}

/*
 * Robolectric tests of the counting lists on the main screen. They cover stock counts per storage,
 * receiving and delivering lists per client, scanned and typed barcodes, search, deletion,
 * editing, notes, and updating or deleting a list. Before each test, both bill ids are set to -1,
 * collect_quantities is turned on, the session is emptied and ShadowMediaPlayer is given media
 * info so the scan sound can play. The helpers drive the UI the way a user would. scan answers for
 * ScanActivity, pick clicks a row in the latest dialog and save types an amount and presses save.
 * shownRows and row read the list through its adapter or through a forced layout.
 */
package lormedor.inventory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSales;
import lormedor.inventory.Activities.ScanActivity;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.LocalDBHelper;
import lormedor.inventory.DataBase.ProductRepo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Imported barcodes of items 1 and 4; the rows below map them to units 11 and 41.
     */
    static final String RICE = "6251000000011", SOAP = "6251000000059";
    /**
     * Set by importData or by a test itself; the helpers that drive the screen read it.
     */
    ActMain main;

    @Before
    public void plainLists() {
        Settings.input_bill_Id = -1;
        Settings.output_bill_Id = -1;
        // With collect_quantities on, a second scan of a barcode adds to its row; these are static
        // settings, so each test resets them.
        Settings.collect_quantities = true;
        Settings.session_id = "";
        // the device plays the app's R.raw.done after a scan
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void stockCountOnTheChosenStorageIsCountedOnTheDashboard() throws Exception {
        importData();
        newStockCount(1);
        // In a fresh database the new list is group 1; operation 1 is the stock count, and
        // clientId holds storage 2 for position 1.
        Group list = repo().findGroupById(1);
        assertEquals(1, list.operationId);
        assertEquals(2, list.clientId);
        assertEquals("Showroom", text(main.findViewById(R.id.tvGroupDetails)));

        back();
        // An empty stock count leaves the tile's count blank; after one saved row it reads 1.
        assertEquals("", text(dashboard().findViewById(R.id.tvStorageInventoryCount)));
        click(dashboard().findViewById(R.id.imgStorageInventory));
        pick(R.id.ListViewStorages, 0);
        scan(RICE);
        save("1");
        back();
        assertEquals("1", text(dashboard().findViewById(R.id.tvStorageInventoryCount)));
    }

    @Test
    public void withoutStoragesTheStockCountTileAsksForTheImport() throws Exception {
        main = startApp();
        useLocalServer(main);
        click(dashboard().findViewById(R.id.imgStorageInventory));
        // No storages have been imported, so confirming the dialog must start ActImport and create
        // no list.
        click(((SweetAlertDialog) latestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertEquals(ActImport.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(repo().findGroupById(1));
    }

    @Test
    public void receivingAndDeliveringListsTakeTheChosenClient() throws Exception {
        importData();
        click(dashboard().findViewById(R.id.imgItems_recive));
        pick(R.id.ListViewClients, 0);
        back();
        click(dashboard().findViewById(R.id.imgItem_delivery));
        pick(R.id.ListViewClients, 2);

        Group receiving = repo().findGroupById(1), delivering = repo().findGroupById(2);
        // Receiving lists are operation 2 and delivering lists operation 3; each takes the name of
        // the client picked at its position.
        assertEquals(2, receiving.operationId);
        assertEquals(1, receiving.clientId);
        assertEquals("Al Noor Market", receiving.clientName);
        assertEquals(3, delivering.operationId);
        assertEquals("Delta Supplies", delivering.clientName);
        assertEquals("Delta Supplies", text(main.findViewById(R.id.tvGroupDetails)));
    }

    @Test
    public void scannedAndTypedBarcodesAreCountedIntoTheOpenList() throws Exception {
        importData();
        newStockCount(0);
        scan(RICE);
        assertEquals(RICE, text(main.findViewById(R.id.edtBarcode)));
        save("3");
        // fab2 opens typed entry, and its name field also accepts a barcode.
        click(main.findViewById(R.id.fab2));
        ((EditText) main.findViewById(R.id.etItemName)).setText(SOAP);
        save("2");

        List<Product> rows = repo().getProductsByGroupId(1);
        assertEquals(2, rows.size());
        assertRow(rows.get(0), RICE, 1, 11, 3);
        assertRow(rows.get(1), SOAP, 4, 41, 2);

        back();
        click(dashboard().findViewById(R.id.imgStorageInventory));
        // With a list already open, the tile offers the existing lists; position 0 reopens list 1,
        // so the RICE scan adds 1 to its 3 and shows 4.0.
        pickListed(0);
        scan(RICE);
        save("1");
        assertEquals(Arrays.asList(RICE + " 4.0", SOAP + " 2.0"), shownRows());
    }

    @Test
    public void aTypedNameWithSeveralUnitsIsSavedOnceAUnitIsPicked() throws Exception {
        importData();
        newStockCount(0);
        click(main.findViewById(R.id.fab2));
        ((EditText) main.findViewById(R.id.etItemName)).setText("مياه");
        save("2");
        // Cancelling the unit picker must save nothing.
        latestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(0, repo().getProductsByGroupId(1).size());
        save("2");
        // Position 1 picks unit 22 of item 2.
        pickListed(1);
        assertRow(repo().getProductsByGroupId(1).get(0), "6251000000028", 2, 22, 2);
    }

    @Test
    public void theSearchBoxFiltersAllRowsAndDropsADeletedOne() throws Exception {
        importData();
        newStockCount(0);
        scan(RICE);
        save("1");
        scan(SOAP);
        save("2");
        click(main.findViewById(R.id.bt_search));
        EditText box = main.findViewById(R.id.search_input);
        box.setText("00001");
        // '00001' matches only RICE, then '0000' matches both, so a widened filter must search
        // every row and not only the ones still shown.
        box.setText("0000");
        assertEquals(Arrays.asList(RICE + " 1.0", SOAP + " 2.0"), shownRows());
        box.setText("00001");
        // RICE is deleted while filtered, and clearing the filter must not bring it back.
        delete(row(RICE));
        box.setText("");
        assertEquals(Arrays.asList(SOAP + " 2.0"), shownRows());
    }

    @Test
    public void aShownListPagesAndEditsTheRowBelowADeletedOne() throws Exception {
        importData();
        newStockCount(0);
        RecyclerView.Adapter<?> rows = ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        List<String> pastTheEnd = new ArrayList<>();
        // Records any insert notice that reaches past the adapter's item count, which would
        // announce rows that do not exist.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start + count > rows.getItemCount()) pastTheEnd.add(start + "+" + count);
            }
        });
        scan(RICE);
        save("1");
        scan(SOAP);
        save("2.5");
        // After RICE is deleted, SOAP moves up to the first row; its edit button must load SOAP,
        // and saving unchanged keeps 2.5.
        delete(row(RICE));
        click(row(SOAP).findViewById(R.id.btnEdit));
        assertEquals(SOAP, text(main.findViewById(R.id.edtBarcode)));
        click(main.findViewById(R.id.btnSave));
        assertEquals(2.5, repo().getProductsByGroupId(1).get(0).amount, 0);
        assertEquals(new ArrayList<String>(), pastTheEnd);
    }

    @Test
    public void aPlainListChosenInABillListIsCountedAsAPlainList() throws Exception {
        importData();
        newStockCount(0);
        scan(RICE);
        save("1");
        back();
        // With bill types in use, the delivery tile shows a dialog whose view 100 is clicked and
        // confirmed, and ActSales is then started.
        SalesTest.useBillTypes(main);
        click(dashboard().findViewById(R.id.imgItem_delivery));
        click(latestDialog().findViewById(100));
        click(latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        ActSales sales = Robolectric.buildActivity(ActSales.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> sales.findViewById(R.id.orders_list) != null && ((RecyclerView) sales.findViewById(R.id.orders_list)).getChildCount() > 0);
        click(((RecyclerView) sales.findViewById(R.id.orders_list)).getChildAt(0));
        // Choosing an order finishes ActSales and closes its session.
        waitFor(() -> sales.isFinishing() && "".equals(Settings.session_id));

        click(main.findViewById(R.id.btnChangeGroup));
        pickListed(0);
        // Reopened plain list: the table view stays hidden and scans go to the barcode field as
        // usual.
        assertEquals(View.GONE, main.findViewById(R.id.tableView).getVisibility());
        scan(SOAP);
        assertEquals(SOAP, text(main.findViewById(R.id.edtBarcode)));
        save("1");
        assertEquals(2, repo().getProductsByGroupId(1).size());
    }

    @Test
    public void aSecondScanAddsOrReplacesAsCollectQuantitiesSays() throws Exception {
        importData();
        newStockCount(0);
        scan(RICE);
        save("3");
        scan(RICE);
        save("2");
        assertEquals(5, repo().getProductsByGroupId(1).get(0).amount, 0);

        // Once saved as off, the next scan replaces the amount with 4 instead of adding up to 9.
        Settings.collect_quantities = false;
        new Settings(main).saveSettings();
        scan(RICE);
        save("4");
        List<Product> rows = repo().getProductsByGroupId(1);
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).amount, 0);
    }

    @Test
    public void aBarcodeWithAnApostropheIsCountedAndAddedUp() throws Exception {
        importData();
        // Writes a barcode with an apostrophe straight into CachedDatabase (version 9), so the
        // lookups have to cope with a quote inside the value.
        new LocalDBHelper(main, "CachedDatabase", null, 9).getWritableDatabase()
                .execSQL("UPDATE items SET Material_BarCode = ? WHERE Material_id = 1", new Object[]{"RICE'5"});
        newStockCount(0);
        scan("RICE'5");
        save("1");
        scan("RICE'5");
        save("2");
        List<Product> rows = repo().getProductsByGroupId(1);
        assertEquals(1, rows.size());
        // One row holding 1 + 2 = 3 shows that the second scan found the first row by that
        // barcode.
        assertRow(rows.get(0), "RICE'5", 1, 11, 3);
    }

    @Test
    public void anUnknownBarcodeIsRefused() throws Exception {
        importData();
        newStockCount(0);
        // No imported item has this barcode; scanning it and typing it must both show itemNotFound
        // and save nothing.
        scan("9990000000001");
        assertItemNotFound();
        click(main.findViewById(R.id.fab2));
        ((EditText) main.findViewById(R.id.etItemName)).setText("9990000000001");
        save("1");
        assertItemNotFound();
        assertEquals(0, repo().getProductsByGroupId(1).size());
    }

    @Test
    public void aListIsNotedUpdatedAndDeleted() throws Exception {
        importData();
        newStockCount(0);
        scan(RICE);
        save("1");

        click(main.findViewById(R.id.btnAddNoteGroup));
        ((EditText) latestDialog().findViewById(R.id.editext)).setText("shelf 4 left");
        click(latestDialog().findViewById(R.id.done_button));
        assertEquals("shelf 4 left", repo().findGroupById(1).bill_note);

        click(main.findViewById(R.id.btnUpdateGroup));
        // For a stock count, clientId holds the storage; position 1 sets it to 2, named Showroom.
        pick(R.id.ListViewStorages, 1);
        assertEquals(2, repo().findGroupById(1).clientId);
        assertEquals("Showroom", text(main.findViewById(R.id.tvGroupDetails)));

        click(main.findViewById(R.id.btnDeleteGroup));
        // Confirming removes the list and its rows and hides the list layout.
        click(latestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertNull(repo().findGroupById(1));
        assertEquals(0, repo().getProductsByGroupId(1).size());
        assertEquals(View.GONE, main.findViewById(R.id.layoutGroups).getVisibility());
    }

    @Test
    public void updatingAReceivingListMovesItToTheChosenClient() throws Exception {
        importData();
        click(dashboard().findViewById(R.id.imgItems_recive));
        pick(R.id.ListViewClients, 0);
        scan(RICE);
        save("1");
        click(main.findViewById(R.id.btnUpdateGroup));
        // Moving the list to client position 1 changes list 1 itself and creates no list 2.
        pick(R.id.ListViewClients, 1);
        Group list = repo().findGroupById(1);
        assertEquals(2, list.operationId);
        assertEquals(2, list.clientId);
        assertEquals("Green Valley Store", text(main.findViewById(R.id.tvGroupDetails)));
        assertNull(repo().findGroupById(2));
    }

    void importData() throws Exception {
        main = startApp();
        useLocalServer(main);
        fullImport();
    }

    void back() {
        main.onBackPressed();
        // Runs the posted work so that the dashboard is shown again before the next lookup.
        ShadowLooper.idleMainLooper();
    }

    ProductRepo repo() {
        return new ProductRepo(main);
    }

    View dashboard() {
        return main.getFragmentManager().findFragmentByTag("DashBoardFragment").getView();
    }

    void newStockCount(int storage) {
        click(dashboard().findViewById(R.id.imgStorageInventory));
        pick(R.id.ListViewStorages, storage);
    }

    static void pick(int listId, int position) {
        // Looks in the most recent dialog, so the dialog must already be open.
        pick((ListView) latestDialog().findViewById(listId), position);
    }

    static void pick(ListView list, int position) {
        // Passes a real row view, so listeners that read the clicked view get one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A pick in the list that a dialog of ActMain builds in its custom view (lists, units). */
    static void pickListed(int position) {
        // The SweetAlert custom view container holds a layout whose first child is the list.
        ViewGroup lists = (ViewGroup) latestDialog().findViewById(cn.pedant.SweetAlert.R.id.custom_view_container);
        pick((ListView) ((ViewGroup) lists.getChildAt(0)).getChildAt(0), position);
    }

    /** The camera scanner's answer, as ScanActivity returns it to ActMain. */
    void scan(String code) {
        // Camera permission is granted each time, so fab starts the scanner instead of asking for
        // permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.fab));
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        // Returns request code 1 with the barcode in the extra "code".
        shadowOf(main).receiveResult(scanner, 1, new Intent().putExtra("code", code));
        ShadowLooper.idleMainLooper();
    }

    /** The open list's rows as its screen shows them: barcode and amount. */
    List<String> shownRows() {
        RecyclerView screen = main.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.getAdapter().getItemCount(); i++) {
            // A fresh holder bound at each position reads every row, including rows off-screen,
            // without a layout pass.
            RecyclerView.ViewHolder row = screen.getAdapter().createViewHolder(screen, 0);
            screen.getAdapter().bindViewHolder(row, i);
            rows.add(text(row.itemView.findViewById(R.id.tvBarcode)) + " " + text(row.itemView.findViewById(R.id.tvAmount)));
        }
        return rows;
    }

    /** The row of barcode as the list lays it out on screen, after the layout pass of the next frame. */
    View row(String barcode) {
        RecyclerView screen = main.findViewById(R.id.recyclerView);
        // Forces a measure and layout at the current size so that the child views match the
        // adapter's current data; throws if no shown child has the barcode.
        screen.requestLayout();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(screen.getLeft(), screen.getTop(), screen.getRight(), screen.getBottom());
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (barcode.equals(text(screen.getChildAt(i).findViewById(R.id.tvBarcode)))) return screen.getChildAt(i);
        }
        throw new AssertionError(barcode + " is not shown");
    }

    static void delete(View row) {
        click(row.findViewById(R.id.btnDelete));
        // The delete confirmation is answered with its neutral button.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
    }

    void save(String amount) {
        ((EditText) main.findViewById(R.id.edtAmount)).setText(amount);
        click(main.findViewById(R.id.btnSave));
    }

    void assertItemNotFound() {
        assertEquals(main.getString(R.string.warning_itemNotFound), ((SweetAlertDialog) latestDialog()).getTitleText());
        // Dismissed so that a later latestDialog check sees a new dialog.
        latestDialog().dismiss();
    }

    static void assertRow(Product row, String barcode, int itemId, int unitId, float amount) {
        assertEquals(barcode, row.barcode);
        assertEquals(itemId, row.ItemId);
        assertEquals(unitId, row.unitId);
        // The amounts are compared exactly, with zero tolerance.
        assertEquals(amount, row.amount, 0);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

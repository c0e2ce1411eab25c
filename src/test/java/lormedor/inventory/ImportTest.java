/*
 * Robolectric tests of importing server data into the local database from the local test server. A
 * full import counts as done once the ImportDate preference is set. It must fill 3 classes, 6
 * items, 7 units, 2 storages and 3 clients. Further tests cover a second full import, an update
 * that adds a class, renames items and deletes item 5, a single-unit update, the dashboard's
 * update shortcut and a wrong password. They also cover server steps that get no answer, each of
 * which must end with session_id empty and the start control enabled again.
 */
package lormedor.inventory;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActivityHelper;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.DataBase.LocalDataBaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Test
    public void fullImportFillsTheLocalDatabase() throws Exception {
        useLocalServer(startApp());
        ActImport act = Robolectric.buildActivity(ActImport.class).setup().get();
        click(act.findViewById(R.id.btnImport));
        // The import runs asynchronously; a non-empty ImportDate marks that it has finished.
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(act).getString("ImportDate", "").isEmpty());
        LocalDataBaseManager db = new LocalDataBaseManager(act);
        assertEquals(3, db.selectClass().size());
        assertEquals(6, db.selectCountItems());
        assertEquals(7, db.selectUnits().size());
        assertEquals(2, db.getStorages().size());
        assertEquals(3, db.getClients().size());
        String imported = PreferenceManager.getDefaultSharedPreferences(act).getString("ImportDate", "");
        // The screen shows the last_import label, a space, then the stored date.
        assertEquals(act.getString(R.string.last_import) + " " + imported, ((TextView) act.findViewById(R.id.tv_import_info)).getText().toString());
    }

    @Test
    public void secondFullImportFetchesEveryItemPageAgain() throws Exception {
        useLocalServer(startApp());
        ActImport act = fullImport();
        click(act.findViewById(R.id.btnImport));
        // The statistics layout becoming visible ends this run; an itemcount of 6 shows that every
        // item was fetched again.
        waitFor(() -> act.findViewById(R.id.statics_layout).getVisibility() == View.VISIBLE);
        assertEquals("6", ((TextView) act.findViewById(R.id.itemcount)).getText().toString());
    }

    @Test
    public void updateBringsTheNewChangedAndDeletedItems() throws Exception {
        useLocalServer(startApp());
        ActImport act = fullImport();
        click(act.findViewById(R.id.btnUpdate));
        waitFor(() -> act.findViewById(R.id.statics_layout).getVisibility() == View.VISIBLE);
        assertUpdated(new LocalDataBaseManager(act));
    }

    @Test
    public void updatingOneUnitLeavesTheItemsOtherUnits() throws Exception {
        useLocalServer(startApp());
        LocalDataBaseManager db = new LocalDataBaseManager(fullImport());
        // Replaces only the second unit of item 2: the first keeps its Bottle name and 0.25 price,
        // while the second takes 2.9.
        db.updateUnit(new Funits(2, "Carton", 2.9, 12, "6251000000035", 22));
        List<Funits> water = db.selectUnitssByItemId(2);
        assertEquals("Bottle", water.get(0).Ut_Name());
        assertEquals(0.25, water.get(0).Ut_Sell_Price(), 0.001);
        assertEquals(2.9, water.get(1).Ut_Sell_Price(), 0.001);
    }

    @Test
    public void dashboardImportLineRunsTheUpdate() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        fullImport();
        click(main.findViewById(R.id.tv_import_info));
        // The click sets isUpdate at once and it is cleared at the end, so the wait below follows
        // the update to its finish.
        assertTrue(ActivityHelper.isUpdate);
        waitFor(() -> !ActivityHelper.isUpdate);
        assertUpdated(new LocalDataBaseManager(main));
        // The session opened for the update must be closed, which leaves session_id empty.
        waitFor(() -> "".equals(Settings.session_id));
    }

    @Test
    public void wrongPasswordImportsNothingAndSaysSo() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        // openSession passes the password through Uri.encode, so the slash stays inside one path
        // segment and the server sees a wrong password.
        Settings.pwd = "1234/0"; // the right one with more after a slash
        new Settings(main).saveSettings();
        ActImport act = Robolectric.buildActivity(ActImport.class).setup().get();
        click(act.findViewById(R.id.btnImport));
        String error = act.getString(R.string.msg_user_name_error);
        // Another dialog may be on top first, so the wait checks both the dialog type and its
        // content text.
        waitFor(() -> latestDialog() instanceof SweetAlertDialog && error.equals(((SweetAlertDialog) latestDialog()).getContentText()));
        assertEquals(0, new LocalDataBaseManager(act).selectCountItems());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(act).getString("ImportDate", ""));
        assertTrue(act.findViewById(R.id.btnImport).isEnabled());
    }

    @Test
    public void importStepWithoutAnAnswerEndsTheImportAndClosesItsSession() throws Exception {
        useLocalServer(startApp());
        String classes = Settings.classessUrl, items = Settings.itemsUrl;
        try {
            // The server has no such list, so the classes step fails; after classes is restored,
            // the items step is broken the same way.
            Settings.classessUrl = "api/rest/TLormedorApi/NoSuchList/";
            assertImportEnds(Robolectric.buildActivity(ActImport.class).setup().get());
            Settings.classessUrl = classes;
            Settings.itemsUrl = "api/rest/TPhenixApi/NoSuchList/0/";
            assertImportEnds(Robolectric.buildActivity(ActImport.class).setup().get());
        } finally {
            Settings.classessUrl = classes;
            Settings.itemsUrl = items;
        }
    }

    @Test
    public void dashboardUpdateEndsWhenStoragesOrClientsCannotBeReached() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        fullImport();
        String storages = Settings.storageUrl, clients = Settings.clientURL;
        try {
            // A loopback address on port 1, where the storages call is expected to fail quickly;
            // the clients call is broken the same way next.
            Settings.storageUrl = "http://127.0.0.1:1/";
            assertDashboardUpdateEnds(main);
            Settings.storageUrl = storages;
            Settings.clientURL = "http://127.0.0.1:1/";
            assertDashboardUpdateEnds(main);
        } finally {
            Settings.storageUrl = storages;
            Settings.clientURL = clients;
        }
    }

    private static void assertImportEnds(ActImport act) {
        click(act.findViewById(R.id.btnImport));
        waitFor(() -> "".equals(Settings.session_id) && act.findViewById(R.id.btnImport).isEnabled());
        // Empty sessionImport and ImportDate show that the failed import left nothing stored.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(act).getString("sessionImport", ""));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(act).getString("ImportDate", ""));
    }

    private static void assertDashboardUpdateEnds(ActMain main) {
        click(main.findViewById(R.id.tv_import_info));
        waitFor(() -> !ActivityHelper.isUpdate && "".equals(Settings.session_id));
        assertTrue(main.findViewById(R.id.tv_import_info).isEnabled());
    }

    /**
     * Expected state after the update: a fourth class, still six items with item 5 gone, new names
     * on items 6 and 7, and 1.25 on item 6's first unit.
     */
    private static void assertUpdated(LocalDataBaseManager db) {
        assertEquals(4, db.selectClass().size());
        assertEquals(6, db.selectCountItems());
        assertEquals("Chips 50g", db.selectItemsById(7).Material_ename());
        assertEquals("White sugar 1kg", db.selectItemsById(6).Material_ename());
        assertEquals(1.25, db.selectUnitssByItemId(6).get(0).Ut_Sell_Price(), 0.001);
        assertNull(db.selectItemsById(5));
    }
}

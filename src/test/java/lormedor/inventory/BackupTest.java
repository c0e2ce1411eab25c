/*
 * Robolectric tests of the settings screen's database backup and restore. Before each test, the
 * app starts unregistered with an empty session, a counted list is saved, write-storage permission
 * is granted and settings is opened. The backup test expects a non-empty database copy in the app
 * folder and an enabled restore button. The restore test deletes the list's rows and shows that
 * the restore button alone is stopped by the licence. It then calls LocalDBHelper.restoreDb
 * directly and expects the two rows back.
 */
package lormedor.inventory;

import android.Manifest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSettings;
import lormedor.inventory.DataBase.LocalDBHelper;
import lormedor.inventory.DataBase.ProductRepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    ActSettings act;
    int group;

    @Before
    public void aCountedListAndTheSettingsScreen() {
        ActMain main = startApp();
        Settings.isRegistred = false;
        Settings.session_id = "";
        // The group id of the saved list; both tests count its rows.
        group = countedList(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act = openSettings(main).get();
    }

    @Test
    public void backupCopiesTheDatabaseToTheAppFolder() {
        click(act.findViewById(R.id.btnBackup));
        // The copy is a file named InventoryManager in Funcs.appDir(), and any content counts.
        assertTrue(new File(Funcs.appDir(), "InventoryManager").length() > 0);
        assertTrue(act.findViewById(R.id.btnRestore).isEnabled());
        // the extra copy to a chosen folder is behind the licence
        assertEquals(act.getString(R.string.unregistered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreBringsBackTheBackedUpRows() {
        click(act.findViewById(R.id.btnBackup));
        new ProductRepo(act).deleteGroup(group);
        click(act.findViewById(R.id.btnRestore));
        assertEquals(act.getString(R.string.unregistered), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new ProductRepo(act).getProductsCounts(group));
        // behind the licence check: the restore dialog's "Yes"
        assertTrue(LocalDBHelper.restoreDb(act.getApplicationContext()));
        // Refreshes the main screen's data after the database file is swapped, before the rows are
        // counted again.
        ActMain.actMain.refreshData();
        assertEquals(2, new ProductRepo(act).getProductsCounts(group));
    }
}

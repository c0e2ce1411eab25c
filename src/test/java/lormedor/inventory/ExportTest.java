/*
 * Robolectric tests of sending a counted list to the desktop through the stub ERP server, which
 * writes each export it receives as a file in the exports folder. exportFiles takes the folder's
 * listing before and after, so the new file is the difference. Its JSON must carry the callback
 * id, the storage, the note and both item rows. The local list must also be emptied and an export
 * date saved. The second test shows that the menu refuses export while unlicensed, and that after
 * the user name is changed the export brings up the false_user dialog, writes no file and keeps
 * the rows.
 */
package lormedor.inventory;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lormedor.inventory.Activities.ActExport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogNote;
import stubs.server.ErpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * The folder comes from the system property named by ErpServer.EXPORTS_PROPERTY, with the
     * relative path stubs/server/exports when that property is unset.
     */
    private final File exports = new File(System.getProperty(ErpServer.EXPORTS_PROPERTY, "stubs/server/exports"));

    @Test
    public void aCountedListReachesTheDesktopThroughTheServersChannel() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        Settings.session_id = "";
        // The import gives the export its storages and items, and the counted list then holds two
        // rows.
        fullImport();
        int group = countedList(main);
        DialogNote note = new DialogNote(main, group);
        ((EditText) note.findViewById(R.id.editext)).setText("رف #3");
        click(note.findViewById(R.id.done_button));
        List<File> before = exportFiles();
        ActExport act = openExport();
        click(act.findViewById(R.id.btnExport));
        // The export finishes asynchronously, so the test polls until the folder gains a file.
        waitFor(() -> exportFiles().size() > before.size());
        List<File> added = exportFiles();
        // Leaves only the files this export wrote; get(0) below takes the first of them.
        added.removeAll(before);
        JsonObject export = new Gson().fromJson(new String(Files.readAllBytes(added.get(0).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals("cb-7f3a", export.get("callbackid").getAsString());
        assertEquals(1, export.getAsJsonObject("list").get("storageId").getAsInt());
        assertEquals("رف #3", export.getAsJsonObject("list").get("note").getAsString());
        JsonArray items = export.getAsJsonArray("items");
        assertEquals(2, items.size());
        assertEquals("6251000000011", items.get(0).getAsJsonObject().get("barcode").getAsString());
        assertEquals(5, items.get(0).getAsJsonObject().get("qty").getAsDouble(), 0);
        assertEquals(22, items.get(1).getAsJsonObject().get("Ut_Id").getAsInt());
        assertEquals(2, items.get(1).getAsJsonObject().get("qty").getAsDouble(), 0);
        // Once sent, the list's rows are gone locally: 2 rows went out and 0 remain.
        assertEquals(0, new ProductRepo(main).getProductsCounts(group));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getString("ExportDate", "").isEmpty());
    }

    @Test
    public void exportIsBehindTheLicenceAndSendsOnlyForTheDesktopsUser() throws Exception {
        ActMain main = startApp();
        useLocalServer(main);
        Settings.session_id = "";
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_export);
        // No activity is started while unlicensed; a warning dialog is shown instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.warning_un_registered), ((SweetAlertDialog) latestDialog()).getTitleText());
        int group = countedList(main);
        // Saves a different user name before exporting; the test then expects the false_user
        // dialog, both rows kept and no new file.
        Settings.usr_name = "sara";
        new Settings(main).saveSettings();
        List<File> before = exportFiles();
        click(openExport().findViewById(R.id.btnExport));
        assertEquals(main.getString(R.string.false_user), ((SweetAlertDialog) latestDialog()).getTitleText());
        assertEquals(2, new ProductRepo(main).getProductsCounts(group));
        assertEquals(before, exportFiles());
    }

    /** ActExport lists the channel's desktop clients and chooses the only one, cb-7f3a on STORE-PC. */
    private static ActExport openExport() {
        ActExport act = Robolectric.buildActivity(ActExport.class).setup().get();
        // Waits until the client text names the desktop, so that btnExport has a client to send
        // to.
        waitFor(() -> ((TextView) act.findViewById(R.id.tvClients)).getText().toString().contains("STORE-PC"));
        return act;
    }

    private List<File> exportFiles() {
        File[] files = exports.listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no files; the
        // list is copied so that callers can removeAll on it.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}

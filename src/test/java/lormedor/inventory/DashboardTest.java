/*
 * Robolectric tests of the main dashboard and the about screen. The first test writes company and
 * branch names into the default preferences before startApp, so the dashboard's settings line
 * shows them. It also expects the empty import and stock-count texts, then runs a full import and
 * expects the import line to start with the last-import label. The second test opens About from
 * the menu and builds the started activity from its intent.
 */
package lormedor.inventory;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lormedor.inventory.Activities.ActAbout;
import lormedor.inventory.Activities.ActMain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardShowsTheCompanyAndTheImportState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        useLocalServer(app);
        // commit writes synchronously, so both names are stored before startApp reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("CompanyName", "Al Amal Trading").putString("BranchName", "Head office").commit();
        ActMain main = startApp();
        assertEquals("Company: Al Amal Trading   \nBranch: Head office   ", text(main, R.id.tv_setttings_info));
        assertEquals("Nothing imported yet", text(main, R.id.tv_import_info));
        assertEquals("", text(main, R.id.tvStorageInventoryCount));

        fullImport();
        assertTrue(text(main, R.id.tv_import_info).startsWith("Last import: "));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        ActMain main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent started = shadowOf(main).getNextStartedActivity();
        ActAbout about = Robolectric.buildActivity(ActAbout.class, started).setup().get();
        assertEquals("Inventory", ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    /**
     * Finds the view inside the fragment tagged DashBoardFragment and returns its text; the cast
     * fails if id is not a TextView.
     */
    static String text(ActMain main, int id) {
        return ((TextView) main.getFragmentManager().findFragmentByTag("DashBoardFragment").getView().findViewById(id)).getText().toString();
    }
}

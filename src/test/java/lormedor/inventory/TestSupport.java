package lormedor.inventory;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSettings;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.ProductRepo;
import stubs.server.ErpServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the ERP server stand-in, the local-server settings, waiting for the app's callbacks. */
public final class TestSupport {
    private static boolean serverStarted;

    static {
        // Retrofit delivers its callbacks on the main thread, as on a device, only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Starts the ERP server stand-in once per test JVM on 127.0.0.1:8282. */
    public static void startServer() throws IOException {
        if (serverStarted) return;
        try {
            ErpServer.start();
        } catch (BindException alreadyRunning) {
            // started by an earlier sandbox of this JVM
        }
        serverStarted = true;
    }

    /** The values that the local settings dialog saves for the stand-in's company 1, branch 1, user ahmad. */
    public static void useLocalServer(Context context) throws IOException {
        startServer();
        Settings.server_name = "127.0.0.1";
        Settings.compId = 1;
        Settings.branchId = 1;
        Settings.usr_name = "ahmad";
        Settings.pwd = "1234";
        Settings.isLocalServer = true;
        Settings.lastServerLocal = true;
        Settings.isRegistred = false;
        new Settings(context).saveSettings();
    }

    /** Runs the main looper until done holds: the app's HTTP and AsyncTask callbacks land there. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The launcher, as the program starts it: every other screen is opened from it and reads ActMain.actMain. */
    public static ActMain startApp() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The full import as the user starts it on ActImport; returns once its summary shows and its session is closed. */
    public static ActImport fullImport() {
        ActImport act = Robolectric.buildActivity(ActImport.class).setup().get();
        click(act.findViewById(R.id.btnImport));
        waitFor(() -> act.findViewById(R.id.statics_layout).getVisibility() == View.VISIBLE);
        waitFor(() -> "".equals(Settings.session_id));
        return act;
    }

    /** The settings screen as ActMain's menu opens it. */
    public static ActivityController<ActSettings> openSettings(ActMain main) {
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(ActSettings.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** A stock count of storage 1 (5 bags of rice, 2 cartons of water), its rows saved as ActMain saves them. */
    public static int countedList(Context context) {
        ProductRepo repo = new ProductRepo(context);
        int group = repo.addNewGroup(new Group(0, context.getString(R.string.storage_inventory), 1, "Main store", Funcs.sqlCurDatetimeAsString(), 1));
        new Product(0, "6251000000011", 5, Funcs.sqlCurDatetimeAsString(), "", group, "Rice 1kg", 11, 1, "").save(context);
        new Product(0, "6251000000035", 2, Funcs.sqlCurDatetimeAsString(), "", group, "Water 500ml", 22, 2, "").save(context);
        return group;
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

package lormedor.inventory;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSettings;
import lormedor.inventory.Dialogs.DialogCloudSetting;
import lormedor.inventory.Dialogs.DialogSettings;
import lormedor.inventory.Retrofit.RetrofitClientCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static lormedor.inventory.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    ActMain main;

    /**
     * Resets the static Settings fields, which the app reads directly, to an unconfigured state
     * before the launcher starts, so ActMain reads these values and not ones left by an earlier
     * test.
     */
    @Before
    public void freshInstall() throws Exception {
        startServer();
        Settings.server_name = null;
        Settings.compId = -1;
        Settings.branchId = 0;
        Settings.usr_name = null;
        Settings.pwd = null;
        Settings.isLocalServer = true;
        Settings.lastServerLocal = true;
        Settings.isRegistred = false;
        // An empty session_id is what the tests treat as a closed session, as the wait near the
        // end of the change-company test shows.
        Settings.session_id = "";
        Settings.cloudUserName = "";
        Settings.cloudPassword = "";
        Settings.cloudServer = "";
        Settings.old_server_name = null;
        Settings.old_usr_name = null;
        Settings.old_pwd = null;
        main = startApp();
    }

    @Test
    public void localSettingsAreSavedOnceTheServerOpensASession() {
        ActSettings act = openSettings(main).get();
        DialogSettings dialog = openLocalDialog(act);
        fill(dialog, "ahmad", "1234");
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> dialog.saved == 1);
        SharedPreferences p = prefs();
        assertEquals("127.0.0.1", p.getString("serverIp", ""));
        assertEquals(1, p.getInt("compId", -1));
        assertEquals(1, p.getInt("branchId", -1));
        assertEquals("ahmad", p.getString("user_name1", ""));
        assertEquals("Al Amal Trading", p.getString("CompanyName", ""));
        assertEquals("Head office", p.getString("BranchName", ""));
    }

    @Test
    public void aWrongPasswordIsNotSavedEvenWhenTheScreenCloses() {
        // The controller is kept so the screen can be paused and stopped after the error, which
        // shows that closing the screen doesn't save the refused credentials; compId stays at the
        // -1 default.
        ActivityController<ActSettings> screen = openSettings(main);
        DialogSettings dialog = openLocalDialog(screen.get());
        fill(dialog, "ahmad", "wrong");
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> shows(main.getString(R.string.msg_user_name_error)));
        screen.pause().stop();
        assertEquals(0, dialog.saved);
        assertNotEquals("wrong", prefs().getString("password1", null));
        assertEquals(-1, prefs().getInt("compId", -1));
    }

    @Test
    public void anotherCompanyAsksToDeleteTheDataEvenWithTheMainScreenGone() {
        // A launcher of its own is built so it can be destroyed, which checks that the settings
        // dialog still works once the main screen is gone.
        ActivityController<ActMain> launcher = Robolectric.buildActivity(ActMain.class).setup();
        ActSettings act = openSettings(launcher.get()).get();
        launcher.pause().stop().destroy();
        DialogSettings dialog = openLocalDialog(act);
        fill(dialog, "ahmad", "1234");
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> shows(act.getString(R.string.ask_for_change_company)));
        // Confirming the change-company question leads to the import-data question; the test then
        // waits until the session is closed before opening the dialog again.
        confirm(sweet());
        assertTrue(shows(act.getString(R.string.ask_for_import_data)));
        waitFor(() -> "".equals(Settings.session_id));

        DialogSettings other = openLocalDialog(act);
        Spinner branches = other.findViewById(R.id.spinnerBranches);
        // The branch adapter already exists after the first save, so a non-null adapter alone
        // can't show that the second company's branches arrived.
        waitFor(() -> branches.getAdapter() != null);
        ((ListView) other.findViewById(R.id.lvCompanies)).performItemClick(null, 1, 1);
        // Only when the first branch becomes Irbid branch have the branches of the second row
        // (position 1) loaded; saving earlier would send the old branch.
        waitFor(() -> "Irbid branch".equals(branches.getAdapter().getItem(0)));
        click(other.findViewById(R.id.btnSave));
        waitFor(() -> other.saved == 1);
        assertTrue(shows(act.getString(R.string.ask_for_change_company)));
        // The change-company question shows again and company 2 is stored.
        assertEquals(2, prefs().getInt("compId", -1));
    }

    @Test
    public void theEnterSettingsPromptLeadsToTheSettingsDialog() {
        ActSettings act = openSettings(main).get();
        click(act.findViewById(R.id.btnEnterLicenceSetting));
        assertEquals(act.getString(R.string.enter_setting), sweet().getContentText());
        // The first confirm answers the enter-settings prompt and the second accepts the next
        // SweetAlert, after which a DialogSettings is the newest dialog.
        confirm(sweet());
        confirm(sweet());
        assertTrue(latestDialog() instanceof DialogSettings);
    }

    @Test
    public void cloudSettingsAskForARegistrationThatTheServerRefuses() {
        Settings.cloudMainUrl = "http://127.0.0.1:8282/";
        ActSettings act = openSettings(main).get();
        click(act.findViewById(R.id.btnImportSetting));
        click(sweet().findViewById(101));
        confirm(sweet());
        waitFor(() -> shows(act.getString(R.string.sign_in_info)));
        // The edits helper returns fields in layout order, so index 0 is taken as the user name
        // and index 1 as the password.
        List<EditText> signIn = edits(sweet().getWindow().getDecorView());
        signIn.get(0).setText("democloud");
        signIn.get(1).setText("c1234");
        confirm(sweet());
        waitFor(() -> latestDialog() instanceof DialogCloudSetting);
        Dialog cloud = latestDialog();
        ((Spinner) cloud.findViewById(R.id.spinnerCompanies)).setSelection(2);
        // Idling runs the spinner's selection callback before the user fields are filled and
        // saved.
        ShadowLooper.idleMainLooper();
        ((TextView) cloud.findViewById(R.id.etUserName)).setText("ahmad");
        ((TextView) cloud.findViewById(R.id.etPassword)).setText("1234");
        click(cloud.findViewById(R.id.btnSave));
        waitFor(() -> shows(act.getString(R.string.registration_info)));
        confirm(sweet());
        waitFor(() -> shows(act.getString(R.string.msg_user_no_seats)));
        // Even though the server refuses the registration, the company, branch and cloud user are
        // saved and the local-server flag is false, while the app stays unregistered and
        // unlicensed.
        assertEquals(2, Settings.compId);
        assertEquals(2, Settings.branchId);
        assertEquals("democloud", prefs().getString("cloudUser", ""));
        assertFalse(prefs().getBoolean("local_server", true));
        assertFalse(Settings.isRegistred);
        assertFalse(prefs().getBoolean("License", false));

        // a second try, whose registration call finds no server, can be tried again
        click(cloud.findViewById(R.id.btnSave));
        waitFor(() -> shows(act.getString(R.string.registration_info)));
        // The base URL changes only after the registration prompt shows, so only the registration
        // call goes to port 1, where nothing listens.
        RetrofitClientCloud.BASE_URL = "http://127.0.0.1:1/";
        confirm(sweet());
        waitFor(() -> shows(act.getString(R.string.msg_user_name_error)));
        // After that failure the save button is enabled again, so the user can retry.
        assertTrue(cloud.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void cloudSignInNeedsTheLookupServerAndAValidAccount() {
        ActSettings act = openSettings(main).get();
        // Port 1 has no server, so the lookup fails with the server-offline toast.
        Settings.cloudMainUrl = "http://127.0.0.1:1/";
        PublicFunctions.makeRequestURL("", "", act);
        waitFor(() -> act.getString(R.string.makesure_server_online).equals(ShadowToast.getTextOfLatestToast()));
        Settings.cloudMainUrl = "http://127.0.0.1:8282/";
        PublicFunctions.makeRequestURL("", "", act);
        waitFor(() -> shows(act.getString(R.string.sign_in_info)));
        SweetAlertDialog form = sweet();
        List<EditText> signIn = edits(form.getWindow().getDecorView());
        signIn.get(0).setText("democloud");
        signIn.get(1).setText("nope");
        confirm(form);
        waitFor(() -> act.getString(R.string.invalid_username_password).equals(ShadowToast.getTextOfLatestToast()));
        // The same toast text was already shown, so the current count is taken first and the test
        // waits for a new toast instead of matching the old one.
        signIn.get(1).setText("c1234/5");
        int toasts = ShadowToast.shownToastCount();
        confirm(form);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(act.getString(R.string.invalid_username_password), ShadowToast.getTextOfLatestToast());
        // A refused sign-in neither opens the cloud settings dialog nor saves the cloud user.
        assertFalse(latestDialog() instanceof DialogCloudSetting);
        assertEquals("", prefs().getString("cloudUser", ""));
    }

    @Test
    public void registeringTheLicenceIsRefusedAndTheAppStaysUnlicensed() throws Exception {
        useLocalServer(main);
        ActSettings act = openSettings(main).get();
        click(act.findViewById(R.id.btnEnterLicenceSetting));
        SweetAlertDialog form = sweet();
        List<EditText> fields = edits(form.getWindow().getDecorView());
        fields.get(0).setText("ahmad");
        fields.get(1).setText("1234");
        confirm(form);
        // No waitFor is needed here: a user name without an @ is refused with a toast before any
        // request is sent.
        assertEquals(act.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        fields.get(0).setText("ahmad@store.example");
        confirm(form);
        // The e-mail-form name passes the local check and reaches the server, which answers that
        // there are no seats, so the licence flag stays false.
        waitFor(() -> shows(act.getString(R.string.msg_user_no_seats)));
        assertFalse(Settings.isRegistred);
        assertFalse(prefs().getBoolean("License", false));
    }

    @Test
    public void unregisteringIsRefusedWithTheServersMessage() throws Exception {
        useLocalServer(main);
        ActSettings act = openSettings(main).get();
        click(act.findViewById(R.id.btnLicenceSetting));
        List<EditText> fields = edits(sweet().getWindow().getDecorView());
        fields.get(0).setText("0791234567");
        fields.get(1).setText("1234");
        confirm(sweet());
        // The message is the server's own text shown in the SweetAlert, not an app string
        // resource.
        waitFor(() -> shows("Device is not registered"));
        assertFalse(Settings.isRegistred);
        assertFalse(prefs().getBoolean("License", false));
    }

    /** btnImportSetting, then the local choice (checked by default for a local server). */
    private DialogSettings openLocalDialog(ActSettings act) {
        click(act.findViewById(R.id.btnImportSetting));
        confirm(sweet());
        return (DialogSettings) latestDialog();
    }

    /** Server 127.0.0.1, its first company (with its branch) and the user. */
    private static void fill(DialogSettings dialog, String user, String password) {
        ((EditText) dialog.findViewById(R.id.etServer)).setText("127.0.0.1");
        // btnAddIp makes the companies list load from the server in a callback, hence the wait for
        // its adapter; clicking position 0 picks the first company and starts its branch load.
        click(dialog.findViewById(R.id.btnAddIp));
        ListView companies = dialog.findViewById(R.id.lvCompanies);
        waitFor(() -> companies.getAdapter() != null);
        companies.performItemClick(null, 0, 0);
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.spinnerBranches)).getAdapter() != null);
        ((EditText) dialog.findViewById(R.id.etUserName)).setText(user);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(main);
    }

    private static SweetAlertDialog sweet() {
        // Throws ClassCastException if the newest dialog is not a SweetAlert.
        return (SweetAlertDialog) latestDialog();
    }

    private static boolean shows(String text) {
        // Returns false while another kind of dialog is on top, so waitFor keeps polling; either
        // the title or the content may match.
        return latestDialog() instanceof SweetAlertDialog && (text.equals(sweet().getTitleText()) || text.equals(sweet().getContentText()));
    }

    private static void confirm(Dialog dialog) {
        // The confirm button's id comes from the SweetAlert library's resources, not the app's.
        click(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    private static List<EditText> edits(View view) {
        // Walks the view tree depth first, each parent before its children, which gives the order
        // that the tests' index 0 and index 1 depend on.
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(edits(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}

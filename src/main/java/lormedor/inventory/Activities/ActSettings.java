/*
 * Drives the inventory app's settings screen. It wires buttons for backup, restore, importing
 * settings, changing settings and licence registration, and routes each through dialogs to the
 * LocalDBHelper database helpers, the picker activities and the shared static Settings fields.
 * Backup and restore first pass a storage-permission check; when a request is needed, the pending
 * action is kept in actionAfterStoragePermission and replayed from onRequestPermissionsResult.
 * Pickers are started with distinct request codes, and onActivityResult uses those codes to choose
 * between exporting the database to a folder and importing it from a file. The local-or-cloud
 * choice lives in the selected field, which is set from Settings.isLocalServer and updated by the
 * radio group that LoadSettingForm builds.
 */
package lormedor.inventory.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dk.nodes.filepicker.FilePickerActivity;

import java.io.File;

import lib.folderpicker.FolderPicker;

import lormedor.inventory.DataBase.LocalDBHelper;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogSettings;
import lormedor.inventory.Funcs;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.PublicFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;

import retrofit2.Call;
import retrofit2.Response;

public class ActSettings extends AppCompatActivity {
    /**
     * Handles action bar item clicks; onOptionsItemSelected passes each item to it before the
     * default handling.
     */
    ActionBarSettings actionBarSettings = new ActionBarSettings();

    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * values, so each started request needs its own distinct value.
     */
    public static int REQUEST_DIRECTORY = 333;
    public static int MY_REQUEST_CODE = 10;
    public int SAVE_FOLDER_RESULT_CODE = 199;

    //Enum for holding the last action from which Storage permission was requested
    enum ActionAfterStoragePermission {
        actBuckup,
        actRestore
    }

    /**
     * Both storage permission requests in this class use this code, so onRequestPermissionsResult
     * cannot tell which method asked; the pending action field decides what runs after a grant.
     */
    private static final int SDCARD_PERMISSION = 1;
    /**
     * FOLDER_PICKER_CODE marks a folder chosen for exporting the database, and FILE_PICKER_CODE
     * marks a file chosen for importing it.
     */
    private static final int FOLDER_PICKER_CODE = 5;
    private static final int FILE_PICKER_CODE = 6;

    /**
     * Created in init with this activity; the licence buttons use it to open the licence dialogs.
     */
    CheckRegisteration checkRegisteration;

    Button btnBackup, btnRestore, btnImportSetting, btnChangeSettings, btnLicenceSetting, btnEnterSetting, btnEnterLicenceSetting;
    RadioGroup rg;
    SharedPreferences preferences;

    /**
     * The backup or restore button sets this just before the permission check, and it is read
     * after a grant. It stays null until one of those buttons has been pressed, and in that case a
     * grant runs nothing.
     */
    ActionAfterStoragePermission actionAfterStoragePermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up every button by id.
        setContentView(R.layout.act_settings);

        init();
    }

    //region Main Fuction
    private void init() {
        // Runs in a fixed order: views are found, listeners are attached, getSettings updates the
        // restore button, and the optional import chooser opens last.
        setTitle(R.string.action_settings);
        checkRegisteration=new CheckRegisteration(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //--------------------------------------------------------------------
        btnBackup = (Button) findViewById(R.id.btnBackup);
        btnRestore = (Button) findViewById(R.id.btnRestore);
        btnImportSetting = (Button) findViewById(R.id.btnImportSetting);
        btnLicenceSetting= (Button) findViewById(R.id.btnLicenceSetting);
        btnEnterLicenceSetting= (Button) findViewById(R.id.btnEnterLicenceSetting);
        btnChangeSettings = (Button) findViewById(R.id.btnChangeSettings);


        // Backup and restore record which action is pending, then run it at once only when the
        // permission check returns true; otherwise the permission callback runs it after the user
        // grants access.
        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionAfterStoragePermission = ActionAfterStoragePermission.actBuckup;
                if (check_WRITE_EXTERNAL_STORAGE_permission())
                    backupData();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionAfterStoragePermission = ActionAfterStoragePermission.actRestore;
                if (check_WRITE_EXTERNAL_STORAGE_permission())
                    restoreData();
            }
        });

        btnImportSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty Settings.session_id means an import session is still open. This
                // button, the change-settings button and both licence buttons then only show a
                // warning and do nothing else.
                if (Settings.session_id!=null && !Settings.session_id.isEmpty()){
                    new SweetAlertDialog(ActSettings.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.warning_download))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .show();
                }
                else{
                    // With no open session, opens the chooser between local and cloud settings.
                    LoadSetiing(ActSettings.this);
                }
            }
        });
        btnChangeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Settings.session_id!=null && !Settings.session_id.isEmpty()){
                    new SweetAlertDialog(ActSettings.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.warning_download))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .show();
                }
                else {
                    // Unlike openDialogSettingsCloud, which sends Settings.cloudUserName and
                    // Settings.cloudPassword, this path sends two empty strings.
                    PublicFunctions.makeRequestURL2("","",ActSettings.this);

                }
            }
        });//end btnChangeSettings.setOnClickListener

        // Must run after btnRestore is assigned above, since it enables or disables that button
        // depending on whether the backup file is present.
        getSettings();

        //--------------------------------------------------------------------

        btnLicenceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same open-session guard as the import and change-settings buttons.
                if (Settings.session_id!=null && !Settings.session_id.isEmpty()){
                    new SweetAlertDialog(ActSettings.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.warning_download))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .show();
                }
                else {
                    // The licence dialog needs a company and a server. A compId of -1, or a null
                    // or empty server name, leads to the error dialog that offers company settings
                    // instead.
                    if (Settings.compId!=-1 && Settings.server_name!=null && !Settings.server_name.isEmpty()) {
                        // At this point the id is null or empty; it is set to the empty string,
                        // which the session guards also read as no open session.
                        Settings.session_id = "";
                        checkRegisteration.openDialogLicenceUnRegister("", "");
                    } else {
                        new SweetAlertDialog(ActSettings.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(getResources().getString(R.string.enter_setting))
                                .setConfirmText(getResources().getString(R.string.yes))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming opens the company import through
                                        // CompanySettings, passing this activity for both
                                        // arguments.
                                        CompanySettings com=new CompanySettings();
                                        com.openImport(ActSettings.this,ActSettings.this);
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .show();

                    }
                }
            }
        });//end btnLicenceSetting.setOnClickListener
        btnEnterLicenceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.session_id!=null && !Settings.session_id.isEmpty()){
                    new SweetAlertDialog(ActSettings.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.warning_download))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            })
                            .show();
                }
                else {
                    // Same company and server check as the unregister button, but this one opens
                    // openDialogLicence instead of openDialogLicenceUnRegister.
                    if (Settings.compId!=-1 && Settings.server_name!=null && !Settings.server_name.isEmpty()) {
                        Settings.session_id = "";
                        checkRegisteration.openDialogLicence("", "");
                    } else {
                        new SweetAlertDialog(ActSettings.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(getResources().getString(R.string.enter_setting))
                                .setConfirmText(getResources().getString(R.string.yes))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        CompanySettings com=new CompanySettings();
                                        com.openImport(ActSettings.this,ActSettings.this);
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .show();

                    }
                }
            }
        });//end btnEnterLicenceSetting.setOnClickListener


        // The licence buttons sit in this layout, which is shown only when Settings.isLocalServer
        // is true, read after loadSettings runs.
        LinearLayout layoutLicence = findViewById(R.id.layoutLicences);
        Settings settings = new Settings(this);
        settings.loadSettings();
        if (Settings.isLocalServer)
            layoutLicence.setVisibility(View.VISIBLE);
        else
            layoutLicence.setVisibility(View.GONE);

        btnEnterSetting = (Button) findViewById(R.id.btnEnterSetting);
        btnEnterSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDialogInvoices();


            }

        });
        // Another screen can start this one with the boolean extra openImport set to true to open
        // the local-or-cloud chooser straight away. It runs last, so every button is already
        // wired; a missing extra defaults to false.
        if (getIntent().getBooleanExtra("openImport", false))
            LoadSetiing(this);
    }
    //endregion



    void openDialogInvoices(){
        MainFunctions.openDialogInvoices(this);

    }
    /**
     * Password, user name, branch, company and server are each compared; a change in any one
     * counts. A null old password or user name is not compared. Example: old_pwd "a", pwd "a",
     * company 3 changed to 5 gives true.
     */
    public Boolean ChangeSettings(){
        if (Settings.old_pwd!=null) {
            if (!Settings.old_pwd.equals(Settings.pwd))
                return true;
        }
        if (Settings.old_usr_name!=null){
            if(!Settings.old_usr_name.equals(Settings.usr_name))
                return true;
        }
        if(Settings.old_branchId!=Settings.branchId)
            return true;
        if(Settings.compId!=Settings.old_compId)
            return true;
        // The server name is compared only when the old one is non-null. A null current name
        // against a non-null old name counts as a change, because equals(null) returns false.
        if(Settings.old_server_name!=null && !Settings.old_server_name.equals(Settings.server_name))
            return true;
        return false;
    }
    void LoadSavedSession(){
        // Reads the import session saved under sessionImport, defaulting to an empty string. The
        // toast shows the stored value, empty or not; only a non-empty value is copied into
        // Settings.session_id and then closed through closeSession.
        String session= preferences.getString("sessionImport", "");
        Toast.makeText(this,session,Toast.LENGTH_LONG).show();
        if (!"".equals(session)){
            Settings.session_id=session;
            closeSession();
                  }
        }

    void openImport(){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.ask_for_import_data))
                .setConfirmText(getResources().getString(R.string.yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(new Intent(getApplicationContext(), ActImport.class));
                        sweetAlertDialog.cancel();
                    }
                })
                .setCancelButton(getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .show();

    }
    void closeSession(){

                                    // Sends the close request to Settings.closeSessionUrl
                                    // asynchronously. Success and failure both clear
                                    // Settings.session_id, so the session is dropped even when the
                                    // server cannot be reached.
                                    RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
                                    retrofit2.Call<CloseSessionClass> itemCall = requestsInterface.closeConnection(Settings.closeSessionUrl);
                                    itemCall.enqueue(new retrofit2.Callback<CloseSessionClass>() {
                                        @Override
                                        public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                                            Settings.session_id="";
                                            return;
                                        }
                                        @Override
                                        public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                                            Settings.session_id="";
                                            return;
                                        }
                                    });


        // The saved session is cleared right after enqueueing, before the server answers. commit
        // writes synchronously, so the preference is already empty when this method returns.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionImport", "");
        editor.commit();

    }

    private void getSettings(){
        // Only refreshes the restore button; nothing is read from preferences here.
        checkBackupFileExist();
    }
    private void saveSettings(){
        // Three flags are forced on every save: useExpireDate to false, and delete_exported_data
        // and collect_quantities to true. Any other values set elsewhere are overwritten before
        // saving.
        Settings.useExpireDate = false;
        Settings.delete_exported_data = true;
        Settings.collect_quantities = true;

        Settings settings = new Settings(this);
        settings.saveSettings();

        // The static reference is checked for null before the main screen is asked to reload with
        // init4Settings(true).
        if (ActMain.actMain != null){
            ActMain.actMain.init4Settings(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when a picker activity fully covers this one. Settings are therefore
        // saved, and the main screen refreshed, each time a picker opens, not only when the user
        // leaves this screen.
        saveSettings();
    }

    //region Storage Permission

    /**
     * Returns true if a user allowed access to a storage permission
     */
    private boolean check_WRITE_EXTERNAL_STORAGE_permission() {
        // Granted by default in pre-M versions
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On Marshmallow and later, a missing permission starts the request and returns false,
            // so the caller does nothing now; the result arrives later in
            // onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_PERMISSION);
                return false;
            }
        } else { //permission is automatically granted on devices prior to Marshmallow
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, or a denial runs nothing. The
        // request code is not checked; on a grant, the pending action field alone picks backup or
        // restore.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (actionAfterStoragePermission == ActionAfterStoragePermission.actBuckup)
                backupData();
            else if (actionAfterStoragePermission == ActionAfterStoragePermission.actRestore)
                restoreData();
        }
    }
    //endregion


    //region Backup & Restore


    public void backupData() {
        // Writes the backup through LocalDBHelper.backupDb first. It then rechecks the backup
        // file, so the restore button is enabled if the file now exists, and only then offers the
        // export to a chosen folder.
        LocalDBHelper.backupDb(getApplicationContext());
        checkBackupFileExist();

        openBackupDialog();
    }

    public void restoreData() {

        // Registration is read from Settings after loadSettings; an unregistered app gets a toast
        // and no dialog. Otherwise a warning with a single OK button leads to openRestoreDialog,
        // which checks registration again.
        Settings settings=new Settings(ActSettings.this);
        settings.loadSettings();
        if (!Settings.isRegistred){
            Toast.makeText(this,getResources().getString(R.string.unregistered),Toast.LENGTH_LONG).show();
            return;
        }
        else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.warning));
            alertDialog.setMessage(getString(R.string.restore_warning));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openRestoreDialog();
                        }
                    });
            alertDialog.show();
        }

    }

    private void checkBackupFileExist(){
        // The restore button is enabled only when an entry named InventoryManager exists under
        // Funcs.appDir(). Only exists is checked, so a folder of that name counts as well as a
        // file.
        File sdCardDir = new File(Funcs.appDir());
        File backupFile = new File(sdCardDir, "InventoryManager");

        if(backupFile.exists())
            btnRestore.setEnabled(true);
        else
            btnRestore.setEnabled(false);
    }

    //endregion

    //region Menu Option

    //Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Uses the main activity's menu resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);

        return true;
    }

    //Handle action bar items clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles each item first; the returned value comes from the default handling,
        // not from the helper.
        actionBarSettings.onOptionsItemSelectedOver(item, ActSettings.this,ActSettings.this);

        return super.onOptionsItemSelected(item);
    }


    //endregion



    void saveToFolder(final File exportDir) {
        // Turns the folder into a file URI and swaps its scheme for folder.new before sending it
        // with ACTION_PICK; the result comes back under SAVE_FOLDER_RESULT_CODE. Any exception
        // from starting the activity, such as no app handling the intent, is printed and ignored.
        Uri uri = Uri.fromFile(exportDir);
        uri = uri.buildUpon().scheme("folder.new").build();
        Intent mediaIntent = new Intent(Intent.ACTION_PICK);
        mediaIntent.setData(uri);
        mediaIntent.putExtra(Intent.EXTRA_TITLE, "A Custom Title");
        mediaIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        try {
            startActivityForResult(mediaIntent, SAVE_FOLDER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFileChooser() {
        // Opens FolderPicker in file mode because pickFiles is true. The chosen path returns under
        // FILE_PICKER_CODE and is imported in onActivityResult. The start location is the public
        // external directory named after the external storage root's own name.
        Intent intent = new Intent(ActSettings.this, FolderPicker.class);
        intent.putExtra("Inventory Manager", "Select file to upload");
        intent.putExtra("location", Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().getName()).getAbsolutePath());
        intent.putExtra("pickFiles", true);

        startActivityForResult(intent, FILE_PICKER_CODE);
    }


    Intent intent;
    /**
     * The picker intent is kept in a field and rebuilt on each call, so extras from an earlier
     * call do not carry over.
     */
    void newIntent(){
        intent = new Intent(ActSettings.this,
                FilePickerActivity.class);}
    void showPick(){
        newIntent();
        // FilePickerActivity gets the URI extra set to true. The result returns under
        // MY_REQUEST_CODE, where the path in the data extra is imported.
        intent.putExtra("URI", true);
        startActivityForResult(intent, MY_REQUEST_CODE);
    }


    void pickFolder() {
        // Starts FolderPicker at the external storage root; the chosen folder returns under
        // FOLDER_PICKER_CODE and receives the database export.
        Intent intent = new Intent(this, FolderPicker.class);
        intent.putExtra("location", Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(intent, FOLDER_PICKER_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch reads the chosen path from the data extra. A result that is neither OK with
        // that extra nor canceled shows no message.
        if (requestCode == FOLDER_PICKER_CODE) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("data")) {
                String folderLocation = data.getExtras().getString("data");
                // Exports the database named InventoryManager from this package into the chosen
                // folder; the boolean result picks the toast.
                boolean isExport = LocalDBHelper.ExportDB("InventoryManager", getApplicationContext().getPackageName(), folderLocation);
                if (isExport){
                    Toast.makeText(this, getString(R.string.done), Toast.LENGTH_LONG).show();
                }else Toast.makeText(this, R.string.not_backed, Toast.LENGTH_LONG).show();

            } else if (resultCode == Activity.RESULT_CANCELED)
                Toast.makeText(this, R.string.not_backed, Toast.LENGTH_LONG).show();
        }//end if (requestCode == FOLDER_PICKER_CODE)

        else if (requestCode == FILE_PICKER_CODE) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("data")) {
                String folderLocation = data.getExtras().getString("data");
                // Imports the chosen file; on success, the main screen reloads its data if it
                // exists.
                boolean isImported = LocalDBHelper.importDB(this, folderLocation);
                if (isImported){
                    Toast.makeText(this, R.string.restored_successfully, Toast.LENGTH_LONG).show();
                    if (ActMain.actMain != null)
                        ActMain.actMain.refreshData();
                }else
                    Toast.makeText(this, R.string.not_restored, Toast.LENGTH_LONG).show();

            } else if (resultCode == Activity.RESULT_CANCELED)
                Toast.makeText(this, R.string.not_restored, Toast.LENGTH_LONG).show();
        }//end if (requestCode == FILE_PICKER_CODE)

        else if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("data")) {
                String folderLocation = data.getExtras().getString("data");
                // Imports the same way as the file picker branch, but the main screen is not asked
                // to refresh.
                boolean isImported = LocalDBHelper.importDB(this, folderLocation);
                if (isImported){
                    Toast.makeText(this, R.string.restored_successfully, Toast.LENGTH_LONG).show();
                }else
                    Toast.makeText(this, R.string.not_restored, Toast.LENGTH_LONG).show();

            } else if (resultCode == Activity.RESULT_CANCELED)
                Toast.makeText(this, R.string.not_restored, Toast.LENGTH_LONG).show();
        }//end if (requestCode == MY_REQUEST_CODE)


    }

    /**
     * The request uses SDCARD_PERMISSION. Its grant therefore lands in
     * onRequestPermissionsResult, which reruns the pending backup action and shows the backup
     * dialog again, instead of opening the folder picker.
     */
    void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        SDCARD_PERMISSION);
            else {
                pickFolder();
            }
        }

    }

    //region Backup & Restore

    void openBackupDialog() {


        // Registration is checked here even though backupData has already written the backup
        // before this dialog opens; an unregistered app gets only the toast.
        Settings settings=new Settings(ActSettings.this);
        settings.loadSettings();
        if (!Settings.isRegistred){
            Toast.makeText(this,getResources().getString(R.string.unregistered),Toast.LENGTH_LONG).show();
            return;
        }
        else {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.backup_data));
            sweetAlertDialog.setContentText(getResources().getString(R.string.backup_to_local));
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.yes));
            sweetAlertDialog.setCancelText(getResources().getString(R.string.no_back_to_directory));
            // Confirming only dismisses and reports done, because backupData wrote the backup
            // before this dialog opened.
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog1) {
                    sweetAlertDialog.dismiss();
                    Toast.makeText(ActSettings.this, getString(R.string.done), Toast.LENGTH_LONG).show();
                }
            });
            // The cancel button carries the export-to-folder choice. It checks storage permission
            // and, when permission is already granted, opens the folder picker whose result
            // exports the database.
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    checkStoragePermission();

                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
        }
    }

    void openRestoreDialog() {

        Settings settings=new Settings(ActSettings.this);
        settings.loadSettings();
        if (!Settings.isRegistred){
            Toast.makeText(this,getResources().getString(R.string.unregistered),Toast.LENGTH_LONG).show();
            return;
        }
        else {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.restore_data));
            sweetAlertDialog.setContentText(getResources().getString(R.string.restore_from_local));
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.yes));
            sweetAlertDialog.setCancelText(getResources().getString(R.string.no_restore_from_directory));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog1) {
                    // Confirming restores from the local backup. On success the dialog closes and
                    // the main screen reloads; on failure only a toast appears, and the dialog
                    // stays open for another choice.
                    if (LocalDBHelper.restoreDb(getApplicationContext())) {
                        Toast.makeText(ActSettings.this, getString(R.string.data_restored), Toast.LENGTH_LONG).show();
                        if (ActMain.actMain != null) {
                            ActMain.actMain.refreshData();
                        }
                        sweetAlertDialog.dismiss();
                    } else
                        Toast.makeText(ActSettings.this, R.string.not_restored, Toast.LENGTH_LONG).show();


                }
            });
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The cancel button opens the file chooser. The main screen refresh here runs
                    // right away, before any file is picked; the import result is handled in
                    // onActivityResult.
                    showFileChooser();

                    if (ActMain.actMain != null) {
                        ActMain.actMain.refreshData();

                    }
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
        }
    }

    void openDialogSettingsCloud(Context context) {
        // The context argument is not used; this activity and the stored cloud credentials are
        // passed on.
        PublicFunctions.makeRequestURL(Settings.cloudUserName,Settings.cloudPassword,this);
    }

    public void LoadSetiing(Context c){

        // selected starts from the saved server kind, 1 for local and 2 for cloud, because the
        // radio buttons are checked before their listener exists and so never update it when the
        // form opens.
        if(Settings.isLocalServer)
            selected =1;
        else
            selected=2;
        final SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(c,SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setTitleText(c.getResources().getString(R.string.setting_select))
                .setCustomView(LoadSettingForm(sweetAlertDialog,c))

                .setConfirmButton(c.getResources().getString(R.string.save), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // 0, the field's initial value, is treated like local; any other value
                        // besides 1 and 2 just closes the chooser.
                        if (selected ==1 || selected ==0) {
                            sweetAlertDialog.dismiss();

                            openDialogSettings(c);
                        }
                        else if (selected ==2) {
                            sweetAlertDialog.dismiss();
                            openDialogSettingsCloud(c);
                        }
                        else
                            sweetAlertDialog.dismiss();


                    }
                }).setCancelButton(c.getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

    }
    /**
     * Holds the chooser state: 1 for local, 2 for cloud, 0 before LoadSetiing first sets it.
     * LoadSetiing and the radio listener write it, and the save button reads it.
     */
    int selected=0;
    public LinearLayout LoadSettingForm(SweetAlertDialog sweetAlertDialog, Context c){
        LinearLayout linearLayoutMain=new LinearLayout(c);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        // Two radio buttons get the fixed ids 100 for local and 101 for cloud; the change listener
        // relies on 100 meaning local.
        RadioButton[] radioButtons=new RadioButton[2];

        // rg is a field overwritten on each call, so the listener reads the group of the latest
        // form.
        rg = new RadioGroup(c); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        boolean isRightToLeft = c.getResources().getBoolean(R.bool.is_right_to_left);
         radioButtons[0] =new RadioButton(c);
        radioButtons[0].setText(c.getResources().getString(R.string.setting_local));
        radioButtons[0].setId(100);
         radioButtons[1] =new RadioButton(c);
        radioButtons[1].setText(c.getResources().getString(R.string.setting_cloud));
        radioButtons[1].setId(101);
        // Checking happens before the buttons join the group and before the listener is attached,
        // so the initial check leaves selected unchanged.
        if(Settings.isLocalServer)
            radioButtons[0].setChecked(true);
        else
            radioButtons[1].setChecked(true);
        rg.addView(radioButtons[0]);
        rg.addView(radioButtons[1]);
        // Direction comes from a boolean resource; setLayoutDirection is called only on API 17 and
        // later, where it exists.
        if (isRightToLeft){
            linearLayoutMain.setGravity(Gravity.RIGHT);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                linearLayoutMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }
        else {
            linearLayoutMain.setGravity(Gravity.LEFT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                linearLayoutMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(1,1,1,5);
        rg.setLayoutParams(params);
        linearLayoutMain.addView(rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than 100 counts as cloud, so this listener only ever sets
                // selected to 1 or 2.
                if (rg.getCheckedRadioButtonId()==100) {
                    selected = 1;
                }
                else{
                    selected= 2;
                }
            }
        });
        return linearLayoutMain;
    }


    void openDialogSettings(Context context) {
        final DialogSettings dialogSettings = new DialogSettings(this);
        // The listener acts only when DialogSettings reports saved equal to 1 and ChangeSettings
        // finds a change in password, user name, branch, company or server.
        dialogSettings.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(dialogSettings.saved==1) {
                    if (ChangeSettings()) {
                        new SweetAlertDialog(ActSettings.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getResources().getString(R.string.ask_for_change_company))

                                .setContentText(getResources().getString(R.string.ask_for_delete_data))
                                .setConfirmText(getResources().getString(R.string.yes))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        //delete Data
                                        ProductRepo pr=new ProductRepo(ActSettings.this);
                                        // Yes deletes all products through ProductRepo, refreshes
                                        // the main screen if it exists and then offers the import;
                                        // No offers the import without deleting anything.
                                        pr.deleteAll();
                                        if (ActMain.actMain != null)
                                            ActMain.actMain.refreshData();
                                        openImport();

                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .setCancelButton(getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        openImport();

                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .show();

                        // The user name refresh runs as soon as the warning is shown, not after
                        // the user answers it.
                        if (ActMain.actMain != null)
                            ActMain.actMain.refreshUserName();

                    }
                }
            }
        });
    }
}

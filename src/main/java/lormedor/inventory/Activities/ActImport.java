/*
 * Downloads inventory data from a server into the local database, either as a full import or as an
 * incremental update. Each run opens a server session, stores it as "dssession=" plus the id in
 * Settings.session_id and in preferences, and then runs its steps one after another. Each step's
 * Retrofit callback stores a non-empty list on a background AsyncTask and starts the next step
 * from onPostExecute. A full import runs categories, item page 1, the remaining item pages,
 * storages and clients. An update runs new, modified and deleted classes, then new, modified and
 * deleted items, then storages and clients, and advances a notification (id 1) through eight
 * steps. Counters, pageIndex, iscallstorage and the static Settings and ActivityHelper flags are
 * shared across steps; closeSession or errorImport/errorUpdate reset them and re-enable the
 * buttons.
 */
package lormedor.inventory.Activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lormedor.inventory.Common.Classes;
import lormedor.inventory.DataBase.DataBaseManager;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.ClassesResult;
import lormedor.inventory.Retrofit.ClientsResult;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.DeletedClassesResult;
import lormedor.inventory.Retrofit.DeletedItemResult;
import lormedor.inventory.Retrofit.MaterialsResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.StoragesResult;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActImport extends AppCompatActivity {

    Button btnImport, btnUpdate;
    ProgressBar downloadProgressBar;
    /**
     * Static reference to this screen, assigned at the end of onCreate, so it holds the most
     * recently created instance and lets code outside the instance reach it.
     */
    public static ActImport actImport;
    StateProgressBar stateProgressBar, stateProgressBar2;
    SharedPreferences preferences;
    DataBaseManager dataBaseManager;
    Context cnt;
    CheckRegisteration checkRegisteration;
    /**
     * Next item page for the full import to request. It starts at 2 because ImportMaterials always
     * fetches page 1 itself. Each instance of this screen has its own, and closeSession puts it
     * back to 2.
     */
    int pageIndex = 2;
    TextView tv_import;
    LinearLayout statics_layout;
    TextView classcount, itemcount, storagecount, clientcount;
    /**
     * Per-run totals shown by finishStatistic. The AsyncTask doInBackground methods write them on
     * worker threads, and initstatistics zeroes them at each button press.
     */
    int categoriesCount = 0, itemsCount = 0, storagesCount = 0, clientsCount = 0;
    /**
     * Makes sure importPages starts ImportStorages(1) at most once per run, even if more than one
     * page's onPostExecute sees pageIndex past pageCount; closeSession clears it.
     */
    boolean iscallstorage = false;
    Button back_to_home_button;
    /**
     * The first wait indicator belongs to the full import and the second to the update;
     * errorImport and errorUpdate each hide their own.
     */
    View progressBarWait, progressBarWait2;
    ActionBarSettings actionBarSettings = new ActionBarSettings();
    /**
     * Kept in a field because the update's onResponse sets it and the background task started
     * there reads it.
     */
    List<Classes> newClassesList;
    /**
     * Log-based request URLs built ahead of the steps that use them: the two class URLs in
     * NewClasses, and the two material URLs in getNewMaterialUrl.
     */
    String updateMateriallogUrl, deletedMateriallogUrl, deleteClasslogUrl, updateClasslogUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitItems, because InitItems looks up every view and
        // init() then wires listeners onto them.
        setContentView(R.layout.act_import);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        InitItems();

        cnt = getApplicationContext();
        checkRegisteration = new CheckRegisteration(ActImport.this);

        // Both progress flags start cleared for a fresh screen; the import and update click
        // handlers set them again.
        ActivityHelper.isUpdate = false;
        ActivityHelper.isImport = false;
        init();
        actImport = this;
    }

    /**
     * Called at each button press so totals from an earlier run are not added to the new one, and
     * the results panel stays hidden until finishStatistic.
     */
    void initstatistics() {
        categoriesCount = 0;
        itemsCount = 0;
        storagesCount = 0;
        clientsCount = 0;
        statics_layout.setVisibility(View.GONE);
    }

    /**
     * Shows the four totals once the clients step finishes. The back button calls closeSession(1)
     * for either run type, so it clears the stored import session id before leaving the screen.
     */
    void finishStatistic() {
        statics_layout.setVisibility(View.VISIBLE);
        classcount.setText(String.valueOf(categoriesCount));
        itemcount.setText(String.valueOf(itemsCount));
        clientcount.setText(String.valueOf(clientsCount));
        storagecount.setText(String.valueOf(storagesCount));
        back_to_home_button.setVisibility(View.VISIBLE);
        back_to_home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSession(1);
                finish();

            }
        });
    }

    /**
     * Shared with processProgress, which rebuilds and reposts this builder. initProgress must
     * therefore run before the first processProgress call, or the builder and notificationManager
     * are not yet set.
     */
    NotificationCompat.Builder mBuilder;
    private NotificationManager notificationManager;

    /**
     * Posts notification id 1 with progress 1 of 100. Later calls with the same id replace it,
     * including the done notification from progressDone. The empty Intent only gives the
     * notification a content intent.
     */
    void initProgress() {

        Intent resultIntent = new Intent();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logo_launcher)
                .setContentTitle(getString(R.string.downloading));
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setProgress(100, 1, false);
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Reposts notification id 1 with the given progress. For example, the update passes max 8 and
     * steps 1 through 8.
     */
    void processProgress(int max, int current) {
        mBuilder.setProgress(max, current, false);
        notificationManager.notify(1, mBuilder.build());

    }

    /**
     * Both branches call saveImport, so an update also records a new ImportDate. Only the intent
     * action and the text differ by importType: 1 means import, anything else means update.
     */
    void progressDone(int importType) {
        Intent resultIntent;
        if (importType == 1) {
            resultIntent = new Intent(getString(R.string.data_imported));
            saveImport();
        } else {
            resultIntent = new Intent(getString(R.string.data_updated));
            saveImport();
        }
        // Uses request code 1, unlike the 0 in initProgress, and replaces the progress
        // notification because it posts under the same id 1.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, resultIntent, 0);
        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.success_circle)
                .setContentTitle(getString(R.string.done))
                .setContentText(importType == 1 ? getString(R.string.data_imported) : getString(R.string.data_updated));
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, mBuilder.build());


    }


    /**
     * The stored date is what LoadImportData shows and what UpdateData checks before allowing an
     * update. It is saved as "yyyy.MM.dd  HH:mm:ss", with two spaces between date and time. This
     * screen's line and the static ActMain instance are then refreshed to show the new date.
     */
    void saveImport() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ImportDate", new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss").format(new Date()));
        editor.commit();
        initDialog();
        ActMain.actMain.refreshMainFragment();
    }


    void InitItems() {
        // Preferences are loaded before initDialog, which reads ImportDate through LoadImportData.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        btnImport = (Button) findViewById(R.id.btnImport);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        stateProgressBar = (StateProgressBar) findViewById(R.id.statusProgressBar);
        stateProgressBar2 = (StateProgressBar) findViewById(R.id.statusProgressBar2);

        progressBarWait2 = findViewById(R.id.llProgressBar2);
        progressBarWait = findViewById(R.id.llProgressBar);
        tv_import = (TextView) findViewById(R.id.tv_import_info);
        statics_layout = (LinearLayout) findViewById(R.id.statics_layout);
        classcount = (TextView) findViewById(R.id.classcount);
        itemcount = (TextView) findViewById(R.id.itemcount);
        storagecount = (TextView) findViewById(R.id.storagecount);
        clientcount = (TextView) findViewById(R.id.clientcount);
        back_to_home_button = (Button) findViewById(R.id.back_to_home_button);
        initDialog();
    }

    /**
     * Refreshes the line showing the last import date. InitItems, saveImport and closeSession call
     * it so the text follows the stored ImportDate.
     */
    void initDialog() {
        String importinfo = LoadImportData();
        tv_import.setVisibility(View.VISIBLE);
        tv_import.setText(importinfo);
    }

    /**
     * Returns the last_import label followed by the stored date, or the no_data_was_Imported
     * message when the stored value is the empty default.
     */
    String LoadImportData() {
        String lastImprt;
        lastImprt = preferences.getString("ImportDate", "");
        if (lastImprt != "")
            lastImprt = getResources().getString(R.string.last_import) + " " + lastImprt;
        else
            lastImprt = getResources().getString(R.string.no_data_was_Imported);
        return lastImprt;
    }

    /**
     * The four labels follow the order in which both runs store data: classes, items, storages,
     * clients. The bar is hidden, reset to state one and marked not completed, and the run shows
     * it again once its session is open.
     */
    void initState(StateProgressBar proggressbar) {

        String[] descriptionData = {getResources().getString(R.string.classes), getResources().getString(R.string.items),
                getResources().getString(R.string.storages), getResources().getString(R.string.clients)};
        proggressbar.setStateDescriptionData(descriptionData);
        proggressbar.setVisibility(View.GONE);
        proggressbar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        proggressbar.setAllStatesCompleted(false);
    }

    private void init() {
        // The database manager gets the application context and its own LocalDataBaseManager here,
        // before any click can start a step that stores data.
        dataBaseManager = new DataBaseManager();
        dataBaseManager.myContext = getApplicationContext();
        dataBaseManager.localDataBaseManager = new LocalDataBaseManager(getApplicationContext());
        Settings st = new Settings(getApplicationContext());
        // Settings are loaded before either button can start a request that reads Settings fields.
        st.loadSettings();
        initState(stateProgressBar);
        initState(stateProgressBar2);
        PushDownAnim.setPushDownAnimTo(btnImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The import starts from a clean state. The button is disabled and greyed so it
                // cannot start a second import while this one runs.
                initstatistics();
                btnImport.setEnabled(false);
                downloadProgressBar.setProgress(0);
                downloadProgressBar.setMax(100);
                btnImport.setBackgroundColor(getResources().getColor(R.color.colorGray));
                // ImportData only enqueues the session request, so the lines after it run before
                // any server response arrives.
                ImportData();
                initState(stateProgressBar);
                stateProgressBar2.setVisibility(View.GONE);
                ActivityHelper.isImport = true;
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initstatistics();
                // An update needs a company id other than -1 and a non-empty server name;
                // otherwise only an error dialog is shown and the button stays enabled.
                if (Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals("")) {
                    ActivityHelper.isUpdate = true;
                    btnUpdate.setEnabled(false);
                    initState(stateProgressBar2);
                    stateProgressBar.setVisibility(View.GONE);
                    btnUpdate.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    UpdateData();


                } else {
                    new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(getResources().getString(R.string.enter_setting))
                            .show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tries to close an import session left over in preferences. The saved id is put into
     * Settings.session_id before the close call is made. If that call fails, it clears the saved
     * update session id and tries to close that session instead.
     */
    void initImportSession() {
        ActivityHelper.isImport = false;
        String session_id = preferences.getString("sessionImport", "");
        if (!session_id.equals("")) {
            Settings.session_id = session_id;

            RequestsInterface closeRequestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            closeRequestsInterface.closeConnection(Settings.closeSessionUrl).enqueue(new Callback<CloseSessionClass>() {
                @Override
                public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                    Settings.session_id = "";
                }

                @Override
                public void onFailure(Call<CloseSessionClass> call, Throwable throwable) {
                    Settings.session_id = null;
                    String session_id = preferences.getString("sessionUpdate", "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("sessionUpdate", "");
                    editor.commit();
                    if (!session_id.equals(""))
                        closeUpdateSession(session_id);
                }
            });

        }
    }

    /**
     * Closes a saved update session. Success sets Settings.session_id to null; failure sets it to
     * "" and clears the sessionUpdate preference.
     */
    void closeUpdateSession(String session_id) {
        Settings.session_id = session_id;
        RequestsInterface closeRequestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        closeRequestsInterface.closeConnection(Settings.closeSessionUrl).enqueue(new Callback<CloseSessionClass>() {
            @Override
            public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                Settings.session_id = null;
            }

            @Override
            public void onFailure(Call<CloseSessionClass> call, Throwable throwable) {
                Settings.session_id = "";
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sessionUpdate", "");
                editor.commit();
            }
        });

    }

    void openRegistrationDialog() {
        // Opens the licence dialog with two empty strings.
        checkRegisteration.openDialogLicence("", "");

    }

    /**
     * The check order matters. While Settings.session_id is non-empty, meaning a session was
     * opened, the import session is closed and no dialog is shown. Otherwise the server code picks
     * the message: 200 opens registration, 0 shows a user name error, 100 asks for Wi-Fi, and
     * anything else, such as -1 for a network failure, shows a retry message and closes any saved
     * session.
     */
    void errorImport(int errorCode) {
        // ImportData clears session_id before opening a session. A rejected open with error code 0
        // therefore shows the user name dialog, while a failure during the categories step, with
        // "dssession=..." set, just closes the session.
        if (!Settings.session_id.equals("")) {
            closeSession(1);
        } else if (errorCode == 200) {
            openRegistrationDialog();
        } else if (errorCode == 0)
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.msg_user_name_error))
                    .show();
        else if (errorCode == 100)
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.turn_on_wifi_and_try_again))
                    .show();
        else {
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.try_again_msg))
                    .show();
            initImportSession();
        }
        // Whichever branch ran, the import's indicators are hidden and both buttons are re-enabled
        // so the user can start again.
        progressBarWait.setVisibility(View.GONE);
        btnImport.setEnabled(true);
        btnUpdate.setEnabled(true);
        stateProgressBar.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        btnImport.setBackgroundResource(R.drawable.custom_button_drawable);
    }

    /**
     * The prefixed import session id is saved under sessionImport so initImportSession can close
     * it later; commit writes it synchronously.
     */
    void saveSessionId(String session_id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionImport", session_id);
        editor.commit();

    }

    /**
     * Same as saveSessionId, but under sessionUpdate, which closeSession(2), errorUpdate and
     * initImportSession's failure path clear.
     */
    void saveUpdateSessionId(String session_id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionUpdate", session_id);
        editor.commit();

    }

    /**
     * Used by the catch blocks when building or enqueueing a step's request throws. It shows the
     * warning and then finishes this screen right away, without waiting for the dialog.
     */
    void errorOccurs() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.warning_sessionClosed))
                .setContentText(getResources().getString(R.string.try_again_msg))
                .setCancelButton(getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        sweetAlertDialog.show();
        ActivityHelper.isImport = false;
        finish();
    }

    private void ImportData() {
        // Clearing session_id here is what tells errorImport that no session is open if the open
        // request itself fails.
        Settings.session_id = "";
        RetrofitClient.changeTimeOut(false);
        if (Settings.server_name == null) {
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.no_setting_was_Selected))
                    .show();
        } else {

            try {
                progressBarWait.setVisibility(View.VISIBLE);
                SharedFunctions.openSession(ActImport.this).enqueue(new Callback<lormedor.inventory.Retrofit.Result>() {

                    @Override
                    public void onResponse(Call<lormedor.inventory.Retrofit.Result> call, Response<lormedor.inventory.Retrofit.Result> response) {
                        // A missing body counts as error -1. The session id from the first result
                        // is read before the success flag is checked.
                        if (response.body() != null) {
                            String session = response.body().getResult().get(0).getSession();
                            // Any result other than "success" passes the server's own error code
                            // to errorImport, which chooses the dialog.
                            if (response.body().getResult().get(0).getResult().equals("success")) {
                                Settings.session_id = session;
                                try {
                                    btnUpdate.setEnabled(false);
                                    initProgress();
                                    stateProgressBar.setVisibility(View.VISIBLE);
                                    // For example, a session "abc" becomes "dssession=abc", and
                                    // that prefixed form is both used and saved.
                                    Settings.session_id = "dssession=" + Settings.session_id;
                                    saveSessionId(Settings.session_id);
                                    // Starts the step sequence: categories, materials, pages,
                                    // storages, clients.
                                    ImportCategories();
                                } catch (Exception ex) {
                                    // If setting up the progress UI or starting the categories
                                    // step throws, the error code from this successful response
                                    // goes to errorImport.
                                    errorImport(response.body().getResult().get(0).getErrorcode());
                                }
                            } else {
                                errorImport(response.body().getResult().get(0).getErrorcode());
                            }
                        } else {
                            errorImport(-1);
                        }
                    }

                    @Override
                    public void onFailure(Call<lormedor.inventory.Retrofit.Result> call, Throwable throwable) {
                        errorImport(-1);
                    }
                });


            } catch (Exception ex) {
                errorImport(-1);
            }
        }
    }

    // import categories
    void ImportCategories() {
        // Stores the full class list and the max_trnlg_id marker from the response. An empty body
        // or empty result list aborts the import with -1.
        categoriesCount = 0;
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        Call<ClassesResult> caller = null;
        try {

            caller = ri.getClasses(Settings.classessUrl);
            caller.enqueue(new Callback<ClassesResult>() {
                @Override
                public void onResponse(Call<ClassesResult> call, final Response<ClassesResult> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().size() != 0) {
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            final List<Classes> classesList = response.body().getResult().get(0).getClasseses();
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    // Runs on a worker thread, so the database write and the
                                    // counter update happen off the UI thread. The callback's
                                    // response is captured as final for this reason.
                                    dataBaseManager.storeClasses(classesList);
                                    categoriesCount = classesList.size();

                                    dataBaseManager.storeNewClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    // Materials are requested before the progress bars advance, so
                                    // the next network call starts as early as possible;
                                    // downloadProgressBar still has max 100 at this point.
                                    ImportMaterials();
                                    downloadProgressBar.setProgress(1);
                                    stateProgressBar.checkStateCompleted(true);
                                    stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                                }
                            }.execute();
                        } else
                            errorImport(-1);
                    } else
                        errorImport(-1);
                }


                @Override
                public void onFailure(Call<ClassesResult> call, Throwable t) {
                    call.cancel();
                    errorImport(-1);
                }
            });

        } catch (Exception ex) {
            if (caller != null) {
                caller.cancel();
            }
            errorOccurs();
        }
    }

    // end import categories

    // import materials

    void ImportMaterials() {
        // Fetches page 1 and stores it with storeItems, while importPages stores later pages with
        // storeItemsPages. Its pagecount becomes the progress maximum and decides what follows.
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);

        Call<MaterialsResult> caller = null;
        try {

            caller = ri.getItems(getUrl(1));
            caller.enqueue(new Callback<MaterialsResult>() {
                @Override
                public void onResponse(Call<MaterialsResult> call, final Response<MaterialsResult> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().size() != 0) {
                            final List itemsList = response.body().getResult().get(0).getItems();

                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    dataBaseManager.storeItems(itemsList);
                                    itemsCount = itemsList.size();

                                    dataBaseManager.storeNewItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    downloadProgressBar.setMax(response.body().getResult().get(0).getPagecount());

                                    // For example, pagecount 4 leads to importPages(4), which
                                    // fetches pages 2 to 4, while pagecount 1 or 0 goes straight
                                    // to storages.
                                    if (response.body().getResult().get(0).getPagecount() > 1) {
                                        importPages(response.body().getResult().get(0).getPagecount());
                                        processProgress(response.body().getResult().get(0).getPagecount(), 1);
                                    } else
                                        ImportStorages(1);
                                }

                            }.execute();


                        } else
                            errorImport(-1);
                    } else
                        errorImport(-1);
                }

                @Override
                public void onFailure(Call<MaterialsResult> call, Throwable t) {
                    call.cancel();
                    errorImport(-1);
                }
            });

        } catch (Exception ex) {
            if (caller != null) {
                caller.cancel();
            }
            errorOccurs();
        }
    }

    /**
     * Fetches page pageIndex, stores it and requests the following page from doInBackground until
     * pageIndex passes pageCount. For example, with pageCount 3: page 1 comes from ImportMaterials,
     * this fetches page 2 (pageIndex becomes 3), then page 3 (pageIndex becomes 4). Since 4 > 3,
     * storages start.
     */
    void importPages(final int pageCount) {
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        Call<MaterialsResult> caller = null;

        try {
            caller = ri.getItems(getUrl(pageIndex));
            caller.enqueue(new Callback<MaterialsResult>() {
                @Override
                public void onResponse(Call<MaterialsResult> call, Response<MaterialsResult> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().size() != 0) {
                            final List itemsList = response.body().getResult().get(0).getItems();

                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {

                                    // Pages after the first are stored with storeItemsPages, and
                                    // their sizes are added to itemsCount.
                                    dataBaseManager.storeItemsPages(itemsList);

                                    itemsCount += itemsList.size();
                                    // The next page is requested from the worker thread right
                                    // after this page is stored, so the next request is already
                                    // enqueued when this task's onPostExecute runs.
                                    pageIndex++;
                                    if (pageIndex <= pageCount)
                                        importPages(pageCount);

                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {

                                    Log.i("page", String.valueOf(pageIndex));
                                    // After a page is stored, the bar shows pageIndex. With
                                    // pageCount 3, storing page 2 shows 3 of 3, and storing page 3
                                    // shows 4, which is past the maximum and triggers storages.
                                    downloadProgressBar.setProgress(pageIndex);
                                    processProgress(pageCount, pageIndex);
                                    if (pageIndex > pageCount) {
                                        if (!iscallstorage) {
                                            iscallstorage = true;
                                            stateProgressBar.checkStateCompleted(true);
                                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                                            ImportStorages(1);
                                        }
                                    }
                                }

                            }.execute();


                        } else
                            errorImport(-1);
                    } else
                        errorImport(-1);
                }

                @Override
                public void onFailure(Call<MaterialsResult> call, Throwable t) {

                    // A failed page request aborts the import with -1. Pages already stored stay
                    // in the database.
                    errorImport(-1);
                }
            });

        } catch (Exception ex) {
            if (caller != null) {
                caller.cancel();
            }
            errorOccurs();
        }
    }

    // end import Material

    // import Storages

    void initImportClients(int id) {
        if (id == 1) {
            stateProgressBar.checkStateCompleted(true);
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
            ImportClients(1);
        } else {
            stateProgressBar2.checkStateCompleted(true);
            stateProgressBar2.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
            ImportClients(2);
        }
    }

    /**
     * Shared by both runs; id 1 is the import and id 2 the update. A missing body, empty result or
     * empty list is not an error and moves straight on to clients, while a network failure reports
     * through errorImport for either id.
     */
    void ImportStorages(final int id) {

        try {
            RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            ri.getStorages(Settings.storageUrl).enqueue(new Callback<StoragesResult>() {
                @Override
                public void onResponse(Call<StoragesResult> call, Response<StoragesResult> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().size() != 0) {
                            // The first element of the result is itself the storage list, unlike
                            // items and classes, which sit inside a wrapper object.
                            final List storagesList = response.body().getResult().get(0);
                            if (storagesList.size() != 0)
                                new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] objects) {
                                        dataBaseManager.storeStorages(storagesList);
                                        storagesCount = storagesList.size();
                                        return "success";
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        initImportClients(id);
                                    }
                                }.execute();
                            else
                                initImportClients(id);
                        } else
                            initImportClients(id);
                    } else
                        initImportClients(id);
                }

                @Override
                public void onFailure(Call<StoragesResult> call, Throwable t) {
                    call.cancel();
                    errorImport(-1);
                }
            });

        } catch (Exception ex) {
            errorOccurs();
        }
    }

    /**
     * closeSession(1) is called for both ids, so only sessionImport is cleared here. The rest
     * finishes either the import bar or the update bar. progressDone stores the new ImportDate
     * before finishStatistic shows the totals.
     */
    void finishImportClients(int id) {
        closeSession(1);
        if (id == 1) {
            stateProgressBar.checkStateCompleted(true);

            progressBarWait.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);
            stateProgressBar.setAllStatesCompleted(true);
            progressDone(1);
            // The toast is posted to the main looper and shows after the current callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.data_imported), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            processProgress(8, 8);
            progressDone(2);
            stateProgressBar2.checkStateCompleted(true);
            progressBarWait2.setVisibility(View.GONE);
            stateProgressBar2.setAllStatesCompleted(true);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.data_updated), Toast.LENGTH_SHORT).show();
                }
            });
        }
        finishStatistic();
    }

    /**
     * Last step of both runs. For id 2 the notification reaches 8 of 8 as the request starts. An
     * empty or missing list finishes the run just like a stored one; only a failed request reports
     * an error.
     */
    void ImportClients(final int id) {

        if (id == 2) {
            processProgress(8, 8);
        }
        Call<ClientsResult> caller = null;
        try {
            RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            caller = ri.getClients(Settings.clientURL);
            caller.enqueue(new Callback<ClientsResult>() {
                @Override
                public void onResponse(Call<ClientsResult> call, final Response<ClientsResult> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().size() != 0) {
                            final List clientsList = response.body().getResult().get(0);
                            if (clientsList.size() != 0) {
                                new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] objects) {
                                        dataBaseManager.storeClients(clientsList);
                                        clientsCount = clientsList.size();
                                        return "success";
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        finishImportClients(id);
                                    }
                                }.execute();
                            } else
                                finishImportClients(id);
                        } else
                            finishImportClients(id);
                    } else
                        finishImportClients(id);
                }

                @Override
                public void onFailure(Call<ClientsResult> call, Throwable t) {
                    call.cancel();

                    errorImport(-1);
                }
            });

        } catch (Exception ex) {
            if (caller != null) {
                caller.cancel();
            }
            errorOccurs();
        }
    }


    /**
     * The close request is sent asynchronously, and the local reset below happens at once without
     * waiting for it. Either outcome sets session_id to "". type 1 clears the saved import session
     * and any other value clears the saved update session.
     */
    void closeSession(int type) {
        RequestsInterface closeRequestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        closeRequestsInterface.closeConnection(Settings.closeSessionUrl).enqueue(new Callback<CloseSessionClass>() {
            @Override
            public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                Settings.session_id = "";
            }

            @Override
            public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                Settings.session_id = "";
            }
        });

        if (type == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sessionImport", "");
            editor.commit();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sessionUpdate", "");
            editor.commit();
        }

        // Puts page state back so the next full import starts again at page 2 and can start
        // storages once more.
        pageIndex = 2;
        ActivityHelper.isImport = false;
        ActivityHelper.isUpdate = false;
        iscallstorage = false;
        btnImport.setEnabled(true);
        btnUpdate.setEnabled(true);

        // The colour is set first and then replaced by the drawable background.
        btnImport.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnUpdate.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnImport.setBackgroundResource(R.drawable.custom_button_drawable);
        btnUpdate.setBackgroundResource(R.drawable.custom_button_drawable);
        initDialog();
    }

    /**
     * Appends the page number to itemsUrl; for example, 2 gives itemsUrl followed by "2". The
     * parameter hides the pageIndex field.
     */
    String getUrl(int pageIndex) {
        return Settings.itemsUrl + String.valueOf(pageIndex);

    }
    // end import storages


    void errorUpdate(int errorCode) {
        // Mirrors errorImport, but closes with type 2 (clearing sessionUpdate), clears isUpdate
        // first and resets the update-side views.
        ActivityHelper.isUpdate = false;
        if (!Settings.session_id.equals("")) {
            closeSession(2);
        } else if (errorCode == 200) {
            openRegistrationDialog();
        } else if (errorCode == 0)
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.msg_user_name_error))
                    .show();
        else if (errorCode == 100)
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.turn_on_wifi_and_try_again))
                    .show();
        else {
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.try_again_msg))
                    .show();
            initImportSession();
        }
        progressBarWait2.setVisibility(View.GONE);
        btnImport.setEnabled(true);
        btnUpdate.setEnabled(true);
        stateProgressBar2.setVisibility(View.GONE);
        btnUpdate.setBackgroundResource(R.drawable.custom_button_drawable);
    }

    /**
     * An update needs a stored ImportDate; without one the user is told to import first and the
     * update button is restored. The update then opens its own session like ImportData, but saves
     * it under sessionUpdate and starts NewClasses.
     */
    void UpdateData() {
        if (preferences.getString("ImportDate", "") == "") {
            Toast.makeText(this, R.string.import_first, Toast.LENGTH_LONG).show();
            btnUpdate.setEnabled(true);
            btnUpdate.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnUpdate.setBackgroundResource(R.drawable.custom_button_drawable);
            ActivityHelper.isUpdate = false;
            return;
        }
        if (Settings.server_name == null) {
            new SweetAlertDialog(ActImport.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.no_setting_was_Selected))
                    .show();
        } else {

            try {
                Settings.session_id = "";
                SharedFunctions.openSession(ActImport.this).enqueue(new Callback<lormedor.inventory.Retrofit.Result>() {

                    @Override
                    public void onResponse(Call<lormedor.inventory.Retrofit.Result> call, Response<lormedor.inventory.Retrofit.Result> response) {
                        if (response.body() != null) {
                            String session = response.body().getResult().get(0).getSession();
                            if (response.body().getResult().get(0).getResult().equals("success")) {
                                // Both buttons are disabled only once the server accepts the
                                // session, so a rejected open leaves the import button usable.
                                btnImport.setEnabled(false);
                                btnUpdate.setEnabled(false);
                                Settings.session_id = session;
                                try {
                                    initProgress();
                                    stateProgressBar2.setVisibility(View.VISIBLE);
                                    Settings.session_id = "dssession=" + Settings.session_id;
                                    saveUpdateSessionId(Settings.session_id);
                                    progressBarWait2.setVisibility(View.VISIBLE);
                                    NewClasses();
                                } catch (Exception ex) {
                                    errorUpdate(response.body().getResult().get(0).getErrorcode());
                                }
                            } else {
                                errorUpdate(response.body().getResult().get(0).getErrorcode());
                            }
                        } else {
                            errorUpdate(-1);
                        }
                    }

                    @Override
                    public void onFailure(Call<lormedor.inventory.Retrofit.Result> call, Throwable throwable) {
                        errorUpdate(-1);
                    }
                });


            } catch (Exception ex) {
                errorUpdate(-1);
            }
        }
    }

    // new classes
    void NewClasses() {
        // Step 1 of 8. All three class log URLs are built here, before storeClassesLog runs in any
        // class step, so the modified and deleted requests use URLs built before this run stores a
        // new marker.
        categoriesCount = 0;
        processProgress(8, 1);
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        updateClasslogUrl = dataBaseManager.getClassLogUrl(Settings.modifiedlassessUrl);
        deleteClasslogUrl = dataBaseManager.getClassLogUrl(Settings.deletedClassessUrl);
        ri.getNewClasses(dataBaseManager.getClassLogUrl(Settings.newClassessUrl)).enqueue(new Callback<ClassesResult>() {
            @Override
            public void onResponse(Call<ClassesResult> call, final Response<ClassesResult> response) {
                // A missing body or empty list is not an error: the update moves on to modified
                // classes, and only a failed request aborts.
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        newClassesList = response.body().getResult().get(0).getClasseses();
                        if (newClassesList.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    dataBaseManager.storeNewClasses(newClassesList);
                                    if (newClassesList != null)
                                        categoriesCount += newClassesList.size();
                                    dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    UpdateClasses();
                                }
                            }.execute();
                        else
                            UpdateClasses();

                    } else
                        UpdateClasses();
                } else
                    UpdateClasses();

            }

            @Override
            public void onFailure(Call<ClassesResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    /**
     * Step 2 of 8. It applies modified classes with updateClasses and adds their number to
     * categoriesCount, then moves on to deleted classes whatever the response holds, unless the
     * request fails.
     */
    void UpdateClasses() {
        processProgress(8, 2);
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        ri.getModifiedClasses(updateClasslogUrl).enqueue(new Callback<ClassesResult>() {
            @Override
            public void onResponse(Call<ClassesResult> call, final Response<ClassesResult> response) {
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        final List<Classes> updateCategories = response.body().getResult().get(0).getClasseses();
                        if (updateCategories.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    dataBaseManager.updateClasses(updateCategories);
                                    if (updateCategories != null)
                                        categoriesCount += updateCategories.size();

                                    dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    DeletedClasses();
                                }
                            }.execute();
                        else
                            DeletedClasses();
                    } else
                        DeletedClasses();
                } else
                    DeletedClasses();

            }

            @Override
            public void onFailure(Call<ClassesResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    /**
     * Advances the update bar to the items state and starts the material steps.
     */
    void finshUpdateClasses() {
        stateProgressBar2.checkStateCompleted(true);
        stateProgressBar2.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        ImportMaterialFromClasses();
    }

    /**
     * Step 3 of 8. It removes deleted classes and stores the newest marker; deletions are not
     * added to any counter.
     */
    void DeletedClasses() {
        processProgress(8, 3);
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        ri.getDeletedClasses(deleteClasslogUrl).enqueue(new Callback<DeletedClassesResult>() {
            @Override
            public void onResponse(Call<DeletedClassesResult> call, final Response<DeletedClassesResult> response) {
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        final List classesList = response.body().getResult().get(0).getItems();
                        if (classesList.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    dataBaseManager.deleteClasses(classesList);
                                    dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    finshUpdateClasses();
                                }
                            }.execute();
                        else
                            finshUpdateClasses();
                    } else
                        finshUpdateClasses();
                } else
                    finshUpdateClasses();
            }

            @Override
            public void onFailure(Call<DeletedClassesResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    /**
     * Step 4 of 8. Materials are requested as page 0 only.
     */
    void ImportMaterialFromClasses() {
        processProgress(8, 4);
        NewMaterials(0);
    }

    // end new classes


    // new Materials
    void NewMaterials(final int page) {
        // Fetches new items for the given page and stores them with storeNewItems. itemsCount is
        // assigned here and later added to, since this is the first item step of an update.
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        ri.getItems(getNewMaterialUrl(page)).enqueue(new Callback<MaterialsResult>() {
            @Override
            public void onResponse(Call<MaterialsResult> call, final Response<MaterialsResult> response) {
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        final List itemsList = response.body().getResult().get(0).getItems();
                        if (itemsList.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    itemsCount = itemsList.size();
                                    dataBaseManager.storeNewItems(itemsList);
                                    dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    UpdatedMaterials(0);
                                }
                            }.execute();
                        else
                            UpdatedMaterials(0);
                    } else
                        UpdatedMaterials(0);
                } else
                    UpdatedMaterials(0);
            }

            @Override
            public void onFailure(Call<MaterialsResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    /**
     * Also captures the current item log into the modified and deleted URL fields, before any item
     * step of this run stores a newer marker. For example, page 0 gives newItemsUrl, then "0/",
     * then the log value.
     */
    String getNewMaterialUrl(int page) {
        updateMateriallogUrl = dataBaseManager.getItemLog();
        deletedMateriallogUrl = dataBaseManager.getItemLog();

        return Settings.newItemsUrl + String.valueOf(page) + "/" + dataBaseManager.getItemLog();
    }

    /**
     * Step 5 of 8. It applies modified items, adds their number to itemsCount and moves on to
     * deleted items, unless the request fails.
     */
    void UpdatedMaterials(int page) {
        processProgress(8, 5);
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        ri.getItems(getUpdatedMaterialUrl(page)).enqueue(new Callback<MaterialsResult>() {
            @Override
            public void onResponse(Call<MaterialsResult> call, final Response<MaterialsResult> response) {
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        final List itemsList = response.body().getResult().get(0).getItems();
                        if (itemsList.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    itemsCount += itemsList.size();
                                    dataBaseManager.updateItems(itemsList);

                                    dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    DeletedItems();
                                }
                            }.execute();
                        else
                            DeletedItems();
                    } else
                        DeletedItems();
                } else
                    DeletedItems();

            }

            @Override
            public void onFailure(Call<MaterialsResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    String getUpdatedMaterialUrl(int page) {
        // Builds modifiedItemsUrl, then the page, then "/", then the log captured in
        // getNewMaterialUrl.
        return Settings.modifiedItemsUrl + String.valueOf(page) + "/" + updateMateriallogUrl;
    }

    /**
     * Moves the update bar to storages at step 7 of 8 and reuses the import's storages step with
     * id 2.
     */
    void finishedDeleteingItems() {
        stateProgressBar2.checkStateCompleted(true);
        stateProgressBar2.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        processProgress(8, 7);
        ImportStorages(2);
    }

    /**
     * Step 6 of 8. It removes the listed items by id and stores the newest marker, then moves on
     * to storages.
     */
    void DeletedItems() {
        processProgress(8, 6);
        RequestsInterface ri = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        ri.getDeletedItems(getDeletedMaterialUrl()).enqueue(new Callback<DeletedItemResult>() {
            @Override
            public void onResponse(Call<DeletedItemResult> call, final Response<DeletedItemResult> response) {
                if (response.body() != null) {
                    if (response.body().getResult().size() != 0) {
                        final List items = response.body().getResult().get(0).getItems();
                        if (items.size() != 0)
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    dataBaseManager.deleteItembyId(items);
                                    dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                    return "success";
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    finishedDeleteingItems();
                                }
                            }.execute();
                        else
                            finishedDeleteingItems();
                    } else
                        finishedDeleteingItems();
                } else
                    finishedDeleteingItems();
            }

            @Override
            public void onFailure(Call<DeletedItemResult> call, Throwable t) {
                errorUpdate(-1);
            }
        });
    }

    String getDeletedMaterialUrl() {
        // Unlike the new and modified URLs, this one has no page segment; the captured log is
        // appended directly.
        return Settings.deletedItemsUrl + deletedMateriallogUrl;
    }

    // end new Materials

    //region Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen reuses the main activity's menu resource.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu handling is delegated to ActionBarSettings, and the superclass result is returned
        // whatever that call did.
        actionBarSettings.onOptionsItemSelectedOver(item, this, this);


        return super.onOptionsItemSelected(item);
    }
    //endregion
}

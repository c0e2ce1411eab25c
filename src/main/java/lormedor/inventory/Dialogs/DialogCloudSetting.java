/*
 * Shows a dialog where the user picks a cloud company and branch, enters a user name and password,
 * and opens a session on the cloud server. The constructor stores the company list and shows the
 * dialog, which triggers onCreate; Initialize then fills the spinners and preselects saved values.
 * save_setting checks the input, writes the choice into static Settings fields and opens a
 * session. On success it persists the settings, sets the license flag and closes the session; on
 * error, errorSetting picks a message. Error code 200 opens a registration sub-dialog whose
 * success path calls save_setting again. Spinner positions are held in index and indexBranch, with
 * position 0 reserved for a hint row.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.CheckRegisteration;
import lormedor.inventory.Common.Branches;
import lormedor.inventory.Common.Company;
import lormedor.inventory.DataBase.DataBaseManager;
import lormedor.inventory.PublicFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.CompanyCloud;
import lormedor.inventory.Retrofit.RegisterationResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.RetrofitClientCloud;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog for choosing and logging into a cloud company and branch; most of its results are written
 * to static Settings fields and SharedPreferences rather than returned.
 */
public class DialogCloudSetting extends Dialog {
    Spinner spinnerCompanies, spinnerBranches;
    Button btnSave;
    Button btnCancel;
    Button btnReset;
    /**
     * True when the chosen company has exactly one branch; the branch spinner is then hidden and
     * an empty branch name is stored.
     */
    boolean isonlyBranch = true;
    /**
     * Set to 1 only after a successful session open and save; reset to 0 in Initialize.
     */
    public int saved = 0;
    String company;
    /**
     * Company spinner position, or -1 when only the hint is chosen; position p maps to
     * companiesList.get(p - 1).
     */
    int index = -1;
    /**
     * Branch spinner position, or -1 for none; initializeBranches forces it to 1 when a company
     * has a single branch, so that indexBranch - 1 gives 0.
     */
    int indexBranch = -1;
    int num = 0;
    String branch;
    TextView etUserName, etBranchId, spinnerBranchesTxt;
    ImageButton save;
    DataBaseManager dataBaseManager;
    ShowHidePasswordEditText etPassword;
    SharedPreferences preferences;
    String GettedServer = "";
    boolean connected = false;
    Settings settings;

    List<Company> companiesList;
    List<Branches> branchesList;

    SweetAlertDialog sweetAlertDialog;
    /**
     * Set by InitializeDefaults when a saved company is preselected, so initializeBranches also
     * preselects the saved branch.
     */
    boolean isFirst;

    Context context;
    SweetAlertDialog pDialog;



    EditText editTextUserName, editdeviceIdentigfier;
    ShowHidePasswordEditText editTextPassword;

    ImageView imgClose;
    Button btnChangeSettings;
    View progressBar;

    /**
     * setContentView and the ListComp assignment come before show(), because showing the dialog
     * for the first time runs onCreate, and Initialize reads ListComp from there.
     */
    public DialogCloudSetting(Context context, List<CompanyCloud> Company) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_setting_cloud);
        this.ListComp = Company;
        set_display_settings(this);
        this.show();

    }

    /**
     * Sizes the window to the full screen width and 84% of its height. For example, a 1080x1920
     * display gives 1080x1612, since 1920 * 0.84 = 1612.8 is truncated by the int cast.
     */
    void set_display_settings(Dialog dialog_)
    {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int heigth = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParms = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width and height change.
        layoutParms.copyFrom(getWindow().getAttributes());
        layoutParms.width = (int) (width * 1.0f);
        layoutParms.height = (int) (heigth * 0.84f);
        getWindow().setAttributes(layoutParms);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the cloud mode before Initialize runs. The preferences set here are used later by
        // saveCompanyBranchInfo and saveRegistartionData.
        Settings.isLocalServer = false;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Initialize();
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                save_setting();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A session is only closed if one was opened; Initialize and save_setting clear
                // session_id before each attempt.
                if (!"".equals(Settings.session_id)) {
                    closeSession();
                }
                dismiss();
            }
        });

        btnChangeSettings = (Button) findViewById(R.id.btnChangeSettings);
        btnChangeSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismisses this dialog first, then hands off to PublicFunctions.makeRequestURL2
                // with empty arguments.
                dismiss();
                PublicFunctions.makeRequestURL2("","",context);
            }
        });
    }

    /**
     * Sends the close request only when both a server name and a session id are set. Either
     * callback clears session_id, re-enables Save and hides the progress bar, so the dialog is
     * usable again whether or not the server answered.
     */
    void closeSession() {

        if (!"".equals(Settings.server_name) && !"".equals(Settings.session_id)) {
            RetrofitClient.changeTimeOut(false);
            RequestsInterface request = RetrofitClientCloud.getRetrofitInstance().create(RequestsInterface.class);
            Call<CloseSessionClass> call2 = request.closeConnection(Settings.closeSessionUrl);
            call2.enqueue(new Callback<CloseSessionClass>() {
                public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                    Settings.session_id = "";
                    btnSave.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                    btnSave.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Settings.session_id = "";
                }
            });
        }
    }

    /**
     * Writes the company and branch names with commit, which is synchronous. When the company has
     * only one branch, the stored branch name is empty instead of that branch's name.
     */
    void saveCompanyBranchInfo(String companyName, String branchName) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("CompanyName", companyName);
        if (isonlyBranch) {
            edit.putString("BranchName", "");
        } else
            edit.putString("BranchName", branchName);

        edit.commit();
    }

    /**
     * Only wires the close image to dismiss the dialog; despite its name, it loads no company
     * data.
     */
    void LoadCompanies() {

        imgClose = (ImageView) findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Returns the current local time as text in the pattern year-month-day hour:minute:second,
     * formatted with the device's default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Builds the labels with a hint at position 0 followed by each company name. Every adapter
     * position is therefore one more than its index in companiesList; for example, position 3 is
     * companiesList.get(2).
     */
    void loadCompaniesSpinner(final List<Company> companiesList) {

        List<String> lables = new ArrayList<String>();
        lables.add(context.getResources().getString(R.string.select_company));
        for (Company c : companiesList)
            lables.add(c.getCompanyname());

        // Overrides the adapter so the hint row cannot be picked and is drawn in gray, while real
        // companies are drawn in black.
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,R.layout.company_row, lables) {

            @Override
            public boolean isEnabled(int position){
                if(position == 0){
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else{
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };


        spinnerArrayAdapter.setDropDownViewResource(R.layout.company_row);

        spinnerCompanies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing a real company records its position and name and rebuilds the branch
                // list for it. Choosing the hint only resets index, which makes save_setting
                // refuse to continue.
                if(position > 0) {
                    index = position;
                    company = companiesList.get(position - 1).getCompanyname();
                    initializeBranches(companiesList.get(position-1).getBranches());
                }else{
                    index = -1;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before the adapter. InitializeDefaults runs last because its
        // setSelection call needs the adapter to be in place.
        spinnerCompanies.setAdapter(spinnerArrayAdapter);

        InitializeDefaults();


    }

    /**
     * Rebuilds the branch choice for one company. With exactly one branch, it hides the branch
     * spinner, picks that branch directly and moves focus to the user name. With zero or several
     * branches, it shows a spinner that begins with a hint row.
     */
    void initializeBranches(final List<Branches> branchesList) {

        List<String> lables = new ArrayList<String>();
        lables.add(context.getResources().getString(R.string.select_branch));
        for (Branches b : branchesList)
            lables.add(b.getBranchname());
        // With exactly one branch, the labels built above are not used and the branch spinner
        // keeps its previous adapter, but it is hidden.
        if (branchesList.size() == 1) {
            isonlyBranch = true;
            setVisibalityBranches(false);
            // Position 1 is set here so save_setting's indexBranch - 1 lands on index 0, the only
            // branch.
            indexBranch = 1;
            branch = branchesList.get(0).getBranchname();
            etUserName.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
        } else {
            isonlyBranch = false;
            setVisibalityBranches(true);
            final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,R.layout.branch_row, lables) {

                @Override
                public boolean isEnabled(int position){
                    if(position == 0){
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                    }
                    else{
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if(position == 0){
                        tv.setTextColor(Color.GRAY);
                    }
                    else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };


            spinnerArrayAdapter.setDropDownViewResource(R.layout.branch_row);

            spinnerBranches.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Same offset as the company spinner: position p selects branchesList.get(p -
                    // 1). Choosing a real branch then moves focus and the soft keyboard to the
                    // user name field.
                    if(position > 0) {
                        indexBranch = position;
                        branch = branchesList.get(position - 1).getBranchname();
                        etUserName.requestFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                    }else{
                        indexBranch = -1;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spinnerBranches.setAdapter(spinnerArrayAdapter);
            // On the first load after a saved company was preselected, this selects the branch
            // whose id equals Settings.branchId. It uses i + 1 to skip the hint row; for example,
            // a match at i = 0 selects position 1.
            if (isFirst) {
                for (int i =0;i< branchesList.size(); i++) {
                    if (branchesList.get(i).getBranch_id() == Settings.branchId) {
                        spinnerBranches.setSelection(i+1);
                        return;
                    }
                }
                // Reached only when no branch matches the saved id; the early return above leaves
                // isFirst set.
                isFirst = false;
            }


        }


    }

    /**
     * Shows or hides the branch spinner and its label together. GONE also removes them from the
     * layout, so no space is left behind.
     */
    void setVisibalityBranches(Boolean isVisible) {
        if (isVisible) {
            spinnerBranches.setVisibility(View.VISIBLE);
            spinnerBranchesTxt.setVisibility(View.VISIBLE);
        } else {
            spinnerBranches.setVisibility(View.GONE);
            spinnerBranchesTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the saved credentials and preselects the saved company, but only when the last
     * server used was not local. A compId of 0 means there is no saved company.
     */
    void InitializeDefaults() {
        spinnerCompanies.requestFocus();
        if (!Settings.lastServerLocal) {
            etUserName.setText(Settings.usr_name);
            etPassword.setText(Settings.pwd);
            int comp = Settings.compId;
            if (comp != 0) {

                for (int i = 0; i < companiesList.size(); i++) {
                    if (companiesList.get(i).getCompanyid() == comp) {
                        // Adds 1 to skip the hint row; a saved company at companiesList index 2
                        // becomes spinner position 3.
                        spinnerCompanies.setSelection(i+1);
                        isFirst = true;
                        break;
                    }
                }

            }
        }
    }

    void Initialize() {
        // Clears session_id so that Cancel does not try to close a session from an earlier use.
        connected = true;
        btnCancel = (Button) findViewById(R.id.btnCancel);
        etUserName = (TextView) findViewById(R.id.etUserName);

        etPassword = (ShowHidePasswordEditText) findViewById(R.id.etPassword);
        settings = new Settings(context);
        Settings.session_id = "";
        save = (ImageButton) findViewById(R.id.btnAddIp);
        spinnerBranchesTxt = (TextView) findViewById(R.id.spinnerBranchesTxt);
        saved = 0;
        progressBar = findViewById(R.id.llProgressBar);
        spinnerCompanies = (Spinner) findViewById(R.id.spinnerCompanies);
        spinnerBranches = (Spinner) findViewById(R.id.spinnerBranches);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setEnabled(true);

        // Settings are loaded before the fields are filled, so the saved user name and password
        // appear in them.
        settings.loadSettings();
        etUserName.setText(Settings.usr_name);
        etPassword.setText(Settings.pwd);

        etUserName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                etPassword.requestFocus();
                return false;
            }
        });
        etUserName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    etPassword.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT);
                    return true;
                }
                return false;
            }
        });
        // Pressing Enter in the password field submits the form the same way the Save button does.
        etPassword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    save_setting();
                    return true;
                }
                return false;
            }
        });
        // Copies each CompanyCloud and its branches into Company and Branches objects, which are
        // what the spinners and the id lookups use. The order is kept, so companiesList index i
        // matches ListComp index i.
        companiesList = new ArrayList<Company>();
        for (int i = 0; i < ListComp.size(); i++) {
            Company c = new Company(ListComp.get(i).getCompanyid(), ListComp.get(i).getCompanyname());
            // A new list is made for each company; after the loop, the branchesList field holds
            // the last company's branches.
            branchesList = new ArrayList<Branches>();
            for (int j = 0; j < ListComp.get(i).getBranches().size(); j++) {
                branchesList.add(new Branches(ListComp.get(i).getBranches().get(j).getBranchId(), ListComp.get(i).getBranches().get(j).getBranchname()));

            }
            c.setCompanyBranches(branchesList);
            companiesList.add(c);
        }
        // Called last, because it needs the spinners and edit fields found above.
        loadCompaniesSpinner(companiesList);


    }

    /**
     * Checks the input in a fixed order: user name, password, company, then branch. It stops at
     * the first missing one, showing a field error or a toast. If all are present, it backs up the
     * current connection values, writes the new ones into Settings and opens a session
     * asynchronously.
     */
    void save_setting() {

        if (TextUtils.isEmpty(etUserName.getText())) {
            etUserName.setError(context.getResources().getString(R.string.msg_user));

            return;
        }
        if (TextUtils.isEmpty(etPassword.getText())) {
            etPassword.setError(context.getResources().getString(R.string.msg_pwd));
            return;
        }
        if (index == -1) {

            String msg = context.getResources().getString(R.string.msg_compId);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (indexBranch == -1) {
            String msg = context.getResources().getString(R.string.msg_branchId);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        int oldcompId = Settings.compId;

        // Keeps the previous server, company, branch and credentials in the old_* fields before
        // they are overwritten.
        Settings.old_server_name = Settings.server_name;
        Settings.old_compId = oldcompId;
        Settings.old_branchId = Settings.branchId;
        Settings.old_usr_name = Settings.usr_name;
        Settings.old_pwd = Settings.pwd;


        // The session targets the cloud server. The conversions below undo the hint offset; for
        // example, index 2 and indexBranch 3 give companiesList.get(1) and branch 2 of that
        // company.
        Settings.server_name = Settings.cloudServer;
        Settings.compId = getSelectedId(index - 1);
        Settings.branchId = getSelectedBranchId(indexBranch-1,index-1);
        Settings.usr_name = etUserName.getText().toString();
        Settings.pwd = (etPassword.getText().toString());
        // Save stays disabled while the request is running. Each error path below re-enables it,
        // except errorSetting's code 200 path, which hands over to the registration dialog.
        btnSave.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClientCloud.changeTimeOut(true);
        // The new values are saved with saveServer before openSession is called.
        Settings.session_id = "";
        settings.saveServer();
        Call<lormedor.inventory.Retrofit.Result> callLicense = SharedFunctions.openSession(context);
        callLicense.enqueue(new Callback<lormedor.inventory.Retrofit.Result>() {
            @Override
            public void onResponse(Call<lormedor.inventory.Retrofit.Result> call, Response<lormedor.inventory.Retrofit.Result> response) {
                if (response.body() != null) {

                    // Only the first result entry is read; a result of "success" in lowercase
                    // means the login was accepted.
                    String result = response.body().getResult().get(0).getResult();
                    if (result.equals("success"))   // كل شيء تمام
                    {


                        Settings.session_id = (response.body().getResult().get(0).getSession());
                        Settings.isRegistred = true;

                        // The session id is stored with a "dssession=" prefix before the settings
                        // are saved.
                        Settings.session_id = "dssession=" + Settings.session_id;
                        Settings.isLocalServer = false;
                        Settings.lastServerLocal=false;
                        // Persists the server, the settings, the company and branch names and the
                        // license flag, then sets saved to 1.
                        settings.saveServer();
                        settings.saveSettings();
                        saveCompanyBranchInfo(company, branch);
                        saveRegistartionData1();
                        saved = 1;
                        // Closes the just-opened session from a background task. Afterwards, on
                        // the main thread, it shows a success toast, dismisses the dialog and
                        // refreshes the main screen if it exists.
                        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                closeSession();
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(context, context.getResources().getString(R.string.msg_successed_save), Toast.LENGTH_SHORT).show();
                                        dismiss();
                                        if (ActMain.actMain != null)
                                            ActMain.actMain.refreshMainFragment();
                                    }
                                });


                            }
                        };
                        task.execute();

                    } else if (result.equals("Error")) {
                        errorSetting(response);
                    }


                } else {
                    // A response without a body is shown as a generic "try again" error through
                    // errorCloud.
                    errorCloud();
                }

            }

            @Override
            public void onFailure(Call<lormedor.inventory.Retrofit.Result> call, Throwable t) {
                // A network failure passes null, which makes errorSetting show the generic "try
                // again" message.
                errorSetting(null);
            }
        });


    }

    /**
     * Shows a generic error, re-enables Save and hides the progress bar so the user can retry.
     */
    void errorCloud() {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(context.getResources().getString(R.string.try_again_msg))
                .show();
        btnSave.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Chooses a message from the first result's error code: 0 means bad credentials, 100 asks to
     * turn on Wi-Fi, and 200 opens the registration dialog. 404 shows the server's text, clears
     * and saves the cloud server and credentials, then closes this dialog. Any other code shows
     * the server's text, or a generic message when there is none. A null response always gives the
     * generic message.
     */
    void errorSetting(Response<lormedor.inventory.Retrofit.Result> response) {
        if (response != null) {
            int errorCode = response.body().getResult().get(0).getErrorcode();
            if (errorCode == 0) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(context.getResources().getString(R.string.msg_user_name_error));
                dialog.show();
                btnSave.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            } else if (errorCode == 200) {
                // For code 200, Save stays disabled while the registration dialog is open; that
                // dialog's Cancel button turns it back on.
                btnSave.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                openChangeName();
            } else if (errorCode == 100) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(context.getResources().getString(R.string.turn_on_wifi_and_try_again));
                dialog.show();
                btnSave.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            } else if (errorCode == 404) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(response.body().getResult().get(0).getValue());
                dialog.show();
                btnSave.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Settings settings = new Settings(context);

                // The cloud server address and credentials are blanked and persisted, so the next
                // attempt has to start from a new cloud configuration.
                Settings.cloudServer="";
                Settings.cloudUserName="";
                Settings.cloudPassword="";
                settings.saveServerCloud();
                dismiss();
            } else if (response.body().getResult().get(0).getValue() != null) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(response.body().getResult().get(0).getValue());
                dialog.show();
                btnSave.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(context.getResources().getString(R.string.try_again_msg));
                dialog.show();
                btnSave.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(context.getResources().getString(R.string.try_again_msg));
            dialog.show();
            btnSave.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Takes a zero-based index into companiesList, stores that company's name in company and
     * returns its id. It returns -1 when the index is -1 or not below the list size.
     */
    int getSelectedId(int i) {
        if (i != -1 && i < companiesList.size()) {
            company = companiesList.get(i).getCompanyname();
            return companiesList.get(i).getCompanyid();
        } else
            return -1;
    }

    /**
     * Takes zero-based branch and company indexes, stores the branch name in branch and returns
     * its id. It returns 0 only when the branch index is -1. The company index must be valid,
     * because it is not range-checked.
     */
    int getSelectedBranchId(int selectedItemPosition, int indexCompany) {
        if (selectedItemPosition != -1) {
            branch = companiesList.get(indexCompany).getBranches().get(selectedItemPosition).getBranchname();
            return companiesList.get(indexCompany).getBranches().get(selectedItemPosition).getBranch_id();
        } else
            return 0;
    }

    /**
     * Sets the License preference and the in-memory registration flag after a successful login.
     * Unlike saveRegistartionData, it does not submit again.
     */
    void saveRegistartionData1() {
        btnSave.setEnabled(false);

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("License", true);
        edit.commit();
        Settings.isRegistred = true;


    }

    /**
     * Handles a registration "Error" result by its message. A message containing "No available
     * seats!" gets a localized no-seats error; any other message is shown as a warning. Both cases
     * leave the dialog open with Save enabled. With no message, the app is switched to local
     * server mode, the cloud settings are cleared and saved, and the dialog closes.
     */
    void AlreadyRegistared(Response<RegisterationResult> response) {
        String message = response.body().getResult().get(0).getValue();

        if (message != null && message.contains("No available seats!")) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Opps...")
                    .setContentText(context.getResources().getString(R.string.msg_user_no_seats));
            dialog.show();



            btnSave.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        } else if (message != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Opps...")
                    .setContentText(message);
            dialog.show();

            btnSave.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Opps...")
                    .setContentText(context.getResources().getString(R.string.license_not_registred));
            dialog.show();
            // The local flags and the empty server names are saved before the cloud credentials
            // are cleared and saved with saveServerCloud.
            Settings.lastServerLocal = true;
            Settings.isLocalServer = true;
            Settings.server_name ="";
            Settings.cloudServer="";
            settings.saveSettings();
            Settings.cloudUserName="";
            Settings.cloudPassword="";
            settings.saveServerCloud();
            dismiss();
        }
    }

    /**
     * Called after the device registers. It sets the License flag, then runs save_setting again to
     * retry the login with the values still in the form.
     */
    void saveRegistartionData() {
        btnSave.setEnabled(false);

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("License", true);
        edit.commit();
        Settings.isRegistred = true;

        save_setting();
    }

    /**
     * Builds the registration form: a user name, a password and a device identifier. The user name
     * and password come prefilled from the cloud credentials and are disabled, so only the
     * identifier field can be edited. The identifier uses Settings.deviceIdentifier when it is
     * set, and CheckRegisteration.GetStaticIdentifier otherwise.
     */
    LinearLayout LoadRegisteration(SweetAlertDialog sweetAlertDialog) {
        btnSave.setEnabled(false);
        final LinearLayout.LayoutParams lparms =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(lparms);

        editdeviceIdentigfier = new EditText(context);
        if (!Settings.deviceIdentifier.equals("")) {
            editdeviceIdentigfier.setText(Settings.deviceIdentifier);
        } else {
            editdeviceIdentigfier.setText(CheckRegisteration.GetStaticIdentifier());
        }
        editTextUserName = new EditText(context);
        editTextPassword = new ShowHidePasswordEditText(context);

        editTextUserName.setHint(context.getResources().getString(R.string.user_name));
        editTextUserName.setText(Settings.cloudUserName);
        editTextPassword.setText(Settings.cloudPassword);
        editTextPassword.setEnabled(false);
        editTextUserName.setEnabled(false);
        final LinearLayout.LayoutParams lparmss =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lparmss.setMargins(1, 1, 1, 5);

        editTextUserName.setLayoutParams(lparmss);
        editTextUserName.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextUserName.setLines(1);
        editTextUserName.setMaxLines(1);
        editTextUserName.setPadding(10, 20, 10, 20);


        final LinearLayout.LayoutParams lparmsss =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lparmsss.setMargins(1, 1, 1, 5);

        editdeviceIdentigfier.setLayoutParams(lparmsss);
        editdeviceIdentigfier.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editdeviceIdentigfier.setLines(1);
        editdeviceIdentigfier.setMaxLines(1);
        editdeviceIdentigfier.setPadding(10, 20, 10, 20);


        editdeviceIdentigfier.setHint(context.getResources().getString(R.string.device));
        editTextPassword.setHint(context.getResources().getString(R.string.password));
        mainLayout.addView(editTextUserName);
        mainLayout.addView(editTextPassword);
        mainLayout.addView(editdeviceIdentigfier);
        editTextUserName.requestFocus();
        if (!Settings.cloudUserName.equals("")) {
            editTextUserName.setText(Settings.cloudUserName);
        }
        editTextUserName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    editTextPassword.requestFocus();
                    return true;
                }
                return false;
            }
        });
        if (!Settings.cloudPassword.equals("")) {
            editTextPassword.setText(Settings.cloudPassword);
        }

        editTextPassword.setPadding(10, 20, 10, 20);
        // Pressing Enter in the password field starts registration, the same as the confirm
        // button.
        editTextPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    saveCloudRegister();
                    return true;
                }
                return false;
            }
        });


        return mainLayout;
    }

    /**
     * Shows the registration form in a SweetAlertDialog. Confirm starts registration and closes
     * the popup; Cancel re-enables this dialog's Save button and closes the popup with an
     * animation.
     */
    void openChangeName() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setTitleText(context.getResources().getString(R.string.registration_info))
                .setCustomView(LoadRegisteration(sweetAlertDialog))
                .setConfirmButton(context.getResources().getString(R.string.save), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        saveCloudRegister();
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelButton(context.getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        btnSave.setEnabled(true);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }

    /**
     * Shows a progress popup that cannot be cancelled, disables Save and sends the registration
     * request. The request path is built by joining Settings.registerDeviceCloud, the device id,
     * the cloud user name, the cloud password and Settings.deviceIdentifier with slashes.
     */
    void saveCloudRegister() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(context.getResources().getString(R.string.registering));
        pDialog.setCancelable(false);
        pDialog.show();

        btnSave.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        RetrofitClientCloud.changeTimeOut(false);

        String deviceId = SharedFunctions.getDeviceId(context);
        Settings.session_id = "";
        // For example, device id "D1", user "u", password "p" and identifier "X" give
        // registerDeviceCloud + "D1/u/p/X". The identifier comes from Settings, not from the
        // form's field.
        String route = Settings.registerDeviceCloud + deviceId + "/" + Settings.cloudUserName + "/" + Settings.cloudPassword+"/"+Settings.deviceIdentifier;
        final RequestsInterface request1 = RetrofitClientCloud.getRetrofitInstance().create(RequestsInterface.class);
        Call<RegisterationResult> call = request1.RegisterUser(route);
        call.enqueue(new Callback<RegisterationResult>() {
            @Override
            public void onResponse(Call<RegisterationResult> call, Response<RegisterationResult> response) {

                // A missing body or an empty result list is treated as a bad user name. Otherwise
                // the first result decides: "Success" with a capital S registers the device and
                // retries the login, and "Error" is passed to AlreadyRegistared.
                if (response.body() != null && response.body().getResult().size() != 0) {
                    pDialog.dismiss();
                    String result = response.body().getResult().get(0).getResult();
                    if (result.equals("Success"))   // كل شيء تمام
                    {
                        saveRegistartionData();
                    } else if (result.equals("Error")) {
                        AlreadyRegistared(response);
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    btnSave.setEnabled(true);
                    pDialog.dismiss();
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(context.getResources().getString(R.string.msg_user_name_error))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                }
                            });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<RegisterationResult> call, Throwable t) {
                // On a network failure, the progress popup and bar are hidden and Save is
                // re-enabled before the error is shown.
                progressBar.setVisibility(View.GONE);
                pDialog.dismiss();
                btnSave.setEnabled(true);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(context.getResources().getString(R.string.msg_user_name_error));
                dialog.show();
            }
        });

    }

    /**
     * The company list given to the constructor; Initialize converts it into companiesList.
     */
    List<CompanyCloud> ListComp;
}

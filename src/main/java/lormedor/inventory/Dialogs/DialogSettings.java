/*
 * Lets the user point the app at a local server and pick company and branch. The constructor's
 * show() runs onCreate, which wires the views, fills them from Settings when the last server was
 * local and, given an address, fetches the companies at once. Choosing a company, by tap or by
 * matching Settings.compId, fetches its branches into the spinner and preselects
 * Settings.branchId. Saving writes the fields into the static Settings, opens a session and, on
 * success, persists them and closes; any failure goes to errorSetting. companiesList, branchesList
 * and companyIndex carry the choice between these steps.
 */
package lormedor.inventory.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Adapters.AdapterCopmanies;
import lormedor.inventory.Common.Branches;
import lormedor.inventory.Common.Company;
import lormedor.inventory.Common.UrlHelper;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.BranchesResult;
import lormedor.inventory.Retrofit.CompaniyResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.Result;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Local-server settings, twin of DialogCloudSetting: server address, company and branch (from the
 * server), user and password. Save keeps the old values in Settings.old_*, checks the new ones by
 * opening a session, then saves them and sets saved to 1.
 */
public class DialogSettings extends Dialog {
    /**
     * Stays 0 until a session opens with the new values, then becomes 1 just before the dialog is
     * dismissed, so the creator can tell a save from a cancel.
     */
    public int saved = 0;
    Context context;
    Settings settings;
    EditText etServer, etUserName;
    ShowHidePasswordEditText etPassword;
    ImageButton btnAddIp;
    TextView tvCompany;
    ListView lvCompanies;
    Spinner spinnerBranches;
    Button btnSave, btnCancel;
    View progressBar;

    List<Company> companiesList = new ArrayList<>();
    List<Branches> branchesList = new ArrayList<>();
    /**
     * Index into companiesList of the chosen company; -1 means none yet, and save_setting refuses
     * to go on.
     */
    int companyIndex = -1;

    public DialogSettings(Activity activity) {
        super(activity);
        this.context = activity;
        // The layout must be set before show(), because the first show() runs onCreate and
        // Initialize looks up its views there.
        setContentView(R.layout.dialog_settings);
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Initialize();
    }

    void Initialize() {
        etServer = (EditText) findViewById(R.id.etServer);
        btnAddIp = (ImageButton) findViewById(R.id.btnAddIp);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        lvCompanies = (ListView) findViewById(R.id.lvCompanies);
        spinnerBranches = (Spinner) findViewById(R.id.spinnerBranches);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (ShowHidePasswordEditText) findViewById(R.id.etPassword);
        progressBar = findViewById(R.id.llProgressBar);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        settings = new Settings(context);
        settings.loadSettings();
        // Prefilled only when Settings.lastServerLocal is set, which a successful save in this
        // dialog does.
        if (Settings.lastServerLocal) {
            etServer.setText(Settings.server_name);
            etUserName.setText(Settings.usr_name);
            etPassword.setText(Settings.pwd);
        }

        btnAddIp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadCompanies();
            }
        });
        lvCompanies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectCompany(position);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save_setting();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // With an address already filled in, the company list is fetched without waiting for the
        // button.
        if (!TextUtils.isEmpty(etServer.getText()))
            loadCompanies();
    }

    void loadCompanies() {
        if (TextUtils.isEmpty(etServer.getText())) {
            etServer.setError(context.getResources().getString(R.string.server_address));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The trimmed address goes to RetrofitClient before the instance below is fetched.
        RetrofitClient.changeApiBaseUrl(etServer.getText().toString().trim());
        RequestsInterface request = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        request.getCompanies(Settings.companiesUrl).enqueue(new Callback<CompaniyResult>() {
            @Override
            public void onResponse(Call<CompaniyResult> call, Response<CompaniyResult> response) {
                progressBar.setVisibility(View.GONE);
                // The result is a list of lists and only the first inner list is used; a missing
                // body, a null result or an empty outer list shows server not found.
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().size() > 0) {
                    companiesList = response.body().getResult().get(0);
                    lvCompanies.setAdapter(new AdapterCopmanies(context, R.layout.company_row, companiesList));
                    // Every company whose id equals Settings.compId is selected in turn, so the
                    // last match wins and each match starts its own branch request; with no match
                    // nothing is chosen automatically.
                    for (int i = 0; i < companiesList.size(); i++) {
                        if (companiesList.get(i).getCompanyid() == Settings.compId)
                            selectCompany(i);
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.server_not_found), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CompaniyResult> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, context.getResources().getString(R.string.makesure_server_online), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void selectCompany(int i) {
        companyIndex = i;
        tvCompany.setText(context.getResources().getString(R.string.company) + " : " + companiesList.get(i).getCompanyname());
        RequestsInterface request = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        request.getBranches(UrlHelper.getBranchUrl(companiesList.get(i).getCompanyid())).enqueue(new Callback<BranchesResult>() {
            @Override
            public void onResponse(Call<BranchesResult> call, Response<BranchesResult> response) {
                // Reset first, so an empty or missing reply leaves the spinner empty instead of
                // showing the previous company's branches.
                branchesList = new ArrayList<>();
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().size() > 0)
                    branchesList = response.body().getResult().get(0);
                List<String> lables = new ArrayList<String>();
                for (Branches b : branchesList)
                    lables.add(b.getBranchname());
                spinnerBranches.setAdapter(new ArrayAdapter<String>(context, R.layout.branch_row, lables));
                // The saved branch is preselected when its id is in the list; otherwise the
                // spinner stays on its first entry.
                for (int j = 0; j < branchesList.size(); j++) {
                    if (branchesList.get(j).getBranch_id() == Settings.branchId)
                        spinnerBranches.setSelection(j);
                }
            }

            @Override
            public void onFailure(Call<BranchesResult> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.makesure_server_online), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void save_setting() {
        // Checks run in this order (server, user name, password, company) and stop at the first
        // failure, marking the field or showing a toast; Settings is still untouched.
        if (TextUtils.isEmpty(etServer.getText())) {
            etServer.setError(context.getResources().getString(R.string.server_address));
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText())) {
            etUserName.setError(context.getResources().getString(R.string.msg_user));
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText())) {
            etPassword.setError(context.getResources().getString(R.string.msg_pwd));
            return;
        }
        if (companyIndex == -1) {
            Toast.makeText(context, context.getResources().getString(R.string.msg_compId), Toast.LENGTH_SHORT).show();
            return;
        }

        // The current values go into Settings.old_* so errorSetting can put them back if the new
        // ones fail.
        Settings.old_server_name = Settings.server_name;
        Settings.old_compId = Settings.compId;
        Settings.old_branchId = Settings.branchId;
        Settings.old_usr_name = Settings.usr_name;
        Settings.old_pwd = Settings.pwd;

        final String company = companiesList.get(companyIndex).getCompanyname();
        // Spinner positions match branchesList indexes because the spinner's adapter was built
        // from that list in order; with no branches the name is "" and the id 0.
        final String branch = branchesList.size() > 0 ? branchesList.get(spinnerBranches.getSelectedItemPosition()).getBranchname() : "";
        Settings.server_name = etServer.getText().toString().trim();
        Settings.compId = companiesList.get(companyIndex).getCompanyid();
        Settings.branchId = branchesList.size() > 0 ? branchesList.get(spinnerBranches.getSelectedItemPosition()).getBranch_id() : 0;
        Settings.usr_name = etUserName.getText().toString();
        Settings.pwd = etPassword.getText().toString();
        Settings.isLocalServer = true;
        // Save stays disabled while the session request runs; errorSetting enables it again and
        // success dismisses the dialog.
        btnSave.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        Settings.session_id = "";
        SharedFunctions.openSession(context).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().size() > 0) {
                    // Only the exact result string "success" counts; anything else goes to
                    // errorSetting with the server's error code and text.
                    if (response.body().getResult().get(0).getResult().equals("success")) {
                        // Stored with the "dssession=" prefix: a session value s123 becomes
                        // "dssession=s123", set before MainFunctions.closeSession runs.
                        Settings.session_id = "dssession=" + response.body().getResult().get(0).getSession();
                        MainFunctions.closeSession();
                        // Setting lastServerLocal before saveSettings makes the next opening of
                        // this dialog prefill the values just saved.
                        Settings.lastServerLocal = true;
                        settings.saveSettings();
                        // Company and branch names go to the default SharedPreferences under
                        // CompanyName and BranchName; commit() writes them before the dialog
                        // closes.
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        edit.putString("CompanyName", company);
                        edit.putString("BranchName", branch);
                        edit.commit();
                        saved = 1;
                        Toast.makeText(context, context.getResources().getString(R.string.msg_successed_save), Toast.LENGTH_SHORT).show();
                        dismiss();
                        if (ActMain.actMain != null)
                            ActMain.actMain.refreshMainFragment();
                    } else
                        errorSetting(response.body().getResult().get(0).getErrorcode(), response.body().getResult().get(0).getValue());
                } else
                    errorSetting(-1, null);
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // A network failure, like a reply with no result, arrives with code -1 and no
                // text, which shows the generic try-again message.
                errorSetting(-1, null);
            }
        });
    }

    /**
     * The new values did not open a session: the old ones are put back (the saved ones, where there
     * are any, loaded over them) and the reason shown.
     */
    void errorSetting(int errorCode, String value) {
        Settings.server_name = Settings.old_server_name;
        Settings.compId = Settings.old_compId;
        Settings.branchId = Settings.old_branchId;
        Settings.usr_name = Settings.old_usr_name;
        Settings.pwd = Settings.old_pwd;
        settings.loadSettings();
        // The button and progress bar are reset so the user can correct the fields and save again.
        btnSave.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        String message;
        // Codes 0, 100 and 200 map to fixed messages whatever the server sent; any other code
        // shows the server's text if present, else the generic one. For example, code 7 with
        // "Locked" shows "Locked", and -1 with null shows try_again_msg.
        if (errorCode == 0)
            message = context.getResources().getString(R.string.msg_user_name_error);
        else if (errorCode == 100)
            message = context.getResources().getString(R.string.turn_on_wifi_and_try_again);
        else if (errorCode == 200)
            message = context.getResources().getString(R.string.warning_un_registered1);
        else if (value != null)
            message = value;
        else
            message = context.getResources().getString(R.string.try_again_msg);
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .show();
    }
}

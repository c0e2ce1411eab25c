/*
 * Runs one register or unregister exchange with the server named in Settings. Each of the two
 * public openers sets unRegister and then calls openDialog. That dialog shows a form whose Save
 * button, or Enter in the password field, calls saveRegister. saveRegister checks the fields,
 * builds the request path and enqueues it through Retrofit. The callback passes the first result
 * to saveRegistartionData or AlreadyRegistared, or shows an error dialog. The unRegister flag and
 * the two text fields are instance state that the asynchronous callback reads later, so they must
 * stay as they were until the answer arrives.
 */
package lormedor.inventory.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import lormedor.inventory.R;
import lormedor.inventory.Retrofit.RegisterationResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The licence dialogs of the local server: a form with user and password that registers (or
 * unregisters) this device on the server. Only the server's "Success" changes the "License" pref.
 */
public class CheckRegisteration {
    /**
     * Used for every dialog, toast, string resource and the default preferences.
     */
    Context context;
    SharedPreferences preferences;
    /**
     * Replaced on each LoadRegisterationForm call. saveRegister and the error-dialog retry read
     * whichever form was built last.
     */
    EditText editTextUserName;
    ShowHidePasswordEditText editTextPassword;
    /**
     * Set by the opener that was called. It selects the route prefix, the Retrofit method and the
     * value written to License.
     */
    boolean unRegister = false;

    /**
     * Reads the app's default shared preferences, the same store whose License flag
     * saveRegistartionData writes.
     */
    public CheckRegisteration(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Default text of the device identifier field: this device's maker and model.
     */
    public static String GetStaticIdentifier() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public void openDialogLicence(String userName, String password) {
        // The flag is set before the form is built, because saveRegister and the response handler
        // read it later.
        unRegister = false;
        openDialog(userName, password);
    }

    public void openDialogLicenceUnRegister(String userName, String password) {
        unRegister = true;
        openDialog(userName, password);
    }

    void openDialog(String userName, String password) {
        // Save calls saveRegister without closing the dialog itself. saveRegister dismisses it
        // only once the user name passes its checks, so a rejected form stays open with its error
        // shown.
        final SweetAlertDialog dialogLicence = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialogLicence.setTitleText(context.getResources().getString(R.string.registration_info))
                .setCustomView(LoadRegisterationForm(dialogLicence, userName, password))
                .setConfirmButton(context.getResources().getString(R.string.save), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        saveRegister(sweetAlertDialog);
                    }
                })
                .setCancelButton(context.getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
        dialogLicence.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogLicence.dismissWithAnimation();
            }
        });
    }

    /**
     * Builds a vertical layout holding the user-name and password fields and stores both in this
     * object's fields. An empty UserName or Password leaves that field showing its hint. Neither
     * may be null, because equals is called on them.
     */
    LinearLayout LoadRegisterationForm(final SweetAlertDialog sweetAlertDialog, String UserName, String Password) {
        // FILL_PARENT is the older name of MATCH_PARENT, so the form fills the custom-view area.
        final LinearLayout.LayoutParams lparms =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(lparms);

        editTextUserName = new EditText(context);
        editTextPassword = new ShowHidePasswordEditText(context);

        editTextUserName.setHint(context.getResources().getString(R.string.user_name));

        final LinearLayout.LayoutParams lparmss =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lparmss.setMargins(1, 1, 1, 5);

        editTextUserName.setLayoutParams(lparmss);
        editTextUserName.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextUserName.setLines(1);
        editTextUserName.setMaxLines(1);
        editTextUserName.setPadding(20, 20, 20, 20);

        editTextPassword.setHint(context.getResources().getString(R.string.password));

        mainLayout.addView(editTextUserName);
        mainLayout.addView(editTextPassword);

        // Focus starts on the user name. Enter there moves focus to the password field, and Enter
        // in the password field submits the form.
        editTextUserName.requestFocus();
        if (!UserName.equals("")) {
            editTextUserName.setText(UserName);
        }
        editTextUserName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down Enter is consumed. The matching key-up and all other keys are
                // left to the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    editTextPassword.requestFocus();
                    return true;
                }
                return false;
            }
        });
        if (!Password.equals("")) {
            editTextPassword.setText(Password);
        }
        editTextPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the password field does the same as the Save button, including the
                // dismissal when the checks pass.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    saveRegister(sweetAlertDialog);
                    return true;
                }
                return false;
            }
        });


        return mainLayout;
    }

    void saveRegister(SweetAlertDialog sweetAlertDialog) {
        // The checks run in order: empty user, empty password, then the form of the user name.
        // Each failure returns early and leaves the dialog open. Only a name accepted as an e-mail
        // or a mobile number reaches the server.
        if (TextUtils.isEmpty(editTextUserName.getText())) {
            editTextUserName.setError(context.getResources().getString(R.string.msg_user));
            return;
        }
        if (TextUtils.isEmpty(editTextPassword.getText())) {
            editTextPassword.setError(context.getResources().getString(R.string.msg_pwd));
            return;
        }

        boolean normalUserName = false;
        // The e-mail test gets the trimmed text and the mobile test the raw text. The name later
        // sent to the server is trimmed.
        boolean isEmail = SharedFunctions.isValidMail(editTextUserName.getText().toString().trim());
        boolean isPhone = SharedFunctions.isValidMobile(editTextUserName.getText().toString());
        if (isEmail == true || isPhone == true) {
            normalUserName = true;
        }

        if (normalUserName) {

            // The form closes before the request is made, so the only later feedback is a toast or
            // a dialog from the callback.
            sweetAlertDialog.dismissWithAnimation();

            // Both RetrofitClient settings are applied before getRetrofitInstance is called below.
            RetrofitClient.changeTimeOut(false);
            RetrofitClient.changeApiBaseUrl(Settings.server_name);
            String userName = editTextUserName.getText().toString().trim();
            String password = editTextPassword.getText().toString();
            String deviceId = SharedFunctions.getDeviceId(context);

            Settings.session_id = "";
            String route = (unRegister ? Settings.unRegisterDevice : Settings.registerDevice) + deviceId + "/" + userName + "/" + password;
            final RequestsInterface request1 = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            // The same flag picks both the route and the Retrofit method, so the two always match.
            Call<RegisterationResult> call = unRegister ? request1.UnRegisterUser(route) : request1.RegisterUser(route);
            call.enqueue(new Callback<RegisterationResult>() {
                @Override
                public void onResponse(Call<RegisterationResult> call, Response<RegisterationResult> response) {

                    // Only the first entry of the result list is read. A null body, which Retrofit
                    // returns for a non-2xx response, or an empty list goes to the error dialog.
                    if (response.body() != null && response.body().getResult().size() != 0) {
                        String result = response.body().getResult().get(0).getResult();
                        // The comparison is exact and case-sensitive. A result other than Success
                        // or Error gets no message at all.
                        if (result.equals("Success"))   // كل شيء تمام
                        {
                            saveRegistartionData();
                        } else if (result.equals("Error")) {
                            // The Error reply's message decides which dialog AlreadyRegistared
                            // shows.
                            AlreadyRegistared(response);

                        }


                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(context.getResources().getString(R.string.msg_user_name_error))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Retry reopens the form filled with what was typed, and
                                        // unRegister keeps its current value.
                                        openDialog(editTextUserName.getText().toString(), editTextPassword.getText().toString());
                                    }
                                });
                        dialog.show();

                    }
                }

                @Override
                public void onFailure(Call<RegisterationResult> call, Throwable t) {
                    // A transport failure shows the same message but gives no retry, and the form
                    // is already closed.
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(context.getResources().getString(R.string.msg_user_name_error));
                    dialog.show();
                }
            });

        } else {
            // A name that is neither an e-mail nor a mobile number only shows a toast. The dialog
            // stays open for correction.
            Toast.makeText(context, context.getString(R.string.invalid_username), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The server answered "Success": the licence is granted (register) or withdrawn (unregister).
     */
    void saveRegistartionData() {
        SharedPreferences.Editor edit = preferences.edit();
        // License becomes true after a register and false after an unregister. commit writes
        // synchronously, so the value is stored before Settings and the main screen are updated.
        edit.putBoolean("License", !unRegister);
        edit.commit();
        Settings.isRegistred = !unRegister;

        Toast.makeText(context, context.getResources().getString(R.string.msg_successed_save), Toast.LENGTH_SHORT).show();
        // The main screen is refreshed only when an instance is recorded in ActMain.actMain.
        if (ActMain.actMain != null)
            ActMain.actMain.refreshMainFragment();
    }

    void AlreadyRegistared(Response<RegisterationResult> response) {
        // Called only from the Error branch, where the body and its first entry were already
        // checked. The entry's value is what the dialog shows.
        String message = response.body().getResult().get(0).getValue();

        // A message containing "No available seats!" gets the localized no-seats text as an error.
        // Any other message is shown as a warning just as received. A null message falls back to
        // license_not_registred.
        if (message != null && message.contains("No available seats!")) {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Opps...")
                    .setContentText(context.getResources().getString(R.string.msg_user_no_seats))
                    .show();
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Opps...")
                    .setContentText(message != null ? message : context.getResources().getString(R.string.license_not_registred))
                    .show();
        }
    }
}

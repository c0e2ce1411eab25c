/*
 * Signs the device into a cloud account in three steps: fetch the cloud server address, check a
 * user name and password against that server, then save the account and open a company-selection
 * dialog. makeRequestURL or makeRequestURL2 start the chain through CallMainIP, which calls
 * openDialogLicence, which calls SubmitCloudInfo either from the login form's OK button or
 * directly. The form's two fields and the progress dialog are kept in static fields, so each new
 * form or progress dialog replaces the earlier references. After a company is saved,
 * ChangeSettings decides whether to offer clearing local products and importing data again through
 * openImport.
 */
package lormedor.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogCloudSetting;
import lormedor.inventory.Retrofit.CloudBasicAccountInfoResult;
import lormedor.inventory.Retrofit.CloudBasicAccountResponse;
import lormedor.inventory.Retrofit.CompanyCloud;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.RetrofitClientCloud;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class PublicFunctions {
 /**
  * Set by LoadRegisterationForm and read by the OK listener in openDialogLicence, so they always
  * refer to the most recently built form.
  */
 public static EditText editTextUserName;
 public static ShowHidePasswordEditText editTextPassword;
 /**
  * Progress dialog shared by makeRequestURL, makeRequestURL2 and SubmitCloudInfo;
  * SubmitCloudInfo's callbacks dismiss whatever instance this field holds when they run.
  */
 static SweetAlertDialog pDialog;
 /**
  * Works in two modes. When both credentials are empty it shows a login dialog and submits what
  * the user types. Otherwise it submits without a form, sending the stored Settings.cloudUserName
  * and Settings.cloudPassword rather than the arguments, and passes a null dialog so
  * SubmitCloudInfo can tell that no form is open.
  */
 public static void openDialogLicence(final String userNameR, final String passwordR, final Context context, final String servername) {
  if (userNameR.equals("") && passwordR.equals("")) {
   final SweetAlertDialog dialog = new SweetAlertDialog
     (context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
   dialog.setTitleText(context.getResources().getString(R.string.sign_in_info))
     .setCustomView(LoadRegisterationForm(dialog, userNameR, passwordR, context))
     .setConfirmButton(context.getResources().getString(R.string.ok),
       new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sDialog) {
         String userName = editTextUserName.getText().toString();
         String password = editTextPassword.getText().toString();
         // Both fields are required; if either is empty, a toast is shown and the dialog stays
         // open.
         if (userName.equals("") || password.equals("")) {
          Toast.makeText(context, context.getResources().getString(R.string.fillInfo), Toast.LENGTH_LONG).show();
         } else {
          // The form dialog is passed on so that it is dismissed only after the server accepts the
          // account.
          SubmitCloudInfo(servername, context, editTextUserName.getText().toString(), editTextPassword.getText().toString(), sDialog);
         }
        }
       }).setCancelButton(context.getResources().getString(R.string.cancel),
     new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
       sDialog.dismissWithAnimation();
      }
     }).show();
   dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog2) {
     dialog.dismissWithAnimation();
    }
   });
  } else {
   SubmitCloudInfo(servername, context, Settings.cloudUserName, Settings.cloudPassword, null);
  }
 }

 /**
  * Builds a vertical user-name and password form and stores both fields in the static fields that
  * the confirm listener reads, so it must run before that listener fires. Non-empty arguments
  * prefill the fields. Pressing Enter in the user-name field moves focus to the password field;
  * pressing Enter in the password field is consumed and does nothing else.
  */
 public static LinearLayout LoadRegisterationForm
   (SweetAlertDialog dialog, String userNameR, String passwordR, Context context) {
  LinearLayout linearLayout = new LinearLayout(context);
  linearLayout.setOrientation(LinearLayout.VERTICAL);
  linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    LinearLayout.LayoutParams.MATCH_PARENT));
  editTextUserName = new EditText(context);
  editTextPassword = new ShowHidePasswordEditText(context);
  editTextUserName.setHint(context.getResources().getString(R.string.user_name));
  if (!userNameR.equals(""))
   editTextUserName.setText(userNameR);
  LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    LinearLayout.LayoutParams.WRAP_CONTENT);
  layoutParamsEditText.setMargins(1, 1, 1, 5);
  editTextUserName.setLayoutParams(layoutParamsEditText);
  editTextUserName.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
    + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
  editTextUserName.setLines(1);
  editTextUserName.setMaxLines(1);
  editTextUserName.setPadding(20, 20, 20, 20);
  editTextPassword.setHint(context.getResources().getString(R.string.password));
  editTextPassword.setPadding(20, 20, 20, 20);
  if (!editTextPassword.equals("")) editTextPassword.setText(passwordR);
////////////////////////////////////////////check for direction arabic or english
  if (context.getResources().getBoolean(R.bool.is_right_to_left)) {
   editTextPassword.setGravity(Gravity.RIGHT);
   editTextUserName.setGravity(Gravity.RIGHT);
   // A prefilled value of a single space puts the cursor at position 0; only in right-to-left mode
   // is the cursor then hidden.
   if (passwordR.equals(" "))
    editTextPassword.setSelection(0);
   editTextPassword.setCursorVisible(false);
   if (userNameR.equals(" "))
    editTextUserName.setSelection(0);
   editTextUserName.setCursorVisible(false);
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    editTextUserName.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    editTextPassword.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
  } else {
   editTextPassword.setGravity(Gravity.LEFT);
   editTextUserName.setGravity(Gravity.LEFT);
   if (passwordR.equals(" "))
    editTextPassword.setSelection(0);
   if (userNameR.equals(" "))
    editTextUserName.setSelection(0);
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    editTextUserName.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    editTextPassword.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
  }
  linearLayout.addView(editTextUserName);
  linearLayout.addView(editTextPassword);
//////////////////////////////////////user listener
  editTextUserName.requestFocus();
  if (!userNameR.equals(""))
   editTextUserName.setText(userNameR);
  // Only a key-down Enter is consumed; every other key returns false, so normal typing still
  // reaches the field.
  editTextUserName.setOnKeyListener(new View.OnKeyListener() {
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
     switch (keyCode) {
      case KeyEvent.KEYCODE_ENTER:
       editTextPassword.requestFocus();
       return true;
     }
    }
    return false;
   }
  });

  if (!passwordR.equals(""))
   editTextPassword.setText(passwordR);
  editTextPassword.setOnKeyListener(new View.OnKeyListener() {
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
     switch (keyCode) {
      case KeyEvent.KEYCODE_ENTER:
       handled = true;
       break;
     }
    }
    return handled;
   }
  });
  return linearLayout;
 }
 /**
  * Starts the sign-in chain through CallMainIP. With both credentials empty, a non-cancelable
  * progress dialog stays up until the server address arrives, and then the login form follows.
  * With credentials, no progress dialog is shown and the stored cloud credentials are submitted
  * without a form. SubmitCloudInfo calls this with two empty strings to fall back to the form when
  * a silent login is rejected.
  */
 public static void makeRequestURL(final String userNameR,
              final String passwordR, final Context context) {
     if (userNameR.equals("") && passwordR.equals("")) {
                            pDialog = new SweetAlertDialog(context,
                              SweetAlertDialog.PROGRESS_TYPE);
                           pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                           pDialog.setTitleText(context.getResources().getString(R.string.loading));
                           pDialog.setCancelable(false);
                           pDialog.show();
                           CallMainIP(pDialog, userNameR, passwordR, context);
     } else {
                             CallMainIP(null, userNameR, passwordR, context);
     }

                      }
 /**
  * Requests the account's basic info from the given server, with user and password URL-encoded as
  * path segments. For example, user "a b" and password "p/1" make the path end in "a%20b/p%2F1/".
  * The base URL is switched globally in RetrofitClientCloud before the instance is fetched, so
  * these two calls must stay in this order.
  */
 static void SubmitCloudInfo(final String serverName, final Context context ,
                             String userCloud, String passwordCloud,
                             final SweetAlertDialog sDialog) {
  pDialog = new SweetAlertDialog(context,
    SweetAlertDialog.PROGRESS_TYPE);
  pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
  pDialog.setTitleText(context.getResources().getString(R.string.loading));
  pDialog.setCancelable(false);
  pDialog.show();
  RetrofitClientCloud.changeApiBaseUrl(serverName);
  Retrofit retrofit = RetrofitClientCloud.getRetrofitInstance();
  final RequestsInterface request = retrofit.create(RequestsInterface.class);
  Call<CloudBasicAccountInfoResult> callInfo = request.CloudBasicAccountInfo(Settings.CloudGetBasicAccountInfo +
    Uri.encode(userCloud) + "/" + Uri.encode(passwordCloud) + "/");
  callInfo.enqueue(new Callback<CloudBasicAccountInfoResult>() {
   @Override
   public void onResponse
     (Call<CloudBasicAccountInfoResult> call, Response<CloudBasicAccountInfoResult> response) {
    if (response.body() != null) {
     try {
      pDialog.dismiss();
      // A first result entry with a companies list counts as a valid login, and a null list means
      // wrong credentials. An empty result list throws here and ends in the catch block's
      // connection-error toast.
      if (response.body().getResult().get(0).getCompanies() != null) {
       // Keeps only the trimmed text before the first '-', so "host1 - main" becomes "host1". This
       // local name shadows the serverName parameter.
       String serverName = response.body().getResult().get(0).getServerip().split("-")[0].trim();
       // The static fields are set first and then written by both save methods; switching to cloud
       // mode clears isLocalServer and lastServerLocal.
       Settings settings = new Settings(context);
       Settings.cloudServer = serverName;
       Settings.cloudUserName = userCloud.trim();
       Settings.cloudPassword = passwordCloud.trim();
       Settings.server_name = serverName;
       Settings.isLocalServer = false;
       Settings.lastServerLocal = false;
       settings.saveSettings();
       settings.saveServerCloud();
       List<CompanyCloud> companies = response.body().getResult().get(0).getCompanies();
       final DialogCloudSetting dialogCloudSetting = new DialogCloudSetting(context, companies);
       // The follow-up runs only when the dialog reports saved == 1 and ChangeSettings finds a
       // stored credential, branch, company or server that differs from its old value. The user is
       // then asked whether to delete all local products. Either answer leads to the import
       // prompt, and deleting also refreshes the main screen when one exists.
       dialogCloudSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
         if (dialogCloudSetting.saved == 1) {
          if (ChangeSettings(context)) {
           new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
             .setTitleText(context.getResources().getString(R.string.ask_for_change_company))
             .setContentText(context.getResources().getString(R.string.ask_for_delete_data))
             .setConfirmText(context.getResources().getString(R.string.yes))
             .setConfirmClickListener
               (new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                 ProductRepo repo = new ProductRepo(context);
                 repo.deleteAll();
                 if (ActMain.actMain != null)
                  ActMain.actMain.refreshData();
                 openImport(context);
                 sweetAlertDialog.cancel();
                }
               }).setCancelButton(context.getResources().getString(R.string.No),
              new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                openImport(context);
                sweetAlertDialog.cancel();
               }
              }).show();
           // Runs as soon as the question is shown, not after the user answers it.
           if (ActMain.actMain != null)
            ActMain.actMain.refreshUserName();
          }
         }

        }
       });
       // The form dialog is closed only on success, so after a rejection the user can correct the
       // input.
       if (sDialog != null)
        sDialog.dismiss();

      } else {
       Toast.makeText(context, context.getResources().getString(R.string.invalid_username_password), Toast.LENGTH_SHORT).show();
       // A null sDialog means the stored credentials were tried without a form; when they are
       // rejected, the chain restarts with empty credentials so that the login form appears.
       if (sDialog == null) {
        pDialog.dismiss();
        String userName = "";
        String password = "";
        makeRequestURL(userName, password, context);
       }
      }
     } catch (Exception ex) {
      // Any exception while reading the result, including a missing first entry, is reported as a
      // connection problem.
      ex.printStackTrace();
      pDialog.dismiss();
      Toast.makeText(context, context.getResources().getString(R.string.makesure_connection), Toast.LENGTH_SHORT).show();
     }
    } else {
     // A response without a body, such as an HTTP error response, is handled the same way as a
     // network failure.
     pDialog.dismiss();
     Toast.makeText(context, context.getResources().getString(R.string.makesure_connection), Toast.LENGTH_SHORT).show();
    }
   }

   @Override
   public void onFailure(Call<CloudBasicAccountInfoResult> call, Throwable ex) {
    pDialog.dismiss();
    Toast.makeText(context, context.getResources().getString(R.string.makesure_connection), Toast.LENGTH_SHORT).show();
   }
  });
 }
 /**
  * Fetches the cloud server address from the main URL and passes it, with the caller's
  * credentials, to openDialogLicence. The pDialog parameter shadows the static field and may be
  * null; it is dismissed on every outcome, before either the next step or an error toast.
  */
 static void CallMainIP(final SweetAlertDialog pDialog, final String userNameR, final String passwordR, final Context context) {
  RetrofitClientCloud.changeApiBaseUrlWeb(Settings.cloudMainUrl);
  Retrofit retrofit = RetrofitClientCloud.getRetrofitInstance();
  final RequestsInterface request = retrofit.create(RequestsInterface.class);
  Call<ResponseBody> callInfo = request.getMainServerCloudIP(Settings.MainServerCloudUrl);
  callInfo.enqueue(new Callback<ResponseBody>() {
                       @Override
                       public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                              if (response.body() != null) {
                               try {
                                // Cuts the plain-text body at the first '-' and trims it, as
                                // SubmitCloudInfo does; reading the body with string() can throw
                                // IOException, which is handled below.
                                String serverIP = response.body().string().split("-")[0].trim();
                                if (pDialog != null) {
                                 pDialog.dismiss();
                                }
                                openDialogLicence(userNameR, passwordR, context, serverIP);
                          } catch (IOException e) {
                                e.printStackTrace();
                                if (pDialog != null) {
                                 pDialog.dismiss();
                                }
                                Toast.makeText(context, context.getResources().getString(
                                  R.string.makesure_connection), Toast.LENGTH_SHORT).show();
                         }
                        }
                              else {
                               if (pDialog != null) {
                                pDialog.dismiss();
                               }
                               Toast.makeText(context, context.getResources().getString(
                                 R.string.makesure_server_online), Toast.LENGTH_SHORT).show();
                              }
                       }

                       @Override
                       public void onFailure(Call<ResponseBody> call, Throwable t) {
                              if (pDialog != null) {
                               pDialog.dismiss();
                              }
                              Toast.makeText(context, context.getResources().getString(
                                R.string.makesure_server_online), Toast.LENGTH_SHORT).show();
                          }
                     });
 }

 /**
  * Same as makeRequestURL, except that it always shows the progress dialog, whatever the
  * credentials are.
  */
 public static void makeRequestURL2(final String userNameR,
               final String passwordR, final Context context) {
  pDialog = new SweetAlertDialog(context,
    SweetAlertDialog.PROGRESS_TYPE);
  pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
  pDialog.setTitleText(context.getResources().getString(R.string.loading));
  pDialog.setCancelable(false);
  pDialog.show();
  CallMainIP(pDialog, userNameR, passwordR, context);
 }
 /**
  * loadSettings first overwrites the current static values from storage, then each one is compared
  * with its old_ counterpart in this order: password, user name, branch, company, server. The
  * first difference returns true. A null old password or old user name returns false at once,
  * before any later field is checked, while a null old server name skips only that comparison. For
  * example, with matching password and user name, old_branchId 2 and branchId 5 give true.
  */
 public static Boolean ChangeSettings(Context context) {
  Settings settings = new Settings(context);
  settings.loadSettings();
  if (Settings.old_pwd == null)
   return false;
  else if (!Settings.old_pwd.equals(Settings.pwd)) return true;
  if (Settings.old_usr_name == null)
   return false;
  else if (!Settings.old_usr_name.equals(Settings.usr_name)) return true;
  if (Settings.old_branchId != Settings.branchId) return true;
  if (Settings.compId != Settings.old_compId) return true;
  if (Settings.old_server_name != null)
   if (!Settings.old_server_name.equals(Settings.server_name)) return true;
  return false;
 }
 /**
  * Asks whether to import data. Yes starts ActImport from the given context; No just closes the
  * prompt.
  */
 static void openImport(final Context context) {
  new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
    .setTitleText(context.getResources().getString(R.string.ask_for_import_data))
    .setConfirmText(context.getResources().getString(R.string.yes))
    .setConfirmClickListener
      (new SweetAlertDialog.OnSweetClickListener() {
       @Override
       public void onClick(SweetAlertDialog sweetAlertDialog) {
        Intent intent = new Intent(context, ActImport.class);
        context.startActivity(intent);
        sweetAlertDialog.cancel();
       }
      }).setCancelButton(context.getResources().getString(R.string.No),
    new SweetAlertDialog.OnSweetClickListener() {
     @Override
     public void onClick(SweetAlertDialog sweetAlertDialog) {
      sweetAlertDialog.cancel();
     }
    })
    .show();
 }
}

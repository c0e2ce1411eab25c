/*
 * Lets the user pick an input bill type and an output bill type from lists fetched from a server,
 * and stores the pair in Settings. The constructor shows the dialog and starts a chain of
 * asynchronous calls. openSession stores a session id, SelectLanguage sends the language,
 * loadInputBillTypes fills the input spinner, and only after that does loadOutputBillTypes fill
 * the output spinner. Spinner listeners keep index_input and index_output on the chosen rows, and
 * save_setting reads them. A successful save, Cancel, and cancelling the dialog all end in
 * finishsession, which dismisses the dialog and closes the session held in the static
 * Settings.session_id.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.CachedData;
import lormedor.inventory.R;
import lormedor.inventory.Retrofit.BillTypesResponse;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.LanguagueResult;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.ResultBillTypes;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Settings;
import lormedor.inventory.SharedFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogBillTypes extends Dialog{

    Spinner spinnerInputs , spinnerOutputs;
    Button btnSave , btnCancel;

    /**
     * These are positions in resultBillTypes and OutputResultBillTypes. They start at 0 and are
     * moved by the spinner listeners and by the preselection loops.
     */
    int index_input = 0 , index_output = 0;
    /**
     * This stays null until the output request succeeds, and save_setting refuses to save while it
     * is null.
     */
    List<ResultBillTypes> OutputResultBillTypes;
    List<ResultBillTypes> resultBillTypes;
    View llProgressBar;
    Context context;


    /**
     * The layout must be set before set_display_settings and Initialize run, since those read the
     * window and look up views in it.
     */
    public DialogBillTypes(Context context) {
        super(context);
        this.context=context;
         setContentView(R.layout.dialog_bill_type);
         set_display_settings(this);
         Initialize();
         this.show();
    }

    // Full screen width, 84% of the screen height.
    void set_display_settings(Dialog dialog){
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings, so only width
        // and height change. For example, a 1080x1920 display gives a 1080x1612 window, because
        // 1920 * 0.84 = 1612.8 and the int cast drops the fraction.
        layoutParams.copyFrom(this.getWindow().getAttributes());
        layoutParams.width = (int)((float)screenWidth * 1);
        layoutParams.height = (int)((float)screenHeight * 0.84f);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Views are looked up before InitializeCalls runs, because openSession calls visibleLayout at
     * once and that needs llProgressBar.
     */
    public void Initialize()  {
        spinnerInputs = (Spinner)findViewById(R.id.spinnerInputs);
        spinnerOutputs = (Spinner)findViewById(R.id.spinnerOutputs);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        llProgressBar = findViewById(R.id.llProgressBar);
        InitializeCalls();
    }

    void InitializeCalls(){
        // The whole request chain starts here, before the button listeners are attached. Its
        // results only arrive through callbacks.
        openSession();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_setting();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishsession();
            }
        });

        // Back or a touch outside closes the session as Cancel does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishsession();
            }
        });



    }

    /**
     * Saving works only after a session opened, since openSession clears session_id and only a
     * success response sets it again, and only once both lists have loaded. Both indexes are
     * positions in the lists the spinners were built from.
     */
    void save_setting(){
        if(!Settings.session_id.equals("") && resultBillTypes != null && OutputResultBillTypes != null) {
            // The values go into static Settings fields first. saveBillSetting is called only
            // after all six are set.
            Settings settings = new Settings(context);
            Settings.input_bill_Id = resultBillTypes.get(index_input).getBType_ID_1();
            Settings.input_bill_name = resultBillTypes.get(index_input).getBType_Name();
            Settings.input_bill_ref = resultBillTypes.get(index_input).getBtypeRefbills();
            Settings.output_bill_Id = OutputResultBillTypes.get(index_output).getBType_ID_1();
            Settings.output_bill_name = OutputResultBillTypes.get(index_output).getBType_Name();
            Settings.output_bill_ref = OutputResultBillTypes.get(index_output).getBtypeRefbills();
            settings.saveBillSetting();
            Toast.makeText(context, context.getResources().getString(R.string.msg_successed_save), Toast.LENGTH_LONG).show();
            // finishsession also dismisses the dialog. If the check above fails, nothing happens
            // and the dialog stays open.
            finishsession();
        }
    }

    void openSession(){
        try {
            // The id is cleared before the request, so save_setting and closeSession treat the
            // session as absent until a success response arrives.
            Settings.session_id = "";
            visibleLayout(true);
            SharedFunctions.openSession(context).enqueue(new Callback<lormedor.inventory.Retrofit.Result>() {
                @Override
                public void onResponse(Call<lormedor.inventory.Retrofit.Result> call, Response<lormedor.inventory.Retrofit.Result> response) {
                    if (response.body() != null) {
                        // Only the first entry of the result list is read, both for the session
                        // value and for the result and error code.
                        String session_id = response.body().getResult().get(0).getSession();
                        if (response.body().getResult().get(0).getResult().equals("success")) {
                            Settings.session_id = session_id;
                            try {
                                // Settings.session_id keeps the prefixed form; for example, a
                                // session abc is stored as dssession=abc. If SelectLanguage throws
                                // synchronously, the server's error code is reported instead.
                                Settings.session_id = "dssession=" + Settings.session_id;
                                SelectLanguage();
                            } catch (Exception e) {
                                errorImport(response.body().getResult().get(0).getErrorcode());
                            }

                        }else{
                            // A non-success result passes the server's error code to errorImport,
                            // which also hides the progress bar.
                            errorImport(response.body().getResult().get(0).getErrorcode());
                        }
                    }else {
                        // -1 is this class's own code for a missing body, a network failure or an
                        // exception, and it shows the server_not_found message.
                        visibleLayout(false);
                        errorImport(-1);
                    }
                }
                @Override                     public void onFailure(Call<lormedor.inventory.Retrofit.Result> call, Throwable t) {
                    visibleLayout(false);
                    errorImport(-1);
                }
            });
        }catch(Exception e){
            visibleLayout(false);
            errorImport(-1);
        }
    }

    /**
     * Hides the progress bar and shows a toast chosen by code. -1 comes from this class, while the
     * other codes come from the server response. A code other than -1, 200 or 0 hides the bar but
     * shows no message.
     */
    void errorImport(int err_code){
        visibleLayout(false);
        if(err_code == -1){
            Toast.makeText(context, context.getResources().getString(R.string.server_not_found), Toast.LENGTH_LONG).show();
        }else if(err_code == 200){
            Toast.makeText(context, context.getResources().getString(R.string.warning_un_registered1), Toast.LENGTH_LONG).show();
        }else if(err_code == 0){
            Toast.makeText(context, context.getResources().getString(R.string.msg_user_name_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses ar or en from the is_arabic string resource and appends it to Settings.selectLang to
     * form the request path.
     */
    void SelectLanguage(){
        String lang = "";
        if(context.getResources().getString(R.string.is_arabic).equals("true")){
            lang = "ar";
        }else{
            lang = "en";
        }
        RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        Call<LanguagueResult> call=requestInterface.selectLang(Settings.selectLang + lang);
        call.enqueue(new Callback<LanguagueResult>() {
            @Override
            public void onResponse(Call<LanguagueResult> call, Response<LanguagueResult> response) {
                // Any response moves on to the input bill types, even an error status or an empty
                // body. Only onFailure stops the chain here, leaving both lists null so that save
                // does nothing.
                loadInputBillTypes();
            }
            @Override
            public void onFailure(Call<LanguagueResult> call, Throwable t) {
                visibleLayout(false);
            }
        });
    }

    /**
     * Fetches the bill types from Settings.input_billTypes and hands the first inner list of the
     * response to InitalizeRecycleBillTypes, which starts the output request.
     */
    void loadInputBillTypes() {
        try {
            RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            Call<BillTypesResponse> call = requestInterface.getBillTypes(Settings.input_billTypes);
            call.enqueue(new Callback<BillTypesResponse>() {
                @Override
                public void onResponse(Call<BillTypesResponse> call, Response<BillTypesResponse> response) {
                    // The progress bar is hidden as soon as this response arrives, even though the
                    // output request still follows.
                    visibleLayout(false);
                    if (response.body() != null) {
                        List<ResultBillTypes> resultBillTypes = response.body().getResult().get(0);
                        InitalizeRecycleBillTypes(resultBillTypes);
                    } else {
                        visibleLayout(false);
                        Toast.makeText(context,context.getResources().getString(R.string.no_data) ,Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<BillTypesResponse> call, Throwable t) {
                    // On failure the output request is never made, so OutputResultBillTypes stays
                    // null and save_setting does nothing.
                    visibleLayout(false);
                }
            });
        }catch (Exception e){
            visibleLayout(false);
        }
    }

    /**
     * This is the last request in the chain. It uses Settings.output_billTypes and fills the
     * output spinner from the first inner list of the response.
     */
    void loadOutputBillTypes(){
        try {
            RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            Call<BillTypesResponse> call = requestInterface.getBillTypes(Settings.output_billTypes);
            call.enqueue(new Callback<BillTypesResponse>() {
                @Override
                public void onResponse(Call<BillTypesResponse> call, Response<BillTypesResponse> response) {
                    visibleLayout(false);
                    if (response.body() != null) {
                        List<ResultBillTypes> resultBillTypes = response.body().getResult().get(0);
                        initializeSpinnersOutput(resultBillTypes);
                    } else {
                        visibleLayout(false);
                        Toast.makeText(context,context.getResources().getString(R.string.no_data) ,Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<BillTypesResponse> call, Throwable t) {
                    // A failure here leaves OutputResultBillTypes null, so Save has no effect
                    // while the input spinner stays filled.
                    visibleLayout(false);
                }
            });
        }catch (Exception e){
            visibleLayout(false);
        }
    }

    /**
     * Sets the order of the two lists: the input spinner is built before the output request
     * starts, so resultBillTypes is already set when the output list arrives.
     */
    void InitalizeRecycleBillTypes(List<ResultBillTypes> resultBillTypes){
        initializeSpinnersInput(resultBillTypes);
        loadOutputBillTypes();
    }

    void initializeSpinnersInput(List<ResultBillTypes> resultBillTypes){
        // The list is kept in a field so save_setting can read the chosen entry. Names are added
        // in the same order, so a spinner position is also an index into this list.
        this.resultBillTypes=resultBillTypes;
        final List<String> Names=new ArrayList<>();
        for(ResultBillTypes billType:this.resultBillTypes){
            Names.add(billType.getBType_Name());
        }
        // Every row is enabled, and drop-down rows get black text. Both the closed view and the
        // drop-down rows use the company_row layout.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.company_row, Names) {
            @Override
            public boolean isEnabled(int position) {
                  return true;
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };

        spinnerArrayAdapter.setDropDownViewResource(R.layout.company_row);
        spinnerInputs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                // A negative position is ignored, so index_input keeps its last valid value.
                if(position >= 0) {
                    index_input = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerInputs.setAdapter(spinnerArrayAdapter);

        // Preselect the previously saved input bill type
        for(int i = 0 ; i < this.resultBillTypes.size() ; i++){
            // The first entry whose ID matches the saved input_bill_Id wins. If none matches,
            // index_input keeps its previous value, which is 0 on the first load.
            if(Settings.input_bill_Id == this.resultBillTypes.get(i).getBType_ID_1()){
                index_input = i;
                break;
            }
        }
        spinnerInputs.setSelection(index_input);
    }

    void initializeSpinnersOutput(List<ResultBillTypes> resultBillTypes){
         // The output spinner is built the same way as the input one, so positions in
         // spinnerOutputs index this list.
         this.OutputResultBillTypes=resultBillTypes;
        final List<String> Names=new ArrayList<>();
        for(ResultBillTypes billType:OutputResultBillTypes){
            Names.add(billType.getBType_Name());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.company_row, Names) {
            @Override
            public boolean isEnabled(int position) {
                  return true;
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.company_row);
        spinnerOutputs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                if(position >= 0) {
                    index_output = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spinnerOutputs.setAdapter(spinnerArrayAdapter);

        // Preselect the previously saved output bill type
        for(int i = 0 ; i < OutputResultBillTypes.size() ; i++){
            // The first entry whose ID matches the saved output_bill_Id wins. If none matches,
            // index_output keeps its previous value.
            if(Settings.output_bill_Id == OutputResultBillTypes.get(i).getBType_ID_1()){
                index_output = i;
                break;
            }
        }
        spinnerOutputs.setSelection(index_output);
    }




   /**
    * Runs closeSession on an AsyncTask background thread and dismisses the dialog at once, without
    * waiting for the close request.
    */
   void finishsession(){

       new AsyncTask(){
           @Override
           protected void onPostExecute(Object o) {
           }
           @Override
           protected Object doInBackground(Object[] params) {
               // closeSession only enqueues its request, so this task finishes as soon as the call
               // is queued.
               closeSession();
               return "success";
           }
       }.execute();

       this.dismiss();
   }

    /**
     * CachedData.bill_Id is reset to -1 on every call. The close request is sent to
     * Settings.closeSessionUrl only while a session id is held, and the id is cleared whether that
     * request succeeds or fails.
     */
    void closeSession(){
        CachedData.bill_Id=-1;
        if(!"".equals(Settings.session_id)) {
            RequestsInterface requestInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
            Call<CloseSessionClass> call = requestInterface.closeConnection(Settings.closeSessionUrl);
            call.enqueue(new Callback<CloseSessionClass>() {
                @Override
                public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                    Settings.session_id = "";
                }

                @Override
                public void onFailure(Call<CloseSessionClass> call, Throwable t) {
                    Settings.session_id = "";
                }
            });
        }
    }

    void visibleLayout(boolean show){
        if(show){
            llProgressBar.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the progress layout also gives up its space in the
            // layout.
            llProgressBar.setVisibility(View.GONE);
        }
    }
}

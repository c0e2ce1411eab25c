/*
 * Exports one locally stored product list to a desktop client over HTTP, using the server's
 * channel helper REST endpoints. On start, or when the server button is pressed, the activity
 * fetches the connected channel clients with HttpGetTask. It picks the first client, which filters
 * the cached lists by that client's list type and selects the first list. Export then runs as a
 * chain of asynchronous GET requests: a Start marker with the item count, then product blocks
 * built by SendBlock and sent by sendData until count reaches NumberTotal, then an End marker.
 * Each reply is handled in its task's onPostExecute, so the steps run one after another on the UI
 * thread, sharing count, NumberTotal, clientIndex and groupIndex.
 */
package lormedor.inventory.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lormedor.inventory.Adapters.AdapterGroups;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Groups;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.Cs_UDP;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogGroupItem;
import lormedor.inventory.Funcs;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Settings;

/**
 * Settings values (server_name, port, user_name, password, compId, usr_name, delete_exported_data)
 * are read from static fields at the moment each step runs. Changing them mid-export affects only
 * the requests that follow.
 */
public class ActExport extends AppCompatActivity {
    TextView tvGroups, tvClients, tvErrors, tvGroupDate, tvGroupDetails;
    Button btnExport, btnGetServer;
    EditText edtJson;
    LinearLayout layoutGroups, layoutGroupsDetails;
    ImageButton btnGetClients;
    ImageView ImgChangeGroups, imgViewMore;
    /**
     * Counts the products packed into blocks so far. It is also the offset passed to
     * getProductsBlock, so the next block starts where the last one ended. exportData and the
     * export button reset it to 0 before each run.
     */
    int count = 0;//number of items sended to server
    boolean done = false;
    /**
     * Index in cachedGroups of the list being exported, or -1 when no export is running. It is
     * static, so it outlives a recreated activity. sendData deletes the exported list only while
     * it is not -1, and resets it to -1 when the export finishes.
     */
    static int groupIndex = -1;
    /**
     * Product count of the list being exported, taken from the repository at the start. It is sent
     * as ItemCount in the Start marker and compared with count to decide when the last block has
     * been acknowledged.
     */
    int NumberTotal = 0;
    List<Product> NotFoundItems;
    /**
     * Lists shown for selection. init loads all cached lists, and LoadLists may replace them with
     * only those matching the chosen client's list type. The is_checked flag on an entry marks the
     * list that exportData will send.
     */
    List<Group> cachedGroups;
    ProgressBar progressBar;
    /**
     * Request code passed with the camera permission request in getUrlFromBarcode.
     */
    int permissionCodeCamera = 222;
    Cs_UDP cs_udp;
    String server_name = "";
    boolean isAllGroups = true;
    /**
     * Id of the list currently shown. 0 means no list is selected, and the view-more button then
     * does nothing.
     */
    int groupId = 0;
    /**
     * Text sent by getServer as a UDP broadcast to discover the server.
     */
    String ServerIP = "", MSG_WhoIsServer = "server";
    /**
     * Set once a server name is known. StartTimer checks it when its five seconds run out and
     * shows "server not found" only if it is still false.
     */
    boolean connected = false;
    /**
     * Handles broadcast intents that carry a "message" and a "sender_ip" extra. Only a message
     * equal to server_response is acted on. The sender's IP is then stored, and the client list is
     * fetched if a server name is configured in Settings.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String message = extras.getString("message");
                // getString returns null when the extra is absent, so the message extra must be
                // present whenever extras exist.
                if (!message.isEmpty() && message.equals(server_response)) {
                    ServerIP = extras.getString("sender_ip");
                    if (Settings.server_name != null && !Settings.server_name.equals("")) {
                        server_name = Settings.server_name;
                        Toast.makeText(ActExport.this, server_name, Toast.LENGTH_LONG).show();
                        connected = true;
                        progressBar.setVisibility(View.GONE);
                        btnGetClients.setEnabled(true);
                        getClients();
                    } else {
                        Toast.makeText(ActExport.this, getResources().getString(R.string.enter_setting), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        init();
    }

    private void init() {

        // Loads every cached list first. Choosing a client later narrows this through LoadLists.
        cachedGroups = new ProductRepo(this).selectCachedGroups();

        tvGroupDate = (TextView) findViewById(R.id.tvGroupDate);
        tvGroupDetails = (TextView) findViewById(R.id.tvGroupDetails);
        ImgChangeGroups = (ImageView) findViewById(R.id.ImgChangeGroups);
        imgViewMore = (ImageView) findViewById(R.id.imgViewMore);
        layoutGroupsDetails = (LinearLayout) findViewById(R.id.layoutGroupsDetails);
        edtJson = (EditText) findViewById(R.id.edtJson);
        btnGetClients = (ImageButton) findViewById(R.id.btnGetClients);
        btnExport = (Button) findViewById(R.id.btnExport);
        tvClients = (TextView) findViewById(R.id.tvClients);
        tvErrors = (TextView) findViewById(R.id.tvErrors);
        tvGroups = (TextView) findViewById(R.id.tvGroups);
        layoutGroups = (LinearLayout) findViewById(R.id.layoutGroups);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnGetServer = (Button) findViewById(R.id.btnGetServer);

        tvErrors.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // The refresh-clients button stays disabled until a server name is known. Each path that
        // sets connected also enables it.
        btnGetClients.setEnabled(false);
        btnGetClients.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getClients();
            }
        });


        btnExport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The export button resets the block counter and done flag before every run, so a
                // retried export starts again from the first product.
                count = 0;
                done = false;

                exportData();
            }
        });

        //Load   setting
        btnGetServer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same steps as the start-up branch below. Pressing the button retries the client
                // fetch after showError has shown the button again.
                if (Settings.server_name != null && !Settings.server_name.equals("")) {
                    server_name = Settings.server_name;
                    connected = true;
                    progressBar.setVisibility(View.GONE);
                    btnGetClients.setEnabled(true);
                    getClients();
                } else {
                    Toast.makeText(ActExport.this, getResources().getString(R.string.enter_setting), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Tapping the device label opens the client chooser. selectClient ignores the tap unless
        // more than one client was found.
        tvClients.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectClient();
            }
        });


        tvGroups.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeGroup();
            }
        });

        ImgChangeGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGroup();
            }
        });

        imgViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A groupId of 0 means setGroup has not run, so there is no list to show the items
                // of.
                if (groupId != 0) {
                    new DialogGroupItem(ActExport.this, groupId);
                }
            }
        });

        //Load   setting
        if (Settings.server_name != null && !Settings.server_name.equals("")) {
            // With a stored server name, the client list is fetched straight away and the server
            // button is hidden. Settings are then reloaded from storage. A missing company id (-1)
            // or server name opens a dialog that leads to the company settings import.
            server_name = Settings.server_name;
            connected = true;
            progressBar.setVisibility(View.GONE);
            btnGetClients.setEnabled(true);
            btnGetServer.setVisibility(View.GONE);
            getClients();
            new Settings(this).loadSettings();
            //set company
            if (Settings.compId == -1 || (Settings.server_name == null || Settings.server_name.equals(""))) {
                // The confirm button opens the company import through CompanySettings. Cancel only
                // closes the dialog.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(getResources().getString(R.string.enter_setting))
                        .setConfirmText(getResources().getString(R.string.yes))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                CompanySettings c = new CompanySettings();
                                c.openImport(ActExport.this, ActExport.this);
                                sDialog.cancel();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                sweetAlertDialog.show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.enter_setting), Toast.LENGTH_LONG).show();
        }


    }

    //=============  group
    private void changeGroup() {

        // The chooser opens only when there is at least one list. With none, the tap is ignored.
        if (cachedGroups.size() != 0) {

            SweetAlertDialog sPDialog = new SweetAlertDialog(ActExport.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            sPDialog.setTitleText(getResources().getString(R.string.group_name))
                    .setCustomView(loadCachedGroups(sPDialog, cachedGroups))
                    .hideConfirmButton()
                    .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();

        }
    }

    /**
     * Marks only the list at the given position as checked and clears all others. Then it builds
     * an AdapterGroups over the same list, but the new adapter is not attached to any view here.
     */
    void refreshSelection(int intItemSelected) {

        for (int i = 0; i < cachedGroups.size(); i++) {

            if (intItemSelected == i) {
                cachedGroups.get(i).is_checked = true;
            } else {
                cachedGroups.get(i).is_checked = false;
            }
        }

        // The adapter is created and discarded, so no visible list is refreshed by this line.
        new AdapterGroups(this, 0, cachedGroups);

    }

    /**
     * Builds the view placed inside the list chooser dialog: a ListView with one two-line row per
     * list. Tapping a row selects that list through setGroup and closes the dialog passed in.
     */
    LinearLayout loadCachedGroups(final SweetAlertDialog sPDialog, final List<Group> cachedGroupList) {
        LinearLayout root = new LinearLayout(this);
        final ListView listView = new ListView(this);

        final List<Map<String, String>> data = new ArrayList<Map<String, String>>(cachedGroupList.size());

        for (int i = 0; i < cachedGroupList.size(); ++i) {
            Map<String, String> datum = new HashMap<String, String>();
            // Rows are numbered from 1 for display, so the first list shows as "1. name". The
            // click position stays 0-based and indexes cachedGroupList directly.
            datum.put("text1", String.valueOf(i + 1) + ". " + cachedGroupList.get(i).name);
            // The second line shows the client name and the list date, separated by a line break.
            datum.put("text2", cachedGroupList.get(i).clientName + " \n" + cachedGroupList.get(i).group_date);
            data.add(Collections.unmodifiableMap(datum));
        }

        final List<Map<String, String>> unmodifiableData = Collections.unmodifiableList(data);
        final String[] from = new String[]{"text1", "text2"};
        SimpleAdapter adapter = new SimpleAdapter(this, unmodifiableData, R.layout.two_line_row, from,
                new int[]{R.id.text1, R.id.text2});

        listView.setAdapter(adapter);

        root.addView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position matches the index in cachedGroupList because the rows were built in the
                // same order.
                setGroup(cachedGroupList.get(position));

                sPDialog.dismiss();

            }
        });

        return root;
    }
    //============================= end listGroup

    //============================= start get Server
    private void getServer() {
        // Starts UDP discovery: hides old errors and the server button, shows progress, and
        // broadcasts MSG_WhoIsServer. The timer then reports failure if no reply sets connected
        // within five seconds.
        tvErrors.setVisibility(View.INVISIBLE);
        btnGetServer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        cs_udp.SendBroadCast(null, MSG_WhoIsServer);
        StartTimer(null);
    }




    /**
     * Makes g the list that exportData will send. All is_checked flags are cleared first and only
     * g's flag is set, so exactly one list is marked. It also fills the list name, client and date
     * labels.
     */
    private void setGroup(Group g) {

        for (int i = 0; i < cachedGroups.size(); i++) {
            cachedGroups.get(i).is_checked = false;
        }

        layoutGroups.setVisibility(View.VISIBLE);
        layoutGroupsDetails.setVisibility(View.VISIBLE);

        // The stored id lets the view-more button open DialogGroupItem for this list.
        groupId = g.id;
        tvGroups.setText(getString(R.string.list) + ": " + g.name);
        tvGroupDetails.setText(g.clientName);
        tvGroupDate.setText(g.group_date);

        g.is_checked = true;
    }
    //===================== end

    //========================= get groups from server
    private void getGroup() {

        // Constructs a Groups object with this activity as its context. What it fetches is up to
        // that class.
        new Groups(this);

    }

//============== end get groups from server
//===============================
    //============== getCLients   Start
    String server_response = "server response";
    /**
     * Clients returned by the last successful getClients call, in server order. clientIndex points
     * into this list.
     */
    ArrayList<Client> clientsList = new ArrayList<>();
    /**
     * Index of the chosen client. It stays -1 until setClient runs, and every send method reads
     * clientsList at this index.
     */
    int clientIndex = -1;

    /**
     * One channel client as parsed from the server reply. callbackid comes from the item's "value"
     * field. clientid holds the raw "names" string, which is itself JSON and is decoded in
     * getClients to fill the other fields.
     */
    private class Client {

        String callbackid = "";
        String clientid = "";
        int listtypeid = 0;
        int compid = 0;
        String userid = "", userName = "";
        String deviceName = "";


        /**
         * The other fields keep their defaults (0 or empty) until getClients sets them from the
         * decoded names JSON.
         */
        public Client(String callbackid, String clientid) {
            this.callbackid = callbackid;
            this.clientid = clientid;

        }

    }


    /**
     * Address of the server endpoint that lists the clients on the channel, built from the
     * configured server name and port.
     */
    private String channelClientsUrl() {
        return "http://" + server_name + ":" + Settings.port + "/api/rest/TCallbackhelper/ChannelClients/LormedorDataCollector";
    }

    /**
     * Address that delivers data to one client. The client id and the JSON payload are URI-encoded
     * and placed in the path, so every Start, block and End message travels inside a GET URL. The
     * callback id is inserted as is.
     */
    private String channelNotifyUrl(String callbackid, String clientid, String data) {
        return "http://" + server_name + ":" + Settings.port + "/api/rest/TCallbackhelper/ChannelNotifyObject/LormedorDataCollector//" + callbackid + "/" + Uri.encode(clientid) + "/" + Uri.encode(data) + "";

    }

    /**
     * Shows msg in the error label and brings back the server button, so the user can retry the
     * client fetch.
     */
    private void showError(String msg) {
        tvErrors.setText(msg);
        tvErrors.setVisibility(View.VISIBLE);
        btnGetServer.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the device label, disables and recolors the export button, and requests the client
     * list with Basic authentication. The reply is handed to getClients(String) on the UI thread
     * once the task completes.
     */
    private void getClients() {
        tvClients.setText(getString(R.string.device) + " : ");
        progressBar.setVisibility(View.VISIBLE);
        btnExport.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Export stays disabled until a reply yields at least one client, so exportData is never
        // started without a client.
        btnExport.setEnabled(false);
        tvErrors.setVisibility(View.INVISIBLE);
        HttpGetTask t = new HttpGetTask(Settings.user_name, Settings.password);

        t.setonTaskCompleteListener(new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(String result) {
                progressBar.setVisibility(View.GONE);
                getClients(result);
            }
        });

        t.execute(channelClientsUrl());
    }


    /**
     * Parses the client list reply. The outer JSON has a "result" array whose first element is a
     * string holding a second JSON document with an "items" array. Each item's "names" string is
     * parsed a third time for company id, user id, user name, list type and PC name.
     */
    private void getClients(String result) {

        // HttpGetTask reports failures as text starting with "error". Any reply containing that
        // word, even inside valid JSON, is shown as an error instead of being parsed.
        if (result.contains("error")) {
            showError(result);
            return;

        }

        try {
            JSONObject root = new JSONObject(result);
            // getString(0) returns the nested document as text, which is why it needs its own
            // JSONObject on the next line.
            String _result = root.getJSONArray("result").getString(0);

            JSONObject root2 = new JSONObject(_result);
            JSONArray items = root2.getJSONArray("items");

            if (items.length() > 0) {

                btnGetServer.setVisibility(View.GONE);

                clientsList.clear();
                for (int i = 0; i < items.length(); i++) {

                    // A missing "value" or "names" field, or a names string that is not JSON,
                    // throws and is reported as an error by the catch below. Clients parsed before
                    // the failing item stay in clientsList.
                    Client c = new Client(items.getJSONObject(i).getString("value"), items.getJSONObject(i).getString("names"));

                    JSONObject root3 = new JSONObject(items.getJSONObject(i).getString("names"));

                    c.compid = root3.getInt("compid");
                    c.userid = root3.getString("userid");
                    c.userName = root3.getString("username");
                    c.listtypeid = root3.getInt("listtypeid");
                    c.deviceName = root3.getString("pcname");

                    clientsList.add(c);

                }

                // Selects the first client by default. This also runs LoadLists, which reloads the
                // lists for that client's type and selects the first one.
                setClient(0);

                // The list is non-empty here because items had at least one entry, so export is
                // enabled and given its normal background.
                if (clientsList.size() > 0) {
                    btnExport.setEnabled(!(clientsList.size() <= 0));
                    btnExport.setBackgroundResource(R.drawable.custom_button_drawable);
                } else {
                    btnExport.setEnabled(!(clientsList.size() <= 0));
                    btnExport.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                if (clientsList.size() == 0) {
                    showError(getString(R.string.no_devices));
                }

            } else {
                showError(getString(R.string.no_devices));
            }
        } catch (JSONException e) {
            showError(e.getMessage());
        }
        //=================
    }
//=========================== End get client

    public void StartTimer(View V) {
        // Waits five seconds with no per-second work. On finish it reports "server not found" and
        // hides progress unless a discovery reply has set connected.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // connected is never reset to false in the shown code, so after the first success
                // the timer does nothing.
                if (!connected) {

                    btnGetServer.setVisibility(View.VISIBLE);
                    showError(getString(R.string.server_not_found));
                    progressBar.setVisibility(View.GONE);
                }

            }
        }.start();


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Records the time of the last successful export under "ExportDate" in the default shared
     * preferences, then asks the main activity to refresh its fragment.
     */
    void saveExport() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // The pattern puts two spaces between the date and the time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        Date date = new Date();
        editor.putString("ExportDate", dateFormat.format(date));
        editor.commit();
        // ActMain.actMain is a static reference to the main activity. The call here does not check
        // it for null, unlike the refreshData call in sendData.
        ActMain.actMain.refreshMainFragment();
    }

    /**
     * Sends one block (or other payload) to the chosen client and drives the export loop from the
     * reply. An empty body or a result of "done" counts as acknowledged. If count has reached
     * NumberTotal, the export is finished. Otherwise SendBlock builds and sends the next block, so
     * blocks are never sent in parallel.
     */
    private void sendData(final String jsonData, final Group g) {
        progressBar.setVisibility(View.VISIBLE);
        tvErrors.setVisibility(View.INVISIBLE);

        HttpGetTask t = new HttpGetTask(Settings.user_name, Settings.password);

        // clientIndex must point at a valid client. Export is enabled only after setClient has
        // run.
        String url = channelNotifyUrl(clientsList.get(clientIndex).callbackid, clientsList.get(clientIndex).clientid, jsonData);

        t.setonTaskCompleteListener(new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(String result) {

                // This done is a local flag. The field of the same name is not changed by the
                // callback.
                String _result = "", _ErrorMessage = "";
                boolean done = false;

                // An empty reply body is taken as success. The reader adds a newline after each
                // line, so only a reply with no lines at all is empty.
                if (result.equals("")) {
                    done = true;
                    _result = result;
                } else {
                    _ErrorMessage = result;
                    // Text without "result", or JSON that fails to parse, leaves done false. The
                    // raw reply is then shown as the error.
                    if (result.contains("result")) {
                        try {
                            JSONObject root = new JSONObject(result);
                            _result = root.getJSONArray("result").getString(0);
                            done = _result.equals("done");
                            if (!done) {
                                _ErrorMessage = _result;
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                if (done) {
                    // Example: with NumberTotal 3 and blocks of 2 and 1 products, count is 2 after
                    // the first reply and 3 after the second. The second acknowledgement runs this
                    // branch.
                    if (count == NumberTotal) {
                        progressBar.setVisibility(View.GONE);
                        btnGetServer.setVisibility(View.VISIBLE);
                        edtJson.setText(result);
                        MainFunctions.dismissPleaseWait();

                        //send end marker
                        JSONObject jsonLogin = new JSONObject();

                        // After the last block, an End marker is sent. sendEndData only shows an
                        // error if that reply is not acknowledged, and the steps below run without
                        // waiting for it.
                        try {
                            jsonLogin.put("Key", "End");
                            sendEndData(jsonLogin.toString());
                            // Setting isexported makes LoadLists open the main screen when no
                            // lists remain after the reload below.
                            isexported = true;

                        } catch (JSONException e) {
                            MainFunctions.dismissPleaseWait();
                            e.printStackTrace();
                        }

                        Toast.makeText(ActExport.this, getText(R.string.data_exported), Toast.LENGTH_LONG).show();

                        //delete data
                        if (Settings.delete_exported_data && groupIndex != -1) {
                            // The list is deleted locally only when the setting asks for it and an
                            // export actually set groupIndex. The main screen's data is refreshed
                            // if that activity exists.
                            new ProductRepo(ActExport.this).deleteGroup(g.id);

                            if (ActMain.actMain != null) {
                                ActMain.actMain.refreshData();
                            }
                        }
                        // Order matters here. The export date is saved first. Then the lists are
                        // reloaded for the current client, and init rebuilds the screen and
                        // fetches clients again. groupIndex is reset last, so the next export
                        // starts clean.
                        saveExport();
                        LoadLists(clientsList.get(clientIndex).listtypeid);
                        init();
                        groupIndex = -1;
                    } else {
                        // Not finished yet: count already includes this block, so SendBlock reads
                        // the next slice from that offset.
                        SendBlock(g);
                    }
                } else {
                    // A failed block stops the chain. The wait dialog is closed and the error is
                    // shown. Pressing export again starts over with a new Start marker and count
                    // 0.
                    MainFunctions.dismissPleaseWait();
                    showError(_ErrorMessage);
                }


            }

        });

        t.execute(url);
    }

    /**
     * Sends the End marker to the chosen client. Success is judged the same way as in sendData,
     * but success triggers nothing further and only failure is shown.
     */
    private void sendEndData(String jsonData) {

        HttpGetTask t = new HttpGetTask(Settings.user_name, Settings.password);

        String url = channelNotifyUrl(clientsList.get(clientIndex).callbackid, clientsList.get(clientIndex).clientid, jsonData);

        t.setonTaskCompleteListener(new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(String result) {

                String _result = "", _ErrorMessage = "";
                boolean done = false;

                if (result.equals("")) {
                    done = true;
                    _result = result;
                } else {
                    _ErrorMessage = result;
                    if (result.contains("result")) {
                        try {
                            JSONObject root = new JSONObject(result);
                            _result = root.getJSONArray("result").getString(0);
                            done = _result.equals("done");
                            if (!done) {
                                _ErrorMessage = _result;
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                // When the reply is not acknowledged, the raw reply, or the result text that was
                // not "done", is shown in the error label.
                if (!done) {
                    showError(_ErrorMessage);
                }


            }
        });

        t.execute(url);
    }

    /**
     * Checks everything needed before an export, then starts it for the first checked list. The
     * company id and server name must be set, and there must be clients and lists. The chosen
     * client must belong to the configured company, and its user name must match the configured
     * one. Each failed check shows a dialog or returns without sending.
     */
    private void exportData() {
        count = 0;
        done = false;

        //check setting
        if (Settings.compId == -1 || (Settings.server_name == null || Settings.server_name.equals(""))) {
            // Missing company or server settings: the user can jump to the company import from
            // here.
            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getResources().getString(R.string.enter_setting))
                    .setConfirmText(getResources().getString(R.string.yes))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            CompanySettings c = new CompanySettings();
                            c.openImport(ActExport.this, getApplicationContext());
                            sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
            mSweetAlertDialog.show();


            return;
        }

        //end setting

        if (clientsList.size() == 0) {
            // No client has been found yet, so there is nowhere to send. The method returns
            // silently.
            return;
        }

        // No lists are stored locally, so the user is told there is no data.
        if (cachedGroups.size() == 0) {
            SweetAlertDialog sweet = new SweetAlertDialog(ActExport.this, SweetAlertDialog.WARNING_TYPE);
            sweet.setTitleText(getResources().getString(R.string.no_data))
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
            return;
        }

        //load setting from store
        new Settings(this).loadSettings();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActExport.this);
        String CompanyName = sharedPref.getString("CompanyName", "");

        // Settings are reloaded just above, so compId reflects stored preferences. A client from
        // another company is refused, and the stored company name is shown.
        if (Settings.compId != clientsList.get(clientIndex).compid) {

            SweetAlertDialog sweet = new SweetAlertDialog(ActExport.this, SweetAlertDialog.WARNING_TYPE);
            sweet.setTitleText(getResources().getString(R.string.false_company))
                    .setContentText(CompanyName)
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();

            return;
        }
        // The configured user name must match the client's user name, ignoring case. For example,
        // "Admin" matches "admin".
        if (!Settings.usr_name.equalsIgnoreCase(clientsList.get(clientIndex).userName)) {

            SweetAlertDialog sweet = new SweetAlertDialog(ActExport.this, SweetAlertDialog.WARNING_TYPE);
            sweet.setTitleText(getResources().getString(R.string.false_user))
                    .setContentText(Settings.usr_name)
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();

            return;
        }

        // Only the first checked list is exported because of the break. setGroup keeps exactly one
        // list checked.
        for (int i = 0; i < cachedGroups.size(); i++) {

            if (cachedGroups.get(i).is_checked) {
                MainFunctions.displayPleaseWait(this);
                // The total is read once here. sendData later compares count against it to detect
                // the last block.
                NumberTotal = new ProductRepo(this).getProductsCounts(cachedGroups.get(i).id);
                // Recording the index lets sendData know an export is running, which it requires
                // before deleting the list.
                groupIndex = i;

                JSONObject jsonLogin = new JSONObject();

                try {
                    // The Start message tells the client how many items will follow, for example
                    // {"Key":"Start","ItemCount":3}.
                    jsonLogin.put("Key", "Start");
                    jsonLogin.put("ItemCount", NumberTotal);
                    sendStartDataPart1(jsonLogin.toString(), cachedGroups.get(i));
                } catch (JSONException e) {
                    MainFunctions.dismissPleaseWait();
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    /**
     * Sends the Start marker. Only when the client acknowledges it does the first SendBlock run.
     * Otherwise the error is shown and the wait dialog is closed.
     */
    private void sendStartDataPart1(String jsonData, final Group g) {

        HttpGetTask t = new HttpGetTask(Settings.user_name, Settings.password);

        String url = channelNotifyUrl(clientsList.get(clientIndex).callbackid, clientsList.get(clientIndex).clientid, jsonData);


        t.setonTaskCompleteListener(new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(String result) {

                String _result = "", _ErrorMessage = "";
                boolean done = false;

                if (result.equals("")) {
                    done = true;
                    _result = result;
                } else {
                    _ErrorMessage = result;
                    if (result.contains("result")) {
                        try {
                            JSONObject root = new JSONObject(result);
                            _result = root.getJSONArray("result").getString(0);
                            done = _result.equals("done");
                            if (!done) {
                                _ErrorMessage = _result;
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                if (done) {

                    // The first block is read from offset count, which is 0 after exportData reset
                    // it.
                    SendBlock(g);

                } else {
                    showError(_ErrorMessage);
                    MainFunctions.dismissPleaseWait();
                }
            }


        });

        t.execute(url);
    }

    /**
     * Builds the next block of list g as one JSON object and sends it through sendData. The
     * repository fills listP starting at offset count. Each product adds 1 to count and becomes an
     * item with barcode, quantity, and expiry and scan dates split into day, month and year
     * numbers. The scan time, unit, item id and serial number are added too. The list-level fields
     * follow: target id, optional bill id, list date and time, and note.
     */
    void SendBlock(Group g) {

        ArrayList<Product> listP = new ArrayList<>();
        // The block size is decided by getProductsBlock. count is the number of products already
        // sent.
        new ProductRepo(this).getProductsBlock(listP, g.id, count);


        // Stores the products of this block that do not match a local item by both name and
        // barcode.
        NotFoundItems = findUnLocalItem(listP);

        JSONArray itemArray = new JSONArray();
        // One Calendar and the date and time formats are shared across all products of the block.
        // The calendar is reset for each scan date.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        for (int i = 0; i < listP.size(); i++) {
            // count grows even if building this product's JSON fails below, so a failing product
            // is skipped, not retried.
            count++;

            JSONObject o = new JSONObject();

            try {
                o.put("barcode", listP.get(i).barcode);

                o.put("qty", listP.get(i).amount);

                // An empty expiry date is sent as day, month and year 0. A non-empty one must be
                // in yyyy-MM-dd form.
                if (!listP.get(i).expireDate.equals("")) {

                    //1- expire date
                    //--------------
                    String inputDateStr = listP.get(i).expireDate;
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date inputDate = null;

                    try {
                        inputDate = inputFormat.parse(inputDateStr);
                        String outputDateStr = outputFormat.format(inputDate);

                        // The parsed date is formatted back as yyyy-MM-dd and split on '-', so
                        // index 0 is the year, 1 the month and 2 the day. Each part is sent as an
                        // int.
                        String[] ExpArr = outputDateStr.split("-");
                        int Exp_D = Integer.parseInt(ExpArr[2]);
                        int Exp_M = Integer.parseInt(ExpArr[1]);
                        int Exp_Y = Integer.parseInt(ExpArr[0]);
                        o.put("ExpDate", Exp_D);
                        o.put("ExpMonth", Exp_M);
                        o.put("ExpYear", Exp_Y);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    o.put("ExpDate", 0);
                    o.put("ExpMonth", 0);
                    o.put("ExpYear", 0);
                }

                //2-inv date, inv time
                //---------------
                String _invDate = "", _invTime = "";
                // The scan date is parsed by Funcs.sqlStrToDatetime. If it is empty or fails to
                // parse, _invDate stays the initial empty string, and day, month and year are sent
                // as 0.
                String inv_date_time = listP.get(i).scanDate;

                if (!inv_date_time.equals("")) {

                    try {
                        cal.setTime(Funcs.sqlStrToDatetime(inv_date_time));

                        _invDate = dateFormat.format(cal.getTime());
                        _invTime = timeFormat.format(cal.getTime());

                    } catch (Exception e) {

                    }

                }


                // The comparison is by reference. _invDate is still the original empty literal
                // only when no date was formatted above.
                if (_invDate != "") {

                    String[] invDateArr = _invDate.split("-");

                    int Inv_D = Integer.parseInt(invDateArr[2]);
                    int Inv_M = Integer.parseInt(invDateArr[1]);
                    int Inv_Y = Integer.parseInt(invDateArr[0]);

                    o.put("InvDate", Inv_D);
                    o.put("InvMonth", Inv_M);
                    o.put("InvYear", Inv_Y);
                } else {
                    o.put("InvDate", 0);
                    o.put("InvMonth", 0);
                    o.put("InvYear", 0);
                }

                // inv_time is sent as HH:mm:ss, or as an empty string when the scan date could not
                // be read.
                o.put("inv_time", _invTime);
                //-------------------------
                o.put("Ut_Id", listP.get(i).unitId);

                o.put("matid", listP.get(i).ItemId);
                o.put("material_sn", listP.get(i).serialNumber);

                itemArray.put(o);

            } catch (JSONException e) {
            }


        }

        // target is a client for operations 2 and 3, otherwise a storage

        JSONObject root = new JSONObject();
        try {
            root.put("items", itemArray);

            // g.clientId is sent under one of two keys depending on the list's operation. Receive
            // and deliver lists name a client, and every other operation names a storage.
            if (g.operationId == Settings.RecieveId || g.operationId == Settings.DeliverId) {
                root.put("clientId", g.clientId);
            } else {
                root.put("storageId", g.clientId);
            }

            // A bill id of -1 means the list has no bill, and the key is left out.
            if (g.bill_id != -1) {
                root.put("billId", g.bill_id);
            }

            //List date
            if (!g.group_date.equals("")) {

                // The list date must be "date time" with one space, and the date part must be
                // year-month-day. The time part goes out as text, and the date parts as ints.
                String[] listDate_time = g.group_date.split(" ");// date and time separated by a space

                root.put("ListTime", listDate_time[1]);
                //List Date
                String[] groupDateArr = listDate_time[0].split("-");

                int Inv_D = Integer.parseInt(groupDateArr[2]);
                int Inv_M = Integer.parseInt(groupDateArr[1]);
                int Inv_Y = Integer.parseInt(groupDateArr[0]);

                root.put("ListDate", Inv_D);
                root.put("ListMonth", Inv_M);
                root.put("ListYear", Inv_Y);
            } else {
                root.put("ListDate", 0);
                root.put("ListMonth", 0);
                root.put("ListYear", 0);
            }

            // A null note is sent as an empty string, so the note key is always present.
            if (g.bill_note != null) {
                root.put("note", g.bill_note);
            } else {
                root.put("note", "");
            }
        } catch (JSONException e) {

            MainFunctions.dismissPleaseWait();
            e.printStackTrace();
        }

        // The block is sent even if building the list fields failed part way. Whatever fields were
        // added before the failure are sent.
        sendData(root.toString(), g);

    }

    /**
     * Returns copies of the products that have no local item with both the same name and the same
     * barcode. Each product is compared against every local item, and the copies get id 0. A
     * product matching on only one of the two fields is still returned.
     */
    List<Product> findUnLocalItem(List<Product> listP) {

        List<Product> list = new ArrayList<Product>();
        List<Items> listI = new LocalDataBaseManager(this).selectItems();

        for (int i = 0; i < listP.size(); i++) {
            boolean found = false;
            for (int j = 0; j < listI.size(); j++) {

                // Both name and barcode must match the same local item. A match on the name alone
                // keeps searching.
                if (listP.get(i).name.equals(listI.get(j).Material_aname())) {
                    if (listP.get(i).barcode.equals(listI.get(j).Material_BarCode())) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                list.add(new Product(0, listP.get(i).barcode, listP.get(i).amount, listP.get(i).scanDate, listP.get(i).expireDate, listP.get(i).group, listP.get(i).name, listP.get(i).unitId, listP.get(i).ItemId, listP.get(i).serialNumber));
            }
        }


        return list;

    }


    //==============================================

    boolean isexported = false;

    /**
     * Shows a single-choice dialog of the found clients, labelled with each client's raw names
     * string. Picking one switches the client through setClient. With zero or one client there is
     * nothing to choose, so no dialog opens.
     */
    private void selectClient() {
        if (clientsList.size() <= 1) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<String> listItems = new ArrayList<>();

        for (int i = 0; i < clientsList.size(); i++) {

            listItems.add(clientsList.get(i).clientid);

        }

        CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
        // The first entry is always shown as selected, whatever clientIndex currently is.
        int checkedItem = 0;
        builder.setTitle(getString(R.string.device))
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item
                        setClient(which);
                        dialog.dismiss();
                    }

                })

                // Set the action buttons
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The dialog can be closed only by picking a client or by Cancel, not by tapping outside
        // it.
        builder.setCancelable(false);


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Makes the client at which the export target. The device label shows its PC name and user id,
     * and the lists are reloaded for its list type. which must be a valid index into clientsList.
     */
    private void setClient(int which) {

        clientIndex = which;
        tvClients.setText(getString(R.string.device) + " : " + clientsList.get(clientIndex).deviceName + " (" + clientsList.get(clientIndex).userid + ") ");
        // Changing the client replaces cachedGroups and selects its first list, so an earlier list
        // selection is lost.
        LoadLists(clientsList.get(which).listtypeid);
    }

    /**
     * Reloads the selectable lists for a client list type. Type 0 loads every cached list, and any
     * other value loads only lists with that operation. All checks are cleared, and the first list
     * is selected if there is one. With none left after an export, the main screen is opened.
     */
    void LoadLists(int type_id) {

        ProductRepo db = new ProductRepo(this);

        if (type_id == 0) {
            cachedGroups = db.selectCachedGroups();
        } else {
            cachedGroups = db.selectGroupsByOperation(type_id);
        }

        layoutGroups.setVisibility(View.GONE);
        layoutGroupsDetails.setVisibility(View.GONE);

        tvGroups.setText(getString(R.string.list));


        // Clearing the flags means no list is marked until setGroup runs on the first entry below.
        for (int i = 0; i < cachedGroups.size(); i++) {
            cachedGroups.get(i).is_checked = false;
        }

        if (cachedGroups.size() != 0) {

            layoutGroups.setVisibility(View.VISIBLE);
            layoutGroupsDetails.setVisibility(View.VISIBLE);

            setGroup(cachedGroups.get(0));
        } else {
            // Leaving for the main screen happens only after a finished export, not when a client
            // simply has no lists.
            if (isexported) {
                startActivity(new Intent(ActExport.this, ActMain.class));
            }
        }
    }

    /**
     * Back opens the main activity through a new intent instead of calling the default handler.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActExport.this, ActMain.class));
    }

    /**
     * Starts a barcode scan through the ZXing IntentIntegrator, but only when camera permission is
     * already granted. On Android 6 and later without permission, the permission is requested and
     * no scan starts in this call.
     */
    private void getUrlFromBarcode() {


        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionCodeCamera);
        } else {
            permission = true;
        }

        // permission is true only on versions below M or when the camera permission was already
        // granted.
        if (permission)

            new IntentIntegrator(this).initiateScan();
    }

    /**
     * Handles the scanner's result. A QR code enables export and writes the scan format and
     * content into the JSON text box. Other formats show "Wrong link". A result the integrator
     * does not recognise shows "No scan data received!".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            String scanContent = scanResult.getContents();
            String scanFormat = scanResult.getFormatName();
            // process received data
            if (scanContent != null) {

                // A cancelled scan leaves scanContent null, and the result is then ignored without
                // a message.
                if (scanFormat.equals("QR_CODE")) {
                    btnExport.setEnabled(true);
                    btnExport.setBackgroundResource(R.drawable.custom_button_drawable);
                    edtJson.setText("ScanFormat : " + scanFormat + "\nScan Content : " + scanContent);
                } else {
                    Toast.makeText(this, "Wrong link", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "No scan data received!", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Reads the whole stream as text, adding a newline after every line, including the last. A
     * read failure returns text starting with "error : ", which callers treat as a failed request.
     */
    public String convertInputStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "error : " + e.getMessage();
        }
        return sb.toString();
    }


    //region web service
    public interface OnTaskCompleteListener {
        /**
         * Receives the result text of a finished task on the UI thread.
         */
        void onTaskComplete(String result);
    }

    /**
     * Runs one HTTP GET off the UI thread. It returns the response body on 200, or text starting
     * with "error : " for other status codes and exceptions, and hands the result to the listener
     * in onPostExecute. Each instance is executed once, with one URL.
     */
    private class HttpGetTask extends AsyncTask<String, Void, String> {

        OnTaskCompleteListener onTaskCompleteListener;
        /**
         * Credentials sent as Basic authentication when the two-argument constructor is used. The
         * no-argument constructor sends no credentials.
         */
        String user_name = "", password = "";
        boolean authenticate = false;

        public void setonTaskCompleteListener(OnTaskCompleteListener onTasksCompleteListener) {
            this.onTaskCompleteListener = onTasksCompleteListener;
        }

        public HttpGetTask() {
        }

        /**
         * Sets authenticate, so doInBackground installs an Authenticator and adds an Authorization
         * header.
         */
        public HttpGetTask(String user, String password) {
            super();
            this.user_name = user;
            this.password = password;
            authenticate = true;
        }

        /**
         * Only url[0] is used, and any further URLs are ignored.
         */
        protected String doInBackground(String... url) {

            String result;

            try {

                URL u = new URL(url[0]);
                if (authenticate) {

                    // Authenticator.setDefault replaces the default authenticator for the whole
                    // process, not just this connection.
                    Authenticator.setDefault(new Authenticator() {
                        //Return username and password
                        //Response callback whenever authentication is required.
                        protected PasswordAuthentication
                        getPasswordAuthentication() {
                            return new PasswordAuthentication(user_name,
                                    password.toCharArray());
                        }
                    });
                }


                HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();

                if (authenticate) {
                    // Basic authentication: "user:password" is Base64 encoded without line breaks
                    // and sent as "Basic <encoded>".
                    String authString = user_name + ":" + password;
                    byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
                    String authStringEnc = new String(authEncBytes);

                    urlConnection.setRequestProperty("Authorization", "Basic " + authStringEnc);
                }


                urlConnection.setUseCaches(false);
                // Both connecting and reading give up after 15 seconds. The timeout surfaces as an
                // exception and is returned as an "error : " result.
                urlConnection.setReadTimeout(15000); //milliseconds
                urlConnection.setConnectTimeout(15000); //milliseconds
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();

                // Only 200 counts as success. Any other code returns an "error" text that
                // getClients and the send methods report to the user.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    result = convertInputStreamToString(in);

                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    result = "error : 401 Unauthorized";

                } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                    // A 500 reply adds a localized hint message under the status text.
                    result = "error : 500 Internal Server Error" + "\n" + getResources().getString(R.string.msg_open_lormedor);

                } else {
                    result = "error : ResponseCode =" + String.valueOf(responseCode);
                }

                urlConnection.disconnect();

            } catch (Exception e) {
                // Exceptions such as a bad URL, an unknown host or a timeout become "error : "
                // followed by the exception message.
                result = "error : " + e.getMessage();
            }

            return result;
        }

        /**
         * Runs on the UI thread, so listeners may update views directly. A task without a listener
         * discards its result.
         */
        protected void onPostExecute(String result) {

            if (onTaskCompleteListener != null) {

                onTaskCompleteListener.onTaskComplete(result);

            }
        }
    }

    /**
     * Sends jsonData as a JSON POST body and returns the response text on 200. Any other status,
     * or any exception, returns the plain string "error".
     */
    public class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

        OnTaskCompleteListener onTaskCompleteListener;

        public void setonTaskCompleteListener(OnTaskCompleteListener onTasksCompleteListener) {
            this.onTaskCompleteListener = onTasksCompleteListener;
        }

        String jsonData;

        /**
         * An empty jsonData sends the request without writing a body.
         */
        public HttpPostAsyncTask(String jsonData) {
            this.jsonData = jsonData;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //required for receiving the response from server
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // JSON request body
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization", "someAuthString");

                // The body is written before getResponseCode, which sends the request and waits
                // for the reply.
                if (!this.jsonData.equals("")) {
                    OutputStreamWriter out = new OutputStreamWriter(
                            urlConnection.getOutputStream());
                    out.write(this.jsonData);
                    out.flush();
                }

                int responseCode = urlConnection.getResponseCode();

                // A non-200 status falls through to the "error" return below, like an exception
                // does.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    return convertInputStreamToString(in);

                }
            } catch (Exception e) {

            }
            // Status codes and exception messages are not kept, so callers only see "error".
            return "error";
        }

        @Override
        protected void onPostExecute(String result) {
            if (onTaskCompleteListener != null) {

                onTaskCompleteListener.onTaskComplete(result);

            }
        }

    }

    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);

        return true;
    }


    /**
     * Handles the action bar menu items, shared through ActionBarSettings.
     */
    ActionBarSettings actionBarSettings = new ActionBarSettings();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The shared handler runs first, then the default handling, whose return value is passed
        // back.
        actionBarSettings.onOptionsItemSelectedOver(item, this, this);

        return super.onOptionsItemSelected(item);
    }


}

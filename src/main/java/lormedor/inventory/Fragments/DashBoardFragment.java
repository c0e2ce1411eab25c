/*
 * Runs the dashboard screen: tiles open search, inventory settlement, receiving, delivering,
 * settings, import, export, exit or the main view, and labels show group counts, company, import,
 * export and license status. Tapping the import label starts a full import or, once an import date
 * is saved, the update chain from UpdateData. That chain opens a server session and fetches new,
 * modified and deleted classes, then items, then storages and clients; each step stores its data
 * in a background task before calling the next, and a failed request ends the chain through
 * errorUpdate. The steps share static Settings and ActivityHelper flags, plus the dataBaseManager
 * and log URL fields, which must be set before later steps read them.
 */
package lormedor.inventory.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.line.LineTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lormedor.inventory.Activities.ActExport;
import lormedor.inventory.Activities.ActImport;
import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActivityHelper;
import lormedor.inventory.Activities.CheckRegisteration;
import lormedor.inventory.Activities.CompanySettings;
import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.DataBase.DataBaseManager;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogInventorySettlement;
import lormedor.inventory.Dialogs.DialogSearchByItem;
import lormedor.inventory.Dialogs.DialogSettings;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.PublicFunctions;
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

@SuppressWarnings("ALL")
public class DashBoardFragment extends Fragment
{
    boolean isRefreshed = false;
    /**
     * Search dialog opened from the search tile; it is public, and each new instance is also
     * appended to ActivityHelper.dialogs.
     */
    public DialogSearchByItem dialogItem = null;
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public DashBoardFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initalize must run first, since it binds every view field and fills the status labels
        // and counts through initDialog.
        View view = inflater.inflate(R.layout.dashboard_fragment, container, false);
        Initalize(view);
        // The cast requires the host activity to be ActMain; any other host throws
        // ClassCastException here.
        ActMain actMain = (ActMain)getActivity();
        // Registered so that a refresh triggered from ActMain rebuilds the counts, status labels
        // and clock through initDialog.
        actMain.setFragmentRefreshListener(new ActMain.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                initDialog();
            }
        });
        // Assigned after Initalize, which is enough because the export tile and license label only
        // use it when clicked, never while being set up.
        checkRegisteration = new CheckRegisteration(getActivity());
        if(!ActivityHelper.isRefreshed)
            RefreshData();
        return view;
    }

    /**
     * Number of message swaps the banner timer in Initalize has already made; the timer stops
     * rescheduling once it reaches 2.
     */
    int count=0;
    /**
     * Storage mode picked in the settings chooser: 1 for local server, 2 for cloud. LoadSetiing
     * seeds it and the radio listener in LoadSettingForm changes it.
     */
    int selected = 0;

    /**
     * Builds the chooser body for a list of saved groups: one two-line row per group, numbered
     * from 1 in list order, so a row's click position indexes straight back into the same list. A
     * click either opens the group locally or fetches its bill details, and both paths close the
     * given dialog.
     */
    LinearLayout loadGroups(final SweetAlertDialog dialog, final List<Group> list)
    {
        LinearLayout linearLayout = new LinearLayout(getActivity());

        ListView listView = new ListView(getActivity());
        linearLayout.addView(listView);
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>(list.size());
        for(int i=0;i<list.size(); i++) {
            Map<String, String> datum = new HashMap<String, String>(2);
            // A non-empty bill_name is shown in brackets, otherwise the group name is shown. For
            // example, the third group with bill_name "B7" reads "3. (B7)", and with a null or
            // empty bill_name and name "Main" it reads "3. Main".
            if(list.get(i).bill_name!=null)
            {
                if(!list.get(i).bill_name.equals(""))
                    datum.put("text1",String.valueOf(i+1)+". ("+list.get(i).bill_name+")");
                else
                    datum.put("text1", String.valueOf(i+1)+". " + list.get(i).name);
            }
            else
                datum.put("text1", String.valueOf(i+1)+". " + list.get(i).name);
            // The second line holds the client name and the group date, split by a line break.
            datum.put("text2", list.get(i).clientName+" \n" + list.get(i).group_date);
            mList.add(Collections.unmodifiableMap(datum));
        }
        List<Map<String, String>> data = Collections.unmodifiableList(mList);
        String[] from = {"text1", "text2"};
        int[] to = {R.id.text1, R.id.text2};
        // SimpleAdapter copies the text1 and text2 values into the row layout's two text views,
        // matching the from and to arrays by index.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.two_line_row, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = list.get(position);
                // A bill_id of -1 marks a group with no bill to fetch, so it opens directly in
                // ActMain; any other id goes through getBillDetailsByID.
                if(group.bill_id==-1)
                {
                    ((ActMain)getActivity()).hideFragmentContainerLayout(group);
                    dialog.dismiss();
                }
                else
                {
                    getBillDetailsByID(group,dialog);
                }
            }
        });
        return linearLayout;
    }

    /**
     * Closes the chooser first and shows the wait indicator. It then hands the group and the
     * already dismissed dialog to MainFunctions.CallGetBillDetails.
     */
    void getBillDetailsByID(final Group group,final SweetAlertDialog dialog)
    {
        dialog.dismiss();
        MainFunctions.displayPleaseWait(getActivity());
        MainFunctions.CallGetBillDetails(group,dialog,getActivity());
    }

    /**
     * Timestamp used as the date of a newly created inventory group, formatted with the device's
     * default locale.
     */
    private String getDateTime() {
        // get date time in custom format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Starts a new inventory settlement based on how many storages are stored locally. Several
     * storages open a chooser dialog, exactly one creates and opens a group at once, and none
     * leads to the import or settings prompt.
     */
    void newInventorySetletment(ProductRepo productRepo)
    {
        LocalDataBaseManager localDataBaseManager = new LocalDataBaseManager(getActivity());
        List<Storages> storages = localDataBaseManager.getStorages();
        if(storages.size()>1)
        {
            new DialogInventorySettlement(getActivity(),storages,null);
        }
        else if(storages.size()==1)
        {
            // The group is built with id 0, the localized storage inventory title, the only
            // storage's id and name, the current time and the inventory operation id. addNewGroup
            // then supplies the id the group is opened with.
            Group group = new Group(0, getActivity().getResources().getString(R.string.storage_inventory), storages.get(0).Storage_ID(), storages.get(0).Storage_Name(), getDateTime(), Settings.InverntoryId);
            group.id = productRepo.addNewGroup(group);
            group.color = R.color.colorBitterSweet;
            ((ActMain)getActivity()).hideFragmentContainerLayout(group);
        }
        else
        {
            // With no storages there is nothing to settle, so openImportCompanySettings offers an
            // import or company settings, depending on whether a company and server are
            // configured.
            openImportCompanySettings(getActivity());
            return;
        }
    }

    /**
     * Opens the bill-type selection for a receiving list. An empty client table is passed on as
     * null rather than as an empty list.
     */
    void newRecieveItems(ProductRepo productRepo)
    {
        LocalDataBaseManager localDataBaseManager = new LocalDataBaseManager(getActivity());
        List<Clients> clients = localDataBaseManager.getClients();

        if(clients.size()>=1)
        {
            MainFunctions.selectBillType(getActivity(),clients,getActivity().getResources().getString(R.string.reciving_items),Settings.RecieveId,productRepo);
        }
        else
        {
            MainFunctions.selectBillType(getActivity(),null,getActivity().getResources().getString(R.string.reciving_items),Settings.RecieveId,productRepo);
        }
    }

    /**
     * Works like newRecieveItems, but with the delivering title and Settings.DeliverId.
     */
    void newDeliverItems(ProductRepo productRepo)
    {
        LocalDataBaseManager localDataBaseManager = new LocalDataBaseManager(getActivity());
        List<Clients> clients = localDataBaseManager.getClients();

        if(clients.size()>=1)
        {
            MainFunctions.selectBillType(getActivity(),clients,getActivity().getResources().getString(R.string.delivering_items),Settings.DeliverId,productRepo);
        }
        else
        {
            MainFunctions.selectBillType(getActivity(),null,getActivity().getResources().getString(R.string.delivering_items),Settings.DeliverId,productRepo);
        }
    }

   LineTextView hTextView;
   /**
    * Banner text view animated by the timer below.
    */
   HTextView textViewLine;
    /**
     * Index of the banner message currently shown; it toggles between 0 and 1.
     */
    int position = 0;
    /**
     * Binds every view of the dashboard layout, starts the banner animation and fills the labels
     * and counts through initDialog. It then attaches one shared click listener to each image tile
     * and its caption.
     */
    void Initalize(View view)
    {


       textViewLine = (HTextView)view.findViewById(R.id.textViewLine);
        ArrayList<String>  arrMessages = new ArrayList<>();
       position = 0;

        arrMessages.add (getActivity().getResources().getString(R.string.lormedor_accounting));
        arrMessages.add ("Get More .. Get Lormedor");

        // The first message appears immediately; the timer below swaps messages every 2000 ms.
        textViewLine.animateText(arrMessages.get(position));
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The timer reposts itself while count is below 2, so after the first message it
                // shows message 1 at 2 s and message 0 again at 4 s; the run at 6 s finds count
                // equal to 2 and stops. count is a field and is not reset here, so a later
                // Initalize on the same instance shows only the first message.
                if(count<2) {
                    handler.postDelayed(this, 2000);
                    if(position==1)
                        position = 0;
                    else
                    position++;
                    textViewLine.animateText(arrMessages.get(position));
                    count++;
                }
            }
        };
        handler.postDelayed(runnable, 2000);

        tv_setttings = (TextView )view.findViewById(R.id.tv_setttings_info);
        tv_import = (TextView ) view.findViewById(R.id.tv_import_info);
        tv_export = (TextView ) view.findViewById(R.id.tv_export_info);
        tv_license_info = (TextView )view.findViewById(R.id.tv_license_info);


        tvStorageInventoryCount = (TextView ) view.findViewById(R.id.tvStorageInventoryCount);
        tvItem_deliveryCount = (TextView ) view.findViewById(R.id.tvItem_deliveryCount);
        tvItems_reciveCount = (TextView ) view.findViewById(R.id.tvItems_reciveCount);
        // preferences must be set before initDialog, which reads the import, export and company
        // keys from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        clockLayout = (LinearLayout)view.findViewById(R.id.clockLayout);
        // initDialog needs the tv_* labels, the count labels, preferences and clockLayout, all of
        // which are bound above.
        initDialog();
        initLists();


        imageViewSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgStorageInventory = (ImageView) view.findViewById(R.id.imgStorageInventory);
        imgMain  = (ImageView) view.findViewById(R.id.imgMain);
        imgItem_delivery  = (ImageView) view.findViewById(R.id.imgItem_delivery);
        imgItems_recive  = (ImageView) view.findViewById(R.id.imgItems_recive);
        imgSettings  = (ImageView) view.findViewById(R.id.imgSettings);
        imgImportData  = (ImageView) view.findViewById(R.id.imgImportData);
        ImgExportData  = (ImageView) view.findViewById(R.id.imgExportData);
        imgExit  = (ImageView) view.findViewById(R.id.imgExit);




        //TextView
        tvExit = (TextView )view.findViewById(R.id.tvExit);
        tvImportData = (TextView )view.findViewById(R.id.tvImportData) ;
        tvExportData = (TextView) view.findViewById(R.id.tvExportData) ;
        tvSettings = (TextView) view.findViewById(R.id.tvSettings) ;
        tvItems_recive = (TextView) view.findViewById(R.id.tvItems_recive) ;
        tvItem_delivery= (TextView) view.findViewById(R.id.tvItem_delivery) ;
        tvMain= (TextView) view.findViewById(R.id.tvMain) ;
        tvStorageInventory= (TextView) view.findViewById(R.id.tvStorageInventory) ;
        tvSearch= (TextView) view.findViewById(R.id.tvSearch) ;



        // One listener serves all tiles and tells them apart by view id, and each tile's image and
        // caption lead to the same action. The branches are separate ifs, but because the ids
        // differ a click matches exactly one branch.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UpdateData sets Settings.session_id when a server session opens and closeSession
                // clears it. While it is non-empty, search is refused with a warning.
                if(v.getId()==R.id.imgSearch || v.getId()==R.id.tvSearch) {
                    if (Settings.session_id != null && !Settings.session_id.isEmpty()) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(getActivity().getResources().getString(R.string.warning_download))
                                .setConfirmText(getActivity().getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                }).show();
                    } else {
                        try {
                            dialogItem = new DialogSearchByItem(getActivity(), null);
                            ActivityHelper.dialogs.add(dialogItem);
                            dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                }
                            });
                        } catch (Exception ex) {
                            dialogItem.dismiss();
                        }
                    }
                }
                // Inventory tile: if saved inventory groups exist, a chooser lists them and offers
                // a new one; if none exist, a new settlement starts at once. The receiving and
                // delivering tiles below follow the same pattern with their own operation ids.
                if(v.getId()==R.id.imgStorageInventory || v.getId()==R.id.tvStorageInventory) {
                    final ProductRepo productRepo = new ProductRepo(getActivity());
                    // productRepo and list are final because the dialog callbacks capture them.
                    final List<Group> list = productRepo.selectGroupsByOperation(Settings.InverntoryId);
                    if (list.size() > 0) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        // loadGroups receives this same dialog so that picking a row can close it.
                        dialog.setTitleText(getActivity().getResources().getString(R.string.select_list1))
                                .setCustomView(loadGroups(dialog, list))
                                .setConfirmButton(getActivity().getResources().getString(R.string.new_storage_inventory), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        newInventorySetletment(productRepo);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelButton(getActivity().getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        newInventorySetletment(productRepo);
                    }
                }
                if(v.getId()==R.id.imgItems_recive || v.getId()==R.id.tvItems_recive) {
                    final ProductRepo productRepo = new ProductRepo(getActivity());
                    List<Group> list = productRepo.selectGroupsByOperation(Settings.RecieveId);
                    if (list.size() > 0) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        dialog.setTitleText(getActivity().getResources().getString(R.string.select_list1))
                                .setCustomView(loadGroups(dialog, list))
                                .setConfirmButton(getActivity().getResources().getString(R.string.new_storage_inventory), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        newRecieveItems(productRepo);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelButton(getActivity().getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        newRecieveItems(productRepo);
                    }
                }
                if(v.getId()==R.id.imgItem_delivery || v.getId()==R.id.tvItem_delivery) {
                    final ProductRepo productRepo = new ProductRepo(getActivity());
                    final List<Group> list = productRepo.selectGroupsByOperation(Settings.DeliverId);
                    if (list.size() > 0) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        dialog.setTitleText(getActivity().getResources().getString(R.string.select_list1))
                                .setCustomView(loadGroups(dialog, list))
                                .setConfirmButton(getActivity().getResources().getString(R.string.new_storage_inventory), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        newDeliverItems(productRepo);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .setCancelButton(getActivity().getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        newDeliverItems(productRepo);
                    }
                }

                // The settings tile opens the chooser between local and cloud storage settings.
                if(v.getId()==R.id.imgSettings || v.getId()==R.id.tvSettings) {
                    LoadSetiing(getActivity());
                }

                if(v.getId()==R.id.imgImportData  || v.getId()==R.id.tvImportData) {
                    initImportActivity();
                }

                // Export requires, in order: no open server session, a configured company id and
                // server name, and a registered license. An unregistered install gets a warning
                // whose confirm button opens the license dialog.
                if(v.getId()==R.id.imgExportData || v.getId()==R.id.tvExportData) {
                    if (Settings.session_id != null && !Settings.session_id.isEmpty()) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(getActivity().getResources().getString(R.string.warning_download))
                                .setConfirmText(getActivity().getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                }).show();
                    } else {
                        // If the company id or server name is missing, the else branch calls
                        // openImportCompanySettings, which fails the same check and so shows the
                        // enter-settings error dialog.
                        if (Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals("")) {
                            if (Settings.isRegistred)
                                startActivity(new Intent(getActivity(), ActExport.class));
                            else {
                                // Licence dialog message
                                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText(getActivity().getResources().getString(R.string.warning_un_registered))
                                        .setConfirmText(getActivity().getResources().getString((R.string.ok)))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                checkRegisteration.openDialogLicence("","");
                                                sweetAlertDialog.cancel();
                                            }
                                        }).show();
                            }
                        } else
                            openImportCompanySettings(getActivity());
                    }
                }

                // Exit finishes this activity and every activity below it in the task, then
                // System.exit(0) ends the whole process.
                if(v.getId()==R.id.imgExit || v.getId()==R.id.tvExit){
                    getActivity().finish();
                    ActivityCompat.finishAffinity(getActivity());
                    System.exit(0);
                }

                // The main tile closes the dashboard container in ActMain and asks ActMain to
                // refresh its data.
                if(v.getId()==R.id.imgMain  || v.getId()==R.id.tvMain) {
                    ((ActMain)getActivity()).hideFragmentContainerLayout();
                    ActMain.actMain.refreshData();
                }
            }
        };

        // Every view handled in the listener above must be registered here, or its branch can
        // never run.
        imageViewSearch.setOnClickListener(onClickListener);
        tvSearch.setOnClickListener(onClickListener);
        imgStorageInventory.setOnClickListener(onClickListener);
        tvStorageInventory.setOnClickListener(onClickListener);
        imgItem_delivery.setOnClickListener(onClickListener);
        tvItem_delivery.setOnClickListener(onClickListener);
        imgItems_recive.setOnClickListener(onClickListener);
        tvItems_recive.setOnClickListener(onClickListener);
        imgSettings.setOnClickListener(onClickListener);
        tvSettings.setOnClickListener(onClickListener);
        imgImportData.setOnClickListener(onClickListener);
        tvImportData.setOnClickListener(onClickListener);
        tvExportData.setOnClickListener(onClickListener);
        ImgExportData.setOnClickListener(onClickListener);
        imgExit.setOnClickListener(onClickListener);
        tvExit.setOnClickListener(onClickListener);
        imgMain.setOnClickListener(onClickListener);
        tvMain.setOnClickListener(onClickListener);



    }

    /**
     * License helper created in onCreateView and used by the export tile and the license label.
     */
    CheckRegisteration checkRegisteration;

    /**
     * Holds the clock view. initDialog empties it before adding a new one, so repeated refreshes
     * do not stack clocks.
     */
    LinearLayout clockLayout;
    /**
     * Rebuilds everything that reflects stored state: group counts, company, import and export
     * labels, the license notice and the clock. ActMain's refresh listener, the license label and
     * the settings flow all call it again, so it must tolerate repeated runs.
     */
    void initDialog()
    {
        initLists();
        clockLayout.removeAllViews();
        // LoadImportData also rebinds tv_import's click action, which depends on whether an import
        // date is stored.
        String str_import_data = LoadImportData();
        String str_setttings = LoadCompSettings();
        String str_export_data = LoadExportData();
        tv_setttings.setText(str_setttings);
        tv_import.setText(str_import_data);
        tv_export.setText(str_export_data);
        // The license label is shown and clickable only while Settings.isRegistred is false. Its
        // clicks do nothing until a company id and server name are configured.
        if(Settings.isRegistred==false){
            tv_license_info.setVisibility(View.VISIBLE);
            tv_license_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        if (Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals("")) {
                            checkRegisteration.openDialogLicence("", "");
                            // Running initDialog again re-evaluates Settings.isRegistred and hides
                            // the label if registration is now set.
                            initDialog();
                        }
                    }
            });


        }
        else {
            tv_license_info.setVisibility(View.GONE);
        }

        MyView myView = new MyView(getActivity());
        clockLayout.addView(myView);
    }

    /**
     * Shows how many saved groups exist for inventory, delivering and receiving. A zero count
     * leaves the label blank instead of showing 0.
     */
    void initLists()
    {

        Settings settings = new Settings(getActivity());
        ProductRepo productRepo = new ProductRepo(getActivity());
        List<Group> list = productRepo.selectGroupsByOperation(Settings.InverntoryId);
        if(list.size()!=0)
        tvStorageInventoryCount.setText(String.valueOf(list.size()));
        else
            tvStorageInventoryCount.setText("");


        List<Group> listDeliver = productRepo.selectGroupsByOperation(Settings.DeliverId);
        if(listDeliver.size()!=0)
            tvItem_deliveryCount.setText(String.valueOf(listDeliver.size()));
        else
            tvItem_deliveryCount.setText("");

        List<Group> listRecieve = productRepo.selectGroupsByOperation(Settings.RecieveId);
        if(listRecieve.size()!=0)
            tvItems_reciveCount.setText(String.valueOf(listRecieve.size()));
        else
            tvItems_reciveCount.setText("");
    }
    /**
     * Cloud settings go straight to PublicFunctions.makeRequestURL with the stored cloud user name
     * and password.
     */
    void openDialogSettingsCloud(Context context)
    {

        PublicFunctions.makeRequestURL(Settings.cloudUserName,Settings.cloudPassword,getActivity());
    }
    /**
     * Shows a chooser between local and cloud storage settings. selected is seeded from
     * Settings.isLocalServer before the form is built, because the radio listener only updates it
     * when the checked button changes. Save then opens the local settings dialog for 1 or 0, and
     * the cloud request for 2.
     */
    public void LoadSetiing(final Context context) {

        if(Settings.isLocalServer)
            selected = 1;
        else
            selected = 2;


       final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                ;



        pDialog.setTitleText(context.getResources().getString(R.string.setting_select))
                .setCustomView(LoadSettingForm(pDialog,context))
                .setConfirmButton(context.getResources().getString(R.string.save), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if(selected==1 || selected==0) {
                            sweetAlertDialog.dismiss();
                            openDialogSettings(context);
                        }
                        else if(selected==2) {
                            sweetAlertDialog.dismiss();
                            openDialogSettingsCloud(context);
                        }
                        else
                            sweetAlertDialog.dismiss();
                    }
                })
                .setCancelButton(context.getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pDialog.dismissWithAnimation();
            }
        });

    }

    /**
     * Radio group of the current settings form, kept in a field so the change listener can read
     * the checked id from it.
     */
    RadioGroup rg;

    /**
     * Builds a vertical form with two radio buttons, local (id 100) and cloud (id 101),
     * pre-checked from Settings.isLocalServer. The form is aligned right or left according to the
     * is_right_to_left resource.
     */
    public LinearLayout LoadSettingForm(final SweetAlertDialog dialog, Context context) {
        LinearLayout formView = new LinearLayout(context);
        formView.setOrientation(LinearLayout.VERTICAL);
        formView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RadioButton[] rb = new RadioButton[2];
        rg = new RadioGroup(context);
        rg.setOrientation(LinearLayout.VERTICAL);
        boolean rtl = context.getResources().getBoolean(R.bool.is_right_to_left);

        rb[0] = new RadioButton(context);
        rb[0].setText(context.getResources().getString(R.string.setting_local));
        // Fixed ids let the change listener recognise the local button, so the two ids must differ
        // from each other.
        rb[0].setId(100);
        rb[1] = new RadioButton(context);
        rb[1].setText(context.getResources().getString(R.string.setting_cloud));
        rb[1].setId(101);

        // The button is checked here, before the listener is attached below, so this does not
        // change selected; that is why LoadSetiing seeds selected itself.
        if(Settings.isLocalServer)
            rb[0].setChecked(true);
        else
            rb[1].setChecked(true);

        rg.addView(rb[0]);
        rg.addView(rb[1]);

        if (rtl) {
            formView.setGravity(Gravity.RIGHT);
            // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1); older devices keep the
            // default direction and rely on gravity alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                formView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } else {
            formView.setGravity(Gravity.LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                formView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 1 on the left, top and right, and 5 at the bottom.
        params.setMargins(1, 1, 1, 5);
        rg.setLayoutParams(params);

        formView.addView(     rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than 100 counts as cloud, so 100 maps to 1 and everything
                // else maps to 2.
                if(rg.getCheckedRadioButtonId()==100){
                    selected = 1;
                }
                else {
                    selected = 2;
                }
            }
        });


        return formView;
    }
    /**
     * Created fresh by UpdateData and used by every step of the update chain; it stays null until
     * the first update starts.
     */
    DataBaseManager dataBaseManager;

    /**
     * Opens the local settings dialog. If it closes with saved == 1 and ChangeSettings reports a
     * change, the user is asked whether to delete local data, and both answers then offer an
     * import. The dashboard and user name are refreshed at once, without waiting for that answer.
     */
    void openDialogSettings(Context context) {
        final DialogSettings dialogSettings = new DialogSettings( getActivity());
        dialogSettings.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogSettings.saved == 1) {
                    if (ChangeSettings()) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(getActivity().getResources().getString(R.string.ask_for_change_company))
                                .setContentText(getActivity().getResources().getString(R.string.ask_for_delete_data))
                                .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        ProductRepo productRepo = new ProductRepo(getActivity());
                                        // ProductRepo.deleteAll runs before ActMain refreshes, so
                                        // the main view redraws with the emptied data.
                                        productRepo.deleteAll();
                                        ActMain.actMain.refreshData();
                                        openImport();
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .setCancelButton(getActivity().getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        openImport();
                                        sweetAlertDialog.cancel();
                                    }
                                }).show();
                        initDialog();
                        ActMain.actMain.refreshUserName();
                    }
                }
            }
        });
    }

    TextView tv_setttings;
    TextView tv_import;
    TextView tv_export;
    TextView tv_license_info;

    TextView tvStorageInventoryCount;
    TextView tvItem_deliveryCount;
    TextView tvItems_reciveCount;

    ImageView imageViewSearch;
    ImageView imgStorageInventory;
    ImageView imgMain;
    ImageView imgItem_delivery;
    ImageView imgItems_recive;
    ImageView imgSettings;
    ImageView imgImportData;
    ImageView ImgExportData;
    ImageView imgExit;

    TextView tvExit ;
    TextView tvImportData ;
    TextView tvExportData ;
    TextView tvSettings ;
    TextView tvMain ;
    TextView tvStorageInventory ;
    TextView tvItem_delivery ;
    TextView tvItems_recive ;
    TextView tvSearch ;



    /**
     * Default shared preferences that hold ImportDate, ExportDate, CompanyName and BranchName for
     * the status labels.
     */
    SharedPreferences preferences;
    /**
     * Full import entry point. With a server session open, it proceeds only if neither an import
     * nor an update is running, and warns otherwise; with no session, it only needs the company
     * settings check. checkSessionSettings shows its own prompt whenever it returns false.
     */
    void initImportActivity() {
        if(Settings.session_id!=null && !Settings.session_id.isEmpty()) {
            if(!ActivityHelper.isImport && !ActivityHelper.isUpdate){
                if(checkSessionSettings(getActivity()))
                   startActivity(new Intent(getActivity(),ActImport.class));
            }
            else if(ActivityHelper.isImport || ActivityHelper.isUpdate){  // to avoid import and update at same time
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.warning_download))
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        }).show();
            }
        }
        else if(checkSessionSettings(getActivity()))
            startActivity(new Intent(getActivity(),ActImport.class));

    }

    /**
     * Returns true when the company id is not -1 and the server name is non-empty. Otherwise it
     * shows the missing-settings dialog through openImportCompanySettings and returns false.
     */
    Boolean checkSessionSettings(Context context)
    {
        if(Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals(""))
            return true;
        else {
            openImportCompanySettings(context);
            return false;
        }
    }


    /**
     * Shows one of two prompts depending on the same settings check. When settings are complete,
     * it asks whether to import now and starts ActImport on yes; when they are not, it shows an
     * error whose confirm button runs CompanySettings.openImport.
     */
    void openImportCompanySettings(final Context context)
    {
        if(Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals("")) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getResources().getString(R.string.ask_for_import_data))
                    .setConfirmText(context.getResources().getString(R.string.yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            context.startActivity(new Intent(getActivity(),ActImport.class));
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setCancelButton(context.getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    }).show();
        }
        else {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Oops...")
                    .setContentText(context.getResources().getString(R.string.enter_setting))
                    .setConfirmText(context.getResources().getString(R.string.yes))
                    .setCancelText(context.getResources().getString(R.string.cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            CompanySettings companySettings = new CompanySettings();
                            companySettings.openImport(getActivity(),context);
                            sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Closes the server session asynchronously at Settings.closeSessionUrl. Success and failure
     * both clear session_id, so later checks treat the session as closed either way, and failure
     * also re-enables the import label.
     */
    void closeSession()
    {
        RequestsInterface requestsInterfaces = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        requestsInterfaces.closeConnection(Settings.closeSessionUrl).enqueue(new Callback<CloseSessionClass>() {
            @Override
            public void onResponse(Call<CloseSessionClass> call, Response<CloseSessionClass> response) {
                Settings.session_id = "";
            }

            @Override
            public void onFailure(Call<CloseSessionClass> call, Throwable throwable) {
                Settings.session_id = "";
                tv_import.setEnabled(true);

            }
        });
    }


    /**
     * Reloads settings and reports whether login or company identity changed, stopping at the
     * first difference: password first, then, only if old_usr_name is non-null, user name, branch
     * id, company id and, if old_server_name is non-null, server name. Example: a null old_pwd
     * returns false with no comparison at all, and an unchanged password with a null old_usr_name
     * also returns false even if compId changed.
     */
    public Boolean ChangeSettings() {
        new Settings(getActivity()).loadSettings();
        if(Settings.old_pwd!=null) {
            if (!Settings.old_pwd.equals(Settings.pwd)) {

                return true ;
            }
            if(Settings.old_usr_name !=null) {
                if (!Settings.old_usr_name.equals(Settings.usr_name)) {
                    return true;
                }

                if (Settings.old_branchId != Settings.branchId) {
                    return true;
                }
                if (Settings.compId != Settings.old_compId) {

                    return true;
                }
                if(Settings.old_server_name !=null) {
                    if (!Settings.old_server_name.equals(Settings.server_name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks whether to import now and starts ActImport on yes; both answers of the data-deletion
     * question end here.
     */
    void openImport() {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getActivity().getResources().getString(R.string.ask_for_import_data))
                .setConfirmText(getActivity().getResources().getString(R.string.yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(new Intent(getActivity(),ActImport.class));
                        sweetAlertDialog.cancel();
                    }
                })
                .setCancelButton(getActivity().getResources().getString(R.string.No), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                }).show();
    }



    /**
     * Entry point of the incremental update, bound to the import label once an import date is
     * stored. It does nothing unless a company id and server name are configured, and it warns
     * instead while an import or update is running. isUpdate is set before any asynchronous work,
     * so a second tap gets the warning instead of starting a parallel chain.
     */
    void UpdateData(){
        if (Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.equals("")) {
         if (!ActivityHelper.isImport && !ActivityHelper.isUpdate){
                ActivityHelper.isUpdate = true;
                // Every later step reads and writes through this field, so the new
                // DataBaseManager, with its context and local database, must be in place before
                // NewClasses.
                dataBaseManager = new DataBaseManager();
                dataBaseManager.myContext = getActivity();
                dataBaseManager.localDataBaseManager = new LocalDataBaseManager(getActivity());
                Settings settings = new Settings(getActivity());
                settings.loadSettings();
                try {
                    // session_id is cleared before the request, so errorUpdate only tries to close
                    // a session once a new one has been stored.
                    Settings.session_id = "";
                    SharedFunctions.openSession(getActivity()).enqueue(new Callback<lormedor.inventory.Retrofit.Result>() {
                        @Override
                        public void onResponse(Call<lormedor.inventory.Retrofit.Result> call, Response<lormedor.inventory.Retrofit.Result> response) {
                            if (response.body() != null) {
                                // The first result entry carries both the session token and the
                                // status, and only the status success continues the chain.
                                String session = response.body().getResult().get(0).getSession();
                                if (response.body().getResult().get(0).getResult().equals("success")) {
                                    // The import label stays disabled while the chain runs;
                                    // errorUpdate and finishImportClients enable it again.
                                    tv_import.setEnabled(false);
                                    Settings.session_id = session;
                                    try {
                                        Settings.session_id = "dssession=" + Settings.session_id;
                                        NewClasses();
                                    }
                                    catch (Exception e)
                                    {
                                        errorUpdate();
                                    }
                                } else {
                                    //login error
                                    errorUpdate();
                                }
                            } else
                                errorUpdate();
                        }
                        @Override
                        public void onFailure(Call<lormedor.inventory.Retrofit.Result> call, Throwable t) {
                            errorUpdate();
                        }
                    });}
                 catch (Exception e) {
                    // This catch only covers building and enqueueing the session request;
                    // exceptions thrown inside the callbacks do not reach it.
                    errorUpdate();
                }
            }
            else {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getActivity().getResources().getString(R.string.warning_download))
                            .setConfirmText(getActivity().getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            }).show();
                }
    }
    }

    /**
     * Joins a base URL and path segments: url("base/", 5, 2, "items", "list", "0") gives
     * "base/5/2/items/list/0". No slash is added before the company id, so the base must end with
     * one.
     */
    private String url(String url, int comp_id, int branch_id, String model, String method, String param) {
        return url + String.valueOf(comp_id) + "/" + String.valueOf(branch_id) + "/" + model + "/" + method + "/" + param;
    }

    /**
     * Ends a failed update: it clears isUpdate, closes the session if one is stored, and
     * re-enables the import label. session_id must be non-null here, which UpdateData ensures by
     * setting it to an empty string first.
     */
    void errorUpdate(){
        ActivityHelper.isUpdate = false;
        if(!Settings.session_id.equals(""))
            closeSession();
        tv_import.setEnabled(true);
        ActivityHelper.isUpdate = false;
    }

    /**
     * Log-based URLs read by later steps of the chain. NewClasses and getNewMaterialUrl fill them
     * before the steps that use them run.
     */
    String deleteClasslogUrl;
    String deletedMateriallogUrl;
    String updateClasslogUrl;
    List<Classes> newClassesList;
    String updateMateriallogUrl;
    /**
     * Step one of the update chain. All three class URLs are built from the class log before
     * anything is stored, so the modified and deleted requests use the log position from before
     * this step, even though storeClassesLog advances it. New classes are stored in the
     * background, the log moves to max_trnlg_id, and UpdateClasses follows; an empty or missing
     * result skips straight to it.
     */
    void NewClasses(){
        final RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        updateClasslogUrl = dataBaseManager.getClassLogUrl( Settings.modifiedlassessUrl);
        deleteClasslogUrl = dataBaseManager.getClassLogUrl( Settings.deletedClassessUrl);

        final String newClassesLogUrl = dataBaseManager.getClassLogUrl(Settings.newClassessUrl);
        requestsInterface.getNewClasses(newClassesLogUrl).enqueue(new Callback<ClassesResult>() {
            @Override
            public void onResponse(Call<ClassesResult> call, final Response<ClassesResult> response) {
                if(response.body()!=null && response.body().getResult().size()!=0) {
                    newClassesList = response.body().getResult().get(0).getClasseses();
                    if(newClassesList.size()!=0) {
                        // doInBackground runs the database writes off the main thread, and
                        // onPostExecute then starts the next request on the main thread, which
                        // keeps the steps strictly sequential.
                        android.os.AsyncTask task = new android.os.AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.storeNewClasses(newClassesList);
                                dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                UpdateClasses();
                            }
                        };
                        task.execute();
                    }
                    else {
                        UpdateClasses();
                    }
                }
                else {
                    UpdateClasses();
                }

            }

            @Override
            public void onFailure(Call<ClassesResult> call, Throwable t) {
                errorUpdate();
            }
        });
    }

    /**
     * Step two: modified classes from updateClasslogUrl are applied with updateClasses and the
     * class log is advanced, then DeletedClasses runs. Empty results skip ahead, and a network
     * failure stops the chain through errorUpdate.
     */
    void UpdateClasses(){
        RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        requestsInterface.getModifiedClasses(updateClasslogUrl).enqueue(new Callback<ClassesResult>() {
            @Override
            public void onResponse(Call<ClassesResult> call, final Response<ClassesResult> response) {
                if(response.body()!=null && response.body().getResult().size()!=0) {
                    final List<Classes> modifiedClassesList = response.body().getResult().get(0).getClasseses();
                    if(modifiedClassesList.size()!=0) {
                        android.os.AsyncTask task = new android.os.AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.updateClasses(modifiedClassesList);
                                dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                DeletedClasses();
                            }
                        };
                        task.execute();
                    }
                    else {
                        DeletedClasses();
                    }
                }
                else {
                    DeletedClasses();
                }
            }

            @Override
            public void onFailure(Call<ClassesResult> call, Throwable t) {
                errorUpdate();
            }
        });
    }

    /**
     * Links the class steps to the item steps.
     */
    void finshUpdateClasses(){
        ImportMaterialFromClasses();
    }

    /**
     * Step three: deleted classes from deleteClasslogUrl are removed and the class log is advanced
     * before the item steps begin. A missing or empty result continues the same way.
     */
    void DeletedClasses(){
        RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        requestsInterface.getDeletedClasses(deleteClasslogUrl).enqueue(new Callback<DeletedClassesResult>() {
            @Override
            public void onResponse(Call<DeletedClassesResult> call, final Response<DeletedClassesResult> response) {
                if(response.body()!=null && response.body().getResult().size()!=0) {
                    final List classsesDeleted = response.body().getResult().get(0).getItems();
                    if(classsesDeleted.size()!=0) {
                        android.os.AsyncTask task = new android.os.AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.deleteClasses(classsesDeleted);
                                dataBaseManager.storeClassesLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                finshUpdateClasses();// Store all changes in class
                            }
                        };
                        task.execute();
                    }
                    else {
                        finshUpdateClasses();
                    }
                }
                else {
                    finshUpdateClasses();
                }
            }

            @Override
            public void onFailure(Call<DeletedClassesResult> call, Throwable t) {
                errorUpdate();
            }
        });
    }

    /**
     * Item import starts with type 0, which goes into the new-items URL.
     */
    void ImportMaterialFromClasses(){
        NewMaterials(0);
    }

    /**
     * Step four: new items since the stored item log. The URL builder also snapshots the log for
     * the updated and deleted item requests, so those two use the position from before this step's
     * storeItemsLog.
     */
    void NewMaterials(final int type) {
        RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        String url = getNewMaterialUrl(type);
        requestsInterface.getItems(url).enqueue(new Callback<MaterialsResult>() {
            @Override
            public void onResponse(Call<MaterialsResult> call, final Response<MaterialsResult> response) {
                if (response.body() != null && response.body().getResult().size() != 0) {
                    final List itemsList = response.body().getResult().get(0).getItems();
                    if (itemsList.size() != 0) {
                        final AsyncTask task = new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.storeNewItems(itemsList);
                                dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                //Import Updated Materials
                                UpdatedMaterials(0);
                            }
                        };
                        task.execute();
                        call.cancel();
                    } else
                        UpdatedMaterials(0);
                } else
                    UpdatedMaterials(0);

            }

            @Override
            public void onFailure(Call<MaterialsResult> call, Throwable t) {
                errorUpdate();
            }
        });
    }

    /**
     * Reads the item log three times before anything is stored, so all three URLs share one
     * position L. With type 0 the result is Settings.newItemsUrl + "0/" + L.
     */
    String getNewMaterialUrl(int type) {
         updateMateriallogUrl = dataBaseManager.getItemLog();
         deletedMateriallogUrl = dataBaseManager.getItemLog();
        return Settings.newItemsUrl+String.valueOf(type)+"/"+dataBaseManager.getItemLog();
    }

    /**
     * Step five: modified items from the snapshot URL are applied with updateItems and the item
     * log is advanced, then DeletedItems runs. Empty results continue, and failures end in
     * errorUpdate.
     */
    void UpdatedMaterials(final int type) {
        RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        String url = getUpdatedMaterialUrl(type);
        requestsInterface.getItems(url).enqueue(new Callback<MaterialsResult>() {
            @Override
            public void onResponse(Call<MaterialsResult> call, final Response<MaterialsResult> response) {
                if (response.body() != null && response.body().getResult().size() != 0) {
                    final List itemsList = response.body().getResult().get(0).getItems();
                    if (itemsList.size() != 0) {
                        final AsyncTask task = new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.updateItems(itemsList);
                                dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                DeletedItems();
                            }
                        };
                        task.execute();
                        call.cancel();
                    } else
                        DeletedItems();
                } else
                    DeletedItems();

            }

            @Override
            public void onFailure(Call<MaterialsResult> call, Throwable t) {
                errorUpdate();
            }
        });

    }

    /**
     * Example: type 0 and snapshot L give Settings.modifiedItemsUrl + "0/" + L.
     */
    String getUpdatedMaterialUrl(int type) {
        return Settings.modifiedItemsUrl+ String.valueOf(type)+"/"+updateMateriallogUrl;
    }

    /**
     * The item steps are done. Storages come next with type 2, which is passed through to the
     * client steps.
     */
    void finishedDeleteingItems() {
        ImportStorages(2);

    }


    /**
     * Seventh step: storages. On failure the call is cancelled, no later step runs and errorUpdate
     * ends the update.
     */
    void ImportStorages(final int type) {
        // Declared outside the try so the catch can cancel a call that was already built.
        Call<StoragesResult> call = null;
        try {
            RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
                call = requestsInterface.getStorages(Settings.storageUrl);
                call.enqueue(new Callback<StoragesResult>() {
                    @Override
                    public void onResponse(Call<StoragesResult> call, Response<StoragesResult> response) {
                        if (response.body() != null && response.body().getResult().size() != 0) {
                            // Unlike the log-based steps, storages are fetched from a fixed URL,
                            // and no log position is stored afterwards.
                            final List<Storages> storagesList = response.body().getResult().get(0);
                            if (storagesList.size() != 0) {
                                AsyncTask task = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        dataBaseManager.storeStorages(storagesList);
                                        return "success";
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        initImportClients(type);
                                    }
                                };
                                task.execute();
                            } else
                                initImportClients(type);
                        } else
                            initImportClients(type);

                    }

                    @Override
                    public void onFailure(Call<StoragesResult> call, Throwable t) {
                        call.cancel();
                        errorUpdate();
                    }
                });
        } catch (
                Exception ex)

        {
            if (call != null)
                call.cancel();
        }


    }

    void initImportClients(final int type)
    {
        ImportClients(type);
    }

    /**
     * Last request of the chain: clients, followed by finishImportClients. On failure the call is
     * cancelled, finishImportClients is not reached and errorUpdate ends the update.
     */
    void ImportClients(final int type) {

        Call<ClientsResult> call = null;
        try {
            RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);

                // Clients are fetched from the fixed Settings.clientURL, with no log position.
                call = requestsInterface.getClients(Settings.clientURL);
                call.enqueue(new Callback<ClientsResult>() {
                    @Override
                    public void onResponse(Call<ClientsResult> call, Response<ClientsResult> response) {
                        if (response.body() != null && response.body().getResult().size() != 0) {
                            final List<Clients> clients = response.body().getResult().get(0);
                            if (clients.size() != 0) {
                                AsyncTask task = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        dataBaseManager.storeClients(clients);
                                        return "success";
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        finishImportClients(type);// Save the Import date in shrepreference
                                    }
                                };
                                task.execute();
                            } else {
                                finishImportClients(type);
                            }
                        } else {
                            finishImportClients(type);
                        }

                    }

                    @Override
                    public void onFailure(Call<ClientsResult> call, Throwable t) {
                        call.cancel();
                        errorUpdate();
                    }
                });
            } catch (
        Exception ex)

        {
        if (call != null)
            call.cancel();
    }
    }

    /**
     * Successful end of the chain. The UI work is posted to the main looper: a toast, saveImport
     * to record the date and refresh the main fragment, re-enabling the import label and clearing
     * isUpdate. closeSession is called right after posting, and its request completes
     * asynchronously.
     */
    void finishImportClients(int type)
    {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(),getString(R.string.data_updated),Toast.LENGTH_SHORT).show();
                saveImport(); // Act Main methode to refresh the main Fragment
                tv_import.setEnabled(true);
                ActivityHelper.isUpdate = false;
            }
        });
        closeSession();
    }


    /**
     * Step six: deleted items from Settings.deletedItemsUrl plus the snapshot log are removed by
     * id and the item log is advanced, then storages follow.
     */
    void DeletedItems(){
        RequestsInterface requestsInterface = RetrofitClient.getRetrofitInstance().create(RequestsInterface.class);
        final String deletedUrl = getDeletedMaterialUrl();
        requestsInterface.getDeletedItems(deletedUrl).enqueue(new Callback<DeletedItemResult>() {
            @Override
            public void onResponse(Call<DeletedItemResult> call, final Response<DeletedItemResult> response) {
                if(response.body()!=null && response.body().getResult().size()!=0) {
                    final List deletedItemsList = response.body().getResult().get(0).getItems();
                    if(deletedItemsList.size()!=0) {
                        android.os.AsyncTask task = new android.os.AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                dataBaseManager.deleteItembyId(deletedItemsList);
                                dataBaseManager.storeItemsLog(response.body().getResult().get(0).getMax_trnlg_id());
                                return "success";
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                finishedDeleteingItems();
                            }
                        };
                        task.execute();
                    }
                    else
                        finishedDeleteingItems();
                }
                else
                    finishedDeleteingItems();
            }

            @Override
            public void onFailure(Call<DeletedItemResult> call, Throwable t) {
                errorUpdate();
            }
        });
    }

    /**
     * Unlike the new and updated item URLs, there is no type segment here: the URL is
     * Settings.deletedItemsUrl + L.
     */
    String getDeletedMaterialUrl() {
        return Settings.deletedItemsUrl+deletedMateriallogUrl;
    }

    /*Load data */
    String LoadImportData() {
        // Returns the import status text and also binds tv_import. With a stored ImportDate a tap
        // runs the incremental UpdateData; without one it runs the full import through
        // initImportActivity.
        String strImport = preferences.getString("ImportDate", "");
        String strLastImport = getActivity().getResources().getString(R.string.last_import) + " ";
        if (strImport != "") {
            tv_import.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateData();
                }
            });
            return strLastImport + strImport;
        } else {
            tv_import.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initImportActivity();
                }
            });
            return getActivity().getResources().getString(R.string.no_data_was_Imported);
        }
    }

    /**
     * Export status: the last-export text plus the stored ExportDate, or the not-exported message
     * when the key is missing.
     */
    String LoadExportData() {
        String strExport = preferences.getString("ExportDate", "");
        String strLastExport = getActivity().getResources().getString(R.string.last_export) + " ";
        if (strExport != "") {
            return strLastExport + strExport;
        } else return getActivity().getResources().getString(R.string.no_data_was_Exported);
    }

    /**
     * Company status: company and branch on two lines, the company alone when BranchName is empty,
     * or the no-settings message when CompanyName is missing.
     */
    String LoadCompSettings() {
        String compName = preferences.getString("CompanyName", "");
        String branchName = preferences.getString("BranchName", "");

        if (compName != "") {
            if (!branchName.equals(""))
                return getActivity().getResources().getString(R.string.company) + ": " + compName + "   \n" +getActivity().getResources().getString(R.string.branch) + ": " + branchName + "   ";
            else
                return getActivity().getResources().getString(R.string.company) + ": " + compName;
        } else {
            return getActivity().getResources().getString(R.string.no_setting_was_Selected);
        }

    }

    /**
     * Records the finish time under ImportDate using the pattern yyyy.MM.dd  HH:mm:ss, with two
     * spaces before the time. A stored ImportDate switches the import label to UpdateData on the
     * next initDialog. commit writes synchronously, before the main fragment is refreshed.
     */
    void saveImport()
    {

            SharedPreferences.Editor editor = preferences.edit();
            String timeStamp = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss").format(new Date());
            editor.putString("ImportDate", timeStamp);
            editor.commit();
            ActMain.actMain.refreshMainFragment();

    }

    void RefreshData()
    {

    }

    public void searchByItem(View v){


    }

}

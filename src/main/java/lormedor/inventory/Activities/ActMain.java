/*
 * Runs the main inventory screen: a dashboard fragment is shown until a group is opened, and then
 * the group's scanned products are listed in a RecyclerView above an input form for adding or
 * editing one line. Items reach the form in several ways: camera scans (onActivityResult), typed
 * names, search dialogs and taps on bill-table rows. Each path fills the hidden tvId and tvUnitId
 * fields, then initControls shows the expiry and serial fields, and saveSetting writes the Product
 * and updates the adapter. groupId, operationId, CurrentGroup (bill_id -1 for a plain group, any
 * other value for a bill group backed by CachedData), the edited product and isaveMode are shared
 * by nearly every method. The export paths turn the adapter's current list into quoted CSV text,
 * write it to the app directory and share it.
 */
package lormedor.inventory.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import lormedor.inventory.Adapters.CustomTableHeaderAdapter;
import lormedor.inventory.Adapters.EndlessRecyclerViewScrollListener;
import lormedor.inventory.Adapters.ItemsTableDataAdapter;
import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Groups;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.DataBase.LocalDBHelper;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogClients;
import lormedor.inventory.Dialogs.DialogInventorySettlement;
import lormedor.inventory.Dialogs.DialogItem;
import lormedor.inventory.Dialogs.DialogItemBill;
import lormedor.inventory.Dialogs.DialogItemDetails;
import lormedor.inventory.Dialogs.DialogNote;
import lormedor.inventory.Dialogs.DialogSearchByItem;
import lormedor.inventory.Fragments.DashBoardFragment;
import lormedor.inventory.Funcs;
import lormedor.inventory.MainFunctions;
import lormedor.inventory.R;
import lormedor.inventory.Settings;

public class ActMain extends AppCompatActivity {

    /**
     * Set in onCreate only after setup succeeds and cleared in onDestroy, so other code reaching
     * the activity through this static field sees null before creation finishes and after
     * destruction.
     */
    public static ActMain actMain;
    /**
     * Raised by DeleteGroup before it reloads the current group; setGroup reads it for bill groups
     * to fetch the bill details once, then clears it.
     */
    public static boolean isDeleted;
    TelephonyManager telephonyManager;
    /**
     * Stays empty unless READ_PHONE_STATE is granted; onResume and the permission callback then
     * fill it from Build.DEVICE.
     */
    String DeviceName = "";
    TextView tvUser;
    /**
     * Request codes passed to the permission dialogs; onRequestPermissionsResult compares against
     * them to resume scanning (1) or to run both exports (2).
     */
    int permissionCodeCamera = 1;
    int permissionCodeStorage = 2;
    Context mycontext;
    // Layout
    RecyclerView recyclerView;
    GridLayoutManager mLayoutManager;
    LinearLayout layoutInput;
    LinearLayout line1, line2;
    EditText tvSerialNumber;
    LinearLayout layoutGroups;
    EditText edtBarcode;
    TextView tvExpireDate;
    EditText edtAmount;
    TextView tvGroups;
    TextView tvoperationId;
    ImageButton btnDeleteGroup,btnAddNoteGroup;
    ImageButton btnUpdateGroup;
    ImageButton btnChangeGroup;
    EndlessRecyclerViewScrollListener scrollListener;
    TableView<DATASalesDetails> tableView;
    /**
     * groupId holds the current group's id, with 0 meaning none. UpdateGroup, AddNoteGroup and
     * DeleteGroup do nothing at 0. operationId takes the group's value of 1, 2 or 3.
     */
    int groupId = 0, operationId;
    View search_layout, info_layout;
    RelativeLayout view_bill_details;
    TextView tvId, tvUnitId;
    /**
     * Holds Settings.useGroups as it was when the settings screen was opened from the menu.
     */
    boolean oldUseGroup = false;
    // Save Mode
    boolean isaveMode = false;
    /**
     * Assigned in hideFragmentContainerLayout(Group) and when a plain group is picked from the
     * cached-group list; the form, scan and save paths branch on its bill_id, where -1 means a
     * plain group.
     */
    Group CurrentGroup = null;
    LocalDataBaseManager localDataBaseManager;
    /**
     * Output slot of searchInSubStr: a successful token match leaves the item here, and
     * searchForItemByBarcode resets it to null before every search.
     */
    Items barcodeItem = null;
    /**
     * Set when Enter is pressed in the name field, so the focus-loss listener does not run a
     * second name lookup; restLayout clears it.
     */
    boolean isenterd = false;
    // For Products and groups
    List<Group> groupList;
    EditText etItemName;
    FrameLayout fragmentLayout;
    ImageButton userIcon, btnGroupIcon;
    EditText Searchtext;
    ImageView bt_search;
    ImageView img_closeSearch;
    /**
     * The row being created or edited; saveSetting treats id > 0 as an existing row and fills this
     * object before saving it, then nulls it.
     */
    Product product;
    ProductsAdapter productsAdapter;
    /**
     * Item rows loaded from the local database at start-up and reloaded by refreshData.
     */
    List<Items> LocalItems;
    ExpandableLayout ExpandedContainerBill;
    ImageView imgViewSearch;
    CheckRegisteration checkRegisteration;
    FloatingActionButton fab, fab2;
    // For Dates
    TextView tvGroupDate, tvGroupDetails;
    /**
     * Start date for the date picker and the date written by saveSetting; it is replaced by a
     * product's or item's own calendar when one is loaded.
     */
    Calendar calExpireDate;
    /**
     * Whether an expiry date has been chosen for the current entry; saveSetting refuses to save
     * while the expiry field is visible and this is false.
     */
    boolean issetDate = false;
    Intent intentImport;
    /**
     * Registered from outside through setFragmentRefreshListener; refreshMainFragment calls it
     * when it is set.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mycontext = this;
        // The order of these calls matters. initLayout finds fab and fab2 before
        // initFragmantDashBoard hides them, groupList must exist before LoadGroupsToList fills it,
        // and initCalls creates localDataBaseManager before init loads the saved group through
        // setGroup. Any exception during setup ends the process through System.exit(0).
        try {
            setContentView(R.layout.act_main);

            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            initLayout();
            initFragmantDashBoard();
            // Load Groups
            groupList = new ArrayList<Group>();
            LoadGroupsToList();
            // Start System
            initCalls();

            actMain = this;

            init();
            RefreshGroupList();
            // The answer arrives in onRequestPermissionsResult under code 333, which then records
            // DeviceName.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 333);
            }
        } catch (Exception ex) {
            System.exit(0);
        }
        // Runs outside the try, after initLayout has found Searchtext.
        initSearch();

    }

    /**
     * Every text change runs filterQuery, including the clearing done by restLayout and
     * hideLayout, so closing the form also restores the unfiltered list.
     */
    void initSearch() {
        Searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterQuery(s.toString());
            }
        });
    }

    /**
     * Text filters the unfiltered list that a filter saved in Orginal, or the shown rows before
     * the first filter. Empty or null text restores that list and empties Orginal for the next
     * filter. Names and barcodes are lowercased, but the text is compared as typed.
     */
    public void filterQuery(String s) {
        if (s != null && !s.isEmpty()) {
            final ArrayList<Product> filteredlist = new ArrayList();
            // Searching Orginal when it is filled keeps a second filter working on the full list
            // rather than on the previous result. For example, typing "mi" matches a product named
            // "Milk", because the name is lowercased before the comparison.
            for (Product product : productsAdapter.Orginal.size() > 0 ? productsAdapter.Orginal : productsAdapter.products)
                if (product.name.toLowerCase().contains(s) || product.barcode.toLowerCase().contains(s)) {
                    filteredlist.add(product);
                }
            productsAdapter.setFilter(filteredlist);
        } else if (productsAdapter.Orginal.size() > 0) {
            productsAdapter.products = productsAdapter.Orginal;
            productsAdapter.Orginal = new ArrayList<>();
            productsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * info_layout is shown with the dashboard and hidden once a group's list is open.
     */
    void VisibleApp(boolean Visible) {
        if (Visible == true) {
            info_layout.setVisibility(View.VISIBLE);
        } else {
            info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds only the views needed before the dashboard and the search bar exist; the form's views
     * are found in init, so init must run before any form method.
     */
    public void initLayout() {
        tvUser = (TextView) findViewById(R.id.tvUser);
        userIcon = (ImageButton) findViewById(R.id.userIcon);
        tvoperationId = (TextView) findViewById(R.id.tvoperationId);
        btnUpdateGroup = (ImageButton) findViewById(R.id.btnUpdateGroup);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        tvGroupDetails = (TextView) findViewById(R.id.tvGroupDetails);
        tvGroupDate = (TextView) findViewById(R.id.tvGroupDate);

        btnChangeGroup = (ImageButton) findViewById(R.id.btnChangeGroup);

        view_bill_details = (RelativeLayout) findViewById(R.id.view_bill_details);
        ExpandedContainerBill = (ExpandableLayout) findViewById(R.id.ExpandedContainerBill);
        tableView = (TableView<DATASalesDetails>) findViewById(R.id.tableView);
        search_layout = findViewById(R.id.search_layout);
        info_layout = findViewById(R.id.info_layout);

        Searchtext = (EditText) findViewById(R.id.search_input);
        bt_search = (ImageView) findViewById(R.id.bt_search);
        img_closeSearch = (ImageView) findViewById(R.id.img_closeSearch);

    }

    void initCalls() {
        // The helper is built with the database name and version and not kept;
        // localDataBaseManager is the object used for queries afterwards.
        new LocalDBHelper(ActMain.this, LocalDBHelper.DB_NAME, null, LocalDBHelper.DB_VERSION);
        localDataBaseManager = new LocalDataBaseManager(this);
        LocalItems = localDataBaseManager.selectItems();

        // fab opens an empty form and starts the camera scanner, whose result comes back through
        // onActivityResult; fab2 opens the same form for typing an item.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isaveMode = true;
                restLayout();
                scanBarcode();
            }

        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restLayout();
                isaveMode = true;
                addBarcode("");
            }

        });

    }

    /**
     * Does nothing until a listener has been registered.
     */
    public void refreshMainFragment() {
        if (getFragmentRefreshListener() != null) {
            getFragmentRefreshListener().onRefresh();
        }
    }

    /**
     * Reloads Settings first. A company id of 0 or no server name hides the user label and icon.
     * With both set but a null user name, their visibility is left as it was.
     */
    public void refreshUserName() {
        new Settings(this).loadSettings();
        if (Settings.compId == 0 || Settings.server_name == null) {
            tvUser.setVisibility(View.GONE);
            userIcon.setVisibility(View.GONE);
        } else {
            if (Settings.usr_name != null) {
                tvUser.setVisibility(View.VISIBLE);
                tvUser.setText(Settings.usr_name);
                userIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * Only asks ProductRepo to delete groups it considers unused; groupList is not touched.
     */
    void RefreshGroupList() {
        ProductRepo productRepo = new ProductRepo(this);
        productRepo.deleteUnUsedGroups();
    }

    public void initBillTable() {

        // CurrentGroup must already be assigned. For a bill group the panel opens expanded and the
        // table is filled, and tapping the header toggles it; a plain group hides the panel.
        if (CurrentGroup.bill_id != -1) {
            ExpandedContainerBill.setExpanded(true);
            VisibleBill(true);
            initTableData();
            view_bill_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandedContainerBill.setExpanded(!ExpandedContainerBill.isExpanded());
                }
            });
        } else
            VisibleBill(false);
    }

    /**
     * Refreshes CachedData.Data from the bill's items before drawing, so the table reflects the
     * latest saved amounts.
     */
    void initTableData() {
        VisibleBill(true);
        CachedData.getBillItemsList(localDataBaseManager);
        initTableData(CachedData.Data);
    }

    void initTableData(List<DATASalesDetails> Data) {
        // A null or empty list hides the whole bill panel instead of drawing an empty table.
        if (Data != null) {
            if (Data.size() != 0) {
                String[] TABLE_HEADERS = {getResources().getString(R.string.name), getResources().getString(R.string.quantity1)};
                tableView.setHeaderAdapter(new CustomTableHeaderAdapter(this, TABLE_HEADERS));
                final int color1 = getResources().getColor(R.color.colorWhite);
                final int color2 = getResources().getColor(R.color.gray_light);
                // Two columns of 200 dp each, matching the name and quantity headers.
                TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, 2, 200);
                tableView.setColumnModel(columnModel);
                tableView.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(color1, color2));
                tableView.setDataAdapter(new ItemsTableDataAdapter(this, Data, groupId));

                if (Data.size() > 0) {
                    Display mDisplay = this.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    mDisplay.getSize(size);
                    // The table's height is in pixels and follows the row count. One or two rows
                    // get 200; three to six rows get 100 each, so 5 rows give 500; seven or more
                    // get a quarter of the screen height, so a 1920-pixel-tall display gives 480.
                    if (Data.size() <= 2) {
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(size.x, 200, 10);
                        tableView.setLayoutParams(params1);
                    } else if (Data.size() < 7) {
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(size.x, Data.size() * 100, 10);
                        tableView.setLayoutParams(params1);
                    } else {
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(size.x, size.y / 4, 10);
                        tableView.setLayoutParams(params1);
                    }
                }
                // Tapping a row opens the form for that bill item. The form is reset, an empty
                // Product is started through addBarcode, and the fields are filled from the cached
                // item. The suggested amount comes from MainFunctions.CalculateAmount for this
                // group. initControls is called without saving, so the user still confirms the
                // entry.
                tableView.addDataClickListener(new TableDataClickListener<DATASalesDetails>() {
                    @Override
                    public void onDataClicked(int rowIndex, DATASalesDetails details) {

                        restLayout();
                        isaveMode = true;
                        addBarcode("");
                        Items items = CachedData.getItems(localDataBaseManager, details);
                        // A row whose item is not on this device has no form to open.
                        if (items == null) {
                            displayItemNotFound();
                            return;
                        }
                        etItemName.setText(items.Material_aname() + " - " + items.utName);
                        edtBarcode.setText(items.Material_BarCode().toString());
                        tvUnitId.setText(String.valueOf(items.unitId));
                        tvId.setText(String.valueOf(items.Material_id()));

                        ProductRepo productRepo = new ProductRepo(ActMain.this);
                        String Amount = MainFunctions.CalculateAmount(items, productRepo, groupId);
                        edtAmount.setText(Amount);
                        initControls(items, false);
                    }
                });
            } else {
                VisibleBill(false);
            }
        } else {
            VisibleBill(false);
        }
    }

    /**
     * Hiding also collapses the panel, so the next show starts collapsed unless initBillTable
     * expands it.
     */
    public void VisibleBill(boolean Visible) {
        if (Visible == true) {
            view_bill_details.setVisibility(View.VISIBLE);
            ExpandedContainerBill.setVisibility(View.VISIBLE);
            tableView.setVisibility(View.VISIBLE);

        } else {
            view_bill_details.setVisibility(View.GONE);
            ExpandedContainerBill.setVisibility(View.GONE);
            tableView.setVisibility(View.GONE);
            ExpandedContainerBill.setExpanded(false);

        }
    }

    /**
     * Adds a fresh DashBoardFragment under the tag that onBackPressed looks up, and hides both add
     * buttons while the dashboard is up.
     */
    public void initFragmantDashBoard() {
        VisibleApp(true);
        fab.setVisibility(View.GONE);
        fab2.setVisibility(View.GONE);
        fragmentLayout = (FrameLayout) findViewById(R.id.FragmentContainer);
        fragmentLayout.setVisibility(View.VISIBLE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.FragmentContainer, new DashBoardFragment(), "DashBoardFragment");
        ft.commit();

    }

    /**
     * The list order is fixed: index 0 is inventory, 1 is delivering and 2 is receiving. setGroup
     * picks the bar colours by these indices, so reordering would give groups the wrong colours.
     */
    void LoadGroupsToList() {
        // Load Groups
        Group g0 = new Group(getResources().getString(R.string.storage_inventory), "");
        g0.color = R.color.colorBitterSweet;
        g0.color2 = R.color.colorBitterSweetDark;
        Group g1 = new Group(getResources().getString(R.string.delivering_items), "");
        g1.color = R.color.colorGrass;
        g1.color2 = R.color.colorGrassDark;
        Group g2 = new Group(getResources().getString(R.string.reciving_items), "");
        g2.color = R.color.colorBlueJeans;
        g2.color2 = R.color.colorBlueJeansDark;
        groupList.add(g0);
        groupList.add(g1);
        groupList.add(g2);
    }

    /**
     * The order is needed. The dashboard is hidden first, which makes fab visible, and getData
     * inside setGroup only loads rows while fab is visible. CurrentGroup is assigned before
     * initBillTable reads its bill_id.
     */
    public void hideFragmentContainerLayout(Group group) {
        hideFragmentContainerLayout();
        productsAdapter.products.clear();
        setGroup(group, true);
        CurrentGroup = group;
        initBillTable();
    }

    /**
     * Switches from the dashboard to the list view and shows both add buttons, which also marks
     * the list as loadable for getData.
     */
    public void hideFragmentContainerLayout() {
        fragmentLayout.setVisibility(View.GONE);
        VisibleApp(false);
        fab.setVisibility(View.VISIBLE);
        fab2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // When the dashboard fragment exists, Back on a group's list (container gone) returns to
        // the dashboard, and Back on the dashboard itself does nothing. Only when no fragment
        // carries the tag does the default Back run.
        DashBoardFragment dashBoard = (DashBoardFragment) getFragmentManager().findFragmentByTag("DashBoardFragment");
        if (dashBoard == null) {
            super.onBackPressed();
        } else if (fragmentLayout.getVisibility() == View.GONE) {
            LoadMain();
        }

    }

    public void forceCrash() {
        throw new RuntimeException("this is crash");
    }

    /**
     * Closes the form and puts a new dashboard fragment into the container, as the Home menu item
     * does.
     */
    void LoadMain() {
        hideLayout(layoutInput);
        fab2.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);
        VisibleApp(true);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.FragmentContainer, new DashBoardFragment(), "DashBoardFragment");
        ft.commit();
    }

    private void init() {
        // Finds the form's views, hides the form and group bar, sets up the product list and its
        // edit listener, and finally loads the saved current group through init4Settings.
        checkRegisteration = new CheckRegisteration(this);
        // Set current day
        TextView tvToday = (TextView) findViewById(R.id.tvToday);
        // Shows the weekday, day and month name in the default locale.
        tvToday.setText(new SimpleDateFormat("EEEE , dd MMMM").format(new Date()));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutInput = (LinearLayout) findViewById(R.id.layoutInput);
        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.line2);
        tvSerialNumber = (EditText) findViewById(R.id.tvSerialNumber);
        layoutGroups = (LinearLayout) findViewById(R.id.layoutGroups);
        btnGroupIcon = (ImageButton) findViewById(R.id.btnGroupIcon);
        edtBarcode = (EditText) findViewById(R.id.edtBarcode);
        tvExpireDate = (TextView) findViewById(R.id.tvExpireDate);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        tvGroups = (TextView) findViewById(R.id.tvGroups);
        btnDeleteGroup = (ImageButton) findViewById(R.id.btnDeleteGroup);
        btnAddNoteGroup = (ImageButton) findViewById(R.id.btnAddNoteGroup);

        etItemName = (EditText) findViewById(R.id.etItemName);
        imgViewSearch = (ImageView) findViewById(R.id.imgViewSearch);

        tvUnitId = (TextView) findViewById(R.id.tvUnitId);
        tvId = (TextView) findViewById(R.id.tvId);

        layoutInput.setVisibility(View.GONE);
        layoutGroups.setVisibility(View.GONE);

        // Makes the keyboard offer a Done action on the amount field; the editor listener set in
        // addEditProduct saves on IME_ACTION_DONE.
        edtAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);

        refreshUserName();
        // Get current date
        calExpireDate = Calendar.getInstance();
        calExpireDate.add(Calendar.YEAR, 0);

        productsAdapter = new ProductsAdapter(this);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(productsAdapter);
        productsAdapter.notifyDataSetChanged();
        // Loads the current group saved in Groups; at this point fab is hidden, so setGroup's
        // getData does not load rows yet.
        init4Settings(false);

        // The edit button fills the form from the tapped row, and addEditProduct keeps that same
        // Product object so saveSetting updates it in place. Taps are ignored while another entry
        // is being made.
        productsAdapter.setOnClickBtnEditListener(new OnClickBtnEditListener() {
            @Override
            public void onClickBtnEdit(Product product) {

                if (isaveMode == true) {
                    return;
                }
                restLayout();
                // The amount is shown in full, so 2.5 stays "2.5".
                edtAmount.setText(String.valueOf(product.amount));
                addEditProduct(product);
                // The serial and expiry fields are shown only when the row already holds values
                // for them. A stored expiry string is parsed back into calExpireDate and marked as
                // set, so saving does not ask for the date again.
                if (!product.serialNumber.equals("")) {
                    tvSerialNumber.setVisibility(View.VISIBLE);
                    tvSerialNumber.setText(product.serialNumber);
                } else {
                    tvSerialNumber.setVisibility(View.GONE);
                    tvSerialNumber.setText("");
                }

                if (!product.expireDate.equals("")) {
                    tvExpireDate.setVisibility(View.VISIBLE);
                    tvExpireDate.setText(getString(R.string.expiry_date) + " : " + product.expireDate);
                    issetDate = true;
                    calExpireDate = MainFunctions.getProductCalendar(product.expireDate);
                } else {
                    issetDate = false;
                    tvExpireDate.setVisibility(View.GONE);
                }

            }

        });

        tvExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate();

            }
        });

        // Delete, note and update act on groupId and do nothing while it is 0; change-group works
        // without a current group.
        btnDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteGroup();
            }
        });

        btnAddNoteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNoteGroup();
            }
        });

        btnChangeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGroup();
            }
        });

        btnUpdateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateGroup();
            }
        });

    }

    void UpdateGroup() {

        if (groupId != 0) {
            // The operation id is read back from the bar's text, which setGroup writes; this local
            // value shadows the operationId field.
            int operationId = Integer.parseInt(tvoperationId.getText().toString());
            // Built from the texts shown in the group bar rather than from the database, so the
            // dialogs get the group as the user currently sees it.
            Group groupupdate = new Group();
            groupupdate.id = groupId;
            groupupdate.clientName = tvGroupDetails.getText().toString();
            groupupdate.name = tvGroups.getText().toString();
            groupupdate.group_date = tvGroupDate.getText().toString();
            groupupdate.operationId = operationId;

            if (operationId == Settings.InverntoryId) {
                List<Storages> storagesList = localDataBaseManager.getStorages();
                // The edit dialog is only created when there are at least two storages (inventory)
                // or two clients (delivering and receiving); with zero or one nothing happens.
                if (storagesList.size() > 1) {
                    final DialogInventorySettlement dialogStorages = new DialogInventorySettlement(ActMain.this, storagesList, groupupdate);
                    tvoperationId.setText(String.valueOf(groupupdate.operationId));
                    // After the dialog closes, both add buttons stay hidden if the input form is
                    // open, so they do not cover it.
                    dialogStorages.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (layoutInput.getVisibility() == View.VISIBLE) {
                                fab.setVisibility(View.GONE);
                                fab2.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else if (operationId == Settings.DeliverId) {
                List<Clients> clientsList = localDataBaseManager.getClients();
                if (clientsList.size() > 1) {
                    final DialogClients dialogClients = new DialogClients(ActMain.this, clientsList, "update", groupupdate);
                    tvoperationId.setText(String.valueOf(groupupdate.operationId));
                    dialogClients.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (layoutInput.getVisibility() == View.VISIBLE) {
                                fab.setVisibility(View.GONE);
                                fab2.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            } else if (operationId == Settings.RecieveId) {
                List<Clients> clientsList = localDataBaseManager.getClients();
                if (clientsList.size() > 1) {
                    final DialogClients dialogClients = new DialogClients(ActMain.this, clientsList, "update", groupupdate);
                    tvoperationId.setText(String.valueOf(groupupdate.operationId));

                    dialogClients.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (layoutInput.getVisibility() == View.VISIBLE) {
                                fab.setVisibility(View.GONE);
                                fab2.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    void AddNoteGroup()
    {
        // Opens the note dialog for the current group; with no group (id 0) it does nothing.
        if (groupId != 0) {
            DialogNote dn = new DialogNote(this, groupId);
            dn.show();
           }
    }

    void DeleteGroup() {
        if (groupId != 0) {
            // Asks for confirmation first. On OK it flags isDeleted, deletes the group, hides the
            // bar and reloads whatever Groups now reports as current through refreshData.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.delete_group))
                    .setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isDeleted = true;
                            ProductRepo productRepo = new ProductRepo(getApplicationContext());
                            productRepo.deleteGroup(groupId);
                            layoutGroups.setVisibility(View.GONE);
                            refreshData();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })

                    .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds a list of unit names for the unit-picker dialog. Tapping a row writes "name-unit"
     * into the name field, and the unit id is taken from items.MaterialUnits() at the same
     * position, so unitsList must be in that same order; callers pass foundItem.MaterialUnits()
     * for this reason. Dismissing the dialog then runs the caller's dismiss listener, which
     * decides whether to save.
     */
    LinearLayout loadUnits(final List<Funits> unitsList, final Items items, final SweetAlertDialog dialog) {
        LinearLayout layout = new LinearLayout(this);
        ListView listView = new ListView(this);
        String[] unitsName = new String[unitsList.size()];
        for (int i = 0; i < unitsList.size(); i++) {
            unitsName[i] = unitsList.get(i).Ut_Name();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, unitsName);
        listView.setAdapter(adapter);
        layout.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etItemName.setText(items.Material_aname() + "-" + unitsList.get(position).Ut_Name());
                tvUnitId.setText(String.valueOf(items.MaterialUnits().get(position).Ut_id()));
                tvId.setText(String.valueOf(items.Material_id()));
                edtBarcode.setText(items.Material_BarCode());

                dialog.dismiss();
            }
        });

        return layout;
    }

    /**
     * An empty query returns an empty list rather than null, so callers can test size() safely.
     */
    private List<Items> searchForAllItemByName(String query) {

        List<Items> foundList = new ArrayList<Items>();
        if (!query.isEmpty()) {
            foundList = localDataBaseManager.selectItemsByQuery(query);
        }
        return foundList;
    }

    /**
     * An empty query gives null. For groups with bill_id -1 an exact barcode match wins. When
     * multipleBarCode is not 0 and there is no exact match, space-separated barcode lists are
     * searched as well. With no list opened yet (the dashboard's scanner, code 111) the local
     * items are searched as for a plain group.
     */
    private Items searchForItemByBarcode(String query) {
        barcodeItem = null;
        if (CurrentGroup == null || CurrentGroup.bill_id == -1) {
            if (!query.isEmpty()) {
                List<Items> foundList = localDataBaseManager.selectItemsByBarcode(query);
                // With multipleBarCode at 0 only the exact barcode query counts. If "111 222" is
                // stored, scanning "222" returns null here.
                if (Settings.multipleBarCode == 0) {
                    if (foundList.size() != 0) {
                        return foundList.get(0);
                    } else {
                        return null;
                    }
                } else {
                    if (foundList.size() != 0) {
                        return foundList.get(0);
                    } else {
                        if (searchInSubStr(query)) {
                            return barcodeItem;
                        } else {
                            return null;
                        }
                    }
                }
            }
        } else {// from bill
            if (!query.isEmpty()) {
                // For bill groups the scanned code is looked up through the bill's name search and
                // the bill id.
                Items foundItem = MainFunctions.searchForItemByName(query, localDataBaseManager, CurrentGroup.bill_id);
                if (foundItem != null) {
                    return foundItem;
                } else {
                    // barcodeItem was reset to null at the top, so a miss in a bill group yields
                    // null.
                    return barcodeItem;
                }
            }
        }
        return null;
    }

    /**
     * A barcode column may hold several codes separated by spaces. The LIKE query only narrows the
     * candidates; a hit needs an exact token match. With "111 222" stored, "222" matches and "22"
     * does not. Only the first returned row is checked, and unit barcodes are searched only when
     * no material barcode is LIKE-matched. On success the item is left in barcodeItem.
     */
    boolean searchInSubStr(String query) {
        List<Items> foundList = localDataBaseManager.selectItemsByBarcodeLike(query);
        if (foundList.size() >= 1) {
            String barcodes[] = foundList.get(0).Material_BarCode().split(" ");
            for (int i = 0; i < barcodes.length; i++) {
                if (barcodes[i].equals(query)) {
                    barcodeItem = foundList.get(0);
                    return true;
                }
            }
        } else {
            foundList = localDataBaseManager.selectItemsByUnitBarcodeLike(query);
            if (foundList.size() >= 1) {
                // Unit barcodes are split on spaces in the same way as material barcodes.
                String barcodes[] = foundList.get(0).unitBarcode.split(" ");
                for (int i = 0; i < barcodes.length; i++) {
                    if (barcodes[i].equals(query)) {
                        barcodeItem = foundList.get(0);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Group id 0 means no current group, so the group bar, both buttons and the bill panel are
     * hidden and the form is reset. Otherwise groupId and operationId take the group's values
     * and the bar is filled from it.
     */
    private void setGroup(final Group group, boolean resetBarCode) {
        if (group.id != 0) {
            groupId = group.id;
            operationId = group.operationId;
            layoutGroups.setVisibility(View.VISIBLE);
            tvGroups.setText(group.name);
            tvoperationId.setText(String.valueOf(group.operationId));

            tvGroupDetails.setText(group.clientName);
            tvGroupDate.setText(group.group_date);

            // The icon and the two bar colours follow the operation type, using the fixed
            // positions in groupList. An operation id outside the three known ones leaves the
            // previous icon and colours.
            if (group.operationId == Settings.InverntoryId) {
                btnGroupIcon.setScaleType(ImageView.ScaleType.FIT_START);
                btnGroupIcon.setAdjustViewBounds(true);
                btnGroupIcon.setImageResource(R.drawable.ic_reports_name);
                line1.setBackgroundColor(ContextCompat.getColor(this, groupList.get(0).color2));
                line2.setBackgroundColor(ContextCompat.getColor(this, groupList.get(0).color));
            } else if (group.operationId == Settings.DeliverId) {
                btnGroupIcon.setScaleType(ImageView.ScaleType.FIT_START);
                btnGroupIcon.setAdjustViewBounds(true);
                btnGroupIcon.setImageResource(R.drawable.ic_item_delivery_name);
                line1.setBackgroundColor(ContextCompat.getColor(this, groupList.get(1).color2));
                line2.setBackgroundColor(ContextCompat.getColor(this, groupList.get(1).color));
            } else if (group.operationId == Settings.RecieveId) {
                btnGroupIcon.setScaleType(ImageView.ScaleType.FIT_START);
                btnGroupIcon.setAdjustViewBounds(true);
                btnGroupIcon.setImageResource(R.drawable.ic_items_recive_name);
                line1.setBackgroundColor(ContextCompat.getColor(this, groupList.get(2).color2));
                line2.setBackgroundColor(ContextCompat.getColor(this, groupList.get(2).color));
            }
            // Loads the group's rows only when the list screen is showing (fab visible); at
            // start-up, with the dashboard up, this does nothing.
            getData();

            // A bill group refetches its bill details only right after a deletion, and clears the
            // flag so the fetch happens once.
            if (group.bill_id != -1) {
                if (isDeleted == true) {
                    getBillDetailsByID(group, null);
                    isDeleted = false;
                }
            }
            // The search button is bound again each time a group is set.
            bt_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initLayoutSearchLayout();
                }
            });
        } else {
            layoutGroups.setVisibility(View.GONE);
            groupId = group.id;
            fab2.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            restLayout();
            VisibleBill(false);
        }

    }

    /**
     * Swaps the coloured line2 bar for the search bar. Closing it restores the bar and reloads the
     * full list; the keyboard's search action filters the list by the typed text.
     */
    void initLayoutSearchLayout() {

        line2.setVisibility(View.GONE);
        search_layout.setVisibility(View.VISIBLE);

        img_closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                line2.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                performSearch(0);
            }
        });
        Searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(1);
                    return true;
                }
                return false;
            }
        });
    }

    void performSearch(int type) {
        // Type 1 filters by the typed text, and an empty box leaves the list unchanged. Any other
        // type reloads every cached row.
        if (type == 1) {
            if (Searchtext.getText() == null || Searchtext.getText().length() == 0) {
                return;
            } else {
                // Replaces the adapter's list with a new list built from CachedData.GroupProducts,
                // which still holds the full list that getData loaded.
                productsAdapter.products = getProductsByQuery(Searchtext.getText().toString(), type);
                productsAdapter.notifyDataSetChanged();
            }
        } else {
            resetList(type);
        }
    }

    void resetList(int type) {
        productsAdapter.products = getProductsByQuery("", type);
        productsAdapter.notifyDataSetChanged();
    }

    /**
     * With type 1 a row is kept when its barcode or name contains the query, case-sensitively, so
     * "12" matches barcode "4512". Any other type copies every cached row.
     */
    ArrayList<Product> getProductsByQuery(String query, int type) {
        ArrayList<Product> productList = new ArrayList<Product>();
        for (int i = 0; i < CachedData.GroupProducts.size(); i++) {
            if (type == 1) {
                if (CachedData.GroupProducts.get(i).barcode.contains(query) || CachedData.GroupProducts.get(i).name.contains(query)) {
                    productList.add(CachedData.GroupProducts.get(i));
                }
            } else {
                productList.add(CachedData.GroupProducts.get(i));
            }
        }
        return productList;
    }

    private void getData() {
        // Runs only while the list screen is up (fab visible). It starts fresh adapter lists,
        // loads the first page for groupId and shares the list with CachedData.GroupProducts. It
        // then attaches a new layout manager and an endless-scroll listener that appends later
        // pages.
        if (fab.getVisibility() == View.VISIBLE) {
            productsAdapter.products = new ArrayList<>();
            productsAdapter.Orginal = new ArrayList<>();
            new ProductRepo(this).getProducts(productsAdapter.products, groupId);
            CachedData.GroupProducts = productsAdapter.products;
            productsAdapter.notifyDataSetChanged();
            mLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Triggered only when new data needs to be appended to the list
                    final int curSize = productsAdapter.getItemCount();
                    getData(page);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            productsAdapter.notifyItemRangeInserted(curSize, productsAdapter.products.size() - curSize);

                        }
                    });
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Appends one page to the same list that CachedData.GroupProducts points to, so the cache
     * grows with the screen.
     */
    private void getData(int page) {
        new ProductRepo(this).getPagedProducts(productsAdapter.products, groupId, page);
        CachedData.GroupProducts = productsAdapter.products;
        productsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the group bar, then loads the group that Groups reports as current. A group with id 0
     * hides the bar again inside setGroup.
     */
    public void init4Settings(boolean isEdit) {
        layoutGroups.setVisibility(View.VISIBLE);
        Groups groupsSettings = new Groups(this);
        Group currentGroup = groupsSettings.group();
        setGroup(currentGroup, isEdit);
    }

    /**
     * Reapplies the current group and reloads its rows, then rebuilds the database manager and
     * reloads the local items, so data changed by a delete, an export or a dialog is seen.
     */
    public void refreshData() {
        Groups groupsSettings = new Groups(this);
        Group currentGroup = groupsSettings.group();
        setGroup(currentGroup, true);
        getData();
        localDataBaseManager = new LocalDataBaseManager(this);
        LocalItems = localDataBaseManager.selectItems();
    }

    @Override
    protected void onDestroy() {
        actMain = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Remembers the grouping setting before the settings screen can change it.
            oldUseGroup = Settings.useGroups;
            startActivity(new Intent(this, ActSettings.class));
            return true;
        } else if (id == R.id.action_export) {
            // While a session id is set, export is blocked with a warning. Otherwise it needs a
            // company id other than -1 and a server name, or nothing happens. An unregistered
            // install gets a warning whose OK opens the licence dialog.
            if (Settings.session_id != null && !Settings.session_id.isEmpty()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.warning_download))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).show();

            } else {
                if (Settings.compId != -1 && Settings.server_name != null && !Settings.server_name.isEmpty()) {
                    if (Settings.isRegistred == true) {
                        startActivity(new Intent(ActMain.this, ActExport.class));
                    } else {
                        new SweetAlertDialog(ActMain.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getResources().getString(R.string.warning_un_registered))
                                .setConfirmText(getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        checkRegisteration.openDialogLicence("", "");
                                        sDialog.cancel();
                                    }
                                }).show();
                    }
                }
            }
            return true;
        } else if (id == R.id.action_import) {
            // With a session id set, the import screen opens only when neither
            // ActivityHelper.isImport nor isUpdate is set; otherwise a warning is shown. Without a
            // session id it opens directly.
            if (Settings.session_id != null && !Settings.session_id.isEmpty()) {
                if (ActivityHelper.isImport == false && ActivityHelper.isUpdate == false) {
                    Intent i = new Intent(ActMain.this, ActImport.class);
                    startActivity(i);
                    return true;
                } else if (ActivityHelper.isImport == false && ActivityHelper.isUpdate == false) {
                    return true;
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.warning_download))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            }).show();
                    return true;
                }
            }
            Intent i = new Intent(ActMain.this, ActImport.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_search) {
            // Blocked with the same warning while a session id is set; otherwise ActSearch is
            // opened for a result with request code 2.
            if (Settings.session_id != null && !Settings.session_id.isEmpty()) {
                new SweetAlertDialog(ActMain.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.warning_download))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).show();
            } else {
                Intent i = new Intent(ActMain.this, ActSearch.class);
                startActivityForResult(i, 2);
            }
            return true;
        } else if (id == R.id.action_about) {
            Intent i = new Intent(ActMain.this, ActAbout.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_home) {
            // Closes the form and puts a new dashboard fragment on screen.
            hideLayout(layoutInput);
            initFragmantDashBoard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean checkCameraPermission() {
        boolean result = true;
        // Before Android M, permissions are granted at install time, so the result stays true.
        // From M on, a missing grant starts the request and returns false; scanning then resumes
        // from onRequestPermissionsResult once the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!result)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionCodeCamera);
        }
        return result;
    }

    private void scanBarcode() {
        if (checkCameraPermission()) {
            // Opens the scanner for a result with request code 1; the scanned code comes back
            // through onActivityResult.
            Intent intent = new Intent(ActMain.this, ScanActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches test resultCode, not requestCode. A result code of 2 with a "barcode" extra
        // opens the form filled from the barcode, name and amount extras, without saving.
        if (resultCode == 2) {
            if (data != null && data.hasExtra("barcode")) {
                addBarcode(data.getStringExtra("barcode"));
                etItemName.setText(data.getStringExtra("name"));
                edtAmount.setText(data.getStringExtra("amount"));
            }
            return;
        }
        // Result code 1 carries a scanned "code". The item is looked up in the bill list for bill
        // groups, or by barcode for plain groups, and the form is filled without saving, so the
        // user still confirms the amount. Any exception on this path only shows the error toast.
        if (resultCode == 1) {
            try {
                String code = data.getStringExtra("code");
                if (code != null) {

                    // A bill item with a fixed unit (unitId not 0) uses it directly. Without one,
                    // two or more units open the picker and a single unit is taken as is.
                    if (CurrentGroup.bill_id != -1) {// from a bill
                        Items foundItem = MainFunctions.searchForItemInBillList(code, localDataBaseManager);
                        if (foundItem != null) {
                            addBarcode(code);
                            MediaPlayer done = MediaPlayer.create(ActMain.this, R.raw.done);
                            // Each scan gets its own player, released once the sound has played.
                            done.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            done.start();
                            etItemName.requestFocus();
                            etItemName.setText(foundItem.Material_aname() + " - " + foundItem.utName);
                            edtBarcode.setText(foundItem.Material_BarCode());
                            if (foundItem.unitId != 0) {
                                tvUnitId.setText(String.valueOf(foundItem.unitId));
                                tvId.setText(String.valueOf(foundItem.Material_id()));
                                initControls(foundItem, false);
                            } else {
                                if (foundItem.MaterialUnits().size() >= 2) {
                                    TwoUnitsSelectWithoutSave(foundItem);
                                } else {
                                    tvUnitId.setText(String.valueOf(foundItem.MaterialUnits().get(0).Ut_id()));
                                    tvId.setText(String.valueOf(foundItem.Material_id()));
                                    initControls(foundItem, false);
                                }
                            }
                        } else {
                            // When the code is not a direct bill match but the bill list still has
                            // candidates for it, the bill item dialog opens with the current name
                            // text as its search.
                            List<Items> foundList = CachedData.getBillItemsListByQuery(code, localDataBaseManager);

                            if (foundList.size() == 0) {
                                displayItemNotFound();
                            } else {
                                Items SearchItem = new Items();
                                SearchItem.Material_aname(etItemName.getText().toString());
                                openSearchDialog(SearchItem);
                            }
                        }
                    } else {
                        // from normal
                        Items foundItem = searchForItemByBarcode(code);
                        if (foundItem == null) {
                            displayItemNotFound();
                        } else {
                            addBarcode(code);
                            MediaPlayer done = MediaPlayer.create(ActMain.this, R.raw.done);
                            // Each scan gets its own player, released once the sound has played.
                            done.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            done.start();
                            etItemName.requestFocus();
                            etItemName.setText(foundItem.Material_aname());
                            // Items with two or more units open the picker, and any exception from
                            // it is ignored; otherwise the first unit is used.
                            if (foundItem.MaterialUnits() != null && foundItem.MaterialUnits().size() >= 2) {
                                try {
                                    TwoUnitsSelectWithoutSave(foundItem);
                                } catch (Exception ex) {
                                }
                            } else {
                                tvUnitId.setText(String.valueOf(foundItem.MaterialUnits().get(0).Ut_id()));
                                tvId.setText(String.valueOf(foundItem.Material_id()));
                                initControls(foundItem, false);
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                Toast.makeText(this, "Error in scanning Code", Toast.LENGTH_SHORT).show();
            }

        }
        // Result code 111 shows the item's detail dialog. Any open DialogSearchByItem in
        // ActivityHelper.dialogs is dismissed first, and the item's units are loaded before the
        // dialog is built.
        if (resultCode == 111) {
            // Get the Barcode from the data object.
            String barcode = data.getStringExtra("code");
            if (barcode != null) {

                Items foundItem = searchForItemByBarcode(barcode);
                if (foundItem == null) {
                    displayItemNotFound();
                } else {
                    for (DialogSearchByItem dialog : ActivityHelper.dialogs
                            ) {
                        if (dialog.isShowing() == true) {
                            dialog.dismiss();
                        }
                    }
                    foundItem.selectUnitssByItemId(localDataBaseManager);
                    new DialogItemDetails(this, foundItem);
                }
            } else {
                Toast.makeText(this, "No scan data received!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 333 only records the device name, and only when the grant is present.
        if (requestCode == 333) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            DeviceName = Build.DEVICE;
        } else {
            // A granted camera request restarts the scan. A granted storage request runs the CSV
            // export and then the text export, in that order.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCodeCamera) {
                    scanBarcode();
                } else if (requestCode == permissionCodeStorage) {
                    exportToExcel();
                    exportToText();
                }
            }
        }

    }

    /**
     * Opens the form for a new entry: a fresh Product holding only the given barcode, which may be
     * empty.
     */
    private void addBarcode(String barcode) {
        etItemName.requestFocus();
        Product product = new Product();
        product.barcode = barcode;
        addEditProduct(product);
    }

    /**
     * Returns true only when tvId holds an integer that the local database resolves to an item. A
     * non-number or a missing item shows the not-found warning and returns false, and an empty
     * field returns false with no message.
     */
    Boolean checkIfExist() {
        if (!tvId.getText().equals("")) {
            try {
                int ID = Integer.parseInt(tvId.getText().toString());
                Items item = getItemById(ID);
                if (item != null) {
                    return true;
                } else {
                    displayItemNotFound();
                    return false;
                }
            } catch (Exception e) {
                displayItemNotFound();
                return false;
            }
        } else {
            return false;
        }
    }

    public void addEditProduct(Product product) {
        // The product is kept as the object that saveSetting fills and saves, so an edit updates
        // the same row instance the adapter shows.
        this.product = product;
        String barcode = this.product.barcode;
        barcode.equals("");

        edtBarcode.setText(barcode);
        etItemName.setText(this.product.name);

        // Ids are copied only for a product that already names an item; a new entry leaves tvId
        // and tvUnitId as restLayout set them.
        if (product.ItemId != 0) {
            tvId.setText(String.valueOf(product.ItemId));
            tvUnitId.setText(String.valueOf(product.unitId));
        }

        Items SearchItem = new Items();

        etItemName.requestFocus();

        // The listeners are set again on every opening, each capturing a fresh SearchItem for the
        // search dialogs. Enter in the name field runs a lookup and marks isenterd so the
        // focus-loss lookup below does not repeat it.
        etItemName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            isenterd = true;
                            SearchForItem(SearchItem);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        etItemName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the name field without Enter looks the typed name up; a match fills the
                // form and raises the keyboard on the amount field, and a miss changes nothing.
                if (hasFocus == false) {
                    if (isenterd == false) {
                        Items foundItem = null;
                        if (etItemName.getText() != null) {
                            foundItem = MainFunctions.searchForItemByName(etItemName.getText().toString(), localDataBaseManager, CurrentGroup.bill_id);
                        }
                        if (foundItem != null) {
                            putFoundData(foundItem);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edtAmount, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            }
        });

        edtAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the amount field saves once the item exists. An item needing an expiry
                // date opens the date picker, whose callback saves. Otherwise a visible but empty
                // serial field blocks with an error, and anything else saves at once.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkIfExist() == false) {

                        return true;
                    }
                    if (!tvId.getText().equals("")) {
                        int ID = Integer.parseInt(tvId.getText().toString());
                        Items item = getItemById(ID);
                        if (item != null) {

                            if (IsFoundWithDate(item) == true) {
                                Settings.useExpireDate = true;
                                tvExpireDate.setVisibility(View.VISIBLE);
                                tvExpireDate.requestFocus();
                                selectDate();
                            } else {
                                Settings.useExpireDate = false;
                                tvExpireDate.setVisibility(View.GONE);
                                if (tvSerialNumber.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvSerialNumber.getText())) {
                                    tvSerialNumber.setError(getResources().getString(R.string.msg_serial));
                                    tvSerialNumber.requestFocus();
                                    return true;
                                } else {
                                    saveSetting();
                                }
                            }
                            return true;
                        } else {
                            displayItemNotFound();
                        }
                    } else {
                        displayItemNotFound();
                    }
                }
                return false;

            }
        });

        // Enter in the serial field saves the entry unless the field is visible and still empty.
        tvSerialNumber.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            if (tvSerialNumber.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvSerialNumber.getText())) {
                                tvSerialNumber.setError(getResources().getString(R.string.msg_serial));
                                tvSerialNumber.requestFocus();
                                return true;
                            } else {
                                saveSetting();
                                return true;
                            }

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        imgViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchDialog(SearchItem);
            }
        });
        // Marks the form as open, hides both add buttons and disables the list's edit and delete
        // buttons until hideLayout re-enables them.
        isaveMode = true;
        layoutInput.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
        fab2.setVisibility(View.GONE);
        productsAdapter.setEnabled(false);
    }

    void openSearchDialog(Items SearchItem) {
        // For a plain group an exact name match fills the form directly. Otherwise DialogItem
        // opens with the typed text, and a selection fills the ids and fields without saving.
        if (CurrentGroup.bill_id == -1) {
            Items foundItem = null;
            if (etItemName.getText() != null) {
                foundItem = MainFunctions.searchForItemByName(etItemName.getText().toString(), localDataBaseManager, CurrentGroup.bill_id);
            }
            if (foundItem == null) {
                etItemName.setHint(getResources().getString(R.string.select_Item));
                SearchItem.Material_aname(etItemName.getText().toString());

                final DialogItem dialogItem = new DialogItem(this, SearchItem);
                dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogItem.selectedItems != null) {
                            etItemName.setText(dialogItem.selectedItems.Material_aname());
                            edtBarcode.setText(dialogItem.selectedItems.Material_BarCode().toString());
                            tvUnitId.setText(String.valueOf(dialogItem.selectedItems.unitId));
                            tvId.setText(String.valueOf(dialogItem.selectedItems.Material_id()));
                            initControls(dialogItem.selectedItems, false);
                        }
                    }
                });
            } else {
                putFoundData(foundItem);
            }
        } else {
            // For a bill group DialogItemBill gets the bill's cached item list, and a selection
            // also fills the amount that MainFunctions.CalculateAmount proposes for this group.
            etItemName.setHint(getResources().getString(R.string.select_Item));
            SearchItem.Material_aname(etItemName.getText().toString());
            final DialogItemBill dialogItem = new DialogItemBill(this, SearchItem);
            dialogItem.BillItemsList = CachedData.getBillItemsList(localDataBaseManager);
            dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (dialogItem.selectedItems != null) {
                        etItemName.setText(dialogItem.selectedItems.Material_aname());
                        edtBarcode.setText(dialogItem.selectedItems.Material_BarCode().toString());
                        tvUnitId.setText(String.valueOf(dialogItem.selectedItems.unitId));
                        tvId.setText(String.valueOf(dialogItem.selectedItems.Material_id()));
                        ProductRepo productRepo = new ProductRepo(ActMain.this);
                        String Amount = MainFunctions.CalculateAmount(dialogItem.selectedItems, productRepo, groupId);
                        edtAmount.setText(Amount);
                        initControls(dialogItem.selectedItems, false);
                    }
                }
            });
        }
    }

    void putFoundData(Items foundItem) {
        // Bill groups show "name - unit" because a bill line is tied to one unit. A unitId of 0
        // means no fixed unit: one unit is taken directly, and otherwise the picker opens. Expiry
        // and serial are refreshed here even while the picker is still open.
        if (CurrentGroup.bill_id != -1) {
            etItemName.setText(foundItem.Material_aname() + " - " + foundItem.utName);
        } else {
            etItemName.setText(foundItem.Material_aname());
        }
        edtBarcode.setText(foundItem.Material_BarCode().toString());
        edtAmount.requestFocus();
        if (foundItem.unitId == 0) {
            if (foundItem.MaterialUnits().size() == 1) {
                OneUnitSelectWithoutSave(foundItem);
            } else {
                TwoUnitsSelectWithoutSave(foundItem);
            }
        } else {
            tvUnitId.setText(String.valueOf(foundItem.unitId));
        }
        InitExpired(foundItem);
        InitSerial(foundItem);
    }

    /**
     * The dismiss listener runs after a unit pick and after Cancel alike, and here it also saves
     * once a pick has filled tvId; Cancel leaves the form open unsaved.
     */
    void TwoUnitsSelectWithSave(final Items foundItem) {
        final SweetAlertDialog dialog = new SweetAlertDialog(ActMain.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setTitleText(getResources().getString(R.string.units))
                .setCustomView(loadUnits(foundItem.MaterialUnits(), foundItem, dialog))
                .hideConfirmButton()
                .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                initControls(foundItem, !TextUtils.isEmpty(tvId.getText()));
            }
        });
    }

    /**
     * A single-unit item takes its first unit and saves at once.
     */
    void OneUnitSelectWithSave(Items foundItem) {
        tvUnitId.setText(String.valueOf(foundItem.MaterialUnits().get(0).Ut_id()));
        tvId.setText(String.valueOf(foundItem.Material_id()));
        initControls(foundItem, true);
    }

    /**
     * Like TwoUnitsSelectWithSave, but closing the picker only refreshes the expiry and serial
     * fields and never saves.
     */
    void TwoUnitsSelectWithoutSave(final Items foundItem) {
        final SweetAlertDialog dialog = new SweetAlertDialog(ActMain.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setTitleText(getResources().getString(R.string.units))
                .setCustomView(loadUnits(foundItem.MaterialUnits(), foundItem, dialog))
                .hideConfirmButton()
                .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                initControls(foundItem, false);
            }
        });
    }

    void OneUnitSelectWithoutSave(Items foundItem) {
        tvUnitId.setText(String.valueOf(foundItem.MaterialUnits().get(0).Ut_id()));
        tvId.setText(String.valueOf(foundItem.Material_id()));
        initControls(foundItem, false);
    }

    /**
     * Moves focus to the amount, then sets up the expiry and serial fields from the item. With
     * isSaved it also saves, and saveSetting opens the date picker instead if a required date is
     * still missing.
     */
    void initControls(Items foundItem, boolean isSaved) {

        edtAmount.requestFocus();
        InitExpired(foundItem);
        InitSerial(foundItem);
        if (isSaved == true) {
            saveSetting();
        }
    }

    /**
     * Items whose expiry flag is "Y" show the expiry field and set the global
     * Settings.useExpireDate. If the item carries its own expiry text and calendar, that date is
     * used and marked as set; otherwise the date stays unset, so saving will ask for it.
     */
    void InitExpired(Items foundItem) {
        if (IsFoundWithDate(foundItem) == true) {
            Settings.useExpireDate = true;
            tvExpireDate.setVisibility(View.VISIBLE);
            tvExpireDate.setText(getString(R.string.expiry_date) + " : ");
            if (!foundItem.expired.equals("") && foundItem.calExpireDate != null) {
                issetDate = true;
                calExpireDate = foundItem.calExpireDate;
                viewExpireDate();

            }
        } else {
            Settings.useExpireDate = false;
            tvExpireDate.setVisibility(View.GONE);
        }
    }

    void InitSerial(Items foundItem) {
        // A serial number is asked for only when the item has serials ("Y") and the operation
        // forces them. forceonin counts for inventory and receiving, and forceonout counts for
        // delivering. For example, forceonin "N" and forceonout "Y" shows the field only in a
        // delivering group. A null forceonin leaves the field's visibility unchanged.
        if (foundItem.getMaterial_hassn().equals("Y")) {

            if (foundItem.getMaterial_sn_forceonin() != null) {
                if (foundItem.getMaterial_sn_forceonin().equals("Y") && (operationId == Settings.InverntoryId || operationId == Settings.RecieveId)) {
                    tvSerialNumber.setVisibility(View.VISIBLE);
                } else if (foundItem.getMaterial_sn_forceonout().equals("Y") && operationId == Settings.DeliverId) {
                    tvSerialNumber.setVisibility(View.VISIBLE);
                } else {
                    tvSerialNumber.setVisibility(View.GONE);
                }
            }

            if (!foundItem.serial_bill.equals("")) {
                tvSerialNumber.setText(foundItem.serial_bill);
            }
        } else {
            tvSerialNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Enter path of the name field: an exact match fills the form and raises the keyboard on the
     * amount, and a miss opens the search dialog.
     */
    void SearchForItem(Items SearchItem) {
        Items foundItem = null;
        if (etItemName.getText() != null) {
            foundItem = MainFunctions.searchForItemByName(etItemName.getText().toString(), localDataBaseManager, CurrentGroup.bill_id);
        }
        if (foundItem != null) {
            putFoundData(foundItem);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtAmount, InputMethodManager.SHOW_IMPLICIT);
        } else {
            openSearchDialog(SearchItem);
        }
    }

    /**
     * Dispatches the form's buttons by view id. Any button but Cancel first requires a serial when
     * the field is visible. An item not yet resolved from tvId is then searched by the typed name
     * in the bill or the local items; those searches may save. A resolved item saves directly.
     */
    public void doAction(View view) {

        if (view.getId() != R.id.btnCancel) {
            if (tvSerialNumber.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvSerialNumber.getText())) {
                tvSerialNumber.setError(getResources().getString(R.string.msg_serial));
                return;
            }
            if (checkIfExist() == false) {

                if (etItemName.getText() == null) {
                    displayItemNotFound();
                    return;
                }
                String Name = etItemName.getText().toString();
                if (Name != null) {
                    if (CurrentGroup.bill_id != -1) {
                        CallFillItemFromBillData(Name);
                    } else {
                        CallFillItemData(Name);
                    }
                }
            } else {
                saveSetting();
            }
        }
        // Cancel closes the form, clears it and leaves save mode; any exception from closing is
        // ignored.
        if (view.getId() == R.id.btnCancel) {
            try {
                hideLayout(view);
                isaveMode = false;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Once the bill item and its unit are known it saves at once. With several units it saves
     * after a unit is picked in the unit dialog.
     */
    void CallFillItemFromBillData(String code) {
        Items foundItem = MainFunctions.searchForItemInBillList(code, localDataBaseManager);
        if (foundItem != null) {
            etItemName.requestFocus();
            etItemName.setText(foundItem.Material_aname());
            edtBarcode.setText(foundItem.Material_BarCode());
            if (foundItem.unitId != 0) {
                tvUnitId.setText(String.valueOf(foundItem.unitId));
                tvId.setText(String.valueOf(foundItem.Material_id()));
                edtAmount.requestFocus();
                InitExpired(foundItem);
                InitSerial(foundItem);
                saveSetting();

            } else {
                if (foundItem.MaterialUnits().size() >= 2) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(ActMain.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    dialog.setTitleText(getResources().getString(R.string.units))
                            .setCustomView(loadUnits(foundItem.MaterialUnits(), foundItem, dialog))
                            .hideConfirmButton()
                            .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            edtAmount.requestFocus();
                            InitExpired(foundItem);
                            InitSerial(foundItem);
                            // Cancel picks no unit and leaves tvId empty, so nothing is saved.
                            if (!TextUtils.isEmpty(tvId.getText()))
                                saveSetting();
                        }
                    });
                } else {
                    tvUnitId.setText(String.valueOf(foundItem.MaterialUnits().get(0).Ut_id()));
                    tvId.setText(String.valueOf(foundItem.Material_id()));
                    edtAmount.requestFocus();
                    InitExpired(foundItem);
                    InitSerial(foundItem);
                    saveSetting();
                }
            }
        } else {
            List<Items> foundList = CachedData.getBillItemsListByQuery(code, localDataBaseManager);
            if (foundList == null) {
                displayItemNotFound();
            } else if (foundList.size() == 0) {
                displayItemNotFound();
            } else {
                Items SearchItem = new Items();
                SearchItem.Material_aname(etItemName.getText().toString());
                openSearchDialog(SearchItem);
            }
        }
    }

    /**
     * Plain-group lookup by the typed name. An exact match goes through the unit selection that
     * saves. Otherwise, if the database has candidates, DialogItem opens and a selection only
     * fills the form for a later confirmation; no candidates gives the not-found warning.
     */
    void CallFillItemData(String name) {
        Items foundItem = MainFunctions.searchForItemByName(name, localDataBaseManager, CurrentGroup.bill_id);
        if (foundItem != null) {
            etItemName.requestFocus();
            etItemName.setText(foundItem.Material_aname());
            edtBarcode.setText(foundItem.Material_BarCode());
            if (foundItem.MaterialUnits().size() >= 2) {
                TwoUnitsSelectWithSave(foundItem);
            } else {
                OneUnitSelectWithSave(foundItem);
            }
        } else {
            List<Items> foundList = searchForAllItemByName(name);
            if (foundList.size() == 0) {
                displayItemNotFound();
            } else {
                Items SearchItem = new Items();
                SearchItem.Material_aname(etItemName.getText().toString());
                final DialogItem dialogItem = new DialogItem(this, SearchItem);
                dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogItem.selectedItems != null) {
                            etItemName.setText(dialogItem.selectedItems.Material_aname());
                            edtBarcode.setText(dialogItem.selectedItems.Material_BarCode().toString());
                            tvUnitId.setText(String.valueOf(dialogItem.selectedItems.unitId));
                            tvId.setText(String.valueOf(dialogItem.selectedItems.Material_id()));
                            edtAmount.requestFocus();
                            InitExpired(dialogItem.selectedItems);
                            InitSerial(dialogItem.selectedItems);
                        }
                    }
                });
            }

        }
    }

    /**
     * Shows the shared "item not found" warning, which closes on OK.
     */
    void displayItemNotFound() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.warning_itemNotFound))
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).show();
    }

    /**
     * Closes the form and re-enables the list buttons. Clearing the search text also undoes any
     * filter through the text watcher. The keyboard is hidden using the given view's window token,
     * and the form is reset.
     */
    void hideLayout(View view) {
        layoutInput.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        fab2.setVisibility(View.VISIBLE);
        product = null;
        Searchtext.setText("");
        productsAdapter.setEnabled(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        restLayout();
    }

    /**
     * Returns the form to its blank state, with a default amount of 1 and no item, unit, serial or
     * expiry. It also clears the flags that mark Enter and a chosen date.
     */
    void restLayout() {
        Searchtext.setText("");
        edtAmount.setText("1");

        tvId.setText("");
        tvUnitId.setText("");
        tvSerialNumber.setVisibility(View.GONE);
        tvSerialNumber.setText("");
        tvExpireDate.setVisibility(View.GONE);
        edtBarcode.setText("");
        etItemName.setText("");
        isenterd = false;
        issetDate = false;
        product = null;
    }

    /**
     * True when the item's expiry flag is exactly "Y"; as a side effect it also moves focus to the
     * expiry field.
     */
    Boolean IsFoundWithDate(Items Item) {
        if (Item != null) {
            if (Item.getMaterial_expired_Date().equals("Y") == true) {
                tvExpireDate.requestFocus();
                return true;
            }
        }
        return false;
    }

    Items getItemById(int ItemID) {
        return localDataBaseManager.selectItemsById(ItemID);
    }

    void saveSetting() {
        boolean removed = false;
        // An id above 0 means an existing row is being edited, so its amount is replaced rather
        // than added to.
        if (product.id > 0) removed = true;
        float amount = 0;
        int id = product.id;
        String barcode = edtBarcode.getText().toString();
        String name = etItemName.getText().toString();
        try {
            // Text that is not a number leaves the amount at 0.
            amount = Float.parseFloat(edtAmount.getText().toString());
        } catch (Exception ex) {

        }
        String expiredDate = "";
        // A visible but empty serial, or a visible expiry with no chosen date, stops the save; the
        // missing date also reopens the picker, whose callback calls back in here.
        if (tvSerialNumber.getVisibility() == View.VISIBLE) {
            if (tvSerialNumber.getText().toString().equals("")) {

                Toast.makeText(this, getString(R.string.msg_serial), Toast.LENGTH_LONG).show();

                return;
            }
        }
        if (tvExpireDate.getVisibility() == View.VISIBLE) {
            if (issetDate == false) {
                Toast.makeText(this, getString(R.string.select_expiredDate), Toast.LENGTH_LONG).show();
                selectDate();
                return;
            } else {
                expiredDate = Funcs.sqlDateToStr(calExpireDate);
            }
        }

        int grp_id = groupId;
        ProductRepo pdcRepo = new ProductRepo(this);
        // an edited product, or a new one already shown in the list, is not appended again
        boolean isFound = removed;
        // A new entry is matched against the stored rows by barcode, expiry, group, unit, serial
        // and item id. A match is adopted, and when the adapter shows the same id and unit its
        // instance is used, so the visible row updates in place.
        if (product.id == 0) {
            Product existingProduct = pdcRepo.isFound(barcode, expiredDate, grp_id, tvUnitId.getText().toString(), tvSerialNumber.getText().toString(), tvId.getText().toString());
            if (existingProduct.id > 0) {
                this.product = existingProduct;
                for (int i = 0; i < productsAdapter.products.size(); i++) {
                    if (productsAdapter.products.get(i).id == product.id && productsAdapter.products.get(i).unitId == product.unitId) {
                        isFound = true;
                        this.product = productsAdapter.products.get(i);
                        break;
                    }
                }
            }
        }
        product.barcode = barcode;
        product.name = name;
        product.scanDate = Funcs.sqlCurDatetimeAsString();
        product.expireDate = expiredDate;
        product.group = grp_id;
        // Both ids are parsed from the form, so tvId and tvUnitId must hold integers by now;
        // Integer.parseInt throws NumberFormatException on an empty field.
        product.ItemId = Integer.parseInt(tvId.getText().toString());
        product.unitId = Integer.parseInt(tvUnitId.getText().toString());
        if (CurrentGroup.bill_id != -1) {
            if (!tvSerialNumber.getText().toString().equals("")) {
                product.serialNumber = tvSerialNumber.getText().toString();
            } else {
                product.serialNumber = "";
            }
            float newAmount;
            // Bill groups check the amount that would result against the bill first. With
            // collect_quantities on, an existing match holding 3 and a new scan of 2 is checked as
            // 5, and a direct edit is checked as the typed amount.
            if (product.id > 0 && Settings.collect_quantities && removed == false) {
                newAmount = product.amount + amount;
            } else {
                newAmount = amount;
            }
            product.ItemId = Integer.parseInt(tvId.getText().toString());

            if (MainFunctions.MoreThanBillAmount(product, newAmount)) {
                Toast.makeText(this, getResources().getString(R.string.added_all), Toast.LENGTH_LONG).show();
                return;

            }

        }
        // Adds to the matched row when quantities are collected (3 + 2 gives 5); an edit or a new
        // row takes the typed amount.
        if (product.id > 0 && Settings.collect_quantities && removed == false) {
            product.amount += amount;
        } else {
            product.amount = amount;
        }
        if (!tvSerialNumber.getText().toString().equals("")) {
            product.serialNumber = tvSerialNumber.getText().toString();
        } else {
            product.serialNumber = "";
        }

        // An item id of 0 gives the not-found warning and keeps the form open. After a save
        // attempt, a new row is appended and scrolled into view, while a matched row only
        // refreshes the list. The form then closes whether or not the save reported success.
        if (product.ItemId != 0) {
            boolean success = product.save(this);
            if (success) {
                if (isFound == false) {
                    product.unitId = Integer.parseInt(tvUnitId.getText().toString());
                    product.ItemId = Integer.parseInt(tvId.getText().toString());
                    product.serialNumber = tvSerialNumber.getText().toString();
                    product.expireDate = expiredDate;
                    productsAdapter.products.add(product);
                    productsAdapter.notifyItemInserted(productsAdapter.products.size() - 1);
                    recyclerView.scrollToPosition(productsAdapter.products.size() - 1);
                } else {

                    productsAdapter.notifyDataSetChanged();
                }
            }
        } else {
            displayItemNotFound();
            return;
        }
        product = null;
        restLayout();
        hideLayout(etItemName);
        isaveMode = false;
        // For bill groups the table is rebuilt so its remaining quantities reflect this entry.
        if (CurrentGroup.bill_id != -1) {
            CachedData.getBillItemsList(localDataBaseManager);
            initTableData(CachedData.Data);
        }
    }

    /**
     * Reloads every product through ProductRepo.getProducts without a group id.
     */
    private void refreshProducts() {
        productsAdapter.products.clear();
        new ProductRepo(this).getProducts(productsAdapter.products);
        productsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the picker at calExpireDate. Setting a date marks it chosen and shows it, then either
     * moves to a visible serial field or saves straight away, so choosing a date is also a save
     * trigger.
     */
    private void selectDate() {
        int mYear = calExpireDate.get(Calendar.YEAR);
        int mMonth = calExpireDate.get(Calendar.MONTH);
        int mDay = calExpireDate.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                issetDate = true;
                calExpireDate.set(Calendar.YEAR, year);
                calExpireDate.set(Calendar.MONTH, month);
                calExpireDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                viewExpireDate();
                if (tvSerialNumber.getVisibility() == View.VISIBLE) {
                    tvSerialNumber.requestFocus();
                } else {
                    saveSetting();
                }
            }
        }, mYear, mMonth, mDay);

        dialog.setTitle(getString(R.string.expiry_date));

        // The dialog is its own click handler, so OK reports the picked date through onDateSet and
        // Cancel just closes.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        dialog.show();
    }

    private void viewExpireDate() {
        // Uses the same formatting that saveSetting stores, so the label matches the saved expiry.
        tvExpireDate.setText(getString(R.string.expiry_date) + " : " + Funcs.sqlDateToStr(calExpireDate));
    }

    private void changeGroup() {
        // Lists the groups cached in the local database; with none, no dialog opens.
        List<Group> CachedGroups = new ProductRepo(this).selectCachedGroups();
        if (CachedGroups.size() != 0) {
            final SweetAlertDialog dialog = new SweetAlertDialog(ActMain.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            dialog.setTitleText(getResources().getString(R.string.group_name))
                    .setCustomView(loadCachedGroups(dialog, CachedGroups))
                    .hideConfirmButton()
                    .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).show();
        }
    }

    LinearLayout loadCachedGroups(final SweetAlertDialog sweetAlertDialog, final List<Group> cachedGroupList) {

        LinearLayout layout = new LinearLayout(this);
        ListView listView = new ListView(this);

        // Each row's first line is its 1-based position plus the bill name in brackets, or the
        // group name when no bill name is set. For example, the second group with bill "B7" shows
        // "2. (B7)". The second line holds the client name and the group date.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>(cachedGroupList.size());
        for (int i = 0; i < cachedGroupList.size(); i++) {
            Map<String, String> datum = new HashMap<String, String>(2);
            if (cachedGroupList.get(i).bill_name != null) {
                if (!cachedGroupList.get(i).bill_name.equals("")) {
                    datum.put("text1", String.valueOf(i + 1) + ". " + "(" + cachedGroupList.get(i).bill_name + ")");
                } else {
                    datum.put("text1", String.valueOf(i + 1) + ". " + cachedGroupList.get(i).name);
                }
            } else {
                datum.put("text1", String.valueOf(i + 1) + ". " + cachedGroupList.get(i).name);
            }

            datum.put("text2", (cachedGroupList.get(i).clientName) + " " + "\n" + cachedGroupList.get(i).group_date);
            data.add(Collections.unmodifiableMap(datum));

        }
        data = Collections.unmodifiableList(data);
        String[] from = new String[]{"text1", "text2"};
        int[] to = new int[]{R.id.text1, R.id.text2};

        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.two_line_row, from, to);
        listView.setAdapter(adapter);

        layout.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain group is applied at once: the bar and list first, then CurrentGroup and
                // the bill panel. A bill group goes to getBillDetailsByID, which closes the dialog
                // and fetches the bill; CurrentGroup is not assigned on that path here.
                Group selectedGroup = cachedGroupList.get(position);
                if (selectedGroup.bill_id == -1) {
                    setGroup(cachedGroupList.get(position), true);
                    CurrentGroup = selectedGroup;
                    initBillTable();
                    sweetAlertDialog.dismiss();
                } else {
                    getBillDetailsByID(selectedGroup, sweetAlertDialog);
                }

            }
        });

        return layout;
    }

    /**
     * The dialog may be null, as when setGroup calls this after a deletion. A wait message is
     * shown before MainFunctions.CallGetBillDetails takes over.
     */
    void getBillDetailsByID(Group group, SweetAlertDialog sweetAlertDialog) {
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
        MainFunctions.displayPleaseWait(this);
        MainFunctions.CallGetBillDetails(group, sweetAlertDialog, this);
    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mycontext = this;
        // Refreshes DeviceName whenever the screen returns with the phone-state permission
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        DeviceName = Build.DEVICE;


    }



    /*
    Export to Excel
     */

    private boolean checkStoragePermission() {
        // Same pattern as the camera check: true below Android M, otherwise the current grant
        // state, and a denial starts a request that resumes both exports when granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!result)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCodeStorage);
        }
        return result;
    }

    private boolean exportToExcel() {

        // Writes the adapter's current rows, including a filtered list if one is active, as quoted
        // CSV with 11 columns. An empty list shows a toast and returns false before any permission
        // request.
        String csvstr = "\"ID\",\"Name\",\"Barcode\",\"Quantity\",\"Expiration\",\"scan date\",\"scan time\",\"unit Id\",\"List \",\"Details Id\",\" Details\"";
        boolean result = true;
        if (productsAdapter.products.size() == 0) {
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!checkStoragePermission()) return false;

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        // The group id is followed directly by the time stamp, so group 7 gives "pdc_7" then the
        // yyyy-MM-dd_HH-mm-ss stamp and ".csv".
        String fileName = "pdc_" + groupId + fileDateFormat.format(cal.getTime()) + ".csv";

        ProductRepo productRepo = new ProductRepo(this);
        Group group = productRepo.getGroupById(groupId);
        String storage = "";
        int storage_id = 0;
        String storage_desc = "";
        // The last three columns come from the group's name, client id and client name; with
        // groupId 0 or no stored group they stay empty and 0.
        if (groupId != 0 && group != null) {
            storage = group.name;
            storage_desc = group.clientName;
            storage_id = group.clientId;
        }

        for (int i = 0; i < productsAdapter.products.size(); i++) {
            Product p = productsAdapter.products.get(i);
            String scanDate = "";
            String scanTime = "";
            String t = p.scanDate;
            // The stored scan date-time is split into separate date and time columns, and a value
            // that cannot be parsed leaves both blank.
            if (!t.equals("")) {
                try {
                    cal.setTime(Funcs.sqlStrToDatetime(t));
                    scanDate = dateFormat.format(cal.getTime());
                    scanTime = timeFormat.format(cal.getTime());
                } catch (Exception ex) {

                }
            }
            // For a row with ItemId 12, name Milk and amount 2 the line starts "12","Milk", then
            // the barcode, then "2.0", because the float amount is written by String.valueOf.
            String line = "\"" + p.ItemId + "\",\"" + p.name + "\",\"" + p.barcode + "\",\"" + String.valueOf(p.amount) + "\",\"" + p.expireDate + "\",\"" + scanDate + "\",\"" + scanTime + "\",\"" + p.unitId + "\",\"" + storage + "\",\"" + storage_id + "\",\"" + storage_desc + "\"";
            csvstr += "\n" + line;
        }

        FileOutputStream outputStream = null;
        File file = null;

        // Writing needs a writable external storage root and an app directory that
        // Funcs.checkAppDir accepts. Failing to open or write the file sets result false and shows
        // the exception's message.
        if (Environment.getExternalStorageDirectory().canWrite()) {
            // Get App path
            result = Funcs.checkAppDir(this);
            if (!result) return result;
            File dir = new File(Funcs.appDir());
            result = true;
            file = new File(dir, fileName);

            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException ex) {
                result = false;
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (outputStream != null) {
                try {
                    outputStream.write(csvstr.getBytes());
                } catch (IOException ex) {
                    result = false;
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            result = false;
            Toast.makeText(this, "Can not write to Storage", Toast.LENGTH_LONG).show();
        }

        // On success the file is offered to other apps through a share chooser. If
        // delete_exported_data is set, the current group is deleted (with groups in use) or all
        // products are deleted, and the screen reloads.
        if (result) {
            // share the exported file
            Uri uri = Uri.fromFile(file);

            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("text/html");
            startActivity(Intent.createChooser(shareIntent, "Share File"));

            if (Settings.delete_exported_data) {
                if (Settings.useGroups) {
                    new ProductRepo(this).deleteGroup(groupId);
                } else {
                    new ProductRepo(this).deleteAll();
                }
                refreshData();
            }
        }

        return result;
    }

    /*
    Export to Text file
     */

    private boolean exportToText() {

        String csvstr = "\"ID\",\"Name\",\"Barcode\",\"Quantity\",\"Expiration\",\"scan date\",\"scan time\",\"unit Id\",\"List \",\"Details Id\",\" Details\"";
        boolean result = true;
        if (productsAdapter.products.size() == 0) {
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!checkStoragePermission()) return false;

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        String fileName = "pdc_" + groupId + fileDateFormat.format(cal.getTime()) + ".txt";

        ProductRepo productRepo = new ProductRepo(this);
        Group group = productRepo.getGroupById(groupId);
        String storage = "";
        int storage_id = 0;
        String storage_desc = "";
        if (groupId != 0 && group != null) {
            storage = group.name;
            storage_desc = group.clientName;
            storage_id = group.clientId;
        }

        for (int i = 0; i < productsAdapter.products.size(); i++) {
            Product p = productsAdapter.products.get(i);
            String scanDate = "";
            String scanTime = "";
            String t = p.scanDate;
            if (!t.equals("")) {
                try {
                    cal.setTime(Funcs.sqlStrToDatetime(t));
                    scanDate = dateFormat.format(cal.getTime());
                    scanTime = timeFormat.format(cal.getTime());
                } catch (Exception ex) {

                }
            }
            String line = "\"" + p.ItemId + "\",\"" + p.name + "\",\"" + p.barcode + "\",\"" + String.valueOf(p.amount) + "\",\"" + p.expireDate + "\",\"" + scanDate + "\",\"" + scanTime + "\",\"" + p.unitId + "\",\"" + storage + "\",\"" + storage_id + "\",\"" + storage_desc + "\"";
            csvstr += "\n" + line;
        }

        FileOutputStream outputStream = null;
        File file = null;

        if (Environment.getExternalStorageDirectory().canWrite()) {
            // Get App Path
            result = Funcs.checkAppDir(this);
            if (!result) return result;
            File dir = new File(Funcs.appDir());
            result = true;
            file = new File(dir, fileName);

            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException ex) {
                result = false;
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (outputStream != null) {
                try {
                    outputStream.write(csvstr.getBytes());
                } catch (IOException ex) {
                    result = false;
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            result = false;
            Toast.makeText(this, "Can not write to Storage", Toast.LENGTH_LONG).show();
        }

        if (result) {
            // share the exported file
            Uri uri = Uri.fromFile(file);

            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("text/*");
            startActivity(Intent.createChooser(shareIntent, "Share File"));

            if (Settings.delete_exported_data) {
                if (Settings.useGroups) {
                    new ProductRepo(this).deleteGroup(groupId);
                } else {
                    new ProductRepo(this).deleteAll();
                }
                refreshData();
            }
        }

        return result;
    }

    /**
     * Implemented outside this class; refreshMainFragment calls onRefresh when a listener is
     * registered.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

/*
    Products
 */

    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductHolder> {
        /**
         * Shows the group's scanned products. Edit is handed to the activity through
         * OnClickBtnEditListener, while delete removes the row itself after a confirmation.
         */
        Context context;
        OnClickBtnEditListener onClickBtnEditListener;
        boolean enabled = true;
        /**
         * The unfiltered list saved by the first setFilter call; an empty list means no filter is
         * active, and filterQuery relies on that when clearing.
         */
        public ArrayList<Product> Orginal;
        /**
         * The list on screen. The outer activity swaps and appends to it directly, so whoever
         * changes it must also call a notify method.
         */
        private ArrayList<Product> products;

        public ProductsAdapter(Context context) {
            this.context = context;
            this.products = new ArrayList<>();
            Orginal = new ArrayList<>();
        }

        public void setFilter(ArrayList<Product> filteredlist) {
            // Only the first filter saves the full list; later filters keep that saved list, so
            // clearing always restores the complete set.
            if (Orginal.size() == 0) {
                Orginal = products;
            }
            products = filteredlist;
            notifyDataSetChanged();
        }

        public void setOnClickBtnEditListener(OnClickBtnEditListener listener) {
            this.onClickBtnEditListener = listener;
        }

        /**
         * False while the form is open; both row buttons then ignore taps.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row, parent, false);

            return new ProductHolder(v);
        }

        @Override
        public void onBindViewHolder(final ProductHolder holder, final int position) {
            final Product product = products.get(position);

            holder.tvBarcode.setText(product.barcode);
            holder.tvAmount.setText(String.valueOf(product.amount));
            holder.tvName.setText(product.name);
            holder.tvScanDateTime.setText(product.scanDate);
            holder.tvExpireDate.setText(product.expireDate);
            // A non-empty serial is shown with an "SN:" prefix; otherwise the field gets the
            // serial as it is.
            if (product.serialNumber != null && !(product.serialNumber.equals(""))) {
                holder.tvSerial.setText("SN:" + product.serialNumber);
            } else {
                holder.tvSerial.setText(product.serialNumber);
            }

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled) return;
                    // The row's index is captured when the button is tapped, and that index is
                    // used for the removal animation after the confirmation.
                    final int index = products.indexOf(product);
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();

                    dialog.setTitle("Alert");
                    dialog.setMessage(getString(R.string.deleting_confirm));
                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getText(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The row leaves the lists only when the database delete succeeds.
                            // Bill groups then redraw the table so its quantities follow.
                            if (product.delete(context)) {
                                products.remove(product);
                                // A filtered row leaves the list that clearing the filter restores, too.
                                Orginal.remove(product);
                                notifyItemRemoved(index);
                                Toast.makeText(context, getString(R.string.done), Toast.LENGTH_SHORT).show();
                                if (CurrentGroup.bill_id != -1) {
                                    initTableData();
                                }
                            }
                            dialog.dismiss();
                        }
                    });


                    dialog.show();


                }
            });


            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled) return;
                    if (onClickBtnEditListener != null) {
                        // The row is read at the holder's current adapter position, so a row that
                        // moved since binding is still edited correctly.
                        onClickBtnEditListener.onClickBtnEdit(products.get(holder.getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Holds the views of one product row; the unit and item id views are found here but not
         * set by onBindViewHolder.
         */
        public class ProductHolder extends RecyclerView.ViewHolder {
            TextView tvBarcode;
            TextView tvAmount;
            TextView tvName;
            TextView tvExpireDate;
            TextView tvScanDateTime;
            ImageButton btnDelete, btnEdit;
            TextView tvUnit;
            TextView tvItem, tvSerial;

            public ProductHolder(View itemView) {
                super(itemView);

                tvBarcode = (TextView) itemView.findViewById(R.id.tvBarcode);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvExpireDate = (TextView) itemView.findViewById(R.id.tvExpireDate);
                tvScanDateTime = (TextView) itemView.findViewById(R.id.tvScanDatetime);
                btnDelete = (ImageButton) itemView.findViewById(R.id.btnDelete);
                btnEdit = (ImageButton) itemView.findViewById(R.id.btnEdit);

                tvUnit = (TextView) itemView.findViewById(R.id.tvUnitId);
                tvItem = (TextView) itemView.findViewById(R.id.tvId);
                tvSerial = (TextView) itemView.findViewById(R.id.tvSerial);
            }
        }


    }

    /**
     * Implemented in init, where an edit tap fills the input form from the chosen product.
     */
    public interface OnClickBtnEditListener {
        public void onClickBtnEdit(Product product);
    }


}

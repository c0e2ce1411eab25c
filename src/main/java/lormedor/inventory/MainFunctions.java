/*
 * Static helpers shared by the inventory screens: checking a product's quantity against the loaded
 * sales bill, computing remaining quantities, finding items by text, loading a bill from the
 * server and choosing a bill type. Loading a bill runs openSession, then loadOrderDetails, then
 * initData (processData and ProductRepo.processFoundData), then loadToOrder and openGroup. Failed
 * paths end in errorImport or errorLayout, which also dismiss the wait dialog. State is shared
 * through the static fields here and through CachedData and Settings: CachedData.Data and
 * ActualData hold the bill lines, and Settings.session_id carries the session from open to close.
 * The bill type dialog records its radio choice in selected, which decides whether ActSales opens
 * or a new local Group is created.
 */
package lormedor.inventory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lormedor.inventory.Activities.ActMain;
import lormedor.inventory.Activities.ActSales;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.InventoryTask;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.LocalDataBaseManager;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.Dialogs.DialogBillTypes;
import lormedor.inventory.Dialogs.DialogClients;
import lormedor.inventory.Retrofit.CloseSessionClass;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.Result;
import lormedor.inventory.Retrofit.RetrofitClient;
import lormedor.inventory.Retrofit.SalesDetailsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly and everything
 * is reached through the class name.
 */
public abstract class MainFunctions {
    /**
     * Assigned a new LocalDataBaseManager in loadOrderDetails, which then hands it to initData and
     * processData.
     */
    public static LocalDataBaseManager localDataBaseManager;
    /**
     * Holds only the latest progress dialog from displayPleaseWait, so each dismissPleaseWait
     * closes the most recently shown one.
     */
    public static ProgressDialog dialog;
    /**
     * Bill type choice from the radio form: -1 before a form is built, 2 for the second button
     * (the default) and 1 for the first. selectBillType reads it in its confirm handler.
     */
    public static int selected = -1;
    /**
     * Radio group of the most recently built form. Its change listener reads the checked id back
     * from this field.
     */
    static RadioGroup rg;

    /**
     * Returns true when foundInList reports an excess against CachedData.Data or against
     * CachedData.ActualData, checked in that order and stopping at the first true.
     */
    public static boolean MoreThanBillAmount(Product product, float amount) {
        boolean isFound = foundInList(product, amount, CachedData.Data);
        if (isFound) {
            return true;
        }
        isFound = foundInList(product, amount, CachedData.ActualData);
        if (isFound) {
            return true;
        }
        return false;
    }

    /**
     * Scans the bill lines whose material id equals the product's ItemId, compared as strings, and
     * decides whether amount goes beyond that line's ReqAmt, matching on serial and expiry when
     * the product carries them. Returns true at the first line that qualifies. isFound is never
     * changed, so reaching the end gives false.
     */
    public static boolean foundInList(Product product, float amount, List<DATASalesDetails> list) {
        boolean isFound = false;
        // Math.round makes the amount whole before every comparison: 4.4 becomes 4 and 4.5 becomes
        // 5, so against ReqAmt 4 an amount of 4.4 passes but 4.5 counts as more.
        amount = Math.round(amount);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMaterialId().equals(String.valueOf(product.ItemId))) {
                // With a serial, a line with a different serial is skipped, and a matching serial
                // whose ReqAmt covers the amount is skipped too. Code after this inner branch
                // therefore runs only for a serial match with ReqAmt below the amount.
                if (!product.serialNumber.equals("")) {
                    if (product.serialNumber.equals(list.get(i).getMSn())) {
                        if (list.get(i).getReqAmt() >= (int) amount) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // If the product has no expiry, the serial match alone is enough. If it has
                    // one, the line's expiry must equal it after CachedData.getExpiredFormat,
                    // otherwise the loop moves on to the next line.
                    if (product.expireDate.equals("")) {
                        return true;
                    } else {
                        if (CachedData.getExpiredFormat(list.get(i).getExpire_Date()).equals(product.expireDate)) {

                            return true;
                        }
                    }
                } else {
                    // No serial but an expiry: the line counts only when the rounded amount
                    // exceeds ReqAmt and the formatted expiry matches.
                    if (!product.expireDate.equals("")) {
                        if (list.get(i).getReqAmt() >= (int) amount) {
                            continue;
                        } else {
                            if (CachedData.getExpiredFormat(list.get(i).getExpire_Date()).equals(product.expireDate)) {
                                return true;
                            }
                        }
                    } else {


                        // Neither serial nor expiry: true if the amount alone exceeds ReqAmt.
                        // Otherwise the quantity already in the group is compared instead, via
                        // calculateAmountOfProduct. For example, ReqAmt 10, amount 3 and 12
                        // already grouped gives true.
                        if (list.get(i).getReqAmt() < (int) amount) {
                            return true;
                        } else {
                            int amountadded = calculateAmountOfProduct(product);
                            if (amountadded > list.get(i).getReqAmt()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return isFound;
    }

    /**
     * Sums the amount of CachedData.GroupProducts entries that have the product's ItemId and match
     * its serial and expiry.
     */
    public static int calculateAmountOfProduct(Product product) {
        int itemAmount = 0;
        //getting amount of same item
        for (int i = 0; i < CachedData.GroupProducts.size(); i++) {
            if (CachedData.GroupProducts.get(i).ItemId == product.ItemId) {
                // A serial product needs both serial and expiry to match. A serial product with an
                // empty expiry therefore adds nothing, and the method returns 0 for it.
                if (!product.serialNumber.equals("")) {

                    if (!product.expireDate.equals("") && product.serialNumber.equals(CachedData.GroupProducts.get(i).serialNumber) &&
                            product.expireDate.equals(CachedData.GroupProducts.get(i).expireDate)) {
                        itemAmount += CachedData.GroupProducts.get(i).amount;
                    } else {
                        continue;
                    }
                } else {
                    // Without a serial, entries must share the expiry when the product has one.
                    // With neither, every entry of that ItemId is added.
                    if (!product.expireDate.equals("")) {

                        if (product.expireDate.equals(CachedData.GroupProducts.get(i).expireDate)) {
                            itemAmount += CachedData.GroupProducts.get(i).amount;
                        }
                    } else {
                        itemAmount += CachedData.GroupProducts.get(i).amount;
                    }
                }
            }
        }
        return itemAmount;
    }

    /**
     * Finds a single item by text. Inside a bill (bill_Id not -1) only the bill's items are
     * searched, otherwise the local item table. Empty text, no match or several matches all give
     * null. A unique hit has its units loaded through selectUnitssByItemId before it is returned.
     */
    public static Items searchForItemByName(String textSearch, LocalDataBaseManager localDataBaseManager, int bill_Id) {
        Items item = null;
        if (bill_Id != -1) {
            item = searchForItemInBillList(textSearch, localDataBaseManager);
        } else {
            if (!textSearch.isEmpty()) {
                List<Items> list = localDataBaseManager.selectItemsByQuery(textSearch);
                if (list.size() == 1) {
                    list.get(0).selectUnitssByItemId(localDataBaseManager);
                    return list.get(0);
                }
            }
        }
        return item;
    }

    /**
     * Bill variant used by searchForItemByName: CachedData.getBillItemsListByQuery supplies the
     * candidates, and the same exactly-one rule applies.
     */
    public static Items searchForItemInBillList(String textSearch, LocalDataBaseManager localDataBaseManager) {
        if (!textSearch.isEmpty()) {
            List<Items> list = CachedData.getBillItemsListByQuery(textSearch, localDataBaseManager);
            if (list.size() == 1) {
                list.get(0).selectUnitssByItemId(localDataBaseManager);
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Current time in the default locale and time zone as "yyyy-MM-dd HH:mm:ss", used as the
     * creation time of groups made in selectBillType.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Remaining quantity of an item in group GroupId. It picks the ProductRepo lookup that fits
     * the serial and expiry the item carries, then subtracts the amount already saved. A null
     * serial_bill is handled like an empty one, and expired is null-checked in every branch before
     * use.
     */
    public static String CalculateAmount(Items items, ProductRepo productRepo, int GroupId) {
        Product SavedProduct = null;
        if (items.serial_bill != null) {

            if (items.expired != null && !items.expired.equals("") && !items.serial_bill.equals("")) {
                SavedProduct = productRepo.isFoundInListWithSerialWithExpired(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()), items.serial_bill, items.expired);
            } else if (!items.serial_bill.equals("")) {
                SavedProduct = productRepo.isFoundInListWithSerial(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()), items.serial_bill);
            } else if (items.expired != null && !items.expired.equals("")) {
                SavedProduct = productRepo.isFoundInListWithExpired(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()), items.expired);
            } else {
                SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()));
            }
        } else if (items.expired != null) {
            if (!items.expired.equals("")) {
                SavedProduct = productRepo.isFoundInListWithExpired(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()), items.expired);
            } else {
                SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(items.unitId),
                        String.valueOf(items.Material_id()));
            }
        } else {
            SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(items.unitId),
                    String.valueOf(items.Material_id()));
        }

        // Only a found row with a positive id counts, and its amount is rounded: a saved 3.6
        // becomes 4, so MatQuantity 10 gives 6. The result is not clamped, so a saved 5 against
        // MatQuantity 2 gives -3.
        int savedAmount = 0;
        if (SavedProduct != null && SavedProduct.id > 0) {
            savedAmount = Math.round(SavedProduct.amount);
        }
        return savedAmount > 0 ? String.valueOf(items.MatQuantity - savedAmount) : String.valueOf(items.MatQuantity);

    }

    /**
     * Same lookup and subtraction as CalculateAmount, but for a bill detail line using ReqAmt. The
     * expiry is passed through CachedData.getExpiredFormat so it is compared in the same form foundInList
     * uses.
     */
    public static String getAmount(DATASalesDetails Item, ProductRepo productRepo, int GroupId) {
        Product SavedProduct = null;
        if (Item.getMSn() != null) {

            // Serial and expiry together use the combined lookup. A serial with a null or empty
            // expiry uses the serial lookup, and an empty serial falls through to the expiry
            // checks below.
            if (Item.getExpire_Date() != null && !Item.getExpire_Date().equals("") && !Item.getMSn().equals("")) {
                SavedProduct = productRepo.isFoundInListWithSerialWithExpired(GroupId, String.valueOf(Item.getUtId()),
                        String.valueOf(Item.getMaterialId()), Item.getMSn(), CachedData.getExpiredFormat(Item.getExpire_Date()));
            } else if (!Item.getMSn().equals("")) {
                SavedProduct = productRepo.isFoundInListWithSerial(GroupId, String.valueOf(Item.getUtId()),
                        String.valueOf(Item.getMaterialId()), Item.getMSn());
            } else if (Item.getExpire_Date() != null) {
                if (!Item.getExpire_Date().equals("")) {
                    SavedProduct = productRepo.isFoundInListWithExpired(GroupId, String.valueOf(Item.getUtId()),
                            String.valueOf(Item.getMaterialId()), CachedData.getExpiredFormat(Item.getExpire_Date()));
                } else {
                    SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(Item.getUtId()),
                            String.valueOf(Item.getMaterialId()));
                }
            } else {
                SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(Item.getUtId()),
                        String.valueOf(Item.getMaterialId()));
            }
        } else if (Item.getExpire_Date() != null) {
            if (!Item.getExpire_Date().equals("")) {

                SavedProduct = productRepo.isFoundInListWithExpired(GroupId, String.valueOf(Item.getUtId()),
                        String.valueOf(Item.getMaterialId()), CachedData.getExpiredFormat(Item.getExpire_Date()));
            } else {

                SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(Item.getUtId()),
                        String.valueOf(Item.getMaterialId()));
            }
        } else {

            SavedProduct = productRepo.isFoundInList(GroupId, String.valueOf(Item.getUtId()),
                    String.valueOf(Item.getMaterialId()));
        }

        // Same rule as CalculateAmount: ReqAmt 8 with a saved amount of 2.4, rounded to 2, gives
        // 6. Without a saved row, ReqAmt is returned unchanged.
        int savedAmount = 0;
        if (SavedProduct != null && SavedProduct.id > 0) {

            savedAmount = Math.round(SavedProduct.amount);

        }
        return savedAmount > 0 ? String.valueOf(Item.getReqAmt() - savedAmount) : String.valueOf(Item.getReqAmt());

    }

    /**
     * The Handler is bound to the calling thread's Looper, so that thread must have one. The zero
     * delay defers the show to the next pass of that looper rather than running it inline. The new
     * dialog replaces the static reference.
     */
    public static void displayPleaseWait(final Context context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog = ProgressDialog.show(context, context.getString(R.string.wait), context.getString(R.string.loading_order), true);
            }
        }, 0);
    }

    /**
     * Cancels the dialog last stored by displayPleaseWait. Does nothing when none was ever shown.
     */
    public static void dismissPleaseWait() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Entry point for loading a bill into a group: it closes the caller's dialog if one is given
     * and starts the session request. The rest of the load continues from the session callback.
     */
    public static void CallGetBillDetails(final Group group, final SweetAlertDialog dialog, final Context context) {
        if (dialog != null) {
            dialog.dismiss();
        }
        openSession(context, group);
    }

    /**
     * Clears the session id first, so closeSession sends nothing until a new id is stored. A
     * "success" reply stores the id with the "dssession=" prefix before loadOrderDetails runs.
     * Other replies go to errorImport with the server's error code, while a null body, a transport
     * failure or a synchronous exception use -1.
     */
    static void openSession(final Context context, final Group group) {
        try {
            Settings.session_id = "";
            Call<Result> openCall = SharedFunctions.openSession(context);
            openCall.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {

                    // Retrofit gives a null body for non-success HTTP statuses, so those also end
                    // as code -1.
                    if (response.body() != null) {
                        String sId = response.body().getResult().get(0).getSession();
                        String resultText = response.body().getResult().get(0).getResult();
                        // Only the first result entry is read, and its result text must be exactly
                        // "success".
                        if (resultText.equals("success")) {
                            Settings.session_id = sId;
                            try {
                                Settings.session_id = "dssession=" + Settings.session_id;
                                loadOrderDetails(context, group);

                            } catch (Exception e) {
                                errorImport(response.body().getResult().get(0).getErrorcode(), context);
                            }
                        } else {
                            errorImport(response.body().getResult().get(0).getErrorcode(), context);
                        }
                    } else {
                        errorImport(-1, context);
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    errorImport(-1, context);
                }
            });
        } catch (Exception ignored) {
            errorImport(-1, context);
        }
    }

    /**
     * Ends a failed session open. The wait dialog is dismissed in every case, but a toast appears
     * only for codes -1, 200 and 0, so any other code closes the dialog silently.
     */
    static void errorImport(int error_code, Context context) {
        dismissPleaseWait();
        if (error_code == -1) {
            Toast.makeText(context, context.getResources().getString(R.string.server_not_found), Toast.LENGTH_LONG).show();
        } else if (error_code == 200) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_un_registered1), Toast.LENGTH_LONG).show();
        } else if (error_code == 0) {

            Toast.makeText(context, context.getResources().getString(R.string.msg_user_name_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the shared localDataBaseManager. Any failure to get bill details, including a reply
     * with no result or without DATA, ends in errorLayout, which deletes the group.
     */
    static void loadOrderDetails(final Context context, final Group group) {
        localDataBaseManager = new LocalDataBaseManager(context);
        InventoryTask iTask = new InventoryTask();
        try {
            Retrofit retrofit = RetrofitClient.getRetrofitInstance();
            RequestsInterface interfaceObject = retrofit.create(RequestsInterface.class);
            // The request body is built by InventoryTask from group.bill_id and sent to
            // Settings.SalesOrderDetailsUrl. The reply arrives in the callback below.
            Call<SalesDetailsResponse> detailsCall = interfaceObject.getSalesOrderDetails(Settings.SalesOrderDetailsUrl, iTask.createSalesDetailsJson(group.bill_id));
            detailsCall.enqueue(new Callback<SalesDetailsResponse>() {
                @Override
                public void onResponse(Call<SalesDetailsResponse> call, Response<SalesDetailsResponse> response) {

                    if (response.body() != null) {
                        if (response.body().getResult() != null && response.body().getResult().size() != 0
                                && response.body().getResult().get(0).getDATA() != null) {
                            initData(response.body().getResult().get(0).getDATA(), group, context, localDataBaseManager);
                        } else {
                            errorLayout(context, group.id);
                        }
                    } else {
                        errorLayout(context, group.id);
                    }

                }

                @Override
                public void onFailure(Call<SalesDetailsResponse> call, Throwable t) {
                    errorLayout(context, group.id);
                }
            });

        } catch (Exception ignored) {
            errorLayout(context, group.id);
        }
    }

    /**
     * The order matters: the bill lines are stored and sorted in CachedData before
     * ProductRepo.processFoundData runs for the group, and only then is the group opened. Data and
     * ActualData end up as the same list object, so a change through one shows in the other.
     */
    static void initData(List<DATASalesDetails> data, Group group, Context context, LocalDataBaseManager localDataBaseManager) {
        CachedData.Data = data;
        CachedData.ActualData = CachedData.Data;
        processData(localDataBaseManager);
        ProductRepo productRepo = new ProductRepo(context);
        productRepo.processFoundData(group);
        loadToOrder(group, context);
    }

    /**
     * closeSession runs inside an AsyncTask but only enqueues the close call, so openGroup below
     * runs at once without waiting for the session to close. onPostExecute has no work.
     */
    static void loadToOrder(final Group group, final Context context) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                closeSession();
                return "success";
            }

            @Override
            protected void onPostExecute(Object o) {

            }
        }.execute();
        openGroup(group, context);
    }

    /**
     * The context must be an ActMain, because it is cast before hideFragmentContainerLayout. When
     * CachedData.Data is null, only a no-data toast is shown.
     */
    static void openGroup(Group group, Context context) {
        dismissPleaseWait();
        if (CachedData.Data != null) {
            ((ActMain) context).hideFragmentContainerLayout(group);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Skips the request when no session is stored. Both the reply and the failure clear
     * session_id, so a failed close still ends the session locally. The "".equals form also
     * tolerates a null id.
     */
    public static void closeSession() {
        if (!"".equals(Settings.session_id)) {
            Retrofit retrofit = RetrofitClient.getRetrofitInstance();
            RequestsInterface requestsInterface = retrofit.create(RequestsInterface.class);
            Call<CloseSessionClass> closeCall = requestsInterface.closeConnection(Settings.closeSessionUrl);
            closeCall.enqueue(new Callback<CloseSessionClass>() {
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

    /**
     * Failure path of loadOrderDetails. Besides dismissing the wait dialog and showing a toast, it
     * deletes the group with this id through ProductRepo, so the group does not stay behind after
     * a failed load.
     */
    static void errorLayout(Context context, int id) {

        dismissPleaseWait();
        Toast.makeText(context, context.getResources().getString(R.string.error_loading_bill), Toast.LENGTH_LONG).show();
        ProductRepo productRepo = new ProductRepo(context);
        productRepo.deleteGroup(id);
    }

    /**
     * Starts a receive or deliver operation. When Settings.output_bill_Id or input_bill_Id is -1
     * there is no bill choice: bill_Id is reset to -1, and either a new empty Group is created at
     * once (no clientsList) or DialogClients opens. Otherwise a dialog asks whether to use a bill
     * or make a new invoice.
     */
    public static void selectBillType(final Context context, final List<Clients> clientsList, String header_client, final int operationId, final ProductRepo productRepo) {
        if (Settings.output_bill_Id == -1 || Settings.input_bill_Id == -1) {
            CachedData.bill_Id = -1;
            if (clientsList == null) {
                if (operationId == Settings.RecieveId) {
                    Group group = new Group(0, context.getResources().getString(R.string.reciving_items), 0, context.getResources().getString(R.string.no_client), getDateTime(), Settings.RecieveId);
                    // The id returned by addNewGroup is set on the group before it is handed to
                    // ActMain. The receive path colours it colorBlueJeans and the deliver path
                    // colorGrass.
                    group.id = productRepo.addNewGroup(group);
                    group.color = R.color.colorBlueJeans;
                    ((ActMain) context).hideFragmentContainerLayout(group);
                } else {
                    Group group = new Group(0, context.getResources().getString(R.string.delivering_items), 0, context.getResources().getString(R.string.no_client), getDateTime(), Settings.DeliverId);
                    group.id = productRepo.addNewGroup(group);
                    group.color = R.color.colorGrass;
                    ((ActMain) context).hideFragmentContainerLayout(group);
                }
            } else {
                new DialogClients(context, clientsList, header_client, null);
            }

        } else {
            // Reset here, then set to 2 by LoadSelectBillTypeForm, so confirming without touching
            // the radios takes the new-invoice path.
            selected = -1;
            final SweetAlertDialog billTypeDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            billTypeDialog.setTitleText(header_client);
            LinearLayout linearLayout = LoadSelectBillTypeForm(billTypeDialog, context);
            billTypeDialog.setCustomView(linearLayout);
            billTypeDialog.setConfirmButton(context.getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Values 1 and 0 store the operation in Settings and CachedData and
                            // open ActSales. Value 2 repeats the no-bill path above, and any other
                            // value just closes the dialog.
                            if (selected == 1 || selected == 0) {
                                if (operationId == Settings.RecieveId) {
                                    Settings.isInput = true;
                                    CachedData.operation_id = Settings.RecieveId;
                                    CachedData.operation = context.getResources().getString(R.string.reciving_items);
                                } else {
                                    Settings.isInput = false;
                                    CachedData.operation_id = Settings.DeliverId;
                                    CachedData.operation = context.getResources().getString(R.string.delivering_items);
                                }
                                sweetAlertDialog.dismiss();
                                if (operationId == Settings.RecieveId) {
                                    openActSales(context, true);
                                } else {
                                    openActSales(context, false);
                                }

                            } else if (selected == 2) {
                                CachedData.bill_Id = -1;
                                sweetAlertDialog.dismiss();
                                if (clientsList == null) {
                                    if (operationId == Settings.RecieveId) {
                                        Group group = new Group(0, context.getResources().getString(R.string.reciving_items), 0, context.getResources().getString(R.string.no_client), getDateTime(), Settings.RecieveId);
                                        group.id = productRepo.addNewGroup(group);
                                        group.color = R.color.colorBlueJeans;
                                        ((ActMain) context).hideFragmentContainerLayout(group);
                                    } else {
                                        Group group = new Group(0, context.getResources().getString(R.string.delivering_items), 0, context.getResources().getString(R.string.no_client), getDateTime(), Settings.DeliverId);
                                        group.id = productRepo.addNewGroup(group);
                                        group.color = R.color.colorGrass;
                                        ((ActMain) context).hideFragmentContainerLayout(group);
                                    }
                                } else {
                                    new DialogClients(context, clientsList, header_client, null);
                                }

                            } else {
                                sweetAlertDialog.dismiss();
                            }
                        }
                    }).setCancelButton(context.getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
            // Attached after show(). It calls dismissWithAnimation on the same dialog when that
            // dialog closes.
            billTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    billTypeDialog.dismissWithAnimation();
                }
            });

        }
    }

    /**
     * Builds the two-option form and stores its RadioGroup in rg. Button ids 100 and 101 are what
     * the listener maps back to selected.
     */
    public static LinearLayout LoadSelectBillTypeForm(SweetAlertDialog dialog, final Context context) {
        rg = null;
        LinearLayout formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        RadioButton[] rb = new RadioButton[2];
        rg = new RadioGroup(context); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);
        Boolean is_right_to_left = context.getResources().getBoolean(R.bool.is_right_to_left);
        rb[0] = new RadioButton(context);
        rb[0].setText(context.getResources().getString(R.string.setting_lormedor_invoice));
        rb[0].setId(100);

        rb[1] = new RadioButton(context);
        rb[1].setText(context.getResources().getString(R.string.new_invoice));
        rb[1].setId(101);
        // The second button is checked before the change listener is attached, so this check fires
        // no callback, and selected is set to 2 by hand to match.
        rb[1].setChecked(true);
        selected = 2;


        rg.addView(rb[0]);
        rg.addView(rb[1]);

        // Alignment follows the is_right_to_left resource. setLayoutDirection exists only from API
        // 17 (JELLY_BEAN_MR1), so older devices get just the gravity.
        if (is_right_to_left) {
            formLayout.setGravity(Gravity.RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                formLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            }
        } else {
            formLayout.setGravity(Gravity.LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                formLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 5);
        rg.setLayoutParams(params);
        formLayout.addView(rg);
        // Any checked id other than 100 maps to 2, so only the first button selects the bill
        // option (1).
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = rg.getCheckedRadioButtonId();
                if (id == 100) {
                    selected = 1;
                } else {
                    selected = 2;
                }
            }

        });
        return formLayout;
    }

    /**
     * Creates a DialogBillTypes and, when it is dismissed, closes the server session if one is
     * still stored.
     */
    public static void openDialogInvoices(final Context context) {

        (new DialogBillTypes(context)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!Settings.session_id.equals("")) {
                    closeSession();
                }
            }
        });
    }

    /**
     * Records the direction in Settings.isInput first. If either bill id is still -1, a
     * DialogBillTypes is created and ActSales starts on its dismissal only when output_bill_Id has
     * been set, the only id checked there. Otherwise ActSales starts at once.
     */
    public static void openActSales(Context context, boolean isInput) {
        if (isInput) {
            Settings.isInput = true;
        } else {
            Settings.isInput = false;
        }

        if (Settings.output_bill_Id == -1 || Settings.input_bill_Id == -1) {
            (new DialogBillTypes(context)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (Settings.output_bill_Id != -1) {
                        context.startActivity(new Intent(context, ActSales.class));
                    }
                }
            });
        } else {

            Intent intent = new Intent(context, ActSales.class);
            context.startActivity(intent);
        }
    }

    /**
     * Sorts CachedData.Data in place by the natural order of DATASalesDetails, which
     * Collections.sort requires to be Comparable, and points ActualData at the same sorted list.
     */
    public static void processData(LocalDataBaseManager localDataBaseManager) {
        Collections.sort(CachedData.Data);
        CachedData.ActualData = CachedData.Data;
    }

    /**
     * Builds one Items per bill line, then replaces each with the record selectItemsById returns
     * for its material id. The list therefore ends up holding database records, and the fields
     * copied from the line only carry the id. Any exception, such as NumberFormatException from a
     * non-numeric material id or a null ActualData, gives null rather than a partial list.
     */
    public static List<Items> getBillItemsList(LocalDataBaseManager localDataBaseManager) {
        List<Items> itemsList = new LinkedList<>();
        try {
            // Restores Data to the full bill list before the items are built from ActualData.
            CachedData.Data = CachedData.ActualData;
            for (int i = 0; i < CachedData.ActualData.size(); i++) {
                Items item = new Items();
                item.Material_aname(CachedData.ActualData.get(i).getMaterialAname());
                item.Material_BarCode(CachedData.ActualData.get(i).getBarcode());
                item.Material_code(CachedData.ActualData.get(i).getMaterialCode());
                item.Material_id(Integer.parseInt(CachedData.ActualData.get(i).getMaterialId()));
                item.utName = CachedData.ActualData.get(i).getUt_name();
                itemsList.add(item);
            }
            for (int i = 0; i < itemsList.size(); i++) {
                itemsList.set(i, localDataBaseManager.selectItemsById(itemsList.get(i).Material_id()));
            }
            return itemsList;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses a "yyyy-MM-dd" date into a Calendar at midnight of that day, using the default locale
     * and time zone. The formatter is lenient by default, so an out-of-range month rolls over
     * instead of failing, and text after the date part is ignored. Only an unparsable start gives
     * null, after the stack trace is printed.
     */
    public static Calendar getProductCalendar(String val) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = simpleDateFormat.parse(val);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }
}

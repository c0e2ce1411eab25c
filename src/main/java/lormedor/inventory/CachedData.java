/*
 * Static working state for one bill: the requested sales lines in ActualData are filtered, matched
 * to locally stored items and checked against GroupProducts, and the items still needing work are
 * returned while Data is narrowed to the matching lines. Every getBillItemsList call rewrites
 * ActualData and Data, and getBillItemsListByQuery and getItems both call it, so each of them
 * changes the shared lists. Lines and items are matched by material id, then by serial and expiry
 * when present. Line expiry text is converted from MM/dd/yyyy to yyyy-MM-dd before it is compared.
 */
package lormedor.inventory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lormedor.inventory.Common.DATASalesDetails;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.DataBase.LocalDataBaseManager;

public abstract class CachedData {
    public static String orderNo;
    public static String orderDate;
    public String bill_no = "";
    public static int operation_id;
    public static String operation = "";
    public static Items localItem;

    /**
     * Lines still paired with an enabled item after the last getBillItemsList call; a new list is
     * assigned on each call.
     */
    public static List<DATASalesDetails> Data;
    /**
     * Requested sales lines; getBillItemsList drops those whose amount rounds to zero and stores
     * the shorter list back here.
     */
    public static List<DATASalesDetails> ActualData;
    /**
     * When null, getItemEnabled treats every item as enabled.
     */
    public static List<Product> GroupProducts;
    public static int bill_Id = -1;
    public static String bill_name = "";
    public static String bill_date = "";

    /**
     * Appends ", " after each number, then deletes the last two characters: [3, 7, 12] gives "3,
     * 7, 12", and an empty list gives "".
     */
    public static String toCommaSeparatedString(List<Integer> num) {
        if (num.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : num) {
                sb.append(i).append(", ");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "";
    }

    /**
     * Parses each line's material id as an int, keeping list order; a non-numeric id throws
     * NumberFormatException.
     */
    public static List<Integer> ListToInteger(List<DATASalesDetails> input) {
        List<Integer> target = new LinkedList<Integer>();
        for (int i = 0; i < input.size(); i++) {
            target.add(Integer.parseInt(input.get(i).getMaterialId()));
        }
        return target;
    }

    /**
     * Returns the enabled items in their natural sort order, or null if any step throws, because
     * the empty catch leaves items unset.
     */
    public static List<Items> getBillItemsList(LocalDataBaseManager localDataBaseManager) {
        List<Items> items = null;
        List<DATASalesDetails> itemsActualList = new ArrayList<>();
        for (int i = 0; i < ActualData.size(); i++) {
            // Math.round decides what counts as zero: an amount of 0.4 rounds to 0 and the line is
            // dropped, while 0.5 rounds to 1 and the line is kept.
            if (Math.round(ActualData.get(i).getReqAmt()) != 0)
                itemsActualList.add(ActualData.get(i));
        }
        ActualData = itemsActualList;
        try {
            List<Items> dataList = new LinkedList<>();
            // Data and ActualData refer to the same list from here until Data is replaced at the
            // end.
            Data = ActualData;
            for (int i = 0; i < CachedData.Data.size(); i++) {
                Items item = new Items();
                int selectedItemId = Integer.parseInt(CachedData.Data.get(i).getMaterialId());
                item.Material_aname(CachedData.Data.get(i).getMaterialAname());
                item.Material_BarCode(CachedData.Data.get(i).getBarcode());
                item.Material_code(CachedData.Data.get(i).getMaterialCode());
                item.Material_id(selectedItemId);
                item.utName = Data.get(i).getUt_name();

                if (CachedData.Data.get(i).getMSn() != null && !CachedData.Data.get(i).getMSn().equals(""))
                    item.serial_bill = CachedData.Data.get(i).getMSn();
                if (Data.get(i).getExpire_Date() != null && !Data.get(i).getExpire_Date().equals(""))
                    item.expired = getExpiredFormat(Data.get(i).getExpire_Date(), item);
                dataList.add(item);
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Each entry is replaced by the stored item for that id, then given the serial,
                // expiry, quantity and unit of the line at the same index, so dataList and Data
                // must stay index-aligned.
                Items tempItem = localDataBaseManager.selectItemsById(dataList.get(i).Material_id());
                if (CachedData.Data.get(i).getMSn() != null && !CachedData.Data.get(i).getMSn().equals(""))
                    tempItem.serial_bill = CachedData.Data.get(i).getMSn();
                if (CachedData.Data.get(i).getExpire_Date() != null && !CachedData.Data.get(i).getExpire_Date().equals(""))
                    tempItem.expired = getExpiredFormat(Data.get(i).getExpire_Date(), tempItem);
                tempItem.MatQuantity = CachedData.Data.get(i).getReqAmt();
                // Quantity, serial and expiry are set before this call because getItemEnabled
                // compares them with GroupProducts.
                tempItem.IsEnabled = getItemEnabled(tempItem);
                tempItem.unitId = CachedData.Data.get(i).getUtId();
                tempItem.utName = CachedData.Data.get(i).getUt_name();
                dataList.set(i, tempItem);
            }

            List<Items> list = new LinkedList<Items>();
            for (int i = 0; i < dataList.size(); i++)
                if (dataList.get(i).IsEnabled)
                    list.add(dataList.get(i));

            int dataSize = Data.size();
            List<DATASalesDetails> arrDATA = new ArrayList<>();

            // Keeps only the lines that IsEnabled can pair with an enabled item, so Data then
            // holds just the lines behind the returned items.
            for (int j = 0; j < dataSize; j++) {
                if (IsEnabled(CachedData.Data.get(j), list)) {
                    arrDATA.add(CachedData.Data.get(j));
                }
            }
            CachedData.Data = arrDATA;
            // The sort runs after Data is filtered, so the returned order need not follow Data's
            // order.
            Collections.sort(list);
            items = list;
        } catch (Exception ex) {
        }
        return items;
    }

    /**
     * Turns text such as 03/15/2024 into 2024-03-15 and stores the parsed date on the item as a
     * Calendar; if parsing fails it returns "" and leaves calExpireDate unchanged.
     */
    public static String getExpiredFormat(String time, Items item) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date date;
        String outputDate = "";
        try {
            date = sdf.parse(time);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            outputDate = sdf.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            item.calExpireDate = calendar;
        } catch (Exception ex) {

        }

        return outputDate;
    }

    /**
     * Returns true at the first enabled item whose material id, printed as text, equals the line's
     * id. A non-null line serial must equal the item's serial, and a non-empty line expiry must
     * match through isEqualExpired; a null serial, or a null or empty expiry, skips that check.
     */
    public static boolean IsEnabled(DATASalesDetails detail, List<Items> items) {
        for (int k = 0; k < items.size(); k++)
            if (String.valueOf(items.get(k).Material_id()).equals(detail.getMaterialId())) {

                if (detail.getMSn() != null) {
                    if (detail.getMSn().equals(items.get(k).serial_bill))
                        if (detail.getExpire_Date() != null) {
                            if (!detail.getExpire_Date().equals("")) {
                                if (isEqualExpired(detail, items.get(k)))
                                    if (items.get(k).IsEnabled)
                                        return true;
                            } else {
                                if (items.get(k).IsEnabled)
                                    return true;
                            }
                        } else {
                            if (items.get(k).IsEnabled)
                                return true;
                        }
                } else if (detail.getExpire_Date() != null) {
                    if (!detail.getExpire_Date().equals("")) {
                        if (isEqualExpired(detail, items.get(k)))
                            if (items.get(k).IsEnabled)
                                return true;
                    } else {
                        if (items.get(k).IsEnabled)
                            return true;
                    }
                } else {
                    if (items.get(k).IsEnabled)
                        return true;
                }

            }

        return false;
    }

    /**
     * Returns false when GroupProducts already covers the item. A product with the same id and at
     * least the item's quantity covers it if the serials match, or, for an item without a serial,
     * if the item has no expiry or the expiries match. A smaller product covers it only if the
     * total from calculateAmountOfProduct reaches the quantity. serial_bill and expired must be
     * non-null here.
     */
    public static boolean getItemEnabled(Items item) {
        if (GroupProducts != null) {
            for (int j = 0; j < GroupProducts.size(); j++) {
                if (GroupProducts.get(j).ItemId == item.Material_id()) {
                    if (GroupProducts.get(j).amount >= item.MatQuantity) {
                        if (!item.serial_bill.equals("")) {
                            if (GroupProducts.get(j).serialNumber.equals(item.serial_bill))
                                return false;
                        } else if (item.expired.equals("") || isEqualExpired(GroupProducts.get(j), item))
                            return false;
                    } else if (calculateAmountOfProduct(item) >= item.MatQuantity)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums the amounts of products with the item's id, and also its serial when the item has one;
     * expiry is ignored. For example, products of 3 and 2 units for one id give 5, enough to cover
     * a quantity of 5.
     */
    public static int calculateAmountOfProduct(Items item) {
        int result = 0;
        for (int i = 0; i < GroupProducts.size(); i++) {
            if (!item.serial_bill.equals("")) {
                if (GroupProducts.get(i).ItemId == item.Material_id())
                    if (GroupProducts.get(i).serialNumber.equals(item.serial_bill))
                        result += GroupProducts.get(i).amount;
            } else if (GroupProducts.get(i).ItemId == item.Material_id())
                result += GroupProducts.get(i).amount;
        }
        return result;
    }

    /**
     * Rebuilds the bill list, with its side effects on Data and ActualData, then keeps items whose
     * name or barcode contains q. Matching is case-sensitive, an empty q keeps every item, and a
     * null list gives an empty result.
     */
    public static List<Items> getBillItemsListByQuery(String q, LocalDataBaseManager localDataBaseManager) {
        List<Items> queryList = new LinkedList<>();
        List<Items> items = CachedData.getBillItemsList(localDataBaseManager);
        for (int i = 0; items != null && i < items.size(); i++)
            if (items.get(i).Material_aname().contains(q) || items.get(i).Material_BarCode().contains(q))
                queryList.add(items.get(i));

        return queryList;
    }

    /**
     * Rebuilds the bill list and returns the first item that matches the line by id, by serial
     * when the line's serial is non-empty, and by expiry when the line's expiry is non-empty.
     * Returns null when nothing matches or the list could not be built.
     */
    public static Items getItems(LocalDataBaseManager dataSource, DATASalesDetails item) {
        List<Items> items = CachedData.getBillItemsList(dataSource);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (item.getMSn() != null) {
                    if (!item.getMSn().equals("")) {
                        if (String.valueOf(items.get(i).Material_id()).equals(item.getMaterialId()) && items.get(i).serial_bill.equals(item.getMSn())) {

                            if (item.getExpire_Date() != null) {
                                if (!item.getExpire_Date().equals("")) {
                                    if (isEqualExpired(item, items.get(i)))
                                        return items.get(i);
                                } else
                                    return items.get(i);
                            } else
                                return items.get(i);

                        }
                    } else {
                        if (String.valueOf(items.get(i).Material_id()).equals(item.getMaterialId())) {
                            if (item.getExpire_Date() == null || item.getExpire_Date().equals(""))
                                return items.get(i);
                            else if (isEqualExpired(item, items.get(i)))
                                return items.get(i);
                        }
                    }
                } else {
                    if (String.valueOf(items.get(i).Material_id()).equals(item.getMaterialId())) {
                        if (item.getExpire_Date() != null && !item.getExpire_Date().equals("")) {
                            if (isEqualExpired(item, items.get(i)))
                                return items.get(i);
                        } else
                            return items.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the stored text without conversion, so product.expireDate must already use the
     * yyyy-MM-dd form of items.expired; a null or empty product date never matches.
     */
    public static boolean isEqualExpired(Product product, Items items) {
        if (product.expireDate != null && !product.expireDate.equals("")) {
            if (items.expired.equals(product.expireDate))
                return true;
        }
        return false;
    }

    /**
     * Converts the line's date first, so 03/15/2024 matches an item whose expired is 2024-03-15; a
     * line date that fails to parse becomes "" and matches only an item whose expired is also "".
     */
    public static boolean isEqualExpired(DATASalesDetails item, Items items) {
        if (item.getExpire_Date() != null && !item.getExpire_Date().equals("")) {
            if (items.expired.equals(getExpiredFormat(item.getExpire_Date())))
                return true;
        }
        return false;
    }

    /**
     * Same conversion as getExpiredFormat(String, Items), without touching an item; returns "" if
     * parsing fails.
     */
    public static String getExpiredFormat(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date date;
        String outputDate = "";
        try {
            date = sdf.parse(time);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            outputDate = sdf.format(date);
        } catch (Exception e) {

        }
        return outputDate;
    }
}

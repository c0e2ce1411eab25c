/*
 * Holds one log record: an id, a transaction id and a date stored as a long. It also carries the
 * table and column names for the itemsLog table.
 */
package lormedor.inventory.Common;

public class ItemLog {

    public static String Table = "itemsLog";

    /**
     * Each column name pairs with a field below: Item_Log_ID with Item_ID, Item_Trans_ID with
     * Item_tran, and Log_Date with Item_Date.
     */
    public static String f_Item_ID = "Item_Log_ID";
    public static String f_Item_tran = "Item_Trans_ID";
    public static String f_Item_Date = "Log_Date";

    private int Item_ID;
    private int Item_tran;
    private long Item_Date;

    public ItemLog() {

    }

    public ItemLog(int item_ID, int item_tran, long item_Date) {
        Item_ID = item_ID;
        Item_tran = item_tran;
        Item_Date = item_Date;
    }

    public int getItem_ID() {
        return Item_ID;
    }

    public void setItem_ID(int item_ID) {
        Item_ID = item_ID;
    }

    public int getItem_tran() {
        return Item_tran;
    }

    public void setItem_tran(int item_tran) {
        Item_tran = item_tran;
    }

    public long getItem_Date() {
        return Item_Date;
    }

    public void setItem_Date(long item_Date) {
        Item_Date = item_Date;
    }
}

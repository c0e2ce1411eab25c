/*
 * Keeps a local SQLite copy of inventory data (classes, items with their units and unit prices,
 * storages, clients) and two log tables holding a transaction number and a date, all reached
 * through one LocalDBHelper. Most methods take a handle from the helper, run one statement, map
 * cursor rows to Common model objects by column name, and close the handle before returning, so no
 * transaction spans two calls. Item lookups that need units then call LoadUnits, which runs one
 * query per item; two free-text searches fall back to searchInSubStr when nothing matches. Inserts
 * use CONFLICT_REPLACE, and deleteClasses cascades by calling the other clearing methods.
 */
package lormedor.inventory.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.Common.ClassLog;
import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.ItemLog;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.Common.UnitPrices;
import lormedor.inventory.Retrofit.DeletedClassesResult;
import lormedor.inventory.Retrofit.DeletedItemResult;

/**
 * Methods keep no results between calls, and every write commits on its own handle. A multi-step
 * write such as addUnit, which stores one unit row and then six price rows, can therefore stop
 * partway if a later step throws.
 */
public class LocalDataBaseManager {

    /**
     * The single source of database handles. Each method asks it for a fresh readable or writable
     * handle and closes that handle itself.
     */
    private LocalDBHelper dbHelper;
    private DataBaseManager dataBaseManager = new DataBaseManager();

    /**
     * Built from LocalDBHelper's own name and version constants, so every manager instance works
     * on the same database file.
     */
    public LocalDataBaseManager(Context context) {
        dbHelper = new LocalDBHelper(context, LocalDBHelper.DB_NAME, null, LocalDBHelper.DB_VERSION);


    }

    /**
     * Asks for a writable handle only to make the helper create or open the database before the
     * first query. The handle is not used further.
     */
    public void create_db() {
        dbHelper.getWritableDatabase();


    }

    /**
     * Returns every class row, unordered and without a limit. Columns are looked up by name, so
     * their order in the table does not matter.
     */
    public List<Classes> selectClass() {
        String qr = "Select * from " + Classes.Table;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Classes> aClass = new ArrayList<>();


        // On an empty result moveToFirst is false, so the loop body is skipped and an empty list,
        // not null, is returned.
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Classes.f_Class_ID));
                int father = c.getInt(c.getColumnIndex(Classes.f_Class_Father));
                String Name = c.getString(c.getColumnIndex(Classes.f_Class_Name));
                String EName = c.getString(c.getColumnIndex(Classes.f_Class_EName));
                String Code = c.getString(c.getColumnIndex(Classes.f_Class_Code));
                String UUID = c.getString(c.getColumnIndex(Classes.f_Class_UUID));

                // The constructor takes its arguments in a different order from the reads above:
                // id, Name, Code, father, EName, UUID.
                aClass.add(new Classes(id, Name, Code, father, EName, UUID));

            } while (c.moveToNext());
        }

        // The cursor is closed before the database because it reads through that handle.
        c.close();
        db.close();


        return aClass;
    }

    /**
     * Stores the id given by the caller rather than letting the database pick one. With
     * CONFLICT_REPLACE, adding a class whose key is already stored replaces the whole row instead
     * of failing.
     */
    public void addClass(Classes aClass) {

        ContentValues values = new ContentValues();

        values.put(Classes.f_Class_ID, aClass.Class_ID());
        values.put(Classes.f_Class_Name, aClass.Class_Name());
        values.put(Classes.f_Class_EName, aClass.Class_EName());
        values.put(Classes.f_Class_Father, aClass.Class_Father());
        values.put(Classes.f_Class_Code, aClass.Class_Code());
        values.put(Classes.f_Class_UUID, aClass.Class_uuid());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(Classes.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Matches the row by id, placed into the WHERE text from an int. With CONFLICT_REPLACE, if the
     * new values clash with a unique key held by another row, SQLite deletes that other row so the
     * update can go through. If no row has the id, nothing changes and no row is inserted.
     */
    public void updateClass(Classes aClass) {

        ContentValues values = new ContentValues();

        values.put(Classes.f_Class_ID, aClass.Class_ID());
        values.put(Classes.f_Class_Name, aClass.Class_Name());
        values.put(Classes.f_Class_EName, aClass.Class_EName());
        values.put(Classes.f_Class_Father, aClass.Class_Father());
        values.put(Classes.f_Class_Code, aClass.Class_Code());
        values.put(Classes.f_Class_UUID, aClass.Class_uuid());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.updateWithOnConflict(Classes.Table, values, Classes.f_Class_ID + "=" + aClass.Class_ID(), null, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Matches on the uuid column, bound as a parameter, not on the numeric id. delete reports how
     * many rows went, so a uuid not stored locally yields 0 and the method returns false.
     */
    public boolean deleteClass(DeletedClassesResult.ClassesItems deletedClass) {



        boolean check = false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();


        int count = db.delete(Classes.Table, Classes.f_Class_UUID + " = ?",new String[] { deletedClass.getVal() });



        if (count > 0) {

            check = true;
        }

        db.close();


        return check;
    }


    /**
     * Records a transaction number and a date as a long. The id column is left to the database,
     * and selectLogClass later treats the row with the largest id as the latest entry.
     */
    public void addClassLog(int tran, long date) {

        ContentValues values = new ContentValues();

        values.put(ClassLog.f_Class_tran, tran);
        values.put(ClassLog.f_Class_Date, date);


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(ClassLog.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Same as addClassLog, but for the item log table. selectLogItem reads back the row with the
     * largest id.
     */
    public void addItemsLog(int tran, long date) {

        ContentValues values = new ContentValues();

        values.put(ItemLog.f_Item_tran, tran);
        values.put(ItemLog.f_Item_Date, date);


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(ItemLog.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * The subquery picks the largest id, so only the newest entry is loaded. On an empty table MAX
     * gives NULL, the comparison matches no row, and null is returned, so callers must check for
     * it.
     */
    public ItemLog selectLogItem() {
        String qr = "Select * from " + ItemLog.Table + " where " + ItemLog.f_Item_ID + " = (SELECT MAX(" + ItemLog.f_Item_ID + ") from "
                + ItemLog.Table + ")";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        ItemLog itemLog = null;


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(ItemLog.f_Item_ID));
                int tran = c.getInt(c.getColumnIndex(ItemLog.f_Item_tran));
                long date = c.getLong(c.getColumnIndex(ItemLog.f_Item_Date));

                itemLog = new ItemLog(id, tran, date);


            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return itemLog;
    }

    /**
     * Mirrors selectLogItem for the class log. It returns the newest entry by largest id, or null
     * when the table is empty or was cleared by deleteClassesLogs.
     */
    public ClassLog selectLogClass() {
        String qr = "Select * from " + ClassLog.Table + " where " + ClassLog.f_Class_ID + " = (SELECT MAX(" + ClassLog.f_Class_ID + ") from "
                + ClassLog.Table + ")";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        ClassLog classLog = null;


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(ClassLog.f_Class_ID));
                int tran = c.getInt(c.getColumnIndex(ClassLog.f_Class_tran));
                long date = c.getLong(c.getColumnIndex(ClassLog.f_Class_Date));

                classLog = new ClassLog(id, tran, date);


            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return classLog;
    }


    /**
     * Clearing classes also clears items, units (and, through deleteUnits, all unit prices),
     * clients and storages, in that order, each on its own handle. The two log tables are left
     * untouched; deleteClassesLogs and deleteItemsLogs clear those.
     */
    public void deleteClasses() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + Classes.Table;
        db.execSQL(qr);
        db.close();

        deleteItems();
        deleteUnits();
        deleteClients();
        deleteStorages();
    }

    /**
     * execSQL returns no row count, so unlike deleteClass the caller cannot learn how many rows
     * were removed.
     */
    public void deleteStorages() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + Storages.Table;
        db.execSQL(qr);
        db.close();
    }


    /**
     * Empties the clients table, after which getClients and getClientsByQuery return empty lists.
     */
    public void deleteClients() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + Clients.Table;
        db.execSQL(qr);
        db.close();
    }


    /**
     * Keeps the caller's storage id. A clash on a key replaces the stored storage row.
     */
    public void addStorage(Storages storages) {

        ContentValues values = new ContentValues();

        values.put(Storages.f_Storage_ID, storages.Storage_ID());
        values.put(Storages.f_Storage_Name, storages.Storage_Name());
        values.put(Storages.f_storage_code, storages.Storage_code());

        values.put(Storages.f_Storage_Keeper, storages.Storage_Keeper());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(Storages.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Stores the caller's client id and account fields. Re-adding a client whose key is already
     * stored overwrites that row through CONFLICT_REPLACE.
     */
    public void addClient(Clients client) {

        ContentValues values = new ContentValues();

        values.put(Clients.f_Client_ID, client.Client_ID());
        values.put(Clients.f_Client_Name, client.Client_Name());
        values.put(Clients.f_acc_balance, client.Acc_balance());
        values.put(Clients.f_client_acc_type, client.Client_acc_type());
        values.put(Clients.f_Acc_ID, client.Acc_ID());

        values.put(Clients.f_Client_accid, client.Client_accid());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(Clients.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Returns at most 100 items with no ORDER BY, so which 100 come back depends on SQLite's scan
     * order. Units are not loaded here, so each item's unit list stays as the Items constructor
     * leaves it.
     */
    public List<Items> selectItems() {


        String qr = "Select * from " + Items.Table + " Limit 100";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                // This column holds the N/Y flag text written by addItem and is read back as a
                // string.
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return items;
    }

    public int selectCountItems() {


        // The count is aliased as c so it can be read by column name. COUNT(*) yields exactly one
        // row, so the loop runs once and an empty table gives 0.
        String qr = "Select count(*) as c from " + Items.Table;


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        int count = 0;

        if (c.moveToFirst()) {
            do {
                count = c.getInt(c.getColumnIndex("c"));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return count;
    }

    /**
     * No limit applies. LoadUnits then runs one unit query per item, so a class with 30 items
     * costs 31 queries and 31 open/close cycles.
     */
    public List<Items> selectItemsByClassId(int ClassId) {
        String qr = "Select * from " + Items.Table + " where " + Items.f_Material_Class_ID + " = '" + ClassId + "'";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Items> items = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        LoadUnits(items);

        return items;
    }

    public List<Items> selectItemsByQuery(String queryItem) {

        // Single quotes are doubled so the text can sit inside the quoted SQL literals below; for
        // input O'Neil the query contains 'O''Neil'. Percent and underscore in the input are not
        // escaped and act as LIKE wildcards.
        queryItem = queryItem.replaceAll("'", "''");

        // The INNER JOIN keeps only items that have at least one unit row, even when the match is
        // on the item's own barcode or name. Material_code and Material_aname use prefix matching,
        // so "ab" matches "abc" but not "cab". The join yields one row per unit, GROUP BY
        // Material_id folds those into one row per item, and at most 200 items are returned.
        String qr = "Select * from " + Items.Table + " a INNER JOIN " + Funits.Table + " b ON a.Material_id = b.Ut_Mat_ID where b.ut_barcode='" + queryItem + "'"
                + " OR " + Items.f_Material_BarCode + "='" + queryItem + "'"
                + " OR " + Items.f_Material_code + " LIKE '" + queryItem + "%'"
                + " OR " + Items.f_Material_aname + " LIKE '" + queryItem + "%'"

                + " GROUP BY " + Items.f_Material_id + " Limit 200 ";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // Items found here are returned without units. Only the fallback path loads them; it binds
        // its text, so it gets the text as typed, with the doubled quotes undone.
        if (items.size() == 0)
            return searchInSubStr(queryItem.replace("''", "'"));
        else
            return items;
    }


    /**
     * Same as selectItemsByQuery, except that code and name use substring matching, so "ab" now
     * also matches "cab". Barcodes still need an exact match, and the join still drops items
     * without units.
     */
    public List<Items> selectItemsByQueryLike(String queryItem) {
        queryItem = queryItem.replaceAll("'", "''");

        String qr = "Select * from " + Items.Table + " a INNER JOIN " + Funits.Table + " b ON a.Material_id = b.Ut_Mat_ID where b.ut_barcode='" + queryItem + "'"

                + " OR " + Items.f_Material_BarCode + "='" + queryItem + "'"
                + " OR " + Items.f_Material_code + " LIKE '%" + queryItem + "%'"
                + " OR " + Items.f_Material_aname + " LIKE '%" + queryItem + "%'"
                + " GROUP BY " + Items.f_Material_id + " Limit 200 ";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Items> items = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // Worked example: input O'Neil was escaped to O''Neil above, and replace turns it back
        // into O'Neil before searchInSubStr binds it as a parameter.
        if (items.size() == 0)
            return searchInSubStr(queryItem.replace("''", "'"));
        else
            return items;
    }

    /**
     * Exact match against either the item barcode or any of its unit barcodes, with the same value
     * bound to both placeholders. A barcode column holding several space-separated codes matches
     * only when it equals the whole input; the space-aware check is done separately in
     * searchInSubStr. A null argument becomes the text "null" through String.valueOf.
     */
    public List<Items> selectItemsByBarcode(String qu) {


        String qr = "Select * from " + Items.Table + " a INNER JOIN " + Funits.Table + " b ON a.Material_id = b.Ut_Mat_ID where b.ut_barcode=?"
                + " OR " + Items.f_Material_BarCode + "=?"
                + " GROUP BY " + Items.f_Material_id + " Limit 100 ";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, new String[]{String.valueOf(qu), String.valueOf(qu)});
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();
        LoadUnits(items);
        return items;
    }


    /**
     * Substring match on the item barcode alone, without the units join, so items that have no
     * units can be found here. For input 123, a stored value "9123 555" matches, and
     * searchInSubStr then keeps only exact codes.
     */
    public List<Items> selectItemsByBarcodeLike(String qu) {


        String qr = "Select * from " + Items.Table + " where " + Items.f_Material_BarCode
                + " LIKE ? Limit 100 ";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, new String[]{"%" + qu + "%"});
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();
        LoadUnits(items);
        return items;
    }

    /**
     * There is no GROUP BY, so an item with two matching units comes back twice, each copy
     * carrying its own unit barcode. searchInSubStr relies on that per-unit barcode.
     */
    public List<Items> selectItemsByUnitBarcodeLike(String qu) {



        String qr = "Select * from " + Items.Table + " a INNER JOIN " + Funits.Table + " b ON a.Material_id = b.Ut_Mat_ID where b.ut_barcode LIKE ? Limit 100 ";


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, new String[]{"%" + qu + "%"});
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                String unit_barcode = c.getString(c.getColumnIndex(Funits.f_ut_barcode));

                Items it = new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout);

                // unitBarcode holds the matching unit's code, for which the Items constructor has
                // no parameter.
                it.unitBarcode = unit_barcode;

                items.add(it);


            } while (c.moveToNext());
        }

        c.close();
        db.close();
        LoadUnits(items);
        return items;
    }

    // Barcode fields may hold several space-separated codes; keep only items with an exact code match.
    public List<Items> searchInSubStr(String query) {
        // Item-barcode candidates are checked first, then unit-barcode candidates, and hits are
        // appended without removing duplicates. Example for query 222: an item whose barcode is
        // "111 222" splits into 111 and 222, and the second piece equals the query, so the item is
        // added; if one of its units also carries 222, it is added a second time. Runs of spaces
        // split into empty pieces, which match only an empty query.
        List<Items> items = new ArrayList<>();

        List<Items> items_barcode = selectItemsByBarcodeLike(query);
        if (items_barcode.size() >= 1) {
            for (int i = 0; i < items_barcode.size(); i++) {
                String[] barcodes = items_barcode.get(i).Material_BarCode().split(" ");
                for (int j = 0; j < barcodes.length; j++) {
                    if (barcodes[j].equals(query))
                        items.add(items_barcode.get(i));
                }
            }
        }

        List<Items> items_unit_barcode = selectItemsByUnitBarcodeLike(query);
        if (items_unit_barcode.size() >= 1) {
            for (int i = 0; i < items_unit_barcode.size(); i++) {
                String[] barcodes = items_unit_barcode.get(i).unitBarcode.split(" ");
                for (int j = 0; j < barcodes.length; j++) {
                    if (barcodes[j].equals(query))
                        items.add(items_unit_barcode.get(i));
                }
            }
        }
        return items;
    }

    /**
     * Returns null when no row has the id. If several rows shared it, the last one read would win.
     * Units are not loaded, unlike selectItemsByClassId or selectItemsByName.
     */
    public Items selectItemsById(int id) {
        String qr = "Select * from " + Items.Table + " where " + Items.f_Material_id + " = '" + id + "'";


        SQLiteDatabase db = dbHelper.getReadableDatabase();


        Cursor c = db.rawQuery(qr, null);

        Items item = null;


        if (c.moveToFirst()) {
            do {
                int idd = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));

                item = new Items(idd, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout);


            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return item;
    }


    public Group findGroupById(int id) {

        return null;
    }

    /**
     * Substring match on name, item barcode and unit barcode, with one pattern bound to all three
     * placeholders, so quotes need no escaping here; % and _ in the input still act as wildcards.
     * The join drops items without units, and GROUP BY returns one row per item, at most 100.
     */
    public List<Items> selectItemsByName(String searchVal) {


        String qr = "Select * from " + Items.Table + " a INNER JOIN " + Funits.Table + " b ON a.Material_id = b.Ut_Mat_ID where "
                + Items.f_Material_aname + " LIKE ? "
                + " OR " + Items.f_Material_BarCode + " LIKE ?"
                + " OR b.ut_barcode LIKE ?"
                + " GROUP BY " + Items.f_Material_id + " Limit 100 ";

        String pattern = "%" + searchVal + "%";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, new String[]{pattern, pattern, pattern});
        List<Items> items = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));
                items.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        LoadUnits(items);

        return items;
    }


    /**
     * Substring match on the client name, bound as a parameter and capped at 100 rows. An empty
     * string gives the pattern %%, which matches every non-null name.
     */
    public List<Clients> getClientsByQuery(String clientname) {
        String qr = "Select * from " + Clients.Table + " where " + Clients.f_Client_Name + " LIKE ? Limit 100 ";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, new String[]{"%" + clientname + "%"});
        List<Clients> clients = new ArrayList<>();

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(c.getColumnIndex(Clients.f_Client_ID));
                String Name = c.getString(c.getColumnIndex(Clients.f_Client_Name));
                String acc_type = c.getString(c.getColumnIndex(Clients.f_client_acc_type));
                // The balance is read as text, not as a number, and passed on as a string.
                String acc_balance = c.getString(c.getColumnIndex(Clients.f_acc_balance));
                String acc_id = c.getString(c.getColumnIndex(Clients.f_Acc_ID));
                String client_acc_id = c.getString(c.getColumnIndex(Clients.f_Client_accid));

                clients.add(new Clients(id, Name, acc_type, acc_balance, acc_id, client_acc_id));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return clients;
    }

    /**
     * Fills in each item's unit list in place through MaterialUnits, using one
     * selectUnitssByItemId query per item; an empty list costs nothing. The method is
     * package-private, so outside classes get units only through the lookups that call it.
     */
    void LoadUnits(List<Items> list) {

        for (Items it : list) {
            it.MaterialUnits(selectUnitssByItemId(it.Material_id()));
        }
    }

    // Flags arrive as "false"/other text and are stored as "N"/"Y".
    public void addItem(Items m) {

        // The four flags are converted by text: "false" becomes N and any other text, including N
        // itself, becomes Y. The conversion rewrites the fields on m, so the caller's object holds
        // N or Y afterwards.
        ContentValues values = new ContentValues();

        values.put(Items.f_Material_id, m.Material_id());
        values.put(Items.f_Material_aname, m.Material_aname());
        values.put(Items.f_Material_ename, m.Material_ename());
        values.put(Items.f_Material_code, m.Material_code());
        values.put(Items.f_Material_BarCode, m.Material_BarCode());
        values.put(Items.f_Material_Class_ID, m.Material_Class_ID());
        values.put(Items.f_Material_uuid, m.Material_uuid());
        // Without braces the else belongs to the inner if, so a null flag skips both branches and
        // is stored as NULL.
        if (m.getMaterial_expired_Date() != null)
            if (m.getMaterial_expired_Date().equals("false")) {
                m.setMaterial_expired_Date("N");

            } else {
                m.setMaterial_expired_Date("Y");
            }

        values.put(Items.f_Material_expired_Date, m.getMaterial_expired_Date());


        if (m.getMaterial_hassn() != null)
            if (m.getMaterial_hassn().equals("false")) {
                m.setMaterial_hassn("N");

            } else {
                m.setMaterial_hassn("Y");
            }

        values.put(Items.f_Material_hassn, m.getMaterial_hassn());


        if (m.getMaterial_sn_forceonin() != null)
            if (m.getMaterial_sn_forceonin().equals("false")) {
                m.setMaterial_sn_forceonin("N");

            } else {
                m.setMaterial_sn_forceonin("Y");
            }

        values.put(Items.f_Material_sn_forceonin, m.getMaterial_sn_forceonin());


        if (m.getMaterial_sn_forceonout() != null)
            if (m.getMaterial_sn_forceonout().equals("false")) {
                m.setMaterial_sn_forceonout("N");

            } else {
                m.setMaterial_sn_forceonout("Y");
            }


        values.put(Items.f_Material_sn_forceonout, m.getMaterial_sn_forceonout());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The item id comes from the caller, and a clash on a key replaces the stored item row.
        // Units are stored separately through addUnit.
        db.insertWithOnConflict(Items.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Applies the same false-to-N, other-to-Y conversion as addItem, again rewriting the fields on
     * m, then matches the row by the int id placed in the WHERE text.
     */
    public void updateItem(Items m) {

        ContentValues values = new ContentValues();

        values.put(Items.f_Material_id, m.Material_id());
        values.put(Items.f_Material_aname, m.Material_aname());
        values.put(Items.f_Material_ename, m.Material_ename());
        values.put(Items.f_Material_code, m.Material_code());
        values.put(Items.f_Material_BarCode, m.Material_BarCode());
        values.put(Items.f_Material_Class_ID, m.Material_Class_ID());
        values.put(Items.f_Material_uuid, m.Material_uuid());

        if (m.getMaterial_expired_Date() != null)
            if (m.getMaterial_expired_Date().equals("false")) {
                m.setMaterial_expired_Date("N");

            } else {
                m.setMaterial_expired_Date("Y");
            }

        values.put(Items.f_Material_expired_Date, m.getMaterial_expired_Date());


        if (m.getMaterial_hassn() != null)
            if (m.getMaterial_hassn().equals("false")) {
                m.setMaterial_hassn("N");

            } else {
                m.setMaterial_hassn("Y");
            }

        values.put(Items.f_Material_hassn, m.getMaterial_hassn());


        if (m.getMaterial_sn_forceonin() != null)
            if (m.getMaterial_sn_forceonin().equals("false")) {
                m.setMaterial_sn_forceonin("N");

            } else {
                m.setMaterial_sn_forceonin("Y");
            }

        values.put(Items.f_Material_sn_forceonin, m.getMaterial_sn_forceonin());


        if (m.getMaterial_sn_forceonout() != null)
            if (m.getMaterial_sn_forceonout().equals("false")) {
                m.setMaterial_sn_forceonout("N");

            } else {
                m.setMaterial_sn_forceonout("Y");
            }


        values.put(Items.f_Material_sn_forceonout, m.getMaterial_sn_forceonout());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE lets the update delete another row that would clash on a unique key.
        // When no row has this id, nothing is written.
        db.updateWithOnConflict(Items.Table, values, Items.f_Material_id + "=" + m.Material_id(), null, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Only the items table is emptied. Units and prices stay until deleteUnits runs, which
     * deleteClasses does next.
     */
    public void deleteItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + Items.Table;
        db.execSQL(qr);
        db.close();

    }

    /**
     * Matches on the uuid column, not the numeric id, and returns true when at least one row went.
     * The item's units and prices are not touched; deleteUnitsByItemId and
     * deleteUnitsPricesByItemId remove those by numeric id.
     */
    public boolean deleteItembyId(DeletedItemResult.DeletedItems deletedItem) {



        boolean check = false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();


        int count = db.delete(Items.Table, Items.f_Material_uuid + " = ?",new String[]{ deletedItem.getVal() });



        if (count > 0) {

            check = true;
        }

        db.close();


        return check;
    }

    /**
     * After this, selectLogClass returns null until addClassLog writes a new entry.
     */
    public void deleteClassesLogs() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + ClassLog.Table;
        db.execSQL(qr);
        db.close();

    }

    /**
     * After this, selectLogItem returns null until addItemsLog writes a new entry.
     */
    public void deleteItemsLogs() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + ItemLog.Table;
        db.execSQL(qr);
        db.close();

    }

    /**
     * Returns every unit row. Unlike selectUnitssByItemId, the local row key is not copied into
     * the Funits objects built here.
     */
    public List<Funits> selectUnits() {
        String qr = "Select * from " + Funits.Table;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Funits> units = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int pk = c.getInt(c.getColumnIndex(Funits.f_Ut_ID));
                int ut_id = c.getInt(c.getColumnIndex(Funits.f_ut_Id));

                int matId = c.getInt(c.getColumnIndex(Funits.f_Ut_Mat_ID));
                String Name = c.getString(c.getColumnIndex(Funits.f_Ut_Name));
                String barcode = c.getString(c.getColumnIndex(Funits.f_ut_barcode));
                double price = c.getDouble(c.getColumnIndex(Funits.f_Ut_Sell_Price));
                double equal = c.getDouble(c.getColumnIndex(Funits.f_Ut_Equal));

                units.add(new Funits(matId, Name, price, equal, barcode, ut_id));


            } while (c.moveToNext());
        }

        c.close();
        db.close();


        return units;
    }

    /**
     * Returns every storage row, unordered. The constructor takes id, code, Name and keeper in
     * that order.
     */
    public List<Storages> getStorages() {
        String qr = "Select * from " + Storages.Table;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Storages> storages = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Storages.f_Storage_ID));
                String code = c.getString(c.getColumnIndex(Storages.f_storage_code));

                String Name = c.getString(c.getColumnIndex(Storages.f_Storage_Name));
                String keeper = c.getString(c.getColumnIndex(Storages.f_Storage_Keeper));


                storages.add(new Storages(id, code, Name, keeper));


            } while (c.moveToNext());
        }

        c.close();
        db.close();


        return storages;
    }

    /**
     * Returns every client row with no limit, using the same mapping as getClientsByQuery.
     */
    public List<Clients> getClients() {
        String qr = "Select * from " + Clients.Table;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Clients> clients = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex(Clients.f_Client_ID));

                String Name = c.getString(c.getColumnIndex(Clients.f_Client_Name));
                String acc_type = c.getString(c.getColumnIndex(Clients.f_client_acc_type));
                String acc_balance = c.getString(c.getColumnIndex(Clients.f_acc_balance));
                String acc_id = c.getString(c.getColumnIndex(Clients.f_Acc_ID));
                String client_acc_id = c.getString(c.getColumnIndex(Clients.f_Client_accid));


                clients.add(new Clients(id, Name, acc_type, acc_balance, acc_id, client_acc_id));


            } while (c.moveToNext());
        }

        c.close();
        db.close();


        return clients;
    }


    /**
     * Returns the units of one item, or an empty list for an item with none. The local row key
     * Ut_ID is set through setPk, while the unit id that addUnit stored from Ut_id() goes to the
     * constructor.
     */
    public List<Funits> selectUnitssByItemId(int id) {
        String qr = "Select * from " + Funits.Table + " where " + Funits.f_Ut_Mat_ID + " = '" + id + "'";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);
        List<Funits> units = new ArrayList<>();


        if (c.moveToFirst()) {
            do {
                int pk = c.getInt(c.getColumnIndex(Funits.f_Ut_ID));
                int ut_id = c.getInt(c.getColumnIndex(Funits.f_ut_Id));

                int matId = c.getInt(c.getColumnIndex(Funits.f_Ut_Mat_ID));
                String Name = c.getString(c.getColumnIndex(Funits.f_Ut_Name));
                String barcode = c.getString(c.getColumnIndex(Funits.f_ut_barcode));
                double price = c.getDouble(c.getColumnIndex(Funits.f_Ut_Sell_Price));
                double equal = c.getDouble(c.getColumnIndex(Funits.f_Ut_Equal));

                // setPk gives each unit its local row key, which selectUnits does not do.
                Funits un = new Funits(matId, Name, price, equal, barcode, ut_id);
                un.setPk(pk);
                units.add(un);


            } while (c.moveToNext());
        }

        c.close();
        db.close();


        return units;
    }

    /**
     * No value is given for the local key column that is read back as pk. The row id returned by
     * the insert is handed to addUnitPrices as the unit id of the six price rows, and the handle
     * is closed first, since addUnitPrices opens a new one per price row.
     */
    public void addUnit(Funits m) {

        ContentValues values = new ContentValues();

        values.put(Funits.f_Ut_Mat_ID, m.Ut_Mat_ID());
        values.put(Funits.f_Ut_Name, m.Ut_Name());
        values.put(Funits.f_Ut_Equal, m.Ut_Equal());
        values.put(Funits.f_ut_barcode, m.Ut_barcode());
        values.put(Funits.f_Ut_Sell_Price, m.Ut_Sell_Price());

        values.put(Funits.f_ut_Id, m.Ut_id());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long unitRowId = db.insertWithOnConflict(Funits.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        addUnitPrices(m, unitRowId);


    }

    /**
     * Six rows go in, one per price kind, each tagged with a fixed name from Ut_HG_Price through
     * Ut_Sell_Price. For a unit inserted as row 42 of item 7, all six carry unit id 42 and item id
     * 7. The long row id is narrowed with an int cast, which keeps only its low 32 bits.
     */
    public void addUnitPrices(Funits m, long unit_id) {


        UnitPrices u = new UnitPrices("Ut_HG_Price", m.getUtHGPrice());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());

        u = new UnitPrices("Ut_Dis_Price", m.getUtDisPrice());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());

        u = new UnitPrices("Ut_BuyPrice", m.getUtBuyPrice());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());

        u = new UnitPrices("Ut_G_Price", m.getUtGPrice());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());

        u = new UnitPrices("Ut_Exp_Price", m.getUtExpPrice());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());

        u = new UnitPrices("Ut_Sell_Price", m.Ut_Sell_Price());
        addUnitPriceData(u,(int)unit_id, m.Ut_Mat_ID());


    }


    /**
     * Writes one price row: name, unit id, value and item id. With CONFLICT_REPLACE, a row
     * clashing on a key of the prices table replaces the old price.
     */
    public void addUnitPriceData(UnitPrices price, int unit_id, int item_id) {

        ContentValues values = new ContentValues();

        values.put(UnitPrices.f_Ut_Name, price.getName());
        values.put(UnitPrices.f_Ut_ID, unit_id);
        values.put(UnitPrices.f_Ut_price, price.getUt_Sell_Price());
        values.put(UnitPrices.f_Ut_Mat_ID, item_id);


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict(UnitPrices.Table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }


    public void updateUnit(Funits m) {

        // Writes the same six columns as addUnit but adds no price rows, so stored prices keep
        // their previous values unless the caller rewrites them.
        ContentValues values = new ContentValues();

        values.put(Funits.f_Ut_Mat_ID, m.Ut_Mat_ID());
        values.put(Funits.f_Ut_Name, m.Ut_Name());
        values.put(Funits.f_Ut_Equal, m.Ut_Equal());
        values.put(Funits.f_ut_barcode, m.Ut_barcode());
        values.put(Funits.f_Ut_Sell_Price, m.Ut_Sell_Price());

        values.put(Funits.f_ut_Id, m.Ut_id());


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The filter is the item id (Ut_Mat_ID) and the server's unit id (Ut_Id_f), so only this
        // unit's row receives these values.
        db.updateWithOnConflict(Funits.Table, values, Funits.f_Ut_Mat_ID + "=? and " + Funits.f_ut_Id + "=?", new String[]{String.valueOf(m.Ut_Mat_ID()), String.valueOf(m.Ut_id())}, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();


    }

    /**
     * Removes all units of the item by numeric id. Its price rows remain until
     * deleteUnitsPricesByItemId is called, because the two calls are independent.
     */
    public void deleteUnitsByItemId(int id) {


        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(Funits.Table, Funits.f_Ut_Mat_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();

    }

    /**
     * Removes price rows by the item id stored in each, whether or not the matching units are
     * still present.
     */
    public void deleteUnitsPricesByItemId(int id) {


        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(UnitPrices.Table, UnitPrices.f_Ut_Mat_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();

    }

    /**
     * Empties the units table, then all unit prices, each with its own handle.
     */
    public void deleteUnits() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + Funits.Table;
        db.execSQL(qr);
        db.close();

        deleteUnitsPrices();

    }

    public void deleteUnitsPrices() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qr = "delete from " + UnitPrices.Table;
        db.execSQL(qr);
        db.close();

    }

    /**
     * Filters on the unit id stored by addUnitPriceData, which is the row id addUnit got from its
     * insert. Each price is rebuilt from name and value, then its item id, unit id and row key are
     * set.
     */
    public List<UnitPrices> selectUnitsPricesByUnitId(int id) {
        List<UnitPrices> prices = new ArrayList<>();

        String qr = "Select * from " + UnitPrices.Table + " where " + UnitPrices.f_Ut_ID + " = '" + id + "'";

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(qr, null);


        if (c.moveToFirst()) {
            do {
                int pk = c.getInt(c.getColumnIndex(UnitPrices.f_Ut_PK));
                int unitId = c.getInt(c.getColumnIndex(UnitPrices.f_Ut_ID));

                int matId = c.getInt(c.getColumnIndex(UnitPrices.f_Ut_Mat_ID));
                String Name = c.getString(c.getColumnIndex(UnitPrices.f_Ut_Name));
                double price = c.getDouble(c.getColumnIndex(UnitPrices.f_Ut_price));


                UnitPrices un = new UnitPrices(Name, price);
                un.setMatId(matId);
                un.setUnitId(unitId);
                un.setPk(pk);
                prices.add(un);


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return prices;
    }

    /**
     * Accepts a comma-separated id list. It strips one pair of surrounding single quotes from each
     * entry, trims it, skips empty entries, and binds each remaining value as a parameter.
     */
    public List<Items> FindItemsByListIds(String idList) {
        List<String> ids = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        // Example: "'5', 7,,''" splits into '5', 7, an empty part and ''. After stripping and
        // trimming these become 5, 7, empty and empty, so ids holds 5 and 7 and placeholders reads
        // ?,?.
        if (idList != null) {
            for (String part : idList.split(",")) {
                String value = part.trim();
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1).trim();
                }
                if (value.isEmpty()) {
                    continue;
                }
                if (placeholders.length() > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                ids.add(value);
            }
        }

        // With a null or all-empty list, the clause reads IN (), which SQLite accepts and which
        // matches no row, so an empty list comes back. Repeated ids such as 5,5 still return that
        // item once, since IN tests each row once.
        String selectQuery = "SELECT  * FROM " + Items.Table + " WHERE "
                + Items.f_Material_id + " IN (" + placeholders + ")";


        SQLiteDatabase db = dbHelper.getReadableDatabase();


        // Values are bound as text, in the same order as the placeholders, so the two line up one
        // to one.
        Cursor c = db.rawQuery(selectQuery, ids.toArray(new String[0]));
        List<Items> allItems = new ArrayList<>();

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(c.getColumnIndex(Items.f_Material_id));
                int class_id = c.getInt(c.getColumnIndex(Items.f_Material_Class_ID));
                String aname = c.getString(c.getColumnIndex(Items.f_Material_aname));
                String ename = c.getString(c.getColumnIndex(Items.f_Material_ename));
                String barcode = c.getString(c.getColumnIndex(Items.f_Material_BarCode));
                String code = c.getString(c.getColumnIndex(Items.f_Material_code));
                String uuid = c.getString(c.getColumnIndex(Items.f_Material_uuid));
                String date = c.getString(c.getColumnIndex(Items.f_Material_expired_Date));
                String sn = c.getString(c.getColumnIndex(Items.f_Material_hassn));
                String f_sn_forceonin = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonin));
                String f_sn_forceonout = c.getString(c.getColumnIndex(Items.f_Material_sn_forceonout));


                allItems.add(new Items(id, aname, ename, barcode, class_id, code, uuid, date, sn, f_sn_forceonin, f_sn_forceonout));


            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // Units are attached to every item found, at one query per item.
        LoadUnits(allItems);

        return allItems;
    }


}

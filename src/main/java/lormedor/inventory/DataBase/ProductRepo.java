/*
 * Stores scanned products and the groups they belong to in a local SQLite database, and maps its
 * rows to Group and Product objects. A product belongs to a group through its Product.fld_group
 * column, which holds the group's f_group_Id. Every method opens its own connection through
 * dbHelper, runs one query or write, copies any cursor rows into objects and closes the connection
 * before it returns, so methods can call one another in sequence. Several group readers first
 * issue the statement built by deleteUnUsedGroups. addNewGroupIfNotExist reuses a group with the
 * same bill id and trims its products against CachedData.ActualData, or inserts a new group.
 * Single-product lookups return an unfilled Product on a miss, while group lookups return null.
 */
package lormedor.inventory.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lormedor.inventory.CachedData;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.Product;
import lormedor.inventory.Funcs;

/**
 * Keeps no rows in memory: each instance holds only the context and a helper opened with the same
 * DB_NAME, so separate instances read and write the same database.
 */
public class ProductRepo {
    /**
     * Set once by the constructor; the methods shown reach the database only through dbHelper,
     * never through this field.
     */
    Context context;

    public ProductRepo(Context context) {
        this.context = context;
        // A null cursor factory makes the helper return the default SQLite cursors, which every
        // read below walks with moveToFirst and moveToNext.
        dbHelper = new LocalDBHelper(context, LocalDBHelper.DB_NAME, null, LocalDBHelper.DB_VERSION);
    }

    /**
     * Assigned in the constructor. Each method gets a readable or writable database from it and
     * closes that database before returning, so no connection is shared between calls.
     */
    private LocalDBHelper dbHelper;

    /**
     * Returns one Group per group row whose operation id equals operationType and that has at
     * least one product. The inner join drops groups with no product rows, and the result is an
     * empty list when nothing matches.
     */
    public List<Group> selectGroupsByOperation(int operationType) {
        // Opens and closes its own writable connection, and it finishes before this method opens
        // the readable one below.
        deleteUnUsedGroups();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Group> grpList = new ArrayList<>();
        // The join yields one row per product, so DISTINCT is what folds them back to one row per
        // group. For example, a group with three products gives three identical rows before
        // DISTINCT and one after it. operationType is an int, so its concatenated value can only
        // be a number.
        String query = "SELECT distinct " +
                Group.Table + "." + (Group.f_group_Id) + "," +
                Group.Table + "." + (Group.f_Name) + "," +
                Group.Table + "." + (Group.fld_operation_id) + "," +
                Group.Table + "." + (Group.fld_details_name) + "," +
                Group.Table + "." + (Group.f_Date) + "," +
                Group.Table + "." + (Group.fld_details) + "," +
                Group.Table + "." + (Group.fld_bill_id) + "," +
                Group.Table + "." + (Group.f_bill_name) + "," +
                Group.Table + "." + (Group.f_note) + " FROM " + Group.Table +
                " Inner Join " + Product.Table + " on " + Product.Table + "." + Product.fld_group + "= " + Group.Table + "." + Group.f_group_Id +
                " where " + Group.Table + "." + Group.fld_operation_id + "=" + operationType
                ;

        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false for an empty result, in which case the loop body never runs and the
        // list stays empty.
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes, in order: group id, name, the fld_details int (which
                // addNewGroup fills from clientId), the details name, the date string and the
                // operation id. The bill fields and note are not constructor arguments and are set
                // on the object afterwards.
                Group group =
                        new Group(
                                cursor.getInt(cursor.getColumnIndex(Group.f_group_Id)),
                                cursor.getString(cursor.getColumnIndex(Group.f_Name)),
                                cursor.getInt(cursor.getColumnIndex(Group.fld_details)),
                                cursor.getString(cursor.getColumnIndex(Group.fld_details_name)),
                                cursor.getString(cursor.getColumnIndex(Group.f_Date)),
                                cursor.getInt(cursor.getColumnIndex(Group.fld_operation_id))
                        );
                group.bill_id = cursor.getInt(cursor.getColumnIndex(Group.fld_bill_id));
                group.bill_name = cursor.getString(cursor.getColumnIndex(Group.f_bill_name));
                group.bill_note = cursor.getString(cursor.getColumnIndex(Group.f_note));
                grpList.add(group);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its database, and both are closed before the list is
        // returned, so the returned Group objects hold only copied values.
        cursor.close();
        db.close();
        return grpList;
    }
    /**
     * Builds a DELETE on the group table whose correlated NOT EXISTS subquery matches a group only
     * when no product row carries its id in fld_group. For example, group 7 with zero product rows
     * matches, while group 8 with one product does not. The statement is handed to rawQuery on a
     * writable connection, and the connection is closed afterwards.
     */
    public void deleteUnUsedGroups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DELETE FROM " + Group.Table + " WHERE  NOT EXISTS ( SELECT * FROM " + Product.Table + " WHERE " + Product.Table + "." + Product.fld_group + " = " + Group.Table + "." + Group.f_group_Id + ");";
        db.rawQuery(query, null);
        db.close();
    }
    /**
     * Same column list and join as selectGroupsByOperation, but without the operation filter, so
     * groups of every operation type that have at least one product are returned.
     */
    public List<Group> selectCachedGroups() {
        deleteUnUsedGroups();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Group> grpList = new ArrayList<>();
        // DISTINCT again collapses the per-product rows of the join into one row per group.
        String query = "SELECT  distinct " +
                Group.Table + "." + (Group.f_group_Id) + "," +
                Group.Table + "." + (Group.f_Name) + "," +
                Group.Table + "." + (Group.fld_operation_id) + "," +
                Group.Table + "." + (Group.fld_details_name) + "," +
                Group.Table + "." + (Group.f_Date) + "," +
                Group.Table + "." + (Group.fld_details) + "," +
                Group.Table + "." + (Group.fld_bill_id) + "," +
                Group.Table + "." + (Group.f_bill_name) + "," +
                Group.Table + "." + (Group.f_note) + " FROM " + Group.Table +
                " Inner Join " + Product.Table + " on " + Product.Table + "." + Product.fld_group + "= " + Group.Table + "." + Group.f_group_Id
                ;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Group group =
                        new Group(
                                cursor.getInt(cursor.getColumnIndex(Group.f_group_Id)),
                                cursor.getString(cursor.getColumnIndex(Group.f_Name)),
                                cursor.getInt(cursor.getColumnIndex(Group.fld_details)),
                                cursor.getString(cursor.getColumnIndex(Group.fld_details_name)),
                                cursor.getString(cursor.getColumnIndex(Group.f_Date)),
                                cursor.getInt(cursor.getColumnIndex(Group.fld_operation_id))
                        );
                group.bill_id = cursor.getInt(cursor.getColumnIndex(Group.fld_bill_id));
                group.bill_name = cursor.getString(cursor.getColumnIndex(Group.f_bill_name));
                group.bill_note = cursor.getString(cursor.getColumnIndex(Group.f_note));
                grpList.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return grpList;
    }

    /**
     * Inserts a group row from the given object's name, fld_details (clientId), operation id,
     * details name and bill fields. f_Date and f_note are not put, so they take whatever the table
     * gives a column missing from the insert. db.insert returns -1 when the insert fails, which
     * the int cast passes through as -1; otherwise the new row id is returned.
     */
    public int addNewGroup(Group group) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Group.f_Name, group.name);
        cv.put(Group.fld_details, group.clientId);
        cv.put(Group.fld_operation_id, group.operationId);
        cv.put(Group.fld_details_name, group.clientName);
        cv.put(Group.fld_bill_id, group.bill_id);
        cv.put(Group.fld_bill_no, group.bill_no);
        cv.put(Group.fld_bill_date, group.bill_date);
        cv.put(Group.f_bill_name, group.bill_name);
        long id = db.insert(Group.Table, null, cv);
        db.close();
        // The cast keeps only the low 32 bits of the long row id.
        return (int) id;
    }

    /**
     * Looks up an existing group by bill_id. If one exists, trims that group's products and
     * returns its id; otherwise inserts the given group and returns the new id. For example, if
     * bill_id 42 is already stored as group 5, the result is 5 and nothing is inserted; if not,
     * the result is the row id from addNewGroup, or -1 if that insert fails.
     */
    public int addNewGroupIfNotExist(Group group) {
        deleteUnUsedGroups();
        Group grp = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The only filter is bill_id, so a group from any operation type can match. f_note is not
        // selected here and is not read below.
        String query = "SELECT  " +
                Group.Table + "." + (Group.f_group_Id) + "," +
                Group.Table + "." + (Group.f_Name) + "," +
                Group.Table + "." + (Group.fld_details) + "," +
                Group.Table + "." + (Group.fld_details_name) + "," +
                Group.Table + "." + (Group.fld_operation_id) + "," +
                Group.Table + "." + (Group.f_Date) + "," +
                Group.Table + "." + (Group.fld_bill_id) + "," +
                Group.Table + "." + (Group.f_bill_name) + " FROM " + Group.Table +
                " where " + Group.Table + "." + Group.fld_bill_id + "=" + group.bill_id;
        Cursor cursor = db.rawQuery(query, null);
        // When several groups share the bill id, only the first row returned is used.
        if (cursor.moveToFirst()) {
            grp =
                    new Group(
                            cursor.getInt(cursor.getColumnIndex(Group.f_group_Id)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Name)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_details)),
                            cursor.getString(cursor.getColumnIndex(Group.fld_details_name)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Date)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_operation_id)));
            grp.bill_id = cursor.getInt(cursor.getColumnIndex(Group.fld_bill_id));
            grp.bill_name = cursor.getString(cursor.getColumnIndex(Group.f_bill_name));
        }
        // Both are closed before processFoundData or addNewGroup run, because each of those opens
        // its own connection through the same helper.
        cursor.close();
        db.close();
        if (grp != null) {
            // The found group's id is returned, not the id of the passed group, whose fields are
            // not written to the database on this path.
            processFoundData(grp);
            return grp.id;
        } else {
            return addNewGroup(group);
        }
    }

    /**
     * Loads the group's products and deletes each one whose ItemId does not appear among the
     * material ids in CachedData.ActualData. Products are loaded with getProducts(list, groupId),
     * which caps the query at ten rows, so only the first ten rows SQLite returns for the group
     * are examined on each call.
     */
    public void processFoundData(Group grp) {
        ArrayList<Product> products = new ArrayList<Product>();
        getProducts(products, grp.id);
        for (int i = 0; i < products.size(); i++) {
            // The loop walks the in-memory list, so each delete, which opens and closes its own
            // connection, does not shift the indexes being iterated.
            if (IsNotExists(products.get(i))) {
                delete(products.get(i).id);
            }
        }
    }

    /**
     * Returns true when no entry of CachedData.ActualData has a material id equal to the product's
     * ItemId. When ActualData is null, it returns true for every product, so processFoundData then
     * deletes every product it examines. For example, with material ids "12" and "30", ItemId 30
     * returns false and ItemId 7 returns true.
     */
    public boolean IsNotExists(Product prod) {
        if (CachedData.ActualData == null) return true;
        for (int i = 0; i < CachedData.ActualData.size(); i++) {
            // getMaterialId is parsed with Integer.parseInt for each comparison. A non-numeric id
            // throws NumberFormatException, which propagates out of this method and out of
            // processFoundData. The scan is linear, and it stops at the first match.
            if (Integer.parseInt(CachedData.ActualData.get(i).getMaterialId()) == prod.ItemId)
                return false;
        }
        return true;
    }

    /**
     * Only the fld_details and details-name columns change; every other group column is left as
     * stored. The row is chosen by the int id concatenated into the WHERE clause. If no row has
     * that id, nothing changes and the caller gets no signal, because the count returned by update
     * is discarded.
     */
    public void updateGroup(Group group) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Group.fld_details, group.clientId);
        cv.put(Group.fld_details_name, group.clientName);
        db.update(Group.Table, cv, Group.f_group_Id + "=" + group.id, null);
        db.close();
    }

    /**
     * Writes only the note column from bill_note, chosen by group id in the same way as
     * updateGroup. A missing id changes nothing and raises no error.
     */
    public void updateGroupNote(Group group) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Group.f_note, group.bill_note);
        db.update(Group.Table, cv, Group.f_group_Id + "=" + group.id, null);
        db.close();
    }

    /**
     * Writes every product column except the id, which the table assigns. Returns the new row id,
     * or -1 if the insert fails, cast to int as in addNewGroup.
     */
    public int insert(Product product) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Product.fld_Barcode, product.barcode);
        cv.put(Product.fld_Amount, product.amount);
        cv.put(Product.fld_ScanDate, product.scanDate);
        cv.put(Product.fld_ExpireDate, product.expireDate);
        cv.put(Product.fld_group, product.group);
        cv.put(Product.fId_Name, product.name);
        cv.put(Product.fld_UnitId, product.unitId);
        cv.put(Product.fId_ItemId, product.ItemId);
        cv.put(Product.fId_SerialNum, product.serialNumber);
        long id = db.insert(Product.Table, null, cv);
        db.close();
        return (int) id;
    }

    /**
     * The id is passed as a bound argument rather than concatenated. Returns true only when at
     * least one row was removed, so an id that is not present yields false.
     */
    public boolean delete(int product_Id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean deletedResult = db.delete(Product.Table, Product.fld_Id + "= ?", new String[]{String.valueOf(product_Id)}) > 0;
        db.close();
        return deletedResult;
    }

    /**
     * Clears the product table first and then the group table. The returned flag reflects the
     * product delete only: an empty product table gives false even when group rows were removed
     * afterwards.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Passing a null where clause to delete removes every row of the table.
        boolean deletedResult = db.delete(Product.Table, null, null) > 0;
        db.close();
        deleteAllGroups();
        return deletedResult;
    }
    /**
     * Package-private and returns nothing; deleteAll calls it after its own connection is closed.
     */
    void deleteAllGroups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Group.Table, null, null);
        db.close();
    }

    /**
     * Removes the group's products and then, through deleteGroupInfo, the group row itself. The
     * result says only whether product rows were removed, so a group with no products gives false
     * even though its row is still deleted.
     */
    public boolean deleteGroup(int grp_id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean deletedResult = db.delete(Product.Table, Product.fld_group + "= ?", new String[]{String.valueOf(grp_id)}) > 0;
        db.close();
        deleteGroupInfo(grp_id);
        return deletedResult;
    }
    /**
     * Deletes the single group row by bound id and returns true if a row was removed. Products
     * that point at this group are not touched here.
     */
    public boolean deleteGroupInfo(int grp_id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean deletedResult = db.delete(Group.Table, Group.f_group_Id + "= ?", new String[]{String.valueOf(grp_id)}) > 0;
        db.close();
        return deletedResult;
    }


    /**
     * Overwrites every product column, including fld_group, so it can move a product to another
     * group. Returns the number of rows changed, which is 0 when no row has product.id.
     */
    public int update(Product product) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Product.fld_Barcode, product.barcode);
        cv.put(Product.fld_Amount, product.amount);
        cv.put(Product.fld_ScanDate, product.scanDate);
        cv.put(Product.fld_ExpireDate, product.expireDate);
        cv.put(Product.fld_group, product.group);
        cv.put(Product.fId_Name, product.name);
        cv.put(Product.fld_UnitId, product.unitId);
        cv.put(Product.fId_ItemId, product.ItemId);
        cv.put(Product.fId_SerialNum, product.serialNumber);
        int count = db.update(Product.Table, cv, Product.fld_Id + "= ?",
                new String[]{String.valueOf(product.id)});
        db.close();
        return count;
    }

    /**
     * Appends every product in the table to the caller's list without clearing it first, so
     * calling it twice doubles the entries. The return value is always true, whether or not any
     * rows were found.
     */
    public boolean getProducts(ArrayList<Product> list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table
                ;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Product(
                                cursor.getInt(cursor.getColumnIndex(Product.fld_Id)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_Barcode)),
                                cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_group)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_Name)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId)),
                                cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_SerialNum))
                        )

                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * Issues the deleteUnUsedGroups statement, then reads the group row with this id. Returns null
     * when no row matches.
     */
    public Group getGroupById(int group_id) {
        deleteUnUsedGroups();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                Group.Table + "." + (Group.f_group_Id) + "," +
                Group.Table + "." + (Group.f_Name) + "," +
                Group.Table + "." + (Group.fld_details) + "," +
                Group.Table + "." + (Group.fld_details_name) + "," +
                Group.Table + "." + (Group.fld_operation_id) + "," +
                Group.Table + "." + (Group.f_Date) + "," +
                Group.Table + "." + (Group.fld_bill_id) + "," +
                Group.Table + "." + (Group.f_bill_name) + "," +
                Group.Table + "." + (Group.f_note) + " FROM " + Group.Table +
                " where " + Group.Table + "." + (Group.f_group_Id) + "=" + group_id
                ;

        Cursor cursor = db.rawQuery(query, null);
        // Only the first matching row is read. The cursor and database are closed on both the
        // found path and the not-found path before returning.
        if (cursor.moveToFirst()) {
            Group group =
                    new Group(
                            cursor.getInt(cursor.getColumnIndex(Group.f_group_Id)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Name)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_details)),
                            cursor.getString(cursor.getColumnIndex(Group.fld_details_name)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Date)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_operation_id))
                    );
            group.bill_id = cursor.getInt(cursor.getColumnIndex(Group.fld_bill_id));
            group.bill_name = cursor.getString(cursor.getColumnIndex(Group.f_bill_name));
            group.bill_note = cursor.getString(cursor.getColumnIndex(Group.f_note));
            cursor.close();
            db.close();
            return group;
        }

        cursor.close();
        db.close();
        return null;
    }
    /**
     * Same query as getGroupById but without the cleanup step; returns null when no row has
     * this id.
     */
    public Group findGroupById(int group_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                Group.Table + "." + (Group.f_group_Id) + "," +
                Group.Table + "." + (Group.f_Name) + "," +
                Group.Table + "." + (Group.fld_details) + "," +
                Group.Table + "." + (Group.fld_details_name) + "," +
                Group.Table + "." + (Group.fld_operation_id) + "," +
                Group.Table + "." + (Group.f_Date) + "," +
                Group.Table + "." + (Group.fld_bill_id) + "," +
                Group.Table + "." + (Group.f_bill_name) + "," +
                Group.Table + "." + (Group.f_note) + " FROM " + Group.Table +
                " where " + Group.Table + "." + (Group.f_group_Id) + "=" + group_id
                ;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            Group group =
                    new Group(
                            cursor.getInt(cursor.getColumnIndex(Group.f_group_Id)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Name)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_details)),
                            cursor.getString(cursor.getColumnIndex(Group.fld_details_name)),
                            cursor.getString(cursor.getColumnIndex(Group.f_Date)),
                            cursor.getInt(cursor.getColumnIndex(Group.fld_operation_id))
                    );
            group.bill_id = cursor.getInt(cursor.getColumnIndex(Group.fld_bill_id));
            group.bill_name = cursor.getString(cursor.getColumnIndex(Group.f_bill_name));
            group.bill_note = cursor.getString(cursor.getColumnIndex(Group.f_note));
            cursor.close();
            db.close();
            return group;
        }

        cursor.close();
        db.close();
        return null;
    }

    /**
     * Appends one page of the group's products to the list. pageNum counts from zero, and the
     * offset is pageNum times the page size. For example, page 0 covers rows 1 to 10 and page 2
     * skips 20 rows to cover rows 21 to 30. A page past the end appends nothing, and the method
     * still returns true.
     */
    public boolean getPagedProducts(ArrayList<Product> list, int groupId, int pageNum) {
        final int pageSize = 10; // Number of items per page
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // With no ORDER BY clause, which rows land on a given page follows SQLite's scan order
        // rather than any column.
        String query = "SELECT  * FROM " + Product.Table +
                " WHERE " + Product.fld_group + "=" + groupId +
                " Limit " + pageSize + " offset " + (pageNum * pageSize);

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Product(
                                cursor.getInt(cursor.getColumnIndex(Product.fld_Id)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_Barcode)),
                                cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_group)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_Name)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId)),
                                cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_SerialNum))
                        )
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * Appends at most ten of the group's products, with no offset, so it always covers only the
     * first page. processFoundData relies on this overload, which is why it examines at most ten
     * products per call. The return value is always true.
     */
    public boolean getProducts(ArrayList<Product> list, int groupId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_group + "=" + groupId +
                " Limit 10"
                ;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Product(
                                cursor.getInt(cursor.getColumnIndex(Product.fld_Id)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_Barcode)),
                                cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_group)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_Name)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId)),
                                cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_SerialNum))
                        )

                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * Counts product rows in the group with count(*), without loading any of them.
     */
    public int getProductsCounts(int groupId) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " count(*)  FROM " + Product.Table + " WHERE " + Product.fld_group + "=" + groupId
                ;
        int count = 0;
        Cursor cursor = db.rawQuery(query, null);
        // An aggregate query always returns one row, so for a group without products this reads 0
        // rather than skipping the branch.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Appends up to 1000 rows of the group. The OFFSET is offset itself, a row count, not a page
     * number times a page size.
     */
    public boolean getProductsBlock(ArrayList<Product> list, int groupId, int offset) {
        // For example, offset 1000 skips 1000 rows and appends rows 1001 to 2000, or fewer near
        // the end of the group. There is no ORDER BY here either, so block boundaries follow
        // SQLite's scan order.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_group + "=" + groupId +
                " Limit 1000 OFFSET " + offset
                ;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Product(
                                cursor.getInt(cursor.getColumnIndex(Product.fld_Id)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_Barcode)),
                                cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_group)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_Name)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId)),
                                cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_SerialNum))
                        )

                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return true;
    }


    /**
     * Returns a new list holding every product of the group, with no limit. The list is empty, not
     * null, when the group has no products.
     */
    public ArrayList<Product> getProductsByGroupId(int groupId) {
        ArrayList<Product> products = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_group + "=" + groupId
                ;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                products.add(
                        new Product(
                                cursor.getInt(cursor.getColumnIndex(Product.fld_Id)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_Barcode)),
                                cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate)),
                                cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_group)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_Name)),
                                cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId)),
                                cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId)),
                                cursor.getString(cursor.getColumnIndex(Product.fId_SerialNum))
                        )

                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return products;
    }

    /**
     * Looks up a product by its row id using a bound argument. On a miss, the object from
     * Product's no-arg constructor is returned untouched, so callers must tell a miss by the
     * values that constructor leaves. The serial-number column is not copied into the result.
     */
    public Product getProduct(int id) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_Id + "=?"
                ;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }

        cursor.close();
        db.close();
        return prod;
    }

    /**
     * Matches a product in one group on barcode, expiry date, unit, item and serial number, and
     * returns the first match or an unfilled Product. Barcode and expiry are inlined through
     * Funcs.quoteStr, while unit, item and serial are bound placeholders.
     */
    public Product isFound(String barcode, String ExpDate, int groupId, String unitId, String serialNum, String itemId) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_Barcode + "=" + Funcs.quoteStr(barcode) + "  and " + Product.fld_ExpireDate + "=" +
                Funcs.quoteStr(ExpDate) + "  and " + Product.fld_UnitId + "=?" + "  and " + Product.fId_ItemId + "=?" +
                "  and " + Product.fId_SerialNum + "=?" +
                "  and " + Product.fld_group + "=" + groupId + " ";
        // The argument array must follow the placeholder order of unit, item, then serial.
        // String.valueOf on a null String yields the text "null", so a null argument is compared
        // as that text rather than as SQL NULL.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(unitId), String.valueOf(itemId), String.valueOf(serialNum)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }

        cursor.close();
        db.close();
        return prod;
    }

    /**
     * Matches only on unit, item and group, so any expiry or serial number qualifies, and the
     * first row wins when several do. A miss returns the unfilled Product, as in getProduct.
     */
    public Product isFoundInList( int groupId, String unitId, String itemId) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " +
                 Product.fld_UnitId + "=?" + "  and " + Product.fId_ItemId + "=?" +
                "  and " + Product.fld_group + "=" + groupId + " ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(unitId), String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }
        cursor.close();
        db.close();
        return prod;
    }
    /**
     * Adds the serial number to the unit, item and group match. The bound arguments follow the
     * placeholder order of unit, item, then serial.
     */
    public Product isFoundInListWithSerial( int groupId, String unitId, String itemId,String serial) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " +
                Product.fld_UnitId + "=?" + "  and " + Product.fId_ItemId + "=?" +
                "  and " + Product.fId_SerialNum  + "=?" +
                "  and " + Product.fld_group + "=" + groupId + " ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(unitId), String.valueOf(itemId), String.valueOf(serial)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }
        cursor.close();
        db.close();
        return prod;
    }

    /**
     * The strictest of these lookups: unit, item, serial, expiry and group must all be equal. The
     * four bound values follow the placeholder order, and the group id is concatenated as an int.
     */
    public Product isFoundInListWithSerialWithExpired( int groupId, String unitId, String itemId,String serial, String exp) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " +
                Product.fld_UnitId + "=?" + "  and " + Product.fId_ItemId + "=?" +
                "  and " + Product.fId_SerialNum  + "=?" +
                "  and " + Product.fld_ExpireDate  + "=?" +
                "  and " + Product.fld_group + "=" + groupId + " ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(unitId), String.valueOf(itemId), String.valueOf(serial), String.valueOf(exp)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }
        cursor.close();
        db.close();
        return prod;
    }
    /**
     * Matches on unit, item, expiry and group while ignoring the serial number, so products with
     * different serials but the same expiry match this lookup.
     */
    public Product isFoundInListWithExpired( int groupId, String unitId, String itemId, String exp) {
        Product prod = new Product();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " +
                Product.fld_UnitId + "=?" + "  and " + Product.fId_ItemId + "=?" +
                "  and " + Product.fld_ExpireDate  + "=?" +
                "  and " + Product.fld_group + "=" + groupId + " ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(unitId), String.valueOf(itemId), String.valueOf(exp)});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }
        cursor.close();
        db.close();
        return prod;
    }
    /**
     * Searches by barcode across all groups, not just one, and returns the first row found or an
     * unfilled Product. The empty argument array matches the query, which has no placeholders
     * because the barcode is inlined through Funcs.quoteStr.
     */
    public Product getProduct(String barcode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT  " +
                " *  FROM " + Product.Table + " WHERE " + Product.fld_Barcode + "=" + Funcs.quoteStr(barcode);
        Product prod = new Product();
        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor.moveToFirst()) {
            prod.id = cursor.getInt(cursor.getColumnIndex(Product.fld_Id));
            prod.barcode = cursor.getString(cursor.getColumnIndex(Product.fld_Barcode));
            prod.amount = cursor.getFloat(cursor.getColumnIndex(Product.fld_Amount));
            prod.scanDate = cursor.getString(cursor.getColumnIndex(Product.fld_ScanDate));
            prod.expireDate = cursor.getString(cursor.getColumnIndex(Product.fld_ExpireDate));
            prod.group = cursor.getInt(cursor.getColumnIndex(Product.fld_group));
            prod.name = cursor.getString(cursor.getColumnIndex(Product.fId_Name));
            prod.unitId = cursor.getInt(cursor.getColumnIndex(Product.fld_UnitId));
            prod.ItemId = cursor.getInt(cursor.getColumnIndex(Product.fId_ItemId));
        }
        cursor.close();
        db.close();
        return prod;
    }
}

/*
 * Defines the local SQLite cache the app reads and writes, and copies its file into and out of
 * device storage. The open helper creates ten tables in onCreate. onUpgrade drops all of them and
 * runs onCreate again, so raising DB_VERSION discards every cached row. The static methods work on
 * the raw database file, found through getDatabasePath(DB_NAME) or a built /data path. backupDb
 * and restoreDb copy it to and from a fixed file in Funcs.appDir(), ExportDB writes a time-stamped
 * copy to a given folder, importDB overwrites it from a chosen file, and checkDir tests for or
 * creates a folder.
 */
package lormedor.inventory.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lormedor.inventory.Common.ClassLog;
import lormedor.inventory.Common.Classes;
import lormedor.inventory.Common.Clients;
import lormedor.inventory.Common.Funits;
import lormedor.inventory.Common.Group;
import lormedor.inventory.Common.ItemLog;
import lormedor.inventory.Common.Items;
import lormedor.inventory.Common.Product;
import lormedor.inventory.Common.Storages;
import lormedor.inventory.Common.UnitPrices;
import lormedor.inventory.Funcs;

public class LocalDBHelper extends SQLiteOpenHelper
{

    /**
     * The file-copy methods find the database by this name, so the helper must be built with it
     * for them to reach the same file.
     */
    public static final String DB_NAME  = "CachedDatabase";
    /**
     * Name of the backup file inside the app directory; each backup is written to this one name.
     */
    public static final String App_NAME = "InventoryManager";
    /**
     * Any increase triggers onUpgrade, which drops and recreates every table, so all cached data
     * is lost.
     */
    public static final int DB_VERSION = 9;

    /**
     * All four arguments go straight to SQLiteOpenHelper; the tables are created on first open,
     * not here.
     */
    public LocalDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Material_id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's
        // rowid, and a second row with the same id violates the key.
        String CREATE_ITEM_TABLE = "CREATE TABLE " + Items.Table+      "("
                +  Items.f_Material_id + " INTEGER PRIMARY KEY ,"
                +  Items.f_Material_BarCode + " TEXT, "
                +  Items.f_Material_aname + " TEXT, "
                +  Items.f_Material_ename + " TEXT, "
                +  Items.f_Material_uuid + " TEXT, "
                +  Items.f_Material_Class_ID + " INTEGER, "
                +  Items.f_Material_code + " TEXT, "
                +  Items.f_Material_expired_Date + " TEXT, "
                +  Items.f_Material_hassn + " TEXT, "
                +  Items.f_Material_sn_forceonin + " TEXT, "
                +  Items.f_Material_sn_forceonout + " TEXT )" ;

        String CREATE_Class_TABLE =  "CREATE TABLE " + Classes.Table + "("
                +  Classes.f_Class_ID    + " INTEGER PRIMARY KEY ,"
                +  Classes.f_Class_Code  + " TEXT, "
                +  Classes.f_Class_EName + " TEXT, "
                +  Classes.f_Class_Name  + " TEXT, "
                +  Classes.f_Class_UUID  + " TEXT, "
                +  Classes.f_Class_Father + " INTEGER ) " ;

        String CREATE_StorageS_TABLE =  "CREATE TABLE " + Storages.Table + "("
                +   Storages.f_Storage_ID    + " INTEGER PRIMARY KEY ,"
                +   Storages.f_storage_code  + " TEXT, "
                +   Storages.f_Storage_Name  + " TEXT, "
                +   Storages.f_Storage_Keeper  + " TEXT ) " ;

        String CREATE_CLIENTS_TABLE =  "CREATE TABLE " + Clients.Table + "("
                +   Clients.f_Client_ID    + " INTEGER PRIMARY KEY ,"
                +   Clients.f_Client_Name  + " TEXT, "
                +   Clients.f_Acc_ID  + " INTEGER, "
                +   Clients.f_Client_accid  + " INTEGER, "
                +   Clients.f_client_acc_type  + " TEXT, "
                +   Clients.f_acc_balance + " REAL ) " ;

        // Both log tables number their rows with AUTOINCREMENT and keep the date as BIGINT, which
        // gets SQLite's INTEGER affinity and holds the epoch milliseconds that DataBaseManager
        // passes in.
        String CREATE_LOG_TABLE =  "CREATE TABLE " +ClassLog.Table+ "("
                +   ClassLog.f_Class_ID    + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                +   ClassLog.f_Class_tran  + " INTEGER, "
                +   ClassLog.f_Class_Date + " BIGINT ) " ;

        String CREATE_ITEMLOG_TABLE =  "CREATE TABLE " +ItemLog.Table+ "("
                +   ItemLog.f_Item_ID    + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                +   ItemLog.f_Item_tran  + " INTEGER, "
                +   ItemLog.f_Item_Date + " BIGINT ) " ;

        String CREATE_UNIT_TABLE = "CREATE TABLE "+ Funits.Table + "("
                + Funits.f_Ut_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Funits.f_Ut_Name      + " TEXT, "
                + Funits.f_ut_barcode       + " TEXT, "
                + Funits.f_Ut_Sell_Price   + " REAL, "
                + Funits.f_Ut_Equal   + " REAL, "
                + Funits.f_ut_Id       + " INTEGER, "
                + Funits.f_Ut_Mat_ID       + " REAL ) " ;


        // ExpireDate is declared DATETIME, which SQLite stores with NUMERIC affinity, while
        // ScanDate is plain TEXT.
        String CREATE_PRODUCT_TABLE = "CREATE TABLE "+ Product.Table + "("
                + Product.fld_Id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + Product.fld_UnitId      + " INTEGER, "
                + Product.fId_ItemId + " INTEGER, "
                + Product.fld_Barcode   + " TEXT, "
                + Product.fld_Amount       + " REAL, "
                + Product.fld_ScanDate       + " TEXT, "
                + Product.fld_ExpireDate       + " DATETIME, "
                + Product.fld_group       + " INTEGER, "
                + Product.fId_Name       + " TEXT, "
                + Product.fId_SerialNum       + " TEXT ) " ;

        // Defaults fill a new group row: bill_id is -1, note is an empty string, and the date
        // comes from CURRENT_TIMESTAMP, which SQLite writes as UTC text YYYY-MM-DD HH:MM:SS.
        String CREATE_GROUP_TABLE = "CREATE TABLE "+ Group.Table + "("
                + Group.f_group_Id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + Group.f_Name      + " TEXT, "
                + Group.fld_details      + " INTEGER, "
                + Group.fld_operation_id      + " INTEGER, "
                + Group.fld_details_name      + " TEXT, "
                + Group.fld_bill_id      + " INTEGER DEFAULT -1 , "
                + Group.fld_bill_no      + " TEXT, "
                + Group.fld_bill_date    + " TEXT, "
                + Group.f_bill_name      + " TEXT, "
                + Group.f_note           + " TEXT DEFAULT '', "
                + Group.f_Date + " DATETIME DEFAULT CURRENT_TIMESTAMP ) " ;

        // Prices link to a unit by Ut_ID and to an item by Ut_Mat_ID; none of these columns is
        // declared a foreign key.
        String CREATE_UNITS_PRICES_TABLE = "CREATE TABLE "+ UnitPrices.Table + "("
                + UnitPrices.f_Ut_PK + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UnitPrices.f_Ut_Name      + " TEXT, "
                + UnitPrices.f_Ut_ID      + " INTEGER,"
                + UnitPrices.f_Ut_Mat_ID      + " INTEGER,"
                + UnitPrices.f_Ut_price   + " REAL ) " ;

        // No table declares a foreign key, so the order of these statements does not matter. The
        // set runs when the file is first created and again after onUpgrade drops the tables.
        db.execSQL(CREATE_ITEM_TABLE);
        db.execSQL(CREATE_Class_TABLE);
        db.execSQL(CREATE_StorageS_TABLE);
        db.execSQL(CREATE_CLIENTS_TABLE);
        db.execSQL(CREATE_LOG_TABLE);
        db.execSQL(CREATE_ITEMLOG_TABLE);
        db.execSQL(CREATE_UNIT_TABLE);
        db.execSQL(CREATE_PRODUCT_TABLE);
        db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_UNITS_PRICES_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored, so every upgrade drops all ten tables. A table added
        // to onCreate must also be dropped here, or the recreate fails because the table already
        // exists.
        db.execSQL("DROP TABLE IF EXISTS " + Items.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Classes.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Funits.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Product.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Group.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Storages.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + Clients.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + ClassLog.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + ItemLog.Table); // To drop the current table onupgrade
        db.execSQL("DROP TABLE IF EXISTS " + UnitPrices.Table); // To drop the current table onupgrade
        // Rebuilds the empty schema inside the same transaction in which SQLiteOpenHelper runs
        // onUpgrade.
        onCreate(db);
    }


    /**
     * Copies the live file (the helper's own path, /data/data/<package>/databases/CachedDatabase on
     * a device's first user) to
     * appDir/InventoryManager and overwrites the previous backup. Returns false if appDir fails
     * its check, is not writable, the database file is missing, or anything throws.
     */
    public static boolean backupDb(Context ctx) {
        String backupDir = Funcs.appDir();
        // The app directory must pass Funcs.checkAppDir before anything is copied.
        if (!Funcs.checkAppDir(ctx))
            return false ;
        try {
            File sd = new File(backupDir);
            if (sd.canWrite()) {
                File currentDB = ctx.getDatabasePath(DB_NAME);
                File backupDB = new File(sd, App_NAME);
                if (currentDB.exists()) {
                    // try-with-resources closes both channels even if the transfer throws;
                    // FileOutputStream truncates the target first, and transferFrom copies
                    // src.size() bytes from offset 0.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reverses backupDb by copying the backup file over the live database file, and reports each
     * failure with a toast as well as false.
     */
    public static boolean restoreDb(Context ctx) {
        String backupDir = Funcs.appDir();
        if (!Funcs.checkAppDir(ctx))
            return false ;
        try {
            File sd = new File(backupDir);
            if (sd.canWrite()) {
                File currentDB = ctx.getDatabasePath(DB_NAME);
                File backupDB = new File(sd, App_NAME);

                // Both files must exist, so a device that has no database file yet gets File Not
                // Found even when a backup is present.
                if (backupDB.exists() && currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                } else {
                    Toast.makeText(ctx, "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(ctx, "Cann't Restore", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(),
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * dbName only names the output file. The source path comes from packageName and DB_NAME under
     * Environment.getDataDirectory(), giving /data/data/<packageName>/databases/CachedDatabase.
     */
    public static Boolean ExportDB(String dbName , String packageName , String bakDir) {
        File sd = Environment.getDataDirectory();
        String dbPath = "/data/" + packageName + "/databases/" + DB_NAME;
        File exportFolder = new File(bakDir);
        if(!exportFolder.exists()){
            // If the folder cannot be created, opening the output stream below throws IOException
            // and the method returns false.
            exportFolder.mkdirs();
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date();
        File data = new File(sd, dbPath);
        // The name is dbName, then the time in parentheses as yyyy-MM-dd_HH-mm-ss, then .db. The
        // time has one-second resolution, so a second export within the same second finds the file
        // present and returns false.
        File backup = new File(bakDir, dbName + "(" + df.format(date) + ").db");
        try {
            if (data.exists() && !backup.exists()) {
                try (FileChannel source = new FileInputStream(data).getChannel();
                     FileChannel destination = new FileOutputStream(backup).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                return true;
            }
            else
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns whether path exists. With make true, a missing folder is created by mkdir, which
     * creates only the last path element, so a missing parent leaves the result false. A thrown
     * exception is shown as a toast and the result stays false.
     */
    public static boolean checkDir(Context ctx , String path,boolean make) {
        File f = new File(path);
        boolean exists = f.exists();
        if (make == true && exists == false) {
            try {
                exists = f.mkdir();
            } catch (Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return exists;
    }

    public static boolean importDB(Context ctx , String filePath) {
        // Funcs.checkAppDir must still pass, though this copy never touches the app directory.
        if (!Funcs.checkAppDir(ctx))
            return false ;
        try {
            File sd = new File(filePath);
            // canWrite is tested on the chosen source file itself (sd and backupDB name the same
            // file), so a read-only file is refused with Cann't Restore.
            if (sd.canWrite()) {
                File currentDB = ctx.getDatabasePath(DB_NAME);
                File backupDB = new File(filePath);

                if (backupDB.exists() && currentDB.exists()) {
                    // Overwrites the live database byte for byte with the chosen file.
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                } else {
                    Toast.makeText(ctx, "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(ctx, "Cann't Restore", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(),
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }
}

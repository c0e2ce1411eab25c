/*
 * Holds one storage record with its id, code, name and keeper. The same class serves the local
 * storages table through the static column names and Gson through the serialized names, which are
 * identical strings.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Storages {

    public static String Table = "storages";

    public static String f_Storage_ID = "Storage_ID";
    public static String f_storage_code = "storage_code";
    public static String f_Storage_Name = "Storage_Name";
    public static String f_Storage_Keeper = "Storage_Keeper";


    @Expose
    @SerializedName("Storage_ID")
    private int storage_ID;

    @Expose
    @SerializedName("storage_code")
    private String storage_code;

    @Expose
    @SerializedName("Storage_Name")
    private String storage_Name;

    @Expose
    @SerializedName("Storage_Keeper")
    private String storage_Keeper;


    /**
     * This is the only constructor, and it takes all four values.
     */
    public Storages(int storage_ID, String storage_code, String storage_Name, String storage_Keeper) {
        this.storage_ID = storage_ID;
        this.storage_code = storage_code;
        this.storage_Name = storage_Name;
        this.storage_Keeper = storage_Keeper;
    }

    /**
     * Each getter and setter pair shares one name and differs only in its arguments: Storage_ID()
     * reads the id and Storage_ID(int) writes it.
     */
    public int Storage_ID() {
        return storage_ID;
    }

    public void Storage_ID(int storage_ID) {
        this.storage_ID = storage_ID;
    }

    public String Storage_code() {
        return storage_code;
    }

    public void Storage_code(String storage_code) {
        this.storage_code = storage_code;
    }


    public String Storage_Name() {
        return storage_Name;
    }

    public void Storage_Name(String storage_Name) {
        this.storage_Name = storage_Name;
    }

    public String Storage_Keeper() {
        return storage_Keeper;
    }

    public void Storage_Keeper(String storage_Keeper) {
        this.storage_Keeper = storage_Keeper;
    }
}

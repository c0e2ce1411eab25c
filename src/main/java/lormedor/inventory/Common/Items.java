/*
 * Describes one material, both as exchanged in JSON through Gson and as stored in the local items
 * table, whose column names are kept in the static fields. Exposed private fields map to JSON
 * keys. The unit list is filled either from JSON under "Funits" or by loading it through
 * LocalDataBaseManager. The public fields without @Expose hold extra per-item values that other
 * code reads and writes directly. Items sort by their code read as an integer.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lormedor.inventory.DataBase.LocalDataBaseManager;

public class Items implements Comparable<Items> {
    /**
     * Static names of the local items table and its columns. These are kept separately from the
     * JSON key names given on the fields below.
     */
    public static String Table = "items";

    public static String f_Material_id = "Material_id";
    public static String f_Material_aname = "Material_aname";
    public static String f_Material_ename = "Material_ename";
    public static String f_Material_BarCode = "Material_BarCode";
    public static String f_Material_Class_ID = "Material_Class_ID";
    public static String f_Material_code = "Material_code";
    public static String f_Material_uuid = "material_uuid";

    public static String f_Material_expired_Date = "material_expired_Date";
    public static String f_Material_hassn = "material_hassn";
    public static String f_Material_sn_forceonin = "material_sn_forceonin";




    public static String f_Material_sn_forceonout = "material_sn_forceonout";

    @Expose
    @SerializedName("Material_id")
    private int material_id;

    @Expose
    @SerializedName("Material_aname")
    private String material_aname;

    @Expose
    @SerializedName("Material_ename")
    private String material_ename;

    @Expose
    @SerializedName("Material_BarCode")
    private String material_BarCode;
    @Expose
    @SerializedName("Material_Class_ID")
    private int material_Class_ID;
    @Expose
    @SerializedName("Material_code")

    private String material_code;
    @Expose
    @SerializedName("material_uuid")
    private String material_uuid;
    /**
     * The unit list arrives in JSON under the key "Funits". The no-argument constructor leaves
     * this list null until Gson or selectUnitssByItemId fills it.
     */
    @Expose
    @SerializedName("Funits")
    private List<Funits> MaterialUnits;

    @Expose
    @SerializedName("Material_expired_Date")
    private String material_expired_Date;

    @Expose
    @SerializedName("material_hassn")
    private String material_hassn;
    @Expose
    @SerializedName("material_sn_forceonin")
    private String material_sn_forceonin;
    @Expose
    @SerializedName("material_sn_forceonout")
    private String material_sn_forceonout;
    public float MatQuantity;
    public int unitId;
    public Calendar calExpireDate;
    /**
     * IsEnabled starts true for each new instance, and the string fields below start empty rather
     * than null.
     */
    public boolean IsEnabled = true;

    public String utName = "";
    public String serial_bill = "";
    public String expired = "";
    public String unitBarcode = "";

    public Items(){

    }

    /**
     * Unlike the no-argument constructor, this one starts MaterialUnits as an empty list, so
     * MaterialUnits() is not null for items built here.
     */
    public Items(int material_id, String material_aname, String material_ename, String material_barcode, int material_ClassID, String material_code, String material_uuid, String material_expired_Date, String material_hassn, String material_sn_forceonin, String material_sn_forceonout) {
        this.material_id = material_id;
        this.material_aname = material_aname;
        this.material_ename = material_ename;
        this.material_BarCode = material_barcode;
        this.material_Class_ID = material_ClassID;
        this.material_code = material_code;
        this.material_uuid = material_uuid;
        this.MaterialUnits = new ArrayList<>();

        this.material_expired_Date = material_expired_Date;
        this. material_hassn = material_hassn ;
        this.material_sn_forceonin = material_sn_forceonin;
        this. material_sn_forceonout = material_sn_forceonout;

    }

    /**
     * Replaces the unit list with whatever the database returns for this item's Material_id,
     * discarding any units already held.
     */
    public void selectUnitssByItemId(LocalDataBaseManager db){
        this.MaterialUnits = db.selectUnitssByItemId(Material_id());

    }

    /**
     * Each getter and setter pair shares one name and differs only in its arguments. For example,
     * Material_id() reads the id and Material_id(int) writes it.
     */
    public int Material_id() {
        return material_id;
    }

    public void Material_id(int material_id) {
        this.material_id = material_id;
    }

    public String Material_aname() {
        return material_aname;
    }

    public void Material_aname(String material_aname) {
        this.material_aname = material_aname;
    }

    public String Material_ename() {
        return material_ename;
    }

    public void Material_ename(String material_ename) {
        this.material_ename = material_ename;
    }

    public String Material_code() {
        return material_code;
    }

    public void Material_code(String material_code) {
        this.material_code = material_code;
    }


    public String Material_BarCode() {
        return material_BarCode;
    }

    public void Material_BarCode(String material_BarCode) {
        this.material_BarCode = material_BarCode;
    }

    public int Material_Class_ID() {
        return material_Class_ID;
    }

    public void Material_Class_ID(int material_Class_ID) {
        this.material_Class_ID = material_Class_ID;
    }

    public String Material_uuid() {
        return material_uuid;
    }

    public void Material_uuid(String material_uuid) {
        this.material_uuid = material_uuid;
    }

    /**
     * Returns the held list itself, so any change the caller makes to it shows up in this item.
     */
    public List<Funits> MaterialUnits() {
        return this.MaterialUnits;
    }

    public void MaterialUnits(List<Funits> MaterialUnits) {
        this.MaterialUnits = MaterialUnits;
    }


    public String getMaterial_expired_Date() {
        return material_expired_Date;
    }

    public void setMaterial_expired_Date(String material_expired_Date) {
        this.material_expired_Date = material_expired_Date;
    }

    public String getMaterial_hassn() {
        return material_hassn;
    }

    public void setMaterial_hassn(String material_hassn) {
        this.material_hassn = material_hassn;
    }

    public String getMaterial_sn_forceonin() {
        return material_sn_forceonin;
    }

    public void setMaterial_sn_forceonin(String material_sn_forceonin) {
        this.material_sn_forceonin = material_sn_forceonin;
    }

    public String getMaterial_sn_forceonout() {
        return material_sn_forceonout;
    }

    public void setMaterial_sn_forceonout(String material_sn_forceonout) {
        this.material_sn_forceonout = material_sn_forceonout;
    }

    /**
     * Compares Material_code as integers, so "7" sorts before "12" even though "12" comes first as
     * text. A code that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public int compareTo(Items items) {

        if(Integer.parseInt(Material_code()) > Integer.parseInt(items.Material_code())) {
            return 1;
        } else if(Integer.parseInt(Material_code()) < Integer.parseInt(items.Material_code())) {
            return -1;
        } else {
            return 0;
        }
    }
}

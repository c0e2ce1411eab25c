/*
 * Holds a total together with its storage id, unit id and unit name, each mapped to a JSON key by
 * Gson annotations.
 */
package lormedor.inventory.Common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialDetails {

    @Expose
    @SerializedName("Total")
    private double total;

    @Expose
    @SerializedName("Storage_ID")
    private int storage_ID;

    /**
     * The JSON key here is lowercase "ut_id", while the other keys start with a capital letter.
     */
    @Expose
    @SerializedName("ut_id")
    private int ut_ID;

    @Expose
    @SerializedName("Unit")
    private String unit;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getStorage_ID() {
        return storage_ID;
    }

    public void setStorage_ID(int storage_ID) {
        this.storage_ID = storage_ID;
    }

    public int getUt_ID() {
        return ut_ID;
    }

    public void setUt_ID(int ut_ID) {
        this.ut_ID = ut_ID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The parameters come in the order total, storage id, unit name, unit id, which differs from
     * the field order. Swapping the two int arguments still compiles without any warning.
     */
    public MaterialDetails(double total, int storage_ID,String unit,int ut_ID) {
        this.total = total;
        this.storage_ID = storage_ID;
        this.unit = unit;
        this.ut_ID = ut_ID;
    }
}

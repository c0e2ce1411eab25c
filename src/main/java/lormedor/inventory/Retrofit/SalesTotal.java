/*
 * Holds one entry of the totals array as three Strings: val, controlcaption and controlname. val
 * is text, not a number, so a JSON 1500.75 arrives as "1500.75" and must be parsed before any
 * arithmetic.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesTotal {

    @SerializedName("val")
    @Expose
    private String val;
    @SerializedName("controlcaption")
    @Expose
    private String controlcaption;
    @SerializedName("controlname")
    @Expose
    private String controlname;

    public String getControlcaption() {
        return controlcaption;
    }

    public void setControlcaption(String controlcaption) {
        this.controlcaption = controlcaption;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getControlname() {
        return controlname;
    }

    public void setControlname(String controlname) {
        this.controlname = controlname;
    }

}

/*
 * Gson target for the bill-types reply, whose "result" key holds a list of lists of bill-type
 * records; the field stays null when that key is absent.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillTypesResponse {
    @SerializedName("result")
    @Expose
    private List<List<ResultBillTypes>> result = null;

    public List<List<ResultBillTypes>> getResult() {
        return result;
    }

    public void setResult(List<List<ResultBillTypes>> result) {
        this.result = result;
    }
}

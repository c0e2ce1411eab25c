/*
 * Wraps the top-level JSON object whose result key holds an array of SalesDetailsResult. If the
 * key is missing, getResult returns null, not an empty list.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesDetailsResponse {

    @SerializedName("result")
    @Expose
    private List<SalesDetailsResult> result = null;

    public List<SalesDetailsResult> getResult() {
        return result;
    }

    public void setResult(List<SalesDetailsResult> result) {
        this.result = result;
    }

}

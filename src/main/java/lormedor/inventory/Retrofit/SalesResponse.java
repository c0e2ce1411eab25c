/*
 * Top-level JSON wrapper whose result array becomes a list of SalesResult. A payload without
 * result makes getResult return null.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesResponse {

    @SerializedName("result")
    @Expose
    private List<SalesResult> result = null;

    public List<SalesResult> getResult() {
        return result;
    }

    public void setResult(List<SalesResult> result) {
        this.result = result;
    }

}

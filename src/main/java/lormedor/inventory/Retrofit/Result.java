/*
 * Holds the JSON array under the key "result" as ConnectionResponse objects; the getter and setter
 * pass the same list reference through.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    @SerializedName("result")
    @Expose
    private List<ConnectionResponse> result;

    public List<ConnectionResponse> getResult() {
        return result;
    }

    public void setResult(List<ConnectionResponse> result) {
        this.result = result;
    }


}

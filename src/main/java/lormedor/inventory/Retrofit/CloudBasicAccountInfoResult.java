/*
 * Gson target for the cloud account-info reply: "result" is a list of CloudBasicAccountResponse
 * entries, each carrying a server address and its companies.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudBasicAccountInfoResult {
    @SerializedName("result")
    @Expose
    private List<CloudBasicAccountResponse> result = null;

    public List<CloudBasicAccountResponse> getResult() {
        return result;
    }

    public void setResult(List<CloudBasicAccountResponse> result) {
        this.result = result;
    }

}

/*
 * Gson target for the clients reply, whose "result" key is a list of lists of Clients; callers
 * index both levels and get null if the key is missing.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lormedor.inventory.Common.Clients;

public class ClientsResult {
    @SerializedName("result")
    @Expose
    private List<List<Clients>> result;

    public List<List<Clients>> getResult() {
        return result;
    }

    public void setResult(List<List<Clients>> result) {
        this.result = result;
    }
}

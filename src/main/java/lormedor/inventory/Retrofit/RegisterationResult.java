/*
 * Gson target for both the register and unregister replies: "result" maps to a list of
 * RegistationResponse entries and is null if the key is missing.
 */
package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterationResult {
    @SerializedName("result")
    @Expose
    private List<RegistationResponse> result;

    public List<RegistationResponse> getResult() {
        return result;
    }

    public void setResult(List<RegistationResponse> result) {
        this.result = result;
    }

}

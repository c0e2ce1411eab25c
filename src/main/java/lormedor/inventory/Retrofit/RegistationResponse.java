package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the device register/unregister calls: result is "Success" or "Error", value the message.
 */
public class RegistationResponse {
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("value")
    @Expose
    private String value;

    public String getResult() {
        return result;
    }

    public String getValue() {
        return value;
    }
}

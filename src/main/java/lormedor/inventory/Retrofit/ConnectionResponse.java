package lormedor.inventory.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the session "initialize" call: result is "success" or "Error", errorcode tells why it
 * failed (0 user, 100 device id, 200 licence, 404 account).
 */
public class ConnectionResponse {
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("session")
    @Expose
    private String session;
    @SerializedName("errorcode")
    @Expose
    private int errorcode;
    @SerializedName("value")
    @Expose
    private String value;

    public String getResult() {
        return result;
    }

    public String getSession() {
        return session;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getValue() {
        return value;
    }
}

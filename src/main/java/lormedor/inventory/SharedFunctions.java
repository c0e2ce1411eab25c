package lormedor.inventory;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import lormedor.inventory.Common.UrlHelper;
import lormedor.inventory.Retrofit.RequestsInterface;
import lormedor.inventory.Retrofit.Result;
import lormedor.inventory.Retrofit.RetrofitClient;

import retrofit2.Call;

/**
 * Helpers shared by every screen that talks to the server.
 */
public class SharedFunctions {

    /**
     * The session call: initialize (local server) or initializecloud (cloud) with
     * compId/branchId/user/password/device id, sent to the current Settings.server_name (which
     * holds the cloud server in cloud mode). Callers clear session_id and enqueue it.
     */
    public static Call<Result> openSession(Context context) {
        RetrofitClient.changeApiBaseUrl(Settings.server_name);
        String url = (Settings.isLocalServer ? Settings.connectionUrl : Settings.connectionCloudUrl)
                + Settings.compId + "/" + Settings.branchId + "/" + Uri.encode(Settings.usr_name) + "/" + Uri.encode(Settings.pwd)
                + "/" + getDeviceId(context);
        return RetrofitClient.getRetrofitInstance().create(RequestsInterface.class).getConnection(url);
    }

    public static String getDeviceId(Context context) {
        return UrlHelper.getDeviceId(context);
    }

    public static boolean isValidMail(String mail) {
        return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static boolean isValidMobile(String mobile) {
        return Patterns.PHONE.matcher(mobile).matches();
    }
}

/*
 * Stamps each outgoing OkHttp request with Basic credentials, the current session id and JSON
 * headers. The credential string is built once in the constructor, and each intercept call copies
 * the request, adds the headers and forwards the copy down the chain.
 */
package lormedor.inventory.Retrofit;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import lormedor.inventory.Settings;

public class BasicAuthInterceptor implements Interceptor {

    private String credentials;

    public BasicAuthInterceptor(String user, String password) {
        this.credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // OkHttp rejects null header values, so a missing session id becomes an empty string, and
        // that string is written back to the shared Settings field.
        if(Settings.session_id == null){
            Settings.session_id = "";
        }
        Request request = chain.request();
        Request authenticatedRequest = request.newBuilder().header("Authorization", credentials)
                .addHeader("Pragma", Settings.session_id)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build();
        return chain.proceed(authenticatedRequest);
    }
}

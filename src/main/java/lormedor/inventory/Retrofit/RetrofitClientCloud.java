/*
 * Builds Retrofit instances for cloud requests the same way RetrofitClient does, with its own
 * static base URL and timeout. The base URL can be rebuilt from a host name or replaced whole, and
 * each setting applies only to instances built afterwards.
 */
package lormedor.inventory.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import lormedor.inventory.Settings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientCloud {
    public static String BASE_URL = "https://";
    public static int TIME_OUT = 60;

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static Retrofit getRetrofitInstance() {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create());

        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(100);
        dispatcher.setMaxRequestsPerHost(100);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor("YOUR_API_USER", "YOUR_API_PASSWORD"))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();

        builder.client(client);
        return builder.build();
    }

    public static void changeApiBaseUrl(String server_name) {
        // Rebuilds the URL as plain http with Settings.port, overwriting any value set by
        // changeApiBaseUrlWeb.
        BASE_URL = "http://" + server_name + ":" + Settings.port + "/";
    }

    public static void changeApiBaseUrlWeb(String url) {
        // Stored verbatim, with no scheme or slash added; Retrofit's baseUrl rejects a URL whose
        // path does not end in "/".
        BASE_URL = url;
    }

    /**
     * true gives 60 seconds and false gives 600; the value reaches only instances built after the
     * call.
     */
    public static void changeTimeOut(Boolean isTimingOut) {
        if (isTimingOut) {
            TIME_OUT = 60;
        } else {
            TIME_OUT = 10 * 60;
        }
    }
}

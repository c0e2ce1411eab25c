/*
 * Application subclass that resets the shared session id and refresh flag when the process starts,
 * and keeps the application context for static access.
 */
package lormedor.inventory;

import android.app.Application;
import android.content.Context;

import lormedor.inventory.Activities.ActivityHelper;

public class App extends Application {
    private static Context context;

    public void onCreate() {
        super.onCreate();
        Settings.session_id = "";
        ActivityHelper.isRefreshed = false;
        context = getApplicationContext();
    }

    public static Context getPrivateAppContext() {
        return context;
    }
}

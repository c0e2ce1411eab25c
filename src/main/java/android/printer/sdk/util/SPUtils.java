package android.printer.sdk.util;

import android.content.Context;

/**
 * Integer settings of the print module, kept in their own shared preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "pos_sdk";

    public static Object get(Context context, String key, Object defaultObject) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, (Integer) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, (Integer) object).apply();
    }
}

/*
 * Helpers that format and parse dates in the SQL-style patterns, quote text for SQL literals, and
 * locate or create the app folder on external storage. Failures are handled inside each helper: a
 * formatting failure gives an empty string, and a parsing failure gives the current time.
 */
package lormedor.inventory;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Funcs {
    public final static String sqlDateFormat = "yyyy-MM-dd";
    public final static String sqlTimeFormat = "HH:mm:ss";
    public final static String sqlDatetimeFormat = "yyyy-MM-dd HH:mm:ss";
    public final static String AppFolder = "LormedorDatacollector";

    /**
     * The call sits inside the try, so a null Calendar returns "" rather than throwing.
     */
    public static String sqlDateToStr(Calendar dateParameter) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sqlDateFormat);
        String result = "";
        try {
            result = dateFormat.format(dateParameter.getTime());
        } catch (Exception ex) {
            result = "";
        }
        return result;
    }

    public static String sqlDatetimeToStr(Calendar dateParameter) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sqlDatetimeFormat);
        String result = "";
        try {
            result = dateFormat.format(dateParameter.getTime());
        } catch (Exception ex) {
            result = "";
        }

        return result;
    }

    /**
     * Parses text such as 2024-03-15 as local midnight; text that does not parse yields the
     * current date and time, not null.
     */
    public static Date sqlStrToDate(String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sqlDateFormat);
        Date date = new Date();

        try {
            date = dateFormat.parse(value);
        } catch (Exception ex) {
        }

        return date;
    }

    public static Date sqlStrToDatetime(String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(sqlDatetimeFormat);
        Date date = new Date();

        try {
            date = dateFormat.parse(value);
        } catch (Exception ex) {
        }

        return date;
    }

    public static String sqlCurDateAsString() {
        Calendar cal = Calendar.getInstance();
        return sqlDateToStr(cal);
    }

    public static String sqlCurDatetimeAsString() {
        Calendar cal = Calendar.getInstance();
        return sqlDatetimeToStr(cal);
    }

    /**
     * Doubles each single quote and wraps the result in quotes, so O'Brien becomes 'O''Brien'; a
     * null value throws.
     */
    public static String quoteStr(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Returns whether the directory exists after the call. mkdir creates only the last path level,
     * so it returns false when the parent is missing; an exception is shown as a Toast and leaves
     * the result false.
     */
    public static boolean checkDir(Context context, String Dir, boolean create) {
        File file = new File(Dir);
        boolean result = file.exists();
        if (create && !result) {
            try {
                result = file.mkdir();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
        return result;
    }

    /**
     * Path of the app folder directly under external storage; checkAppDir creates it when missing.
     */
    public static String appDir() {
        return Environment.getExternalStorageDirectory() + "/" + AppFolder;
    }

    public static String appDirExternal() {
        return Environment.getExternalStorageDirectory() + "/";

    }

    public static boolean checkAppDir(Context context) {
        return checkDir(context, appDir(), true);
    }
}

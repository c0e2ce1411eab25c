/*
 * Text and image helpers for printing: a test for Arabic characters and a PNG-to-Base64 encoder.
 */
package lormedor.inventory.PrinterFiles;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class Functions {

    private static final Pattern ARABIC = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\uFB50-\\uFDFF\\uFE70-\\uFEFF]");

    public static boolean isContainArabic(String text) {
        // find() succeeds on the first character from the Arabic, Arabic Supplement or Arabic
        // presentation-form blocks, so "Total 5" gives false and any Arabic letter gives true.
        return ARABIC.matcher(text).find();
    }

    /**
     * The bitmap as PNG, Base64 encoded on one line.
     */
    public static String bitmapToBase64Str(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}

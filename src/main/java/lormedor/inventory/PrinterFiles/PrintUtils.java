package lormedor.inventory.PrinterFiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class PrintUtils {

    /**
     * Black text on white, wrapped to the given width; Arabic runs right to left.
     */
    public static Bitmap textToBitmap(String text, int textSize, int width) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap scaled to the paper width (rounded down to whole bytes), as a GS v 0 raster image.
     */
    public static byte[] POS_PrintBMP(Bitmap bitmap, int width, int mode) {
        int w = width / 8 * 8;
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        return MyPrinter.parseBmpToByte1(Bitmap.createScaledBitmap(bitmap, w, h, true));
    }

    /**
     * The bitmap at its own size, as a GS v 0 raster image.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        return MyPrinter.parseBmpToByte1(bitmap);
    }
}

// Stand-in for the Bluetooth label printer of com.example.tscdll (a device): the commands and images it
// is given go to the print output file (printerout.PrinterOut).
package com.example.tscdll;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import printerout.PrinterOut;

public class TSCActivity {

    /**
     * "1" when the port opens, "-1" for an address that is no Bluetooth address.
     */
    public String openport(String mac) {
        return BluetoothAdapter.checkBluetoothAddress(mac) ? "1" : "-1";
    }

    public String closeport() {
        return "1";
    }

    public void clearbuffer() {
        sendcommand("CLS\r\n");
    }

    public void sendcommand(String command) {
        PrinterOut.write(command);
    }

    /**
     * A BITMAP line with position and size, then the image as PNG.
     */
    public void sendbitmap(int x, int y, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sendcommand("BITMAP " + x + "," + y + "," + bitmap.getWidth() + "," + bitmap.getHeight() + "\r\n");
        PrinterOut.write(png.toByteArray());
    }
}

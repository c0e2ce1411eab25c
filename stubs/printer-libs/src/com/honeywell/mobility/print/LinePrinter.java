// Stand-in for the Bluetooth line printer of com.honeywell.mobility.print (a device): it writes what
// it is given to the print output file (printerout.PrinterOut).
package com.honeywell.mobility.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Base64;

import printerout.PrinterOut;

public class LinePrinter {

    public static class ExtraSettings {
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }
    }

    private String uri;

    public LinePrinter(String jsonCmdAttribs, String printerId, String uri, ExtraSettings settings) {
        this.uri = uri;
    }

    /**
     * The uri is "bt://" and a Bluetooth address; any other uri cannot be reached.
     */
    public void connect() throws LinePrinterException {
        if (!uri.startsWith("bt://") || !BluetoothAdapter.checkBluetoothAddress(uri.substring(5)))
            throw new LinePrinterException("Cannot connect to " + uri);
    }

    /**
     * A ready printer reports no status codes.
     */
    public int[] getStatus() {
        return new int[0];
    }

    public void write(byte[] data) {
        PrinterOut.write(data);
    }

    public void write(String text) {
        PrinterOut.write(text);
    }

    public void newLine(int count) {
        for (int i = 0; i < count; i++)
            PrinterOut.write("\n");
    }

    /**
     * Writes the decoded image.
     */
    public void writeGraphicBase64(String base64Image, int halftone, int invert, int width, int height) {
        PrinterOut.write(Base64.decode(base64Image, Base64.DEFAULT));
    }

    public void disconnect() throws PrinterException {
    }
}

/*
 * Sends print data to a Bluetooth printer over one socket held between calls. printerOpen must
 * succeed first; printBitmap and formFeed both go through send, which fails with "Printer is not
 * open" while no stream is held. printerClose drops the stream and socket, and each method reports
 * trouble by returning false and filling error.
 */
package lormedor.inventory.PrinterFiles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An ESC/POS printer over a Bluetooth RFCOMM (serial port profile) socket. A failed call returns
 * false and leaves its message in error.
 */
public class BixolonPrinter {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public String error = "";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket = null;
    private OutputStream outputStream = null;

    public BixolonPrinter(Context context) {
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public boolean printerOpen(String mac, boolean secure) {
        try {
            // getRemoteDevice throws on a malformed address, which the catch below turns into
            // false with its message in error.
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            mBluetoothSocket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // Discovery is stopped before connect(), which blocks until the link is up or throws.
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();
            outputStream = mBluetoothSocket.getOutputStream();
            return true;
        } catch (Exception e) {
            error = e.getMessage();
            // Closing releases a socket that was created but failed to connect; a failing close
            // can replace the message in error.
            printerClose();
            return false;
        }
    }

    public boolean printerClose() {
        // The stream is dropped first, so send refuses to write after any close, even one whose
        // socket close throws.
        outputStream = null;
        if (mBluetoothSocket == null)
            return false;
        try {
            mBluetoothSocket.close();
            mBluetoothSocket = null;
            return true;
        } catch (IOException e) {
            error = e.getMessage();
            return false;
        }
    }

    public boolean printBitmap(Bitmap bitmap, int width) {
        // The width is rounded down to a multiple of 8 inside POS_PrintBMP, and mode 0 is always
        // passed.
        return send(PrintUtils.POS_PrintBMP(bitmap, width, 0));
    }

    // GS FF: feed to the start of the next label
    public boolean formFeed() {
        return send(new byte[]{0x1D, 0x0C});
    }

    private boolean send(byte[] data) {
        if (outputStream == null) {
            error = "Printer is not open";
            return false;
        }
        try {
            outputStream.write(data);
            return true;
        } catch (IOException e) {
            error = e.getMessage();
            return false;
        }
    }
}

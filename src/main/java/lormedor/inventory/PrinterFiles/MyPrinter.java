/*
 * Drives several printer families (generic Bluetooth receipt printers, Datamax, Intermec, Bixolon,
 * TSC and a built-in serial printer) behind one object. The constructor fixes the printer type and
 * MAC, connect() opens the link the way that type needs, and printBitmap() sends an image down the
 * matching path. Link state is shared through the connected flag, the socket and outputStream.
 * Background connection threads report through mHandler, which updates the flag and tells the
 * connect listener. Errors go through showError to a toast and the error listener. Raw write
 * methods use outputStream directly, so they need a connected public-type printer first.
 */
package lormedor.inventory.PrinterFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.printer.sdk.PosFactory;
import android.printer.sdk.interfaces.IPosApi;
import android.printer.sdk.interfaces.OnPrintEventListener;
import android.printer.sdk.util.PowerUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pda.serialport.SerialDriver;

import com.example.tscdll.TSCActivity;
import com.ganesh.intermecarabic.Arabic864;
import com.honeywell.mobility.print.LinePrinter;
import com.honeywell.mobility.print.LinePrinterException;
import com.honeywell.mobility.print.PrinterException;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.printer.DocumentEXPCL;
import datamaxoneil.printer.DocumentExPCL_LP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import lormedor.inventory.Activities.ActPrinterDeviceList;

public class MyPrinter {

    protected static final String TAG = "TAG";

    /**
     * Last error message; written by showError, by mHandler on a failed connect and by connect's
     * public and unknown-type branches.
     */
    String error = "";

    private Activity activity;

    /**
     * Shown by the Bixolon and public connect branches before their worker thread starts, and
     * dismissed in mHandler when that thread reports back.
     */
    private  ProgressDialog mBluetoothConnectProgressDialog;
    private  BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;

    /**
     * The socket and outputStream are only set for the public printer type; the connected flag is
     * shared by every type.
     */
    private  BluetoothSocket mBluetoothSocket = null;
    private OutputStream outputStream = null;
    private boolean connected = false;
    private UUID applicationUUID;

    /**
     * Width handed to every bitmap conversion and print routine; setPaperWidth clamps later values
     * to 100..1000, while this initial 576 is assigned directly.
     */
    private int paperWidth = 576;
    private int printer_type = printer_type_public;
    private String printer_mac = "";

    private OnErrorListener onErrorListener;
    private OnPrintingListener onPrintingListener;
    private boolean isScaning = false;
    private boolean isPrinting = false;

    /**
     * Type codes kept in printer_type; isBluetoothPrinter treats every code except none and the
     * Blovedream S60 as Bluetooth.
     */
    public static final int printer_type_none = -1;
    public static final int printer_type_public = 0;
    public static final int printer_type_datamax = 1;
    public static final int printer_type_blovedreamS60 = 2;
    public static final int printer_type_Intermec = 3;
    public static final int printer_type_bixolon = 4;
    public static final int printer_type_TSC = 5;

    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;

    /**
     * Display names paired by index with printersTypesTagsArr below; both hold six entries and the
     * none code has no name.
     */
    public static String[] printersTypesArr = { "Public printer","Datamax o'neil" ,"Blovedream S60","Intermec pr3","Bixolon SPP-R310","TSC Alpha-3R"};
    static int[] printersTypesTagsArr = { printer_type_public,printer_type_datamax,printer_type_blovedreamS60,printer_type_Intermec,printer_type_bixolon,printer_type_TSC };

    private BixolonPrinter bixolonPrinter = null;
    private TSCActivity tscPrinter = null;

    // Receives the result of a connection attempt made on a background thread
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Assumes the progress dialog was created before the worker thread started, which both
            // callers of sendConnectingMsgToHandler do.
            mBluetoothConnectProgressDialog.dismiss();
            Bundle b = msg.getData();
            boolean success = b.getBoolean("success");
            // On failure the connected flag is not changed here; in the public path closeSocket
            // has already cleared it on the worker thread.
            if (success) {
                connected = true;
                Toast.makeText(activity, "Device Connected", Toast.LENGTH_SHORT).show();
            } else {
                error = b.getString("error");
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                showError(error);
            }
            // The listener gets onConnectChange(true) on success or onConnectFaild with the
            // message from the worker thread.
            if (onConnectListener != null) {
                if (success)
                    onConnectListener.onConnectChange(success);
                else
                    onConnectListener.onConnectFaild(error);
            }
        }
    };

    public void setOnPrintingListener(OnPrintingListener onPrintingListener) {
        this.onPrintingListener = onPrintingListener;
    }

    /**
     * OnPrinting(true) is sent before a job and OnPrinting(false) after it; for Intermec jobs the
     * task also sends false when it finishes in the background.
     */
    public interface OnPrintingListener{
        void OnPrinting(boolean isPrinting);
    }

    private OnConnectListener onConnectListener;
    /**
     * onConnectChange reports true after a connect and false after a disconnect whose close call
     * succeeded.
     */
    public interface OnConnectListener{
        void onConnectChange(boolean isConnected);

        void onConnectFaild(String error);
    }

    public interface  OnErrorListener{
        void OnError(String error);
    }
    /**
     * Both branches store the code unchanged, so any int is accepted. An unknown code such as 9
     * passes isBluetoothPrinter and ends in connect's "Printer type unknown" branch.
     */
    private void setPrinter_type(int printer_type) {

        if (printer_type == printer_type_datamax)
            this.printer_type = printer_type;
        else
            this.printer_type = printer_type;
    }
    /**
     * Unknown codes also count as Bluetooth here; the S60 is reached through a serial device in
     * initPos instead.
     */
    public boolean isBluetoothPrinter() {
        return (this.printer_type!= printer_type_none ) && (this.printer_type!= printer_type_blovedreamS60);
    }
    public int getPrinter_type() {
        return printer_type;
    }
    public boolean isPublicPrinter() {
        return this.printer_type == printer_type_public;
    }
    public boolean isDataMaxPrinter() {
        return this.printer_type == printer_type_datamax;
    }
    public boolean isBlovedreamS60Printer() {
        return this.printer_type == printer_type_blovedreamS60;
    }
    public boolean isIntermecPrinter() {
        return this.printer_type == printer_type_Intermec;
    }
    public boolean isBixolonPrinter() {
        return this.printer_type == printer_type_bixolon;
    }
    public boolean isTscPrinter() {
        return this.printer_type == printer_type_TSC;
    }
    public int getPaperWidth() {
        return paperWidth;
    }
    /**
     * Clamps to 100..1000: 50 becomes 100, 2000 becomes 1000, and 384 is kept as is.
     */
    public void setPaperWidth(int paperWidth) {
        if (paperWidth<100)
            this.paperWidth = 100;
        else if (paperWidth>1000)
            this.paperWidth = 1000;
        else
            this.paperWidth = paperWidth;
    }
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }
    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.onConnectListener = onConnectListener;
    }
    /**
     * The adapter is fetched only for Bluetooth types, so for the S60 and none it stays null and
     * bluetootEnabled reports "No bluetooth Adapter". The service UUID is set only for the public
     * type. The Bixolon and TSC helper objects are created once here and reused by connect, print
     * and disconnect.
     */
    public MyPrinter(Activity activity,int printer_type,String printer_mac) {
        this.activity = activity;
        this.printer_mac=printer_mac;
        this.setPrinter_type(printer_type);

        if (isBluetoothPrinter())
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (isPublicPrinter())
            applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


        if(isBixolonPrinter()){
            bixolonPrinter = new BixolonPrinter(activity.getApplicationContext());
        }else if(isTscPrinter()){
            tscPrinter =new TSCActivity();
        }
    }
    public String getPrinter_mac() {
        return printer_mac;
    }
    /**
     * Opens the device list screen; its result comes back to the activity's onActivityResult under
     * REQUEST_CONNECT_DEVICE, which nothing in this class reads.
     */
    public void scan()
    {

        if (!bluetootEnabled(true))
            return;
        Intent intent = new Intent(activity, ActPrinterDeviceList.class);
        activity.startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
    }
    /**
     * When the adapter is off and turnOnBluetooth is true, it asks the adapter to enable but still
     * returns false. The current connect or scan then stops, and the caller must try again once
     * Bluetooth is up.
     */
    public boolean bluetootEnabled(boolean turnOnBluetooth) {
        if (mBluetoothAdapter == null) {
            showError("No bluetooth Adapter");
            return false;
        }
        boolean isEnabled = mBluetoothAdapter.isEnabled();
        if (!isEnabled && turnOnBluetooth) {
            if (!mBluetoothAdapter.enable())
                showError("can not turn on bluetooth");
            return false;
        }
        return isEnabled;
    }
    public boolean isConnected() {
        return connected;
    }
    /**
     * A blank argument keeps the stored MAC. If the stored MAC is also empty, the device list is
     * opened instead of connecting. A null argument throws NullPointerException at the trim call.
     */
    public void connect(String macAdress) {

        if (this.isBluetoothPrinter()) {
            //region bluetooth printer

            if (this.connected)
                disconnect();

            if (!macAdress.trim().equals(""))
                printer_mac = macAdress;

            if (!bluetootEnabled(true))
                return;

            if (printer_mac.equals(""))
                scan();
            else if (isDataMaxPrinter()||isIntermecPrinter()) {
                if (!connected) {
                    this.connected = true;
                    if (onConnectListener != null)
                        onConnectListener.onConnectChange(connected);


                }
            } else if (isBixolonPrinter()) {
                // printerOpen blocks, so it runs on a worker thread. The dialog is dismissed and
                // the listener told when sendConnectingMsgToHandler's message reaches mHandler.
                mBluetoothConnectProgressDialog = ProgressDialog.show(activity, "Connecting", "Connecting to printer... \nPlease wait", true, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean open =  bixolonPrinter.printerOpen(printer_mac,true);
                        String error = open?"":bixolonPrinter.error;
                        sendConnectingMsgToHandler(open,error);
                    }
                }).start();

            }else if(isTscPrinter()){
                try {
                    // openport runs on the calling thread, and only the string "1" counts as
                    // connected; any other reply calls onConnectFaild.
                    this.connected=tscPrinter.openport(printer_mac).equals("1");
                    if(onConnectListener!=null)
                        if(this.connected )
                            onConnectListener.onConnectChange(connected);
                        else
                            onConnectListener.onConnectFaild("connect to TSC Printer : con not connect to printer !");

                } catch (Exception e) {
                    this.connected = false;
                    if (onConnectListener != null)
                        onConnectListener.onConnectFaild("connect to TSC Printer : " + e.getMessage());
                }

            }
            else if (isPublicPrinter()) {

                error = "";
                try {
                    // getRemoteDevice throws on a malformed MAC; that case is reported before any
                    // dialog or thread is created.
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(printer_mac);
                } catch (Exception e) {
                    connected = false;
                    if (onConnectListener != null) {
                        onConnectListener.onConnectFaild("connect to public printer : " + e.getMessage());
                    }
                    return;
                }

                mBluetoothConnectProgressDialog = ProgressDialog.show(activity, "Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, false);
                new Thread(new Runnable() {
                    public void run() {
                        boolean connectionStatus = true;
                        String error = "";
                        try {
                            // Discovery is cancelled before the blocking connect. On success the
                            // socket's output stream is kept for every later write method.
                            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                            mBluetoothAdapter.cancelDiscovery();
                            mBluetoothSocket.connect();
                            outputStream = mBluetoothSocket.getOutputStream();
                        } catch (IOException eConnectException) {
                            connectionStatus = false;
                            error = eConnectException.getMessage();
                            // On failure closeSocket clears connected and outputStream before the
                            // result is posted.
                            closeSocket();
                        }

                        sendConnectingMsgToHandler(connectionStatus,error);


                    }
                }).start();
            }else {
                error="Printer type unknown. ";
                if (onConnectListener != null)
                    onConnectListener.onConnectFaild(error);
            }
            //endregion
        } else if (this.isBlovedreamS60Printer()) {
            // The S60 uses its own serial path and ignores the macAdress argument.
            connect_Blovedreams60();
        }
    }

    /**
     * Called from worker threads. mHandler was built with the no-argument Handler constructor, so
     * the message runs on the looper thread that created this MyPrinter.
     */
    private void sendConnectingMsgToHandler(boolean connectionStatus,String error) {
        Bundle b = new Bundle();
        b.putBoolean("success", connectionStatus);
        b.putString("error",error);
        Message msg = mHandler.obtainMessage();
        msg.setData(b);
        msg.setTarget(mHandler);
        mHandler.sendMessage(msg);
    }

    /**
     * The flag is cleared for every type. The listener hears false only when that type's close
     * succeeds, and Datamax, Intermec and S60 get no callback at all.
     */
    public void disconnect() {
        if (!isConnected())
            return;

        connected = false;
        if (isPublicPrinter()) {
            if (mBluetoothAdapter != null) {
                closeSocket();
                mBluetoothSocket = null;
                mBluetoothDevice = null;
                if (onConnectListener != null)
                    onConnectListener.onConnectChange(connected);

            }

        }  else if (isBixolonPrinter()) {
            if(bixolonPrinter.printerClose()){
                if (onConnectListener != null)
                    onConnectListener.onConnectChange(connected);
            }
        }else if (isTscPrinter()) {
            if(tscPrinter.closeport().equals("1")){
                if (onConnectListener != null)
                    onConnectListener.onConnectChange(connected);
            }
        }
    }
    /**
     * Bluetooth types, which include Bixolon, go through turnOffBluetooth. That disconnects and
     * then switches the device's Bluetooth adapter off.
     */
    public void onDestroy() {
        if(isBluetoothPrinter())
            turnOffBluetooth();
        else if(isBlovedreamS60Printer())
            onDestroyBlovedreamS60();
        else if(isBixolonPrinter()){
            bixolonPrinter.printerClose();
        }
    }
    /**
     * Any exception from disconnect or disable is swallowed.
     */
    public void turnOffBluetooth(){
        if(isBluetoothPrinter()) {
            try {
                this.disconnect();
                if (mBluetoothAdapter != null)
                    if (mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                    }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns true only when already connected. Otherwise it starts connect with the stored MAC
     * and returns false, even when that connect finished synchronously, so callers must ask again.
     */
    public boolean isReady() {
        if (!connected)
            connect("");
        else
            return true;
        return false;
    }
    /**
     * Central error sink: stores the message, shows a toast, and forwards it to the error listener
     * if one is set.
     */
    private void showError(String msg) {
        error = msg;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        if (onErrorListener != null)
            onErrorListener.OnError(msg);
    }

    /**
     * For the public type the output stream is fetched again from the socket; other types need
     * only the connected flag.
     */
    public boolean initPrinting() {
        if (!connected)
            return false;
        if (isPublicPrinter()) {
            try {
                outputStream = mBluetoothSocket.getOutputStream();
                return true;
            } catch (IOException eConnectException) {
                showError(eConnectException.getMessage());
                return false;
            }
        }
        return true;
    }
    /**
     * Leaves mBluetoothSocket referenced; disconnect nulls it afterwards.
     */
    public void closeSocket() {
        this.connected = false;
        outputStream = null;
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * outputStream is only set for a connected public-type printer. For other types it is null,
     * and the NullPointerException is not an IOException, so it is not caught here. The same holds
     * for the other raw write methods.
     */
    public void printNewLine() {
        try {
            outputStream.write(PrinterCommand.FEED_LINE);
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    public void printText(String msg) {
        try {
            // Encodes with the platform default charset.
            outputStream.write(msg.getBytes());
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    /**
     * size 0..3 picks a mode command and align 0..2 an alignment command. Any other value sends no
     * command, so the printer keeps its previous setting.
     */
    public void printCustom(boolean useArabic,String msg, int size, int align) {
        // Print config "mode"
        byte[] normalText = new byte[] { 0x1B, 0x21, 0x03 }; // 0- normal size text
        byte[] boldText = new byte[] { 0x1B, 0x21, 0x08 }; // 1- only bold text
        byte[] boldMediumText = new byte[] { 0x1B, 0x21, 0x20 }; // 2- bold with medium
        // text
        byte[] boldLargeText = new byte[] { 0x1B, 0x21, 0x10 }; // 3- bold with large
        // text
        try {
            switch (size) {
                case 0:
                    outputStream.write(normalText);
                    break;
                case 1:
                    outputStream.write(boldText);
                    break;
                case 2:
                    outputStream.write(boldMediumText);
                    break;
                case 3:
                    outputStream.write(boldLargeText);
                    break;
            }

            switch (align) {
                case 0:
                    // left align
                    outputStream.write(PrinterCommand.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    // center align
                    outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    // right align
                    outputStream.write(PrinterCommand.ESC_ALIGN_RIGHT);
                    break;
            }

            //add params to support arabic language
            byte []msgAsBytes = null;
            // Encodes as ISO-8859-6 and reverses the whole byte order before sending. For example,
            // bytes [a,b,c] go out as [c,b,a], so any Latin characters in the string are reversed
            // too. The second getBytes call only provides a same-length array to fill.
            if(useArabic){
                //convert string to  byte
                byte[] arabicBytes = msg.getBytes("ISO-8859-6");
                //converted bytes, in reverse order
                byte []convertedBytes = msg.getBytes("ISO-8859-6");
                for ( int i =0; i < arabicBytes.length; i++ )
                {
                    convertedBytes[i] = arabicBytes[arabicBytes.length - i - 1];
                }
                outputStream.write(PrinterCommand.SET_UNICODE_ARABIC);
                msgAsBytes=convertedBytes;
            }
            else {
                // Text without the Arabic flag is encoded as cp864.
                msgAsBytes=msg.getBytes("cp864");
            }
            outputStream.write(msgAsBytes);
            outputStream.write(PrinterCommand.LF);
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    public void printCustom(String msg, int size, int align) {
        printCustom(false,msg, size, align);
    }
    /**
     * Returns false and reports the message when the write throws an IOException.
     */
    public boolean printBytes(byte[] msg, boolean autoLine) {
        try {
            outputStream.write(msg);
            if(autoLine)
                printNewLine();
            return true;
        } catch (IOException e) {
            showError(e.getMessage());
            return false;

        }

    }
    /**
     * An empty string prints nothing. Otherwise the text is rendered as a bitmap at size 25 across
     * paperWidth and sent through printBitmap.
     */
    public void printTextGraphical(String msg) {
        if (msg.length()==0)
            return;
        printBitmap(PrintUtils.textToBitmap(msg, 25,this.paperWidth));
    }
    /**
     * A null bitmap fails before the printing listener is told anything. Otherwise the listener
     * hears true, the type-specific path runs, and false is sent on return whatever the result.
     */
    public boolean printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            showError("Bitmap is null");
            return false;
        }

        if (onPrintingListener != null)
            onPrintingListener.OnPrinting(true);
        boolean result = false;
        if (isPublicPrinter()) {
            result = printBitmap_PublicPrinter(bitmap);
        } else if (isDataMaxPrinter()) {
            result = printBitmap_DataMaxPrinter(bitmap);
        } else if (isBlovedreamS60Printer()) {
            result = printBitmap_Blovedreams60(bitmap);
        } else if (isIntermecPrinter()) {
            // Here true only means the background task was started; its failures are shown later
            // by onPostExecute.
            result = true;
            new IntermicPrintTask(bitmap).execute();
        } else if (isBixolonPrinter()) {
                // A form feed is sent only after a successful bitmap print; on failure the
                // helper's error text is shown.
                result = bixolonPrinter.printBitmap(bitmap,paperWidth);
                if(result)
                    bixolonPrinter.formFeed();

                if(!result)
                    this.showError(bixolonPrinter.error);
        }
        else if(isTscPrinter()){
            // Clears the buffer, sends CLS, places the bitmap at 0,0, waits one second on the
            // calling thread, then sends PRINT 1.
            try {
                tscPrinter.clearbuffer();
                tscPrinter.sendcommand("CLS\r\n");
                tscPrinter.sendbitmap(0,0,bitmap);
                Thread.sleep(1000);
                tscPrinter.sendcommand("PRINT 1\r\n");
                result = true;
            } catch (Exception e) {
                showError("tsc Printer : " + e.getMessage());
            }
        } else
            showError("please set printer type in settings");

        if (onPrintingListener != null)
            onPrintingListener.OnPrinting(false);
        return result;
    }

    /**
     * Order: printer init, line feed, raster data, feed of 30, cut, init again. initPrinting fails
     * first when not connected.
     */
    private boolean printBitmap_PublicPrinter(Bitmap bitmap) {
        if (!this.initPrinting()) {
            return false;
        }
        try {
            byte[] bytes = PrintUtils.POS_PrintBMP(bitmap, paperWidth, 0);

            outputStream.write(PrinterCommand.ESC_Init);
            outputStream.write(PrinterCommand.LF);
            outputStream.write(bytes);

            outputStream.write(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
            outputStream.write(PrinterCommand.POS_Set_Cut(1));
            outputStream.write(PrinterCommand.POS_Set_PrtInit());
            return true;

        } catch (Exception e) {
            showError(e.getMessage());
            return false;
        }
    }
    public void sendDataByte(byte[] data) {
        try {
            outputStream.write(data);
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    public void sendByte(byte b) {
        try {
            outputStream.write(b);
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    public void setAlingnCenter(){
        try {
            outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * decodeResource returns null when the resource can't be decoded, which is reported as a
     * missing file.
     */
    public void printPhoto(int resId) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(
                    activity.getResources(), resId);
            if (bmp != null) {
                byte[] command = PrintUtils.decodeBitmap(bmp);
                outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);
                printBytes(command,true);
            } else {
                showError("Print Photo error. the file isn't exists");
            }

        } catch (Exception e) {
            showError(e.getMessage());
        }
    }
    /**
     * A null bitmap returns false without reporting an error.
     */
    public boolean printPhoto(Bitmap bitmap) {
        boolean result = false;
        if (bitmap != null) {
            try {
                byte[] command = PrintUtils.decodeBitmap(bitmap);
                outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);
                result = printBytes(command,true);
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }
        return result;
    }
    /**
     * Pads with spaces to 31 characters. "Total" and "12.50" (10 characters) get 21 spaces between
     * them. When the two strings already reach 31 characters, they are joined with no space.
     */
    public static String leftRightAlign(String str1, String str2) {
        String ans = str1 + str2;
        if (ans.length() < 31) {
            int n = (31 - (str1.length() + str2.length()));
            ans = str1 + new String(new char[n]).replace("\0", " ") + str2;
        }
        return ans;
    }
    /**
     * Restores default colour, font alignment, left alignment and non-bold, then ends the line.
     */
    public void resetPrint() {
        try {
            outputStream.write(PrinterCommand.ESC_FONT_COLOR_DEFAULT);
            outputStream.write(PrinterCommand.FS_FONT_ALIGN);
            outputStream.write(PrinterCommand.ESC_ALIGN_LEFT);
            outputStream.write(PrinterCommand.ESC_CANCEL_BOLD);
            outputStream.write(PrinterCommand.LF);
        } catch (IOException e) {
            showError(e.getMessage());
        }
    }
    /**
     * Builds the document bytes for the image and sends them in one connection; a null document is
     * reported as "Image Empty".
     */
    private boolean printBitmap_DataMaxPrinter(Bitmap bitmap) {

        byte[] imageData4DatamaxPrinter = null;
        boolean printingResult = false;
        imageData4DatamaxPrinter = getImageData4DatamaxPrinter(bitmap);
        if (imageData4DatamaxPrinter != null) {
            printingResult = printOnDatamaxOneilPrinter(imageData4DatamaxPrinter);
        } else {
            showError("Image Empty");
        }

        return printingResult;

    }
    /**
     * Opens a new Bluetooth client to the stored MAC for each job, writes everything, then closes
     * it, even when an exception occurs after the connection was created.
     */
    private boolean printOnDatamaxOneilPrinter(byte[] printData) {
        if (printData == null) {
            showError("Data null");
            return false;
        }

        ConnectionBase connection = null;
        try {
            connection = Connection_Bluetooth.createClient(getPrinter_mac());
            if (!connection.getIsOpen())
                connection.open();
            connection.write(printData);
            connection.close();
            return true;
        } catch (Exception ex) {
            if(connection!=null)
                connection.close();
            ex.printStackTrace();
            showError(ex.getMessage());
            return false;
        }


    }

    /**
     * Lays the bitmap out across paperWidth and returns the document bytes, or null after
     * reporting the exception.
     */
    private byte[] getImageData4DatamaxPrinter(Bitmap bitmap) {
        DocumentExPCL_LP documentEXPCL;
        try {
            documentEXPCL = new DocumentExPCL_LP(3);
            documentEXPCL.writeImage(bitmap, getPaperWidth());
            return documentEXPCL.getDocumentData();
        } catch (Exception e) {
            showError(e.getMessage());
            return null;
        }
    }
    /**
     * Builds an APEX3-model document from a base64 image string and copies its bytes through a
     * ByteArrayOutputStream; an IOException gives null.
     */
    private byte[] getImageData4DatamaxPrinter(String base64ECodedImage) {
        try {
            //Create Byte Array
            ByteArrayOutputStream outputCommands = new ByteArrayOutputStream();
            //Create document
            DocumentEXPCL documentExpcl = new DocumentEXPCL();
            documentExpcl.clear();
            documentExpcl
                    .setPrinterModel(DocumentEXPCL.PrinterModel.APEX3);
            //Put the image into the document
            documentExpcl.writeImage(base64ECodedImage);
            //Retrieve document
            byte[] documentBytes = documentExpcl.getDocumentData();
            //Write our command to our stream
            outputCommands.write(documentBytes);
            return outputCommands.toByteArray();

        } catch (IOException e) {
            showError(e.getMessage());
            return null;
        }


    }

    //region blovedreams 60 printer
    private void connect_Blovedreams60() {
        // Runs only when not already connected. On failure initPos has already reported the error,
        // and the connect listener is not called.
        if (!this.connected) {
            connected = initPos();

            if (connected)
                if (onConnectListener != null)
                    onConnectListener.onConnectChange(true);
        }
    }
    /**
     * Powers the module on, registers the serial driver and opens /dev/ttyS2 at 115200 baud before
     * configuring it. mPosApi is assigned before openDev, so a failed open still leaves it set for
     * onDestroyBlovedreamS60 to close.
     */
    private boolean initPos() {
        try {
            PowerUtils.powerOnOrOff(1, "1");
            PosFactory.registerCommunicateDriver(activity, new SerialDriver());
            mPosApi = PosFactory.getPosDevice();

            mPosApi.setPrintEventListener(onPrintEventListener);
            mPosApi.openDev("/dev/ttyS2", 115200,0);

            mPosApi.setPos().setAutoEnableMark(false).setEncode(-1).setLanguage(-1).setPrintSpeed(-1).setMarkDistance(-1).init();

            return true;

        } catch (Exception e) {
            showError(e.getMessage());
            return false;
        }
    }
    /**
     * Converts the bitmap to a raster command, queues it, then starts printing; status problems
     * arrive later through onPrintEventListener.
     */
    public boolean printBitmap_Blovedreams60(Bitmap bitmap) {

        if (bitmap != null) {
            try {
                byte[] data = parseBmpToByte1(bitmap);
                mPosApi.addBmp(25, 0, data);
                mPosApi.printStart();
                return true;
            } catch (Exception e) {
                showError(e.getMessage());
                return false;
            }
        } else {
            showError("Bitmap is empty");
            return false;
        }


    }
    /**
     * Stop and resume only touch the device when initPos has created it.
     */
    private void onPause() {
        if (mPosApi != null) mPosApi.stop();
    }
    private void onResume() {
        if (mPosApi != null) mPosApi.resume();
    }
    /**
     * The device is closed only if it was created, but the power-off call always runs.
     */
    public void onDestroyBlovedreamS60() {
        if (mPosApi != null) {
            mPosApi.closePos();
            mPosApi.closeDev();
            PosFactory.Destroy();
        }
        PowerUtils.powerOnOrOff(1,"0");
    }
    // Builds a GS v 0 raster image command from the bitmap
    static byte[] parseBmpToByte1(Bitmap bitmap) {
        int nWidth = 0;
        int nHeight = 0;
        nWidth = bitmap.getWidth();
        nHeight = bitmap.getHeight();

        int nMode = 0;
        int bufferSize;
        int p0 = 0;

        // Row width is rounded up to a multiple of 8. For example, a 380-pixel-wide, 100-row
        // bitmap gives w = 384, which is 48 bytes per row, and a buffer of 384*100/8+8 = 4808
        // bytes including the 8-byte header.
        int w = ((nWidth + 7) >> 3) << 3;
        int h = nHeight;
        bufferSize = (w * h) / 8 + 8;
        int[] px = new int[nWidth * nHeight];
        byte[] rasBuffer = new byte[bufferSize];

        rasBuffer[p0++] = 0x1D;
        rasBuffer[p0++] = 0x76;
        rasBuffer[p0++] = 0x30;
        rasBuffer[p0++] = (byte) (nMode & 0x01);
        // Width in bytes and height are sent low byte first. A height of 300 is sent as 44 then 1.
        rasBuffer[p0++] = (byte) (w / 8 % 256);
        rasBuffer[p0++] = (byte) (w / 8 / 256);
        rasBuffer[p0++] = (byte) (h % 256);
        rasBuffer[p0++] = (byte) (h / 256);


        int i = 0;
        bitmap.getPixels(px, 0, nWidth, 0, 0, nWidth, nHeight);
        for (int k = 0; k < h; ++k) {
            for (int j = 0; j < w / 8; ++j) {
                int sum = 0;
                int m = 0;
                for (m = 0; m < 8; ++m) {
                    // Padding columns beyond the real width are left as 0 bits.
                    if (j * 8 + m >= nWidth) {
                        i = 0;
                    } else {
                        // The shift is 7 - m, so the leftmost pixel of each group lands in the
                        // most significant bit.
                        i = px2Byte1(px[k * nWidth + j * 8 + m]) << 7 - m;
                    }
                    sum = sum | i;
                }
                rasBuffer[p0++] = (byte) sum;
            }
        }
        return rasBuffer;

    }
    /**
     * Pixels darker than 127 grey become a printed dot (1). Mid grey 100,100,100 gives 1, and
     * white gives 0. The alpha byte is ignored.
     */
    private static byte px2Byte1(int pixel) {
        int r = (pixel & 0x00FF0000) >> 16;
        int g = (pixel & 0x0000FF00) >> 8;
        int b = (pixel & 0x000000FF);
        int gray = RGB2Gray(r, g, b);
        if (gray < 127) {
            return 1;
        } else {
            return 0;
        }
    }
    /**
     * The weights sum to 1, so the result stays in 0..255. For example, 200,100,0 gives 60+59+0 =
     * 119.
     */
    private static int RGB2Gray(int r, int g, int b) {

        return (int) (r * 0.3 + g * 0.59 + b * 0.11);
    }
    /**
     * Maps the SDK's state codes 1..3 to messages; any other state is ignored.
     */
    public OnPrintEventListener onPrintEventListener = new OnPrintEventListener() {

        @Override
        public void onPrintState(final int state) {
            switch (state) {
                case 1:
                    showError("No paper");
                    break;
                case 2:
                    showError("Print error");
                    break;
                case 3:
                    showError("High temperature");
                    break;
            }
        }

    };
    /**
     * Set only by initPos and used by the S60 print and lifecycle methods.
     */
    private IPosApi mPosApi = null;
    //endregion

    public void printStringList(ArrayList<String> stringList) {
        // Only Intermec supports list printing. For other types the error is shown and the
        // printing listener is not notified.
        if (!this.isIntermecPrinter()){
            showError("Only Intermec printers..");
            return;
        }
        if (onPrintingListener != null)
            onPrintingListener.OnPrinting(true);
        new IntermicPrintTask(stringList).execute();
    }

    //region Intermec Printer

    private class IntermicPrintTask extends AsyncTask<String, Integer, String> {

        /**
         * Printer model name handed to LinePrinter together with the JSON profile text.
         */
        final String  PRINTER_TYPE="PR3";
        String error="";
        ArrayList<String> dataList  = null;
        Bitmap dataBitmap = null;


        /**
         * Both fields are per task, so the profile asset is read again for every job.
         */
        private LinePrinter mLinePrinter = null;
        private String mJsonCmdAttributeStr = null;

        public IntermicPrintTask(ArrayList<String> dataForPrintingList) {
            super();
            dataList = dataForPrintingList;
        }

        public IntermicPrintTask(Bitmap dataForPrintingBitmap) {
            super();
            dataBitmap = dataForPrintingBitmap;
        }


        @Override
        protected String doInBackground(String... params) {
            // Reset to null so a run with no failures returns null; later steps overwrite it with
            // the first reported message.
            error = null;
            try {
                //read JSON file from assets.
                readAssetFiles();

                // Convert Android format MAC to Intermec format
                String address = printer_mac;

                if (!address.contains(":") && address.length()==12)
                {
                    // Insert a colon after every two hex digits, 17 characters in total
                    char[] Result = new char[17];
                    int pos = 0;

                    // Copies each pair of characters and adds a colon while pos is below 17. After
                    // the sixth pair pos reaches 17, so six pairs give five colons and 17
                    // characters.
                    for (int j = 0; j < 12; j += 2)
                    {
                        address.getChars(j, j + 2, Result, pos);
                        pos += 2;
                        if (pos < 17)
                        {
                            Result[pos] = ':';
                            pos++;
                        }
                    }

                    address = new String(Result);
                }

                // Bluetooth URI of the printer
                String btURI = "bt://" + address;

                //region Connect To Printer

                LinePrinter.ExtraSettings exSettings = new LinePrinter.ExtraSettings();
                exSettings.setContext(activity);

                mLinePrinter = new LinePrinter(mJsonCmdAttributeStr, PRINTER_TYPE, btURI, exSettings);

                // Each of the first two failures is swallowed after a one-second pause. A first
                // failure followed by a success exits through break with attempts = 1. Two
                // failures lead to a third call, giving at most three attempts.
                int attempts = 0;
                while (attempts < 2) {
                    try {
                        mLinePrinter.connect();
                        break;
                    } catch (LinePrinterException connectException) {
                        attempts++;
                        Thread.sleep(1000);
                    }
                }
                // Last attempt; its failure reaches the outer catch
                if (attempts == 2)
                    mLinePrinter.connect();

                // A null status skips the check. Any status element equal to one of the two values
                // stops the job with the matching message before printing.
                int[] realTimeStatus = mLinePrinter.getStatus();

                if(realTimeStatus !=null){
                    for(int i=0;i<realTimeStatus.length;i++){
                        if(realTimeStatus[i]==0xDF)
                            throw new Exception("Paper out");
                        if(realTimeStatus[i]==0xE3)
                            throw new Exception("Printer lid open");
                    }
                }
                //region Print
                if(dataBitmap==null){

                    // This three-byte prefix is written only before text-list output, not before
                    // bitmap output.
                    char HEX_1B = 0x1b;
                    char HEX_77 = 0x77;
                    char HEX_46 = 0x46;
                    byte[] GRAPHICS_CODE_ESC_wF = { (byte) HEX_1B, (byte) HEX_77, (byte) HEX_46};
                    mLinePrinter.write(GRAPHICS_CODE_ESC_wF);
                    if(dataList!=null)
                        intermecPrintList(dataList);
                    else
                        error = "bitmap printing not supported on this printer now!";
                }else {
                    intermecPrintBitmap(dataBitmap);
                }
                //endregion
            } catch (Exception e) {
                error = e.getMessage();
            }
            finally {
                try {
                    if (mLinePrinter != null)
                        mLinePrinter.disconnect();
                } catch (PrinterException e) {
                    e.printStackTrace();
                }
            }
            return  error;
        }
        @Override
        protected void onPostExecute(String  errorMessage) {
            // A null or empty result means success. On failure the error is shown first; either
            // way the printing listener is told false.
            boolean isSuccesedPrinting = errorMessage==null||errorMessage.isEmpty();
            if(!isSuccesedPrinting){
                showError(errorMessage);
            }
            if (onPrintingListener != null)
                onPrintingListener.OnPrinting(false);

        }

        /**
         * Loads the printer_profiles.JSON asset only when no profile text is held yet. On failure
         * it logs and leaves the string null, and that null is then passed to the LinePrinter
         * constructor.
         */
        private void readAssetFiles() {
            if (mJsonCmdAttributeStr == null || mJsonCmdAttributeStr.isEmpty()) {
                AssetManager assets = activity.getAssets();

                InputStream inputstream = null;
                ByteArrayOutputStream baos = null;
                try {
                    inputstream = assets.open("printer_profiles.JSON");
                    baos = new ByteArrayOutputStream(8000); //8K
                    byte[] buffer = new byte[1024];
                    int bytesReadCount = 0;
                    // Reads in 1 KB chunks until read returns -1 at end of stream.
                    while ((bytesReadCount = inputstream.read(buffer)) > 0) {
                        baos.write(buffer, 0, bytesReadCount);
                    }
                    inputstream.close();
                    baos.flush();
                    baos.close();
                    mJsonCmdAttributeStr = baos.toString();
                } catch (Exception ex) {
                    Log.v(TAG, ex.getMessage());
                } finally {
                    try {
                        if (inputstream != null)
                            inputstream.close();

                        if (baos != null)
                            baos.close();
                    } catch (IOException ioEx) {
                        Log.v(TAG, ioEx.getMessage());
                    }
                }
            }
        }

        /**
         * Lines that Functions.isContainArabic flags are converted to bytes by Arabic864; other
         * lines are written as strings, and each line ends with one newline. Failures go into the
         * task's error field, which doInBackground returns, so the boolean result is not what
         * reports them.
         */
        private boolean intermecPrintList(ArrayList<String> stringList) {
            boolean result = false;
            try {
                Arabic864 arabic864Convertor = new Arabic864();
                for (int i = 0; i < stringList.size(); i++) {
                    String line = stringList.get(i);
                    if(Functions.isContainArabic(line)) {
                        byte[] bytes = arabic864Convertor.Convert(line, false);
                        mLinePrinter.write(bytes);
                    }
                    else
                        mLinePrinter.write(line);
                    mLinePrinter.newLine(1);
                }
                result = true;
            }catch (Exception ex){
                // As in intermecPrintBitmap: onPostExecute reports the failure on the UI thread.
                error = ex.getMessage();
            }
            return result;
        }
        /**
         * Sends the bitmap as a base64 string with its pixel size, halftone 0 and invert 1;
         * failures go into the task's error field.
         */
        private boolean intermecPrintBitmap(Bitmap bitmap) {
            boolean result = false;
            try {
                int halftone = 0;
                int invert = 1;
                String base64ImageStr = Functions.bitmapToBase64Str(bitmap);
                mLinePrinter.writeGraphicBase64(base64ImageStr, halftone, invert, bitmap.getWidth(), bitmap.getHeight());
                result=true;

            }catch (Exception ex){
                error = ex.getMessage();
            }

            return result;
        }
        //endregion
    }
    //endregion

    public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @SuppressWarnings("null")
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
	private void onStart() {
    }
    private void onStop() {
    }
}

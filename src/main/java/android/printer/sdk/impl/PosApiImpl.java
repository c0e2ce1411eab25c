/*
 * Drives a serial-attached printer through an ESC command builder. Setup is a chain: setPos reads
 * a stored flag and creates initEsc, the set* calls append to it, and init sends it and stores the
 * flag. The add methods wrap commands in PrintData and append them to mSendList. printStart posts
 * MSG_PRINT_NEXT to a Looper on ControlThread, whose handler sends the head job, waits for the
 * reply, removes the job and posts again until the queue is empty. checkState queries printer
 * status around jobs and can empty the queue. Screen on/off broadcasts reopen or close the port,
 * and the PSAM calls send and read synchronously with one retry.
 */
package android.printer.sdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.printer.sdk.bean.BarCodeBean;
import android.printer.sdk.bean.PrintData;
import android.printer.sdk.bean.QRBean;
import android.printer.sdk.bean.TextData;
import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.bean.enums.BARCODE_1D_TYPE;
import android.printer.sdk.bean.esc.ESC;
import android.printer.sdk.interfaces.IPosApi;
import android.printer.sdk.interfaces.OnPrintEventListener;
import android.printer.sdk.util.ByteUtils;
import android.printer.sdk.util.LogUtils;
import android.printer.sdk.util.SPUtils;
import android.util.Log;

import cn.pda.serialport.AbstractDriverComm;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingDeque;

public class PosApiImpl implements IPosApi {
    private static final String TAG = PosApiImpl.class.getName();

    private Context mContext;
    private AbstractDriverComm mSerialDriver;
    private ControlThread mControlThread = null;
    private Looper mSendLooper = null;
    private volatile Handler mSendHandler = null;
    /**
     * Pending jobs. Add methods append at the tail on the caller's thread, while print reads the
     * head and printNext removes it on the control thread. LinkedBlockingDeque's own locking lets
     * both threads use it.
     */
    private LinkedBlockingDeque<PrintData> mSendList = null;
    private OnPrintEventListener mListener = null;
    private static final int PRINT_TYPE_TEXT = 1;
    private static final int PRINT_TYPE_BMP = 2;
    private static final int PRINT_TYPE_OTHER = 3;
    /**
     * True while a print chain is running or waiting. printStart posts a new MSG_PRINT_NEXT only
     * when this is false, so repeated calls do not start a second chain. It is volatile because
     * the control thread and caller threads both write it.
     */
    private volatile boolean isStart = false;
    private static final int MSG_PRINT_NEXT = 11;

    /**
     * Link settings remembered from openDev, so the screen-on receiver reopens the same port with
     * the same bus type and baud rate.
     */
    private int busType = 1;
    private int baudrate = 115200;
    private String path = "/dev/ttyS2";

    /**
     * Copy of the INIT_POS preference read by setPos; 0 means init has not yet stored 1. setPos
     * must run before the set* methods, which unbox this and write to initEsc.
     */
    Integer initState;
    ESC initEsc = null;

    /**
     * Sequence number framed around each job by printStateClick. It is incremented after a job
     * when the reply is 7 bytes, or when the follow-up state check passes.
     */
    int serialNumber = 1000000001;

    /**
     * mSendHandler is only assigned once ControlThread has run Looper.prepare, so the constructor
     * waits for it before printStart and the stop paths can use it.
     */
    public PosApiImpl(Context mContext, AbstractDriverComm mSerialDriver) {
        LogUtils.i(TAG, "PosApi---> instance==null");
        this.mContext = mContext;
        this.mSerialDriver = mSerialDriver;
        mSendList = new LinkedBlockingDeque<>();
        mControlThread = new ControlThread();
        mControlThread.start();
        while (mSendHandler == null) sleep(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        // The receiver stays registered until closePos unregisters it.
        this.mContext.registerReceiver(this.mReceiver, filter);
    }

    //打开设备
    @Override
    public void openDev(String path, int baudrate, int busType) {
        LogUtils.i(TAG, "PosApi---> openDev");
        this.busType = busType;
        this.baudrate = baudrate;
        this.path = path;
        mSerialDriver.openCommunication(busType, path, baudrate);
    }

    //关闭设备
    @Override
    public void closeDev() {
        LogUtils.i(TAG, "PosApi---> closeDev");
        mSerialDriver.closeCommunication();
    }

    @Override
    public void closePos() {
        LogUtils.i(TAG, "PosApi---> closePos");
        // Teardown order: unregister the receiver, tell the driver to exit, drop pending messages
        // and jobs, then quit mSendLooper so Looper.loop returns and ControlThread ends. After
        // this mSendHandler is null, so printStart, stop and the queue paths must not be used on
        // this instance again.
        if (null != mContext) {
            mContext.unregisterReceiver(mReceiver);
        }
        mSerialDriver.exit(true);

        if (mSendList == null) {
            return;
        }
        mSendHandler.removeMessages(MSG_PRINT_NEXT);
        mSendList.clear();

        if (null != mControlThread) {
            mSendLooper.quit();
            mSendHandler = null;
            mControlThread = null;
        }
    }

    //获取lib库版本
    @Override
    public String getLibVersion() {
        LogUtils.i(TAG, "PosApi---> getLibVersion");
        byte[] buffer = new byte[128];
        ESC esc = new ESC(32);
        esc.esc_init_print();
        esc.esc_lib_version();
        mSerialDriver.send(esc.getEscBuffer());
        // Sends init plus the version query and waits for a reply with a 2000 timeout. A zero-byte
        // reply triggers exactly one resend.
        int resultLen = mSerialDriver.receivePos(buffer, 2000);
        if (0 == resultLen) {
            mSerialDriver.send(esc.getEscBuffer());
            resultLen = mSerialDriver.receivePos(buffer, 2000);
        }
        // The first four reply bytes are decoded as ISO-8859-1, one char per byte. If both
        // attempts returned nothing, the string "-101" is returned instead.
        byte[] result = new byte[4];
        System.arraycopy(buffer, 0, result, 0, 4);
        String version = "";
        try {
            version = new String(result, 0, result.length, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (0 == resultLen) {
            return String.valueOf(-101);
        } else {
            return version;
        }
    }

    @Override
    public PosApiImpl setPos() {
        LogUtils.i(TAG, "PosApi---> initPos");
        // INIT_POS defaults to 0 when unset, and init() stores 1. So the paper-status, sensor and
        // one-vote commands below are appended only until a first init has been recorded.
        int init = (Integer) SPUtils.get(mContext, "INIT_POS", 0);
        initState = init;
        initEsc = new ESC(1024);
        initEsc.esc_init_print();
        if (0 == init) {
            initEsc.esc_no_paper_print_status((byte) 0x00);//set no paper print status
            initEsc.esc_select_sensor_stop_print();
            initEsc.esc_open_one_vote_one_control(1);
        }
        return this;
    }

    @Override
    public PosApiImpl setEncode(int encode) {
        LogUtils.i(TAG, "PosApi---> encodeSet......" + initState);
        // -1 asks for the default value, which is appended only while initState is 0. An explicit
        // value is appended on every setup, cast to a byte, so only the low 8 bits are kept (300
        // becomes 44). setLanguage, setPrintSpeed and setMarkDistance follow the same pattern.
        if (-1 == encode) {
            if (0 == initState) {
                initEsc.esc_encode_set((byte) 0x02);
            }
        } else {
            initEsc.esc_encode_set((byte) encode);
        }
        return this;
    }

    @Override
    public PosApiImpl setLanguage(int language) {
        LogUtils.i(TAG, "PosApi---> languageSwitch......");
        if (-1 == language) {
            if (0 == initState) {
                initEsc.esc_language_switck((byte) 0x0f);
            }
        } else {
            initEsc.esc_language_switck((byte) language);
        }
        return this;
    }

    @Override
    public PosApiImpl setPrintSpeed(int speed) {
        LogUtils.i(TAG, "PosApi---> printSpeed......");
        if (-1 == speed) {
            if (0 == initState) {
                initEsc.esc_set_speed((byte) 0xDC);
            }
        } else {
            initEsc.esc_set_speed((byte) speed);
        }
        return this;
    }

    @Override
    public PosApiImpl setMarkDistance(int distance) {
        if (-1 == distance) {
            if (0 == initState) {
                initEsc.esc_check_mark_print(0x82);
            }
        } else {
            initEsc.esc_check_mark_print(distance);
        }
        return this;
    }

    @Override
    public PosApiImpl setAutoEnableMark(boolean auto) {
        LogUtils.i(TAG, "PosApi---> autoEnableMark......");
        // Unlike the other setters, this has no explicit-value path: once INIT_POS is 1, the call
        // appends nothing at all.
        if (0 == initState) {
            initEsc.esc_auto_enable_mark(auto);
        }
        return this;
    }

    @Override
    public PosApiImpl init() {
        // Copies the accumulated setup buffer, pauses 200 ms, and sends it in one write. It then
        // stores INIT_POS=1 so later setPos calls skip the first-time commands. initEsc exists
        // only after setPos.
        byte[] data = new byte[initEsc.getEscBuffer().length];
        System.arraycopy(initEsc.getEscBuffer(), 0, data, 0, initEsc.getEscBuffer().length);
        sleep(200);
        mSerialDriver.send(data);
        SPUtils.put(mContext, "INIT_POS", 1);
        return this;
    }

    /**
     * An interruption is printed and swallowed, so the caller continues after a shorter pause. The
     * thread's interrupt flag is left cleared.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public String get_language_type() {
        byte[] buffer = new byte[16];
        ESC esc = new ESC(6);
        esc.esc_get_language_type();
        mSerialDriver.send(esc.getEscBuffer());
        // Unlike the other queries, this one has no retry. The reply bytes are decoded with the
        // platform default charset, and a zero-byte reply gives an empty string.
        int recBytes = mSerialDriver.receivePos(buffer, 1000);
        byte[] data = new byte[recBytes];
        System.arraycopy(buffer, 0, data, 0, recBytes);
        String languageType = new String(data);
        Log.e(TAG, "get_language_type: " + languageType);
        return languageType;
    }

    /**
     * 回退
     */
    @Override
    public void addBackPaper(int height) {
        // Each add method appends one PrintData to the queue tail and pauses 5 ms. Nothing is sent
        // until printStart, and jobs then go out in the order they were added.
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        ESC esc = new ESC(32);
        esc.esc_set_black(height, 0);
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void addFeedPaper(boolean feed, int height) {
        LogUtils.i(TAG, "PosApi---> addFeedPaper......");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        ESC esc = new ESC(64);
        esc.esc_feed_paper(feed, height);
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    /**
     * 打印机页眉黑标
     */
    @Override
    public void addMark() {
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        ESC esc = new ESC(32);
        esc.esc_enable_mark(true);
        esc.esc_main_mark();
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void addText(TextData text) {
        LogUtils.i(TAG, "PosApi---> addText" + text.getData().length);
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        data.setData(text.getData());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void addBmp(int gray, int alignStyle, byte[] image) {
        LogUtils.i(TAG, "PosApi---> addBmp");
        PrintData data = new PrintData();
        ESC esc = new ESC(32);
        esc.esc_set_concentration(gray);
        // alignStyle is passed as a left margin cast to short, not as an ALIGN_MODE. The
        // concentration and margin commands are joined with the caller's already-encoded image
        // bytes into one job.
        esc.esc_print_left_margin((short) alignStyle);
        byte[] tmpData = ByteUtils.concat(esc.getEscBuffer(), image);
        data.setPrintType(PRINT_TYPE_BMP);
        data.setData(tmpData);
        mSendList.add(data);
        sleep(5);
    }

    /**
     * ENA-8 ENA-13 UPC-A UPC-E Code 39  Code 93  Code128
     */
    @Override
    public void addBarCode(BarCodeBean barCodeBean, ALIGN_MODE alignMode) {
        LogUtils.i(TAG, "PosApi---> addBarCode");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_BMP);
        ESC esc = new ESC(1024);
        esc.esc_set_concentration(barCodeBean.getConcentration());
        esc.esc_print_align(alignMode);

        // Only UPCA, Code39, Code93 and Code128 append height and width commands. UPCE, ENA13 and
        // ENA8 append none. A bar type that matches no case still queues a job holding just the
        // concentration and alignment commands.
        switch (barCodeBean.getBarType()) {
            case "UPCA":
                esc.esc_barcode_height(barCodeBean.getHeight());
                esc.esc_barcode_width(barCodeBean.getWidth());
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.UPCA);
                break;
            case "UPCE":
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.UPCE);
                break;
            case "ENA13":
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.EAN13);
                break;
            case "ENA8":
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.EAN8);
                break;
            case "Code39":
                esc.esc_barcode_height(barCodeBean.getHeight());
                esc.esc_barcode_width(barCodeBean.getWidth());
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.CODE39);
                break;
            case "Code93":
                esc.esc_barcode_height(barCodeBean.getHeight());
                esc.esc_barcode_width(barCodeBean.getWidth());
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.CODE93);
                break;
            case "Code128":
                esc.esc_barcode_height(barCodeBean.getHeight());
                esc.esc_barcode_width(barCodeBean.getWidth());
                esc.esc_barcode_1D_print(barCodeBean.getText(), BARCODE_1D_TYPE.CODE128);
                break;
        }

        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void addQR(QRBean qrBean, ALIGN_MODE alignMode) {
        LogUtils.i(TAG, "PosApi---> addQR");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_BMP);
        ESC esc = new ESC(2048);
        esc.esc_set_concentration(qrBean.getConcentration());
        esc.esc_barcode_2D_print(qrBean.getPix(),
                qrBean.getUnit(),
                qrBean.getLevel(),
                alignMode,
                qrBean.getText());
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void printStart() {
        LogUtils.i(TAG, "PosApi---> printStart");
        // exit(false) reverses the exit(true) issued by printStop, stop and closePos before any
        // message is posted.
        mSerialDriver.exit(false);
        // If a chain is already active, no extra message is posted. After a status-12 check, the
        // head job stays queued with isStart false, so a later printStart retries it.
        if (!isStart) {
            LogUtils.i(TAG, "PosApi---> printStart2");
            isStart = true;
            mSendHandler.sendEmptyMessage(MSG_PRINT_NEXT);
        }
    }

    /**
     * state is passed straight to the listener; checkState uses 2 and 3. The whole queue is dropped,
     * not just the current job.
     */
    private void printStop(int state) {
        LogUtils.i(TAG, "PosApi---> printStop");
        if (mSendList == null) {
            return;
        }
        // Pending MSG_PRINT_NEXT messages are removed first, so the handler does not run print
        // again once the queue is being cleared.
        mSendHandler.removeMessages(MSG_PRINT_NEXT);
        mSendList.clear();
        if (null != mListener) {
            mListener.onPrintState(state);
        }
        isStart = false;
        mSerialDriver.exit(true);
    }

    private void printNext() {
        LogUtils.i(TAG, "PosApi---> printNext");
        if (mSendList == null) {
            return;
        }
        // Removes the job just handled, which is the head. The emptiness check covers a queue
        // already cleared by stop or printStop. isStart is set back to true even when
        // printStateClick cleared it, so the chain continues.
        if (!mSendList.isEmpty()) {
            mSendList.removeFirst();
        }
        isStart = true;
        mSendHandler.sendEmptyMessage(MSG_PRINT_NEXT);
    }

    /**
     * 自检
     */
    @Override
    public void printSelfChecking() {
        LogUtils.i(TAG, "PosApi---> selfChecking......");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        // Unlike the add methods, these diagnostic calls run checkState synchronously on the
        // calling thread before queueing. If the check fails, nothing is queued, and the check
        // itself may have emptied the queue through printStop.
        if (!checkState()) {//printer state check
            return;
        }
        ESC esc = new ESC(32);
        esc.esc_print_selfchecking();
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    /**
     * 打印特征列表
     */
    @Override
    public void printFeatureList() {
        LogUtils.i(TAG, "PosApi---> printFeatureList......");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        if (!checkState()) {//printer state check
            return;
        }
        ESC esc = new ESC(32);
        esc.esc_feature_list();
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    /**
     * 打印头温度
     */
    @Override
    public void printHeadTemperature() {
        LogUtils.i(TAG, "PosApi---> printHeadTemperature......");
        PrintData data = new PrintData();
        data.setPrintType(PRINT_TYPE_TEXT);
        if (!checkState()) {//printer state check
            return;
        }
        ESC esc = new ESC(32);
        esc.esc_print_head_temperature();
        data.setData(esc.getEscBuffer());
        mSendList.add(data);
        sleep(5);
    }

    @Override
    public void resume() {
        // Resets the driver exit flag and isStart without posting anything. The next printStart
        // begins a new chain at whatever is still at the head.
        mSerialDriver.exit(false);
        isStart = false;
    }

    @Override
    public void stop() {
        // Unlike printStop, this leaves isStart unchanged and notifies no listener. resume, which
        // the screen-on receiver calls, is what resets isStart.
        mSendList.clear();
        mSendHandler.removeMessages(MSG_PRINT_NEXT);
        mSerialDriver.exit(true);
    }

    @Override
    public void setPrintEventListener(OnPrintEventListener listener) {
        mListener = listener;
    }

    @Override
    public int resetPsam(int cardNo, byte[] data, int ms) {
        LogUtils.i(TAG, "reset.....");
        ESC esc = new ESC(64);
        // A cardNo other than 1 or 2 sends a buffer with no PSAM command. A zero-byte reply
        // triggers one resend, and the count from receivePsam is returned as is.
        if (cardNo == 1) {
            esc.esc_psam_info(1);
        } else if (cardNo == 2) {
            esc.esc_psam_info(2);
        }
        mSerialDriver.send(esc.getEscBuffer());
        int recBytes = mSerialDriver.receivePsam(data, ms);
        if (0 == recBytes) {
            mSerialDriver.send(esc.getEscBuffer());
            recBytes = mSerialDriver.receivePsam(data, ms);
        }
        return recBytes;
    }

    @Override
    public int sendApdu(int cardNo, String hex, byte[] data, int ms) {
        LogUtils.i(TAG, "sendApdu......");
        byte[] apdu = ByteUtils.HexString2Bytes(hex);
        // The buffer is sized to the APDU bytes plus 9. The length passed is hex.length()/2, so
        // "00A40400" (8 chars) gives 4.
        ESC esc = new ESC(apdu.length + 9);
        esc.esc_psam_send(cardNo, apdu, (hex.length()) / 2);
        mSerialDriver.send(esc.getEscBuffer());
        int recBytes = mSerialDriver.receivePsam(data, ms);
        if (recBytes == 0) {
            mSerialDriver.send(esc.getEscBuffer());
            recBytes = mSerialDriver.receivePsam(data, ms);
        }
        return recBytes;
    }

    /**
     * Async all of print task
     */
    private class ControlThread extends Thread {
        @Override
        public void run() {
            LogUtils.i(TAG, "PosApi---> Print Contro l thread[\" + getId () + \"] run...");
            // Looper.prepare must run before the no-argument Handler is built, so the handler
            // binds to this thread. mSendLooper is set before mSendHandler, so once the
            // constructor's wait loop sees the handler, closePos can also quit the looper.
            Looper.prepare();
            mSendLooper = Looper.myLooper();
            mSendHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Every print step runs on this thread, so the serial writes and blocking
                    // reads for jobs happen one job at a time, off the caller's thread.
                    if (msg.what == MSG_PRINT_NEXT) {
                        LogUtils.e(TAG, "PRINT_NEXT_DATA: " + mSendList.size());
                        print();
                    }
                }
            };
            Looper.loop();
            LogUtils.i(TAG, "PosApi---> Print Control thread exit!");
        }
    }

    private void print() {
        LogUtils.i(TAG, "PosApi---> Print Queue do print...");
        if (mSendList == null) {
            return;
        }
        // An empty queue ends the chain: isStart goes false and the listener receives state 0.
        // With nothing posted, the thread idles until the next printStart.
        if (mSendList.size() == 0) {
            LogUtils.i(TAG, "PosApi---> SendList-> " + mSendList.size());
            isStart = false;
            if (null != mListener) {
                mListener.onPrintState(0);
            }
        } else {
            // getFirst reads the head without removing it; the job leaves the queue only in
            // printNext. Text and bitmap jobs take the same framed path. PRINT_TYPE_OTHER writes
            // the bytes directly and posts no further message, and an unknown type does nothing.
            PrintData data = mSendList.getFirst();
            switch (data.getPrintType()) {
                case PRINT_TYPE_TEXT:
                    LogUtils.i(TAG, "PosApi---> Print Queue do printText...");
                    printStateClick(data.getData());
                    break;
                case PRINT_TYPE_BMP:
                    LogUtils.i(TAG, "PosApi---> Print Queue do printImage...");
                    printStateClick(data.getData());
                    break;
                case PRINT_TYPE_OTHER:
                    mSerialDriver.send(data.getData());
                    break;
            }
        }
    }

    private void printStateClick(byte[] data) {
        LogUtils.i(TAG, "PosApi---> printStateClick......");
        // If this pre-check fails, no next message is posted and the chain halts. The job stays at
        // the head only for status 12; otherwise printStop has already emptied the queue.
        if (!checkState()) {//printer state check
            return;
        }
        // The job goes out as one write: init, then esc_set_sn with the serial number bytes, then
        // the job bytes, then esc_set_sn_end.
        byte[] sn = ByteUtils.little_intToByte(serialNumber);
        ESC esc = new ESC(32);
        esc.esc_init_print();
        esc.esc_set_sn(sn);
        byte[] temp = ByteUtils.addBytes(esc.getEscBuffer(), data);

        ESC esc1 = new ESC(32);
        esc1.esc_set_sn_end();
        byte[] dataToSend = ByteUtils.addBytes(temp, esc1.getEscBuffer());
        mSerialDriver.send(dataToSend);

        byte[] recvBuffer = new byte[32];
        byte[] recvData = null;
        // Waits for a reply with a 5000 timeout. A 7-byte reply counts as done and moves to the
        // next job. Any other length, including zero, triggers a second state check, and if that
        // passes the job is still removed and the chain continues.
        int recBytes = mSerialDriver.receivePos(recvBuffer, 5000);
        recvData = new byte[recBytes];
        System.arraycopy(recvBuffer, 0, recvData, 0, recvData.length);
        if (recBytes == 7) {
            serialNumber++;
            printNext();
        } else {
            if (!checkState()) {//printer state check
                return;
            }
            isStart = false;
            serialNumber++;
            printNext();
        }
    }

    private boolean checkState() {
        LogUtils.i(TAG, "PosApi---> checkState......");
        byte[] buffer = new byte[32];
        boolean result = false;
        ESC esc = new ESC(32);
        esc.esc_print_state();
        mSerialDriver.send(esc.getEscBuffer());
        int recBytes = mSerialDriver.receivePos(buffer, 1000);

        // One resend if the first status query returns no bytes.
        if (0 == recBytes) {
            mSerialDriver.send(esc.getEscBuffer());
            recBytes = mSerialDriver.receivePos(buffer, 1000);
        }

        byte[] data = new byte[recBytes];
        System.arraycopy(buffer, 0, data, 0, recBytes);
        // Reply byte 2 decides the result. 0 passes. 12 fails and clears isStart but keeps the
        // queue. Any other value empties the queue through printStop, reporting 3 when byte 1 is
        // 64 and 2 otherwise. No reply at all also reports 2.
        if (recBytes != 0) {
            if (data[2] == 0) {
                LogUtils.i(TAG, "SUCCESS");
                result = true;
            } else if (data[2] == 12) {
                LogUtils.i(TAG, "NO PAPER");
                isStart = false;
            } else {
                if (data[1] == 64) {
                    LogUtils.i(TAG, "error 2");
                    printStop(3);
                    isStart = false;
                } else {
                    LogUtils.i(TAG, "PRINT FAILED");
                    printStop(2);
                    isStart = false;
                }
            }
        } else {
            LogUtils.i(TAG, "PRINT FAILED");
            printStop(2);
            isStart = false;
        }
        return result;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on reopens the port with the last openDev settings (or the field defaults)
            // and resets isStart. Screen off clears queued jobs and pending messages before
            // closing the port, so queued jobs do not survive a screen-off.
            if (action.equals("android.intent.action.SCREEN_ON")) {
                LogUtils.i(TAG, "PosApi---> SCREEN_ON......");
                mSerialDriver.openCommunication(busType, path, baudrate);
                resume();
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                LogUtils.i(TAG, "PosApi---> SCREEN_OFF......");
                stop();
                mSerialDriver.closeCommunication();
            }
        }
    };

    @Override
    public void test(Bitmap bmp) {
    }
}

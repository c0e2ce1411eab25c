/*
 * Declares the print-module contract that PosFactory.getPosDevice hands out. A device is opened
 * with openDev and configured through the chained set* calls that end in init. It is then given
 * content through the add* methods, and printStart is declared to start the print. State changes
 * are delivered to the OnPrintEventListener passed to setPrintEventListener, with the codes listed
 * on that interface. The remaining methods cover self reports, resume and stop, and the PSAM
 * calls, which return an int.
 */
package android.printer.sdk.interfaces;

import android.graphics.Bitmap;
import android.printer.sdk.bean.BarCodeBean;
import android.printer.sdk.bean.QRBean;
import android.printer.sdk.bean.TextData;
import android.printer.sdk.bean.enums.ALIGN_MODE;

/**
 * The built-in print module. The set* methods return the api so they can be chained from setPos to
 * init.
 */
public interface IPosApi {
    void openDev(String path, int baudrate, int busType);

    void closeDev();

    void closePos();

    String getLibVersion();

    IPosApi setPos();

    IPosApi setEncode(int encode);

    IPosApi setLanguage(int language);

    IPosApi setPrintSpeed(int speed);

    IPosApi setMarkDistance(int distance);

    IPosApi setAutoEnableMark(boolean auto);

    IPosApi init();

    void addBackPaper(int height);

    void addFeedPaper(boolean feed, int height);

    void addMark();

    void addText(TextData text);

    void addBmp(int gray, int alignStyle, byte[] image);

    void addBarCode(BarCodeBean barCodeBean, ALIGN_MODE alignMode);

    void addQR(QRBean qrBean, ALIGN_MODE alignMode);

    void printStart();

    void printSelfChecking();

    void printFeatureList();

    void printHeadTemperature();

    void resume();

    void stop();

    void setPrintEventListener(OnPrintEventListener listener);

    int resetPsam(int cardNo, byte[] data, int ms);

    int sendApdu(int cardNo, String hex, byte[] data, int ms);

    void test(Bitmap bmp);
}

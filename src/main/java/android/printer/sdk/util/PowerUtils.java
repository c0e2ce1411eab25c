package android.printer.sdk.util;

// Stand-in for the power switch of the built-in print module (a device): it only logs the request.
public class PowerUtils {

    public static void powerOnOrOff(int which, String onOff) {
        LogUtils.i("PowerUtils", "power " + which + " -> " + onOff);
    }
}

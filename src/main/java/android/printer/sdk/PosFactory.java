package android.printer.sdk;

import android.content.Context;
import android.printer.sdk.impl.PosApiImpl;
import android.printer.sdk.interfaces.IPosApi;

import cn.pda.serialport.AbstractDriverComm;

/**
 * Keeps the context and driver given at registration and makes one PosApiImpl from them, until
 * Destroy drops it.
 */
public class PosFactory {
    private static Context mContext;
    private static AbstractDriverComm mDriver;
    private static IPosApi mPosApi;

    public static void registerCommunicateDriver(Context context, AbstractDriverComm driver) {
        mContext = context;
        mDriver = driver;
    }

    public static IPosApi getPosDevice() {
        if (mPosApi == null) {
            mPosApi = new PosApiImpl(mContext, mDriver);
        }
        return mPosApi;
    }

    public static void Destroy() {
        mPosApi = null;
    }
}

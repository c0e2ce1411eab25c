package android.printer.sdk.interfaces;

/**
 * state: 0 the queue is done, 1 no paper, 2 print failed, 3 printer error.
 */
public interface OnPrintEventListener {
    void onPrintState(int state);
}

package android.printer.sdk.bean;

/**
 * One queued print job: its type (text, image or other) and the bytes to send.
 */
public class PrintData {
    private int printType;
    private byte[] data;

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

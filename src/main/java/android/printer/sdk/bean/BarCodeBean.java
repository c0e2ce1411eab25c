/*
 * Immutable holder of one 1D barcode job. The constructor sets all five fields and only getters
 * read them, so a job cannot change after it is made. No value is checked here. ESC writes barcode
 * height and width as single bytes, so only the low 8 bits of a value above 255 would reach the
 * module.
 */
package android.printer.sdk.bean;

/**
 * A 1D barcode job. barType is one of "UPCA", "UPCE", "ENA13", "ENA8", "Code39", "Code93",
 * "Code128".
 */
public class BarCodeBean {
    private int concentration;
    private String barType;
    private int height;
    private int width;
    private String text;

    public BarCodeBean(int concentration, String barType, int height, int width, String text) {
        this.concentration = concentration;
        this.barType = barType;
        this.height = height;
        this.width = width;
        this.text = text;
    }

    public int getConcentration() {
        return concentration;
    }

    public String getBarType() {
        return barType;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }
}

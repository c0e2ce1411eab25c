/*
 * Immutable holder of one QR job, filled once by the constructor and read through getters.
 * ESC.esc_barcode_2D_print sends unit as one byte and the level as 0x30 + level, so level 2 goes
 * out as 0x32.
 */
package android.printer.sdk.bean;

/**
 * A QR code job: density, size, module size, error-correction level (0..3) and text.
 */
public class QRBean {
    private int concentration;
    private int pix;
    private int unit;
    private int level;
    private String text;

    public QRBean(int concentration, int pix, int unit, int level, String text) {
        this.concentration = concentration;
        this.pix = pix;
        this.unit = unit;
        this.level = level;
        this.text = text;
    }

    public int getConcentration() {
        return concentration;
    }

    public int getPix() {
        return pix;
    }

    public int getUnit() {
        return unit;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}

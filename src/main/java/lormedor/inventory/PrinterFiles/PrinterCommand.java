package lormedor.inventory.PrinterFiles;

/**
 * ESC/POS command bytes.
 */
public class PrinterCommand {

    public static final byte[] ESC_Init = {0x1B, 0x40};
    public static final byte[] LF = {0x0A};
    public static final byte[] FEED_LINE = {0x0A};
    public static final byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = {0x1B, 0x61, 0x02};
    // ESC t n: the printer's Arabic (ISO-8859-6) code page
    public static final byte[] SET_UNICODE_ARABIC = {0x1B, 0x74, 0x16};
    // ESC r 0: black
    public static final byte[] ESC_FONT_COLOR_DEFAULT = {0x1B, 0x72, 0x00};
    // FS ! 0: default character mode
    public static final byte[] FS_FONT_ALIGN = {0x1C, 0x21, 0x00};
    public static final byte[] ESC_CANCEL_BOLD = {0x1B, 0x45, 0x00};

    // ESC J n: print and feed n dots
    public static byte[] POS_Set_PrtAndFeedPaper(int n) {
        return new byte[]{0x1B, 0x4A, (byte) n};
    }

    // GS V m: cut the paper
    public static byte[] POS_Set_Cut(int m) {
        return new byte[]{0x1D, 0x56, (byte) m};
    }

    public static byte[] POS_Set_PrtInit() {
        return ESC_Init.clone();
    }
}

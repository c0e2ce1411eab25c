/*
 * Builds one ESC command buffer for a text job. Each add call appends a command to sendCmd in call
 * order, and getData returns the accumulated bytes, which PosApiImpl.addText queues as a single
 * print job. Option strings are matched against fixed codes, and any other value appends nothing.
 */
package android.printer.sdk.bean;

import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.bean.enums.FONT_ID;
import android.printer.sdk.bean.enums.MODE_ENLARGE;
import android.printer.sdk.bean.esc.ESC;
import android.util.Log;

public class TextData {
    private static final String TAG = TextData.class.getName();

    private ESC sendCmd;

    public TextData() {
        sendCmd = new ESC(4096);
    }

    public void addCheckMarkPrint(int mode, int height) {
    }

    public void addConcentration(int mode) {
        sendCmd.esc_set_concentration(mode);
    }

    /**
     * "0" selects the 9x17 font and "1" the 12x24 font. A null font_id throws from equals before
     * anything is appended.
     */
    public void addFont(String font_id) {
        if (font_id.equals("1")) {
            sendCmd.esc_char_font(FONT_ID.FONT_ASCII_12x24);
        } else if (font_id.equals("0")) {
            sendCmd.esc_char_font(FONT_ID.FONT_ASCII_9x17);
        }
    }

    public void addTextAlign(String position) {
        if (position.equals("1")) {
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_LEFT);
        } else if (position.equals("2")) {
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_CENTER);
        } else if (position.equals("3")) {
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_RIGHT);
        }
    }

    /**
     * "1" is normal size, "2" is double height, and "3" is double height and width. The same "1"
     * to "3" scheme is used by addTextAlign for left, center and right.
     */
    public void addFontSize(String size) {
        if (size.equals("1")) {
            sendCmd.esc_char_enlarge(MODE_ENLARGE.NORMAL);
        } else if (size.equals("2")) {
            sendCmd.esc_char_enlarge(MODE_ENLARGE.HEIGHT_DOUBLE);
        } else if (size.equals("3")) {
            sendCmd.esc_char_enlarge(MODE_ENLARGE.HEIGHT_WIDTH_DOUBLE);
        }
    }

    public void addCharBold(boolean enable) {
        sendCmd.esc_char_bold(enable);
    }

    /**
     * @param text 需要打印的字符串
     */
    public void addText(String text) {
        // Empty text appends nothing. A failure inside esc_text_print is logged rather than
        // thrown, so later add calls on this object still run.
        if (!text.isEmpty()) {
            try {
                sendCmd.esc_text_print(text);
            } catch (Exception e) {
                Log.i(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    public void addEnter() {
        sendCmd.esc_enter_print();
    }

    public byte[] getData() {
        return sendCmd.getEscBuffer();
    }

}

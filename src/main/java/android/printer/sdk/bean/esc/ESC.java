package android.printer.sdk.bean.esc;

import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.bean.enums.BARCODE_1D_TYPE;
import android.printer.sdk.bean.enums.FONT_ID;
import android.printer.sdk.bean.enums.MODE_ENLARGE;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds print module commands in call order. Standard ESC/POS bytes are used where ESC/POS has the
 * command; the module's own commands are framed as 1F (US), a function byte and their arguments.
 */
public class ESC {
    private ByteArrayOutputStream buffer;

    public ESC(int capacity) {
        buffer = new ByteArrayOutputStream(capacity);
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            buffer.write(b);
        }
    }

    /**
     * Only the bytes added so far.
     */
    public byte[] getEscBuffer() {
        return buffer.toByteArray();
    }

    public void esc_init_print() {
        add(0x1B, 0x40);
    }

    public void esc_lib_version() {
        add(0x1F, 0x01);
    }

    public void esc_get_language_type() {
        add(0x1F, 0x02);
    }

    public void esc_no_paper_print_status(byte status) {
        add(0x1F, 0x03, status);
    }

    public void esc_select_sensor_stop_print() {
        add(0x1B, 0x63, 0x34, 0x01);
    }

    public void esc_open_one_vote_one_control(int open) {
        add(0x1F, 0x04, open);
    }

    public void esc_encode_set(byte encode) {
        add(0x1F, 0x05, encode);
    }

    public void esc_language_switck(byte language) {
        add(0x1F, 0x06, language);
    }

    public void esc_set_speed(byte speed) {
        add(0x1F, 0x07, speed);
    }

    public void esc_check_mark_print(int distance) {
        add(0x1F, 0x08, distance & 0xFF, (distance >> 8) & 0xFF);
    }

    public void esc_auto_enable_mark(boolean auto) {
        add(0x1F, 0x09, auto ? 1 : 0);
    }

    public void esc_enable_mark(boolean enable) {
        add(0x1F, 0x0A, enable ? 1 : 0);
    }

    // GS FF: feed to the black mark
    public void esc_main_mark() {
        add(0x1D, 0x0C);
    }

    // ESC K n: feed the paper back n dots
    public void esc_set_black(int height, int mode) {
        add(0x1B, 0x4B, height);
    }

    // ESC J n forward, ESC K n back
    public void esc_feed_paper(boolean feed, int height) {
        add(0x1B, feed ? 0x4A : 0x4B, height);
    }

    // DC2 # n: print density
    public void esc_set_concentration(int concentration) {
        add(0x12, 0x23, concentration);
    }

    // GS L nL nH
    public void esc_print_left_margin(short margin) {
        add(0x1D, 0x4C, margin & 0xFF, (margin >> 8) & 0xFF);
    }

    // ESC a n: 0 left, 1 center, 2 right
    public void esc_print_align(ALIGN_MODE align) {
        add(0x1B, 0x61, align.ordinal());
    }

    // GS h n
    public void esc_barcode_height(int height) {
        add(0x1D, 0x68, height);
    }

    // GS w n
    public void esc_barcode_width(int width) {
        add(0x1D, 0x77, width);
    }

    // GS k m n d1..dn
    public void esc_barcode_1D_print(String text, BARCODE_1D_TYPE type) {
        int[] codes = {65, 66, 67, 68, 69, 72, 73};
        if (type == BARCODE_1D_TYPE.CODE128) {
            text = "{B" + text;
        }
        byte[] data = text.getBytes();
        add(0x1D, 0x6B, codes[type.ordinal()], data.length);
        buffer.write(data, 0, data.length);
    }

    // ESC a, then the GS ( k QR sequence: model 2, module size, error level, store, print
    public void esc_barcode_2D_print(int pix, int unit, int level, ALIGN_MODE align, String text) {
        esc_print_align(align);
        byte[] data = text.getBytes();
        int len = data.length + 3;
        add(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00);
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, unit);
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30 + level);
        add(0x1D, 0x28, 0x6B, len & 0xFF, (len >> 8) & 0xFF, 0x31, 0x50, 0x30);
        buffer.write(data, 0, data.length);
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    // DC2 T: self test page
    public void esc_print_selfchecking() {
        add(0x12, 0x54);
    }

    public void esc_feature_list() {
        add(0x1F, 0x0C);
    }

    public void esc_print_head_temperature() {
        add(0x1F, 0x0D);
    }

    public void esc_psam_info(int card) {
        add(0x1F, 0x0E, card);
    }

    public void esc_psam_send(int card, byte[] apdu, int len) {
        add(0x1F, 0x0F, card, len & 0xFF, (len >> 8) & 0xFF);
        buffer.write(apdu, 0, len);
    }

    public void esc_set_sn(byte[] sn) {
        add(0x1F, 0x10);
        buffer.write(sn, 0, sn.length);
    }

    public void esc_set_sn_end() {
        add(0x1F, 0x11);
    }

    public void esc_print_state() {
        add(0x1F, 0x12);
    }

    // ESC M n: 0 = 12x24, 1 = 9x17
    public void esc_char_font(FONT_ID font) {
        add(0x1B, 0x4D, font.ordinal());
    }

    // GS ! n
    public void esc_char_enlarge(MODE_ENLARGE mode) {
        int[] sizes = {0x00, 0x01, 0x11};
        add(0x1D, 0x21, sizes[mode.ordinal()]);
    }

    // ESC E n
    public void esc_char_bold(boolean bold) {
        add(0x1B, 0x45, bold ? 1 : 0);
    }

    public void esc_text_print(String text) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        buffer.write(data, 0, data.length);
    }

    public void esc_enter_print() {
        add(0x0A);
    }
}

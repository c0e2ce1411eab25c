/*
 * Order matters: ESC.esc_char_font sends the ordinal as ESC M n.
 */
package android.printer.sdk.bean.enums;

public enum FONT_ID {
    FONT_ASCII_12x24, FONT_ASCII_9x17
}

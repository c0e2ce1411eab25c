/*
 * Order matters: ESC.esc_char_enlarge maps the ordinal to its GS ! size byte.
 */
package android.printer.sdk.bean.enums;

public enum MODE_ENLARGE {
    NORMAL, HEIGHT_DOUBLE, HEIGHT_WIDTH_DOUBLE
}

/*
 * Order matters: ESC.esc_print_align sends the ordinal as ESC a n.
 */
package android.printer.sdk.bean.enums;

public enum ALIGN_MODE {
    ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
}

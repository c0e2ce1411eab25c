/*
 * Byte helpers for building module commands: joining arrays, writing an int low byte first and
 * turning hex text into bytes.
 */
package android.printer.sdk.util;

public class ByteUtils {

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Gives the same result as concat: a new array holding a followed by b. Neither argument may
     * be null, because its length is read.
     */
    public static byte[] addBytes(byte[] a, byte[] b) {
        return concat(a, b);
    }

    /**
     * Low byte first: 1 gives 01 00 00 00.
     */
    public static byte[] little_intToByte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * "00A40000" gives 00 A4 00 00.
     */
    public static byte[] HexString2Bytes(String hex) {
        // Two hex digits make each byte, so text of odd length drops its last digit: "ABC" gives
        // the single byte 0xAB. A non-hex pair makes parseInt throw NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}

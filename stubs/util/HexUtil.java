// Stand-in for the printer SDK's hex helper (not served). One class for the two names the SDK code
// used (util.HexUtil and encoding.HexUtil).
package util;

public class HexUtil {
    public static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "5AA5" gives 0x5A, 0xA5; an odd last digit is dropped.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(DIGITS[(bytes[i] >> 4) & 15]).append(DIGITS[bytes[i] & 15]);
        }
        return sb.toString();
    }

    /**
     * Two digits for the low byte of each value.
     */
    public static String toHexString(Integer[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i].intValue();
        }
        return bytesToHex(bytes, bytes.length);
    }
}

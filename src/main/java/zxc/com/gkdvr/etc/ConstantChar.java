package zxc.com.gkdvr.etc;

import java.io.UnsupportedEncodingException;

/**
 * Turns the hex text the device sends for a plate number (GB2312 bytes, e.g. "D4 C1 41 31 32 33 00")
 * back into characters.
 */
public class ConstantChar {

    /** Splits the hex text into two-digit byte strings; spaces and "0x" prefixes are dropped. */
    public static String[] disposeHexString(String hex) {
        String s = hex == null ? "" : hex.replaceAll("(?i)0x", "").replaceAll("\\s", "");
        String[] bytes = new String[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = s.substring(2 * i, 2 * i + 2);
        }
        return bytes;
    }

    /** The byte values (0 to 255) of the two-digit hex strings. */
    public static int[] stringChangeInt(String[] hexBytes) {
        int[] values = new int[hexBytes.length];
        for (int i = 0; i < hexBytes.length; i++) {
            values[i] = Integer.parseInt(hexBytes[i], 16);
        }
        return values;
    }

    /** Decodes the bytes as GB2312, up to the first 0 byte (the padding after the plate). */
    public static String getString(int[] values) throws UnsupportedEncodingException {
        int length = 0;
        while (length < values.length && values[length] != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) values[i];
        }
        return new String(bytes, "GB2312");
    }
}

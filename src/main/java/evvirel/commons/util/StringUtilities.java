package evvirel.commons.util;

public class StringUtilities {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Upper-case hex of the bytes, two digits each; null gives null. */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}

	/** The bytes of a hex text (either case); null gives null. */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String toStringWhenNull(Object value, String whenNull) {
		return value == null ? whenNull : value.toString();
	}
}

/*
 * Converts between byte data and standard Base64 text built from letters, digits, '+' and '/' with
 * '=' padding. Decoding packs each four characters into a 24-bit integer and unpacks three bytes
 * from it, and encoding does the reverse, three bytes per four characters. There are two separate
 * encoders: encodeString works on a string's bytes and indexes the ALPHABET table, while
 * encodeBytes builds each group through encodeGroup and toBase64Char.
 */
package app.expense.db;

public class Base64Codec {

	/**
	 * Index 64 holds '=', which encodeString uses for padding positions.
	 */
	private static final byte[] ALPHABET;
	static {
		String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+ "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/=";
		ALPHABET = alpha.getBytes();
	}

	public static byte[] decode(String string) {
		if (string.length() == 0) {
			return new byte[0];
		}

		int numEqualSigns = 0;
		// Counts trailing '=' signs and stops at index 0, so a lone character is never counted.
		for (int p = string.length() - 1; p > 0 && string.charAt(p) == '='; p--, numEqualSigns++) {
		}

		// Gives three bytes per four characters, minus one per pad: "TWE=" yields 4*6/8 - 1 = 2
		// bytes. The input length is expected to be a multiple of four, because the loop reads
		// four characters per step.
		byte[] arr = new byte[(string.length() * 6 / 8) - numEqualSigns];

		for (int p = 0, i = 0; p < string.length(); p += 4, i += 3) {
			int n = (fromBase64Char(string.charAt(p)) << 18)
					+ (fromBase64Char(string.charAt(p + 1)) << 12)
					+ (fromBase64Char(string.charAt(p + 2)) << 6)
					+ fromBase64Char(string.charAt(p + 3));

			for (int k = 0; k < 3; k++) {
				// Pad characters decode to 0, and this bound drops the bytes they would produce.
				if (i + k < arr.length) {
					arr[i + k] = (byte) ((n >> ((2 - k) * 8)) & 0xff);
				}
			}
		}
		return arr;
	}

	public static String encodeString(String string) {

		// Uses the platform default charset.
		byte[] bytes = string.getBytes();

		// Rounds up to whole groups, so 4 input bytes give 4*((4+2)/3) = 8 characters.
		byte[] encode = new byte[4 * ((bytes.length + 2) / 3)];

		int q, w, r;

		for (int p = 0, i = 0; p < bytes.length; p += 3, i += 4) {
			q = bytes[p] & 0xff;
			w = p + 1 < bytes.length ? bytes[p + 1] & 0xff : 0;
			r = p + 2 < bytes.length ? bytes[p + 2] & 0xff : 0;
			int n = (q << 8) | w;
			n <<= 8;
			n |= r;
			// missing input bytes turn into '=' padding (alphabet index 64)
			encode[i + 3] = ALPHABET[p + 2 < bytes.length ? n & 0x3f : 64];
			n >>= 6;
			encode[i + 2] = ALPHABET[p + 1 < bytes.length ? n & 0x3f : 64];
			n >>= 6;
			encode[i + 1] = ALPHABET[n & 0x3f];
			n >>= 6;
			encode[i + 0] = ALPHABET[n & 0x3f];
		}

		String strEncode = new String(encode);

		return strEncode;
	}

	public static String encodeBytes(byte[] bytes) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < bytes.length; i += 3) {
			ret.append(encodeGroup(bytes, i));
		}
		return ret.toString();
	}

	private static char[] encodeGroup(byte[] bytes, int offset) {
		// The number of remaining bytes minus one, capped at 2, decides how many bytes enter the
		// group. A single leftover byte 0x4D gives n = 0x4D0000, which becomes "TQ" followed by
		// two pads.
		int highByteIdx = 2;
		int len = bytes.length - offset - 1;
		if (len < highByteIdx) {
			highByteIdx = len;
		}

		int n = 0;
		for (int k = 0; k <= highByteIdx; k++) {
			int b = bytes[offset + k];
			// Java bytes are signed, so adding 256 restores the range 0..255 before shifting.
			if (b < 0) {
				b += 256;
			}
			n += b << ((2 - k) * 8);
		}

		char[] ret = new char[4];
		for (int k = 0; k < 4; k++) {
			ret[k] = toBase64Char((n >>> ((3 - k) * 6)) & 0x3f);
		}

		if (len < 1) {
			ret[2] = '=';
		}

		if (len < 2) {
			ret[3] = '=';
		}

		return ret;
	}

	private static char toBase64Char(int value) {
		char ch;
		if (value >= 0 && value <= 25) {
			ch = (char) ((int) 'A' + value);
			return ch;
		}

		if (value >= 26 && value <= 51) {
			ch = (char) ((int) 'a' + (value - 26));
			return ch;
		}

		if (value >= 52 && value <= 61) {
			ch = (char) ((int) '0' + (value - 52));
			return ch;
		}

		if (value == 62) {
			return '+';
		}

		if (value == 63) {
			return '/';
		}
		// Callers mask with 0x3f, so this branch is reached only for values outside 0..63.
		return '?';
	}

	private static int fromBase64Char(char ch) {

		// Uppercase Chars
		if (ch >= 'A' && ch <= 'Z') {
			return (int) ch - (int) 'A';
		}

		if (ch >= 'a' && ch <= 'z') {
			return (int) ch - (int) 'a' + 26;
		}

		if (ch >= '0' && ch <= '9') {
			return (int) ch - (int) '0' + 52;
		}

		// sixtyTwo
		if (ch == '+') {
			return 62;
		}

		// sixtyThree
		if (ch == '/') {
			return 63;
		}

		// padding character
		if (ch == '=') {
			// Padding yields zero bits, and decode then discards the resulting bytes through its
			// array length.
			return 0;
		}

		// character is not part of the Base64 alphabet
		return -1;
	}

}

/*
 * encrypt appends the check byte to the UTF-8 bytes, mixes the result and writes it as hex.
 * decrypt reads the hex back into bytes and hands them to decryptBytes, which mixes them again,
 * since the XOR undoes itself, and verifies the check byte. decryptBytes and decryptString are the
 * package-private entry points for the reply's two layers.
 */
package com.solretix.android.offers;

import java.io.UnsupportedEncodingException;

/**
 * The offers encoding of database values (key "offers_solretix.db") and of the offer server's
 * replies (AdManager keys). The UTF-8 bytes and a check byte (their sum) are mixed with the key
 * and the position; the text form is upper-case hex. The same text and key always give the same
 * code, which the database relies on when it compares codes, and hex holds no quote, so codes can
 * stand inside SQL literals. A code that is not hex, or whose check byte does not match (another
 * key, a damaged value), decodes to null.
 */
public class AdCipher {

	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String plain, String key) {
		byte[] code = encryptBytes(plain, key);
		StringBuilder sb = new StringBuilder(code.length * 2);
		for (byte b : code) {
			// Masking after the shift drops sign extension: byte -62 (0xC2) gives C, then 2.
			sb.append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
		}
		return sb.toString();
	}

	public static String decrypt(String code, String key) {
		// Two hex digits per byte, so an odd length cannot be a code.
		if (code == null || code.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[code.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Lower-case digits are accepted as well.
			int hi = HEX.indexOf(Character.toUpperCase(code.charAt(2 * i)));
			int lo = HEX.indexOf(Character.toUpperCase(code.charAt(2 * i + 1)));
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) (hi << 4 | lo);
		}
		return decryptBytes(bytes, key);
	}

	/** The reply's outer layer: the mixed bytes themselves, not hex. */
	static String decryptBytes(byte[] code, String key) {
		if (code == null || code.length == 0) {
			return null;
		}
		byte[] plain = mix(code, key);
		// The last byte is the check byte; the text is everything before it.
		int n = plain.length - 1;
		if (plain[n] != checkByte(plain, n)) {
			return null;
		}
		try {
			return new String(plain, 0, n, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** The reply's inner layer, a hex code as in the database. */
	static String decryptString(String code, String key) {
		return decrypt(code, key);
	}

	private static byte[] encryptBytes(String plain, String key) {
		byte[] text;
		try {
			text = plain.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			text = plain.getBytes();
		}
		byte[] data = new byte[text.length + 1];
		System.arraycopy(text, 0, data, 0, text.length);
		data[text.length] = checkByte(text, text.length);
		return mix(data, key);
	}

	private static byte checkByte(byte[] data, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			// The sum wraps and only its low 8 bits are kept: bytes 65 and 66 sum to 131, stored
			// as -125.
			sum += data[i];
		}
		return (byte) sum;
	}

	// XOR with the key and the position: applying it twice gives the input back
	private static byte[] mix(byte[] data, String key) {
		// Key bytes come from the platform charset and repeat along the data: with a 4-byte key,
		// position 5 uses key byte 1.
		byte[] k = key.getBytes();
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Only the low 8 bits of i * 31 survive the byte cast: at i = 9, 279 becomes 0x17.
			out[i] = (byte) (data[i] ^ k[i % k.length] ^ (i * 31));
		}
		return out;
	}
}

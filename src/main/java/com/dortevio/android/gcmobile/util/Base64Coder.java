/*
 * Encodes bytes to Base64 three at a time, and strings by way of their UTF-8 bytes; a null string
 * throws NullPointerException from getBytes.
 */
package com.dortevio.android.gcmobile.util;

import java.nio.charset.Charset;

/** Standard Base64 with '=' padding and no line breaks. */
public final class Base64Coder {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private Base64Coder() {
	}

	/** Encodes the string's UTF-8 bytes. */
	public static String encodeString(String s) {
		return new String(encode(s.getBytes(Charset.forName("UTF-8"))));
	}

	public static char[] encode(byte[] in) {
		// Each started group of 3 bytes gives 4 characters: 4 bytes give (4 + 2) / 3 * 4 = 8, and
		// empty input gives an empty array.
		char[] out = new char[(in.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < in.length; i += 3) {
			int b0 = in[i] & 0xff;
			// Missing bytes of the last group count as 0, and their output places become '='; "Ma"
			// gives T, W, E and one '='.
			int b1 = i + 1 < in.length ? in[i + 1] & 0xff : 0;
			int b2 = i + 2 < in.length ? in[i + 2] & 0xff : 0;
			out[o++] = ALPHABET[b0 >>> 2];
			out[o++] = ALPHABET[((b0 & 3) << 4) | (b1 >>> 4)];
			out[o++] = i + 1 < in.length ? ALPHABET[((b1 & 0xf) << 2) | (b2 >>> 6)] : '=';
			out[o++] = i + 2 < in.length ? ALPHABET[b2 & 0x3f] : '=';
		}
		return out;
	}
}

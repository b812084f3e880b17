package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Simple BASE64 encoder and decoder.
 * <p>
 * The encoded text gets a space after every 15 groups of four symbols and is
 * URL-encoded afterwards; decoding URL-decodes first and skips whitespace
 * between the groups.
 */
public final class Base64Codec {
	private static final char[] ALPHABET;

	/**
	 * Maps one symbol back to its 6-bit value; '=' padding counts as 0 so a padded group still
	 * sums cleanly, and any other symbol throws.
	 */
	private static int decodeSymbol(char symbol) {
		if ((symbol >= 'A') && (symbol <= 'Z'))
			return symbol - 'A';
		if ((symbol >= 'a') && (symbol <= 'z'))
			return 26 + (symbol - 'a');
		if ((symbol >= '0') && (symbol <= '9'))
			return 26 + (26 + (symbol - '0'));
		switch (symbol) {
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			return 0;
		}
		throw new RuntimeException("unexpected code: " + symbol);
	}

	public static String encode(byte[] data_all) {
		int end_minus3 = data_all.length - 3;
		// tmp holds the Base64 representation first
		StringBuffer tmp = new StringBuffer(data_all.length * 3 / 2);
		int group = 0;
		// full blocks of 3 bytes
		int i = 0;
		// Each pass packs three bytes into a 24-bit value and emits four 6-bit symbols, e.g. bytes
		// 0x4D 0x61 0x6E become 19, 22, 5, 46.
		while (i <= end_minus3) {
			int point = data_all[i] & 0xFF;
			point <<= 8;
			point |= data_all[i + 1] & 0xFF;
			point <<= 8;
			point |= data_all[i + 2] & 0xFF;

			int b4 = point & 63;
			int b3 = (point >>= 6) & 63;
			point >>= 6;
			int b2 = point & 63;
			point >>= 6;
			int b1 = point;
			tmp.append(ALPHABET[b1]);
			tmp.append(ALPHABET[b2]);
			tmp.append(ALPHABET[b3]);
			tmp.append(ALPHABET[b4]);
			i += 3;
			group++;
			// A space goes in after every 15 groups (60 symbols); decoding skips it as whitespace,
			// and URL encoding turns it into '+'.
			if (group >= 15) {
				tmp.append(" ");
				group = 0;
			}
		}
		int end = data_all.length;
		// if there are 2 more bytes:
		if (i == end - 2) {
			int point = data_all[i] & 0xFF;
			point <<= 8;
			point |= data_all[i + 1] & 0xFF;
			point <<= 8;

			point >>= 6;
			int b3 = point & 63;
			point >>= 6;
			int b2 = point & 63;
			point >>= 6;
			int b1 = point;
			tmp.append(ALPHABET[b1]);
			tmp.append(ALPHABET[b2]);
			tmp.append(ALPHABET[b3]);
			tmp.append("=");
		}
		// if there is only 1 more byte:
		else if (i == end - 1) {
			int point = data_all[i] & 0xFF;
			point <<= 16;

			point >>= 12;
			int b2 = point & 63;
			point >>= 6;
			int b1 = point;
			tmp.append(ALPHABET[b1]);
			tmp.append(ALPHABET[b2]);
			tmp.append("==");
		}
		// We now have a valid Base64 string in tmp, but we should also URLEncode
		// it:
		try {
			// URL encoding turns '+', '/', '=' and the group spaces into escapes or '+', so the
			// result must be URL-decoded before it is decoded.
			return URLEncoder.encode(tmp.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads whole four-symbol groups; input that does not end on a full group makes charAt throw
	 * past the end.
	 */
	private static void decodeInto(String data_all, OutputStream sink) throws IOException {
		int end = data_all.length();
		int pos = 0;
		// loop as long as we have a new 4 symbol group
		while (true) {
			// skip whitespace before the group
			while ((pos < end) && (data_all.charAt(pos) <= ' '))
				pos++;
			if (pos == end)
				return;
			// read the next 4 symbols and decode the group:
			int accum = decodeSymbol(data_all.charAt(pos + 0)) << 18;
			accum += (decodeSymbol(data_all.charAt(pos + 1)) << 12);
			accum += (decodeSymbol(data_all.charAt(pos + 2)) << 6);
			accum += decodeSymbol(data_all.charAt(pos + 3));
			// write the 1 to 3 bytes the symbols represent:
			sink.write((accum >> 16) & 0xFF);
			// A '=' in the third or fourth place marks the final group, so decoding stops there
			// even if more text follows.
			if (data_all.charAt(pos + 2) != '=') {
				sink.write((accum >> 8) & 0xFF);
				if (data_all.charAt(pos + 3) != '=') {
					sink.write(accum & 0xFF);
				} else
					return;
			} else
				return;
			pos += 4;
		}
	}

	public static byte[] decode(String data) {
		try {
			// Undoes the URL encoding applied by encode; if that fails, the raw string is decoded
			// as it is.
			data = URLDecoder.decode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			decodeInto(data, bout);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] ret = bout.toByteArray();
		try {
			bout.close();
		} catch (IOException e) {
			Log.w("Base64", "Error while decoding BASE64: " + e.toString());
		}
		return ret;
	}

	static {
		ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();
	}
}

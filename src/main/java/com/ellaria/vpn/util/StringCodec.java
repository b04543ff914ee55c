/*
 * Turns strings into a keyed hex form and back; a key that cycles from 1 to 7 by byte position is
 * mixed into every byte, so each side only reads the other's output.
 */
package com.ellaria.vpn.util;

public class StringCodec {

	/**
	 * Hex编码
	 * @param str
	 * @return
	 */
	public static String encodeHex(String str){
		String hexString = "";
		try {
			StringBuffer sb = new StringBuffer();
			byte[] rawData = str.getBytes("utf-8");
			int len = rawData.length;
			for (int i = 0; i < len; i++) {
				// Each byte's low nibble becomes the first hex digit, and its high nibble XOR key
				// becomes the second. For 'A' (0x41) at position 0, key 1 gives "15".
				byte key = (byte) (1 + (i % 7));
				byte b = rawData[i];
				byte b2 = (byte) (b << 4 & 0xF0);
				byte b1 = (byte) ((b >> 4 & 0x0F) ^ key);
				byte a = (byte) (b1 ^ b2);
				// With a zero first nibble the value is below 16 and toHexString gives one digit,
				// so the padding keeps exactly two characters per byte.
				if (b2 == 0) {
					sb.append('0');
					sb.append(Integer.toHexString(a & 0xFF));
				} else {
					sb.append(Integer.toHexString(a & 0xFF));
				}
			}
			hexString = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexString;
	}


	/**
	 * Hex解码
	 * @param hexStr            Hex的编码方式
	 */

	public static String decodeHex(String hexStr){
		String decodedString = "";
		try {
			int len = (hexStr.getBytes()).length;
			byte[] bytes = new byte[len >> 1];
			// Reads two characters per output byte and expects digits and lowercase letters, the
			// form encodeHex emits.
			for (int i = 0, j = 0; i < len; i += 2, j++) {
				byte key = (byte) ((1 + (j % 7)));
				byte b1 = hexStr.getBytes()[i];
				byte b2 = hexStr.getBytes()[i + 1];
				if (b1 >= 0x30 && b1 <= 0x39) {
					b1 = (byte) (b1 - 0x30);
				} else {
					b1 = (byte) (b1 - 0x61 + 10);
				}
				if (b2 >= 0x30 && b2 <= 0x39) {
					b2 = (byte) (b2 - 0x30);
				} else {
					b2 = (byte) (b2 - 0x61 + 10);
				}
				// Because & binds tighter than ^, this is (b2 ^ key) << 4 ^ b1: for "15" at
				// position 0 that is (5^1)<<4 ^ 1 = 0x41.
				byte b = (byte) ((b2 ^ key & 0x0F) << 4 ^ b1);
				bytes[j] = b;
			}
			decodedString = new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodedString;
	}
}

/*
 * Converts ints and shorts to big-endian bytes and joins byte arrays in list order.
 */
package com.pelnenia.its.gps.common;

import java.util.List;

/**
 * 字节数组工具，整数按大端序
 */
public class ByteUtil {

	public static byte[] int2Byte(int value) {
		// 0x01020304 gives {1, 2, 3, 4}, because each cast keeps only the low byte of the shifted
		// value.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	public static byte[] shortToByteArray(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * 按顺序拼接各个字节数组
	 */
	public static byte[] sysCopy(List<byte[]> list) {
		// The first pass sizes the result so that one array holds everything. An empty list gives
		// an empty array.
		int length = 0;
		for (byte[] bytes : list) {
			length += bytes.length;
		}
		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] bytes : list) {
			System.arraycopy(bytes, 0, result, pos, bytes.length);
			pos += bytes.length;
		}
		return result;
	}
}

package com.qualatec.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	/**
	 * 是否为null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符长度：汉字等非ASCII字符计2，其它计1
	 */
	public static int strCount(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			count += str.charAt(i) < 0x80 ? 1 : 2;
		}
		return count;
	}

	/**
	 * 隐藏手机号中间四位，如 138****0001；少于11位的原样返回
	 */
	public static String mobileHide(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 一位数字前补0，如 "5" -> "05"
	 */
	public static String makeUpPosition(String str) {
		return str != null && str.length() == 1 ? "0" + str : str;
	}

	/**
	 * 32位小写MD5
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用密钥加密字符串，结果为十六进制字符串
	 */
	public static String StringEncrypt(int key, String str) {
		if (str == null) {
			return "";
		}
		try {
			return toHex(xor(key, str.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解密 StringEncrypt 的结果（同一密钥）；无法解密时返回空字符串
	 */
	public static String StringDecrypt(int key, String str) {
		if (str == null || str.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[str.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(xor(key, data), "UTF-8");
		} catch (NumberFormatException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	// 与由密钥生成的字节序列逐字节异或
	private static byte[] xor(int key, byte[] data) {
		byte[] result = new byte[data.length];
		int seed = key;
		for (int i = 0; i < data.length; i++) {
			seed = seed * 1103515245 + 12345;
			result[i] = (byte) (data[i] ^ (seed >>> 16));
		}
		return result;
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}

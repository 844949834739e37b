// Working replacement for the maker's Base64 helper: hands on to java.util.Base64.
package com.ts.social;

public class Base64 {
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** Bad input throws IllegalArgumentException. */
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}

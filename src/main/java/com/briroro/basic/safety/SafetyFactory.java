package com.briroro.basic.safety;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Factory of the safety algorithms: "md5" (lower-case hex MD5 of the UTF-8 text, one-way) and
 * "base64" (Base64 of the UTF-8 text, without line breaks).
 */
public class SafetyFactory {

	public static final String MD5 = "md5";

	public static final String BASE64 = "base64";

	private static final String CHARSET = "UTF-8";

	/**
	 * Returns the algorithm of that name, or null for an unknown name.
	 */
	public static SafetyAlgorithm getSafetyAlgorithm(String name) {
		if (MD5.equals(name)) {
			return new Md5();
		} else if (BASE64.equals(name)) {
			return new Base64Coder();
		}
		return null;
	}

	private static class Md5 implements SafetyAlgorithm {

		@Override
		public String encode(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(CHARSET));
				StringBuilder sb = new StringBuilder(digest.length * 2);
				for (byte b : digest) {
					sb.append(Character.forDigit((b >> 4) & 0xf, 16));
					sb.append(Character.forDigit(b & 0xf, 16));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * MD5 is a one-way hash.
		 */
		@Override
		public String decode(String text) {
			throw new UnsupportedOperationException("md5 cannot be decoded");
		}
	}

	private static class Base64Coder implements SafetyAlgorithm {

		@Override
		public String encode(String text) {
			try {
				return Base64.encodeToString(text.getBytes(CHARSET), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String decode(String text) {
			try {
				return new String(Base64.decode(text, Base64.NO_WRAP), CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

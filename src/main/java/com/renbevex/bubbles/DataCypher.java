/*
 * Encrypts and decrypts strings with AES, using a 128-bit key made by seeding a SHA1PRNG
 * SecureRandom with the bytes of a password and drawing an AES key from it. Ciphertext is carried
 * as Base64, even though the helpers are named toHex and toByte. The variants without a key use
 * the fixed key_ as the seed. Failures never throw to callers: if key derivation fails the input
 * comes back unchanged, a failed decryption returns "", and a failed encryption returns the input.
 */
package com.renbevex.bubbles;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("TrulyRandom")
public class DataCypher {

	/**
	 * Seed used by decryptString and encryptString.
	 */
	private static final String key_ = "android_id";

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte clear[] = null;
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// "AES" names no mode or padding, so the provider's default is used. encrypt and decrypt
		// must match, which they do because both use the same call.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		clear = cipher.doFinal(encrypted);
		return clear;
	}

	public static String decryptString(String str) {
		byte[] keyBytes = null;
		try {
			keyBytes = getRawKey(DataCypher.key_.getBytes());
		} catch (Exception e) {

		}

		// A null key means derivation threw, and that exception was ignored.
		if (keyBytes == null) {
			return new String(str);
		} else {
			try {
				byte[] result = decrypt(keyBytes, DataCypher.toByte(str));
				return new String(result);
			} catch (Exception e) {
			}
		}

		return new String("");
	}

	public static String decryptStringWithKey(String str, String key) {
		byte[] keyBytes = null;
		try {
			keyBytes = getRawKey((key.getBytes()));
		} catch (Exception e) {

		}

		if (keyBytes == null) {
			return new String(str);
		} else {
			try {
				byte[] result = decrypt(keyBytes, DataCypher.toByte(str));
				return new String(result);
			} catch (Exception e) {
			}
		}

		return new String("");
	}

	private static byte[] encrypt(byte[] raw, byte[] clear)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte encrypted[] = null;
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	public static String encryptString(String str) {
		byte[] keyBytes = null;
		try {
			keyBytes = getRawKey(DataCypher.key_.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (keyBytes == null) {
			return new String(str);
		} else {
			try {
				byte[] result = encrypt(keyBytes, str.getBytes());
				return DataCypher.toHex(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new String(str);
	}

	public static String encryptStringWithKey(String str, String key) {
		byte[] keyBytes = null;
		try {
			keyBytes = getRawKey(key.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (keyBytes == null) {
			return new String(str);
		} else {
			try {
				byte[] result = encrypt(keyBytes, str.getBytes());
				return DataCypher.toHex(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new String(str);
	}

	private static byte[] getRawKey(byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");

		// The key repeats for the same seed only because this provider's SHA1PRNG gives fixed
		// output when seeded before first use. If the "Crypto" provider is absent, the exception
		// makes callers fall back as described above.
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		byte[] raw = kgen.generateKey().getEncoded();
		return raw;
	}

	/**
	 * Base64 decode with default flags, not hex.
	 */
	private static byte[] toByte(final String hexString) {
		return Base64.decode(hexString, 0);
	}

	/**
	 * Base64 with default flags, which puts line breaks into long output. A null array gives "".
	 */
	private static String toHex(final byte[] encrypted) {
		if (encrypted == null)
			return "";
		return Base64.encodeToString(encrypted, 0);
	}

}

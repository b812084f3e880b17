/*
 * Encrypts and decrypts strings with AES in CBC mode. The key is derived by PBKDF2 (HMAC-SHA1, 100
 * iterations, 256 bits) from AppConstants.passwordChars and a salt built by AppConstants.getSalt,
 * and the IV comes from AppConstants.iv. encrypt Base64-encodes the ciphertext through
 * Base64Codec, and decrypt undoes each step in reverse, so a value only decrypts when the same
 * salt argument is given to both.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public final class AesCipher {
	public static String encrypt(final String original, final String salt)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeyFactory secKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// The key is derived again on every call and nothing is cached, so each encrypt or decrypt
		// pays for the 100 PBKDF2 iterations.
		KeySpec keySpec = new PBEKeySpec(AppConstants.passwordChars,
				AppConstants.getSalt(salt), 100, 256);
		SecretKey secret = secKeyFactory.generateSecret(keySpec);
		IvParameterSpec ivParams = new IvParameterSpec(AppConstants.iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secret, ivParams);
		// getBytes here and new String in decrypt both use the platform default charset, so both
		// ends must run with the same default for non-ASCII text to round-trip.
		byte[] encryptedBytes = cipher.doFinal(original.getBytes());
		return Base64Codec.encode(encryptedBytes);
	}

	public static String decrypt(final String cipherText, final String salt)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeyFactory secKeyFactory = SecretKeyFactory
				.getInstance("PBKDF2WithHmacSHA1");
		KeySpec keySpec = new PBEKeySpec(AppConstants.passwordChars,
				AppConstants.getSalt(salt), 100, 256);
		SecretKey secret = secKeyFactory.generateSecret(keySpec);
		IvParameterSpec ivParams = new IvParameterSpec(AppConstants.iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, secret, ivParams);
		byte[] bs = Base64Codec.decode(cipherText);
		// A wrong salt or damaged ciphertext usually fails here with BadPaddingException rather
		// than returning garbled text.
		return new String(cipher.doFinal(bs));
	}
}

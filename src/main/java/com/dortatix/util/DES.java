package com.dortatix.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of the request key that every web service call sends.
 */
public class DES {

	/**
	 * DES/CBC/PKCS5Padding; key and IV are both the first 8 bytes of the UTF-8 key.
	 * 
	 * @param encryptString
	 *            text to encrypt
	 * @param encryptKey
	 *            key
	 * @return the cipher text in Base64, one line
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] key = Arrays.copyOf(encryptKey.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		byte[] encrypted = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}

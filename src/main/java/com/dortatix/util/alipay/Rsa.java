package com.dortatix.util.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signing and checking of UTF-8 text, keys and signatures in Base64.
 */
public class Rsa {

	/**
	 * Signs the content with a PKCS#8 private key; null on any failure (e.g. no valid key).
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Checks the sign of the content with an X.509 public key; false on any failure.
	 */
	static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

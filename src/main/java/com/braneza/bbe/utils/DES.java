/*
 * Both directions build the same DES/CBC/PKCS5Padding cipher from the UTF-8 bytes of key, which
 * serve as both key and IV; the text goes through UTF-8, the cipher and Base64 in that order, and
 * back in reverse.
 */
package com.braneza.bbe.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（CBC，向量取密钥前 8 字节），密文以 Base64 文本保存。
 */
public class DES {

	private static Cipher cipher(int mode, String key) throws Exception {
		// The key must give at least 8 UTF-8 bytes: DESKeySpec and the IV both read the first 8,
		// and fewer throw.
		byte[] k = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
				new IvParameterSpec(k, 0, 8));
		return cipher;
	}

	public static String encryptDES(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decryptDES(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}
}

/*
 * Encrypts a string to lowercase hex and decrypts such hex back, using one Blowfish key built from
 * the given string. Each call builds a new Cipher, so calls share only the final key. Any failure
 * gives null.
 */
package com.syvovio.ipp.chuser.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码字段的 Blowfish 加解密（ECB，PKCS5 填充，密钥为其 UTF-8 字节），密文为小写十六进制。
 * 出错时返回 null，不抛出受检异常。
 */
public class BlowFish {
	private final SecretKeySpec key;

	public BlowFish(String key) {
		this.key = new SecretKeySpec(key.getBytes(java.nio.charset.Charset.forName("UTF-8")), "Blowfish");
	}

	public String encryptString(String plain) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				// Each byte becomes two digits: -1 (0xff) gives "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String decryptString(String hex) {
		try {
			// An odd-length input drops its last digit. A pair that is not hex makes parseInt
			// throw, and the method returns null.
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		c.init(mode, key);
		return c;
	}
}

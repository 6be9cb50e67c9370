/*
 * Stand-in for the maker's TEA library (served by no registry): the TEA block cipher with hex text
 * in and out, used by the app's two TEA wrappers and by the cloud stand-in alike.
 * Scheme: the text's UTF-8 bytes, PKCS#7-padded to 8-byte blocks; TEA (ECB, 64-bit blocks) for the
 * given number of cycles; a 128-bit key made of the first 16 UTF-8 bytes of the key text
 * (zero-padded); lower-case hex out. hex_de gives null for text that is not such a cipher text.
 */
package com.syvovio.security.tea;

import java.io.UnsupportedEncodingException;

public class tea {
	private static final int DELTA = 0x9e3779b9;

	public static String hex_en(String src, String key, int rounds) throws UnsupportedEncodingException {
		byte[] in = src.getBytes("UTF-8");
		int pad = 8 - in.length % 8;
		byte[] buf = new byte[in.length + pad];
		System.arraycopy(in, 0, buf, 0, in.length);
		for (int i = in.length; i < buf.length; i++) {
			buf[i] = (byte) pad;
		}
		int[] k = key(key);
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (int off = 0; off < buf.length; off += 8) {
			int v0 = getInt(buf, off), v1 = getInt(buf, off + 4), sum = 0;
			for (int r = 0; r < rounds; r++) {
				sum += DELTA;
				v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
			}
			sb.append(String.format("%08x%08x", v0, v1));
		}
		return sb.toString();
	}

	public static String hex_de(String hexSrc, String key, int rounds) throws UnsupportedEncodingException {
		String hex = hexSrc.trim();
		if (hex.length() == 0 || hex.length() % 16 != 0 || !hex.matches("[0-9a-fA-F]+")) {
			return null;
		}
		byte[] buf = new byte[hex.length() / 2];
		int[] k = key(key);
		for (int off = 0; off < buf.length; off += 8) {
			int v0 = (int) Long.parseLong(hex.substring(off * 2, off * 2 + 8), 16);
			int v1 = (int) Long.parseLong(hex.substring(off * 2 + 8, off * 2 + 16), 16);
			int sum = DELTA * rounds;
			for (int r = 0; r < rounds; r++) {
				v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
				v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				sum -= DELTA;
			}
			putInt(buf, off, v0);
			putInt(buf, off + 4, v1);
		}
		int pad = buf[buf.length - 1];
		if (pad < 1 || pad > 8) {
			return null;
		}
		for (int i = buf.length - pad; i < buf.length; i++) {
			if (buf[i] != pad) {
				return null;
			}
		}
		return new String(buf, 0, buf.length - pad, "UTF-8");
	}

	private static int[] key(String key) throws UnsupportedEncodingException {
		byte[] kb = new byte[16];
		byte[] src = key.getBytes("UTF-8");
		System.arraycopy(src, 0, kb, 0, Math.min(16, src.length));
		return new int[] { getInt(kb, 0), getInt(kb, 4), getInt(kb, 8), getInt(kb, 12) };
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}

package com.syvovio.aircontrol.hosts.cloud;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/** Reads one named part of a multipart/form-data body (the head-image upload). */
class Multipart {
	static byte[] part(CloudHost.Request r, String name) throws UnsupportedEncodingException {
		if (r.contentType == null || !r.contentType.contains("boundary=")) {
			return null;
		}
		String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		byte[] body = new byte[r.body.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(r.body, 0, body, 2, r.body.length);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int headStart = at + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
			if (next < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, "UTF-8");
			if (head.contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headEnd + 4, next);
			}
			at = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

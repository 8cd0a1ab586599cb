package com.cysalio.and.zazhimi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class SoapConnector {

	/**
	 * Reads the stream to its end and gives it as UTF-8 text, gunzipped when it starts with the
	 * gzip magic bytes 1f 8b.
	 */
	public static String getStringFromGZIP(InputStream is) throws IOException {
		byte[] data = readAll(is);
		if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		}
		return new String(data, "UTF-8");
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}
}

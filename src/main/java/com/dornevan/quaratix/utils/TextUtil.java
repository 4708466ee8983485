/*
 * Reads a stream fully into a string and holds a shared version label.
 */
package com.dornevan.quaratix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextUtil {

	/**
	 * The version label some screens show.
	 */
	public static String version = "1.0";

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static String streamToString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// The buffer is filled until read returns -1. Only the count actually read is copied,
			// so a short last read adds no stale bytes.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// All bytes are decoded together at the end, so a multi-byte character split across
			// two reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

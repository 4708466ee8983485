/*
 * Closes a resource while ignoring a null or a failed close.
 */
package com.torreria.android.api.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * Closes, ignoring a null and any failure.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more can be done with it
			}
		}
	}
}

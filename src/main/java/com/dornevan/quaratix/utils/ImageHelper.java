/*
 * Fetches an image over a URL connection and decodes it to a bitmap through one shared instance.
 * Every failure is printed and turned into null, so callers only test the result. The call blocks
 * until the download ends.
 */
package com.dornevan.quaratix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images. Not for the UI thread.
 */
public class ImageHelper {

	private static ImageHelper instance = null;

	public static ImageHelper getInstance() {
		if (instance == null)
			instance = new ImageHelper();
		return instance;
	}

	/**
	 * The decoded image, or null for a null URL or when the download or the decoding fails.
	 */
	public Bitmap getImage(String url) {
		if (url == null)
			return null;
		try {
			InputStream in = new URL(url).openConnection().getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding throws, and before the catch below logs
				// anything.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

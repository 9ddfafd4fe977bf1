package com.prirara.tools.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirara.tools.NotificationTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Fetches pages and pictures over HTTP, through the JVM's default proxy settings.
 */
public class Web {
	private static final String TAG = "Web";

	/**
	 * Returns the page's text read as UTF-8, or "" on any failure. A null debug counts as false.
	 */
	public static String GetHTML(String url, Boolean debug) {
		InputStream in = null;
		try {
			in = new URL(url).openConnection().getInputStream();
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuilder html = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				html.append(buffer, 0, n);
			}
			return html.toString();
		} catch (Exception e) {
			if (Boolean.TRUE.equals(debug)) NotificationTools.log(TAG, "GetHTML " + url + " : " + e);
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Returns the decoded picture, or null on any failure. A null debug counts as false.
	 */
	public static Bitmap getImageBitmap(String url, Boolean debug) {
		InputStream in = null;
		try {
			in = new URL(url).openConnection().getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			if (Boolean.TRUE.equals(debug)) NotificationTools.log(TAG, "getImageBitmap " + url + " : " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}

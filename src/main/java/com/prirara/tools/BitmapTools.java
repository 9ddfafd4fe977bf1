package com.prirara.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files as PNG.
 */
public class BitmapTools {

	/**
	 * Saves the bitmap as the file name inside folder.
	 * @return true when the file was written
	 */
	public static boolean saveBitmap(Bitmap bitmap, String folder, String name) {
		return saveBitmap(bitmap, new File(folder, name).getPath());
	}

	/**
	 * Saves the bitmap at path, replacing any earlier content.
	 * @return true when the file was written
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package com.prirara.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File writing helpers.
 */
public class FileTools {

	/**
	 * Appends content and a line separator to the file at path, creating the file if needed. A
	 * null encoding means UTF-8. A write failure is only printed.
	 */
	public static void storeFile(String path, String content, String encoding) {
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(path, true), encoding == null ? "UTF-8" : encoding);
			out.write(content + System.getProperty("line.separator"));
		} catch (IOException e) {
			e.printStackTrace();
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

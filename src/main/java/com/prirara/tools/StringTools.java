package com.prirara.tools;

import java.util.regex.Pattern;

/**
 * Small string helpers: last segment of a path-like text and comparison of version numbers.
 */
public class StringTools {

	/**
	 * Returns the text after the last separator, or the whole text when there is none.
	 */
	public static String lastSegment(String s, char separator) {
		return s.substring(s.lastIndexOf(separator) + 1);
	}

	/**
	 * Compares two versions numerically, part by part; a missing part counts as 0, so "3.7" and
	 * "3.7.0" are equal. The separator is plain text, not a regex.
	 * @return negative when v1 is older than v2, zero when equal, positive when v1 is newer
	 */
	public static int compareVersion(String separator, String v1, String v2) {
		String[] p1 = v1.split(Pattern.quote(separator));
		String[] p2 = v2.split(Pattern.quote(separator));
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			int n1 = i < p1.length ? Integer.parseInt(p1[i]) : 0;
			int n2 = i < p2.length ? Integer.parseInt(p2[i]) : 0;
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}
}

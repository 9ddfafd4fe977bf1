package com.prirara.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows toasts and writes debug lines to Logcat.
 */
public class NotificationTools {

	/**
	 * Long toast.
	 */
	public static void toastl(Context c, String txt) {
		Toast.makeText(c, txt, Toast.LENGTH_LONG).show();
	}

	/**
	 * Short toast.
	 */
	public static void toastc(Context c, String txt) {
		Toast.makeText(c, txt, Toast.LENGTH_SHORT).show();
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

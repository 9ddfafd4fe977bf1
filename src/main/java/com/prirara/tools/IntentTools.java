package com.prirara.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers that start common intents.
 */
public class IntentTools {

	/**
	 * Opens the address in a browser. Outside an Activity the intent needs a new task.
	 */
	public static void openSite(Context c, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}
}

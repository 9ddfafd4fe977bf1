// Stand-in for Google's GCM client library (GCMRegistrar): keeps the registration in the app's
// preferences and plays Google's GCM service itself, since that service cannot be reached.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";
	private static final String ON_SERVER = "onServer";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	public static void checkManifest(Context context) {
		String service = context.getPackageName() + ".GCMIntentService";
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException("Service " + service + " is not declared in the manifest");
		}
	}

	/** The kept registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Makes a new registration id, keeps it and hands it to the app's GCMIntentService; without a
	 * connected network it hands the error SERVICE_NOT_AVAILABLE instead, as Google's service does.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, context.getPackageName() + ".GCMIntentService");
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
		} else {
			String id = UUID.randomUUID().toString();
			setRegistrationId(context, id);
			intent.putExtra("registration_id", id);
		}
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
		// Nothing is held between calls, so there is nothing to release.
	}

	/** Keeps id ("" to forget it) and returns the id kept before. */
	static String setRegistrationId(Context context, String id) {
		String old = getRegistrationId(context);
		preferences(context).edit().putString(REGISTRATION_ID, id).commit();
		return old;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

// Stand-in for the Facebook Android SDK's Facebook class: no sign-in service is reached, a login
// completes at once with a made-up token and feed posts are kept in memory and logged.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Facebook {

	private static final long EXPIRES_IN_SECONDS = 3600;

	/** Posts made through the feed dialog, by post id; AsyncFacebookRunner reads them. */
	static final Map<String, Bundle> posts = new ConcurrentHashMap<String, Bundle>();
	private static final AtomicInteger lastPost = new AtomicInteger();

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** True once a token is set and its expiry (0 for none) has not passed. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize never starts an activity, so there is no result to take back.
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!"feed".equals(action)) {
			listener.onError(new DialogError("Unknown dialog action: " + action));
			return;
		}
		String postId = appId + "_" + lastPost.incrementAndGet();
		posts.put(postId, new Bundle(parameters));
		Log.i("Facebook", "feed post " + postId + ": " + parameters);
		Bundle values = new Bundle();
		values.putString("post_id", postId);
		listener.onComplete(values);
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public static interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}
}

// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: Graph requests are answered from
// the posts kept by Facebook.dialog, on a background thread.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/** Answers the stored post graphPath as JSON: its "id" and every parameter it was made with. */
	public void request(final String graphPath, Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Bundle post = Facebook.posts.get(graphPath);
				if (post == null) {
					listener.onFacebookError(new FacebookError("Unknown object: " + graphPath), null);
					return;
				}
				try {
					JSONObject json = new JSONObject();
					json.put("id", graphPath);
					for (String key : post.keySet())
						json.put(key, JSONObject.wrap(post.get(key)));
					listener.onComplete(json.toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		}.start();
	}

	public void logout(Context context, final RequestListener listener) {
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("true", null);
			}
		}.start();
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);
		void onFacebookError(FacebookError e, Object state);
	}
}

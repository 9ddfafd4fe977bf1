// Stand-in for the Facebook Android SDK's Util: reads a Graph response.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** The response as a JSON object; a response holding an "error" throws it as a FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
		}
		return json;
	}
}

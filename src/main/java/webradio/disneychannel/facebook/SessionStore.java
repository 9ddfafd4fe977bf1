package webradio.disneychannel.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Gives a Facebook object the session kept in the app's preferences, when one is kept there.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String token = savedSession.getString(TOKEN, null);
		if (token != null) {
			session.setAccessToken(token);
			session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		}
		return session.isSessionValid();
	}
}

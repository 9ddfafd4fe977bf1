/*
 * Keeps two static listener lists, one for login results and one for logout stages, and passes
 * each event to every listener registered at that moment, in the order they were added. Each
 * dispatch walks a fresh copy of its list.
 */
package webradio.disneychannel.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners about Facebook logins and logouts. The lists are static, so a
 * listener stays registered until it is removed.
 */
public class SessionEvents {

	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	/**
	 * A listener added twice is stored twice and hears every event twice; LinkedList.remove drops
	 * only the first match, so it then needs two removals.
	 */
	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		mAuthListeners.remove(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		// Looping over a copy lets a listener add or remove listeners, itself included, during the
		// call without a ConcurrentModificationException; such a change applies from the next
		// event.
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : new LinkedList<LogoutListener>(mLogoutListeners)) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : new LinkedList<LogoutListener>(mLogoutListeners)) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}

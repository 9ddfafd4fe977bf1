package webradio.disneychannel.listener;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * Base for Facebook request listeners: a Facebook error is logged, so subclasses override only
 * onComplete when that is all they need.
 */
public abstract class BaseRequestListener implements RequestListener {

	public void onFacebookError(FacebookError e, final Object state) {
		Log.w("Facebook", "Facebook error: " + e.getMessage());
	}
}

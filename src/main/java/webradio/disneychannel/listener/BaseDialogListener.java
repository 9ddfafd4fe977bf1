package webradio.disneychannel.listener;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Base for Facebook dialog listeners: errors are logged and a cancel does nothing, so subclasses
 * override only the callbacks they need.
 */
public abstract class BaseDialogListener implements DialogListener {

	public void onFacebookError(FacebookError e) {
		Log.w("Facebook", "Facebook error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.w("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onCancel() {
	}
}

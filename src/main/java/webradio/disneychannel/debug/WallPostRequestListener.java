/*
 * Request callback for a wall-post fetch: it logs the response through the given Debug, and on a
 * Facebook error prints it and finishes the given activity. Both constructor arguments are used
 * without null checks.
 */
package webradio.disneychannel.debug;

import android.app.Activity;

import com.facebook.android.FacebookError;

import webradio.disneychannel.listener.BaseRequestListener;

public class WallPostRequestListener extends BaseRequestListener 
{
	private Activity activity = null;
	private Debug debugger = null;
	
	public WallPostRequestListener(Activity a, Debug d)
	{
		activity = a;
		debugger = d;
	}
	
	@Override
    public void onComplete(final String response, final Object state) 
	{
        debugger.log("Got response: " + response);            
    }

	@Override
	public void onFacebookError(FacebookError e, Object state) 
	{
		debugger.printE(e);
		activity.finish();
	}
}

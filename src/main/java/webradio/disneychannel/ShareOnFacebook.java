/*
 * Shares a message on a Facebook wall: onCreate reads the subject, message and image URL from the
 * launching intent's extras, restores any kept session, and then either opens the feed dialog at
 * once or starts login first. After a successful login, LoginDialogListener opens the same feed
 * dialog, and the dialog's outcome reaches SampleDialogListener, which finishes the activity in
 * each of its callbacks. The three message fields are filled before either path runs and are read
 * by every later post. onActivityResult hands each activity result to authorizeCallback. A login
 * dialog error starts an asynchronous logout, whose completion is moved back to the main thread
 * through mHandler before the activity finishes.
 */
package webradio.disneychannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

import webradio.disneychannel.facebook.SessionEvents;
import webradio.disneychannel.facebook.SessionStore;
import webradio.disneychannel.listener.BaseDialogListener;
import webradio.disneychannel.listener.BaseRequestListener;

public class ShareOnFacebook extends Activity { 
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Used only by loginAndPostToWall; the login started in onCreate passes its own array, which
	 * also asks for offline_access.
	 */
	private static final String[] PERMISSIONS =
		      new String[] {"publish_stream"};
	
	private Facebook facebook;
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from background callbacks
     * run on that thread.
     */
    private Handler mHandler;
    
    /**
     * Copied from intent extras in onCreate; each is null when the caller didn't set it, and goes
     * into the dialog parameters unchanged.
     */
    private String imageOfMessage = null;
	private String messageToPost = null;
	private String subjectOfMessage = null;
	/**
	 * Set only by SampleRequestListener, from the "name" field of a response.
	 */
	private String name = null;
	private Boolean debug= false;
	/**
	 * Kept in fields so that onDestroy removes the same instances that onCreate added.
	 */
	private SampleAuthListener authListener = new SampleAuthListener();
	private SampleLogoutListener logoutListener = new SampleLogoutListener();
	
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.facebook_dialog);
    	
    	messageToPost = getIntent().getStringExtra("facebookMessage");
    	subjectOfMessage = getIntent().getStringExtra("facebookSubject");
    	imageOfMessage = getIntent().getStringExtra("facebookImage");
    	
        
        mHandler = new Handler();

        facebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        // The kept session is restored first, so the login flow starts only when there is no
        // valid one.
        SessionStore.restore(facebook, this);
        if(!facebook.isSessionValid()) {
        	log("pas connecté à Facebook on change cela");
        	// Login passes -1 as the activity code; the post waits for
        	// LoginDialogListener.onComplete.
        	facebook.authorize(this, 
                    new String[] {"offline_access", "publish_stream"}, 
                    -1,
                    new LoginDialogListener());
        }else{
        	postToWall (subjectOfMessage,messageToPost,imageOfMessage);	
        }
        

        // Registering listeners after authorize or postToWall means the listeners added here only
        // hear events fired after onCreate returns; onDestroy removes them.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);
    }

    @Override
    protected void onDestroy() {
        SessionEvents.removeAuthListener(authListener);
        SessionEvents.removeLogoutListener(logoutListener);
        super.onDestroy();
    }

    /**
     * Asks only for publish_stream; on success the post follows from
     * LoginDialogListener.onComplete, using the fields read in onCreate.
     */
    public void loginAndPostToWall() {
    	facebook.authorize(this, PERMISSIONS, new LoginDialogListener());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	log("result appele");
	    // Every result is forwarded whatever its request code, so the Facebook object can handle
	    // the result of a pending login.
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}
    
    @Override
    public void onResume()
    {
    	
      super.onResume();
      
    }
    
    @Override
	public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    
   
    /**
     * Opens the feed dialog sharing the given subject, message and image.
     */
    public void postToWall(String subject,String message,String imageurl) {
    	
    	try{
    		
	    	  // The subject becomes "name" and the message becomes "caption". The link is a store
	    	  // search for this app's package name, so the query reads webradio.disneychannel.
	    	  // Null arguments are put in as they are.
	    	  Bundle parameters = new Bundle();

	    	  parameters.putString("description", "http://www.facebook.com/DisneyChannelFrance");
	    	  
	    	  parameters.putString("picture", imageurl);
	    	  parameters.putString("link", "https://play.google.com/store/search?q="+getPackageName());  
	    	  
	    	  parameters.putString("name", subject);
	    	  
	    	  parameters.putString("locale", "fr_FR");
	    	  
	    	  parameters.putString("caption", message);
	    	  // The outcome goes to a new SampleDialogListener, which finishes the activity
	    	  // whatever happens.
	    	  facebook.dialog(ShareOnFacebook.this, "feed", parameters, new SampleDialogListener());
	    	  
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		// Any exception while building or opening the dialog ends the activity, so no post is
    		// made.
    		finish();
    	}
    }
    
    
    /**
     * Logs auth events arriving through SessionEvents; the post after a login is made by
     * LoginDialogListener alone, so one login opens the feed dialog once.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
            log("You have logged in! ");
        }

        public void onAuthFail(String error) {
            log("Login Failed: " + error);
        }
    }
    
    public class SampleLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
        	log("Logging out...");
        }
        
        public void onLogoutFinish() {
        	log("You have logged out! ");
        }
    }
    
    /**
     * Receives the feed dialog's outcome; every callback calls finish(), so the activity closes
     * after one dialog.
     */
    public class SampleDialogListener extends BaseDialogListener {

        public void onComplete(Bundle values) {
        	log("dans sampleDialog");
            // Without a post_id the code treats the dialog as having made no post. With one, the
            // post is fetched asynchronously using the dialog values as parameters, and finish()
            // below runs without waiting for that request.
            final String postId = values.getString("post_id");
            if (postId != null) {
                Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
                mAsyncRunner.request(postId, values, new WallPostRequestListener());
            } else {
                Log.d("Facebook-Example", "No wall post made");
            }
            finish();
        }

        @Override
        public void onFacebookError(FacebookError e) {
        	e.printStackTrace();
        	finish();
        }

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
			finish();
		}
		@Override
		public void onCancel() {
			log("onCancel");
			finish();
			super.onCancel();
		}
		
        
    }
    
    /**
     * Only logs the fetched post; a Facebook error calls finish() again, after
     * SampleDialogListener has already called it.
     */
    public class WallPostRequestListener extends BaseRequestListener {

        public void onComplete(final String response, final Object state) {
            Log.d("Facebook-Example", "Got response: " + response);
        }

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			e.printStackTrace();
			finish();
		}
    }
    

    
    /**
     * Reads "name" from a JSON response and posts again with it joined straight onto the message,
     * with no separator: name N and message M give the caption NM. Parse or lookup failures are
     * only logged as warnings, and nothing is posted.
     */
    public class SampleRequestListener extends BaseRequestListener {

        public void onComplete(final String response, final Object state) {
            JSONObject jsonNom;
			try {
				 Log.d("Facebook-Example", "Response: " + response.toString());
				jsonNom = Util.parseJson(response);
	            name = jsonNom.getString("name");
	            postToWall (subjectOfMessage,name+messageToPost,imageOfMessage);
			
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
           
        }
    }
    /**
     * Receives the result of both authorize calls, reports it to SessionEvents, and decides what
     * follows.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	
            SessionEvents.onLoginSuccess();
            log("onComplete login");
            // Posting happens here, after login, with the extras read in onCreate.
            postToWall (subjectOfMessage,messageToPost,imageOfMessage);
        }

        /**
         * Only reported; the activity stays open without a post.
         */
        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
            log("login erreur...");
            // A dialog error reports the failure and then logs out; the activity finishes only
            // once LogoutRequestListener receives the logout response.
            SessionEvents.onLogoutBegin();
            mAsyncRunner.logout(ShareOnFacebook.this, new LogoutRequestListener());
        }
        
        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
            finish();
        }
    }
    
    /**
     * Completes the logout begun in LoginDialogListener.onError.
     */
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            // callback should be run in the original thread, 
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                    finish();
                }
            });
        }
    }
    
    // Only checks the debug flag; the message is not written anywhere.
    private void log(String msg){ 
    	// The flag is the R.string.debug resource compared with the exact text "true".
    	if (getResources().getString(R.string.debug).equals("true"))
    	{

    		try {
    			throw new Exception(); 
    		
    			} catch (Exception e) { 
    			} 
    	}
    }
    

    
    
}

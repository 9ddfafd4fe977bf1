/*
 * Shares a message on a Facebook wall, logging through Debug. onCreate reads the subject, message
 * and image URL from intent extras and restores any kept session, then either opens the feed
 * dialog directly or starts login, whose LoginDialogListener opens the dialog on success.
 * postToWall leaves out missing values and opens the dialog only when at least one of the three is
 * present; otherwise it shows a toast and the activity stays open. The dialog's result reaches
 * SampleDialogListener, which finishes the activity in every callback. A login dialog error starts
 * an asynchronous logout, whose completion is moved back to the main thread through mHandler.
 */
package webradio.disneychannel.facebook;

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
import com.prirara.tools.NotificationTools;

import org.json.JSONException;
import org.json.JSONObject;

import webradio.disneychannel.R;
import webradio.disneychannel.debug.Debug;
import webradio.disneychannel.listener.BaseDialogListener;
import webradio.disneychannel.listener.BaseRequestListener;

public class ShareOnFacebook extends Activity { 
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS =
		      new String[] {"publish_stream"};
	
	private Facebook facebook;
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Made in onCreate on the main thread, so the logout callback can be posted back to that
     * thread.
     */
    private Handler mHandler;
    
    /**
     * Copied from intent extras in onCreate; each is null when absent, and postToWall then omits
     * that parameter.
     */
    private String imageOfMessage = null;
	private String messageToPost = null;
	private String subjectOfMessage = null;
	/**
	 * Filled only by SampleRequestListener.
	 */
	private String name = null;
	/**
	 * Created at the top of onCreate because the following steps and all callbacks log through it.
	 */
	private Debug debugger = null;
	private SampleAuthListener authListener = new SampleAuthListener();
	/**
	 * Kept in fields so that onDestroy removes the same instances that onCreate added.
	 */
	private SampleLogoutListener logoutListener = new SampleLogoutListener();
	
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	debugger = new Debug(getResources());
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.facebook_dialog);
    	
    	messageToPost = getIntent().getStringExtra("facebookMessage");
    	debugger.log("messageToPost" + messageToPost);
    	subjectOfMessage = getIntent().getStringExtra("facebookSubject");
    	debugger.log("subjectOfMessage" + subjectOfMessage);
    	imageOfMessage = getIntent().getStringExtra("facebookImage");
    	debugger.log("imageOfMessage" + imageOfMessage);
        
        mHandler = new Handler();

        facebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        // The kept session is restored first, so authorize runs only when there is no valid one.
        SessionStore.restore(facebook, this);
        if(!facebook.isSessionValid()) 
        {
        	debugger.log("pas connecte \u00e0 Facebook on change cela");
        	// Asks for offline_access and publish_stream with -1 as the activity code; the post
        	// waits for LoginDialogListener.onComplete.
        	facebook.authorize(this, 
                    new String[] {"offline_access", "publish_stream"}, 
                    -1,
                    new LoginDialogListener());
        }
        else
        	postToWall (subjectOfMessage,messageToPost,imageOfMessage);	        

        // Listeners are registered after the first post or login attempt, and removed in
        // onDestroy.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);
    }

    @Override
    protected void onDestroy() {
        SessionEvents.removeAuthListener(authListener);
        SessionEvents.removeLogoutListener(logoutListener);
        super.onDestroy();
    }

    public void loginAndPostToWall() 
    {
    	// Asks only for publish_stream; on success LoginDialogListener posts using the fields read
    	// in onCreate.
    	facebook.authorize(this, PERMISSIONS, new LoginDialogListener());
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	debugger.log("result appele");
	    // Every result is forwarded regardless of request code, so the Facebook object can handle
	    // a pending login's result.
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}
    
    @Override
    public void onResume()
    {
    	
      super.onResume();
      
    }
    
    @Override
	public void onBackPressed() 
    {
        finish();
        super.onBackPressed();
    }
    
   
    /**
     * Opens the feed dialog sharing the given subject, message and image,
     * unless none of them is available.
     */
    public void postToWall(String subject,String message,String imageurl) {
    	
    	try
    	{	    	    	  
	    	  Bundle parameters = new Bundle();
	    	  // Counts the missing values among image, subject and message; description, link and
	    	  // locale are always set.
	    	  int test =0;

	    	  parameters.putString("description", "http://www.facebook.com/DisneyChannelFrance/");
	    	  
	    	  
	    	  if(imageurl!=null)
	    		  parameters.putString("picture", imageurl);
	    	  else test++;
	    	  parameters.putString("link", "https://play.google.com/store/search?q="+getPackageName());  
	    	  
	    	  if(subject!=null) 
	    		  parameters.putString("name", subject);
	    	  else test++;
	    	  
	    	  parameters.putString("locale", "fr_FR");
	    	  
	    	  
	    	  if(message!=null) 
	    		  parameters.putString("caption", message);
	    	  else test++;
	    	  // Fewer than three means at least one value exists. With only an image, test is 2
	    	  // and the dialog opens; with all three null, test is 3 and only the toast shows.
	    	  if(test<3) 
	    	  {facebook.dialog(ShareOnFacebook.this, "feed", parameters, new SampleDialogListener());}
	    	  else {
	    		  // The activity isn't finished here; it stays until Back or another callback
	    		  // finishes it.
	    		  NotificationTools.toastl(this, "pas encore assez de donn\u00e9es  pour poster");	    		  
	    	  }
	    	  
    	}
    	catch(Exception e){
    		// Any exception ends the activity without a post.
    		debugger.printE(e);
    		finish();
    	}   	    
    }
    
    

    /**
     * Logs auth events; the post after a login is made by LoginDialogListener alone, so one login
     * opens the dialog once.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
        	debugger.log("You have logged in! ");
        }

        public void onAuthFail(String error) {
        	debugger.log("Login Failed: " + error);
        }
    }
    
    public class SampleLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
        	debugger.log("Logging out...");
        }
        
        public void onLogoutFinish() {
        	debugger.log("You have logged out! ");
        }
    }
    
    /**
     * Every callback finishes the activity, so it closes after one feed dialog.
     */
    public class SampleDialogListener extends BaseDialogListener {

        public void onComplete(Bundle values) {
        	debugger.log("dans sampleDialog");
            // Without a post_id the code treats the dialog as having made no post. With one, the
            // follow-up request runs asynchronously, and finish() below doesn't wait for it.
            final String postId = values.getString("post_id");
            if (postId != null) {
            	debugger.log("Dialog Success! post_id=" + postId);
                mAsyncRunner.request(postId, values, new WallPostRequestListener());
            } else {
            	debugger.log("No wall post made");
            }
            finish();
        }

        @Override
        public void onFacebookError(FacebookError e) {
        	debugger.printE(e);
        	finish();
        }

		@Override
		public void onError(DialogError e) {
			debugger.printE(e);
			finish();
		}
		@Override
		public void onCancel() {
			debugger.log("onCancel");
			finish();
			super.onCancel();
		}
		
        
    }
    
    /**
     * Logs the fetched post; a Facebook error calls finish() again, after SampleDialogListener has
     * already called it.
     */
    public class WallPostRequestListener extends BaseRequestListener 
    {

        public void onComplete(final String response, final Object state) 
        {
        	debugger.log("Got response: " + response);            
        }

		@Override
		public void onFacebookError(FacebookError e, Object state) 
		{
			debugger.printE(e);
			finish();
		}
    }
    

    
    /**
     * Reads "name" from a JSON response and posts again with it joined straight onto the message:
     * name N and message M give the caption NM. Parse or lookup failures are logged as warnings,
     * and nothing is posted.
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
				Log.w("Facebook-Example","Facebook Error: " + e.getMessage());
			}
           
        }
    }
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	
            // SessionEvents is told first; then the post is made with the extras read in onCreate.
            SessionEvents.onLoginSuccess();
            debugger.log("onComplete login");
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
            debugger.log("login erreur...");
            // A dialog error reports the failure and logs out; the activity finishes only once
            // LogoutRequestListener receives the logout response.
            SessionEvents.onLogoutBegin();
            mAsyncRunner.logout(ShareOnFacebook.this, new LogoutRequestListener());
        }
        
        public void onCancel() {
            // Cancelling login closes the activity with no post.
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
}

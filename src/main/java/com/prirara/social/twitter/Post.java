/*
 * Posts one status update through the asynchronous Twitter client and shows the reply as a toast.
 * doInBackground registers a listener, sends params[0], then blocks its worker thread until a
 * callback marks the request done. On success, the callback sends a message through
 * publishProgress to onProgressUpdate on the UI thread. onPostExecute clears the static _instance,
 * and the task result is null whatever the outcome.
 */
package com.prirara.social.twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.prirara.tools.NotificationTools;

import twitter4j.AsyncTwitter;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

public class Post extends AsyncTask<String, String, Boolean> {

	private static Post _instance=null;
	private Context context;
	private Post(Context c){this.context=c;}
	public static Post Instance(Context c){
		// Returns the held instance when there is one, otherwise a new task bound to the given
		// context.
		return _instance==null ?new Post(c):_instance ;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		// Lock local to this call: the background thread waits on it until the async client
		// reports success or failure, which sets done under the lock.
		final Object LOCK = new Object();
		// A one-element array lets the anonymous listener set the flag, because captured locals
		// must be effectively final.
		final boolean[] done = {false};

        AsyncTwitter twitter = Utils.getAsyncTwitterInstance();
        twitter.addListener(new TwitterAdapter() {
            public void updatedStatus(twitter4j.Status statuses) {
                publishProgress("Successfully updated the status to [" + statuses.getText() + "].");
                synchronized(LOCK) {
                    done[0] = true;
                    LOCK.notify();
                }
                
            }
            @Override public void onException(TwitterException ex, TwitterMethod method) {
                if (method == TwitterMethod.UPDATE_STATUS) {
                    ex.printStackTrace();
                    synchronized(LOCK) {
                        done[0] = true;
                        LOCK.notify();
                    }
                } else {
                	// Callbacks for any method other than a status update still release the
                	// waiting thread before throwing, so the worker thread does not stay blocked.
                	synchronized(LOCK) {
                        done[0] = true;
                        LOCK.notify();
                    }
                    throw new AssertionError("Should not happen");
                }
            }
        });
        
        // Needs at least one argument; only the first one is posted.
        twitter.updateStatus(params[0]);


        // Blocks until a callback has set done; a callback that ran before this point is not
        // waited for.
        synchronized(LOCK) {
            try {
            	
				while (!done[0]) LOCK.wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait, and the task finishes without a confirmed outcome.
				e.printStackTrace();
			}
        }
	return null;
	}
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		NotificationTools.toastc(context, values[0]);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		_instance=null;
	}
	
	
}

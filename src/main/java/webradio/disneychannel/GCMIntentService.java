/*
 * Receives push messages and registration events from GCM, turning each message into a custom
 * notification plus a centered toast and reporting registration changes to a push server over HTTP
 * GET. Registering and unregistering each start an AsyncTask held in a static field, sendTask or
 * removeTask, cancelling and replacing any earlier one. A task sends only while its
 * isThreadRunning flag and the shared hasConnection flag are both true. On a non-200 reply or an
 * exception, its onPostExecute calls tryToSendAgain or tryToRemoveAgain, which restart it with the
 * same parameters. Outside code steers this through setConnectionState, setThreadRunning and
 * clean, which stops both tasks.
 */
package webradio.disneychannel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.prirara.system.Information;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class GCMIntentService extends GCMBaseIntentService  {

	/**
	 * Shared across service instances; each new registration, removal or retry cancels the task
	 * held here before replacing it.
	 */
	private static SendRegistrationIdToServer sendTask;
	private static RemoveRegistrationIdOnServer removeTask;
	/**
	 * Changed only through setConnectionState; while false, the background work of both tasks
	 * skips the request entirely.
	 */
	private static Boolean hasConnection = false;
	private static final String SERVER_URI = "http://app.radio-push.example/webradio/Push/";
	/**
	 * Static so that a lock left over from an earlier message can be released before a new one is
	 * taken.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
    /**
     * Issued when GCM reports an error
     */
	@Override
	protected void onError(Context context, String str) {
		Log.d("GCMBaseIntentService", "onError");
		
	}

	/**
	 * Called when a GCM message is received
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d("GCMBaseIntentService", "onMessage :: " + intent.getStringExtra("message"));

		  if (wakeLock != null) wakeLock.release();

		  PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		  // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the message
		  // arrives, instead of only keeping the CPU awake.
		  wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");	  
		  wakeLock.acquire();
		
		String 			strTitle, 
						strMessage;
		strTitle = intent.getStringExtra("title");
		strMessage = intent.getStringExtra("message");
		String ns = Context.NOTIFICATION_SERVICE;
		
		/**		CUSTOM NOTIFICATIONS	**/
		RemoteViews 	contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		contentView.setTextViewText(R.id.notificationTitleText, strTitle); 
		contentView.setTextViewText(R.id.notificationContentText, strMessage);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
	      View layout = inflater.inflate(R.layout.custom_notification,
	                               null);
		TextView	txvMessage = (TextView)layout.findViewById(R.id.notificationContentText);
		txvMessage.setSelected(true);
		/**		DEFAULT NOTIFICATION	**/
		int icon = R.drawable.iconnotif;
		CharSequence tickerText = intent.getStringExtra("message"); //Scrolling Text
		long when = System.currentTimeMillis();
		
		// The legacy constructor sets only icon, ticker text and timestamp; the body shown comes
		// from the RemoteViews assigned to contentView below.
		Notification notification = new Notification(icon, tickerText, when);
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		
		Intent notificationIntent = new Intent(this, DisneyRadio.class);
		// The "id" extra is parsed here as the request code and again as the notification id, so a
		// message whose id is already shown replaces that notification. A missing or non-numeric
		// id makes parseInt throw NumberFormatException.
		PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(intent.getStringExtra("id")), notificationIntent, 0);
		
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);	
		
		mNotificationManager.notify(Integer.parseInt(intent.getStringExtra("id")), notification);
		
		
		/**		SHOW ALERT BOX	**/
		ShowAlert show = new ShowAlert(context);
		// The toast is shown from ShowAlert.onPostExecute on the main thread, because this method
		// runs on the intent service's worker thread.
		show.execute(intent.getStringExtra("title"), intent.getStringExtra("message"));
		// The screen is woken and lit; ON_AFTER_RELEASE keeps it on for the usual delay after this.
		wakeLock.release();
		wakeLock = null;
	}

	
    /**
     * Issued when a device is registered against GCM.
     * Sends the registration id to the server.
     */
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d("GCMBaseIntentService", "onRegistered regId :: " + regId);

		try {
			sendRegistrationIdToServer(context, regId);
			// The flag is set as soon as the request task starts, before any reply arrives;
			// onUnregistered relies on it to decide whether to send a removal.
			GCMRegistrar.setRegisteredOnServer(context, true);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Issued when a device is unregistered from GCM
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d("GCMBaseIntentService", "onUnregistered");
		// Clearing the flag before sending means a repeated unregister event sends no second
		// removal.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
			try {
				removeRegistrationIdOnServer(context);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Issued when a device recoverable error is triggered
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d("GCMBaseIntentService", "onRecoverableError");
		return super.onRecoverableError(context, errorId);
	}
	
	/********************************SERVER CALLS********************************/
	
	private void sendRegistrationIdToServer(Context context, String regId) throws NameNotFoundException {
		
			try {
				
				// cancel(true) interrupts a running task, and a cancelled AsyncTask skips
				// onPostExecute, so the old task can no longer schedule a retry.
				if (sendTask != null)
					sendTask.cancel(true);
				sendTask = new SendRegistrationIdToServer(GCMIntentService.this);
				// The flag starts true so doInBackground will send, provided hasConnection is also
				// true when the worker runs.
				sendTask.isThreadRunning.set(true);
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				List<String> mails = Information.getMailsUser(context);
				// The argument order is the index contract read in doInBackground: 0 base URL, 1
				// registration id, 2 package name, 3 version name, 4 device model, 5 first entry
				// from Information.getMailsUser or "" when it returns none, 6 ANDROID_ID.
				sendTask.execute(SERVER_URI, regId, packageInfo.packageName, packageInfo.versionName,  Build.MODEL, (mails.isEmpty() ? "" : mails.get(0)), Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
	}
	
	private void removeRegistrationIdOnServer(Context context) throws NameNotFoundException {
		
			try {
			
				if (removeTask != null)
					removeTask.cancel(true);
				removeTask = new RemoveRegistrationIdOnServer(GCMIntentService.this);
				removeTask.isThreadRunning.set(true);
				
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				List<String> mails = Information.getMailsUser(context);
				// Indexes read by RemoveRegistrationIdOnServer: 0 base URL, 1 ANDROID_ID sent as
				// device_id, 2 version name, 3 first account entry or "".
				removeTask.execute(SERVER_URI, Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID), packageInfo.versionName, (mails.isEmpty() ? "" : mails.get(0)));
		  
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
	}
	
	
	 class RemoveRegistrationIdOnServer extends AsyncTask <String, Void, Void>{

		 AtomicBoolean isThreadRunning = new AtomicBoolean();
		 Context context;
		String[] paramsList;
		/**
		 * Has three states: null until a request is attempted, false once it is attempted, true
		 * only on HTTP 200.
		 */
		Boolean bActionOnServerWorked;
		  
		  public RemoveRegistrationIdOnServer(Context context) {
			this.context = context;
		}
		  
		@Override
		protected Void doInBackground(String... params) {
			
			if (isThreadRunning.get() && hasConnection) {
				
				paramsList = params;
				bActionOnServerWorked = false;
				
				try {
					
					String	url = params[0];
					// With device_id abc, appversion 1.0 and an empty username, the final URL is
					// SERVER_URI followed by
					// "remove/android?device_id=abc&appversion=1.0&username=" once the encoded
					// query is appended.
					url += "remove/android";
					if (!url.endsWith("?"))
						url += "?";
					
					List<NameValuePair> qParams = new LinkedList<NameValuePair>();
					qParams.add(new BasicNameValuePair("device_id", params[1]));
					qParams.add(new BasicNameValuePair("appversion", params[2]));
					qParams.add(new BasicNameValuePair("username", params[3]));
														
					AndroidHttpClient httpclient = AndroidHttpClient.newInstance( "test user agent" );
					URL reqUrl = new URL(params[0]);
					// Host, port and scheme come from the base URL alone; getPort returns -1 when
					// the URL names no port, which HttpHost treats as the scheme's default port.
					HttpHost reqHost = new HttpHost( reqUrl.getHost(), reqUrl.getPort(), reqUrl.getProtocol());
					
					HttpContext localContext = new BasicHttpContext();

					url += URLEncodedUtils.format(qParams, "utf-8");
					
					HttpGet isRequest = new HttpGet( url );

					HttpResponse isResponse = httpclient.execute(reqHost, isRequest, localContext);
					StatusLine status = isResponse.getStatusLine();
					bActionOnServerWorked = status.getStatusCode() == HttpStatus.SC_OK;
					httpclient.close();
					
					try {
						// Holds the worker 10 seconds before onPostExecute runs, so a non-200
						// reply is retried no sooner than that; an exception thrown earlier skips
						// this wait.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// Restores the interrupt status that cancel(true) may have set.
						Thread.currentThread().interrupt();
					}
					Log.d("RemoveRegistrationIdOnServer", "status :: " + status.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("RemoveRegistrationIdOnServer", e.getMessage());
				}
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Null when the request was not made (no connection): only a failed request is retried.
			if (!Boolean.FALSE.equals(bActionOnServerWorked) || !isThreadRunning.get())
				return ;
			
			((GCMIntentService)context).tryToRemoveAgain(paramsList);
		}
	}
	
	class SendRegistrationIdToServer extends AsyncTask<String, Void, Void> {
		 AtomicBoolean isThreadRunning = new AtomicBoolean();
		Context context;
		String[] paramsList;
		Boolean bActionOnServerWorked;
		
		public SendRegistrationIdToServer(Context context) {
			this.context = context;
		}

		protected Void doInBackground(String... params) {
			
			if (isThreadRunning.get() && hasConnection) {
				
				paramsList = params;
				bActionOnServerWorked = false;
				
				try {
					String	url = params[0];
					// The six pairs are encoded in the order added, with form encoding; for
					// example, a model name "Nexus S" becomes phone_name=Nexus+S.
					url += "register/android";
					if (!url.endsWith("?"))
						url += "?";
								
					List<NameValuePair> qParams = new LinkedList<NameValuePair>();
					qParams.add(new BasicNameValuePair("reg_id", params[1]));
					qParams.add(new BasicNameValuePair("appname", params[2]));
					qParams.add(new BasicNameValuePair("appversion", params[3]));
					qParams.add(new BasicNameValuePair("phone_name", params[4]));
					qParams.add(new BasicNameValuePair("username", params[5]));
					qParams.add(new BasicNameValuePair("device_id", params[6]));
					
					AndroidHttpClient httpclient = AndroidHttpClient.newInstance( "test user agent" );
					URL reqUrl = new URL(params[0]);
					HttpHost reqHost = new HttpHost( reqUrl.getHost(), reqUrl.getPort(), reqUrl.getProtocol());
					
					HttpContext localContext = new BasicHttpContext();

					url += URLEncodedUtils.format(qParams, "utf-8");
					
					HttpGet isRequest = new HttpGet( url );

					HttpResponse isResponse = httpclient.execute(reqHost, isRequest, localContext);
					StatusLine status = isResponse.getStatusLine();
					bActionOnServerWorked = status.getStatusCode() == HttpStatus.SC_OK;
					httpclient.close();
					
					try {
						// Same 10-second hold as in the removal task, which spaces out retries
						// after a non-200 reply.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					Log.d("SendRegistrationIdToServer", "status :: " + status.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("SendRegistrationIdToServer", e.getMessage());
				}
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Null when the request was not made (no connection): only a failed request is retried.
			if (!Boolean.FALSE.equals(bActionOnServerWorked) || !isThreadRunning.get())
				return ;
			
			((GCMIntentService)context).tryToSendAgain(paramsList);
		}
	}

	/********************************TENTATIVES CALLS********************************/
	
	// Restarts the registration task with the same parameters, keeping its running state
	private void tryToSendAgain(String... params) {
		
		// Reads the old task's flag before replacing the task; setThreadRunning then copies it
		// onto the new send task and onto any current remove task.
		Boolean isRunning = sendTask.isThreadRunning.get();
		if (sendTask != null)
			sendTask.cancel(true);
		sendTask = new SendRegistrationIdToServer(this);
		setThreadRunning(isRunning);
		sendTask.execute(params);
	}
	
	// Restarts the removal task with the same parameters, keeping its running state
	private void tryToRemoveAgain(String... params) {
	
		// Mirrors tryToSendAgain: the old flag is carried over to the new removal task and to any
		// current send task.
		Boolean isRunning = removeTask.isThreadRunning.get();
		if (removeTask != null)
			removeTask.cancel(true);
		removeTask = new RemoveRegistrationIdOnServer(this);
		setThreadRunning(isRunning);
		removeTask.execute(params);
	}
	
	/********************************AUTRES********************************/
	
	class ShowAlert extends AsyncTask <String, Void, List<Object>> {
		
		private Context context;
		
		public ShowAlert(Context context) {
			this.context = context;
		}

		/**
		 * Only packs title and message for onPostExecute; if fewer than two strings are passed,
		 * the caught index error leaves res null.
		 */
		protected List<Object> doInBackground(String... strings) {
			List<Object> res;

			try {

				res = new ArrayList<Object>();
				res.add(strings[0]);
				res.add(strings[1]);
			} catch (Exception e) {
				res = null;
			}

			return res;
		}

		@Override
		protected void onPostExecute(List<Object> res) {

			super.onPostExecute(res);
			
			try {
				// With title "News" and message "Live", the toast shows "News" and then "Live" on
				// a second line. A null res throws here and is caught, so nothing is shown.
				Toast toast = Toast.makeText(context, res.get(0) + "\n" + res.get(1), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SendRegistrationIdToServer", e.getMessage());
			}
			
		}
	}
	
	/**
	 * Sets the flag on each task currently held; a request already in flight still finishes, but a
	 * false flag stops its onPostExecute from retrying.
	 */
	public static void setThreadRunning (Boolean is) {
		if (removeTask != null)
			removeTask.isThreadRunning.set(is);
		if (sendTask != null)
			sendTask.isThreadRunning.set(is);
	}
	
	/**
	 * Read by each task at the start of doInBackground; it does not start or stop any task itself.
	 */
	public static void setConnectionState (Boolean state) {
		hasConnection = state;
	}
	
	/**
	 * After this, no task is left to retry, and setThreadRunning does nothing until a new
	 * registration event creates a task.
	 */
	public static void clean () {
		if (sendTask != null)
			sendTask.cancel(true);
		sendTask = null;
		if (removeTask != null)
			removeTask.cancel(true);
		removeTask = null;
	}
}

/*
 * Runs a streaming radio player screen. On creation it starts an analytics session, registers the
 * device for GCM push messages and builds dialogs, fonts and views, then binds to
 * BackgroundService through UpdateBindTask; volume, playback state and listener callbacks come
 * from the service once onServiceConnected fires. After binding, a Handler reruns
 * UpdateDisplayTask every ten seconds to read a metadata XML feed, show the current and next
 * SINGLE tracks and load the cover. A connectivity receiver stops or restarts the service on
 * network changes, and the shared flags isPlaying, isMute, internet and isStopping steer the
 * refresh loop and the restart logic.
 */
package webradio.disneychannel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.prirara.asynctask.WebImageTask;
import com.prirara.broadcastreceiver.NetworkStateReceiver;
import com.prirara.listener.ConnexionListener;
import com.prirara.system.Information;
import com.prirara.tools.BitmapTools;
import com.prirara.tools.IntentTools;
import com.prirara.tools.StringTools;
import com.prirara.tools.net.Web;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import webradio.disneychannel.debug.Debug;
import webradio.disneychannel.facebook.ShareOnFacebook;
import webradio.disneychannel.listener.OnPlayerStartedListener;
import webradio.disneychannel.listener.OnPlayerStoppedListener;
import webradio.disneychannel.parse.ParseUtils;
import webradio.disneychannel.view.TextViewVertical;

/**
 * Implements the player listeners so the bound service can report stops and starts; both callbacks
 * put their view work inside runOnUiThread, so they work whichever thread the service calls them
 * from.
 */
public class DisneyRadio extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,OnPlayerStoppedListener, OnPlayerStartedListener{

	private static final String UA_NUMBER="UA-00000000-0";
	static final String SENDER_ID =  "YOUR_GCM_SENDER_ID"; // Place here your Google project id
	private static ConnexionListener connexionListener = null;
	/**
	 * Item id for the quit menu entry, matched again in onOptionsItemSelected.
	 */
	private static final int EXIT=1000;

	private TextView artist;
	private TextView artiste2;
	private TextView title;
	private TextView title2;
	private TextViewVertical copyright;
	private TextViewVertical slogan;
	private ImageView son;
	private ImageView cover;
	private ImageView play;
	private ImageView equalizer;
	private SeekBar seekBarSound;

	private ParseUtils parser;
	private Handler handlerInfos = new Handler();
	
	private AQuery aq;
	private MailTask mailtask;
	private TweetTask tweetTask;
	private Animation fadeIn;
	private Animation fadeOut;
	private BackgroundService mBoundService;
	private Typeface typefaceUniver;
	private Typeface typefacePlamtcba;
	
	private String currentCover;
	private String currentTitle;
	private String currentArtiste;

	private Debug debugger;
	private AlertDialog alertDialog;
	private AlertDialog alertDialogWWAN;
	private AudioManager audioManager;
	private AnimationDrawable equalizerAnimation;

	private int maxVolume;
	private int currentVolume;
	private NetworkStateReceiver networkStateReceiver;

	/**
	 * Starts true so the ten-second refresh chain keeps rescheduling itself; the quit paths set it
	 * to false, and the next tick then ends the chain instead of posting again.
	 */
	private Boolean isPlaying = true;
	private Boolean isMute = false;
	/**
	 * Set by DestroyThemAll before the service is stopped, so that onPlayerStop does not restart
	 * playback during teardown.
	 */
	private Boolean isStopping = false;

	/**
	 * Becomes true only after InitNetworkStateReceiver has created networkStateReceiver; onResume
	 * registers nothing until then.
	 */
	private Boolean networkStateReceiverReady = false;
	/**
	 * Tracks whether networkStateReceiver is currently registered, so onResume and onPause never
	 * register twice or unregister an unregistered receiver.
	 */
	private Boolean networkStateReceiverRegistered = false;
	/**
	 * Written by connectionReceiver; onPlayerStop(1) restarts the service only while this is true.
	 */
	private Boolean internet = false;
	/**
	 * Keeps the mobile-data alert to one showing per switch to mobile data; it is cleared when the
	 * network drops or a non-mobile connection arrives.
	 */
	private Boolean hasShownWWANALert = false;

	private InitNetworkStateReceiver initNetworkStateReceiver;
	private UpdateDisplayTask updateDisplayTask;
	private UpdateBindTask updateBindTask;
	private WebImageTask webImageTask;

	private IntentFilter intentFilter;
	private BroadcastReceiver connectionReceiver;

	private GoogleAnalyticsTracker tracker;
	/**
	 * Type name recorded after the receiver handles a connection and cleared when it is lost; the
	 * receiver compares the next connected broadcast against it before running its reconnect branch.
	 */
	private String previousConnectionType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Init Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.setDebug(true);
		tracker.startNewSession(UA_NUMBER, this);
		
		//Register receiver push notification
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = connectMgr.getActiveNetworkInfo();
		// A missing active network counts as not connected; otherwise the network must be both
		// connected and available. GCMIntentService gets this state before any registration call.
		Boolean bIsConnected = (i != null) && i.isConnected() && i.isAvailable();
		GCMIntentService.setThreadRunning(true);
		GCMIntentService.setConnectionState(bIsConnected);

		// Device support and manifest setup are checked before any registration is attempted.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

		// Check if regid already presents 
		if (regId.equals("")||!GCMRegistrar.isRegistered(getApplicationContext())) {
			Log.v("DisneyRadio", "Not already registered");
			// Registration is not present, register now with GCM          
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);
		} else {
			if(GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
				//Device is already registered on GCM and Server
				Log.v("DisneyRadio", "Already registered");
			}else{
				//Register again
				Log.v("DisneyRadio", "Already registered but not on server so have to register again, perhaps it has been forced to stop");
				GCMRegistrar.register(getApplicationContext(), SENDER_ID);
			}
		}
		
		//Window declaration
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		//Open view
		setContentView(R.layout.main_activity);

		// Must follow setContentView, because initView looks up the views from this layout.
		init();
    }

	/**
	 * Builds the close confirmation dialog. "Yes" ends the refresh loop and cleans up, then cleans
	 * up the service and finishes only if BackgroundService still shows as running; if it does
	 * not, the activity stays open. "No" closes the dialog.
	 */
	private void showDiag(){
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.close_dialog);

		Button dialogButtonY = (Button) dialog.findViewById(R.id.buttonYes);
		Button dialogButtonN = (Button) dialog.findViewById(R.id.buttonNo);

		dialogButtonY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPlaying = false;
				cleanUp();
				if(isMyServiceRunning()){
					if (mBoundService != null) {
						mBoundService.cleanUp();
					}
					finish();
				}
			}
		});
		dialogButtonN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Called on every onResume. An intent whose action is the notification's close action opens the
	 * close dialog; any other action, a null action or a null intent is logged and ignored.
	 */
	protected void readIntent(){
		debugger.log("in readIntent()");

		Intent intent = getIntent();
		if (intent != null) {
			debugger.log("intent found");
			debugger.log("" + getIntent().getAction());

			String action = intent.getAction();
			if (BackgroundService.ACTION_CLOSE.equals(action)) {
				debugger.log("action found");
				showDiag();
			}
			else{
				debugger.log("No action found");
			}
		}
		else{
			debugger.log("No intent found");
		}
	}

	@Override
	  public void onAttachedToWindow() {
	      super.onAttachedToWindow();
	      Window window = getWindow();
	      window.setFormat(PixelFormat.RGBA_8888);
	      window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

	/**
	 * Only the sound icon is handled. The cover also uses this listener but falls into the empty
	 * default case.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewSound:
			soundSwitch();
			break;
		default:

			break;
		}
	}

	/**
	 * Volume keys move STREAM_MUSIC one step, kept within 0 to maxVolume, and returning true stops
	 * the system from also handling the key. Example: with currentVolume at 1, DOWN sets it to 0,
	 * the icon switches to play and the equalizer stops. UP always shows the stop icon and
	 * restarts the equalizer if the service is playing, even when already at maxVolume.
	 * setProgress also fires onProgressChanged, which sets the same volume again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (currentVolume > 0) {
				currentVolume --;               
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
				debugger.log("audioManager dans onKeyDown");
				seekBarSound.setProgress(currentVolume);
			}
			if(currentVolume == 0){
				son.setImageResource(R.drawable.btn_play);
				if(equalizerAnimation!=null){
					equalizerAnimation.stop();
				}
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			son.setImageResource(R.drawable.btn_stop);
			if(equalizerAnimation!=null){
				if(mBoundService != null && mBoundService.isPlaying()){
					equalizerAnimation.start();
				}
			}
			if (currentVolume < maxVolume) {        
				currentVolume ++;              
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
				debugger.log("audioManager dans onKeyDown");
				seekBarSound.setProgress(currentVolume);
			}
			return true;
		}else return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Consumes the matching key-up events, so the volume keys stay fully handled by onKeyDown.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}else return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, EXIT, 0, "Quitter");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case EXIT:
			isPlaying = false;
			cleanUp();
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		debugger.log("onBackPressed");
		Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
	}

	@Override
	protected void onDestroy() {
		debugger.log("onDestroy");
		// Ends the refresh chain as the quit paths do, however the activity is destroyed.
		isPlaying = false;
		new DestroyThemAll().execute();
		//Stop the tracker when it is no longer needed.
		tracker.stopSession();
		GCMIntentService.setThreadRunning(false);
		GCMIntentService.clean();
		GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
		GCMRegistrar.onDestroy(getApplicationContext());
		if(connectionReceiver!=null){
			unregisterReceiver(connectionReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		debugger.log("onPause");
		if(networkStateReceiverRegistered && networkStateReceiver!=null){
			unregisterReceiver(networkStateReceiver);
			networkStateReceiverRegistered = false;

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		debugger.log("onResume");
		tracker.trackPageView("/PlayerView");
		tracker.dispatch();

		if(networkStateReceiver!=null&&intentFilter!=null){
			if(networkStateReceiverReady && !networkStateReceiverRegistered){
				registerReceiver(networkStateReceiver, intentFilter);
				networkStateReceiverRegistered = true;
			}
		}
		debugger.log("avant readIntent()");
		readIntent();
		super.onResume();
	}

	/**
	 * Applies the bar position directly as the stream volume, for user drags and for programmatic
	 * setProgress calls alike. It does not update currentVolume, so the volume keys continue from
	 * the last value they or the service set.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
		debugger.log("audioManager dans onProgress");
		seekBarSound.setProgress(progress);
		if(progress>0){
			son.setImageResource(R.drawable.btn_stop);
		}else{
			son.setImageResource(R.drawable.btn_play);
		}
	}
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * True only when an active network exists and its type is TYPE_MOBILE; no active network gives
	 * false.
	 */
	public boolean isUsingMobileData(){
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo!= null){
			if ( activeNetInfo.getType()== ConnectivityManager.TYPE_MOBILE){
				return true;
			}
		}
		return false;
	}

	/**
	 * configuration creates the debugger, dialogs and fonts that initView uses, and binding starts
	 * last because onServiceConnected expects the views to exist.
	 */
	private void init(){
		configuration();
		initView();
		updateBindTask = new UpdateBindTask();
		updateBindTask.execute();
	}

	/**
	 * Builds the two alerts once; connectionReceiver shows and cancels them later. Their OK
	 * buttons have empty handlers, so pressing OK only closes the dialog. The checks at the end
	 * show the alerts at startup, before any broadcast arrives.
	 */
	private void configuration() {
		parser = new ParseUtils();
		debugger = new Debug(getResources());
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name_long));
		alertDialog.setMessage(getString(R.string.deconnexion));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});

		alertDialogWWAN = new AlertDialog.Builder(this).create();
		alertDialogWWAN.setTitle(getString(R.string.app_name_long));
		alertDialogWWAN.setMessage(getString(R.string.connexionWWAN));
		alertDialogWWAN.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		fadeIn = new AlphaAnimation(0.0f, 1.0f);   
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);

		fadeOut = new AlphaAnimation(1.0f, 0.0f);   
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(1000);

		typefaceUniver = Typeface.createFromAsset(getAssets(),"fonts/univerc.ttf");
		typefacePlamtcba = Typeface.createFromAsset(getAssets(),"fonts/PLAMTCBA.ttf");

		// Creates networkStateReceiver through the task's onPostExecute, which sets
		// networkStateReceiverReady for onResume.
		initNetworkStateReceiver = new InitNetworkStateReceiver();
		initNetworkStateReceiver.execute();

		// Created and registered only once per activity instance; onDestroy unregisters it.
		if(connectionReceiver==null){
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive( Context context, Intent intent ) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
					// A null active network leaves every flag and dialog unchanged.
					if ( activeNetInfo != null ) {
						// Any state other than CONNECTED or CONNECTING counts as lost
						// connectivity: internet becomes false, the disconnect alert is shown and
						// the service is stopped.
						if((activeNetInfo.getState()!=NetworkInfo.State.CONNECTED)&&(activeNetInfo.getState()!=NetworkInfo.State.CONNECTING)){
							internet = false;
							// A later connection, of any type, runs the reconnect branch again.
							previousConnectionType = "";
							debugger.log("onConnexionShutdown");
							GCMIntentService.setConnectionState(internet);
							// With internet already false, onPlayerStop(1) only shows the spinner
							// and stops the equalizer; it does not restart the service.
							onPlayerStop(1);
							if(alertDialog!=null){
								alertDialog.show();
							}
							else{
								debugger.log("pas de dialog à afficher...");
							}
							// Clears the flag while closing the mobile alert, so the alert can
							// appear again on the next mobile connection.
							if(alertDialogWWAN!=null&&alertDialogWWAN.isShowing()){
								hasShownWWANALert = false;
								alertDialogWWAN.cancel();
							}
							if(mBoundService!=null){
								mBoundService.stop();
							}
						}
						else{
							// Runs only when the type name differs from the one handled last. It
							// marks internet as available, hides the disconnect alert and shows
							// the mobile-data alert at most once per mobile connection.
							if(!activeNetInfo.getTypeName().equals(previousConnectionType)){
								internet = true;
								debugger.log("onConnexionChange "+activeNetInfo.getTypeName());
								GCMIntentService.setConnectionState(internet);
								if(alertDialog!=null){
									alertDialog.cancel();
								}
								if(alertDialogWWAN!=null&&isUsingMobileData()&&!hasShownWWANALert){
									hasShownWWANALert = true;
									alertDialogWWAN.show();
								}
								else{
									hasShownWWANALert = false;
									if(alertDialogWWAN!=null&&alertDialogWWAN.isShowing()){
										alertDialogWWAN.cancel();
									}
								}

								// With internet now true, onPlayerStop(1) restarts the service
								// unless the activity is stopping; the following check starts the
								// service only if it still reports not playing.
								onPlayerStop(1);
								if(isMyServiceRunning()){
									if(mBoundService!=null){
										if(!mBoundService.isPlaying()){
											mBoundService.start();
										}
									}
								}
								previousConnectionType = activeNetInfo.getTypeName(); 
							}
						}
					}
				}
			};
			registerReceiver(connectionReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// Startup check that does not depend on any connectivity broadcast arriving.
		if(!Information.isConnected(this)){
			alertDialog.show();
		}
		if(isUsingMobileData()&&!hasShownWWANALert){
			alertDialogWWAN.show();
		}
	}

	/**
	 * Looks up and styles the views. The AQuery clicked calls bind the buttons to public methods
	 * by name, so renaming Twitter, Mail, Facebook or Info breaks those bindings.
	 */
	private void initView(){
		aq = new AQuery(this);

		aq.hardwareAccelerated11();

		seekBarSound = findById(R.id.SeekBarSound);

		artist = findById(R.id.textViewArtist);
		artist.setTypeface(typefaceUniver);

		title = findById(R.id.textViewTitle);
		title.setTypeface(typefaceUniver);

		title2 = findById(R.id.textViewTitleSecond);
		title2.setTypeface(typefaceUniver);

		artiste2 = findById(R.id.TextViewArtistSecond);
		artiste2.setTypeface(typefaceUniver);

		copyright = findById(R.id.textViewCustomCopyright);
		copyright.setTypeface(typefaceUniver);

		slogan = findById(R.id.textViewCustomSlogan);
		slogan.setTypeface(typefacePlamtcba);
		slogan.SetRotation(357, 200, 400);

		play = findById(R.id.imageViewPlay);
		son = findById(R.id.imageViewSound);
		son.setOnClickListener(this);

		cover = findById(R.id.imageViewCover);
		cover.setOnClickListener(this);
		
		aq.id(R.id.imageViewTwitter).clicked(this,"Twitter");
		aq.id(R.id.imageViewMail).clicked(this,"Mail");
		aq.id(R.id.imageViewFacebook).clicked(this,"Facebook");
		aq.id(R.id.imageViewInfo).clicked(this,"Info");

		equalizer = findById(R.id.imageViewEqualiser);
		// The background resource is cast to AnimationDrawable; mute, the volume keys and the
		// player callbacks start and stop it.
		equalizer.setBackgroundResource(R.anim.simple_animation);
		equalizerAnimation = (AnimationDrawable) equalizer.getBackground();
	}

	/**
	 * Requires mBoundService to be non-null. The seek bar range and position come from the
	 * service, and the listener is attached only after setProgress, so this first update does not
	 * trigger onProgressChanged. If the service is already playing, the spinner is hidden, the
	 * play icon flashes and the equalizer starts, and then the metadata loop begins.
	 */
	private void initOnServiceConnected(){
		maxVolume = mBoundService.getMaxVolume();
		seekBarSound.setMax(maxVolume);

		currentVolume = mBoundService.getCurrentVolume();
		seekBarSound.setProgress(currentVolume);
		seekBarSound.setOnSeekBarChangeListener(this);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
		debugger.log("audioManager du onServiceConnected");

		if(mBoundService.isPlaying()){
			aq.id(R.id.progressBar1).invisible();
			playAnimation();
			equalizerAnimation.start();
		} 
		loopMaj();
	}

	/**
	 * Unbinding when not bound throws, so every exception is swallowed. mBoundService keeps its
	 * reference afterwards.
	 */
	public void doUnbindService(){
		if (mBoundService != null) {
			try{
				unbindService(mConnection);
			}catch (Exception e) {
				
			}
		}
	}

	/**
	 * Runs one fetch at once, then updateInfos schedules the repeats.
	 */
	private void loopMaj(){
		webImageTask = new WebImageTask(cover, true);
		updateDisplayTask = new UpdateDisplayTask();
		updateDisplayTask.execute();
		updateInfos();
	}

	/**
	 * Re-posts itself every 10000 ms while isPlaying is true, starting a fresh UpdateDisplayTask
	 * on each tick. Example: if isPlaying turns false 3 s after a post, the tick at 10 s starts no
	 * fetch, sets handlerInfos to null and the chain ends.
	 */
	private void updateInfos(){
		handlerInfos.postDelayed( new Runnable() {
			public void run(){
				if(isPlaying){
					updateDisplayTask = new UpdateDisplayTask();
					updateDisplayTask.execute();
					updateInfos();
				}else{
					handlerInfos = null;
				}
			}
		}, 10000 );
	}

	/**
	 * Opens the feed URL taken from the string resources; any failure returns null, and the
	 * caller's XPath evaluation then fails inside its catch block.
	 */
	private InputStream getMetadataXml(){
		InputStream stream = null;
		try {
			URL url = new URL(getString(R.string.metadata));
			stream = url.openStream();
		} catch (Exception e) {
			
		}
		return stream;
	}

	private void soundSwitch(){
		if(isMute)
			unmute();
		else
			mute();
	}

	/**
	 * Restores the volume saved by mute, with 4 as the lowest value. Example: a saved
	 * currentVolume of 2 sets the stream and the bar to 4 while currentVolume stays 2.
	 */
	private void unmute(){
		isMute = false;
		debugger.log("unmute");
		son.setImageResource(R.drawable.btn_stop);
		if(currentVolume>=4){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
			seekBarSound.setProgress(currentVolume);
		}else{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4,0);
			seekBarSound.setProgress(4);
		}
		if(equalizerAnimation!=null){
			if(mBoundService != null && mBoundService.isPlaying()){
				equalizerAnimation.start();
			}
		}
	}

	/**
	 * Saves the live stream volume before setting it to zero, so unmute can restore it.
	 * setProgress(0) also fires onProgressChanged, which sets 0 again and shows the play icon.
	 */
	private void mute(){
		isMute = true;
		debugger.log("mute");
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
		son.setImageResource(R.drawable.btn_play);
		seekBarSound.setProgress(0);
		if(equalizerAnimation!=null){
			equalizerAnimation.stop();
		}
	}

	/**
	 * Shows the play icon, fades it in, and when the fade-in ends starts a fade-out and marks the
	 * icon invisible.
	 */
	private void playAnimation(){
		play.setVisibility(View.VISIBLE);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationEnd(Animation arg0) {
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(DisneyRadio.this, android.R.anim.fade_out);
				play.startAnimation(fadeOutAnimation);
				play.setVisibility(View.INVISIBLE);
			}
		});
		play.startAnimation(fadeInAnimation);
	}

	/**
	 * Matches running services against the fully qualified class name written as a literal, so
	 * moving or renaming BackgroundService requires changing this string.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("webradio.disneychannel.BackgroundService".equals(service.service.getClassName())) {
				return true;
			}
		}
		debugger.log("service was not running");
		return false;
	}

	/**
	 * Cancels and clears every task field and unbinds the service. Each field is null-checked and
	 * then cleared, so running it again on the quit path and in DestroyThemAll does nothing extra.
	 * The refresh Handler is stopped separately through isPlaying.
	 */
	private void cleanUp(){
		if(updateBindTask!=null){
			updateBindTask.cancel(true);
			updateBindTask=null;
		}
		doUnbindService();
		debugger.log("cleanUp");
		if(initNetworkStateReceiver!=null){
			initNetworkStateReceiver.cancel(true);
			initNetworkStateReceiver = null;
		}

		if(updateDisplayTask!=null){
			updateDisplayTask.cancel(true);
			updateDisplayTask = null;
		}
		if(webImageTask!=null){
			webImageTask.cancel(true);
			webImageTask = null;
		}
		if(mailtask!=null){
			mailtask.cancel(true);
			mailtask = null;
		}
		if(tweetTask!=null){
			tweetTask.cancel(true);
			tweetTask = null;
		}
		debugger.log("cleanUp fin");
	}
	
	/**
	 * Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
	 * ClassCastException at the assignment.
	 */
	public <T> T findById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * MailTask takes the attachment file name from the last path segment of currentCover, which is
	 * set by UpdateDisplayTask.
	 */
	public void Mail(){
		debugger.log("Mail");
		tracker.trackEvent("Click","Button","Email",-1);
		tracker.dispatch();
		debugger.log("currentCover ="+currentCover);
		mailtask = new MailTask(currentCover);
		mailtask.execute();
	}

	/**
	 * An AsyncTask can execute only once, so any earlier TweetTask is cancelled and replaced
	 * before executing.
	 */
	public void Twitter(){
		debugger.log("Twitter");
		tracker.trackEvent("Click","Button","Twitter",-1);
		tracker.dispatch();
		if(tweetTask==null){
			tweetTask = new TweetTask();
		}
		else{
			debugger.log("Twitter null");
			if(tweetTask!=null)
				tweetTask.cancel(true);
			tweetTask = new TweetTask();
		}
		tweetTask.execute();
	}

	/**
	 * Passes the share text, subject and current cover URL as extras to ShareOnFacebook.
	 */
	public void Facebook(){
		debugger.log("Facebook");
		tracker.trackEvent("Click","Button","Facebook",-1);
		tracker.dispatch();
		String share = " J'écoute : "+currentTitle+" de "+currentArtiste;
		Intent postOnFacebookWallIntent = new Intent(this,ShareOnFacebook.class);
		postOnFacebookWallIntent.putExtra("facebookMessage", share);
		postOnFacebookWallIntent.putExtra("facebookSubject", getString(R.string.app_name_long_nrg));
		postOnFacebookWallIntent.putExtra("facebookImage", currentCover);
		startActivity(postOnFacebookWallIntent);
	}

	public void Info(){
		Intent conditions = new Intent(this, ConditionDutilisation.class);
		startActivity(conditions);
	}

	/**
	 * onServiceConnected takes the service from its LocalBinder, registers this activity for stop
	 * and start callbacks, then initialises volume and display. onServiceDisconnected runs when
	 * the connection drops while bound; if the service still shows as running, it is cleaned up
	 * and the activity finishes.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			debugger.log("onServiceConnected");
			try{
				mBoundService = ((BackgroundService.LocalBinder)service).getService();
			}catch (Exception e) {
				debugger.printE(e);
			}
			mBoundService.setonPlayerStoppedListener(DisneyRadio.this);
			mBoundService.setonPlayerStartedListener(DisneyRadio.this);
			initOnServiceConnected();	
		}
		public void onServiceDisconnected(ComponentName className) {
			if(isMyServiceRunning()){
				if (mBoundService != null) {
					mBoundService.cleanUp();
				}
				mBoundService = null;
				finish();
			}
		}
	};

	/**
	 * In the background it shortens the store search URL with bit.ly and looks for an installed
	 * client from twitterApps that handles plain-text ACTION_SEND. On the main thread it posts the
	 * tweet text to that client, or to the web tweet intent if none is found.
	 */
	public class TweetTask extends AsyncTask<Void,Void,String> {
		private String stringorigine = "https://play.google.com/store/search?q="+getPackageName();
		private Intent shareIntent;
		private Boolean appFind = false;

		@Override
		protected void onPreExecute(){
			if(!isCancelled()) aq.id(R.id.progressBar1).visible();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			if(!isCancelled()){
				// Adds a trailing slash when missing, so a URL ending in the package name ends in
				// "/" before it goes to the shortener.
				if(stringorigine.charAt(stringorigine.length()-1) != '/') stringorigine = stringorigine+"/";
				try {
					JSONObject results = new JSONObject(Web.GetHTML("http://api.bit.ly/v3/shorten?login=example-user&apiKey=YOUR_BITLY_API_KEY&longUrl="+stringorigine+"&format=json",null)).getJSONObject("data");
					
					//Check if any of this application is installed
					String[] twitterApps = {
							"com.twitter.android",
							"com.twidroid",
							"com.handmark.tweetcaster",
							"com.thedeck.android"};
					shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
					shareIntent.setType("text/plain");
					PackageManager pm = getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
					for (int i=0;i<twitterApps.length; i++){
						for (ResolveInfo app : activityList) {
							String p = app.activityInfo.packageName;
							if (p != null && p.startsWith(twitterApps[i])) {
								final ActivityInfo activity = app.activityInfo;
								final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								shareIntent.setComponent(name);
								appFind = true;
								break;
							}
						}
					}
					// Returns the shortened URL from the response's data object; a JSON error
					// returns an empty string.
					return results.getString("url");
				} catch (JSONException e) {
					debugger.printE(e);
					return "";
				}
			} else {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result){
			if(!isCancelled()){
				String share;
				// When the returned URL equals the long URL, the link is left out and only the
				// hashtag text is kept.
				if(result.equals(stringorigine)){
					share = "J'écoute : "+currentTitle+" de "+currentArtiste+" grâce à : #webradioDC";
				}else{
					share = "J'écoute : "+currentTitle+" de "+currentArtiste+" grâce à "+getString(R.string.app_name_long_nrg)+" : "+result+" #webradioDC";
				}
				// Nothing is shared until the display task has set currentTitle.
				if(currentTitle!=null){
					if(!appFind){
						IntentTools.openSite(DisneyRadio.this, "https://twitter.com/intent/tweet?text="+share);
					}else{
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
						aq.id(R.id.progressBar1).invisible();
						startActivity(shareIntent);
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Saves a snapshot of the cover view as a file and opens an email chooser with the song text,
	 * attaching the file when the save succeeded.
	 */
	public class MailTask extends AsyncTask<Void,Void,Boolean> {
		private String murl;
		private String filename;
		private String rootSdDirectory;
		private File pictureFile;
		private Bitmap toDisk;

		public MailTask(String _url){
			murl = _url;
			// A filename is derived only for a URL longer than two characters; otherwise it stays
			// null.
			if (murl != null && murl.length() > 2){
				filename = StringTools.lastSegment(murl, '/');
			}
			debugger.log(filename);
			// The cover's drawing cache is built here, on the UI thread that draws the view.
			ImageView i = findById(R.id.imageViewCover);
			i.setDrawingCacheEnabled(true);
			i.buildDrawingCache();
			toDisk = i.getDrawingCache();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(!isCancelled()){
				try {
					// Writes into the app's external files directory, deleting any earlier file of
					// the same name before saving the cover view's drawing cache taken on creation.
					rootSdDirectory = DisneyRadio.this.getExternalFilesDir(null).getPath();
					pictureFile = new  File(rootSdDirectory, filename);
					if(pictureFile.exists())
						pictureFile.delete();
					pictureFile.createNewFile();

					BitmapTools.saveBitmap(toDisk, rootSdDirectory, filename);

				} catch (Exception e) {
					debugger.printE(e);
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result){
			if(!isCancelled()){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.app_name_long_nrg));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						" Je viens d'écouter "+currentTitle+" de "+currentArtiste+" sur l'application "+getString(R.string.app_name_long_nrg)+": https://play.google.com/store/search?q="+getPackageName());
				// The picture is attached only when doInBackground reported success.
				if(result) {
					Uri pictureUri = Uri.fromFile(pictureFile);
					emailIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
				}
				startActivity(Intent.createChooser(emailIntent, "Envoyer par e-mail..."));
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * The background step selects every track element of the feed and reports true only when at
	 * least one exists; the main-thread step fills the two title and artist rows and the cover.
	 */
	public class UpdateDisplayTask extends AsyncTask<Void,Void,Boolean> {

		private NodeList resultat;
		private Boolean res = false;
		@Override
		protected Boolean doInBackground(Void... params) {
			if(!isCancelled()){
				InputSource inputSrc = new InputSource(getMetadataXml()); 
				XPath xpath = XPathFactory.newInstance().newXPath();
				String expression = "//track"; 
				XPathExpression xPathExpression;
				try {
					xPathExpression = xpath.compile(expression);
					resultat = (NodeList)xPathExpression.evaluate(inputSrc, XPathConstants.NODESET);
					res = resultat.getLength()>0;
					return res;

				} catch (Exception e) {
					debugger.printE(e);
				}
			}
			return res;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(!isCancelled()){
				aq.id(R.id.progressBar1).invisible();
				if(result){
					try{
						Boolean song = true;
						// Scans forward from index 5 to the first track whose type is SINGLE and
						// shows it as the current song, then scans on from the track after it for
						// the second row. Running past the last track gives a null item; the resulting
						// exception is caught and logged, and fields set earlier stay as they are.
						int trackIndex = 5;
						while(song){
							NodeList info = resultat.item(trackIndex).getChildNodes();
							if(parser.getType(info).equals("SINGLE")){
								//Premier son
								currentTitle = parser.getTitle(info);
								title.setText(currentTitle);
								currentArtiste = parser.getArtiste(info);
								artist.setText(currentArtiste);
								// Otherwise a new WebImageTask is created, currentCover is
								// replaced by the parser's cover for this track (given the
								// previous cover), and the image is loaded into the cover view.
								if(webImageTask != null && webImageTask.isCancelled()){
									webImageTask.execute(parser.getCover(info,currentCover));
								}else{
									webImageTask  = new WebImageTask(cover,true);
									currentCover = parser.getCover(info,currentCover);
									webImageTask.execute(currentCover);
								}
								song = false;
							}
							trackIndex++;
						}
						song = true;
						while(song){
							NodeList info2 = resultat.item(trackIndex).getChildNodes();
							if(parser.getType(info2).equals("SINGLE")){
								//Second son
								title2.setText(parser.getTitle(info2));
								artiste2.setText(parser.getArtiste(info2));
								song = false;
							}
							trackIndex++;
						}
					}catch (Exception e) {
						debugger.printE(e);
					}

				}else{
					debugger.log("result:"+result);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * In the background it drops any existing binding. Back on the main thread it binds with
	 * BIND_AUTO_CREATE, but only if BackgroundService already runs; when it does not,
	 * onServiceConnected never fires and the metadata loop never starts.
	 */
	public class UpdateBindTask extends AsyncTask<Void,Void,Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			debugger.log("start UpdateBindTask");
			if(!isCancelled()){
				if (mBoundService != null) {
					try{
						unbindService(mConnection);
					}catch (Exception e) {debugger.printE(e);}
				}
			}
			else{
				debugger.log("UpdateBindTask already cancelled");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void mVoid){
			if(isMyServiceRunning()){
				try{
					if(!isCancelled()) bindService(new Intent(DisneyRadio.this,BackgroundService.class), mConnection, Context.BIND_AUTO_CREATE);
				}catch (Exception e) {debugger.printE(e);}
			}else{
				debugger.log("service déjà absent...");
			}
			super.onPostExecute(mVoid);
		}
	}

	/**
	 * onPreExecute sets isStopping before the service is stopped, so player callbacks do not
	 * restart it; the service is stopped and cleaned up in the background, then tasks are cleaned
	 * up and the activity finishes.
	 */
	public class DestroyThemAll extends AsyncTask<Void,Void,Void> {

		@Override
		protected void onPreExecute(){
			isStopping = true;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... none) {
			if(mBoundService!=null){
				debugger.log("service not null");
				mBoundService.stop();
				mBoundService.cleanUp();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			cleanUp();
			finish();
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns the shared static listener, which is also the one given to NetworkStateReceiver.
	 */
	public static ConnexionListener getConnexionListener(){
		return connexionListener;
	}

	/**
	 * The background step does no work; onPostExecute creates the receiver on the main thread,
	 * skips it if the activity is finishing, and sets the ready flag that onResume checks.
	 */
	public class InitNetworkStateReceiver extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... none){
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(!isCancelled()&&!isFinishing()){
				networkStateReceiver = new NetworkStateReceiver(connexionListener);
				networkStateReceiverReady = true;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Mode 1 shows the spinner, stops the equalizer and restarts the service only while internet
	 * is true and the activity is not stopping. Mode 2 mutes. Any other value does nothing.
	 */
	public void onPlayerStop(int mode) {
		if(mode==1){
			runOnUiThread(new Runnable(){
				public void run() {
					aq.id(R.id.progressBar1).visible();
					if(equalizerAnimation!=null){
						equalizerAnimation.stop();
					}
				}
			});
			
			if(internet){
				if(mBoundService != null && !isStopping){
					mBoundService.start();
				}
			}
		} else if(mode==2){
			runOnUiThread(new Runnable(){
				public void run() {
					mute();
				}
			});
		}
	}

	/**
	 * Restarts the equalizer only when not muted, so a stream start does not animate a muted
	 * player; the spinner is always hidden.
	 */
	public void onPlayerStart() {
		runOnUiThread(new Runnable(){
			public void run() {
				if(equalizerAnimation!=null && !isMute){
					equalizerAnimation.start();
				}
				aq.id(R.id.progressBar1).invisible();
			}
		});
	}

}

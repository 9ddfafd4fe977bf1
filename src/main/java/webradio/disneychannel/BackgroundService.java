package webradio.disneychannel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.prirara.broadcastreceiver.HeadSetUnplugReceiver;
import com.prirara.listener.HeadSetListener;

import webradio.disneychannel.listener.OnPlayerStartedListener;
import webradio.disneychannel.listener.OnPlayerStoppedListener;

/**
 * Plays the radio's stream (string disney) with a MediaPlayer and shows an ongoing notification
 * while it runs. The listeners hear onPlayerStart once the stream plays, onPlayerStop(1) when it
 * stops or fails, and onPlayerStop(2) when the audio becomes noisy (a headset pulled out).
 */
public class BackgroundService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, HeadSetListener {

	/**
	 * Action of the notification's intent; DisneyRadio.readIntent offers to close the radio for
	 * an intent with this action.
	 */
	public static final String ACTION_CLOSE = "webradio.disneychannel.CLOSE";
	private static final int NOTIFICATION_ID = 1;

	private final IBinder binder = new LocalBinder();
	private MediaPlayer player;
	private AudioManager audioManager;
	private NotificationManager notificationManager;
	private HeadSetUnplugReceiver headSetUnplugReceiver;
	private OnPlayerStoppedListener onPlayerStoppedListener;
	private OnPlayerStartedListener onPlayerStartedListener;

	public class LocalBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		headSetUnplugReceiver = new HeadSetUnplugReceiver(this);
		registerReceiver(headSetUnplugReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();
		start();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(headSetUnplugReceiver);
		release();
		super.onDestroy();
	}

	public void setonPlayerStoppedListener(OnPlayerStoppedListener listener) {
		onPlayerStoppedListener = listener;
	}

	public void setonPlayerStartedListener(OnPlayerStartedListener listener) {
		onPlayerStartedListener = listener;
	}

	/**
	 * Prepares the stream asynchronously; onPrepared starts it. While a player exists it only
	 * reports onPlayerStart again when the stream already plays.
	 */
	public synchronized void start() {
		if (player != null) {
			if (player.isPlaying() && onPlayerStartedListener != null) {
				onPlayerStartedListener.onPlayerStart();
			}
			return;
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(getString(R.string.disney));
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	/**
	 * Releases the player and reports onPlayerStop(1); nothing happens when no player exists.
	 */
	public void stop() {
		if (release() && onPlayerStoppedListener != null) {
			onPlayerStoppedListener.onPlayerStop(1);
		}
	}

	public boolean isPlaying() {
		MediaPlayer p = player;
		return p != null && p.isPlaying();
	}

	/**
	 * Stops the stream, removes the notification and stops the service.
	 */
	public void cleanUp() {
		stop();
		notificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}

	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (onPlayerStartedListener != null) {
			onPlayerStartedListener.onPlayerStart();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	public void onPlugHeadset() {
	}

	public void onUnplugHeadset() {
		if (onPlayerStoppedListener != null) {
			onPlayerStoppedListener.onPlayerStop(2);
		}
	}

	private synchronized boolean release() {
		if (player == null) return false;
		player.release();
		player = null;
		return true;
	}

	private void showNotification() {
		Intent intent = new Intent(this, DisneyRadio.class);
		intent.setAction(ACTION_CLOSE);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.iconnotif)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.NOTIFICATION))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
				.setOngoing(true)
				.build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}

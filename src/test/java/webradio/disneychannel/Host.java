package webradio.disneychannel;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * Does Android's part around the app under Robolectric, for the start and the tests: the device (a
 * player that takes the stream, an account, the network and its broadcasts), the services the app
 * starts and binds, the activity the splash opens, and the passing of time.
 */
public class Host {
	static BackgroundService service;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device on Wi-Fi, its volume at 8, with an id and a Google account, whose player accepts the radio's stream. */
	static void device() {
		service = null;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app().getString(R.string.disney)),
				new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 500));
		shadowOf(AccountManager.get(app())).addAccount(new Account("auditeur@example.com", "com.google"));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		network(ConnectivityManager.TYPE_MOBILE, false);
		network(ConnectivityManager.TYPE_WIFI, true);
	}

	/**
	 * Connects or cuts a network of that type, makes it the active one and broadcasts the change;
	 * Android hands the last such broadcast to each new receiver too, after its activity is created.
	 */
	static void network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// A new text each time, as a NetworkInfo that comes through Binder has
		ReflectionHelpers.setField(info, "mTypeName", new String(ConnectivityManager.getNetworkTypeName(type)));
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Starts the services the app asked for: BackgroundService once, then reported running and handed
	 * to bindService; GCMIntentService's intents only when gcm is true.
	 */
	static void startServices(boolean gcm) {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(BackgroundService.class.getName())) {
				if (service == null) {
					service = Robolectric.buildService(BackgroundService.class, intent).create().get();
					RunningServiceInfo info = new RunningServiceInfo();
					info.service = intent.getComponent();
					shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
							.setServices(Collections.singletonList(info));
					shadowOf(app()).setComponentNameAndServiceForBindService(info.service, service.onBind(intent));
				}
				service.onStartCommand(intent, 0, 1);
			} else if (gcm && name.equals(GCMIntentService.class.getName())) {
				deliver(intent);
			}
		}
	}

	/** Hands a GCM intent to GCMIntentService, as Android starts it. */
	static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** Launches SplashScreen as the launcher does, lets its delay pass and opens the player screen. */
	static ActivityController<DisneyRadio> launch(boolean gcm) {
		Robolectric.buildActivity(SplashScreen.class).setup();
		startServices(gcm);
		run(3000);
		return open(shadowOf(app()).getNextStartedActivity(), gcm);
	}

	/** Opens the player screen for that intent and waits until it is bound to the service. */
	static ActivityController<DisneyRadio> open(Intent intent, boolean gcm) {
		ActivityController<DisneyRadio> radio = Robolectric.buildActivity(DisneyRadio.class, intent).setup();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		startServices(gcm);
		SeekBar volume = (SeekBar) radio.get().findViewById(R.id.SeekBarSound);
		until(() -> volume.getMax() == service.getMaxVolume(), 10000);
		return radio;
	}

	/**
	 * For one test: the device, whose servers are the stub server on a copy of the sample playlist
	 * and its covers; the server stops after the test.
	 */
	static class Device extends TemporaryFolder {
		StubServer server;
		File playlist;

		@Override
		protected void before() throws Throwable {
			super.before();
			for (File file : new File("stubs/playlist").listFiles())
				Files.copy(file.toPath(), new File(getRoot(), file.getName()).toPath());
			playlist = new File(getRoot(), "playlist.txt");
			server = StubServer.start(playlist);
			device();
		}

		/** Changes the playlist the stub server reads, as the station's next tracks would. */
		void replace(String from, String to) throws IOException {
			String text = new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8);
			Files.write(playlist.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		protected void after() {
			server.stop();
			super.after();
		}
	}

	/** Lets that much of the app's time pass, giving background threads real time along the way. */
	static void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(5);
		}
	}

	/** Runs the main looper until the condition holds or timeout real milliseconds have passed. */
	public static boolean until(BooleanSupplier condition, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

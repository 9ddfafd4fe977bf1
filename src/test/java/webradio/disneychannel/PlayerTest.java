/*
 * Tests the splash timing, the service's playback and notification, the now-playing display fed
 * from StubServer's playlist, the volume controls and the response to network changes. Most tests
 * call launch, which goes through Host.launch so that the splash, the service start and the bind
 * all happen as they would on a device, and keep the DisneyRadio activity in the radio field for
 * the helpers at the end. Time moves with Host.run, which advances the main looper in 100 ms
 * steps, or with Host.until, which polls in real time for work done on other threads.
 */
package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The splash, playback, now-playing, volume and connectivity jobs, from SplashScreen and DisneyRadio. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public Host.Device device = new Host.Device();
	/**
	 * Set by launch; every helper below reads its views from it.
	 */
	private DisneyRadio radio;

	@Test
	public void splashStartsTheServiceThenOpensThePlayerAfterThreeSeconds() {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(BackgroundService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		// Just short of the three-second delay nothing has been started; another 200 ms crosses
		// it.
		Host.run(2900);
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		Host.run(200);
		assertEquals(DisneyRadio.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashOpensThePlayerAtOnceWhenTheServiceRuns() {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(Host.app(), BackgroundService.class);
		// Reporting the service as already running makes the splash skip both the service start
		// and the delay.
		shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// peek leaves the queue untouched, so the activity check below still finds its intent.
		assertNull(shadowOf(Host.app()).peekNextStartedService());
		assertEquals(DisneyRadio.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void servicePlaysTheStreamWithAnOngoingNotification() {
		launch();
		assertTrue(Host.service.isPlaying());
		assertFalse(spinnerShown());
		assertTrue(equalizerRunning());
		Notification notification = shadowOf((NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The ongoing flag keeps the notification from being dismissed while the stream plays.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(radio.getString(R.string.NOTIFICATION), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Stopping shows the spinner and halts the equalizer animation, and the service restarts
		// the stream by itself within 600 ms.
		Host.service.stop();
		assertTrue(spinnerShown());
		assertFalse(equalizerRunning());
		Host.run(600);
		assertTrue(Host.service.isPlaying());
		assertFalse(spinnerShown());
		assertTrue(equalizerRunning());
	}

	@Test
	public void aFailedStreamIsRestartedWhileThereIsANetwork() {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 500);
		// The player reports a server-died error six seconds into the stream.
		info.scheduleErrorAtOffset(6000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app().getString(R.string.disney)), info);
		launch();
		// Up to 100 steps of 100 ms, ten seconds of app time, ending as soon as playback stops.
		for (int i = 0; i < 100 && Host.service.isPlaying(); i++)
			Host.run(100);
		assertFalse(Host.service.isPlaying());
		assertFalse(equalizerRunning());
		// Wi-Fi is still connected from Host.device, so the service restarts playback.
		Host.run(600);
		assertTrue(Host.service.isPlaying());
		assertTrue(equalizerRunning());
	}

	@Test
	public void noisyAudioMutesThePlayer() {
		launch();
		// Android sends this broadcast when audio output is about to become loud, for example when
		// headphones are unplugged; the app answers by muting.
		Host.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Host.run(100);
		assertEquals(0, volume());
		assertEquals(0, ((SeekBar) radio.findViewById(R.id.SeekBarSound)).getProgress());
		assertFalse(equalizerRunning());
	}

	@Test
	public void playerShowsTheTracksFromIndexFiveAndSixAndRefreshesEveryTenSeconds() throws Exception {
		launch();
		ImageView cover = (ImageView) radio.findViewById(R.id.imageViewCover);
		// The cover is fetched over the network, so this waits in real time before the texts are
		// checked.
		assertTrue(Host.until(() -> cover.getDrawable() != null, 10000));
		// Per the test's name, the first track shown comes from playlist index 5 and the second
		// from index 6.
		assertEquals("Mon cœur en orbite", text(R.id.textViewTitle));
		assertEquals("Zoé Lanternier", text(R.id.textViewArtist));
		assertEquals("Les Nuits de papier", text(R.id.textViewTitleSecond));
		assertEquals("Théo Delsol", text(R.id.TextViewArtistSecond));
		// StubServer logs each request as its method, URL, an arrow and its status code.
		assertTrue(device.server.requests().contains("GET http://metadata.webradio.example/covers/orbite.png -> 200"));

		device.replace("Mon cœur en orbite", "Nouveau titre");
		// Ten seconds of app time reach the next refresh, and until then waits for that fetch to
		// land.
		Host.run(10000);
		assertTrue(Host.until(() -> text(R.id.textViewTitle).equals("Nouveau titre"), 10000));
	}

	@Test
	public void displayPassesOverTracksThatAreNotSingle() throws Exception {
		StringBuilder tracks = new StringBuilder();
		// Five filler lines take indexes 0 to 4, so the PUB line lands at index 5.
		for (int i = 0; i < 5; i++)
			tracks.append("SINGLE;Avant ").append(i).append(";Artiste;quai.png\n");
		tracks.append("PUB;Publicité;L'Antenne;pub.png\nSINGLE;Premier;Artiste A;ete.png\nSINGLE;Second;Artiste B;pluie.png\n");
		Files.write(device.playlist.toPath(), tracks.toString().getBytes(StandardCharsets.UTF_8));
		launch();
		assertTrue(Host.until(() -> text(R.id.textViewTitle).length() > 0, 10000));
		// The PUB line is passed over, so the first track shown is the next SINGLE and the second
		// is the one after it.
		assertEquals("Premier", text(R.id.textViewTitle));
		assertEquals("Second", text(R.id.textViewTitleSecond));
		assertEquals("Artiste B", text(R.id.TextViewArtistSecond));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sloganShowsWholeOnThePlayerScreen() {
		launch();
		View screen = radio.getWindow().getDecorView();
		TextView slogan = radio.findViewById(R.id.textViewCustomSlogan);
		Bitmap shown = render(screen);
		slogan.setVisibility(View.INVISIBLE);
		Bitmap hidden = render(screen);
		// The slogan's pixels are those that change when it is hidden
		Rect drawn = new Rect(screen.getWidth(), screen.getHeight(), -1, -1);
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				if (shown.getPixel(x, y) != hidden.getPixel(x, y))
					drawn.union(x, y);
		// Every changed pixel lies strictly inside the screen, so the slogan touches no edge.
		assertTrue(drawn.toString(), drawn.left > 0 && drawn.top > 0 && drawn.right < screen.getWidth() - 1 && drawn.bottom < screen.getHeight() - 1);
		// At least 90% of the text's measured width is drawn, so the slogan is not clipped short.
		assertTrue(drawn.toString(), drawn.width() >= 0.9 * slogan.getPaint().measureText(slogan.getText().toString()));
	}

	@Test
	public void volumeFollowsTheSeekBarTheKeysAndTheSoundIcon() {
		launch();
		SeekBar bar = (SeekBar) radio.findViewById(R.id.SeekBarSound);
		// The bar starts at the stream volume of 8 set by Host.device.
		assertEquals(8, bar.getProgress());
		bar.setProgress(5);
		assertEquals(5, volume());
		// onKeyDown returns true, so the key is consumed; from 5, volume up gives 9 on both the
		// stream and the bar.
		assertTrue(radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(9, volume());
		assertEquals(9, bar.getProgress());
		// The sound icon mutes, and a second click restores the level from before, 9.
		radio.findViewById(R.id.imageViewSound).performClick();
		assertEquals(0, volume());
		assertEquals(0, bar.getProgress());
		radio.findViewById(R.id.imageViewSound).performClick();
		assertEquals(9, volume());
		assertEquals(9, bar.getProgress());
	}

	@Test
	public void unmuteRestoresAtLeastFour() {
		launch();
		((SeekBar) radio.findViewById(R.id.SeekBarSound)).setProgress(2);
		radio.findViewById(R.id.imageViewSound).performClick();
		radio.findViewById(R.id.imageViewSound).performClick();
		// Muted from 2 and unmuted, the volume comes back as 4, not 2.
		assertEquals(4, volume());
	}

	@Test
	public void losingTheNetworkStopsTheStreamAndANewConnectionRestartsIt() {
		launch();
		// Cutting Wi-Fi while mobile is disconnected leaves no network: the disconnection dialog
		// shows and playback stops.
		Host.network(ConnectivityManager.TYPE_WIFI, false);
		Host.run(100);
		assertTrue(showing(R.string.deconnexion));
		assertFalse(Host.service.isPlaying());
		// No retry happens while disconnected, even a second later.
		Host.run(1000);
		assertFalse(Host.service.isPlaying());
		// Reconnecting restarts the stream within 600 ms.
		Host.network(ConnectivityManager.TYPE_WIFI, true);
		Host.run(600);
		assertTrue(Host.service.isPlaying());
		Host.network(ConnectivityManager.TYPE_WIFI, false);
		Host.run(100);

		// Mobile data now carries the stream; its own dialog appears and the disconnection one is
		// gone.
		Host.network(ConnectivityManager.TYPE_MOBILE, true);
		Host.run(600);
		assertFalse(showing(R.string.deconnexion));
		assertTrue(showing(R.string.connexionWWAN));
		assertTrue(Host.service.isPlaying());
		assertTrue(equalizerRunning());
		// A repeated mobile broadcast keeps the existing dialog showing.
		Host.network(ConnectivityManager.TYPE_MOBILE, true);
		Host.run(100);
		assertTrue(showing(R.string.connexionWWAN));

		// Once the dialog is dismissed, a further mobile broadcast does not show it again.
		dialog(R.string.connexionWWAN).dismiss();
		Host.network(ConnectivityManager.TYPE_MOBILE, true);
		Host.run(100);
		assertFalse(showing(R.string.connexionWWAN));
	}

	private void launch() {
		radio = Host.launch(false).get();
	}

	/**
	 * Draws the whole view tree into a new ARGB bitmap of the view's size.
	 */
	private static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private String text(int id) {
		return ((TextView) radio.findViewById(id)).getText().toString();
	}

	private int volume() {
		return ((AudioManager) radio.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private boolean spinnerShown() {
		return radio.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE;
	}

	private boolean equalizerRunning() {
		// The equalizer's background is cast to AnimationDrawable; isRunning tells whether it is
		// animating.
		return ((AnimationDrawable) radio.findViewById(R.id.imageViewEqualiser).getBackground()).isRunning();
	}

	/**
	 * Finds a shown AlertDialog by its message text, or returns null when none matches.
	 */
	private AlertDialog dialog(int message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && radio.getString(message).equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				return (AlertDialog) dialog;
		return null;
	}

	/**
	 * A dialog found may since have been dismissed, so isShowing is checked as well.
	 */
	private boolean showing(int message) {
		AlertDialog dialog = dialog(message);
		return dialog != null && dialog.isShowing();
	}
}

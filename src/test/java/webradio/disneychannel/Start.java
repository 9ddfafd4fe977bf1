package webradio.disneychannel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * The app's start under Robolectric, its host here; not a test, and the README's test command
 * leaves it out. It starts the stub server with a playlist (stubs/playlist/playlist.txt, or the
 * file that -Dplaylist names), launches SplashScreen, runs the main looper through the splash delay
 * and two metadata refreshes, and prints what the player screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("playlist", "stubs/playlist/playlist.txt")));
		try {
			Host.device();
			DisneyRadio radio = Host.launch(true).get();
			ImageView cover = (ImageView) radio.findViewById(R.id.imageViewCover);
			// The cover task waits behind the push registration, which sleeps 10 s after its call.
			Host.until(() -> cover.getDrawable() != null, 60000);
			show(radio, "on air");
			for (int refresh = 1; refresh <= 2; refresh++) {
				Host.run(10000);
				Host.until(() -> false, 2000);
				show(radio, "after refresh " + refresh);
			}
		} finally {
			server.stop();
		}
	}

	private static void show(DisneyRadio radio, String when) {
		System.out.println("== Player screen, " + when);
		System.out.println("Now:    " + text(radio, R.id.textViewTitle) + " - " + text(radio, R.id.textViewArtist));
		System.out.println("Next:   " + text(radio, R.id.textViewTitleSecond) + " - " + text(radio, R.id.TextViewArtistSecond));
		System.out.println("Cover:  " + (((ImageView) radio.findViewById(R.id.imageViewCover)).getDrawable() != null ? "loaded" : "none"));
		System.out.println("Spinner: " + (radio.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", equalizer: " + (((AnimationDrawable) radio.findViewById(R.id.imageViewEqualiser).getBackground()).isRunning() ? "running" : "stopped"));
		SeekBar volume = (SeekBar) radio.findViewById(R.id.SeekBarSound);
		System.out.println("Volume: " + volume.getProgress() + " / " + volume.getMax());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) System.out.println("Dialog: " + dialog);
		}
		NotificationManager nm = (NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	private static String text(DisneyRadio radio, int id) {
		return ((TextView) radio.findViewById(id)).getText().toString();
	}
}

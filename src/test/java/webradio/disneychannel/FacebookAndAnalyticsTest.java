/*
 * Drives the player screen through Host: the Host.Device rule copies the sample playlist into a
 * temporary folder, serves it and sets up the device, and Host.launch runs the splash and opens
 * DisneyRadio. Facebook posts and analytics hits are read back from ShadowLog under the 'Facebook'
 * and 'GoogleAnalyticsTracker' tags. Each check therefore compares the whole list of messages
 * logged so far in the test, not just the newest one.
 */
package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import webradio.disneychannel.facebook.SessionEvents;
import webradio.disneychannel.facebook.ShareOnFacebook;

/** Sharing the song on Facebook from the player screen, and the analytics hits of that screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAndAnalyticsTest {
	@Rule
	public Host.Device device = new Host.Device();

	@Test
	public void facebookButtonPostsSongAndCoverButNothingWithoutData() throws Exception {
		// Without any of its three extras: a toast, no post, and the screen stays open until Back
		ActivityController<ShareOnFacebook> empty = Robolectric
				.buildActivity(ShareOnFacebook.class, new Intent(Host.app(), ShareOnFacebook.class)).setup();
		// The double space is part of the expected toast text.
		assertEquals("pas encore assez de données  pour poster", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), logs("Facebook"));
		assertFalse(empty.get().isFinishing());
		// Back closes the empty screen; the controller then runs the rest of its lifecycle so it
		// does not linger into the player part.
		empty.get().onBackPressed();
		empty.pause().stop().destroy();

		DisneyRadio radio = Host.launch(false).get();
		TextView title = radio.findViewById(R.id.textViewTitle);
		// The caption is built from the song currently on screen, so the test waits until a title
		// is shown.
		assertTrue(Host.until(() -> title.getText().length() > 0, 20000));
		List<String> posts = share(radio);
		assertEquals(1, posts.size());
		assertTrue(posts.get(0), posts.get(0).contains("name=WebRadio DC"));
		assertTrue(posts.get(0), posts.get(0).contains("caption= J'écoute : Mon cœur en orbite de Zoé Lanternier"));
		assertTrue(posts.get(0), posts.get(0).contains("picture=http://metadata.webradio.example/covers/orbite.png"));

		// A later share posts its own song once, not the earlier shares again
		device.replace("Mon cœur en orbite", "Nouveau titre");
		Host.run(10000);
		assertTrue(Host.until(() -> title.getText().toString().equals("Nouveau titre"), 10000));
		posts = share(radio);
		assertEquals(2, posts.size());
		assertTrue(posts.get(1), posts.get(1).contains("caption= J'écoute : Nouveau titre de Zoé Lanternier"));
		// Only the toast from the empty screen was shown; shares that have data raise none.
		assertEquals(1, ShadowToast.shownToastCount());

		// A kept session posts without a new login
		Host.app().getSharedPreferences("facebook-session", 0).edit().putString("access_token", "kept").commit();
		// An array, so the anonymous listener can count into it.
		int[] logins = {0};
		SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
			public void onAuthSucceed() {
				logins[0]++;
			}

			public void onAuthFail(String error) {
			}
		});
		assertEquals(3, share(radio).size());
		// The third post was made without any successful login event.
		assertEquals(0, logins[0]);
	}

	/** Shares through the Facebook button; the share screen finishes and Android destroys it. */
	private static List<String> share(DisneyRadio radio) {
		// The click only records a started intent; the test builds ShareOnFacebook itself from
		// that intent.
		radio.findViewById(R.id.imageViewFacebook).performClick();
		ActivityController<ShareOnFacebook> share = Robolectric
				.buildActivity(ShareOnFacebook.class, shadowOf(Host.app()).getNextStartedActivity()).setup();
		assertTrue(share.get().isFinishing());
		share.pause().stop().destroy();
		// Returns every Facebook post logged so far in the test, not just this one.
		return logs("Facebook");
	}

	@Test
	public void pageViewsAndButtonsAreTracked() {
		ActivityController<DisneyRadio> radio = Host.launch(false);
		for (int id : new int[] {R.id.imageViewTwitter, R.id.imageViewMail, R.id.imageViewFacebook})
			radio.get().findViewById(id).performClick();
		// Pausing and resuming logs a second page view.
		radio.pause().resume();
		// Each button click logs one event with the value -1, between the two page views.
		assertEquals(Arrays.asList("pageview /PlayerView", "event Click/Button/Twitter/-1", "event Click/Button/Email/-1",
				"event Click/Button/Facebook/-1", "pageview /PlayerView"), logs("GoogleAnalyticsTracker"));
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}
}

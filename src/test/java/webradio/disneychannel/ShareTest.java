/*
 * Checks the player screen's two share buttons by clicking them on a launched DisneyRadio and
 * catching the activity each click starts. Twitter first asks the stub server to shorten the store
 * link. It then sends an ACTION_SEND to an installed Twitter app that the package manager
 * resolves, or otherwise opens the web tweet page. Mail opens a chooser whose mail carries the
 * song text and the cover file. The radio field is shared by click and by the tests that launch
 * their own activity first, so click launches only while it is still null.
 */
package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing the song from the player screen by Twitter and by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Expected song text: title, " de ", artist; with no title or artist the mail shows "null de
	 * null".
	 */
	private static final String SONG = "Mon cœur en orbite de Zoé Lanternier";
	@Rule
	public Host.Device device = new Host.Device();
	private DisneyRadio radio;

	@Test
	public void twitterShortensTheStoreLinkThenOpensTheWebTweetPage() {
		Intent tweet = click(R.id.imageViewTwitter);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=J'écoute : " + SONG + " grâce à WebRadio DC : http://bit.ly/wr1 #webradioDC",
				tweet.getData().toString());
		// The last request the server saw must be the shortening call, carrying the store search
		// link as longUrl.
		assertTrue(device.server.requests().get(device.server.requests().size() - 1)
				.contains("/v3/shorten?login=example-user&apiKey=YOUR_BITLY_API_KEY&longUrl=https://play.google.com/store/search?q=webradio.disneychannel/&format=json"));
	}

	@Test
	public void twitterAppGetsTheTweetWhenInstalled() {
		// Fakes an installed Twitter app that answers a text/plain ACTION_SEND, so the tweet is
		// aimed at that activity instead of the web page.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = "com.twitter.android.PostActivity";
		app.activityInfo.packageName = "com.twitter.android";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.twitter.android";
		shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		Intent tweet = click(R.id.imageViewTwitter);
		assertEquals("com.twitter.android.PostActivity", tweet.getComponent().getClassName());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(SONG + " grâce à WebRadio DC : http://bit.ly/wr1 #webradioDC"));
	}

	@Test
	public void tweetGoesWithoutALinkWhenShorteningFails() {
		// Launched here, before the proxy port changes, so click does not launch again and the
		// cover wait runs with the normal setting.
		radio = launchWithCover();
		// Shortening is made to fail through this proxy port. The tweet keeps its text with an
		// empty link, which leaves two spaces before the hashtag.
		System.setProperty("http.proxyPort", "1");
		Intent tweet = click(R.id.imageViewTwitter);
		assertTrue(tweet.getData().toString().endsWith("text=J'écoute : " + SONG + " grâce à WebRadio DC :  #webradioDC"));
	}

	@Test
	public void mailAttachesTheCoverToTheSongText() {
		Intent chooser = click(R.id.imageViewMail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels inside the chooser as EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("WebRadio DC", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(" Je viens d'écouter " + SONG + " sur l'application WebRadio DC"));
		// The attachment is a non-empty file named after the current song's cover.
		File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("orbite.png", picture.getName());
		assertTrue(picture.length() > 0);
	}

	@Test
	public void mailWithoutACoverAddressSendsTheTextAlone() throws Exception {
		// Replaces the stub playlist with a single line; the mail then shows null for title and
		// artist and attaches nothing.
		Files.write(device.playlist.toPath(), "SINGLE;Seul titre;Artiste;quai.png\n".getBytes(StandardCharsets.UTF_8));
		// radio is set here so click skips launchWithCover, which would wait for a cover.
		radio = Host.launch(false).get();
		Intent mail = click(R.id.imageViewMail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("écouter null de null"));
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Launches the player and waits up to 10 s for the cover image, so the shares that attach it
	 * find it loaded.
	 */
	private DisneyRadio launchWithCover() {
		DisneyRadio radio = Host.launch(false).get();
		ImageView cover = (ImageView) radio.findViewById(R.id.imageViewCover);
		assertTrue(Host.until(() -> cover.getDrawable() != null, 10000));
		return radio;
	}

	/** Clicks the button on the player screen and returns the activity intent it leads to. */
	private Intent click(int button) {
		if (radio == null) radio = launchWithCover();
		radio.findViewById(button).performClick();
		// Robolectric queues started activities: wait until one is queued, then take it off so the
		// next check sees only later starts.
		assertTrue(Host.until(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 10000));
		return shadowOf(Host.app()).getNextStartedActivity();
	}
}

package com.prirara.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Twitter's Post and Search tasks against the stub server's Twitter API. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File("stubs/playlist/playlist.txt"));
		Const.oauth_token = "1-token";
		Const.oauth_token_secret = "secret";
		Const.consumer_token = "consumer";
		Const.consumer_secret = "consumer-secret";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void postUpdatesStatusAndToastsIt() throws Exception {
		Post.Instance(activity).execute("En direct sur la radio");
		assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Successfully updated the status to [En direct sur la radio].", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAppendsTweetsFound() throws Exception {
		Utils.getTwitterInstance().updateStatus("Le Chant des Sirènes à la radio");
		TextView view = new TextView(activity);
		Search.Instance(view).execute("sirènes");
		assertTrue(until(() -> view.length() > 0));
		String text = view.getText().toString();
		assertTrue(text, text.startsWith("Tweet by auditeur at "));
		assertTrue(text, text.endsWith(": Le Chant des Sirènes à la radio\n\n"));
	}

	private static boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}
}

/*
 * Runs the Twitter Post and Search tasks against a StubServer that is started on the sample
 * playlist before each test and stopped after it. Const's static OAuth tokens are set in the same
 * setup, before any task is created. Each test then polls with Host.until, which idles the main
 * looper so that the task's result can reach the toast or the view.
 */
package com.prirara.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twitter4j.internal.async.Dispatcher;

import stubs.StubServer;
import webradio.disneychannel.Host;

/** Twitter's Post and Search tasks against the stub server's Twitter API. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File("stubs/playlist/playlist.txt"));
		// Static fields shared by every Twitter task, so they are set again before each test.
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
		// The task completes off the main thread, so the test idles the looper until a toast
		// appears or 20 seconds pass.
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals("Successfully updated the status to [En direct sur la radio].", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postFinishesWhenStatusIsUpdatedBeforeItWaits() throws Exception {
		// The client runs the update and its callback at once, before the task starts waiting.
		Class<?> client = Class.forName("twitter4j.AsyncTwitterImpl");
		// Replaces twitter4j's static dispatcher, by reflection, with one that runs each task at
		// once on the calling thread.
		ReflectionHelpers.setStaticField(client, "dispatcher", new Dispatcher() {
			public void invokeLater(Runnable task) {
				task.run();
			}

			public void shutdown() {
			}
		});
		try {
			Post post = Post.Instance(activity);
			post.execute("En direct sur la radio");
			// Reaching FINISHED shows the task did not wait for a callback that had already fired.
			assertTrue(Host.until(() -> post.getStatus() == AsyncTask.Status.FINISHED, 10000));
		} finally {
			// Cleared in the finally block so the synchronous dispatcher does not carry over into
			// other tests.
			ReflectionHelpers.setStaticField(client, "dispatcher", null);
		}
	}

	@Test
	public void searchAppendsTweetsFound() throws Exception {
		// Posts the status first, through the shared client, so the search has a tweet to find.
		Utils.getTwitterInstance().updateStatus("Le Chant des Sirènes à la radio");
		TextView view = new TextView(activity);
		Search.Instance(view).execute("sirènes");
		assertTrue(Host.until(() -> view.length() > 0, 20000));
		String text = view.getText().toString();
		assertTrue(text, text.startsWith("Tweet by auditeur at "));
		// Each tweet found is appended as its author, its time, a colon, its text and a blank
		// line.
		assertTrue(text, text.endsWith(": Le Chant des Sirènes à la radio\n\n"));
	}
}

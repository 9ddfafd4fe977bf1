/*
 * Runs each background task of the package under Robolectric, records what reaches its callbacks
 * in got, then waits with until for the expected results or for the limit of 20000 to pass. The
 * web tests read from a StubServer started with the playlist stub file; it answers FEED with a
 * page and COVER with a picture 32 pixels wide. The Dropbox tests read a tree laid out under
 * tmp/dropbox. The root checks accept either answer and only check that exactly one arrives.
 */
package com.prirara.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.prirara.listener.RootAccesListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import webradio.disneychannel.Host;

/** The background tasks: Webtask, WebImageTask, DownloadDropboxFile and CheckRootAcces with LongTaskRes. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {
	private static final String FEED = "http://radio.example/nowplaying.xml";
	private static final String COVER = "http://radio.example/covers/quai.png";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> got = new ArrayList<>();
	/**
	 * Only the web tests start it, so stopServer checks for null and the other tests need not
	 * start one.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void webtaskPutsPageTextInTextViewAndHandler() throws Exception {
		server = StubServer.start(new File("stubs/playlist/playlist.txt"));
		TextView view = new TextView(activity);
		// ArrayList.add always returns true, so the && records both msg.what and msg.obj, in that
		// order, and the callback reports the message as handled.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what) && got.add(msg.obj));
		new Webtask(view).execute(FEED);
		new Webtask(handler).execute(FEED);
		// The two tasks may finish in either order, so the wait needs both results at once.
		assertTrue(until(() -> got.size() == 2 && view.length() > 0));
		assertTrue(view.getText().toString().contains("<title>Les Lumières du Quai</title>"));
		assertEquals(1, got.get(0));
		// Both tasks fetch the same page, so the text the handler gets must equal what the
		// TextView shows.
		assertEquals(view.getText().toString(), got.get(1));
	}

	@Test
	public void webImageTaskShowsPictureOrSavesIt() throws Exception {
		server = StubServer.start(new File("stubs/playlist/playlist.txt"));
		ImageView image = new ImageView(activity);
		File path = new File(tmp.getRoot(), "cover.png");
		File named = new File(tmp.getRoot(), "named.png");
		new WebImageTask(image).execute(COVER);
		// The three constructors cover three destinations: an ImageView, a full file path, and a
		// folder with a file name that join into tmp/named.png.
		new WebImageTask(path.getPath()).execute(COVER);
		new WebImageTask(tmp.getRoot().getPath(), "named.png").execute(COVER);
		assertTrue(until(() -> image.getDrawable() != null && path.length() > 0 && named.length() > 0));
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(32, BitmapFactory.decodeFile(path.getPath()).getWidth());
		assertEquals(32, BitmapFactory.decodeFile(named.getPath()).getWidth());
	}

	@Test
	public void dropboxFileReachesListener() throws Exception {
		// The DropboxAPI built in download reads tmp/dropbox as its remote root, so this file is
		// what "/keys" holds.
		File keys = tmp.newFolder("dropbox", "keys");
		Files.write(new File(keys, "cle.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		File local = new File(tmp.getRoot(), "local.key");
		download("/keys", local);
		assertTrue(until(() -> !got.isEmpty()));
		// The listener gets the local File the key was written to, not the key's content.
		assertEquals(local, got.get(0));
		assertEquals("secret", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		// The task's progress dialog must be closed once the download ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dropboxErrorsShowAsToast() throws Exception {
		// A folder whose only entry is a sub-folder holds no key
		tmp.newFolder("dropbox", "vide", "sous");
		// A key at the root means the two downloads of "/" below can fail only on the local side.
		Files.write(new File(tmp.getRoot(), "dropbox/cle.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		download("/absent", new File(tmp.getRoot(), "a"));
		assertTrue(until(() -> ShadowToast.shownToastCount() == 1));
		assertEquals("Path '/absent' not found", ShadowToast.getTextOfLatestToast());
		download("/vide", new File(tmp.getRoot(), "b"));
		assertTrue(until(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("No key in that directory", ShadowToast.getTextOfLatestToast());
		// The local parent folder absent does not exist, so the file can't be created.
		download("/", new File(tmp.getRoot(), "absent/c"));
		assertTrue(until(() -> ShadowToast.shownToastCount() == 3));
		assertEquals("Couldn't create a local file to store the key", ShadowToast.getTextOfLatestToast());
		// A local path that is a folder can't be written
		download("/", tmp.newFolder("dossier"));
		assertTrue(until(() -> ShadowToast.shownToastCount() == 4));
		assertEquals("Couldn't create a local file to store the key", ShadowToast.getTextOfLatestToast());
		// None of the failing downloads reached the done callback.
		assertTrue(got.isEmpty());
	}

	@Test
	public void rootCheckCallsOneCallbackBehindDialog() throws Exception {
		checkRoot();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(until(() -> !got.isEmpty()));
		// A condition that is never true makes Host.until wait its whole limit of 300, giving a
		// second callback time to arrive before the count is checked.
		Host.until(() -> false, 300);
		assertEquals(1, got.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancellingRootDialogCallsNoCallback() throws Exception {
		// The check waits in its executor until the user has cancelled its dialog.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		checkRoot();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.cancel();
		// Idling before runAll hands the cancel to the task before its work runs; idling after
		// delivers whatever that work posts back, so an empty got shows the cancel held back both
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.isEmpty());
		assertFalse(dialog.isShowing());
	}

	private void download(String path, File local) {
		DownloadDropboxFile task = new DownloadDropboxFile(activity, new DropboxAPI<Object>(new File(tmp.getRoot(), "dropbox")),
				path, local.getPath());
		// Each downloaded File goes into got, the list the tests wait on.
		task.setDone(got::add);
		task.execute();
	}

	private void checkRoot() {
		CheckRootAcces check = new CheckRootAcces(activity, "Vérification");
		check.setOnAcces(new RootAccesListener() {
			@Override
			public void onGrantAcces() {
				got.add("grant");
			}

			@Override
			public void onRevokeAcces() {
				got.add("revoke");
			}
		});
		// Shows the dialog and starts the check; whichever callback runs adds one word to got.
		check.process();
	}

	private static boolean until(BooleanSupplier condition) {
		return Host.until(condition, 20000);
	}
}

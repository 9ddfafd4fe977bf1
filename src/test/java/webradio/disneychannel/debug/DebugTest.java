/*
 * Checks Debug against a Robolectric activity. With the shipped resources it must stay silent.
 * With resources whose debug string is "true" it must log at debug level under the caller's class
 * and method, print stack traces to stderr, and show toasts whose length follows the boolean flag.
 * The last test checks that a Facebook error passed to WallPostRequestListener finishes the
 * activity. stderr swaps System.err for a buffer while an action runs and restores it even if the
 * action throws.
 */
package webradio.disneychannel.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import webradio.disneychannel.R;

/** Debug's logs, toasts and stack traces, on only while the debug resource reads "true", and WallPostRequestListener. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void shippedResourcesKeepDebugQuiet() throws Exception {
		Debug debug = new Debug(activity.getResources());
		String err = stderr(() -> {
			debug.log("message");
			debug.notification(activity, "toast", true);
			debug.printE(new Exception("boom"));
		});
		assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.equals("message")));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(err.contains("boom"));
	}

	@Test
	public void debugTrueLogsToastsAndPrints() throws Exception {
		Resources res = activity.getResources();
		// An anonymous Resources that answers "true" for R.string.debug and passes every other id
		// on, so only the flag differs from the shipped set.
		Debug debug = new Debug(new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.debug ? "true" : super.getString(id);
			}
		});
		debug.log("message");
		// The expected tag is this test's class and method, so renaming the test method changes
		// it.
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("DebugTest.debugTrueLogsToastsAndPrints()").get(0);
		assertEquals(Log.DEBUG, item.type);
		assertEquals("message", item.msg);
		assertTrue(stderr(() -> debug.printE(new Exception("boom"))).contains("java.lang.Exception: boom"));
		// true asks for a long toast, false for a short one.
		debug.notification(activity, "long", true);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		debug.notification(activity, "short", false);
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void facebookErrorClosesActivity() {
		new WallPostRequestListener(activity, new Debug(activity.getResources())).onFacebookError(new FacebookError("x"), null);
		assertTrue(activity.isFinishing());
	}

	private static String stderr(Runnable action) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		// Decoded with the same UTF-8 used by the PrintStream that wrote it.
		return printed.toString("UTF-8");
	}
}

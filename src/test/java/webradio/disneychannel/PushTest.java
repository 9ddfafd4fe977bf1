package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Push messages: registration on the push server, a message's notification and toast, unregistering, retries. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String DEVICE = "0123456789abcdef";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(new File("stubs/playlist/playlist.txt"));
		Host.device();
	}

	@After
	public void tearDown() {
		GCMIntentService.clean();
		server.stop();
	}

	@Test
	public void registersShowsMessageAndUnregisters() {
		Host.launch(true);
		assertTrue(Host.until(() -> GCMRegistrar.getRegistrationId(Host.app()).equals(server.devices().get(DEVICE)), 40000));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Concours")
				.putExtra("message", "Gagnez vos places").putExtra("id", "7"));
		assertTrue(Host.until(() -> "Concours\nGagnez vos places".equals(ShadowToast.getTextOfLatestToast()), 40000));
		Notification shown = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(7);
		assertEquals(R.layout.custom_notification, shown.contentView.getLayoutId());
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", Host.app().getPackageName()));
		assertTrue(Host.until(() -> server.devices().isEmpty(), 40000));
	}

	@Test
	public void failedRegistrationIsRetriedUntilAnswered() {
		server.setPushDown(true);
		Host.launch(true);
		assertTrue(Host.until(() -> registers() == 1, 40000));
		server.setPushDown(false);
		assertTrue(Host.until(() -> server.devices().containsKey(DEVICE), 40000));
		assertFalse(Host.until(() -> registers() > 2, 14000));
	}

	private static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private long registers() {
		return server.requests().stream().filter(r -> r.contains("/Push/register/android")).count();
	}
}

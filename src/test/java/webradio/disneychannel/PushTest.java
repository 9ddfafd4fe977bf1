/*
 * Drives the app's push flow under Robolectric against the stub server held by the Host.Device
 * rule. Launching registers the device, delivered GCM intents become a toast and a notification, a
 * new registration id replaces the one on the server, and an unregistration removes it. The retry
 * tests take the server's push endpoint down and count register requests to check when retrying
 * stops. tearDown resets GCMIntentService through clean after every test.
 */
package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Push messages: registration on the push server, a message's notification and toast, unregistering, retries. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Key under which the stub server files this device's registration; the tests compare its
	 * value with the registration id.
	 */
	private static final String DEVICE = "0123456789abcdef";
	@Rule
	public Host.Device device = new Host.Device();

	@After
	public void tearDown() {
		GCMIntentService.clean();
	}

	@Test
	public void registersShowsMessageAndUnregisters() {
		Host.launch(true);
		// Passes once the id GCMRegistrar keeps locally equals the one the server holds for
		// DEVICE, waiting up to 40 s.
		assertTrue(Host.until(() -> GCMRegistrar.getRegistrationId(Host.app()).equals(device.server.devices().get(DEVICE)), 40000));
		Host.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Concours")
				.putExtra("message", "Gagnez vos places").putExtra("id", "7"));
		// The toast text joins the title and message extras with a newline.
		assertTrue(Host.until(() -> "Concours\nGagnez vos places".equals(ShadowToast.getTextOfLatestToast()), 40000));
		// The "7" id extra is expected to become notification id 7.
		Notification shown = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(7);
		assertEquals(R.layout.custom_notification, shown.contentView.getLayoutId());
		// A wake lock must have been taken for the message and already released; getLatestWakeLock
		// gives null when none was taken, and this line then fails.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A new registration id, while the first is still being sent, goes to the server too
		Host.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "second"));
		assertTrue(Host.until(() -> "second".equals(device.server.devices().get(DEVICE)), 40000));
		// An unregistered extra naming the app's package is what the system sends after
		// unregistration.
		Host.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", Host.app().getPackageName()));
		assertTrue(Host.until(() -> device.server.devices().isEmpty(), 40000));
	}

	@Test
	public void failedRegistrationIsRetriedUntilAnswered() {
		// With the push endpoint down, the first register call fails, so the app has to retry it.
		device.server.setPushDown(true);
		Host.launch(true);
		assertTrue(Host.until(() -> registers() == 1, 40000));
		device.server.setPushDown(false);
		assertTrue(Host.until(() -> device.server.devices().containsKey(DEVICE), 40000));
		// After the server is back, no more than two register calls may happen in 14 s: the failed
		// one and the one that succeeded.
		assertFalse(Host.until(() -> registers() > 2, 14000));
	}

	@Test
	public void registersWithoutAnAccountAndStopsRetryingOffline() {
		// With no account on the device, registration must still be attempted.
		shadowOf(AccountManager.get(Host.app())).removeAllAccounts();
		device.server.setPushDown(true);
		Host.launch(true);
		assertTrue(Host.until(() -> registers() == 1, 40000));
		// Losing Wi-Fi must stop further retries of the failed register call.
		Host.network(ConnectivityManager.TYPE_WIFI, false);
		assertFalse(Host.until(() -> registers() > 1, 14000));
	}

	/**
	 * Counts register calls among every request the stub server logged, including the ones that
	 * failed while push was down.
	 */
	private long registers() {
		return device.server.requests().stream().filter(r -> r.contains("/Push/register/android")).count();
	}
}

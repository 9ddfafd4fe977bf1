/*
 * Each test launches the player screen through Host on a fresh Host.Device, takes one way off it,
 * and checks what is left behind: the started activity, the dialog, the service's playing state,
 * its notification, or the feed requests StubServer saw. Host.service is the single
 * BackgroundService that Host created and bound, so assertions on it see the same service the
 * screen controls.
 */
package webradio.disneychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.function.LongSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The terms of use and the ways out of the player screen: the menu, the close dialog, Back and onDestroy. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Rule
	public Host.Device device = new Host.Device();
	private ActivityController<DisneyRadio> radio;

	@Before
	public void setUp() {
		radio = Host.launch(false);
	}

	@Test
	public void infoOpensTheTermsAndTheirButtonReturns() {
		radio.get().findViewById(R.id.imageViewInfo).performClick();
		// performClick only records the intent; the terms activity is then built from it by hand.
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ConditionDutilisation.class.getName(), intent.getComponent().getClassName());
		ConditionDutilisation terms = Robolectric.buildActivity(ConditionDutilisation.class, intent).setup().get();
		ViewGroup screen = (ViewGroup) terms.findViewById(R.id.buttonRetourConditions).getParent();
		// The terms text is the first child of the scroll view, which is the first child of the
		// return button's parent.
		TextView text = (TextView) ((ScrollView) screen.getChildAt(0)).getChildAt(0);
		assertEquals(terms.getString(R.string.texteBidon), text.getText().toString());
		terms.findViewById(R.id.buttonRetourConditions).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void quitMenuClosesThePlayerAndItsDestroyStopsTheService() {
		// Clicking this item must finish the activity without destroying it; the destroy steps
		// follow on the next line.
		shadowOf(radio.get()).clickMenuItem(1000);
		assertTrue(radio.get().isFinishing());
		radio.pause().stop().destroy();
		// The service stops itself after the screen is destroyed, and polling allows for that to
		// happen later on the looper.
		assertTrue(Host.until(() -> shadowOf(Host.service).isStoppedBySelf(), 5000));
		assertFalse(Host.service.isPlaying());
		// Stopping also removes the ongoing notification.
		assertTrue(shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void notificationOpensTheCloseDialogWhereNonKeepsPlayingAndOuiCloses() {
		NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent is unwrapped to the Intent it would start.
		Intent intent = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// A plain launcher intent for comparison: it must not raise the close dialog.
		Host.open(new Intent(Intent.ACTION_MAIN, null, Host.app(), DisneyRadio.class), false);
		assertNull(ShadowDialog.getLatestDialog());

		Host.open(intent, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Non dismisses the dialog and leaves playback running.
		dialog.findViewById(R.id.buttonNo).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Host.service.isPlaying());

		// A third opening of the notification intent, since the dialog from the second one was
		// dismissed.
		DisneyRadio closing = Host.open(intent, false).get();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
		assertTrue(closing.isFinishing());
		// Oui finishes the screen, and the service has stopped itself by the time the click
		// returns.
		assertTrue(shadowOf(Host.service).isStoppedBySelf());
		assertFalse(Host.service.isPlaying());
	}

	@Test
	public void destroyedByTheSystemThePlayerStopsFetchingTheFeed() {
		radio.pause().stop().destroy();
		// Lets any fetch already under way finish before the count is taken.
		Host.run(1000);
		// Counts every request StubServer logged for the now-playing feed.
		LongSupplier feeds = () -> device.server.requests().stream().filter(r -> r.contains("nowplaying")).count();
		long before = feeds.getAsLong();
		// Thirty seconds of app time would cover several refreshes if polling had kept going.
		Host.run(30000);
		assertEquals(before, feeds.getAsLong());
	}

	@Test
	public void backGoesToTheHomeScreenAndKeepsPlaying() {
		// Back sends the user to the home screen instead of finishing, so the service keeps
		// playing.
		radio.get().onBackPressed();
		Intent home = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(radio.get().isFinishing());
		assertTrue(Host.service.isPlaying());
	}
}

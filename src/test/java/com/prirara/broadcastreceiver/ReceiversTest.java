/*
 * Tests each receiver by calling onReceive directly with a hand-built intent and a recording
 * listener from record. Each call lands in calls as the method name, followed by its arguments
 * when it has any. Comparing the whole list therefore checks which callbacks ran, their order, and
 * that no other callback ran.
 */
package com.prirara.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.prirara.listener.BootListener;
import com.prirara.listener.ConnexionListener;
import com.prirara.listener.HeadSetListener;
import com.prirara.listener.SoundRemoteListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The broadcast receivers: boot, headset, media buttons and network state. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<>();

	@Test
	public void bootCallsListener() {
		// The boot receiver makes exactly one call, with no arguments.
		new BootReceiver(record(BootListener.class)).onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(List.of("onBoot"), calls);
	}

	@Test
	public void headsetNoisyIsUnplugAndPlugFollowsState() {
		HeadSetUnplugReceiver receiver = new HeadSetUnplugReceiver(record(HeadSetListener.class));
		// A noisy-audio broadcast counts as an unplug without any state extra; a plug broadcast
		// follows its state extra, 1 giving plug and 0 giving unplug.
		receiver.onReceive(app, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(List.of("onUnplugHeadset", "onPlugHeadset", "onUnplugHeadset"), calls);
	}

	@Test
	public void mediaButtonsCallMatchingCommandOncePerPress() {
		SoundRemoteControlReceiver receiver = new SoundRemoteControlReceiver();
		receiver.setOnSound(record(SoundRemoteListener.class));
		// KEYCODE_A has no command, so it must add nothing after the eight media and volume keys.
		int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_VOLUME_DOWN,
				KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
				KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_A};
		for (int key : keys) {
			// Each key is sent as a down and then an up, yet the list expects one entry per key,
			// so the receiver acts on only one of the two actions.
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
						.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
			}
		}
		assertEquals(List.of("nextMusic", "previousMusic", "volumeDown", "volumeUp", "rewindMusic", "fastForwardMusic",
				"stopMusic", "playpauseMusic"), calls);
	}

	@Test
	public void networkChangeOrShutdownFollowsActiveNetwork() {
		NetworkStateReceiver receiver = new NetworkStateReceiver(record(ConnexionListener.class));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// A connected Wi-Fi network is reported through onConnexionChange with its type name.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance leaves the type name unset; Android names it after the type.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		receiver.onReceive(app, change);
		// A network that exists but is disconnected is reported like no network at all, through
		// onConnexionShutdown.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		receiver.onReceive(app, change);
		// With no active network getActiveNetworkInfo gives null, which the receiver also reports
		// as a shutdown rather than failing.
		shadowOf(cm).setActiveNetworkInfo(null);
		receiver.onReceive(app, change);
		// The single String argument prints through Arrays.toString as [WIFI].
		assertEquals(List.of("onConnexionChange[WIFI]", "onConnexionShutdown", "onConnexionShutdown"), calls);
	}

	/** A listener that notes each call, with its arguments. */
	private <T> T record(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			// Methods without parameters get a null args, so only the name is recorded, as with
			// onBoot.
			calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
			return null;
		}));
	}
}

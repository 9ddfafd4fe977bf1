package com.prirara.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prirara.listener.SoundRemoteListener;

/**
 * Maps media button key presses to listener calls, once per press on key-down; key-up and other
 * keys are ignored.
 */
public class SoundRemoteControlReceiver extends BroadcastReceiver {
SoundRemoteListener onSound=null;

public void setOnSound(SoundRemoteListener onSound) {
	this.onSound = onSound;
}

@Override
public void onReceive(Context context, Intent intent) {

	// Without a listener the event is not read at all.
	if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && onSound!=null) {

		// A missing key event extra gives null and getAction throws.
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event.getAction() != KeyEvent.ACTION_DOWN) return;

		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_VOLUME_UP:
			onSound.volumeUp();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			onSound.volumeDown();
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			onSound.stopMusic();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			onSound.playpauseMusic();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			onSound.nextMusic();
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			onSound.previousMusic();
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			onSound.rewindMusic();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			onSound.fastForwardMusic();
			break;
		default:
			break;

		}

	}

}

}

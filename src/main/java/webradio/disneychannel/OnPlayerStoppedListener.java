/*
 * A single no-argument callback, onPlayerStop, for objects that want to know when the player has
 * stopped.
 */
package webradio.disneychannel;

public interface OnPlayerStoppedListener {
	public void onPlayerStop();
}

/*
 * Holds a byte array, storing the caller's array itself without copying it.
 */
package webradio.disneychannel.visualizer;

public class AudioData {
	
	public byte[] bytes;

	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}

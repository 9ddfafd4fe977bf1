/*
 * Holds an FFT byte array, storing the caller's array reference itself, not a copy.
 */
package webradio.disneychannel.visualizer;

public class FFTData {

	public byte[] bytes;
	
	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}

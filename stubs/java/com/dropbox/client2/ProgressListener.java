// Stand-in for the Dropbox Core SDK's ProgressListener: told how far a transfer has gone.
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);
}

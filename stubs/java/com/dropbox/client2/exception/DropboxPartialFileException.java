// Stand-in for the Dropbox Core SDK's DropboxPartialFileException: a download stopped part way,
// because its output could not be written.
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

	public DropboxPartialFileException(long bytesWritten) {
		super("Download stopped after " + bytesWritten + " bytes");
	}
}

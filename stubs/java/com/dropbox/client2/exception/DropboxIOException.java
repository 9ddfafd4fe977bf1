// Stand-in for the Dropbox Core SDK's DropboxIOException: reading from Dropbox failed.
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {

	public DropboxIOException(IOException cause) {
		super(cause);
	}
}

// Stand-in for the Dropbox Core SDK's DropboxParseException: an answer that could not be read
// (never thrown by the local-folder DropboxAPI, which parses no answers).
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

	public DropboxParseException(String message) {
		super(message);
	}
}

// Stand-in for the Dropbox Core SDK's DropboxUnlinkedException: the session is not linked to an
// account (never thrown by the local-folder DropboxAPI, which needs no account).
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException(String message) {
		super(message);
	}
}

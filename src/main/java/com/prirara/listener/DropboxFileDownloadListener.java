/*
 * Callback that is handed a File from a Dropbox download.
 */
package com.prirara.listener;

import java.io.File;

public interface DropboxFileDownloadListener{
   void onDropboxDownload( File dropboxFile );
}

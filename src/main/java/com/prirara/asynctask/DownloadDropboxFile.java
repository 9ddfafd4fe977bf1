package com.prirara.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.prirara.debug.Logger;
import com.prirara.listener.DropboxFileDownloadListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads one randomly chosen file from a Dropbox folder to a local path, showing a cancellable
 * progress dialog built in the constructor.
 */
public class DownloadDropboxFile extends AsyncTask<Void, Long, Boolean> {

    private Context mContext;
    private final ProgressDialog mDialog;
    private DropboxAPI<?> mApi;
    private String mPath;
    private FileOutputStream mFos;
    private File file;
    private boolean mCanceled;
    private Long mFileLen;
    private String mErrorMsg;
    private DropboxFileDownloadListener done;
    private String mLocalPath;

    public void setDone(DropboxFileDownloadListener done) {
        this.done = done;
    }

    public DownloadDropboxFile(Context context, DropboxAPI<?> api, String dropboxPath, String sdPath) {
        // The application context outlives the caller; it is used for logging and toasts, while
        // the dialog needs the caller's context.
        mContext = context.getApplicationContext();

        mApi = api;
        mPath = dropboxPath;
        mLocalPath = sdPath;
        Logger.loge(mContext, "path key:" + mPath);
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("Downloading key");
        mDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the output stream so a running getFile fails, and sets the flag
                // checked between the background steps.
                mCanceled = true;
                mErrorMsg = "Canceled";

                // Close the output stream, if any
                if (mFos != null) {
                    try {
                        mFos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Cancelling before the work starts skips all network calls.
            if (mCanceled) {
                return false;
            }

            // Get the metadata for a directory
            DropboxAPI.Entry dirent = mApi.metadata(mPath, 1000, null, true, null);
            Logger.loge(mContext, "dirent:" + dirent);

            // Make sure it's a directory
            if (!dirent.isDir || dirent.contents == null) {
                Logger.loge(mContext, "rien dedans");
                // It's not a directory, or there's nothing in it
                mErrorMsg = "File or empty directory";
                return false;
            }

            // Read the contents to find the metadata of a file to download
            ArrayList<DropboxAPI.Entry> keys = new ArrayList<DropboxAPI.Entry>();
            // Every child file is a candidate, folders are not.
            for (DropboxAPI.Entry ent : dirent.contents) {
                // Add it to the list of keys we can choose from
                if (!ent.isDir) keys.add(ent);
            }

            if (mCanceled) {
                return false;
            }

            if (keys.size() == 0) {
                // No keys in that directory
                mErrorMsg = "No key in that directory";
                return false;
            }

            // Pick a random key from the list to download.
            int index = (int) (Math.random() * keys.size());
            DropboxAPI.Entry ent = keys.get(index);

            String path = ent.path;

            // Kept as the denominator for the progress percentage.
            mFileLen = ent.bytes;

            // Download the file to the local path
            file = new File(mLocalPath);

            // Make the file if it doesn't exist yet
            boolean downloaded = false;
            try {
                file.createNewFile();
                downloaded = downloadDropboxFile(path, file);
            } catch (IOException e1) {
                e1.printStackTrace();
                mErrorMsg = "Couldn't create a local file to store the key";
            }

            // Only a finished download that was not cancelled reaches the listener.
            return (mCanceled ? false : downloaded);

        } catch (DropboxUnlinkedException e) {
            // The session is no longer linked to a Dropbox account
            mErrorMsg = "Dropbox unlinked.  Link it again.";
        } catch (DropboxPartialFileException e) {
            // Download interrupted
            mErrorMsg = "Download canceled";
        } catch (DropboxServerException e) {
            Logger.loge(mContext, "key");
            // Server-side exception; none of these cases gets special handling here.
            if (e.error == DropboxServerException._304_NOT_MODIFIED) {
                // Not modified
            } else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
                // Unauthorized
            } else if (e.error == DropboxServerException._403_FORBIDDEN) {
                // Not allowed to access this
            } else if (e.error == DropboxServerException._404_NOT_FOUND) {
                // path not found
            } else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
                // too many entries to return
            } else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
                // unsupported media
            } else {
                // Something else
            }
            // This gets the Dropbox error, translated into the user's language
            mErrorMsg = e.body.userError;
            // userError is preferred; the raw error text is the fallback when it is missing.
            if (mErrorMsg == null) {
                mErrorMsg = e.body.error;
            }
        } catch (DropboxIOException e) {
            // Network error
            mErrorMsg = "Network error.  Try again.";
        } catch (DropboxParseException e) {
            // Unreadable server response
            mErrorMsg = "Dropbox error.  Try again.";
        } catch (DropboxException e) {
            // Unknown error
            mErrorMsg = "Unknown error.  Try again.";
        }
        // Reached after any caught Dropbox exception, with its message set.
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest percent: 512 of 1024 bytes gives 50.
        int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
        mDialog.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mDialog.dismiss();
        // Success hands the file to the listener; failure shows the stored message as a long
        // toast.
        if (result) {
            if (done != null) {
                done.onDropboxDownload(file);
            }
        } else {
            // Couldn't download it, so show an error
            showToast(mErrorMsg);
        }
    }

    private void showToast(String msg) {
        Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        error.show();
    }

    /**
     * Streams the Dropbox file into the local file and deletes it if the Dropbox call fails; the
     * local stream is closed either way.
     */
    private boolean downloadDropboxFile(String dbPath, File localFile) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(mFos = new FileOutputStream(localFile));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            mErrorMsg = "Couldn't create a local file to store the key";
            return false;
        }
        try {

            // Write the contents of the file to the local stream
            DropboxAPI.DropboxFileInfo info = mApi.getFile(dbPath, null, out, null);
            Logger.loge(mContext, "The file's rev is: " + info.getMetadata().rev);
            return true;
        } catch (DropboxException e) {
            // Error downloading the file
            Logger.loge(mContext, "Something went wrong while downloading.");
            // A download stopped by Cancel keeps its "Canceled" message.
            if (!mCanceled) mErrorMsg = "Download failed.  Try again.";
            // Removes a partial download so no truncated file is left behind.
            localFile.delete(); // delete partial download
            return false;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
}

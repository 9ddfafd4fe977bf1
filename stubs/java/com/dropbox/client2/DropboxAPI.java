// Stand-in for the Dropbox Core SDK's DropboxAPI: Dropbox's server cannot be reached, so the
// "Dropbox" is a local folder given to the constructor.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T> {

	private final File root;

	/**
	 * Takes a local folder as its root, unlike the SDK, whose constructor takes a session.
	 */
	public DropboxAPI(File root) {
		this.root = root;
	}

	/** The entry at path; a folder's children are listed when list is true. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		// fileLimit, hash and rev are ignored here; the SDK limits listings by fileLimit and
		// answers 304 for an unchanged hash.
		File file = existing(path);
		Entry entry = entry(path, file);
		if (list && entry.isDir) {
			entry.contents = new ArrayList<Entry>();
			String parent = path.endsWith("/") ? path : path + "/";
			for (File child : file.listFiles())
				entry.contents.add(entry(parent + child.getName(), child));
		}
		return entry;
	}

	/** Streams the file at path into os. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
		File file = existing(path);
		long total = file.length();
		long done = 0;
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					throw new DropboxIOException(e);
				}
				if (n < 0)
					break;
				try {
					os.write(buffer, 0, n);
				} catch (IOException e) {
					throw new DropboxPartialFileException(done);
				}
				done += n;
				if (listener != null)
					listener.onProgress(done, total);
			}
			try {
				os.flush();
			} catch (IOException e) {
				throw new DropboxPartialFileException(done);
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return new DropboxFileInfo(entry(path, file));
	}

	private File existing(String path) throws DropboxServerException {
		File file = new File(root, path);
		if (!file.exists())
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path '" + path + "' not found");
		return file;
	}

	private static Entry entry(String path, File file) {
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		// The rev is the file's last-modified time, not a Dropbox revision.
		entry.rev = Long.toString(file.lastModified());
		return entry;
	}

	public static class Entry {
		public String path;
		public boolean isDir;
		public long bytes;
		public String rev;
		public List<Entry> contents;

		@Override
		public String toString() {
			return path + (isDir ? " (folder)" : " (" + bytes + " bytes, rev " + rev + ")");
		}
	}

	public static class DropboxFileInfo {
		private final Entry metadata;

		DropboxFileInfo(Entry metadata) {
			this.metadata = metadata;
		}

		public Entry getMetadata() {
			return metadata;
		}
	}
}

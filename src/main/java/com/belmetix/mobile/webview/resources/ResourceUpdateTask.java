/*
 * Runs one resource update on a background thread: it backs up the current file, downloads to a
 * temp path, checks the checksum, moves the file into place and can extract it. The nine
 * positional arguments are url, checksum, path, backup directory, temp directory, headers map,
 * extract flag, name and id. Each run reports its outcome to the activity through notifyUpdate.
 */
package com.belmetix.mobile.webview.resources;

import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.activities.BaseActivity;

import java.util.Map;

public final class ResourceUpdateTask extends AsyncTask {

	private BaseActivity activity = null;

	public ResourceUpdateTask(BaseActivity activity){
		this.activity = activity;
	}

	/**
	 * Each step must succeed before the next one runs, and the first failure returns FALSE.
	 * Because the checksum is checked before the move, a mismatched download never replaces the
	 * current file.
	 */
	private Boolean runUpdate(Object... args) {
		Boolean updated = Boolean.FALSE;

		// Missing or mistyped arguments throw before the try block, so notifyUpdate is not called
		// for them.
		if (args == null || args.length < 9) {
			throw new IllegalArgumentException("Invalid parameters for ResourceUpdateTask");
		}

		String url = (String) args[0];
		String checksum = (String) args[1];
		String path = (String) args[2];
		String backup_directory = (String) args[3];
		String temp_directory = (String) args[4];
		Map headers = (Map) args[5];
		boolean extract = ((Boolean) args[6]).booleanValue();
		String name = (String) args[7];
		String id = (String) args[8];

		try {
			if (!ResourceFiles.copyFile(path, backup_directory)) {
				Log.d(getClass().getName(), "Copying Resource from current to old location failed.");
				updated = Boolean.FALSE;
				return updated;
			}

			if (!ResourceFiles.downloadResource(url, headers, temp_directory)) {
				Log.e(getClass().getName(), "Downloading Resource from server and storing in temp path failed.");
				updated = Boolean.FALSE;
				return updated;
			}

			if (!checksum.equals(ResourceFiles.calculateChecksum(temp_directory))) {
				Log.e(getClass().getName(), "Downloading Resource checksum doesn't match with expected checksum.");
				updated = Boolean.FALSE;
				return updated;
			}

			if (!ResourceFiles.moveFile(temp_directory, path)) {
				Log.e(getClass().getName(), "Moving Resource temp path to current path failed.");
				updated = Boolean.FALSE;
				return updated;
			}

			if (extract) {
				if (!ResourceFiles.extractZip(path)) {
					Log.e(getClass().getName(), "Extracting Resource to current path failed.");
					updated = Boolean.FALSE;
					return updated;
				}

				// When extraction is requested, both the current copy and the backup are
				// extracted.
				if (!ResourceFiles.extractZip(backup_directory)) {
					Log.e(getClass().getName(), "Extracting Resource to old path failed.");
					updated = Boolean.FALSE;
					return updated;
				}
			}

			updated = Boolean.TRUE;
		} catch (Exception e) {
			Log.e("Belmetix SDK", "ResourceUpdateTask failed: ", e);
		} finally {
			// Runs after a success, an early return or an exception, with the final flag. Since it
			// runs inside doInBackground, it runs on the background thread, not the UI thread.
			activity.notifyUpdate(name, updated, id);
		}

		return updated;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return runUpdate(args);
	}

}

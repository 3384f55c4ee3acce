package com.belmetix.mobile.webview.storage;

import android.content.Context;

import com.belmetix.mobile.webview.resources.SecureStorage;

/**
 * The SDK's preferences, kept encrypted in SecureStorage's default file.
 */
public final class PreferenceStore extends SecureStorage {

	public PreferenceStore(Context context) {
		super(context, "belmetix_keys");
	}
}

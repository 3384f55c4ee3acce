// Stand-in for the offer wall itself (the offer-wall service is not rebuilt here): it never
// has offers to show, and its calls only log.
package com.belmetix.mobile.webview.sdk;

import android.util.Log;

public final class c {

	/** Whether the offer wall is ready to show. */
	public boolean e() {
		return false;
	}

	/** Starts loading the offer wall. */
	public void f() {
		Log.d("Belmetix SDK", "offer wall stand-in: load");
	}

	/** Shows the offer wall. */
	public void g() {
		Log.d("Belmetix SDK", "offer wall stand-in: show");
	}
}

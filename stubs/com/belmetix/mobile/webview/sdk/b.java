// Stand-in for the offer wall's entry point (the offer-wall service is not rebuilt here).
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

public final class b {

	private static c offerWall;

	/** Returns the offer wall of the application. */
	public static synchronized c b(Application application) {
		if (offerWall == null) {
			offerWall = new c();
		}
		return offerWall;
	}
}

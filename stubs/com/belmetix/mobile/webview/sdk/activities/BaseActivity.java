// Stand-in for the offer wall's base screen (the offer-wall service is not rebuilt here): an
// activity that is told when a resource update has ended, and only logs it.
package com.belmetix.mobile.webview.sdk.activities;

import android.app.Activity;
import android.util.Log;

public class BaseActivity extends Activity {

	public void notifyUpdate(String name, Boolean updated, String id) {
		Log.d("Belmetix SDK", "resource update " + name + " (" + id + "): " + updated);
	}
}

// Stand-in for the ad network's banner view (an ad service, not rebuilt here): an empty view
// that takes the app's calls and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/** Destroys the view. */
	public void a() {
	}
}

// Stand-in for the ad network's ad request (an ad service, not rebuilt here).
package com.google.ads;

public class AdRequest {

	/** Prepares the generic request. */
	public void a() {
	}
}

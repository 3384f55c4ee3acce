// Stand-in for the ad network's banner sizes (an ad service, not rebuilt here).
package com.google.ads;

public final class AdSize {

	/** The standard banner. */
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}

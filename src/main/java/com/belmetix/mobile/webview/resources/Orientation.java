package com.belmetix.mobile.webview.resources;

/**
 * The Enum Orientation.
 */
public enum Orientation {

	/**
	 * Portrait.
	 */
	portrait,

	/**
	 * Landscape.
	 */
	landscape,

	/**
	 * Default.
	 */
	DEFAULT
}

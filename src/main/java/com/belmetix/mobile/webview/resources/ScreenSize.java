package com.belmetix.mobile.webview.resources;

/**
 * The Enum ScreenSize.
 */
public enum ScreenSize {

	/**
	 * Small size.
	 */
	small,

	/**
	 * Normal size.
	 */
	normal,

	/**
	 * Large size.
	 */
	large,

	/**
	 * XLarge size.
	 */
	xlarge,

	/**
	 * Default screen size.
	 */
	DEFAULT
}

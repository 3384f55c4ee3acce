/*
 * Keeps one shared count of initialized resources; markInitialized is synchronized so that
 * increments from several threads are not lost.
 */
package com.belmetix.mobile.webview.resources;

/**
 * Counts the resources that have been initialized.
 */
final class ResourceTracker {

	private static final ResourceTracker instance = new ResourceTracker();
	private int initialized = 0;

	private ResourceTracker() {
	}

	static ResourceTracker getInstance() {
		return instance;
	}

	synchronized void markInitialized() {
		initialized++;
	}
}

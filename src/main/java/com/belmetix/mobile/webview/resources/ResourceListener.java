package com.belmetix.mobile.webview.resources;

/**
 * The listener interface for receiving resource events.
 */
public interface ResourceListener {
}

package com.belmetix.mobile.webview.resources;

import java.util.HashMap;

/**
 * The packaged resources: key is the unique resource name, value the file name of the resource.
 */
final class ResourceNameMap extends HashMap {

	ResourceNameMap() {
		put("jsclient", "js-client.zip");
		put("appinfojson", "AppInfo.json");
	}
}

// Stand-in for the offer wall's core (the offer-wall service is not rebuilt here): always
// enabled; the user profile is the registration fields packaged in the app's AppInfo.json.
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

import com.belmetix.mobile.webview.resources.RegistrationFields;

public final class Sdk {

	private static Sdk instance;
	private final Application application;
	private final RegistrationFields userProfile;

	private Sdk(Application application) {
		this.application = application;
		this.userProfile = RegistrationFields.loadDefault(application);
	}

	public static synchronized Sdk getInstance(Application application) {
		if (instance == null || instance.application != application) {
			instance = new Sdk(application);
		}
		return instance;
	}

	public boolean isEnabled() {
		return true;
	}

	public RegistrationFields getUserProfile() {
		return userProfile;
	}
}

/*
 * Robolectric tests of DeviceInfo. User fields are read from accounts, telephony and locale, and
 * screen values are read from the configuration that the qualifiers set. Permissions start denied,
 * so each permission-bound field is checked both before and after grant gives the app that
 * permission.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void emailComesFromAValidAccountOnlyWithGetAccounts() {
		Application app = RuntimeEnvironment.getApplication();
		AccountManager accounts = AccountManager.get(app);
		// Of these three accounts only the third is returned once accounts may be read. The first
		// has this account type, and the second is not an email address.
		shadowOf(accounts).addAccount(new Account("skipped@example.com", "MOTHER_USER_CREDS_TYPE"));
		shadowOf(accounts).addAccount(new Account("not an email", "com.example"));
		shadowOf(accounts).addAccount(new Account("user@example.com", "com.example"));
		// Without GET_ACCOUNTS the email field is an empty string, not an error.
		assertEquals("", DeviceInfo.getUserField(app, "email"));

		grant(app, Manifest.permission.GET_ACCOUNTS);
		assertEquals("user@example.com", DeviceInfo.getUserField(app, "email"));
	}

	private static void grant(Application app, String permission) {
		// The permission is listed as requested and granted in the package info and is also
		// granted on the shadow application, so checks that read the package info and checks
		// through the context both find it.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.requestedPermissions = new String[] {permission};
		info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
		shadowOf(app).grantPermissions(permission);
	}

	@Test
	public void phoneIsTheLineNumberAndEmptyWhenItIsUnknown() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("", DeviceInfo.getUserField(app, "phone"));
		grant(app, Manifest.permission.READ_PHONE_STATE);
		// With the permission but no line number set, the phone field is still empty.
		assertEquals("", DeviceInfo.getUserField(app, "phone"));
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("5551234");
		assertEquals("5551234", DeviceInfo.getUserField(app, "phone"));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void countryFieldGivesTheLocaleCountryAndOtherFieldsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// The fr-rCA qualifiers give a locale whose country is CA. The field name zip has no
		// source, so it gives an empty string.
		assertEquals("CA", DeviceInfo.getUserField(app, "Country"));
		assertEquals("", DeviceInfo.getUserField(app, "zip"));
	}

	@Test
	@Config(qualifiers = "large-land-xhdpi")
	public void screenOrientationSizeAndDensity() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, DeviceInfo.getScreenOrientation(activity));
		assertEquals(Configuration.SCREENLAYOUT_SIZE_LARGE, DeviceInfo.getScreenSizeLayout(activity));
		// The xhdpi qualifier is 320 dpi, and land makes the width larger than the height.
		assertEquals(320, DeviceInfo.getScreenDensity(activity));
		assertTrue(DeviceInfo.getScreenWidth(activity) > DeviceInfo.getScreenHeight(activity));
	}
}

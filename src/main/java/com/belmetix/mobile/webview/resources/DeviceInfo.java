/*
 * Collects screen and user data from the Android platform for the SDK. The screen getters read the
 * display or the resource configuration, log any exception and return a fallback: 0 for
 * orientation and density, -1 for width, height and size class. getUserField is the public way to
 * get prefill values: it dispatches on the field name to the account email, the phone line number
 * or the locale country. The email and phone lookups return an empty string when the Sdk instance
 * is disabled or the app lacks the needed permission.
 */
package com.belmetix.mobile.webview.resources;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.belmetix.mobile.webview.sdk.Sdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class DeviceInfo {
	
	/**
	 * Uses the configuration orientation when it is defined, and otherwise derives one from the
	 * display size. On any exception it returns 0, the same value as ORIENTATION_UNDEFINED.
	 */
	public static int getScreenOrientation(Activity activity){
		int orientation = 0;
		try{
			final Display display = activity.getWindowManager()
					.getDefaultDisplay();
			orientation = activity.getApplicationContext().getResources().getConfiguration().orientation;

			// Fallback when the configuration gives no answer. For example, a 720x1280 display has
			// width less than height, so it yields ORIENTATION_PORTRAIT, and a 1000x1000 display
			// yields ORIENTATION_SQUARE.
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				if (display.getWidth() == display.getHeight()) {
					orientation = Configuration.ORIENTATION_SQUARE;
				} else {
					if (display.getWidth() < display.getHeight()) {
						orientation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}
			}
		}catch(Exception e){
			Log.e("Belmetix SDK", "Error in detrmining screen orientation", e);
		}

		return orientation;
	}

	/**
	 * Returns the name of the first device account that passes the user profile's "email"
	 * validations, or an empty string. The application context must be an Application, because it
	 * is cast to one to fetch the Sdk instance.
	 */
	private static String getAccountEmail(Context context){
		if(context == null)
			throw new IllegalArgumentException();

		String accountEmailId = "";

		final Sdk instance = Sdk.getInstance(((Application)context.getApplicationContext()));

		if(!instance.isEnabled())
			return accountEmailId;

		StringBuilder sb = new StringBuilder();

		// The permission is checked against this app's own package, so the account scan only runs
		// when GET_ACCOUNTS has been granted.
		int gotAccountPermission = context.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, context.getPackageName());
		if(gotAccountPermission == PackageManager.PERMISSION_GRANTED){
			try{
				// AccountManager and its account fields are reached through reflection. Each
				// lookup or invoke failure is caught and logged below, leaving the builder empty.
				Class account_manager_class = Class.forName("android.accounts.AccountManager");
				if(account_manager_class == null){ return sb.toString(); }
				Method get = account_manager_class.getMethod("get", Context.class);
				Object acc_manager_obj = get.invoke(account_manager_class, context);
				if(acc_manager_obj == null){ return sb.toString(); }

				Method getAccounts = acc_manager_obj.getClass().getMethod("getAccounts");
				Object accounts_obj = getAccounts.invoke(acc_manager_obj);
				if(accounts_obj == null){ return sb.toString(); }
				// Only an array result is scanned. Any other return type falls through to an empty
				// result.
				if(accounts_obj.getClass().isArray()){
					Object[] acc_obj_array = (Object[])accounts_obj;
					for (Object account : acc_obj_array) {
						Field type = account.getClass().getField("type");
						String type_val = type.get(account) + "";
						// Accounts whose type text contains this marker are skipped before their
						// name is read.
						if (type_val.contains("MOTHER_USER_CREDS_TYPE")) {
							continue;
						}
						Field name = account.getClass().getField("name");
						String email = "" + name.get(account);
						// The account name is accepted only if FieldValidator approves it against
						// the profile's email rules. The first match ends the loop, so at most one
						// address is returned.
						if(FieldValidator.validate("email", 
								email, 
								instance.getUserProfile().getValidations("email"),
								null,
								context)){
							sb.append(email);
							break;
						}
					}
				}
			}catch(ClassNotFoundException e){
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}catch(LinkageError e){
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}catch(NoSuchMethodException e){
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}catch(NoSuchFieldException e){
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}catch(InvocationTargetException e){
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}catch(IllegalAccessException e){
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ", e);
			}
		}
		// Stays empty when permission is missing, no account matched, or reflection failed.
		accountEmailId = sb.toString();

		return accountEmailId;
	}

	/**
	 * This method will return User field values autopopulated from OS on supported devices.
	 * field can be email, phone or the name of the country field;
	 * an empty string is returned for all other values.
	 * @param context The current context.
	 * @param field - email, phone or the country field name
	 * @return The field value, or an empty string.
	 */
	public static String getUserField(Context context, String field) {
		String user_field = "";

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (field == null) {
			throw new IllegalArgumentException("field is null");
		}

		// Matching ignores case, so "Email" and "PHONE" are dispatched like their lowercase forms.
		if("email".equalsIgnoreCase(field)) {
			user_field = getAccountEmail(context);
		} else if ("phone".equalsIgnoreCase(field)) {
			user_field = getDeviceLine1PhoneNumber(context);
		} else {
			// Any other name is compared with the profile's country field name. On a match the
			// locale country code is returned, for example "US" for an en_US locale; otherwise the
			// result stays empty.
			String country_field = Sdk.getInstance((Application)context.getApplicationContext()).getUserProfile().getCountryField();
			if( country_field != null && country_field.equalsIgnoreCase(field)) {
				Locale locale = context.getResources().getConfiguration().locale;
				user_field =  locale.getCountry();
			}
		}

		return user_field;
	}

	/**
	 * Requires READ_PHONE_STATE. A null line number from TelephonyManager becomes an empty string.
	 */
	private static String getDeviceLine1PhoneNumber(Context context){
		if(context == null)
			throw new IllegalArgumentException();

		String phoneNo = "";

		final Sdk instance = Sdk.getInstance(((Application)context.getApplicationContext()));
		if(!instance.isEnabled())
			return phoneNo;

		StringBuilder sb = new StringBuilder();

		int gotPhonePermission = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
		if(gotPhonePermission == PackageManager.PERMISSION_GRANTED){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String line1Number = tm.getLine1Number();
			if(line1Number != null)
				sb.append(line1Number);
		}
		phoneNo = sb.toString();
		return phoneNo;
	}

	/**
	 * Returns -1 when the display cannot be read.
	 */
	public static int getScreenWidth(Activity activity){
		int w = -1;
		try {
			w = activity.getWindowManager().getDefaultDisplay().getWidth();
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Error in detrmining screen width", e);
		}
		return w;
	}

	/**
	 * Returns -1 when the display cannot be read.
	 */
	public static int getScreenHeight(Activity activity){
		int h = -1;
		try {
			h = activity.getWindowManager().getDefaultDisplay().getHeight();		
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Error in detrmining screen height", e);
		}
		return h;
	}

	/**
	 * Reads densityDpi by reflection, for example 240 on a high-density screen. It returns 0 if
	 * the field is absent or any exception occurs.
	 */
	public static int getScreenDensity(Activity activity){
		int density = 0; //Default
		try {
			final DisplayMetrics metrics = activity.getApplicationContext().getResources()
					.getDisplayMetrics();
			final Class displayMetricsClass = metrics.getClass();
			Field densityDpiField = displayMetricsClass.getField("densityDpi");
			density = densityDpiField.getInt(metrics);
		}catch(NoSuchFieldException e){
			Log.i("Belmetix SDK", "Screen density not available.");
		}catch(IllegalAccessException e){
			Log.e("Belmetix SDK", "Not able to to get Screen density", e);
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Not able to to get Screen density", e);
		}
		return density;
	}

	/**
	 * Keeps only the size bits of screenLayout. For example, 0x23 (long screen plus size large) &
	 * 0x0f gives 3, SCREENLAYOUT_SIZE_LARGE. It returns -1 on failure.
	 */
	public static int getScreenSizeLayout(Activity activity){
		int screenSizeLayout = -1;
		try {
			Configuration config = activity.getApplicationContext().getResources().getConfiguration();
			final Class configurationClass = config.getClass();
			Field screenLayoutField = configurationClass.getField("screenLayout");
			int val = screenLayoutField.getInt(config);
			screenSizeLayout = val & Configuration.SCREENLAYOUT_SIZE_MASK;
		}catch(NoSuchFieldException e){
			Log.i("Belmetix SDK", "Screen size not available.");
		}catch(IllegalAccessException e){
			Log.e("Belmetix SDK", "Not able to to get Screen size", e);
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Not able to to get Screen size", e);
		}
		return screenSizeLayout;
	}
	
}

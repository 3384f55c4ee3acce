/*
 * Chooses the HTML page file that best fits the current screen, from a list of available paths
 * collected once when the singleton is built. The orientation and density are read from the
 * activity and used to build candidate relative paths of the form
 * html/[orientation/][density/]page.html. Four candidates are tried from most to least specific,
 * and the first one in the list is joined to the base path; if none is in the list, the result is
 * null. The Context passed on first use fixes the path list and base path for the life of the
 * instance.
 */
package com.belmetix.mobile.webview.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageResolver {

	/**
	 * Shared instance. It is created by the first getInstance or createInstance call.
	 */
	private static PageResolver instance = null;
	/**
	 * Relative page paths such as "html/portrait/registration.html", filled once by loadHtmlPaths.
	 */
	private List htmlPaths = null;
	/**
	 * URL prefix taken from WebResources after it scanned the pages; it is prepended to a resolved
	 * path.
	 */
	private String basePath = null;

	private PageResolver(Context context) {
		loadHtmlPaths(context);
	}

	/**
	 * Creates the instance on first call. Later calls ignore the given context.
	 */
	public static PageResolver getInstance(Context context) {
		if (instance == null) {
			createInstance(context);
		}
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}

	/**
	 * Orientation is worked out as in DeviceInfo.getScreenOrientation, but without catching
	 * exceptions. Square or unknown orientations map to Orientation.DEFAULT, so they never select
	 * an orientation folder.
	 */
	private String resolvePage(Activity activity, PageType page){
		final Display display = activity.getWindowManager()
				.getDefaultDisplay();

		Orientation orientation;
		int ori = activity.getApplicationContext().getResources().getConfiguration().orientation;

		if (ori == Configuration.ORIENTATION_UNDEFINED) {
			if (display.getWidth() == display.getHeight()) {
				ori = Configuration.ORIENTATION_SQUARE;
			} else {
				if (display.getWidth() < display.getHeight()) {
					ori = Configuration.ORIENTATION_PORTRAIT;
				} else {
					ori = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			orientation = Orientation.portrait;
		} else if (ori== Configuration.ORIENTATION_LANDSCAPE) {
			orientation = Orientation.landscape;
		} else {
			orientation = Orientation.DEFAULT;
		}


		ScreenDensity density = getScreenDensity(activity);
		getScreenSize(activity);

		// Tries candidates in this order: orientation and density, orientation only, density only,
		// neither. For a portrait hdpi registration page that is
		// html/portrait/hdpi/registration.html, then html/portrait/registration.html, then
		// html/hdpi/registration.html, then html/registration.html.
		String page1 = buildPagePath(page, orientation, density);
		String resolvedPage = null;
		if(htmlPaths.contains(page1)){
			resolvedPage = page1;
		}else{
			String page2 = buildPagePath(page, orientation, ScreenDensity.DEFAULT);
			if(htmlPaths.contains(page2)){
				resolvedPage = page2;
			}else{
				String page3 = buildPagePath(page, Orientation.DEFAULT, density);
				if(htmlPaths.contains(page3)){
					resolvedPage = page3;
				}else{
					String page4 = buildPagePath(page, Orientation.DEFAULT, ScreenDensity.DEFAULT);
					if(htmlPaths.contains(page4)){
						resolvedPage = page4;
					}
				}
			}
		}

		// A match is joined with "/", for example basePath + "/html/registration.html". Null is
		// returned when no candidate is present.
		return (resolvedPage != null) ? basePath+"/"+resolvedPage : resolvedPage;
	}
	
	/**
	 * Folder names come from the enum constants' toString, so the directory names must match the
	 * constant names exactly, such as "portrait" or "hdpi".
	 */
	private static String buildPagePath(PageType page,
			Orientation orientation, ScreenDensity density) {
		StringBuilder sb = new StringBuilder();
		sb.append("html").append(File.separator);

		//The default orientation adds no folder to the path.
		if (!Orientation.DEFAULT.equals(orientation)) {

			//The landscape rendition of a page is stored in a /landscape/ folder under /html/, 
			//while the portrait rendition is stored in a /portrait/ folder under /html/.
			sb.append(orientation.toString()).append(File.separator);

		}

		if (!ScreenDensity.DEFAULT.equals(density)) {

			// ldpi, mdpi, hdpi, xhdpi
			sb.append(density.toString()).append(File.separator);

		}

		sb.append(page.toString()).append(".html");

		return sb.toString();
	}
	
	/**
	 * Returns the existing instance if there is one. Only the first call's context is used.
	 */
	public static PageResolver createInstance(Context context) {
        if (instance == null) {
        	instance = new PageResolver(context);
        }
        return instance;
    }

	/**
	 * Maps the screenLayout size bits to ScreenSize. An undefined size or an unreadable field
	 * becomes normal, and any unrecognised value becomes DEFAULT.
	 */
	private static ScreenSize getScreenSize(Activity activity) {
		Configuration config = activity.getApplicationContext().getResources().getConfiguration();
		
		int screenSizeLayout;
		try{
			final Class configurationClass = config.getClass();
			Field screenLayoutField = configurationClass.getField("screenLayout");
			int val = screenLayoutField.getInt(config);
			screenSizeLayout = val & Configuration.SCREENLAYOUT_SIZE_MASK;
		}catch(NoSuchFieldException e){
			Log.i("Belmetix SDK", "Screen size not available.");
			screenSizeLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
		}catch(IllegalAccessException e){
			Log.e("Belmetix SDK", "Not able to to get Screen size", e);
			screenSizeLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
		}

		ScreenSize screenSize;
		if(screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			screenSize = ScreenSize.small;
		} else if (screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			screenSize= ScreenSize.normal;
		} else if (screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			screenSize = ScreenSize.large;
		} else if (screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			screenSize = ScreenSize.xlarge;
		} else if (screenSizeLayout == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
			screenSize = ScreenSize.normal;
		} else {
			screenSize = ScreenSize.DEFAULT;
		}
		return screenSize;
	}

	/**
	 * getHtmlPaths must run before getBaseUrl, because the scan is what sets the base URL. A null
	 * list, meaning no html directory was found, leaves htmlPaths empty.
	 */
	private void loadHtmlPaths(Context context) {
		htmlPaths = new ArrayList();
		WebResources resources = WebResources.getInstance();
		List paths = resources.getHtmlPaths(context);
		Log.d("Belmetix SDK", "htmlPaths: " + paths);
		basePath = resources.getBaseUrl();
		if (paths != null) {
			final Iterator iterator = paths.iterator();
			while (iterator.hasNext()) {
				htmlPaths.add(iterator.next());
			}
		}
	}

	/**
	 * Only the exact low, medium, high and extra-high values (120, 160, 240, 320) map to density
	 * folders. Any other value, for example 480, and a failed read both give DEFAULT.
	 */
	private static ScreenDensity getScreenDensity(Activity activity) {
		final DisplayMetrics metrics = activity.getApplicationContext().getResources()
				.getDisplayMetrics();
		
		int density;
		try{
			final Class displayMetricsClass = metrics.getClass();
			Field densityDpiField = displayMetricsClass.getField("densityDpi");
			density = densityDpiField.getInt(metrics);
		}catch(NoSuchFieldException e){
			Log.i("Belmetix SDK", "Screen density not available.");
			density = 0; //Default density
		}catch(IllegalAccessException e){
			Log.e("Belmetix SDK", "Not able to to get Screen density", e);
			density = 0; //Default density
		}

		ScreenDensity screenDensity;
		if(density == DisplayMetrics.DENSITY_LOW){
			screenDensity = ScreenDensity.ldpi;
		}else if(density == DisplayMetrics.DENSITY_MEDIUM){
			screenDensity = ScreenDensity.mdpi;
		}else if(density == DisplayMetrics.DENSITY_HIGH){
			screenDensity = ScreenDensity.hdpi;
		}else if(density == DisplayMetrics.DENSITY_XHIGH){
			screenDensity = ScreenDensity.xhdpi;
		}else {
			screenDensity = ScreenDensity.DEFAULT;
		}

		return screenDensity;
	}

	/**
	 * True when the scan found no pages. Callers can check this before resolving, since
	 * resolvePage returns null without a match.
	 */
	public final boolean isEmpty() {
		if(htmlPaths == null || htmlPaths.isEmpty()){
			return true;
		}else{
			return false;
		}
	}

	public final String getBasePath() {
		return basePath;
	}

	/**
	 * Returns the full URL of the best registration page, or null.
	 */
	public final String getRegistrationPage(Activity activity) {
		return resolvePage(activity, PageType.registration);
	}

	/**
	 * Returns the full URL of the best offer list page, or null.
	 */
	public final String getMultiofferPage(Activity activity) {
		return resolvePage(activity, PageType.multioffer);
	}

}

/*
 * Checks that PageResolver picks the most specific page for a portrait hdpi device. The order is
 * the orientation-plus-density folder, then the orientation folder, then the density folder, then
 * plain html. The resolver reads the pages once, when it is made, so every check builds a new one.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port-hdpi")
public class PageResolverTest {

	/** A new resolver, as at the program's start: the pages are read once, when it is made. */
	private static PageResolver newResolver(Activity activity) throws Exception {
		// Clearing the static instance by reflection makes getInstance build a new resolver that
		// reads the files on disk again.
		Field instance = PageResolver.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return PageResolver.getInstance(activity);
	}

	@Test
	public void mostSpecificRenditionWins() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(newResolver(activity).isEmpty());

		File client = new File(activity.getFilesDir(), "pflx_res/js-client");
		String[] pages = {"html/portrait/hdpi/registration.html", "html/portrait/registration.html",
				"html/hdpi/registration.html", "html/registration.html"};
		for (String page : pages) {
			File file = new File(client, page);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		new File(client, "html/landscape").mkdirs();
		new File(client, "html/landscape/multioffer.html").createNewFile();
		// Page paths are file URLs under the installed js-client folder.
		String base = "file://" + client.getPath();
		// Each pass deletes the best remaining rendition, so the next resolver must fall back one
		// level.
		for (String page : pages) {
			PageResolver resolver = newResolver(activity);
			assertEquals(base, resolver.getBasePath());
			assertEquals(base + "/" + page, resolver.getRegistrationPage(activity));
			// A multioffer page that exists only in the landscape folder is not returned in
			// portrait.
			assertNull(resolver.getMultiofferPage(activity));
			new File(client, page).delete();
		}
		// Once every rendition is deleted, no registration page is found and the result is null.
		assertNull(newResolver(activity).getRegistrationPage(activity));
	}
}

/*
 * Tests SecureStorage, a key-value store kept in a named file under the files folder with its
 * values encrypted. Saved values are read back by a new instance. Reading them depends on a seed
 * kept in the belmetix_seeds shared preferences, so losing that seed makes the stored values
 * unreadable.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

	@Test
	public void savedValuesAreEncryptedAndReadBackByANewInstance() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SecureStorage storage = new SecureStorage(context, "store");
		// The value reads back without the spaces around it.
		storage.put("token", " secret-value ");
		storage.put("other", "x");
		assertTrue(storage.save(context));
		String stored = new String(Files.readAllBytes(new File(context.getFilesDir(), "store").toPath()));
		// The plain text must not appear anywhere in the saved file.
		assertFalse(stored.contains("secret-value"));

		SecureStorage again = new SecureStorage(context, "store");
		assertEquals("secret-value", again.getValue("token"));
		again.remove("other");
		assertEquals(1, again.getKeys().size());
		assertNull(again.getValue("other"));

		// clear takes the context and also empties what was saved, so a new instance finds no
		// keys.
		again.clear(context);
		assertTrue(new SecureStorage(context, "store").getKeys().isEmpty());
	}

	@Test
	public void equalValuesAreStoredDifferentlyAndOnlyThisInstallCanReadThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SecureStorage storage = new SecureStorage(context, "store");
		storage.put("a", "same");
		storage.put("b", "same");
		assertTrue(storage.save(context));
		// The file is in java.util.Properties format, so the raw stored text of each key can be
		// compared.
		Properties stored = new Properties();
		try (InputStream in = context.openFileInput("store")) {
			stored.load(in);
		}
		// Equal plain values are stored as different text, yet each still decrypts to the same
		// value.
		assertNotEquals(stored.getProperty("a"), stored.getProperty("b"));
		assertEquals("same", new SecureStorage(context, "store").getValue("b"));

		// another install has its own seed
		context.deleteSharedPreferences("belmetix_seeds");
		assertNull(new SecureStorage(context, "store").getValue("a"));
	}
}

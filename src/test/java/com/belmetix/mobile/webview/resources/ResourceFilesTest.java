/*
 * Tests ResourceFiles and ResourceUpdateTask in the app's files folder. The tests cover installing
 * the packaged resources into pflx_res, the conditions for reinstalling them, downloading an
 * update from a local HTTP server, MD5 checksums and zip extraction. Whether a later initResources
 * call installs a resource again depends on the last-updated date and the version code kept in
 * PreferenceStore under keys that start with the resource name.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belmetix.mobile.webview.sdk.activities.BaseActivity;
import com.belmetix.mobile.webview.storage.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceFilesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File files = context.getFilesDir();

	/**
	 * Builds a zip in memory from pairs of entry name and text. A name ending in a slash with
	 * empty text makes a folder entry.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void initResourcesInstallsPackagedResources() throws Exception {
		ResourceFiles.initResources(context);
		File res = new File(files, "pflx_res");
		File appInfo = new File(res, "AppInfo.json");
		JSONObject fields = new JSONObject(read(appInfo)).getJSONObject("registrationFields");
		// The packaged AppInfo.json gives country and zip each the required validation plus their
		// own.
		assertEquals("[\"required\",\"country\"]", fields.getJSONObject("country").getJSONArray("validations").toString());
		assertEquals("[\"required\",\"postalcode\"]", fields.getJSONObject("zip").getJSONArray("validations").toString());
		File client = new File(res, "js-client");
		assertTrue(new File(client, "pflx_version.xml").isFile());
		String page = read(new File(client, "html/registration.html"));
		// Extraction rewrites links in the page from the packaged asset location to file URLs
		// inside the installed folder.
		assertTrue(page.contains("file://" + client.getPath() + "/html/multioffer.html"));
		assertFalse(page.contains("android_asset"));

		// An installed resource without a last-updated date is installed again
		Files.write(appInfo.toPath(), "{}".getBytes());
		ResourceFiles.initResources(context);
		assertTrue(read(appInfo).contains("registrationFields"));

		// One with a last-updated date is kept
		PreferenceStore store = new PreferenceStore(context);
		// The key is the resource name from ResourceNameMap followed by _lastUpdatedDate, and the
		// key only takes effect once save writes it.
		store.put("appinfojson_lastUpdatedDate", "2026-12-01");
		store.save(context);
		Files.write(appInfo.toPath(), "{}".getBytes());
		ResourceFiles.initResources(context);
		assertEquals("{}", read(appInfo));
	}

	@Test
	public void updatedClientIsKeptUntilThePackagedVersionIsNewer() throws Exception {
		ResourceFiles.initResources(context);
		// This marker file is not in the packaged archive, so it shows whether the folder was
		// replaced.
		File marker = new File(files, "pflx_res/js-client/updated.txt");
		Files.write(marker.toPath(), "x".getBytes());
		PreferenceStore store = new PreferenceStore(context);
		store.put("jsclient_lastUpdatedDate", "2026-12-01");
		// A stored version code of 1.0 keeps the update and 0.9 does not, so the packaged version
		// is above 0.9 and not above 1.0.
		store.put("jsclient_versionCode", "1.0");
		store.save(context);
		ResourceFiles.initResources(context);
		assertTrue(marker.exists());

		store.put("jsclient_versionCode", "0.9");
		store.save(context);
		ResourceFiles.initResources(context);
		// Reinstalling replaces the whole js-client folder, so the marker is gone while the
		// packaged pages are back.
		assertFalse(marker.exists());
		assertTrue(new File(files, "pflx_res/js-client/html/registration.html").exists());
	}

	@Test
	public void updateTaskDownloadsChecksMovesAndExtracts() throws Exception {
		byte[] served = zip("html/", "", "html/registration.html", "<p>new</p>");
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/js-client.zip", exchange -> {
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			File installed = new File(files, "pflx_res/js-client.zip");
			installed.getParentFile().mkdirs();
			byte[] old = zip("html/", "", "html/registration.html", "<p>old</p>");
			Files.write(installed.toPath(), old);
			String path = installed.getPath();
			// The backup and temporary copies sit in the sibling folders pflx_res_old and
			// pflx_res_temp and keep the same file name.
			String backup = files + "/pflx_res_old/js-client.zip";
			String temp = files + "/pflx_res_temp/js-client.zip";
			List<Object> notified = new ArrayList<Object>();
			// The activity only records each notifyUpdate call as the name, the result and the id,
			// so the order of outcomes can be checked.
			BaseActivity activity = new BaseActivity() {
				@Override
				public void notifyUpdate(String name, Boolean updated, String id) {
					notified.add(name + " " + updated + " " + id);
				}
			};

			// The first run fails because the expected checksum does not match the served archive.
			// The last argument is the id that comes back through notifyUpdate.
			Object result = new ResourceUpdateTask(activity).execute(base + "/js-client.zip",
					"d41d8cd98f00b204e9800998ecf8427e", path, backup, temp, null, true, "jsclient", "7").get();
			assertEquals(false, result);
			// The server answers 404 for a path it has no context for. Here the expected checksum
			// is the installed file's own, so only the download can make this run fail.
			result = new ResourceUpdateTask(activity).execute(base + "/missing.zip",
					ResourceFiles.calculateChecksum(path), path, backup, temp, null, true, "jsclient", "8").get();
			assertEquals(false, result);
			// Both failed runs leave the installed archive unchanged.
			assertArrayEquals(old, Files.readAllBytes(installed.toPath()));

			Files.write(new File(files, "served.zip").toPath(), served);
			// The checksum is computed from a copy of the served bytes, so it matches what the
			// third run downloads.
			String checksum = ResourceFiles.calculateChecksum(files + "/served.zip");
			result = new ResourceUpdateTask(activity).execute(base + "/js-client.zip",
					checksum, path, backup, temp, null, true, "jsclient", "9").get();
			assertEquals(true, result);
			// On success the download replaces the installed archive, the temporary copy is
			// removed, the new archive is extracted beside it, and the old archive and its
			// extracted folder move to the backup folder.
			assertArrayEquals(served, Files.readAllBytes(installed.toPath()));
			assertFalse(new File(temp).exists());
			assertEquals("<p>new</p>", read(new File(files, "pflx_res/js-client/html/registration.html")));
			assertArrayEquals(old, Files.readAllBytes(new File(backup).toPath()));
			assertEquals("<p>old</p>", read(new File(files, "pflx_res_old/js-client/html/registration.html")));
			// Each run notifies once with its own id, in call order, because get waits for each
			// task to finish.
			assertEquals("[jsclient false 7, jsclient false 8, jsclient true 9]", notified.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void checksumIsLowerCaseHexMd5() throws Exception {
		File file = new File(files, "abc.txt");
		Files.write(file.toPath(), "abc".getBytes());
		// The expected value is the MD5 digest of abc written as lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ResourceFiles.calculateChecksum(file.getPath()));
	}

	@Test
	public void extractZipLeavesNoFileOpen() throws Exception {
		File archive = new File(files, "res/pages.zip");
		archive.getParentFile().mkdirs();
		Files.write(archive.toPath(), zip("a.txt", "a", "b.txt", "b", "c.html", "<p>c</p>"));
		assertTrue(ResourceFiles.extractZip(archive.getPath()));
		// Counts this process's open file descriptors through /proc after one extraction, so a
		// second extraction must not raise the count. This check needs a system that has /proc.
		int open = new File("/proc/self/fd").list().length;
		assertTrue(ResourceFiles.extractZip(archive.getPath()));
		assertEquals(open, new File("/proc/self/fd").list().length);
		// The archive is extracted into a folder beside it, named after the archive without .zip.
		assertEquals("b", read(new File(files, "res/pages/b.txt")));
	}

	@Test
	public void extractZipRefusesEntriesOutsideItsFolder() throws Exception {
		File archive = new File(files, "res/evil.zip");
		archive.getParentFile().mkdirs();
		// An entry name that climbs out with .. makes extraction return false, and nothing is
		// written outside the target folder.
		Files.write(archive.toPath(), zip("../outside.txt", "x"));
		assertFalse(ResourceFiles.extractZip(archive.getPath()));
		assertFalse(new File(files, "res/outside.txt").exists());
	}
}

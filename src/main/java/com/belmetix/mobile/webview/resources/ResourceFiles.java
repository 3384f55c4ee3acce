package com.belmetix.mobile.webview.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import com.belmetix.mobile.webview.storage.PreferenceStore;

/**
 * The Class ResourceFiles is a central class containing functionalities around html, js and css resources in SDK. 
 */
public final class ResourceFiles {

	// key: unique resource name, value: file name of the resource
	private static HashMap resourceNames;

	/**
	 * Keys whose resource is first looked for inside the application package (or the SDK jar in
	 * assets) before falling back to a plain asset copy.
	 */
	private static List assetCopyKeys = Arrays.asList("jsclient");

	/**
	 * Keys whose installed copy is compared with the packaged version code before deciding whether
	 * it must be replaced.
	 */
	private static List versionCheckKeys = Arrays.asList("jsclient");

	static {

		resourceNames = new ResourceNameMap();
	}

	/**
	 * Calculates the MD5 checksum of the file at the given path.
	 *
	 * @param path the file path
	 * @return the checksum as lower case hex string, or null if it could not be calculated
	 */
	public static String calculateChecksum(String path) {

		if (path == null) {
			throw new IllegalArgumentException("Invalid path of resource for checksum calculation");
		}
		String checksum;
		try {
			File file = new File(path);
			InputStream inStream = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int read;
			// A zero-length read is skipped but does not end the loop; only -1 marks end of
			// stream.
			do {
				read = inStream.read(buffer);
				if (read > 0) {
					digest.update(buffer, 0, read);
				}
			} while (read != -1);
			inStream.close();
			byte[] hash = digest.digest();
			if (hash == null) {
				checksum = null;
			} else {
				checksum = "";
				for (int i = 0; i < hash.length; i++) {
					// Adding 256 forces three hex digits so substring(1) keeps a zero-padded pair,
					// e.g. 0x0a gives "10a" and then "0a".
					checksum = checksum + Integer.toString((hash[i] & 0xff) + 256, 16).substring(1);
				}
			}
		} catch (Exception e) {
			checksum = null;
		}
		return checksum;
	}

	/**
	 * Copy file from one location on device to another location.
	 * If the source file doesn't exist, throws IllegalArgumentException otherwise creates sub-directories to the destination file and then copies file
	 *
	 * @param from the from
	 * @param to the to
	 * @return true if successful else false
	 */
	public static boolean copyFile(String from, String to) {

		if (from == null || to == null) {
			throw new IllegalArgumentException("Invalid from or to path for copy operation");
		}
		File sourceFile = new File(from);
		if (!sourceFile.exists()) {
			throw new IllegalArgumentException("Source file doesn't exist.");
		}
		// The destination must contain a separator; a bare file name makes lastIndexOf return -1
		// and substring throws.
		new File(to.substring(0, to.lastIndexOf(File.separator))).mkdirs();
		File destFile = new File(to);
		// Any existing destination is removed first, so a failed copy leaves no file behind, not
		// the old one.
		if (destFile.exists()) {
			destFile.delete();
		}
		FileChannel source = null;
		FileChannel destination = null;
		boolean copySuccess = false;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
			copySuccess = true;
		} catch (FileNotFoundException e) {
			Log.d("Belmetix SDK", "Unable to create destination file for copy", e);
		} catch (IOException e) {
			Log.d("Belmetix SDK", "Unable to copy from source file to destination file", e);
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException ex) {
					// ignore
				}
			}
		}
		return copySuccess;
	}

	/**
	 * Move file from one location on device to another location.
	 * If the source file doesn't exist, throws IllegalArgumentException otherwise creates sub-directories to the destination file and then moves file
	 *
	 * @param from the from
	 * @param to the to
	 * @return true if successful else false
	 */
	public static boolean moveFile(String from, String to) {
		if (from == null || to == null) {
			throw new IllegalArgumentException("Invalid from or to path for move operation");
		}
		File sourceFile = new File(from);
		if (!sourceFile.exists()) {
			throw new IllegalArgumentException("Source file doesn't exist.");
		}
		new File(to.substring(0, to.lastIndexOf(File.separator))).mkdirs();
		File destFile = new File(to);
		if (destFile.exists()) {
			destFile.delete();
		}
		// renameTo can fail across file systems; the result is returned without a copy fallback.
		return sourceFile.renameTo(destFile);
	}

	/**
	 * Copy resource from assets to device path using stream.
	 *
	 * @param assetPrefixName the resource name whose base name and extension are matched against the asset file names.
	 * @param resTo the destination path on the device.
	 * @param context the context
	 * @return true, if successful when copying asset to device is successful 
	 */
	private static boolean copyFromAssets(String assetPrefixName, String resTo, Context context) {

		String[] assetFileNames;
		InputStream inStream = null;
		FileOutputStream outStream = null;

		try {

			assetFileNames = context.getAssets().list("");
			if (assetFileNames != null && assetFileNames.length != 0) {

				// The name must contain a dot; the first asset whose name starts with the base and
				// ends with the extension wins, e.g. "app.js" matches "app_v2.js".
				String assetNameBase = assetPrefixName.substring(0, assetPrefixName.lastIndexOf("."));
				String suffix = assetPrefixName.substring(assetPrefixName.lastIndexOf(".") + 1);
				for (String assetFileName : assetFileNames) {
					if (!assetFileName.startsWith(assetNameBase) || !assetFileName.endsWith(suffix)) {
						continue;
					}

					inStream = context.getAssets().open(assetFileName);
					outStream = new FileOutputStream(resTo);
					byte[] bytes = new byte[256];
					int read = 0;
					while ((read = inStream.read(bytes)) > 0) {
						outStream.write(bytes, 0, read);
					}
					outStream.flush();
					// Only the first matching asset is copied; the finally block still closes both
					// streams after this return.
					return true;
				}
			}

		} catch (IOException e) {

			Log.e("Belmetix SDK", "Copying resource: " + assetPrefixName + " failed from assets for dev", e);
		} finally {
			closeStreams(inStream, outStream, null);
		}

		return false;
	}

	/**
	 * Given a url, name-value pair of headers;
	 * downloads the resource and stores it at the path given by storeAt.
	 *
	 * @param url the url
	 * @param headers the headers
	 * @param storeAt the storeAt path where downloaded resource is stored.
	 * @return true if successful else false
	 */
	public static boolean downloadResource(String url, Map headers, String storeAt) {

		HttpParams parameters;
		DefaultHttpClient httpClient;
		HttpGet httpGetMethod;
		HttpResponse httpResponse = null;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		File downloadedFile = null;

		if (url == null) {
			throw new IllegalArgumentException("Invalid Download Resource url");
		}
		if (storeAt == null) {
			throw new IllegalArgumentException("Invalid store path for downloaded resource.");
		}

		//Init Http Connection
		parameters = new BasicHttpParams();
		httpClient = new DefaultHttpClient(parameters);
		httpGetMethod = new HttpGet(url);
		if (headers != null) {

			for (Iterator i = headers.keySet().iterator(); i.hasNext();) {

				String key = (String) i.next();
				httpGetMethod.addHeader(key, (String) headers.get(key));
			}
		}

		//Read httprequest response
		try {

			httpResponse = httpClient.execute(httpGetMethod);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only a 200 response is stored; any other status returns false without touching the
			// existing file.
			if (statusCode == 200) {

				inStream = httpResponse.getEntity().getContent();
				new File(storeAt.substring(0, storeAt.lastIndexOf(File.separator))).mkdirs();
				downloadedFile = new File(storeAt);
				if (downloadedFile.exists()) {
					downloadedFile.delete();
				}

				outStream = new FileOutputStream(downloadedFile);
				byte[] bytes = new byte[256];
				int read = 0;
				// The entity stream is read until end; a partial download after an IOException
				// still leaves a truncated file on disk.
				while ((read = inStream.read(bytes)) > 0) {
					outStream.write(bytes, 0, read);
				}
			} else {
				Log.d("Belmetix SDK", "Invalid HTTP response statuscode: " + statusCode);
				return false;
			}

		} catch (ClientProtocolException e) {

			Log.d("Belmetix SDK", "Error in the HTTP protocol", e);
			return false;
		} catch (IOException e) {
			Log.d("Belmetix SDK", "Error in the Read or write from/to download stream", e);
			return false;
		} finally {
			closeStreams(inStream, outStream, null);
			httpClient.getConnectionManager().shutdown();
		}
		return true;
	}

	/**
	 * Verifies the resource extraction by checking the existence of a file/directory and its type against the expected entry
	 * 
	 * @param expectedResources HashMap of file names and their types (file/directory) that are expected during resource extraction
	 * @param path the path where the resources has been extracted
	 * @return true if all expected resources exist with the expected type, else false
	 */
	private static boolean verifyExtraction(Map expectedResources, String path) {
		if ((expectedResources == null) || (expectedResources.size() == 0) || (path == null)) {
			return false;
		}

		for (Iterator iterator = expectedResources.keySet().iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			File resource = new File(path, name);
			// Each entry must exist and be a directory exactly when the zip entry was one.
			if (!resource.exists() || (resource.isDirectory() != ((Boolean) expectedResources.get(name))
					.booleanValue())) {
				Log.e("Belmetix SDK", "Resource: " + name + " was not extracted correctly.");
				return false;
			}
		}

		return true;
	}

	/**
	 * initializes all the resources for the html, js and css
	 *
	 * @param context the context
	 */
	public static void initResources(Context context) {
		String name = null;

		Iterator iterator = resourceNames.keySet().iterator();
		FileWriter writer = null;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			String fileName = (String) resourceNames.get(name);
			try {
				// Check to see if the resource has already been initialized
				String path = context.getFilesDir().getPath() + "/pflx_res";
				String resourcePath = path + "/" + fileName;
				new File(path).mkdirs();
				File resourceFile = new File(resourcePath);
				if (resourceFile.exists()) {
					// An existing file is re-initialized when the packaged version is newer;
					// otherwise it is kept only if it has a stored last-updated date.
					if (!passesVersionCheck(context, name)) {

						Log.d("Belmetix SDK", "Version check failed for resource: " + fileName);
					} else {

						if (hasLastUpdated(context, name)) {
							continue;
						}
						Log.d("Belmetix SDK",
								"non versioned resource is not updated from server resource: "
										+ fileName);
					}
				}

				Log.d("Belmetix SDK", "Initialization started for resource: " + fileName);
				boolean hasCopied = false;
				// Try to copy the file from the package
				if (assetCopyKeys.contains(name)) {
					// Package copy is tried only for keys in assetCopyKeys; every other key, and a
					// failed package copy, falls back to assets.
					hasCopied = copyFromPackage(resourcePath, context, fileName);
				}

				// If this didn't work, try to copy it from assets
				if (!hasCopied) {
					hasCopied = copyFromAssets(fileName, resourcePath, context);
				}
				if (!hasCopied) {
					Log.e("Belmetix SDK", "Initialization failed for resource: " + fileName);
					continue;
				} else if (name.equals("appinfojson")) {
					// update the appinfo field in the blob with the correct registration fields.
					RegistrationFields rf = RegistrationFields.loadDefault(context);
					writer = new FileWriter(resourcePath, false);
					writer.append(rf.toString());
					writer.flush();

				}
				// Now extract the contents of the file
				if (fileName.toLowerCase().endsWith("zip") && !extractZip(resourcePath)) {
					Log.e("Belmetix SDK",
							"Initialization failed for resource: " + fileName + " during extraction");
					continue;
				}
				// Called once per resource that was copied and, when zipped, extracted
				// successfully.
				ResourceTracker.getInstance().markInitialized();

			} catch (Exception e) {
				Log.e("Belmetix SDK", "Resource initilization failed: ", e);
			} finally {
				// The writer variable persists across iterations, so a writer from an earlier
				// resource may be closed again here.
				closeStreams(null, null, writer);
			}
		}
	}

	/**
	 * checks the version of the resource against the version packaged with the app.
	 *
	 * @param context the context
	 * @param name the name of the resource
	 * @return true, if the resource is not version checked or the packaged version is not newer, else false
	 */
	private static boolean passesVersionCheck(Context context, String name) {
		String currentVersionCode = null;

		String latestVersionCode = null;

		// Keys outside versionCheckKeys always report true, so existing copies of them are kept
		// only by their last-updated date.
		if (versionCheckKeys.contains(name)) {
			// check existence of resources in older releases
			try {
				PreferenceStore ps = new PreferenceStore(context);
				currentVersionCode = ps.getValue(name + "_versionCode");
				// Without a stored code, the version file left by an earlier extraction under
				// "js-client" supplies the installed code.
				if (currentVersionCode == null) {
					File rootDir = new File(context.getFilesDir(), "pflx_res");
					File resDir = new File(rootDir, "js-client");
					File versionPropFile = new File(resDir, "pflx_version.xml");

					if (!versionPropFile.exists()) {
						return false;
					}
					// get resource properties
					Properties versionProps = new Properties();
					WebResources webResources = WebResources.getInstance();
					webResources.parseProperties(new FileInputStream(versionPropFile), versionProps);
					// get the version code
					currentVersionCode = versionProps.getProperty("PFLEX_SDK_VERSION_CODE");
					if (currentVersionCode == null)
						return false;
				}
				File tempDir = new File(context.getFilesDir(), "pflx_res_temp");
				tempDir.mkdirs();

				// copy the version file from the package to temp folder
				if (!copyFromPackage(context.getFilesDir().getPath()
						+ "/pflx_res_temp/pflx_version.xml", context,
						"pflx_version.xml")) {
					return false;
				}
				File versionPropFile = new File(tempDir, "pflx_version.xml");

				// get resource properties
				Properties versionProps = new Properties();
				WebResources webResources = WebResources.getInstance();
				webResources.parseProperties(new FileInputStream(versionPropFile), versionProps);
				// get the packaged version code
				latestVersionCode = versionProps.getProperty("PFLEX_SDK_VERSION_CODE");
				// A newer packaged code returns false, which makes initResources reinstall the
				// resource.
				if (isNewerVersion(latestVersionCode, currentVersionCode)) {
					return false;
				} else {
					return true;
				}
			} catch (FileNotFoundException e) {
				// version file was not found
				Log.e("Belmetix SDK", "version file not found", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if is newer version of belmetix sdk is available.
	 *
	 * @param newVersion the new version
	 * @param oldVersion the old version
	 * @return true, if is newer version
	 */
	private static boolean isNewerVersion(String newVersion, String oldVersion) {
		if ((newVersion == null) || "".equals(newVersion) || (oldVersion == null) ||
				"".equals(oldVersion)) {
			return false;
		}
		// Codes are compared part by part as integers, e.g. "1.10" is newer than "1.9"; a missing
		// old part counts as -1, so "1.2.0" is newer than "1.2".
		String[] oldVersionCodes = oldVersion.split("\\.");
		String[] newVersionCodes = newVersion.split("\\.");
		for (int i = 0; i < newVersionCodes.length; i++) {
			// A non-numeric part throws NumberFormatException, which this method does not catch.
			int newVersionCode = Integer.parseInt(newVersionCodes[i]);
			int oldVersionCode = -1;
			if (oldVersionCodes.length > i) {
				oldVersionCode = Integer.parseInt(oldVersionCodes[i]);
			}
			if (newVersionCode > oldVersionCode) {
				return true;
			}
			if (newVersionCode < oldVersionCode) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Extracts the contents of file specified by resourcePath into a folder with same name without extension.
	 *
	 * @param resourcePath the resource path
	 * @return true if successful else false
	 */
	public static boolean extractZip(String resourcePath) {
		boolean extractSuccess = true;
		File resourceFile;
		ZipFile resourceZipFile = null;
		byte[] buffer = new byte[1024];
		int len;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		FileWriter fWriter = null;
		String extractedFolderName;
		String rootFile = null;
		File extractedFolder;

		// key: zip entry name and value: is directory
		HashMap expectedResources = new HashMap();

		try {
			if (resourcePath != null) {

				resourceFile = new File(resourcePath);
				if (!resourceFile.exists()) {
					extractSuccess = false;
				} else {
					// The target folder is the archive path without its extension, e.g.
					// ".../pflx_res/js-client.zip" gives ".../pflx_res/js-client".
					extractedFolderName = resourcePath.substring(0,
							resourcePath.lastIndexOf(File.separator))
							+ File.separator
							+ resourcePath.substring(resourcePath.lastIndexOf(File.separator) + 1,
									resourcePath
											.lastIndexOf("."));

					extractedFolder = new File(extractedFolderName);
					if (extractedFolder.exists()) {
						// A previous extraction is removed so no stale files survive and
						// verification sees only this archive's contents.
						deleteRecursive(extractedFolder);
					}
					extractedFolder.mkdirs();
					String extractedFolderPath = extractedFolder.getCanonicalPath();
					resourceZipFile = new ZipFile(resourceFile);

					Enumeration entries = resourceZipFile.entries();
					rootFile = "file://" + extractedFolderName;
					while (entries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) entries.nextElement();
						// keep the track of expected resources for extraction validation
						expectedResources.put(entry.getName(), Boolean
								.valueOf(entry.isDirectory()));
						File destinationFile = new File(extractedFolderName, entry.getName());
						// Canonical paths reject entries such as "../x" that would resolve outside
						// the extraction folder; the whole extraction then fails.
						String destinationPath = destinationFile.getCanonicalPath();
						if (!destinationPath.equals(extractedFolderPath)
								&& !destinationPath.startsWith(extractedFolderPath + File.separator)) {
							throw new IOException("Zip entry is outside of the extraction folder: "
									+ entry.getName());
						}
						if (entry.isDirectory()) {
							// Assume directories are stored parents first then children.
							destinationFile.mkdir();
							continue;
						}
						if (destinationFile.exists()) {
							destinationFile.delete();
						}
						inStream = resourceZipFile.getInputStream(entry);
						outStream = new FileOutputStream(destinationFile);
						// read the html file and replace the file link with actual path
						if (entry.getName().endsWith(".html")) {
							String data = WebResources.readStream(inStream);
							data = data.replaceAll("file:///android_asset",
									rootFile);
							// The html file is written through a second writer while outStream is
							// still open on the same file.
							fWriter = new FileWriter(destinationFile);
							fWriter.write(data);
							fWriter.flush();
							fWriter.close();
						} else {
							while ((len = inStream.read(buffer)) > 0) {
								outStream.write(buffer, 0, len);
							}
						}
						closeStreams(inStream, outStream, null);
					}
					Log.d("Belmetix SDK", "Extracting belmetix package is successful");
					// Success depends on verification, not only on reaching the end of the
					// entries.
					extractSuccess = verifyExtraction(expectedResources, extractedFolderName);
				}
			} else {
				throw new IllegalArgumentException("Invalid path for resource to be extracted.");
			}
		} catch (ZipException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
			extractSuccess = false;
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
			extractSuccess = false;
		} finally {
			closeStreams(inStream, outStream, fWriter);
			closeZip(resourceZipFile);
		}
		return extractSuccess;
	}

	/**
	 * Copy resource from package to device path.
	 * If the assets contain the SDK jar, extracts it from the application package to a temporary file and
	 * searches it for the resource to copy. If not then just searches for the resource in the application package.
	 *
	 * @param resTo the destination path on the device.
	 * @param context the context
	 * @param resName the resource name
	 * @return true, if successful with search and copying resource from package.
	 */
	private static boolean copyFromPackage(String resTo, Context context, String resName) {

		//possibility of the resource file is in zip in assets or entire package of zip including the assets folder.
		String[] assetFileNames;
		ApplicationInfo appInfo;
		String sourceDir;
		boolean copySuccess = false;

		if (resTo == null || context == null || resName == null) {
			throw new IllegalArgumentException("Invalid arguments to extract resource and copy");
		}

		try {
			assetFileNames = context.getAssets().list("");
			if (assetFileNames != null && assetFileNames.length > 0) {
				// When the SDK ships as a jar in assets, that jar is first pulled out of the APK
				// into a temp file, then searched for the resource.
				if (Arrays.asList(assetFileNames).contains("belmetix_sdk.jar")) {
					appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							0);
					sourceDir = appInfo.sourceDir;
					new File(context.getFilesDir() + "/pflx_res_temp").mkdirs();
					String tempResFilePath = context.getFilesDir()
							+ "/pflx_res_temp/belmetix_sdk.jar";
					copySuccess = extractFromZip(sourceDir, "assets/belmetix_sdk.jar",
							tempResFilePath);
					if (copySuccess) {
						copySuccess = extractFromZip(tempResFilePath, resName, resTo);
					}
					// The temp jar is deleted whether or not the resource was found in it.
					File tempFile = new File(tempResFilePath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				} else {
					appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							0);
					sourceDir = appInfo.sourceDir;
					copySuccess = extractFromZip(sourceDir, resName, resTo);
				}
			}
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error while getting asset files", e);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Belmetix SDK", "Error while getting package srouce file path", e);
		}
		return copySuccess;
	}

	/**
	 * Extract resource from zip to given destination path
	 *
	 * @param sourceFile the source file
	 * @param resName the path to resource inside zip file.
	 * @param destFile the dest file
	 * @return true, if successful with extracting resource from source zip file to destination path.
	 */
	private static boolean extractFromZip(String sourceFile, String resName, String destFile) {

		ZipFile resourceZipFile = null;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		boolean copySuccess = false;

		try {

			resourceZipFile = new ZipFile(sourceFile);
			Enumeration entries = resourceZipFile.entries();
			// Matching uses base-name prefix and extension suffix like copyFromAssets; the first
			// non-directory match in zip order is used.
			String resourceNameBase = resName.substring(0, resName.lastIndexOf("."));
			String resourceNameSuffix = resName.substring(resName.lastIndexOf(".") + 1);
			ZipEntry resEntry = null;

			while (entries.hasMoreElements()) {

				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					if (entry.getName().startsWith(resourceNameBase)
							&& entry.getName().endsWith(resourceNameSuffix)) {
						resEntry = entry;
						break;
					}

				}
			}
			if (resEntry != null) {
				inStream = resourceZipFile.getInputStream(resEntry);
				outStream = new FileOutputStream(destFile);
				byte[] bytes = new byte[256];
				int read = 0;
				while ((read = inStream.read(bytes)) > 0) {
					outStream.write(bytes, 0, read);
				}
				outStream.flush();
				copySuccess = true;
			} else {
				Log.e("Belmetix SDK", "Resource: " + resName
						+ " was not found inside zip file: " + sourceFile);
			}
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error while copying resource from zip file", e);
		} finally {
			closeStreams(inStream, outStream, null);
			closeZip(resourceZipFile);
		}
		return copySuccess;
	}

	/**
	 * Deletes path recursively. First deletes sub-directories, sub-files and then deletes the root folder.
	 * Stops and returns false as soon as a deletion fails.
	 *
	 * @param dirPath the dir path
	 * @return true if deletion is successful else false.
	 */
	private static boolean deleteRecursive(File dirPath) {
		if (dirPath == null) {
			throw new IllegalArgumentException("invalid dir to delete");
		}
		if (dirPath.isDirectory()) {
			String[] children = dirPath.list();
			// list() returning null is not handled here.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(dirPath, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// Files and emptied directories are deleted the same way; a failed child deletion stops
		// before the parent.
		return dirPath.delete();
	}

	/**
	 * Closes any stream type that are passed in.
	 * @param in the input stream
	 * @param out the output stream
	 * @param fw the file writer
	 */
	private static void closeStreams(InputStream in, FileOutputStream out, FileWriter fw) {

		try {

			// An exception closing one stream skips closing the ones after it.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (fw != null) {
				fw.close();
			}
		} catch (IOException ex) {
			Log.e("Belmetix SDK", "Not able to close streams", ex);
		}
	}

	/**
	 * Closes the zip file if one was opened.
	 * @param zipFile the zip file
	 */
	private static void closeZip(ZipFile zipFile) {

		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException ex) {
			Log.e("Belmetix SDK", "Not able to close zip file", ex);
		}
	}

	/**
	 * checks if resource has last updated date.
	 * @param context the context
	 * @param resourceName the resource name
	 * @return true, if resource has a last updated date stored
	 */
	private static boolean hasLastUpdated(Context context, String resourceName) {
		PreferenceStore ps = null;
		String lastUpdateDateStr = null;

		try {
			ps = new PreferenceStore(context);
			lastUpdateDateStr = ps.getValue(resourceName
					+ "_lastUpdatedDate");
			// Only presence of the stored date matters; its value is not parsed.
			if (lastUpdateDateStr == null) {
				return false;
			}
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Not able to resource data file not found", e);
			return false;
		}
		return true;
	}

}

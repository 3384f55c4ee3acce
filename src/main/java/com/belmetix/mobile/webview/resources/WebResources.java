package com.belmetix.mobile.webview.resources;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A utility class providing access to the javascript client HTML pages.
 */
public final class WebResources {

    /**
     * Lazily created shared instance; getInstance and ensureInstance both assign it without any
     * synchronization.
     */
    private static WebResources instance = null;
    private String baseUrl = null;

    private WebResources() {
    }

    /**
     * Get the singleton instance of this class.
     *
     * @return The singleton instance of this class.
     */
    public static WebResources getInstance() {
        // ensureInstance never returns null, so the check below only guards
        // against a later change to that method.
        if (instance == null) {
            instance = ensureInstance();
        }
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    /**
     * Read the full contents of an InputStream into a String.
     *
     * @param input The stream to read.
     * @return The stream contents.
     * @throws IOException If the stream cannot be read.
     */
    public static String readStream(InputStream input) throws IOException {
        // A null stream yields the empty string rather than an exception.
        String ret = "";
        if (input != null) {
            StringBuilder builder = new StringBuilder();
            try {
                // Decodes as UTF-8 with a 256-character buffer. readLine strips line terminators
                // and nothing re-adds them, so multi-line input comes back joined into one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 256);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                // The stream is always closed, including when reading throws, so callers must not
                // reuse it afterwards.
                input.close();
            }
            ret = builder.toString();
        }
        return ret;
    }
    
    /**
     * Parses an XML stream of string properties into the given Properties through
     * StringPropertiesHandler. Any parse or configuration failure, including an IOException,
     * is logged and returns the old object, holding any entries read before the failure.
     */
    protected static Properties parseProperties(InputStream inputStream, Properties old){
    	SAXParserFactory factory = SAXParserFactory.newInstance(); 
    	factory.setNamespaceAware(true);
    	try {
    		SAXParser saxParser = factory.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
    		StringPropertiesHandler handler = new StringPropertiesHandler(old);
    		xmlReader.setContentHandler(handler);
    		try {
    			xmlReader.parse(new InputSource(inputStream));
    			return handler.getProperties();
    		} catch (IOException e) {
    			Log.e("Belmetix SDK", "Error reading string properties", e);
    		}

    	} catch (ParserConfigurationException e) {
    		Log.e("Belmetix SDK", "Error parsing string properties", e);
    	} catch (SAXException e) {
    		Log.e("Belmetix SDK", "Error on SAX parsing string properties", e);
    	}
    	return old;
    }

    /**
     * Walks dir recursively, adding each ".html" entry as a path relative to the scan root, joined
     * with File.separator. For example, html/portrait/hdpi/registration.html. Every other entry is
     * recursed into; plain files fail the directory check and add nothing.
     */
    private void collectHtmlPaths(final File dir, final String base, final List files) {
        try {
            if (dir.exists() && dir.isDirectory()) {
                String[] list = dir.list();
                if (list != null) {
                    for (int i = 0; i < list.length; ++i) {
                        if (list[i] != null && list[i].endsWith(".html")) {
                            files.add(base + File.separator + list[i]);
                        } else {
                            collectHtmlPaths(new File(dir, list[i]), base + File.separator + list[i], files);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the walk but keeps whatever paths were already collected.
            Log.e("Belmetix SDK", "Not able to find html paths", e);
        }
    }

    /**
     * Get the singleton instance of this class if it exists, otherwise create it.
     *
     * @return The singleton instance of this class.
     */
    public static WebResources ensureInstance() {
        if (instance == null) {
            instance = new WebResources();
        }
        return instance;
    }

    /**
     * Get paths to the HTML pages.
     *
     * @return A list of paths to the HTML pages.
     */
    public final List getHtmlPaths(Context context) {
        // The result uses raw List typing; every element added is a String.
        final List htmlPaths = new ArrayList();
        File dir = new File(context.getFilesDir(), "pflx_res/js-client");
		File htmlDir = new File(dir, "html");
		// Prefers pflx_res/js-client/html and falls back to pflx_res_old/js-client/html when the
		// first is absent.
		if (!htmlDir.exists()) {
			dir = new File(context.getFilesDir(), "pflx_res_old/js-client");
			final File oldHtmlDir = new File(dir, "html");
			if (!oldHtmlDir.exists()) {
				Log.e("Belmetix SDK", "Error while scanning for html files");
				// Returns null rather than an empty list when neither directory exists;
				// PageResolver checks for this.
				return null;
			}
			htmlDir = oldHtmlDir;
		}
		
		boolean isAssetsHtml = false;
		String[] list;
		try {
			// An "html" entry at the asset root switches the base URL to the assets, but the page
			// list is still built from the files directory found above.
			list = context.getAssets().list("");
			if(list != null && list.length > 0) {
				List<String> asList = Arrays.asList(list);
				if(asList.contains("html"))
					isAssetsHtml = true;
			}
		} catch (IOException e) {
		}
		
		// Sets baseUrl as a side effect, so getBaseUrl is null until this method has run.
		if(isAssetsHtml) // in assets
			baseUrl = "file:///android_asset";
		else // in file system
			baseUrl = "file://" + dir.getPath();
		
        // Paths are prefixed with "html" to match what PageResolver.buildPagePath produces.
        collectHtmlPaths(htmlDir, "html", htmlPaths);

        return htmlPaths;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }
    
}

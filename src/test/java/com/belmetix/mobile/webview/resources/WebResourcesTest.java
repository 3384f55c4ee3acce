/*
 * Tests WebResources.parseProperties, which turns the string elements of a resources XML into
 * Properties entries keyed by their name attribute.
 */
package com.belmetix.mobile.webview.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebResourcesTest {

	private static Properties parse(String xml, Properties old) {
		return WebResources.parseProperties(new ByteArrayInputStream(xml.getBytes()), old);
	}

	@Test
	public void parsePropertiesReadsStringElements() {
		Properties properties = parse("<resources><string name=\"A\">one</string><other name=\"B\">x</other>"
				+ "<string name=\"C\">two &amp; three</string></resources>", null);
		assertEquals("one", properties.getProperty("A"));
		// Elements other than string are skipped, and entities such as &amp; are decoded in the
		// text.
		assertNull(properties.getProperty("B"));
		assertEquals("two & three", properties.getProperty("C"));

		Properties old = new Properties();
		// On malformed XML the same Properties object that was passed in is returned.
		assertSame(old, parse("<resources><string name=\"A\">", old));
	}
}

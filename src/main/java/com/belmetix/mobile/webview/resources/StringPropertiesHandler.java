package com.belmetix.mobile.webview.resources;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class StringPropertiesHandler extends DefaultHandler. Collects the text of each string element
 * into properties keyed by the element's name attribute.
 */
public final class StringPropertiesHandler extends DefaultHandler {

	/**
	 * Created lazily by getProperties when the constructor was given null.
	 */
	private Properties properties;

	/**
	 * Non-null only while inside a string element that had a name attribute; text outside such
	 * elements is ignored.
	 */
	private String currentName;

	private StringBuffer buffer;

	/**
	 * Instantiates a new string properties handler.
	 *
	 * @param prop the properties for default strings.
	 */
	public StringPropertiesHandler(Properties prop) {
		this.properties = prop;
	}

	/**
	 * Gets the collected properties, creating them if none were given.
	 *
	 * @return the properties
	 */
	public final Properties getProperties() {

		if (this.properties == null) {
			this.properties = new Properties();
		}

		return this.properties;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {

		if (currentName != null) {
			// SAX may deliver one element's text in several chunks, so they are appended rather
			// than replaced.
			buffer.append(ch, start, length);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(String uri, String localName, String qName) {

		if (currentName != null) {

			// Any end tag closes the current entry, so text after a nested child element is not
			// captured; a repeated name overwrites the earlier value.
			getProperties().setProperty(currentName, buffer.toString());
			currentName = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		if (localName.equals("string")) {

			// Check whether all attributes are set
			if (attributes != null) {

				// iterate through all available attributes to find the "name" attribute
				for (int i = 0; i < attributes.getLength(); i++) {
					// if found we save the field-name
					if (attributes.getLocalName(i).equals("name")) {
						// The last name attribute wins if several are present; a fresh buffer per
						// element keeps values from running together.
						currentName = attributes.getValue(i);
						// create a new StringBuffer thats the container of
						// the parsed characters (see >characters<-Method)
						buffer = new StringBuffer();
					}
				}
			}
		}
	}

}

package solnevel.people.chatter.main;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads every external DTD and entity that a document names as empty text, so parsing a reply
 * reaches nothing outside it.
 */
final class EmptyEntityResolver implements EntityResolver {

	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}

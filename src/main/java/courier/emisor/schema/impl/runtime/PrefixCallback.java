/*
 * Declares a single callback that receives namespace prefix-to-URI mappings, one call per mapping.
 */
package courier.emisor.schema.impl.runtime;

import org.xml.sax.SAXException;

/**
 * Receives namespace prefix mappings.
 */
public interface PrefixCallback {
	void onPrefixMapping( String prefix, String uri ) throws SAXException;
}

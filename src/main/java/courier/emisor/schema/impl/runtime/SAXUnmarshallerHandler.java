package courier.emisor.schema.impl.runtime;

import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEvent;

import org.xml.sax.SAXException;

/**
 * This interface provides an access to the validation error events.
 */
public interface SAXUnmarshallerHandler extends UnmarshallerHandler {
	/**
	 * Receives a validation event with its consistency flag; a SAXException thrown here propagates
	 * to the caller.
	 */
	void handleEvent( ValidationEvent event, boolean isConsistent )
			throws SAXException;
}

package courier.emisor.schema.impl.runtime;

import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

/**
 * Objects implementing this interface knows how to serialize itself
 * without help of JAXB runtime library.
 * 
 * <p>
 * Objects implementing this interface is also considered to have a notion
 * of "current scope" during marshalling, which is defined elsewhere.
 * ("current scope" in this object corresponds to a particular existence in the content
 * tree that this object represents.) JAXB uses this interface to convert
 * data objects (but not list objects) to the sequence of SAX events
 * after it finishes running validator.
 * 
 * <p>
 * Objects implementing this interface should also implement JAXBObject,
 * so that the user can use those obejcts as if they are normal JAXB objects.
 */
public interface XMLSerializable extends JAXBObject {

	/**
	 * Serializes the body (other than enclosing start/endTag) of this object
	 * by using methods on XMLSerializer. This XMLMarshaller is totally unaware
	 * of existing Marshaller.
	 */
	public void serializeBody( XMLSerializer context ) throws SAXException;

	/**
	 * Generates all the attribute declarations.
	 * 
	 * This method is also responsible for declaring namespaces.
	 */
	public void serializeAttributes( XMLSerializer context ) throws SAXException;

	/**
	 * Reports the namespace URIs this object uses to the given XMLSerializer. Like
	 * serializeAttributes and serializeBody, it writes only through that context, and any
	 * SAXException thrown here propagates to the marshaller.
	 */
	public void serializeURIs( XMLSerializer context ) throws SAXException;
}

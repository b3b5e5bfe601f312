package courier.emisor.schema.impl.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unmarshalling state.
 * 
 * <p>
 * Exact nature of this object is totally implementation dependent. This is a helper interface
 * that helps unmarshalling sub-objects.
 */
public interface UnmarshallingEventHandler {


	/**
	 * Gets the object being unmarshalled by this unmarshaller.
	 */
	Object owner();
	
	/**
	 * These mirror the SAX callbacks; each enterElement or enterAttribute is expected to be
	 * matched by the corresponding leave call.
	 */
	public void enterElement(String ns, String localName, String qName, Attributes attrs)
	    throws SAXException;
	public void leaveElement(String ns, String localName, String qName)
	    throws SAXException;

	public void text(String token)
	    throws SAXException;
	
	public void enterAttribute(String ns, String localName, String qName)
	    throws SAXException;
	public void leaveAttribute(String ns, String localName, String qName)
	    throws SAXException;

	/**
	 * Receives the state to resume in once a child handler returns control.
	 */
	public void leaveChild( int nextState ) throws SAXException;


}

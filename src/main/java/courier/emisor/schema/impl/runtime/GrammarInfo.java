package courier.emisor.schema.impl.runtime;

import com.sun.msv.grammar.Grammar;

import javax.xml.bind.JAXBException;

/**
 * Provides additional methods of the grammar information.
 * 
 * <p>
 * Unmarshaller uses this interface to dispatch XML directly to the
 * {@link ValidatableObject}.
 * </p>
 */
public interface GrammarInfo {
	/**
	 * checks if the combination of the uri and the localName is recognizable by
	 * this JAXB implementation. This method is used to abort unmarshelling
	 * before it starts.
	 */
	boolean recognize( String uri, String localName );

	/**
	 * gets the root object which has the corresponding element name. This info
	 * is used by partial binding.
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @return null if the object indicated by the platform is not found (e.g.,
	 *         newer version of the schema is compiled against an old version of
	 *         the runtime.)
	 */
	Class getRootElement( String namespaceURI, String localName );

	/**
	 * Gets the interface name of the default implementation.
	 * 
	 * <p>
	 * This method can return null if there's no such information.
	 */
	Class getDefaultImplementation( Class primaryInterface );

	/**
	 * This method is called when a value class is found in the context. This
	 * method should either return a ValidatableObject or throw an
	 * exception.
	 */
	ValidatableObject castToValidatableObject( Object o );

	/**
	 * This method is called when a value class is found in the context. This
	 * method should either return a XMLSerializable object or throw an
	 * exception.
	 */
	XMLSerializable castToXMLSerializable( Object o );

	/**
	 * Creates an unmarshaller for an element or a simple type.
	 */
	UnmarshallingEventHandler createUnmarshaller( String uri, String name,
			UnmarshallingContext context );

	/**
	 * Return a string array that contains a list of probe points in your code
	 * that you can call fireIndicator(int) from. Index number becomes important
	 * in case you use those indices.
	 */
	String[] getProbePoints();

	/**
	 * Gets the grammar of this JAXB runtime.
	 * 
	 * <p>
	 * @throws JAXBException
	 *             If this operation failes, usually it's because a serious programming error.
	 */
	Grammar getGrammar() throws JAXBException;
}

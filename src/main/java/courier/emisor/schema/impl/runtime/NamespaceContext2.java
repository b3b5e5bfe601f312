package courier.emisor.schema.impl.runtime;

import javax.xml.namespace.NamespaceContext;

/**
 * Provides additional function to the {@link NamespaceContext}.
 */
public interface NamespaceContext2 extends NamespaceContext {

	/**
	 * Declares new namespace and associate zero or more prefixes to its URI.
	 * 
	 * @param preferedPrefix
	 *            Specify an empty string to indicate the default namespace.
	 * @param namespaceUri
	 *            specifies the namespaceUri to declare.
	 * @param requirePrefix
	 *            specifies true if the empty string is not acceptable as a
	 *            prefix.
	 * 
	 * @return null if it failed to declare the new URI. Otherwise, it returns
	 *         the prefix associated with this namespace binding.<br>
	 *         For example, if you pass "foo" to the preferedPrefix but
	 *         requirePrefix is true, then this method may choose to assign
	 *         prefix "ns" instead. This method returns "ns" then.
	 */
	String declareNamespace( String preferedPrefix, String namespaceUri,
			boolean requirePrefix );
}

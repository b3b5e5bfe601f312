package courier.emisor.schema.impl.runtime;

/**
 * Objects implementing this interface knows how to create {@link UnmarshallingEventHandler}
 * to unmarshall itself from XML.
 */
public interface UnmarshallableObject {

	/**
	 * Creates an {@link UnmarshallingEventHandler} for this object.
	 * 
	 * Unmarshaller will pass the context object to the {@link UnmarshallingEventHandler}
	 * by calling enterElement method.
	 */
	UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context );

}

/*
 * Binds the document schema interfaces to their implementation classes for JAXB, serving both as
 * the binding context, through DefaultJAXBContextImpl, and as the factory for content objects. A
 * static block fills two maps: one from each interface to its implementation class name, and one
 * from the root element name to Documento. Both maps reach the superclass through the shared
 * grammarInfo. The create methods build implementations directly with new. The newInstance,
 * getProperty and setProperty methods only delegate to the superclass.
 */
package courier.anulacion.schema;

import courier.anulacion.schema.impl.DocumentoImpl;
import courier.anulacion.schema.impl.DocumentoTypeImpl;
import courier.anulacion.schema.impl.JAXBVersion;
import courier.anulacion.schema.impl.runtime.DefaultJAXBContextImpl;
import courier.anulacion.schema.impl.runtime.GrammarInfo;
import courier.anulacion.schema.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory
    extends DefaultJAXBContextImpl
{

    /**
     * Keys are interface Class objects and values are implementation class names as Strings. With
     * capacity 16 and load factor 0.75 the map resizes only past 12 entries, so its eight entries
     * fit without a resize.
     */
    private static HashMap defaultImplementations = new HashMap(16, 0.75f);
    private static HashMap rootTagMap = new HashMap();
    /**
     * grammarInfo receives both map references before the static block fills them, so the two maps
     * must stay declared above this line. If they were declared below it, grammarInfo would be
     * built with null.
     */
    public final static GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, ObjectFactory.class);
    public final static Class version = JAXBVersion.class;

    static {
        defaultImplementations.put(DocumentoType.ObservacionesType.ObservacionType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.ObservacionesTypeImpl.ObservacionTypeImpl");
        defaultImplementations.put(DocumentoType.FechasType.FechaType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.FechasTypeImpl.FechaTypeImpl");
        defaultImplementations.put(DocumentoType.ObservacionesType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.ObservacionesTypeImpl");
        defaultImplementations.put(Documento.class, "courier.anulacion.schema.impl.DocumentoImpl");
        defaultImplementations.put(DocumentoType.FechasType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.FechasTypeImpl");
        defaultImplementations.put(DocumentoType.ParticipacionesType.ParticipacionType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl");
        defaultImplementations.put(DocumentoType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl");
        defaultImplementations.put(DocumentoType.ParticipacionesType.class, "courier.anulacion.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl");
        // Registers exactly one root element, local name Documento in the empty namespace, and
        // binds it to the Documento interface.
        rootTagMap.put(new QName("", "Documento"), Documento.class);
    }

    /**
     * Every instance passes the same static grammarInfo, so all instances share one set of
     * mappings.
     */
    public ObjectFactory() {
        super(grammarInfo);
    }

    public Object newInstance(Class javaContentInterface)
        throws JAXBException
    {
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name)
        throws PropertyException
    {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException
    {
        super.setProperty(name, value);
    }

    /**
     * Each create method returns a new object that is not attached to any parent. For example, a
     * date is made with createDocumentoTypeFechasTypeFechaType, placed into a FechasType via
     * setFecha, and then placed on a DocumentoType via setFechas.
     */
    public DocumentoType.ObservacionesType.ObservacionType createDocumentoTypeObservacionesTypeObservacionType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ObservacionesTypeImpl.ObservacionTypeImpl();
    }

    public DocumentoType.FechasType.FechaType createDocumentoTypeFechasTypeFechaType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.FechasTypeImpl.FechaTypeImpl();
    }

    public DocumentoType.ObservacionesType createDocumentoTypeObservacionesType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ObservacionesTypeImpl();
    }

    public Documento createDocumento()
        throws JAXBException
    {
        return new DocumentoImpl();
    }

    public DocumentoType.FechasType createDocumentoTypeFechasType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.FechasTypeImpl();
    }

    public DocumentoType.ParticipacionesType.ParticipacionType createDocumentoTypeParticipacionesTypeParticipacionType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl();
    }

    public DocumentoType createDocumentoType()
        throws JAXBException
    {
        return new DocumentoTypeImpl();
    }

    public DocumentoType.ParticipacionesType createDocumentoTypeParticipacionesType()
        throws JAXBException
    {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl();
    }

}

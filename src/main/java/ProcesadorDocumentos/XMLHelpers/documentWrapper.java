package ProcesadorDocumentos.XMLHelpers;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Envoltorio DOM de un documento <Documento tipo=".." version="..">: sus
 * atributos son los elementos simples del primer nivel y sus contenedores los
 * elementos del primer nivel que agrupan items (fechas, participaciones, ...)
 */
public class documentWrapper {

	private Document doc;

	public documentWrapper(File file) throws Exception {
		// The file's URI is the system id, so relative references inside the XML resolve against
		// the file's location.
		this(new InputSource(file.toURI().toString()));
	}

	public documentWrapper(String xml) throws Exception {
		this(new InputSource(new StringReader(xml)));
	}

	private documentWrapper(InputSource is) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		// Blank text is removed right after parsing, so every later read and toXML sees the
		// document without its old indentation.
		limpiaBlancos(doc.getDocumentElement());
	}

	/**
	 * Quita los textos en blanco entre elementos, para que toXML los indente una sola vez
	 */
	private static void limpiaBlancos(Node nodo) {
		Node hijo = nodo.getFirstChild();
		while (hijo != null) {
			// The next sibling is read before a possible removal, because a removed node has no
			// next sibling.
			Node sig = hijo.getNextSibling();
			// A blank text that is the only child is kept, so an element like <a> </a> keeps its
			// content.
			if (hijo.getNodeType() == Node.TEXT_NODE && hijo.getNodeValue().trim().equals("")
					&& nodo.getChildNodes().getLength() > 1)
				nodo.removeChild(hijo);
			else
				limpiaBlancos(hijo);
			hijo = sig;
		}
	}

	public String getDocType() {
		return doc.getDocumentElement().getAttribute("tipo");
	}

	public String getVersion() {
		return doc.getDocumentElement().getAttribute("version");
	}

	/**
	 * Elemento del primer nivel con el nombre dado
	 */
	static Element hijo(Element padre, String nombre, boolean ignoraMayus) {
		// Only direct children are searched and the first match wins. Returns null when nothing
		// matches.
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (ignoraMayus ? n.getNodeName().equalsIgnoreCase(nombre) : n.getNodeName().equals(nombre)))
				return (Element) n;
		return null;
	}

	public boolean existAttribute(String nombre) {
		return hijo(doc.getDocumentElement(), nombre, false) != null;
	}

	public String getAttribute(String nombre) {
		Element e = hijo(doc.getDocumentElement(), nombre, false);
		// Null when the element is absent. Callers check existAttribute first or handle null.
		return e == null ? null : e.getTextContent();
	}

	/**
	 * Cambia el texto del elemento, o lo agrega al documento si no existe
	 */
	public void setAttribute(String nombre, String valor) {
		Element e = hijo(doc.getDocumentElement(), nombre, false);
		// A missing element is appended as the last child of the root, after any containers.
		if (e == null) {
			e = doc.createElement(nombre);
			doc.getDocumentElement().appendChild(e);
		}
		e.setTextContent(valor);
	}

	public boolean existContainer(String nombre) {
		// Containers match names ignoring case, while attributes match them exactly.
		return hijo(doc.getDocumentElement(), nombre, true) != null;
	}

	public AttrContainer getContainer(String nombre) {
		Element e = hijo(doc.getDocumentElement(), nombre, true);
		return e == null ? null : new AttrContainer(e);
	}

	public String toXML() throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// Sets two-space indentation through the xml.apache.org output key.
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}
}

package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contenedor de un documento (fechas, participaciones, ...): sus items son sus elementos hijos
 */
public class AttrContainer {

	private Vector items = new Vector();

	AttrContainer(Element contenedor) {
		// Only element children become items, so whitespace and comment nodes between them are
		// skipped, and document order is kept.
		for (Node n = contenedor.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				items.add(new ContainerItem((Element) n));
	}

	public Enumeration getItems() {
		return items.elements();
	}
}

package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Item de un contenedor: sus atributos son los textos de sus elementos hijos
 */
public class ContainerItem {

	private Properties atributos = new Properties();

	ContainerItem(Element item) {
		// Only element children count. A repeated child name keeps the last text, because put
		// replaces the earlier value.
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				atributos.put(n.getNodeName(), n.getTextContent());
	}

	public Properties getAttributes() {
		return atributos;
	}
}

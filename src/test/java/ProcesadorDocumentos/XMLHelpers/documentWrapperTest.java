/*
 * Exercises documentWrapper on a small MFTOC document held in XML. The first test writes it to a
 * temporary file in ISO-8859-1 and checks type, version, attribute and container lookups,
 * including that items come back in document order, that their child elements become properties
 * and that non-ASCII text survives. The second test parses the same text from a String, sets one
 * new and one existing attribute, and checks that toXML writes both, gives the same text after
 * reparsing and has no blank lines.
 */
package ProcesadorDocumentos.XMLHelpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class documentWrapperTest {

	/**
	 * Declares ISO-8859-1 and contains "Ñ" and "ú", so reading it back checks that the declared
	 * encoding is applied.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+ "<Documento tipo=\"MFTOC\" version=\"1.0\">\n"
			+ "  <tipo-accion>I</tipo-accion>\n  <numero-referencia>MF-2026-1</numero-referencia>\n"
			+ "  <participaciones>\n"
			+ "    <participacion><nombre>EMI</nombre><tipo-id>RUT</tipo-id><valor-id>12345678-5</valor-id></participacion>\n"
			+ "    <participacion><nombre>CONS</nombre><nombres>Comercial Ñandú</nombres></participacion>\n"
			+ "  </participaciones>\n</Documento>\n";

	@Test
	void leeTipoVersionAtributosYContenedores() throws Exception {
		File f = File.createTempFile("doc", ".xml");
		Files.write(f.toPath(), XML.getBytes("ISO-8859-1"));
		documentWrapper doc = new documentWrapper(f);
		assertEquals("MFTOC", doc.getDocType());
		assertEquals("1.0", doc.getVersion());
		assertEquals("MF-2026-1", doc.getAttribute("numero-referencia"));
		assertFalse(doc.existAttribute("numero-referencia-original"));
		// The lookup uses "Participaciones" while the element is "participaciones", so this
		// assertion depends on how the wrapper matches container names.
		assertTrue(doc.existContainer("Participaciones"));
		assertFalse(doc.existContainer("Fechas"));
		Enumeration items = doc.getContainer("Participaciones").getItems();
		Properties emi = ((ContainerItem) items.nextElement()).getAttributes();
		assertEquals("RUT", emi.get("tipo-id"));
		assertEquals("12345678-5", emi.get("valor-id"));
		assertEquals("Comercial Ñandú", ((ContainerItem) items.nextElement()).getAttributes().get("nombres"));
		assertFalse(items.hasMoreElements());
		f.delete();
	}

	@Test
	void setAttributeCambiaOAgregaYToXMLLoEscribe() throws Exception {
		documentWrapper doc = new documentWrapper(XML);
		doc.setAttribute("numero-referencia-original", "MF-ORIG");
		doc.setAttribute("tipo-accion", "M");
		String xml = doc.toXML();
		assertTrue(xml.contains("<numero-referencia-original>MF-ORIG</numero-referencia-original>"));
		assertTrue(xml.contains("<tipo-accion>M</tipo-accion>"));
		documentWrapper otro = new documentWrapper(xml);
		assertEquals("MF-ORIG", otro.getAttribute("numero-referencia-original"));
		// Round trip: writing, reparsing and writing again must give identical text.
		assertEquals(xml, otro.toXML());
		// The written XML must have no lines that are empty or contain only whitespace.
		for (String linea : xml.split("\n"))
			assertFalse(linea.trim().isEmpty());
	}
}

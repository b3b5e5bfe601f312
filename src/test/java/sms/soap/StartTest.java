/*
 * Runs Start's send cycle against the ServicioSNA stub: procesaEntrada sends an MFTOC dropped in
 * sms_home/mensajes, and the query methods are checked against what the stub recorded. Each test
 * points the static Start.sms_home at a JUnit temp folder and calls main(null), and sms_home goes
 * back to Util.getPATH() afterwards. The stub keeps its documents for as long as its server runs,
 * so each test uses its own reference number to avoid duplicate-Ingreso rejections.
 */
package sms.soap;

import static org.junit.jupiter.api.Assertions.*;

import courier.gui.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sna.ServicioSNA;

class StartTest {

	@TempDir
	File home;
	private Start start = new Start();

	@BeforeEach
	void inicia() throws Exception {
		ServicioSNA.iniciar();
		Start.sms_home = home.getPath();
		new File(home, "mensajes").mkdirs();
		start.main(null);
	}

	@AfterEach
	void restaura() {
		Start.sms_home = Util.getPATH();
	}

	/** Deja un MFTOC de Ingreso en mensajes y devuelve su XML */
	private String mftoc(String ref) throws Exception {
		// The XML is declared and written as ISO-8859-1 with accented text, and the equality
		// checks on the XML returned later rely on these characters surviving each transfer.
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Documento tipo=\"MFTOC\" version=\"1.0\">"
				+ "<tipo-accion>I</tipo-accion><numero-referencia>" + ref + "</numero-referencia>"
				+ "<observaciones><observacion><contenido>Env\u00edo a\u00e9reo</contenido></observacion></observaciones></Documento>\n";
		Files.write(new File(home, "mensajes/SNA-MFTOC-1.0-" + ref + ".xml").toPath(), xml.getBytes("ISO-8859-1"));
		return xml;
	}

	private static Hashtable ultimo(Vector v) {
		assertEquals("ok", v.get(0));
		return (Hashtable) v.get(v.size() - 1);
	}

	@Test
	void enviaMFTOCQueQuedaAceptadoConNumeroDeAceptacion() throws Exception {
		String xml = mftoc("MF1001");
		// The tests expect 1 after a send, 0 when the service refuses the login, and 2 when
		// mensajes is empty.
		assertEquals(1, start.procesaEntrada(null));
		assertEquals(0, new File(home, "mensajes").list().length);
		String hoy = Util.getDate(3, Calendar.getInstance());
		Hashtable ht = null;
		for (Object o : start.getDocsTramitados(hoy, hoy, "MFTOC", "1.0"))
			if (o instanceof Hashtable && ((Hashtable) o).get("nroRefOrig").equals("MF1001"))
				ht = (Hashtable) o;
		assertEquals("ACP", ht.get("codEstado"));
		assertEquals("I", ht.get("tipoAccion"));
		// For MFTOC the stub replaces the reference with an acceptance number made of a four-digit
		// year and a six-digit counter.
		assertNotEquals("MF1001", ht.get("nroRef"));
		assertEquals(ServicioSNA.nroAceptacion("MF1001"), ht.get("nroRef"));
		// The stub cuts the yyyy-MM-dd HH:mm:ss.S form to 21 characters, which leaves one
		// fractional digit.
		assertTrue(((String) ht.get("fecha")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d"));
		assertEquals(xml, start.getXMLDocAprobado((String) ht.get("idServ")));
		assertTrue(start.isDocProcesado("MF1001"));
	}

	@Test
	void ingresoDuplicadoEsRechazadoConSuError() throws Exception {
		mftoc("MF1002");
		start.procesaEntrada(null);
		String xml = mftoc("MF1002");
		assertEquals(1, start.procesaEntrada(null));
		// The stub returns "ok" and then one record per envio in order, with cantidad 1 keeping
		// only the latest Ingreso, so the last item is that envio.
		Hashtable ht = ultimo(start.getDocTramitado("MF1002", "MFTOC", "1.0", "1", "I"));
		assertEquals("REC", ht.get("codEstado"));
		assertEquals("0", ht.get("idServ"));
		assertEquals(xml, start.getXMLDocRechazado("MF1002", "MFTOC", "1.0", "q"));
		Vector log = start.getLogDocRechazado("MF1002", "MFTOC");
		// Element 0 is "ok", so the first log line is at index 1.
		assertTrue(((String) log.get(1)).startsWith("E Ingreso duplicado"), log.toString());
		assertEquals("ACP", ServicioSNA.estado("MF1002"));
	}

	@Test
	void claveErradaNoEnvia() throws Exception {
		mftoc("MF1003");
		// A wrong password makes the stub answer with a fault, so nothing is recorded and the file
		// stays in mensajes.
		start.main(new String[] { "courier01", "otra", "CL" });
		assertEquals(0, start.procesaEntrada(null));
		assertEquals(1, new File(home, "mensajes").list().length);
		assertNull(ServicioSNA.estado("MF1003"));
		assertEquals("error", start.getDocTramitadoHist("MF1003", "MFTOC", "1.0").get(0));
	}

	@Test
	void sinDocumentosDevuelve2() {
		assertEquals(2, start.procesaEntrada(null));
	}

	@Test
	void carpetaDocMueveSusDocumentos() throws Exception {
		mftoc("MF1004");
		CarpetaDoc mensajes = new CarpetaDoc("mensajes", home + "/mensajes");
		CarpetaDoc otra = new CarpetaDoc("desconocidos", home + "/xml/desconocidos");
		Documento[] docs = mensajes.getDocumentos();
		assertEquals("SNA-MFTOC-1.0-MF1004.xml", docs[0].getFileSrc());
		docs[0].agregaItemControl("Validacion Documento [" + docs[0].getFileSrc() + "]", "Documento Desconocido");
		otra.mueveDocumento(docs[0], true);
		assertEquals(0, mensajes.getDocumentos().length);
		assertEquals("SNA-MFTOC-1.0-MF1004.xml", otra.getDocumentos()[0].getFileSrc());
		assertTrue(Files.readString(new File(home, "xml/control.log").toPath()).contains("MF1004.xml]: Documento Desconocido"));
	}
}

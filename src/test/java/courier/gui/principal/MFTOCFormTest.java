package courier.gui.principal;

import static courier.gui.principal.Pantalla.*;
import static org.junit.jupiter.api.Assertions.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Dialogos;
import courier.gui.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.vafada.swtcalendar.SWTCalendar;

import sms.soap.Start;
import sna.ServicioSNA;

/**
 * Exercises the MFTOC header form. encabezado builds a new form from DATOS plus a reference chosen
 * by each test. The tests cover saving copies to the backup and mass-sending folders and rejecting
 * missing or invalid data. They also cover sending to the substitute ServicioSNA, sending all
 * registered copies at once, reopening an approved document as a modification, and picking a date
 * in the calendar window. Dialog answers are queued with Dialogos.responder before a click, and
 * the resulting texts are read from Dialogos.mensajes.
 */
class MFTOCFormTest {

	/**
	 * The row labelled "Fecha" with offset 4 is the AWB number field. The nation "us" is entered
	 * in lower case, and the saved XML is expected to hold "US".
	 */
	static final String[][] DATOS = { { "N\u00b0 Viaje:", "1", "LA600" }, { "Emisor:", "1", "COURIER UNO" },
			{ "Emisor:", "5", "12.345.678-5" }, { "Emisor:", "7", "CL" }, { "Transportista:", "1", "LINEA AEREA" },
			{ "Transportista:", "3", "PAS" }, { "Transportista:", "5", "P998877" }, { "Transportista:", "7", "us" },
			{ "Fecha Emisi\u00f3n:", "1", "01-12-2026 10:30" }, { "Origen:", "2", "CL" }, { "Origen:", "5", "IQUIQUE" },
			{ "Destino:", "2", "CL" }, { "Fecha", "4", "AWB-123" }, { "Observaci\u00f3n:", "1", "Carga fragil" } };

	@AfterEach
	void limpiar() {
		limpia();
	}

	/** Formulario nuevo (id "I") con todos los datos */
	static Composite encabezado(String ref) {
		Composite c = composite();
		new MFTOCForm(c, "I", null, null);
		llena(c, DATOS);
		// The reference is filled after DATOS, so it overrides nothing and each test can pick its
		// own.
		llena(c, new String[][] { { "N\u00b0 Referencia:", "1", ref } });
		return c;
	}

	@Test
	void guardarCopiaEscribeBackupYEnvioMasivo() throws Exception {
		Composite c = encabezado("MF-901");
		// "ha sido cread" matches the success message whether it ends in "creado" or "creada".
		assertTrue(guarda(c).contains("ha sido cread"));
		String archivo = "SNA-MFTOC-1.0-MF.(45).901.xml";
		contiene(guardada(archivo, "envio-masivo-mftoc"), "<Documento tipo=\"MFTOC\" version=\"1.0\">",
				"<tipo-accion>I</tipo-accion>", "<numero-referencia>MF-901</numero-referencia>",
				"<via-transporte>Aereo</via-transporte>", "<numero-viaje>LA600</numero-viaje>", "<nombre>FEM</nombre>",
				"<valor>01-12-2026 10:30</valor>", "<nombres>COURIER UNO</nombres>", "<valor-id>12.345.678-5</valor-id>",
				"<tipo-id>PAS</tipo-id>", "<nacion-id>US</nacion-id>", "<codigo>CLIQQ</codigo>", "<codigo>CLANF</codigo>",
				"<tipo-referencia>AWB</tipo-referencia>", "<numero>AWB-123</numero>", "<contenido>Carga fragil</contenido>");
		assertTrue(Util.existeRegistro(archivo, "mftoc"));
	}

	@Test
	void datoObligatorioFaltanteOInvalidoAvisaYNoEscribe() throws Exception {
		Composite c = encabezado("MF-902");
		// The checks run in order. First the blank carrier identification is reported. After it is
		// restored, an Emisor RUT with check digit 6 instead of 5 is reported as invalid. Neither
		// attempt may leave a backup file or a registry properties file.
		llena(c, new String[][] { { "Transportista:", "5", "" } });
		assertEquals("Debe ingresar Nombre, Identificaci\u00f3n y Naci\u00f3n del Transportista", guarda(c));
		llena(c, new String[][] { { "Transportista:", "5", "P998877" }, { "Emisor:", "5", "12.345.678-6" } });
		assertEquals("El RUT del Emisor es inv\u00e1lido", guarda(c));
		assertEquals(0, new File("contenedor/backup").list().length);
		assertFalse(new File("src/courier/gui/properties/mftoc-reg.properties").exists());
	}

	@Test
	void enviarLlegaAlServicio() throws Exception {
		ServicioSNA.iniciar();
		Composite c = encabezado("MF-903");
		assertTrue(envia(c).contains("fue enviado"));
		assertEquals("ACP", ServicioSNA.estado("MF-903"));
		// After a successful send, Ver Estado becomes enabled. The last test checks the opposite
		// case.
		assertTrue(control(c, "Ver Estado", 0).isEnabled());
	}

	@Test
	void enviarTodoEnviaLasCopiasRegistradasYVaciaLaCarpeta() throws Exception {
		ServicioSNA.iniciar();
		Composite c = encabezado("MF-904");
		guarda(c);
		llena(c, new String[][] { { "N\u00b0 Referencia:", "1", "MF-905" } });
		guarda(c);
		// This file is written directly, with no registry entry. It is not sent; instead it is
		// expected to end up in xml/desconocidos while the folder is emptied.
		Files.write(new File("contenedor/envio-masivo-mftoc/otro.xml").toPath(), "<Documento/>".getBytes());
		Dialogos.responder(SWT.YES);
		clic(control(c, "Enviar Todo", 0));
		// Index 0 is the confirmation prompt and index 1 is the result. The full list is passed as
		// the failure message.
		assertTrue(Dialogos.mensajes.get(1).contains("fueron enviados"), Dialogos.mensajes.toString());
		assertEquals("ACP", ServicioSNA.estado("MF-904"));
		assertEquals("ACP", ServicioSNA.estado("MF-905"));
		assertEquals(0, new File("contenedor/envio-masivo-mftoc").list().length);
		assertTrue(new File("xml/desconocidos/otro.xml").exists());
	}

	@Test
	void modificacionPrecargadaSeEnviaComoTipoAccionM() throws Exception {
		ServicioSNA.iniciar();
		// The first send gives the service an approved document to reopen.
		envia(encabezado("MF-906"));
		// el documento aprobado, como lo abre MFTOCTramitados.modificar
		Start start = new Start();
		start.main(null);
		// The history row supplies idServ to fetch the approved XML, and nroRefOrig and nroRef as
		// attributes. The form later shows nroRef as the acceptance number.
		Hashtable ht = (Hashtable) start.getDocTramitadoHist("MF-906", "MFTOC", "1.0").get(1);
		documentWrapper docW = new documentWrapper(start.getXMLDocAprobado((String) ht.get("idServ")));
		docW.setAttribute("numero-referencia-original", (String) ht.get("nroRefOrig"));
		docW.setAttribute("numero-aceptacion", (String) ht.get("nroRef"));
		Composite c = composite();
		// Action "M" with a wrapper preloads every field and makes the reference read-only.
		new MFTOCForm(c, "M", null, docW);
		assertEquals("M", texto(c, "Tipo Acci\u00f3n:"));
		assertEquals("MF-906", texto(c, "N\u00b0 Referencia:"));
		assertFalse(((Text) control(c, "N\u00b0 Referencia:", 1)).getEditable());
		assertEquals(ServicioSNA.nroAceptacion("MF-906"), texto(c, "N\u00b0 Aceptaci\u00f3n:"));
		assertEquals("LINEA AEREA", texto(c, "Transportista:"));
		assertEquals("IQUIQUE", ((Combo) control(c, "Origen:", 5)).getText());
		assertEquals("AWB-123", ((Text) control(c, "Fecha", 4)).getText());
		llena(c, new String[][] { { "N\u00b0 Viaje:", "1", "LA700" } });
		assertTrue(envia(c).contains("de tipo Modificaci\u00f3n fue enviado"));
		contiene(ServicioSNA.xmlRecibido("MF-906"), "<tipo-accion>M</tipo-accion>", "<numero-viaje>LA700</numero-viaje>",
				"<numero-referencia>MF-906</numero-referencia>");
		// After the modification, history entry 2 must hold the M action in state ACP.
		Vector historial = start.getDocTramitadoHist("MF-906", "MFTOC", "1.0");
		assertEquals("M", ((Hashtable) historial.get(2)).get("tipoAccion"));
		assertEquals("ACP", ((Hashtable) historial.get(2)).get("codEstado"));
	}

	@Test
	void calendarioMuestraSusBotonesYEscribeLaFechaElegida() {
		Composite c = composite();
		new MFTOCForm(c, "I", null, null);
		final List<String> fuera = new ArrayList<String>();
		// The calendar window blocks the click below in its own event loop. So the checks run from
		// a timer 500 ms later, and then close the window through Aceptar's MouseUp.
		Dialogos.display().timerExec(500, () -> {
			Shell cal = ventana("Calendario");
			Rectangle area = cal.getClientArea();
			for (Control h : cal.getChildren()) {
				// A button is partly hidden when its bounds, clipped to the client area, differ
				// from its full bounds. The test expects no such button.
				if (h instanceof Button && !area.intersection(h.getBounds()).equals(h.getBounds()))
					fuera.add(((Button) h).getText());
				if (h instanceof SWTCalendar) {
					Calendar fecha = Calendar.getInstance();
					// 24 December 2026 at 09:15 must come out as "24-12-2026 09:15".
					fecha.set(2026, Calendar.DECEMBER, 24, 9, 15);
					((SWTCalendar) h).setCalendar(fecha);
				}
			}
			control(cal, "Aceptar", 0).notifyListeners(SWT.MouseUp, new Event());
		});
		clic(control(c, "Fecha Emisi\u00f3n:", 2));
		assertEquals("[]", fuera.toString());
		assertEquals("24-12-2026 09:15", texto(c, "Fecha Emisi\u00f3n:"));
	}

	@Test
	void enviarConDatoFaltanteTrasGuardarCopiaNoDaPorEnviado() {
		Composite c = encabezado("MF-907");
		guarda(c);
		llena(c, new String[][] { { "Transportista:", "5", "" } });
		// The send must fail on the blanked field even though a copy was saved before.
		assertEquals("Debe ingresar Nombre, Identificaci\u00f3n y Naci\u00f3n del Transportista", envia(c));
		// Exactly two messages are expected, the second being the warning. Ver Estado stays
		// disabled.
		assertEquals(2, Dialogos.mensajes.size(), Dialogos.mensajes.toString());
		assertFalse(control(c, "Ver Estado", 0).isEnabled());
	}
}

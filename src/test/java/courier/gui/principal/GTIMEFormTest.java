/*
 * Drives the GTIME guide form through the Pantalla helpers. guia() builds a new form with action
 * "I", fills it from DATOS and picks the bulk and charge types in their pop-up windows. The tests
 * then save a copy, send it to the substitute service, or blank a required field. After each test,
 * limpia deletes the folders and registries the form writes, so no test sees another test's files.
 */
package courier.gui.principal;

import static courier.gui.principal.Pantalla.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sna.ServicioSNA;

class GTIMEFormTest {

	/**
	 * Each row is {label, offset of the control after that label, value}. One label can appear
	 * several times with different offsets; for example "Emisor:" is used at 1, 5 and 7. For a
	 * combo, the value must match an entry exactly, because it is selected by its text.
	 */
	static final String[][] DATOS = { { "N\u00b0 Referencia:", "1", "GT-501" }, { "N\u00b0 Manifiesto:", "1", "MF-901" },
			{ "Cantidad Bultos:", "1", "3" }, { "Peso (kg):", "1", "12.5" }, { "Monto:", "1", "45" },
			{ "Descripci\u00f3n:", "1", "Libros usados" }, { "Emisor:", "1", "COURIER UNO" },
			{ "Emisor:", "5", "12.345.678-5" }, { "Emisor:", "7", "CL" }, { "Consignatario:", "1", "ANA PEREZ" },
			{ "Consignatario:", "5", "10.000.013-K" }, { "Consignatario:", "7", "CL" },
			{ "Embarcador:", "1", "BOOKS INC" }, { "Embarcador:", "3", "OTR" }, { "Embarcador:", "5", "US-77" },
			{ "Embarcador:", "7", "US" }, { "Fecha Emisi\u00f3n:", "1", "02-12-2026 09:00" },
			{ "Origen:", "2", "CL" }, { "Destino:", "2", "CL" }, { "Destino:", "5", "ARICA" } };

	@AfterEach
	void limpiar() {
		limpia();
	}

	/** Elige en la ventana de TPBulto o TPCargo abierta por el boton de al lado del campo */
	static void eligeTipo(Composite c, String campo, String ventana, String valor) {
		clic(control(c, campo, 2));
		Shell s = ventana(ventana);
		llena(s, new String[][] { { ventana.replace("Tipo de", "Seleccione el Tipo de") + ":", "2", valor } });
		clic(control(s, "Aceptar", 0));
	}

	static Composite guia() {
		Composite c = composite();
		new GTIMEForm(c, "I", null, null);
		llena(c, DATOS);
		eligeTipo(c, "Tipo Bulto:", "Tipo de Bulto", "PAQUETE");
		eligeTipo(c, "Tipo Cargo:", "Tipo de Cargo", "SEGURO");
		return c;
	}

	@Test
	void guardarCopiaEscribeLaGuiaConBultoYCargoElegidos() throws Exception {
		Composite c = guia();
		assertEquals("PAQUETE", texto(c, "Tipo Bulto:"));
		assertTrue(guarda(c).contains("ha sido cread"));
		String archivo = "SNA-GTIME-1.0-GT.(45).501.xml";
		// guardada also asserts that the backup copy equals the mass-sending copy. The chosen
		// types are written as codes: PAQUETE becomes 03 and SEGURO becomes SEG. The destination
		// ARICA is written as CLARI.
		contiene(guardada(archivo, "envio-masivo-gtime"), "<Documento tipo=\"GTIME\" version=\"1.0\">",
				"<tipo-accion>I</tipo-accion>", "<numero-referencia>GT-501</numero-referencia>",
				"<tipo-referencia>MFTOC</tipo-referencia>", "<numero>MF-901</numero>", "<cantidad>3</cantidad>",
				"<tipo-bulto>03</tipo-bulto>", "<peso>12.5</peso>", "<tipo-cargo>SEG</tipo-cargo>", "<monto>45</monto>",
				"<descripcion-mercancia>Libros usados", "<nombre>CON</nombre>", "<nombres>ANA PEREZ</nombres>",
				"<nombre>EMB</nombre>", "<valor-id>US-77</valor-id>", "<valor>02-12-2026 09:00</valor>",
				"<codigo>CLARI</codigo>");
	}

	@Test
	void enviarLlegaAlServicio() throws Exception {
		// The service is started before the form is used so the send can reach it. The reference
		// is changed to GT-502 so the service's state and XML are looked up under a number no
		// other test uses.
		ServicioSNA.iniciar();
		Composite c = guia();
		llena(c, new String[][] { { "N\u00b0 Referencia:", "1", "GT-502" } });
		assertTrue(envia(c).contains("fue enviada"));
		assertEquals("ACP", ServicioSNA.estado("GT-502"));
		contiene(ServicioSNA.xmlRecibido("GT-502"), "<tipo-bulto>03</tipo-bulto>", "<nombre>EMB</nombre>");
	}

	@Test
	void datoObligatorioFaltanteAvisaYNoEscribe() throws Exception {
		Composite c = guia();
		// A single space counts as missing, and the warning is returned before any backup folder
		// is created.
		llena(c, new String[][] { { "Descripci\u00f3n:", "1", " " } });
		assertEquals("Debe ingresar la Descripci\u00f3n de la Mercanc\u00eda", guarda(c));
		assertFalse(new File("contenedor/backup").exists());
	}
}

package courier.gui.principal;

import static courier.gui.principal.Pantalla.*;
import static org.junit.jupiter.api.Assertions.*;

import courier.gui.util.Dialogos;
import courier.gui.util.Util;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MFTOCFormTest {

	static final String[][] DATOS = { { "N\u00b0 Referencia:", "1", "MF-901" }, { "N\u00b0 Viaje:", "1", "LA600" },
			{ "Emisor:", "1", "COURIER UNO" }, { "Emisor:", "5", "12.345.678-5" }, { "Emisor:", "7", "CL" },
			{ "Transportista:", "1", "LINEA AEREA" }, { "Transportista:", "3", "PAS" },
			{ "Transportista:", "5", "P998877" }, { "Transportista:", "7", "us" },
			{ "Fecha Emisi\u00f3n:", "1", "01-12-2026 10:30" }, { "Origen:", "2", "CL" }, { "Origen:", "5", "IQUIQUE" },
			{ "Destino:", "2", "CL" }, { "Fecha", "4", "AWB-123" }, { "Observaci\u00f3n:", "1", "Carga fragil" } };

	@AfterEach
	void limpiar() {
		limpia();
	}

	@Test
	void guardarCopiaEscribeBackupYEnvioMasivo() throws Exception {
		Composite c = composite();
		new MFTOCForm(c, "I", null, null);
		llena(c, DATOS);
		Dialogos.responder();
		clic(control(c, "Guardar Copia", 0));
		String archivo = "SNA-MFTOC-1.0-MF.(45).901.xml";
		String xml = lee("contenedor/backup/" + archivo);
		for (String s : new String[] { "<Documento tipo=\"MFTOC\" version=\"1.0\">", "<tipo-accion>I</tipo-accion>",
				"<numero-referencia>MF-901</numero-referencia>", "<via-transporte>Aereo</via-transporte>",
				"<numero-viaje>LA600</numero-viaje>", "<nombre>FEM</nombre>", "<valor>01-12-2026 10:30</valor>",
				"<nombres>COURIER UNO</nombres>", "<valor-id>12.345.678-5</valor-id>", "<tipo-id>PAS</tipo-id>",
				"<nacion-id>US</nacion-id>", "<codigo>CLIQQ</codigo>", "<codigo>CLANF</codigo>",
				"<tipo-referencia>AWB</tipo-referencia>", "<numero>AWB-123</numero>", "<contenido>Carga fragil</contenido>" })
			assertTrue(xml.contains(s), s);
		assertEquals(xml, lee("contenedor/envio-masivo-mftoc/" + archivo));
		assertTrue(Util.existeRegistro(archivo, "mftoc"));
		assertTrue(Dialogos.mensajes.get(0).contains("ha sido creado"), Dialogos.mensajes.toString());
	}

	@Test
	void datoObligatorioFaltanteAvisaYNoEscribe() throws Exception {
		Composite c = composite();
		new MFTOCForm(c, "I", null, null);
		llena(c, DATOS);
		llena(c, new String[][] { { "Transportista:", "5", "" } });
		Dialogos.responder();
		clic(control(c, "Guardar Copia", 0));
		assertEquals("Debe ingresar Nombre, Identificaci\u00f3n y Naci\u00f3n del Transportista", Dialogos.mensajes.get(0));
		llena(c, new String[][] { { "Transportista:", "5", "P998877" }, { "Emisor:", "5", "12.345.678-6" } });
		clic(control(c, "Guardar Copia", 0));
		assertEquals("El RUT del Emisor es inv\u00e1lido", Dialogos.mensajes.get(1));
		assertEquals(0, new File("contenedor/backup").list().length);
		assertFalse(new File("src/courier/gui/properties/mftoc-reg.properties").exists());
	}
}

package locacion.util;

import static org.junit.jupiter.api.Assertions.*;

import courier.gui.util.Dialogos;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import locacion.components.Pais;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sna.ServicioSNA;

class UtilTest {

	private static final Path PAISES = Path.of("src/courier/gui/properties/paises.properties");
	private static final Path LOC_CL = Path.of("src/courier/gui/properties/locaciones-CL.properties");
	private static final Path LOC_US = Path.of("src/courier/gui/properties/locaciones-US.properties");
	private byte[] paises, locCL;
	private Shell shell;

	@BeforeEach
	void inicia() throws Exception {
		ServicioSNA.iniciar();
		paises = Files.readAllBytes(PAISES);
		locCL = Files.readAllBytes(LOC_CL);
		shell = new Shell(Dialogos.display());
		Util.setParent(shell);
		Util.setSms(null);
		Dialogos.responder();
	}

	@AfterEach
	void restaura() throws Exception {
		Files.write(PAISES, paises);
		Files.write(LOC_CL, locCL);
		Files.deleteIfExists(LOC_US);
		shell.dispose();
	}

	@Test
	void actualizaPaisesYElSelectorLosMuestra() throws Exception {
		assertFalse(Files.readString(PAISES).contains("URUGUAY"));
		new Util().updatePaises();
		assertTrue(Files.readString(PAISES).contains("URUGUAY#UY;"));
		assertTrue(Dialogos.mensajes.get(0).contains("actualizado"), Dialogos.mensajes.toString());
		Pais pais = new Pais(shell, "del Emisor");
		Combo lista = null;
		for (Control c : shell.getChildren())
			if (c instanceof Combo)
				lista = (Combo) c;
		assertTrue(Arrays.asList(lista.getItems()).contains("URUGUAY"));
		lista.select(lista.indexOf("COREA DEL SUR"));
		assertEquals("KR", pais.getCDPais());
		assertEquals("COREA DEL SUR", pais.getNMPais());
	}

	@Test
	void sinServicioElListadoNoCambia() throws Exception {
		ServicioSNA.detener();
		new Util().updatePaises();
		assertArrayEquals(paises, Files.readAllBytes(PAISES));
		assertTrue(Dialogos.mensajes.get(0).contains("Posiblemente usted no tiene servicio de red"),
				Dialogos.mensajes.toString());
	}

	@Test
	void actualizaSoloLasLocacionesDelPaisElegido() throws Exception {
		Util.setIdPais("US");
		new Util().updateLocaciones();
		String us = Files.readString(LOC_US);
		assertTrue(us.contains("MIAMI#USMIA;"), us);
		assertFalse(us.contains("CL"), us);
		assertArrayEquals(locCL, Files.readAllBytes(LOC_CL));
		assertFalse(new File("src/courier/gui/properties/locaciones-AR.properties").exists());
		assertTrue(Dialogos.mensajes.get(0).contains("US"), Dialogos.mensajes.toString());
	}
}

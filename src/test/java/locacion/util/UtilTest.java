/*
 * Drives the Update Paises and Update Locaciones actions against the ServicioSNA stub and checks
 * the properties files they write and the messages they show. Before each test the stub is
 * started, paises and locaciones-CL are snapshotted, and a JFace window is created whose shell
 * parents the actions' dialogs. After each test the snapshots are written back, locaciones-US is
 * deleted and the window is closed.
 */
package locacion.util;

import static org.junit.jupiter.api.Assertions.*;

import courier.gui.principal.action.UpdateLocacionesAction;
import courier.gui.principal.action.UpdatePaisesAction;
import courier.gui.util.Dialogos;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import locacion.components.Pais;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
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
	private ApplicationWindow ventana = new ApplicationWindow(null);
	private Shell shell;

	@BeforeEach
	void inicia() throws Exception {
		// This does nothing while a server runs; after a test calls detener, it starts a fresh
		// one.
		ServicioSNA.iniciar();
		paises = Files.readAllBytes(PAISES);
		locCL = Files.readAllBytes(LOC_CL);
		Dialogos.display();
		ventana.create();
		shell = ventana.getShell();
	}

	/** Actualizar > Paises, confirmado */
	private void actualizaPaises() {
		UpdatePaisesAction accion = new UpdatePaisesAction(ventana);
		accion.setParent(shell);
		// This clears earlier messages, so mensajes indices count only this action's boxes; the
		// first box gets YES and later ones get NO or their only button.
		Dialogos.responder(SWT.YES);
		accion.run();
	}

	/**
	 * Looks only at direct children, and casts to Button whenever texto is given, so texto must be
	 * null unless clase is Button.
	 */
	private static <T extends Control> T hijo(Shell s, Class<T> clase, String texto) {
		for (Control c : s.getChildren())
			if (clase.isInstance(c) && (texto == null || ((Button) c).getText().equals(texto)))
				return clase.cast(c);
		return null;
	}

	@AfterEach
	void restaura() throws Exception {
		Files.write(PAISES, paises);
		Files.write(LOC_CL, locCL);
		Files.deleteIfExists(LOC_US);
		ventana.close();
	}

	@Test
	void actualizaPaisesYElSelectorLosMuestra() throws Exception {
		assertFalse(Files.readString(PAISES).contains("URUGUAY"));
		actualizaPaises();
		assertTrue(Files.readString(PAISES).contains("URUGUAY#UY;"));
		// Index 1 is the box that follows the one answered YES.
		assertTrue(Dialogos.mensajes.get(1).contains("actualizado"), Dialogos.mensajes.toString());
		Pais pais = new Pais(shell, "del Emisor");
		Combo lista = hijo(shell, Combo.class, null);
		assertTrue(Arrays.asList(lista.getItems()).contains("URUGUAY"));
		// SWT's select sends no Selection event, so the getters must read the combo's current
		// selection.
		lista.select(lista.indexOf("COREA DEL SUR"));
		assertEquals("KR", pais.getCDPais());
		assertEquals("COREA DEL SUR", pais.getNMPais());
	}

	@Test
	void sinServicioElListadoNoCambia() throws Exception {
		ServicioSNA.detener();
		actualizaPaises();
		assertArrayEquals(paises, Files.readAllBytes(PAISES));
		assertTrue(Dialogos.mensajes.get(1).contains("Posiblemente usted no tiene servicio de red"),
				Dialogos.mensajes.toString());
	}

	@Test
	void actualizaSoloLasLocacionesDelPaisElegido() throws Exception {
		UpdateLocacionesAction accion = new UpdateLocacionesAction(ventana);
		accion.setParent(shell);
		accion.run();
		Shell elige = null;
		for (Shell s : shell.getDisplay().getShells())
			if (s.getText().equals("Actualizar Locaciones"))
				elige = s;
		Combo lista = hijo(elige, Combo.class, null);
		lista.select(lista.indexOf("ESTADOS UNIDOS"));
		Dialogos.responder(SWT.YES);
		// Only MouseUp listeners run here; no real click or Selection event is produced.
		hijo(elige, Button.class, "Aceptar").notifyListeners(SWT.MouseUp, new Event());
		String us = Files.readString(LOC_US);
		assertTrue(us.contains("MIAMI#USMIA;"), us);
		assertFalse(us.contains("CL"), us);
		// Only the chosen country's file may be written: CL stays byte-identical and no AR file
		// appears.
		assertArrayEquals(locCL, Files.readAllBytes(LOC_CL));
		assertFalse(new File("src/courier/gui/properties/locaciones-AR.properties").exists());
		assertTrue(Dialogos.mensajes.get(0).contains("ESTADOS UNIDOS"), Dialogos.mensajes.toString());
		assertTrue(Dialogos.mensajes.get(1).contains("US han sido actualizadas"), Dialogos.mensajes.toString());
	}
}
